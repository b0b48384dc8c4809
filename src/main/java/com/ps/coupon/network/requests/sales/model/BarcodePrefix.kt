/*
 * Wraps a sale's integer barcode prefix in iv, which may be null.
 */
package com.ps.coupon.network.requests.sales.model

data class BarcodePrefix(
    val iv: Int?
)
