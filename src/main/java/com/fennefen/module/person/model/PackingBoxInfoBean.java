/*
 * Holds an int currentSoft, the list of combos in data, and the hz_imei, hz_number and version
 * strings. All fields are private behind plain accessors that store references without copying. It
 * does not extend BaseModel.
 */
package com.fennefen.module.person.model;

import java.util.ArrayList;

public class PackingBoxInfoBean {
    /**
     * Defaults to 0 until set. Nothing in this class ties it to an index in data or to a combo id.
     */
    private int currentSoft;
    /**
     * Null until setData is called. getData hands back this same list, so a caller that changes it
     * changes this bean.
     */
    private ArrayList<PackingBoxComboBean> data;
    private String hz_imei;
    private String hz_number;
    private String version;

    public int getCurrentSoft() {
        return this.currentSoft;
    }

    public ArrayList<PackingBoxComboBean> getData() {
        return this.data;
    }

    public String getHz_imei() {
        return this.hz_imei;
    }

    public String getHz_number() {
        return this.hz_number;
    }

    public String getVersion() {
        return this.version;
    }

    public void setCurrentSoft(int currentSoft) {
        this.currentSoft = currentSoft;
    }

    public void setData(ArrayList<PackingBoxComboBean> data) {
        this.data = data;
    }

    public void setHz_imei(String hz_imei) {
        this.hz_imei = hz_imei;
    }

    public void setHz_number(String hz_number) {
        this.hz_number = hz_number;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
