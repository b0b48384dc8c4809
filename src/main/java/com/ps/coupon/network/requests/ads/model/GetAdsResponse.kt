/*
 * Parsed ads list: the items and a total count, both nullable.
 */
package com.ps.coupon.network.requests.ads.model

data class GetAdsResponse(
    val items: List<Item>?,
    val total: Int?
)
