/*
 * Process-wide static slots for the login's mobile and verifyCode, read by BaseActivity.
 */
package net.dorlevik.etrip.common;

public class PassengerConst {
    public static String mobile;
    public static String verifyCode;
}
