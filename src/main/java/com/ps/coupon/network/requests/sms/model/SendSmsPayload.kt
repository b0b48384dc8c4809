/*
 * JSON body for verifyPhone; Gson writes the field under the key number.
 */
package com.ps.coupon.network.requests.sms.model

internal data class SendSmsPayload(
    val number: String
)
