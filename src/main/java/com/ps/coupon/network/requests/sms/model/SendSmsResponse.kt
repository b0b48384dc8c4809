/*
 * Reply from verifyPhone; Gson leaves token null when the reply omits it.
 */
package com.ps.coupon.network.requests.sms.model

internal data class SendSmsResponse(
    val token: String?
)
