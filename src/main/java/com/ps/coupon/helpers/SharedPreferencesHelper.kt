/*
 * Stores settings and the logged-in user's profile in a private SharedPreferences file named
 * Settings, through typed getters and setters. The preferences and one Editor are set up in the
 * init block and shared by every method; each setter commits at once and returns the helper, so
 * calls can be chained. Favorites are kept as one comma-separated string, which the favorite
 * methods split and rebuild. setUser and setUserData copy a profile, from JSON or from UserData,
 * into fixed keys.
 */
package com.ps.coupon.helpers

import android.content.Context
import android.content.SharedPreferences

import com.ps.coupon.network.requests.user.shared.BirthdayDate
import com.ps.coupon.network.requests.user.shared.UserData

import org.json.JSONException
import org.json.JSONObject

class SharedPreferencesHelper(val context: Context) {
    private val PREF_FILE = "Settings"
    private var settings: SharedPreferences? = null
    private var editor: SharedPreferences.Editor? = null
    /**
     * The map is an instance field, so each helper keeps its own cache, holding one helper per
     * distinct Context.
     */
    private var instances: HashMap<Context, SharedPreferencesHelper> = HashMap()
    fun getInstance(context: Context): SharedPreferencesHelper? {
        if (!instances.containsKey(context)) {
            instances[context] = SharedPreferencesHelper(context)
        }
        return instances[context]
    }

    fun getString(key: String?, defValue: String): String {
        return settings!!.getString(key, defValue) ?: defValue
    }

    /**
     * An empty stored string is treated like a missing key, so both cases return defValue.
     */
    fun getStringNullable(key: String?, defValue: String?): String? {
        val result = settings!!.getString(key, "")
        return if (result == "") {
            defValue
        } else {
            result
        }
    }

    /**
     * commit writes synchronously; a null value removes the key, which is how setUserData clears
     * fields it has no value for.
     */
    fun setString(key: String?, value: String?): SharedPreferencesHelper {
        editor!!.putString(key, value)
        editor!!.commit()
        return this
    }

    fun getInt(key: String?, defValue: Int): Int {
        return settings!!.getInt(key, defValue)
    }

    fun setInt(key: String?, value: Int): SharedPreferencesHelper {
        editor!!.putInt(key, value)
        editor!!.commit()
        return this
    }

    fun getBoolean(key: String?, defValue: Boolean): Boolean {
        return settings!!.getBoolean(key, defValue)
    }

    fun setBoolean(key: String?, value: Boolean): SharedPreferencesHelper {
        editor!!.putBoolean(key, value)
        editor!!.commit()
        return this
    }

    fun setLong(key: String?, value: Long): SharedPreferencesHelper {
        editor!!.putLong(key, value)
        editor!!.commit()
        return this
    }

    fun getLong(key: String?, defValue: Long): Long {
        return settings!!.getLong(key, defValue)
    }

    fun clear() {
        editor!!.clear().commit()
    }

    /**
     * Puts the new id in front of the stored list without checking for duplicates, and a null id
     * is appended as the text null. The stored string ends with a comma, so splitting it yields a
     * trailing empty entry that is written back too: "a," plus b becomes "b,a,,".
     */
    fun setFavorites(saleId: String?, saleName: String) {
        val analyticsHelper = AnalyticsHelper(context)
        if (saleId != null) {
            analyticsHelper.markedFavorite(saleId, saleName)
        }
        val csvString = settings!!.getString(FAVORITES, "")
        val sb = StringBuilder()
        sb.append(saleId)
        sb.append(",")

        // merge with existing favorites
        if (csvString != null && csvString.isNotEmpty()) {
            val existingFavs = csvString.split(",").toTypedArray()
            for (fav in existingFavs) {
                sb.append(fav)
                sb.append(",")
            }
        }
        editor!!.putString(FAVORITES, sb.toString())
        editor!!.commit()
    }

    /**
     * Because of the trailing comma the returned set also holds an empty string; with nothing
     * stored it holds only that empty string.
     */
    fun getFavorites(): Set<String> {
        val csvString = settings!!.getString(FAVORITES, "")
        if (csvString != null) {
            return csvString.split(",").toSet()
        }
        return setOf()
    }

    /**
     * The set collapses duplicate ids and repeated empty entries into one each and keeps
     * first-appearance order, so "b,a,," without a becomes "b,,".
     */
    fun removeFavorites(saleId: String) {
        val csvString = settings!!.getString(FAVORITES, "")
        val favorites = csvString?.split(",")?.toSet() ?: setOf()
        val sb = StringBuilder()

        for (fav in favorites) {
            if (fav != saleId) {
                sb.append(fav)
                sb.append(",")
            }
        }
        editor!!.putString(FAVORITES, sb.toString())
        editor!!.commit()
    }

    /**
     * Matches whole entries only, so an id never matches part of a longer id.
     */
    fun isFavorite(saleId: String): Boolean {
        val csvString = settings!!.getString(FAVORITES, "")
        val favorites = csvString?.split(",")?.toSet() ?: setOf()
        return favorites.contains(saleId)
    }

