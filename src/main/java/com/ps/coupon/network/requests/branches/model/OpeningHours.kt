/*
 * Wrapper holding a branch's opening hours string under iv, read by toBranch.
 */
package com.ps.coupon.network.requests.branches.model

data class OpeningHours(
    val iv: String?
)
