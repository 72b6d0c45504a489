/*
 * Drives the question-bank screens under Robolectric. Each test signs in, opens an activity from
 * the main screen or from a built Intent, taps views and advances the main looper's virtual clock,
 * then checks texts, background resource ids, started Intents and their extras. The helpers wrap
 * two patterns: a click followed by idling the looper, and polling with waitFor until replies that
 * arrive in the background show up on screen. practise, submit, submitChapter1 and exam open a
 * chapter or paper and wait until the unanswered counter shows the full question total. submit
 * then answers page by page and opens the report. Some tests add data to the ApiServer store's
 * exams list, or compare counts of pool- threads before and after a run.
 */
package com.pellelix.ydjs.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import apistub.ApiServer;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pellelix.ydjs.AppTestBase;
import com.pellelix.ydjs.R;
import com.pellelix.ydjs.data.ExamErrData;
import com.pellelix.ydjs.home.MainActivity;
import com.pellelix.ydjs.login.LoginActivity;
import com.pellelix.ydjs.uilts.SPUtil;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 题库：从题库页进入的练习、考试、答题卡、报告、错题与收藏 */
public class LibTest extends AppTestBase {

    /**
     * Option index 0..3 maps to the clickable rows for A..D. submit uses each choice as an index
     * here, so a value outside 0..3 throws ArrayIndexOutOfBoundsException.
     */
    private static final int[] ROWS = {R.id.ll_frlibetail_a, R.id.ll_frlibetail_b, R.id.ll_frlibetail_c, R.id.ll_frlibetail_d};
    /**
     * Advances the main looper's virtual clock by ms, running every posted runnable and timer that
     * falls due in that span. With 0 it runs only what is already due.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void tap(View root, int id) {
        // Clicking alone only queues work the handler posts. The zero idle runs that work so the
        // caller's assertions see its effects.
        root.findViewById(id).performClick();
        idle(0);
    }

    private static int bg(View root, int id) {
        // Returns the resource id the background drawable was created from, so tests compare
        // against R.mipmap ids rather than drawable objects.
        return shadowOf(root.findViewById(id).getBackground()).getCreatedFromResId();
    }

    /**
     * Polls until the list holds exactly count items. For count 0, Math.min makes the child check
     * pass at once.
     */
    private static RecyclerView rows(Activity a, int id, int count) {
        RecyclerView rv = a.findViewById(id);
        waitFor(count + " rows", () -> {
            // Each poll advances 20 ms so adapter updates and layout passes get a chance to run
            // between checks.
            idle(20);
            return rv.getAdapter() != null && rv.getAdapter().getItemCount() == count && rv.getChildCount() >= Math.min(count, 1);
        });
        return rv;
    }

    /** 试题分页中第 i 页的视图 */
    private static View page(Activity a, int vpId, int i) {
        // Waits for an adapter, then jumps to page i without a smooth scroll.
        ViewPager vp = a.findViewById(vpId);
        waitFor("pages", () -> vp.getAdapter() != null);
        vp.setCurrentItem(i, false);
        idle(20);
        // For a position that already has a fragment, FragmentStatePagerAdapter.instantiateItem
        // returns that fragment. This gives the page the pager is showing without adding a new
        // one.
        Fragment f = (Fragment) ((FragmentStatePagerAdapter) vp.getAdapter()).instantiateItem(vp, i);
        View v = f.getView();
        // The fragment's view can exist before its question is filled in, so this waits for
        // non-empty question text before returning.
        waitFor("question text", () -> text(v, R.id.tv_frlibetail_question).length() > 0);
        return v;
    }

    private static Intent next(Activity a, Class<?> cls) {
        // Activities started from an asynchronous reply appear later, so this waits for any
        // started Intent before started() checks its target class.
        waitFor(cls.getSimpleName(), () -> shadowOf(a).peekNextStartedActivity() != null);
        return started(a, cls);
    }

    private static Dialog dialog(String message) {
        // Takes the most recent dialog, asserts it is showing and carries the expected message,
        // and returns it so the caller can tap its buttons on the decor view.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue("no dialog", d != null && d.isShowing());
        assertEquals(message, text(d.getWindow().getDecorView(), R.id.tv_dldefined_message));
        return d;
    }

    /** 线程池（默认线程名 pool-）中还活着的线程数 */
    private static long poolThreads() {
        // Executors' default thread factory names threads with the pool- prefix. Tests take a
        // count before the run and wait for it to drop back, which shows the screen's background
        // threads have ended.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("pool-")).count();
    }

    /** 章节练习：综合素质章节练习（1001）的某一章 */
    private static LibZhangDetailActivity practise(String chapterId, int count) {
        // The exam id and title are fixed. Only the chapter varies, and it selects the question
        // set.
        Intent in = new Intent(RuntimeEnvironment.getApplication(), LibZhangDetailActivity.class)
                .putExtra("exam_id", "1001").putExtra("chapter_id", chapterId).putExtra("title", "第一章 职业理念");
        LibZhangDetailActivity d = start(LibZhangDetailActivity.class, in);
        // "未作答N道" with N equal to count means every question has loaded and none is answered yet.
        waitFor("questions", () -> ("未作答" + count + "道").equals(text(d, R.id.tv_aclibzhang_refer)));
        return d;
    }

