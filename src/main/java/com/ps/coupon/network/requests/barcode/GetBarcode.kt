/*
 * Sends a sale and user pair as a JSON POST to getBarcode. The parsed GetBarcodeResponse goes to
 * the callback from defineResponse.
 */
package com.ps.coupon.network.requests.barcode

import android.util.Log
import com.google.gson.Gson
import com.ps.coupon.network.FirebaseFunctionRequest
import com.ps.coupon.network.requests.barcode.model.GetBarcodePayload
import com.ps.coupon.network.requests.barcode.model.GetBarcodeResponse
import org.json.JSONObject

class GetBarcode(source: String) : FirebaseFunctionRequest<GetBarcodeResponse>(source) {
    /**
     * Must be set, usually through withBody, before start, because start serializes it as the
     * request body.
     */
    var body: GetBarcodePayload? = null

    override fun start() {
        Log.d("DevLog", "GetBarcode body: ${Gson().toJson(body)}")
        post("getBarcode")
            .addJSONObjectBody(JSONObject(Gson().toJson(body)))
            .build()
            ?.getAsObject(GetBarcodeResponse::class.java, defineResponse())
    }

    /**
     * Returns this so the body can be chained onto construction before start is called.
     */
    fun withBody(body: GetBarcodePayload): GetBarcode {
        this.body = body
        return this
    }
}
