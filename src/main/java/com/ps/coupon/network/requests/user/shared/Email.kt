/*
 * Wraps an email address string in a single non-null iv field.
 */
package com.ps.coupon.network.requests.user.shared

data class Email(
    val iv: String
)
