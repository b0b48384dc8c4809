/*
 * Holds a user's profile fields, where every field may be null except phone and
 * termsAndConditions, which must always be given.
 */
package com.ps.coupon.network.requests.user.shared

data class UserData(
    val appVersion: AppVersion?,
    val barcodeSuffix: BarcodeSuffix?,
    val birthdays: Birthdays?,
    val email: Email?,
    val fullName: FullName?,
    val lastLogin: LastLogin?,
    val operatingSystem: OperatingSystem?,
    val phone: Phone,
    val city: City?,
    val termsAndConditions: TermsAndConditions,
)
