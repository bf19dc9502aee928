// Stand-in for the app's servers: the JSON API/site server the app talks to through ApiClient, and the
// image-sharing service (api.imm.io) the photo editor uploads to. JDK only; in-memory state seeded from
// stubserver/seed.json; every answer is computed from that state.
package stubserver;

import com.sun.net.httpserver.*;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

public final class StubServer {
    interface H { Res handle(Req r) throws Exception; }

    static final class Req {
        String method, path;
        Headers headers;
        final Map<String, List<String>> params = new LinkedHashMap<>(), cookies = new LinkedHashMap<>();
        final Map<String, String[]> fileNames = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        Map<String, Object> user;

        String p(String k) { List<String> l = params.get(k); return l == null || l.isEmpty() ? null : l.get(0); }
        List<String> all(String k) { return params.getOrDefault(k, Collections.emptyList()); }
    }

    static final class Res {
        final int code; final String type; final byte[] body; final Map<String, String> headers = new LinkedHashMap<>();
        Res(int code, String type, byte[] body) { this.code = code; this.type = type; this.body = body; }
    }

    static final class Fail extends RuntimeException {
        final Res res;
        Fail(Res res) { super(null, null, false, false); this.res = res; }
    }

    static final String RESET_MESSAGE = "Welcome! You have successfully reset your password. You are logged in.";
    static final String API_KEY = "YOUR_API_SECRET";
    static final int PAGE = 18;
    /** Derived image sizes served under files/deriv/<fileId>.<SIZE>.<ext>: width, height (0 = keep aspect). */
    static final Map<String, int[]> SIZES = new LinkedHashMap<>();
    static {
        String[] s = {"TINY", "45", "45", "THUMB", "80", "80", "SQUARE", "150", "150", "SQUARE2", "250", "250", "SQUARE3", "75", "75",
            "SMALL", "175", "0", "MEDIUM", "620", "0", "RECTANGLE1", "320", "240", "LARGE", "1024", "0"};
        for (int i = 0; i < s.length; i += 3) SIZES.put(s[i], new int[] {Integer.parseInt(s[i + 1]), Integer.parseInt(s[i + 2])});
    }

    /**
     * THE path table: request path after the base URL (http://127.0.0.1:PORT/) -> handler. It matches ApiClient:
     * API methods (forMethod/forAction/request/action/create/buildUrl/methodUrl/endpoint/endpointUrl NAME) are
     * "api/NAME" (create() = api/searchSelnerix, showContest also takes "api/showContest/<id or urlString>");
     * site paths are bare: pathUrl("list") -> "list", getBaseUrl()+"counter", getBaseUrl()+"ajax/favorite",
     * pathUrl("you/subscriptions"), baseUrl()+"/files/{orig,deriv}/..."; uploadUrl() -> "api/upload".
     * The image-sharing service (https://api.imm.io/...) answers "login", "auth/token" and "entry".
     * A key ending in "/" matches every path below it.
     */
    private final Map<String, H> routes = new LinkedHashMap<>();
    {
        route("list", this::categories);
        route("counter", this::counter);
        route("ajax/favorite", this::favorite);
        route("you/subscriptions", this::follow);
        route("files/", this::file);
        route("static/", this::placeholder);
        route("api/login", this::login);
        route("api/getCategories", r -> { user(r, true); return categories(r); });
        route("api/register", this::register);
        route("api/forgotPassword", this::forgotPassword);
        route("api/resetPassword", this::resetPassword);
        route("api/showAuthor", this::showAuthor);
        route("api/saveProfile", this::saveProfile);
        route("api/searchSelnerix", this::search);
        route("api/getIblesByAuthor", r -> page(r, "selnerix", byAuthor(named(r), "PUBLISHED", r)));
        route("api/getDrafts", r -> page(r, "selnerix", r.user == null ? new ArrayList<>() : byAuthor(r.user, "DRAFT", r)));
        route("api/getFavorites", this::favorites);
        route("api/getIblesBySubscriptions", this::bySubscriptions);
        route("api/getContestEntries", r -> page(r, "entries", summaries(ids(contest(r.p("id")), "entries"), r)));
        route("api/getContests", this::contests);
        route("api/showContest", this::showContest);
        route("api/showContest/", this::showContest);
        route("api/getSubscriptions", r -> followList(r, "subscriptions", 0));
        route("api/getFollowers", r -> followList(r, "followers", 1));
        route("api/getComments", this::comments);
        route("api/addComment", this::addComment);
        route("api/showInstructable", this::showIble);
        route("api/upload", this::upload);
        route("api/newInstructable", r -> json(201, saved(saveIble(r))));
        route("api/saveInstructable", r -> json(200, saved(saveIble(r))));
        route("api/publishInstructable", this::publish);
        route("api/flag", this::flag);
        route("api/vote", this::vote);
        route("login", this::immioLogin);
        route("auth/token", this::immioToken);
        route("entry", this::immioEntry);
    }

    private void route(String path, H h) { routes.put(path, h); }

    // ---- state ----
    private final Map<String, Map<String, Object>> users = new LinkedHashMap<>(), ibles = new LinkedHashMap<>(),
        files = new LinkedHashMap<>(), comments = new LinkedHashMap<>(), contests = new LinkedHashMap<>();
    private Map<String, Object> categories;
    private final Set<List<String>> follows = new LinkedHashSet<>(), favorites = new LinkedHashSet<>(), votes = new LinkedHashSet<>();
    private final List<List<String>> flags = new ArrayList<>();
    private final Map<String, String> sessions = new HashMap<>(), resetCodes = new HashMap<>(), immioCodes = new HashMap<>(),
        immioAccess = new HashMap<>(), immioRefresh = new HashMap<>();
    private final Map<String, byte[]> derived = new HashMap<>();
    private int nextId = 100;
    private HttpServer http;
    private String base;

