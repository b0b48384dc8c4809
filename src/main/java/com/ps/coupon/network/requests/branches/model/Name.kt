/*
 * Wrapper holding a branch's name string under iv, read by Item.toBranch.
 */
package com.ps.coupon.network.requests.branches.model

data class Name(
    val iv: String?
)
