/*
 * Drives the order-list screen through its status tabs and checks what each row shows and what its
 * buttons do. Each test logs in, builds the screen for one status code with open, and waits until
 * the fragment whose orderStatus argument matches that code holds the expected number of rows. row
 * then scrolls a position into view and returns its bound view. Actions go through a confirm
 * dialog, a started activity, or a screen opened for a result whose outcome submit hands back to
 * the list, and order re-reads an order from the server afterwards to check the change was stored.
 * The list and the pending request intent are fields set by these helpers, so open must run before
 * row, and opened before submit.
 */
package com.example.loveamall.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.example.loveamall.MallTestBase;
import com.example.loveamall.R;
import com.example.loveamall.activity.AddCommentActivity;
import com.example.loveamall.activity.BankAndPostOfficePayActivtiy;
import com.example.loveamall.activity.OnlinePaymentActivity;
import com.example.loveamall.activity.OrderStatusActivity;
import com.example.loveamall.activity.ProductCommentActivity;
import com.example.loveamall.bean.CommentListResult;
import com.example.loveamall.bean.OrderListResult;
import com.example.loveamall.fragment.OrderStatusAllOrderFragment;
import com.example.loveamall.fragment.ProductCommentFragment;
import com.example.loveamall.utils.ApiServices;
import com.example.loveamall.utils.ServiceFactory;
import com.example.loveamall.utils.UserManager;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The order tabs against the stand-in server's seed orders 9001..9012 of user 13800000000. */
public class OrderStatusTest extends MallTestBase {

    /**
     * Set by open; the screen whose tabs and rows each test drives.
     */
    private OrderStatusActivity activity;
    /**
     * The list of the tab matching the requested status, found by open and read by every row
     * lookup.
     */
    private XRecyclerView list;
    /**
     * Intent of the screen last opened for a result, kept by opened so submit can return that
     * screen's result against the same request.
     */
    private Intent requestIntent;

