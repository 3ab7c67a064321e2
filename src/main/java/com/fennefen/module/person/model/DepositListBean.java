/*
 * Describes one deposit entry: id, order, period, score, interest rate, current and expected
 * interest, and start and end dates. Private fields sit behind plain getters and setters that
 * store values as given, with no range or consistency checks.
 */
package com.fennefen.module.person.model;

import com.fennefen.module.common.model.BaseModel;

public class DepositListBean extends BaseModel {
    private float currentInterest;
    /**
     * An int with no unit stated in this class. Nothing here relates it to the start and end
     * dates.
     */
    private int depositPeriod;
    private String endDate;
    private float expectedInterest;
    /**
     * Kept as a string, separate from the int order field.
     */
    private String id;
    /**
     * A float stored as given. Nothing here derives currentInterest or expectedInterest from it.
     */
    private float interestRate;
    private int order;
    /**
     * Defaults to 0.0f until set, like the other floats here.
     */
    private float score;
    private String startDate;

    public float getCurrentInterest() {
        return this.currentInterest;
    }

    public int getDepositPeriod() {
        return this.depositPeriod;
    }

    public String getEndDate() {
        return this.endDate;
    }

    public float getExpectedInterest() {
        return this.expectedInterest;
    }

    public String getId() {
        return this.id;
    }

    public float getInterestRate() {
        return this.interestRate;
    }

    public int getOrder() {
        return this.order;
    }

    public float getScore() {
        return this.score;
    }

    public String getStartDate() {
        return this.startDate;
    }

    public void setCurrentInterest(float currentInterest) {
        this.currentInterest = currentInterest;
    }

    public void setDepositPeriod(int depositPeriod) {
        this.depositPeriod = depositPeriod;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setExpectedInterest(float expectedInterest) {
        this.expectedInterest = expectedInterest;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInterestRate(float interestRate) {
        this.interestRate = interestRate;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }
}
