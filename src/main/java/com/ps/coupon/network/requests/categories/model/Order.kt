/*
 * Wraps a category's integer order value in iv, which may be null.
 */
package com.ps.coupon.network.requests.categories.model

data class Order(
    val iv: Int?
)
