package com.fennefen.common;

/**
 * Splash timing: with fastSplash the welcome screen moves on after 2000 ms, otherwise after
 * splashDuration ms.
 */
public class AppConfig2 {

	public static boolean fastSplash = false;

	public static int splashDuration = 3000;
}
