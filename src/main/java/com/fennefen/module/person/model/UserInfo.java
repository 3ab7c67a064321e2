/*
 * User summary with nickname, avatar, rank and tgName strings plus integer credit and oaRole
 * fields.
 */
package com.fennefen.module.person.model;

import com.fennefen.module.common.model.BaseModel;

public class UserInfo extends BaseModel{
    public String nickname;
    public String avatar;
    public String rank;
    public String tgName;
    public int credit;
    public int oaRole;
}
