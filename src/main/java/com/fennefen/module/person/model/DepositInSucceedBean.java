/*
 * Holds the values from a completed deposit: the deposited score, expected interest, uscore, an
 * explanation, and start and end dates. All are private behind plain getters and setters.
 */
package com.fennefen.module.person.model;

import com.fennefen.module.common.model.BaseModel;

public class DepositInSucceedBean extends BaseModel {
    private float depositScore;
    /**
     * The dates are strings stored as given. Nothing here parses them or checks that startDate
     * comes before endDate.
     */
    private String endDate;
    /**
     * A float like the other amounts. Nothing here computes it from depositScore, and it reads
     * 0.0f until set.
     */
    private float expectedInterest;
    private String explanation;
    private String startDate;
    private float uscore;

    public float getDepositScore() {
        return this.depositScore;
    }

    public String getEndDate() {
        return this.endDate;
    }

    public float getExpectedInterest() {
        return this.expectedInterest;
    }

    public String getExplanation() {
        return this.explanation;
    }

    public String getStartDate() {
        return this.startDate;
    }

    public float getUscore() {
        return this.uscore;
    }

    public void setDepositScore(float depositScore) {
        this.depositScore = depositScore;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setExpectedInterest(float expectedInterest) {
        this.expectedInterest = expectedInterest;
    }

    public void setExplanation(String explanation) {
        this.explanation = explanation;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setUscore(float uscore) {
        this.uscore = uscore;
    }
}
