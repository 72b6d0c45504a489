/*
 * Drives the signed-in "mine" screens end to end under Robolectric: the tab's entries, profile
 * edits and logout, avatar from album or camera through the crop step, the updates feed with
 * paging, watch history, about, settings with password change, and downloads. Most tests first
 * call signIn() from the base class, then open a screen and assert on the intent it started, its
 * toasts, or the SharedPreferences values written through SPUtil. The helpers at the end fake what
 * the system or the user supplies: crop and write play the cropper and camera by writing a PNG
 * where the request's output Uri points, and row and swipeUp drive the RecyclerView.
 */
package com.pellelix.ydjs.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.pellelix.ydjs.R;
import com.pellelix.ydjs.base.BaseWebActivity;
import com.pellelix.ydjs.course.CourseListActivity;
import com.pellelix.ydjs.course.CourseMineActivity;
import com.pellelix.ydjs.course.OnlineClassActivity;
import com.pellelix.ydjs.course.OnlineMineActivity;
import com.pellelix.ydjs.course.OnlinePlayActivity;
import com.pellelix.ydjs.home.MainActivity;
import com.pellelix.ydjs.login.FindPwdActivity;
import com.pellelix.ydjs.login.LoginActivity;
import com.pellelix.ydjs.uilts.SPUtil;
import com.pellelix.ydjs.watch.PolyvCloudClassHomeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Mine tab, profile, avatar, updates, watch history, about, settings, downloads (J40–J42, J49–J53). */
public class MineTest extends MineTestBase {

    @Test
    public void j40MineTabOpensEachEntryOrLogin() {
        // Before signIn the order entry of this tab must lead to LoginActivity instead of the
        // order screen.
        MainActivity main = open(MainActivity.class);
        click(main, R.id.ll_acmain_welfare);
        click(main, R.id.ll_acmine_myOrder);
        started(main, LoginActivity.class);

        String phone = signIn();
        main = open(MainActivity.class);
        click(main, R.id.ll_acmain_welfare);
        // The default nickname is 用户 plus the phone's last four digits: the first account
        // "13750000001" gives substring(7) "0001".
        assertEquals("用户" + phone.substring(7), text(main, R.id.tv_acmine_name));
        // ids and screens are parallel arrays: clicking ids[i] must start screens[i], so both the
        // set entry going to WatchRecordActivity and the save entry going to AboutMainActivity are
        // checked as the code pairs them.
        int[] ids = {R.id.iv_acmine_photo, R.id.tv_acmine_name, R.id.ll_acmine_order, R.id.ll_acmine_myOrder,
                R.id.ll_acmine_myCoupon, R.id.ll_acmine_set, R.id.ll_acmine_save};
        Class<?>[] screens = {InfoActivity.class, InfoActivity.class, CourseMineActivity.class, OrderMineActivity.class,
                CouponMineActivity.class, WatchRecordActivity.class, AboutMainActivity.class};
        for (int i = 0; i < ids.length; i++) {
            click(main, ids[i]);
            started(main, screens[i]);
        }
    }

    @Test
    public void j41ProfileSavesNicknameResetsPasswordAndLogsOut() {
        String phone = signIn();
        InfoActivity info = open(InfoActivity.class);
        // The view with the gender id holds the signed-in phone number.
        assertEquals(phone, text(info, R.id.tv_acinfo_gender));
        assertEquals("用户" + phone.substring(7), text(info, R.id.et_acinfo_name));
        // The order matters: saving the untouched name gives the unchanged toast, an empty name
        // gives the empty toast, and only a real change is saved and stored under sp_user_name.
        click(info, R.id.tv_itonline_save);
        assertEquals("昵称未改变！", toast());
        type(info, R.id.et_acinfo_name, "");
        click(info, R.id.tv_itonline_save);
        assertEquals("昵称不能为空！", toast());
        type(info, R.id.et_acinfo_name, "小李老师");
        click(info, R.id.tv_itonline_save);
        waitToast("个人昵称保存成功");
        assertEquals("小李老师", SPUtil.get(info, "sp_user_name", ""));

        click(info, R.id.tv_itonline_go);
        // From the profile, FindPwdActivity gets ispwd "1", while signIn sends "0" to
        // SetPwdActivity.
        assertEquals("1", started(info, FindPwdActivity.class).getStringExtra("ispwd"));

        // Logging out must both start LoginActivity and store "0" in sp_logined, and finish the
        // profile screen.
        click(info, R.id.tv_acinfo_save);
        started(info, LoginActivity.class);
        assertEquals("0", SPUtil.get(info, "sp_logined", ""));
        assertTrue(info.isFinishing());
    }

