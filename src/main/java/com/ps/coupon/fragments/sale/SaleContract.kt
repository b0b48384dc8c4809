/*
 * Declares the sale screen's callbacks for showing a sale, its barcode, errors and dialogs, and
 * for logging out.
 */
package com.ps.coupon.fragments.sale

import com.ps.coupon.model.Sale

interface SaleContract {
    interface View{
        fun setSale(sale: Sale)
        fun initUI()
        fun showDialog()
        fun dismissDialog()
        fun openBarcodeString(barcodeNumber: String)
        fun showError(error: String)
        fun logout()
    }
}
