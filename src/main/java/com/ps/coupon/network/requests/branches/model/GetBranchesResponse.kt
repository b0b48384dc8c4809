/*
 * Branch list reply holding the items plus a total count, both nullable.
 */
package com.ps.coupon.network.requests.branches.model

data class GetBranchesResponse(
    val items: List<Item>?,
    val total: Int?
)
