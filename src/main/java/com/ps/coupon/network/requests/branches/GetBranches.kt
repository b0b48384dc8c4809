/*
 * Fetches the branches collection with a plain GET, without query parameters. The parsed
 * GetBranchesResponse goes to the callback from defineResponse.
 */
package com.ps.coupon.network.requests.branches

import com.ps.coupon.network.ToysRUsContentRequest
import com.ps.coupon.network.requests.branches.model.GetBranchesResponse

class GetBranches(tag: String, token: String) :
    ToysRUsContentRequest<GetBranchesResponse>(tag, token) {


    override fun start() {
        get("branches")
            .build()?.getAsObject(GetBranchesResponse::class.java, defineResponse())
    }
}
