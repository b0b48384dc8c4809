/*
 * Wraps an operating system string in a single non-null iv field.
 */
package com.ps.coupon.network.requests.user.shared

data class OperatingSystem(
    val iv: String
)
