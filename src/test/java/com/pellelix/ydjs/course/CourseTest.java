/*
 * End-to-end tests of the course screens. Each test signs in a fresh account, opens screens, waits
 * for server replies to fill the lists, and checks rows, dialogs, toasts and the intents each tap
 * starts. Some tests edit the server's JSON records for a moment, to cover refused requests or
 * unusual data, and restore them in a finally block. Lists are read through row, which waits for
 * an exact row count, so the counts written in each call also pin down how expanding and
 * collapsing chapters change the lists.
 */
package com.pellelix.ydjs.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.pellelix.ydjs.AppTestBase;
import com.pellelix.ydjs.R;
import com.pellelix.ydjs.base.BaseWebActivity;
import com.pellelix.ydjs.home.MainActivity;
import com.pellelix.ydjs.login.LoginActivity;
import com.pellelix.ydjs.mine.BuyActivity;
import com.pellelix.ydjs.uilts.SPUtil;
import com.pellelix.ydjs.watch.PolyvCloudClassHomeActivity;

import apistub.ApiServer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 课程：课程页/首页/我的课程进入的详情、添加、购买、课程表、学习页、回放、公开课与直播间 */
public class CourseTest extends AppTestBase {
    /**
     * Screens opened through open. This list is fresh for each test instance and kept apart from
     * the base class's registry, which start fills.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void closeScreens() {
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
    }

    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        opened.add(c);
        shadowOf(Looper.getMainLooper()).idle();
        return c.get();
    }

    /** 打开 from 刚启动的页面 */
    private <T extends Activity> T next(Activity from, Class<T> cls) {
        // started consumes the intent and checks its class; that same intent, extras included,
        // then opens the screen.
        return open(cls, started(from, cls));
    }

    private MainActivity courseTab() {
        MainActivity m = open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // Switches MainActivity to its course tab, whose list rv_frcourse_course the helpers below
        // read.
        click(m, R.id.ll_acmain_course);
        return m;
    }

    /** 列表 id 里第 index 行 (滚动到它), 等到列表有 count 行且已布局 */
    private static View row(View root, int id, int index, int count) {
        RecyclerView rv = root.findViewById(id);
        waitFor(count + " rows", () -> {
            // The list is not ready while the adapter is missing, holds a different number of
            // rows, or still has updates or a layout pending. For example, after expanding a
            // chapter with three lessons the details list goes from 2 rows to 5.
            if (rv.getAdapter() == null || rv.getAdapter().getItemCount() != count
                    || rv.hasPendingAdapterUpdates() || rv.isLayoutRequested()) {
                return false;
            }
            // Scrolling brings an off-screen row into layout; the wait repeats until the layout
            // manager has a view for that position.
            rv.scrollToPosition(index);
            return rv.getLayoutManager().findViewByPosition(index) != null;
        });
        return rv.getLayoutManager().findViewByPosition(index);
    }

    private static View row(Activity a, int id, int index, int count) {
        return row(a.getWindow().getDecorView(), id, index, count);
    }

    private static void tap(View v, int id) {
        v.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 课程页第 pos 张课程卡片打开的详情页 */
    private OnlineClassActivity detail(MainActivity m, int pos, String title) {
        // The course list has 9 rows, and row 0 is the header holding tv_frcourse_go, so course
        // cards start at position 1.
        row(m, R.id.rv_frcourse_course, pos, 9).performClick();
        OnlineClassActivity d = next(m, OnlineClassActivity.class);
        // The title is awaited because the course details arrive from the server after the screen
        // opens.
        waitFor("detail", () -> title.equals(text(d, R.id.tv_acOnlineC_title)));
        return d;
    }

    private static void answer(String message, boolean positive) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Checking the message first makes sure the tap goes to the intended dialog and not an
        // older one.
        assertEquals(message, text(d.getWindow().getDecorView(), R.id.tv_dldefined_message));
        tap(d.getWindow().getDecorView(), positive ? R.id.tv_dldefined_positive : R.id.tv_dldefined_negative);
    }

