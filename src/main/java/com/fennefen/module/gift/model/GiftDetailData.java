package com.fennefen.module.gift.model;

import com.fennefen.module.common.model.BaseModel;

/**
 * Body of the detail response: the lock flag, the user's points and postage, with the gift itself
 * under details.
 */
public class GiftDetailData extends BaseModel {

	/**
	 * "data":{ 
    	"locked":0,            //文案添加锁，1，禁止兑换，0 可以兑换
    	"lockedMsg":"",
    	"mtype":0,                    //礼品类别 0 虚拟礼品，1 实物礼品，2 现金礼品
    	"uscore":"200",                   //用户积分
    	"earnExp":"10",             //完成任务可以获得经验值
    	"freight":"0.00",          //邮费
    	"sendmsg":"自动充值", 
    	"notified":"亲爱的360手机卫士用户，恭喜您，成功兑换Q币100。请验证手机并及时前往使用。",
    		"details":{            
			"id":83,             
			"name":"迷你便携锁(强)",             
			"price":"500",
			"weight":"0.00",
			"market_price":"170元",
			"img":"isquk/gift/report/gift_parent_35.jpg",
			"ydhuan":"否",
			"validdate":"至长期",
			"residual":"1266件",
			"remainDays":0,
			"buyTips":"",
			"enable":0              	兑换 status:31                  status:  
										已兑换 status:30              39
										积分不足 status:37            36
										该用户被禁言

			"content":{
					"desc":"点描述....\r\n", 
					 "imgs":[ 查看兑换
					"isquk/gift/report/gift_parent_4.jpg", 
					"isquk/gift/report/gift_parent_5.jpg" 
					] 
			}           
		}
	},
	 */

	public int locked;// 文案添加锁，1 禁止兑换， 0 可以兑换
	
	/**
	 * Uses the same codes as GiftType.
	 */
	public int mtype; // 礼品类别 0 虚拟礼品，1 实物礼品，2 现金礼品
	
	/**
	 * uscore and earnExp arrive as quoted text, e.g. "200", so parse them before comparing with an
	 * int price.
	 */
	public String uscore; // 用户积分
	
	public String earnExp; // 完成任务可以获得经验值

	public String lockedMsg;
	
	public int freight; // 邮费
	
	public String sendmsg; //自动充值
	
	public String notified; //成功兑换提示
	
	public GiftDetail details;
}
