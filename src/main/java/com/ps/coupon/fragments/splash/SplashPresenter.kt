/*
 * Runs the splash startup sequence. It fetches a fresh access token and stores it under TOKEN.
 * Only then does it fire the user, categories, sales and ads requests, each of which reads that
 * stored token. The user branch searches by the stored phone, then either creates a user from
 * saved preferences or updates the first match, and it reports nothing to the view. Categories,
 * sales and the ad banner each write their results into the DataManager singleton, update their
 * own finished state on the view, and then call view.isApiFinish.
 */
package com.ps.coupon.fragments.splash

import android.util.Log
import com.ps.coupon.helpers.DataManager
import com.ps.coupon.helpers.SharedPreferencesHelper
import com.ps.coupon.helpers.Utils
import com.ps.coupon.model.Category
import com.ps.coupon.model.Sale
import com.ps.coupon.network.ServerRequest
import com.ps.coupon.network.requests.ads.GetAds
import com.ps.coupon.network.requests.ads.model.GetAdsResponse
import com.ps.coupon.network.requests.categories.GetCategories
import com.ps.coupon.network.requests.categories.model.GetCategoriesResponse
import com.ps.coupon.network.requests.sales.GetSales
import com.ps.coupon.network.requests.sales.model.GetSalesResponse
import com.ps.coupon.network.requests.token.TokenRequest
import com.ps.coupon.network.requests.token.model.TokenResponse
import com.ps.coupon.network.requests.user.create.CreateUser
import com.ps.coupon.network.requests.user.create.model.CreateUserPayload
import com.ps.coupon.network.requests.user.create.model.CreateUserResponse
import com.ps.coupon.network.requests.user.search.SearchUser
import com.ps.coupon.network.requests.user.search.model.SearchUserResponse
import com.ps.coupon.network.requests.user.shared.AppVersion
import com.ps.coupon.network.requests.user.shared.BirthdayDate
import com.ps.coupon.network.requests.user.shared.Birthdays
import com.ps.coupon.network.requests.user.shared.City
import com.ps.coupon.network.requests.user.shared.Email
import com.ps.coupon.network.requests.user.shared.FullName
import com.ps.coupon.network.requests.user.shared.LastLogin
import com.ps.coupon.network.requests.user.shared.OperatingSystem
import com.ps.coupon.network.requests.user.shared.Phone
import com.ps.coupon.network.requests.user.shared.TermsAndConditions
import com.ps.coupon.network.requests.user.udpate.UpdateUser
import com.ps.coupon.network.requests.user.udpate.model.request.UpdateUserPayload
import com.ps.coupon.network.requests.user.udpate.model.response.UpdateUserResponse
import java.util.Locale

class SplashPresenter(private val view: SplashContract.View, internal val prefs: SharedPreferencesHelper) {

    /**
     * Log tag used by the create-user callbacks in usePhoneToUpdateUser.
     */
    val TAG = "tag"

    /**
     * TOKEN is blanked first, and getData is reached only from the token success callback. As a
     * result, every later request reads the token just stored here. If the token request fails,
     * the error text is shown and no data request starts.
     */
    fun init() {
        prefs.setString("TOKEN", "")
        val tokenRequest = TokenRequest("Splash")
        tokenRequest.setListener(object : ServerRequest.ResponseListener<TokenResponse> {
            override fun onResponse(response: TokenResponse) {
                prefs.setString("TOKEN", response.access_token)
                getData()
            }

        })
        tokenRequest.setErrorListener(object : ServerRequest.ErrorListener {
            override fun onError(code: Int, error: String) {
                view.showErrorDialog(error)
            }
        })
        tokenRequest.start()
    }

    /**
     * Starts the four branches one after another. None of them uses another's result, and each
     * handles its own completion through its own callbacks.
     */
    private fun getData() {
        entireUserProcess()
        getCategories()
        getSales()
        getAds()
    }

    /**
     * With no stored phone there is nothing to search by, so USER_ID is blanked and IS_LOGIN is
     * set to false. Otherwise the phone drives a server lookup.
     */
    private fun entireUserProcess() {
        val collectedPrefPhone = prefs.getString("PHONE", "")
        if ("" != collectedPrefPhone) {
            usePhoneToUpdateUser(collectedPrefPhone)
        } else {
            prefs.setString("USER_ID", "")
            prefs.setBoolean("IS_LOGIN", false)
        }
    }

