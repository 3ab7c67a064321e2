package com.fennefen.module.person.event;

/**
 * Posted when the phone has joined a box's Wi-Fi: the box can now be asked for the networks it
 * sees.
 */
public class WifiSearchEvent {
}
