package com.fennefen.common.event;

/**
 * Posted when the signed-in user is forgotten (CommonUtils.clearLoginInfo).
 */
public class LogoutEvent {
}
