/*
 * One donation record row: a description, int fid and pid, and a licenseLinkUrl string.
 */
package com.fennefen.module.person.model;

import com.fennefen.module.common.model.BaseModel;

public class DonateLog extends BaseModel {
    public String description;
    public int fid;
    public String licenseLinkUrl;
    public int pid;
}
