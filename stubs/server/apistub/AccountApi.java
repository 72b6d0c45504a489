/* API stand-in: accounts, SMS codes, sign-in tokens, profile and exam target. */
package apistub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AccountApi {

    // 每个手机号最近一次下发的验证码 (短信)
    private static final Map<String, String> codes = new ConcurrentHashMap<>();

    /** The SMS code last sent to the phone, as its owner reads it. */
    public static String sms(String phone) {
        return codes.get(phone);
    }

    static void register(ApiServer s) {
        for (JsonElement e : s.store.list("users")) {
            JsonObject o = e.getAsJsonObject();
            s.store.newUser(o.get("phone").getAsString(), o.get("password").getAsString()).name = o.get("name").getAsString();
        }
        SecureRandom random = new SecureRandom();

        s.route("user/phcode", req -> {
            String phone = req.str("phonenum");
            boolean exists = req.store.byPhone.containsKey(phone);
            if ("1".equals(req.str("type")) && !exists) {
                throw new ApiError("2", "该手机号未注册");
            }
            String code = String.format("%06d", random.nextInt(1000000));
            codes.put(phone, code);
            JsonObject r = new JsonObject();
            r.addProperty("code", code);
            r.addProperty("exists", String.valueOf(exists));
            return r;
        });
        // 注册; 验证码登录时 password 为验证码: 已有账号直接登录, 新号码建号 (未设密码)
        s.route("user/register", req -> {
            String phone = req.str("userphone");
            String password = req.str("password");
            boolean byCode = !password.isEmpty() && password.equals(codes.get(phone));
            Store.User u = req.store.byPhone.get(phone);
            if (u != null && !byCode) {
                throw new ApiError("2", "该手机号已注册，请登录");
            }
            if (byCode) {
                codes.remove(phone);
            }
            if (u == null) {
                u = req.store.newUser(phone, byCode ? "" : password);
            }
            return profile(req.store, u);
        });
        s.route("user/login", req -> {
            Store.User u = req.store.byPhone.get(req.str("loginphone"));
            if (u == null) {
                throw new ApiError("3", "用户未注册");
            }
            if (u.password.isEmpty()) {
                throw new ApiError("2", "该账号未设置密码，请使用验证码登录");
            }
            if (!u.password.equals(req.str("loginpwd"))) {
                throw new ApiError("4", "密码错误");
            }
            return profile(req.store, u);
        });
        s.route("user/resetpwd", req -> {
            Store.User u = req.store.byPhone.get(req.str("phonenum"));
            if (u == null) {
                throw new ApiError("3", "用户未注册");
            }
            u.password = req.str("newpwd");
            return null;
        });
        s.route("user/changepwd", req -> {
            Store.User u = req.user();
            JsonObject r = new JsonObject();
            if (u.password.equals(req.str("oldpwd"))) {
                u.password = req.str("newpwd");
                r.addProperty("result", "1");
            } else {
                r.addProperty("result", "2");
            }
            return r;
        });
        s.route("user/name", req -> {
            Store.User u = req.user();
            u.name = req.str("name");
            JsonObject r = new JsonObject();
            r.addProperty("result", "1");
            r.addProperty("name", u.name);
            return r;
        });
        s.route("user/target", req -> {
            Store.User u = req.user();
            u.course = req.str("classify");
            u.type = req.str("species");
            u.subject = req.str("subjects");
            u.region = req.str("region");
            return null;
        });
        s.route("address/upload_cid", req -> {
            req.user().cid = req.str("cid");
            return null;
        });
    }

    /** A sign-in: a new token and the profile the app saves. */
    private static JsonObject profile(Store store, Store.User u) {
        JsonObject r = new JsonObject();
        r.addProperty("id", u.id);
        r.addProperty("token", store.signIn(u));
        r.addProperty("name", u.name);
        r.addProperty("phone", u.phone);
        r.addProperty("portrait", u.img);
        r.add("consult", store.seed.get("consult"));
        return r;
    }
}
