/*
 * Groups an item's ad images and deeplink; either may be absent.
 */
package com.ps.coupon.network.requests.ads.model

data class Data(
    val ad: Ad?,
    val deeplink: Deeplink?
)
