package com.ps.coupon.network

import com.ps.coupon.environment.Constants

/**
 * Every request built from this class resolves its relative path against the functions host, or
 * the server that the coupon.server setting names.
 */
abstract class FirebaseFunctionRequest<T>(source: String): ServerRequest<T>(source) {
    override val baseUrl: String
        get() = System.getProperty(Constants.SERVER_SETTING, "https://functions.coupon-app.example/")
}
