/*
 * Opens PlantGuideActivity, checks its four sections against guide data fetched directly from the
 * same API, and checks that each clickable view starts the in-app browser with the expected
 * address. The outer RecyclerView holds one child per section plus a closing footer, and each
 * section's rows are a nested RecyclerView reached through rows. assertOpens clicks a view and
 * reads the intent Robolectric recorded as started next. The other tests replace the server answer
 * or stop the server before building the activity, because the guide data is requested as it
 * starts.
 */
package com.example.loveamall.information;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.example.loveamall.MallTestBase;
import com.example.loveamall.R;
import com.example.loveamall.activity.MainActivity;
import com.example.loveamall.activity.PlantGuideActivity;
import com.example.loveamall.bean.SkillhelpListResult;
import com.example.loveamall.utils.ApiServices;
import com.example.loveamall.utils.ServiceFactory;
import com.example.loveamall.x5webview.TencentBrowserActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** PlantGuideActivity, opened from MainActivity's 我的 tab: the four guide sections and the pages they open. */
public class PlantGuideTest extends MallTestBase {

    /**
     * Expected prefix of every guide page address except the video page.
     */
    private static final String SITE = "http://service.shop.example/";
    private static final String VIDEO = "https://video.shop.example/index.html?iswebview=1";

    @Test
    public void sectionsShowServerGuideAndOpenTheirPages() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.mine_tab).performClick();
        main.findViewById(R.id.plant_guide_text_view).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        PlantGuideActivity guide = Robolectric.buildActivity(PlantGuideActivity.class, intent).setup().get();
        RecyclerView sections = guide.findViewById(R.id.recycler_view);
        // Four sections plus the footer make five children once the data has arrived.
        waitUntil(() -> sections.getChildCount() == 5);

        SkillhelpListResult.Data data = ServiceFactory.create(ApiServices.SkillhelpApi.class).getSkillhelpList()
                .toBlocking().first().getData();
        String[] names = {"农业技术", "种植知识", "专家服务", "视频直播"};
        // Each section shows every entry of its list, so the nested row count equals the list
        // size.
        int[] sizes = {data.getNlist().size(), data.getZlist().size(), data.getQlist().size(), data.getVideo().size()};
        for (int i = 0; i < 4; i++) {
            assertEquals(names[i], text(sections.getChildAt(i), R.id.text_view));
            assertEquals(sizes[i], rows(sections, i).getChildCount());
        }
        assertEquals("已经到底啦,点击选项查看更多~", text(sections.getChildAt(4), R.id.text_view));

        SkillhelpListResult.Data.Nlist technology = data.getNlist().get(0);
        View row = rows(sections, 0).getChildAt(0);
        assertEquals(technology.getTitle(), text(row, R.id.tv_title));
        assertEquals(technology.getDescription(), text(row, R.id.title));
        assertEquals(technology.getSource(), text(row, R.id.source));
        // publishTime is a text date: characters 0-3, 5-6 and 8-9 give year, month and day, so a
        // YYYY-MM-DD value becomes YYYY年MM月DD日.
        assertEquals(technology.getPublishTime().substring(0, 4) + "年" + technology.getPublishTime().substring(5, 7) + "月"
                + technology.getPublishTime().substring(8, 10) + "日", text(row, R.id.tv_time));
        View expert = rows(sections, 2).getChildAt(0);
        assertEquals(data.getQlist().get(0).getQuestion(), text(expert, R.id.question));
        // The expert name is shown after a fixed label.
        assertEquals("专家姓名:" + data.getQlist().get(0).getExpertName(), text(expert, R.id.expertName));
        assertEquals(data.getVideo().get(0).getName(), text(rows(sections, 3).getChildAt(0), R.id.text_view));

        String expertPage = SITE + "expert/detail?id=" + data.getQlist().get(0).getExpertId() + "&iswebview=1";
        // The header shortcuts and each section's more button open the same list pages, so both
        // are checked against one address.
        assertOpens(guide, guide.findViewById(R.id.layout_video), VIDEO);
        assertOpens(guide, guide.findViewById(R.id.layout_experts), SITE + "expert/serv?iswebview=1");
        assertOpens(guide, guide.findViewById(R.id.layout_technology), SITE + "news/list.html?id=26&iswebview=1");
        assertOpens(guide, guide.findViewById(R.id.layout_knowledge), SITE + "news/list.html?id=28&iswebview=1");
        assertOpens(guide, sections.getChildAt(0).findViewById(R.id.more), SITE + "news/list.html?id=26&iswebview=1");
        assertOpens(guide, sections.getChildAt(1).findViewById(R.id.more), SITE + "news/list.html?id=28&iswebview=1");
        assertOpens(guide, sections.getChildAt(2).findViewById(R.id.more), SITE + "expert/serv?iswebview=1");
        assertOpens(guide, sections.getChildAt(3).findViewById(R.id.more), VIDEO);
        // Article rows open their detail page by id.
        assertOpens(guide, row, SITE + "news/detail?articleId=" + technology.getId() + "&iswebview=1");
        assertOpens(guide, rows(sections, 1).getChildAt(0), SITE + "news/detail?articleId=" + data.getZlist().get(0).getId() + "&iswebview=1");
        // Both the details and consulting buttons lead to the expert's detail page.
        assertOpens(guide, expert.findViewById(R.id.btn_details), expertPage);
        assertOpens(guide, expert.findViewById(R.id.consulting), expertPage);
        // A video row opens the general video page, not a page for that entry.
        assertOpens(guide, rows(sections, 3).getChildAt(0), VIDEO);
    }

    @Test
    public void entriesWithShortOrMissingPublishTimeShowWithoutDate() throws Exception {
        // The first planting entry's publishTime is shorter than the ten characters sliced in the
        // test above, the second has none, and the expert and video lists are empty.
        answerWith("", "{\"result\":{\"code\":\"200\",\"message\":\"成功\"},\"data\":{\"nlist\":["
                + "{\"id\":1,\"title\":\"小麦返青期管理要点\",\"publishTime\":\"2025-03\",\"defaultImg\":\"\"},"
                + "{\"id\":2,\"title\":\"玉米苗期病虫害防治\",\"defaultImg\":\"\"}],"
                + "\"zlist\":[{\"id\":11,\"title\":\"小麦条锈病识别与防治\",\"defaultImg\":\"\"}],\"qlist\":[],\"video\":[]}}");
        PlantGuideActivity guide = Robolectric.buildActivity(PlantGuideActivity.class).setup().get();
        RecyclerView sections = guide.findViewById(R.id.recycler_view);
        // Empty lists still yield all five section children.
        waitUntil(() -> sections.getChildCount() == 5);
        assertEquals("玉米苗期病虫害防治", text(rows(sections, 0).getChildAt(1), R.id.tv_title));
        // The entry without publishTime shows an empty date, and binding went past the short one
        // to this row and the next section.
        assertEquals("", text(rows(sections, 0).getChildAt(1), R.id.tv_time));
        assertEquals("小麦条锈病识别与防治", text(rows(sections, 1).getChildAt(0), R.id.tv_title));
    }

    @Test
    public void failedRequestShowsErrorText() throws Exception {
        // With the server stopped the guide request fails, and the activity must show its error
        // text.
        server.stop();
        PlantGuideActivity guide = Robolectric.buildActivity(PlantGuideActivity.class).setup().get();
        View error = guide.findViewById(R.id.text_error);
        waitUntil(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("加载失败，请稍后重试", ((TextView) error).getText().toString());
    }

    private static RecyclerView rows(RecyclerView sections, int section) {
        return sections.getChildAt(section).findViewById(R.id.recycler_view);
    }

    private static void assertOpens(Activity from, View view, String url) {
        view.performClick();
        // getNextStartedActivity removes the intent it returns, so each call sees only the
        // activity started by this click.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(TencentBrowserActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(url, next.getStringExtra("url"));
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
