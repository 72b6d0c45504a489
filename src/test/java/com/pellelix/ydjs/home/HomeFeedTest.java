/*
 * Checks the home feed inside MainActivity and the screens its rows open: web pages, course lists,
 * live and replay screens, and the news list in WelfareActivity. The home helper signs in,
 * launches MainActivity and waits for the 15 feed rows. Tests then address those rows by fixed
 * positions, and reach banner pages through tapBanner. Tests that alter store records restore them
 * in finally. The refused-based tests check that paging still works after a rejected request.
 */
package com.pellelix.ydjs.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.pellelix.ydjs.R;
import com.pellelix.ydjs.base.BaseWebActivity;
import com.pellelix.ydjs.course.CourseLastActivity;
import com.pellelix.ydjs.course.CourseListActivity;
import com.pellelix.ydjs.course.OnlineClassActivity;
import com.pellelix.ydjs.course.OnlineMineActivity;
import com.pellelix.ydjs.watch.PolyvCloudClassHomeActivity;

import apistub.ApiServer;
import apistub.Store;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.youth.banner.Banner;

import org.junit.Test;

/** J12–J16, J29: the home feed and what it opens, the news list, the web page. */
public class HomeFeedTest extends HomeTestBase {

    /**
     * Set by home(), which every test calls first.
     */
    private MainActivity main;
    private RecyclerView feed;

    /** banner, album, 4 recent classes, header, 4 hot courses, header, 3 news */
    private Store.User home(String phone) {
        Store.User u = signIn(phone);
        main = launch().get();
        feed = main.findViewById(R.id.rv_frhome_home);
        // 1 banner + 1 album + 4 recent + 1 header + 4 hot + 1 header + 3 news = 15. So recent
        // classes are rows 2 to 5, hot courses 7 to 10 and news 12 to 14, with headers at 6 and
        // 11.
        loaded("home feed", feed, 15);
        return u;
    }

