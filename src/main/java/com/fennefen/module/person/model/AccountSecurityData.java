/*
 * Wraps an AccountSecurityBean payload with string status, message and tips fields.
 */
package com.fennefen.module.person.model;

import com.fennefen.module.common.model.BaseModel;

public class AccountSecurityData extends BaseModel {
    public AccountSecurityBean data;
    public String message;
    public String status;
    public String tips;
}
