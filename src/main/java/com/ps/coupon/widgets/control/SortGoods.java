/*
 * Compares Goods by the sort key given to the constructor. Total sales and collect time sort
 * descending, current price ascending and commission rate descending. An unknown key, or a missing
 * rate on either side, gives 0, so a stable sort keeps those items in place.
 */
package com.ps.coupon.widgets.control;

import com.ps.coupon.greendao.Goods;

import java.util.Comparator;

/**
 * 商品排序
 */

public class SortGoods<T> implements Comparator<T> {


    private String mType;

    public SortGoods(String type) {
        mType = type;
    }

    @Override
    public int compare(T o1, T o2) {
        int result = 0;
        Goods a = (Goods) o1;
        Goods b = (Goods) o2;

        if ("total_sales_des".equals(mType)) {//总销量
            result = b.getVolume()-a.getVolume();
        } else if ("collect_time".equals(mType)) {//收藏时间排序

            result = Long.compare(b.getCollectTime(), a.getCollectTime());

        } else if ("price_asc".equals(mType)) {//价格 低->高
            result = a.getPrice_current()-b.getPrice_current();
        } else if ("tk_rate_des".equals(mType)) {//费率

            // Rates are strings, so a non-numeric value makes Double.valueOf throw
            // NumberFormatException and the sort stops.
            if (b.getCommission_rate() != null && a.getCommission_rate() != null) {

                // Rates are compared as numbers, so 0.125 against 0.12 orders the items too.
                result = Double.compare(Double.valueOf(b.getCommission_rate()), Double.valueOf(a.getCommission_rate()));
            }

        }


        return result;
    }
}
