/*
 * Reports an update check as an error, as no update, or as a new version.
 */
package com.ps.coupon.update;

public interface UpdateCallBack {
    void onError();
    void isNoUpdate();
    void isUpdate(String version);
}
