/*
 * Gson target for the directions reply: a status, then routes made of legs, with each leg's
 * distance and duration given as display text plus a numeric value.
 */
package net.dorlevik.etrip.http.bean.response;

import java.util.List;

public class GoogleMapDirectionResponse {
    public String status;
    public List<Route> routes;

    public static class Route {
        public List<Leg> legs;
    }

    public static class Leg {
        public TextValue distance;
        public TextValue duration;
    }

    public static class TextValue {
        public String text;
        public long value;
    }
}
