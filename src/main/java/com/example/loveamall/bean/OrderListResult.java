/*
 * Models an order-list response: the inherited status plus a data object whose list holds orders,
 * each with its own list of item lines. An order gives status and payMode as strings, an int
 * comment status, a double amount, ints for seller and sale type, and a sale name. Each item gives
 * a brand, a name, a norm, a price string, an int quantity and an image. This ItemBean is a
 * separate nested type from the one in OrderDetailsResult, even though the two share a name.
 */
package com.example.loveamall.bean;

import java.util.List;

public class OrderListResult extends CommonResult {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private int id;
            private String status;
            /**
             * commentStatus is an int code, whereas status is a String.
             */
            private int commentStatus;
            private String payMode;
            private double amount;
            private int seller;
            private String saleName;
            private int saleType;
            private List<ItemBean> item;

            public int getId() {
                return id;
            }

            public String getStatus() {
                return status;
            }

            public int getCommentStatus() {
                return commentStatus;
            }

            public String getPayMode() {
                return payMode;
            }

            public double getAmount() {
                return amount;
            }

            public int getSeller() {
                return seller;
            }

            public String getSaleName() {
                return saleName;
            }

            public int getSaleType() {
                return saleType;
            }

            public List<ItemBean> getItem() {
                return item;
            }

            public static class ItemBean {
                private String brand;
                private String itemName;
                private String norm;
                /**
                 * The price is kept as a String, so it must be parsed before any arithmetic, and
                 * Double.parseDouble throws NumberFormatException on text that is not numeric.
                 */
                private String price;
                private int qty;
                private String img;

                public String getBrand() {
                    return brand;
                }

                public String getItemName() {
                    return itemName;
                }

                public String getNorm() {
                    return norm;
                }

                public String getPrice() {
                    return price;
                }

                public int getQty() {
                    return qty;
                }

                public String getImg() {
                    return img;
                }
            }
        }
    }
}
