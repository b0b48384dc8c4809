/*
 * One branch entry from the branches reply, with metadata and a Data payload. It maps to the app's
 * Branch model only when complete.
 */
package com.ps.coupon.network.requests.branches.model

import com.ps.coupon.model.Branch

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
    // Yields null unless name, address, opening hours and location are all present.
    fun toBranch(): Branch? = data?.run {
        // A null data returns null through run. Each let fires only on a non-null iv, so an item
        // with name, address and hours but no location iv gives null.
        name?.iv?.let { name ->
            address?.iv?.let { address ->
                openingHours?.iv?.let { openingHours ->
                    location?.iv?.let { location ->
                        Branch(
                            name,
                            address,
                            openingHours,
                            location
                        )
                    }
                }
            }
        }
    }
}