    /** 第一章（501 答案 B，502 答案 C，503 辨析 答案 B）逐题作答后提交，得到报告页 */
    private static LibResultActivity submitChapter1(int... choices) {
        // Chapter 101 has three questions, so choices gives the option index picked on pages 0, 1
        // and 2.
        return submit("101", 3, choices);
    }

    /**
     * choices may be shorter than count, in which case the remaining questions stay unanswered.
     * For example, submit("102", 2, 0, 0) answers both questions of chapter 102 with A.
     */
    private static LibResultActivity submit(String chapterId, int count, int... choices) {
        LibZhangDetailActivity d = practise(chapterId, count);
        for (int i = 0; i < choices.length; i++) {
            tap(page(d, R.id.vp_aclibzhang_body, i), ROWS[choices[i]]);
        }
        // Five seconds of practice time. This is why reports and history rows show 0:05.
        idle(5000);
        click(d, R.id.tv_aclibzhang_refer);
        // The report activity is built from the Intent the refer button starts, so it runs with
        // the same extras the practice screen sent.
        return start(LibResultActivity.class, next(d, LibResultActivity.class));
    }

    private static LibZhenDetailActivity exam(String id) {
        // Papers opened this way have a 120 time value and category "2". The papers used in these
        // tests hold five questions, which the wait below checks.
        Intent in = new Intent(RuntimeEnvironment.getApplication(), LibZhenDetailActivity.class)
                .putExtra("examTime", "120").putExtra("examTitle", "真题").putExtra("examId", id).putExtra("category", "2");
        LibZhenDetailActivity z = start(LibZhenDetailActivity.class, in);
        waitFor("questions", () -> "未作答5道".equals(text(z, R.id.tv_aclibzhen_refer)));
        return z;
    }

    /** J30 题库页：科目各有三个入口，收藏与错题本入口；未登录时转登录 */
    @Test
    public void j30_subjects() {
        // Bank rows load asynchronously after the library tab opens. The first of two rows is
        // 综合素质.
        signIn();
        MainActivity main = start(MainActivity.class);
        click(main, R.id.ll_acmain_library);
        RecyclerView rv = rows(main, R.id.rv_frlib_lib, 2);
        View row = rv.getChildAt(0);
        assertEquals("综合素质", text(row, R.id.tv_itlib_title));
        // Each of the row's entry buttons starts its own screen with its own extras. The chapter
        // entry passes position 11 and general 1, and the mock-paper entry passes position 13,
        // category 0 and title 模拟试题.
        row.findViewById(R.id.tv_itlib_zhang).performClick();
        Intent zhang = started(main, LibZhangActivity.class);
        assertEquals("11", zhang.getStringExtra("position"));
        assertEquals("1", zhang.getStringExtra("general"));
        row.findViewById(R.id.tv_itlib_cuo).performClick();
        Intent cuo = started(main, LibZhenActivity.class);
        assertEquals("13", cuo.getStringExtra("position"));
        assertEquals("0", cuo.getStringExtra("category"));
        assertEquals("模拟试题", cuo.getStringExtra("title"));
        click(main, R.id.tv_frlib_mine);
        started(main, LibFavActivity.class);
        click(main, R.id.tv_frlib_err);
        started(main, LibAnayzeActivity.class);

        // Blanking the stored user id makes the app treat the user as signed out. The past-paper
        // entry then routes to LoginActivity instead.
        SPUtil.put(main, "sp_user_id", "");
        row.findViewById(R.id.tv_itlib_zhen).performClick();
        started(main, LoginActivity.class);
    }

    /** J31 练习题库列表 → 章节宫格 → 章节练习 */
    @Test
    public void j31_banksAndChapters() {
        signIn();
        // Opened directly with the extras the subject row would pass.
        Intent in = new Intent(RuntimeEnvironment.getApplication(), LibZhangActivity.class)
                .putExtra("position", "11").putExtra("general", "1").putExtra("category", "1");
        LibZhangActivity zhang = start(LibZhangActivity.class, in);
        RecyclerView rv = rows(zhang, R.id.rv_aclibzhang_list, 2);
        assertEquals("综合素质章节练习", text(rv.getChildAt(0), R.id.tv_itlibzhang_title));
        assertEquals("建议时间：30分钟", text(rv.getChildAt(0), R.id.tv_itlibzhang_time));
        // The bank row's go button opens the chapter grid, which is started from that Intent so
        // its extras carry over.
        tap(rv.getChildAt(0), R.id.tv_itlibz_gp);
        LibSectionActivity sec = start(LibSectionActivity.class, started(zhang, LibSectionActivity.class));
        assertEquals("综合素质章节练习", text(sec, R.id.tv_acLibSection_title));
        RecyclerView grid = rows(sec, R.id.vp_acLibSection_list, 4);
        assertEquals("第四章 基本能力", text(grid.getChildAt(3), R.id.tv_itLibSection_title));
        // The fourth chapter cell leads to chapter 104 of exam 1001.
        tap(grid.getChildAt(3), R.id.tv_itLibSection_btn);
        Intent d = started(sec, LibZhangDetailActivity.class);
        assertEquals("1001", d.getStringExtra("exam_id"));
        assertEquals("104", d.getStringExtra("chapter_id"));
    }

