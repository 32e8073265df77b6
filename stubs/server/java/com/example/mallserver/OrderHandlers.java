// Stand-in for the shop's backend server, written for this project: freight and promotions, saving orders, order list and order actions.
package com.example.mallserver;

import static com.example.mallserver.MallServer.GSON;
import static com.example.mallserver.MallServer.answer;
import static com.example.mallserver.MallServer.done;
import static com.example.mallserver.MallServer.fail;
import static com.example.mallserver.MallServer.money;
import static com.example.mallserver.MallServer.obj;
import static com.example.mallserver.MallServer.ok;
import static com.example.mallserver.MallServer.page;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Freight per shop: 0 when the region is empty (no address yet, or self pickup) or the shop's goods total is at
 * least FREE_ABOVE; otherwise the base freight of the region's province ("freight" in mall-data.json's regions)
 * plus PER_KG for each started kg of the shop's weight over FREE_KG. An unknown region is refused.
 * Promotion discounts follow the shop's promotion (see MallData.Promotion); coupons never bring a shop below 0.
 */
final class OrderHandlers {
    private static final String API = "agricultural200/";
    static final double FREE_ABOVE = 199, FREE_KG = 10, PER_KG = 1;
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private final MallServer server;
    private final MallData data;

    /** One shop of a freight or save-order request (FreightBean / ItemCartsBean). */
    static final class ShopPart {
        int companyId;
        String couponId, regionAddress;
        Map<String, Line> items = new LinkedHashMap<>();
    }

    static final class Line {
        int id, qty;
    }

    static final class SaveRequest {
        String address, consignee, mob, region;
        int logisticsId, payMode;
        Map<String, ShopPart> itemCarts = new LinkedHashMap<>();
    }

    /** A shop's goods priced for one region. */
    static final class Quote {
        MallData.Shop shop;
        List<MallData.OrderLine> lines = new ArrayList<>();
        List<MallData.Item> offSale = new ArrayList<>();
        double total, weight, freight, discount;
        int pieces;
        List<MallData.Gift> gifts = List.of();
        String error;
    }

    OrderHandlers(MallServer server) {
        this.server = server;
        this.data = server.data;
        server.route(API + "freight", true, this::freight);
        server.route(API + "saveorder", true, this::saveOrder);
        server.route(API + "orderlist", true, this::orderList);
        server.route(API + "orderdetails", true, this::orderDetails);
        server.route(API + "cancelorder", true, this::cancelOrder);
        server.route(API + "paynumber", true, this::payNumber);
        server.route(API + "refund", true, this::refund);
        server.route(API + "confirmreceipt", true, this::confirmReceipt);
        server.route(API + "comment", true, this::comment);
        server.route(API + "addcomment", true, this::addComment);
    }

    private Quote quote(ShopPart part, String region) {
        Quote q = new Quote();
        q.shop = data.shop(part.companyId);
        if (q.shop == null) {
            q.error = "店铺不存在";
            return q;
        }
        if (part.items == null || part.items.isEmpty()) {
            q.error = "请选择商品";
            return q;
        }
        for (Line line : part.items.values()) {
            MallData.Item item = data.itemOfSku.get(line.id);
            if (item == null || item.companyId != part.companyId || line.qty < 1) {
                q.error = "商品不存在";
                return q;
            }
            if (item.isOnline != MallData.ONLINE) {
                q.offSale.add(item);
            }
            MallData.OrderLine ordered = new MallData.OrderLine();
            ordered.skuId = line.id;
            ordered.qty = line.qty;
            ordered.price = data.skus.get(line.id).retailPrice;
            q.lines.add(ordered);
            q.total += ordered.price * ordered.qty;
            q.weight += item.weight * ordered.qty;
            q.pieces += ordered.qty;
        }
        q.total = money(q.total);
        if (!region.isEmpty()) {
            List<MallData.Region> path = data.regionPath(data.regions, region);
            if (path == null) {
                q.error = "收货地区不在配送范围";
                return q;
            }
            if (q.total < FREE_ABOVE) {
                q.freight = path.get(0).freight + PER_KG * Math.ceil(Math.max(0, q.weight - FREE_KG));
            }
        }
        MallData.Promotion p = q.shop.promotion;
        if (p != null) {
            if (p.type == 1 && q.total >= p.full) {
                q.gifts = p.gifts;
            } else if (p.type == 2) {
                q.discount = Math.floor(q.total / p.full) * p.discount;
            } else if (p.type == 3 && q.total >= p.full || p.type == 4 && q.pieces >= p.full) {
                q.discount = p.discount;
            }
        }
        return q;
    }

