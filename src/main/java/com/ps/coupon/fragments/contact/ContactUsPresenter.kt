/*
 * Requests the branch list with the stored token and turns it into a single Brand that both the
 * view and the shared DataManager instance receive. A failed request only shows the error dialog,
 * and the stored brand is left as it was.
 */
package com.ps.coupon.fragments.contact

import com.ps.coupon.helpers.DataManager
import com.ps.coupon.helpers.SharedPreferencesHelper
import com.ps.coupon.model.Brand
import com.ps.coupon.network.ServerRequest
import com.ps.coupon.network.requests.branches.GetBranches
import com.ps.coupon.network.requests.branches.model.GetBranchesResponse

/**
 * Presenter for the contact screen. Fetches the branches, stores the resulting [Brand] and passes it to the view.
 */
class ContactUsPresenter(private val view: ContactUsContract.View, private val prefs: SharedPreferencesHelper) {
    fun getBranches() {
        val request = GetBranches(tag = "branches", token = prefs.getString("TOKEN", ""))
        request.setListener(object : ServerRequest.ResponseListener<GetBranchesResponse> {
            override fun onResponse(response: GetBranchesResponse) {
                // Items whose toBranch() returns null are dropped, and a null items list builds
                // the Brand from null.
                val brand: Brand = Brand(response.items?.mapNotNull { it.toBranch() })
                view.setBrand(brand)
                // setBrand runs before setBranches, so the view already holds the brand when it is
                // told to show branches.
                DataManager.getInstance().brand = brand
                view.setBranches()
            }
        })
        request.setErrorListener(object : ServerRequest.ErrorListener {
            override fun onError(code: Int, error: String) {
                view.showErrorDialog()
            }
        })
        request.start()
    }
}
