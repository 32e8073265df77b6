/*
 * Models a login response: the inherited status plus user data holding an int id, the account,
 * name, region id and region name, two int status codes, and the JSESSIONID and cmakey strings.
 * Each field has only a getter, so nothing in this class changes the values once they are set.
 */
package com.example.loveamall.bean;

public class LoginResult extends CommonResult {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String account;
        private String name;
        private String JSESSIONID;
        private String cmakey;
        /**
         * regionId is a String, while id is an int.
         */
        private String regionId;
        private String regionName;
        private int isExpert;
        private int authStatus;

        public int getId() {
            return id;
        }

        public String getAccount() {
            return account;
        }

        public String getName() {
            return name;
        }

        public String getJSESSIONID() {
            return JSESSIONID;
        }

        public String getCmakey() {
            return cmakey;
        }

        public String getRegionId() {
            return regionId;
        }

        public String getRegionName() {
            return regionName;
        }

        public int getIsExpert() {
            return isExpert;
        }

        public int getAuthStatus() {
            return authStatus;
        }
    }
}
