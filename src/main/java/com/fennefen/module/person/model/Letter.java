/*
 * Extends BaseLink with an int count, whereas AppSoft and Guess use a string count.
 */
package com.fennefen.module.person.model;

public class Letter extends BaseLink {
    public int count;
}
