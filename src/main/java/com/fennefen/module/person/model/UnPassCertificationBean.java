/*
 * Reply with status, tips and message strings and an UnPassCertificationInfo payload carrying the
 * check_beizhu string.
 */
package com.fennefen.module.person.model;

import com.fennefen.module.common.model.BaseModel;

public class UnPassCertificationBean extends BaseModel {
    public String status;
    public String tips;
    public String message;
    public UnPassCertificationInfo data;
}
