/*
 * Gives the mine tests one place to open screens, sign in and answer dialogs, so that each test
 * starts with its own account. open builds each activity with Robolectric, runs setup and idles
 * the main looper, and keeps its controller in a map that closeScreens walks after every test.
 * signIn registers a new phone through SetPwdActivity and waits until SPUtil holds a user id. The
 * other helpers poll with waitFor until lists, dialogs or toasts reach a given state.
 */
package com.pellelix.ydjs.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pellelix.ydjs.AppTestBase;
import com.pellelix.ydjs.R;
import com.pellelix.ydjs.login.SetPwdActivity;
import com.pellelix.ydjs.uilts.SPUtil;

import apistub.ApiServer;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Signs a fresh user in through the app and closes every screen a test opened. */
public abstract class MineTestBase extends AppTestBase {
    /**
     * Every account signIn makes uses this password, and the change-password tests use it as the
     * old one.
     */
    static final String PWD = "abc123";
    /**
     * Static and never reset, so each signIn in the JVM, across test instances, gets a new phone.
     */
    private static int users;
    /**
     * Keyed by the activity, so close, leave and back can find its controller; insertion order
     * makes closeScreens close screens in the order they opened.
     */
    private final Map<Activity, ActivityController<?>> opened = new LinkedHashMap<>();

    @After
    public void closeScreens() {
        // Screens already closed through close were removed from the map and are not closed twice.
        for (ActivityController<?> c : opened.values()) {
            c.close();
        }
    }

    <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup runs the activity to resumed and visible; idling then runs the work it posted.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        opened.put(c.get(), c);
        shadowOf(Looper.getMainLooper()).idle();
        return c.get();
    }

    <T extends Activity> T open(Class<T> cls) {
        return open(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /** The user leaves by the back button. */
    void close(Activity a, int back) {
        // a must have come from open, or remove gives null and close throws.
        click(a, back);
        opened.remove(a).close();
    }

    /** onPause, as Android does after finish(). */
    void leave(Activity a) {
        // Only paused: the controller stays in the map, so closeScreens still closes it.
        opened.get(a).pause();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Back to the front after another screen covered it (onStop, onRestart, onStart). */
    void back(Activity a) {
        // pause, stop, restart, resume in turn, the order Android uses when a covering screen goes
        // away.
        opened.get(a).pause().stop().restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the screen the given one started. */
    <T extends Activity> T next(Activity from, Class<T> cls) {
        // The started intent is reused so the new screen gets the extras its caller put in.
        return open(cls, started(from, cls));
    }

    /** Registers a new account with a password (SetPwdActivity, after the SMS step). */
    String signIn() {
        // "1375" plus the counter padded to seven digits: the first call gives "13750000001",
        // eleven digits in all.
        String phone = String.format("1375%07d", ++users);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SetPwdActivity.class)
                .putExtra("phone", phone).putExtra("ispwd", "0");
        SetPwdActivity a = open(SetPwdActivity.class, i);
        type(a, R.id.et_acsetpwd_pwd, PWD);
        click(a, R.id.tv_acsetpwd_over);
        // Sign-in counts as done once the app has stored a non-empty sp_user_id.
        waitFor("sign-in", () -> !SPUtil.get(a, "sp_user_id", "").isEmpty());
        return phone;
    }

    /** Checkout as the course's 立即购买 starts it. */
    BuyActivity buy(String course) {
        return buy(new Intent(RuntimeEnvironment.getApplication(), BuyActivity.class)
                .putExtra("sum", "0").putExtra("goods", course));
    }

    BuyActivity buy(Intent i) {
        BuyActivity buy = open(BuyActivity.class, i);
        // The checkout counts as loaded when the count text reads 共1件.
        waitFor("goods", () -> "共1件".equals(text(buy, R.id.tv_acbuy_count)));
        return buy;
    }

    /** 新增收货地址, with the given region in the city picker. */
    void addAddress(AddressActivity list, String name, String phone, String detail, int... region) {
        ListView lv = list.findViewById(R.id.lv_acaddress_list);
        // The add button is clicked only after the list has its adapter.
        waitFor("address list", () -> lv.getAdapter() != null);
        click(list, R.id.tv_acaddress_save);
        AddressEditActivity edit = next(list, AddressEditActivity.class);
        type(edit, R.id.et_acaddresse_name, name);
        type(edit, R.id.et_acaddresse_num, phone);
        type(edit, R.id.et_acaddresse_address, detail);
        pickCity(edit, region);
        click(edit, R.id.tv_acaddresse_save);
        // The editor finishes once the save succeeds; back(list) then runs the list's return path,
        // as when the editor closes.
        waitFor("address saved", edit::isFinishing);
        back(list);
    }

    /** City picker: taps province, city, district by position (none: the default), then 确定. */
    static void pickCity(Activity edit, int... region) {
        click(edit, R.id.tv_acaddresse_city);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ViewGroup columns = (ViewGroup) shadowOf(d).getView();
        for (int i = 0; i < region.length; i++) {
            ListView lv = (ListView) columns.getChildAt(i);
            // region[i] is both position and id for column i; columns past region.length keep
            // their defaults.
            lv.performItemClick(null, region[i], region[i]);
        }
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View listRow(Activity a, int count, int index) {
        ListView lv = a.findViewById(R.id.lv_acaddress_list);
        // Both the adapter count and the laid-out children must equal count, so getChildAt(index)
        // returns a drawn row; an index past count gives null.
        waitFor(count + " addresses", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == count
                && lv.getChildCount() == count);
        return lv.getChildAt(index);
    }

    static void waitToast(String text) {
        waitFor("toast " + text, () -> text.equals(toast()));
    }

    static RecyclerView rows(Activity a, int id, int count) {
        RecyclerView rv = a.findViewById(id);
        // With count 0 an empty list passes; otherwise at least one row must already be laid out.
        waitFor(count + " rows", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == count
                && (count == 0 || rv.getChildCount() > 0));
        return rv;
    }

    static String rowText(View row, int id) {
        // id must name a TextView inside row, or this throws.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Checks the latest two-button dialog's message and presses a button. */
    static void answer(String message, boolean positive) {
        Dialog d = ShadowDialog.getLatestDialog();
        // The message is read from the dialog's own layout id, so only the app's two-button dialog
        // fits, not a plain AlertDialog.
        assertEquals(message, rowText(d.getWindow().getDecorView(), R.id.tv_dldefined_message));
        d.findViewById(positive ? R.id.tv_dldefined_positive : R.id.tv_dldefined_negative).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
