/*
 * Holds activity names as string constants, here the splash screen's.
 */
package net.dorlevik.etrip.common;

public class ActName {
    public static final String SPLASH = "SplashActivity";
}
