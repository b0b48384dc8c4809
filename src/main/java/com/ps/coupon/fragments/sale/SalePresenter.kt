/*
 * Shows one sale from DataManager's in-memory list and asks the server for that sale's barcode for
 * the stored user. getSale passes a matching sale to the view and then calls initUI. getBarcode
 * posts the sale and user ids and routes the answer to the barcode screen, an error, or the view's
 * showDialog. resetUser clears preferences, restores the returning-user mark and logs out.
 */
package com.ps.coupon.fragments.sale

import com.ps.coupon.helpers.DataManager
import com.ps.coupon.helpers.SharedPreferencesHelper
import com.ps.coupon.network.ServerRequest
import com.ps.coupon.network.requests.barcode.GetBarcode
import com.ps.coupon.network.requests.barcode.model.GetBarcodePayload
import com.ps.coupon.network.requests.barcode.model.GetBarcodeResponse

class SalePresenter(private val view: SaleContract.View, private val prefs: SharedPreferencesHelper) {

    fun getSale(id: String){
        // An unknown id leaves the view untouched; setSale and initUI run only when a match
        // exists.
        DataManager.getInstance().sales.find { it.id == id }?.let {
            view.setSale(it)
            view.initUI()
        }
    }

    fun getBarcode(saleId: String) {
        val userId = prefs.getString("USER_ID", "")

        GetBarcode("sale")
            .withBody(
                GetBarcodePayload(
                    saleId,
                    userId
                )
            ).apply {
                setListener(object : ServerRequest.ResponseListener<GetBarcodeResponse> {
                    override fun onResponse(response: GetBarcodeResponse) {
                        // A null valid flag takes the same path as false: close the loading
                        // dialog, then show the other dialog.
                        if(response.valid == true){
                            view.dismissDialog()
                            response.barcode.let {
                                // The barcode is cached in preferences under the sale id as its
                                // key before the view is told what to do.
                                prefs.setString(saleId, it)
                                if (it != null) {
                                    view.openBarcodeString(it)
                                } else {
                                    view.showError("")
                                }
                            }
                        }else{
                            view.dismissDialog()
                            view.showDialog()
                        }
                    }
                })

                setErrorListener(object : ServerRequest.ErrorListener{
                    override fun onError(code: Int, error: String) {
                        view.dismissDialog()
                        view.showError(error)
                    }
                })
            }.start()
    }

    fun resetUser(){
        prefs.clear()
        // Runs after clear so the returning-user mark survives the wipe; reversing these two calls
        // would erase it.
        prefs.setReturningUser()
        view.logout()
    }
}
