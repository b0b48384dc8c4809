/*
 * Loads categories for the main screen, preferring the DataManager cache and going to the server
 * only when the cache is empty. Both paths end in setCategories, which filters the list against
 * the categories used by sales and sorts it. It then hands the result to the view before asking
 * the view to build its adapter. A network error shows the error dialog instead.
 */
package com.ps.coupon.fragments.main

import com.ps.coupon.helpers.DataManager
import com.ps.coupon.helpers.SharedPreferencesHelper
import com.ps.coupon.model.Category
import com.ps.coupon.network.ServerRequest
import com.ps.coupon.network.requests.categories.GetCategories
import com.ps.coupon.network.requests.categories.model.GetCategoriesResponse

class MainPresenter(private val mainFragment: MainContract.View, private val prefs: SharedPreferencesHelper) {
    private val dataManager = DataManager.getInstance()

    fun loadCategories() {
        val cacheCategories = dataManager.getCategories()
        // A non-empty cache skips the request entirely, and fetched categories are not written
        // back to the cache here.
        if (cacheCategories.size > 0) {
            setCategories(cacheCategories)
        } else {
            val request =
                    GetCategories(tag = "MainFragment", token = prefs.getString("TOKEN", ""))
            request.setListener(object : ServerRequest.ResponseListener<GetCategoriesResponse> {
                override fun onResponse(response: GetCategoriesResponse) {
                    val categories = ArrayList<Category>()
                    // If items is null, neither setCategories nor the error dialog runs, so the
                    // view gets no callback.
                    response.items?.let { items ->
                        items.forEach {
                            // Entries whose toCategory() returns null are skipped.
                            it.toCategory()?.apply {
                                categories.add(this)
                            }
                        }
                        setCategories(categories)
                    }
                }
            })
            request.setErrorListener(object : ServerRequest.ErrorListener {
                override fun onError(code: Int, error: String) {
                    mainFragment.showErrorDialog()
                }
            })
            request.start()
        }
    }

    // Keeps only categories that appear in at least one sale, ordered by their order field
    private fun setCategories(dataCategories: List<Category>) {
        // The category lists of all sales are merged into one set of ids. For example, sales with
        // categories [2,5] and [5] keep only ids 2 and 5, and with no sales every category is
        // filtered out.
        val categoriesSet = dataManager.getSales().flatMap { it.categories }.toSet()
        val categories = dataCategories.filter { categoriesSet.contains(it.id) }.sortedBy { it.order }
        mainFragment.setCategories(ArrayList(categories))
        // The categories are set before the adapter call, so the adapter is built from the
        // filtered list.
        mainFragment.setCategoriesAdapter()
    }
}