    private void tapBanner(int page) {
        Banner banner = row(feed, 0).findViewById(R.id.banner);
        // Stopping autoplay keeps the page from moving between selecting it and clicking it.
        banner.stopAutoPlay();
        // The cast requires the banner's first child to be its ViewPager; anything else throws
        // ClassCastException and fails the test.
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        pager.setCurrentItem(page, false);
        settle();
        // A ViewPager keeps neighbouring pages as children too. Only the child whose left edge
        // equals the current scroll offset, the page on screen, gets clicked.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                pager.getChildAt(i).performClick();
            }
        }
    }

    @Test
    public void feedShowsEachPartAndRefreshes() throws Exception {
        Store.User u = home("13930000311");
        // Which album is shown is not fixed, so the title only has to appear somewhere in the
        // store's tops.
        assertTrue(ApiServer.start().store.list("tops").toString().contains(text(row(feed, 1), R.id.tv_ithomet_title)));
        assertEquals("考情直播答疑", text(row(feed, 2), R.id.tv_ithomeh_title));
        assertEquals("备考计划制定", text(row(feed, 5), R.id.tv_ithomeh_title));
        View hot = row(feed, 8);
        assertEquals("教资笔试系统精讲班", text(hot, R.id.tv_itcourse_title));
        assertEquals("¥199", text(hot, R.id.tv_itcourse_money));
        assertEquals("2027年上半年教资笔试报名时间公布", text(row(feed, 12), R.id.tv_itemwelfare_title));
        row(feed, 1).findViewById(R.id.tv_ithomet_title).performClick();
        assertEquals(text(row(feed, 1), R.id.tv_ithomet_title), started(main, BaseWebActivity.class).getStringExtra("webViewTitle"));
        row(feed, 0).findViewById(R.id.tv_ithomeo_audition).performClick();
        assertExtras(started(main, CourseListActivity.class), "type", "4", "title", "免费课程");
        row(feed, 0).findViewById(R.id.tv_ithomeo_lib).performClick();
        // The banner row's lib link switches the main pager to item 2 instead of starting an
        // activity.
        assertEquals(2, ((ViewPager) main.findViewById(R.id.vp_acmain_body)).getCurrentItem());
        synchronized (ApiServer.start().store) {
            u.courses.add("2");
        }
        pull(feed);
        // After the pull, hot card row 8 must read 已购买 now that the user owns course 2, which
        // shows the refresh fetched new data.
        waitFor("refreshed feed", () -> "已购买".equals(text(row(feed, 8), R.id.tv_itcourse_money)));
    }

    @Test
    public void bannerJumpsByType() {
        home("13930000312");
        // Banner pages 0 to 3 each jump a different way: web page, album list, class detail and
        // live channel.
        tapBanner(0);
        assertExtras(started(main, BaseWebActivity.class),
                "webViewTitle", "报考指南", "webViewUrl", "http://learn.example/files/guide.html");
        tapBanner(1);
        assertExtras(started(main, CourseListActivity.class), "type", "1", "title", "教资笔试全程班", "id", "12");
        tapBanner(2);
        assertExtras(started(main, OnlineClassActivity.class), "courseData", "2");
        tapBanner(3);
        Intent live = started(main, PolyvCloudClassHomeActivity.class);
        assertExtras(live, "channelId", "ch1004");
        // The default of true makes the check fail if the extra is absent, so it must be present
        // and false.
        assertFalse(live.getBooleanExtra("isNormalLive", true));
    }

    @Test
    public void changeBringsTheNextAlbum() {
        home("13930000313");
        JsonArray tops = ApiServer.start().store.list("tops");
        String shown = text(row(feed, 1), R.id.tv_ithomet_title);
        int i = 0;
        // The shown title must be among tops, as the previous test checks. Otherwise get(i) runs
        // past the end and throws.
        while (!tops.get(i).getAsJsonObject().get("title").getAsString().equals(shown)) {
            i++;
        }
        // The index wraps around. With 3 tops and the last one shown, i = 2 and (2 + 1) % 3 = 0
        // picks the first.
        String next = tops.get((i + 1) % tops.size()).getAsJsonObject().get("title").getAsString();
        row(feed, 1).findViewById(R.id.tv_ithomet_change).performClick();
        waitFor("next album", () -> next.equals(text(row(feed, 1), R.id.tv_ithomet_title)));
    }

    @Test
    public void recentClassOpensLiveReplayOrPublicList() {
        home("13930000314");
        // Recent rows route by kind: row 2 to a live channel, row 3 to a replay with video and
        // type extras, and row 5 to the public class list.
        row(feed, 2).performClick();
        Intent live = startedLater(main, PolyvCloudClassHomeActivity.class);
        assertExtras(live, "channelId", "ch1004");
        row(feed, 3).performClick();
        assertExtras(startedLater(main, OnlineMineActivity.class), "courseData", "1", "video", "v1001", "type", "2");
        row(feed, 5).performClick();
        assertExtras(startedLater(main, CourseLastActivity.class), "type", "0", "title", "公开课");
    }

    @Test
    public void recycledRowsDropThePreviousTeachersAndNewsDate() {
        // Course 13 and news item 2 are edited in the shared store and restored in finally, so
        // later tests see the original data.
        JsonObject course = ApiServer.start().store.find("courses", "id", "13");
        JsonObject item = ApiServer.start().store.find("news", "id", "2");
        JsonArray teachers = course.getAsJsonArray("teacher_ids");
        String time = item.get("time").getAsString();
        course.add("teacher_ids", new JsonArray());
        item.addProperty("time", "");
        try {
            home("13930000391");
            // Feed rows 7 and 10 are both hot course cards. The rebound card must hide its teacher
            // frame rather than keep an earlier binding's teachers.
            View card = rebound(feed, 7, 10);
            assertEquals(View.GONE, card.findViewById(R.id.fl_itcourse_teachone).getVisibility());
            row(feed, 11).performClick();
            WelfareActivity news = open(WelfareActivity.class, started(main, WelfareActivity.class)).get();
            RecyclerView list = news.findViewById(R.id.rv_acWelfare_list);
            loaded("news", list, 10);
            // With item 2's time blanked, the info line must be empty, not a date left from an
            // earlier row.
            assertEquals("", text(rebound(list, 0, 1), R.id.tv_itemwelfare_info));
        } finally {
            course.add("teacher_ids", teachers);
            item.addProperty("time", time);
        }
    }

    @Test
    public void newsPagesAndOpensArticle() throws Exception {
        home("13930000315");
        row(feed, 11).performClick();
        WelfareActivity news = open(WelfareActivity.class, started(main, WelfareActivity.class)).get();
        RecyclerView list = news.findViewById(R.id.rv_acWelfare_list);
        loaded("news page 1", list, 10);
        // The info line joins category and date with two spaces.
        assertEquals("考试资讯  2026-12-28", text(row(list, 0), R.id.tv_itemwelfare_info));
        scrollToEnd(list);
        // News pages hold 10 items. Page 2 brings an eleventh at row 10, which opens its article
        // in the web page.
        loaded("news page 2", list, 11);
        row(list, 10).performClick();
        assertExtras(started(news, BaseWebActivity.class),
                "webViewTitle", "备考时间如何规划", "webViewUrl", "http://learn.example/files/news11.html");
        pull(list);
        // Pulling resets to page 1, so the list shrinks from 11 rows to 10.
        loaded("news page 1 again", list, 10);
    }

    @Test
    public void newsLoadsMoreAfterAFailedRefresh() {
        Store.User u = home("13930000317");
        row(feed, 11).performClick();
        WelfareActivity news = open(WelfareActivity.class, started(main, WelfareActivity.class)).get();
        RecyclerView list = news.findViewById(R.id.rv_acWelfare_list);
        loaded("news page 1", list, 10);
        refused(u.id, () -> {
            ((SwipeRefreshLayout) list.getParent()).setRefreshing(true);
            pull(list);
            loaded("refused refresh", list, 10);
        });
        scrollToEnd(list);
        loaded("news page 2 after the refused refresh", list, 11);
    }

    @Test
    public void webPageShowsTitleAndLoadsUrl() {
        home("13930000316");
        tapBanner(0);
        BaseWebActivity web = open(BaseWebActivity.class, started(main, BaseWebActivity.class)).get();
        assertEquals("报考指南", ((TextView) web.findViewById(R.id.tv_acbaseweb_title)).getText().toString());
        WebView page = web.findViewById(R.id.wv_acbaseweb_web);
        // Robolectric's WebView shadow records the last URL passed to loadUrl, so this checks the
        // page was asked to load the banner link.
        assertEquals("http://learn.example/files/guide.html", shadowOf(page).getLastLoadedUrl());
        click(web, R.id.iv_acbaseweb_back);
        assertEquals(true, web.isFinishing());
    }
}
