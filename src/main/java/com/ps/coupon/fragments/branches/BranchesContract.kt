package com.ps.coupon.fragments.branches

import com.ps.coupon.model.Brand

/**
 * Implemented by the [BranchesFragment] to interact with the views
 */
interface BranchesContract {
    /**
     * Called by BranchesPresenter after a successful fetch, in this order: setBrand, initUI, then
     * setBranchesAdapter.
     */
    interface View {
        fun setBrand(brand: Brand)
        fun initUI()
        fun setBranchesAdapter()
        fun showErrorDialog()
    }
}
