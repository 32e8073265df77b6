/*
 * Follows links out of order lists into order details, shop pages and coupon lists, and checks the
 * intent extras passed on and the rows each screen shows. The tests share one activity field and
 * one list field. openWaitReceiving or show sets them, row reads whichever list is current, and
 * next takes the next activity that the current screen started. Started screens are not launched
 * automatically, so each test builds the target from the captured intent and hands it to show
 * before reading its rows.
 */
package com.example.loveamall.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.example.loveamall.MallTestBase;
import com.example.loveamall.R;
import com.example.loveamall.activity.LocalShopDetailInfoActivity;
import com.example.loveamall.activity.MainActivity;
import com.example.loveamall.activity.MyCouponsActivity;
import com.example.loveamall.activity.OrderDetailsActivity;
import com.example.loveamall.activity.OrderStatusActivity;
import com.example.loveamall.activity.ProductInfoActivtiy;
import com.example.loveamall.activity.ShopDetailInfoActivity;
import com.example.loveamall.fragment.OrderStatusAllOrderFragment;
import com.example.loveamall.utils.ServiceFactory;
import com.example.loveamall.utils.UserManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Order details, shop pages and coupons, against the stand-in server's seed data of user 13800000000. */
public class ShopsAndCouponsTest extends MallTestBase {

    /**
     * Replaced by show, so next and row always refer to the latest screen adopted.
     */
    private Activity activity;
    private RecyclerView list;

    /** Opens the 待收货 tab (orders 9007 of local shop 12 and 9006 of shop 15) and waits for its rows. */
    private void openWaitReceiving() throws Exception {
        // Finds the fragment whose orderStatus argument is 40, then polls until its two rows have
        // loaded.
        login();
        activity = Robolectric.buildActivity(OrderStatusActivity.class,
                OrderStatusActivity.createIntent(RuntimeEnvironment.getApplication(), 40)).setup().get();
        waitUntil(() -> {
            for (Fragment f : ((OrderStatusActivity) activity).getSupportFragmentManager().getFragments()) {
                if (f instanceof OrderStatusAllOrderFragment && f.getArguments().getInt("orderStatus") == 40) {
                    list = f.getView().findViewById(R.id.recycler_view);
                }
            }
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == 2;
        });
    }

    /**
     * Adopts an already built screen as current and waits for its recycler_view to reach rows
     * items; the screen must contain that view.
     */
    private void show(Activity screen, int rows) throws Exception {
        activity = screen;
        list = screen.findViewById(R.id.recycler_view);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
    }

    private View row(int position) throws Exception {
        list.scrollToPosition(position);
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private Intent next(Class<?> screen) {
        // getNextStartedActivity consumes the intent, so a second call returns the start after it;
        // the assert fails if a different screen was started.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void tappingAnOrderShowsItsDetailsAndItsProductsOpen() throws Exception {
        openWaitReceiving();
        row(0).performClick();
        Intent details = next(OrderDetailsActivity.class);
        assertEquals(9007, details.getIntExtra("orderId", 0));
        // The details of order 9007 list two products.
        show(Robolectric.buildActivity(OrderDetailsActivity.class, details).setup().get(), 2);
        assertEquals("惠农本地服务站", text(activity.getWindow().getDecorView(), R.id.shop_name_text_view));
        assertEquals("收货人：张农  13800000000", text(activity.getWindow().getDecorView(), R.id.consignee_text_view));
        // Product rows on the details screen open the product page.
        row(0).performClick();
        next(ProductInfoActivtiy.class);
    }

    @Test
    public void productImageWithoutFileTypeStillShowsItsRow() throws Exception {
        // answerWith replaces the details response for that path with one whose img has no file
        // extension; the row must still render its product name.
        answerWith("agricultural200/orderdetails", "{\"result\":{\"code\":\"200\",\"message\":\"成功\"},\"data\":{\"id\":9007,"
                + "\"item\":[{\"itemId\":104,\"itemName\":\"生物有机肥\",\"img\":\"item/104\",\"price\":80,\"units\":\"袋\",\"qty\":1}]}}");
        show(Robolectric.buildActivity(OrderDetailsActivity.class, OrderDetailsActivity.newIntent(RuntimeEnvironment.getApplication(), 9007, 0))
                .setup().get(), 1);
        assertEquals("生物有机肥", text(row(0), R.id.product_name_text_view));
    }

    @Test
    public void shopNameOpensTheShopWhoseCouponsCanBeReceived() throws Exception {
        openWaitReceiving();
        row(0).findViewById(R.id.shop_name_text_view).performClick();
        // Shop 12 is a local shop and opens the local shop page, while shop 15 opens the ordinary
        // one.
        assertEquals("12", next(LocalShopDetailInfoActivity.class).getStringExtra("companyId"));
        row(1).findViewById(R.id.shop_name_text_view).performClick();
        show(Robolectric.buildActivity(ShopDetailInfoActivity.class, next(ShopDetailInfoActivity.class)).setup().get(), 2);
        waitUntil(() -> "金穗种业专营店".equals(text(activity.getWindow().getDecorView(), R.id.shop_name_text_view)));
        // Row 1 is a coupon with a 500.00 minimum spend.
        assertEquals("【满500.00可用】", text(row(1), R.id.pre_price_text_view));
        row(1).performClick();
        waitUntil(() -> "领取成功".equals(ShadowToast.getTextOfLatestToast()));
        // The newly received coupon appears as the seventh entry on the first page of the user's
        // coupons, with types 3.
        assertEquals(3, ServiceFactory.create(MyCouponsActivity.MyCouponsService.class, UserManager.GETINSTANCE.getSession())
                .getMyCoupons(1, 10).toBlocking().first().getData().get(6).getTypes());
        // A second tap on the same coupon is refused with a different toast.
        row(1).performClick();
        waitUntil(() -> "已经领取过了".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void myCouponsFromMainShowsTheUsersCoupons() throws Exception {
        login();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.coupons_text_view).performClick();
        // The coupons entry on the main screen opens the user's list of six coupons.
        show(Robolectric.buildActivity(MyCouponsActivity.class, next(MyCouponsActivity.class)).setup().get(), 6);
        assertEquals("已使用", text(row(3), R.id.status_text_view));
        View expired = row(4);
        assertEquals("已过期", text(expired, R.id.status_text_view));
        // Expired coupons are not clickable, while rows 0 and 5 open their shops: company 7 on the
        // ordinary page, company 21 on the local one.
        assertFalse(expired.isClickable());
        row(0).performClick();
        assertEquals("7", next(ShopDetailInfoActivity.class).getStringExtra("companyId"));
        row(5).performClick();
        assertEquals("21", next(LocalShopDetailInfoActivity.class).getStringExtra("companyId"));
    }
}
