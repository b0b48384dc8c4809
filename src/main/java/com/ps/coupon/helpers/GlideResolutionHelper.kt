/*
 * Converts dp to pixels by screen density (10f at densityDpi 320 gives 20f) and builds a height
 * query suffix.
 */
package com.ps.coupon.helpers

import android.content.Context
import android.util.DisplayMetrics

fun Float.dp2Px(context: Context): Float {
    return this * (context.resources.displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
}

fun getSuffix(size: Float): String {
    return "?height=$size"
}
