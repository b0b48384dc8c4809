/*
 * Groups a branch item's four wrapped fields, any of which may be null.
 */
package com.ps.coupon.network.requests.branches.model

data class Data(
    val address: Address?,
    val location: Location?,
    val name: Name?,
    val openingHours: OpeningHours?
)
