/*
 * Covers MainActivity's tab shell and the SelectActivity exam-target picker. Tab tests click the
 * bottom bar or move the ViewPager, then check the title, the arrow icon, and which title taps
 * start the picker. Picker tests open it from the library tab with picker() and click each step
 * through tap(), which fails if a step is hidden. They then read the saved target from the store
 * with target(). One also checks that MainActivity's tabs reload for the new target once it comes
 * back to the front.
 */
package com.pellelix.ydjs.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.pellelix.ydjs.R;
import com.pellelix.ydjs.login.LoginActivity;
import com.pellelix.ydjs.mine.IdeaActivity;
import com.pellelix.ydjs.uilts.SPUtil;

import apistub.ApiServer;
import apistub.Store;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** J11 the main shell, J17 the exam target picker and its step rules. */
public class HomeMainTest extends HomeTestBase {

    private static String title(MainActivity m) {
        return ((TextView) m.findViewById(R.id.tv_acmain_title)).getText().toString();
    }

    @Test
    public void tabsSwitchPagesAndTitles() {
        signIn("13930000321");
        MainActivity m = launch().get();
        ViewPager pages = m.findViewById(R.id.vp_acmain_body);
        assertEquals("首页", title(m));
        click(m, R.id.ll_acmain_course);
        assertEquals(1, pages.getCurrentItem());
        assertEquals("课程", title(m));
        assertTrue(m.findViewById(R.id.tv_acmain_course).isSelected());
        click(m, R.id.tv_acmain_title);
        // On the course tab the title is not a link, so no activity is started.
        assertNull(shadowOf(m).getNextStartedActivity());
        click(m, R.id.ll_acmain_library);
        assertEquals("教师资格·幼儿", title(m));
        assertEquals(View.VISIBLE, m.findViewById(R.id.iv_acmain_title).getVisibility());
        // Only the library tab's title opens the picker, and that tab also shows the arrow icon.
        click(m, R.id.tv_acmain_title);
        started(m, SelectActivity.class);
        // The mine tab is reached by setting the pager directly, then settling so the page change
        // can update the title.
        pages.setCurrentItem(3);
        settle();
        assertEquals("我的", title(m));
        assertEquals(View.GONE, m.findViewById(R.id.iv_acmain_title).getVisibility());
        click(m, R.id.iv_acmain_idea);
        started(m, IdeaActivity.class);
        // A single back press only shows the exit hint and leaves the activity running.
        m.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再点一次，退出应用！", ShadowToast.getTextOfLatestToast());
        assertTrue(!m.isFinishing());
    }

    @Test
    public void guestFeedbackIconOpensLogin() {
        // Marks the app as logged out in shared preferences before launching, so the feedback icon
        // routes to login.
        SPUtil.put(RuntimeEnvironment.getApplication(), "sp_logined", "0");
        MainActivity m = open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).get();
        click(m, R.id.iv_acmain_idea);
        started(m, LoginActivity.class);
    }

    /** Opens the picker from the library tab's title, regions loaded. */
    private SelectActivity picker(MainActivity m) {
        click(m, R.id.ll_acmain_library);
        click(m, R.id.tv_acmain_title);
        SelectActivity s = open(SelectActivity.class, started(m, SelectActivity.class)).get();
        waitFor("regions", () -> s.findViewById(R.id.tv_acselect_zhaoxiao).getVisibility() == View.VISIBLE);
        return s;
    }

    private static void tap(SelectActivity s, int... ids) {
        for (int id : ids) {
            // Asserting visibility first makes a step that the rules hide fail here, instead of
            // clicking an invisible view.
            assertEquals(View.VISIBLE, s.findViewById(id).getVisibility());
            click(s, id);
        }
    }

    private static String target(Store.User u) {
        synchronized (ApiServer.start().store) {
            // The target is the four fields joined in order: course, type, subject, region. They
            // are read under the store's monitor, the lock the other tests' store changes also
            // take.
            return u.course + u.type + u.subject + u.region;
        }
    }

    @Test
    public void pickerPostsTargetAndTabsReload() {
        Store.User u = signIn("13930000322");
        ActivityController<MainActivity> c = launch();
        MainActivity m = c.get();
        SelectActivity s = picker(m);
        // MainActivity is paused and stopped while the picker is in front, so the later restart
        // and resume mimic coming back from it.
        c.pause().stop();
        tap(s, R.id.tv_acselect_zhaoxiao, R.id.tv_acselect_bi, R.id.tv_acselect_yu);
        RecyclerView regions = s.findViewById(R.id.rv_acselect);
        // Choosing a region is the last step; the wait below expects the picker to finish on its
        // own after saving.
        row(regions, 1).performClick();
        waitFor("target saved", s::isFinishing);
        // Joined together, course 4, type 1, subject 1 and region 2 give 4112.
        assertEquals("4112", target(u));
        assertEquals("教师招聘·小学·笔试·语文·山东", ((TextView) s.findViewById(R.id.tv_acselect_info)).getText().toString());
        c.restart().resume();
        assertEquals("教师招聘·小学", title(m));
        RecyclerView lib = m.findViewById(R.id.rv_frlib_lib);
        waitFor("library for the new target", () -> count(lib) == 1
                && "教育综合知识".equals(text(row(lib, 0), R.id.tv_itlib_title)));
        RecyclerView courses = m.findViewById(R.id.rv_frcourse_course);
        // Three rows here: the header and two courses, so row 1 is the first course.
        loaded("courses for the new target", courses, 3);
        assertEquals("教师招聘笔试公基课", text(row(courses, 1), R.id.tv_itcourse_title));
    }

    @Test
    public void pickerStepsFollowCourseAndRegionRules() {
        Store.User u = signIn("13930000323");
        MainActivity m = launch().get();
        // 幼儿: no subject step
        tap(picker(m), R.id.tv_acselect_ziyou, R.id.tv_acselect_mian);
        // The expected strings keep 0 in the place of each skipped step, so 幼儿 面试 ends in 00.
        waitFor("幼儿", () -> "1200".equals(target(u)));
        // 小学 笔试: no subject step
        tap(picker(m), R.id.tv_acselect_zixiao, R.id.tv_acselect_bi);
        waitFor("小学笔试", () -> "3100".equals(target(u)));
        // 中学 and 招聘 面试: subject, no region
        tap(picker(m), R.id.tv_acselect_zizhong, R.id.tv_acselect_bi, R.id.tv_acselect_shu);
        // 中学 has a subject step but no region step, so only the last place stays 0.
        waitFor("中学", () -> "5120".equals(target(u)));
        tap(picker(m), R.id.tv_acselect_zhaozhong, R.id.tv_acselect_mian, R.id.tv_acselect_mei);
        waitFor("招聘面试", () -> "6240".equals(target(u)));
        // 招聘 笔试: region 全国 is "1"
        SelectActivity s = picker(m);
        tap(s, R.id.tv_acselect_zhaozhong, R.id.tv_acselect_bi, R.id.tv_acselect_ti);
        row(s.findViewById(R.id.rv_acselect), 0).performClick();
        waitFor("招聘笔试全国", () -> "6161".equals(target(u)));
    }
}
