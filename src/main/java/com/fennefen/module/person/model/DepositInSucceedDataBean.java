package com.fennefen.module.person.model;

import com.fennefen.module.common.model.BaseModel;

/**
 * Response wrapper of a deposit made.
 */
public class DepositInSucceedDataBean extends BaseModel {
    public String status;
    public String message;
    public String tips;
    public DepositInSucceedBean data;
}