    /** J20 课程详情: 头部、介绍、课程表、老师、赠品、咨询 */
    @Test
    public void j20_detail() {
        signIn();
        OnlineClassActivity d = detail(courseTab(), 2, "教资笔试系统精讲班");
        assertEquals("¥199", text(d, R.id.tv_acOnlineC_money));
        assertEquals("已有356人购买", text(d, R.id.tv_acOnlineC_num));
        assertEquals("立即购买", text(d, R.id.tv_acbookd_buy));
        assertEquals("赠送纸质讲义一套", text(d, R.id.tv_acOnlineC_gift));
        assertTrue(text(d, R.id.tv_frcourseinfo_info).startsWith("综合素质+教育知识与能力全程直播"));
        click(d, R.id.tv_accourse_list);
        // Two chapters, both collapsed, so the list has 2 rows.
        assertEquals("第一章 综合素质", text(row(d, R.id.rl_frcourse_list, 0, 2), R.id.tv_itonline_title));
        click(d, R.id.tv_accourse_teach);
        assertEquals("李老师", text(row(d, R.id.rl_rvCourse_list, 1, 2), R.id.tv_itTeacher_name));
        click(d, R.id.tv_acOnlineC_gift);
        // The gift line opens a bottom sheet fragment tagged "bottomDialog" instead of starting an
        // activity.
        assertTrue(((FragmentActivity) d).getSupportFragmentManager().findFragmentByTag("bottomDialog") != null);
        click(d, R.id.tv_aconlinec_zi);
        Intent web = started(d, BaseWebActivity.class);
        assertEquals("咨询", web.getStringExtra("webViewTitle"));
        assertEquals("http://learn.example/files/consult.html", web.getStringExtra("webViewUrl"));
    }

