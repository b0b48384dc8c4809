/*
 * Fetches the category list with a GET on the category path and parses the body into
 * GetCategoriesResponse.
 */
package com.ps.coupon.network.requests.categories

import com.ps.coupon.environment.Constants
import com.ps.coupon.network.ToysRUsContentRequest
import com.ps.coupon.network.requests.categories.model.GetCategoriesResponse

class GetCategories(tag: String, token: String) : ToysRUsContentRequest<GetCategoriesResponse>(tag, token) {

    override fun start() {
        get("category").apply {
            if (Constants.DRAFT_MODE) addHeaders("X-Unpublished", "")
            // If build() returns null, getAsObject is skipped and no response is delivered.
            build()?.getAsObject(GetCategoriesResponse::class.java, defineResponse())
        }
    }
}
