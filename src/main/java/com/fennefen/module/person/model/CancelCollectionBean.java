/*
 * Holds an int status, a msg string and an int favCount, all public.
 */
package com.fennefen.module.person.model;

import com.fennefen.module.common.model.BaseModel;

public class CancelCollectionBean extends BaseModel {
    public int favCount;
    public String msg;
    public int status;
}
