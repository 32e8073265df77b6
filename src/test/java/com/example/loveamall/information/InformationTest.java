/*
 * Drives MainActivity's information tab under Robolectric and checks each tab's list against data
 * fetched directly from the same article API through ServiceFactory. showTab selects a tab and
 * waits until its ViewPager page has rows; currentPage finds that page by its child offset.
 * scrollToEnd and pull then trigger paging and refresh. Several tests repoint the API base through
 * the mall.api.url system property between requests, so later calls fail or get no list, which
 * makes the order of property changes and list gestures matter. One test changes the default time
 * zone, and it is restored after every test.
 */
package com.example.loveamall.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.loveamall.MallTestBase;
import com.example.loveamall.R;
import com.example.loveamall.activity.MainActivity;
import com.example.loveamall.bean.InformationResult.Data.MList;
import com.example.loveamall.utils.ApiServices;
import com.example.loveamall.utils.ServiceFactory;
import com.example.loveamall.x5webview.TencentBrowserActivity;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The 资讯 tab of MainActivity: its five article tabs, their paging, and an article opened in the browser. */
public class InformationTest extends MallTestBase {

    /**
     * Channel ids passed to the article API, in the same order as the five tabs, so CHANNELS[i] is
     * the channel expected under tab i.
     */
    private static final int[] CHANNELS = {22, 23, 30, 31, 32};
    /**
     * Captured when JUnit creates the test instance, before any test changes the default zone, so
     * restoreZone can put it back.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        // Without this, the zone set by the first test would leak into later tests that format
        // dates.
        TimeZone.setDefault(zone);
    }

    @Test
    public void eachTabListsFirstPageOfItsOwnChannel() throws Exception {
        // SimpleDateFormat below formats in the default zone, so fixing the zone makes the day of
        // each publish time, and the check after the loop, independent of the machine's zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        String[] titles = {"行业资讯", "政策法规", "本站资讯", "厂商动态", "农业保险"};
        assertEquals(5, tabs.getTabCount());
        for (int i = 0; i < 5; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText());
            XRecyclerView list = showTab(main, i);
            // Expected rows come from the same first page of ten that the tab should have loaded.
            List<MList> page = articles(CHANNELS[i], 1);
            assertEquals(10, list.getAdapter().getItemCount());
            for (int r = 0; r < list.getChildCount(); r++) {
                View row = list.getChildAt(r);
                // Only laid-out rows are children, so the adapter position maps each visible row
                // back to its index in the page.
                MList article = page.get(list.getChildAdapterPosition(row));
                assertEquals(article.getTitle(), text(row, R.id.tv_title));
                assertEquals(article.getDescription(), text(row, R.id.title));
                assertEquals(article.getSource(), text(row, R.id.source));
                // The publish time's time value is a string of epoch milliseconds, parsed and
                // formatted as year, month and day with Chinese markers.
                assertEquals(new SimpleDateFormat("yyyy年MM月dd日").format(new Date(Long.parseLong(article.getPublishTime().getTime()))),
                        text(row, R.id.tv_time));
                // A row hides its image when the article has no default image and shows it
                // otherwise.
                assertEquals(article.getDefaultImg().isEmpty() ? View.GONE : View.VISIBLE, row.findViewById(R.id.image_view).getVisibility());
            }
        }
        // Newest article of 行业资讯, published 2025-06-10 09:30 in China.
        assertEquals("2025年06月10日", text(showTab(main, 0).getChildAt(0), R.id.tv_time));
    }

    @Test
    public void tappingArticleOpensItInBrowser() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        XRecyclerView list = showTab(main, 4);
        // Clicks the first article of the last tab, whose channel is 32, so the expected id comes
        // from page 1 of that channel.
        list.getChildAt(0).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        String url = "http://service.shop.example/news/detail?articleId=" + articles(32, 1).get(0).getId() + "&iswebview=1";
        assertEquals(TencentBrowserActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(url, next.getStringExtra("url"));

        // Starting the browser with the captured intent gives it the url extra exactly as a real
        // click would.
        TencentBrowserActivity browser = Robolectric.buildActivity(TencentBrowserActivity.class, next).setup().get();
        WebView web = browser.findViewById(R.id.web_view);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // Simulates the page reporting its title through the WebChromeClient the activity
        // registered; the title bar must copy it.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "农业保险详情");
        assertEquals("农业保险详情", text(browser.getWindow().getDecorView(), R.id.title_text));
        browser.findViewById(R.id.back).performClick();
        assertTrue(browser.isFinishing());
    }

    @Test
    public void endOfListAppendsNextPageUntilEmptyPageAndPullReloadsFirstPage() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        XRecyclerView list = showTab(main, 4);
        List<MList> second = articles(32, 2);
        // Reaching the last position requests page 2, and the list then holds page 1 plus page 2,
        // e.g. 10 + 7 = 17 if page 2 has seven articles.
        scrollToEnd(list);
        waitUntil(() -> list.getAdapter().getItemCount() == 10 + second.size());
        // Reaching the end again requests page 3.
        scrollToEnd(list);
        settle();
        // The empty third page ended paging: reaching the end again sends nothing.
        System.setProperty("mall.api.url", server.url() + "gone/");
        // Any request sent from here would go to the missing path and raise the toast checked
        // next; the relayout gives the list a chance to ask again.
        list.requestLayout();
        settle();
        assertFalse(ShadowToast.showedToast("没有这个接口: gone/agricultural200/articles"));
        // The last row is still page 2's last article, so nothing was appended.
        assertEquals(second.get(second.size() - 1).getTitle(), text(list.getChildAt(list.getChildCount() - 1), R.id.tv_title));

        System.setProperty("mall.api.url", server.url());
        // With the real base restored, pull-to-refresh reloads page 1 and replaces the list rather
        // than appending, so the count drops back to ten.
        pull(list);
        waitUntil(() -> list.getAdapter().getItemCount() == 10);
        assertEquals(articles(32, 1).get(0).getTitle(), text(list.getChildAt(0), R.id.tv_title));
    }

    @Test
    public void failedLaterPageShowsServerMessageAndKeepsList() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        XRecyclerView list = showTab(main, 0);
        // Page 1 is already shown, so only the next page goes to the missing path and fails.
        System.setProperty("mall.api.url", server.url() + "gone/");
        scrollToEnd(list);
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // The toast carries the server's message for the unknown path.
        assertEquals("没有这个接口: gone/agricultural200/articles", ShadowToast.getTextOfLatestToast());
        // The failure leaves the ten rows already shown.
        assertEquals(10, list.getAdapter().getItemCount());
    }

    @Test
    public void channelWithoutArticlesShowsEmptyView() throws Exception {
        // Set before the activity starts so every tab's first request gets an empty list; the
        // returned counter must reach five, one per tab, before the views are checked.
        AtomicInteger answered = answerWith("", "{\"result\":{\"code\":\"200\",\"message\":\"成功\"},\"data\":{\"list\":[]}}");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> answered.get() >= 5);
        settle();
        View page = currentPage(main);
        assertEquals(View.VISIBLE, page.findViewById(R.id.empty_layout).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.xrecycler_view).getVisibility());
    }

    @Test
    public void feedAnsweringWithoutListOnPullShowsEmptyViewOnEachTab() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Registered after the first pages loaded; the property it leaves behind is captured as
        // noList.
        answerWith("", "{\"result\":{\"code\":\"200\",\"message\":\"成功\"},\"data\":{}}");
        String noList = System.getProperty("mall.api.url");
        for (int i = 0; i < 5; i++) {
            // showTab waits for rows, so each tab loads real data first, and only the pull goes to
            // the answer without a list.
            System.setProperty("mall.api.url", server.url());
            XRecyclerView list = showTab(main, i);
            System.setProperty("mall.api.url", noList);
            pull(list);
            View page = currentPage(main);
            waitUntil(() -> page.findViewById(R.id.empty_layout).getVisibility() == View.VISIBLE);
        }
    }

    @Test
    public void failedLaterPageIsAskedForAgainOnEachTab() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 0; i < 5; i++) {
            XRecyclerView list = showTab(main, i);
            List<MList> second = articles(CHANNELS[i], 2);
            // Whatever failures the helper causes, the list must end with page 2 appended on every
            // tab.
            failNextPageTwiceThenRetry(list);
            waitUntil(() -> list.getAdapter().getItemCount() == 10 + second.size());
        }
    }

    /**
     * Calls the API directly and blocks for its first emission to get the data the app should
     * show; the page size of 10 matches the ten rows each tab shows first.
     */
    private List<MList> articles(int channelId, int pageNo) {
        return ServiceFactory.create(ApiServices.InformationApi.class).getInformationList(21, channelId, pageNo, 10)
                .toBlocking().first().getData().getList();
    }

