/*
 * Holds a single nullable Boolean value in the field iv.
 */
package com.ps.coupon.network.requests.sales.model

data class SquidexBool(
    val iv: Boolean?
)
