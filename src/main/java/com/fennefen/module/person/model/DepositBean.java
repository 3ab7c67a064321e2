/*
 * Holds a deposit summary: float score and interest totals, current and expire rate objects, a
 * deposit list and a notice string. All fields are private behind plain accessors. The setters
 * store the given references, so the rate objects and the list are shared with the caller, not
 * copied.
 */
package com.fennefen.module.person.model;

import com.fennefen.module.common.model.BaseModel;

import java.util.ArrayList;

public class DepositBean extends BaseModel {
    private float allExpectedInterest;
    private DepositCurrentRate currentRate;
    /**
     * Null until setDepositList is called. getDepositList returns this same list, so a caller that
     * changes it changes this bean.
     */
    private ArrayList<DepositListBean> depositList;
    /**
     * The score and interest values are floats, with about seven significant digits, so large
     * amounts can lose their last decimals.
     */
    private float depositScore;
    private float expectedInterest;
    private DepositExpireRate expireRate;
    /**
     * Stored and returned exactly as given, with no null or empty check.
     */
    private String notice;
    private float uscore;

    public float getAllExpectedInterest() {
        return this.allExpectedInterest;
    }

    public DepositCurrentRate getCurrentRate() {
        return this.currentRate;
    }

    public ArrayList<DepositListBean> getDepositList() {
        return this.depositList;
    }

    public float getDepositScore() {
        return this.depositScore;
    }

    public float getExpectedInterest() {
        return this.expectedInterest;
    }

    public DepositExpireRate getExpireRate() {
        return this.expireRate;
    }

    public String getNotice() {
        return this.notice;
    }

    public float getUscore() {
        return this.uscore;
    }

    public void setAllExpectedInterest(float allExpectedInterest) {
        this.allExpectedInterest = allExpectedInterest;
    }

    public void setCurrentRate(DepositCurrentRate currentRate) {
        this.currentRate = currentRate;
    }

    public void setDepositList(ArrayList<DepositListBean> depositList) {
        this.depositList = depositList;
    }

    public void setDepositScore(float depositScore) {
        this.depositScore = depositScore;
    }

    public void setExpectedInterest(float expectedInterest) {
        this.expectedInterest = expectedInterest;
    }

    public void setExpireRate(DepositExpireRate expireRate) {
        this.expireRate = expireRate;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public void setUscore(float uscore) {
        this.uscore = uscore;
    }
}
