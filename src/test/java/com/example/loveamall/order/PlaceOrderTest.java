/*
 * Opens PlaceOrderActivity with the logged-in user's cart, every item checked, and checks each
 * shop row (items, freight, promotion, gifts, coupon, count and total) and the grand total as self
 * pickup, coupons and the address change. Child screens for addresses and coupons are built from
 * the intent the order screen started for a result, driven, and their result is handed back
 * through returnResult as the system would. Freight loads asynchronously, so open waits until
 * every row is laid out; answerWith supplies fixed JSON for named server paths in the failure
 * tests. With the default cart the shop totals 281, 205, 212 and 148 make 846.
 */
package com.example.loveamall.order;

import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.loveamall.MallTestBase;
import com.example.loveamall.R;
import com.example.loveamall.activity.BankAndPostOfficePayActivtiy;
import com.example.loveamall.activity.MyCouponsActivity;
import com.example.loveamall.activity.OnlinePaymentActivity;
import com.example.loveamall.activity.OrderCouponActivity;
import com.example.loveamall.activity.OrderStatusActivity;
import com.example.loveamall.activity.PlaceOrderActivity;
import com.example.loveamall.activity.ShippingAddressManagementActivity;
import com.example.loveamall.bean.CartListResult;
import com.example.loveamall.bean.OrderListResult;
import com.example.loveamall.bean.SaveOrderResult;
import com.example.loveamall.fragment.ProductInfoDetailsFragment;
import com.example.loveamall.utils.ApiServices;
import com.example.loveamall.utils.ServiceFactory;
import com.example.loveamall.utils.UserManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** PlaceOrderActivity opened as the cart's 结算 opens it, against the stand-in mall server. */
public class PlaceOrderTest extends MallTestBase {

    /**
     * Shop names as shown in each row's title, used by row() to find rows.
     */
    private static final String SHOP7 = "绿丰农资旗舰店";
    private static final String SHOP12 = "惠农本地服务站";
    private static final String SHOP21 = "田园农机服务社";

    @Test
    public void firstAddressFillsTheFormAndFreightIsAskedForItsRegion() throws Exception {
        login();
        PlaceOrderActivity a = open(cart());
        assertEquals("张农", text(a, R.id.name_text_view));
        assertEquals("13800000000", text(a, R.id.phone_text_view));
        assertEquals("山东省 济南市 历下区", text(a, R.id.others_address_text_view));
        assertEquals("文化东路12号", text(a, R.id.tv_address));
        // With an address present the select-address prompt is hidden.
        assertEquals(View.GONE, a.findViewById(R.id.select_address_relative_layout).getVisibility());
        // 山东 8 + 5 kg over 10 kg; the other shops are above the free-freight total
        assertEquals("13.00元", text(row(a, SHOP21), R.id.favorable_freight_text_view));
    }

    @Test
    public void withNoAddressThePromptShowsAndFreightIsAskedForNoRegion() throws Exception {
        login();
        CartListResult.DataBean cart = cart();
        String phone = "13600000009";
        // Gets an SMS code for a fresh phone so the register call below has one; the new user ends
        // up with no shipping address.
        ServiceFactory.createService(ApiServices.VerificationCodeService.class).verifyCode(phone, captcha(phone)).toBlocking().first();
        ServiceFactory.createService(ApiServices.RegisterService.class).register(phone, "", "", "新农", "新农", "111111",
                "370102", 1, server.smsCodeFor(phone)).toBlocking().first();
        // Logs in as that user while keeping the first user's cart.
        login(phone, "111111");

        PlaceOrderActivity a = open(cart);
        assertEquals(View.VISIBLE, a.findViewById(R.id.select_address_relative_layout).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.address_linear_layout).getVisibility());
        // With no region, shop 21's freight is 0, so the total is 846 − 13 = 833.
        assertEquals("0.00元", text(row(a, SHOP21), R.id.favorable_freight_text_view));
        assertEquals("¥833.00", text(a, R.id.final_price_text_view));

