/*
 * Payload grouping menu links, address info and user info, each a public nested model.
 */
package com.fennefen.module.person.model;

import com.fennefen.module.common.model.BaseModel;

public class PersonDataBean extends BaseModel{
    public UrlInfo menuInfo;
    public AddressPathInfo addressInfo;
    public UserInfo userInfo;
}
