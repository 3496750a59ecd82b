/*
 * Order data that Gson fills from the login reply; only carType is exposed.
 */
package net.dorlevik.etrip.vo;

public class OrderInfo {
    private int carType;

    public int getCarType() {
        return carType;
    }
}
