/*
 * Reports user actions to Firebase Analytics as named events. Each public method maps one UI
 * action to an event name from the companion object. Sale and category events also attach an id
 * and a name as string parameters. All of them go through the private logEvent, which packs the
 * pairs into a Bundle and sends it. The class holds only the Context, which it uses to get the
 * FirebaseAnalytics instance on every call, so there is nothing to set up and no call order to
 * keep.
 */
package com.ps.coupon.helpers

import android.content.Context
import android.os.Bundle

import com.google.firebase.analytics.FirebaseAnalytics

class AnalyticsHelper(val context: Context) {

    companion object {
        //events

        //saleId(string), saleName(string)
        const val MAIN_SALE_PRESSED = "mainSalePressed"

        //categoryId(string), categoryName(string)
        const val CATEGORY_PRESSED = "categoryPressed"

        //saleId(string), saleName(string)
        const val SALE_PRESSED = "salePressed"
        /**
         * Unlike its neighbours this name is in snake case; barcodeCreate sends it with saleId and
         * saleName.
         */
        const val BARCODE_CREATE = "barcode_create"

        //saleId(string), saleName(string)
        const val REDEEM_STORE_PRESSED = "redeemStorePressed"

        //saleId(string), saleName(string)
        const val REDEEM_WEBSITE_PRESSED = "redeemWebsitePressed"

        //saleId(string), saleName(string)
        const val MARKED_FAVORITE = "markedFavorite"

        //saleId(string), saleName(string)
        const val SHARE_INITIATED = "shareInitiated"

        /**
         * The events with no parameters use camelCase constants named like the methods that send
         * them; inside those methods the bare name refers to this string constant, since a
         * function and a property can share a name.
         */
        const val adsPresented = "adsPresented"


        const val sideMenuInstagramPressed = "sideMenuInstagramPressed"

        const val sideMenuFaceBookPressed = "sideMenuFaceBookPressed"

        const val sideMenuBranchesPressed = "sideMenuBranchesPressed"
        const val sideMenuContactUsPressed = "sideMenuContactUsPressed"
        const val sideMenuFavoritesPressed = "sideMenuFavoritesPressed"
        const val sideMenuTouPressed = "sideMenuTouPressed"
        const val sideMenuUserDetailsPressed = "sideMenuUserDetailsPressed"

        //params

        //sale
        const val SALE_ID = "saleId"
        const val SALE_NAME = "saleName"
        const val CATEGORY_ID = "categoryId"
        const val CATEGORY_NAME = "categoryName"
    }


    /**
     * With no pairs the event is sent with an empty Bundle; if two pairs share a key, the later
     * putString overwrites the earlier value.
     */
    private fun logEvent(eventType: String, vararg param: Pair<String, String>) {
        val bundle = Bundle()
        param.forEach {
            bundle.putString(it.first, it.second)
        }
        FirebaseAnalytics.getInstance(context).logEvent(eventType, bundle)
    }

    fun mainSalePressed(id: String, saleName: String) {
        logEvent(MAIN_SALE_PRESSED, Pair(SALE_ID, id), Pair(SALE_NAME, saleName))
    }

    fun categoryPressed(id: String, categoryName: String) {
        logEvent(CATEGORY_PRESSED, Pair(CATEGORY_ID, id), Pair(CATEGORY_NAME, categoryName))
    }

    fun salePressed(id: String, saleName: String) {
        logEvent(SALE_PRESSED, Pair(SALE_ID, id), Pair(SALE_NAME, saleName))
    }

    fun barcodeCreate(id: String, saleName: String) {
        logEvent(BARCODE_CREATE, Pair(SALE_ID, id), Pair(SALE_NAME, saleName))
    }

    fun redeemStorePressed(id: String, saleName: String) {
        logEvent(REDEEM_STORE_PRESSED, Pair(SALE_ID, id), Pair(SALE_NAME, saleName))
    }

    fun redeemWebsitePressed(id: String, saleName: String) {
        logEvent(REDEEM_WEBSITE_PRESSED, Pair(SALE_ID, id), Pair(SALE_NAME, saleName))
    }

    fun markedFavorite(id: String, saleName: String) {
        logEvent(MARKED_FAVORITE, Pair(SALE_ID, id), Pair(SALE_NAME, saleName))
    }

    fun shareInitiated(id: String, saleName: String) {
        logEvent(SHARE_INITIATED, Pair(SALE_ID, id), Pair(SALE_NAME, saleName))
    }

    fun adsPresented() {
        logEvent(adsPresented)
    }

    fun sideMenuBranchesPressed() {
        logEvent(sideMenuBranchesPressed)
    }

    fun sideMenuContactUsPressed() {
        logEvent(sideMenuContactUsPressed)
    }

    fun sideMenuFavoritesPressed() {
        logEvent(sideMenuFavoritesPressed)
    }

    fun sideMenuTouPressed() {
        logEvent(sideMenuTouPressed)
    }

    fun sideMenuUserDetailsPressed() {
        logEvent(sideMenuUserDetailsPressed)
    }

    fun sideMenuInstagramPressed() {
        logEvent(sideMenuInstagramPressed)
    }

    fun sideMenuFaceBookPressed() {
        logEvent(sideMenuFaceBookPressed)
    }

}
