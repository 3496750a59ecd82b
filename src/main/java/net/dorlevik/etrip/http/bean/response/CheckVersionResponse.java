/*
 * Gson target for checkVersion's reply: a minimum version, a current version and a download url;
 * fields that are missing from the reply stay 0 or null.
 */
package net.dorlevik.etrip.http.bean.response;

public class CheckVersionResponse {
    private int minVersion;
    private int curVersion;
    private String url;

    public int getMinVersion() {
        return minVersion;
    }

    public int getCurVersion() {
        return curVersion;
    }

    public String getUrl() {
        return url;
    }
}
