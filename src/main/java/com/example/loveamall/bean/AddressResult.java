/*
 * A reply holding a flat list of id and name pairs along with the common result fields; there are
 * no setters, so its values are read-only after parsing.
 */
package com.example.loveamall.bean;

import java.util.List;

public class AddressResult extends CommonResult {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
