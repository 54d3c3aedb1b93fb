/*
 * Holds one service entry as five text fields: service, shortName, subType and two image fields.
 * Each is stored exactly as given, nothing is checked, and a field never set reads as null.
 */
package com.mobile.myselfshop.model;

public class ServiceNameModel {

    private String circle_Image;
    private String service;
    private String shortName;
    private String sqaure_Image;
    private String subType;

    public String getCircle_Image() {
        return circle_Image;
    }

    public void setCircle_Image(String circle_Image) {
        this.circle_Image = circle_Image;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public void setSqaure_Image(String sqaure_Image) {
        this.sqaure_Image = sqaure_Image;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }
}
