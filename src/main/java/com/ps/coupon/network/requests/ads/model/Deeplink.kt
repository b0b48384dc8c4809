/*
 * Wraps the deeplink string that Item.toAd needs to build an ad.
 */
package com.ps.coupon.network.requests.ads.model

data class Deeplink(
    val iv: String?
)
