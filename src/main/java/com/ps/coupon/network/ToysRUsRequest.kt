package com.ps.coupon.network

/**
 * Subclasses choose the host by supplying the subdomain prefix.
 */
abstract class ToysRUsRequest<T>(source: String): ServerRequest<T>(source) {
    override val baseUrl: String
        get() = "https://${getUrlPrefix()}.squidex.io/"

    abstract fun getUrlPrefix(): String
}
