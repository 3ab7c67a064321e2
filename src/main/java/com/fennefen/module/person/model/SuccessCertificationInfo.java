/*
 * Payload with realname and idcard as plain public strings.
 */
package com.fennefen.module.person.model;

import com.fennefen.module.common.model.BaseModel;

public class SuccessCertificationInfo extends BaseModel{
    public String realname;
    public String idcard;
}
