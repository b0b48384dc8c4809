/*
 * Wraps a non-null list of BirthdayDate entries in the iv field.
 */
package com.ps.coupon.network.requests.user.shared

data class Birthdays(
    val iv: List<BirthdayDate>
)
