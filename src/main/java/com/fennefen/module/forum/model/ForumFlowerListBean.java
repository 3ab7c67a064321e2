/*
 * Holds a ranking response: a status code, an isBottom flag and WeekFlowers entries.
 */
package com.fennefen.module.forum.model;

import java.util.ArrayList;

public class ForumFlowerListBean{
    public int status;
    public int isBottom;

   public ArrayList<WeekFlowers> list;

}
