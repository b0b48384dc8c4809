/*
 * Returns, in their original order, the items of a list that start with a prefix; an empty prefix
 * keeps every item.
 */
package com.ps.coupon.helpers

class StrUtils {
    companion object {
        fun filterStrList(list: List<String>, filter: String) : List<String> {
            val resultList: MutableList<String> = mutableListOf()
            list.forEach { item ->
                if (item.startsWith(filter)) {
                    resultList.add(item)
                }
            }
            return resultList
        }
    }
}
