/*
 * Drives the course tab of MainActivity and the CourseListActivity screens it opens, using
 * HomeTestBase helpers against the ApiServer store. Each test begins with courseTab. It signs in a
 * fresh phone number and can grant owned course ids under the store lock. It then launches
 * MainActivity, switches to the course tab and fills the main and courses fields that the test
 * reads. Tests then tap header links or cards and take the Intent that was started. They either
 * check its extras or open the list with list() and check the rows. Store records a test edits are
 * put back in a finally block.
 */
package com.pellelix.ydjs.home;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pellelix.ydjs.R;
import com.pellelix.ydjs.course.CourseListActivity;
import com.pellelix.ydjs.course.CourseMineActivity;
import com.pellelix.ydjs.course.OnlineClassActivity;
import com.pellelix.ydjs.course.OnlinePlayActivity;

import apistub.ApiServer;
import apistub.Store;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;

/** J18 the course tab, J19 the course lists; paging, the tabs' sa/sb, a card's routing. */
public class HomeCourseTest extends HomeTestBase {

    /**
     * Set by courseTab, which every test calls first; these fields are null until then.
     */
    private MainActivity main;
    private RecyclerView courses;

    /** The course tab of a user owning the given courses: target 幼儿 笔试, 9 courses, 8 a page. */
    private void courseTab(String phone, String... owned) {
        Store.User u = signIn(phone);
        // The server side takes this same monitor while answering, as the load-more test below
        // relies on. So changing the owned courses here cannot interleave with a request being
        // served.
        synchronized (ApiServer.start().store) {
            for (String id : owned) {
                u.courses.add(id);
            }
        }
        main = launch().get();
        click(main, R.id.ll_acmain_course);
        courses = main.findViewById(R.id.rv_frcourse_course);
        // Nine rows: row 0 is the header and rows 1 to 8 hold the first page of 8 courses.
        loaded("course tab", courses, 9);
    }

    /**
     * Opens the list screen from an Intent captured off a started activity. It expects the given
     * number of rows before returning, so callers can index rows straight away.
     */
    private CourseListActivity list(Intent intent, int rows) {
        CourseListActivity a = open(CourseListActivity.class, intent).get();
        RecyclerView rv = a.findViewById(R.id.rv_accourselast_course);
        loaded(rows + " courses", rv, rows);
        return a;
    }

    /**
     * Title of the card at an adapter position in a course list screen.
     */
    private static String name(CourseListActivity a, int position) {
        return text(row(a.findViewById(R.id.rv_accourselast_course), position), R.id.tv_itcourse_title);
    }

    @Test
    public void courseTabPagesAndHeaderLinks() {
        // Owning course id 2 makes the header count one course and turns row 2's price into 已购买.
        courseTab("13930000331", "2");
        View header = row(courses, 0);
        assertEquals("您已添加1个课程", text(header, R.id.tv_frcourse_go));
        assertEquals("已购买", text(row(courses, 2), R.id.tv_itcourse_money));
        scrollToEnd(courses);
        // The ninth course arrives alone on page 2: 1 header + 8 + 1 = 10 rows, so the new course
        // sits at row 9.
        loaded("page 2", courses, 10);
        assertEquals("教资笔试考前押题班", text(row(courses, 9), R.id.tv_itcourse_title));
        // The header is looked up again after the page-2 load, since the adapter may have rebound
        // the earlier view.
        header = row(courses, 0);
        header.findViewById(R.id.tv_frcourse_go).performClick();
        started(main, CourseMineActivity.class);
        header.findViewById(R.id.tv_ithomeo_course).performClick();
        assertExtras(started(main, CourseListActivity.class), "type", "3", "title", "全部课程");
        header.findViewById(R.id.tv_ithomeo_lib).performClick();
        assertExtras(started(main, CourseListActivity.class), "type", "4", "title", "免费课程");
        // The top image opens an album list, which carries the album id 12 in addition to type and
        // title.
        header.findViewById(R.id.iv_frcourse_top).performClick();
        assertExtras(started(main, CourseListActivity.class), "type", "1", "title", "教资笔试全程班", "id", "12");
    }

