/*
 * Holds one commission row as seven text fields written through setters; no value is parsed or
 * checked, and a field never set reads as null.
 */
package com.mobile.myselfshop.model;

public class CommissionModel {

    private String commission_To_User;
    private String flat;
    /**
     * max_Amount and min_Amount are plain strings: nothing here checks that min is not above max,
     * and compared as text "9" sorts after "10".
     */
    private String max_Amount;
    private String min_Amount;
    private String perc;
    private String surcharge_To_User;
    private String user_Value;

    public void setCommission_To_User(String commission_To_User) {
        this.commission_To_User = commission_To_User;
    }

    public String getFlat() {
        return flat;
    }

    public void setFlat(String flat) {
        this.flat = flat;
    }

    public String getMax_Amount() {
        return max_Amount;
    }

    public void setMax_Amount(String max_Amount) {
        this.max_Amount = max_Amount;
    }

    public String getMin_Amount() {
        return min_Amount;
    }

    public void setMin_Amount(String min_Amount) {
        this.min_Amount = min_Amount;
    }

    public void setPerc(String perc) {
        this.perc = perc;
    }

    public String getSurcharge_To_User() {
        return surcharge_To_User;
    }

    public void setSurcharge_To_User(String surcharge_To_User) {
        this.surcharge_To_User = surcharge_To_User;
    }

    /**
     * Stored and returned exactly as set, with no conversion.
     */
    public String getUser_Value() {
        return user_Value;
    }

    public void setUser_Value(String user_Value) {
        this.user_Value = user_Value;
    }
}
