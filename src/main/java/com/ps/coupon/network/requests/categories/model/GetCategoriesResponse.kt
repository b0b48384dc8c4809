/*
 * Wraps the parsed list of category items, which may be null.
 */
package com.ps.coupon.network.requests.categories.model

data class GetCategoriesResponse(
    val items: List<Item>?
)
