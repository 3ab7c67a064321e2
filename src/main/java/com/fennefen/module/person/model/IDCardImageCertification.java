/*
 * Holds a guideType string, an int imgId and an int state, all public.
 */
package com.fennefen.module.person.model;

import com.fennefen.module.common.model.BaseModel;

public class IDCardImageCertification extends BaseModel {
    public String guideType;
    public int imgId;
    public int state;
}
