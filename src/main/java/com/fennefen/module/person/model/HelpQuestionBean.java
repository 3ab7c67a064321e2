/*
 * Wraps HelpQUestionData with an int status, message and tips.
 */
package com.fennefen.module.person.model;

import com.fennefen.module.common.model.BaseModel;

public class HelpQuestionBean extends BaseModel {
    public HelpQUestionData data;
    public String message;
    public int status;
    public String tips;
}
