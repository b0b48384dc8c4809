/*
 * Carries a user-update reply: the user's data alongside record metadata, status and version.
 */
package com.ps.coupon.network.requests.user.udpate.model.response

import com.ps.coupon.network.requests.user.shared.UserData

/**
 * Every property is nullable, so callers must check each one before use.
 */
data class UpdateUserResponse(
    val created: String?,
    val createdBy: String?,
    val data: UserData?,
    val id: String?,
    val lastModified: String?,
    val lastModifiedBy: String?,
    val status: String?,
    val version: Int?
)
