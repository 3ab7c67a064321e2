/*
 * Holds three float rates named for one, three and six months, behind plain getters and setters. A
 * rate that was never set reads as 0.0f. DepositExpireRate has the same shape.
 */
package com.fennefen.module.person.model;

import com.fennefen.module.common.model.BaseModel;

public class DepositCurrentRate extends BaseModel {
    private float oneMonthRate;
    private float sixMonthRate;
    private float threeMonthRate;

    public float getOneMonthRate() {
        return this.oneMonthRate;
    }

    public float getSixMonthRate() {
        return this.sixMonthRate;
    }

    public float getThreeMonthRate() {
        return this.threeMonthRate;
    }

    public void setOneMonthRate(float oneMonthRate) {
        this.oneMonthRate = oneMonthRate;
    }

    public void setSixMonthRate(float sixMonthRate) {
        this.sixMonthRate = sixMonthRate;
    }

    public void setThreeMonthRate(float threeMonthRate) {
        this.threeMonthRate = threeMonthRate;
    }
}