    /**
     * Builds the screen already set to status, then polls, because rows load asynchronously. The
     * loop checks every fragment, since the pager can hold several tabs, and keeps the one whose
     * orderStatus argument equals status. The wait ends only once the adapter holds exactly rows
     * items. For example, open(30, 2) waits until the status-30 tab shows two rows.
     */
    private void open(final int status, final int rows) throws Exception {
        login();
        activity = Robolectric.buildActivity(OrderStatusActivity.class,
                OrderStatusActivity.createIntent(RuntimeEnvironment.getApplication(), status)).setup().get();
        waitUntil(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof OrderStatusAllOrderFragment && f.getArguments().getInt("orderStatus") == status) {
                    list = f.getView().findViewById(R.id.recycler_view);
                }
            }
            // On early polls the list or its adapter can still be null, hence those checks before
            // the count.
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == rows;
        });
    }

    /**
     * Scrolling only requests a layout that runs later, so the holder is polled for before its
     * item view is read; callers get a bound row even for positions that start off screen.
     */
    private View row(int position) throws Exception {
        list.scrollToPosition(position);
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The row's comment button text once the row is laid out, else null. */
    private String commentButton(int position) {
        // Unlike row this does not wait: a null result lets a waitUntil condition keep polling
        // until the row is rebound with its new button text.
        list.scrollToPosition(position);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : text(holder.itemView, R.id.comment_text_view);
    }

    private static String text(View row, int id) {
        // Casts and dereferences directly, so the id must exist in the row; use button for rows
        // that may lack the view.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The text of the row's action button, or null for a row without one. */
    private static String button(View row) {
        // Tries the three button ids in this fixed order and returns the first one present; rows
        // with none of them, the refunded and cancelled orders in the status test, give null.
        for (int id : new int[]{R.id.comment_text_view, R.id.confirm_text_view, R.id.promptly_pay_text_view}) {
            if (row.findViewById(id) != null) {
                return text(row, id);
            }
        }
        return null;
    }

    /**
     * Presses the positive button of the newest dialog, so it must follow the click that opened
     * the confirmation.
     */
    private void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Queries the order list for one id on a fresh service with the logged-in session and blocks
     * for the first emission, so it reports what the server holds rather than what the list shows;
     * get(0) throws if nothing matches.
     */
    private OrderListResult.DataBean.ListBean order(int id) {
        List<OrderListResult.DataBean.ListBean> found = ServiceFactory.createService(ApiServices.OrderListService.class,
                UserManager.GETINSTANCE.getSession()).getOrderList("" + id, 1, "", 0, 0).toBlocking().first().getData().getList();
        return found.get(0);
    }

    @Test
    public void opensOnTheTabOfTheGivenStatus() throws Exception {
        // Status 30 with two rows; the selected tab, not simply the first of the five, must be the
        // one for that code.
        open(30, 2);
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        assertEquals(5, tabs.getTabCount());
        assertEquals("待发货", tabs.getTabAt(tabs.getSelectedTabPosition()).getText().toString());
        View first = row(0);
        assertEquals("田园农机服务社", text(first, R.id.shop_name_text_view));
        assertEquals("备货中", text(first, R.id.status_info_text_view));
        assertEquals("共1件商品", text(first, R.id.tv_count));
        // The second row of the same tab has a different status label from the first, so the label
        // follows the order and not the tab.
        assertEquals("待发货", text(row(1), R.id.status_info_text_view));
    }

    @Test
    public void eachStatusPicksItsRowAndTheEndLoadsTheNextPage() throws Exception {
        // Status 0 lists every order, ten on the first page.
        open(0, 10);
        // Expected status label and button text for rows 0 to 9 in server order; null means none
        // of the three button ids is in the row.
        String[][] expected = {{"已申请退款", null}, {"已取消", null}, {"已完成", "已追评"}, {"已完成", "追加评价"},
                {"待评价", "评价"}, {"待收货", "确认收货"}, {"待收货", "确认收货"}, {"备货中", "申请退款"},
                {"待发货", "申请退款"}, {"待付款", "立即付款"}};
        for (int i = 0; i < expected.length; i++) {
            View row = row(i);
            assertEquals(expected[i][0], text(row, R.id.status_info_text_view));
            assertEquals(expected[i][1], button(row));
        }
        // Reaching the later rows loads the next page, taking the count from 10 to 12.
        waitUntil(() -> list.getAdapter().getItemCount() == 12);
        row(11);
        // Scrolling to the last row asks for a further page; the list's private noMore flag, read
        // by reflection, turns true and the count stays at 12.
        waitUntil(() -> ReflectionHelpers.<Boolean>getField(list, "noMore"));
        assertEquals(12, list.getAdapter().getItemCount());
    }

    @Test
    public void pagingGoesOnAfterAFailedPageAndAfterAReload() throws Exception {
        open(0, 10);
        // Paging must still reach all 12 rows after failNextPageTwiceThenRetry has acted on the
        // list.
        failNextPageTwiceThenRetry(list);
        waitUntil(() -> list.getAdapter().getItemCount() == 12);
        row(11);
        waitUntil(() -> ReflectionHelpers.<Boolean>getField(list, "noMore"));

        // Row 4 is the order awaiting review; commenting on it makes the list reload, which
        // restarts paging from the first page.
        row(4).findViewById(R.id.comment_text_view).performClick();
        Activity comment = opened(ProductCommentActivity.class);
        ((RatingBar) comment.findViewById(R.id.rating_bar)).setRating(4);
        // Clears older toasts so submit waits for this submission's toast and not an earlier one.
        ShadowToast.reset();
        submit(comment, "肥效好");
        // The reload rebinds row 4 with the follow-up comment label.
        waitUntil(() -> "追加评价".equals(commentButton(4)));
        // After the reload, scrolling down must fetch page two again and return the count to 12.
        row(9);
        waitUntil(() -> list.getAdapter().getItemCount() == 12);
    }

    @Test
    public void cancelConfirmedCancelsTheOrderAndDropsItsRow() throws Exception {
        // Status 10 holds three unpaid orders; row 0 is order 9003.
        open(10, 3);
        row(0).findViewById(R.id.cancel_order_text_view).performClick();
        confirm();
        // Waits for the cancelled row to leave the adapter, then the server must report the
        // order's status as -1.
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
        assertEquals("-1", order(9003).getStatus());
    }

    @Test
    public void payOpensThePaymentScreenOfThePayMode() throws Exception {
        open(10, 3);
        // Row 0's order uses pay mode 3, which opens the bank and post office screen with the
        // mode, the order id and a pay number starting with PN.
        row(0).findViewById(R.id.promptly_pay_text_view).performClick();
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent bank = shadowOf(activity).getNextStartedActivity();
        assertEquals(BankAndPostOfficePayActivtiy.class.getName(), bank.getComponent().getClassName());
        assertEquals(3, bank.getIntExtra("payMode", 0));
        assertEquals(9003, bank.getIntExtra("order_id", 0));
        assertTrue(bank.getStringExtra("payNumber").startsWith("PN"));
        // Row 2 uses another pay mode, which opens the online payment screen instead.
        row(2).findViewById(R.id.promptly_pay_text_view).performClick();
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(OnlinePaymentActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refundOnWaitDeliverRefundsAndDropsTheRow() throws Exception {
        open(30, 2);
        // On this tab confirm_text_view is the refund button (see the expected labels above);
        // confirming it sets order 9005 to -4 and removes its row.
        row(0).findViewById(R.id.confirm_text_view).performClick();
        confirm();
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("-4", order(9005).getStatus());
    }

    @Test
    public void confirmReceiptMovesTheOrderToWaitComment() throws Exception {
        open(40, 2);
        // Confirming receipt sets order 9007 to status 100 with comment status 0, the state that
        // the review tab for code 100 lists.
        row(0).findViewById(R.id.confirm_text_view).performClick();
        confirm();
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("100", order(9007).getStatus());
        assertEquals(0, order(9007).getCommentStatus());
    }

    /** The screen the row's button opened for a result, running. */
    private Activity opened(Class<? extends Activity> screen) {
        // Robolectric does not launch started activities, so this takes the next start-for-result
        // request from the list screen and builds that screen by hand with the same intent.
        requestIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(screen.getName(), requestIntent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, requestIntent).setup().get();
    }

    /** Sends the text from the opened screen and, when it closes, hands its result back to the order list. */
    private void submit(Activity opened, String content) throws Exception {
        ((TextView) opened.findViewById(R.id.content_edit_text)).setText(content);
        // A refused submission shows a toast but does not finish. Only a finishing screen has its
        // result code passed to receiveResult, which lets the list react as it would in
        // onActivityResult.
        opened.findViewById(R.id.submit_text_view).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        if (opened.isFinishing()) {
            shadowOf(activity).receiveResult(requestIntent, shadowOf(opened).getResultCode(), null);
        }
    }

    @Test
    public void commentSendsScoreAndTextAndTheListReloads() throws Exception {
        // Row 2 on the review tab is an order with no comment yet, so its button reads the
        // first-review label.
        open(100, 3);
        View row = row(2);
        assertEquals("评价", text(row, R.id.comment_text_view));
        row.findViewById(R.id.comment_text_view).performClick();
        Activity comment = opened(ProductCommentActivity.class);
        ((RatingBar) comment.findViewById(R.id.rating_bar)).setRating(4);
        submit(comment, "肥效好");
        assertEquals(Activity.RESULT_OK, shadowOf(comment).getResultCode());
        waitUntil(() -> "追加评价".equals(commentButton(2)));
        // Reads the first comment of item 101 without a session to confirm that the score and text
        // reached the server.
        CommentListResult.DataBean.CommentsBean sent = ServiceFactory.createService(ProductCommentFragment.CommentListService.class)
                .getComments("101", 1, 10).toBlocking().first().getData().getComments().get(0);
        assertEquals("肥效好", sent.getContent());
        assertEquals(4f, sent.getItemScore(), 0);
    }

    @Test
    public void commentWithoutTextIsRefusedAndStays() throws Exception {
        open(100, 3);
        row(2).findViewById(R.id.comment_text_view).performClick();
        Activity comment = opened(ProductCommentActivity.class);
        // Empty text must be refused with a toast, and the screen stays open, so submit sends no
        // result back.
        submit(comment, "");
        assertEquals("请填写评价内容", ShadowToast.getTextOfLatestToast());
        assertFalse(comment.isFinishing());
    }

    @Test
    public void addCommentSendsTextAndTheListReloads() throws Exception {
        open(100, 3);
        // Row 1 already has one review, so its button opens the follow-up screen; afterwards the
        // server gives order 9009 comment status 2.
        row(1).findViewById(R.id.comment_text_view).performClick();
        Activity addComment = opened(AddCommentActivity.class);
        submit(addComment, "第二季还用");
        assertEquals(Activity.RESULT_OK, shadowOf(addComment).getResultCode());
        waitUntil(() -> "已追评".equals(commentButton(1)));
        assertEquals(2, order(9009).getCommentStatus());
    }

    @Test
    public void alreadyFollowedUpShowsItsMessage() throws Exception {
        open(100, 3);
        // Row 0 already has its follow-up, so the tap shows a toast instead of starting a screen.
        row(0).findViewById(R.id.comment_text_view).performClick();
        assertEquals("已评价不能再评价!", ShadowToast.getTextOfLatestToast());
    }
}
