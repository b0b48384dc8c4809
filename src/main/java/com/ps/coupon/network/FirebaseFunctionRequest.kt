package com.ps.coupon.network

/**
 * Every request built from this class resolves its relative path against the fixed functions host.
 */
abstract class FirebaseFunctionRequest<T>(source: String): ServerRequest<T>(source) {
    override val baseUrl: String
        get() = "https://functions.coupon-app.example/"
}
