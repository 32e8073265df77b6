/*
 * Models a save-order response: the inherited status plus data holding a payNumberid string, a
 * double amount and a list of created order ids. Unlike most of the result data here, DataBean and
 * OrdersBean implement Serializable and have setters, so callers can build or edit them and pass
 * them through Java serialization.
 */
package com.example.loveamall.bean;

import java.io.Serializable;
import java.util.List;

public class SaveOrderResult extends CommonResult {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String payNumberid;
        private double amount;
        private List<OrdersBean> orders;

        public String getPayNumberid() {
            return payNumberid;
        }

        public void setPayNumberid(String payNumberid) {
            this.payNumberid = payNumberid;
        }

        public double getAmount() {
            return amount;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }

        public List<OrdersBean> getOrders() {
            return orders;
        }

        public void setOrders(List<OrdersBean> orders) {
            this.orders = orders;
        }

        public static class OrdersBean implements Serializable {
            private int id;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }
        }
    }
}
