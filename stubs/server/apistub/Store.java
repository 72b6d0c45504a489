/*
 * API stand-in: the server's state, in memory. It starts from the seed file (stubs/seed.json)
 * and keeps the accounts; each area's handlers keep the rest of what users do.
 */
package apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class Store {

    public static class User {
        public final String id;
        public final String phone;
        public String password;
        public String name;
        public String img = "";
        public String token = "";
        public String cid = "";
        /** target: course (1..6), type (1 written, 2 interview), subject, region */
        public String course = "1";
        public String type = "1";
        public String subject = "1";
        public String region = "";
        /** ids of the courses the user owns (added free or paid) */
        public final Set<String> courses = new LinkedHashSet<>();

        User(String id, String phone, String password) {
            this.id = id;
            this.phone = phone;
            this.password = password;
            this.name = "用户" + phone.substring(phone.length() - 4);
        }
    }

    public final JsonObject seed;
    public final File folder;
    public final Map<String, User> users = new HashMap<>();
    public final Map<String, User> byPhone = new HashMap<>();
    private int nextUser = 1000;

    private Store(JsonObject seed, File folder) {
        this.seed = seed;
        this.folder = folder;
    }

    static Store load(String seedPath) throws IOException {
        File f = new File(seedPath).getAbsoluteFile();
        String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        return new Store(JsonParser.parseString(text).getAsJsonObject(), f.getParentFile());
    }

    /** A top-level list of the seed. */
    public JsonArray list(String key) {
        JsonElement e = seed.get(key);
        return e == null ? new JsonArray() : e.getAsJsonArray();
    }

    /** The item of a seed list whose field "id" (or the given key) has the value, or null. */
    public JsonObject find(String list, String key, String value) {
        for (JsonElement e : list(list)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && o.get(key).getAsString().equals(value)) {
                return o;
            }
        }
        return null;
    }

    public User newUser(String phone, String password) {
        User u = new User(String.valueOf(++nextUser), phone, password);
        users.put(u.id, u);
        byPhone.put(phone, u);
        return u;
    }

    /** A new token for each sign-in: the older one is refused from then on. */
    public String signIn(User u) {
        u.token = UUID.randomUUID().toString().replace("-", "");
        return u.token;
    }

    /**
     * The placeholder file behind a seed URL (".../files/<name>"): the shared image for pictures,
     * a short text for any other file (courseware, videos).
     */
    public byte[] file(String name) throws IOException {
        String lower = name.toLowerCase();
        if (lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            return Files.readAllBytes(new File(folder, "placeholder.png").toPath());
        }
        return ("ydjs file " + name + "\n").getBytes(StandardCharsets.UTF_8);
    }

    /**
     * The web page behind a path (agreement, privacy, news, guides) as HTML, from the seed's
     * "pages" (a title and a paragraph each), or null when the seed has none.
     */
    public byte[] page(String path) {
        JsonElement e = seed.getAsJsonObject("pages").get(path);
        if (e == null) {
            return null;
        }
        String title = e.getAsJsonObject().get("title").getAsString();
        String text = e.getAsJsonObject().get("text").getAsString();
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>" + text + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
    }

    /** Pages a list: page numbers start at 1; "has" tells whether another page follows. */
    public static JsonObject page(JsonArray all, int page, int size, String key) {
        int from = Math.max(0, (page - 1) * size);
        JsonArray part = new JsonArray();
        for (int i = from; i < Math.min(all.size(), from + size); i++) {
            part.add(all.get(i));
        }
        JsonObject r = new JsonObject();
        r.add(key, part);
        r.addProperty("has", from + size < all.size() ? "true" : "false");
        r.addProperty("down", String.valueOf(page + 1));
        return r;
    }
}