    /**
     * Searches users by phone under the global scope, using the token read at call time, and keeps
     * that token for the follow-up create or update. If items is null or empty, a user is created
     * from stored preferences. Otherwise the first item's id goes to putUser, and if that id is
     * null nothing more happens.
     */
    private fun usePhoneToUpdateUser(userPhone: String) {
        val scope = "global"
        val token = prefs.getString("TOKEN", "")
        val searchUserRequest = SearchUser(scope, token).withPhone(userPhone)

        searchUserRequest.listener(object : ServerRequest.ResponseListener<SearchUserResponse> {
            override fun onResponse(response: SearchUserResponse) {
                if (null == response.items || response.items.isEmpty()) {
                    val version = Utils.getAppVersion()
                    val createUserAppVersion = AppVersion(version)
                    val createUserBirthdays = getBirthdays()
                    val createUserEmail = Email(prefs.getString("EMAIL", ""))
                    val createUserFullName = FullName(prefs.getString("NAME", ""))
                    val date = Utils.getCurrentDate()
                    val createUserLastLogin = LastLogin(date)
                    val createUserCity = City(prefs.getString("CITY", ""))
                    val createUserOperatingSystem = OperatingSystem("Android")
                    val createUserPhone = Phone(userPhone)
                    // Email, name and city come from the EMAIL, NAME and CITY prefs, defaulting to
                    // empty strings. Terms are always sent as false on this path.
                    val createUserTermsAndConditions = TermsAndConditions(false)

                    val createUserPayload = CreateUserPayload(
                        createUserAppVersion,
                        null,
                        createUserBirthdays,
                        createUserEmail,
                        createUserFullName,
                        createUserLastLogin,
                        createUserCity,
                        createUserOperatingSystem,
                        createUserPhone,
                        createUserTermsAndConditions
                    )

                    val createUserRequest = CreateUser(scope, token).withBody(createUserPayload)
                    createUserRequest
                            .listener(object : ServerRequest.ResponseListener<CreateUserResponse> {
                                override fun onResponse(response: CreateUserResponse) {
                                    // Only the new id is stored here. Unlike putUser, nothing is
                                    // saved through setUserData.
                                    prefs.setString("USER_ID", response.id)
                                    Log.d(TAG, " called with: response = [" + response + "]")
                                }
                            })
                            .errorListener(object : ServerRequest.ErrorListener {
                                override fun onError(code: Int, error: String) {
                                    Log.d(TAG, " called with: code = [" + code + "], error = [" + error + "]")
                                }
                            }).start()

                } else {
                    // Only the first search hit is updated and any further hits are ignored.
                    // Inside apply, this refers to that id string.
                    response.items.first().id?.apply {
                        putUser(token, this)
                    }
                }
            }
        })
                .errorListener(object : ServerRequest.ErrorListener {
                    override fun onError(code: Int, error: String) {

                    }
                })
                .start()
    }

