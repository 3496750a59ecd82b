package net.dorlevik.etrip;

import android.app.Application;

import net.dorlevik.etrip.common.Constants;
import net.dorlevik.etrip.utils.SPUtil;

public class CustomAppllication extends Application {
    /** Sent with every map-service request; put the project's own key here. */
    public static final String GOOGLE_MAP_API_KEY = "GOOGLE_MAP_API_KEY";

    private static CustomAppllication instance;

    public static CustomAppllication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The server chosen on ServerSettingActivity (same keys) replaces the default address.
        String ip = SPUtil.getStringData("http_ip_v2", null, this, true);
        if (ip != null) {
            Constants.setService(SPUtil.getStringData("http_type", "http", this, true), ip, SPUtil.getStringData("http_port", "", this, true));
        }
    }
}
