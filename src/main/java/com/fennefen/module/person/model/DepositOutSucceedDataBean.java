package com.fennefen.module.person.model;

import com.fennefen.module.common.model.BaseModel;

/**
 * Response wrapper of a deposit taken out.
 */
public class DepositOutSucceedDataBean extends BaseModel {
    public String status;
    public String message;
    public String tips;
    public DepositOutSucceedBean data;
}
