/*
 * Wraps an IDCardImageCertification payload with string status, message and tips.
 */
package com.fennefen.module.person.model;

import com.fennefen.module.common.model.BaseModel;

public class IDCardImageCertificationBean extends BaseModel {
    public IDCardImageCertification data;
    public String message;
    public String status;
    public String tips;
}
