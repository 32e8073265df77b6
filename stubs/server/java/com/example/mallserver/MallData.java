// Stand-in for the shop's backend server, written for this project: the in-memory store, seeded from /mall-data.json.
package com.example.mallserver;

import com.google.gson.JsonArray;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class MallData {
    List<User> users;
    List<Region> regions;
    List<Shop> shops;
    List<Item> items;
    List<Offer> offers;
    List<Channel> articles;
    Guide guide;
    List<Comment> comments;

    transient Map<Integer, Sku> skus = new HashMap<>();
    transient Map<Integer, Item> itemOfSku = new HashMap<>();
    transient int nextUserId, nextOrderId, nextCouponId;
    transient Map<String, byte[]> uploads = new HashMap<>();

    static final class User {
        int id;
        String account, password, name, regionId, regionName, address, headPortrait;
        int authStatus, isExpert;
        List<CartLine> cart = new ArrayList<>();
        List<Address> addresses = new ArrayList<>();
        List<Coupon> coupons = new ArrayList<>();
        Set<Integer> favourites = new LinkedHashSet<>();
        List<Order> orders = new ArrayList<>();
        int uploads;
    }

    static final class CartLine {
        int skuId, qty;

        CartLine() {
        }

        CartLine(int skuId, int qty) {
            this.skuId = skuId;
            this.qty = qty;
        }
    }

    static final class Address {
        String consignee, mob, region, regionName, address;
    }

    static final class Region {
        int id;
        String name;
        double freight;
        List<Region> children = new ArrayList<>();
    }

    static final class Shop {
        int companyId, type;
        String name, servicePhone;
        Promotion promotion;
    }

    /** type 1 满赠 (gifts when the shop total reaches full), 2 店铺满减 (discount for each full), 3 满减 (discount once), 4 打包促销 (discount once when the pieces reach full). */
    static final class Promotion {
        int id, type;
        String label, rule;
        double full, discount;
        List<Gift> gifts = new ArrayList<>();
    }

    static final class Gift {
        String name;
        int qty;
    }

    /** isOnline of an item on sale, as the cart reads it; any other value is off sale. */
    static final int ONLINE = 2;

    static final class Item {
        int id, companyId, isOnline, moq;
        String name, onlineTitle, brand, defaultImg, description, units;
        double price, weight;
        List<String> images = new ArrayList<>();
        List<Sku> skus = new ArrayList<>();
    }

    static final class Sku {
        int id;
        String name, norm;
        double retailPrice;
    }

    /**
     * A coupon a shop offers. types: 1 平台券, 2 厂商券, 3 店铺券. useWay 3: valid fixedDays days after receipt;
     * otherwise useStartTime..useEndTime.
     */
    static final class Offer {
        int id, companyId, types, useWay, fixedDays;
        double discount, fullPrice;
        String useStartTime, useEndTime;
    }

    /**
     * A coupon a user holds, of its offer's types. status < 0: expired; useStatus 1 unused, or held by the unpaid
     * order orderId; 2 used by the paid order orderId.
     */
    static final class Coupon {
        int id, offerId, companyId, types, status, useStatus, orderId;
        double discount, fullPrice;
        String useStartTime, useEndTime;

        boolean expired() {
            return status < 0 || useEndTime.compareTo(LocalDate.now().toString()) < 0;
        }

        boolean usable() {
            return useStatus == 1 && orderId == 0 && !expired();
        }
    }

    static final class Channel {
        int moduleId, channelId;
        String source;
        List<Article> list = new ArrayList<>();
    }

    static final class Article {
        int id;
        String title, description, defaultImg;
        long publishTime;
        transient String source;
    }

    static final class Guide {
        JsonArray nlist, zlist, qlist, video;
    }

    static final class Comment {
        int itemId, orderId, isAnonymous;
        String clientName, clientImg, content, addTime;
        double itemScore;
        List<String> commentImgs = new ArrayList<>();
        Reply shopComment;
        FollowUp secComment;
    }

    static final class Reply {
        String addTime, content;
    }

    static final class FollowUp {
        String content, addTime;
        List<String> commentImgs = new ArrayList<>();
        Reply shopComment;
    }

    static final class Order {
        int id, status, commentStatus, seller;
        String payMode, payNumber, consignee, mob, address;
        double amount;
        List<OrderLine> items = new ArrayList<>();
    }

    static final class OrderLine {
        int skuId, qty;
        double price;
    }

    static MallData load() {
        try (Reader in = new InputStreamReader(MallData.class.getResourceAsStream("/mall-data.json"), StandardCharsets.UTF_8)) {
            MallData data = MallServer.GSON.fromJson(in, MallData.class);
            data.index();
            return data;
        } catch (Exception e) {
            throw new IllegalStateException("cannot read /mall-data.json", e);
        }
    }

    private void index() {
        for (Item item : items) {
            for (Sku sku : item.skus) {
                skus.put(sku.id, sku);
                itemOfSku.put(sku.id, item);
            }
        }
        for (Channel channel : articles) {
            for (Article article : channel.list) {
                article.source = channel.source;
            }
        }
        for (User user : users) {
            nextUserId = Math.max(nextUserId, user.id + 1);
            for (Order order : user.orders) {
                nextOrderId = Math.max(nextOrderId, order.id + 1);
            }
            for (Coupon coupon : user.coupons) {
                nextCouponId = Math.max(nextCouponId, coupon.id + 1);
            }
        }
    }

    User user(int id) {
        for (User user : users) {
            if (user.id == id) {
                return user;
            }
        }
        return null;
    }

    User userByAccount(String account) {
        for (User user : users) {
            if (user.account.equals(account)) {
                return user;
            }
        }
        return null;
    }

    Shop shop(int companyId) {
        for (Shop shop : shops) {
            if (shop.companyId == companyId) {
                return shop;
            }
        }
        return null;
    }

    Item item(int id) {
        for (Item item : items) {
            if (item.id == id) {
                return item;
            }
        }
        return null;
    }

    Offer offer(int id) {
        for (Offer offer : offers) {
            if (offer.id == id) {
                return offer;
            }
        }
        return null;
    }

    /** The regions under parentId ("0" = provinces), or null when there is no such region. */
    List<Region> regionsUnder(String parentId) {
        if (parentId.equals("0")) {
            return regions;
        }
        List<Region> path = regionPath(regions, parentId);
        return path == null ? null : path.get(path.size() - 1).children;
    }

    /** Province down to the region with this id, or null. */
    List<Region> regionPath(List<Region> level, String id) {
        for (Region region : level) {
            if (String.valueOf(region.id).equals(id)) {
                return new ArrayList<>(List.of(region));
            }
            List<Region> below = regionPath(region.children, id);
            if (below != null) {
                below.add(0, region);
                return below;
            }
        }
        return null;
    }

    /** "山东省 济南市 历下区" for a region id, or null. */
    String regionName(String id) {
        List<Region> path = regionPath(regions, id);
        if (path == null) {
            return null;
        }
        List<String> names = new ArrayList<>();
        for (Region region : path) {
            names.add(region.name);
        }
        return String.join(" ", names);
    }

    Order order(User user, int orderId) {
        for (Order order : user.orders) {
            if (order.id == orderId) {
                return order;
            }
        }
        return null;
    }
}