        a.findViewById(R.id.select_address_relative_layout).performClick();
        Activity addresses = Robolectric.buildActivity(ShippingAddressManagementActivity.class,
                shadowOf(a).peekNextStartedActivityForResult().intent).setup().get();
        settle();
        addresses.findViewById(R.id.back_text_view).performClick();
        // Backing out of address management returns 9999 and no address, so the prompt stays.
        assertEquals(9999, shadowOf(addresses).getResultCode());
        returnResult(a, addresses);
        assertEquals(View.VISIBLE, a.findViewById(R.id.select_address_relative_layout).getVisibility());

        choosePayMode(a, R.id.net_pay_text_view);
        submit(a);
        assertEquals("请先选择收货人", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shopRowsShowItemsFreightPromotionGiftsCountAndTotal() throws Exception {
        login();
        PlaceOrderActivity a = open(cart());
        View shop7 = row(a, SHOP7);
        // The first child of the shop's product list is its first item row.
        View item = ((RecyclerView) shop7.findViewById(R.id.product_recycler_view)).getChildAt(0);
        assertEquals("复合肥 40kg", text(item, R.id.product_name_text_view));
        assertEquals("40kg/袋", text(item, R.id.standard_text_view));
        assertEquals("¥128.00", text(item, R.id.price_text_view));
        assertEquals("x2", text(item, R.id.num_text_view));
        assertEquals("0.00元", text(shop7, R.id.favorable_freight_text_view));
        assertEquals("满减", text(shop7, R.id.promotion_text_view));
        assertEquals("-10.00元", text(shop7, R.id.manjiian_text_view));
        assertEquals("共3件商品", text(shop7, R.id.total_num_text_view));
        // Goods of 291 less the 10 off make 281, freight being 0.
        assertEquals("¥281.00", text(shop7, R.id.total_price_text_view));
        View shop12 = row(a, SHOP12);
        // Shop 12 has a gift but no full-reduction, so that row is gone.
        assertEquals(View.GONE, shop12.findViewById(R.id.manjian_relative_layout).getVisibility());
        assertEquals("赠品：手动喷雾器 x1",
                ((TextView) ((RecyclerView) shop12.findViewById(R.id.gift_recycler_view)).getChildAt(0)).getText().toString());
        assertEquals("打包促销", text(row(a, SHOP21), R.id.promotion_text_view));
        assertEquals("¥148.00", text(row(a, SHOP21), R.id.total_price_text_view));
        // 281 + 205 + (232 - 20) + (150 - 15 + 13)
        assertEquals("¥846.00", text(a, R.id.final_price_text_view));

        // Self pickup drops shop 21's freight of 13: 846 − 13 = 833.
        a.findViewById(R.id.self_check_check_box).performClick();
        assertEquals("¥833.00", text(a, R.id.final_price_text_view));
    }

    @Test
    public void aChosenCouponShowsOnTheRowAndInTheTotalAndResult10ClearsIt() throws Exception {
        login();
        PlaceOrderActivity a = open(cart());
        OrderCouponActivity coupons = openCoupons(a, SHOP7);
        RecyclerView list = coupons.findViewById(R.id.coupon_recycler_view);
        // 满300减30 is held too, but shop 7's total of 291 is below it
        assertEquals(1, list.getChildCount());
        assertEquals("满100减10", ((TextView) list.getChildAt(0)).getText().toString());
        // Picking the coupon finishes the coupon screen with RESULT_OK.
        list.getChildAt(0).performClick();
        returnResult(a, coupons);
        assertEquals(RESULT_OK, shadowOf(coupons).getResultCode());
        // 281 − 10 = 271 for the shop and 846 − 10 = 836 overall.
        assertEquals("-10.00元", text(row(a, SHOP7), R.id.coupon_text_view));
        assertEquals("¥271.00", text(row(a, SHOP7), R.id.total_price_text_view));
        assertEquals("¥836.00", text(a, R.id.final_price_text_view));

        coupons = openCoupons(a, SHOP7);
        // Choosing no coupon returns result code 10, which clears the choice and restores 846.
        coupons.findViewById(R.id.no_coupon_text_view).performClick();
        returnResult(a, coupons);
        assertEquals(10, shadowOf(coupons).getResultCode());
        assertEquals("请选择优惠券", text(row(a, SHOP7), R.id.coupon_text_view));
        assertEquals("¥846.00", text(a, R.id.final_price_text_view));
    }

    @Test
    public void choosingAnotherAddressChangesItAndReloadsFreight() throws Exception {
        login();
        PlaceOrderActivity a = open(cart());
        a.findViewById(R.id.address_linear_layout).performClick();
        Intent request = shadowOf(a).peekNextStartedActivityForResult().intent;
        assertEquals(ShippingAddressManagementActivity.class.getName(), request.getComponent().getClassName());
        final ShippingAddressManagementActivity addresses = Robolectric.buildActivity(ShippingAddressManagementActivity.class, request).setup().get();
        final RecyclerView list = addresses.findViewById(R.id.address_recycler_view);
        // Addresses load asynchronously; the user has three.
        waitUntil(() -> list.getChildCount() == 3);
        assertEquals("河南省 郑州市 中牟县 官渡镇农资市场3号", text(list.getChildAt(1), R.id.address_text_view));
        // Picking an address finishes the manager at once.
        list.getChildAt(1).performClick();
        assertTrue(addresses.isFinishing());
        returnResult(a, addresses);

        assertEquals("官渡镇农资市场3号", text(a, R.id.tv_address));
        assertEquals("河南省 郑州市 中牟县", text(a, R.id.others_address_text_view));
        // Freight is asked again for the new region: 15 instead of 13 gives 846 − 13 + 15 = 848.
        waitUntil(() -> "15.00元".equals(text(row(a, SHOP21), R.id.favorable_freight_text_view)));
        assertEquals("¥848.00", text(a, R.id.final_price_text_view));
    }

    @Test
    public void remarkGoesWithItsShopAndPostOfficeRemittanceOpensTheRemittanceScreen() throws Exception {
        login();
        PlaceOrderActivity a = open(cart());
        ((TextView) row(a, SHOP7).findViewById(R.id.shopping_message_edit_text)).setText("请周末送货");
        choosePayMode(a, R.id.mail_remittance_text_view);
        assertEquals("邮局汇款", text(a, R.id.pay_mode_text_view));
        Intent next = submitAndWait(a);

        // The first log under tag "bq" is the submitted body; itemCarts holds one entry per shop,
        // keyed "N" plus the shop number.
        String sent = ShadowLog.getLogsForTag("bq").get(0).msg;
        JsonObject shops = JsonParser.parseString(sent).getAsJsonObject().getAsJsonObject("itemCarts");
        assertEquals("请周末送货", shops.getAsJsonObject("N7").get("remark").getAsString());
        // A shop with no remark sends an empty string.
        assertEquals("", shops.getAsJsonObject("N21").get("remark").getAsString());

        assertEquals(BankAndPostOfficePayActivtiy.class.getName(), next.getComponent().getClassName());
        // Post office remittance is pay mode 3 both in the intent and in the stored order, which
        // stays at status "10".
        assertEquals(3, next.getIntExtra("payMode", 0));
        assertEquals(846.0, next.getDoubleExtra("num_price", 0), 0.001);
        assertTrue(a.isFinishing());
        int orderId = next.getIntExtra("order_id", 0);
        OrderListResult.DataBean.ListBean order = ServiceFactory.create(ApiServices.OrderListService.class, UserManager.GETINSTANCE.getSession())
                .getOrderList(String.valueOf(orderId), 1, "", 0, 0).toBlocking().first().getData().getList().get(0);
        assertEquals("10", order.getStatus());
        assertEquals("3", order.getPayMode());

        Activity pay = Robolectric.buildActivity(BankAndPostOfficePayActivtiy.class, next).setup().get();
        assertEquals("邮局汇款", text(pay, R.id.title_text_view));
        assertEquals("支付单号：" + next.getStringExtra("payNumber"), text(pay, R.id.pay_number_text_view));
        assertEquals("应付金额：¥846.00", text(pay, R.id.amount_text_view));
        assertEquals("订单号：" + orderId, text(pay, R.id.order_id_text_view));
    }

    @Test
    public void aCouponHeldByAnUnpaidOrderShowsInUseAndCancellingFreesItForCheckout() throws Exception {
        login();
        PlaceOrderActivity a = open(cart());
        OrderCouponActivity coupons = openCoupons(a, SHOP7);
        ((RecyclerView) coupons.findViewById(R.id.coupon_recycler_view)).getChildAt(0).performClick();
        returnResult(a, coupons);
        choosePayMode(a, R.id.net_pay_text_view);
        submitAndWait(a);
        // The unpaid order holds the coupon, so My Coupons marks it in use.
        assertEquals("使用中", ((TextView) firstCouponStatus()).getText().toString());

        String session = UserManager.GETINSTANCE.getSession();
        ServiceFactory.create(ProductInfoDetailsFragment.AddCartService.class, session).addCart(1001, 2).toBlocking().first();
        // While the coupon is held, a fresh order screen offers shop 7 no coupon.
        assertEquals("暂无优惠券可用", text(row(open(cart()), SHOP7), R.id.coupon_text_view));
        for (OrderListResult.DataBean.ListBean order : ServiceFactory.create(ApiServices.OrderListService.class, session)
                .getOrderList("", 1, "", 0, 10).toBlocking().first().getData().getList()) {
            if (SHOP7.equals(order.getSaleName())) {
                // Cancelling shop 7's orders frees the coupon held by them.
                ServiceFactory.create(ApiServices.CancelOrderService.class, session).cancelOrder(order.getId()).toBlocking().first();
            }
        }
        // Once freed, the status label is hidden and the row offers a choice again.
        assertEquals(View.GONE, firstCouponStatus().getVisibility());
        assertEquals("请选择优惠券", text(row(open(cart()), SHOP7), R.id.coupon_text_view));
    }

    @Test
    public void onlinePaymentOpensThePaymentScreenWithTheServersPayNumberAndAmount() throws Exception {
        login();
        PlaceOrderActivity a = open(cart());
        choosePayMode(a, R.id.net_pay_text_view);
        Intent next = submitAndWait(a);
        assertEquals(OnlinePaymentActivity.class.getName(), next.getComponent().getClassName());
        SaveOrderResult.DataBean data = (SaveOrderResult.DataBean) next.getSerializableExtra("data");
        // Four orders, one per shop, paid together as 846.
        assertEquals(4, data.getOrders().size());
        assertEquals(846.0, data.getAmount(), 0.001);

        Activity pay = Robolectric.buildActivity(OnlinePaymentActivity.class, next).setup().get();
        assertEquals("支付单号：" + data.getPayNumberid(), text(pay, R.id.pay_number_text_view));
        assertEquals("应付金额：¥846.00", text(pay, R.id.amount_text_view));
    }

    @Test
    public void anItemTakenOffSaleGives203AndThePopupsConfirmClosesTheScreen() throws Exception {
        // This user's cart holds an item the server has taken off sale, so the submit is refused.
        login("13900000000", "654321");
        PlaceOrderActivity a = open(cart());
        choosePayMode(a, R.id.net_pay_text_view);
        submit(a);
        Application app = RuntimeEnvironment.getApplication();
        // The refusal arrives asynchronously as a popup.
        waitUntil(() -> shadowOf(app).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertEquals("商品【草甘膦除草剂】已下架，请重新选择", text(popup.getContentView(), R.id.tv_title));
        // Confirming the popup closes the order screen.
        popup.getContentView().findViewById(R.id.tv_pw_sure_beian).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void failedFreightIsToldAndPickupAndSubmitWaitForIt() throws Exception {
        login();
        CartListResult.DataBean cart = cart();
        // The address list is answered empty, so freight is asked without an address.
        answerWith("agricultural200/addresslist", "{\"result\":{\"code\":\"200\",\"message\":\"成功\"},\"data\":{\"list\":[]}}");
        PlaceOrderActivity a = openWithoutFreight(cart);
        waitUntil(() -> "运费加载失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        a.findViewById(R.id.self_check_check_box).performClick();
        ShadowToast.reset();
        // With freight failed, submit repeats the failure toast and sends nothing, so no loading
        // shows; self pickup does not bypass it.
        submit(a);
        assertEquals("运费加载失败，请检查网络", ShadowToast.getTextOfLatestToast());
        assertFalse(loadingShown());
    }

    @Test
    public void freightLeavingOutAShopIsRefused() throws Exception {
        login();
        CartListResult.DataBean cart = cart();
        answerWith("agricultural200/addresslist", "{\"result\":{\"code\":\"200\",\"message\":\"成功\"},\"data\":{\"list\":[]}}",
                "agricultural200/freight", "{\"result\":{\"code\":\"200\",\"message\":\"成功\"},\"data\":{\"shoppingOrders\":"
                        + "[{\"key\":\"N7\",\"freight\":0,\"discount\":0,\"coupons\":[],\"skus\":[],\"orderGifts\":[]}]}}");
        PlaceOrderActivity a = openWithoutFreight(cart);
        waitUntil(() -> "运费计算失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        settle();
        assertNull(((RecyclerView) a.findViewById(R.id.shop_recycler_view)).getAdapter());
    }

    @Test
    public void nothingLeftToPayGetsCode1AndOpensOrderStatusOnWaitingDelivery() throws Exception {
        login();
        // Cuts cart entry 21_1010 to one, bringing shop 21's goods to 30.
        ServiceFactory.createService(ApiServices.UpdateQuantityService.class, UserManager.GETINSTANCE.getSession())
                .updateQuantity("21_1010", 1).toBlocking().first();
        CartListResult.DataBean cart = cart();
        for (CartListResult.DataBean.MyCartsBean shop : cart.getMyCarts()) {
            for (CartListResult.DataBean.MyCartsBean.ItemsBean item : shop.getItems()) {
                // Only shop 21's items stay checked, so the order covers that shop alone.
                item.setChecked(shop.getCompanyId() == 21);
            }
        }
        PlaceOrderActivity a = open(cart);
        // 30 goods + 8 freight; self pickup drops the freight
        assertEquals("¥38.00", text(a, R.id.final_price_text_view));
        a.findViewById(R.id.self_check_check_box).performClick();
        assertEquals("¥30.00", text(a, R.id.final_price_text_view));
        OrderCouponActivity coupons = openCoupons(a, SHOP21);
        ((RecyclerView) coupons.findViewById(R.id.coupon_recycler_view)).getChildAt(0).performClick();
        returnResult(a, coupons);
        // the 30 coupon uses up the goods: only the (dropped) freight is left
        assertEquals("¥0.00", text(a, R.id.final_price_text_view));
        // Unchecking pickup brings back only the 8 freight; the next click returns the total to 0
        // before submitting.
        a.findViewById(R.id.self_check_check_box).performClick();
        assertEquals("¥8.00", text(a, R.id.final_price_text_view));
        a.findViewById(R.id.self_check_check_box).performClick();

        choosePayMode(a, R.id.net_pay_text_view);
        Intent next = submitAndWait(a);
        // Nothing to pay skips payment and opens order status.
        assertEquals(OrderStatusActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(a.isFinishing());
        OrderListResult.DataBean.ListBean order = ServiceFactory.create(ApiServices.OrderListService.class, UserManager.GETINSTANCE.getSession())
                .getOrderList("", 1, "", 0, 30).toBlocking().first().getData().getList().get(0);
        assertEquals(SHOP21, order.getSaleName());
        assertEquals(0.0, order.getAmount(), 0.001);
    }

    @Test
    public void submitAsksForThePhonePermissionThenThePayMode() throws Exception {
        login();
        PlaceOrderActivity a = open(cart());
        a.findViewById(R.id.confirm_text_view).performClick();
        // The phone-state permission is asked before anything; denying gives its toast, and
        // granting reaches the pay-mode check.
        answerPermissions(a, false);
        assertEquals("请在权限设置中打开获取手机信息权限", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.confirm_text_view).performClick();
        answerPermissions(a, true);
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
    }

    /** 我的优惠券 opened afresh: the status label of its first row, shop 7's coupon 满100减10. */
    private View firstCouponStatus() throws Exception {
        // Built afresh each call so it shows the server's current coupon state.
        RecyclerView list = Robolectric.buildActivity(MyCouponsActivity.class).setup().get().findViewById(R.id.recycler_view);
        // Rows load asynchronously; the holder exists once the first row is bound.
        waitUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        return list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.status_text_view);
    }

    /** The cart as the server's cartlist answers it, every item checked. */
    private CartListResult.DataBean cart() {
        CartListResult.DataBean cart = ServiceFactory.create(ApiServices.CartListService.class, UserManager.GETINSTANCE.getSession())
                .getCartList().toBlocking().first().getData().get(0);
        for (CartListResult.DataBean.MyCartsBean shop : cart.getMyCarts()) {
            for (CartListResult.DataBean.MyCartsBean.ItemsBean item : shop.getItems()) {
                // Every item is checked so all of them go to the order.
                item.setChecked(true);
            }
        }
        return cart;
    }

    private PlaceOrderActivity open(CartListResult.DataBean cart) throws Exception {
        Intent intent = PlaceOrderActivity.createIntent(RuntimeEnvironment.getApplication()).putExtra("myCarts", cart);
        final PlaceOrderActivity a = Robolectric.buildActivity(PlaceOrderActivity.class, intent).setup().get();
        final RecyclerView shops = a.findViewById(R.id.shop_recycler_view);
        // The adapter is set once freight has arrived; equal counts mean every row is laid out, so
        // row() can find any shop.
        waitUntil(() -> shops.getAdapter() != null && shops.getChildCount() == shops.getAdapter().getItemCount());
        return a;
    }

    private PlaceOrderActivity openWithoutFreight(CartListResult.DataBean cart) {
        Intent intent = PlaceOrderActivity.createIntent(RuntimeEnvironment.getApplication()).putExtra("myCarts", cart);
        // Doesn't wait, for failure tests where the adapter may never be set.
        return Robolectric.buildActivity(PlaceOrderActivity.class, intent).setup().get();
    }

    private void choosePayMode(PlaceOrderActivity a, int mode) {
        a.findViewById(R.id.pay_mode_relative_layout).performClick();
        // The pay-mode dialog's options are chosen by view id.
        ShadowDialog.getLatestDialog().findViewById(mode).performClick();
    }

    private void submit(PlaceOrderActivity a) {
        // Granted before the click so submit skips the permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        a.findViewById(R.id.confirm_text_view).performClick();
    }

    private Intent submitAndWait(final PlaceOrderActivity a) throws Exception {
        submit(a);
        // peek waits without consuming; the get then takes the intent off the queue.
        waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    private OrderCouponActivity openCoupons(PlaceOrderActivity a, String shop) throws Exception {
        row(a, shop).findViewById(R.id.choose_coupon_relative_layout).performClick();
        Intent request = shadowOf(a).peekNextStartedActivityForResult().intent;
        OrderCouponActivity coupons = Robolectric.buildActivity(OrderCouponActivity.class, request).setup().get();
        // Lets the coupon list load before the test reads it.
        settle();
        return coupons;
    }

    /** Hands the finished screen's result back to the order screen, as the system would. */
    private void returnResult(PlaceOrderActivity a, Activity finished) throws Exception {
        // get takes the request off the queue; receiveResult delivers it to the activity's result
        // handler.
        Intent request = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        // Drops other queued starts so later peeks see only new ones.
        shadowOf(a).clearNextStartedActivities();
        settle();
    }

    /**
     * Searches only laid-out rows and fails the test when the shop has none.
     */
    private static View row(Activity a, String shop) {
        RecyclerView shops = a.findViewById(R.id.shop_recycler_view);
        for (int i = 0; i < shops.getChildCount(); i++) {
            if (shop.equals(text(shops.getChildAt(i), R.id.shop_title_text_view))) {
                return shops.getChildAt(i);
            }
        }
        throw new AssertionError("no row for " + shop);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
