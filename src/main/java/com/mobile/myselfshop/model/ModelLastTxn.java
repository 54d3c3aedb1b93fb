/*
 * Holds one recent transaction row as seventeen text fields, each written through its own setter.
 * The class computes nothing, so the amounts, balances, commission and surcharge figures agree
 * only as far as the values set do, and a field never set reads as null.
 */
package com.mobile.myselfshop.model;

public class ModelLastTxn {

    /**
     * Text; it is never checked against effective_Amount or the balances, so a row whose numbers
     * disagree is kept as it is.
     */
    private String amount;
    /**
     * clientTxId, id and transactionId are three separate strings; nothing here links or compares
     * them, so each must be set on its own.
     */
    private String clientTxId;
    /**
     * closingBal and openingBal are independent text; no setter works one out from the other and
     * the amount.
     */
    private String closingBal;
    private String comm_Sur_Type;
    private String commission;
    private String commission_Value;
    private String effective_Amount;
    private String id;
    private String mobileNo;
    private String openingBal;
    /**
     * The date is kept as text in whatever format it was set; it is never parsed, so a bad date is
     * not rejected.
     */
    private String rechargeDate;
    private String serviceName;
    private String serviceType;
    /**
     * Free text; no set of allowed values is enforced here.
     */
    private String status;
    /**
     * surcharge and surcharge_Value, like commission and commission_Value, are two unrelated
     * strings as far as this class goes.
     */
    private String surcharge;
    private String surcharge_Value;
    private String transactionId;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getClientTxId() {
        return clientTxId;
    }

    public void setClientTxId(String clientTxId) {
        this.clientTxId = clientTxId;
    }

    public String getClosingBal() {
        return closingBal;
    }

    public void setClosingBal(String closingBal) {
        this.closingBal = closingBal;
    }

    public void setComm_Sur_Type(String comm_Sur_Type) {
        this.comm_Sur_Type = comm_Sur_Type;
    }

    public String getCommission() {
        return commission;
    }

    public void setCommission(String commission) {
        this.commission = commission;
    }

    public String getCommission_Value() {
        return commission_Value;
    }

    public void setCommission_Value(String commission_Value) {
        this.commission_Value = commission_Value;
    }

    public String getEffective_Amount() {
        return effective_Amount;
    }

    public void setEffective_Amount(String effective_Amount) {
        this.effective_Amount = effective_Amount;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getOpeningBal() {
        return openingBal;
    }

    public void setOpeningBal(String openingBal) {
        this.openingBal = openingBal;
    }

    public String getRechargeDate() {
        return rechargeDate;
    }

    public void setRechargeDate(String rechargeDate) {
        this.rechargeDate = rechargeDate;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSurcharge() {
        return surcharge;
    }

    public void setSurcharge(String surcharge) {
        this.surcharge = surcharge;
    }

    public void setSurcharge_Value(String surcharge_Value) {
        this.surcharge_Value = surcharge_Value;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }
}
