/*
 * Robolectric tests of the launch flow and its services, run against the HTTP server whose port
 * StandIns.http reports. setUp starts that server, points Constants.SERVICE_URL at it and calls
 * ApiRequest.reset so the next request uses the new address. The helpers poll the paused main
 * looper until a condition holds, because requests run on RxJava's io thread and post their
 * results back to the main thread. Each test launches SplashActivity or a settings screen and
 * follows one path: a failed server, update dialogs, automatic login, the server form, or the map
 * calls.
 */
package net.dorlevik.etrip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.reactivex.Observable;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import net.dorlevik.etrip.activity.ServerSettingActivity;
import net.dorlevik.etrip.activity.SplashActivity;
import net.dorlevik.etrip.common.Constants;
import net.dorlevik.etrip.common.PassengerConst;
import net.dorlevik.etrip.dao.DbManager;
import net.dorlevik.etrip.http.ApiRequest;
import net.dorlevik.etrip.http.GoogleMapApiRequest;
import net.dorlevik.etrip.http.bean.response.GoogleMapDirectionResponse;
import net.dorlevik.etrip.http.bean.response.GoogleMapGeocodeResponse;
import net.dorlevik.etrip.service.OrderManager;
import net.dorlevik.etrip.utils.FeeUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Both are set by launch and also read directly by AppLaunch.
     */
    SplashActivity splash;
    ViewPager pager;

    /** Runs the paused main looper until the condition holds (10 s at most). */
    static void settle(Callable<Boolean> condition) throws Exception {
        // The condition is tested before each idle, so a condition that is already true returns at
        // once. The 20 ms sleep gives the io thread time between idles, and after 10000 ms the
        // assertion fails.
        for (long end = System.currentTimeMillis() + 10000; !condition.call(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Writes into the version object of StandIns.data; upgradeDialogs calls this before launch to
     * choose which update dialog appears.
     */
    static void version(int min, int cur) {
        StandIns.data.getAsJsonObject("version").addProperty("minVersion", min);
        StandIns.data.getAsJsonObject("version").addProperty("curVersion", cur);
    }

    @Before
    public void setUp() throws Exception {
        StandIns.start(0, 0);
        // ApiRequest keeps the URL it was built with, so the reset on the next line is what makes
        // this address take effect.
        Constants.SERVICE_URL = "http://127.0.0.1:" + StandIns.http.getAddress().getPort() + "/AppService/";
        ApiRequest.reset();
        // Minimum 4 and current 5 are the values under which the other tests expect no update
        // dialog.
        version(4, 5);
        // Clears a value that an earlier login may have left in this static field.
        PassengerConst.mobile = null;
    }

    void launch() throws Exception {
        // A MAIN intent with LAUNCHER, as the home screen sends; setup() runs create, start and
        // resume before returning.
        splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        pager = splash.findViewById(R.id.newer_guider_activity_viewpager);
    }

    View page(int position) throws Exception {
        // The adapter is set only once the guide pages are shown, so this also waits through the
        // version check.
        settle(() -> pager.getAdapter() != null);
        // instantiateItem builds the page's view on demand, so its children can be checked or
        // clicked without scrolling.
        return (View) pager.getAdapter().instantiateItem(pager, position);
    }

    String started() throws Exception {
        // peek leaves the intent in place and getNext below removes it, so a second call waits for
        // another start.
        settle(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return shadowOf(splash).getNextStartedActivity().getComponent().getShortClassName();
    }

    AlertDialog dialog(int message) throws Exception {
        // Waits for a dialog whose message equals the given string resource, then checks that it
        // cannot be cancelled.
        settle(() -> getLatestAlertDialog() != null && shadowOf(getLatestAlertDialog()).getMessage().equals(splash.getString(message)));
        assertFalse(shadowOf(getLatestAlertDialog()).isCancelable());
        return getLatestAlertDialog();
    }

    @Test
    public void launchWithServerDownShowsVersionAndGuideThenLogin() throws Exception {
        // Port 0 lets the system pick a free port, and try-with-resources closes it before launch,
        // so requests to it fail to connect.
        try (ServerSocket closed = new ServerSocket(0)) {
            Constants.SERVICE_URL = "http://127.0.0.1:" + closed.getLocalPort() + "/AppService/";
        }
        ApiRequest.reset();
        launch();
        for (int i = 0; i < 3; i++) {
            // Only the third page, index 2, shows the go button; pages 0 and 1 hide it with GONE.
            assertEquals(i == 2 ? View.VISIBLE : View.GONE, page(i).findViewById(R.id.newer_guider_activity_item_image_go).getVisibility());
        }
        assertEquals(3, pager.getAdapter().getCount());
        // The version text appears even with the server down, so it does not depend on
        // checkVersion.
        assertEquals("V1.0.5", ((TextView) splash.findViewById(R.id.splash_version)).getText().toString());
        // With no stored passenger, LoginActivity is expected to start after 2500 ms of
        // main-looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(".activity.LoginActivity", started());
    }

    @Test
    public void upgradeDialogs() throws Exception {
        // Minimum 6 brings up the forced dialog; minimum 4 with current 6, further down, brings up
        // the optional one.
        version(6, 6);
        launch();
        AlertDialog forced = dialog(R.string.update_force_text);
        // The positive button opens the version reply's url with ACTION_VIEW.
        forced.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent view = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " http://127.0.0.1/etrip.apk", view.getAction() + " " + view.getDataString());
        // On the forced dialog, the negative button finishes SplashActivity instead of going on.
        forced.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());

        version(4, 6);
        launch();
        // On the optional dialog, the negative button goes on to the guide pages, which page(0)
        // waits for.
        dialog(R.string.update_tip_text).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        page(0);
    }

    @Test
    public void autoLogin() throws Exception {
        // init creates the helper, which savePassengerInfo needs.
        DbManager.getInstance().init(RuntimeEnvironment.getApplication());
        DbManager.getInstance().savePassengerInfo("13800000001", "1234");
        launch();
        // The checks after this click show the stored login was used: HomepageActivity starts, and
        // the fee strategies and current order are filled.
        page(0).findViewById(R.id.skip).performClick();
        assertEquals(".activity.HomepageActivity", started());
        // The default is true, so reading false shows that skip wrote isFirstOpen into
        // etrip_settings, SPUtil's file for settings=true.
        assertFalse(splash.getSharedPreferences("etrip_settings", 0).getBoolean(Constants.isFirstOpen, true));
        assertEquals(2, OrderManager.getInstance().getFeeStrategies().size());
        assertEquals(2, OrderManager.getInstance().getCurrentOrder().getCarType());
        // The carType 2 strategy carries 15.0, which FeeUtil finds by a linear search over the
        // stored list.
        assertEquals(15.0, FeeUtil.getInstance().getRetainerFee(2), 0);

        // Same mobile with a different code; the test then expects LoginActivity instead of the
        // home screen.
        DbManager.getInstance().savePassengerInfo("13800000001", "0000");
        launch();
        page(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(".activity.LoginActivity", started());
    }

    static String shown(Activity settings) {
        return ((TextView) settings.findViewById(R.id.http_type)).getText() + " " + ((TextView) settings.findViewById(R.id.http_ip)).getText()
                + " " + ((TextView) settings.findViewById(R.id.http_port)).getText();
    }

    @Test
    public void serverSettings() {
        ServerSettingActivity settings = Robolectric.setupActivity(ServerSettingActivity.class);
        TextView type = settings.findViewById(R.id.http_type);
        TextView ip = settings.findViewById(R.id.http_ip);
        TextView port = settings.findViewById(R.id.http_port);
        // These match Constants' default SERVICE_IP split at its colon.
        assertEquals("http 203.0.113.10 48080", shown(settings));
        type.performClick();
        // ActionSheetDialog makes its row container the dialog's content, so child 0 under
        // android.R.id.content is that LinearLayout, and its children are the rows.
        ViewGroup sheet = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        // 0xFF00963C is opaque rgb(0, 150, 60), since 0x96 is 150 and 0x3C is 60, so the first row
        // is GREEN.
        assertEquals(0xFF00963C, ((TextView) sheet.getChildAt(0)).getCurrentTextColor());
        // Picking the second row closes the sheet, and the https scheme saved below shows which
        // type it chose.
        sheet.getChildAt(1).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        String url = Constants.SERVICE_URL;
        // An empty ip, and then an empty port, each stop the save with a toast and leave
        // SERVICE_URL unchanged.
        ip.setText("");
        settings.findViewById(R.id.title_right).performClick();
        assertEquals("请填写http服务器ip", ShadowToast.getTextOfLatestToast());
        ip.setText("127.0.0.1");
        port.setText("");
        settings.findViewById(R.id.title_right).performClick();
        assertEquals("请填写http服务器端口", ShadowToast.getTextOfLatestToast());
        assertEquals(url, Constants.SERVICE_URL);

        port.setText("8443");
        settings.findViewById(R.id.title_right).performClick();
        assertEquals("https://127.0.0.1:8443/AppService/", Constants.SERVICE_URL);
        assertTrue(settings.isFinishing());
        // A fresh settings screen shows the saved values, so they were persisted and not only kept
        // in the fields.
        assertEquals("https 127.0.0.1 8443", shown(Robolectric.setupActivity(ServerSettingActivity.class)));
        Constants.SERVICE_URL = url;
        // Running Application.onCreate again after the URL was put back restores the saved server
        // from preferences.
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals("https://127.0.0.1:8443/AppService/", Constants.SERVICE_URL);
    }

    static <T> T result(Observable<T> request) throws Exception {
        AtomicReference<T> result = new AtomicReference<>();
        // Only onNext is given, so a failed request leaves result null and the wait below cannot
        // succeed.
        request.subscribe(result::set);
        settle(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void mapService() throws Exception {
        // This is set before the first getInstance in this test; "geocode/json" and
        // "directions/json" resolve under the /maps/api/ path.
        System.setProperty("google.map.endpoint", "http://127.0.0.1:" + StandIns.http.getAddress().getPort() + "/maps/api/");
        GoogleMapApiRequest maps = GoogleMapApiRequest.getInstance();
        GoogleMapGeocodeResponse.Result place = result(maps.geocode("zh-CN", "false", "台北101")).results.get(0);
        assertEquals("台北101 25.034,121.5645", place.formatted_address.substring(0, 5) + " " + place.geometry.location.lat + "," + place.geometry.location.lng);
        assertTrue(result(maps.reverseGeoCode("zh-CN", "false", "25.048,121.52")).results.get(0).formatted_address.startsWith("台北车站"));
        GoogleMapDirectionResponse.Leg leg = result(maps.direction("zh-CN", "台北车站", "25.034,121.5645")).routes.get(0).legs.get(0);
        // The distance value, in metres, must fall between 4500 and 5500; if the check fails, its
        // text is the failure message.
        assertTrue(leg.distance.text, leg.distance.value > 4500 && leg.distance.value < 5500);
        // The duration in seconds is the time at 40 km/h: for example, 5000 × 3.6 / 40 = 450.
        assertEquals(Math.round(leg.distance.value * 3.6 / 40), leg.duration.value);
        GoogleMapGeocodeResponse unknown = result(maps.geocode("zh-CN", "false", "火星基地"));
        assertEquals("ZERO_RESULTS", unknown.status);
        // results is null rather than empty when the reply has none, so callers must read status
        // first.
        assertNull(unknown.results);
    }
}
