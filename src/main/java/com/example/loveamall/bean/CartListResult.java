/*
 * Cart reply: a list of data entries, each holding carts grouped by company, and each cart holding
 * its item lines. Only the checked flags, the coupon choice, the prices, the remark, qty and
 * payEnable have setters, so these are the values the app changes after loading; everything else
 * is read-only. Every nested level is Serializable, so the structure can be passed in an Intent or
 * Bundle.
 */
package com.example.loveamall.bean;

import java.io.Serializable;
import java.util.List;

public class CartListResult extends CommonResult {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * An inner class rather than a static one, so every instance is tied to an enclosing
     * CartListResult, and MyCartsBean and ItemsBean are nested the same way.
     */
    public class DataBean implements Serializable {
        private List<MyCartsBean> myCarts;

        public List<MyCartsBean> getMyCarts() {
            return myCarts;
        }

        public class MyCartsBean implements Serializable {
            /**
             * A per-shop checked flag kept beside each item's own checked flag; nothing in this
             * class keeps the two in step.
             */
            private boolean checked;
            private List<ItemsBean> items;
            private int companyId;
            private String companyName;
            private int companyType;
            private int promotionId;
            private int types;
            /**
             * The coupon id and name arrive in the reply and can be replaced through the setters,
             * so the coupon chosen for a shop is stored on that shop's cart.
             */
            private String couponId;
            private String couponName;
            /**
             * fullPrice can only be written here, while discountPrice can be both written and
             * read; both are doubles per cart.
             */
            private double fullPrice;
            private double discountPrice;
            /**
             * A per-shop remark that can be set on the client after loading.
             */
            private String remark;

            public boolean isChecked() {
                return checked;
            }

            public void setChecked(boolean checked) {
                this.checked = checked;
            }

            public List<ItemsBean> getItems() {
                return items;
            }

            public int getCompanyId() {
                return companyId;
            }

            public String getCompanyName() {
                return companyName;
            }

            public int getCompanyType() {
                return companyType;
            }

            public int getPromotionId() {
                return promotionId;
            }

            public int getTypes() {
                return types;
            }

            public String getCouponId() {
                return couponId;
            }

            public void setCouponId(String couponId) {
                this.couponId = couponId;
            }

            public String getCouponName() {
                return couponName;
            }

            public void setCouponName(String couponName) {
                this.couponName = couponName;
            }

            public void setFullPrice(double fullPrice) {
                this.fullPrice = fullPrice;
            }

            public double getDiscountPrice() {
                return discountPrice;
            }

            public void setDiscountPrice(double discountPrice) {
                this.discountPrice = discountPrice;
            }

            public String getRemark() {
                return remark;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            public class ItemsBean implements Serializable {
                /**
                 * The item's own selection flag, changed through setChecked independently of the
                 * cart-level flag.
                 */
                private boolean checked;
                /**
                 * The only numeric item field with a setter; moq and the other numbers are
                 * read-only.
                 */
                private int qty;
                private String itemId;
                /**
                 * Kept as a String, while companyId and skuId are ints.
                 */
                private String companyIdSkuId;
                private double price;
                private String norm;
                private String defaultImg;
                /**
                 * Read-only here, so its value comes only from the reply.
                 */
                private boolean editMode;
                private String skuName;
                private int skuId;
                private int moq;
                private int isOnline;
                /**
                 * Has a setter, so its value can be changed on the client after the reply is
                 * parsed.
                 */
                private boolean payEnable;
                private String units;
                private double weight;

                public boolean isChecked() {
                    return checked;
                }

                public void setChecked(boolean checked) {
                    this.checked = checked;
                }

                public int getQty() {
                    return qty;
                }

                public void setQty(int qty) {
                    this.qty = qty;
                }

                public String getItemId() {
                    return itemId;
                }

                public String getCompanyIdSkuId() {
                    return companyIdSkuId;
                }

                public double getPrice() {
                    return price;
                }

                public String getNorm() {
                    return norm;
                }

                public String getDefaultImg() {
                    return defaultImg;
                }

                public boolean isEditMode() {
                    return editMode;
                }

                public String getSkuName() {
                    return skuName;
                }

                public int getSkuId() {
                    return skuId;
                }

                public int getMoq() {
                    return moq;
                }

                public int getIsOnline() {
                    return isOnline;
                }

                public boolean isPayEnable() {
                    return payEnable;
                }

                public void setPayEnable(boolean payEnable) {
                    this.payEnable = payEnable;
                }

                public String getUnits() {
                    return units;
                }

                public double getWeight() {
                    return weight;
                }
            }
        }
    }
}
