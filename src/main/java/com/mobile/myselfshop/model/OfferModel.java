/*
 * Holds one shop offer item as eleven text fields written through setters; no value is parsed or
 * checked, and any field never set reads as null.
 */
package com.mobile.myselfshop.model;

public class OfferModel {

    private String autono;
    private String brand_name;
    private String delivering_state;
    /**
     * Returned exactly as set; this class adds no server prefix to the path.
     */
    private String image_path;
    /**
     * A string, not a boolean; nothing here reads or interprets it.
     */
    private String isactive;
    private String item_description;
    private String item_name;
    private String item_page_url;
    /**
     * A quantity as text; nothing checks that it is a positive number.
     */
    private String minimun_qty;
    /**
     * mrp and price are separate strings that nothing here compares; as text "999" would sort
     * after "1000".
     */
    private String mrp;
    private String price;

    public String getAutono() {
        return autono;
    }

    public void setAutono(String autono) {
        this.autono = autono;
    }

    public void setBrand_name(String brand_name) {
        this.brand_name = brand_name;
    }

    public void setDelivering_state(String delivering_state) {
        this.delivering_state = delivering_state;
    }

    public String getImage_path() {
        return image_path;
    }

    public void setImage_path(String image_path) {
        this.image_path = image_path;
    }

    public void setIsactive(String isactive) {
        this.isactive = isactive;
    }

    public String getItem_description() {
        return item_description;
    }

    public void setItem_description(String item_description) {
        this.item_description = item_description;
    }

    public String getItem_name() {
        return item_name;
    }

    public void setItem_name(String item_name) {
        this.item_name = item_name;
    }

    public void setItem_page_url(String item_page_url) {
        this.item_page_url = item_page_url;
    }

    public String getMinimun_qty() {
        return minimun_qty;
    }

    public void setMinimun_qty(String minimun_qty) {
        this.minimun_qty = minimun_qty;
    }

    public String getMrp() {
        return mrp;
    }

    public void setMrp(String mrp) {
        this.mrp = mrp;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
