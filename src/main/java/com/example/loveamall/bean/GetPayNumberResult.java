/*
 * Models a pay-number response: the inherited status plus data holding an int order id, a pay
 * number string and a double amount.
 */
package com.example.loveamall.bean;

public class GetPayNumberResult extends CommonResult {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int orderId;
        private String payNumber;
        private double payAmount;

        public int getOrderId() {
            return orderId;
        }

        public String getPayNumber() {
            return payNumber;
        }

        public double getPayAmount() {
            return payAmount;
        }
    }
}
