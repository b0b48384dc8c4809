/*
 * Wraps the last login value as a plain string in iv.
 */
package com.ps.coupon.network.requests.user.shared

data class LastLogin(
    val iv: String
)
