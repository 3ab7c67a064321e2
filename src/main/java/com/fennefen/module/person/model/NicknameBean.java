/*
 * Wraps a NicknameDataBean payload with string status, message and tips fields.
 */
package com.fennefen.module.person.model;

import com.fennefen.module.common.model.BaseModel;

public class NicknameBean extends BaseModel {
    public NicknameDataBean data;
    public String message;
    public String status;
    public String tips;
}
