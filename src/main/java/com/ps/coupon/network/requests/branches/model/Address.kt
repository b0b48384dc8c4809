/*
 * Wrapper holding a branch's address string under iv, read by Item.toBranch.
 */
package com.ps.coupon.network.requests.branches.model

data class Address(
    val iv: String?
)
