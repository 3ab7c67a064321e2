package com.fennefen.module.person.model;

import com.fennefen.module.common.model.BaseModel;

/**
 * Response wrapper of the may-deposit check: status "200" yes, "302" phone not bound, "303" pay
 * password not set.
 */
public class CheckUserDepositInfoDataBean extends BaseModel {
    public String status;
    public String message;
    public String tips;
    public CheckUserDepositInfoBean data;
}
