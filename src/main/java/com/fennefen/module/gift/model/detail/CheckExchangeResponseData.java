package com.fennefen.module.gift.model.detail;

import com.fennefen.module.common.model.BaseModel;

/**
 * guideType：1 手动填写  2 注册  3 输入银行卡号   4 上传身份证
 * mtype 礼品类别 0 虚拟礼品，1 实物礼品，2 现金礼品
 */
public class CheckExchangeResponseData extends BaseModel
{
	public int needGuide;
	public int guideType;
	public int gid;
	public int mtype;
	/**
	 * Order summary holding the address, bank and gift parts.
	 */
	public OrderInfo orderInfo;
	
}