    private Object freight(MallServer.Call c) {
        JsonObject body = JsonParser.parseString(new String(c.body, StandardCharsets.UTF_8)).getAsJsonObject();
        List<Object> shoppingOrders = new ArrayList<>();
        for (Map.Entry<String, JsonElement> entry : body.entrySet()) {
            ShopPart part = GSON.fromJson(entry.getValue(), ShopPart.class);
            Quote q = quote(part, part.regionAddress == null ? "" : part.regionAddress.trim());
            if (q.error != null) {
                return fail(q.error);
            }
            List<Object> coupons = new ArrayList<>();
            for (MallData.Coupon coupon : c.user.coupons) {
                if (coupon.companyId == q.shop.companyId && coupon.usable() && coupon.fullPrice <= q.total) {
                    coupons.add(obj("code", String.valueOf(coupon.id), "discount", coupon.discount, "fullPrice", coupon.fullPrice));
                }
            }
            List<Integer> offSaleSkus = new ArrayList<>();
            for (MallData.OrderLine line : q.lines) {
                if (q.offSale.contains(data.itemOfSku.get(line.skuId))) {
                    offSaleSkus.add(line.skuId);
                }
            }
            shoppingOrders.add(obj("key", entry.getKey(), "freight", q.freight, "discount", q.discount,
                    "promotionType", q.shop.promotion == null ? 0 : q.shop.promotion.type,
                    "coupons", coupons, "skus", offSaleSkus, "orderGifts", q.gifts));
        }
        return ok(obj("shoppingOrders", shoppingOrders));
    }

