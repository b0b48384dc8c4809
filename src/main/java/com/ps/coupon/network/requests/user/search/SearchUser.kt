package com.ps.coupon.network.requests.user.search

import com.ps.coupon.network.ToysRUsContentRequest
import com.ps.coupon.network.requests.user.search.model.SearchUserResponse
import java.net.URLEncoder

class SearchUser(source: String, token: String) : ToysRUsContentRequest<SearchUserResponse>(source, token) {

    private var phone: String? = null

    /**
     * withPhone must be called before start so the filter gets a real number.
     */
    override fun start() {
        // Single quotes are doubled so the phone stays a literal inside the filter, and the phone
        // is URL-encoded so a plus or a reserved character reaches the server as it is
        val safePhone = phone?.replace("'", "''")?.let { URLEncoder.encode(it, "UTF-8") }
        // The query matches users whose data/phone/iv equals the phone; %20 and %27 encode space
        // and quote, and \$ keeps $filter literal.
        get("users/?\$filter=data/phone/iv%20eq%20%27$safePhone%27").build()
            .getAsObject(SearchUserResponse::class.java, defineResponse())
    }

    /**
     * Returns this so the phone can be chained onto the request.
     */
    fun withPhone(phone: String): SearchUser {
        this.phone = phone
        return this
    }
}
