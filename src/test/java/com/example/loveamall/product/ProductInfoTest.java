/*
 * Exercises the product page: loading an item from an extra or a link, the spec dialog for the
 * cart and buy-now, shop and phone links, the graphic and comment fragments with back navigation,
 * the cart badge, and the share sheet. open builds the page and waits for the details fragment to
 * hold item data, and every test does this first. Cart actions need login beforehand; without it
 * they lead to the login screen. Most clicks are followed by idling the main looper so that posted
 * work such as dialog layout or fragment transactions has run before the assertions. Server state
 * is checked directly through blocking service calls with the current session.
 */
package com.example.loveamall.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.loveamall.MallTestBase;
import com.example.loveamall.R;
import com.example.loveamall.activity.LocalShopDetailInfoActivity;
import com.example.loveamall.activity.LoginActivity;
import com.example.loveamall.activity.MainActivity;
import com.example.loveamall.activity.PlaceOrderActivity;
import com.example.loveamall.activity.ProductInfoActivtiy;
import com.example.loveamall.activity.ShopDetailInfoActivity;
import com.example.loveamall.bean.CartListResult;
import com.example.loveamall.bean.CountNum;
import com.example.loveamall.fragment.ProductCommentFragment;
import com.example.loveamall.fragment.ProductInfoDetailsFragment;
import com.example.loveamall.fragment.ProductInfoGraphicDetailsFragment;
import com.example.loveamall.utils.ApiServices;
import com.example.loveamall.utils.RxBus;
import com.example.loveamall.utils.ServiceFactory;
import com.example.loveamall.utils.UserManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import q.rorbin.badgeview.QBadgeView;

public class ProductInfoTest extends MallTestBase {

    /**
     * Context for building intents, read once when the test instance is created.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Polls because the item loads asynchronously; the wait ends only when the details fragment
     * has item data.
     */
    private ProductInfoActivtiy open(Intent intent) throws Exception {
        final ProductInfoActivtiy activity = Robolectric.buildActivity(ProductInfoActivtiy.class, intent).setup().get();
        waitUntil(() -> details(activity).getItemData() != null);
        return activity;
    }

    private ProductInfoActivtiy open(String itemId) throws Exception {
        return open(ProductInfoActivtiy.createIntent(app, itemId));
    }

    /**
     * Takes the first fragment in the manager, which these tests rely on being the details
     * fragment.
     */
    private static ProductInfoDetailsFragment details(ProductInfoActivtiy activity) {
        return (ProductInfoDetailsFragment) activity.getSupportFragmentManager().getFragments().get(0);
    }

    /**
     * The fragment shown in info_frame_layout, which changes when graphic details or comments
     * replace the details.
     */
    private static Fragment top(ProductInfoActivtiy activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.info_frame_layout);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Finds the badge as the second child of the cart icon's parent, so this lookup depends on
     * that layout.
     */
    private static QBadgeView badge(ProductInfoActivtiy activity) {
        return (QBadgeView) ((ViewGroup) activity.findViewById(R.id.iv_gouwu_car).getParent()).getChildAt(1);
    }

