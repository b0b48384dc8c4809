/*
 * Builds the base URL from a host prefix that the subclass supplies, unless the server setting
 * overrides it.
 */
package com.ps.coupon.network

import com.ps.coupon.environment.Constants

abstract class ToysRUsRequest<T>(source: String): ServerRequest<T>(source) {
    override val baseUrl: String
        get() = System.getProperty(Constants.SERVER_SETTING, "https://${getUrlPrefix()}.squidex.io/")

    abstract fun getUrlPrefix(): String
}
