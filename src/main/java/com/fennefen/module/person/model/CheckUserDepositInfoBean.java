package com.fennefen.module.person.model;

import com.fennefen.module.common.model.BaseModel;

/**
 * What a deposit now would give: the points available, the rate, the income of depositing all of
 * them and the date it ends.
 */
public class CheckUserDepositInfoBean extends BaseModel {
    public float uscore;
    public float rate;
    public float expectedInterest;
    public String endDate;
}
