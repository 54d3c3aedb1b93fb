/*
 * Holds one plan row as eleven text fields with a getter and setter each: a name, a description, a
 * last-update value and two groups of four fields numbered 1, 3, 6 and 12. Nothing is parsed or
 * checked, and any of them may be null.
 */
package com.mobile.myselfshop.model;

public class ModelPlanSubDTH {

    private String desc;
    /**
     * Kept as text; never parsed as a date.
     */
    private String last_update;
    /**
     * Each mntNrs field lines up with monthN by number, such as mnt3rs with month3, but only the
     * names tie a pair together.
     */
    private String mnt12rs;
    private String mnt1rs;
    private String mnt3rs;
    private String mnt6rs;
    /**
     * Each monthN is set and read on its own; an unset one stays null, so a reader must check
     * before use.
     */
    private String month1;
    private String month12;
    private String month3;
    private String month6;
    private String planname;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getLast_update() {
        return last_update;
    }

    public void setLast_update(String last_update) {
        this.last_update = last_update;
    }

    public String getMnt12rs() {
        return mnt12rs;
    }

    public void setMnt12rs(String mnt12rs) {
        this.mnt12rs = mnt12rs;
    }

    public String getMnt1rs() {
        return mnt1rs;
    }

    public void setMnt1rs(String mnt1rs) {
        this.mnt1rs = mnt1rs;
    }

    public String getMnt3rs() {
        return mnt3rs;
    }

    public void setMnt3rs(String mnt3rs) {
        this.mnt3rs = mnt3rs;
    }

    public String getMnt6rs() {
        return mnt6rs;
    }

    public void setMnt6rs(String mnt6rs) {
        this.mnt6rs = mnt6rs;
    }

    public String getMonth1() {
        return month1;
    }

    public void setMonth1(String month1) {
        this.month1 = month1;
    }

    public String getMonth12() {
        return month12;
    }

    public void setMonth12(String month12) {
        this.month12 = month12;
    }

    public String getMonth3() {
        return month3;
    }

    public void setMonth3(String month3) {
        this.month3 = month3;
    }

    public String getMonth6() {
        return month6;
    }

    public void setMonth6(String month6) {
        this.month6 = month6;
    }

    public String getPlanname() {
        return planname;
    }

    public void setPlanname(String planname) {
        this.planname = planname;
    }
}
