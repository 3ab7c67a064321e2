package com.fennefen.module.person.model;

import com.fennefen.module.common.model.BaseModel;

/**
 * Answer to applying for a box: status "200" applied (phone is the number to call), "302" no phone
 * bound yet, else tips tell why.
 */
public class PackingBoxApplyBean extends BaseModel {
    public String status;
    public String message;
    public String tips;
    public String phone;
}
