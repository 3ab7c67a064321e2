/*
 * Reply with only status, message and tips strings and no data payload.
 */
package com.fennefen.module.person.model;

import com.fennefen.module.common.model.BaseModel;

public class UnCertificationBean extends BaseModel{
    public String status;
    public String message;
    public String tips;
}
