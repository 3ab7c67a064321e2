/*
 * Splash payload: a list of candidate splash images plus a version string.
 */
package com.fennefen.module.guide.model;

import com.fennefen.module.common.model.BaseModel;

import java.util.List;

public class SplashData extends BaseModel{

    public List<SplashImage> list;
    public String version;
}
