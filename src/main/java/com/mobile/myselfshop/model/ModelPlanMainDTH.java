/*
 * Pairs a category name with a list of plan rows; the setter keeps the caller's list itself, not a
 * copy, so later edits to it show through the getter.
 */
package com.mobile.myselfshop.model;

import java.util.List;

public class ModelPlanMainDTH {

    private String category;
    private List<ModelPlanSubDTH> plandetails;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public List<ModelPlanSubDTH> getPlandetails() {
        return plandetails;
    }

    public void setPlandetails(List<ModelPlanSubDTH> plandetails) {
        this.plandetails = plandetails;
    }
}
