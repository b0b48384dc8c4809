/*
 * Holds two strings, a deeplink and an ad, set only by the constructor and read back through
 * getters.
 */
package com.ps.coupon.model;

public class Ad {

    private String deeplink;
    private String ad;

    public Ad(String deeplink, String ad) {
        this.deeplink = deeplink;
        this.ad = ad;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public String getAd() {
        return ad;
    }
}
