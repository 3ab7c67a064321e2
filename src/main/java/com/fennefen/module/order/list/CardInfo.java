/*
 * Card fields nested in OrderInfo.cardInfo, held as public fields with no logic.
 */
package com.fennefen.module.order.list;

import com.fennefen.module.common.model.BaseModel;

public class CardInfo extends BaseModel{

    public String card_id;
    public String card_pwd;
    public String tips;
    public String tipsInfo;
    public int tipsType;
}
