/*
 * One help question with id, title and link strings. It has no base class.
 */
package com.fennefen.module.person.model;

public class HelpQuestionInfo {
    public String id;
    public String link;
    public String title;
}
