/*
 * Current list query state: category, sub-type, sort order, search word, and page position, with
 * nowPage 1 of totalPage 2 in the sample.
 */
package com.fennefen.module.gift.model;

import com.fennefen.module.common.model.BaseModel;

public class TypeInfoData extends BaseModel
{

    /**
     * ctype : 9
     * stype :
     * order : 0
     * wd :
     * totalPage : 2
     * nowPage : 1
     */

    public int ctype;
    public String stype;
    public int order;
    public String wd;
    public int totalPage;
    public int nowPage;

}
