/*
 * Wraps the terms and conditions flag as a non-null boolean iv.
 */
package com.ps.coupon.network.requests.user.shared

data class TermsAndConditions(
    val iv: Boolean
)
