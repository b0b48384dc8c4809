package com.dingtalk.api;

/**
 * Abstract only to hold constants, so it is never instantiated.
 */
abstract public class DingTalkConstants {
    /**
     * token parameter name
     */
    public static final String ACCESS_TOKEN = "access_token";

    /**
     * top call type
     */
    public static final String CALL_TYPE_TOP = "top";

    /**
     * oapi call type
     */
    public static final String CALL_TYPE_OAPI = "oapi";
}
