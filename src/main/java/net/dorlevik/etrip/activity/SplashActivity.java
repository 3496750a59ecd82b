/*
 * Runs the launch screen: it closes itself when the launcher re-opens an existing task, then asks
 * for runtime permissions and, whatever the answer, checks the app version. The version response
 * leads to a forced-upgrade dialog, an optional-upgrade dialog, or init. init shows the guide
 * pager, loads stored passenger credentials into PassengerConst, and schedules autoLogin.
 * autoLogin can also be started by the skip link or the start button, so the autoLoginStarted flag
 * makes sure it runs only once. It then opens the login screen, or logs in and loads fee
 * strategies before opening the homepage.
 */
package net.dorlevik.etrip.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import io.reactivex.ObservableSource;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

import java.util.List;

import net.dorlevik.etrip.CustomAppllication;
import net.dorlevik.etrip.R;
import net.dorlevik.etrip.common.ActName;
import net.dorlevik.etrip.common.Constants;
import net.dorlevik.etrip.common.PassengerConst;
import net.dorlevik.etrip.dao.DbManager;
import net.dorlevik.etrip.dao.bean.PassengerInfo;
import net.dorlevik.etrip.http.ApiCallBack;
import net.dorlevik.etrip.http.ApiRequest;
import net.dorlevik.etrip.http.bean.response.CheckVersionResponse;
import net.dorlevik.etrip.http.bean.response.CustomerLoginResponse;
import net.dorlevik.etrip.http.bean.response.GetFeeStrategiesResponse;
import net.dorlevik.etrip.service.OrderManager;
import net.dorlevik.etrip.service.UiManager;
import net.dorlevik.etrip.utils.CommonTools;
import net.dorlevik.etrip.utils.FeeUtil;
import net.dorlevik.etrip.utils.FunUtils;
import net.dorlevik.etrip.utils.SPUtil;
import net.dorlevik.etrip.view.AlertDialog;

public class SplashActivity extends BaseActivity {
    @ViewInject(R.id.newer_guider_activity_viewpager)
    private ViewPager viewPager;

    @ViewInject(R.id.splash_version)
    private TextView splash_version;

    private Handler handler;

