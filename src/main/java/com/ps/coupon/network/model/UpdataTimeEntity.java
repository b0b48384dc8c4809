/*
 * A response model whose results carry a currentTime string, nine other string fields and a nested
 * app info block. Callers reach the app fields by calling getResults and then getAppinfo. Every
 * value is stored as the raw string it arrived as, and neither class parses, compares or checks
 * anything.
 */
package com.ps.coupon.network.model;

/**
 * 数据更新时间
 */
public class UpdataTimeEntity extends BaseEntity {

    /**
     * As with the other response models, this is meaningful only after isOK, because failed
     * responses go to MyObserver.positive instead of doNext. It is null until it is set.
     */
    private ResultsBean results;

    public ResultsBean getResults() {
        return results;
    }

    public void setResults(ResultsBean results) {
        this.results = results;
    }

    /**
     * A getter and setter pair for each field, with no logic; the order of the accessors below
     * does not follow the order of the fields.
     */
    public static class ResultsBean {

        private String currentTime;
        private String brand;
        private String theme;
        private String recommend;
        private String hot;
        private String lowprice;
        private String hotsearch;
        private String navrecom;
        private String navbar;
        /**
         * The accessors keep this exact spelling, getBarnner and setBarnner, so any rename must
         * change the field and both methods together.
         */
        private String barnner;
        /**
         * This is null until it is set, so a caller must check it before calling any of its
         * getters.
         */
        private AppinfoBean appinfo;

        public AppinfoBean getAppinfo() {
            return appinfo;
        }

        public void setAppinfo(AppinfoBean appinfo) {
            this.appinfo = appinfo;
        }

        public String getBarnner() {
            return barnner;
        }

        public void setBarnner(String barnner) {
            this.barnner = barnner;
        }

        public String getBrand() {
            return brand;
        }

        public void setBrand(String brand) {
            this.brand = brand;
        }

        public String getCurrentTime() {
            return currentTime;
        }

        public void setCurrentTime(String currentTime) {
            this.currentTime = currentTime;
        }

        public String getHot() {
            return hot;
        }

        public void setHot(String hot) {
            this.hot = hot;
        }

        public String getHotsearch() {
            return hotsearch;
        }

        public void setHotsearch(String hotsearch) {
            this.hotsearch = hotsearch;
        }

        public String getLowprice() {
            return lowprice;
        }

        public void setLowprice(String lowprice) {
            this.lowprice = lowprice;
        }

        public String getNavbar() {
            return navbar;
        }

        public void setNavbar(String navbar) {
            this.navbar = navbar;
        }

        public String getNavrecom() {
            return navrecom;
        }

        public void setNavrecom(String navrecom) {
            this.navrecom = navrecom;
        }

        public String getRecommend() {
            return recommend;
        }

        public void setRecommend(String recommend) {
            this.recommend = recommend;
        }

        public String getTheme() {
            return theme;
        }

        public void setTheme(String theme) {
            this.theme = theme;
        }

        /**
         * Five upper-case string fields whose accessors add get or set to the full field name, as
         * in getAPK_URL and setSTART_PAGE_TYPE.
         */
        public static class AppinfoBean {

            private String APK_URL;
            private String START_PAGE_IMGURL;
            private String START_PAGE_TARGET;
            private String START_PAGE_TYPE;
            /**
             * Kept as a String; nothing here compares it with any other value.
             */
            private String VERSION;

            public String getAPK_URL() {
                return APK_URL;
            }

            public void setAPK_URL(String APK_URL) {
                this.APK_URL = APK_URL;
            }

            public String getSTART_PAGE_IMGURL() {
                return START_PAGE_IMGURL;
            }

            public void setSTART_PAGE_IMGURL(String START_PAGE_IMGURL) {
                this.START_PAGE_IMGURL = START_PAGE_IMGURL;
            }

            public String getSTART_PAGE_TARGET() {
                return START_PAGE_TARGET;
            }

            public void setSTART_PAGE_TARGET(String START_PAGE_TARGET) {
                this.START_PAGE_TARGET = START_PAGE_TARGET;
            }

            public String getSTART_PAGE_TYPE() {
                return START_PAGE_TYPE;
            }

            public void setSTART_PAGE_TYPE(String START_PAGE_TYPE) {
                this.START_PAGE_TYPE = START_PAGE_TYPE;
            }

            public String getVERSION() {
                return VERSION;
            }

            public void setVERSION(String VERSION) {
                this.VERSION = VERSION;
            }
        }
    }
}
