/* API stand-in: the home feed (banners, latest album, recent classes, hot courses, news) and the updates feed. */
package apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

final class HomeApi {

    static void register(ApiServer s) {
        // 当前展示的最新专辑; home/top 每次换下一个
        int[] top = {0};

        s.route("image/list", req -> {
            Store.User u = CourseApi.viewer(req);
            JsonArray recents = new JsonArray();
            for (JsonElement e : req.store.list("recents")) {
                recents.add(recent(req.store, e.getAsJsonObject()));
            }
            JsonArray hot = new JsonArray();
            for (JsonElement e : req.store.list("courses")) {
                if (e.getAsJsonObject().get("hot").getAsBoolean()) {
                    hot.add(CourseApi.card(req.store, u, e.getAsJsonObject()));
                }
            }
            JsonArray news = req.store.list("news");
            JsonArray message = new JsonArray();
            for (int i = 0; i < Math.min(3, news.size()); i++) {
                message.add(news.get(i));
            }
            JsonObject r = new JsonObject();
            r.add("image", req.store.list("banners"));
            r.add("top", req.store.list("tops").get(top[0]));
            r.add("last", recents);
            r.add("course", hot);
            r.add("message", message);
            return r;
        });
        s.route("home/top", req -> {
            JsonArray tops = req.store.list("tops");
            top[0] = (top[0] + 1) % tops.size();
            JsonObject r = new JsonObject();
            r.add("top", tops.get(top[0]));
            return r;
        });
        s.route("home/last", req -> {
            JsonObject o = req.store.find("recents", "id", req.str("id"));
            if (o == null) {
                throw new ApiError("2", "课程不存在");
            }
            JsonObject r = new JsonObject();
            r.add("last", recent(req.store, o));
            return r;
        });
        s.route("home/new", req -> {
            CourseApi.viewer(req);
            return Store.page(req.store.list("news"), req.num("page", 1), req.num("pageSize", 10), "message");
        });
        s.route("idea/list", req -> {
            CourseApi.viewer(req);
            return Store.page(req.store.list("ideas"), req.num("page", 1), req.num("pageSize", 5), "data");
        });
    }

    /** A recent (public) class as RecentData: status, time, video and live channel from its lesson. */
    static JsonObject recent(Store store, JsonObject o) {
        JsonObject l = CourseApi.lesson(store, store.find("lessons", "id", CourseApi.str(o, "lesson_id")));
        JsonObject r = new JsonObject();
        r.add("id", o.get("id"));
        r.add("name", o.get("name"));
        r.add("app_img_1", o.get("app_img_1"));
        long start = Long.parseLong(CourseApi.str(l, "time_start")) * 1000;
        r.addProperty("date", new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA).format(new Date(start)));
        r.add("status", l.get("status"));
        r.add("class_id", l.get("class_table_id"));
        for (String k : new String[]{"video_id", "channel_scene", "channelId"}) {
            r.addProperty(k, CourseApi.str(l, k));
        }
        return r;
    }
}
