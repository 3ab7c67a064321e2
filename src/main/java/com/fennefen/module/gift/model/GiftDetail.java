package com.fennefen.module.gift.model;

/**
 * Adds detail fields to Gift. market_price, residual and validdate hold display text with units,
 * e.g. "170元" or "1266件".
 */
public class GiftDetail extends Gift {

	/**
	 * "id":83,             
	 * "name":"迷你便携锁(强)",             
	 * "price":"500",
	 * "weight":"0.00",
	 * "market_price":"170元",
	 * "img":"isquk/gift/report/gift_parent_35.jpg",
	 * "ydhuan":"否",
	 * "validdate":"至长期",
	 * "residual":"1266件",
	 * "remainDays":0,
	 * "buyTips":"",
	 * "enable":0 兑换 1 已兑换 2 积分不足
	 */
	
	public String market_price;
	
	public String ydhuan;
	
	public String validdate;
	
	public String residual;
	
	public String remainDays;
	
	public String buyTips;
	
	public int enable;
	
	public String weight;
	
	public GiftDetailContent content;
}