    /**
     * Idles the main looper after the click so dialogs, fragment transactions and posted work
     * finish before the caller asserts.
     */
    private static void click(ProductInfoActivtiy activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * First element of the cart data, read with the current session, so it needs login.
     */
    private CartListResult.DataBean cart() {
        return ServiceFactory.create(ApiServices.CartListService.class, UserManager.GETINSTANCE.getSession())
                .getCartList().toBlocking().first().getData().get(0);
    }

    /** The spec dialog's spec cells after layout. */
    private static RecyclerView specList(Dialog dialog) {
        RecyclerView list = dialog.findViewById(R.id.spec_recycler_view);
        // The dialog's list lays out its cells only once the looper runs; before this idle
        // getChildCount would be zero.
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    @Test
    public void detailsShowTheLoadedItem() throws Exception {
        ProductInfoActivtiy activity = open("101");
        View root = activity.getWindow().getDecorView();
        assertEquals("复合肥", text(root, R.id.product_name_text_view));
        assertEquals("¥88.00", text(root, R.id.price_text_view));
        assertEquals("已选：40kg/袋", text(root, R.id.spec_text_view));
        assertEquals("店铺：绿丰农资旗舰店", text(root, R.id.shop_name_text_view));
        // Item 101 has two images, added as children of images_layout.
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.images_layout)).getChildCount());
        assertEquals(101, details(activity).getItemData().getId());
    }

    @Test
    public void linkIdWinsOverTheExtra() throws Exception {
        // A view intent whose link carries id 103 must load item 103 even though the extra names
        // 101.
        Intent intent = ProductInfoActivtiy.createIntent(app, "101")
                .setAction(Intent.ACTION_VIEW).setData(Uri.parse("https://m.shop.example/item.html?id=103"));
        ProductInfoActivtiy activity = open(intent);
        assertEquals(103, details(activity).getItemData().getId());
        assertEquals("玉米种子", text(activity.getWindow().getDecorView(), R.id.product_name_text_view));
    }

    @Test
    public void linkWithoutIdFallsBackToTheExtra() throws Exception {
        // The same link without an id parameter leaves the extra as the item id.
        Intent intent = ProductInfoActivtiy.createIntent(app, "101")
                .setAction(Intent.ACTION_VIEW).setData(Uri.parse("https://m.shop.example/item.html"));
        assertEquals(101, details(open(intent)).getItemData().getId());
    }

    @Test
    public void addToCartPostsTheChosenSpecAndQuantity() throws Exception {
        login();
        final ProductInfoActivtiy activity = open("101");
        // Once logged in, the badge first shows the cart total of 15.
        waitUntil(() -> badge(activity).getBadgeNumber() == 15);

        click(activity, R.id.add_car_text_view);
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView specs = specList(dialog);
        assertEquals(2, specs.getChildCount());
        // Picking the second spec cell updates the dialog's chosen label; plus then raises the
        // quantity from 1 to 2.
        specs.getChildAt(1).performClick();
        assertEquals("已选：25kg/袋", text(dialog.getWindow().getDecorView(), R.id.spec_chosen_text_view));
        dialog.findViewById(R.id.plus_image_view).performClick();
        dialog.findViewById(R.id.confirm_text_view).performClick();

        // Adding two pieces raises the badge from 15 to 17, and the page's spec label follows the
        // choice made in the dialog.
        waitUntil(() -> badge(activity).getBadgeNumber() == 17);
        assertEquals("已加入购物车", ShadowToast.getTextOfLatestToast());
        assertEquals("已选：25kg/袋", text(activity.getWindow().getDecorView(), R.id.spec_text_view));
        // found is set from the last matching item across all shops, so it holds whether sku 1002
        // ended with quantity 2.
        boolean found = false;
        for (CartListResult.DataBean.MyCartsBean shop : cart().getMyCarts()) {
            for (CartListResult.DataBean.MyCartsBean.ItemsBean item : shop.getItems()) {
                if (item.getSkuId() == 1002) {
                    found = item.getQty() == 2;
                }
            }
        }
        assertTrue(found);
    }

    @Test
    public void cartActionsLoggedOutOpenLogin() throws Exception {
        // Logged out, neither action shows the spec dialog; both start the login screen.
        ProductInfoActivtiy activity = open("101");
        click(activity, R.id.add_car_text_view);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        click(activity, R.id.promptly_pay_text_view);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void buyNowOpensPlaceOrderWithOneCheckedItem() throws Exception {
        login();
        ProductInfoActivtiy activity = open("101");
        // Buy now uses the same dialog but skips the cart: the first spec with quantity 2 goes
        // straight to the place-order screen.
        click(activity, R.id.promptly_pay_text_view);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.plus_image_view).performClick();
        dialog.findViewById(R.id.confirm_text_view).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlaceOrderActivity.class.getName(), next.getComponent().getClassName());
        // The flag marks the order as coming from the product page; myCarts carries one shop with
        // one checked item at the spec's price of 128.
        assertTrue(next.getBooleanExtra("product_details", false));
        CartListResult.DataBean order = (CartListResult.DataBean) next.getSerializableExtra("myCarts");
        assertEquals(1, order.getMyCarts().size());
        CartListResult.DataBean.MyCartsBean shop = order.getMyCarts().get(0);
        assertEquals(7, shop.getCompanyId());
        assertEquals(1, shop.getItems().size());
        CartListResult.DataBean.MyCartsBean.ItemsBean item = shop.getItems().get(0);
        assertEquals(1001, item.getSkuId());
        assertEquals(2, item.getQty());
        assertEquals(128.0, item.getPrice(), 0);
        assertTrue(item.isChecked());
    }

    @Test
    public void storeOpensTheShopAndServiceDialsItsPhone() throws Exception {
        ProductInfoActivtiy activity = open("101");
        // Item 101 opens shop 7's page and a dial intent for its phone; item 105 belongs to a
        // local shop and opens the local shop page.
        click(activity, R.id.store_layout);
        Intent shop = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShopDetailInfoActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("7", shop.getStringExtra("companyId"));
        click(activity, R.id.customer_service_layout);
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0531-88886666", dial.getDataString());

        ProductInfoActivtiy local = open("105");
        click(local, R.id.store_layout);
        assertEquals(LocalShopDetailInfoActivity.class.getName(), shadowOf(local).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void graphicDetailsShowTheDescriptionAndBackPopsThem() throws Exception {
        final ProductInfoActivtiy activity = open("101");
        click(activity, R.id.graphic_details_text_view);
        assertTrue(top(activity) instanceof ProductInfoGraphicDetailsFragment);
        final WebView web = activity.findViewById(R.id.web_view);
        // The description loads into the web view through loadDataWithBaseURL after an
        // asynchronous fetch, hence the wait.
        waitUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("氮磷钾含量45%"));

        // Back pops the fragment transaction instead of finishing the page, returning to the
        // details and their title.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(top(activity) instanceof ProductInfoDetailsFragment);
        assertEquals("商品详情", text(activity.getWindow().getDecorView(), R.id.product_title_text_view));
    }

    @Test
    public void commentsListTheReviewsAndBackPopsThem() throws Exception {
        final ProductInfoActivtiy activity = open("101");
        click(activity, R.id.comments_text_view);
        assertEquals("商品评价", text(activity.getWindow().getDecorView(), R.id.product_title_text_view));
        final RecyclerView list = top(activity).getView().findViewById(R.id.recycler_view);
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
        // Measures and lays out the list by hand at a fixed tall size so all three rows are
        // children at once; otherwise getChildAt could return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        View first = list.getChildAt(0);
        View anonymous = list.getChildAt(1);
        View followUp = list.getChildAt(2);
        assertEquals("赵大田", text(first, R.id.user_name_text_view));
        assertEquals("商家回复：2025-05-20 15:00:00\n感谢支持，欢迎再次光临！", text(first, R.id.shops_comment_text_view));
        assertEquals(2, ((RecyclerView) first.findViewById(R.id.images_recycler_view)).getAdapter().getItemCount());
        // An anonymous review shows a masked name, and its reply view is hidden.
        assertEquals("孙****（匿名）", text(anonymous, R.id.user_name_text_view));
        assertEquals(View.GONE, anonymous.findViewById(R.id.shops_comment_text_view).getVisibility());
        // The third review shows a follow-up and the merchant's reply to that follow-up.
        assertEquals("追评：收成比去年多了一成。", text(followUp, R.id.add_comment_content_text_view));
        assertEquals("商家回复：2025-06-02 12:00:00\n恭喜丰收！", text(followUp, R.id.shops_add_comment_text_view));

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(top(activity) instanceof ProductInfoDetailsFragment);
        assertEquals("商品详情", text(activity.getWindow().getDecorView(), R.id.product_title_text_view));
    }

    @Test
    public void badgeShowsTheCartTotalAndCartOpensTheCartTab() throws Exception {
        login();
        final ProductInfoActivtiy activity = open("101");
        // Also waits for visibility, since the number can be set before the badge is shown.
        waitUntil(() -> badge(activity).getBadgeNumber() == 15 && badge(activity).getVisibility() == View.VISIBLE);
        click(activity, R.id.car_layout);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The cart entry opens the main screen with pagerName set to cartPager.
        assertEquals("cartPager", next.getStringExtra("pagerName"));
    }

    @Test
    public void emptiedCartHidesTheBadge() throws Exception {
        login();
        final ProductInfoActivtiy activity = open("101");
        waitUntil(() -> badge(activity).getBadgeNumber() == 15);
        // Quotes each company-and-sku key so that List.toString yields a bracketed,
        // comma-separated list of strings; deleting them all empties the cart.
        List<String> keys = new ArrayList<>();
        for (CartListResult.DataBean.MyCartsBean shop : cart().getMyCarts()) {
            for (CartListResult.DataBean.MyCartsBean.ItemsBean item : shop.getItems()) {
                keys.add("\"" + item.getCompanyIdSkuId() + "\"");
            }
        }
        ServiceFactory.create(ApiServices.CartDeleteService.class, UserManager.GETINSTANCE.getSession())
                .deleteItems(keys.toString()).toBlocking().first();
        // Posting CountNum on the bus makes the page recount the cart; with no items left the
        // badge hides.
        RxBus.getInstance().post(new CountNum());
        waitUntil(() -> badge(activity).getVisibility() == View.GONE);
    }

    @Test
    public void shareReportsEachMissingApp() throws Exception {
        ProductInfoActivtiy activity = open("101");
        // Expected toast for each of the four share sheet items in order; the first two items
        // share one message and the last two another.
        String[] expected = {
                " 分享失败,请先安装 微信错误码：2008 错误信息：没有安装应用",
                " 分享失败,请先安装 微信错误码：2008 错误信息：没有安装应用",
                " 分享失败,请先安装QQ",
                " 分享失败,请先安装QQ"};
        for (int i = 0; i < expected.length; i++) {
            // Each round opens a new sheet so that every item is clicked on a fresh dialog.
            click(activity, R.id.share);
            AlertDialog sheet = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(4, shadowOf(sheet).getItems().length);
            shadowOf(sheet).clickOnItem(i);
            assertEquals(expected[i], ShadowToast.getTextOfLatestToast());
        }
    }
}
