/*
 * Holds one transaction history row as nine text fields, each with a getter and setter; nothing is
 * parsed, converted or checked, and any field never set reads as null.
 */
package com.mobile.myselfshop.model;

public class AEPS_Transaction_HistoryModel {

    /**
     * The amount is text, not a number, so summing or sorting rows needs a parse first; a blank or
     * non-numeric value is kept as set.
     */
    private String amount;
    private String autono;
    /**
     * Date and time stay as the text set, in whatever format it has, so two rows compare as
     * strings rather than as times.
     */
    private String datetime;
    private String mode;
    private String panno;
    private String request_id;
    private String status;
    private String sub_type;
    private String username;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getAutono() {
        return autono;
    }

    public void setAutono(String autono) {
        this.autono = autono;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getPanno() {
        return panno;
    }

    public void setPanno(String panno) {
        this.panno = panno;
    }

    public String getRequest_id() {
        return request_id;
    }

    public void setRequest_id(String request_id) {
        this.request_id = request_id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSub_type() {
        return sub_type;
    }

    public void setSub_type(String sub_type) {
        this.sub_type = sub_type;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
