/*
 * Wraps a category's name string in iv, which may be null.
 */
package com.ps.coupon.network.requests.categories.model

data class Name(
    val iv: String?
)
