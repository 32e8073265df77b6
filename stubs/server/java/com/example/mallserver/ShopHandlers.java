// Stand-in for the shop's backend server, written for this project: cart, items, favourites, articles, guide, comments, coupons, shops.
package com.example.mallserver;

import static com.example.mallserver.MallServer.GSON;
import static com.example.mallserver.MallServer.answer;
import static com.example.mallserver.MallServer.done;
import static com.example.mallserver.MallServer.fail;
import static com.example.mallserver.MallServer.obj;
import static com.example.mallserver.MallServer.ok;
import static com.example.mallserver.MallServer.page;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ShopHandlers {
    private static final String API = "agricultural200/";
    private final MallData data;

    ShopHandlers(MallServer server) {
        this.data = server.data;
        server.route(API + "cartlist", true, this::cartList);
        server.route(API + "addcart", true, this::addCart);
        server.route(API + "changesku", true, this::changeSku);
        server.route(API + "delcart", true, this::deleteCart);
        server.route(API + "updatecart", true, this::updateCart);
        server.route(API + "showitem", false, this::showItem);
        server.route(API + "folitems", true, this::favourItems);
        server.route(API + "articles", false, this::articles);
        server.route(API + "skillhelp", false, this::skillHelp);
        server.route(API + "comments", false, this::comments);
        server.route(API + "shopcoupons", false, this::shopCoupons);
        server.route(API + "receivecoupon", true, this::receiveCoupon);
        server.route(API + "mycoupons", true, this::myCoupons);
        server.route(API + "shopinfo", false, this::shopInfo);
    }

    // ---- cart ----

    /** One DataBean whose myCarts are the user's shops in cart order; an empty list when the cart is empty. */
    private Object cartList(MallServer.Call c) {
        Map<Integer, List<Object>> itemsByShop = new LinkedHashMap<>();
        for (MallData.CartLine line : c.user.cart) {
            MallData.Item item = data.itemOfSku.get(line.skuId);
            MallData.Sku sku = data.skus.get(line.skuId);
            itemsByShop.computeIfAbsent(item.companyId, id -> new ArrayList<>()).add(obj(
                    "itemId", String.valueOf(item.id), "skuId", sku.id, "companyIdSkuId", item.companyId + "_" + sku.id,
                    "skuName", sku.name, "norm", sku.norm, "price", sku.retailPrice, "qty", line.qty, "moq", item.moq,
                    "isOnline", item.isOnline, "defaultImg", item.defaultImg, "units", item.units, "weight", item.weight,
                    "checked", false, "editMode", false, "payEnable", item.isOnline == MallData.ONLINE));
        }
        List<Object> myCarts = new ArrayList<>();
        for (Map.Entry<Integer, List<Object>> entry : itemsByShop.entrySet()) {
            MallData.Shop shop = data.shop(entry.getKey());
            MallData.Promotion promotion = shop.promotion;
            myCarts.add(obj("companyId", shop.companyId, "companyName", shop.name, "companyType", shop.type,
                    "promotionId", promotion == null ? 0 : promotion.id, "types", promotion == null ? 0 : promotion.type,
                    "items", entry.getValue(), "checked", false, "couponId", "", "couponName", "",
                    "fullPrice", 0.0, "discountPrice", 0.0, "remark", ""));
        }
        return ok(myCarts.isEmpty() ? List.of() : List.of(obj("myCarts", myCarts)));
    }

    private MallData.CartLine cartLine(MallData.User user, int companyId, int skuId) {
        for (MallData.CartLine line : user.cart) {
            if (line.skuId == skuId && data.itemOfSku.get(skuId).companyId == companyId) {
                return line;
            }
        }
        return null;
    }

    /** "7_1001" → the cart line of sku 1001 in shop 7, or null. */
    private MallData.CartLine cartLine(MallData.User user, String companyIdSkuId) {
        String[] ids = companyIdSkuId.split("_");
        if (ids.length != 2 || !ids[0].matches("\\d+") || !ids[1].matches("\\d+")) {
            return null;
        }
        return cartLine(user, Integer.parseInt(ids[0]), Integer.parseInt(ids[1]));
    }

    private Object addCart(MallServer.Call c) {
        int skuId = c.i("skuId", 0);
        int qty = c.i("qty", 1);
        MallData.Item item = data.itemOfSku.get(skuId);
        if (item == null) {
            return fail("商品不存在");
        }
        if (item.isOnline != MallData.ONLINE) {
            return fail("商品【" + item.name + "】已下架");
        }
        MallData.CartLine line = cartLine(c.user, item.companyId, skuId);
        int total = (line == null ? 0 : line.qty) + qty;
        if (qty < 1 || total < item.moq) {
            return fail("最少购买" + item.moq + item.units);
        }
        if (line == null) {
            c.user.cart.add(new MallData.CartLine(skuId, total));
        } else {
            line.qty = total;
        }
        return done("已加入购物车");
    }

    private Object changeSku(MallServer.Call c) {
        int oldSkuId = c.i("oldSkuId", 0);
        int newSkuId = c.i("newSkuId", 0);
        MallData.CartLine line = cartLine(c.user, c.i("companyId", 0), oldSkuId);
        if (line == null) {
            return fail("购物车中没有该商品");
        }
        if (data.itemOfSku.get(newSkuId) != data.itemOfSku.get(oldSkuId)) {
            return fail("规格不存在");
        }
        if (newSkuId == oldSkuId) {
            return done("规格未改变");
        }
        MallData.CartLine same = cartLine(c.user, c.i("companyId", 0), newSkuId);
        if (same != null) {
            same.qty += line.qty;
            c.user.cart.remove(line);
        } else {
            line.skuId = newSkuId;
        }
        return done("规格已修改");
    }

    private Object deleteCart(MallServer.Call c) {
        String[] keys = c.p("companyIdSkuIds").isEmpty() ? new String[0] : GSON.fromJson(c.p("companyIdSkuIds"), String[].class);
        if (keys.length == 0) {
            return fail("请选择商品");
        }
        for (String key : keys) {
            c.user.cart.remove(cartLine(c.user, key));
        }
        return done("删除成功");
    }

    private Object updateCart(MallServer.Call c) {
        MallData.CartLine line = cartLine(c.user, c.p("companyIdSkuId"));
        if (line == null) {
            return fail("购物车中没有该商品");
        }
        MallData.Item item = data.itemOfSku.get(line.skuId);
        int qty = c.i("qty", 0);
        if (qty < Math.max(1, item.moq)) {
            return fail("最少购买" + Math.max(1, item.moq) + item.units);
        }
        line.qty = qty;
        return done("修改成功");
    }

    // ---- items ----

    /** itemId → the item; companyIdSkuIds (JSON array or comma list of "companyId_skuId") → 200 while all are on sale, else 203. */
    private Object showItem(MallServer.Call c) {
        if (c.p("itemId").isEmpty() && !c.p("companyIdSkuIds").isEmpty()) {
            for (String key : c.p("companyIdSkuIds").replaceAll("[\\[\\]\" ]", "").split(",")) {
                MallData.Item item = data.itemOfSku.get(Integer.parseInt(key.substring(key.indexOf('_') + 1)));
                if (item == null) {
                    return fail("商品不存在");
                }
                if (item.isOnline != MallData.ONLINE) {
                    return answer("203", "商品【" + item.name + "】已下架", null);
                }
            }
            return done("商品均可购买");
        }
        MallData.Item item = data.item(c.i("itemId", 0));
        if (item == null) {
            return fail("商品不存在");
        }
        MallData.Shop shop = data.shop(item.companyId);
        List<Object> images = new ArrayList<>();
        for (String url : item.images) {
            images.add(obj("url", url));
        }
        List<Object> skus = new ArrayList<>();
        for (MallData.Sku sku : item.skus) {
            skus.add(obj("id", sku.id, "name", sku.name, "norm", sku.norm, "retailPrice", sku.retailPrice, "checked", false));
        }
        return ok(obj("id", item.id, "name", item.name, "onlineTitle", item.onlineTitle, "price", item.price,
                "companyId", shop.companyId, "companyName", shop.name, "companyType", shop.type, "servicePhone", shop.servicePhone,
                "description", item.description, "itemImgs", images, "itemSkus", skus));
    }

    /** Moves the items (comma-joined ids) into the user's favourites: they leave the cart. */
    private Object favourItems(MallServer.Call c) {
        List<Integer> ids = new ArrayList<>();
        for (String id : c.p("ids").split(",")) {
            MallData.Item item = id.matches("\\d+") ? data.item(Integer.parseInt(id)) : null;
            if (item == null) {
                return fail("请选择商品");
            }
            ids.add(item.id);
        }
        c.user.favourites.addAll(ids);
        c.user.cart.removeIf(line -> ids.contains(data.itemOfSku.get(line.skuId).id));
        return done("已移入收藏");
    }

    // ---- articles, plant guide, comments ----

    private Object articles(MallServer.Call c) {
        List<MallData.Article> found = new ArrayList<>();
        for (MallData.Channel channel : data.articles) {
            if (channel.moduleId == c.i("moduleId", 0) && channel.channelId == c.i("channelId", 0)) {
                found.addAll(channel.list);
            }
        }
        found.sort(Comparator.comparingLong((MallData.Article a) -> a.publishTime).reversed());
        List<Object> list = new ArrayList<>();
        for (MallData.Article a : page(found, c.i("pageNo", 1), c.i("pageSize", 10))) {
            list.add(obj("id", a.id, "title", a.title, "source", a.source, "description", a.description,
                    "defaultImg", a.defaultImg, "publishTime", obj("time", String.valueOf(a.publishTime))));
        }
        return ok(obj("list", list));
    }

    private Object skillHelp(MallServer.Call c) {
        MallData.Guide g = data.guide;
        return ok(obj("nlist", g.nlist, "zlist", g.zlist, "qlist", g.qlist, "video", g.video));
    }

    private Object comments(MallServer.Call c) {
        List<MallData.Comment> found = new ArrayList<>();
        for (MallData.Comment comment : data.comments) {
            if (comment.itemId == c.i("itemId", 0)) {
                found.add(comment);
            }
        }
        found.sort(Comparator.comparing((MallData.Comment m) -> m.addTime).reversed());
        List<Object> list = new ArrayList<>();
        for (MallData.Comment m : page(found, c.i("pageNo", 1), c.i("pageSize", 10))) {
            list.add(obj("clientName", m.clientName, "clientImg", m.clientImg, "isAnonymous", m.isAnonymous,
                    "itemScore", m.itemScore, "content", m.content, "addTime", m.addTime, "commentImgs", m.commentImgs,
                    "shopComment", m.shopComment, "secComment", m.secComment));
        }
        return ok(obj("comments", list));
    }

    // ---- coupons and shops ----

    private Object shopCoupons(MallServer.Call c) {
        MallData.Shop shop = data.shop(c.i("companyId", 0));
        if (shop == null) {
            return fail("店铺不存在");
        }
        List<Object> list = new ArrayList<>();
        for (MallData.Offer o : data.offers) {
            if (o.companyId == shop.companyId) {
                list.add(obj("id", o.id, "companyId", o.companyId, "companyName", shop.name, "discount", o.discount,
                        "fullPrice", o.fullPrice, "useWay", o.useWay, "fixedDays", o.fixedDays,
                        "useStartTime", o.useStartTime, "useEndTime", o.useEndTime));
            }
        }
        return ok(list);
    }

    private Object receiveCoupon(MallServer.Call c) {
        MallData.Offer offer = data.offer(c.i("couponId", 0));
        if (offer == null || offer.companyId != c.i("companyId", 0)) {
            return fail("优惠券不存在");
        }
        for (MallData.Coupon held : c.user.coupons) {
            if (held.offerId == offer.id) {
                return fail("已经领取过了");
            }
        }
        String today = LocalDate.now().toString();
        if (offer.useWay != 3 && offer.useEndTime.compareTo(today) < 0) {
            return fail("优惠券已过期");
        }
        MallData.Coupon coupon = new MallData.Coupon();
        coupon.id = data.nextCouponId++;
        coupon.offerId = offer.id;
        coupon.companyId = offer.companyId;
        coupon.types = offer.types;
        coupon.discount = offer.discount;
        coupon.fullPrice = offer.fullPrice;
        coupon.useStartTime = offer.useWay == 3 ? today : offer.useStartTime;
        coupon.useEndTime = offer.useWay == 3 ? LocalDate.now().plusDays(offer.fixedDays).toString() : offer.useEndTime;
        coupon.status = 1;
        coupon.useStatus = 1;
        c.user.coupons.add(coupon);
        return done("领取成功");
    }

    private Object myCoupons(MallServer.Call c) {
        List<Object> list = new ArrayList<>();
        for (MallData.Coupon m : page(c.user.coupons, c.i("pageNo", 1), c.i("pageSize", 10))) {
            MallData.Shop shop = data.shop(m.companyId);
            list.add(obj("types", m.types, "companyId", m.companyId, "companyName", shop.name, "companyTypes", shop.type,
                    "discount", m.discount, "fullPrice", m.fullPrice, "useStartTime", m.useStartTime, "useEndTime", m.useEndTime,
                    "status", m.expired() ? -1 : m.status, "useStatus", m.useStatus, "orderId", m.orderId));
        }
        return ok(list);
    }

    private Object shopInfo(MallServer.Call c) {
        MallData.Shop shop = data.shop(c.i("companyId", 0));
        if (shop == null) {
            return fail("店铺不存在");
        }
        return ok(obj("id", shop.companyId, "name", shop.name, "type", shop.type, "servicePhone", shop.servicePhone));
    }
}
