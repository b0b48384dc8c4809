/*
 * A serializable category with cover, title and keyword strings and a list of Brand sub-entries;
 * it has only getters and setters.
 */
package com.ps.coupon.network.model;

import java.io.Serializable;
import java.util.List;

/**
 * 分类
 */
public class Category implements Serializable {
    private String ivCover;
    private String title;
    private String keyword;
    /**
     * Exposed through getSubCate and setSubCate; the list reference is stored and returned as is,
     * so changes made through either one are shared.
     */
    private List<Brand> mSubCate;

    public List<Brand> getSubCate() {
        return mSubCate;
    }

    public void setSubCate(List<Brand> mSubCate) {
        this.mSubCate = mSubCate;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getIvCover() {
        return ivCover;
    }

    public void setIvCover(String ivCover) {
        this.ivCover = ivCover;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
