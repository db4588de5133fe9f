package com.dm.xlj.bean;

/**
 * One order of a customer's orders (1036), filled by hand: an order row with its order code.
 */
public class OrderReviewBean extends TradeBean {
    private String order_code;

    public void setOrder_code(String order_code) {
        this.order_code = order_code;
    }
}