    /**
     * Builds six BirthdayDate entries from BIRTHDAY1 to BIRTHDAY6, passing null to Utils.parseDate
     * for any key read with a null default. If building any entry throws, the whole result is null
     * rather than a partial list, and the create payload then carries null birthdays.
     */
    private fun getBirthdays(): Birthdays? {
        return try {
            Birthdays(
                listOf(
                    BirthdayDate(Utils.parseDate(prefs.getStringNullable("BIRTHDAY1", null))),
                    BirthdayDate(Utils.parseDate(prefs.getStringNullable("BIRTHDAY2", null))),
                    BirthdayDate(Utils.parseDate(prefs.getStringNullable("BIRTHDAY3", null))),
                    BirthdayDate(Utils.parseDate(prefs.getStringNullable("BIRTHDAY4", null))),
                    BirthdayDate(Utils.parseDate(prefs.getStringNullable("BIRTHDAY5", null))),
                    BirthdayDate(Utils.parseDate(prefs.getStringNullable("BIRTHDAY6", null))),
                )
            )
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Sends a partial update that carries only the app version, the current date as last login,
     * and Android as the OS; every other payload slot is null. The token is the one captured when
     * the search started, not a fresh read from prefs.
     */
    private fun putUser(token: String, userId: String) {
        val scope = "global"
        val updateUserRequest = UpdateUser(scope, token, userId)
        val version = Utils.getAppVersion()
        val createUserAppVersion = AppVersion(version)
        val date = Utils.getCurrentDate()
        val createUserLastLogin = LastLogin(date)
        val createUserOperatingSystem = OperatingSystem("Android")

        val updateUserPayload = UpdateUserPayload(
            createUserAppVersion,
            null,
            null,
            null,
            null,
            null,
            createUserLastLogin,
            createUserOperatingSystem,
            null,
            null

        )

        updateUserRequest.setListener(object : ServerRequest.ResponseListener<UpdateUserResponse> {

            override fun onResponse(response: UpdateUserResponse) {
                // Both fields must be non-null. If data is null the callback returns before id is
                // checked, and in either null case nothing is stored.
                prefs.setUserData(response.data ?: return, response.id ?: return)
            }

        })

        updateUserRequest.setErrorListener(object : ServerRequest.ErrorListener {
            override fun onError(code: Int, error: String) {
                println("")
            }

        })

        updateUserRequest.withBody(updateUserPayload).start()
    }

    /**
     * Uses the "Splash" scope string. Success goes through handleResponse to setCategories, and
     * errors go to handleError. Both paths end by marking categories finished and calling
     * isApiFinish.
     */
    private fun getCategories() {
        val getCategories = GetCategories("Splash", prefs.getString("TOKEN", ""))
        getCategories.setListener(object : ServerRequest.ResponseListener<GetCategoriesResponse> {
            override fun onResponse(response: GetCategoriesResponse) {
                handleResponse(response)
            }
        })
        getCategories.setErrorListener(object : ServerRequest.ErrorListener {
            override fun onError(code: Int, error: String) {
                handleError()
            }
        })
        getCategories.start()
    }

    private fun handleError() {
        Log.i("", "")
        // The error path marks categories finished just as success does, so the view does not wait
        // on a failed categories request.
        view.setCategoriesFinish(true)
        view.isApiFinish()
    }

    /**
     * If setCategories throws before reaching its view calls, the exception is only printed. The
     * view then gets neither setCategoriesFinish nor isApiFinish for this branch.
     */
    private fun handleResponse(response: GetCategoriesResponse) {
        try {
            setCategories(response)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Items whose toCategory returns null are dropped. A null items list yields an empty list,
     * which still replaces the categories held in DataManager.
     */
    private fun setCategories(response: GetCategoriesResponse) {
        val categories = mutableListOf<Category>()
        response.items?.forEach {
            val category = it.toCategory()
            category?.also { categoryNotNullable ->
                categories.add(categoryNotNullable)
            }
        }

        DataManager.getInstance().categories = categories
        // The categories flag is set on success here, and on error by handleError.
        view.setCategoriesFinish(true)
        view.isApiFinish()
    }

    /**
     * Picks one ad at random from the response. If there are no items, or the pick converts to
     * null, the banner is marked finished. Otherwise the ad goes into DataManager and showBanner
     * is called without setting the banner flag here. isApiFinish runs in both cases.
     */
    private fun getAds() {
        val ads = GetAds("splash", prefs.getString("TOKEN", ""))
        ads.setListener(object : ServerRequest.ResponseListener<GetAdsResponse> {
            override fun onResponse(response: GetAdsResponse) {
                val ad = response.items?.randomOrNull()

                ad?.toAd()?.also { adNotNullable ->
                    DataManager.getInstance().ad = adNotNullable
                    view.showBanner()
                } ?: run {
                    view.setBannerFinish(true)
                }
                view.isApiFinish()
            }

        })
        ads.setErrorListener(object : ServerRequest.ErrorListener {
            override fun onError(code: Int, error: String) {
                view.setBannerFinish(true)
                view.isApiFinish()
            }

        })
        ads.start()
    }

    /**
     * Pages through sales recursively. Page starts at 0, and one accumulating list is shared
     * across all the calls. The list is published to DataManager only when paging stops, either on
     * a short page or on an error.
     */
    private fun getSales(page: Int = 0, sales: MutableList<Sale> = mutableListOf()) {
        val getSales = GetSales("splash", prefs.getString("TOKEN", ""), page)
        getSales.setListener(object : ServerRequest.ResponseListener<GetSalesResponse> {
            override fun onResponse(response: GetSalesResponse) {
                response.items
                    ?.filter {
                        // The status check lowercases with Locale.US, so "Archived" and "ARCHIVED"
                        // are both filtered out. A null status is kept, since null is not equal to
                        // "archived". Items whose toSale returns null are skipped as well.
                        it.status?.lowercase(Locale.US) != "archived"
                    }?.forEach {
                        it.toSale()?.also { sale ->
                            sales.add(sale)
                        }
                    }

                // The check uses the raw, unfiltered count, so archived items still count toward a
                // full page. For example, pages of 200, 200 and 37 items lead to requests for
                // pages 0, 1 and 2. Paging then stops, and the kept sales from all 437 items are
                // published.
                if (response.items != null && response.items.size == 200) {
                    getSales(page + 1, sales)
                } else {
                    DataManager.getInstance().sales = sales
                    view.setSalesFinish(true)
                    view.isApiFinish()
                }
            }

        })
        // An error on any page keeps the sales gathered so far, and the view is told sales
        // finished.
        getSales.setErrorListener(object : ServerRequest.ErrorListener {
            override fun onError(code: Int, error: String) {
                // The partial list is published on error, so the view still gets the sales
                // collected from earlier pages.
                DataManager.getInstance().sales = sales
                view.setSalesFinish(true)
                view.isApiFinish()
            }

        })
        getSales.start()
    }
}
