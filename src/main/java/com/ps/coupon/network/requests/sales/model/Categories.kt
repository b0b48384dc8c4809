/*
 * Wraps a sale's list of category strings in iv, which may be null.
 */
package com.ps.coupon.network.requests.sales.model

data class Categories(
    val iv: List<String>?
)
