/*
 * Detail payload that combines an OrderInfo with address and bank records from other modules, a
 * sendInfo string and the integer flags nodata and need_check_secpwd.
 */
package com.fennefen.module.order.list;

import com.fennefen.module.address.model.DetailAddressInfo;
import com.fennefen.module.bank.model.DetailBankInfo;
import com.fennefen.module.common.model.BaseModel;

public class OrderListDetailDataBean extends BaseModel{

    public String status;
    public int nodata;
    public int need_check_secpwd;
    public OrderInfo orderInfo;
    public DetailAddressInfo addressInfo;
    public String sendInfo;
    public DetailBankInfo bankInfo;
}
