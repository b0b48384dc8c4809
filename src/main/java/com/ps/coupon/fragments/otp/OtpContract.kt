/*
 * Callbacks the OTP presenter uses for SMS results and navigation after lookup.
 */
package com.ps.coupon.fragments.otp

interface OtpContract {
    interface View {
        fun setCode(code: String)
        fun updateSmsSent()
        fun showSmsError()
        fun goToMainScreen()
        fun goToSignupFragment()
    }
}
