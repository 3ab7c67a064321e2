package com.fennefen.module.address.model;

import com.fennefen.module.common.model.BaseModel;

/**
 * One region row from the import file; superId links each row to its parent's ownId.
 */
public class AddressBean extends BaseModel{

	/**
     * 父ID
     */
    public String superId;
    /**
     * id
     */
    public String ownId;
    /**
     * 地址
     */
    public String name;
    
}
