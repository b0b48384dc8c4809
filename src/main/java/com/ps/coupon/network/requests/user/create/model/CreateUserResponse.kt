/*
 * Content item returned after creation: server metadata, a version number, and the user fields
 * under data.
 */
package com.ps.coupon.network.requests.user.create.model

import com.ps.coupon.network.requests.user.shared.UserData

internal data class CreateUserResponse(
    val created: String,
    val createdBy: String,
    val data: UserData,
    val id: String,
    val lastModified: String,
    val lastModifiedBy: String,
    val status: String,
    val version: Int
)
