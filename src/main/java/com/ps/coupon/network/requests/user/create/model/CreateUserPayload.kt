/*
 * Defines the fields sent when creating a user, each wrapped in a shared value type from the user
 * shared package.
 */
package com.ps.coupon.network.requests.user.create.model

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
 * Every field is nullable, and Gson leaves null fields out of the JSON by default, so fields that
 * are not set are not sent.
 */
internal data class CreateUserPayload(
    val appVersion: AppVersion?,
    val barcodeSuffix: BarcodeSuffix?,
    val birthdays: Birthdays?,
    val email: Email?,
    val fullName: FullName?,
    val lastLogin: LastLogin?,
    val city: City?,
    val operatingSystem: OperatingSystem?,
    val phone: Phone?,
    val termsAndConditions: TermsAndConditions?
)
