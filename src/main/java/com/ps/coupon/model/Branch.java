/*
 * Holds a branch's name, address, opening hours and a Waze link as plain strings passed to the
 * constructor.
 */
package com.ps.coupon.model;

public class Branch {
    private String name;
    private String address;
    private String openingHours;
    private String wazeLink;

    public Branch(String name, String address, String openingHours, String wazeLink) {
        this.name = name;
        this.address = address;
        this.openingHours = openingHours;
        this.wazeLink = wazeLink;
    }

    public String getWazeLink() {
        return wazeLink;
    }

    public String getName() {
        return name;
    }

    /**
     * The only setter, so name is the one field that can change after construction; the others
     * stay as given.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public String getOpeningHours() {
        return openingHours;
    }
}
