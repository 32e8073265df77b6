/*
 * Models a freight and promotion response: the inherited status plus a data object holding a list
 * of entries. Each entry is identified by a string key and gives freight, discount and an int
 * promotion type, along with its coupons, sku ids and gift lines. The entry type and its coupon
 * and gift types implement Serializable but DataBean does not, so Java serialization can handle
 * the list entries on their own but not the wrapper.
 */
package com.example.loveamall.bean;

import java.io.Serializable;
import java.util.List;

public class FreightAndPromResult extends CommonResult {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ShoppingOrdersBean> shoppingOrders;

        public List<ShoppingOrdersBean> getShoppingOrders() {
            return shoppingOrders;
        }

        /**
         * This is the only setter in the file; it stores the given list reference as is, so later
         * changes to that list show through getShoppingOrders.
         */
        public void setShoppingOrders(List<ShoppingOrdersBean> shoppingOrders) {
            this.shoppingOrders = shoppingOrders;
        }

        public static class ShoppingOrdersBean implements Serializable {
            private String key;
            private double freight;
            private double discount;
            private int promotionType;
            private List<CouponsBean> coupons;
            /**
             * The sku ids are boxed Integers, so an element can be null, and unboxing a null
             * element to int throws NullPointerException.
             */
            private List<Integer> skus;
            private List<OrderGiftsBean> orderGifts;

            public String getKey() {
                return key;
            }

            public double getFreight() {
                return freight;
            }

            public double getDiscount() {
                return discount;
            }

            public int getPromotionType() {
                return promotionType;
            }

            public List<CouponsBean> getCoupons() {
                return coupons;
            }

            public List<Integer> getSkus() {
                return skus;
            }

            public List<OrderGiftsBean> getOrderGifts() {
                return orderGifts;
            }

            public static class CouponsBean implements Serializable {
                private String code;
                private double discount;
                private double fullPrice;

                public String getCode() {
                    return code;
                }

                public double getDiscount() {
                    return discount;
                }

                public double getFullPrice() {
                    return fullPrice;
                }
            }

            public static class OrderGiftsBean implements Serializable {
                private String name;
                private int qty;

                public String getName() {
                    return name;
                }

                public int getQty() {
                    return qty;
                }
            }
        }
    }
}
