/*
 * Gson target for geocode replies: a status and results, each with a formatted address and a
 * lat/lng; field names match the JSON keys exactly, which is why formatted_address keeps its
 * underscore.
 */
package net.dorlevik.etrip.http.bean.response;

import java.util.List;

public class GoogleMapGeocodeResponse {
    public String status;
    /**
     * This is null, not empty, when the reply omits results, as AppTest checks for ZERO_RESULTS.
     */
    public List<Result> results;

    public static class Result {
        public String formatted_address;
        public Geometry geometry;
    }

    public static class Geometry {
        public Location location;
    }

    public static class Location {
        public double lat;
        public double lng;
    }
}
