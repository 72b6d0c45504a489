package com.pellelix.ydjs.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pellelix.ydjs.AppTestBase;
import com.pellelix.ydjs.http.HttpUtil;
import com.pellelix.ydjs.uilts.SPUtil;

import apistub.ApiServer;
import apistub.Store;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Signed in at the API stand-in, the app launched from its launcher activity. */
public abstract class HomeTestBase extends AppTestBase {

    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** What login leaves behind for the account (made at the stand-in when new). */
    protected static Store.User signIn(String phone) {
        Store store = ApiServer.start().store;
        Context app = RuntimeEnvironment.getApplication();
        synchronized (store) {
            Store.User u = store.byPhone.get(phone);
            if (u == null) {
                u = store.newUser(phone, "123456");
            }
            String token = store.signIn(u);
            SPUtil.put(app, "sp_logined", "1");
            SPUtil.put(app, "sp_user_id", u.id);
            SPUtil.put(app, "sp_user_token", token);
            SPUtil.put(app, "sp_user_name", u.name);
            HttpUtil.getInstance().setLoginToken(token);
            return u;
        }
    }

    /** The launcher activity (consent given before) opens main, as after a login. */
    protected ActivityController<MainActivity> launch() {
        SPUtil.put(RuntimeEnvironment.getApplication(), "isConduct", "1");
        FirstActivity first = start(FirstActivity.class);
        return open(MainActivity.class, started(first, MainActivity.class));
    }

    protected <T extends android.app.Activity> ActivityController<T> open(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        opened.add(c);
        settle();
        return c;
    }

    @After
    public void close() {
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
    }

    /** Runs the main looper on for a while: animations, smooth scrolls, layout. */
    protected static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
    }

    protected static int count(RecyclerView rv) {
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    /** The list shows the rows and its spinner is off (the reply fully taken in). */
    protected static void loaded(String what, RecyclerView rv, int rows) {
        waitFor(what, () -> count(rv) == rows && !((SwipeRefreshLayout) rv.getParent()).isRefreshing());
    }

    protected static View row(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        settle();
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, h);
        return h.itemView;
    }

    /** The user scrolls to the last row and lets go. */
    protected static void scrollToEnd(RecyclerView rv) {
        rv.smoothScrollToPosition(count(rv) - 1);
        settle();
    }

    /** The user pulls the list down. */

    /** The next started activity, waiting for ones started from a reply. */
    protected static Intent startedLater(android.app.Activity from, Class<?> expected) {
        waitFor(expected.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
        return started(from, expected);
    }

    protected static void assertExtras(Intent i, String... keyValues) {
        for (int k = 0; k < keyValues.length; k += 2) {
            assertEquals(keyValues[k], keyValues[k + 1], i.getStringExtra(keyValues[k]));
        }
    }
}
