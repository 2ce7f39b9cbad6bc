/*
 * BookServer: a stand-in for the app's book server (https://api.reader.example and the chapter
 * host it names), which cannot be had here. It serves every endpoint of app.network.BookApi, the
 * chapter texts, the voice-model archive and the self-update package, all from the data file
 * /bookserver/books.json on the classpath (source: stubs/bookserver/books.json). Each answer is
 * computed from that data and from what clients posted to this instance; nothing is canned.
 *
 * start() binds 127.0.0.1 on an ephemeral port and sets the system property "bookapi.host" to the
 * base URL, which the app's network layer uses in place of its named hosts. Plain JDK HttpServer
 * plus Gson, Java 8 language level.
 */
package bookserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class BookServer {

    /** System property that the app's network layer reads to reach this server. */
    public static final String HOST_PROPERTY = "bookapi.host";
    /** Path of the voice-model archive (the config's sound_res). */
    public static final String VOICE_ARCHIVE_PATH = "/res/assets.zip";
    /** Path of the self-update package (the config's app_info.ver_url). */
    public static final String UPDATE_PACKAGE_PATH = "/res/update.apk";
    /**
     * Offline model files the app looks for after unzipping (app.hearing.SpeechModels): the text
     * model and the speech model of each of the four voices (the default, TTSTYPE 2, is yyjw).
     */
    public static final List<String> MODEL_FILES = Collections.unmodifiableList(Arrays.asList(
            "bd_etts_text.dat",
            "bd_etts_common_speech_yyjw_mand_eng_high_am-mix_v3.0.0_20170512.dat",
            "bd_etts_common_speech_m15_mand_eng_high_am-mix_v3.0.0_20170505.dat",
            "bd_etts_common_speech_f7_mand_eng_high_am-mix_v3.0.0_20170512.dat",
            "bd_etts_common_speech_as_mand_eng_high_am_v3.0.0_20170516.dat"));
    /** Bytes of random (incompressible, stored) content per model file: 5 x 1.3 MB > 5 MiB. */
    private static final int MODEL_FILE_SIZE = 1300000;
    private static final int NEWCOMER_BOOKS = 3;
    private static final int HOT_WORDS = 10;
    private static final long ZIP_ENTRY_TIME = 1494547200000L; // fixed, so the archives never change
    private static final byte[] PLACEHOLDER_PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGM4ceIEAAS0AlkWLoFAAAAAAElFTkSuQmCC");
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    // ---- settings: static, so they outlive stop()/start(); changed by tests through the setters ----
    private static int verType;
    private static int verVc;
    private static String verInfo = "";
    private static String updateAppName = "";
    private static List<String> oldApps = new ArrayList<String>();

    private static BookServer running;
    private static Data data;
    private static byte[] voiceArchive;

    // ---- one running server: its socket and what clients stored in it ----
    private final HttpServer http;
    private final ExecutorService pool;
    private final String baseUrl;
    private final Map<String, LinkedHashMap<String, Shelved>> clouds = new HashMap<String, LinkedHashMap<String, Shelved>>();
    private final Map<String, String> registered = new HashMap<String, String>();

    /** Starts the server once per JVM (again after stop()); returns http://127.0.0.1:port. */
    public static synchronized String start() {
        if (running == null) {
            data();
            try {
                running = new BookServer();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        System.setProperty(HOST_PROPERTY, running.baseUrl);
        return running.baseUrl;
    }

    /**
     * Stops the server and drops what clients stored in it. bookapi.host keeps the dead address,
     * so the app's requests fail at once instead of going out to the real host.
     */
    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running.pool.shutdownNow();
            running = null;
        }
    }

    /** The running server's base URL, or null when it is stopped. */
    public static synchronized String baseUrl() { return running == null ? null : running.baseUrl; }

    /**
     * The update that /pub/global announces in app_info: ver_type, ver_vc (0 = no update, the
     * default), ver_info (description) and app_name (the new package's name).
     */
    public static synchronized void setAppUpdate(int verType, int verVc, String verInfo, String appName) {
        BookServer.verType = verType;
        BookServer.verVc = verVc;
        BookServer.verInfo = verInfo == null ? "" : verInfo;
        BookServer.updateAppName = appName == null ? "" : appName;
    }

    /** Old app package names that /pub/control?type=delxsapp answers (default none). */
    public static synchronized void setOldApps(String... packageNames) {
        oldApps = new ArrayList<String>(Arrays.asList(packageNames));
    }

    /** Back to the defaults: no update, no old apps. */
    public static synchronized void resetSettings() {
        setAppUpdate(0, 0, "", "");
        setOldApps();
    }

    private BookServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        final AtomicInteger n = new AtomicInteger();
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "bookserver-" + n.incrementAndGet());
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
        // HttpServer's dispatcher thread takes the daemon flag of the thread that starts it: start
        // it from a daemon thread so a forgotten stop() never keeps a test JVM alive.
        Thread starter = new Thread(http::start, "bookserver-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    // =============================== routing ===============================

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = form(ex.getRequestURI().getRawQuery());
            String base = base(ex);
            if (path.equals(VOICE_ARCHIVE_PATH)) {
                need(ex, "GET", "HEAD");
                sendBytes(ex, voiceArchive(), "application/zip");
                return;
            }
            if (path.equals(UPDATE_PACKAGE_PATH)) {
                need(ex, "GET", "HEAD");
                sendBytes(ex, updatePackage(), "application/vnd.android.package-archive");
                return;
            }
            if (path.startsWith("/cover/")) {
                need(ex, "GET", "HEAD");
                sendBytes(ex, PLACEHOLDER_PNG, "image/png");
                return;
            }
            Object answer;
            switch (path) {
                case "/recall/newbie": need(ex, "GET"); answer = newbie(q, base); break;
                case "/recall/hotsearch": need(ex, "GET"); answer = hotSearch(q); break;
                case "/recall/combine": need(ex, "GET"); answer = combine(q, base); break;
                case "/query/related": need(ex, "GET"); answer = related(q); break;
                case "/query/refer": need(ex, "GET"); answer = search(q, base); break;
                case "/recall/readall": need(ex, "GET"); answer = endBooks(q, base); break;
                case "/kind/leimu": need(ex, "GET"); answer = tagGroups(q); break;
                case "/role/liebiao": need(ex, "GET"); answer = bookList(q, base, false); break;
                case "/kind/liebiao": need(ex, "GET"); answer = bookList(q, base, true); break;
                case "/feedb/ml-cp": need(ex, "GET"); answer = feedbackTypes(data().feedbackTypes); break;
                case "/feedb/ml-my": need(ex, "GET"); answer = feedbackTypes(data().myFeedbackTypes); break;
                case "/feedb/refer": need(ex, "POST"); answer = postFeedback(jsonBody(ex)); break;
                case "/cloud/refer": need(ex, "POST"); answer = postCloud(jsonBody(ex)); break;
                case "/kind/contrast": need(ex, "GET"); answer = categories(); break;
                case "/hot/liebiao": need(ex, "GET"); answer = ranking(q, base); break;
                case "/shelf/check": need(ex, "GET"); answer = shelfCheck(q); break;
                case "/pub/global": need(ex, "POST"); form(ex); answer = config(base); break;
                case "/login/reg": need(ex, "POST"); answer = register(form(ex)); break;
                case "/pub/control": need(ex, "POST"); answer = control(q); break;
                default: answer = withId(ex, path, base);
            }
            json(ex, 200, answer);
        } catch (Fail f) {
            json(ex, f.code, obj("ok", false, "msg", f.getMessage()));
        } catch (RuntimeException e) {
            json(ex, 500, obj("ok", false, "msg", "server error: " + e));
        } finally {
            ex.close();
        }
    }

    /** Endpoints whose path ends in a book id: /xsinfo/{id}, /xsremark/{id}, /cplist/{id}, /chapter/{id}/{num}. */
    private Object withId(HttpExchange ex, String path, String base) throws IOException {
        if (path.startsWith("/xsinfo/")) {
            need(ex, "GET");
            return obj("ok", true, "msg", "", "data", zbook(book(path.substring(8)), base, now(), 1));
        }
        if (path.startsWith("/xsremark/")) {
            need(ex, "GET");
            return comments(book(path.substring(10)), base);
        }
        if (path.startsWith("/cplist/")) {
            need(ex, "GET");
            return chapterList(book(path.substring(8)), base);
        }
        if (path.startsWith("/chapter/")) {
            need(ex, "GET");
            String rest = path.substring(9);
            int slash = rest.lastIndexOf('/');
            Book b = book(slash < 0 ? rest : rest.substring(0, slash));
            int num = slash < 0 ? -1 : parseInt(rest.substring(slash + 1), -1);
            if (num < 1 || num > b.chapters.size()) {
                throw new Fail(404, "book " + b._id + " has no chapter " + (slash < 0 ? "" : rest.substring(slash + 1)));
            }
            Chap c = b.chapters.get(num - 1);
            return obj("ok", true, "chapter", obj("title", c.title, "body", String.join("\n", c.paras)));
        }
        throw new Fail(404, "no such endpoint: " + path);
    }

    // =============================== endpoints ===============================

    /** /recall/newbie: the books a device uploaded (restore), else newcomer picks for the gender. */
    private Object newbie(Map<String, String> q, String base) {
        String device = q.get("deviceId");
        List<Object> out = new ArrayList<Object>();
        synchronized (this) {
            LinkedHashMap<String, Shelved> shelf = device == null ? null : clouds.get(device);
            if (shelf != null) {
                List<Map.Entry<String, Shelved>> entries = new ArrayList<Map.Entry<String, Shelved>>(shelf.entrySet());
                Collections.reverse(entries); // most recently uploaded first
                for (Map.Entry<String, Shelved> e : entries) {
                    out.add(zbook(book(e.getKey()), base, e.getValue().time, e.getValue().chapter));
                }
                return obj("ok", true, "data", out);
            }
        }
        String time = now();
        for (Book b : top(sorted(books(intParam(q, "type", -1)), BY_VIEWS), NEWCOMER_BOOKS)) {
            out.add(zbook(b, base, time, 1));
        }
        return obj("ok", true, "data", out);
    }

    /** /recall/hotsearch: titles of the gender's most-viewed books. */
    private Object hotSearch(Map<String, String> q) {
        List<String> words = new ArrayList<String>();
        for (Book b : top(sorted(books(intParam(q, "type", -1)), BY_VIEWS), HOT_WORDS)) {
            words.add(b.title);
        }
        return obj("ok", true, "data", words);
    }

    /** /recall/combine: store page = banners, must-read (by score) and popular (by views). */
    private Object combine(Map<String, String> q, String base) {
        int gender = intParam(q, "type", -1);
        List<Object> banners = new ArrayList<Object>();
        for (Banner b : data().banners) {
            if (gender < 0 || b.gender == gender) {
                banners.add(obj("image", url(base, b.image), "jump", b.jump, "type", b.type, "mainColor", 0));
            }
        }
        List<Book> mine = books(gender);
        return obj("ok", true, "data", obj("banner", banners,
                "must", views(sorted(mine, BY_SCORE), base, 0), "pop", views(sorted(mine, BY_VIEWS), base, 0)));
    }

    /** /query/related: titles, authors, categories and tags that contain the typed text. */
    private Object related(Map<String, String> q) {
        String query = norm(q.get("query"));
        Set<String> words = new LinkedHashSet<String>();
        if (!query.isEmpty()) {
            for (Book b : sorted(books(-1), BY_VIEWS)) {
                List<String> candidates = new ArrayList<String>(Arrays.asList(b.title, b.author, b.category, b.subCategory));
                candidates.addAll(b.tags);
                for (String w : candidates) {
                    if (norm(w).contains(query)) {
                        words.add(w);
                    }
                }
            }
        }
        return obj("ok", true, "keywords", top(new ArrayList<String>(words), HOT_WORDS));
    }

    /** /query/refer: books matching the query, title matches first, then author, tag, category. */
    private Object search(Map<String, String> q, String base) {
        final String query = norm(q.get("query"));
        final Map<Book, Integer> rank = new HashMap<Book, Integer>();
        if (!query.isEmpty()) {
            for (Book b : books(-1)) {
                int r = norm(b.title).contains(query) ? 4 : norm(b.author).contains(query) ? 3 : 0;
                for (String tag : b.tags) {
                    r = Math.max(r, norm(tag).contains(query) ? 2 : 0);
                }
                r = Math.max(r, norm(b.category + " " + b.subCategory).contains(query) ? 1 : 0);
                if (r > 0) {
                    rank.put(b, r);
                }
            }
        }
        List<Book> hits = sorted(new ArrayList<Book>(rank.keySet()),
                Comparator.comparing((Book b) -> -rank.get(b)).thenComparing(BY_VIEWS));
        return obj("ok", true, "books", views(hits, base, 2));
    }

    /** /recall/readall: end-of-book suggestions, the gender's best-scored books. */
    private Object endBooks(Map<String, String> q, String base) {
        return obj("ok", true, "data", views(sorted(books(intParam(q, "type", -1)), BY_SCORE), base, 0));
    }

    /** /kind/leimu: first group = the gender's categories (isCate), then one tag group per category. */
    private Object tagGroups(Map<String, String> q) {
        Map<String, Set<String>> tagsByCategory = new LinkedHashMap<String, Set<String>>();
        for (Book b : sorted(books(intParam(q, "type", -1)), BY_VIEWS)) {
            if (!tagsByCategory.containsKey(b.category)) {
                tagsByCategory.put(b.category, new LinkedHashSet<String>());
            }
            tagsByCategory.get(b.category).addAll(b.tags);
        }
        List<Object> groups = new ArrayList<Object>();
        groups.add(obj("kind", "分类", "tags", new ArrayList<String>(tagsByCategory.keySet()), "isCate", true));
        for (Map.Entry<String, Set<String>> e : tagsByCategory.entrySet()) {
            groups.add(obj("kind", e.getKey(), "tags", new ArrayList<String>(e.getValue()), "isCate", false));
        }
        return obj("ok", true, "data", groups);
    }

    /**
     * /role/liebiao (by tag) and /kind/liebiao (by category major + sub-category minor, "" = all):
     * filtered by gender and type (hot = views, star = score, new = newest, finish = finished only),
     * paged with start/limit.
     */
    private Object bookList(Map<String, String> q, String base, boolean byCategory) {
        String type = q.containsKey("type") ? q.get("type") : "";
        Comparator<Book> order;
        switch (type) {
            case "": case "hot": case "finish": order = BY_VIEWS; break;
            case "star": order = BY_SCORE; break;
            case "new": order = BY_NEWEST; break;
            default: throw new Fail(400, "unknown type: " + type);
        }
        String tag = str(q.get("tags"));
        String major = str(q.get("major"));
        String minor = str(q.get("minor"));
        List<Book> hits = new ArrayList<Book>();
        for (Book b : books(intParam(q, "gender", -1))) {
            boolean match = byCategory
                    ? (major.isEmpty() || b.category.equals(major)) && (minor.isEmpty() || b.subCategory.equals(minor))
                    : tag.isEmpty() || b.tags.contains(tag);
            if (match && (!type.equals("finish") || b.finished)) {
                hits.add(b);
            }
        }
        hits = sorted(hits, order);
        int start = Math.max(0, intParam(q, "start", 0));
        int limit = intParam(q, "limit", 20);
        limit = limit <= 0 ? 20 : limit;
        List<Book> page = start >= hits.size() ? new ArrayList<Book>()
                : hits.subList(start, Math.min(hits.size(), start + limit));
        return obj("ok", true, "books", views(page, base, 2), "total", hits.size());
    }

    /**
     * /feedb/ml-cp: the reader's chapter-report types of the data file; /feedb/ml-my: the feedback
     * screen's types.
     */
    private Object feedbackTypes(List<FeedbackType> given) {
        List<Object> types = new ArrayList<Object>();
        for (FeedbackType t : given) {
            types.add(obj("id", t.id, "name", t.name));
        }
        return obj("ok", true, "data", types);
    }

    /**
     * /feedb/refer: takes a FeedbackPost {type, content, xs_id, cp_id, dev_id, app_vn}. Nothing in
     * the app lists sent feedback, so none is kept.
     */
    private Object postFeedback(JsonObject body) {
        String type = member(body, "type");
        String content = member(body, "content");
        if (type.isEmpty() && content.isEmpty()) {
            throw new Fail(400, "feedback needs a type or a content");
        }
        return obj("ok", true, "msg", "feedback received");
    }

    /**
     * /cloud/refer: {deviceId, data: "[{zs_id, chapter, type}]"} (data is a JSON string; an array
     * is accepted too). type 1 removes the book from the device's shelf, anything else adds it or
     * updates its chapter. Ids that are not in the data file are skipped.
     */
    private synchronized Object postCloud(JsonObject body) {
        String device = member(body, "deviceId");
        if (device.isEmpty()) {
            throw new Fail(400, "deviceId is missing");
        }
        JsonElement items = body.get("data");
        try {
            if (items != null && items.isJsonPrimitive()) {
                items = JsonParser.parseString(items.getAsString());
            }
        } catch (RuntimeException e) {
            throw new Fail(400, "data is not JSON: " + e.getMessage());
        }
        if (items == null || !items.isJsonArray()) {
            throw new Fail(400, "data must be a JSON array (or a string holding one)");
        }
        LinkedHashMap<String, Shelved> shelf = clouds.get(device);
        if (shelf == null) {
            shelf = new LinkedHashMap<String, Shelved>();
            clouds.put(device, shelf);
        }
        String time = now();
        int skipped = 0;
        for (JsonElement item : (JsonArray) items) {
            JsonObject o = item.isJsonObject() ? item.getAsJsonObject() : new JsonObject();
            String id = member(o, "zs_id");
            if (find(id) == null) {
                skipped++;
                continue;
            }
            shelf.remove(id);
            if (parseInt(member(o, "type"), 0) != 1) {
                shelf.put(id, new Shelved(parseInt(member(o, "chapter"), 1), time));
            }
        }
        return obj("ok", true, "msg", "saved", "data", obj("deviceId", device, "books", shelf.size(), "skipped", skipped));
    }

    /** /kind/contrast: categories with their sub-categories, per gender. */
    private Object categories() {
        Map<String, Object> out = obj("ok", true);
        String[] keys = {"male", "female"};
        for (int gender = 0; gender < 2; gender++) {
            Map<String, Set<String>> subs = new LinkedHashMap<String, Set<String>>();
            for (Book b : sorted(books(gender), BY_VIEWS)) {
                if (!subs.containsKey(b.category)) {
                    subs.put(b.category, new LinkedHashSet<String>());
                }
                subs.get(b.category).add(b.subCategory);
            }
            List<Object> list = new ArrayList<Object>();
            for (Map.Entry<String, Set<String>> e : subs.entrySet()) {
                list.add(obj("big", e.getKey(), "sub", new ArrayList<String>(e.getValue())));
            }
            out.put(keys[gender], list);
        }
        return out;
    }

    /** /hot/liebiao: the gender's books ranked by views, score, ongoing, finished or newest. */
    private Object ranking(Map<String, String> q, String base) {
        String rankid = str(q.get("rankid"));
        Comparator<Book> order;
        switch (rankid) {
            case "hotxs": order = BY_VIEWS; break;
            case "score": order = BY_SCORE; break;
            case "serial": order = Comparator.comparing((Book b) -> b.finished).thenComparing(BY_UPDATED); break;
            case "endxs": order = Comparator.comparing((Book b) -> !b.finished).thenComparing(BY_VIEWS); break;
            case "newxs": order = BY_NEWEST; break;
            default: throw new Fail(400, "unknown rankid: " + rankid);
        }
        return obj("ok", true, "books", views(sorted(books(intParam(q, "gender", -1)), order), base, 1));
    }

    /** /xsremark/{id}: the book's comments, newest first. */
    private Object comments(Book b, String base) {
        List<Comment> sorted = new ArrayList<Comment>(b.comments);
        Collections.sort(sorted, (x, y) -> y.time.compareTo(x.time));
        List<Object> out = new ArrayList<Object>();
        for (Comment c : sorted) {
            out.add(obj("sy_name", c.name, "sy_cover", url(base, c.avatar == null ? "/cover/avatar.png" : c.avatar),
                    "pl_con", c.text, "like_num", c.likes, "score", c.score, "pl_time", c.time));
        }
        return obj("ok", true, "data", out);
    }

    /** /shelf/check?id=a,b,c: latest chapter and times of the known ids among those given. */
    private Object shelfCheck(Map<String, String> q) {
        List<Object> out = new ArrayList<Object>();
        Set<String> seen = new HashSet<String>();
        for (String id : str(q.get("id")).split(",")) {
            Book b = find(id.trim());
            if (b != null && seen.add(b._id)) {
                out.add(obj("_id", b._id, "cpNew", last(b).title, "upTime", b.upTime,
                        "firstTime", b.firstTime, "cpCount", b.chapters.size()));
            }
        }
        return obj("ok", true, "data", out);
    }

    /** /cplist/{id}: chapter list; cpUrl + num is the chapter's absolute URL on this server. */
    private Object chapterList(Book b, String base) {
        List<Object> cps = new ArrayList<Object>();
        for (int i = 0; i < b.chapters.size(); i++) {
            cps.add(obj("num", String.valueOf(i + 1), "tit", b.chapters.get(i).title, "id", b._id + "-" + (i + 1)));
        }
        String cpUrl = base + "/chapter/" + encode(b._id) + "/";
        return obj("ok", true, "msg", "", "data", obj("_id", b._id, "cpUrl", cpUrl, "upTime", b.upTime,
                "firstTime", b.firstTime, "cps", cps));
    }

    /** /pub/global: the server's own settings, with the speech engine's keys for the app. */
    private Object config(String base) {
        Share s = data().share;
        Map<String, Object> app;
        synchronized (BookServer.class) {
            app = obj("sound_appid", "bookserver-tts", "sound_appkey", "bookserver-key", "sound_secret", "bookserver-secret", "ver_type", verType,
                    "ver_vc", verVc, "ver_info", verInfo, "ver_url", base + UPDATE_PACKAGE_PATH, "app_name", updateAppName);
        }
        return obj("ok", true, "data", obj("share_info", obj("type", s.type, "url", url(base, s.url), "text", s.text),
                "sound_res", base + VOICE_ARCHIVE_PATH, "app_info", app, "ad_reader_pages", 25));
    }

    /** /login/reg: registers the device (form field deviceId). */
    private synchronized Object register(Map<String, String> f) {
        String device = str(f.get("deviceId"));
        if (device.isEmpty()) {
            throw new Fail(400, "deviceId is missing");
        }
        boolean isNew = !registered.containsKey(device);
        if (isNew) {
            registered.put(device, now());
        }
        return obj("ok", true, "msg", isNew ? "registered" : "already registered", "data",
                obj("deviceId", device, "isNew", isNew, "regTime", registered.get(device),
                        "platform", str(f.get("platform")), "appName", str(f.get("appName"))));
    }

    /** /pub/control?type=delxsapp: old app package names to offer for removal. */
    private Object control(Map<String, String> q) {
        synchronized (BookServer.class) {
            List<String> list = "delxsapp".equals(q.get("type")) ? new ArrayList<String>(oldApps) : new ArrayList<String>();
            return obj("ok", true, "data", list);
        }
    }

    // =============================== book views ===============================

    /**
     * kind 0 = MainBook, 1 = ZCube, 2 = SearchBook/TagBook (with tags). The app shows a score as
     * praise / 10 + 2 (AppUtils.formatRating), so praise is sent on that scale.
     */
    private static List<Object> views(List<Book> books, String base, int kind) {
        List<Object> out = new ArrayList<Object>();
        for (Book b : books) {
            Map<String, Object> m = obj("_id", b._id, "xsTitle", b.title, "xsAuthor", b.author,
                    "cover", url(base, b.cover), "xsInfo", b.intro, "words", b.words, "userView", b.views);
            if (kind == 1) {
                m.put("praise", praise(b));
            } else if (kind == 2) {
                m.put("praise", praise(b));
                m.put("bigLei", b.category);
                m.put("subLei", b.subCategory);
                m.put("pots", b.tags);
                m.put("isWb", b.finished ? 1 : 0);
            }
            out.add(m);
        }
        return out;
    }

    private static double praise(Book b) {
        return Math.max(0, (b.score - 2) * 10);
    }

    private static Map<String, Object> zbook(Book b, String base, String readTime, int cpRead) {
        String newest = last(b).title;
        return obj("_id", b._id, "xsTitle", b.title, "xsAuthor", b.author, "xsInfo", b.intro,
                "cover", url(base, b.cover), "words", b.words, "dayWords", b.dayWords, "userView", b.views,
                "praise", praise(b), "isWb", b.finished ? 1 : 0, "bigLei", b.category, "subLei", b.subCategory,
                "pots", b.tags, "mmxs", b.gender == 0 ? "male" : "female", "cpCount", b.chapters.size(),
                "cpNew", newest, "lastChapter", newest, "upTime", b.upTime, "firstTime", b.firstTime,
                "readTime", readTime, "cpRead", cpRead);
    }

    // =============================== data ===============================

    static final class Data { Share share; List<FeedbackType> feedbackTypes, myFeedbackTypes; List<Banner> banners; List<Book> books; }

    static final class Share { int type; String url, text; }

    static final class FeedbackType { int id; String name; }

    /** type 0: jump is a book id; type 1: jump is a web URL. */
    static final class Banner { int gender, type; String jump, image; }

    static final class Book {
        String _id, title, author, intro, cover, category, subCategory, firstTime, upTime;
        int gender, words, dayWords, views;
        double score;
        boolean finished;
        List<String> tags;
        List<Chap> chapters;
        List<Comment> comments;
    }

    static final class Chap { String title; List<String> paras; }

    static final class Comment { String name, avatar, text, time; double score; int likes; }

    /** A book on a device's cloud shelf: the chapter it was at and when it was uploaded. */
    static final class Shelved {
        final int chapter;
        final String time;
        Shelved(int chapter, String time) { this.chapter = chapter; this.time = time; }
    }

    private static final Comparator<Book> BY_VIEWS = (a, b) -> Integer.compare(b.views, a.views);
    private static final Comparator<Book> BY_SCORE = ((Comparator<Book>) (a, b) -> Double.compare(b.score, a.score)).thenComparing(BY_VIEWS);
    private static final Comparator<Book> BY_NEWEST = (a, b) -> b.firstTime.compareTo(a.firstTime);
    private static final Comparator<Book> BY_UPDATED = (a, b) -> b.upTime.compareTo(a.upTime);

    private static synchronized Data data() {
        if (data == null) {
            InputStream in = BookServer.class.getResourceAsStream("/bookserver/books.json");
            if (in == null) {
                throw new IllegalStateException("/bookserver/books.json is not on the classpath");
            }
            try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                Data d = GSON.fromJson(r, Data.class);
                Set<String> ids = new HashSet<String>();
                for (Book b : d.books) {
                    if (b._id == null || !ids.add(b._id) || b.title == null || b.author == null || b.intro == null
                            || b.category == null || b.subCategory == null || b.tags == null || b.firstTime == null
                            || b.upTime == null || b.chapters == null || b.chapters.isEmpty() || b.comments == null
                            || (b.gender != 0 && b.gender != 1)) {
                        throw new IllegalStateException("books.json: incomplete or duplicate book " + b._id);
                    }
                }
                data = d;
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return data;
    }

    /** The gender's books (0 male, 1 female), or every book for a negative gender. */
    private static List<Book> books(int gender) {
        List<Book> out = new ArrayList<Book>();
        for (Book b : data().books) {
            if (gender < 0 || b.gender == gender) {
                out.add(b);
            }
        }
        return out;
    }

    private static Book find(String id) {
        for (Book b : data().books) {
            if (b._id.equals(id)) {
                return b;
            }
        }
        return null;
    }

    private static Book book(String id) {
        Book b = find(id);
        if (b == null) {
            throw new Fail(404, "no book with id " + id);
        }
        return b;
    }

    private static Chap last(Book b) { return b.chapters.get(b.chapters.size() - 1); }

    private static List<Book> sorted(List<Book> books, Comparator<Book> order) {
        List<Book> out = new ArrayList<Book>(books);
        Collections.sort(out, order);
        return out;
    }

    private static <T> List<T> top(List<T> list, int n) { return new ArrayList<T>(list.subList(0, Math.min(n, list.size()))); }

    // =============================== downloads ===============================

    /** A zip of the offline model files, stored (not deflated) random bytes, same bytes every time. */
    private static synchronized byte[] voiceArchive() throws IOException {
        if (voiceArchive == null) {
            Random random = new Random(20170512L);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream(MODEL_FILES.size() * MODEL_FILE_SIZE + 4096);
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                for (String name : MODEL_FILES) {
                    byte[] content = new byte[MODEL_FILE_SIZE];
                    random.nextBytes(content);
                    byte[] head = ("stand-in offline model " + name + "\n").getBytes(StandardCharsets.UTF_8);
                    System.arraycopy(head, 0, content, 0, head.length);
                    putStored(zip, name, content);
                }
            }
            voiceArchive = bytes.toByteArray();
        }
        return voiceArchive;
    }

    /** A small zip standing in for the update APK; it names the update from the settings. */
    private static byte[] updatePackage() throws IOException {
        String text;
        synchronized (BookServer.class) {
            text = "stand-in update package\napp_name=" + updateAppName + "\nver_vc=" + verVc
                    + "\nver_type=" + verType + "\nver_info=" + verInfo + "\n";
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            putStored(zip, "update.txt", text.getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

    private static void putStored(ZipOutputStream zip, String name, byte[] content) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(content);
        ZipEntry e = new ZipEntry(name);
        e.setMethod(ZipEntry.STORED);
        e.setSize(content.length);
        e.setCompressedSize(content.length);
        e.setCrc(crc.getValue());
        e.setTime(ZIP_ENTRY_TIME);
        zip.putNextEntry(e);
        zip.write(content);
        zip.closeEntry();
    }

    /** Sends bytes with Content-Length, ETag and single-range support (206 / 416). */
    private static void sendBytes(HttpExchange ex, byte[] body, String type) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(body);
        String etag = "\"" + Long.toHexString(crc.getValue()) + "-" + body.length + "\"";
        Headers h = ex.getResponseHeaders();
        h.set("Content-Type", type);
        h.set("Accept-Ranges", "bytes");
        h.set("ETag", etag);
        long len = body.length;
        long from = 0;
        long to = len - 1;
        int code = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        String ifRange = ex.getRequestHeaders().getFirst("If-Range");
        Matcher m = range == null ? null : RANGE.matcher(range.trim());
        if (m != null && m.matches() && (ifRange == null || ifRange.equals(etag))
                && !(m.group(1).isEmpty() && m.group(2).isEmpty())) {
            try {
                if (m.group(1).isEmpty()) {
                    from = Math.max(0, len - Long.parseLong(m.group(2)));
                } else {
                    from = Long.parseLong(m.group(1));
                    to = m.group(2).isEmpty() ? len - 1 : Math.min(len - 1, Long.parseLong(m.group(2)));
                }
            } catch (NumberFormatException e) {
                from = len;
            }
            if (from >= len || from > to) {
                h.set("Content-Range", "bytes */" + len);
                ex.sendResponseHeaders(416, -1);
                return;
            }
            code = 206;
            h.set("Content-Range", "bytes " + from + "-" + to + "/" + len);
        }
        long count = to - from + 1;
        if ("HEAD".equals(ex.getRequestMethod())) {
            h.set("Content-Length", String.valueOf(count));
            ex.sendResponseHeaders(code, -1);
            return;
        }
        ex.sendResponseHeaders(code, count);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body, (int) from, (int) count);
        }
    }

    // =============================== HTTP helpers ===============================

    /** An error answer: HTTP status plus {"ok":false,"msg":...}. */
    @SuppressWarnings("serial")
    static final class Fail extends RuntimeException {
        final int code;
        Fail(int code, String msg) { super(msg); this.code = code; }
    }

    private static void need(HttpExchange ex, String... methods) {
        if (!Arrays.asList(methods).contains(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Allow", String.join(", ", methods));
            throw new Fail(405, ex.getRequestMethod() + " not allowed here, use " + String.join(" or ", methods));
        }
    }

    private static void json(HttpExchange ex, int code, Object answer) throws IOException {
        byte[] body = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** The URL this request reached the server by (its Host header), else the bound address. */
    private String base(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        return host == null || host.isEmpty() ? baseUrl : "http://" + host;
    }

    private static String url(String base, String path) {
        return path == null ? "" : path.startsWith("/") ? base + path : path;
    }

    private static String body(HttpExchange ex) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        InputStream in = ex.getRequestBody();
        for (int n; (n = in.read(buf)) > 0; ) {
            bytes.write(buf, 0, n);
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    private static JsonObject jsonBody(HttpExchange ex) throws IOException {
        try {
            JsonElement e = JsonParser.parseString(body(ex));
            if (e.isJsonObject()) {
                return e.getAsJsonObject();
            }
        } catch (RuntimeException e) {
            throw new Fail(400, "body is not JSON: " + e.getMessage());
        }
        throw new Fail(400, "body must be a JSON object");
    }

    /** Form fields of a urlencoded POST body. */
    private static Map<String, String> form(HttpExchange ex) throws IOException {
        return form(body(ex));
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (raw == null || raw.isEmpty()) {
            return out;
        }
        try {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                out.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            throw new Fail(400, "bad query or form encoding: " + e.getMessage());
        }
        return out;
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String member(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static int intParam(Map<String, String> q, String name, int def) {
        String v = q.get(name);
        if (v == null || v.isEmpty()) {
            return def;
        }
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            throw new Fail(400, name + " must be a number: " + v);
        }
    }

    private static int parseInt(String v, int def) {
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static String str(String s) { return s == null ? "" : s.trim(); }

    private static String norm(String s) { return str(s).toLowerCase(Locale.ROOT); }

    private static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()); }

    private static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }
}
