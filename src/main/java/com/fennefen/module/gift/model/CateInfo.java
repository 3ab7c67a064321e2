/*
 * Holds the category metadata of a gift-list reply: the top-level categories, the sort choices and
 * a flat list of sub-type names. Its public fields match the keys ctypes, orders and stypes in the
 * sample payload above, and the nesting follows the same shape. CateInfo holds Ctypes and Orders
 * entries, and each Ctypes holds its own Sub entries.
 */
package com.fennefen.module.gift.model;

import com.fennefen.module.common.model.BaseModel;

import java.util.ArrayList;

public class CateInfo extends BaseModel
{

    /**
     * ctypes : [{"cid":4,"name":"生活日用","sub":[{"name":"家纺家饰"},{"name":"生活电器"},{"name":"个人护理"},{"name":"其他"},{"name":"随身听"},{"name":"洗衣粉"},{"name":"面膜"},{"name":"牙刷"},{"name":"美容仪器"},{"name":"剃须刀"},{"name":"纸巾"}],"typeTotal":32},{"cid":9,"name":"新奇特","sub":[{"name":"娃娃"},{"name":"挂件"},{"name":"靠垫"},{"name":"创意"},{"name":"笔记本"}],"typeTotal":21},{"cid":1,"name":"数码/个护","sub":[{"name":"MP3"},{"name":"托运箱"}],"typeTotal":13},{"cid":10,"name":"服装/服饰","sub":[{"name":"其他"},{"name":"包/皮具"},{"name":"眼镜"},{"name":"鞋帽"}],"typeTotal":7},{"cid":6,"name":"家居/ 家纺","sub":[{"name":"其他"},{"name":"衣架"},{"name":"其他"},{"name":"拖鞋"},{"name":"垃圾桶"},{"name":"宿舍必备"}],"typeTotal":23},{"cid":11,"name":"生活卫浴","sub":[{"name":"其他"}],"typeTotal":2},{"cid":12,"name":"礼品","sub":[{"name":"其他"}],"typeTotal":11},{"cid":13,"name":"玩具/孕婴","sub":[{"name":"其他"}],"typeTotal":13},{"cid":14,"name":"数码时尚","sub":[{"name":"移动电源"}],"typeTotal":6},{"cid":15,"name":"厨房餐具","sub":[{"name":"其他"},{"name":"餐具"}],"typeTotal":43},{"cid":16,"name":"球拍/户外","sub":[{"name":"其他"},{"name":"球拍"},{"name":"背包"},{"name":"太阳伞"},{"name":"收纳包"},{"name":"水壶"},{"name":"鞋袜"}],"typeTotal":9},{"cid":17,"name":"影音周边","sub":[{"name":"原创"}],"typeTotal":34},{"cid":18,"name":"电脑周边","sub":[{"name":"其他"},{"name":"摄像头"},{"name":"键盘"},{"name":"手机配件"},{"name":"鼠标"},{"name":"精品配件"},{"name":"U盘"},{"name":"音箱耳麦"},{"name":"电源"},{"name":"读卡器"}],"typeTotal":30}]
     * orders : [{"id":2,"name":"默认"},{"id":0,"name":"最热"},{"id":-1,"name":"最新"},{"id":-2,"name":"最少"},{"id":1,"name":"最多"}]
     * stypes : ["美容仪器","牙刷","面膜","洗衣粉"]
     */

    public ArrayList<Ctypes> ctypes;
    /**
     * Sort choices; in the sample the ids are 2, 0, -1, -2 and 1, so negative ids are valid here.
     */
    public ArrayList<Orders> orders;
    /**
     * Sub-type names as bare strings, unlike the named Sub objects inside each Ctypes.
     */
    public ArrayList<String> stypes;

}
