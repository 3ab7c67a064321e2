/*
 * Payload that holds a single public token string.
 */
package com.fennefen.module.person.model;

import com.fennefen.module.common.model.BaseModel;

public class NicknameDataBean extends BaseModel {
    public String token;
}
