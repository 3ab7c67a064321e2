/*
 * One splash entry: image, url, integer start and end dates, send type and md5 value.
 */
package com.fennefen.module.guide.model;

import com.fennefen.module.common.model.BaseModel;

/**
 * 启动图bean
 */
public class SplashImage extends BaseModel {

    public String image;
    public String url;
    public int startDate;
    public int endDate;
    public String sendType;
    public String md5;


}
