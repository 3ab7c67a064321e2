package com.fennefen.module.gift.model;

import com.fennefen.module.common.model.BaseModel;

/**
 * One sub-category of a Ctypes entry, e.g. {"name":"家纺家饰"}.
 */
public class Sub extends BaseModel
{
    public String name;
}