    @Test
    public void recycledCardsDropThePreviousCoursesTeachersAndBuyers() {
        // Courses 12 and 11 are edited in the shared store. Their teacher arrays are kept here and
        // restored in finally for later tests.
        JsonObject album = ApiServer.start().store.find("courses", "id", "12");
        JsonObject last = ApiServer.start().store.find("courses", "id", "11");
        JsonArray albumTeachers = album.getAsJsonArray("teacher_ids");
        JsonArray lastTeachers = last.getAsJsonArray("teacher_ids");
        album.add("teacher_ids", new JsonArray());
        last.add("teacher_ids", new JsonArray());
        try {
            courseTab("13930000391");
            // The card rebound here has shown other data before. Its number text must be empty and
            // its teacher frame hidden, not left over from that earlier binding.
            View card = rebound(courses, 1, 8);
            assertEquals("", text(card, R.id.tv_itcourse_num));
            assertEquals(View.GONE, card.findViewById(R.id.fl_itcourse_teachone).getVisibility());
            // Row 8, the last card of page 1, opens an album list of three entries, which are
            // checked the same way.
            row(courses, 8).performClick();
            CourseListActivity list = list(started(main, CourseListActivity.class), 3);
            card = rebound(list.findViewById(R.id.rv_accourselast_course), 0, 2);
            assertEquals(View.GONE, card.findViewById(R.id.fl_itcourse_teachone).getVisibility());
        } finally {
            album.add("teacher_ids", albumTeachers);
            last.add("teacher_ids", lastTeachers);
        }
    }

    @Test
    public void refreshStartsAgainFromPageOne() throws Exception {
        courseTab("13930000332");
        scrollToEnd(courses);
        loaded("page 2", courses, 10);
        // Pulling after page 2 drops back to the 9 rows of page 1 instead of keeping 10, so paging
        // restarts from page one.
        pull(courses);
        loaded("page 1 again", courses, 9);
    }

    @Test
    public void courseListsHotAllFreeAndAlbum() {
        courseTab("13930000333");
        click(main, R.id.ll_acmain_first);
        RecyclerView feed = main.findViewById(R.id.rv_frhome_home);
        loaded("home feed", feed, 15);
        // Feed row 6 is the header above the four hot courses. It opens the hot list, which has 4
        // entries and no tab strip.
        row(feed, 6).performClick();
        CourseListActivity hot = list(started(main, CourseListActivity.class), 4);
        assertEquals("热门课程", text(hot.getWindow().getDecorView(), R.id.tv_accourselast_title));
        assertEquals(View.GONE, hot.findViewById(R.id.ll_accoursel_tab).getVisibility());
        assertEquals("教师招聘笔试公基课", name(hot, 3));
        // The header links are reached through the course tab's recycler, which stays bound while
        // the home page is shown.
        row(courses, 0).findViewById(R.id.tv_ithomeo_course).performClick();
        CourseListActivity all = list(started(main, CourseListActivity.class), 8);
        assertEquals(View.VISIBLE, all.findViewById(R.id.ll_accoursel_tab).getVisibility());
        RecyclerView allRows = all.findViewById(R.id.rv_accourselast_course);
        scrollToEnd(allRows);
        // The all-courses list pages too: 8 on page 1 plus 3 on page 2 makes 11.
        loaded("all, page 2", allRows, 11);
        row(courses, 0).findViewById(R.id.tv_ithomeo_lib).performClick();
        CourseListActivity free = list(started(main, CourseListActivity.class), 3);
        assertEquals("教育法律法规速记", name(free, 2));
        row(courses, 0).findViewById(R.id.iv_frcourse_top).performClick();
        CourseListActivity album = list(started(main, CourseListActivity.class), 3);
        assertEquals("教资笔试真题精讲", name(album, 2));
    }

