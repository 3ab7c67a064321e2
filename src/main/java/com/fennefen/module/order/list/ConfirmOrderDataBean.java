/*
 * Declares no fields of its own; any content comes from BaseModel.
 */
package com.fennefen.module.order.list;

import com.fennefen.module.common.model.BaseModel;

public class ConfirmOrderDataBean extends BaseModel{
}
