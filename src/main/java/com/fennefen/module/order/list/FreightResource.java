/*
 * Holds freight and unit float values for one province, plus its name.
 */
package com.fennefen.module.order.list;

import com.fennefen.module.common.model.BaseModel;

public class FreightResource extends BaseModel{

    public String province;
    public float freight;
    public float unit;
    public String provinceName;
}