    /**
     * Checks every shop first (items on sale, coupon usable), then makes one order per shop under one pay
     * number and takes the ordered lines out of the cart. Amount = per shop max(0, goods - promotion - coupon)
     * + freight, summed; an amount of 0 answers "1" and the orders are paid (status 30). A used coupon is held
     * by its order (orderId, useStatus 1) until the order is paid (useStatus 2); cancelOrder frees it.
     */
    private Object saveOrder(MallServer.Call c) {
        SaveRequest req = GSON.fromJson(new String(c.body, StandardCharsets.UTF_8), SaveRequest.class);
        if (req.itemCarts == null || req.itemCarts.isEmpty()) {
            return fail("请选择商品");
        }
        boolean pickup = req.logisticsId == -1;
        String region = req.region == null ? "" : req.region.trim();
        if (!pickup && region.isEmpty()) {
            return fail("请选择收货地址");
        }
        if (req.payMode < 1 || req.payMode > 3) {
            return fail("请选择支付方式");
        }
        List<Quote> quotes = new ArrayList<>();
        List<MallData.Coupon> coupons = new ArrayList<>();
        List<Double> amounts = new ArrayList<>();
        double amount = 0;
        for (ShopPart part : req.itemCarts.values()) {
            Quote q = quote(part, pickup ? "" : region);
            if (q.error != null) {
                return fail(q.error);
            }
            if (!q.offSale.isEmpty()) {
                return answer("203", "商品【" + q.offSale.get(0).name + "】已下架，请重新选择", null);
            }
            MallData.Coupon coupon = null;
            if (part.couponId != null && !part.couponId.isEmpty()) {
                for (MallData.Coupon held : c.user.coupons) {
                    if (String.valueOf(held.id).equals(part.couponId) && held.companyId == q.shop.companyId
                            && held.usable() && held.fullPrice <= q.total) {
                        coupon = held;
                    }
                }
                if (coupon == null) {
                    return fail("优惠券不可用");
                }
            }
            double shopAmount = money(Math.max(0, q.total - q.discount - (coupon == null ? 0 : coupon.discount)) + q.freight);
            quotes.add(q);
            coupons.add(coupon);
            amounts.add(shopAmount);
            amount += shopAmount;
        }
        amount = money(amount);
        String payNumber = newPayNumber();
        String regionName = data.regionName(region);
        List<Object> orderIds = new ArrayList<>();
        for (int i = 0; i < quotes.size(); i++) {
            Quote q = quotes.get(i);
            MallData.Order order = new MallData.Order();
            order.id = data.nextOrderId++;
            order.status = amount == 0 ? 30 : 10;
            order.payMode = String.valueOf(req.payMode);
            order.seller = q.shop.companyId;
            order.amount = amounts.get(i);
            order.payNumber = payNumber;
            order.consignee = req.consignee == null ? c.user.name : req.consignee;
            order.mob = req.mob == null ? c.user.account : req.mob;
            order.address = pickup ? "到店自提" : regionName + " " + (req.address == null ? "" : req.address);
            order.items = q.lines;
            c.user.orders.add(order);
            if (coupons.get(i) != null) {
                coupons.get(i).useStatus = order.status == 30 ? 2 : 1;
                coupons.get(i).orderId = order.id;
            }
            for (MallData.OrderLine line : q.lines) {
                c.user.cart.removeIf(cartLine -> cartLine.skuId == line.skuId);
            }
            orderIds.add(obj("id", order.id));
        }
        Object result = obj("payNumberid", payNumber, "amount", amount, "orders", orderIds);
        return amount == 0 ? answer("1", "订单已支付", result) : answer("200", "下单成功", result);
    }

    private String newPayNumber() {
        return "PN" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + (1000 + server.random.nextInt(9000));
    }

    // ---- order list and actions ----

    private static boolean inGroup(int status, int group) {
        switch (group) {
            case 0:
                return true;
            case 10:
                return status >= 10 && status <= 23;
            case 30:
                return status == 30 || status == 31;
            case 40:
                return status >= 40 && status <= 99;
            default:
                return status == group;
        }
    }

    private Object orderList(MallServer.Call c) {
        List<MallData.Order> found = new ArrayList<>();
        for (MallData.Order order : c.user.orders) {
            MallData.Shop shop = data.shop(order.seller);
            boolean keywordMatches = c.p("keyword").isEmpty() || shop.name.contains(c.p("keyword"));
            for (MallData.OrderLine line : order.items) {
                keywordMatches |= data.itemOfSku.get(line.skuId).name.contains(c.p("keyword"));
            }
            if (inGroup(order.status, c.i("status", 0)) && keywordMatches && String.valueOf(order.id).contains(c.p("orderNo"))) {
                found.add(order);
            }
        }
        found.sort((a, b) -> b.id - a.id);
        List<Object> list = new ArrayList<>();
        for (MallData.Order order : page(found, c.i("pageNo", 1), 10)) {
            MallData.Shop shop = data.shop(order.seller);
            List<Object> items = new ArrayList<>();
            for (MallData.OrderLine line : order.items) {
                MallData.Item item = data.itemOfSku.get(line.skuId);
                items.add(obj("brand", item.brand, "itemName", item.name, "norm", data.skus.get(line.skuId).norm,
                        "price", String.format("%.2f", line.price), "qty", line.qty, "img", item.defaultImg));
            }
            list.add(obj("id", order.id, "status", String.valueOf(order.status), "commentStatus", order.commentStatus,
                    "payMode", order.payMode, "amount", order.amount, "seller", order.seller, "saleName", shop.name,
                    "saleType", shop.type, "item", items));
        }
        return ok(obj("list", list));
    }