    @SuppressWarnings("unchecked")
    private void seed() throws IOException {
        InputStream in = StubServer.class.getResourceAsStream("/stubserver/seed.json");
        Map<String, Object> s = (Map<String, Object>) Json.parse(new String(readAll(in), StandardCharsets.UTF_8));
        for (Object o : (List<Object>) s.get("files")) {
            Map<String, Object> f = (Map<String, Object>) o;
            f.put("bytes", png(Color.decode((String) f.remove("color")), num(f.get("width")), num(f.get("height"))));
            f.put("mime", "image/png");
            files.put((String) f.get("id"), f);
        }
        index(s, "users", users); index(s, "ibles", ibles); index(s, "comments", comments); index(s, "contests", contests);
        for (Map<String, Object> i : ibles.values()) i.putIfAbsent("editVersion", 1L);
        categories = (Map<String, Object>) s.get("categories");
        for (String k : new String[] {"follows", "favorites", "votes"})
            for (Object o : (List<Object>) s.get(k)) (k.equals("follows") ? follows : k.equals("favorites") ? favorites : votes).add((List<String>) o);
    }

    @SuppressWarnings("unchecked")
    private static void index(Map<String, Object> s, String key, Map<String, Map<String, Object>> into) {
        for (Object o : (List<Object>) s.get(key)) into.put((String) ((Map<String, Object>) o).get("id"), (Map<String, Object>) o);
    }

    // ---- lifecycle ----
    /** Starts an in-process server on a free port of 127.0.0.1. */
    public static StubServer start() throws IOException { return start(0); }

    public static StubServer start(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        StubServer s = new StubServer();
        s.seed();
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.http.createContext("/", s::serve);
        s.http.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stub-server"); t.setDaemon(true); return t; }));
        s.http.start();
        s.base = "http://127.0.0.1:" + s.http.getAddress().getPort() + "/";
        return s;
    }

    /** Base URL with a trailing "/", e.g. http://127.0.0.1:8765/ */
    public String getBaseUrl() { return base; }

    public void stop() { http.stop(0); }

