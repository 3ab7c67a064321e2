package com.fennefen.module.person.model;

import com.fennefen.module.common.model.BaseModel;

/**
 * Answer to binding a box: status "200" bound, "302" no phone bound yet, else tips tell why.
 */
public class PackingBoxBindBean extends BaseModel {
    public String status;
    public String message;
    public String tips;
}
