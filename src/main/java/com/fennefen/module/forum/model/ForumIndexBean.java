/*
 * Maps the forum index JSON: status, bbs_stat statistics and pithList entries, the same fields the
 * local index sample carries.
 */
package com.fennefen.module.forum.model;

import com.fennefen.module.common.model.BaseModel;

import java.util.ArrayList;

public class ForumIndexBean extends BaseModel {
    
    public int status;
    
    public BbsStatus bbs_stat;
    
    public ArrayList<ForumListData> pithList;
}
