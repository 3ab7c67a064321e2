/*
 * Gift kind codes held in the mtype fields: virtual 0, TYPE_SHIWU 1, cash 2.
 */
package com.fennefen.module.gift.model;

public interface GiftType {

	public static final int TYPE_VIRTUAL = 0;
	public static final int TYPE_SHIWU = 1;
	public static final int TYPE_CASH = 2;
}
