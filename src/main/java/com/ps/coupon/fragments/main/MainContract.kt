/*
 * Callbacks the main presenter uses to deliver categories, build the adapter, or report errors.
 */
package com.ps.coupon.fragments.main

import com.ps.coupon.model.Category

interface MainContract {
    interface View {
        fun setCategories(categories: ArrayList<Category>)
        fun setCategoriesAdapter()
        fun showErrorDialog()
    }
}
