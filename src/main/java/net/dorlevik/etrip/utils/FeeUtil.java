package net.dorlevik.etrip.utils;

import net.dorlevik.etrip.service.OrderManager;
import net.dorlevik.etrip.vo.FeeStrategy;

public class FeeUtil {
    private static FeeUtil instance;

    public static FeeUtil getInstance() {
        if (instance == null) {
            instance = new FeeUtil();
        }
        return instance;
    }

    /** The retainer fee of the stored strategy for this car type; 0 when there is none. */
    public double getRetainerFee(int carType) {
        if (OrderManager.getInstance().getFeeStrategies() != null) {
            for (FeeStrategy feeStrategy : OrderManager.getInstance().getFeeStrategies()) {
                if (feeStrategy.carType == carType) {
                    return feeStrategy.retainerFee;
                }
            }
        }
        return 0;
    }
}
