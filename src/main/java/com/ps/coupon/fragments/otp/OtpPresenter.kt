/*
 * Handles phone verification. sendSms asks the server to text a code to a number. When the
 * response carries a token, it passes that token to the view and remembers the phone. searchUser
 * looks the phone up, then either saves the found user and opens the main screen or routes to
 * signup. markPhoneVerified only records a flag in preferences.
 */
package com.ps.coupon.fragments.otp

import android.util.Log
import com.ps.coupon.helpers.SharedPreferencesHelper
import com.ps.coupon.network.ServerRequest
import com.ps.coupon.network.requests.sms.SendSms
import com.ps.coupon.network.requests.sms.model.SendSmsPayload
import com.ps.coupon.network.requests.sms.model.SendSmsResponse
import com.ps.coupon.network.requests.user.search.SearchUser
import com.ps.coupon.network.requests.user.search.model.Item
import com.ps.coupon.network.requests.user.search.model.SearchUserResponse

class OtpPresenter(private val view: OtpContract.View, private val prefs: SharedPreferencesHelper) {
    fun searchUser(phone: String) {
        val tag = "otp"
        val token = prefs.getString("TOKEN", "")
        SearchUser(tag, token).withPhone(phone).apply {
            setListener(object : ServerRequest.ResponseListener<SearchUserResponse> {
                override fun onResponse(response: SearchUserResponse) {
                    // Only the first matching item is considered.
                    val user: Item? = response.items?.firstOrNull()
                    if (user?.data != null && user.id != null) {
                        prefs.setUserData(user.data, user.id)
                        view.goToMainScreen()
                    }
                    // An item that lacks data or id goes neither to the main screen nor to signup,
                    // because signup is reached only when no item exists.
                    if (user == null) view.goToSignupFragment()

                }
            })
            start()
        }

    }

    fun markPhoneVerified(){
        prefs.setBoolean("IS_PHONE_VERIFIED", true)
    }

    fun sendSms(phoneNumber: String) {
        Log.d("OtpDebug", "sendSmd: $phoneNumber")
        // Unlike the lookup, this request is built without the stored token.
        SendSms("otp").withPhone(SendSmsPayload(phoneNumber)).apply {
            setListener(object : ServerRequest.ResponseListener<SendSmsResponse> {
                override fun onResponse(response: SendSmsResponse) {
                    // A response without a token leaves the view untouched and the phone unsaved.
                    response.token?.let {
                        view.setCode(it)
                        view.updateSmsSent()
                        // The phone is stored only after the code has reached the view.
                        prefs.setString("PHONE", phoneNumber)
                    }
                }
            })
            setErrorListener(object : ServerRequest.ErrorListener {
                override fun onError(code: Int, error: String) {
                    view.showSmsError()
                }
            })
            start()
        }
    }
}
