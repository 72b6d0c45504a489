/* API stand-in: course lists, course detail, chapters' lessons, my courses and free enrolment. */
package apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashSet;
import java.util.Set;

final class CourseApi {

    private static final String[] CARD = {"id", "name", "name_main", "sum_price", "hours", "original_price",
            "present_price", "app_img_1", "class_size", "price", "section_price", "label", "qq_akey", "qq"};
    private static final String[] DETAIL = {"date_start", "date_end", "app_img_2", "name", "name_main", "sum_price",
            "details_img", "details_text", "class_size", "details_x", "details_y", "qq", "qq_akey",
            "section_price", "present_price", "price"};
    private static final String[] LESSON = {"id", "video_id", "name", "time_start", "time_end", "channelId",
            "channel_vid", "courseware", "courseware_size", "free", "status", "total", "channel_scene"};

    static void register(ApiServer s) {
        s.route("course/lists", req -> {
            Store.User u = viewer(req);
            String sa = req.str("sa"), sb = req.str("sb");
            JsonArray all = new JsonArray();
            for (JsonElement e : req.store.list("courses")) {
                JsonObject c = e.getAsJsonObject();
                JsonArray stages = c.getAsJsonArray("stages");
                if (sa.equals(str(c, "sa")) && sb.equals(str(c, "sb"))
                        && (u == null || stages.size() == 0 || has(stages, u.course))) {
                    all.add(card(req.store, u, c));
                }
            }
            JsonObject r = page(req, all);
            r.addProperty("num", String.valueOf(u == null ? 0 : mine(req.store, u).size()));
            JsonObject b = req.store.seed.getAsJsonObject("course_banner");
            for (String k : new String[]{"img", "link", "type", "title", "channel_scene"}) {
                r.add(k, b.get(k));
            }
            return r;
        });
        s.route("course/hot", req -> page(req, courses(req, "hot", "true", false)));
        s.route("course/all", req -> page(req, courses(req, null, null, true)));
        s.route("course/free", req -> page(req, courses(req, "price", "0", true)));
        s.route("image/jump", req -> {
            JsonObject album = req.store.find("courses", "id", req.str("class_id"));
            if (album == null || !album.has("course_ids")) {
                throw new ApiError("2", "专辑不存在");
            }
            Store.User u = viewer(req);
            JsonArray all = new JsonArray();
            for (JsonElement id : album.getAsJsonArray("course_ids")) {
                all.add(card(req.store, u, req.store.find("courses", "id", id.getAsString())));
            }
            return page(req, all);
        });
        s.route("course/courseMine", req -> {
            Store.User u = req.user();
            JsonArray data = new JsonArray();
            for (String id : mine(req.store, u)) {
                data.add(card(req.store, u, req.store.find("courses", "id", id)));
            }
            JsonObject r = new JsonObject();
            r.add("data", data);
            return r;
        });
        s.route("live/courselists", req -> {
            JsonObject c = course(req.store, req.str("class_id"));
            Store.User u = viewer(req);
            JsonObject data = new JsonObject();
            for (String k : DETAIL) {
                data.add(k, c.get(k));
            }
            data.addProperty("whether", owns(req.store, u, str(c, "id")) ? "1" : "0");
            JsonArray list = new JsonArray();
            for (JsonElement e : req.store.list("chapters")) {
                JsonObject ch = e.getAsJsonObject();
                if (str(ch, "course_id").equals(str(c, "id"))) {
                    list.add(chapter(ch));
                }
            }
            JsonArray gifts = new JsonArray();
            for (JsonElement id : c.getAsJsonArray("gift_ids")) {
                gifts.add(req.store.find("gifts", "activity_id", id.getAsString()));
            }
            JsonObject r = new JsonObject();
            r.add("data", data);
            r.add("teachers", teachers(req.store, c));
            r.add("list", list);
            r.add("activity_order", gifts);
            return r;
        });
        s.route("video/list", req -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : req.store.list("lessons")) {
                if (str(e.getAsJsonObject(), "chapter_id").equals(req.str("class_id"))) {
                    list.add(lesson(req.store, e.getAsJsonObject()));
                }
            }
            JsonObject r = new JsonObject();
            r.add("list", list);
            return r;
        });
        s.route("order/addcourse", req -> {
            Store.User u = req.user();
            JsonObject c = course(req.store, req.str("id"));
            if (!"0".equals(str(c, "price"))) {
                throw new ApiError("2", "该课程需购买");
            }
            u.courses.add(str(c, "id"));
            return null;
        });
    }

    /** The signed-in user when the request names one, or null for a guest (user_id ""). */
    static Store.User viewer(Req req) throws ApiError {
        return req.str("user_id").isEmpty() ? null : req.user();
    }

    static boolean has(JsonArray a, String value) {
        for (JsonElement e : a) {
            if (e.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static JsonObject course(Store store, String id) throws ApiError {
        JsonObject c = store.find("courses", "id", id);
        if (c == null) {
            throw new ApiError("2", "课程不存在");
        }
        return c;
    }

    /** Owned: added or bought itself, or inside a bought album. */
    static boolean owns(Store store, Store.User u, String id) {
        if (u == null) {
            return false;
        }
        if (u.courses.contains(id)) {
            return true;
        }
        for (String owned : u.courses) {
            JsonObject album = store.find("courses", "id", owned);
            if (album != null && album.has("course_ids") && has(album.getAsJsonArray("course_ids"), id)) {
                return true;
            }
        }
        return false;
    }

    /** The user's courses, albums opened into the courses they hold. */
    static Set<String> mine(Store store, Store.User u) {
        Set<String> ids = new LinkedHashSet<>();
        for (String id : u.courses) {
            JsonObject c = store.find("courses", "id", id);
            if (c != null && c.has("course_ids")) {
                for (JsonElement e : c.getAsJsonArray("course_ids")) {
                    ids.add(e.getAsString());
                }
            } else if (c != null) {
                ids.add(id);
            }
        }
        return ids;
    }

    /** A course card (CourseData) as the lists show it, "whether" "1" when the user owns it. */
    static JsonObject card(Store store, Store.User u, JsonObject c) {
        JsonObject o = new JsonObject();
        for (String k : CARD) {
            o.add(k, c.get(k));
        }
        o.add("class_id", c.get("id"));
        o.addProperty("whether", owns(store, u, str(c, "id")) ? "1" : "0");
        JsonArray teach = teachers(store, c);
        StringBuilder names = new StringBuilder();
        for (JsonElement t : teach) {
            names.append(names.length() == 0 ? "" : "、").append(str(t.getAsJsonObject(), "admin_name"));
        }
        o.addProperty("teachers", names.toString());
        o.add("teach", teach);
        return o;
    }

    static JsonArray teachers(Store store, JsonObject c) {
        JsonArray r = new JsonArray();
        for (JsonElement id : c.getAsJsonArray("teacher_ids")) {
            r.add(store.find("teachers", "id", id.getAsString()));
        }
        return r;
    }

    /** A chapter as a LiveData header row: free "2" (timetable header), status "0" (study list header). */
    static JsonObject chapter(JsonObject ch) {
        JsonObject o = new JsonObject();
        o.add("id", ch.get("id"));
        o.add("name", ch.get("name"));
        o.add("class_table_id", ch.get("course_id"));
        o.addProperty("free", "2");
        o.addProperty("status", "0");
        return o;
    }

    /** A lesson as a LiveData row; class_table_id is its course. */
    static JsonObject lesson(Store store, JsonObject l) {
        JsonObject o = new JsonObject();
        for (String k : LESSON) {
            if (l.has(k)) {
                o.add(k, l.get(k));
            }
        }
        o.add("class_table_id", store.find("chapters", "id", str(l, "chapter_id")).get("course_id"));
        return o;
    }

    private static JsonArray courses(Req req, String key, String value, boolean tabs) throws ApiError {
        Store.User u = viewer(req);
        JsonArray all = new JsonArray();
        for (JsonElement e : req.store.list("courses")) {
            JsonObject c = e.getAsJsonObject();
            if ((key == null || value.equals(str(c, key)))
                    && (!tabs || req.str("sa").equals(str(c, "sa")) && req.str("sb").equals(str(c, "sb")))) {
                all.add(card(req.store, u, c));
            }
        }
        return all;
    }

    static JsonObject page(Req req, JsonArray all) {
        return Store.page(all, req.num("page", 1), req.num("pageSize", 8), "data");
    }
}
