package com.fennefen.module.person.model;

/**
 * Answer of the box to a Wi-Fi setting sent through the server (errorCode 0: the box took it),
 * the same shape as SendWifiInfoResultBean.
 */
public class PackingBoxSetWifiBean extends SendWifiInfoResultBean {
}
