/*
 * Wraps an integer barcode suffix in a single non-null iv field.
 */
package com.ps.coupon.network.requests.user.shared

data class BarcodeSuffix(
    val iv: Int
)
