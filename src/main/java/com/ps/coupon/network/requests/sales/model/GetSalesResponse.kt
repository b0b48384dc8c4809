/*
 * Holds one page of sale items and a total count, both nullable.
 */
package com.ps.coupon.network.requests.sales.model

data class GetSalesResponse(
    val items: List<SaleItem>?,
    val total: Int?
)
