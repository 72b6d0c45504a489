/* API stand-in: one request's JSON body, with the signed-in user it names. */
package apistub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class Req {
    public final Store store;
    public final JsonObject body;

    Req(Store store, JsonObject body) {
        this.store = store;
        this.body = body;
    }

    /** The value of a key as text ("" when absent); numbers and booleans come as their text. */
    public String str(String key) {
        JsonElement e = body.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public int num(String key, int absent) {
        try {
            return Integer.parseInt(str(key).trim());
        } catch (NumberFormatException e) {
            return absent;
        }
    }

    /**
     * The user named by "user_id" whose "uuid" is its current token. A stale token (the account
     * signed in elsewhere since) is errcode "1", which the app turns into a kick-off.
     */
    public Store.User user() throws ApiError {
        Store.User u = store.users.get(str("user_id"));
        if (u == null) {
            throw new ApiError("2", "请先登录");
        }
        if (!u.token.equals(str("uuid"))) {
            throw new ApiError("1", "您的账号已在其他设备登录");
        }
        return u;
    }
}
