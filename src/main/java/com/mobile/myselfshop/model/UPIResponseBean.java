/*
 * Holds one UPI payment response as nine text fields set one by one; values are kept as given,
 * with no parsing or checks, and read as null until set.
 */
package com.mobile.myselfshop.model;

public class UPIResponseBean {

    private String amount;
    /**
     * Balance as text, separate from amount; nothing here works one out from the other.
     */
    private String balance;
    /**
     * bankrrn, icicirefno and txnid are three separate reference strings; this class does not
     * relate them.
     */
    private String bankrrn;
    private String date;
    private String icicirefno;
    private String payername;
    private String payerva;
    /**
     * Free text; no set of allowed values is checked here.
     */
    private String status;
    private String txnid;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getBankrrn() {
        return bankrrn;
    }

    public void setBankrrn(String bankrrn) {
        this.bankrrn = bankrrn;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getIcicirefno() {
        return icicirefno;
    }

    public void setIcicirefno(String icicirefno) {
        this.icicirefno = icicirefno;
    }

    public void setPayername(String payername) {
        this.payername = payername;
    }

    public void setPayerva(String payerva) {
        this.payerva = payerva;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTxnid() {
        return txnid;
    }

    public void setTxnid(String txnid) {
        this.txnid = txnid;
    }
}