    /**
     * Takes the profile fields from the nested data object and id from the top level, each only if
     * present. A missing data object throws JSONException at the first check, which is caught and
     * printed, so in that case nothing is written.
     */
    fun setUser(`object`: JSONObject) {
        try {
            if (`object`.getJSONObject("data").has("email")) setString(
                EMAIL,
                `object`.getJSONObject("data").getString("email")
            )
            if (`object`.getJSONObject("data").has("full-name")) setString(
                NAME,
                `object`.getJSONObject("data").getString("full-name")
            )
            if (`object`.getJSONObject("data").has("city")) setString(
                CITY,
                `object`.getJSONObject("data").getString("city")
            )
            if (`object`.has("id")) setString(
                "USER_ID",
                `object`.getString("id")
            )


            if (`object`.getJSONObject("data").has("birthday1"))
                setString(
                    BIRTHDAY1,
                    `object`.getJSONObject("data").getString("birthday1")
                )
            if (`object`.getJSONObject("data").has("birthday2"))
                setString(
                    BIRTHDAY2,
                    `object`.getJSONObject("data").getString("birthday2")
                )
            if (`object`.getJSONObject("data").has("birthday3"))
                setString(
                    BIRTHDAY3,
                    `object`.getJSONObject("data").getString("birthday3")
                )
            if (`object`.getJSONObject("data").has("birthday4"))
                setString(
                    BIRTHDAY4,
                    `object`.getJSONObject("data").getString("birthday4")
                )
            if (`object`.getJSONObject("data").has("birthday5"))
                setString(
                    BIRTHDAY5,
                    `object`.getJSONObject("data").getString("birthday5")
                )
            if (`object`.getJSONObject("data").has("birthday6"))
                setString(
                    BIRTHDAY6,
                    `object`.getJSONObject("data").getString("birthday6")
                )
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * A null email, name or city removes its key, and birthday slots past the list's size are set
     * to null; entries past the sixth are not stored. For example, two birthdays fill BIRTHDAY1
     * and BIRTHDAY2 and clear BIRTHDAY3 to BIRTHDAY6. IS_LOGIN is written last.
     */
    fun setUserData(data: UserData, id: String) {
        setString(USER_ID, id)
        setString(EMAIL, data.email?.iv)
        setString(NAME, data.fullName?.iv)
        setString(CITY, data.city?.iv)

        val birthdays = data.birthdays?.iv

        if (!birthdays.isNullOrEmpty()) {
            setString(BIRTHDAY1, birthdays[0].birthdayDate)
            addBirthdayIfExists(birthdays, 1, BIRTHDAY2)
            addBirthdayIfExists(birthdays, 2, BIRTHDAY3)
            addBirthdayIfExists(birthdays, 3, BIRTHDAY4)
            addBirthdayIfExists(birthdays, 4, BIRTHDAY5)
            addBirthdayIfExists(birthdays, 5, BIRTHDAY6)
        } else {
            setString(BIRTHDAY1, null)
            setString(BIRTHDAY2, null)
            setString(BIRTHDAY3, null)
            setString(BIRTHDAY4, null)
            setString(BIRTHDAY5, null)
            setString(BIRTHDAY6, null)
        }

        setBoolean(IS_LOGIN, true)
    }

    /**
     * index is zero-based, so index 1 fills BIRTHDAY2.
     */
    private fun addBirthdayIfExists(birthdays: List<BirthdayDate>, index: Int, key: String) {
        if (birthdays.size > index) {
            setString(key, birthdays[index].birthdayDate)
        } else {
            setString(key, null)
        }
    }

    fun setReturningUser() {
        setBoolean(RETURNING_USER, true)
    }

    fun getReturningUser(): Boolean {
        return getBoolean(RETURNING_USER, false)
    }

    /**
     * Runs during construction after the property initializers above and replaces the null
     * settings and editor, which every method then dereferences with !!.
     */
    init {
        settings = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE)
        editor = settings!!.edit()
    }

    /**
     * RETURNING_USER is the only lower-case key; FAVORITES is private, so the favorites string is
     * only reached through the favorite methods.
     */
    companion object {
        const val USER_ID = "USER_ID"
        const val IS_PHONE_VERIFIED = "IS_PHONE_VERIFIED"
        const val IS_LOGIN = "IS_LOGIN"
        const val EMAIL = "EMAIL"
        const val NAME = "NAME"
        const val PHONE = "PHONE"
        const val CITY = "CITY"
        const val RETURNING_USER = "returning_user"
        const val TOKEN = "TOKEN"
        const val USER_GROUP = "USER_GROUP"
        private const val FAVORITES = "FAVORITES"
        const val BIRTHDAY1 = "BIRTHDAY1"
        const val BIRTHDAY2 = "BIRTHDAY2"
        const val BIRTHDAY3 = "BIRTHDAY3"
        const val BIRTHDAY4 = "BIRTHDAY4"
        const val BIRTHDAY5 = "BIRTHDAY5"
        const val BIRTHDAY6 = "BIRTHDAY6"
    }
}
