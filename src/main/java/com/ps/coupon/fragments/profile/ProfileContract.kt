/*
 * Declares the profile screen's callbacks for building and refreshing its UI, receiving user JSON,
 * and showing or dismissing dialogs.
 */
package com.ps.coupon.fragments.profile

import org.json.JSONObject

interface ProfileContract {
    interface View{
        fun initUI()
        fun showErrorDialog(error: String)
        fun dismissDialog()
        fun updateUi()
        fun setUser(jsonObject: JSONObject)

    }
}
