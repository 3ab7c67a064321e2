package com.fennefen.module.person.model;

import com.fennefen.module.common.model.BaseModel;

/**
 * Response wrapper of the deposit overview.
 */
public class DepositDataBean extends BaseModel {
    public String status;
    public String message;
    public String tips;
    public DepositBean data;
}
