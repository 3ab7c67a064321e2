/*
 * One top-level gift category: numeric cid, display name, its Sub entries and a per-category
 * typeTotal count.
 */
package com.fennefen.module.gift.model;

import com.fennefen.module.common.model.BaseModel;

import java.util.ArrayList;

public class Ctypes extends BaseModel
{

    /**
     * cid : 4
     * name : 生活日用
     * sub : [{"name":"家纺家饰"},{"name":"生活电器"},{"name":"个人护理"},{"name":"其他"},{"name":"随身听"},{"name":"洗衣粉"},{"name":"面膜"},{"name":"牙刷"},{"name":"美容仪器"},{"name":"剃须刀"},{"name":"纸巾"}]
     * typeTotal : 32
     */

    public int cid;
    public String name;
    /**
     * Names may repeat within one category, as the sample shows.
     */
    public ArrayList<Sub> sub;
    public int typeTotal;

}
