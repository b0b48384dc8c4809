/*
 * Callbacks a splash presenter uses to report each load step, errors and the banner, and to
 * trigger navigation.
 */
package com.ps.coupon.fragments.splash;

public interface SplashContract {
    interface View {
        void setBannerFinish(boolean isFinish);
        void setSalesFinish(boolean isFinish);
        void setCategoriesFinish(boolean isFinish);
        void showErrorDialog(String msg);
        void showBanner();
        void isApiFinish();
    }
}