    /**
     * One guide page per drawable. getCount and the last-page check both use this length, so
     * adding a drawable adds a page and moves the start button to the new last page.
     */
    private int[] imageIdBg = {R.drawable.bg_1, R.drawable.bg_2, R.drawable.bg_3};
    /**
     * Set once login starts, so the timer, the skip link and the start button cannot each start
     * it again.
     */
    boolean autoLoginStarted;
    /**
     * Inflates each guide page when the pager asks for it and removes it when the page is
     * destroyed. isViewFromObject can compare by identity because instantiateItem returns the page
     * view itself as the key.
     */
    PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return imageIdBg.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // The PagerAdapter default reports POSITION_UNCHANGED, so pages are never re-created
            // after a data change.
            return super.getItemPosition(object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = LayoutInflater.from(SplashActivity.this).inflate(R.layout.newer_guider_activity_item, container, false);
            container.addView(view, 0);
            RelativeLayout rlBg = view.findViewById(R.id.newer_guider_activity_item_image_bg);
            rlBg.setBackgroundResource(imageIdBg[position]);
            final ImageView startBtn = view.findViewById(R.id.newer_guider_activity_item_image_go);
            // Every page has the skip link. It stores false under Constants.isFirstOpen and starts
            // login, just as the start button does.
            view.findViewById(R.id.skip).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SPUtil.putBooleanData(Constants.isFirstOpen, false, SplashActivity.this, true);
                    autoLogin();
                }
            });
            // With three drawables, only position 2 shows the start button; the other pages hide
            // it.
            if (position == imageIdBg.length - 1) {
                startBtn.setVisibility(View.VISIBLE);
                startBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SPUtil.putBooleanData(Constants.isFirstOpen, false, SplashActivity.this, true);
                        autoLogin();
                    }
                });
            } else {
                startBtn.setVisibility(View.GONE);
            }
            return view;
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returning before the layout, the injection and the handler are set up means handler
        // stays null on this path, which is why onDestroy checks it.
        if (avoidReopenApp()) {
            return;
        }
        //全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        ViewUtils.inject(this);
        handler = new Handler();
        splash_version.setText(String.format("V%s", CommonTools.getClientVersion(this)));
        // Both the granted and the denied callbacks call requestsVersion, so startup goes on
        // whatever the user decides.
        AndPermission.with(this)
                .runtime()
                .permission(Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.READ_PHONE_STATE)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        requestsVersion();

                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        requestsVersion();
                    }
                })
                .start();

    }

    public boolean avoidReopenApp() {
        // A launcher MAIN intent reaching a splash that is not the task root means the app is
        // already running underneath. Finishing here brings the user back to that task instead of
        // starting over.
        if (!this.isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action.equals(Intent.ACTION_MAIN)) {
                finish();
                return true;
            }
        }
        return false;
    }

    public void requestsVersion() {
        ApiRequest.getInstance().checkVersion().subscribe(new ApiCallBack<CheckVersionResponse>(this) {
            @Override
            public void onSuccess(CheckVersionResponse response) {
                // The installed version code is compared with both limits. For example, installed
                // 5 with minimum 6 forces an upgrade; minimum 4 with current 6 offers one; with
                // current 5, init runs directly.
                int versionCode = FunUtils.getVersionCode(CustomAppllication.getInstance());
                if (response.getMinVersion() > versionCode) {
                    forcedUpgrade(response.getUrl());
                } else if (response.getCurVersion() > versionCode) {
                    needUpgrade(response.getUrl());
                } else {
                    init();
                }
            }

            @Override
            public void onFail(String errorMsg) {
                // A failed version check does not block startup; it continues as if no upgrade
                // were needed.
                init();
            }
        });
    }

    public void init() {
        // The adapter is attached only here, so the guide pages appear only after the version
        // check has let startup continue.
        viewPager.setAdapter(pagerAdapter);

        // DbManager must be initialised before reading from it. Stored credentials are copied into
        // PassengerConst, which autoLogin reads; when nothing is stored, PassengerConst keeps
        // whatever values it already had.
        DbManager.getInstance().init(this);
        PassengerInfo passengerInfo = DbManager.getInstance().getPassengerInfo();
        if (passengerInfo != null) {
            PassengerConst.mobile = passengerInfo.mobile;
            PassengerConst.verifyCode = passengerInfo.verifyCode;
        }
        // Login starts on its own after 2500 ms. If the user taps skip or start first, this later
        // call returns at once because of the guard; onDestroy cancels it if the screen goes away.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                autoLogin();
            }
        }, 2500);
    }

    private void autoLogin() {
        // The timer, the skip link and the start button can each reach this point, and only the
        // first call goes on.
        if (autoLoginStarted) {
            return;
        }
        autoLoginStarted = true;
        // Without both a mobile number and a verify code there is nothing to log in with, so the
        // login screen opens without any network call.
        if (TextUtils.isEmpty(PassengerConst.mobile) || TextUtils.isEmpty(PassengerConst.verifyCode)) {
            splashAToLoginA();
        } else {
            // flatMap chains the two requests: saveCustomerLogin runs on the login response before
            // fee strategies are requested. The subscriber sees only the fee-strategies result.
            ApiRequest.getInstance().customerLogin(PassengerConst.mobile, PassengerConst.verifyCode).flatMap(new Function<CustomerLoginResponse, ObservableSource<GetFeeStrategiesResponse>>() {
                @Override
                public ObservableSource<GetFeeStrategiesResponse> apply(@NonNull CustomerLoginResponse customerLoginResponse) throws Exception {
                    saveCustomerLogin(customerLoginResponse);
                    return ApiRequest.getInstance().getFeeStrategies();
                }
            }).subscribe(new ApiCallBack<GetFeeStrategiesResponse>(SplashActivity.this) {
                @Override
                public void onSuccess(GetFeeStrategiesResponse response) {
                    OrderManager.getInstance().setFeeStrategies(response.getFeeStrategies());
                    // The retainer fee is worked out only when an order is in progress, using that
                    // order's car type.
                    if (OrderManager.getInstance().getCurrentOrder() != null) {
                        FeeUtil.getInstance().getRetainerFee(OrderManager.getInstance().getCurrentOrder().getCarType());
                    }
                    splashAToHomepageA();
                }

                @Override
                public void onFail(String errorMsg) {
                    splashAToLoginA();
                }
            });
        }
    }

    /**
     * The forced dialog cannot be cancelled. "Yes" opens the download URL and does not call init,
     * so startup does not continue; "no" finishes this screen.
     */
    public void forcedUpgrade(final String url) {
        new AlertDialog(this).builder().setCanceledOnTouchOutside(false)
                .setCancelable(false)
                .setMsg(getString(R.string.update_force_text))
                .setPositiveButton(getString(R.string.update_tip_yes), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    }
                }).setNegativeButton(getString(R.string.update_tip_no), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }).show();

    }

    /**
     * "Yes" opens the download URL without continuing startup. "No" calls init, so the user can go
     * on with the installed version.
     */
    public void needUpgrade(final String url) {
        new AlertDialog(this).builder().setCanceledOnTouchOutside(false)
                .setCancelable(false)
                .setMsg(getString(R.string.update_tip_text))
                .setPositiveButton(getString(R.string.update_tip_yes), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    }
                }).setNegativeButton(getString(R.string.update_tip_no), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                init();
            }
        }).show();

    }

    /**
     * splashA跳转到登录页面
     */
    private void splashAToLoginA() {
        // Finishing removes the splash from the back stack, so pressing back on the next screen
        // does not return here.
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    /**
     * splashA跳转到主页
     */
    private void splashAToHomepageA() {
        startActivity(new Intent(this, HomepageActivity.class));
        finish();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Tells UiManager that the splash screen is now the current screen.
        UiManager.getInstance().setCurActivityName(ActName.SPLASH);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // handler is not created when onCreate returned early in avoidReopenApp
        if (handler != null) {
            // Clears the pending autoLogin runnable, so it cannot start another screen after this
            // one is destroyed.
            handler.removeCallbacksAndMessages(null);
        }
    }

}
