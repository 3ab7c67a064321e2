/*
 * Holds per-board statistics in fields named forum12 through forum28. Each getter returns the
 * phone-site board when AppConfig.isShoujiSite is set and the application-site board otherwise,
 * pairing 15 with 13, 23 with 12 and 28 with 24.
 */
package com.fennefen.module.forum.model;

import com.fennefen.common.AppConfig;

public class ForumInfo {
    //论坛12
    public TechnicalExchange forum12;

    //论坛13
    public AllianceHouse forum13;

    //论坛15
    public AllianceHouse forum15;

    //论坛23
    public TechnicalExchange forum23;

    //论坛24
    public DownLoadOfPay forum24;

    //论坛28
    public DownLoadOfPay forum28;

    /**
     * For example, with the flag false this returns forum13, which the local index sample fills;
     * that sample has no forum15 entry.
     */
    public AllianceHouse getForum15() {
        return AppConfig.isShoujiSite?forum15:forum13;
    }

    public TechnicalExchange getForum23() {
        return AppConfig.isShoujiSite?forum23:forum12;
    }

    public DownLoadOfPay getForum28() {
        return AppConfig.isShoujiSite?forum28:forum24;
    }
}
