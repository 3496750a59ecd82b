/*
 * Lazy process-wide singleton holding the fee strategy list and the current order in memory;
 * BaseActivity sets the order at login, and FeeUtil reads the strategies. Nothing here persists
 * them, so both are null until set and are lost with the process.
 */
package net.dorlevik.etrip.service;

import java.util.List;

import net.dorlevik.etrip.vo.FeeStrategy;
import net.dorlevik.etrip.vo.OrderInfo;

public class OrderManager {
    private static OrderManager instance;
    private List<FeeStrategy> feeStrategies;
    private OrderInfo currentOrder;

    public static OrderManager getInstance() {
        if (instance == null) {
            instance = new OrderManager();
        }
        return instance;
    }

    /**
     * Returns the stored list reference itself, which is null until setFeeStrategies is called.
     */
    public List<FeeStrategy> getFeeStrategies() {
        return feeStrategies;
    }

    public void setFeeStrategies(List<FeeStrategy> feeStrategies) {
        this.feeStrategies = feeStrategies;
    }

    public OrderInfo getCurrentOrder() {
        return currentOrder;
    }

    public void setCurrentOrder(OrderInfo currentOrder) {
        this.currentOrder = currentOrder;
    }
}
