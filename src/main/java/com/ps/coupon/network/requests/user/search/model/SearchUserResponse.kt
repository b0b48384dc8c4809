/*
 * Result of a user search, where both the items and total may be null.
 */
package com.ps.coupon.network.requests.user.search.model

data class SearchUserResponse(
    val items: List<Item>?,
    val total: Int?
)
