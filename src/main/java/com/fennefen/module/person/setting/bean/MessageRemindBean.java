package com.fennefen.module.person.setting.bean;

import com.fennefen.module.common.model.BaseModel;

/**
 * Reminder switches: status "200" with data on success. Each switch is "1" on, "2" off; the wage
 * reminder may also be "3", title only.
 */
public class MessageRemindBean extends BaseModel {
    public String status;
    public String message;
    public String tips;
    public MessageRemindData data;

    public static class MessageRemindData extends BaseModel {
        /** Sign-in reminder. */
        public String sign_set;
        /** Letter (site message) reminder. */
        public String mail_set;
        /** Wage (points) reminder. */
        public String jifen_set;
    }
}
