/*
 * Holds one birthday date string, and Birthdays keeps a list of these.
 */
package com.ps.coupon.network.requests.user.shared

data class BirthdayDate(
    val birthdayDate: String
)
