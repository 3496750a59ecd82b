/*
 * Wraps the Retrofit interface ApiService in a lazily built singleton, so each request method
 * returns an Observable that is switched by RxUtils.switchThread. The base URL is read from
 * Constants.SERVICE_URL only when the singleton is built. After Constants.setService or a direct
 * change to SERVICE_URL, reset must be called, or requests keep going to the old address. Nothing
 * is sent until a caller subscribes to the returned Observable.
 */
package net.dorlevik.etrip.http;

import io.reactivex.Observable;

import net.dorlevik.etrip.common.Constants;
import net.dorlevik.etrip.http.bean.response.CheckVersionResponse;
import net.dorlevik.etrip.http.bean.response.CustomerLoginResponse;
import net.dorlevik.etrip.http.bean.response.GetFeeStrategiesResponse;
import net.dorlevik.etrip.utils.RxUtils;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/** The app server's calls on Constants.SERVICE_URL, results on the main thread. */
public class ApiRequest {

    private static ApiRequest instance = null;
    private final ApiService apiService;

    private ApiRequest() {
        // Retrofit needs a base URL ending in "/", which the "/AppService/" form gives; relative
        // paths such as "checkVersion" then resolve to .../AppService/checkVersion, and Gson turns
        // each JSON reply into its response class.
        apiService = new Retrofit.Builder()
                .baseUrl(Constants.SERVICE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ApiService.class);
    }

    public static ApiRequest getInstance() {
        if (instance == null) {
            instance = new ApiRequest();
        }
        return instance;
    }

    /** The next getInstance builds on the current Constants.SERVICE_URL. */
    public static void reset() {
        instance = null;
    }

    public Observable<CheckVersionResponse> checkVersion() {
        return apiService.checkVersion().compose(RxUtils.switchThread());
    }

    /**
     * The two values travel as form fields in a POST body.
     */
    public Observable<CustomerLoginResponse> customerLogin(String mobile, String verifyCode) {
        return apiService.customerLogin(mobile, verifyCode).compose(RxUtils.switchThread());
    }

    public Observable<GetFeeStrategiesResponse> getFeeStrategies() {
        return apiService.getFeeStrategies().compose(RxUtils.switchThread());
    }
}
