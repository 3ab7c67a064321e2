/*
 * Base model with one public link string, extended by AppSoft, CityOA, Guess, Letter and Lottery.
 */
package com.fennefen.module.person.model;

import com.fennefen.module.common.model.BaseModel;

public class BaseLink extends BaseModel {
    public String link;
}
