/*
 * Holds one category's logo, name and order fields, each nullable.
 */
package com.ps.coupon.network.requests.categories.model

data class Data(
    val logo: Logo?,
    val name: Name?,
    val order: Order?
)
