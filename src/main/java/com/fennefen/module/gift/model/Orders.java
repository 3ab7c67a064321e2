/*
 * One sort option: an integer id, possibly negative, and its display name.
 */
package com.fennefen.module.gift.model;

import com.fennefen.module.common.model.BaseModel;

public class Orders extends BaseModel
{

    /**
     * id : 2
     * name : 默认
     */

    public int id;
    public String name;

}
