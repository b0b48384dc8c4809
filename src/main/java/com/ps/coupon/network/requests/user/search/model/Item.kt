/*
 * Holds one user record from a search result: nullable metadata strings, nullable user data and a
 * non-null integer version.
 */
package com.ps.coupon.network.requests.user.search.model

import com.ps.coupon.network.requests.user.shared.UserData

data class Item(
    val created: String?,
    val createdBy: String?,
    val data: UserData?,
    val id: String?,
    val lastModified: String?,
    val lastModifiedBy: String?,
    val status: String?,
    val version: Int
)
