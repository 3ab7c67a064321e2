/*
 * Extends BaseLink with one public int field, is_open.
 */
package com.fennefen.module.person.model;

public class CityOA extends BaseLink {
    public int is_open;
}
