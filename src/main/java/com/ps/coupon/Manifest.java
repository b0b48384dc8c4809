/*
 * Holds one permission name as a compile-time string constant inside a nested permission class.
 */
package com.ps.coupon;

/**
 * 一些AndroidManifest参数的包装
 */
public final class Manifest {

    public static final class permission {

        public static final String JPUSH_MESSAGE = "com.ps.coupon.permission.JPUSH_MESSAGE";
    }
}
