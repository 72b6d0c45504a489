/*
 * API stand-in: the question bank (mocks/*). Subjects, practice banks with chapters, past papers,
 * mock exams and questions come from the seed; grading, attempts with their wrong questions,
 * points and favourites are kept in memory per user.
 */
package apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class LibApi {

    private final Store store;
    /** user id → "mockexam_id/chapter_id" → the latest attempt there (oldest first) */
    private final Map<String, Map<String, JsonObject>> attempts = new HashMap<>();
    /** user id → question id → {mockexam_id, chapter_id} */
    private final Map<String, Map<String, JsonObject>> favs = new HashMap<>();
    private final Map<String, Integer> points = new HashMap<>();

    private LibApi(Store store) {
        this.store = store;
    }

    static void register(ApiServer s) {
        LibApi a = new LibApi(s.store);
        s.route("mocks/subject", a::subject);
        s.route("mocks/examlist", a::examList);
        s.route("mocks/section", a::section);
        s.route("mocks/sectionData", req -> a.questions(req, req.str("exam_id"), req.str("chapter_id")));
        s.route("mocks/examdata", req -> a.questions(req, req.str("examid"), "0"));
        s.route("mocks/saveanswer", a::save);
        s.route("mocks/myexams", a::myExams);
        s.route("mocks/wrong", a::wrong);
        s.route("mocks/delwrong", a::delWrong);
        s.route("mocks/favquestion", a::fav);
        s.route("mocks/myfavs", a::myFavs);
    }

    /** The subjects of the exam target; guests (no user_id) see them too. */
    private JsonObject subject(Req req) throws ApiError {
        if (!req.str("user_id").isEmpty()) {
            req.user();
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : store.list("subjects")) {
            JsonObject s = e.getAsJsonObject();
            if (fits(s, "stage", req.str("stage")) && fits(s, "sub", req.str("sub"))
                    && fits(s, "t_order", req.str("t_order")) && fits(s, "province", req.str("province"))) {
                JsonObject o = new JsonObject();
                o.add("name", s.get("name"));
                o.add("general", s.get("general"));
                o.add("subset", s.get("subset"));
                list.add(o);
            }
        }
        return with("list", list);
    }

    /** A seed field lists the values it fits, comma-separated; an absent one fits all. */
    private static boolean fits(JsonObject o, String key, String value) {
        String f = str(o, key);
        return f.isEmpty() || Arrays.asList(f.split(",")).contains(value);
    }

    private JsonObject examList(Req req) throws ApiError {
        req.user();
        JsonArray all = new JsonArray();
        for (JsonElement e : store.list("exams")) {
            JsonObject x = e.getAsJsonObject();
            if (str(x, "cl_id").equals(req.str("cl_id")) && str(x, "category").equals(req.str("category"))) {
                JsonObject row = new JsonObject();
                for (String k : new String[]{"id", "title", "duration", "category"}) {
                    row.add(k, x.get(k));
                }
                all.add(row);
            }
        }
        return Store.page(all, req.num("page", 1), req.num("pageSize", 10), "examlist");
    }

    private JsonObject section(Req req) throws ApiError {
        req.user();
        JsonObject exam = exam(req.str("mockexam_id"));
        JsonArray list = new JsonArray();
        for (JsonElement e : arr(exam, "chapters")) {
            JsonObject row = new JsonObject();
            row.add("id", e.getAsJsonObject().get("id"));
            row.add("title", e.getAsJsonObject().get("title"));
            row.add("mockexam_id", exam.get("id"));
            list.add(row);
        }
        return with("examlist", list);
    }

    /** A chapter's or a paper's questions, and "ke": how many of them are choices (graded). */
    private JsonObject questions(Req req, String examId, String chapterId) throws ApiError {
        req.user();
        JsonArray list = new JsonArray();
        int ke = 0;
        for (JsonElement id : arr(part(exam(examId), chapterId), "questions")) {
            list.add(detail(id.getAsString(), examId, chapterId));
            ke += str(question(id.getAsString()), "right").isEmpty() ? 0 : 1;
        }
        JsonObject r = with("questions", list);
        r.addProperty("ke", String.valueOf(ke));
        return r;
    }

    /**
     * Grades the answers in question order: a choice is right when its letter is the right
     * option; free text gets no score here. One point per right answer goes to the user's account.
     * The attempt replaces the previous one of the same paper or chapter.
     */
    private JsonObject save(Req req) throws ApiError {
        Store.User u = req.user();
        String examId = req.str("mockexam_id");
        String chapterId = req.str("chapter_id").isEmpty() ? "0" : req.str("chapter_id");
        JsonObject part = part(exam(examId), chapterId);
        JsonObject given = req.body.has("answers") && req.body.get("answers").isJsonObject()
                ? req.body.getAsJsonObject("answers") : new JsonObject();
        JsonArray answer = new JsonArray();
        JsonArray wrong = new JsonArray();
        int right = 0;
        int total = 0;
        for (JsonElement id : arr(part, "questions")) {
            JsonObject q = question(id.getAsString());
            String a = str(given, id.getAsString());
            boolean ok = !str(q, "right").isEmpty() && str(q, "right").equals(a);
            JsonObject row = new JsonObject();
            row.add("qid", id);
            row.addProperty("answer", a);
            row.addProperty("score", ok ? str(q, "score") : "0");
            answer.add(row);
            if (ok) {
                right++;
                total += q.get("score").getAsInt();
            } else {
                JsonObject w = new JsonObject();
                w.add("qid", id);
                w.addProperty("answer", a);
                wrong.add(w);
            }
        }
        JsonObject attempt = new JsonObject();
        attempt.addProperty("mockexam_id", examId);
        attempt.addProperty("chapter_id", chapterId);
        attempt.add("title", part.get("title"));
        attempt.addProperty("usedtime", String.valueOf(Math.max(0, req.num("usedtime", 0))));
        attempt.addProperty("totalscore", String.valueOf(total));
        attempt.addProperty("right", String.valueOf(right));
        attempt.addProperty("single", String.valueOf(right));
        attempt.addProperty("integral", String.valueOf(points.merge(u.id, right, Integer::sum)));
        Map<String, JsonObject> mine = of(attempts, u);
        mine.remove(examId + "/" + chapterId);
        JsonObject result = attempt.deepCopy();
        attempt.add("wrong", wrong);
        mine.put(examId + "/" + chapterId, attempt);
        result.add("answer", answer);
        return with("result", result);
    }

    /** The user's attempts, newest first. */
    private JsonObject myExams(Req req) throws ApiError {
        List<JsonObject> mine = new ArrayList<>(of(attempts, req.user()).values());
        Collections.reverse(mine);
        JsonArray all = new JsonArray();
        for (JsonObject a : mine) {
            JsonObject row = a.deepCopy();
            row.remove("wrong");
            all.add(row);
        }
        return Store.page(all, req.num("page", 1), req.num("pageSize", 10), "data");
    }

    /** The attempt's wrong questions, each with the user's answer. */
    private JsonObject wrong(Req req) throws ApiError {
        JsonObject a = of(attempts, req.user()).get(attemptKey(req));
        JsonArray list = new JsonArray();
        if (a != null) {
            for (JsonElement e : a.getAsJsonArray("wrong")) {
                JsonObject w = e.getAsJsonObject();
                JsonObject d = detail(str(w, "qid"), str(a, "mockexam_id"), str(a, "chapter_id"));
                d.add("answer", w.get("answer"));
                list.add(d);
            }
        }
        return with("question", list);
    }

    private JsonObject delWrong(Req req) throws ApiError {
        return result(of(attempts, req.user()).remove(attemptKey(req)) != null);
    }

    private static String attemptKey(Req req) {
        return req.str("mockexam_id") + "/" + (req.str("chapter_id").isEmpty() ? "0" : req.str("chapter_id"));
    }

    /** action "add" keeps the question once (a second add changes nothing); "del" removes it. */
    private JsonObject fav(Req req) throws ApiError {
        Map<String, JsonObject> mine = of(favs, req.user());
        String qid = req.str("question_id");
        if ("del".equals(req.str("action"))) {
            return result(mine.remove(qid) != null);
        }
        question(qid);
        if (!mine.containsKey(qid)) {
            JsonObject f = new JsonObject();
            f.addProperty("mockexam_id", req.str("mockexam_id"));
            f.addProperty("chapter_id", req.str("chapter_id").isEmpty() ? "0" : req.str("chapter_id"));
            mine.put(qid, f);
        }
        return result(true);
    }

    private JsonObject myFavs(Req req) throws ApiError {
        JsonArray list = new JsonArray();
        for (Map.Entry<String, JsonObject> f : of(favs, req.user()).entrySet()) {
            list.add(detail(f.getKey(), str(f.getValue(), "mockexam_id"), str(f.getValue(), "chapter_id")));
        }
        return with("favs", list);
    }

    /** A question as the app reads it: options A.. with is_right "1" for the right one, "2" else. */
    private JsonObject detail(String qid, String examId, String chapterId) throws ApiError {
        JsonObject q = question(qid);
        JsonObject d = new JsonObject();
        d.addProperty("id", qid);
        d.add("type_id", q.get("type_id"));
        d.addProperty("head", str(q, "head"));
        d.add("question", q.get("question"));
        JsonArray options = new JsonArray();
        JsonArray titles = arr(q, "options");
        for (int i = 0; i < titles.size(); i++) {
            String letter = String.valueOf((char) ('A' + i));
            JsonObject o = new JsonObject();
            o.addProperty("opt_index", letter);
            o.add("title", titles.get(i));
            o.addProperty("is_right", letter.equals(str(q, "right")) ? "1" : "2");
            options.add(o);
        }
        d.add("options", options);
        d.add("analyze", q.get("analyze"));
        d.addProperty("chapter_id", chapterId);
        d.addProperty("mockexam_id", examId);
        return d;
    }

    private JsonObject exam(String id) throws ApiError {
        JsonObject x = store.find("exams", "id", id);
        if (x == null) {
            throw new ApiError("2", "试卷不存在");
        }
        return x;
    }

    /** The chapter of a practice bank, or the paper itself for chapter "0". */
    private static JsonObject part(JsonObject exam, String chapterId) throws ApiError {
        if (chapterId.isEmpty() || "0".equals(chapterId)) {
            return exam;
        }
        for (JsonElement e : arr(exam, "chapters")) {
            if (str(e.getAsJsonObject(), "id").equals(chapterId)) {
                return e.getAsJsonObject();
            }
        }
        throw new ApiError("2", "章节不存在");
    }

    private JsonObject question(String id) throws ApiError {
        JsonObject q = store.find("questions", "id", id);
        if (q == null) {
            throw new ApiError("2", "题目不存在");
        }
        return q;
    }

    private static Map<String, JsonObject> of(Map<String, Map<String, JsonObject>> byUser, Store.User u) {
        return byUser.computeIfAbsent(u.id, k -> new LinkedHashMap<>());
    }

    private static JsonObject result(boolean done) {
        JsonObject r = new JsonObject();
        r.addProperty("result", done ? "1" : "0");
        return r;
    }

    private static JsonObject with(String key, JsonElement value) {
        JsonObject r = new JsonObject();
        r.add(key, value);
        return r;
    }

    private static JsonArray arr(JsonObject o, String key) {
        return o.has(key) ? o.getAsJsonArray(key) : new JsonArray();
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
