/*
 * Models a coupon-list response whose data is a list itself. Each element describes one coupon
 * with company fields, discount and fullPrice doubles, start and end strings, and several int
 * codes. Unlike the entries in LocalCouponsResult, these carry no coupon id, but they do carry an
 * orderId, a status and a useStatus.
 */
package com.example.loveamall.bean;

import java.util.List;

public class MyCouponsResult extends CommonResult {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int types;
        private int companyId;
        private String companyName;
        private int companyTypes;
        private double discount;
        private double fullPrice;
        private String useStartTime;
        private String useEndTime;
        /**
         * status and useStatus are separate ints, and nothing in this code gives them a meaning;
         * orderId stays 0 when nothing sets it.
         */
        private int status;
        private int useStatus;
        private int orderId;

        public int getTypes() {
            return types;
        }

        public int getCompanyId() {
            return companyId;
        }

        public String getCompanyName() {
            return companyName;
        }

        public int getCompanyTypes() {
            return companyTypes;
        }

        public double getDiscount() {
            return discount;
        }

        public double getFullPrice() {
            return fullPrice;
        }

        public String getUseStartTime() {
            return useStartTime;
        }

        public String getUseEndTime() {
            return useEndTime;
        }

        public int getStatus() {
            return status;
        }

        public int getUseStatus() {
            return useStatus;
        }

        public int getOrderId() {
            return orderId;
        }
    }
}
