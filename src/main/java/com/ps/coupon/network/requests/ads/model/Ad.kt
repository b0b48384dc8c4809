/*
 * Holds an ad's image references; Item.toAd reads only the first.
 */
package com.ps.coupon.network.requests.ads.model

data class Ad(
    val iv: List<String>?
)
