/*
 * Creates a user content item by posting the payload as JSON with a bearer token, then parses the
 * created item into CreateUserResponse.
 */
package com.ps.coupon.network.requests.user.create

import com.google.gson.Gson
import com.ps.coupon.network.ToysRUsContentRequest
import com.ps.coupon.network.requests.user.create.model.CreateUserPayload
import com.ps.coupon.network.requests.user.create.model.CreateUserResponse
import org.json.JSONObject

internal class CreateUser(source: String, token: String) :
    ToysRUsContentRequest<CreateUserResponse>(source, token) {

    var body: CreateUserPayload? = null

    override fun start() {
        // The constructor's token goes in the Authorization header; withBody must run first, since
        // a null body fails JSON parsing.
        post("users?publish=true")
            .addHeaders("Authorization", "Bearer $token")
            .addJSONObjectBody(JSONObject(Gson().toJson(body)))
            .build()?.getAsObject(CreateUserResponse::class.java, defineResponse())
    }

    fun withBody(body: CreateUserPayload): CreateUser = this.apply {
        this.body = body
    }
}
