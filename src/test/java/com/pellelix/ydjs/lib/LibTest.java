package com.pellelix.ydjs.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pellelix.ydjs.AppTestBase;
import com.pellelix.ydjs.R;
import com.pellelix.ydjs.home.MainActivity;
import com.pellelix.ydjs.http.HttpUtil;
import com.pellelix.ydjs.http.IHttpState;
import com.pellelix.ydjs.login.LoginActivity;
import com.pellelix.ydjs.uilts.SPUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** 题库：从题库页进入的练习、考试、答题卡、报告、错题与收藏 */
public class LibTest extends AppTestBase {

    private static int nextPhone = 0;

    /** 用验证码注册一个新账号并像登录页一样保存登录信息 */
    private static void signIn() {
        String phone = "1390004" + String.format("%04d", ++nextPhone);
        JSONObject code = call(16, "http://service.example/app/user/phcode", "phonenum", phone, "type", "2");
        JSONObject body = call(17, "http://api.course.example/app/user/register",
                "userphone", phone, "password", code.optString("code"));
        SPUtil.put(RuntimeEnvironment.getApplication(), "sp_user_id", body.optString("id"));
        HttpUtil.getInstance().setLoginToken(body.optString("token"));
    }

    private static JSONObject call(int code, String url, String... kv) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put(kv[i], kv[i + 1]);
        }
        final JSONObject[] got = new JSONObject[1];
        HttpUtil.getInstance().post(code, url, map, new IHttpState() {
            public void onStart() {
            }

            public void onSuccess(int n, JSONObject o) {
                got[0] = o;
            }

            public void onFail(int n, String no, String msg) {
                got[0] = new JSONObject();
            }
        });
        waitFor(url, () -> got[0] != null);
        return got[0];
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static RecyclerView list(android.app.Activity a, int id, int atLeast) {
        RecyclerView rv = a.findViewById(id);
        waitFor("rows of " + a.getClass().getSimpleName(), () -> {
            rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 720, 1280);
            return rv.getChildCount() >= atLeast;
        });
        return rv;
    }

    /** J30 题库页：科目各有三个入口，收藏与错题本入口；未登录时转登录 */
    @Test
    public void j30_subjects() {
        signIn();
        MainActivity main = start(MainActivity.class);
        click(main, R.id.ll_acmain_library);
        RecyclerView rv = list(main, R.id.rv_frlib_lib, 1);
        View row = rv.getChildAt(0);
        assertEquals("综合素质", text(row, R.id.tv_itlib_title));
        row.findViewById(R.id.tv_itlib_zhen).performClick();
        Intent zhen = started(main, LibZhenActivity.class);
        assertEquals("12", zhen.getStringExtra("position"));
        assertEquals("2", zhen.getStringExtra("category"));
        click(main, R.id.tv_frlib_mine);
        started(main, LibFavActivity.class);

        SPUtil.put(main, "sp_user_id", "");
        row.findViewById(R.id.tv_itlib_zhang).performClick();
        started(main, LoginActivity.class);
    }
}
