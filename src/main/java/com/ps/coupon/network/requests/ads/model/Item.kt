/*
 * Maps one parsed content item to the app's Ad model by pairing its deeplink with its first image
 * reference, turned into an asset URL.
 */
package com.ps.coupon.network.requests.ads.model

import com.ps.coupon.environment.Constants

data class Item(
    val created: String?,
    val createdBy: String?,
    val data: Data?,
    val id: String?,
    val lastModified: String?,
    val lastModifiedBy: String?,
    val status: String?,
    val version: Int?
) {
    // Yields an ad only when both the deeplink and the first image are present
    fun toAd(): com.ps.coupon.model.Ad? {
        val deeplink = data?.deeplink?.iv
        val imageLink = data?.ad?.iv?.firstOrNull()

        return deeplink?.let { dp ->
            imageLink?.let {
                // The image URL joins the server setting, or the asset host default, with a fixed
                // folder and the image reference.
                com.ps.coupon.model.Ad(dp, System.getProperty(Constants.SERVER_SETTING, "http://assets.squidex.io/") + "your-app-name/$imageLink")
            }
        }
    }
}
