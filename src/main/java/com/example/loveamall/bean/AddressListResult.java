/*
 * The reply to the address list request: the common result fields plus a data object holding a
 * list of addresses. Only ListBean is Serializable, which lets a single address be put into an
 * Intent as an extra.
 */
package com.example.loveamall.bean;

import java.io.Serializable;
import java.util.List;

public class AddressListResult extends CommonResult {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ListBean> list;

        /**
         * Callers read size() on this list directly, so they expect a list even when there are no
         * addresses.
         */
        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean implements Serializable {
            private String consignee;
            private String mob;
            private String region;
            private String regionName;
            private String address;

            public String getConsignee() {
                return consignee;
            }

            public String getMob() {
                return mob;
            }

            public String getRegion() {
                return region;
            }

            /**
             * Rows display regionName, while region comes back as a separate value.
             */
            public String getRegionName() {
                return regionName;
            }

            public String getAddress() {
                return address;
            }
        }
    }
}
