/*
 * Response fields shared by models: a status code and a message, on top of BaseModel.
 */
package com.fennefen.module.common.model;

public class BaseBean extends BaseModel {
	public int status;//返回的状态码
	public String msg;//返回的信息
}
