/*
 * Models an item-detail response: the inherited status plus one item with its id, names, price,
 * company fields, service phone, description, image list and sku list. Each sku carries an id, a
 * name, a norm and a double retail price, plus a checked flag, which is the only writable field in
 * the file. The flag is false unless the source data sets it, and callers change it through
 * setChecked.
 */
package com.example.loveamall.bean;

import java.util.List;

public class ShowItemsResult extends CommonResult {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String name;
        private String onlineTitle;
        private double price;
        private int companyId;
        private String companyName;
        private int companyType;
        private String servicePhone;
        private String description;
        private List<ItemImgsBean> itemImgs;
        private List<ItemSkusBean> itemSkus;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getOnlineTitle() {
            return onlineTitle;
        }

        public double getPrice() {
            return price;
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

        public String getServicePhone() {
            return servicePhone;
        }

        public String getDescription() {
            return description;
        }

        public List<ItemImgsBean> getItemImgs() {
            return itemImgs;
        }

        public List<ItemSkusBean> getItemSkus() {
            return itemSkus;
        }

        public static class ItemImgsBean {
            private String url;

            public String getUrl() {
                return url;
            }
        }

        public static class ItemSkusBean {
            private int id;
            private String name;
            private String norm;
            /**
             * retailPrice belongs to each sku and is separate from the item-level price field, so
             * the two values can differ.
             */
            private double retailPrice;
            /**
             * Nothing here links the flags of different skus, so checking one sku leaves the
             * others unchanged.
             */
            private boolean checked;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getNorm() {
                return norm;
            }

            public double getRetailPrice() {
                return retailPrice;
            }

            public boolean isChecked() {
                return checked;
            }

            public void setChecked(boolean checked) {
                this.checked = checked;
            }
        }
    }
}
