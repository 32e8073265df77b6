/*
 * Holds the request values callers build to save an order: setters fill the consignee, address,
 * region and payment fields, and getItemCarts returns the live map of per-cart entries. Each
 * ItemCartsBean also exposes its own live items map of ItemDetail lines, so a caller fills three
 * levels: the top-level fields, a cart entry, then that cart's items. Both maps are
 * LinkedHashMaps, so iteration follows insertion order, and reusing a key overwrites the earlier
 * entry.
 */
package com.example.loveamall.bean;

import java.util.LinkedHashMap;
import java.util.Map;

public class RequestSaveOrderBean {
    private String address;
    private String consignee;
    private int logisticsId;
    private String mob;
    private int orderSource;
    private String region;
    private String terminalSn;
    private int payMode;
    /**
     * The map is created with the object and never replaced, since there is no setter, so the
     * reference returned by getItemCarts stays valid for the object's whole life.
     */
    private Map<String, ItemCartsBean> itemCarts = new LinkedHashMap<>();

    public void setAddress(String address) {
        this.address = address;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public void setLogisticsId(int logisticsId) {
        this.logisticsId = logisticsId;
    }

    public void setMob(String mob) {
        this.mob = mob;
    }

    public void setOrderSource(int orderSource) {
        this.orderSource = orderSource;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setTerminalSn(String terminalSn) {
        this.terminalSn = terminalSn;
    }

    public void setPayMode(int payMode) {
        this.payMode = payMode;
    }

    public Map<String, ItemCartsBean> getItemCarts() {
        return itemCarts;
    }

    public static class ItemCartsBean {
        private int companyId;
        /**
         * couponId is a String, while the other ids in this class are ints.
         */
        private String couponId;
        private int isFullPayment;
        private String key;
        private int promotionId;
        private int promotionType;
        private String remark;
        private String regionAddress;
        /**
         * The keys are Strings, unlike the Integer-keyed item map in FreightBean, so an item added
         * to both maps needs its key converted.
         */
        private Map<String, ItemDetail> items = new LinkedHashMap<>();

        public void setCompanyId(int companyId) {
            this.companyId = companyId;
        }

        public void setCouponId(String couponId) {
            this.couponId = couponId;
        }

        public void setIsFullPayment(int isFullPayment) {
            this.isFullPayment = isFullPayment;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setPromotionId(int promotionId) {
            this.promotionId = promotionId;
        }

        public void setPromotionType(int promotionType) {
            this.promotionType = promotionType;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setRegionAddress(String regionAddress) {
            this.regionAddress = regionAddress;
        }

        public Map<String, ItemDetail> getItems() {
            return items;
        }

        /**
         * There are only setters, so values stored here cannot be read back through this class.
         */
        public static class ItemDetail {
            private int companyId;
            private int id;
            private int qty;
            private String units;
            private double weight;

            public void setCompanyId(int companyId) {
                this.companyId = companyId;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setQty(int qty) {
                this.qty = qty;
            }

            public void setUnits(String units) {
                this.units = units;
            }

            public void setWeight(double weight) {
                this.weight = weight;
            }
        }
    }
}
