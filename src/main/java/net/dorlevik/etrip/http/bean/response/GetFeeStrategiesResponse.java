/*
 * Gson target for getFeeStrategies, holding the per-car-type fee list, which is null if the reply
 * lacks it.
 */
package net.dorlevik.etrip.http.bean.response;

import java.util.List;

import net.dorlevik.etrip.vo.FeeStrategy;

public class GetFeeStrategiesResponse {
    private List<FeeStrategy> feeStrategies;

    public List<FeeStrategy> getFeeStrategies() {
        return feeStrategies;
    }
}
