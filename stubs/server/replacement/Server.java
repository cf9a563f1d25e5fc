/*
 * Replacement for the app's backend (the index.php/api/... HTTP API on its two fixed hosts), for the Upyun form
 * API (POST /<bucket>, files served back by their URL) and for the EaseMob IM server (<base>im/...), written from
 * the app's calls (its managers, request classes and beans). One small program; all state is kept in memory.
 */
package replacement;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Server {

    /** The fixed hosts the app names; the app maps them to this server (RequestManager.resolveUrl). */
    public static final String API_HOST = "https://203.0.113.10/", UPYUN_HOST = "http://v0.api.upyun.com/";
    public static final String BUCKET = "paime", PRE_URL = UPYUN_HOST + BUCKET;
    static final String API = "/index.php/api/";
    static final long TOKEN_TTL = 7 * 86400, CODE_TTL = 600, RESEND = 60, ACCEPT_TTL = 86400,
            QUEST_TTL = 3 * 86400, REWARD_TTL = 7 * 86400, CARD_TTL = 30 * 86400;
    static final int ACCEPT_LIMIT = 3, START_GOLD = 300, VIDEO_EXP = 10;

    // ---- state ----
    public static class Account {
        public String uid, phone, pwHash, openid, nickname = "", avatar = "", introduce = "", location = "";
        public String imPassword, token, platform = "android", loginIp = "";
        public int gender, age, freeGold = START_GOLD, frozeGold, diamond, totalDiamond, score, experience;
        public long tokenExp, creditAt;
        public String lastFreeDraw = "";
        public final List<Photo> photos = new ArrayList<>();          // album, order_index 1..4
        public final LinkedHashSet<String> following = new LinkedHashSet<>(), favourites = new LinkedHashSet<>();
    }
    public static class Photo { public String pid, url; public int index; }
    public static class Card { public String sid, name, description, desForReceiver, exampleVideoId; public int price, type; public boolean recommended; }
    public static class MyCard { public String id, uid; public Card card; public int status; public long updatedAt, expiresAt; }
    public static class Quest {
        public String id, sender, recUid, cardId, name, detail, vid;
        public int diamond, isPrivate, type, status, fromTime; // type 1 normal, 0 reward
        public long ctime, expiresAt, recTime, recExpires, updateAt;
    }
    public static class Video {
        public String vid, ccId, purl, creator, requester, questId, description;
        public int playCount, status = 1, isPrivate, fromTime; public long uploadTime, updateAt;
    }
    public static class Item { public String id, diamond, rmb, gold, description, body, payType, productId; }
    public static class Order { public String id, uid, itemId; public boolean paid; public long created; }
    static class Code { String phone, type, code; long sentAt, verifiedAt; }
    static class Pending { String uid; int index; }

    final Map<String, Account> accounts = new LinkedHashMap<>();
    final Map<String, String> uidByPhone = new HashMap<>(), uidByOpenid = new HashMap<>();
    final Map<String, Code> codes = new HashMap<>();              // by phone|type
    final Map<String, Card> catalogue = new LinkedHashMap<>();
    final Map<String, MyCard> myCards = new LinkedHashMap<>();
    final Map<String, Quest> quests = new LinkedHashMap<>();
    final Map<String, Video> videos = new LinkedHashMap<>();
    final Map<String, Integer> served = new HashMap<>();           // calls answered, by endpoint
    final Map<String, Item> items = new LinkedHashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final Map<String, Pending> pending = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();              // Upyun store, by path "/..."
    final Map<String, List<JsonObject>> imQueues = new HashMap<>();
    final Map<String, byte[]> imFiles = new HashMap<>();
    final Map<Integer, Map<String, Integer>> lastRanks = new HashMap<>();
    String rankDay = "";
    int updateVersion = -1; String updateUrl = ""; boolean updateForce;
    long seq = 1; int nextUid = 10001, cursor = 1000000000;
    final String formKey = randomHex(16);
    final SecureRandom random = new SecureRandom();

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "replacement"); t.setDaemon(true); return t; });

    // ---- start / stop ----
    private Server(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        loadCatalogue();
        http.start();
    }

    /** Starts the replacement on 127.0.0.1; port 0 takes a free port. */
    public static Server start(int port) {
        try { return new Server(port); } catch (IOException e) { throw new RuntimeException(e); }
    }

    /** Base URL to put in the system property paime.server, ending with '/'. */
    public String baseUrl() { return "http://127.0.0.1:" + http.getAddress().getPort() + "/"; }

    public void stop() { http.stop(0); pool.shutdownNow(); }

    public static void main(String[] args) throws InterruptedException {
        Server s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(s.baseUrl());
        Thread.currentThread().join();
    }

    // ---- test hooks (Java only; no HTTP route reaches them) ----
    /** The last verify code sent to this phone (as the SMS carried it), or null. */
    public synchronized String verifyCode(String phone) { Code c = latest(phone, false); return c == null ? null : c.code; }
    /** The last code of one type ("0" register, "1" reset, "2" login) sent to this phone, or null. */
    public synchronized String verifyCode(String phone, String type) { Code c = codes.get(phone + "|" + type); return c == null ? null : c.code; }
    /** Offers an update to clients whose versionCode is below the given one. */
    public synchronized void offerUpdate(int versionCode, String url, boolean force) { updateVersion = versionCode; updateUrl = url; updateForce = force; }
    public void offerUpdate(String url, boolean force) { offerUpdate(Integer.MAX_VALUE, url, force); }
    /** The payment notify: marks an order paid and credits its diamonds and gold once. */
    public synchronized boolean markOrderPaid(String orderId) {
        Order o = orders.get(orderId);
        if (o == null || o.paid) return false;
        Item it = items.get(o.itemId); Account a = accounts.get(o.uid);
        o.paid = true;
        a.diamond += Integer.parseInt(it.diamond); a.totalDiamond += Integer.parseInt(it.diamond);
        a.freeGold += Integer.parseInt(it.gold); a.creditAt = now();
        return true;
    }
    /** Order ids of a member, oldest first. */
    public synchronized List<String> orderIds(String uid) {
        List<String> l = new ArrayList<>();
        for (Order o : orders.values()) if (o.uid.equals(uid)) l.add(o.id);
        return l;
    }
    public synchronized boolean orderPaid(String orderId) { Order o = orders.get(orderId); return o != null && o.paid; }
    /** Creates a member as registration would (phone, password, profile) and logs it in. Returns the uid. */
    public synchronized String register(String phone, String password, String nickname, int gender, int age) {
        Account a = newAccount();
        a.phone = phone; uidByPhone.put(phone, a.uid); a.pwHash = hash(a.uid, password);
        a.nickname = nickname; a.gender = gender; a.age = age;
        issueToken(a);
        return a.uid;
    }
    /** The Cookie header value a client logged in as uid sends (for a test's own calls). */
    public synchronized String cookie(String uid) { Account a = accounts.get(uid); return "sessionToken=" + uid + "/" + a.token; }
    public synchronized String uidOfPhone(String phone) { return uidByPhone.get(phone); }
    public synchronized String imPassword(String uid) { return accounts.get(uid).imPassword; }
    public synchronized void expireToken(String uid) { accounts.get(uid).tokenExp = now() - 1; }
    public synchronized void grant(String uid, int gold, int diamond) { Account a = accounts.get(uid); a.freeGold += gold; a.diamond += diamond; a.totalDiamond += diamond; }
    /** Takes a new "last rank" snapshot now (also taken on the first rank call of each day). */
    /** How many calls of an endpoint (e.g. "users/detail") were answered so far. */
    public synchronized int served(String route) { return served.getOrDefault(route, 0); }

    public synchronized void snapshotRank() { rankDay = day(now()); for (int t = 1; t <= 2; t++) { Map<String, Integer> m = new HashMap<>(); List<Account> l = ranked(t); for (int i = 0; i < l.size(); i++) m.put(l.get(i).uid, i + 1); lastRanks.put(t, m); } }
    /** What the server holds, as the app would read it. */
    public synchronized JsonObject member(String uid) { Account a = accounts.get(uid); return a == null ? null : selfJson(a); }
    public synchronized boolean isFollowing(String uid, String target) { Account a = accounts.get(uid); return a != null && a.following.contains(target); }
    public synchronized JsonArray cardsOf(String uid) { JsonArray l = new JsonArray(); for (MyCard c : myCards.values()) if (c.uid.equals(uid)) l.add(myCardJson(c)); return l; }
    public synchronized JsonObject quest(String id) { Quest q = quests.get(id); return q == null ? null : questJson(q, null, true); }
    public synchronized JsonArray questsOf(String senderUid) { JsonArray l = new JsonArray(); for (Quest q : quests.values()) if (q.sender.equals(senderUid)) l.add(questJson(q, null, true)); return l; }
    public synchronized JsonObject video(String vid) { Video v = videos.get(vid); return v == null ? null : videoJson(v, null, true); }
    public synchronized JsonArray videosOf(String creatorUid) { JsonArray l = new JsonArray(); for (Video v : videos.values()) if (v.creator.equals(creatorUid)) l.add(videoJson(v, null, true)); return l; }
    /** Messages queued for uid on the IM server, not removed. */
    public synchronized List<JsonObject> imQueue(String uid) { return new ArrayList<>(queue(uid)); }
    /** Bytes stored under a URL this server handed out (Upyun file or IM file), or null. */
    public synchronized byte[] file(String url) {
        if (url.startsWith(PRE_URL)) return files.get(url.substring(PRE_URL.length()).replaceAll("/{2,}", "/"));
        int i = url.indexOf("/im/files/");
        return i < 0 ? null : imFiles.get(url.substring(i + 10));
    }

    // ---- HTTP plumbing ----
    static class ApiError extends RuntimeException { final int code; ApiError(int c, String m) { super(m); code = c; } }
    static class HttpError extends RuntimeException { final int status; HttpError(int s, String m) { super(m); status = s; } }
    static class Req { final Map<String, String> p = new HashMap<>(); String uid, tokenUid, ua = "", ip = ""; int authErr = 100; }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200; byte[] out; String type = "application/json; charset=utf-8";
        try {
            String path = ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
            String query = ex.getRequestURI().getRawQuery();
            byte[] body = readAll(ex.getRequestBody());
            Object res;
            synchronized (this) {
                if (path.startsWith(API)) res = api(ex, path.substring(API.length()).replaceAll("/+$", ""), query, body);
                else if (path.startsWith("/im/")) res = im(ex, path.substring(4), query, body);
                else if (path.equals("/" + BUCKET) || path.startsWith("/" + BUCKET + "/")) res = upyun(ex, path.substring(BUCKET.length() + 1), body);
                else throw new HttpError(404, "not found");
            }
            if (res instanceof byte[]) { out = (byte[]) res; type = mime(out); } else out = res.toString().getBytes(StandardCharsets.UTF_8);
        } catch (ApiError e) {
            status = 210; out = obj("error", e.code, "msg", e.getMessage()).toString().getBytes(StandardCharsets.UTF_8);
        } catch (HttpError e) {
            status = e.status; out = obj("code", e.status, "message", e.getMessage()).toString().getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500; out = obj("code", 500, "message", String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        if (out.length > 0) ex.getResponseBody().write(out);
        ex.close();
    }

    private Object api(HttpExchange ex, String route, String query, byte[] body) {
        Req r = new Req();
        form(query, r.p);
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        if (body.length > 0 && (ct == null || ct.contains("urlencoded"))) form(new String(body, StandardCharsets.UTF_8), r.p);
        String ua = ex.getRequestHeaders().getFirst("User-Agent");
        r.ua = ua == null ? "" : ua;
        r.ip = ex.getRemoteAddress().getAddress().getHostAddress();
        session(r, cookie(ex));
        sweep();
        served.merge(route, 1, Integer::sum);
        switch (route) {
            case "account/login": return login(r);
            case "token/refresh": return refresh(r);
            case "account/login3rd": return login3rd(r);
            case "verifycode": return sendCode(r);
            case "verifycode/check": return checkCode(r);
            case "password": return password(r);
            case "users/me": return selfJson(need(r));
            case "users/detail": return memberJson(findMember(r.p.get("target_uid")), r.uid);
            case "users/other": return usersOther(r);
            case "users/info": return updateInfo(r);
            case "users/follow": return follow(r, true);
            case "users/unfollow": return follow(r, false);
            case "users/followings": return followings(r);
            case "users/recommend": return recommend(r);
            case "users/search": return search(r);
            case "users/rank": return rank(r);
            case "users/rank/me": return rankMe(r);
            case "photos/upload": return photoUpload(r);
            case "photos/delete": return photoDelete(r);
            case "cards": return cardsByIds(r);
            case "cards/me": return cardsMe(r);
            case "cards/mall": return mall(r, false);
            case "cards/recommend": return mall(r, true);
            case "cards/draw": return draw(r);
            case "cards/normal": return sendCard(r, false);
            case "cards/reward": return sendCard(r, true);
            case "quests/info": return questJson(findQuest(r.p.get("quest_id")), r.uid, true);
            case "quests/byuid": return questsByUid(r);
            case "quests/me": return questsMe(r);
            case "quests/reward": return rewardList(r);
            case "quests/check": return accept(r);
            case "quests/uncheck": return refuse(r);
            case "quests/video": return questVideo(r);
            case "videos/home": return videosHome(r);
            case "videos/info": return videoInfo(r);
            case "videos/collect": return collect(r, true);
            case "videos/uncollect": return collect(r, false);
            case "videos/collection": return collection(r);
            case "trade/items": return tradeItems(r);
            case "trade/recharge": return recharge(r);
            case "system/update": return update(r);
            default: throw new HttpError(404, "no such api: " + route);
        }
    }

    static String cookie(HttpExchange ex) {
        List<String> hs = ex.getRequestHeaders().get("Cookie");
        if (hs != null) for (String h : hs) for (String c : h.split(";")) {
            c = c.trim();
            if (c.startsWith("sessionToken=")) return c.substring(13);
        }
        return null;
    }

    /** Cookie sessionToken=<uid>/<token>: 100 none, 101 no uid, 102 no token, 103 wrong token, 104 expired. */
    void session(Req r, String v) {
        if (v == null || v.isEmpty()) return;
        int i = v.indexOf('/');
        if (i <= 0) { r.authErr = 101; return; }
        String uid = v.substring(0, i), tok = v.substring(i + 1);
        if (tok.isEmpty()) { r.authErr = 102; return; }
        Account a = accounts.get(uid);
        if (a == null || !tok.equals(a.token)) { r.authErr = 103; return; }
        r.tokenUid = uid;
        if (a.tokenExp < now()) { r.authErr = 104; return; }
        r.uid = uid;
    }

    Account need(Req r) {
        if (r.uid == null) throw new ApiError(r.authErr, r.authErr == 104 ? "登录已过期，请重新登录" : "请先登录");
        return accounts.get(r.uid);
    }

    // ---- account, token, verify codes ----
    /** Phone and password names: the app's auth manager's, tolerating the usual spellings. */
    static String phoneOf(Req r) { return first(r, "cell", "phone", "mobile", "cellphone", "cell_num", "cellNumber", "tel", "account"); }
    static String passwordOf(Req r) { return first(r, "password", "new_password", "newPassword", "psw", "pwd", "passwd"); }
    static String first(Req r, String... keys) {
        for (String k : keys) { String v = r.p.get(k); if (v != null && !v.isEmpty()) return v.trim(); }
        return "";
    }

    Object login(Req r) {
        String phone = phoneOf(r), pw = passwordOf(r);
        String uid = uidByPhone.get(phone);
        Account a = uid == null ? null : accounts.get(uid);
        if (a == null || a.pwHash == null || !a.pwHash.equals(hash(a.uid, pw))) throw new ApiError(1, "手机号或密码错误");
        return loggedIn(a, r);
    }

    Object refresh(Req r) {
        String uid = r.tokenUid;
        Account byParam = accounts.get(r.p.get("uid"));
        if (uid == null && byParam != null && byParam.token != null && byParam.token.equals(r.p.get("token"))) uid = byParam.uid;
        if (uid == null) throw new ApiError(r.authErr == 104 ? 103 : r.authErr, "请重新登录");
        return loggedIn(accounts.get(uid), r);
    }

    Object login3rd(Req r) {
        String openid = r.p.get("openid"), at = r.p.get("access_token");
        if (empty(openid) || empty(at)) throw new ApiError(1, "授权信息无效");
        String key = first(r, "platform", "type", "login_type") + ":" + openid;
        Account a = accounts.get(uidByOpenid.get(key));
        if (a == null) { a = newAccount(); a.openid = openid; uidByOpenid.put(key, a.uid); }
        return loggedIn(a, r);
    }

    Object sendCode(Req r) {
        String phone = phoneOf(r), type = first(r, "type");
        if (type.isEmpty()) type = "0";
        if (!phone.matches("\\d{11}")) throw new ApiError(202, "手机号格式错误");
        boolean known = uidByPhone.containsKey(phone);
        if (type.equals("0") && known) throw new ApiError(202, "该手机号已注册");
        if (!type.equals("0") && !known) throw new ApiError(202, "该手机号未注册");
        Code old = codes.get(phone + "|" + type);
        if (old != null && now() - old.sentAt < RESEND) throw new ApiError(202, "请求过于频繁，请稍后再试");
        Code c = new Code();
        c.phone = phone; c.type = type; c.sentAt = now(); c.code = String.format("%04d", random.nextInt(10000));
        codes.put(phone + "|" + type, c);
        // Sends no SMS: the code only goes to standard output and to the verifyCode hooks.
        System.out.println("[SMS] to " + phone + ": 验证码 " + c.code + " (type " + type + ")");
        return ok();
    }

    Object checkCode(Req r) {
        String phone = phoneOf(r), code = first(r, "code", "verify_code", "verifycode", "verifyCode", "vcode");
        Code c = latest(phone, false);
        if (c == null || !c.code.equals(code)) throw new ApiError(200, "验证码错误");
        if (now() - c.sentAt > CODE_TTL) throw new ApiError(201, "验证码已过期");
        c.verifiedAt = now();
        return ok();
    }

    /** The newest code sent (or, verified only, the newest checked) to a phone, whatever its type. */
    Code latest(String phone, boolean verified) {
        Code best = null;
        for (String t : new String[]{"0", "1", "2"}) {
            Code c = codes.get(phone + "|" + t);
            if (c != null && (!verified || c.verifiedAt > 0) && (best == null || (verified ? c.verifiedAt >= best.verifiedAt : c.sentAt >= best.sentAt))) best = c;
        }
        return best;
    }

    /** After verifycode/check: type 0 creates the account, 1 and 2 set a new password; both log in. */
    Object password(Req r) {
        String phone = phoneOf(r), pw = passwordOf(r);
        Code c = latest(phone, true);
        if (c == null || now() - c.verifiedAt > CODE_TTL) throw new ApiError(200, "请先验证手机号");
        if (pw.length() < 6) throw new ApiError(1, "密码至少6位");
        Account a = accounts.get(uidByPhone.get(phone));
        if (a == null) {
            if (!c.type.equals("0")) throw new ApiError(18, "用户不存在");
            a = newAccount(); a.phone = phone; uidByPhone.put(phone, a.uid);
        } else if (c.type.equals("0")) throw new ApiError(202, "该手机号已注册");
        a.pwHash = hash(a.uid, pw);
        codes.remove(phone + "|" + c.type);
        return loggedIn(a, r);
    }

    Account newAccount() {
        Account a = new Account();
        a.uid = String.valueOf(nextUid++); a.imPassword = randomHex(8); a.creditAt = now();
        accounts.put(a.uid, a); imQueues.put(a.uid, new ArrayList<JsonObject>());
        return a;
    }

    void issueToken(Account a) { a.token = randomHex(16); a.tokenExp = now() + TOKEN_TTL; }

    JsonObject loggedIn(Account a, Req r) {
        issueToken(a);
        String[] ua = r.ua.split("/");
        if (ua.length > 1) a.platform = ua[1];
        a.loginIp = r.ip;
        return obj("uid", a.uid, "token", a.token, "expires_in", a.tokenExp, "platform", a.platform,
                "login_ip", a.loginIp, "im_password", a.imPassword, "is_first", a.nickname.isEmpty());
    }

    // ---- members, follows, rank ----
    Account findMember(String uid) {
        Account a = uid == null ? null : accounts.get(uid);
        if (a == null) throw new ApiError(18, "用户不存在");
        return a;
    }

    int relation(String viewer, Account t) {
        Account v = viewer == null ? null : accounts.get(viewer);
        if (v == null || v == t) return 0;
        return (v.following.contains(t.uid) ? 2 : 0) + (t.following.contains(v.uid) ? 1 : 0);
    }

    int recordNum(String uid) { int n = 0; for (Video v : videos.values()) if (v.creator.equals(uid)) n++; return n; }
    int receiveNum(String uid) { int n = 0; for (Quest q : quests.values()) if (uid.equals(q.recUid)) n++; return n; }
    int publishNum(String uid) { int n = 0; for (Quest q : quests.values()) if (q.sender.equals(uid)) n++; return n; }

    JsonObject memberJson(Account a, String viewer) {
        JsonArray photos = new JsonArray();
        for (Photo p : a.photos) photos.add(obj("pid", p.pid, "url", p.url, "order_index", p.index));
        JsonObject album = new JsonObject(); album.addProperty("pre_url", PRE_URL); album.add("photos", photos);
        String rec = a.photos.isEmpty() ? a.avatar : PRE_URL + a.photos.get(0).url;
        return obj("uid", a.uid, "nickname", a.nickname, "avatar", a.avatar, "gender", a.gender, "age", a.age,
                "introduce", a.introduce, "location", a.location, "level", 1 + a.experience / 100,
                "relation", relation(viewer, a), "album", album.toString(), "publish_num", publishNum(a.uid),
                "record_num", recordNum(a.uid), "favorite_num", a.favourites.size(), "follow_num", a.following.size(),
                "receive_quest_num", receiveNum(a.uid), "recommend_url", rec);
    }

    JsonObject selfJson(Account a) {
        JsonObject o = memberJson(a, a.uid);
        o.add("credit", obj("uid", a.uid, "experience", a.experience, "free_gold", a.freeGold, "score", a.score,
                "froze_gold", a.frozeGold, "diamond", a.diamond, "total_diamond", a.totalDiamond, "update_at", a.creditAt));
        return o;
    }

    Object usersOther(Req r) {
        List<JsonElement> l = new ArrayList<>();
        for (String uid : r.p.getOrDefault("uids", "").split(",")) if (accounts.containsKey(uid.trim())) l.add(memberJson(accounts.get(uid.trim()), r.uid));
        return page(l, r);
    }

    Object updateInfo(Req r) {
        Account a = need(r);
        String nick = r.p.get("nickname"), gender = r.p.get("gender"), age = r.p.get("age");
        if (nick != null && (nick.trim().isEmpty() || nick.length() > 20)) throw new ApiError(1, "昵称不合法");
        if (gender != null && !gender.matches("[12]")) throw new ApiError(1, "性别不合法");
        if (age != null && (!age.matches("\\d{1,3}") || Integer.parseInt(age) < 1 || Integer.parseInt(age) > 130)) throw new ApiError(1, "年龄不合法");
        if (nick != null) a.nickname = nick.trim();
        if (gender != null) a.gender = Integer.parseInt(gender);
        if (age != null) a.age = Integer.parseInt(age);
        if (r.p.containsKey("introduce")) a.introduce = r.p.get("introduce");
        if (r.p.containsKey("location")) a.location = r.p.get("location");
        return selfJson(a);
    }

    Object follow(Req r, boolean on) {
        Account a = need(r), t = findMember(r.p.get("target_uid"));
        if (a == t) throw new ApiError(1, "不能关注自己");
        if (on && a.following.add(t.uid)) push(a.uid, t.uid, "CMD", "follow", "type", 4);
        if (!on) a.following.remove(t.uid);
        return ok();
    }

    Object followings(Req r) {
        Account a = need(r);
        List<JsonElement> l = new ArrayList<>();
        for (String uid : a.following) l.add(0, memberJson(accounts.get(uid), a.uid));
        return page(l, r);
    }

    /** type 0: everyone (gender filter); type 1: people to follow (not yet followed). Busiest first. */
    Object recommend(Req r) {
        int type = intp(r, "type", 0), gender = intp(r, "gender", 0);
        Account v = r.uid == null ? null : accounts.get(r.uid);
        List<Account> l = new ArrayList<>();
        for (Account a : accounts.values()) {
            if (a == v || a.nickname.isEmpty() || (gender != 0 && a.gender != gender)) continue;
            if (type == 1 && v != null && v.following.contains(a.uid)) continue;
            l.add(a);
        }
        Collections.sort(l, (x, y) -> recordNum(y.uid) != recordNum(x.uid) ? recordNum(y.uid) - recordNum(x.uid) : Integer.parseInt(y.uid) - Integer.parseInt(x.uid));
        List<JsonElement> out = new ArrayList<>();
        for (Account a : l) out.add(memberJson(a, r.uid));
        return page(out, r);
    }

    /** The keyword arrives URL-encoded once, like every query value. */
    Object search(Req r) {
        String kw = r.p.getOrDefault("keyword", "");
        kw = kw.trim().toLowerCase();
        if (kw.isEmpty()) throw new ApiError(1, "请输入关键字");
        List<JsonElement> l = new ArrayList<>();
        for (Account a : accounts.values())
            if (!a.nickname.isEmpty() && (a.nickname.toLowerCase().contains(kw) || a.uid.equals(kw))) l.add(memberJson(a, r.uid));
        return page(l, r);
    }

    /** type 2 by videos recorded (record_num), type 1 by quests received (receive_quest_num). */
    List<Account> ranked(int type) {
        List<Account> l = new ArrayList<>(accounts.values());
        Collections.sort(l, (x, y) -> {
            int a = type == 1 ? receiveNum(x.uid) : recordNum(x.uid), b = type == 1 ? receiveNum(y.uid) : recordNum(y.uid);
            return a != b ? b - a : x.uid.compareTo(y.uid);
        });
        return l;
    }

    JsonObject rankJson(List<Account> l, int i, int type, String viewer) {
        if (!rankDay.equals(day(now()))) snapshotRank();
        Integer last = lastRanks.get(type).get(l.get(i).uid);
        JsonObject o = obj("current_rank", i + 1, "last_rank", last == null ? i + 1 : last);
        o.add("member", memberJson(l.get(i), viewer));
        return o;
    }

    Object rank(Req r) {
        int type = intp(r, "type", 2) == 1 ? 1 : 2;
        List<Account> l = ranked(type);
        List<JsonElement> out = new ArrayList<>();
        for (int i = 0; i < l.size(); i++) out.add(rankJson(l, i, type, r.uid));
        return page(out, r);
    }

    Object rankMe(Req r) {
        int type = intp(r, "type", 2) == 1 ? 1 : 2;
        String uid = empty(r.p.get("uid")) ? need(r).uid : findMember(r.p.get("uid")).uid;
        List<Account> l = ranked(type);
        for (int i = 0; ; i++) if (l.get(i).uid.equals(uid)) return rankJson(l, i, type, r.uid);
    }

    // ---- photos and the Upyun form API ----
    Object photoUpload(Req r) {
        Account a = need(r);
        int index = intp(r, "order_index", -1);
        if (index < 0 || index > 4) throw new ApiError(1, "图片位置不合法");
        String pid = id();
        Pending p = new Pending(); p.uid = a.uid; p.index = index; pending.put(pid, p);
        JsonObject extra = obj("content_length_range", "1,4096000", "notify_url", API_HOST + "index.php/api/photos/notify",
                "allow_file_type", "jpg,jpeg,png,gif,webp", "ext_param", pid);
        JsonObject cfg = obj("pre_url", PRE_URL, "form_key", formKey, "bucket", BUCKET,
                "savekey", "/photos/" + a.uid + "/{year}{mon}{day}/{random32}{.suffix}", "timeout", 600);
        cfg.add("extra_params", extra);
        JsonObject o = obj("pid", pid);
        o.add("upyun_config", cfg);
        return o;
    }

    /** The Upyun notify for a stored photo: slot 0 becomes the avatar, 1..4 the album (replace or append). */
    void photoNotify(String pid, String url) {
        Pending p = pending.remove(pid);
        Account a = p == null ? null : accounts.get(p.uid);
        if (a == null) return;
        if (p.index == 0) { a.avatar = PRE_URL + url; return; }
        Photo ph = null;
        for (Photo x : a.photos) if (x.index == p.index) ph = x;
        if (ph == null) {
            if (a.photos.size() >= 4) return;
            ph = new Photo(); ph.index = a.photos.size() + 1; a.photos.add(ph);
        }
        ph.pid = pid; ph.url = url;
    }

    Object photoDelete(Req r) {
        Account a = need(r);
        String pid = r.p.get("pid"); int index = intp(r, "order_index", -1);
        if (index == 0 && empty(pid)) { a.avatar = ""; return ok(); }
        Photo hit = null;
        for (Photo x : a.photos) if (empty(pid) ? x.index == index : pid.equals(x.pid)) hit = x;
        if (hit == null) throw new ApiError(1, "图片不存在");
        a.photos.remove(hit);
        for (int i = 0; i < a.photos.size(); i++) a.photos.get(i).index = i + 1;
        return ok();
    }

    /** POST /<bucket> multipart (policy, signature, file); GET /<bucket>/<path> serves a stored file. */
    Object upyun(HttpExchange ex, String path, byte[] body) {
        if (ex.getRequestMethod().equals("GET")) {
            // Serves any stored file to a plain GET with no authorization, where Upyun's REST API
            // asks for a signed request.
            byte[] f = files.get(path);
            if (f == null) throw new HttpError(404, "file not found");
            return f;
        }
        Map<String, byte[]> parts = new HashMap<>(); Map<String, String> names = new HashMap<>();
        multipart(ex.getRequestHeaders().getFirst("Content-Type"), body, parts, names);
        String policy = parts.containsKey("policy") ? new String(parts.get("policy"), StandardCharsets.UTF_8) : "";
        String sig = parts.containsKey("signature") ? new String(parts.get("signature"), StandardCharsets.UTF_8).trim() : "";
        byte[] file = parts.get("file");
        if (policy.trim().isEmpty() || sig.isEmpty() || file == null) throw new HttpError(400, "need policy, signature and file");
        // signed as sent (a Base64 with line breaks keeps them)
        if (!md5(policy + "&" + formKey).equalsIgnoreCase(sig) && !md5(policy.trim() + "&" + formKey).equalsIgnoreCase(sig)) throw new HttpError(401, "signature error");
        JsonObject pol;
        try { pol = JsonParser.parseString(new String(Base64.getMimeDecoder().decode(policy), StandardCharsets.UTF_8)).getAsJsonObject(); }
        catch (RuntimeException e) { throw new HttpError(400, "policy error"); }
        if (!BUCKET.equals(str(pol, "bucket")) || path.length() > 1) throw new HttpError(401, "bucket error");
        if (!pol.has("expiration") || pol.get("expiration").getAsLong() < now()) throw new HttpError(401, "authorization has expired");
        // Policy fields not read below, such as return-url, content-md5 or image-width-range, are
        // ignored here, where Upyun applies them.
        String saveKey = str(pol, "save-key");
        if (saveKey.isEmpty()) throw new HttpError(400, "need save-key");
        String[] range = str(pol, "content-length-range").split(",");
        if (range.length == 2 && (file.length < Long.parseLong(range[0].trim()) || file.length > Long.parseLong(range[1].trim())))
            throw new HttpError(403, "content length not in range");
        String fname = names.getOrDefault("file", ""), suffix = fname.contains(".") ? fname.substring(fname.lastIndexOf('.') + 1).toLowerCase() : "";
        String allow = str(pol, "allow-file-type");
        if (!allow.isEmpty() && !suffix.isEmpty() && !("," + allow.replace(" ", "") + ",").contains("," + suffix + ",")) throw new HttpError(403, "file type not allowed");
        Date d = new Date();
        String url = saveKey.replace("{year}", fmt("yyyy", d)).replace("{mon}", fmt("MM", d)).replace("{day}", fmt("dd", d))
                .replace("{hour}", fmt("HH", d)).replace("{min}", fmt("mm", d)).replace("{sec}", fmt("ss", d))
                .replace("{random32}", randomHex(16)).replace("{random}", randomHex(8)).replace("{filemd5}", md5(file))
                .replace("{filename}", fname.contains(".") ? fname.substring(0, fname.lastIndexOf('.')) : fname)
                .replace("{.suffix}", suffix.isEmpty() ? "" : "." + suffix).replace("{suffix}", suffix);
        if (!url.startsWith("/")) url = "/" + url;
        url = url.replaceAll("/{2,}", "/");
        // Kept only in memory and lost when the server stops, unlike files stored on Upyun.
        files.put(url, file);
        long time = now();
        // Upyun posts the upload result to notify-url itself; here the photo notify is applied
        // directly, before the response, and only when notify-url ends in photos/notify.
        if (str(pol, "notify-url").endsWith("photos/notify")) photoNotify(str(pol, "ext-param"), url);
        return obj("code", 200, "message", "ok", "url", url, "time", time, "sign", md5("200&ok&" + url + "&" + time + "&" + formKey));
    }

    // ---- cards ----
    JsonObject cardJson(Card c) {
        return obj("sid", c.sid, "name", c.name, "description", c.description, "des_for_receiver", c.desForReceiver,
                "avatar", PRE_URL + "/cards/" + c.sid + ".png", "thumb", PRE_URL + "/cards/" + c.sid + "_s.png",
                "price", c.price, "card_type", c.type, "example_videoid", c.exampleVideoId);
    }

    JsonObject myCardJson(MyCard m) {
        JsonObject o = cardJson(m.card);
        o.addProperty("card_id", m.id); o.addProperty("uid", m.uid); o.addProperty("status", m.status);
        o.addProperty("updated_at", String.valueOf(m.updatedAt)); o.addProperty("expires_in", String.valueOf(m.expiresAt));
        return o;
    }

    Object mall(Req r, boolean recommendedOnly) {
        List<JsonElement> l = new ArrayList<>();
        for (Card c : catalogue.values()) if (!recommendedOnly || c.recommended) l.add(cardJson(c));
        return page(l, r);
    }

    Object cardsByIds(Req r) {
        List<JsonElement> l = new ArrayList<>();
        for (String id : r.p.getOrDefault("cids", "").split(",")) if (myCards.containsKey(id.trim())) l.add(myCardJson(myCards.get(id.trim())));
        return page(l, r);
    }

    Object cardsMe(Req r) {
        Account a = need(r);
        List<JsonElement> l = new ArrayList<>();
        for (MyCard m : myCards.values()) if (m.uid.equals(a.uid)) l.add(0, myCardJson(m));
        return page(l, r);
    }

    /** A free card (price <= 0) once a day (703), a priced one for gold (704). */
    Object draw(Req r) {
        Account a = need(r);
        Card c = catalogue.get(r.p.get("sid"));
        if (c == null) throw new ApiError(20, "卡片不存在");
        if (c.price <= 0) {
            if (day(now()).equals(a.lastFreeDraw)) throw new ApiError(703, "今天已经领过免费卡片了，明天再来吧");
            a.lastFreeDraw = day(now());
        } else {
            if (a.freeGold < c.price) throw new ApiError(704, "金币不足");
            a.freeGold -= c.price; a.creditAt = now();
        }
        MyCard m = new MyCard();
        m.id = id(); m.uid = a.uid; m.card = c; m.updatedAt = now(); m.expiresAt = now() + CARD_TTL;
        myCards.put(m.id, m);
        return cardJson(c);
    }

    // ---- quests ----
    Quest findQuest(String id) {
        Quest q = id == null ? null : quests.get(id);
        if (q == null) throw new ApiError(17, "任务不存在");
        return q;
    }

    JsonObject questJson(Quest q, String viewer, boolean withVideo) {
        JsonObject o = obj("quest_id", q.id, "name", q.name, "detail", q.detail, "expires_in", q.expiresAt,
                "diamond", String.valueOf(q.diamond), "is_private", q.isPrivate, "ctime", q.ctime * 1000,
                "rec_time", q.recTime == 0 ? "" : String.valueOf(q.recTime), "from_time", q.fromTime,
                "rec_expires_in", String.valueOf(q.recExpires), "rec_uid", q.recUid == null ? "" : q.recUid,
                "status", q.status, "update_at", q.updateAt, "quest_type", q.type);
        o.add("sender", memberJson(accounts.get(q.sender), viewer));
        // an open reward has no receiver yet: an empty member keeps the renders that read it from failing
        o.add("receiver", q.recUid == null ? obj("uid", "0", "nickname", "", "avatar", "", "gender", 0) : memberJson(accounts.get(q.recUid), viewer));
        o.add("card", myCardJson(myCards.get(q.cardId)));
        if (withVideo && q.vid != null) o.add("video", videoJson(videos.get(q.vid), viewer, false));
        return o;
    }

    /** cards/normal (types 0, 1, to target_uid) and cards/reward (type 2): the extra diamonds are held until done. */
    Object sendCard(Req r, boolean reward) {
        Account a = need(r);
        MyCard m = myCards.get(r.p.get("card_id"));
        if (m == null || !m.uid.equals(a.uid)) throw new ApiError(20, "卡片不存在");
        if (m.status != 0) throw new ApiError(20, "卡片已使用或已过期");
        if (reward != (m.card.type == 2)) throw new ApiError(20, reward ? "这不是悬赏卡" : "悬赏卡请发布悬赏");
        Account t = reward ? null : findMember(r.p.get("target_uid"));
        if (t == a) throw new ApiError(1, "不能给自己发任务");
        int diamond = intp(r, "diamond", 0);
        if (diamond < 0) throw new ApiError(1, "加价不合法");
        if (diamond > a.diamond) throw new ApiError(1, "钻石不足，请充值");
        a.diamond -= diamond; a.creditAt = now();
        m.status = 1; m.updatedAt = now();
        Quest q = new Quest();
        q.id = id(); q.sender = a.uid; q.cardId = m.id; q.name = m.card.name; q.detail = m.card.desForReceiver;
        q.diamond = diamond; q.isPrivate = intp(r, "is_private", 0) == 1 ? 1 : 0; q.type = reward ? 0 : 1;
        q.ctime = q.updateAt = now(); q.expiresAt = now() + (reward ? REWARD_TTL : QUEST_TTL); q.fromTime = cursor++;
        if (!reward) { q.recUid = t.uid; q.recExpires = q.expiresAt; }
        quests.put(q.id, q);
        if (!reward) push(a.uid, t.uid, "TXT", q.name, "type", 3, "quest_id", q.id, "receiver_id", t.uid);
        return questJson(q, a.uid, true);
    }

    /** Newest first, rows strictly older than from_time (the cursor of the last row the client holds). */
    Object cursorPage(List<Quest> qs, List<Video> vs, Req r) {
        int from = intp(r, "from_time", Integer.MAX_VALUE), limit = intp(r, "limit", 21);
        List<JsonElement> l = new ArrayList<>();
        if (qs != null) { qs.sort((x, y) -> y.fromTime - x.fromTime); for (Quest q : qs) if (q.fromTime < from) l.add(questJson(q, r.uid, true)); }
        if (vs != null) { vs.sort((x, y) -> y.fromTime - x.fromTime); for (Video v : vs) if (v.fromTime < from) l.add(videoJson(v, r.uid, true)); }
        JsonObject o = new JsonObject(); JsonArray arr = new JsonArray();
        for (int i = 0; i < l.size() && (limit <= 0 || i < limit); i++) arr.add(l.get(i));
        o.add("list", arr); o.addProperty("total_num", l.size());
        return o;
    }

    /** filter 0 acceptable, 1 accepted, 2 completed, 3 all (failed ones are left out). */
    Object rewardList(Req r) {
        int filter = intp(r, "filter", 3);
        List<Quest> l = new ArrayList<>();
        for (Quest q : quests.values()) if (q.type == 0 && q.status >= 0 && (filter == 3 || q.status == filter)) l.add(q);
        return cursorPage(l, null, r);
    }

    Object questsByUid(Req r) {
        String uid = empty(r.p.get("target_uid")) ? need(r).uid : r.p.get("target_uid");
        List<Quest> l = new ArrayList<>();
        for (Quest q : quests.values()) if (q.sender.equals(uid) && (q.isPrivate == 0 || uid.equals(r.uid))) l.add(q);
        return cursorPage(l, null, r);
    }

    Object questsMe(Req r) {
        Account a = need(r);
        int filter = intp(r, "filter", 3);
        List<Quest> l = new ArrayList<>();
        for (Quest q : quests.values()) if (a.uid.equals(q.recUid) && (filter == 3 || q.status == filter)) l.add(q);
        return cursorPage(l, null, r);
    }

    /** A reward: first taker (801 while another's hold runs), at most ACCEPT_LIMIT held (802). A normal quest: its receiver. */
    Object accept(Req r) {
        Account a = need(r);
        Quest q = findQuest(r.p.get("quest_id"));
        if (q.status < 0) throw new ApiError(17, "任务已失效");
        if (q.sender.equals(a.uid)) throw new ApiError(1, "这是您发的哦");
        if (q.type == 1) {
            if (!a.uid.equals(q.recUid)) throw new ApiError(17, "任务不存在");
            if (q.status == 0) { q.status = 1; q.recTime = q.updateAt = now(); }
            return questJson(q, a.uid, true);
        }
        if (q.status == 1 && a.uid.equals(q.recUid)) return questJson(q, a.uid, true);
        if (q.status != 0) throw new ApiError(801, "任务已被别人接了");
        int held = 0;
        for (Quest x : quests.values()) if (x.type == 0 && x.status == 1 && a.uid.equals(x.recUid)) held++;
        if (held >= ACCEPT_LIMIT) throw new ApiError(802, "同时最多接" + ACCEPT_LIMIT + "个悬赏任务");
        q.status = 1; q.recUid = a.uid; q.recTime = q.updateAt = now(); q.recExpires = now() + ACCEPT_TTL;
        return questJson(q, a.uid, true);
    }

    /** The receiver turns down a normal quest (it fails, diamonds go back) or gives a reward back. */
    Object refuse(Req r) {
        Account a = need(r);
        Quest q = findQuest(r.p.get("quest_id"));
        if (!a.uid.equals(q.recUid) || q.status < 0 || q.status == 2) throw new ApiError(17, "任务不存在");
        if (q.type == 1) fail(q); else release(q);
        return ok();
    }

    void fail(Quest q) { q.status = -1; q.updateAt = now(); Account s = accounts.get(q.sender); s.diamond += q.diamond; s.creditAt = now(); q.diamond = 0; }
    void release(Quest q) { q.status = 0; q.recUid = null; q.recTime = 0; q.recExpires = 0; q.updateAt = now(); }

    /** Lazy clock: holds run out, quests and cards expire. */
    void sweep() {
        long now = now();
        for (Quest q : quests.values()) {
            if (q.type == 0 && q.status == 1 && q.recExpires < now) release(q);
            if ((q.status == 0 || q.status == 1) && q.expiresAt < now) fail(q);
        }
        for (MyCard m : myCards.values()) if (m.status == 0 && m.expiresAt < now) { m.status = -2; m.updatedAt = now; }
    }

    /** After the CC upload: the video is made, the quest and card are done, the held diamonds go to the creator. */
    Object questVideo(Req r) {
        Account a = need(r);
        Quest q = findQuest(r.p.get("quest_id"));
        String cc = r.p.get("videoid");
        if (empty(cc)) throw new ApiError(16, "视频不存在");
        if (q.status == 2) {
            if (q.vid != null && cc.equals(videos.get(q.vid).ccId)) return ok();
            throw new ApiError(1, "任务已完成");
        }
        if (q.status < 0) throw new ApiError(17, "任务已失效");
        if (q.type == 0 && q.recUid == null && !q.sender.equals(a.uid)) { q.recUid = a.uid; q.recTime = now(); }
        if (!a.uid.equals(q.recUid)) throw new ApiError(17, "这不是你接的任务");
        Video v = new Video();
        v.vid = id(); v.ccId = cc; v.creator = a.uid; v.requester = q.sender; v.questId = q.id; v.description = q.name;
        v.isPrivate = q.isPrivate; v.uploadTime = System.currentTimeMillis(); v.updateAt = now(); v.fromTime = cursor++;
        v.purl = PRE_URL + "/covers/" + v.vid + ".png";
        files.put("/covers/" + v.vid + ".png", png(320, 240, cc.hashCode()));
        videos.put(v.vid, v);
        q.status = 2; q.vid = v.vid; q.updateAt = now();
        myCards.get(q.cardId).status = 2;
        a.diamond += q.diamond; a.totalDiamond += q.diamond; a.experience += VIDEO_EXP; a.score += VIDEO_EXP; a.creditAt = now();
        push(a.uid, q.sender, "TXT", "[视频]", "type", 2, "video_id", v.vid, "quest_id", q.id, "receiver_id", q.sender);
        push("admin", a.uid, "TXT", "视频审核通过", "type", 1, "video_id", v.vid, "cc_video_id", cc, "cover", v.purl,
                "is_approved", v.status, "receiver_id", q.sender, "quest_id", q.id);
        return ok();
    }

    // ---- videos ----
    boolean canSee(Video v, String viewer) { return v.isPrivate == 0 || v.creator.equals(viewer) || v.requester.equals(viewer); }

    JsonObject videoJson(Video v, String viewer, boolean withQuest) {
        Account va = viewer == null ? null : accounts.get(viewer);
        JsonObject o = obj("vid", v.vid, "videoid", v.ccId, "purl", v.purl, "upload_time", v.uploadTime,
                "is_collected", va != null && va.favourites.contains(v.vid) ? 1 : 0, "play_count", v.playCount,
                "update_at", v.updateAt, "from_time", v.fromTime, "status", v.status, "description", v.description);
        o.add("sender", memberJson(accounts.get(v.creator), viewer));
        o.add("receiver", memberJson(accounts.get(v.requester), viewer));
        if (withQuest) o.add("from_quest", questJson(quests.get(v.questId), viewer, false));
        return o;
    }

    Video video(Req r) {
        Video v = videos.get(r.p.get("vid"));
        if (v == null || !canSee(v, r.uid)) throw new ApiError(16, "视频不存在");
        return v;
    }

    Object videoInfo(Req r) { Video v = video(r); v.playCount++; return videoJson(v, r.uid, true); }

    Object videosHome(Req r) {
        String uid = findMember(r.p.get("target_uid")).uid;
        List<Video> l = new ArrayList<>();
        for (Video v : videos.values()) if (v.creator.equals(uid) && canSee(v, r.uid)) l.add(v);
        return cursorPage(null, l, r);
    }

    Object collect(Req r, boolean on) {
        Account a = need(r);
        Video v = video(r);
        if (on) a.favourites.add(v.vid); else a.favourites.remove(v.vid);
        return ok();
    }

    Object collection(Req r) {
        Account a = need(r);
        List<JsonElement> l = new ArrayList<>();
        for (String vid : a.favourites) if (canSee(videos.get(vid), a.uid)) l.add(0, videoJson(videos.get(vid), a.uid, true));
        return page(l, r);
    }

    // ---- trade, update ----
    JsonObject itemJson(Item it) {
        return obj("item_id", it.id, "diamond", it.diamond, "rmb", it.rmb, "gold", it.gold, "description", it.description,
                "body", it.body, "pay_type", it.payType, "product_id", it.productId);
    }

    Object tradeItems(Req r) {
        List<JsonElement> l = new ArrayList<>();
        for (Item it : items.values()) l.add(itemJson(it));
        return page(l, r);
    }

    /** Creates an unpaid order at the item's own price; only markOrderPaid (the payment notify) pays it. */
    Object recharge(Req r) {
        Account a = need(r);
        Item it = items.get(r.p.get("item_id"));
        if (it == null) throw new ApiError(1, "充值项目不存在");
        Order o = new Order();
        o.id = "PM" + System.currentTimeMillis() + id(); o.uid = a.uid; o.itemId = it.id; o.created = now();
        orders.put(o.id, o);
        JsonObject j = itemJson(it);
        j.addProperty("order_id", o.id); j.addProperty("out_trade_no", o.id); j.addProperty("subject", it.description);
        j.addProperty("total_fee", it.rmb); j.addProperty("uid", a.uid); j.addProperty("paid", 0);
        return j;
    }

    /** The versionCode is the 4th field of the User-Agent; an empty url means up to date. */
    Object update(Req r) {
        String[] ua = r.ua.split("/");
        int code;
        try { code = Integer.parseInt(ua[3]); } catch (RuntimeException e) { code = 0; }
        boolean offer = !updateUrl.isEmpty() && code < updateVersion;
        return obj("url", offer ? updateUrl : "", "is_force", offer && updateForce ? 1 : 0, "version_code", offer ? updateVersion : code);
    }

    // ---- IM ----
    List<JsonObject> queue(String uid) { List<JsonObject> q = imQueues.get(uid); return q == null ? new ArrayList<JsonObject>() : q; }

    /** The backend's own pushes (quest sent, video uploaded/approved, follow), queued like any message. */
    void push(String from, String to, String type, String content, Object... attrs) {
        JsonObject m = obj("to", to, "type", type);
        m.addProperty(type.equals("CMD") ? "action" : "text", content);
        m.add("attrs", obj(attrs));
        enqueue(from, m);
    }

    String enqueue(String from, JsonObject m) {
        String id = "m" + id();
        m.addProperty("msg_id", id); m.addProperty("from", from); m.addProperty("time", System.currentTimeMillis());
        queue(str(m, "to")).add(m);
        return id;
    }

    /**
     * These routes are not EaseMob's REST API, which sits under /{org}/{app}/ and takes an OAuth
     * token; here each call names the user with uid and IM password, and messages wait in memory
     * until polled, where EaseMob's SDK keeps its own connection.
     */
    Object im(HttpExchange ex, String route, String query, byte[] body) {
        if (route.startsWith("files/")) {
            byte[] f = imFiles.get(route.substring(6));
            if (f == null) throw new HttpError(404, "file not found");
            return f;
        }
        if (route.equals("file")) {
            String id = id();
            imFiles.put(id, body);
            return obj("url", API_HOST + "im/files/" + id);
        }
        Map<String, String> p = new HashMap<>();
        form(query, p);
        form(new String(body, StandardCharsets.UTF_8), p);
        Account a = accounts.get(p.get("user"));
        if (a == null || !a.imPassword.equals(p.get("password"))) throw new HttpError(401, "bad user or password");
        switch (route) {
            case "login": return new JsonObject();
            case "poll": {
                JsonArray l = new JsonArray();
                List<JsonObject> q = queue(a.uid);
                for (JsonObject m : q) l.add(m);
                q.clear();
                JsonObject o = new JsonObject(); o.add("list", l);
                return o;
            }
            case "send": {
                JsonObject m;
                try { m = JsonParser.parseString(p.getOrDefault("message", "")).getAsJsonObject(); }
                catch (RuntimeException e) { throw new HttpError(400, "bad message"); }
                if (!accounts.containsKey(str(m, "to"))) throw new HttpError(404, "unknown receiver");
                return obj("msg_id", enqueue(a.uid, m));
            }
            default: throw new HttpError(404, "no such im call");
        }
    }

    // ---- catalogue (data shipped with the server) ----
    static final String CATALOGUE = "{cards:["
            + "{sid:'1',name:'自拍一段',description:'对着镜头拍一段10秒自拍',des_for_receiver:'请拍一段10秒的自拍视频',price:0,card_type:0,example_videoid:'demo01',recommend:1},"
            + "{sid:'2',name:'唱首歌',description:'为TA唱一首歌',des_for_receiver:'请为我唱一首你最拿手的歌',price:100,card_type:0,example_videoid:'demo02',recommend:1},"
            + "{sid:'3',name:'随机挑战',description:'随机发给一位拍友的挑战',des_for_receiver:'拍一段你现在身边的风景',price:0,card_type:1,example_videoid:'demo03',recommend:0},"
            + "{sid:'4',name:'跳支舞',description:'请TA跳一段舞',des_for_receiver:'请跳一段15秒的舞蹈',price:200,card_type:1,example_videoid:'demo04',recommend:1},"
            + "{sid:'5',name:'悬赏：城市风景',description:'悬赏所有拍友拍城市风景',des_for_receiver:'拍一段你所在城市的风景',price:0,card_type:2,example_videoid:'demo05',recommend:0},"
            + "{sid:'6',name:'悬赏：萌宠日常',description:'悬赏所有拍友拍萌宠',des_for_receiver:'拍一段你家宠物的日常',price:300,card_type:2,example_videoid:'demo06',recommend:1}],"
            + "items:["
            + "{item_id:'1',diamond:'60',rmb:'6.0',gold:'0',description:'60钻石',body:'充值60钻石',pay_type:'alipay',product_id:'diamond_60'},"
            + "{item_id:'2',diamond:'300',rmb:'30.0',gold:'30',description:'300钻石',body:'充值300钻石，送30金币',pay_type:'alipay',product_id:'diamond_300'},"
            + "{item_id:'3',diamond:'680',rmb:'68.0',gold:'100',description:'680钻石',body:'充值680钻石，送100金币',pay_type:'alipay',product_id:'diamond_680'}]}";

    void loadCatalogue() {
        JsonObject cat = JsonParser.parseString(CATALOGUE).getAsJsonObject();
        for (JsonElement e : cat.getAsJsonArray("cards")) {
            JsonObject o = e.getAsJsonObject(); Card c = new Card();
            c.sid = str(o, "sid"); c.name = str(o, "name"); c.description = str(o, "description"); c.desForReceiver = str(o, "des_for_receiver");
            c.exampleVideoId = str(o, "example_videoid"); c.price = o.get("price").getAsInt(); c.type = o.get("card_type").getAsInt();
            c.recommended = o.get("recommend").getAsInt() == 1;
            catalogue.put(c.sid, c);
            files.put("/cards/" + c.sid + ".png", png(240, 320, c.sid.hashCode() * 0x3f1f7));
            files.put("/cards/" + c.sid + "_s.png", png(60, 80, c.sid.hashCode() * 0x3f1f7));
        }
        for (JsonElement e : cat.getAsJsonArray("items")) {
            JsonObject o = e.getAsJsonObject(); Item it = new Item();
            it.id = str(o, "item_id"); it.diamond = str(o, "diamond"); it.rmb = str(o, "rmb"); it.gold = str(o, "gold");
            it.description = str(o, "description"); it.body = str(o, "body"); it.payType = str(o, "pay_type"); it.productId = str(o, "product_id");
            items.put(it.id, it);
        }
    }

    // ---- helpers ----
    static long now() { return System.currentTimeMillis() / 1000; }
    static String day(long sec) { return fmt("yyyy-MM-dd", new Date(sec * 1000)); }
    static String fmt(String f, Date d) { return new SimpleDateFormat(f).format(d); }
    static boolean empty(String s) { return s == null || s.isEmpty(); }
    String id() { return String.valueOf(seq++); }
    static JsonObject ok() { return obj("success", true); }
    static String str(JsonObject o, String k) { return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : ""; }
    static int intp(Req r, String k, int def) { try { return Integer.parseInt(r.p.get(k).trim()); } catch (RuntimeException e) { return def; } }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            String k = String.valueOf(kv[i]); Object v = kv[i + 1];
            if (v instanceof Number) o.addProperty(k, (Number) v);
            else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
            else o.addProperty(k, v == null ? null : String.valueOf(v));
        }
        return o;
    }

    /** A list page: {"list": [...], "total_num": n}; page is 1-based, limit <= 0 means all. */
    static JsonObject page(List<JsonElement> all, Req r) {
        int page = Math.max(1, intp(r, "page", 1)), limit = intp(r, "limit", 21);
        JsonArray l = new JsonArray();
        int from = limit <= 0 ? 0 : (page - 1) * limit, to = limit <= 0 ? all.size() : Math.min(all.size(), from + limit);
        for (int i = from; i < to; i++) l.add(all.get(i));
        JsonObject o = new JsonObject(); o.add("list", l); o.addProperty("total_num", all.size());
        return o;
    }

    static void form(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (pair.isEmpty()) continue;
            try {
                into.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            } catch (Exception ignored) { }
        }
    }

    /** multipart/form-data: part bytes by field name, and the file names given. */
    static void multipart(String contentType, byte[] body, Map<String, byte[]> parts, Map<String, String> names) {
        if (contentType == null || !contentType.contains("boundary=")) throw new HttpError(400, "not multipart");
        String b = contentType.substring(contentType.indexOf("boundary=") + 9).split(";")[0].trim().replace("\"", "");
        byte[] delim = ("--" + b).getBytes(StandardCharsets.ISO_8859_1), sep = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int hEnd = indexOf(body, sep, start), next = indexOf(body, delim, start);
            if (hEnd < 0 || next < 0) break;
            String head = new String(body, start, hEnd - start, StandardCharsets.UTF_8);
            int end = next - 2 >= hEnd + 4 ? next - 2 : next; // drop the CRLF before the delimiter
            byte[] data = new byte[Math.max(0, end - hEnd - 4)];
            System.arraycopy(body, hEnd + 4, data, 0, data.length);
            String name = attr(head, "name"), file = attr(head, "filename");
            if (name != null) { parts.put(name, data); if (file != null) names.put(name, file); }
            pos = next;
        }
    }

    static String attr(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    static int indexOf(byte[] a, byte[] n, int from) {
        outer:
        for (int i = from; i <= a.length - n.length; i++) {
            for (int j = 0; j < n.length; j++) if (a[i + j] != n[j]) continue outer;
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

    static String mime(byte[] b) {
        if (b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P') return "image/png";
        if (b.length > 2 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) return "image/jpeg";
        if (b.length > 3 && b[0] == 'G' && b[1] == 'I') return "image/gif";
        return "application/octet-stream";
    }

    /** A plain one-colour PNG (card art, video covers). */
    static byte[] png(int w, int h, int rgb) {
        try {
            java.awt.image.BufferedImage im = new java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) im.setRGB(x, y, rgb & 0xffffff);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            javax.imageio.ImageIO.write(im, "png", out);
            return out.toByteArray();
        } catch (IOException e) { throw new RuntimeException(e); }
    }

    static String md5(String s) { return md5(s.getBytes(StandardCharsets.UTF_8)); }
    static String md5(byte[] b) {
        try { return hex(MessageDigest.getInstance("MD5").digest(b)); } catch (Exception e) { throw new RuntimeException(e); }
    }
    static String hash(String uid, String pw) {
        try { return hex(MessageDigest.getInstance("SHA-256").digest((uid + ":" + pw).getBytes(StandardCharsets.UTF_8))); } catch (Exception e) { throw new RuntimeException(e); }
    }
    static String hex(byte[] b) { StringBuilder s = new StringBuilder(); for (byte x : b) s.append(String.format("%02x", x)); return s.toString(); }
    static String randomHex(int bytes) { byte[] b = new byte[bytes]; new SecureRandom().nextBytes(b); return hex(b); }
}
