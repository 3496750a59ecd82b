package net.dorlevik.etrip.http;

import io.reactivex.Observable;

import java.util.Map;

import net.dorlevik.etrip.http.bean.response.GoogleMapDirectionResponse;
import net.dorlevik.etrip.http.bean.response.GoogleMapGeocodeResponse;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * Retrofit declarations for the map service's geocode and directions JSON endpoints, with every
 * query parameter passed in a map that the caller builds.
 */
public interface GoogleMapApiService {
    @GET("geocode/json")
    Observable<GoogleMapGeocodeResponse> geocode(@QueryMap Map<String, String> options);

    /**
     * This uses the same path as geocode; at this level the two differ only by the query keys the
     * caller puts in the map.
     */
    @GET("geocode/json")
    Observable<GoogleMapGeocodeResponse> reverseGeoCode(@QueryMap Map<String, String> options);

    @GET("directions/json")
    Observable<GoogleMapDirectionResponse> direction(@QueryMap Map<String, String> options);
}