    @Test
    public void listTabsSendTheirPairs() {
        courseTab("13930000334");
        row(courses, 0).findViewById(R.id.tv_ithomeo_course).performClick();
        // Both intents are captured before either list is opened, so each later list() starts from
        // the link that made it.
        Intent allIntent = started(main, CourseListActivity.class);
        row(courses, 0).findViewById(R.id.tv_ithomeo_lib).performClick();
        Intent freeIntent = started(main, CourseListActivity.class);
        CourseListActivity all = list(allIntent, 8);
        RecyclerView rv = all.findViewById(R.id.rv_accourselast_course);
        // Each tab tap reloads page one with that tab's pair, which the label names. The row count
        // and titles show which filter was applied.
        click(all, R.id.tv_ithomeo_lib);
        loaded("面试 0/2", rv, 2);
        assertEquals("教资面试试讲示范课", name(all, 1));
        click(all, R.id.tv_ithomeo_liba);
        // Counting alone cannot tell this page from the previous 2-row page, so the wait also
        // checks the first title.
        waitFor("招聘笔试 1/1", () -> count(rv) == 2 && "教师招聘笔试公基课".equals(name(all, 0)));
        click(all, R.id.tv_ithomeo_libc);
        loaded("招聘面试 1/2", rv, 1);
        click(all, R.id.tv_ithomeo_course);
        loaded("教资笔试 0/1", rv, 8);
        // Tapping back to the first tab marks it selected and brings back its paging: 8 rows, then
        // 11 after load more.
        assertEquals(true, all.findViewById(R.id.tv_ithomeo_course).isSelected());
        scrollToEnd(rv);
        loaded("0/1 page 2", rv, 11);
        CourseListActivity free = list(freeIntent, 3);
        RecyclerView frv = free.findViewById(R.id.rv_accourselast_course);
        click(free, R.id.tv_ithomeo_liba);
        loaded("free 1/1", frv, 1);
        click(free, R.id.tv_ithomeo_libc);
        // A pair with no courses empties the free list, and the empty-state view must then be
        // visible.
        loaded("free 1/2", frv, 0);
        assertEquals(View.VISIBLE, free.findViewById(R.id.tv_frcourse_default).getVisibility());
    }

    @Test
    public void listLoadsMoreAfterAFailedTabReload() {
        courseTab("13930000336");
        row(courses, 0).findViewById(R.id.tv_ithomeo_course).performClick();
        CourseListActivity all = list(started(main, CourseListActivity.class), 8);
        RecyclerView rv = all.findViewById(R.id.rv_accourselast_course);
        // The tab reload is made to fail for this user, and the list keeps its 8 rows. Load more
        // afterwards must still reach 11, so a failed reload must not leave paging stuck.
        refused(ApiServer.start().store.byPhone.get("13930000336").id, () -> {
            click(all, R.id.tv_ithomeo_course);
            loaded("refused reload", rv, 8);
        });
        scrollToEnd(rv);
        loaded("page 2 after the refused reload", rv, 11);
    }

    @Test
    public void tabTappedDuringLoadMoreMixesNoFilters() {
        courseTab("13930000337");
        row(courses, 0).findViewById(R.id.tv_ithomeo_course).performClick();
        CourseListActivity all = list(started(main, CourseListActivity.class), 8);
        RecyclerView rv = all.findViewById(R.id.rv_accourselast_course);
        // the stand-in holds the page 2 request until the tab has been tapped
        synchronized (ApiServer.start().store) {
            scrollToEnd(rv);
            click(all, R.id.tv_ithomeo_lib);
        }
        // Page 2 of the old pair still lands with 11 rows, and the tab tapped meanwhile did not
        // change the filter. Tapping it again now loads that tab's 2 rows.
        loaded("0/1 page 2", rv, 11);
        click(all, R.id.tv_ithomeo_lib);
        loaded("面试 0/2", rv, 2);
        assertEquals("教资面试试讲示范课", name(all, 1));
    }

    @Test
    public void cardOpensAlbumDetailOrStudy() {
        // Ownership of course 2 decides routing. The unowned card at row 1 opens the class detail,
        // the owned one at row 2 opens study, and the album card at row 8 opens a list.
        courseTab("13930000335", "2");
        row(courses, 1).performClick();
        assertExtras(started(main, OnlineClassActivity.class), "courseData", "1");
        row(courses, 2).performClick();
        assertExtras(started(main, OnlinePlayActivity.class), "courseData", "2");
        row(courses, 8).performClick();
        Intent albumIntent = started(main, CourseListActivity.class);
        assertExtras(albumIntent, "type", "1", "title", "教资笔试全程班", "id", "12");
        CourseListActivity album = list(albumIntent, 3);
        RecyclerView rv = album.findViewById(R.id.rv_accourselast_course);
        // Cards inside the album list route by the same ownership rule.
        row(rv, 0).performClick();
        assertExtras(started(album, OnlineClassActivity.class), "courseData", "1");
        row(rv, 1).performClick();
        assertExtras(started(album, OnlinePlayActivity.class), "courseData", "2");
    }
}
