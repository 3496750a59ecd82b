package net.dorlevik.etrip.http;

import io.reactivex.Observable;

import net.dorlevik.etrip.http.bean.response.CheckVersionResponse;
import net.dorlevik.etrip.http.bean.response.CustomerLoginResponse;
import net.dorlevik.etrip.http.bean.response.GetFeeStrategiesResponse;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * Declares the app server's three endpoints for Retrofit, each relative to the base URL that
 * ApiRequest supplies, with JSON replies parsed into the response classes.
 */
public interface ApiService {
    @GET("checkVersion")
    Observable<CheckVersionResponse> checkVersion();

    @FormUrlEncoded
    @POST("customerLogin")
    Observable<CustomerLoginResponse> customerLogin(@Field("mobile") String mobile, @Field("verifyCode") String verifyCode);

    @GET("getFeeStrategies")
    Observable<GetFeeStrategiesResponse> getFeeStrategies();
}
