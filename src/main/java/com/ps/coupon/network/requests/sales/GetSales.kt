/*
 * Requests one page of up to 200 sales with a GET on the sales path and parses the body into
 * GetSalesResponse.
 */
package com.ps.coupon.network.requests.sales

import com.ps.coupon.environment.Constants
import com.ps.coupon.network.ToysRUsContentRequest
import com.ps.coupon.network.requests.sales.model.GetSalesResponse

class GetSales(
    source: String,
    token: String,
    val page: Int
) : ToysRUsContentRequest<GetSalesResponse>(source, token) {

    override fun start() {
        get("sales").apply {
            if (Constants.DRAFT_MODE) addHeaders("X-Unpublished", "")
            addQueryParameter("\$top", "200")
            // Pages are counted from zero: page 0 skips nothing, and page 2 skips 400, so results
            // start at the 401st sale.
            addQueryParameter("\$skip", (page * 200).toString())
            build()?.getAsObject(GetSalesResponse::class.java, defineResponse())
        }
    }
}
