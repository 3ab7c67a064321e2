/*
 * Response wrapper read by LoveDonationActivity, with data, an int status, message and tips.
 */
package com.fennefen.module.person.model;

import com.fennefen.module.common.model.BaseModel;

public class DonationHomeBean extends BaseModel {
    public DonationHomeData data;
    public String message;
    public int status;
    public String tips;
}
