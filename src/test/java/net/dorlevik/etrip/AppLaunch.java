/*
 * Runs a launch from the outside and reports each stage on standard out instead of asserting. It
 * saves the server address through ServerSettingActivity's form and may seed a stored passenger.
 * It then starts SplashActivity with AppTest's helpers. If the update dialog appears, the run
 * declines it; otherwise it waits on the guide pages and prints which activity starts next.
 * Failures show only as the "timed out" assertion inside AppTest.settle.
 */
package net.dorlevik.etrip;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import net.dorlevik.etrip.activity.ServerSettingActivity;
import net.dorlevik.etrip.common.Constants;
import net.dorlevik.etrip.dao.DbManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Launches the app against 127.0.0.1:app.port (stores -Dpassenger=MOBILE:CODE first); prints what it reaches. */
@RunWith(RobolectricTestRunner.class)
public class AppLaunch {

    @Test
    public void launch() throws Exception {
        ServerSettingActivity settings = Robolectric.setupActivity(ServerSettingActivity.class);
        ((TextView) settings.findViewById(R.id.http_ip)).setText("127.0.0.1");
        ((TextView) settings.findViewById(R.id.http_port)).setText(System.getProperty("app.port", "8080"));
        // title_right saves the form; as AppTest checks, the click changes Constants.SERVICE_URL,
        // which the next line prints.
        settings.findViewById(R.id.title_right).performClick();
        System.out.println("ServerSettingActivity: " + Constants.SERVICE_URL);
        // The default ":" splits into an empty array, and "13800000001:" splits into one element;
        // only an input like "MOBILE:CODE", which gives exactly two parts, stores a passenger.
        String[] passenger = System.getProperty("passenger", ":").split(":");
        if (passenger.length == 2) {
            // init needs a Context, and the settings activity serves because SplashActivity does
            // not exist yet.
            DbManager.getInstance().init(settings);
            DbManager.getInstance().savePassengerInfo(passenger[0], passenger[1]);
        }
        // A plain constructor call does not run AppTest's @Before setUp, so SERVICE_URL keeps the
        // address saved above.
        final AppTest app = new AppTest();
        app.launch();
        System.out.println("SplashActivity: " + ((TextView) app.splash.findViewById(R.id.splash_version)).getText());
        // Waits for whichever comes first, the update dialog or the guide pager's adapter.
        AppTest.settle(() -> getLatestAlertDialog() != null || app.pager.getAdapter() != null);
        if (getLatestAlertDialog() != null) {
            System.out.println("AlertDialog: " + shadowOf(getLatestAlertDialog()).getMessage() + " -> no");
            // Declines the update; AppTest expects this to finish SplashActivity for the forced
            // dialog and to lead to the guide pages for the optional one.
            getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            AppTest.settle(() -> app.splash.isFinishing() || app.pager.getAdapter() != null);
        }
        if (app.splash.isFinishing()) {
            System.out.println("SplashActivity finished");
        } else {
            System.out.println("guide pages: " + app.pager.getAdapter().getCount());
            // Advances the main looper by 2500 ms, the same wait AppTest uses before the next
            // activity starts.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
            // The short class name ".activity.LoginActivity" loses its first 10 characters,
            // ".activity.", and prints as "LoginActivity".
            System.out.println(app.started().substring(10));
        }
    }
}
