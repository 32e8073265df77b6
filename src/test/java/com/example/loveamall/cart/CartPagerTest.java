/*
 * Tests the cart tab inside MainActivity against the test server. It covers loading shops and
 * items, the item, shop and select-all boxes, and the quantity buttons and dialog. It also covers
 * the spec popup, the manage mode that favourites or deletes, checkout, navigation and bus-driven
 * reloads. Each test logs in, opens the tab and waits until the last shop's pipe row is laid out
 * or the empty layout shows. Screen state is read from the nested RecyclerViews and the tab badge,
 * and server state from serverCart. A quantity or spec change goes through the server and reloads
 * the cart, after which every item is checked again.
 */
package com.example.loveamall.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.loveamall.MallTestBase;
import com.example.loveamall.R;
import com.example.loveamall.activity.LocalShopDetailInfoActivity;
import com.example.loveamall.activity.MainActivity;
import com.example.loveamall.activity.PlaceOrderActivity;
import com.example.loveamall.activity.ProductInfoActivtiy;
import com.example.loveamall.activity.ShopDetailInfoActivity;
import com.example.loveamall.bean.CartListResult;
import com.example.loveamall.bean.CartNotifyRxBean;
import com.example.loveamall.bean.CommonResult;
import com.example.loveamall.pager.CartPager;
import com.example.loveamall.utils.ApiServices;
import com.example.loveamall.utils.RxBus;
import com.example.loveamall.utils.ServiceFactory;
import com.example.loveamall.utils.UserManager;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import q.rorbin.badgeview.Badge;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import rx.Observable;

/**
 * The cart tab of MainActivity against the stand-in server. User 1's cart: 绿丰 (type 1) 复合肥 40kg 128×2,
 * 高效氯氰菊酯 500ml 35×1; 金穗 登海605 58×4; 惠农 (type 2) 生物有机肥 40kg 80×2, 20kg 45×1; 田园 滴灌带 30×5.
 */
@Config(qualifiers = "w480dp-h2400dp")
public class CartPagerTest extends MallTestBase {

    /**
     * Item names as the rows display them; row looks rows up by these.
     */
    private static final String FERTILIZER = "复合肥 40kg";
    private static final String INSECTICIDE = "高效氯氰菊酯 500ml";
    private static final String SEED = "登海605 2kg";
    private static final String PIPE = "滴灌带 100米";

    /**
     * Set by openCart; every view helper reads through it.
     */
    private MainActivity main;

    /**
     * Adds a sku to the cart by skuId and qty as a form POST; used to seed an extra item in
     * quantityRules.
     */
    public interface AddCartService {
        @FormUrlEncoded
        @POST("agricultural200/addcart")
        Observable<CommonResult> add(@Field("skuId") int skuId, @Field("qty") int qty);
    }

