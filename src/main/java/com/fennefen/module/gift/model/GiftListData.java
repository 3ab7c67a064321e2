/*
 * Body of a gift list reply. typeInfo carries the current filter and page position, cateInfo
 * carries the category and sort choices, and list holds the Gift summaries for that page. The p
 * and order fields have no key in the sample payload shown above.
 */
package com.fennefen.module.gift.model;

import com.fennefen.module.common.model.BaseModel;

import java.util.ArrayList;

public class GiftListData extends BaseModel
{

    /**
     * typeInfo : {"ctype":"9","stype":"","order":"0","wd":"","totalPage":2,"nowPage":1}
     * cateInfo : {"ctypes":[{"cid":9,"name":"新奇特","sub":[{"name":"娃娃"},{"name":"科技"},{"name":"创意"}]},{"cid":4,"name":"生活日用","sub":[{"name":"家纺家饰"}]},{"cid":5,"name":"其他","sub":[{"name":"家纺家饰"},{"name":"生活电器"},{"name":"个人护理"},{"name":"其他"},{"name":"随身听"}]},{"cid":1,"name":"数码/个护","sub":[{"name":"MP3"}]}],"orders":[{"id":2,"name":"默认"},{"id":0,"name":"最热"},{"id":-1,"name":"最新"},{"id":-2,"name":"最少"},{"id":1,"name":"最多"}],"stypes":["数码周边","电脑周边","移动电源"]}
     * list : [{"mtype":0,"name":"10元话费","id":11,"price":12000,"img":"isquk/gift/5bc4204f10905147621d9f2f2481d1a8.jpg"}]
     */

    public TypeInfoData typeInfo;
    public CateInfo cateInfo;
    /**
     * Summary entries only; fuller data for one gift comes from the separate detail request.
     */
    public ArrayList<Gift> list;
    public int p;
    public int order;

}
