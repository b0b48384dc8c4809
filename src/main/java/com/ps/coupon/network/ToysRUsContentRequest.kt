/*
 * Adds the token as a bearer Authorization header to get and patch calls, and appends a fixed
 * content path to the parent's base URL, whose host prefix it sets to "cloud".
 */
package com.ps.coupon.network

import com.androidnetworking.common.ANRequest

abstract class ToysRUsContentRequest<T>(source: String, val token: String): ToysRUsRequest<T>(source) {
    override fun get(request: String): ANRequest.GetRequestBuilder<*> {
        return super.get(request).addHeaders("Authorization", "Bearer $token")
    }

    override fun patch(request: String): ANRequest.PostRequestBuilder<*>? {
        return super.patch(request)?.addHeaders("Authorization", "Bearer $token")
    }

    override val baseUrl: String
        get() = super.baseUrl + "api/content/your-app-name/"

    override fun getUrlPrefix(): String = "cloud"
}
