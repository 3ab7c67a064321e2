/*
 * Holder of three public fields; unlike its neighbours, it has no base class and is not
 * Serializable.
 */
package com.fennefen.module.forum.model;

public class TechnicalExchange  {
	public String reply;
	public int post;
	public int today_num;
}
