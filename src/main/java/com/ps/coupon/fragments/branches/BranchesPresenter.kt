package com.ps.coupon.fragments.branches

import com.ps.coupon.helpers.SharedPreferencesHelper
import com.ps.coupon.model.Brand
import com.ps.coupon.network.ServerRequest
import com.ps.coupon.network.requests.branches.GetBranches
import com.ps.coupon.network.requests.branches.model.GetBranchesResponse

/**
 * Presenter class for [BranchesFragment]. This class fetches the branches from the API and sends them back to the view as a [Brand].
 * @param view BranchesContract.View implemented by [BranchesFragment]
 * @param prefs SharedPreferencesHelper helper used to read the token
 */
class BranchesPresenter(private val view: BranchesContract.View, private val prefs: SharedPreferencesHelper) {
    fun getBranches() {
        // A missing stored token is sent as an empty string; the request is still made.
        val request = GetBranches(tag = "branches", token = prefs.getString("TOKEN", ""))
        request.setListener(object : ServerRequest.ResponseListener<GetBranchesResponse> {
            override fun onResponse(response: GetBranchesResponse) {
                // Items whose toBranch returns null are dropped. A null items list gives a Brand
                // built from null rather than an empty list.
                val brand: Brand = Brand(response.items?.mapNotNull { it.toBranch() })
                view.setBrand(brand)
                view.initUI()
                view.setBranchesAdapter()
            }
        })
        request.setErrorListener(object : ServerRequest.ErrorListener {
            override fun onError(code: Int, error: String) {
                // The error code and message are not passed on, so every failure shows the same
                // dialog.
                view.showErrorDialog()
            }
        })
        request.start()
    }
}
