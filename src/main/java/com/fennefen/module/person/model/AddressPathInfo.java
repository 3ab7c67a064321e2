/*
 * Carries four public path strings: proPath, cityPath, areaPath and townPath.
 */
package com.fennefen.module.person.model;

import com.fennefen.module.common.model.BaseModel;

public class AddressPathInfo extends BaseModel {
    public String areaPath;
    public String cityPath;
    public String proPath;
    public String townPath;
}
