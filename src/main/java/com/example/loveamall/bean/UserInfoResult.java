/*
 * Models a user-info response: the inherited status plus data with the account, name, head
 * portrait, region, address and an int auth status.
 */
package com.example.loveamall.bean;

public class UserInfoResult extends CommonResult {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String account;
        private String name;
        private String headPortrait;
        private String region;
        private String address;
        private int authStatus;

        public String getAccount() {
            return account;
        }

        public String getName() {
            return name;
        }

        public String getHeadPortrait() {
            return headPortrait;
        }

        public String getRegion() {
            return region;
        }

        public String getAddress() {
            return address;
        }

        /**
         * address is the only field with a setter, so a caller can update it in place without
         * reloading the other fields.
         */
        public void setAddress(String address) {
            this.address = address;
        }

        public int getAuthStatus() {
            return authStatus;
        }
    }
}
