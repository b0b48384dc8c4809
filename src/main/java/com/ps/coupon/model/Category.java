package com.ps.coupon.model;

/**
 * One sale category: its logo URL, display name, id and sort order.
 */
public class Category {
    private String logo;
    private String name;
    private String id;
    private int order;

    /**
     * All fields are set once here; the class has no setters.
     */
    public Category(String logo, String name, String id, int order) {
        this.logo = logo;
        this.name = name;
        this.id = id;
        this.order = order;
    }

    public String getLogo() {
        return logo;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public int getOrder() {
        return order;
    }
}
