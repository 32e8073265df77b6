/*
 * Holds the values callers build for a freight query: setters fill the company, promotion and
 * region fields, and getItems returns the live map, so callers add ItemDetail entries to it
 * directly. Because the map is a LinkedHashMap, iteration follows insertion order, and putting an
 * existing key replaces that entry without moving it.
 */
package com.example.loveamall.bean;

import java.util.LinkedHashMap;
import java.util.Map;

public class FreightBean {
    private int companyId;
    private int promotionId;
    private int promotionType;
    private String regionAddress;
    private Map<Integer, ItemDetail> items = new LinkedHashMap<>();

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    public void setPromotionId(int promotionId) {
        this.promotionId = promotionId;
    }

    public void setPromotionType(int promotionType) {
        this.promotionType = promotionType;
    }

    public void setRegionAddress(String regionAddress) {
        this.regionAddress = regionAddress;
    }

    public Map<Integer, ItemDetail> getItems() {
        return items;
    }

    public static class ItemDetail {
        private int id;
        private int qty;

        public void setId(int id) {
            this.id = id;
        }

        public void setQty(int qty) {
            this.qty = qty;
        }
    }
}
