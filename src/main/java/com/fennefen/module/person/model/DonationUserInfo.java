/*
 * Account fields read by the donate button checks: isBindPhone 0, isSetSec 0 or isLock 1 each stop
 * the flow.
 */
package com.fennefen.module.person.model;

import com.fennefen.module.common.model.BaseModel;

public class DonationUserInfo extends BaseModel {
    public int isBindPhone;
    public int isLock;
    public int isSetSec;
    public String lockTips;
    public float uscore;
}
