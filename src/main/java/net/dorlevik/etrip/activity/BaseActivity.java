/*
 * Base class for the app's activities; its one helper saves a passenger's login and passes on any
 * unfinished order.
 */
package net.dorlevik.etrip.activity;

import android.app.Activity;

import net.dorlevik.etrip.common.PassengerConst;
import net.dorlevik.etrip.dao.DbManager;
import net.dorlevik.etrip.http.bean.response.CustomerLoginResponse;
import net.dorlevik.etrip.service.OrderManager;

public class BaseActivity extends Activity {

    /** Stores the logged-in passenger and hands the unfinished order, if any, to OrderManager. */
    public void saveCustomerLogin(CustomerLoginResponse response) {
        // Saves PassengerConst's static values, not fields of the response, so they must be set
        // first; DbManager.init must also have run.
        DbManager.getInstance().savePassengerInfo(PassengerConst.mobile, PassengerConst.verifyCode);
        if (response.getCurrentOrder() != null) {
            OrderManager.getInstance().setCurrentOrder(response.getCurrentOrder());
        }
    }
}
