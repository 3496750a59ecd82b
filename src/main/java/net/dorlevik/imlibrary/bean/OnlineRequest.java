/*
 * Message with cmd "ws.im.online" that carries orderId, carNo and mdtId; the fields are private
 * and have no getters.
 */
package net.dorlevik.imlibrary.bean;

public class OnlineRequest extends ImBase {
    private String orderId;
    private String carNo;
    private String mdtId;

    public OnlineRequest(String orderId, String carNo, String mdtId) {
        super("ws.im.online");
        this.orderId = orderId;
        this.carNo = carNo;
        this.mdtId = mdtId;
    }
}
