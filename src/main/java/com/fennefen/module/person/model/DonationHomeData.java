/*
 * Payload read by bindHomeData, which skips negative counts, a null list and empty recollections.
 */
package com.fennefen.module.person.model;

import com.fennefen.module.common.model.BaseModel;

import java.util.List;

public class DonationHomeData extends BaseModel {
    public int balance;
    public List<DonateLog> donateLogs;
    public int donated;
    public String recollections;
    public int totaldonate;
    public DonationUserInfo userInfo;
}
