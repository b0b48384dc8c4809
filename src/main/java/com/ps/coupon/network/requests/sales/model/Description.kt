/*
 * Wraps a sale description; unlike its sibling wrappers, iv here is non-nullable.
 */
package com.ps.coupon.network.requests.sales.model

data class Description(
    val iv: String
)
