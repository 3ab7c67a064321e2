/*
 * Holds three floats, beforeUscore, interest and uscore, behind plain getters and setters. No
 * arithmetic links them in this class, and each reads 0.0f until set.
 */
package com.fennefen.module.person.model;

import com.fennefen.module.common.model.BaseModel;

public class DepositOutSucceedBean extends BaseModel {
    private float beforeUscore;
    private float interest;
    private float uscore;

    public float getBeforeUscore() {
        return this.beforeUscore;
    }

    public float getInterest() {
        return this.interest;
    }

    public float getUscore() {
        return this.uscore;
    }

    public void setBeforeUscore(float beforeUscore) {
        this.beforeUscore = beforeUscore;
    }

    public void setInterest(float interest) {
        this.interest = interest;
    }

    public void setUscore(float uscore) {
        this.uscore = uscore;
    }
}