    @Test
    public void j42AvatarFromAlbumOrCameraIsCroppedShownAndKept() throws Exception {
        signIn();
        InfoActivity info = open(InfoActivity.class);
        ShadowActivity s = shadowOf(info);
        click(info, R.id.iv_acinfo_icon);
        // The negative button of the source dialog chooses the album, which starts an ACTION_PICK
        // intent; its result is fed back with a content Uri.
        answer("请选择您的头像来源", false);
        Intent pick = s.getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        s.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/7")));
        String album = crop(info);
        assertEquals(album, SPUtil.get(info, "sp_user_icon", ""));

        click(info, R.id.iv_acinfo_icon);
        // The positive button chooses the camera, which first asks for the CAMERA permission
        // instead of starting the capture.
        answer("请选择您的头像来源", true);
        assertEquals(Manifest.permission.CAMERA, s.getLastRequestedPermission().requestedPermissions[0]);
        // 权限请求被中断: 结果为空, 按未授权处理, 不开相机
        info.onRequestPermissionsResult(s.getLastRequestedPermission().requestCode, new String[0], new int[0]);
        assertFalse(MediaStore.ACTION_IMAGE_CAPTURE.equals(s.getNextStartedActivity().getAction()));
        // CAMERA is granted on the shadow application before the same request code is replayed
        // with PERMISSION_GRANTED; only then must the capture intent follow.
        shadowOf(info.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        info.onRequestPermissionsResult(s.getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent camera = s.getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera result is delivered with no data Intent, so the picture must already exist at
        // the request's EXTRA_OUTPUT Uri before receiveResult.
        write(info, camera);
        s.receiveResult(camera, Activity.RESULT_OK, null);
        String taken = crop(info);
        assertEquals(taken, SPUtil.get(info, "sp_user_icon", ""));
        ImageView photo = info.findViewById(R.id.iv_acinfo_icon);
        // The avatar is not asserted at once but awaited, since the drawable may be set after the
        // crop result is handled.
        waitFor("avatar shown", () -> photo.getDrawable() != null);
    }

    /** Plays the system cropper: writes the picture to its output; returns that file's path. */
    private static String crop(Activity a) throws Exception {
        Intent crop = shadowOf(a).getNextStartedActivity();
        // Action, aspect and output size are joined into one string so one assertion checks all; a
        // missing extra shows up as 0.
        assertEquals("com.android.camera.action.CROP 1:1 150x150", crop.getAction() + " " + crop.getIntExtra("aspectX", 0)
                + ":" + crop.getIntExtra("aspectY", 0) + " " + crop.getIntExtra("outputX", 0) + "x" + crop.getIntExtra("outputY", 0));
        // The file is written before the result is sent, because the RESULT_OK carries no data and
        // the picture is read from the output Uri.
        File out = write(a, crop);
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, null);
        // Idling the main looper lets the result handling finish before the caller compares the
        // path with sp_user_icon.
        shadowOf(Looper.getMainLooper()).idle();
        return out.getPath();
    }

    /** A picture where the request's output Uri (FileProvider: app pictures folder) points. */
    private static File write(Activity a, Intent request) throws Exception {
        Uri to = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The file name is the Uri's last path segment, placed in the app's external pictures
        // folder.
        File f = new File(a.getExternalFilesDir(Environment.DIRECTORY_PICTURES), to.getLastPathSegment());
        try (FileOutputStream os = new FileOutputStream(f)) {
            // 150x150 matches the outputX and outputY the crop request asks for.
            Bitmap b = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
            b.eraseColor(0xFF43A047);
            // PNG is lossless, so the quality argument 100 has no effect.
            b.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        return f;
    }

    @Test
    public void j49UpdatesFeedPagesAndOpensEachItemByItsState() {
        signIn();
        MainActivity main = open(MainActivity.class);
        click(main, R.id.iv_acmain_idea);
        IdeaActivity idea = next(main, IdeaActivity.class);
        // The first page must hold exactly five rows before any row is clicked.
        RecyclerView rv = rows(idea, R.id.rv_fridea_list, 5);
        assertEquals("2027年报考指南已更新，快来查看", rowText(rv.getChildAt(0), R.id.tv_acideat_info));
        // opens, keys and values are parallel: clicking row i must start opens[i] with values[i]
        // under extra keys[i], one row per kind of item.
        Class<?>[] opens = {BaseWebActivity.class, CourseListActivity.class, OnlineClassActivity.class,
                PolyvCloudClassHomeActivity.class};
        String[] keys = {"webViewUrl", "id", "courseData", "channelId"};
        String[] values = {"http://learn.example/files/guide.html", "12", "2", "ch1004"};
        for (int i = 0; i < opens.length; i++) {
            row(rv, i).performClick();
            assertEquals(values[i], started(idea, opens[i]).getStringExtra(keys[i]));
        }
        // Scrolling to the fifth row (position 4) puts the list at its end, so the following drag
        // up asks for the next page, which brings the count to six.
        row(rv, 4);
        swipeUp(rv);
        rows(idea, R.id.rv_fridea_list, 6);
    }

    @Test
    public void updatesNextPageAppendsAfterAFailedRefresh() {
        signIn();
        IdeaActivity idea = open(IdeaActivity.class);
        RecyclerView rv = rows(idea, R.id.rv_fridea_list, 5);
        SwipeRefreshLayout swipe = idea.findViewById(R.id.swipe_refresh_layout);
        // A refused refresh must not reset paging: after it the next page still appends the sixth
        // row to the five loaded first.
        refused(SPUtil.get(idea, "sp_user_id", ""), () -> { // the server refuses the refresh
            swipe.setRefreshing(true); // the user pulls the list down
            pull(rv);
            // The refresh is over only when the layout clears its refreshing flag.
            waitFor("refresh failed", () -> !swipe.isRefreshing());
        });
        row(rv, 4);
        swipeUp(rv);
        rows(idea, R.id.rv_fridea_list, 6);
    }

    @Test
    public void j50WatchHistoryShowsLessonAndTimeProgressAndOpensTheLesson() {
        signIn();
        Intent play = new Intent(RuntimeEnvironment.getApplication(), OnlineMineActivity.class)
                .putExtra("courseData", "1").putExtra("video", "v1001").putExtra("type", "1");
        OnlineMineActivity player = open(OnlineMineActivity.class, play);
        waitFor("playing", () -> "考试科目与题型".equals(text(player, R.id.tv_aconlinem_title)));
        // Advancing the main looper clock by 1080 seconds, 18 minutes, stands for watch time,
        // which later shows up as progress in the history.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1080));
        click(player, R.id.iv_aconlinem_back);
        // The player is paused after back, as Android does after finish, so its pause path runs
        // and reports the position.
        leave(player);
        // Half a second of real time lets the progress request reach the server before history is
        // loaded.
        long end = System.currentTimeMillis() + 500;
        waitFor("progress sent", () -> System.currentTimeMillis() > end);

        WatchRecordActivity history = open(WatchRecordActivity.class);
        View row = rows(history, R.id.rv_fridea_list, 1).getChildAt(0);
        assertEquals("上次观看：考试科目与题型", rowText(row, R.id.iv_itrecord_name));
        // Course progress and study progress are shown as separate percentages in the one history
        // row.
        assertEquals("25%", rowText(row, R.id.tv_itrecord_course));
        assertEquals("5%", rowText(row, R.id.tv_itrecord_study));
        // Clicking the history row must start the player with the same video and course as the one
        // that was watched.
        row.performClick();
        assertEquals("v1001", started(history, OnlineMineActivity.class).getStringExtra("video"));
        assertEquals("1", started(history, OnlinePlayActivity.class).getStringExtra("courseData"));
    }

    @Test
    public void j51AboutShowsVersionFeedbackAndAboutUs() {
        signIn();
        AboutMainActivity about = open(AboutMainActivity.class);
        // The version text is compared to the fixed string "1.1.6".
        assertEquals("1.1.6", text(about, R.id.tv_acaboutm_version));
        click(about, R.id.ll_acset_feedback);
        Intent web = started(about, BaseWebActivity.class);
        // On the about screen the feedback entry opens the web page titled 反馈 at the consult URL.
        assertEquals("反馈", web.getStringExtra("webViewTitle"));
        assertEquals("http://learn.example/files/consult.html", web.getStringExtra("webViewUrl"));
        click(about, R.id.ll_acset_about);
        AboutActivity us = next(about, AboutActivity.class);
        click(us, R.id.iv_acabout_back);
        assertTrue(us.isFinishing());
    }

    @Test
    public void j52SettingsAndChangePassword() {
        signIn();
        SettingActivity set = open(SettingActivity.class);
        click(set, R.id.ll_acset_feedback);
        // In settings the same feedback id opens a web page titled 咨询 instead of 反馈.
        assertEquals("咨询", started(set, BaseWebActivity.class).getStringExtra("webViewTitle"));
        click(set, R.id.ll_acset_about);
        started(set, AboutActivity.class);
        click(set, R.id.ll_acset_setpwd);
        ChangePwdActivity pwd = next(set, ChangePwdActivity.class);
        // The old password is PWD, the one signIn set; a successful change finishes
        // ChangePwdActivity.
        changePwd(pwd, PWD, "xyz789", "xyz789");
        waitToast("密码修改成功！");
        assertTrue(pwd.isFinishing());
        click(set, R.id.tv_acset_logout);
        started(set, LoginActivity.class);
        assertEquals("0", SPUtil.get(set, "sp_logined", ""));
    }

    @Test
    public void changePasswordChecks() {
        signIn();
        ChangePwdActivity pwd = open(ChangePwdActivity.class);
        // cases, field and error are parallel: case i must put error[i] on field[i], as follows: a
        // three-letter old password, a three-letter new one, a confirmation that differs by one
        // digit, and a new password equal to the old.
        String[][] cases = {{"abc", "xyz789", "xyz789"}, {PWD, "xyz", "xyz"}, {PWD, "xyz789", "xyz788"}, {PWD, PWD, PWD}};
        int[] field = {R.id.et_achangepwd_old, R.id.et_achangepwd_new, R.id.et_achangepwd_ok, R.id.et_achangepwd_new};
        String[] error = {"当前密码长度不符合要求，请重新输入", "新的密码长度不符合要求，请重新输入", "重复密码与新的密码不一致",
                "新的密码不能和当前密码相同，请重新输入"};
        for (int i = 0; i < cases.length; i++) {
            changePwd(pwd, cases[i][0], cases[i][1], cases[i][2]);
            // String.valueOf turns a missing error into "null", so the assertion fails with a
            // message instead of a NullPointerException.
            assertEquals(error[i], String.valueOf(((EditText) pwd.findViewById(field[i])).getError()));
        }
        // "abc999" has the right length and passes every local check, so the refusal comes back as
        // a toast after the request and the screen stays open.
        changePwd(pwd, "abc999", "xyz789", "xyz789");
        waitToast("原密码错误，请重新输入！");
        assertFalse(pwd.isFinishing());
    }

    @Test
    public void j53DownloadsPageShows() {
        // No signIn here: the downloads page opens without an account.
        DownActivity down = open(DownActivity.class);
        // innerText of the whole content view must be exactly 我的下载, so no other text may show.
        assertEquals("我的下载", shadowOf((View) down.findViewById(android.R.id.content)).innerText());
    }

    private static void changePwd(ChangePwdActivity a, String old, String pwd, String again) {
        type(a, R.id.et_achangepwd_old, old);
        type(a, R.id.et_achangepwd_new, pwd);
        type(a, R.id.et_achangepwd_ok, again);
        click(a, R.id.tv_achangepwd_save);
    }

    static View row(RecyclerView rv, int position) {
        // Scrolling alone does not create the holder; it appears only after a later layout, hence
        // the wait.
        rv.scrollToPosition(position);
        waitFor("row " + position, () -> rv.findViewHolderForAdapterPosition(position) != null);
        // A position the adapter never reaches makes the wait time out instead of returning null.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A slow drag up the list, released without fling. */
    static void swipeUp(RecyclerView rv) {
        long t = SystemClock.uptimeMillis();
        float x = rv.getWidth() / 2f;
        int[] action = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            // Events come at t, t+2000 and t+4000 ms with y 600, 300, 300, because
            // Math.min(i,1)*300 is 0, 300, 300: a 300 px drag, then a release two seconds later at
            // the same point, so there is no fling velocity.
            rv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 2000, action[i], x, 600 - Math.min(i, 1) * 300, 0));
        }
        // Idling runs the scroll callbacks that the drag posts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
