/*
 * Carries the fields of a user update, with every field nullable, unlike UserData, where phone and
 * termsAndConditions are required. By default Gson leaves null fields out, so only the fields that
 * are set appear in the JSON body that UpdateUser sends.
 */
package com.ps.coupon.network.requests.user.udpate.model.request

import com.ps.coupon.network.requests.user.shared.AppVersion
import com.ps.coupon.network.requests.user.shared.BarcodeSuffix
import com.ps.coupon.network.requests.user.shared.Birthdays
import com.ps.coupon.network.requests.user.shared.City
import com.ps.coupon.network.requests.user.shared.Email
import com.ps.coupon.network.requests.user.shared.FullName
import com.ps.coupon.network.requests.user.shared.LastLogin
import com.ps.coupon.network.requests.user.shared.OperatingSystem
import com.ps.coupon.network.requests.user.shared.Phone
import com.ps.coupon.network.requests.user.shared.TermsAndConditions

/**
 * Build one with only the fields to change and leave the rest null.
 */
data class UpdateUserPayload(
    val appVersion: AppVersion?,
    val barcodeSuffix: BarcodeSuffix?,
    val birthdays: Birthdays?,
    val email: Email?,
    val fullName: FullName?,
    val city: City?,
    val lastLogin: LastLogin?,
    val operatingSystem: OperatingSystem?,
    val phone: Phone?,
    val termsAndConditions: TermsAndConditions?,
)
