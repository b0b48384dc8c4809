/*
 * Holds one sale's display data: title, percentage title, description, id, pre-discount price,
 * link, category and image lists, overlay images and three Boolean flags. One constructor takes
 * every field explicitly. The SaleItem constructor reads nothing from its argument, so such an
 * object keeps only the field defaults. Only id and title have setters.
 */
package com.ps.coupon.model;

import com.ps.coupon.network.requests.sales.model.SaleItem;

import java.util.ArrayList;
import java.util.List;

public class Sale {

    private String title;
    private String percentage_title;
    private String description;
    private String id;
    private String price_before_discount;
    private String link;
    /**
     * Both lists start empty, which is what the SaleItem constructor leaves in place.
     */
    private List<String> categories = new ArrayList<>();
    private List<String> images = new ArrayList<>();
    /**
     * No initializer, so this stays null unless the full constructor supplies a list.
     */
    private List<String> overlayImages;
    /**
     * Boxed Booleans: main_sale defaults to false, while redeemStore and redeemWebsite default to
     * null, and unboxing a null Boolean throws NullPointerException.
     */
    private Boolean main_sale = false;
    private Boolean redeemStore;
    private Boolean redeemWebsite;

    /**
     * Assigns nothing, so categories and images are empty, main_sale is false and every other
     * field is null.
     */
    public Sale(SaleItem itemRest) {
    }

    public Sale(String title, String percentage_title, String description, String id, String price_before_discount, String link, List<String> categories, List<String> images, List<String> overlayImages,
                Boolean main_sale, Boolean redeemStore, Boolean redeemWebsite) {
        this.title = title;
        this.percentage_title = percentage_title;
        this.description = description;
        this.id = id;
        this.price_before_discount = price_before_discount;
        this.link = link;
        // The caller's lists are stored by reference, so a null argument replaces the empty-list
        // default and later changes to those lists show through the getters.
        this.categories = categories;
        this.images = images;
        this.overlayImages = overlayImages;
        this.main_sale = main_sale;
        this.redeemStore = redeemStore;
        this.redeemWebsite = redeemWebsite;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<String> getImages() {
        return images;
    }

    public List<String> getOverlayImages() {
        return overlayImages;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPercentage_title() {
        return percentage_title;
    }

    public String getDescription() {
        return description;
    }

    public List<String> getCategories() {
        return categories;
    }

    public String getPrice_before_discount() {
        return price_before_discount;
    }

    public Boolean getMain_sale() {
        return main_sale;
    }

    public String getLink() {
        return link;
    }

    public Boolean getRedeemStore() {
        return redeemStore;
    }

    public Boolean getRedeemWebsite() {
        return redeemWebsite;
    }
}
