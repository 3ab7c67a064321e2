/*
 * Envelope of the splash reply: status, tips, message and the SplashData payload.
 */
package com.fennefen.module.guide.model;

import com.fennefen.module.common.model.BaseModel;

public class SplashBean extends BaseModel {
    public int status;
    public String tips;
    public String message;
    public SplashData data;
}
