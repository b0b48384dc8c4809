/*
 * A plain holder for two lists of Category, man and woman, each carrying its own Brand sub-lists.
 */
package com.ps.coupon.network.model;

import java.io.Serializable;
import java.util.List;

public class NavEntity implements Serializable{


    private List<Category> man;
    private List<Category> woman;

    public List<Category> getMan() {
        return man;
    }

    public void setMan(List<Category> man) {
        this.man = man;
    }

    public List<Category> getWoman() {
        return woman;
    }

    public void setWoman(List<Category> woman) {
        this.woman = woman;
    }
}
