/*
 * Order data from the exchange check: delivery address, identity and bank details, the gift line,
 * available points and a delivery-time note. Java serialization of this object succeeds only if
 * its non-null nested objects are serializable too.
 */
package com.fennefen.module.gift.model.detail;

import com.fennefen.module.address.model.DetailAddressInfo;
import com.fennefen.module.bank.model.DetailBankInfo;
import com.fennefen.module.common.model.BaseModel;

import java.io.Serializable;

public class OrderInfo extends BaseModel implements Serializable
{
	//用户收货地址信息
	public DetailAddressInfo addressInfo;
	//用户身份证、真实姓名、手机信息
	public DetailBankInfo bankInfo;
	//兑换礼品信息
	public GiftInfo giftInfo;
	//可用积分
	public int sumScore;
	//到货时间
	public String sendInfo;
	
}
