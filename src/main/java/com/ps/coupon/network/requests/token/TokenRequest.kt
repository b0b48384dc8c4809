/*
 * Requests an access token with the OAuth 2.0 client-credentials grant, sending form-encoded
 * fields to the identity server's token endpoint and parsing the reply into TokenResponse.
 */
package com.ps.coupon.network.requests.token

import com.ps.coupon.network.ToysRUsRequest
import com.ps.coupon.network.requests.token.model.TokenResponse

internal class TokenRequest(source: String) : ToysRUsRequest<TokenResponse>(source) {

    companion object {
        const val TOKEN_URL_SUFFIX = "identity-server/connect/token"
        const val CONTENT_TYPE_VALUE = "application/x-www-form-urlencoded"
        const val CONTENT_TYPE_KEY = "Content-Type"
        const val GRANT_TYPE_KEY = "grant_type"
        const val GRANT_TYPE_VALUE = "client_credentials"
        const val CLIENT_ID_KEY = "client_id"
        /**
         * Appended to the app name, so a name "shop" yields the client_id "shop:default".
         */
        const val CLIENT_ID_VALUE = ":default"
        const val CLIENT_SECRET_KEY = "client_secret"
        const val SCOPE_KEY = "scope"
        const val SCOPE_VALUE = "squidex-api"
    }

    override fun start() {
        // The Content-Type header matches the form body that addBodyParameter builds, and the
        // scope field limits the token to the API named in SCOPE_VALUE.
        post(TOKEN_URL_SUFFIX)
            .addHeaders(CONTENT_TYPE_KEY, CONTENT_TYPE_VALUE)
            .addBodyParameter(GRANT_TYPE_KEY, GRANT_TYPE_VALUE)
            .addBodyParameter(CLIENT_ID_KEY, "YOUR_APP_NAME$CLIENT_ID_VALUE")
            .addBodyParameter(CLIENT_SECRET_KEY, "YOUR_CLIENT_SECRET")
            .addBodyParameter(SCOPE_KEY, SCOPE_VALUE)
            .build().getAsObject(TokenResponse::class.java, defineResponse())
    }

    /**
     * Gives the base class the "cloud" prefix for this request's URL.
     */
    override fun getUrlPrefix(): String {
        return "cloud"
    }
}
