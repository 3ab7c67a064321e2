package com.fennefen.common.utils;

import android.text.TextUtils;

import com.fennefen.data.address.AddressDataManager;
import com.fennefen.module.order.list.FreightResource;

import java.util.ArrayList;
import java.util.List;

/**
 * Express freight in yuan for a parcel to a province: the first kilogram at the province's
 * rate, each further started kilogram at its unit price. Provinces are matched by name (the
 * address's province code is looked up in the region data); others pay the standard rate.
 */
public class FreightCalculator {

	private static FreightCalculator instance;

	private final List<FreightResource> table = new ArrayList<FreightResource>();
	private final FreightResource standard = row("", "", 10f, 5f);

	private FreightCalculator() {
		String[] near = { "北京", "天津", "河北", "山西", "上海", "江苏", "浙江", "安徽", "福建", "江西", "山东",
				"河南", "湖北", "湖南", "广东" };
		for (String name : near) {
			table.add(row("", name, 8f, 4f));
		}
		String[] far = { "内蒙古", "广西", "海南", "重庆", "四川", "贵州", "云南", "陕西", "甘肃", "青海", "宁夏",
				"辽宁", "吉林", "黑龙江" };
		for (String name : far) {
			table.add(row("", name, 12f, 6f));
		}
		table.add(row("", "新疆", 20f, 15f));
		table.add(row("", "西藏", 20f, 15f));
	}

	public static synchronized FreightCalculator getInstance() {
		if (instance == null) {
			instance = new FreightCalculator();
		}
		return instance;
	}

	/**
	 * @param provinceMcl the address's province code
	 * @param num number of items
	 * @param weight weight of one item, kg
	 */
	public int calculateFreight(String provinceMcl, int num, float weight) {
		FreightResource rate = find(provinceMcl);
		float total = Math.max(0, num) * Math.max(0f, weight);
		int extraKg = total <= 1f ? 0 : (int) Math.ceil(total - 1f - 1e-6f);
		return (int) Math.ceil(rate.freight + extraKg * rate.unit);
	}

	private FreightResource find(String provinceMcl) {
		String name = null;
		try {
			if (!TextUtils.isEmpty(provinceMcl)) {
				name = AddressDataManager.getInstance().getName(provinceMcl, 0);
			}
		} catch (Exception e) {
			name = null;
		}
		if (!TextUtils.isEmpty(name)) {
			for (FreightResource row : table) {
				if (name.startsWith(row.provinceName)) {
					return row;
				}
			}
		}
		return standard;
	}

	private static FreightResource row(String province, String name, float freight, float unit) {
		FreightResource row = new FreightResource();
		row.province = province;
		row.provinceName = name;
		row.freight = freight;
		row.unit = unit;
		return row;
	}
}
