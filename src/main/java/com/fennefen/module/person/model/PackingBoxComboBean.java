/*
 * Describes one combo with an int id, a name, descriptions, two money amounts and a list of soft
 * entries. All are private behind plain getters and setters that store references as given. It
 * does not extend BaseModel.
 */
package com.fennefen.module.person.model;

import java.util.ArrayList;

public class PackingBoxComboBean {
    /**
     * The money values are strings, so nothing here parses them or checks their format.
     */
    private String arriveMoney;
    private String descript;
    private int id;
    private String installMoney;
    private String name;
    private String packageDescript;
    /**
     * Null until setSoftList is called. getSoftList returns the same list object, so edits made
     * through it change this bean.
     */
    private ArrayList<PackingBoxSoftBean> softList;

    public String getArriveMoney() {
        return this.arriveMoney;
    }

    public String getDescript() {
        return this.descript;
    }

    public int getId() {
        return this.id;
    }

    public String getInstallMoney() {
        return this.installMoney;
    }

    public String getName() {
        return this.name;
    }

    public String getPackageDescript() {
        return this.packageDescript;
    }

    public ArrayList<PackingBoxSoftBean> getSoftList() {
        return this.softList;
    }

    public void setArriveMoney(String arriveMoney) {
        this.arriveMoney = arriveMoney;
    }

    public void setDescript(String descript) {
        this.descript = descript;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setInstallMoney(String installMoney) {
        this.installMoney = installMoney;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPackageDescript(String packageDescript) {
        this.packageDescript = packageDescript;
    }

    public void setSoftList(ArrayList<PackingBoxSoftBean> softList) {
        this.softList = softList;
    }
}
