/*
 * Plain holder for one stored login, filled by DbManager.getPassengerInfo from the passenger
 * table's two columns.
 */
package net.dorlevik.etrip.dao.bean;

public class PassengerInfo {
    public String mobile;
    public String verifyCode;
}
