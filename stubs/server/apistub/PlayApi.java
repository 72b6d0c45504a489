/*
 * API stand-in: studying and watching: a course's study list, a chapter's lessons with the user's
 * progress, the replay to play (which marks it watched), progress reports, the public-class list
 * and the watch history made from what was played.
 */
package apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class PlayApi {

    /** One user's watching: seconds watched per lesson; per course the last lesson and when (in order). */
    private static final class Watch {
        final Map<String, Integer> seconds = new HashMap<>();
        final Map<String, String[]> last = new LinkedHashMap<>();
    }

    static void register(ApiServer s) {
        Map<String, Watch> watches = new HashMap<>();

        s.route("live/courselisti", req -> {
            CourseApi.viewer(req);
            JsonObject c = CourseApi.course(req.store, req.str("class_id"));
            JsonArray list = new JsonArray();
            for (JsonElement e : req.store.list("chapters")) {
                if (CourseApi.str(e.getAsJsonObject(), "course_id").equals(CourseApi.str(c, "id"))) {
                    list.add(CourseApi.chapter(e.getAsJsonObject()));
                }
            }
            JsonObject data = new JsonObject();
            data.add("name", c.get("name"));
            JsonObject r = new JsonObject();
            r.add("data", data);
            r.add("list", list);
            return r;
        });
        s.route("play/list", req -> {
            Store.User u = CourseApi.viewer(req);
            Watch w = watch(watches, u);
            JsonArray list = new JsonArray();
            for (JsonElement e : req.store.list("lessons")) {
                JsonObject l = e.getAsJsonObject();
                // 未购买的课程只列出试听课
                if (CourseApi.str(l, "chapter_id").equals(req.str("class_id"))
                        && ("1".equals(CourseApi.str(l, "free")) || CourseApi.owns(req.store, u, courseOf(req.store, l)))) {
                    list.add(row(req.store, w, l));
                }
            }
            JsonObject r = new JsonObject();
            r.add("list", list);
            return r;
        });
        s.route("play/top", req -> {
            Store.User u = CourseApi.viewer(req);
            JsonObject l = req.store.find("lessons", "video_id", req.str("video_id"));
            if (l == null || !"2".equals(CourseApi.str(l, "status"))) {
                throw new ApiError("2", "暂无回放");
            }
            String id = CourseApi.str(l, "id");
            String course = courseOf(req.store, l);
            // 试听课、公开课或已拥有的课程才能播放
            if (!"1".equals(CourseApi.str(l, "free")) && req.store.find("recents", "lesson_id", id) == null
                    && !CourseApi.owns(req.store, u, course)) {
                throw new ApiError("2", "请先购买课程");
            }
            Watch w = watch(watches, u);
            if (w != null) {
                w.seconds.putIfAbsent(id, 0);
                w.last.remove(course);
                w.last.put(course, new String[]{id, String.valueOf(System.currentTimeMillis() / 1000)});
            }
            JsonObject r = new JsonObject();
            r.add("data", row(req.store, w, l));
            return r;
        });
        s.route("play/left", req -> {
            Watch w = watch(watches, req.user());
            JsonObject l = req.store.find("lessons", "video_id", req.str("video_id"));
            if (l == null) {
                throw new ApiError("2", "视频不存在");
            }
            int time = Math.min(Math.max(0, req.num("video_time", 0)), Integer.parseInt(CourseApi.str(l, "total")));
            w.seconds.merge(CourseApi.str(l, "id"), time, Math::max);
            return null;
        });
        s.route("live/coursetype", req -> {
            CourseApi.viewer(req);
            JsonArray all = new JsonArray();
            // type "0": 公开课
            if ("0".equals(req.str("type"))) {
                for (JsonElement e : req.store.list("recents")) {
                    all.add(HomeApi.recent(req.store, e.getAsJsonObject()));
                }
            }
            return CourseApi.page(req, all);
        });
        s.route("user/record", req -> {
            Watch w = watch(watches, req.user());
            List<String> courses = new ArrayList<>(w.last.keySet());
            Collections.reverse(courses);
            JsonArray data = new JsonArray();
            for (String id : courses) {
                JsonObject c = req.store.find("courses", "id", id);
                JsonObject last = req.store.find("lessons", "id", w.last.get(id)[0]);
                int count = 0, video = 0, duration = 0, played = 0;
                for (JsonElement e : req.store.list("lessons")) {
                    JsonObject l = e.getAsJsonObject();
                    if (courseOf(req.store, l).equals(id)) {
                        count++;
                        duration += Integer.parseInt(CourseApi.str(l, "total"));
                        Integer sec = w.seconds.get(CourseApi.str(l, "id"));
                        if (sec != null) {
                            video++;
                            played += sec;
                        }
                    }
                }
                JsonObject o = new JsonObject();
                o.addProperty("id", id);
                o.add("name", c.get("name"));
                o.add("app_img_2", c.get("app_img_2"));
                o.add("video_name", last.get("name"));
                o.add("video_id", last.get("video_id"));
                o.addProperty("createdTime", w.last.get(id)[1]);
                o.addProperty("count", String.valueOf(count));
                o.addProperty("video", String.valueOf(video));
                o.addProperty("duration", String.valueOf(duration));
                o.addProperty("playDuration", String.valueOf(played));
                data.add(o);
            }
            JsonObject r = new JsonObject();
            r.add("data", data);
            return r;
        });
    }

    private static Watch watch(Map<String, Watch> watches, Store.User u) {
        return u == null ? null : watches.computeIfAbsent(u.id, k -> new Watch());
    }

    private static String courseOf(Store store, JsonObject lesson) {
        return CourseApi.str(store.find("chapters", "id", CourseApi.str(lesson, "chapter_id")), "course_id");
    }

    /** A lesson as a LiveData row with the user's watched seconds as "record". */
    private static JsonObject row(Store store, Watch w, JsonObject l) {
        JsonObject o = CourseApi.lesson(store, l);
        Integer sec = w == null ? null : w.seconds.get(CourseApi.str(l, "id"));
        o.addProperty("record", String.valueOf(sec == null ? 0 : sec));
        return o;
    }
}
