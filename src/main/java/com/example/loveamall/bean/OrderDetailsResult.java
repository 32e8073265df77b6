/*
 * Models a single-order response: the inherited status plus one order with an id, a status string,
 * a seller name, a double amount, the consignee, mob, address and pay number, and a list of line
 * items. Each line item gives an item id, a name, an image, a double price, a units string and an
 * int quantity. Every field has only a getter, so an order read from a response cannot be edited
 * through this class.
 */
package com.example.loveamall.bean;

import java.util.List;

public class OrderDetailsResult extends CommonResult {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String status;
        private String saleName;
        private double amount;
        private String consignee;
        private String mob;
        private String address;
        private String payNumber;
        private List<ItemBean> item;

        public int getId() {
            return id;
        }

        public String getStatus() {
            return status;
        }

        public String getSaleName() {
            return saleName;
        }

        public double getAmount() {
            return amount;
        }

        public String getConsignee() {
            return consignee;
        }

        public String getMob() {
            return mob;
        }

        public String getAddress() {
            return address;
        }

        public String getPayNumber() {
            return payNumber;
        }

        public List<ItemBean> getItem() {
            return item;
        }

        /**
         * The price is a double here, while the item type in OrderListResult holds its price as a
         * String, so code shared between the two must convert one of them.
         */
        public static class ItemBean {
            private int itemId;
            private String itemName;
            private String img;
            private double price;
            private String units;
            private int qty;

            public int getItemId() {
                return itemId;
            }

            public String getItemName() {
                return itemName;
            }

            public String getImg() {
                return img;
            }

            public double getPrice() {
                return price;
            }

            public String getUnits() {
                return units;
            }

            public int getQty() {
                return qty;
            }
        }
    }
}
