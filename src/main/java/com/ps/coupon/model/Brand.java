/*
 * Holds a list of Branch objects, storing and returning the caller's list reference without making
 * a copy.
 */
package com.ps.coupon.model;

import java.util.List;

public class Brand {

    private List<Branch> branches;

    public Brand(List<Branch> branches) {
        this.branches = branches;
    }

    public List<Branch> getBranches() {
        return branches;
    }
}
