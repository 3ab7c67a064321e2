/*
 * Holds a user's integer type and nickname.
 */
package com.fennefen.module.home.model;

import com.fennefen.module.common.model.BaseModel;

public class UserBaseInfo extends BaseModel{
	
	public int type;
	public String nickname;

}
