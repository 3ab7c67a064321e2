package com.fennefen.module.person.event;

/**
 * Posted after a deposit was made or taken out, so the deposit overview reloads.
 */
public class DepositChangedEvent {
}
