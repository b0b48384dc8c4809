/*
 * Posts a phone number as JSON to the verifyPhone function and parses the reply as SendSmsResponse
 * through the base handler.
 */
package com.ps.coupon.network.requests.sms

import com.google.gson.Gson
import com.ps.coupon.network.FirebaseFunctionRequest
import com.ps.coupon.network.requests.sms.model.SendSmsPayload
import com.ps.coupon.network.requests.sms.model.SendSmsResponse
import org.json.JSONObject

internal class SendSms(source: String) : FirebaseFunctionRequest<SendSmsResponse>(source) {
    var body: SendSmsPayload? = null

    override fun start() {
        // The body must be set first: Gson writes null as "null", which JSONObject rejects.
        post("verifyPhone").addJSONObjectBody(JSONObject(Gson().toJson(body)))
            .build()?.getAsObject(SendSmsResponse::class.java, defineResponse())
    }

    fun withPhone(body: SendSmsPayload): SendSms = this.apply {
        this.body = body
    }
}