    private Object orderDetails(MallServer.Call c) {
        MallData.Order order = data.order(c.user, c.i("orderId", 0));
        if (order == null) {
            return fail("订单不存在");
        }
        List<Object> items = new ArrayList<>();
        for (MallData.OrderLine line : order.items) {
            MallData.Item item = data.itemOfSku.get(line.skuId);
            items.add(obj("itemId", item.id, "itemName", item.name, "img", item.defaultImg, "price", line.price,
                    "units", item.units, "qty", line.qty));
        }
        return ok(obj("id", order.id, "status", String.valueOf(order.status), "saleName", data.shop(order.seller).name,
                "amount", order.amount, "consignee", order.consignee, "mob", order.mob, "address", order.address,
                "payNumber", order.payNumber, "item", items));
    }

    /** The user's order when its status is in the group (see inGroup), else null. */
    private MallData.Order order(MallServer.Call c, int group) {
        MallData.Order order = data.order(c.user, c.i("orderId", 0));
        return order != null && inGroup(order.status, group) ? order : null;
    }

    private Object cancelOrder(MallServer.Call c) {
        MallData.Order order = order(c, 10);
        if (order == null) {
            return fail("该订单不能取消");
        }
        order.status = -1;
        for (MallData.Coupon coupon : c.user.coupons) {
            if (coupon.orderId == order.id) {
                coupon.orderId = 0;
            }
        }
        return done("订单已取消");
    }

    private Object payNumber(MallServer.Call c) {
        MallData.Order order = order(c, 10);
        if (order == null) {
            return fail("该订单无需支付");
        }
        order.payNumber = newPayNumber();
        return ok(obj("orderId", order.id, "payNumber", order.payNumber, "payAmount", order.amount));
    }

    private Object refund(MallServer.Call c) {
        MallData.Order order = order(c, 30);
        if (order == null) {
            return fail("该订单不能退款");
        }
        order.status = -4;
        return done("退款申请已提交");
    }

    private Object confirmReceipt(MallServer.Call c) {
        MallData.Order order = order(c, 40);
        if (order == null) {
            return fail("该订单不能确认收货");
        }
        order.status = 100;
        order.commentStatus = 0;
        return done("已确认收货");
    }

    private Object comment(MallServer.Call c) {
        MallData.Order order = order(c, 100);
        if (order == null || order.commentStatus != 0) {
            return fail("该订单不能评价");
        }
        if (c.p("content").isEmpty()) {
            return fail("请填写评价内容");
        }
        double score = c.p("score").matches("\\d+(\\.\\d+)?") ? Double.parseDouble(c.p("score")) : 5;
        if (score < 1 || score > 5) {
            return fail("评分须在1到5之间");
        }
        Set<Integer> itemIds = new LinkedHashSet<>();
        for (MallData.OrderLine line : order.items) {
            itemIds.add(data.itemOfSku.get(line.skuId).id);
        }
        for (int itemId : itemIds) {
            MallData.Comment comment = new MallData.Comment();
            comment.itemId = itemId;
            comment.orderId = order.id;
            comment.clientName = c.user.name;
            comment.clientImg = c.user.headPortrait;
            comment.itemScore = score;
            comment.content = c.p("content");
            comment.addTime = LocalDateTime.now().format(TIME);
            data.comments.add(comment);
        }
        order.commentStatus = 1;
        return done("评价成功");
    }

    private Object addComment(MallServer.Call c) {
        MallData.Order order = order(c, 100);
        if (order == null || order.commentStatus != 1) {
            return fail("该订单不能追评");
        }
        if (c.p("content").isEmpty()) {
            return fail("请填写追评内容");
        }
        for (MallData.Comment comment : data.comments) {
            if (comment.orderId == order.id) {
                comment.secComment = new MallData.FollowUp();
                comment.secComment.content = c.p("content");
                comment.secComment.addTime = LocalDateTime.now().format(TIME);
            }
        }
        order.commentStatus = 2;
        return done("追评成功");
    }
}
