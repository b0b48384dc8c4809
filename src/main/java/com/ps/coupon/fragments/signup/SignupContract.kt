/*
 * Declares the view callbacks that a signup presenter calls on its screen.
 */
package com.ps.coupon.fragments.signup

interface SignupContract {

    interface View {

        fun goToMainActivity()
        fun restart()
        fun showError(message: String)
        fun dismissDialog()
    }
}
