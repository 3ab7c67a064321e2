/*
 * Reply with code and msg strings and a SetPwdResponseInfo payload.
 */
package com.fennefen.module.person.model;

import com.fennefen.module.common.model.BaseModel;

public class SetPassWordBean extends BaseModel {
    public String code;
    public String msg;
    public SetPwdResponseInfo data;
}
