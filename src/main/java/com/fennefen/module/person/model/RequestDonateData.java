/*
 * Payload holding a single public float field, score.
 */
package com.fennefen.module.person.model;

import com.fennefen.module.common.model.BaseModel;

public class RequestDonateData extends BaseModel{
	public float score;
}
