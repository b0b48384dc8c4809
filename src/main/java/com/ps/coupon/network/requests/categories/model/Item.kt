/*
 * Turns one parsed category entry into a Category, or returns null when the id, data, first logo
 * asset id or name is missing.
 */
package com.ps.coupon.network.requests.categories.model

import com.ps.coupon.environment.Constants
import com.ps.coupon.model.Category

data class Item(
    val data: Data?,
    val id: String?
) {
    fun toCategory(): Category? {
        if (id == null) return null
        if (data == null) return null
        // The logo image is the first asset id, served from the asset endpoint
        val imageUrl = (StringBuilder(System.getProperty(Constants.SERVER_SETTING, "https://cloud.squidex.io/") + "api/assets/")
            .append(data.logo?.iv?.getOrNull(0) ?: return null))
            .toString()
        val name = data.name?.iv ?: return null
        // An absent order falls back to Int.MAX_VALUE, the largest possible order value.
        return Category(imageUrl, name, id, data.order?.iv ?: Int.MAX_VALUE)
    }
}