    /** The code a forgotPassword request issued for this email (the real server mails it), or null. */
    public synchronized String resetCode(String email) { return resetCodes.get(email.toLowerCase()); }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("stand-in server at " + s.getBaseUrl());
    }

    // ---- request plumbing ----
    private void serve(HttpExchange ex) throws IOException {
        Res res;
        try {
            Req r = parse(ex);
            String path = r.path;
            H h = routes.get(path);
            for (Map.Entry<String, H> e : routes.entrySet())
                if (h == null && e.getKey().endsWith("/") && path.startsWith(e.getKey())) h = e.getValue();
            if (h == null) res = json(404, err("not_found"));
            else synchronized (this) {
                if (!path.equals("api/login")) r.user = caller(r);
                res = h.handle(r);
            }
        } catch (Fail f) {
            res = f.res;
        } catch (Exception e) {
            e.printStackTrace();
            res = json(500, err(String.valueOf(e)));
        }
        ex.getResponseHeaders().set("Content-Type", res.type);
        for (Map.Entry<String, String> e : res.headers.entrySet()) ex.getResponseHeaders().add(e.getKey(), e.getValue());
        boolean noBody = res.code == 204 || res.code == 302 || ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(res.code, noBody ? -1 : res.body.length);
        if (!noBody) ex.getResponseBody().write(res.body);
        ex.close();
    }

    private Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        r.headers = ex.getRequestHeaders();
        URI uri = ex.getRequestURI();
        r.path = uri.getRawPath().replaceFirst("^/+", "");
        form(uri.getRawQuery(), r.params);
        for (String line : r.headers.getOrDefault("Cookie", Collections.emptyList()))
            for (String c : line.split(";")) {
                int eq = c.indexOf('=');
                if (eq > 0) r.cookies.computeIfAbsent(c.substring(0, eq).trim(), k -> new ArrayList<>()).add(c.substring(eq + 1).trim());
            }
        byte[] body = readAll(ex.getRequestBody());
        String type = String.valueOf(r.headers.getFirst("Content-Type"));
        if (type.startsWith("multipart/")) multipart(body, type.replaceFirst(".*boundary=", "").replaceFirst(";.*", "").replace("\"", ""), r);
        else if (body.length > 0) form(new String(body, StandardCharsets.UTF_8), r.params);
        return r;
    }

    private static void form(String s, Map<String, List<String>> into) throws UnsupportedEncodingException {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int eq = kv.indexOf('=');
            String k = eq < 0 ? kv : kv.substring(0, eq), v = eq < 0 ? "" : kv.substring(eq + 1);
            into.computeIfAbsent(URLDecoder.decode(k, "UTF-8"), x -> new ArrayList<>()).add(URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static void multipart(byte[] b, String boundary, Req r) {
        byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(b, sep, 0);
        while (at >= 0) {
            int start = at + sep.length;
            if (start + 1 < b.length && b[start] == '-' && b[start + 1] == '-') break;
            start += 2; // CRLF
            int headEnd = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(b, sep, headEnd);
            if (headEnd < 0 || next < 0) break;
            String head = new String(b, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(b, headEnd + 4, next - 2);
            String name = attr(head, "name"), fileName = attr(head, "filename");
            if (name != null) {
                if (fileName != null) { r.files.put(name, data); r.fileNames.put(name, new String[] {fileName}); }
                else r.params.computeIfAbsent(name, k -> new ArrayList<>()).add(new String(data, StandardCharsets.UTF_8));
            }
            at = next;
        }
    }

    private static String attr(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] b, byte[] n, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= b.length - n.length; i++) {
            for (int j = 0; j < n.length; j++) if (b[i + j] != n[j]) continue outer;
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** The caller from the authy cookie or the Facebook cookie forms; an unknown token is a 401. */
    private Map<String, Object> caller(Req r) {
        List<String> tokens = r.cookies.get("authy");
        if (tokens != null) {
            for (String t : tokens) if (sessions.containsKey(t)) return users.get(sessions.get(t));
            throw new Fail(json(401, err("invalid_token")));
        }
        for (String name : new String[] {"fbat_FACEBOOK_APP_ID", "fbat_000000000000000"})
            if (r.cookies.containsKey(name)) {
                Map<String, Object> u = fbUser(r.cookies.get(name).get(0));
                if (u == null) throw new Fail(json(401, err("invalid_token")));
                return u;
            }
        return null;
    }

    private Map<String, Object> fbUser(String token) {
        for (Map<String, Object> u : users.values()) if (token.equals(u.get("fbToken"))) return u;
        return null;
    }

    private static Map<String, Object> user(Req r, boolean required) {
        if (required && r.user == null) throw new Fail(json(401, err("needs_login")));
        return r.user;
    }

    // ---- answers ----
    static Res json(int code, Object o) { return new Res(code, "application/json;charset=utf-8", Json.write(o).getBytes(StandardCharsets.UTF_8)); }

    static Res text(int code, String s) { return new Res(code, "text/plain;charset=utf-8", s.getBytes(StandardCharsets.UTF_8)); }

    static Map<String, Object> err(String key) { return map("error", key); }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Res invalid(String field, String key) { return json(400, map("validationErrors", map(field, key))); }

    static int num(Object o) { return o == null || o.toString().isEmpty() ? 0 : (int) Double.parseDouble(o.toString()); }

    static boolean bool(Object o) { return o != null && Boolean.parseBoolean(o.toString()); }

    static String str(Object o) { return o == null || o.toString().isEmpty() ? null : o.toString(); }

    static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()); }

    private String newId(String prefix) { return prefix + (nextId++); }

    private static String token() { return UUID.randomUUID().toString().replace("-", ""); }

    @SuppressWarnings("unchecked")
    static List<String> ids(Map<String, Object> m, String key) {
        Object l = m.get(key);
        if (l == null) m.put(key, l = new ArrayList<String>());
        return (List<String>) l;
    }

    private static <T> T found(T o, String what) {
        if (o == null) throw new Fail(json(404, err(what + "_not_found")));
        return o;
    }

    // ---- model shapes ----
    private String fileUrl(String id, String size) {
        Map<String, Object> f = files.get(id);
        String name = (String) f.get("name");
        if (size == null) return base + "files/orig/" + id + "/" + name;
        return base + "files/deriv/" + id + "." + size + name.replaceFirst("^.*?(\\.[^.]*)?$", "$1");
    }

    private Map<String, Object> fileInfo(String id) {
        Map<String, Object> f = files.get(id);
        boolean image = String.valueOf(f.get("mime")).startsWith("image/");
        Map<String, Object> m = map("id", id, "name", f.get("name"), "image", image, "width", num(f.get("width")), "height", num(f.get("height")),
            "downloadUrl", fileUrl(id, null), "originalUrl", fileUrl(id, null));
        if (image) for (String s : SIZES.keySet()) m.put(s.equals("RECTANGLE1") ? "rectangle1Url" : s.toLowerCase() + "Url", fileUrl(id, s));
        if (f.get("imageNotes") != null) m.put("imageNotes", f.get("imageNotes"));
        return m;
    }

    private List<Object> fileInfos(List<String> ids) {
        List<Object> l = new ArrayList<>();
        for (String id : ids) if (files.containsKey(id)) l.add(fileInfo(id));
        return l;
    }

    private String avatar(Map<String, Object> u, String size) {
        String f = str(u.get("avatar"));
        return f != null && files.containsKey(f) ? fileUrl(f, size) : base + "static/defaultIMG/user." + size + ".gif";
    }

    private boolean follows(Map<String, Object> a, Object b) { return a != null && follows.contains(Arrays.asList(a.get("id"), b)); }

    private Map<String, Object> user(Map<String, Object> u, Map<String, Object> viewer, boolean full) {
        Object id = u.get("id");
        Map<String, Object> m = map("id", id, "screenName", u.get("screenName"), "tinyUrl", avatar(u, "TINY"),
            "square2Url", avatar(u, "SQUARE2"), "square3Url", avatar(u, "SQUARE3"), "following", follows(viewer, id));
        if (!full) return m;
        int views = 0, published = 0, drafts = 0, commentCount = 0, followers = 0, subs = 0, favs = 0;
        for (Map<String, Object> i : ibles.values())
            if (id.equals(i.get("author"))) { views += num(i.get("views")); if ("DRAFT".equals(i.get("status"))) drafts++; else if ("PUBLISHED".equals(i.get("status"))) published++; }
        for (Map<String, Object> c : comments.values()) if (id.equals(c.get("author"))) commentCount++;
        for (List<String> f : follows) { if (f.get(1).equals(id)) followers++; if (f.get(0).equals(id)) subs++; }
        for (List<String> f : favorites) if (f.get(0).equals(id)) favs++;
        m.putAll(map("about", u.get("about"), "interests", u.get("interests"), "location", u.get("location"), "gender", u.get("gender"),
            "signup", u.get("signup"), "pro", false, "views", views, "commentCount", commentCount, "followersCount", followers,
            "subscriptionsCount", subs, "favoritesCount", favs, "selnerixCount", published));
        if (viewer == u) m.put("draftsCount", drafts);
        if (str(u.get("avatar")) != null && files.containsKey(u.get("avatar"))) m.put("profileImgUrls", fileInfos(Collections.singletonList((String) u.get("avatar"))));
        return m;
    }

    private Map<String, Object> ible(Map<String, Object> i, Map<String, Object> viewer, boolean full) {
        Object id = i.get("id");
        int favCount = 0, commentCount = 0;
        for (List<String> f : favorites) if (f.get(1).equals(id)) favCount++;
        for (Map<String, Object> c : comments.values()) if (id.equals(c.get("ible"))) commentCount++;
        Map<String, Object> author = users.get(i.get("author"));
        Map<String, Object> m = map("id", id, "title", i.get("title"), "urlString", i.get("urlString"), "author", user(author, viewer, false),
            "type", i.get("type"), "category", i.get("category"), "channel", i.get("channel"), "status", i.get("status"),
            "publishDate", i.get("publishDate"), "views", num(i.get("views")), "favorites", favCount, "comments", commentCount,
            "favorite", viewer != null && favorites.contains(Arrays.asList(viewer.get("id"), id)),
            "featureFlag", bool(i.get("featured")), "sponsoredFlag", bool(i.get("sponsored")), "keywords", ids(i, "keywords"));
        String cover = str(i.get("cover"));
        if (cover != null && files.containsKey(cover)) {
            Map<String, Object> f = fileInfo(cover);
            m.put("coverImage", f);
            for (String k : new String[] {"smallUrl", "square2Url", "rectangle1Url", "mediumUrl"}) m.put(k, f.get(k));
        }
        if (!full) return m;
        List<Object> steps = new ArrayList<>();
        Set<String> all = new LinkedHashSet<>();
        for (Object o : (List<?>) i.get("steps")) {
            @SuppressWarnings("unchecked") Map<String, Object> s = (Map<String, Object>) o;
            String body = String.valueOf(s.get("body")).replace("{base}", base);
            steps.add(map("id", s.get("id"), "title", s.get("title"), "body", body, "stepIndex", steps.size(),
                "wordCount", body.replaceAll("<[^>]*>", " ").trim().split("\\s+").length, "files", fileInfos(ids(s, "files"))));
            all.addAll(ids(s, "files"));
        }
        List<Object> votable = new ArrayList<>();
        for (Map<String, Object> k : contests.values())
            if (ids(k, "entries").contains(id) && ("open".equals(k.get("state")) || "voting".equals(k.get("state"))))
                votable.add(map("id", k.get("id"), "title", k.get("title"), "urlString", k.get("urlString"), "state", k.get("state"),
                    "votedFor", viewer != null && votes.contains(Arrays.asList(viewer.get("id"), k.get("id"), id))));
        m.putAll(map("editVersion", num(i.get("editVersion")), "license", i.getOrDefault("license", "BY_NC_SA"), "locale", i.getOrDefault("locale", "en_US"),
            "video", i.get("video"), "body", i.get("body"), "following", follows(viewer, i.get("author")), "steps", steps,
            "files", fileInfos(new ArrayList<>(all)), "votableContests", votable, "contestList", ids(i, "contestList")));
        return m;
    }

    private List<Object> summaries(List<String> ibleIds, Req r) {
        List<Object> l = new ArrayList<>();
        for (String id : ibleIds) if (ibles.containsKey(id)) l.add(ible(ibles.get(id), r.user, false));
        return l;
    }

    private Map<String, Object> contestShape(Map<String, Object> k, Req r, boolean full) {
        String img = (String) k.get("image");
        Map<String, Object> m = map("id", k.get("id"), "title", k.get("title"), "urlString", k.get("urlString"), "state", k.get("state"),
            "thumbUrl", fileUrl(img, "THUMB"), "squareUrl", fileUrl(img, "SQUARE"), "bannerUrl", fileUrl(img, "RECTANGLE1"),
            "startDate", k.get("startDate"), "deadline", k.get("deadline"), "numEntries", ids(k, "entries").size(), "keywords", ids(k, "keywords"));
        if (!full) return m;
        List<Object> prizes = new ArrayList<>();
        for (Object p : (List<?>) k.get("prizes")) {
            Map<String, Object> pm = new LinkedHashMap<>(castMap(p));
            pm.put("square3Url", fileUrl("F7", "SQUARE3")); pm.put("square2Url", fileUrl("F7", "SQUARE2")); pm.put("mediumUrl", fileUrl("F7", "MEDIUM"));
            prizes.add(pm);
        }
        Map<String, Object> winners = new LinkedHashMap<>();
        if (k.get("winners") != null) for (Map.Entry<String, Object> w : castMap(k.get("winners")).entrySet()) winners.put(w.getKey(), summaries(ids(castMap(k.get("winners")), w.getKey()), r));
        List<String> voted = new ArrayList<>();
        if (r.user != null) for (List<String> v : votes) if (v.get(0).equals(r.user.get("id")) && v.get(1).equals(k.get("id"))) voted.add(v.get(2));
        m.putAll(map("body", k.get("body"), "rules", k.get("rules"), "headerUrl", fileUrl(img, "LARGE"), "prizes", prizes,
            "entries", summaries(ids(k, "entries"), r), "finalists", summaries(ids(k, "finalists"), r), "winners", winners, "votedFor", voted));
        return m;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> castMap(Object o) { return (Map<String, Object>) o; }

    private Res page(Req r, String key, List<Object> items) {
        int off = Math.max(0, num(r.p("offset"))), lim = num(r.p("limit"));
        if (lim <= 0) lim = PAGE;
        return json(200, map(key, items.subList(Math.min(off, items.size()), Math.min(items.size(), off + lim))));
    }

    // ---- lookups ----
    private Map<String, Object> userByName(String name) {
        for (Map<String, Object> u : users.values())
            if (name != null && (name.equalsIgnoreCase((String) u.get("screenName")) || name.equalsIgnoreCase((String) u.get("email")))) return u;
        return null;
    }

    /** The user named by screenName, else the caller; 401 when neither. */
    private Map<String, Object> named(Req r) {
        String n = str(r.p("screenName"));
        return n == null ? user(r, true) : found(userByName(n), "user");
    }

    private Map<String, Object> ibleByKey(String key) {
        if (key == null) return null;
        if (ibles.containsKey(key)) return ibles.get(key);
        for (Map<String, Object> i : ibles.values()) if (key.equalsIgnoreCase((String) i.get("urlString"))) return i;
        return null;
    }

    private Map<String, Object> contest(String key) {
        if (key != null) for (Map<String, Object> k : contests.values()) if (key.equals(k.get("id")) || key.equalsIgnoreCase((String) k.get("urlString"))) return k;
        throw new Fail(json(404, err("contest_load_fail")));
    }

    private List<Object> byAuthor(Map<String, Object> u, String status, Req r) {
        List<String> l = new ArrayList<>();
        for (Map<String, Object> i : ibles.values()) if (u.get("id").equals(i.get("author")) && status.equals(i.get("status"))) l.add((String) i.get("id"));
        Collections.reverse(l);
        return summaries(l, r);
    }

    // ---- site paths ----
    private Res categories(Req r) { return json(200, categories); }

    private Res counter(Req r) {
        Map<String, Object> i = found(ibleByKey(r.p("id")), "ible");
        i.put("views", num(i.get("views")) + 1);
        return text(200, "ok");
    }

    private Res favorite(Req r) {
        Map<String, Object> u = user(r, true), i = found(ibleByKey(r.p("entryId")), "ible");
        List<String> key = Arrays.asList((String) u.get("id"), (String) i.get("id"));
        boolean now = !favorites.remove(key);
        if (now) favorites.add(key);
        return text(200, String.valueOf(now));
    }

    private Res follow(Req r) {
        Map<String, Object> u = user(r, true), other = found(users.get(r.p("subscriptionId")), "user");
        if (u == other) return text(400, "cannot follow yourself");
        List<String> key = Arrays.asList((String) u.get("id"), (String) other.get("id"));
        if ("REMOVE".equalsIgnoreCase(r.p("action"))) follows.remove(key);
        else if ("ADD".equalsIgnoreCase(r.p("action"))) follows.add(key);
        else return text(400, "unknown action");
        return text(200, String.valueOf(follows.contains(key)));
    }

    private Res file(Req r) throws IOException {
        String rest = r.path.substring("files/".length());
        boolean orig = rest.startsWith("orig/");
        rest = rest.replaceFirst("^(orig|deriv)/", "");
        String id = rest.replaceFirst("[./].*", "");
        Map<String, Object> f = found(files.get(id), "file");
        String[] parts = rest.split("\\.");
        int[] box = orig || parts.length < 2 ? null : SIZES.get(parts[1]);
        if (box == null) return new Res(200, (String) f.get("mime"), (byte[]) f.get("bytes"));
        String fmt = rest.toLowerCase().matches(".*\\.jpe?g$") ? "jpg" : "png";
        byte[] b = derived.get(rest);
        if (b == null) {
            BufferedImage src = ImageIO.read(new ByteArrayInputStream((byte[]) f.get("bytes")));
            if (src == null) return json(404, err("not_an_image"));
            int w = Math.min(box[0], src.getWidth()), h = box[1] > 0 ? Math.min(box[1], src.getHeight()) : Math.max(1, src.getHeight() * w / src.getWidth());
            BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            out.createGraphics().drawImage(src, 0, 0, w, h, null);
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            ImageIO.write(out, fmt, bo);
            derived.put(rest, b = bo.toByteArray());
        }
        return new Res(200, fmt.equals("jpg") ? "image/jpeg" : "image/png", b);
    }

    private Res placeholder(Req r) throws IOException { return new Res(200, "image/png", png(Color.LIGHT_GRAY, 100, 100)); }

    static byte[] png(Color c, int w, int h) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(c);
        g.fillRect(0, 0, w, h);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---- accounts ----
    private Res login(Req r) {
        if ("facebook".equals(r.p("auth"))) {
            List<String> c = r.cookies.get("fbat_000000000000000");
            if (c == null || c.get(0).isEmpty()) return json(401, err("login_failure"));
            Map<String, Object> u = fbUser(c.get(0));
            if (u == null) {
                String id = newId("U");
                users.put(id, u = map("id", id, "screenName", "fb" + id, "password", token(), "email", id.toLowerCase() + "@facebook.example",
                    "about", "", "interests", "", "location", "", "signup", now(), "fbToken", c.get(0)));
            }
            return json(200, map("screenName", u.get("screenName"), "id", u.get("id")));
        }
        Map<String, Object> u = userByName(r.p("u"));
        if (u == null || !u.get("password").equals(r.p("p"))) return json(401, err("wrong_password"));
        String t = token();
        sessions.put(t, (String) u.get("id"));
        Res res = json(200, map("screenName", u.get("screenName"), "id", u.get("id")));
        res.headers.put("Set-Cookie", "authy=" + t + "; Path=/");
        return res;
    }

    private Res register(Req r) {
        String name = str(r.p("screenName")), email = str(r.p("email")), pass = str(r.p("password"));
        if (!API_KEY.equals(r.p("apiKey"))) return invalid("apiKey", "invalid_api_key");
        if (name == null || !name.matches("[A-Za-z0-9_.-]{3,30}")) return invalid("screenName", "screenName_invalid");
        if (userByName(name) != null) return invalid("screenName", "screenName_taken");
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return invalid("email", "email_invalid");
        if (userByName(email) != null) return invalid("email", "email_taken");
        if (pass == null || pass.length() < 6) return invalid("password", "password_too_short");
        if (!pass.equals(r.p("passRT"))) return invalid("passRT", "passwords_do_not_match");
        String id = newId("U");
        users.put(id, map("id", id, "screenName", name, "password", pass, "email", email, "locale", r.p("locale"), "about", "",
            "interests", "", "location", "", "signup", now()));
        return json(201, map("screenName", name, "id", id));
    }

    private Res forgotPassword(Req r) {
        Map<String, Object> u = userByName(r.p("email"));
        if (u == null || r.p("email").indexOf('@') < 0) return json(404, err("unknown_email"));
        resetCodes.put(((String) u.get("email")).toLowerCase(), String.valueOf(100000 + new Random().nextInt(900000)));
        return json(200, map("message", "password_reset_sent"));
    }

    private Res resetPassword(Req r) {
        String email = String.valueOf(r.p("email")).toLowerCase(), code = resetCodes.get(email), pass = str(r.p("password"));
        if (code == null || !code.equals(str(r.p("code")))) return invalid("code", "reset_code_invalid");
        if (pass == null || pass.length() < 6) return invalid("password", "password_too_short");
        if (r.p("passRT") != null && !pass.equals(r.p("passRT"))) return invalid("passRT", "passwords_do_not_match");
        Map<String, Object> u = userByName(email);
        u.put("password", pass);
        resetCodes.remove(email);
        return json(200, map("message", RESET_MESSAGE, "screenName", u.get("screenName")));
    }

    private Res showAuthor(Req r) { return json(200, user(named(r), r.user, true)); }

    private Res saveProfile(Req r) {
        Map<String, Object> u = user(r, true);
        String img = str(r.p("imageId"));
        if (img != null && !files.containsKey(img)) return invalid("imageId", "image_unknown");
        for (String k : new String[] {"about", "interests", "location", "gender"}) if (r.p(k) != null) u.put(k, r.p(k));
        if (img != null) u.put("avatar", img);
        return json(200, user(u, u, true));
    }

    // ---- lists ----
    private Res search(Req r) {
        String cat = str(r.p("category")), chan = str(r.p("channel")), q = str(r.p("search"));
        List<String> any = new ArrayList<>();
        for (String w : String.valueOf(r.p("keywordOr")).split("[\\s+]+")) if (!w.isEmpty() && r.p("keywordOr") != null) any.add(w.toLowerCase());
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> i : ibles.values()) {
            String words = (i.get("title") + " " + String.join(" ", ids(i, "keywords"))).toLowerCase();
            if (!"PUBLISHED".equals(i.get("status"))) continue;
            if (cat != null && !cat.equalsIgnoreCase("all") && !cat.equalsIgnoreCase((String) i.get("category"))) continue;
            if (chan != null && !chan.equalsIgnoreCase((String) i.get("channel"))) continue;
            if (q != null && !words.contains(q.toLowerCase())) continue;
            if (!any.isEmpty() && Collections.disjoint(any, Arrays.asList(words.split("\\s+")))) continue;
            if ("true".equals(r.p("featured")) && !bool(i.get("featured"))) continue;
            l.add(i);
        }
        boolean recent = "recent".equals(r.p("sort"));
        l.sort((a, b) -> recent ? String.valueOf(b.get("publishDate")).compareTo(String.valueOf(a.get("publishDate"))) : num(b.get("views")) - num(a.get("views")));
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> i : l) out.add(ible(i, r.user, false));
        return page(r, "items", out);
    }

    private Res favorites(Req r) {
        Map<String, Object> u = named(r);
        List<String> l = new ArrayList<>();
        for (List<String> f : favorites) if (f.get(0).equals(u.get("id")) && "PUBLISHED".equals(ibles.get(f.get(1)).get("status"))) l.add(f.get(1));
        return page(r, "favorites", summaries(l, r));
    }

    private Res bySubscriptions(Req r) {
        Map<String, Object> u = user(r, true);
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> i : ibles.values()) if ("PUBLISHED".equals(i.get("status")) && follows(u, i.get("author"))) l.add(i);
        l.sort((a, b) -> String.valueOf(b.get("publishDate")).compareTo(String.valueOf(a.get("publishDate"))));
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> i : l) out.add(ible(i, u, false));
        return page(r, "selnerix", out);
    }

    private Res followList(Req r, String key, int side) {
        Map<String, Object> u = named(r);
        List<Object> l = new ArrayList<>();
        for (List<String> f : follows) if (f.get(side).equals(u.get("id"))) l.add(user(users.get(f.get(1 - side)), r.user, false));
        return page(r, key, l);
    }

    private Res contests(Req r) {
        String q = str(r.p("query") != null ? r.p("query") : r.p("search"));
        List<Object> l = new ArrayList<>();
        for (Map<String, Object> k : contests.values())
            if (q == null || String.valueOf(k.get("title")).toLowerCase().contains(q.toLowerCase())) l.add(contestShape(k, r, false));
        return page(r, "contests", l);
    }

    private Res showContest(Req r) {
        String key = r.path.startsWith("api/showContest/") ? r.path.substring("api/showContest/".length()) : str(r.p("path")) != null ? r.p("path") : r.p("id");
        try { key = URLDecoder.decode(key, "UTF-8"); } catch (Exception ignored) { }
        return json(200, contestShape(contest(key), r, true));
    }

    // ---- comments ----
    private Res comments(Req r) {
        Map<String, Object> i = found(ibleByKey(r.p("urlString") != null ? r.p("urlString") : r.p("id")), "ible");
        List<Object> l = new ArrayList<>();
        for (Map<String, Object> c : comments.values()) {
            if (!i.get("id").equals(c.get("ible"))) continue;
            Map<String, Object> a = users.get(c.get("author"));
            l.add(map("id", c.get("id"), "instructableId", i.get("id"), "author", a.get("screenName"), "authorId", a.get("id"), "avatar", avatar(a, "SQUARE3"),
                "title", c.get("title"), "body", c.get("body"), "publishDate", c.get("publishDate"), "status", c.getOrDefault("status", "PUBLISHED"),
                "inReplyTo", c.get("inReplyTo"), "IMadeIt", bool(c.get("IMadeIt")), "files", fileInfos(ids(c, "files"))));
        }
        return json(200, map("comments", l));
    }

    private Res addComment(Req r) {
        Map<String, Object> u = user(r, true), j = body(r);
        Map<String, Object> i = found(ibleByKey(str(j.get("instructableId"))), "ible");
        String parent = str(j.get("inReplyTo"));
        if (parent != null && !comments.containsKey(parent)) return json(400, err("comment_parent_unknown"));
        List<String> fl = new ArrayList<>();
        for (String k : new String[] {"images", "files"})
            if (j.get(k) instanceof List) for (Object o : (List<?>) j.get(k)) { String id = str(castMap(o).get("id")); if (id != null && files.containsKey(id) && !fl.contains(id)) fl.add(id); }
        String body = str(j.get("body"));
        if (body == null && fl.isEmpty()) return json(400, err("comment_empty"));
        String id = newId("C");
        comments.put(id, map("id", id, "ible", i.get("id"), "author", u.get("id"), "inReplyTo", parent, "title", j.getOrDefault("title", ""),
            "body", body == null ? "" : body, "publishDate", now(), "status", "PUBLISHED", "IMadeIt", bool(r.p("IMadeIt")) || bool(j.get("IMadeIt")), "files", fl));
        return json(201, map("id", id));
    }

    private static Map<String, Object> body(Req r) {
        try {
            return castMap(Json.parse(r.p("json")));
        } catch (RuntimeException e) {
            throw new Fail(json(400, err("bad_json")));
        }
    }

    // ---- instructables ----
    private Res showIble(Req r) throws UnsupportedEncodingException {
        String key = r.p("id") != null ? r.p("id") : r.p("urlString");
        Map<String, Object> i = ibleByKey(key);
        if (i == null && key != null) i = ibleByKey(URLDecoder.decode(key, "UTF-8"));
        found(i, "ible");
        if ("DRAFT".equals(i.get("status")) && (r.user == null || !r.user.get("id").equals(i.get("author")))) found(null, "ible");
        return json(200, ible(i, r.user, true));
    }

    private Res upload(Req r) throws IOException {
        Map<String, Object> u = user(r, true);
        String part = r.files.containsKey("source") ? "source" : r.files.keySet().stream().findFirst().orElse(null);
        if (part == null) return json(400, err("no_file"));
        return json(201, map("loaded", Collections.singletonList(fileInfo(store(r, part, u)))));
    }

    private String store(Req r, String part, Map<String, Object> owner) throws IOException {
        byte[] b = r.files.get(part);
        String name = r.fileNames.get(part)[0].replaceAll("[^A-Za-z0-9._-]", "_"), ext = name.replaceFirst("^.*\\.", "").toLowerCase();
        BufferedImage img = ImageIO.read(new ByteArrayInputStream(b));
        String id = newId("F");
        files.put(id, map("id", id, "name", name, "bytes", b, "owner", owner == null ? null : owner.get("id"),
            "mime", img == null ? "application/octet-stream" : "image/" + (ext.equals("jpg") ? "jpeg" : ext.matches("png|gif|jpeg|bmp") ? ext : "png"),
            "width", img == null ? 0 : img.getWidth(), "height", img == null ? 0 : img.getHeight()));
        return id;
    }

    private Map<String, Object> saved(Map<String, Object> i) {
        List<Object> stepIds = new ArrayList<>();
        for (Object s : (List<?>) i.get("steps")) stepIds.add(castMap(s).get("id"));
        return map("id", i.get("id"), "urlString", i.get("urlString"), "editVersion", num(i.get("editVersion")), "stepIds", stepIds);
    }

    private Map<String, Object> saveIble(Req r) {
        Map<String, Object> u = user(r, true), j = body(r);
        String id = str(j.get("id"));
        Map<String, Object> i = id == null ? null : found(ibleByKey(id), "ible");
        if (i == null) {
            id = newId("I");
            ibles.put(id, i = map("id", id, "author", u.get("id"), "status", "DRAFT", "views", 0, "editVersion", 0, "steps", new ArrayList<>()));
        } else if (!u.get("id").equals(i.get("author"))) throw new Fail(json(403, err("not_owner")));
        for (String k : new String[] {"title", "type", "locale", "license", "video", "body", "source"}) if (j.get(k) != null) i.put(k, String.valueOf(j.get(k)));
        if (j.get("category") != null) i.put("category", j.get("category").toString().toLowerCase());
        if (j.get("channel") != null) i.put("channel", j.get("channel").toString().replace(' ', '-'));
        if (j.get("keywords") instanceof List) i.put("keywords", new ArrayList<>(castList(j.get("keywords"))));
        if (j.get("contestList") instanceof List) i.put("contestList", new ArrayList<>(castList(j.get("contestList")))); // the contests chosen to enter
        i.putIfAbsent("type", "Step by Step");
        if (i.get("urlString") == null) {
            String slug = String.valueOf(i.getOrDefault("title", "Untitled")).replaceAll("[^A-Za-z0-9]+", "-").replaceAll("^-|-$", ""), s = slug.isEmpty() ? "Untitled" : slug;
            for (int n = 1; ibleByKey(s) != null; n++) s = (slug.isEmpty() ? "Untitled" : slug) + "-" + n;
            i.put("urlString", s);
        }
        if (j.get("steps") instanceof List) {
            Set<Object> own = new HashSet<>();
            for (Object s : (List<?>) i.get("steps")) own.add(castMap(s).get("id"));
            List<Object> steps = new ArrayList<>();
            for (Object o : (List<?>) j.get("steps")) {
                Map<String, Object> s = castMap(o);
                String sid = str(s.get("id"));
                List<String> fl = new ArrayList<>();
                if (s.get("files") instanceof List) for (Object f : (List<?>) s.get("files")) { String fid = str(castMap(f).get("id")); if (fid != null && files.containsKey(fid)) { fl.add(fid);
                    if (castMap(f).get("imageNotes") instanceof List) { List<Object> notes = new ArrayList<>(castList(castMap(f).get("imageNotes")));
                        notes.removeIf(n -> "true".equals(String.valueOf(castMap(n).get("isDeleted")))); // a note marked deleted is deleted
                        files.get(fid).put("imageNotes", notes); } } }
                steps.add(map("id", sid != null && own.contains(sid) ? sid : newId("S"), "title", s.getOrDefault("title", ""), "body", s.getOrDefault("body", ""), "files", fl));
            }
            i.put("steps", steps);
        }
        String cover = j.get("coverImage") instanceof Map ? str(castMap(j.get("coverImage")).get("id")) : null;
        if (cover != null && files.containsKey(cover)) i.put("cover", cover);
        else if (str(i.get("cover")) == null)
            for (Object s : (List<?>) i.get("steps")) for (String f : ids(castMap(s), "files")) if (i.get("cover") == null && String.valueOf(files.get(f).get("mime")).startsWith("image/")) i.put("cover", f);
        i.put("editVersion", num(i.get("editVersion")) + 1);
        return i;
    }

    @SuppressWarnings("unchecked")
    static List<Object> castList(Object o) { return (List<Object>) o; }

    private Res publish(Req r) {
        user(r, true);
        List<Map<String, Object>> into = new ArrayList<>();
        for (String k : r.all("contestId")) {
            Map<String, Object> c = contest(k);
            if (!"open".equals(c.get("state"))) return json(400, err("contest_not_open"));
            into.add(c);
        }
        Map<String, Object> i = saveIble(r);
        if (str(i.get("title")) == null) return json(400, err("publish_title"));
        if (str(i.get("category")) == null) return json(400, err("publish_category"));
        if (str(i.get("cover")) == null) return json(400, err("publish_cover_image"));
        if (!"PUBLISHED".equals(i.get("status"))) { i.put("status", "PUBLISHED"); i.put("publishDate", now()); }
        for (Map<String, Object> c : into) if (!ids(c, "entries").contains(i.get("id"))) ids(c, "entries").add((String) i.get("id"));
        return json(200, saved(i));
    }

    private Res flag(Req r) {
        Map<String, Object> u = user(r, true), i = found(ibleByKey(r.p("id") != null ? r.p("id") : r.p("entryId")), "ible");
        flags.add(Arrays.asList((String) u.get("id"), (String) i.get("id"), String.valueOf(r.p("reason"))));
        return text(200, "ok");
    }

    private Res vote(Req r) {
        Map<String, Object> u = user(r, true), i = found(ibleByKey(r.p("id") != null ? r.p("id") : r.p("entryId")), "ible");
        if (r.all("contestId").isEmpty()) return text(400, "contestId missing");
        for (String k : r.all("contestId")) {
            Map<String, Object> c = contest(k);
            if (!ids(c, "entries").contains(i.get("id")) || !("voting".equals(c.get("state")) || "open".equals(c.get("state"))))
                return text(400, "vote_cast_fail");
            votes.add(Arrays.asList((String) u.get("id"), (String) c.get("id"), (String) i.get("id")));
        }
        return text(200, "ok");
    }

    // ---- image-sharing service (api.imm.io) ----
    /** Web login: approves the first seed user and redirects to redirect_uri?code=... */
    private Res immioLogin(Req r) {
        String redirect = str(r.p("redirect_uri"));
        if (redirect == null || !"code".equals(r.p("response_type"))) return json(400, err("invalid_request"));
        String code = token();
        immioCodes.put(code, users.keySet().iterator().next());
        Res res = text(302, "");
        res.headers.put("Location", redirect + (redirect.contains("?") ? "&" : "?") + "code=" + code);
        return res;
    }

    private Res immioToken(Req r) {
        String grant = String.valueOf(r.p("grant_type")), userId;
        if (grant.equals("authorization_code")) {
            userId = immioCodes.remove(String.valueOf(r.p("code")));
            if (userId == null) return json(400, err("Invalid code"));
            String refresh = token();
            immioRefresh.put(refresh, userId);
            return json(200, map("access_token", access(userId), "refresh_token", refresh));
        }
        if (grant.equals("refresh_token")) {
            userId = immioRefresh.get(String.valueOf(r.p("refresh_token")));
            if (userId == null) return json(400, err("Invalid refresh token"));
            return json(200, map("access_token", access(userId)));
        }
        return json(400, err("unsupported_grant_type"));
    }

    private String access(String userId) { String t = token(); immioAccess.put(t, userId); return t; }

    /** An upload without a token (ImageUploader's) is stored with no owner; a wrong token is refused. */
    private Res immioEntry(Req r) throws IOException {
        String auth = String.valueOf(r.headers.getFirst("Authorization")).replaceFirst("^OAuth\\s+", "");
        if (r.headers.containsKey("Authorization") && !immioAccess.containsKey(auth)) return json(401, err("Invalid access token"));
        if (!r.files.containsKey("file[0]")) return json(400, err("no_file"));
        String id = store(r, "file[0]", users.get(immioAccess.get(auth)));
        files.get(id).put("title", r.p("description"));
        return json(200, map("id", id, "title", r.p("description"), "cover_url", map("normal", fileUrl(id, null), "small", fileUrl(id, "SMALL"))));
    }
}
