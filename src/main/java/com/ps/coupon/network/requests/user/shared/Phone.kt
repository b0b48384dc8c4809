/*
 * Wraps a phone string in iv, the field that SearchUser's filter path data/phone/iv names.
 */
package com.ps.coupon.network.requests.user.shared

data class Phone(
    val iv: String
)
