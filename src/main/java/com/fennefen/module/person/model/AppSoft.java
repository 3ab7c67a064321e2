/*
 * Adds a string count to the link inherited from BaseLink.
 */
package com.fennefen.module.person.model;

public class AppSoft extends BaseLink {
    public String count;
}
