package com.ps.coupon.helpers

import com.ps.coupon.model.Ad
import com.ps.coupon.model.Brand
import com.ps.coupon.model.Category
import com.ps.coupon.model.DeepLink
import com.ps.coupon.model.Sale

/**
 * Carries the data loaded at start (sales, categories, the ad, the brand) and the pending deep
 * link between screens. Java reads the lists as ArrayLists through getSales()/getCategories();
 * Kotlin assigns them as MutableLists through the properties.
 */
class DataManager {
    private var saleList = ArrayList<Sale>()
    private var categoryList = ArrayList<Category>()

    var sales: MutableList<Sale>
        /**
         * Renamed on the JVM so this getter doesn't clash with getSales() below.
         */
        @JvmName("getSaleList") get() = saleList
        set(value) {
            // Stores a copy, so later changes to the caller's list don't reach the stored one.
            saleList = ArrayList(value)
        }

    var categories: MutableList<Category>
        @JvmName("getCategoryList") get() = categoryList
        set(value) {
            categoryList = ArrayList(value)
        }

    var ad: Ad? = null
    var brand: Brand? = null
    var deepLink: DeepLink? = null

    fun getSales(): ArrayList<Sale> = saleList

    fun getCategories(): ArrayList<Category> = categoryList

    /**
     * Null when no category has this id; if ids repeat, the first match wins.
     */
    fun getCategoryById(id: String): Category? = categoryList.find { it.id == id }

    companion object {
        /**
         * One shared instance, created when the class is first loaded.
         */
        private val instance = DataManager()

        @JvmStatic
        fun getInstance(): DataManager = instance
    }
}
