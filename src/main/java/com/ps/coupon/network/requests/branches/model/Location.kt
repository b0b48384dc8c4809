/*
 * Wrapper holding a branch's location string under iv, read by Item.toBranch.
 */
package com.ps.coupon.network.requests.branches.model

data class Location(
    val iv: String?
)
