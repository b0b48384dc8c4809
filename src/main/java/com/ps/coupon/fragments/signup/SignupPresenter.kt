/*
 * Turns the signup form into a create-user request under the signup scope, adding the stored phone
 * and token, the app version, the current date and every non-empty birthday in the order given.
 * The outcome decides where the view goes next. On success the dialog closes, the returned data
 * and id are saved through setUserData, and the view moves to the main screen. On any error the
 * dialog closes, prefs.clear() runs and the view restarts. Nothing is returned to the caller.
 */
package com.ps.coupon.fragments.signup

import com.ps.coupon.helpers.SharedPreferencesHelper
import com.ps.coupon.helpers.Utils
import com.ps.coupon.network.ServerRequest
import com.ps.coupon.network.requests.user.create.CreateUser
import com.ps.coupon.network.requests.user.create.model.CreateUserPayload
import com.ps.coupon.network.requests.user.create.model.CreateUserResponse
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

class SignupPresenter(
    private val view: SignupContract.View,
    private val prefs: SharedPreferencesHelper
) {

    /**
     * The six birthday strings are positional slots, and an empty string marks a slot as unused.
     * Phone and token fall back to empty strings when they are absent from prefs, and they are
     * sent as they are.
     */
    fun createUser(
        email: String,
        fullName: String,
        city: String,
        isConditionsApproved: Boolean,
        birthday1: String,
        birthday2: String,
        birthday3: String,
        birthday4: String,
        birthday5: String,
        birthday6: String
    ) {
        val phone = prefs.getString("PHONE", "")
        val scope = "signup"
        val token = prefs.getString("TOKEN", "")
        val version = Utils.getAppVersion()
        val date = Utils.getCurrentDate()
        // Empty strings are dropped, so the list keeps only the filled slots, in order. For
        // example, with birthday1 and birthday3 filled and the rest empty, the list holds two
        // dates, and the second one comes from birthday3.
        val birthdays = mutableListOf<BirthdayDate>().apply {
            addBirthdayIfNotEmpty(this, birthday1)
            addBirthdayIfNotEmpty(this, birthday2)
            addBirthdayIfNotEmpty(this, birthday3)
            addBirthdayIfNotEmpty(this, birthday4)
            addBirthdayIfNotEmpty(this, birthday5)
            addBirthdayIfNotEmpty(this, birthday6)
        }

        CreateUser(scope, token)
            .withBody(
                CreateUserPayload(
                    AppVersion(version),
                    null,
                    Birthdays(birthdays),
                    Email(email),
                    FullName(fullName),
                    LastLogin(date),
                    City(city),
                    OperatingSystem("Android"),
                    Phone(phone),
                    TermsAndConditions(isConditionsApproved)
                )
            )
            .listener(object : ServerRequest.ResponseListener<CreateUserResponse> {
                override fun onResponse(response: CreateUserResponse) {
                    view.dismissDialog()
                    // response.data and response.id are saved before the view leaves this screen.
                    prefs.setUserData(response.data, response.id)
                    view.goToMainActivity()
                }
            })
            .errorListener(object : ServerRequest.ErrorListener {
                // The error code and text are ignored, so every failure takes the same path:
                // dismiss the dialog, clear prefs, restart.
                override fun onError(code: Int, error: String) {
                    view.dismissDialog()
                    prefs.clear()
                    view.restart()
                }

            })
            .start()
    }

    /**
     * Only isNotEmpty is checked, so a string made of spaces is still added as a birthday.
     */
    private fun addBirthdayIfNotEmpty(birthdays: MutableList<BirthdayDate>, birthday: String) {
        if (birthday.isNotEmpty()) birthdays.add(BirthdayDate(birthday))
    }
}
