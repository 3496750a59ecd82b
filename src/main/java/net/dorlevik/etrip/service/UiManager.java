/*
 * Lazy singleton for UI helpers: it records the current activity's name and shows short toasts
 * through the application context.
 */
package net.dorlevik.etrip.service;

import android.widget.Toast;

import net.dorlevik.etrip.CustomAppllication;

public class UiManager {
    private static UiManager instance;
    private String curActivityName;

    public static UiManager getInstance() {
        if (instance == null) {
            instance = new UiManager();
        }
        return instance;
    }

    public void setCurActivityName(String curActivityName) {
        this.curActivityName = curActivityName;
    }

    public void showShortToast(String msg) {
        // CustomAppllication.getInstance is null until that Application's onCreate has run.
        Toast.makeText(CustomAppllication.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }
}
