/*
 * Extends BaseLink with a string count.
 */
package com.fennefen.module.person.model;

public class Guess extends BaseLink {
    public String count;
}
