package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.pellelix.ydjs.AppTestBase;
import com.pellelix.ydjs.R;
import com.pellelix.ydjs.home.FirstActivity;
import com.pellelix.ydjs.home.MainActivity;
import com.pellelix.ydjs.http.HttpUtil;
import com.pellelix.ydjs.uilts.SPUtil;

import apistub.ApiServer;
import apistub.Store;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeScratchTest extends AppTestBase {
    static void shot(Activity a, String n) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        AppLauncher.show(n, a.getWindow().getDecorView());
    }

    @Test
    public void main() throws Exception {
        ApiServer s = ApiServer.start();
        String tok;
        synchronized (s.store) {
            Store.User u = s.store.newUser("13900000301", "123456");
            tok = s.store.signIn(u);
            SPUtil.put(RuntimeEnvironment.getApplication(), "sp_user_id", u.id);
        }
        SPUtil.put(RuntimeEnvironment.getApplication(), "sp_logined", "1");
        SPUtil.put(RuntimeEnvironment.getApplication(), "isConduct", "1");
        HttpUtil.getInstance().setLoginToken(tok);
        FirstActivity f = start(FirstActivity.class);
        Intent i = started(f, MainActivity.class);
        MainActivity m = start(MainActivity.class, i);
        RecyclerView rv = m.findViewById(R.id.rv_frhome_home);
        waitFor("home", () -> rv.getAdapter().getItemCount() > 5);
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        shot(m, "home");
        click(m, R.id.ll_acmain_course);
        Thread.sleep(1500);
        shot(m, "course");
        click(m, R.id.ll_acmain_library);
        Thread.sleep(1500);
        shot(m, "library");
    }
}