    /** J32 章节练习：即时判对错、解析、问答题、计时、收藏、提交 */
    @Test
    public void j32_chapterPractice() {
        signIn();
        // Chapter 104 has three questions: a single choice, a material analysis and a writing
        // task.
        LibZhangDetailActivity d = practise("104", 3);
        assertEquals("1/3", text(d, R.id.tv_aclibzhang_title));
        View p0 = page(d, R.id.vp_aclibzhang_body, 0);
        assertEquals("（单项选择题）左滑进入下一题", text(p0, R.id.tv_frlibetail_type));
        // Picking A on the single choice marks A wrong and C right, so the correct answer is C.
        // The unanswered count drops from 3 to 2.
        tap(p0, R.id.ll_frlibetail_a);
        assertEquals(R.mipmap.mi_itemlibcard_cuo, bg(p0, R.id.tv_frlibetail_a));
        assertEquals(R.mipmap.mi_itemlibcard_dui, bg(p0, R.id.tv_frlibetail_c));
        assertEquals("未作答2道", text(d, R.id.tv_aclibzhang_refer));
        // The set row reveals the correct answer and the analysis for the current question.
        tap(p0, R.id.ll_frlibetail_set);
        assertEquals("本题正确答案为C。", text(p0, R.id.tv_frlibetail_right));
        assertTrue(text(p0, R.id.tv_frlibetail_analyze).startsWith("由“所有教师都是知识分子”"));
        click(d, R.id.iv_aclibzhang_star);
        // The star is set only after the server reply arrives, so the test waits instead of
        // asserting at once.
        waitFor("star", () -> d.findViewById(R.id.iv_aclibzhang_star).isSelected());

        View p1 = page(d, R.id.vp_aclibzhang_body, 1);
        assertEquals("2/3", text(d, R.id.tv_aclibzhang_title));
        assertEquals("（材料分析题）左滑进入下一题", text(p1, R.id.tv_frlibetail_type));
        assertTrue(text(p1, R.id.tv_frlibetail_head).startsWith("材料：小明性格内向"));
        ((EditText) p1.findViewById(R.id.et_frlibetail_edit)).setText("以人为本");
        // A typed answer is submitted through the edit button, and the toast confirms it was
        // accepted.
        tap(p1, R.id.tv_frlibetail_edit);
        assertEquals("成功提交答案！", ShadowToast.getTextOfLatestToast());
        View p2 = page(d, R.id.vp_aclibzhang_body, 2);
        assertEquals("（写作题）左滑进入下一题", text(p2, R.id.tv_frlibetail_type));
        ((EditText) p2.findViewById(R.id.et_frlibetail_edit)).setText("百花齐放");
        tap(p2, R.id.tv_frlibetail_edit);
        // After the last question is answered, the counter switches to the submit-all label.
        assertEquals("提交全部答案", text(d, R.id.tv_aclibzhang_refer));
        // The 65 idle seconds plus earlier idles put the clock at one minute and a few seconds.
        // The regex accepts any single seconds digit.
        idle(65000);
        String time = text(d, R.id.tv_aclibzhang_time);
        assertTrue(time, time.matches("1:0\\d"));

        click(d, R.id.tv_aclibzhang_refer);
        Intent r = next(d, LibResultActivity.class);
        // All three answers are false: A was the wrong choice, and the written answers are
        // recorded as false too.
        assertEquals(Arrays.asList("false", "false", "false"), r.getStringArrayListExtra("answer"));
        ExamErrData e = r.getParcelableExtra("examErrData");
        // Used time is sent in milliseconds and rebuilt from the displayed clock. For example,
        // "1:05" gives charAt(3) = '5', so (60 + 5) * 1000 = "65000".
        assertEquals((60 + time.charAt(3) - '0') * 1000 + "", e.getUsedtime());
        assertEquals("104", e.getChapter_id());
    }

