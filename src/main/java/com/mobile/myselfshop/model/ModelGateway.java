/*
 * Holds one payment gateway entry as ten text fields written through setters; values are stored as
 * given, with no parsing or checks, and read as null until set.
 */
package com.mobile.myselfshop.model;

public class ModelGateway {

    private String comm;
    private String flat;
    private String paymentMode;
    private String payment_Gateway_Id;
    private String payment_Type;
    private String perc;
    private String surc;
    /**
     * Stored as given; no format check is made, so an empty or malformed id passes through
     * unchanged.
     */
    private String upi_Id;
    /**
     * Kept exactly as set; nothing here points it at the configured server, which
     * Apputils.serverUrl does for an http or https address.
     */
    private String url;
    /**
     * Text, not a number: "100.50" and "100.5" differ as strings though they name the same amount.
     */
    private String valueAmount;

    public void setComm(String comm) {
        this.comm = comm;
    }

    public String getFlat() {
        return flat;
    }

    public void setFlat(String flat) {
        this.flat = flat;
    }

    public String getPaymentMode() {
        return paymentMode;
    }

    public void setPaymentMode(String paymentMode) {
        this.paymentMode = paymentMode;
    }

    public void setPayment_Gateway_Id(String payment_Gateway_Id) {
        this.payment_Gateway_Id = payment_Gateway_Id;
    }

    public String getPayment_Type() {
        return payment_Type;
    }

    public void setPayment_Type(String payment_Type) {
        this.payment_Type = payment_Type;
    }

    public void setPerc(String perc) {
        this.perc = perc;
    }

    public String getSurc() {
        return surc;
    }

    public void setSurc(String surc) {
        this.surc = surc;
    }

    public String getUpi_Id() {
        return upi_Id;
    }

    public void setUpi_Id(String upi_Id) {
        this.upi_Id = upi_Id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getValueAmount() {
        return valueAmount;
    }

    public void setValueAmount(String valueAmount) {
        this.valueAmount = valueAmount;
    }
}
