/*
 * Barcode call result; both fields are nullable in case the JSON omits them.
 */
package com.ps.coupon.network.requests.barcode.model

data class GetBarcodeResponse(
    val barcode: String?,
    val valid: Boolean?
)
