package com.ps.coupon.fragments.otp

interface OptContract {
    interface View {
        fun setCode(code: String)
        fun updateSmsSent()
        fun showSmsError()
        fun goToMainScreen()
        fun goToSignupFragment()
    }
}
