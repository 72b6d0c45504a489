/*
 * Base for the app's Robolectric tests. It starts the API server once, records crashes on worker
 * threads, and destroys every activity a test opened through start. Its helpers pump the main
 * looper until asynchronous replies land, sign in new accounts through the app's own HttpUtil, and
 * drive or read screens, lists, dialogs and toasts.
 */
package com.pellelix.ydjs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import apistub.ApiServer;
import apistub.Store;

import com.pellelix.ydjs.http.HttpUtil;
import com.pellelix.ydjs.http.IHttpState;
import com.pellelix.ydjs.uilts.SPUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Runs the app under Robolectric against the API stand-in (started once per JVM). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTestBase {

    /**
     * A counter shared by every test in the JVM; each signIn raises it so each account gets a new
     * phone number.
     */
    private static int users;
    private static final List<ActivityController<?>> controllers = new ArrayList<>();
    /** 子线程（网络回调、线程池）上未捕获的异常：在手机上会让应用崩溃 */
    private static final List<Throwable> crashes = new CopyOnWriteArrayList<>();
    private Thread.UncaughtExceptionHandler before;

    @BeforeClass
    public static void startServer() {
        ApiServer.start();
    }

    @Before
    public void watchWorkers() throws Exception {
        // FileProvider keeps each authority's roots for the process; every test has its own files folder
        java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static map, so reflection is needed, and get(null) reads the static
        // field.
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        before = Thread.getDefaultUncaughtExceptionHandler();
        // Clearing here drops anything that an earlier test's threads reported after that test had
        // ended.
        crashes.clear();
        // The lambda only records the throwable; destroyActivities turns any record into a test
        // failure.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
    }

    /**
     * Destroys the screens a test started, so that none of them (EventBus subscribers) outlives it,
     * and fails the test if a worker thread crashed.
     */
    @After
    public void destroyActivities() {
        // Restored first, so the previous handler is back even if the assertion below fails.
        Thread.setDefaultUncaughtExceptionHandler(before);
        for (ActivityController<?> c : controllers) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished or destroyed by the app itself
            }
        }
        controllers.clear();
        // Checked after teardown, so crashes caused by destroying the screens are caught as well.
        assertTrue("worker thread crashed: " + crashes, crashes.isEmpty());
    }

    /** Lets the main looper run until the condition holds (replies come on worker threads). */
    public static void waitFor(String what, BooleanSupplier condition) {
        // The eight-second deadline uses wall-clock time because replies arrive on real worker
        // threads.
        long end = System.currentTimeMillis() + 8000;
        while (true) {
            // Idling runs whatever the workers posted to the main thread before the condition is
            // tested.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The condition is tested before the deadline, so a condition that turns true in the
            // last round still passes.
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** 用验证码注册一个新账号，像登录页一样保存登录信息；courses: 该账号在服务端已拥有的课程 */
    public static String signIn(String... courses) {
        // The phone number is "1396" plus the counter padded to seven digits: the first call uses
        // 13960000001, the second 13960000002.
        String phone = String.format("1396%07d", ++users);
        // The verification-code reply carries the code, which is then sent as the new account's
        // password.
        JSONObject code = call("http://service.example/app/user/phcode", "phonenum", phone, "type", "2");
        JSONObject body = call("http://api.course.example/app/user/register", "userphone", phone,
                "password", code.optString("code"));
        String id = body.optString("id");
        // Screens read this stored user id later; detailButtons blanks it to act as a guest.
        SPUtil.put(RuntimeEnvironment.getApplication(), "sp_user_id", id);
        SPUtil.put(RuntimeEnvironment.getApplication(), "sp_logined", "1");
        SPUtil.put(RuntimeEnvironment.getApplication(), "sp_consult", body.optString("consult"));
        HttpUtil.getInstance().setLoginToken(body.optString("token"));
        // Courses go straight into the server's record for this user, so no order or payment is
        // needed.
        for (String c : courses) {
            ApiServer.start().store.users.get(id).courses.add(c);
        }
        return id;
    }

    /** 通过应用的 HttpUtil 请求一次，等到回复（失败时为空对象） */
    public static JSONObject call(String url, String... kv) {
        Map<String, Object> map = new HashMap<>();
        // kv holds key and value in turn, so it needs an even length: ("a","1","b","2") gives
        // {a=1, b=2}.
        for (int i = 0; i < kv.length; i += 2) {
            map.put(kv[i], kv[i + 1]);
        }
        // A one-element array lets the anonymous callback hand the reply back while capturing only
        // an effectively final variable.
        JSONObject[] got = new JSONObject[1];
        HttpUtil.getInstance().post(0, url, map, new IHttpState() {
            public void onStart() {
            }

            public void onSuccess(int n, JSONObject o) {
                got[0] = o;
            }

            public void onFail(int n, String no, String msg) {
                // An empty object rather than null ends the wait, and optString calls on it then
                // return empty strings.
                got[0] = new JSONObject();
            }
        });
        waitFor(url, () -> got[0] != null);
        return got[0];
    }

    public static <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // Registered before setup, so teardown still reaches an activity whose setup throws
        // partway.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent);
        controllers.add(c);
        T a = c.setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /** The next activity the given one started, checked to be of the expected class. */
    public static Intent started(Activity from, Class<?> expected) {
        // getNextStartedActivity removes the intent it returns, so each started intent can be
        // taken only once, and a second call sees the next one.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue("nothing started from " + from, next != null);
        assertTrue("started " + next.getComponent() + ", not " + expected.getName(),
                expected.getName().equals(next.getComponent().getClassName()));
        return next;
    }

    /** A row holder of the list's own adapter bound to row first, then recycled for row then. */
    @SuppressWarnings("unchecked")
    public static View rebound(RecyclerView rv, int first, int then) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> a = rv.getAdapter();
        // A fresh holder is bound to row first and then to row then. This shows whether binding
        // row then overwrites every field set for row first, such as a text left over from the
        // earlier row.
        RecyclerView.ViewHolder h = a.createViewHolder(rv, a.getItemViewType(first));
        a.bindViewHolder(h, first);
        a.bindViewHolder(h, then);
        return h.itemView;
    }

    /** Runs the step while the stand-in does not know the user, so it refuses the user's requests. */
    public static void refused(String userId, Runnable step) {
        Store store = ApiServer.start().store;
        Store.User u;
        synchronized (store) {
            // With the user removed under the store's lock, requests for this id fail until the
            // finally puts the same record back, even if step throws.
            u = store.users.remove(userId);
        }
        try {
            step.run();
        } finally {
            synchronized (store) {
                store.users.put(userId, u);
            }
        }
    }

    /** The list's SwipeRefreshLayout told the user pulled it down. */
    public static void pull(RecyclerView rv) {
        try {
            // The listener is private, so reflection reads it and onRefresh is called directly
            // instead of simulating a drag. The list's direct parent must be the
            // SwipeRefreshLayout.
            Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
            f.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) f.get(rv.getParent())).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    public static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static void click(Activity a, int id) {
        View v = a.findViewById(id);
        // A missing id fails with the id in the message rather than a NullPointerException.
        assertTrue("no view " + id, v != null);
        v.performClick();
        // Idling lets the work posted by the click run before the test inspects the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
