/*
 * Models a coupon-list response whose data is a list itself rather than an object that wraps one.
 * Each coupon carries ids, a company name, a discount and a fullPrice as doubles, an int useWay
 * with a fixedDays count, and start and end times as strings.
 */
package com.example.loveamall.bean;

import java.util.List;

public class LocalCouponsResult extends CommonResult {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private int companyId;
        private String companyName;
        private double discount;
        private double fullPrice;
        /**
         * useWay and fixedDays are plain ints returned as stored; nothing in this class interprets
         * or checks them.
         */
        private int useWay;
        private int fixedDays;
        private String useStartTime;
        private String useEndTime;

        public int getId() {
            return id;
        }

        public int getCompanyId() {
            return companyId;
        }

        public String getCompanyName() {
            return companyName;
        }

        public double getDiscount() {
            return discount;
        }

        public double getFullPrice() {
            return fullPrice;
        }

        public int getUseWay() {
            return useWay;
        }

        public int getFixedDays() {
            return fixedDays;
        }

        public String getUseStartTime() {
            return useStartTime;
        }

        public String getUseEndTime() {
            return useEndTime;
        }
    }
}
