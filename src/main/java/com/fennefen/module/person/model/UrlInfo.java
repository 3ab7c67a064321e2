/*
 * Groups the menu entries of the personal page; most are BaseLink, while lottery, cityOA and
 * letter use their own types Lottery, CityOA and Letter.
 */
package com.fennefen.module.person.model;

import com.fennefen.module.common.model.BaseModel;

public class UrlInfo extends BaseModel{
    public BaseLink help;
    public BaseLink score;
    public BaseLink certificate;
    public BaseLink guess;
    public BaseLink order;
    public Lottery lottery;
    public BaseLink box;
    public BaseLink credit;
    public BaseLink signboard;
    public CityOA cityOA;
    public Letter letter;
}
