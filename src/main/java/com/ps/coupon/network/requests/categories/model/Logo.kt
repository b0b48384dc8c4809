/*
 * Wraps the logo asset id list; Item uses only the first entry.
 */
package com.ps.coupon.network.requests.categories.model

data class Logo(
    val iv: List<String>?
)
