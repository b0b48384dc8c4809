/*
 * Holds a single URL string, set once by the constructor and read through getUrl.
 */
package com.ps.coupon.model;

public class DeepLink {

    private String url;

    public DeepLink(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
