/*
 * Sends a GET for the "ads" path and parses the body into GetAdsResponse, which defineResponse
 * passes to the listeners.
 */
package com.ps.coupon.network.requests.ads

import com.ps.coupon.network.ToysRUsContentRequest
import com.ps.coupon.network.requests.ads.model.GetAdsResponse

class GetAds(source: String, token: String): ToysRUsContentRequest<GetAdsResponse>(source, token) {
    override fun start() {
        get("ads")
                .build()
                ?.getAsObject(GetAdsResponse::class.java, defineResponse())
    }
}