    private void openCart() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Switching to the cart tab is what starts loading the cart.
        tap(R.id.cart_tab);
    }

    private void loggedInCart() throws Exception {
        login();
        showCart();
    }

    private void showCart() throws Exception {
        openCart();
        // The pipe belongs to the last shop, so its row appearing means the lists are bound and
        // laid out; an empty cart shows the empty layout instead.
        waitUntil(() -> row(PIPE) != null || main.findViewById(R.id.null_layout).getVisibility() == View.VISIBLE);
    }

    /** The server's cart: "companyId_skuId" → qty. */
    private Map<String, Integer> serverCart() {
        // A LinkedHashMap keeps the server's order, which tests compare through
        // keySet().toString().
        Map<String, Integer> cart = new LinkedHashMap<>();
        CartListResult result = ServiceFactory.createService(ApiServices.CartListService.class,
                UserManager.GETINSTANCE.getSession()).getCartList().toBlocking().first();
        for (CartListResult.DataBean data : result.getData()) {
            for (CartListResult.DataBean.MyCartsBean shop : data.getMyCarts()) {
                for (CartListResult.DataBean.MyCartsBean.ItemsBean item : shop.getItems()) {
                    // Keys take the companyId_skuId form; for example, 7_1001 is FERTILIZER in the
                    // first shop.
                    cart.put(item.getCompanyIdSkuId(), item.getQty());
                }
            }
        }
        return cart;
    }

    private int badge() {
        // The badge is the second child of the cart tab's parent frame.
        ViewGroup tabFrame = (ViewGroup) main.findViewById(R.id.cart_tab).getParent();
        return ((Badge) tabFrame.getChildAt(1)).getBadgeNumber();
    }

    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private RecyclerView shops() {
        return (RecyclerView) main.findViewById(R.id.cart_recycler_view);
    }

    /**
     * Only laid-out children are searched by shop and row, so a cart taller than the window would
     * hide rows from them; null means no such shop title was found.
     */
    private View shop(String name) {
        for (int i = 0; i < shops().getChildCount(); i++) {
            if (name.equals(text(shops().getChildAt(i), R.id.shop_title_text_view))) {
                return shops().getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Searches each laid-out shop's inner list for a row with this product name; null means the
     * row is absent, which tests use to detect removal.
     */
    private View row(String skuName) {
        for (int i = 0; i < shops().getChildCount(); i++) {
            RecyclerView items = (RecyclerView) shops().getChildAt(i).findViewById(R.id.product_recycler_view);
            for (int j = 0; j < items.getChildCount(); j++) {
                if (skuName.equals(text(items.getChildAt(j), R.id.product_name_text_view))) {
                    return items.getChildAt(j);
                }
            }
        }
        return null;
    }

    private boolean checked(View view, int id) {
        // The check state comes from which drawable resource the ImageView was built from; any
        // other drawable fails the assertion instead of reading as unchecked.
        int res = shadowOf(((ImageView) view.findViewById(id)).getDrawable()).getCreatedFromResId();
        assertTrue(res == R.drawable.shoppingcart_checkbox_s || res == R.drawable.shoppingcart_checkbox_n);
        return res == R.drawable.shoppingcart_checkbox_s;
    }

    private boolean allChecked() {
        return checked(main.findViewById(R.id.check_all_layout), R.id.check_all_image_view);
    }

    private void click(View parent, int id) throws Exception {
        parent.findViewById(id).performClick();
        // settle lets work posted by the click finish before the test reads the screen.
        settle();
    }

    private void tap(int id) throws Exception {
        // Clicks by id anywhere in the window, for controls outside the lists.
        click(main.getWindow().getDecorView(), id);
    }

    private String total() {
        return text(main.getWindow().getDecorView(), R.id.sum_price_text_view);
    }

    private String submit() {
        return text(main.getWindow().getDecorView(), R.id.submit_text_view);
    }

    @Test
    public void loggedOutMakesNoRequestAndBadgeReadsZero() throws Exception {
        openCart();
        // No adapter means the logged-out cart never loaded, and no loading dialog was ever shown.
        assertNull(shops().getAdapter());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(0, badge());
    }

    @Test
    public void loggedInLoadsShopsAllCheckedWithTotals() throws Exception {
        loggedInCart();
        // One view per shop; the seed cart has four shops.
        assertEquals(4, shops().getChildCount());
        for (String name : new String[]{FERTILIZER, INSECTICIDE, SEED, "生物有机肥 40kg", "生物有机肥 20kg", PIPE}) {
            assertTrue(name, checked(row(name), R.id.product_check_image_view));
        }
        assertTrue(checked(shop("绿丰农资旗舰店"), R.id.all_check_image_view));
        assertTrue(allChecked());
        // The total is 128×2 + 35 + 58×4 + 80×2 + 45 + 30×5 = 256 + 35 + 232 + 160 + 45 + 150 =
        // 878, and the checkout count is the summed quantity 2+1+4+2+1+5 = 15.
        assertEquals("¥878.00", total());
        assertEquals("结算(15)", submit());
        // The badge counts every item's quantity, checked or not.
        assertEquals(15, badge());
    }

    @Test
    public void emptyCartShowsEmptyLayout() throws Exception {
        login();
        // Deleting all six companyId_skuId keys empties the seed cart.
        ServiceFactory.createService(ApiServices.CartDeleteService.class, UserManager.GETINSTANCE.getSession())
                .deleteItems("[\"7_1001\",\"7_1003\",\"15_1005\",\"12_1009\",\"12_1008\",\"21_1010\"]").toBlocking().first();
        showCart();
        assertEquals(View.VISIBLE, main.findViewById(R.id.null_layout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.cart_controller_relative_layout).getVisibility());
        assertEquals(0, badge());
    }

    @Test
    public void checkingItemShopAndAllUpdatesShopTotalAndSelectAll() throws Exception {
        loggedInCart();
        // Unchecking the 35×1 insecticide drops the total to 878 − 35 = 843 and clears both its
        // shop's box and select-all, since one item is now unchecked.
        click(row(INSECTICIDE), R.id.product_check_image_view);
        assertFalse(checked(row(INSECTICIDE), R.id.product_check_image_view));
        assertFalse(checked(shop("绿丰农资旗舰店"), R.id.all_check_image_view));
        assertFalse(allChecked());
        assertEquals("¥843.00", total());
        // Rechecking the only unchecked item restores the shop box and select-all.
        click(row(INSECTICIDE), R.id.product_check_image_view);
        assertTrue(checked(shop("绿丰农资旗舰店"), R.id.all_check_image_view));
        assertTrue(allChecked());
        assertEquals("结算(15)", submit());

        // A shop box unchecks all its items: the second shop's SEED row of 58×4 = 232 goes,
        // leaving 878 − 232 = 646.
        click(shop("金穗种业专营店"), R.id.all_check_image_view);
        assertFalse(checked(row(SEED), R.id.product_check_image_view));
        assertFalse(allChecked());
        assertEquals("¥646.00", total());

        // With some items unchecked, select-all checks everything; pressed again, it unchecks
        // everything, giving ¥0.00 and a count of 0.
        tap(R.id.check_all_layout);
        assertTrue(allChecked());
        assertTrue(checked(row(SEED), R.id.product_check_image_view));
        assertEquals("¥878.00", total());
        tap(R.id.check_all_layout);
        assertFalse(allChecked());
        assertFalse(checked(shop("田园农机服务社"), R.id.all_check_image_view));
        assertEquals("¥0.00", total());
        assertEquals("结算(0)", submit());
    }

    @Test
    public void totalsFollowCheckedQuantitiesWhileBadgeCountsAll() throws Exception {
        loggedInCart();
        // Unchecking the first shop removes 128×2 + 35 = 291 and 3 units, so the total is 878 −
        // 291 = 587 and the count 15 − 3 = 12, while the badge stays at 15.
        click(shop("绿丰农资旗舰店"), R.id.all_check_image_view);
        assertEquals("¥587.00", total());
        assertEquals("结算(12)", submit());
        assertEquals(15, badge());
        // One more pipe goes through the server and reloads the cart with everything checked
        // again, so the total becomes 878 + 30 = 908 and the count 16, not 587 + 30.
        click(row(PIPE), R.id.btnIncrease);
        waitUntil(() -> "结算(16)".equals(submit()));
        assertEquals("¥908.00", total());
        assertTrue(checked(row(FERTILIZER), R.id.product_check_image_view));
        assertEquals(16, badge());
    }

    @Test
    public void minusAndPlusChangeQuantityOnServer() throws Exception {
        loggedInCart();
        click(row(FERTILIZER), R.id.btnIncrease);
        // The quantity field updates only after the server answers.
        waitUntil(() -> "3".equals(text(row(FERTILIZER), R.id.etAmount)));
        assertEquals(3, (int) serverCart().get("7_1001"));
        assertEquals("结算(16)", submit());
        assertEquals(16, badge());
        click(row(FERTILIZER), R.id.btnDecrease);
        waitUntil(() -> "2".equals(text(row(FERTILIZER), R.id.etAmount)));
        assertEquals(2, (int) serverCart().get("7_1001"));
        // Decrease is disabled on the 1-unit insecticide row and enabled on the 2-unit fertilizer
        // row.
        assertFalse(row(INSECTICIDE).findViewById(R.id.btnDecrease).isEnabled());
        assertTrue(row(FERTILIZER).findViewById(R.id.btnDecrease).isEnabled());
    }

    @Test
    public void quantityDialogSetsQuantityOnServer() throws Exception {
        loggedInCart();
        // Tapping the amount opens a dialog that starts at the current quantity.
        click(row(PIPE), R.id.etAmount);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView edit = (TextView) dialog.findViewById(R.id.product_num_edit_text);
        assertEquals("5", edit.getText().toString());
        dialog.findViewById(R.id.add_image_view).performClick();
        dialog.findViewById(R.id.add_image_view).performClick();
        dialog.findViewById(R.id.subtract_image_view).performClick();
        // 5 + 1 + 1 − 1 = 6; the dialog buttons change only the dialog's field until confirm.
        assertEquals("6", edit.getText().toString());
        dialog.findViewById(R.id.confirm_text_view).performClick();
        waitUntil(() -> "6".equals(text(row(PIPE), R.id.etAmount)));
        assertFalse(dialog.isShowing());
        // Confirm writes 6 to the server, so the total is 878 + 30 = 908 and the count 16.
        assertEquals(6, (int) serverCart().get("21_1010"));
        assertEquals("结算(16)", submit());
        assertEquals("¥908.00", total());
    }

    @Test
    public void quantityRules() throws Exception {
        login();
        // Seeds an extra item, sku 1013 with quantity 2, and sets the pipe straight to 9999 on the
        // server.
        ServiceFactory.createService(AddCartService.class, UserManager.GETINSTANCE.getSession()).add(1013, 2).toBlocking().first();
        ServiceFactory.createService(ApiServices.UpdateQuantityService.class, UserManager.GETINSTANCE.getSession())
                .updateQuantity("21_1010", 9999).toBlocking().first();
        showCart();
        // This row's decrease is disabled at 2, the quantity it was added with.
        assertFalse(row("地膜 2m宽").findViewById(R.id.btnDecrease).isEnabled());
        click(row(PIPE), R.id.btnIncrease);
        // At 9999 the increase button does nothing: no toast and no server change.
        assertNull(ShadowToast.getLatestToast());
        assertEquals(9999, (int) serverCart().get("21_1010"));

        click(row(PIPE), R.id.etAmount);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.add_image_view).performClick();
        // In the dialog, going past 9999 is refused with the maximum-quantity toast.
        assertEquals("最大购买量为9999", ShadowToast.getTextOfLatestToast());
        TextView edit = (TextView) dialog.findViewById(R.id.product_num_edit_text);
        edit.setText("10000");
        dialog.findViewById(R.id.confirm_text_view).performClick();
        assertEquals("超出最大购买量", ShadowToast.getTextOfLatestToast());
        // An empty field is refused on confirm, subtract and add alike; toasts are reset between
        // steps so each check sees its own toast.
        edit.setText("");
        dialog.findViewById(R.id.confirm_text_view).performClick();
        assertEquals("商品数量不能为空", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        dialog.findViewById(R.id.subtract_image_view).performClick();
        assertEquals("商品数量不能为空", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        dialog.findViewById(R.id.add_image_view).performClick();
        assertEquals("商品数量不能为空", ShadowToast.getTextOfLatestToast());
        dialog.dismiss();

        click(row("地膜 2m宽"), R.id.etAmount);
        dialog = ShadowDialog.getLatestDialog();
        // From 2 the dialog goes down to 1 but no lower: a second subtract gives the not-below-1
        // toast.
        dialog.findViewById(R.id.subtract_image_view).performClick();
        assertEquals("1", ((TextView) dialog.findViewById(R.id.product_num_edit_text)).getText().toString());
        dialog.findViewById(R.id.subtract_image_view).performClick();
        assertEquals("数量不能小于1", ShadowToast.getTextOfLatestToast());
        // Confirming 1 is refused with the minimum-order toast, the dialog stays open, and the
        // server keeps 2.
        dialog.findViewById(R.id.confirm_text_view).performClick();
        assertEquals("商品数量不能小于最小起订量", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals(2, (int) serverCart().get("21_1013"));
    }

    @Test
    public void specPopupSwapsSkuOnServer() throws Exception {
        loggedInCart();
        // The spec popup opens with the current spec first, in a different text color from the
        // others.
        click(row(SEED), R.id.standard_text_view);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals("已选:" + SEED, text(popup.getContentView(), R.id.tv_po_title));
        RecyclerView specs = (RecyclerView) popup.getContentView().findViewById(R.id.rl_list);
        assertEquals("登海605 2kg", ((TextView) specs.getChildAt(0)).getText().toString());
        assertEquals(0xFFFB542A, ((TextView) specs.getChildAt(0)).getCurrentTextColor());
        assertEquals(0xFF898989, ((TextView) specs.getChildAt(1)).getCurrentTextColor());
        // Confirming the spec already in the cart is refused, and the popup closes.
        popup.getContentView().findViewById(R.id.tv_confirm).performClick();
        assertEquals("不能选中同一规格!", ShadowToast.getTextOfLatestToast());
        assertFalse(popup.isShowing());

        click(row(SEED), R.id.standard_text_view);
        popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        specs = (RecyclerView) popup.getContentView().findViewById(R.id.rl_list);
        // Choosing the second spec shows its price, ¥52.00, in the popup.
        specs.getChildAt(1).performClick();
        assertEquals("¥52.00", text(popup.getContentView(), R.id.tv_po_money));
        popup.getContentView().findViewById(R.id.tv_confirm).performClick();
        // The swap replaces the row: the server drops 15_1005 and adds 15_1006 with the same
        // quantity, 4.
        waitUntil(() -> row("郑单958 2kg") != null);
        assertNull(row(SEED));
        assertEquals(4, (int) serverCart().get("15_1006"));
        assertFalse(serverCart().containsKey("15_1005"));
    }

    @Test
    public void refusedRequestsCloseTheLoadingDialogAndTell() throws Exception {
        loggedInCart();
        // Points the client at a path the test server does not serve, so every request below
        // fails.
        System.setProperty("mall.api.url", server.url() + "gone/");
        // For spec, decrease and increase alike, each failure must show a toast and close the
        // loading dialog.
        for (int id : new int[]{R.id.standard_text_view, R.id.btnDecrease, R.id.btnIncrease}) {
            ShadowToast.reset();
            click(row(FERTILIZER), id);
            waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
            assertFalse(loadingShown());
        }
        // In manage mode, favourite and delete are confirmed in a dialog and must fail the same
        // way.
        tap(R.id.tv_manage);
        for (int id : new int[]{R.id.tv_collection, R.id.tv_delete}) {
            ShadowToast.reset();
            main.findViewById(id).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.confirm_text_view).performClick();
            waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
            assertFalse(loadingShown());
        }
        // Restores the API URL before reading the server, which still holds all six items.
        System.setProperty("mall.api.url", server.url());
        assertEquals(6, serverCart().size());
    }

    @Test
    public void manageFavouritesAndDeletesCheckedItems() throws Exception {
        loggedInCart();
        // The increase reloads the cart with everything checked; select-all then unchecks all, so
        // only the insecticide ends up checked.
        click(row(PIPE), R.id.btnIncrease);
        waitUntil(() -> "6".equals(text(row(PIPE), R.id.etAmount)));
        tap(R.id.check_all_layout);
        click(row(INSECTICIDE), R.id.product_check_image_view);
        tap(R.id.tv_manage);
        // Manage mode renames the button, shows the favourite and delete bar, and hides checkout.
        assertEquals("完成", text(main.getWindow().getDecorView(), R.id.tv_manage));
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_finish).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.submit_text_view).getVisibility());

        // Favouriting removes the checked insecticide, 7_1003, from the server cart.
        main.findViewById(R.id.tv_collection).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_text_view).performClick();
        waitUntil(() -> row(INSECTICIDE) == null || main.findViewById(R.id.null_layout).getVisibility() == View.VISIBLE);
        assertEquals("[7_1001, 15_1005, 12_1009, 12_1008, 21_1010]", serverCart().keySet().toString());

        // After the reload everything is checked again, so select-all unchecks all and only
        // fertilizer and pipe are checked for deletion.
        tap(R.id.check_all_layout);
        click(row(FERTILIZER), R.id.product_check_image_view);
        click(row(PIPE), R.id.product_check_image_view);
        main.findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_text_view).performClick();
        waitUntil(() -> row(PIPE) == null);
        assertNull(row(FERTILIZER));
        assertEquals("[15_1005, 12_1009, 12_1008]", serverCart().keySet().toString());
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());

        // Pressing the button again leaves manage mode and restores checkout.
        tap(R.id.tv_manage);
        assertEquals("管理", text(main.getWindow().getDecorView(), R.id.tv_manage));
        assertEquals(View.GONE, main.findViewById(R.id.ll_finish).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.submit_text_view).getVisibility());
    }

    @Test
    public void checkoutNeedsACheckedItemThenOpensPlaceOrder() throws Exception {
        loggedInCart();
        // Select-all unchecks the all-checked cart, so checkout has nothing to send, shows a toast
        // and starts nothing.
        tap(R.id.check_all_layout);
        tap(R.id.submit_text_view);
        assertEquals("请选择商品", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        // With only the pipe checked, checkout sends the whole cart with per-item checked flags;
        // the pipe is in the fourth shop, index 3.
        click(row(PIPE), R.id.product_check_image_view);
        tap(R.id.submit_text_view);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PlaceOrderActivity.class.getName(), intent.getComponent().getClassName());
        CartListResult.DataBean cart = (CartListResult.DataBean) intent.getSerializableExtra(CartPager.MY_CARTS_KEY);
        assertEquals(4, cart.getMyCarts().size());
        assertTrue(cart.getMyCarts().get(3).getItems().get(0).isChecked());
        assertFalse(cart.getMyCarts().get(0).getItems().get(0).isChecked());
    }

    @Test
    public void shopNameAndProductOpenTheirScreens() throws Exception {
        loggedInCart();
        // Shop titles open a screen that depends on the shop: shop 7 opens the shop detail, shop
        // 12 the local shop detail.
        click(shop("绿丰农资旗舰店"), R.id.shop_title_text_view);
        assertStarted(ShopDetailInfoActivity.createIntent(main, "7"));
        click(shop("惠农本地服务站"), R.id.shop_title_text_view);
        assertStarted(LocalShopDetailInfoActivity.createIntent(main, "12"));
        // Both the product image and the row body open product 106.
        click(row(PIPE), R.id.imageView);
        assertStarted(ProductInfoActivtiy.createIntent(main, "106"));
        click(row(PIPE), R.id.compile_false_layout);
        assertStarted(ProductInfoActivtiy.createIntent(main, "106"));
    }

    private void assertStarted(Intent expected) {
        // Intents are compared by their URI form, since Intent does not override equals.
        assertEquals(expected.toUri(0), shadowOf(main).getNextStartedActivity().toUri(0));
    }

    @Test
    public void cartNotifyEventReloadsTheCart() throws Exception {
        loggedInCart();
        // Removes the pipe on the server without the screen knowing; only the bus event below
        // makes the screen reload.
        ServiceFactory.createService(ApiServices.CartDeleteService.class, UserManager.GETINSTANCE.getSession())
                .deleteItems("[\"21_1010\"]").toBlocking().first();
        RxBus.getInstance().post(new CartNotifyRxBean(true));
        waitUntil(() -> row(PIPE) == null);
        assertEquals(3, shops().getChildCount());
        // 15 − 5 pipes = 10 for the badge, and the pipe's shop disappears with its only item,
        // leaving 3 shops.
        assertEquals(10, badge());
    }
}
