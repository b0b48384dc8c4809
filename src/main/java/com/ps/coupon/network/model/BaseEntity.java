/*
 * Common response envelope: a status code, where 200 alone means success through isOK, an info
 * message and a few extra fields shared by all responses.
 */
package com.ps.coupon.network.model;

import java.io.Serializable;

/**
 * 默认的返回
 */
public class BaseEntity implements Serializable {

    public int code;
    public int collected;
    public String info;
    public int wxid;
    public String headimgsrc;

    /**
     * 请求是否成功
     */
    public boolean isOK() {

        return code == 200;

    }
}
