/*
 * Reply with status, message and tips strings and a SuccessCertificationInfo payload holding
 * realname and idcard.
 */
package com.fennefen.module.person.model;

import com.fennefen.module.common.model.BaseModel;

public class SuccessCertificationBean extends BaseModel{
    public String status;
    public String message;
    public String tips;
    public SuccessCertificationInfo data;
}
