package module.bean;

/**
 * A created order (or recharge) to pay: the order id and its trade type, both passed on to the pay
 * screen.
 */
public class OrderCommitBean {

    private int order_id;
    private String trade_type;

    public int getOrder_id() {
        return order_id;
    }

    public void setOrder_id(int order_id) {
        this.order_id = order_id;
    }

    public String getTrade_type() {
        return trade_type;
    }

    public void setTrade_type(String trade_type) {
        this.trade_type = trade_type;
    }
}
