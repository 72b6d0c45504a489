package com.pellelix.ydjs.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pellelix.ydjs.AppTestBase;
import com.pellelix.ydjs.R;
import com.pellelix.ydjs.login.SetPwdActivity;
import com.pellelix.ydjs.uilts.SPUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Signs a fresh user in through the app and closes every screen a test opened. */
public abstract class MineTestBase extends AppTestBase {
    static final String PWD = "abc123";
    private static int users;
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void closeScreens() {
        for (ActivityController<?> c : opened) {
            c.close();
        }
    }

    <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        opened.add(c);
        shadowOf(Looper.getMainLooper()).idle();
        return c.get();
    }

    <T extends Activity> T open(Class<T> cls) {
        return open(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /** Opens the screen the given one started, checked to be of that class. */
    <T extends Activity> T next(Activity from, Class<T> cls) {
        return open(cls, started(from, cls));
    }

    /** Registers a new account with a password (SetPwdActivity, as after the SMS step); returns its phone. */
    String signIn() {
        String phone = String.format("1375%07d", ++users);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SetPwdActivity.class)
                .putExtra("phone", phone).putExtra("ispwd", "0");
        SetPwdActivity a = open(SetPwdActivity.class, i);
        type(a, R.id.et_acsetpwd_pwd, PWD);
        click(a, R.id.tv_acsetpwd_over);
        waitFor("sign-in", () -> !SPUtil.get(a, "sp_user_id", "").isEmpty());
        return phone;
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static void waitToast(String text) {
        waitFor("toast " + text, () -> text.equals(toast()));
    }

    static RecyclerView rows(Activity a, int id, int count) {
        RecyclerView rv = a.findViewById(id);
        waitFor(count + " rows", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == count
                && rv.getChildCount() == Math.min(count, rv.getChildCount() + 0) && rv.getChildCount() > 0 == count > 0);
        return rv;
    }

    static String rowText(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Presses the latest two-button dialog's button (negative or positive) after checking its message. */
    static void answer(String message, boolean positive) {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) d.findViewById(R.id.tv_dldefined_message)).getText().toString());
        d.findViewById(positive ? R.id.tv_dldefined_positive : R.id.tv_dldefined_negative).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
