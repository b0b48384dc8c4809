/*
 * Holds a nullable list of strings in its single field iv.
 */
package com.ps.coupon.network.requests.sales.model

data class Image(
    val iv: List<String>?
)
