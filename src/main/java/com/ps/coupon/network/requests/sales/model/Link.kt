/*
 * Holds a single nullable string value in the field iv.
 */
package com.ps.coupon.network.requests.sales.model

data class Link(
    val iv: String?
)
