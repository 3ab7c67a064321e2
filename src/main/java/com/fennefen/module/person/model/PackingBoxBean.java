/*
 * Data holder for the box list answer, also used as the answer type of the combo switch, where
 * only status and tips are read; fields are private behind getters and setters.
 */
package com.fennefen.module.person.model;

import com.fennefen.module.common.model.BaseModel;

import java.util.ArrayList;

/**
 * The user's boxes: status "200" is a good answer, url the income page, data the boxes.
 */
public class PackingBoxBean extends BaseModel {
    /**
     * Kept as a string, so callers compare it with "200", not a number.
     */
    private String status;
    private String message;
    private String tips;
    private String url;
    /**
     * Null until set, like every field here.
     */
    private ArrayList<PackingBoxInfoBean> data;

    public String getStatus() {
        return this.status;
    }

    public String getMessage() {
        return this.message;
    }

    public String getTips() {
        return this.tips;
    }

    public String getUrl() {
        return this.url;
    }

    public ArrayList<PackingBoxInfoBean> getData() {
        return this.data;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setData(ArrayList<PackingBoxInfoBean> data) {
        this.data = data;
    }
}
