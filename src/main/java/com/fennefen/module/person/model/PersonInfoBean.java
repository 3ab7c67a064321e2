/*
 * Reply wrapper with status, message and tips strings and a PersonInfoDataBean payload; unlike the
 * other beans here it does not extend BaseModel.
 */
package com.fennefen.module.person.model;

/**
 * 获取个人信息bean
 */
public class PersonInfoBean {
	public String status;
	public String message;
	public String tips;
	public PersonInfoDataBean data;
}
