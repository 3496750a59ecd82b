/*
 * One fee rule from getFeeStrategies: the car type it applies to and its retainer fee, which
 * FeeUtil matches by carType.
 */
package net.dorlevik.etrip.vo;

public class FeeStrategy {
    public int carType;
    public double retainerFee;
}
