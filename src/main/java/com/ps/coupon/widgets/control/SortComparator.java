/*
 * Orders WalletEntity items by getTime, largest first. Long.compare keeps large differences from
 * overflowing. Any other element type fails the cast with ClassCastException.
 */
package com.ps.coupon.widgets.control;

import com.ps.coupon.network.model.WalletEntity;

import java.util.Comparator;

/**
 * Sorts WalletEntity items newest first.
 */
public class SortComparator<T> implements Comparator<T> {

    @Override
    public int compare(T o1, T o2) {

        WalletEntity a = (WalletEntity) o1;
        WalletEntity b = (WalletEntity) o2;
        return Long.compare(b.getTime(), a.getTime());
    }
}
