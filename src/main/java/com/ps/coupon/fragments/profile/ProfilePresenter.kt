/*
 * Loads the user's profile by phone number and saves profile edits, feeding server results into
 * shared preferences and the profile view. getUser searches with the stored token. When the search
 * returns no items it creates a user from the values already kept in preferences; otherwise it
 * stores the first match. postUser sends an update for the stored user id and stores the returned
 * data. In both flows prefs.setUserData runs before the view is asked to build or refresh, and
 * every response and error callback here dismisses the view's dialog.
 */
package com.ps.coupon.fragments.profile

import com.ps.coupon.helpers.SharedPreferencesHelper
import com.ps.coupon.helpers.Utils
import com.ps.coupon.network.ServerRequest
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

class ProfilePresenter(private val view: ProfileContract.View, val prefs: SharedPreferencesHelper) {

    fun getUser(phone: String) {
        // The token falls back to an empty string when none is stored, and the same value is
        // reused for the create request below.
        val token = prefs.getString("TOKEN", "")
        SearchUser(
            "profile",
            token
        )
            .withPhone(phone).apply {
                setListener(object :
                    ServerRequest.ResponseListener<SearchUserResponse> {
                    override fun onResponse(response: SearchUserResponse) {
                        // A null item list counts the same as an empty one: no user for this
                        // phone. The new user is then built from the stored email, name, city and
                        // birthdays (empty strings when unset), the searched phone, today's date
                        // as last login, and terms accepted set to false.
                        if(response.items.isNullOrEmpty()){
                            // The created user is stored and shown; an error is shown. The
                            // dialog is dismissed either way.
                            CreateUser("global", token)
                                .withBody(
                                    CreateUserPayload(
                                        AppVersion(Utils.getAppVersion()),
                                        null,
                                        getBirthdays(),
                                        Email(prefs.getString("EMAIL", "")),
                                        FullName(prefs.getString("NAME", "")),
                                        LastLogin(Utils.getCurrentDate()),
                                        City(prefs.getString("CITY", "")),
                                        OperatingSystem("Android"),
                                        Phone(phone),
                                        TermsAndConditions(false),
                                    )
                                ).listener(object :
                                    ServerRequest.ResponseListener<CreateUserResponse> {
                                    override fun onResponse(response: CreateUserResponse) {
                                        // The new record's data and id are stored before initUI is
                                        // called.
                                        prefs.setUserData(response.data, response.id)
                                        view.initUI()
                                        view.dismissDialog()
                                    }
                                })
                                .errorListener(object :
                                    ServerRequest.ErrorListener {
                                    override fun onError(code: Int, error: String) {
                                        view.dismissDialog()
                                        view.showErrorDialog(error)
                                    }
                                })
                                .start()
                        }else{
                            // Only the first match is used; any further items are ignored.
                            val item = response.items.getOrNull(0)
                            val id = item?.id
                            val data = item?.data
                            // If the match lacks an id or data, nothing is stored and initUI is
                            // skipped, but the dialog is still dismissed below.
                            if(id != null && data != null){
                                prefs.setUserData(data, id)
                                view.initUI()
                            }
                            view.dismissDialog()
                        }
                    }
                })
                // A failed search only closes the dialog; unlike the create and update failures,
                // no error dialog is shown.
                setErrorListener(object : ServerRequest.ErrorListener{
                    override fun onError(code: Int, error: String) {
                        view.dismissDialog()
                    }
                })
            }
            .start()
    }

    /**
     * Reads the six birthday slots BIRTHDAY1 to BIRTHDAY6 and parses each one. Any exception while
     * building the list makes the whole result null, so one failing entry sends no birthdays at
     * all in the create payload.
     */
    private fun getBirthdays(): Birthdays? {
        return try {
            val list = listOfNotNull(
                BirthdayDate(Utils.parseDate(prefs.getStringNullable("BIRTHDAY1", null))),
                BirthdayDate(Utils.parseDate(prefs.getStringNullable("BIRTHDAY2", null))),
                BirthdayDate(Utils.parseDate(prefs.getStringNullable("BIRTHDAY3", null))),
                BirthdayDate(Utils.parseDate(prefs.getStringNullable("BIRTHDAY4", null))),
                BirthdayDate(Utils.parseDate(prefs.getStringNullable("BIRTHDAY5", null))),
                BirthdayDate(Utils.parseDate(prefs.getStringNullable("BIRTHDAY6", null)))
            )
            Birthdays(list)
        }catch (e: Exception){
            null
        }
    }

    /**
     * Sends only app version, birthdays, name, city, last-login date and OS. The fields left null
     * are not part of this update.
     */
    fun postUser(fullName: String, city: String, birthdays: List<BirthdayDate>) {
        val token = prefs.getString("TOKEN", "")
        // Falls back to an empty string when no user id is stored, and that value is still passed
        // to the request.
        val userId = prefs.getString("USER_ID", "")

        UpdateUser("profile", token, userId)
            .withBody(
                UpdateUserPayload(
                    AppVersion(Utils.getAppVersion()),
                    null,
                    Birthdays(birthdays),
                    null,
                    FullName(fullName),
                    City(city),
                    LastLogin(Utils.getCurrentDate()),
                    OperatingSystem("Android"),
                    null,
                    null
                )
            ).apply {
                setListener(object :
                    ServerRequest.ResponseListener<UpdateUserResponse> {
                    override fun onResponse(response: UpdateUserResponse) {
                        view.dismissDialog()
                        // When the response has no data, the dialog still closes, but nothing is
                        // stored and updateUi is not called.
                        response.data?.let {
                            // The data is stored under the user id read before the request, not an
                            // id taken from the response.
                            prefs.setUserData(it, userId)
                            view.updateUi()
                        }
                    }
                })

                setErrorListener(object : ServerRequest.ErrorListener{
                    override fun onError(code: Int, error: String) {
                        view.dismissDialog()
                        view.showErrorDialog(error)
                    }
                })
            }.start()
    }
}