    /** J21 添加免费课程: 先提示加QQ群, 课程页与我的课程随后都有它 */
    @Test
    public void j21_addFree() {
        signIn();
        MainActivity m = courseTab();
        OnlineClassActivity d = detail(m, 1, "教资笔试入门公开课");
        assertEquals("立即添加", text(d, R.id.tv_acbookd_buy));
        click(d, R.id.tv_acbookd_buy);
        // Adding a free course takes a server round trip, and the button switching to 立即学习 shows
        // it has finished.
        waitFor("added", () -> "立即学习".equals(text(d, R.id.tv_acbookd_buy)));
        assertEquals("QQ群号：123456", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_dldefined_message));
        click(d, R.id.tv_acbookd_buy);
        // Once the course is added, the same button opens the study screen with the course id as
        // courseData.
        assertEquals("1", started(d, OnlinePlayActivity.class).getStringExtra("courseData"));
        d.finish();
        // opened.get(0) is the MainActivity from courseTab. Cycling it through stop and restart
        // brings it back to the foreground, after which the course tab shows the added course.
        opened.get(0).pause().stop().restart().start().resume();
        waitFor("course tab", () -> "已购买".equals(text(row(m, R.id.rv_frcourse_course, 1, 9), R.id.tv_itcourse_money)));
        View head = row(m, R.id.rv_frcourse_course, 0, 9);
        // The header counts this account's added courses; the account started with none, so the
        // count is 1.
        assertEquals("您已添加1个课程", text(head, R.id.tv_frcourse_go));
        tap(head, R.id.tv_frcourse_go);
        CourseMineActivity mine = next(m, CourseMineActivity.class);
        assertEquals("教资笔试入门公开课", text(row(mine, R.id.rv_accoursemine_list, 0, 1), R.id.tv_itcourse_title));
    }

    /** J22 购买课程: 确认后去结算页, 带上课程 */
    @Test
    public void j22_buy() {
        signIn();
        OnlineClassActivity d = detail(courseTab(), 2, "教资笔试系统精讲班");
        click(d, R.id.tv_acbookd_buy);
        // Confirming with the positive button is what starts BuyActivity.
        answer("是否购买课程？", true);
        Intent buy = started(d, BuyActivity.class);
        assertEquals("2", buy.getStringExtra("goods"));
        assertEquals("0", buy.getStringExtra("sum"));
    }

    /** J23 课程表: 展开章节载入课时, 试听课打开回放 */
    @Test
    public void j23_timetable() {
        signIn();
        OnlineClassActivity d = detail(courseTab(), 2, "教资笔试系统精讲班");
        click(d, R.id.tv_accourse_list);
        // Expanding the first chapter puts its three lessons below it: 2 rows become 5, and row 1
        // is that chapter's first lesson.
        tap(row(d, R.id.rl_frcourse_list, 0, 2), R.id.iv_itemplay_zhang);
        View lesson = row(d, R.id.rl_frcourse_list, 1, 5);
        assertEquals("职业理念", text(lesson, R.id.tv_itonline_title));
        // This account owns nothing, and the trial lesson still opens the replay screen.
        lesson.performClick();
        OnlineMineActivity replay = next(d, OnlineMineActivity.class);
        waitFor("replay", () -> "职业理念".equals(text(replay, R.id.tv_aconlinem_title)));
        assertTrue(text(replay, R.id.pv_aconlinem_video).startsWith("回放 vid2001\n播放中"));
        // 未购买: 播放列表只有试听课, 收费的直播课不能从这里进入
        tap(row(replay, R.id.rv_aconlinem_list, 0, 2), R.id.iv_itemplay_zhang);
        // Expanding the first chapter here turns 2 rows into 3, with one lesson against the three
        // on the details list.
        assertEquals("职业理念", text(row(replay, R.id.rv_aconlinem_list, 1, 3), R.id.tv_itonline_title));
    }

    /** J24 我的课程: 有QQ群的课程先提示加群, 再进学习页 */
    @Test
    public void j24_mine() {
        // This account owns courses 1 and 2; course 1 has a QQ group and is listed first.
        signIn("1", "2");
        MainActivity m = open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // ll_acmine_order is reached after switching to the tab behind ll_acmain_welfare, and it
        // opens the list of owned courses.
        click(m, R.id.ll_acmain_welfare);
        click(m, R.id.ll_acmine_order);
        CourseMineActivity mine = next(m, CourseMineActivity.class);
        View qq = row(mine, R.id.rv_accoursemine_list, 0, 2);
        qq.performClick();
        // Declining the group prompt starts nothing, and the next tap goes straight to the study
        // screen, so the prompt does not come back.
        answer("QQ群号：123456", false);
        assertNull(shadowOf(mine).getNextStartedActivity());
        qq.performClick();
        assertEquals("1", started(mine, OnlinePlayActivity.class).getStringExtra("courseData"));
        row(mine, R.id.rv_accoursemine_list, 1, 2).performClick();
        OnlinePlayActivity play = next(mine, OnlinePlayActivity.class);
        waitFor("study", () -> "教资笔试系统精讲班".equals(text(play, R.id.tv_aconlinep_title)));
    }

    /** 老师没有介绍、课时没有 free、我的课程没有老师: 行里不留上一行的内容, 列表不出错 */
    @Test
    public void rowsWithoutIntroFreeOrTeachers() {
        // These three records are edited for this test only and restored in finally, so later
        // tests see the original data.
        JsonObject teacher = ApiServer.start().store.find("teachers", "id", "2");
        JsonObject lesson = ApiServer.start().store.find("lessons", "id", "2002");
        JsonObject course = ApiServer.start().store.find("courses", "id", "8");
        JsonElement intro = teacher.get("admin_introduce");
        JsonElement teachers = course.get("teacher_ids");
        teacher.addProperty("admin_introduce", "");
        lesson.remove("free");
        // Each edit strips data from one row: teacher 2 loses its introduction, lesson 2002 its
        // free flag, and course 8 its teachers.
        course.add("teacher_ids", new JsonArray());
        try {
            signIn("1", "8");
            MainActivity m = courseTab();
            OnlineClassActivity d = detail(m, 2, "教资笔试系统精讲班");
            click(d, R.id.tv_accourse_teach);
            row(d, R.id.rl_rvCourse_list, 1, 2);
            // Row 1's teacher now has an empty introduction, so binding row 1 over row 0's holder
            // must leave the info text empty.
            assertEquals("", text(rebound(d.findViewById(R.id.rl_rvCourse_list), 0, 1), R.id.tv_itTeacher_info));
            click(d, R.id.tv_accourse_list);
            tap(row(d, R.id.rl_frcourse_list, 0, 2), R.id.iv_itemplay_zhang);
            // With one lesson missing free, expanding still lists all three lessons of the chapter
            // (5 rows).
            assertEquals("教育法律法规", text(row(d, R.id.rl_frcourse_list, 2, 5), R.id.tv_itonline_title));
            tap(row(m, R.id.rv_frcourse_course, 0, 9), R.id.tv_frcourse_go);
            CourseMineActivity mine = next(m, CourseMineActivity.class);
            row(mine, R.id.rv_accoursemine_list, 1, 2);
            View card = rebound(mine.findViewById(R.id.rv_accoursemine_list), 0, 1);
            // Course 8 has no teachers, so binding it over course 1's card must hide the teacher
            // block.
            assertEquals(View.GONE, card.findViewById(R.id.fl_itcourse_teachone).getVisibility());
        } finally {
            teacher.add("admin_introduce", intro);
            lesson.addProperty("free", "0");
            course.add("teacher_ids", teachers);
        }
    }

    /** J25 首页公开课列表: 回放、直播、未开播 */
    @Test
    public void j25_public() {
        signIn();
        MainActivity m = open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        RecyclerView home = m.findViewById(R.id.rv_frhome_home);
        // The entry sits inside a nested header of the home list, so find searches the whole view
        // tree, and the wait lasts until the home data has loaded.
        waitFor("home", () -> find(home, R.id.tv_ithomet_last) != null);
        find(home, R.id.tv_ithomet_last).performClick();
        Intent i = started(m, CourseLastActivity.class);
        CourseLastActivity last = open(CourseLastActivity.class, i);
        assertEquals("公开课", text(last, R.id.tv_accourselast_title));
        // Four public lessons: row 0 is live, row 1 is a replay, and row 3 has not started.
        View live = row(last, R.id.rv_accourselast_course, 0, 4);
        assertEquals("考情直播答疑", text(live, R.id.tv_itcourse_title));
        assertEquals("观看", text(live, R.id.tv_ithomeh_change));
        View soon = row(last, R.id.rv_accourselast_course, 3, 4);
        assertEquals("未开播", text(soon, R.id.tv_ithomeh_change));
        soon.performClick();
        assertNull(shadowOf(last).getNextStartedActivity());
        live.performClick();
        Intent room = started(last, PolyvCloudClassHomeActivity.class);
        assertEquals("ch1004", room.getStringExtra("channelId"));
        // ch1004 is a PPT live, so isNormalLive is false and the room will show the PPT view.
        assertFalse(room.getBooleanExtra("isNormalLive", true));
        row(last, R.id.rv_accourselast_course, 1, 4).performClick();
        OnlineMineActivity replay = next(last, OnlineMineActivity.class);
        waitFor("replay", () -> "考试科目与题型".equals(text(replay, R.id.tv_aconlinem_title)));
    }

    /**
     * A depth-first search from v, v included, that returns the first match in child order, or
     * null when there is none.
     */
    private static View find(View v, int id) {
        if (v.getId() == id) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), id);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** 已购课程学习页 (课程页卡片进入): 章节、课时 */
    private OnlinePlayActivity study(String course, int card) {
        MainActivity m = courseTab();
        // card is the course list position (1 for course 1, 2 for course 2); an owned course opens
        // the study screen instead of details.
        row(m, R.id.rv_frcourse_course, card, 9).performClick();
        Intent i = started(m, OnlinePlayActivity.class);
        assertEquals(course, i.getStringExtra("courseData"));
        OnlinePlayActivity p = open(OnlinePlayActivity.class, i);
        // Expands the first chapter so that its lessons are listed; callers count rows from this
        // state.
        tap(row(p, R.id.rv_aconlinep_list, 0, 2), R.id.iv_itemplay_zhang);
        return p;
    }

    /** J26 学习页: 课时的回放、课件下载后打开、视频缓存 */
    @Test
    public void j26_study() {
        signIn("2");
        OnlinePlayActivity p = study("2", 2);
        // With chapter 1 expanded the study list has 5 rows, and row 1 is lesson 2001, not yet
        // watched.
        View replay = row(p, R.id.rv_aconlinep_list, 1, 5);
        assertEquals("职业理念", text(replay, R.id.tv_itonline_title));
        assertEquals("观看0%", text(replay, R.id.tv_itfold_progress));
        tap(replay, R.id.tv_itonline_title);
        Intent i = started(p, OnlineMineActivity.class);
        assertEquals("v2001", i.getStringExtra("video"));
        assertEquals("1", i.getStringExtra("type"));
        tap(replay, R.id.tv_donwload);
        waitFor("courseware", () -> "打开课件".equals(text(row(p, R.id.rv_aconlinep_list, 1, 5), R.id.tv_donwload)));
        Intent view = shadowOf(p).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // Once downloaded, the file path is found with SPUtil.getVideo under lesson id 2001, and
        // the file must exist.
        assertTrue(new File(SPUtil.getVideo(p, "2001")).exists());
        // With the path already stored, a second tap opens the file at once, without downloading
        // again.
        tap(row(p, R.id.rv_aconlinep_list, 1, 5), R.id.tv_donwload);
        assertEquals(Intent.ACTION_VIEW, shadowOf(p).getNextStartedActivity().getAction());
        tap(row(p, R.id.rv_aconlinep_list, 1, 5), R.id.tv_cache);
        waitFor("cached", () -> "已缓存".equals(text(row(p, R.id.rv_aconlinep_list, 1, 5), R.id.tv_cache)));
        assertEquals("视频缓存成功", ShadowToast.getTextOfLatestToast());
    }

    /** J27 回放: 播放课时, 从播放列表换课时, 换课时被拒 */
    @Test
    public void j27_replay() {
        signIn("1");
        // Course 1 is card 1, and its first chapter expanded gives 4 rows: chapter 1, two lessons,
        // chapter 2.
        OnlinePlayActivity p = study("1", 1);
        tap(row(p, R.id.rv_aconlinep_list, 1, 4), R.id.tv_itonline_title);
        OnlineMineActivity r = next(p, OnlineMineActivity.class);
        waitFor("replay", () -> "考试科目与题型".equals(text(r, R.id.tv_aconlinem_title)));
        // The replay screen's list also starts collapsed. Expanding chapter 1 there gives 4 rows,
        // and row 2 is the next lesson.
        tap(row(r, R.id.rv_aconlinem_list, 0, 2), R.id.iv_itemplay_zhang);
        tap(row(r, R.id.rv_aconlinem_list, 2, 4), R.id.iv_itemplay_go);
        waitFor("next lesson", () -> "报名流程说明".equals(text(r, R.id.tv_aconlinem_title)));
        assertTrue(text(r, R.id.pv_aconlinem_video).startsWith("回放 vid1002\n播放中"));
        // 换课时被拒 (回放已撤下): 提示后原视频仍可暂停、播放
        JsonObject withdrawn = ApiServer.start().store.find("lessons", "video_id", "v1001");
        withdrawn.addProperty("status", "1");
        try {
            tap(row(r, R.id.rv_aconlinem_list, 1, 4), R.id.iv_itemplay_go);
            waitFor("refused", () -> "暂无回放".equals(toast()));
        } finally {
            withdrawn.addProperty("status", "2");
        }
        // After the refusal the player still holds vid1002, and the play button toggles between 播放
        // and 暂停.
        click(r, R.id.tv_aconlinem_play);
        assertEquals("播放", text(r, R.id.tv_aconlinem_play));
        click(r, R.id.tv_aconlinem_play);
        assertEquals("暂停", text(r, R.id.tv_aconlinem_play));
        assertTrue(text(r, R.id.pv_aconlinem_video).startsWith("回放 vid1002\n播放中"));
    }

    /** J28 直播间: 三分屏直播显示PPT与视频 */
    @Test
    public void j28_live() {
        signIn("2");
        OnlinePlayActivity p = study("2", 2);
        // Row 2 is a PPT live lesson on channel ch2002, so the room shows both the PPT and the
        // video.
        tap(row(p, R.id.rv_aconlinep_list, 2, 5), R.id.tv_itonline_title);
        PolyvCloudClassHomeActivity room = next(p, PolyvCloudClassHomeActivity.class);
        assertEquals(View.VISIBLE, room.findViewById(R.id.pv_acpolyv_ppt).getVisibility());
        assertTrue(text(room, R.id.pv_acpolyv_video).contains("ch2002"));
    }

    /** 直播间提示框: 旋转屏幕重建后仍显示提示 */
    @Test
    public void j28_noticeAfterRotation() {
        // With no isNormalLive extra the room opens video-only; this test is about the dialog, not
        // the layout.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PolyvCloudClassHomeActivity.class).putExtra("channelId", "ch2002");
        PolyvCloudClassHomeActivity room = open(PolyvCloudClassHomeActivity.class, i);
        new PolyvDialogFragment().show(room.getSupportFragmentManager(), "notice", "直播尚未开始");
        shadowOf(Looper.getMainLooper()).idle();
        // The room is the last screen opened. recreate replaces its activity, and c.get() then
        // returns the new instance.
        ActivityController<?> c = opened.get(opened.size() - 1);
        c.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment manager restores the dialog fragment under its tag, and the restored notice
        // must still carry its message.
        DialogFragment notice = (DialogFragment) ((FragmentActivity) c.get()).getSupportFragmentManager().findFragmentByTag("notice");
        assertEquals("直播尚未开始", text(notice.getDialog().getWindow().getDecorView(), android.R.id.message));
    }

    /** 详情页按钮: 已购买去学习, 未登录去登录, 免费课程变为收费后添加被拒 */
    @Test
    public void detailButtons() {
        signIn("2");
        // Opening the details with courseData set directly skips the course list.
        Intent banner = new Intent(RuntimeEnvironment.getApplication(), OnlineClassActivity.class).putExtra("courseData", "2");
        OnlineClassActivity d = open(OnlineClassActivity.class, banner);
        waitFor("bought", () -> "立即学习".equals(text(d, R.id.tv_acbookd_buy)));
        assertEquals("已购买", text(d, R.id.tv_aconlinec_ft));
        click(d, R.id.tv_acbookd_buy);
        assertEquals("2", started(d, OnlinePlayActivity.class).getStringExtra("courseData"));

        // Card 4 is the free course 8. Raising its price to 1 on the server makes the add request
        // fail while the screen still treats the course as free.
        OnlineClassActivity free = detail(courseTab(), 4, "教育心理学十讲");
        JsonObject course = ApiServer.start().store.find("courses", "id", "8");
        course.addProperty("price", "1");
        try {
            click(free, R.id.tv_acbookd_buy);
            waitFor("refused", () -> "添加课程失败，请稍后重试！".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            course.addProperty("price", "0");
        }
        // A failed add leaves the button as it was.
        assertEquals("立即添加", text(free, R.id.tv_acbookd_buy));

        // An empty user id makes the app treat the visitor as logged out, so the buy button leads
        // to the login screen.
        SPUtil.put(RuntimeEnvironment.getApplication(), "sp_user_id", "");
        OnlineClassActivity guest = detail(courseTab(), 2, "教资笔试系统精讲班");
        assertEquals("立即购买", text(guest, R.id.tv_acbookd_buy));
        click(guest, R.id.tv_acbookd_buy);
        started(guest, LoginActivity.class);
    }

    /** 课时按状态: 回放、直播(普通/三分屏)、未开播; 课程表只有试听课可点 */
    @Test
    public void lessonStatus() {
        signIn("2");
        OnlinePlayActivity p = study("2", 2);
        // Row 3 is a normal live on ch2003, so the room opens with isNormalLive true and hides the
        // PPT view.
        tap(row(p, R.id.rv_aconlinep_list, 3, 5), R.id.iv_itemplay_go);
        Intent room = started(p, PolyvCloudClassHomeActivity.class);
        assertEquals("ch2003", room.getStringExtra("channelId"));
        assertTrue(room.getBooleanExtra("isNormalLive", false));
        PolyvCloudClassHomeActivity normal = open(PolyvCloudClassHomeActivity.class, room);
        assertEquals(View.GONE, normal.findViewById(R.id.pv_acpolyv_ppt).getVisibility());
        // Expanding the second chapter at row 4 adds its two lessons: 5 rows become 7.
        tap(row(p, R.id.rv_aconlinep_list, 4, 5), R.id.iv_itemplay_zhang);
        View soon = row(p, R.id.rv_aconlinep_list, 5, 7);
        // Row 6 has no courseware. Row 5 has not started, so its go button only shows a toast.
        assertEquals("暂无课件", text(row(p, R.id.rv_aconlinep_list, 6, 7), R.id.tv_donwload));
        tap(soon, R.id.iv_itemplay_go);
        assertEquals("未开播", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(p).getNextStartedActivity());

        // Signing in again replaces the stored session with a new account that owns nothing.
        signIn();
        OnlineClassActivity d = detail(courseTab(), 2, "教资笔试系统精讲班");
        click(d, R.id.tv_accourse_list);
        tap(row(d, R.id.rl_frcourse_list, 0, 2), R.id.iv_itemplay_zhang);
        // On the details page of an unbought course, the non-trial lesson at row 2 starts nothing.
        row(d, R.id.rl_frcourse_list, 2, 5).performClick();
        assertNull(shadowOf(d).getNextStartedActivity());
    }

    /** 展开/收起章节: 课时插在本章下, 收起只去掉本章课时, 再展开不重复 */
    @Test
    public void chapters() {
        signIn("2");
        OnlinePlayActivity p = study("2", 2);
        // Rows here are chapter 1, its three lessons and chapter 2, so expanding chapter 2 at row
        // 4 gives 7.
        tap(row(p, R.id.rv_aconlinep_list, 4, 5), R.id.iv_itemplay_zhang);
        assertEquals("教育基础知识", text(row(p, R.id.rv_aconlinep_list, 5, 7), R.id.tv_itonline_title));
        // Collapsing chapter 1 removes only its three lessons: 7 becomes 4 and chapter 2 moves up
        // to row 1.
        tap(row(p, R.id.rv_aconlinep_list, 0, 7), R.id.iv_itemplay_zhang);
        assertEquals("第二章 教育知识与能力", text(row(p, R.id.rv_aconlinep_list, 1, 4), R.id.tv_itonline_title));
        // Expanding again gives 7, not 10, so the lessons are not inserted twice.
        tap(row(p, R.id.rv_aconlinep_list, 0, 4), R.id.iv_itemplay_zhang);
        assertEquals("文化素养", text(row(p, R.id.rv_aconlinep_list, 3, 7), R.id.tv_itonline_title));

        signIn();
        // The details page's timetable follows the same rules for an account that owns nothing.
        OnlineClassActivity d = detail(courseTab(), 2, "教资笔试系统精讲班");
        click(d, R.id.tv_accourse_list);
        tap(row(d, R.id.rl_frcourse_list, 0, 2), R.id.iv_itemplay_zhang);
        tap(row(d, R.id.rl_frcourse_list, 4, 5), R.id.iv_itemplay_zhang);
        assertEquals("中学课程", text(row(d, R.id.rl_frcourse_list, 6, 7), R.id.tv_itonline_title));
        tap(row(d, R.id.rl_frcourse_list, 0, 7), R.id.iv_itemplay_zhang);
        assertEquals("第二章 教育知识与能力", text(row(d, R.id.rl_frcourse_list, 1, 4), R.id.tv_itonline_title));
    }

    /** 课时载入中收起上面的章节: 课时仍插在所展开的章节下, 载入完之前不再展开别的章节 */
    @Test
    public void collapseWhileLoading() {
        signIn();
        OnlineClassActivity d = detail(courseTab(), 2, "教资笔试系统精讲班");
        click(d, R.id.tv_accourse_list);
        tap(row(d, R.id.rl_frcourse_list, 0, 2), R.id.iv_itemplay_zhang);
        View second = row(d, R.id.rl_frcourse_list, 4, 5);
        // Holding the store's monitor keeps the server from answering chapter 2's lesson request
        // until the block ends, so the taps below happen while it is loading.
        synchronized (ApiServer.start().store) {
            tap(second, R.id.iv_itemplay_zhang);
            // Chapter 1 collapses during the load (5 rows to 2). Tapping it again must not expand
            // it before the load ends.
            tap(row(d, R.id.rl_frcourse_list, 0, 5), R.id.iv_itemplay_zhang);
            tap(row(d, R.id.rl_frcourse_list, 0, 2), R.id.iv_itemplay_zhang);
        }
        // When the reply arrives, chapter 2's two lessons go under chapter 2 at rows 2 and 3, and
        // chapter 1 stays collapsed: 4 rows.
        assertEquals("第二章 教育知识与能力", text(row(d, R.id.rl_frcourse_list, 1, 4), R.id.tv_itonline_title));
        assertEquals("中学课程", text(row(d, R.id.rl_frcourse_list, 3, 4), R.id.tv_itonline_title));
    }

    /** 视频缓存: 缓存中收起章节不出错, 再展开显示已缓存; 删除缓存 */
    @Test
    public void videoCache() {
        signIn("1");
        OnlinePlayActivity p = study("1", 1);
        View chapter = row(p, R.id.rv_aconlinep_list, 0, 4);
        // performClick is used without idling, so the chapter collapses while the cache request is
        // still pending.
        row(p, R.id.rv_aconlinep_list, 1, 4).findViewById(R.id.tv_cache).performClick();
        chapter.findViewById(R.id.iv_itemplay_zhang).performClick();
        View rv = p.findViewById(R.id.rv_aconlinep_list);
        // Measuring and laying out the list by hand applies the collapse before the cache reply is
        // handled.
        rv.measure(View.MeasureSpec.makeMeasureSpec(rv.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(rv.getHeight(), View.MeasureSpec.EXACTLY));
        rv.layout(rv.getLeft(), rv.getTop(), rv.getRight(), rv.getBottom());
        waitFor("cached", () -> "视频缓存成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("第二章 备考方法", text(row(p, R.id.rv_aconlinep_list, 1, 2), R.id.tv_itonline_title));
        tap(row(p, R.id.rv_aconlinep_list, 0, 2), R.id.iv_itemplay_zhang);
        View cached = row(p, R.id.rv_aconlinep_list, 1, 4);
        assertEquals("已缓存", text(cached, R.id.tv_cache));
        // Only the cached lesson shows 已缓存, and the next lesson still offers 缓存.
        assertEquals("缓存", text(row(p, R.id.rv_aconlinep_list, 2, 4), R.id.tv_cache));
        tap(cached, R.id.tv_cache);
        // button1 is the dialog's positive button; confirming deletes the cached video and its
        // preference key.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        assertEquals("缓存", text(row(p, R.id.rv_aconlinep_list, 1, 4), R.id.tv_cache));
        assertFalse(SPUtil.contains(p, "sp_course_cached_vid1001"));
    }
}
