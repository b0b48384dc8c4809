/*
 * Request body for the barcode call; platform and version fall back to defaults.
 */
package com.ps.coupon.network.requests.barcode.model

data class GetBarcodePayload(
    val saleId: String,
    val userId: String,
    val platform: String = "Android",
    val version: String = "2.10.22"
)
