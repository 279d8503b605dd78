// Replacement of the app's API server, for the tests and the start (not part of the app): the
// in-memory data behind ApiServer, seeded from seed.json on the class path, and the answer to each
// "method" that HttpRequest sends. Replies hold only what HttpRequest and its DTOs read: real JSON
// booleans, numbers where the DTOs have ints, and no nulls.
package com.quaravia.edu.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class ApiStore {
    private final String base;
    private final String seed;

    private List<JsonObject> users, videos, courses, lessons, comments, notifications, chats, pages, contacts;
    // pairs "user_id:author_id", "user_id:course_id", "user_id:comment_id"
    private Set<String> follows, purchases, commentLikes;
    // "user_id:video_id" -> 1, -1 or 0
    private Map<String, Integer> votes;
    // device_token -> user_id
    private Map<String, String> sessions;
    // "files/N.ext" -> uploaded bytes
    private Map<String, byte[]> files;

    ApiStore(String base) throws IOException {
        this.base = base;
        InputStream in = ApiStore.class.getResourceAsStream("/seed.json");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        in.close();
        seed = new String(out.toByteArray(), StandardCharsets.UTF_8);
        reset();
    }

    /** Back to the seed: drops every write, login and upload. */
    synchronized void reset() {
        JsonObject s = new JsonParser().parse(seed).getAsJsonObject();
        users = list(s, "users");
        videos = list(s, "videos");
        courses = list(s, "courses");
        lessons = list(s, "lessons");
        comments = list(s, "comments");
        notifications = list(s, "notifications");
        chats = list(s, "chats");
        pages = list(s, "pages");
        contacts = new ArrayList<>();
        follows = pairs(s, "follows");
        purchases = pairs(s, "purchases");
        commentLikes = pairs(s, "comment_likes");
        votes = new HashMap<>();
        for (JsonElement e : s.getAsJsonArray("votes")) {
            JsonArray a = e.getAsJsonArray();
            votes.put(a.get(0).getAsString() + ":" + a.get(1).getAsString(), a.get(2).getAsInt());
        }
        sessions = new HashMap<>();
        files = new HashMap<>();
    }

    /** Logs a user in as the "login" method does and gives the UserInforDto JSON, or null. */
    synchronized String login(String name, String password) {
        Map<String, String> p = new HashMap<>();
        p.put("data[name]", name);
        p.put("data[pwd]", password);
        JsonObject r = login(p);
        return r.get("success").getAsBoolean() ? new Gson().toJson(r.get("data")) : null;
    }

    synchronized byte[] file(String path) {
        return files.get(path);
    }

    /** The reply to one API call; p holds the form fields (method, data[...]). */
    synchronized JsonObject answer(Map<String, String> p, byte[] file, String fileName) {
        JsonObject me = caller(p);
        String method = p.containsKey("method") ? p.get("method") : "";
        switch (method) {
            case "register": return register(p);
            case "login": return login(p);
            case "logout": return logout(p);
            case "videos": return videos(p, me);
            case "video": return video(p, me);
            case "followers": return followers(p, me);
            case "member": return member(p, me);
            case "notifications": return notifications(p, me);
            case "authors": return authors(p, me);
            case "follow": return me == null ? loggedOut() : follow(p, me);
            case "forgotpwd": return forgotpwd(p);
            case "video_vote": return me == null ? loggedOut() : vote(p, me);
            case "video_comments": return comments("video", v(p, "video_id"), p, me);
            case "course_comments": return comments("course", v(p, "course_id"), p, me);
            case "video_comment": return me == null ? loggedOut() : comment("video", v(p, "video_id"), p, me);
            case "course_comment": return me == null ? loggedOut() : comment("course", v(p, "course_id"), p, me);
            case "video_comment_like":
            case "course_comment_like": return me == null ? loggedOut() : likeComment(p, me);
            case "courses": return courses(p, me);
            case "course": return course(p, me);
            case "profile": return me == null ? loggedOut() : profile(p, me, file, fileName);
            case "course_conversation": return me == null ? loggedOut() : chat(p, me);
            case "course_conversations": return chats(p);
            case "send_contact": return me == null ? loggedOut() : contact(p, me);
            case "page": return page(p);
            case "notifications_new": return notificationsNew(me);
            case "notifications_view": return notificationsView(me);
            case "related_videos": return related(p, me);
            case "author_course": return authorCourses(p, me);
            case "search": return search(p, me);
        }
        return fail("Unknown method: " + method);
    }

    // ---- accounts

    private JsonObject register(Map<String, String> p) {
        String name = v(p, "name"), email = v(p, "email"), password = v(p, "password");
        if (name.isEmpty() || email.isEmpty() || password.isEmpty())
            return fail("Please enter your name, email and password");
        for (JsonObject u : users)
            if (str(u, "email").equalsIgnoreCase(email))
                return fail("This email is already registered");
        JsonObject u = new JsonObject();
        u.addProperty("user_id", nextId(users, "user_id"));
        u.addProperty("username", name);
        u.addProperty("email", email);
        u.addProperty("password", password);
        u.addProperty("name", name);
        u.addProperty("avatar", "img/avatar.png");
        u.addProperty("cover", "img/cover.png");
        u.addProperty("user_type", "member");
        u.addProperty("created_at", date(now()));
        users.add(u);
        return session(u, p);
    }

    private JsonObject login(Map<String, String> p) {
        String name = v(p, "name"), pwd = v(p, "pwd");
        for (JsonObject u : users) {
            boolean named = name.equalsIgnoreCase(str(u, "username")) || name.equalsIgnoreCase(str(u, "email"))
                    || name.equalsIgnoreCase(str(u, "name"));
            if (!name.isEmpty() && named && str(u, "password").equals(pwd))
                return session(u, p);
        }
        return fail("Wrong name or password");
    }

    /** A new token for u; the reply's data is the whole user with it, as the app stores it. */
    private JsonObject session(JsonObject u, Map<String, String> p) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, str(u, "user_id"));
        if (!v(p, "device_firebase_android").isEmpty())
            u.addProperty("device_android", v(p, "device_firebase_android"));
        JsonObject data = userOut(u, u);
        data.addProperty("device_token", token);
        JsonObject r = ok();
        r.add("data", data);
        return r;
    }

    private JsonObject logout(Map<String, String> p) {
        if (v(p, "user_id").equals(sessions.get(v(p, "device_token"))))
            sessions.remove(v(p, "device_token"));
        return ok();
    }

    private JsonObject forgotpwd(Map<String, String> p) {
        for (JsonObject u : users)
            if (!v(p, "email").isEmpty() && str(u, "email").equalsIgnoreCase(v(p, "email"))) {
                JsonObject r = ok();
                r.addProperty("message", "A link to reset your password has been sent to " + str(u, "email"));
                return r;
            }
        return fail("This email is not registered");
    }

    private JsonObject profile(Map<String, String> p, JsonObject me, byte[] file, String fileName) {
        String type = v(p, "type");
        if (type.equals("avatar") || type.equals("cover")) {
            if (file == null)
                return fail("No file");
            String ext = fileName.toLowerCase().endsWith(".png") ? ".png" : ".jpg";
            String path = "files/" + (files.size() + 1) + ext;
            files.put(path, file);
            me.addProperty(type, path);
            JsonObject r = ok();
            r.addProperty("image", base + path);
            return r;
        }
        for (String k : new String[]{"password", "username", "name", "nickname", "email", "birthday", "gender", "user_tag", "description"})
            if (p.containsKey("data[" + k + "]"))
                me.addProperty(k, v(p, k));
        return ok();
    }

    // ---- videos

    private JsonObject videos(Map<String, String> p, JsonObject me) {
        List<String> notIn = Arrays.asList(v(p, "not_in").split(","));
        String search = v(p, "search").toLowerCase(), tag = v(p, "tags"), author = v(p, "author_id");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject x : newest(videos, "video_id")) {
            if (v(p, "type").equals("follow") && (me == null || !follows.contains(id(me) + ":" + str(x, "user_id"))))
                continue;
            if (!author.isEmpty() && !author.equals(str(x, "user_id")))
                continue;
            if (!search.isEmpty() && !(str(x, "title") + " " + str(x, "description") + " " + str(x, "tag")).toLowerCase().contains(search))
                continue;
            if (!tag.isEmpty() && !tags(x).contains(tag.toLowerCase()))
                continue;
            if (notIn.contains(str(x, "video_id")))
                continue;
            found.add(x);
        }
        JsonObject r = ok();
        r.addProperty("total", found.size());
        r.add("data", videoList(slice(found, p), me));
        return r;
    }

    private JsonObject video(Map<String, String> p, JsonObject me) {
        JsonObject x = find(videos, "video_id", v(p, "video_id"));
        if (x == null)
            return fail("Video not found");
        x.addProperty("view", String.valueOf(num(str(x, "view"), 0) + 1));
        JsonObject r = ok();
        r.add("data", videoOut(x, me));
        return r;
    }

    private JsonObject related(Map<String, String> p, final JsonObject me) {
        final JsonObject x = find(videos, "video_id", v(p, "video_id"));
        List<JsonObject> others = new ArrayList<>();
        if (x != null)
            for (JsonObject o : newest(videos, "video_id"))
                if (o != x)
                    others.add(o);
        // same author first, then a shared tag, then the rest; the sort keeps newest first within each
        Collections.sort(others, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return closeness(x, b) - closeness(x, a);
            }
        });
        JsonObject r = ok();
        r.add("data", videoList(slice(others, p), me));
        return r;
    }

    private int closeness(JsonObject x, JsonObject o) {
        if (str(x, "user_id").equals(str(o, "user_id")))
            return 2;
        Set<String> shared = new HashSet<>(tags(x));
        shared.retainAll(tags(o));
        return shared.isEmpty() ? 0 : 1;
    }

    private JsonObject vote(Map<String, String> p, JsonObject me) {
        JsonObject x = find(videos, "video_id", v(p, "video_id"));
        if (x == null)
            return fail("Video not found");
        int value = num(v(p, "vote_type"), 9);
        if (value < -1 || value > 1)
            return fail("Unknown vote");
        Integer old = votes.put(id(me) + ":" + str(x, "video_id"), value);
        if (value != 0 && (old == null || old != value))
            notify(str(x, "user_id"), me, "video_like", str(x, "video_id"),
                    (value > 0 ? "liked" : "disliked") + " your video <b>" + str(x, "title") + "</b>");
        JsonObject o = videoOut(x, me);
        JsonObject r = ok();
        for (String k : new String[]{"rating", "rating_like", "rating_dislike"})
            r.add(k, o.get(k));
        return r;
    }

    // ---- authors

    private JsonObject member(Map<String, String> p, JsonObject me) {
        JsonObject u = find(users, "user_id", v(p, "author_id"));
        if (u == null)
            return fail("User not found");
        JsonObject r = ok();
        r.add("data", userOut(u, me));
        return r;
    }

    private JsonObject authors(Map<String, String> p, JsonObject me) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject u : users)
            if ((find(videos, "user_id", id(u)) != null || find(courses, "user_id", id(u)) != null) && named(u, v(p, "search")))
                found.add(u);
        return userPage(found, p, me);
    }

    private JsonObject followers(Map<String, String> p, JsonObject me) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject u : users)
            if (me != null && follows.contains(id(me) + ":" + id(u)))
                found.add(u);
        return userPage(found, p, me);
    }

    private JsonObject userPage(List<JsonObject> found, Map<String, String> p, JsonObject me) {
        JsonArray data = new JsonArray();
        for (JsonObject u : slice(found, p))
            data.add(userOut(u, me));
        JsonObject r = ok();
        r.addProperty("total", found.size());
        r.add("data", data);
        return r;
    }

    private JsonObject follow(Map<String, String> p, JsonObject me) {
        JsonObject author = find(users, "user_id", v(p, "author_id"));
        if (author == null)
            return fail("User not found");
        if (author == me)
            return fail("You cannot follow yourself");
        String key = id(me) + ":" + id(author);
        if (v(p, "type").equals("set")) {
            if (follows.add(key))
                notify(id(author), me, "follow", id(me), "started following you");
        } else if (v(p, "type").equals("unset")) {
            follows.remove(key);
        } else {
            return fail("Unknown follow type");
        }
        JsonObject r = ok();
        r.addProperty("is_user_followed", follows.contains(key));
        return r;
    }

    // ---- comments

    private JsonObject comments(String type, String objectId, Map<String, String> p, JsonObject me) {
        List<JsonObject> top = new ArrayList<>();
        for (JsonObject c : newest(comments, "comment_id"))
            if (str(c, "type").equals(type) && str(c, "object_id").equals(objectId) && str(c, "parent_id").equals("0"))
                top.add(c);
        JsonArray data = new JsonArray();
        for (JsonObject c : slice(top, p))
            data.add(commentOut(c, me));
        JsonObject r = ok();
        r.add("data", data);
        return r;
    }

    private JsonObject comment(String type, String objectId, Map<String, String> p, JsonObject me) {
        JsonObject object = type.equals("video") ? find(videos, "video_id", objectId) : find(courses, "course_id", objectId);
        if (object == null)
            return fail(type.equals("video") ? "Video not found" : "Course not found");
        String parentId = v(p, "parent_id").isEmpty() ? "0" : v(p, "parent_id");
        JsonObject parent = find(comments, "comment_id", parentId);
        if (!parentId.equals("0") && (parent == null || !str(parent, "object_id").equals(objectId) || !str(parent, "type").equals(type)))
            return fail("Comment not found");
        if (v(p, "content").trim().isEmpty())
            return fail("Please enter a comment");
        JsonObject c = new JsonObject();
        c.addProperty("comment_id", nextId(comments, "comment_id"));
        c.addProperty("type", type);
        c.addProperty("object_id", objectId);
        c.addProperty("parent_id", parentId);
        c.addProperty("user_id", id(me));
        c.addProperty("content", v(p, "content"));
        c.addProperty("timestamp", now());
        comments.add(c);

        String title = str(object, type.equals("video") ? "title" : "name");
        notify(str(object, "user_id"), me, type + "_comment", objectId, "commented on your " + type + " <b>" + title + "</b>");
        if (parent != null && !str(parent, "user_id").equals(str(object, "user_id")))
            notify(str(parent, "user_id"), me, type + "_comment", objectId, "replied to your comment on <b>" + title + "</b>");

        JsonObject r = ok();
        r.addProperty("count", commentCount(type, objectId));
        r.add("data", commentOut(c, me));
        return r;
    }

    private JsonObject likeComment(Map<String, String> p, JsonObject me) {
        JsonObject c = find(comments, "comment_id", v(p, "comment_id"));
        if (c == null)
            return fail("Comment not found");
        if (!commentLikes.add(id(me) + ":" + str(c, "comment_id")))
            return fail("You already liked this comment");
        notify(str(c, "user_id"), me, str(c, "type") + "_like", str(c, "object_id"), "liked your comment");
        JsonObject r = ok();
        r.addProperty("like", likes(c));
        return r;
    }

    // ---- courses

    private JsonObject courses(Map<String, String> p, JsonObject me) {
        String search = v(p, "search").toLowerCase();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject c : newest(courses, "course_id")) {
            // a logged-in caller sees the courses bought; a logged-out one every course
            if (me != null && !purchases.contains(id(me) + ":" + str(c, "course_id")))
                continue;
            if (!search.isEmpty() && !(str(c, "name") + " " + str(c, "tag")).toLowerCase().contains(search))
                continue;
            found.add(c);
        }
        JsonObject r = ok();
        r.addProperty("total", found.size());
        r.add("data", courseList(slice(found, p), me));
        return r;
    }

    private JsonObject course(Map<String, String> p, JsonObject me) {
        JsonObject c = find(courses, "course_id", v(p, "course_id"));
        if (c == null)
            return fail("Course not found");
        JsonObject r = ok();
        r.add("data", courseOut(c, me));
        return r;
    }

    private JsonObject authorCourses(Map<String, String> p, JsonObject me) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject c : newest(courses, "course_id"))
            if (str(c, "user_id").equals(v(p, "author_id")))
                found.add(c);
        JsonObject r = ok();
        r.add("data", courseList(found, me));
        return r;
    }

    private JsonObject chat(Map<String, String> p, JsonObject me) {
        if (find(courses, "course_id", v(p, "course_id")) == null)
            return fail("Course not found");
        if (v(p, "content").trim().isEmpty())
            return fail("Please enter a message");
        JsonObject m = new JsonObject();
        m.addProperty("ordercomment_id", nextId(chats, "ordercomment_id"));
        m.addProperty("course_id", v(p, "course_id"));
        m.addProperty("user_id", id(me));
        m.addProperty("content", v(p, "content"));
        m.addProperty("timestamp", now());
        chats.add(m);
        JsonArray data = new JsonArray();
        data.add(chatOut(m));
        JsonObject r = ok();
        r.add("data", data);
        return r;
    }

    private JsonObject chats(Map<String, String> p) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject m : newest(chats, "ordercomment_id"))
            if (str(m, "course_id").equals(v(p, "course_id")))
                found.add(m);
        JsonArray data = new JsonArray();
        for (JsonObject m : slice(found, p))
            data.add(chatOut(m));
        JsonObject r = ok();
        r.add("data", data);
        return r;
    }

    // ---- notifications, pages, feedback, search

    private void notify(String to, JsonObject me, String type, String objectId, String content) {
        if (to.isEmpty() || to.equals(id(me)))
            return;
        JsonObject n = new JsonObject();
        n.addProperty("notification_id", nextId(notifications, "notification_id"));
        n.addProperty("to", to);
        n.addProperty("from", id(me));
        n.addProperty("type", type);
        n.addProperty("object_id", objectId);
        n.addProperty("content", content);
        n.addProperty("is_read", "0");
        n.addProperty("timestamp", now());
        notifications.add(n);
    }

    private JsonObject notifications(Map<String, String> p, JsonObject me) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject n : newest(notifications, "notification_id"))
            if (me != null && str(n, "to").equals(id(me)))
                found.add(n);
        JsonArray data = new JsonArray();
        for (JsonObject n : slice(found, p))
            data.add(notificationOut(n));
        JsonObject r = ok();
        r.addProperty("total", found.size());
        r.add("data", data);
        return r;
    }

    private JsonObject notificationsNew(JsonObject me) {
        int count = 0;
        for (JsonObject n : notifications)
            if (me != null && str(n, "to").equals(id(me)) && str(n, "is_read").equals("0"))
                count++;
        JsonObject r = ok();
        r.addProperty("count", count);
        return r;
    }

    private JsonObject notificationsView(JsonObject me) {
        if (me == null)
            return loggedOut();
        for (JsonObject n : notifications)
            if (str(n, "to").equals(id(me)))
                n.addProperty("is_read", "1");
        return ok();
    }

    private JsonObject page(Map<String, String> p) {
        JsonObject page = find(pages, "slug", v(p, "content"));
        if (page == null)
            return fail("Page not found");
        JsonObject o = copy(page, "post_id", "title", "excerpt", "description");
        o.addProperty("url", base + "web/page/" + str(page, "slug"));
        o.addProperty("type", "page");
        o.addProperty("status", "1");
        o.addProperty("created_at", date(str(page, "timestamp")));
        o.addProperty("updated_at", date(str(page, "timestamp")));
        JsonObject r = ok();
        r.add("data", o);
        return r;
    }

    private JsonObject contact(Map<String, String> p, JsonObject me) {
        if (v(p, "content").trim().isEmpty())
            return fail("Please enter your feedback");
        JsonObject c = new JsonObject();
        c.addProperty("user_id", id(me));
        c.addProperty("content", v(p, "content"));
        c.addProperty("timestamp", now());
        contacts.add(c);
        JsonObject r = ok();
        r.addProperty("message", "Thank you for your feedback");
        return r;
    }

    private JsonObject search(Map<String, String> p, JsonObject me) {
        String value = v(p, "value").trim().toLowerCase();
        List<JsonObject> foundCourses = new ArrayList<>(), foundVideos = new ArrayList<>(), foundUsers = new ArrayList<>();
        Set<String> foundTags = new LinkedHashSet<>();
        if (!value.isEmpty()) {
            for (JsonObject c : newest(courses, "course_id"))
                if ((str(c, "name") + " " + str(c, "tag")).toLowerCase().contains(value))
                    foundCourses.add(c);
            for (JsonObject x : newest(videos, "video_id"))
                if ((str(x, "title") + " " + str(x, "tag")).toLowerCase().contains(value))
                    foundVideos.add(x);
            for (JsonObject u : users)
                if (named(u, value))
                    foundUsers.add(u);
            List<JsonObject> tagged = new ArrayList<>(videos);
            tagged.addAll(courses);
            for (JsonObject x : tagged)
                for (String t : tags(x))
                    if (t.contains(value))
                        foundTags.add(t);
        }
        JsonArray tagArray = new JsonArray();
        for (String t : foundTags) {
            JsonObject o = new JsonObject();
            o.addProperty("title", t);
            o.addProperty("text", t);
            o.addProperty("url_name", t.replace(' ', '-'));
            o.addProperty("url", base + "web/tag/" + t.replace(' ', '-'));
            tagArray.add(o);
        }
        JsonArray userArray = new JsonArray();
        for (JsonObject u : foundUsers)
            userArray.add(userOut(u, me));
        JsonObject r = ok();
        r.add("courses", courseList(foundCourses, me));
        r.add("tags", tagArray);
        r.add("videos", videoList(foundVideos, me));
        r.add("users", userArray);
        return r;
    }

    // ---- what the DTOs read

    private JsonObject userOut(JsonObject u, JsonObject me) {
        JsonObject o = copy(u, "user_id", "username", "email", "name", "nickname", "gender", "birthday", "tel1", "tel2",
                "user_tag", "description", "user_type", "created_at");
        o.addProperty("avatar", url(str(u, "avatar")));
        o.addProperty("cover", url(str(u, "cover")));
        o.addProperty("follow", String.valueOf(followerCount(id(u))));
        o.addProperty("count_video", count(videos, "user_id", id(u)));
        o.addProperty("count_course", count(courses, "user_id", id(u)));
        int bought = 0;
        for (String k : purchases)
            if (k.startsWith(id(u) + ":"))
                bought++;
        o.addProperty("count_buy", bought);
        o.addProperty("is_author_followed", me != null && follows.contains(id(me) + ":" + id(u)));
        if (u == me)
            o.addProperty("device_android", str(u, "device_android"));
        return o;
    }

    private JsonArray videoList(List<JsonObject> list, JsonObject me) {
        JsonArray a = new JsonArray();
        for (JsonObject x : list)
            a.add(videoOut(x, me));
        return a;
    }

    private JsonObject videoOut(JsonObject x, JsonObject me) {
        String videoId = str(x, "video_id");
        JsonObject o = copy(x, "video_id", "user_id", "title", "excerpt", "description", "tag", "duration", "duration_html", "view");
        for (String k : new String[]{"avatar", "avatar140", "avatar210", "avatar360", "avatar785"})
            o.addProperty(k, url(str(x, "avatar")));
        o.addProperty("video_raw", base + "media/video" + videoId + ".mp4");
        o.addProperty("url", base + "web/video/" + videoId);
        o.addProperty("url_view", base + "web/video/" + videoId);
        int like = 0, dislike = 0;
        for (Map.Entry<String, Integer> e : votes.entrySet())
            if (e.getKey().endsWith(":" + videoId)) {
                if (e.getValue() > 0) like++;
                if (e.getValue() < 0) dislike++;
            }
        o.addProperty("rating", String.valueOf(like - dislike));
        o.addProperty("rating_like", String.valueOf(like));
        o.addProperty("rating_dislike", String.valueOf(dislike));
        o.addProperty("comments", String.valueOf(commentCount("video", videoId)));
        o.addProperty("status", "1");
        times(o, str(x, "timestamp"));
        author(o, str(x, "user_id"), me);
        o.addProperty("follow_count", String.valueOf(followerCount(str(x, "user_id"))));
        Integer vote = me == null ? null : votes.get(id(me) + ":" + videoId);
        o.addProperty("is_liked", vote == null ? 0 : vote);
        return o;
    }

    private JsonArray courseList(List<JsonObject> list, JsonObject me) {
        JsonArray a = new JsonArray();
        for (JsonObject c : list)
            a.add(courseOut(c, me));
        return a;
    }

    private JsonObject courseOut(JsonObject c, JsonObject me) {
        String courseId = str(c, "course_id");
        JsonObject o = copy(c, "course_id", "user_id", "name", "excerpt", "description", "price", "tag", "count_time", "view");
        o.addProperty("title", str(c, "name"));
        o.addProperty("avatar", url(str(c, "avatar")));
        o.addProperty("url", base + "web/course/" + courseId);
        o.addProperty("url_view", base + "web/course/" + courseId);
        o.addProperty("comments", String.valueOf(commentCount("course", courseId)));
        o.addProperty("rating_count", num(str(c, "rating_count"), 0));
        o.addProperty("rating_sum", num(str(c, "rating_sum"), 0));
        o.addProperty("status", "1");
        times(o, str(c, "timestamp"));
        author(o, str(c, "user_id"), me);
        int bought = me != null && purchases.contains(id(me) + ":" + courseId) ? 1 : 0;
        o.addProperty("is_buy", bought);
        o.addProperty("bought", bought);
        List<JsonObject> own = new ArrayList<>();
        for (JsonObject l : lessons)
            if (str(l, "course_id").equals(courseId))
                own.add(l);
        Collections.sort(own, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return num(str(a, "order_item"), 0) - num(str(b, "order_item"), 0);
            }
        });
        JsonArray lessonArray = new JsonArray();
        for (JsonObject l : own) {
            JsonObject lo = copy(l, "lesson_id", "course_id", "order_item", "title", "description", "duration", "duration_html", "view");
            String video = base + "media/lesson" + str(l, "lesson_id") + ".mp4";
            lo.addProperty("user_id", str(c, "user_id"));
            lo.addProperty("type", "video");
            lo.addProperty("url_video", video);
            lo.addProperty("video_raw", video);
            lo.addProperty("avatar", url(str(c, "avatar")));
            lo.addProperty("course_name", str(c, "name"));
            lo.addProperty("course_avatar", url(str(c, "avatar")));
            lo.addProperty("course_url", base + "web/course/" + courseId);
            author(lo, str(c, "user_id"), null);
            lessonArray.add(lo);
        }
        o.addProperty("count_lession", String.valueOf(own.size()));
        o.add("lesson", lessonArray);
        return o;
    }

    private JsonObject commentOut(JsonObject c, JsonObject me) {
        JsonObject o = copy(c, "comment_id", "type", "user_id", "object_id", "parent_id", "content", "timestamp");
        JsonObject object = str(c, "type").equals("video") ? find(videos, "video_id", str(c, "object_id")) : find(courses, "course_id", str(c, "object_id"));
        o.addProperty("author_id", object == null ? "" : str(object, "user_id"));
        o.addProperty("created_at", date(str(c, "timestamp")));
        // the commenter's name and picture, under both sets of keys the app reads
        JsonObject u = find(users, "user_id", str(c, "user_id"));
        o.addProperty("user_name", str(u, "name"));
        o.addProperty("author_name", str(u, "name"));
        o.addProperty("author_nickname", str(u, "nickname"));
        o.addProperty("user_avatar", url(str(u, "avatar")));
        o.addProperty("author_avatar", url(str(u, "avatar")));
        o.addProperty("like", String.valueOf(likes(c)));
        o.addProperty("is_liked", me != null && commentLikes.contains(id(me) + ":" + str(c, "comment_id")) ? 1 : 0);
        JsonArray children = new JsonArray();
        for (JsonObject child : comments)
            if (str(child, "parent_id").equals(str(c, "comment_id")))
                children.add(commentOut(child, me));
        o.addProperty("children", String.valueOf(children.size()));
        o.add("child_object", children);
        return o;
    }

    private JsonObject chatOut(JsonObject m) {
        JsonObject o = copy(m, "ordercomment_id", "user_id", "course_id", "content", "timestamp");
        o.addProperty("chat_id", str(m, "course_id"));
        o.addProperty("type", "text");
        o.addProperty("created_at", date(str(m, "timestamp")));
        author(o, str(m, "user_id"), null);
        return o;
    }

    private JsonObject notificationOut(JsonObject n) {
        JsonObject o = copy(n, "notification_id", "type", "object_id", "content", "is_read");
        JsonObject from = find(users, "user_id", str(n, "from"));
        o.addProperty("user_id", str(n, "from"));
        o.addProperty("name", str(from, "name"));
        o.addProperty("nickname", str(from, "nickname"));
        o.addProperty("avatar", url(str(from, "avatar")));
        o.addProperty("created_at", date(str(n, "timestamp")));
        o.addProperty("created_at_timestamp", Long.parseLong(str(n, "timestamp")));
        String type = str(n, "type");
        o.addProperty("video_id", type.startsWith("video") ? num(str(n, "object_id"), 0) : 0);
        o.addProperty("course_id", type.startsWith("course") ? num(str(n, "object_id"), 0) : 0);
        o.addProperty("profile_id", type.equals("follow") ? str(n, "from") : "");
        o.addProperty("url", str(n, "url"));
        return o;
    }

    private void author(JsonObject o, String userId, JsonObject me) {
        JsonObject a = find(users, "user_id", userId);
        o.addProperty("author_name", str(a, "name"));
        o.addProperty("author_nickname", str(a, "nickname"));
        o.addProperty("author_avatar", url(str(a, "avatar")));
        o.addProperty("is_author_followed", me != null && follows.contains(id(me) + ":" + userId));
    }

    private void times(JsonObject o, String timestamp) {
        o.addProperty("created_at", date(timestamp));
        o.addProperty("approve_at", date(timestamp));
        o.addProperty("approve_at_timestamp", timestamp);
    }

    // ---- small helpers

    private JsonObject caller(Map<String, String> p) {
        String userId = v(p, "user_id");
        return !userId.isEmpty() && userId.equals(sessions.get(v(p, "device_token"))) ? find(users, "user_id", userId) : null;
    }

    private static JsonObject ok() {
        JsonObject r = new JsonObject();
        r.addProperty("success", true);
        return r;
    }

    private static JsonObject fail(String message) {
        JsonObject r = new JsonObject();
        r.addProperty("success", false);
        r.addProperty("message", message);
        return r;
    }

    private static JsonObject loggedOut() {
        return fail("Please log in again");
    }

    /** The field data[key] of the request, "" when absent. */
    private static String v(Map<String, String> p, String key) {
        String value = p.get("data[" + key + "]");
        return value == null ? "" : value;
    }

    private static String str(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
    }

    private static String id(JsonObject u) {
        return str(u, "user_id");
    }

    private static int num(String s, int otherwise) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static JsonObject copy(JsonObject from, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys)
            o.addProperty(k, str(from, k));
        return o;
    }

    private static JsonObject find(List<JsonObject> list, String key, String value) {
        for (JsonObject o : list)
            if (str(o, key).equals(value))
                return o;
        return null;
    }

    private static int count(List<JsonObject> list, String key, String value) {
        int n = 0;
        for (JsonObject o : list)
            if (str(o, key).equals(value))
                n++;
        return n;
    }

    private static String nextId(List<JsonObject> list, String key) {
        int max = 0;
        for (JsonObject o : list)
            max = Math.max(max, num(str(o, key), 0));
        return String.valueOf(max + 1);
    }

    /** A copy sorted by timestamp, newest first (the higher id first on a tie). */
    private static List<JsonObject> newest(List<JsonObject> list, final String idKey) {
        List<JsonObject> sorted = new ArrayList<>(list);
        Collections.sort(sorted, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                int byTime = Long.compare(Long.parseLong(str(b, "timestamp")), Long.parseLong(str(a, "timestamp")));
                return byTime != 0 ? byTime : num(str(b, idKey), 0) - num(str(a, idKey), 0);
            }
        });
        return sorted;
    }

    /** The slice [data[offset], data[offset] + data[limit]) of list; limit 10 when not given. */
    private static <T> List<T> slice(List<T> list, Map<String, String> p) {
        int offset = Math.max(0, num(v(p, "offset"), 0));
        int limit = Math.max(0, num(v(p, "limit"), 10));
        return list.subList(Math.min(offset, list.size()), Math.min(offset + limit, list.size()));
    }

    private static List<String> tags(JsonObject o) {
        List<String> tags = new ArrayList<>();
        for (String t : str(o, "tag").toLowerCase().split(","))
            if (!t.trim().isEmpty())
                tags.add(t.trim());
        return tags;
    }

    private static boolean named(JsonObject u, String search) {
        return (str(u, "name") + " " + str(u, "nickname") + " " + str(u, "username")).toLowerCase().contains(search.toLowerCase());
    }

    private int followerCount(String userId) {
        int n = 0;
        for (String k : follows)
            if (k.endsWith(":" + userId))
                n++;
        return n;
    }

    private int commentCount(String type, String objectId) {
        int n = 0;
        for (JsonObject c : comments)
            if (str(c, "type").equals(type) && str(c, "object_id").equals(objectId))
                n++;
        return n;
    }

    private int likes(JsonObject c) {
        int n = 0;
        for (String k : commentLikes)
            if (k.endsWith(":" + str(c, "comment_id")))
                n++;
        return n;
    }

    /** Seed paths (img/..., files/...) become URLs on this server. */
    private String url(String path) {
        return path.isEmpty() || path.startsWith("http") ? path : base + path;
    }

    private static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    private static String date(String timestamp) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(Long.parseLong(timestamp) * 1000));
    }

    private static List<JsonObject> list(JsonObject seed, String key) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray(key))
            list.add(e.getAsJsonObject());
        return list;
    }

    private static Set<String> pairs(JsonObject seed, String key) {
        Set<String> set = new HashSet<>();
        for (JsonElement e : seed.getAsJsonArray(key))
            set.add(e.getAsJsonArray().get(0).getAsString() + ":" + e.getAsJsonArray().get(1).getAsString());
        return set;
    }
}
