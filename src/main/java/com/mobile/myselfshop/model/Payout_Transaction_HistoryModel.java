/*
 * Holds one payout history row as twelve text fields, each set on its own; the class validates and
 * converts nothing, and fields never set read as null.
 */
package com.mobile.myselfshop.model;

public class Payout_Transaction_HistoryModel {

    private String account_name;
    private String account_no;
    /**
     * Text amount: "1,000" and "1000" stay different strings, and no parse happens here.
     */
    private String amount;
    private String autono;
    /**
     * Kept exactly as set; its length and format are not checked here.
     */
    private String bank_ifsc;
    private String bank_name;
    /**
     * A date as text, never parsed, so rows compare as strings, not as dates.
     */
    private String created_date;
    /**
     * Stored as text, so leading zeros or a "+" prefix are kept.
     */
    private String mobileno;
    private String payment_type;
    /**
     * Separate from autono; nothing here ties the two identifiers together.
     */
    private String payout_id;
    /**
     * Free text; no set of allowed states is enforced.
     */
    private String payout_status;
    private String username;

    public String getAccount_name() {
        return account_name;
    }

    public void setAccount_name(String account_name) {
        this.account_name = account_name;
    }

    public void setAccount_no(String account_no) {
        this.account_no = account_no;
    }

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

    public String getBank_ifsc() {
        return bank_ifsc;
    }

    public void setBank_ifsc(String bank_ifsc) {
        this.bank_ifsc = bank_ifsc;
    }

    public String getBank_name() {
        return bank_name;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public String getCreated_date() {
        return created_date;
    }

    public void setCreated_date(String created_date) {
        this.created_date = created_date;
    }

    public String getMobileno() {
        return mobileno;
    }

    public void setMobileno(String mobileno) {
        this.mobileno = mobileno;
    }

    public String getPayment_type() {
        return payment_type;
    }

    public void setPayment_type(String payment_type) {
        this.payment_type = payment_type;
    }

    public String getPayout_id() {
        return payout_id;
    }

    public void setPayout_id(String payout_id) {
        this.payout_id = payout_id;
    }

    public String getPayout_status() {
        return payout_status;
    }

    public void setPayout_status(String payout_status) {
        this.payout_status = payout_status;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