    /** 章节练习关闭后计时停止 */
    @Test
    public void practiceTimer_stopsWhenClosed() {
        signIn();
        Intent in = new Intent(RuntimeEnvironment.getApplication(), LibZhangDetailActivity.class)
                .putExtra("exam_id", "1001").putExtra("chapter_id", "102").putExtra("title", "第二章 教育法律法规");
        // The controller is kept so the activity can be driven through its full destroy sequence
        // below.
        ActivityController<LibZhangDetailActivity> c = Robolectric.buildActivity(LibZhangDetailActivity.class, in).setup();
        LibZhangDetailActivity d = c.get();
        // Chapter 102 has two questions.
        waitFor("questions", () -> "未作答2道".equals(text(d, R.id.tv_aclibzhang_refer)));
        idle(3000);
        click(d, R.id.iv_aclibzhang_back);
        c.pause().stop().destroy();
        // The clock text is recorded after destroy. Five more idle seconds must leave it
        // unchanged, showing the timer stopped.
        String time = text(d, R.id.tv_aclibzhang_time);
        idle(5000);
        assertEquals(time, text(d, R.id.tv_aclibzhang_time));
    }

    /** J33 真题、模拟试题列表：分页加载，进入计时考试 */
    @Test
    public void j33_papers() {
        signIn();
        Intent in = new Intent(RuntimeEnvironment.getApplication(), LibZhenActivity.class)
                .putExtra("position", "13").putExtra("general", "1").putExtra("category", "0").putExtra("title", "模拟试题");
        LibZhenActivity zhen = start(LibZhenActivity.class, in);
        assertEquals("模拟试题", text(zhen, R.id.tv_aclibzhen_title));
        // The first page holds ten papers. Scrolling to the last of them loads one more, for
        // eleven.
        RecyclerView rv = rows(zhen, R.id.rv_aclibzhen_list, 10);
        rv.smoothScrollToPosition(9);
        idle(3000);
        rows(zhen, R.id.rv_aclibzhen_list, 11);
        // Returns to the top so getChildAt(0) is the first paper again.
        rv.scrollToPosition(0);
        idle(100);
        assertEquals("综合素质模拟试题（一）", text(rv.getChildAt(0), R.id.tv_itlibzhang_title));
        tap(rv.getChildAt(0), R.id.tv_itlibz_gp);
        // Tapping the first paper passes time 120, id 1301 and the list's category 0 to the exam
        // screen.
        Intent d = started(zhen, LibZhenDetailActivity.class);
        assertEquals("120", d.getStringExtra("examTime"));
        assertEquals("1301", d.getStringExtra("examId"));
        assertEquals("0", d.getStringExtra("category"));
    }

    /** J34 计时考试：倒计时、选择后翻到下一题、问答题、答完弹出提交框，否 → 答题卡直接提交 */
    @Test
    public void j34_timedExam() {
        signIn();
        // Baseline count of pool threads, taken before the exam starts its timer work.
        long pools = poolThreads();
        LibZhenDetailActivity z = exam("1201");
        idle(60000);
        // After 60 seconds the countdown reads 118:5x.
        assertTrue(text(z, R.id.tv_aclibzhen_time).startsWith("118:5"));
        ViewPager vp = z.findViewById(R.id.vp_aclibzhen_body);
        View p0 = page(z, R.id.vp_aclibzhen_body, 0);
        tap(p0, R.id.ll_frlibetail_a);
        // In exam mode a choice gets only the neutral circle, with no right or wrong mark. The
        // analysis row stays hidden, and the pager moves to the next page by itself.
        assertEquals(R.mipmap.mi_itemlibcard_yuan, bg(p0, R.id.tv_frlibetail_a));
        assertFalse(p0.findViewById(R.id.ll_frlibetail_set).isShown());
        waitFor("next page", () -> vp.getCurrentItem() == 1);
        assertEquals("2/5", text(z, R.id.tv_aclibzhen_title));
        tap(page(z, R.id.vp_aclibzhen_body, 1), R.id.ll_frlibetail_c);
        waitFor("next page", () -> vp.getCurrentItem() == 2);
        View p2 = page(z, R.id.vp_aclibzhen_body, 2);
        assertEquals("（辨析题）左滑进入下一题", text(p2, R.id.tv_frlibetail_type));
        tap(p2, R.id.ll_frlibetail_b);
        // Pages 3 and 4 are text questions. Each is answered by typing and tapping the edit
        // button, after waiting for the automatic page turn.
        for (int i = 3; i < 5; i++) {
            final int n = i;
            waitFor("next page", () -> vp.getCurrentItem() == n);
            View p = page(z, R.id.vp_aclibzhen_body, i);
            ((EditText) p.findViewById(R.id.et_frlibetail_edit)).setText("答" + i);
            tap(p, R.id.tv_frlibetail_edit);
        }
        assertEquals("恭喜您，您已答完所有问题！", ShadowToast.getTextOfLatestToast());
        assertEquals("提交全部答案", text(z, R.id.tv_aclibzhen_refer));
        // Answering the last question pops the submit confirmation. "No" goes to the answer card
        // instead of submitting.
        Dialog ask = dialog("您是否要提交全部答案？");
        tap(ask.getWindow().getDecorView(), R.id.tv_dldefined_negative);

        LibCardActivity card = start(LibCardActivity.class, started(z, LibCardActivity.class));
        assertEquals("恭喜您已答完所有题目，请提交答案。", text(card, R.id.tv_aclibcard_top));
        click(card, R.id.tv_aclibcard_go);
        Intent r = next(card, LibResultActivity.class);
        // Per-question results in page order: A on page 0 is wrong, C and B are right, and both
        // typed answers are false.
        assertEquals(Arrays.asList("false", "true", "true", "false", "false"), r.getStringArrayListExtra("answer"));
        assertEquals("3", r.getStringExtra("danCount"));
        // Submitting from the card also closes the exam, and its background threads must then end.
        waitFor("exam closed", z::isFinishing);
        waitFor("pool threads to end", () -> poolThreads() <= pools);
    }

