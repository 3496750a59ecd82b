package net.dorlevik.etrip.http.bean.response;

import net.dorlevik.etrip.vo.OrderInfo;

public class CustomerLoginResponse {
    /** The passenger's unfinished order; null when there is none. */
    private OrderInfo currentOrder;

    public OrderInfo getCurrentOrder() {
        return currentOrder;
    }
}
