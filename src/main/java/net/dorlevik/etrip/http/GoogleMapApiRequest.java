/*
 * Holds one shared Retrofit client for the Google Maps web API and exposes geocoding, reverse
 * geocoding and directions calls as RxJava Observables. The first getInstance call runs the
 * constructor, which builds the OkHttp client, the Retrofit instance and the generated service
 * into static fields. Each request method then puts its arguments plus the API key into a fresh
 * string map, passes it to the matching service method and composes the result with
 * RxUtils.switchThread().
 */
package net.dorlevik.etrip.http;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import net.dorlevik.etrip.CustomAppllication;
import net.dorlevik.etrip.http.bean.response.GoogleMapDirectionResponse;
import net.dorlevik.etrip.http.bean.response.GoogleMapGeocodeResponse;
import net.dorlevik.etrip.utils.RxUtils;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class GoogleMapApiRequest {

    private static GoogleMapApiRequest instance = null;
    private GoogleMapApiRequest(){
        if (retrofit == null) {
            //创建拦截器
            HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
            // Level NONE keeps the interceptor in the chain but makes it log nothing, so raising
            // the level is enough to see request and response traffic.
            httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
            OkHttpClient okClient = new OkHttpClient.Builder()
                    .addInterceptor(httpLoggingInterceptor)
                    .build();

            retrofit = new Retrofit.Builder()
                    .client(okClient)
                    .baseUrl(ENDPOINT)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        // Needs retrofit to be built by the block above, so these two null checks must keep this
        // order.
        if (apiService == null) {
            apiService = retrofit.create(GoogleMapApiService.class);
        }
    }

    /**
     * Creates the instance on the first call and hands back that same object on every later call.
     */
    public static GoogleMapApiRequest getInstance(){
        if(instance == null){
            instance = new GoogleMapApiRequest();
        }
        return instance;
    }

    /**
     * The google.map.endpoint system property can replace the default base URL. Retrofit requires
     * it to end with a slash so the service's relative paths resolve beneath it. Static
     * initializers run before getInstance can execute, so this is set before the constructor reads
     * it.
     */
    private static String ENDPOINT = System.getProperty("google.map.endpoint", "https://maps.googleapis.com/maps/api/");
    private static Retrofit retrofit;
    private static GoogleMapApiService apiService;

    public Observable<GoogleMapGeocodeResponse> reverseGeoCode(String language, String sensor, String latlng){
        // A new map per call keeps one request's parameters from carrying over into another.
        Map<String, String> options = new HashMap<>();
        options.put("language", language);
        options.put("sensor", sensor);
        options.put("latlng", latlng);
        options.put("key", CustomAppllication.GOOGLE_MAP_API_KEY);
        return apiService.reverseGeoCode(options).compose(RxUtils.switchThread());
    }

    public Observable<GoogleMapGeocodeResponse> geocode(String language, String sensor, String address){
        Map<String, String> options = new HashMap<>();
        options.put("language", language);
        options.put("sensor", sensor);
        options.put("address", address);
        options.put("key", CustomAppllication.GOOGLE_MAP_API_KEY);
        return apiService.geocode(options).compose(RxUtils.switchThread());
    }

    /**
     * Unlike the two geocoding methods, no sensor value is sent here: only language, origin,
     * destination and the key.
     */
    public Observable<GoogleMapDirectionResponse> direction(String language, String origin, String destination){
        Map<String, String> options = new HashMap<>();
        options.put("language", language);
        options.put("origin", origin);
        options.put("destination", destination);
        options.put("key", CustomAppllication.GOOGLE_MAP_API_KEY);
        return apiService.direction(options).compose(RxUtils.switchThread());
    }

}
