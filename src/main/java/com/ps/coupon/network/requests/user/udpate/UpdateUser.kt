/*
 * Sends a PATCH to users/{userId}. The caller sets body, either directly or through withBody, and
 * then calls start. start turns body into JSON with Gson and parses the reply as
 * UpdateUserResponse.
 */
package com.ps.coupon.network.requests.user.udpate

import com.google.gson.Gson
import com.ps.coupon.network.ToysRUsContentRequest
import com.ps.coupon.network.requests.user.udpate.model.request.UpdateUserPayload
import com.ps.coupon.network.requests.user.udpate.model.response.UpdateUserResponse
import org.json.JSONObject

class UpdateUser(
    source: String,
    token: String,
    private val userId: String
) : ToysRUsContentRequest<UpdateUserResponse>(source, token) {

    var body: UpdateUserPayload? = null

    override fun start() {
        // Each safe call stops the chain if the step before it returns null, so no request is sent
        // in that case.
        patch("users/$userId")
            ?.addJSONObjectBody(JSONObject(Gson().toJson(body)))
            ?.build()
            ?.getAsObject(UpdateUserResponse::class.java, defineResponse())
    }

    @Suppress("unused")
    fun withBody(body: UpdateUserPayload): UpdateUser {
        this.body = body
        return this
    }
}