    /** 章节、试卷没有题目时，点收藏什么也不做 */
    @Test
    public void noQuestions_starDoesNothing() {
        signIn();
        // Adds exam 9901 with no questions, and chapter 9902 with none. Gson parses leniently, so
        // the single-quoted JSON is accepted.
        ApiServer.start().store.list("exams").add(new Gson().fromJson(
                "{'id':'9901','questions':[],'chapters':[{'id':'9902','questions':[]}]}", JsonObject.class));
        LibZhangDetailActivity d = start(LibZhangDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), LibZhangDetailActivity.class)
                .putExtra("exam_id", "9901").putExtra("chapter_id", "9902").putExtra("title", "空章节"));
        // sp_lib_num set to "0" shows the empty question list has arrived. Starring then leaves
        // the star unselected.
        waitFor("no questions", () -> "0".equals(SPUtil.get(d, "sp_lib_num", "")));
        click(d, R.id.iv_aclibzhang_star);
        assertFalse(d.findViewById(R.id.iv_aclibzhang_star).isSelected());

        // Without this removal, the second wait would pass at once on the "0" left by the practice
        // screen, before the exam screen had loaded.
        SPUtil.remove(d, "sp_lib_num");
        LibZhenDetailActivity z = start(LibZhenDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), LibZhenDetailActivity.class)
                .putExtra("examTime", "120").putExtra("examTitle", "空试卷").putExtra("examId", "9901").putExtra("category", "2"));
        waitFor("no questions", () -> "0".equals(SPUtil.get(z, "sp_lib_num", "")));
        click(z, R.id.iv_aclibzhen_star);
        assertFalse(z.findViewById(R.id.iv_aclibzhen_star).isSelected());
    }

    /** J35 答题卡：已答格子、点格子跳题、有未答题时确认后提交 */
    @Test
    public void j35_answerCard() {
        signIn();
        LibZhangDetailActivity d = practise("101", 3);
        // B is correct for question 501, so one question is answered and two are not.
        tap(page(d, R.id.vp_aclibzhang_body, 0), R.id.ll_frlibetail_b);
        click(d, R.id.iv_aclibzhang_card);
        Intent toCard = started(d, LibCardActivity.class);
        LibCardActivity card = start(LibCardActivity.class, toCard);
        assertEquals("您还有2道题未作答，请点击相应题目前往答题。", text(card, R.id.tv_aclibcard_top));
        RecyclerView grid = rows(card, R.id.rv_aclibcard_list, 3);
        // The card marks answered questions as selected cells. Only the first cell is selected
        // here.
        assertTrue(grid.getChildAt(0).findViewById(R.id.tv_itlibcard_num).isSelected());
        assertFalse(grid.getChildAt(1).findViewById(R.id.tv_itlibcard_num).isSelected());
        // Tapping a cell finishes the card with result code 123 and the target question.
        tap(grid.getChildAt(2), R.id.tv_itlibcard_num);
        assertTrue(card.isFinishing());
        assertEquals(123, shadowOf(card).getResultCode());
        // Robolectric does not pass activity results on by itself, so the card's result is handed
        // to the practice screen here. The screen then jumps to question 3.
        shadowOf(d).receiveResult(toCard, 123, shadowOf(card).getResultIntent());
        idle(20);
        assertEquals("3/3", text(d, R.id.tv_aclibzhang_title));

        // With unanswered questions, the refer button opens the card rather than submitting.
        click(d, R.id.tv_aclibzhang_refer);
        LibCardActivity card2 = start(LibCardActivity.class, started(d, LibCardActivity.class));
        click(card2, R.id.tv_aclibcard_go);
        // Going on with unanswered questions asks for confirmation. "Yes" submits, and the
        // unanswered questions count as false.
        Dialog ask = dialog("您还有2道题未作答，是否立即提交答案？");
        tap(ask.getWindow().getDecorView(), R.id.tv_dldefined_positive);
        Intent r = next(card2, LibResultActivity.class);
        assertEquals(Arrays.asList("true", "false", "false"), r.getStringArrayListExtra("answer"));
        // Submission closes both the practice screen and the card.
        waitFor("practice and card closed", () -> d.isFinishing() && card2.isFinishing());
    }

    /** J36 报告：得分、答对数、总题数、用时、积分、错题红格；查看解析进入错题 */
    @Test
    public void j36_result() {
        signIn();
        // Choices A, C, B: 501 is wrong, 502 and 503 are right, giving two right out of three and
        // a score of 6.
        LibResultActivity r = submitChapter1(0, 2, 1);
        assertEquals("6", text(r, R.id.tv_aclibr_score));
        assertEquals("2", text(r, R.id.tv_aclibr_right));
        assertEquals("3", text(r, R.id.tv_aclibr_zong));
        assertEquals("所用时长：0:05", text(r, R.id.tv_aclibresult_examtime));
        // Points accumulate for the signed-in user. This run earns 2, and the next all-correct run
        // earns 3 for a total of 5.
        assertEquals("本次答题获得了2积分，恭喜您，您的积分账户已有2积分，达到了历史新高度！", text(r, R.id.tv_aclibr_integral));
        RecyclerView grid = rows(r, R.id.rv_aclibresult_list, 3);
        // A wrong answer gets the red circle on the report grid. A right answer keeps the plain
        // circle.
        assertEquals(R.mipmap.mi_itlibcard_yuanred, bg(grid.getChildAt(0), R.id.tv_itlibcard_num));
        assertEquals(R.mipmap.mi_itemlibcard_yuan, bg(grid.getChildAt(1), R.id.tv_itlibcard_num));
        // The analysis button opens the wrong-question review for this chapter and closes the
        // report.
        click(r, R.id.tv_aclibresult_anayse);
        Intent w = started(r, LibAnayzeDetailActivity.class);
        assertEquals("1001", w.getStringExtra("mockexam_id"));
        assertEquals("101", w.getStringExtra("chapter_id"));
        assertTrue(r.isFinishing());

        LibResultActivity again = submitChapter1(1, 2, 1);
        assertEquals("本次答题获得了3积分，恭喜您，您的积分账户已有5积分，达到了历史新高度！", text(again, R.id.tv_aclibr_integral));
        assertEquals("8", text(again, R.id.tv_aclibr_score));
        // With no right answers the score is 0, and the encouragement line replaces the points
        // message.
        LibResultActivity none = submitChapter1(0, 0, 0);
        assertEquals("0", text(none, R.id.tv_aclibr_score));
        assertEquals("继续加油，多做练习！", text(none, R.id.tv_aclibr_integral));
    }

    /** J37 答题记录：列表、查看、删除模式删除一条 */
    @Test
    public void j37_history() {
        signIn();
        // Two reports are stored: chapter 101, then chapter 102.
        submitChapter1(0, 2, 1);
        submit("102", 2, 0, 0);
        LibAnayzeActivity h = start(LibAnayzeActivity.class);
        RecyclerView rv = rows(h, R.id.rv_acLibA_list, 2);
        // The newest record comes first, so chapter 102 is on top. Its row button opens the review
        // for that chapter.
        assertEquals("第二章 教育法律法规", text(rv.getChildAt(0), R.id.it_libErr_title));
        assertEquals("所用时间：0:05", text(rv.getChildAt(1), R.id.it_libErr_info));
        assertEquals("删除", text(h, R.id.tv_acliba_edit));
        tap(rv.getChildAt(0), R.id.tv_itlibz_gp);
        Intent w = started(h, LibAnayzeDetailActivity.class);
        assertEquals("102", w.getStringExtra("chapter_id"));

        // Edit mode swaps the header label to 查看, and each row button becomes delete.
        click(h, R.id.tv_acliba_edit);
        assertEquals("查看", text(h, R.id.tv_acliba_edit));
        assertEquals("删除", text(rv.getChildAt(0), R.id.tv_itlibz_gp));
        tap(rv.getChildAt(0), R.id.tv_itlibz_gp);
        waitFor("deleted", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // After the delete toast, the list reloads with only the chapter 101 record.
        assertEquals("第一章 职业理念", text(rows(h, R.id.rv_acLibA_list, 1).getChildAt(0), R.id.it_libErr_title));
        // Tapping the header again leaves edit mode.
        click(h, R.id.tv_acliba_edit);
        assertEquals("删除", text(h, R.id.tv_acliba_edit));
    }

    /** J38 错题详情：你的答案、正确答案、解析，号码格跳题 */
    @Test
    public void j38_wrongReview() {
        signIn();
        long pools = poolThreads();
        // Choices A, A, B: 501 and 502 are wrong and 503 is right, so two wrong questions are
        // reviewed.
        submitChapter1(0, 0, 1);
        Intent in = new Intent(RuntimeEnvironment.getApplication(), LibAnayzeDetailActivity.class)
                .putExtra("mockexam_id", "1001").putExtra("chapter_id", "101");
        LibAnayzeDetailActivity w = start(LibAnayzeDetailActivity.class, in);
        waitFor("wrong", () -> "错题详情（1/2）".equals(text(w, R.id.tv_aclibfav_title)));
        View p0 = page(w, R.id.vp_aclibfav_body, 0);
        // The review shows the user's answer, the correct answer, and cuo and dui marks on the two
        // options.
        assertEquals("您的答案是：A", text(p0, R.id.tv_frlibetail_answer));
        assertEquals("本题正确答案为B。", text(p0, R.id.tv_frlibetail_right));
        assertEquals(R.mipmap.mi_itemlibcard_cuo, bg(p0, R.id.tv_frlibetail_a));
        assertEquals(R.mipmap.mi_itemlibcard_dui, bg(p0, R.id.tv_frlibetail_b));
        assertTrue(text(p0, R.id.tv_frlibetail_analyze).startsWith("关爱学生是师德的灵魂"));
        View p1 = page(w, R.id.vp_aclibfav_body, 1);
        assertEquals(R.mipmap.mi_itemlibcard_dui, bg(p1, R.id.tv_frlibetail_c));
        assertEquals("（单项选择题）", text(p1, R.id.tv_frlibetail_type));

        click(w, R.id.iv_aclibfav_card);
        Intent toList = started(w, LibFavListActivity.class);
        LibFavListActivity list = start(LibFavListActivity.class, toList);
        assertEquals("答题列表", text(list, R.id.tv_accoursed_title));
        RecyclerView grid = rows(list, R.id.rv_aclibcard_list, 2);
        // Tapping the second cell sets the list's result. It is handed back by hand, and the
        // review moves to 2/2.
        tap(grid.getChildAt(1), R.id.tv_itlibcard_num);
        shadowOf(w).receiveResult(toList, 123, shadowOf(list).getResultIntent());
        idle(20);
        assertEquals("错题详情（2/2）", text(w, R.id.tv_aclibfav_title));
        // The review's background work must finish, bringing the pool-thread count back to the
        // baseline.
        waitFor("pool threads to end", () -> poolThreads() <= pools);
    }

    /** J39 收藏：练习中收藏两题，收藏页逐题查看、号码格跳题、取消收藏直到“您暂无收藏” */
    @Test
    public void j39_favourites() {
        signIn();
        LibZhangDetailActivity d = practise("101", 3);
        // Stars questions 1 and 2, waiting each time for the reply to select the star.
        for (int i = 0; i < 2; i++) {
            page(d, R.id.vp_aclibzhang_body, i);
            click(d, R.id.iv_aclibzhang_star);
            waitFor("star", () -> d.findViewById(R.id.iv_aclibzhang_star).isSelected());
        }
        // 再点一次取消收藏
        page(d, R.id.vp_aclibzhang_body, 2);
        // Question 3 is starred and then unstarred, so exactly two favourites remain.
        click(d, R.id.iv_aclibzhang_star);
        waitFor("star", () -> d.findViewById(R.id.iv_aclibzhang_star).isSelected());
        click(d, R.id.iv_aclibzhang_star);
        waitFor("unstar", () -> !d.findViewById(R.id.iv_aclibzhang_star).isSelected());
        LibFavActivity f = start(LibFavActivity.class);
        waitFor("favs", () -> "1/2".equals(text(f, R.id.tv_aclibfav_title)));
        View p0 = page(f, R.id.vp_aclibfav_body, 0);
        assertEquals("本题正确答案为B。", text(p0, R.id.tv_frlibetail_right));
        // Favourites show the correct answer but no user answer.
        assertFalse(p0.findViewById(R.id.tv_frlibetail_answer).isShown());
        click(f, R.id.iv_aclibfav_card);
        Intent toList = started(f, LibFavListActivity.class);
        LibFavListActivity list = start(LibFavListActivity.class, toList);
        assertEquals("收藏列表", text(list, R.id.tv_accoursed_title));
        // The list cell jump works as in the wrong-question review. The result is passed back by
        // hand.
        tap(rows(list, R.id.rv_aclibcard_list, 2).getChildAt(1), R.id.tv_itlibcard_num);
        shadowOf(f).receiveResult(toList, 123, shadowOf(list).getResultIntent());
        idle(20);
        assertEquals("2/2", text(f, R.id.tv_aclibfav_title));

        // Removing the favourite on page 2 leaves one, and page 0 shows the remaining question.
        click(f, R.id.iv_aclibfav_star);
        waitFor("removed", () -> "1/1".equals(text(f, R.id.tv_aclibfav_title)));
        assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(text(page(f, R.id.vp_aclibfav_body, 0), R.id.tv_frlibetail_question).startsWith("被称为师德之魂"));
        click(f, R.id.iv_aclibfav_star);
        // Once the last favourite is removed, the title shows the empty message and the pager is
        // hidden.
        waitFor("none left", () -> "您暂无收藏".equals(text(f, R.id.tv_aclibfav_title)));
        assertFalse(f.findViewById(R.id.vp_aclibfav_body).isShown());
    }

    /** 规则：即时判题（对只打勾，错打叉并标出正确项）、改答案不重复计数、未答数到 0 变“提交全部答案”、每次练习清空答案 */
    @Test
    public void marking_count_and_fresh_attempt() {
        signIn();
        LibZhangDetailActivity d = practise("101", 3);
        View p0 = page(d, R.id.vp_aclibzhang_body, 0);
        // A right answer marks only the chosen option, clearing its letter. The other options keep
        // the hollow ring.
        tap(p0, R.id.ll_frlibetail_b);
        assertEquals(R.mipmap.mi_itemlibcard_dui, bg(p0, R.id.tv_frlibetail_b));
        assertEquals("", text(p0, R.id.tv_frlibetail_b));
        assertEquals(R.mipmap.mi_itemlibcard_yuanhuan, bg(p0, R.id.tv_frlibetail_a));
        assertEquals("未作答2道", text(d, R.id.tv_aclibzhang_refer));
        // Changing to the wrong D marks D wrong and B right, and A shows its letter again. The
        // count stays at 2 because a changed answer is not counted twice.
        tap(p0, R.id.ll_frlibetail_d);
        assertEquals(R.mipmap.mi_itemlibcard_cuo, bg(p0, R.id.tv_frlibetail_d));
        assertEquals(R.mipmap.mi_itemlibcard_dui, bg(p0, R.id.tv_frlibetail_b));
        assertEquals("A", text(p0, R.id.tv_frlibetail_a));
        assertEquals("未作答2道", text(d, R.id.tv_aclibzhang_refer));
        View p2 = page(d, R.id.vp_aclibzhang_body, 2);
        // Question 503 is a true/false analysis with no C row. Choosing A marks B as the right
        // option.
        assertFalse(p2.findViewById(R.id.ll_frlibetail_c).isShown());
        tap(p2, R.id.ll_frlibetail_a);
        assertEquals(R.mipmap.mi_itemlibcard_dui, bg(p2, R.id.tv_frlibetail_b));
        tap(page(d, R.id.vp_aclibzhang_body, 1), R.id.ll_frlibetail_c);
        assertEquals("提交全部答案", text(d, R.id.tv_aclibzhang_refer));
        // Leaving and reopening the chapter must clear the stored answers. The card-cache entry
        // for 501 is empty and all three are unanswered again.
        click(d, R.id.iv_aclibzhang_back);

        LibZhangDetailActivity again = practise("101", 3);
        assertEquals("", SPUtil.getCard(again, "501"));
        View q0 = page(again, R.id.vp_aclibzhang_body, 0);
        assertEquals(R.mipmap.mi_itemlibcard_yuanhuan, bg(q0, R.id.tv_frlibetail_d));
        click(again, R.id.iv_aclibzhang_card);
        LibCardActivity card = start(LibCardActivity.class, started(again, LibCardActivity.class));
        assertEquals("您还有3道题未作答，请点击相应题目前往答题。", text(card, R.id.tv_aclibcard_top));
        assertFalse(rows(card, R.id.rv_aclibcard_list, 3).getChildAt(0).findViewById(R.id.tv_itlibcard_num).isSelected());
    }

    /** 规则：考试时间到弹框，“取消”离开考试，“确定”交卷（未答题记为错） */
    @Test
    public void timeUp_leaveOrSubmit() {
        signIn();
        LibZhenDetailActivity z = exam("1202");
        // Idling 121 minutes runs past the paper's time, which pops the time-up dialog. "Cancel"
        // leaves the exam.
        idle(121 * 60 * 1000L);
        tap(dialog("答题时间已到，是否提交试卷？").getWindow().getDecorView(), R.id.tv_dldefined_negative);
        assertTrue(z.isFinishing());

        LibZhenDetailActivity z2 = exam("1202");
        // The second run answers only page 0, with C, which is the correct option.
        tap(page(z2, R.id.vp_aclibzhen_body, 0), R.id.ll_frlibetail_c);
        idle(121 * 60 * 1000L);
        // "OK" submits the paper with four unanswered questions counted wrong, giving one right
        // out of five and a score of 2.
        tap(dialog("答题时间已到，是否提交试卷？").getWindow().getDecorView(), R.id.tv_dldefined_positive);
        LibResultActivity r = start(LibResultActivity.class, next(z2, LibResultActivity.class));
        assertEquals("2", text(r, R.id.tv_aclibr_score));
        assertEquals("1", text(r, R.id.tv_aclibr_right));
        assertEquals("5", text(r, R.id.tv_aclibr_zong));
    }

    /** 错误路径：题库不存在时章节页收起刷新圈，且不在子线程改动控件 */
    @Test
    public void sectionFailure_stopsSpinner() {
        signIn();
        // Exam 9999 does not exist, so loading the chapters fails.
        Intent in = new Intent(RuntimeEnvironment.getApplication(), LibSectionActivity.class)
                .putExtra("examTitle", "已下架").putExtra("examId", "9999");
        LibSectionActivity sec = start(LibSectionActivity.class, in);
        SwipeRefreshLayout swipe = sec.findViewById(R.id.swipe_refresh_layout);
        // The spinner must stop even on failure. The extra 100 ms runs any remaining posted work,
        // so an exception it throws fails this test.
        waitFor("spinner off", () -> !swipe.isRefreshing());
        idle(100);
    }
}
