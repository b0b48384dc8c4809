/*
 * Callbacks the contact presenter uses to deliver a brand, branches or an error.
 */
package com.ps.coupon.fragments.contact

import com.ps.coupon.model.Brand

interface ContactUsContract {
    interface View {
        fun setBranches()
        fun setBrand(brand: Brand)
        fun showErrorDialog()
    }
}
