/*
 * Token reply; the snake_case field name matches the JSON key Gson reads.
 */
package com.ps.coupon.network.requests.token.model

internal data class TokenResponse(
    val access_token: String
)