    /** Selects the tab as a user would and waits until its list shows rows. */
    private XRecyclerView showTab(Activity main, int index) throws Exception {
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(index).select();
        ViewPager pager = main.findViewById(R.id.view_pager);
        // Selecting a tab moves the pager, so the wait covers the current item, the page being
        // laid out, and its list having rows.
        waitUntil(() -> pager.getCurrentItem() == index && currentPage(main) != null
                && ((XRecyclerView) currentPage(main).findViewById(R.id.xrecycler_view)).getChildCount() > 0);
        return currentPage(main).findViewById(R.id.xrecycler_view);
    }

    private View currentPage(Activity main) {
        ViewPager pager = main.findViewById(R.id.view_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The page for item n sits at left offset n times the pager width, e.g. item 2 in a
            // 480 px pager at 960; null is returned until such a page is laid out.
            if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }

    private void pull(XRecyclerView list) throws Exception {
        list.scrollToPosition(0);
        settle();
        // 120 dp converted to pixels, e.g. 240 px at density 2, used as the drag distance.
        float pull = 120 * list.getResources().getDisplayMetrics().density;
        // A synthetic down, downward move and up from the top of the list, the gesture
        // pull-to-refresh reacts to.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 10 + pull, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 10 + pull, 0));
    }

    private void scrollToEnd(XRecyclerView list) {
        // Bringing the last adapter position into view is how these tests reach the end of the
        // list and ask for the next page.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
