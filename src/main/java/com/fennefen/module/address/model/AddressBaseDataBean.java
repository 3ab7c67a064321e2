package com.fennefen.module.address.model;

import com.fennefen.module.common.model.BaseModel;

/**
 * A data body with no fields of its own; DeleteAddressInfo uses it.
 */
public class AddressBaseDataBean extends BaseModel{
}
