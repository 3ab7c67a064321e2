/*
 * Plain model holding two public string fields and inheriting BaseModel's members.
 */
package com.fennefen.module.person.model;

import com.fennefen.module.common.model.BaseModel;

public class SetPwdResponseInfo extends BaseModel {
    public String I;
    public String usermod;
}
