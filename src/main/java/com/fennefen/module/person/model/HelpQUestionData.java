/*
 * A page of help questions with nextPage and an int isBottom. Unlike most models here, it does not
 * extend BaseModel.
 */
package com.fennefen.module.person.model;

import java.util.List;

public class HelpQUestionData {
    public int isBottom;
    public List<HelpQuestionInfo> list;
    public int nextPage;
}
