package com.ps.coupon.environment;

/**
 * Build-wide settings read as constants; changing them affects every place that imports this
 * class.
 */
public class Constants {
    public static final String CLIENT_SECRET = "YOUR_CLIENT_SECRET";
    public static final String ENV_NAME = "tru-prod";
    public static final Boolean DRAFT_MODE = false;
    /** System property that points every server URL at another host (tests, local runs). */
    public static final String SERVER_SETTING = "coupon.server";
}
