package net.dorlevik.etrip.common;

public class Constants {
    /** SharedPreferences key: false once the guide pages were left by skip or start. */
    public static final String isFirstOpen = "isFirstOpen";

    public static String SERVICE_IP = "203.0.113.10:48080";
    public static String SERVICE_URL = "http://" + SERVICE_IP + "/AppService/";

    /** Points the app server's address at the scheme, IP and port chosen on ServerSettingActivity. */
    public static void setService(String type, String ip, String port) {
        SERVICE_IP = ip + ":" + port;
        SERVICE_URL = type + "://" + SERVICE_IP + "/AppService/";
    }
}
