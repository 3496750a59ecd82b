// Stand-in for AndPermission (not served): no prompt; all granted -> onGranted(all), else onDenied(denied).
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AndPermission {
    private final Activity activity;
    private String[] permissions;
    private Action<List<String>> granted;
    private Action<List<String>> denied;

    private AndPermission(Activity activity) {
        this.activity = activity;
    }

    public static AndPermission with(Activity activity) {
        return new AndPermission(activity);
    }

    public AndPermission runtime() {
        return this;
    }

    public AndPermission permission(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public AndPermission onGranted(Action<List<String>> granted) {
        this.granted = granted;
        return this;
    }

    public AndPermission onDenied(Action<List<String>> denied) {
        this.denied = denied;
        return this;
    }

    /**
     * No dialog is shown: AndPermission itself asks the user for missing permissions first, while
     * here only the grants already held decide.
     */
    public void start() {
        List<String> refused = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                refused.add(permission);
            }
        }
        if (refused.isEmpty()) {
            granted.onAction(Arrays.asList(permissions));
        } else {
            denied.onAction(refused);
        }
    }
}
