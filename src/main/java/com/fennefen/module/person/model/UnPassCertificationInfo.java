/*
 * Payload with one public string field, check_beizhu.
 */
package com.fennefen.module.person.model;

import com.fennefen.module.common.model.BaseModel;

public class UnPassCertificationInfo extends BaseModel {
    public String check_beizhu;
}
