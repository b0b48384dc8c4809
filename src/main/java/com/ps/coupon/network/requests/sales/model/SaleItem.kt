/*
 * Converts a raw sale record into a Sale, or null when it lacks an id or has empty image or
 * category lists. Missing text becomes an empty string, missing flags become false, and image ids
 * become asset URLs.
 */
package com.ps.coupon.network.requests.sales.model

import com.ps.coupon.environment.Constants
import com.ps.coupon.model.Sale

data class SaleItem(
    val created: String?,
    val createdBy: String?,
    val data: Data?,
    val id: String?,
    val lastModified: String?,
    val lastModifiedBy: String?,
    val status: String?,
    val version: Int?
) {
    fun toSale() : Sale? {
        val title: String = data?.title?.iv ?: ""
        val percentageTitle: String = data?.percentageTitle?.iv ?: ""
        val description: String = data?.description?.iv ?: ""
        // A missing id ends the conversion with null, and the values read above it are dropped.
        val id: String = id ?: return null
        val priceBeforeDiscount: String = data?.priceBeforeDiscount?.iv ?: ""
        val link: String = data?.link?.iv ?: ""
        val mainSale: Boolean = data?.mainSale?.iv ?: false
        val redeemStore: Boolean = data?.redeemStore?.iv ?: false
        val redeemWebsite: Boolean = data?.redeemWebsite?.iv ?: false
        // Asset ids are turned into full asset URLs
        val imageUrls: List<String> = (data?.image?.iv ?: mutableListOf(""))
            .map { segment-> System.getProperty(Constants.SERVER_SETTING, "https://cloud.squidex.io/") + "api/assets/" + segment }
        // Each id is appended to the base taken from the system property, or the default, plus
        // api/assets/, so id a1 ends in api/assets/a1. Missing overlays give an empty list.
        val overlayImageUrls = (data?.overlayImage?.iv ?: listOf())
            .map { segment-> System.getProperty(Constants.SERVER_SETTING, "https://cloud.squidex.io/") + "api/assets/" + segment }

        // A missing image list defaults to one empty id, which yields the bare assets path, so
        // only an explicitly empty list reaches this null.
        if (imageUrls.isEmpty()) return null
        val categories = data?.categories?.iv ?: listOf("")

        // Missing categories become one empty category, so only an empty list rejects the item.
        if (categories.isEmpty()) return null


        return Sale(
            title,
            percentageTitle,
            description,
            id,
            priceBeforeDiscount,
            link,
            categories,
            imageUrls,
            overlayImageUrls,
            mainSale,
            redeemStore,
            redeemWebsite
        )
    }
}
