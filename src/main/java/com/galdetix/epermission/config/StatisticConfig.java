package com.galdetix.epermission.config;

/**
 * Statistics switch of the permission SDK (EPermission.setStatistic).
 */
public class StatisticConfig {

    public static boolean enabled = false;
}
