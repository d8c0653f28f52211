// Stand-in for the app's backend: every API endpoint the app calls, images.example and the web-page hosts.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInServer implements HttpHandler {
    static final String IMG = "http://images.example/";
    static final Set<String> PAGE_HOSTS = new HashSet<>(Arrays.asList("docs.service.example",
            "hd.driving-service.example", "www.app.example", "share.example", "m.app.example", "hd.portal.example"));
    static final char[] PASS = "changeit".toCharArray();
    static final Object LOCK = new Object();
    static int port = 80;
    static boolean started;
    static JsonObject config, banner;
    static JsonArray coaches, news, questions, reviews, bookings, feedbacks, users;
    static final Map<String, String> codes = new HashMap<>();
    static final Map<String, byte[]> images = new HashMap<>();
    static final JsonObject seen = new JsonObject();
    static int nextSqh = 10001;
    static final Random RND = new Random();

    public static boolean ensureRunning() throws Exception {
        return ensureRunning(80, 443);
    }

    public static synchronized boolean ensureRunning(int httpPort, int httpsPort) throws Exception {
        if (started) return false;
        port = httpPort;
        HttpServer http;
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
        } catch (BindException e) {
            if (ping(httpPort)) return false;
            throw new IllegalStateException("port " + httpPort + " taken by something that is not the stand-in", e);
        }
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", httpsPort), 0);
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("standin.keystore", "target/standin/standin.p12"))) {
            ks.load(in, PASS);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(ks, PASS);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        ctx.createSSLEngine(); // an engine made right away keeps the first handshake working under Robolectric's Conscrypt
        https.setHttpsConfigurator(new HttpsConfigurator(ctx));
        load(System.getProperty("standin.data", "stubs/server/standin-data.json"));
        StandInServer handler = new StandInServer();
        for (HttpServer s : new HttpServer[]{http, https}) {
            s.createContext("/", handler);
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stand-in");
                t.setDaemon(true);
                return t;
            }));
            s.start();
        }
        return started = true;
    }

    public static void main(String[] args) throws Exception {
        int h = args.length > 0 ? Integer.parseInt(args[0]) : 80, s = args.length > 1 ? Integer.parseInt(args[1]) : 443;
        if (!ensureRunning(h, s)) {
            System.out.println("[stand-in] already running on port " + h);
            return;
        }
        System.out.println("[stand-in] listening on http " + h + " and https " + s);
        new CountDownLatch(1).await();
    }

    // Test accessors: read the state of whichever stand-in answers on the port (this JVM or another).
    public static String lastCode(String phone) {
        JsonElement e = state().getAsJsonObject("codes").get(phone);
        return e == null ? null : e.getAsString();
    }

    public static JsonObject user(String phone) {
        for (JsonElement e : state().getAsJsonArray("users"))
            if (phone.equals(str(e.getAsJsonObject(), "MobileTel"))) return e.getAsJsonObject();
        return null;
    }

    public static JsonArray feedbacks() { return state().getAsJsonArray("feedbacks"); }

    public static JsonArray questions() { return state().getAsJsonArray("questions"); }

    public static JsonArray bookings() { return state().getAsJsonArray("bookings"); }

    public static JsonArray reviews() { return state().getAsJsonArray("reviews"); }

    /** The last request of an endpoint (by file name): its Garmetro-Secinfo header, its param values in send order, whether it came over https. */
    public static JsonObject seen(String endpoint) { return state().getAsJsonObject("seen").getAsJsonObject(endpoint); }

    static JsonObject state() {
        try {
            return JsonParser.parseString(new String(get(port, "/__standin/state"), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("stand-in not reachable on port " + port, e);
        }
    }

    static boolean ping(int p) {
        try {
            return "standin".equals(new String(get(p, "/__standin"), StandardCharsets.UTF_8));
        } catch (IOException e) {
            return false;
        }
    }

    static byte[] get(int p, String path) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + p + path).openConnection(Proxy.NO_PROXY);
        c.setConnectTimeout(3000);
        c.setReadTimeout(5000);
        try (InputStream in = c.getInputStream()) {
            return readAll(in);
        }
    }

    static void load(String file) throws IOException {
        String text = new String(readAll(new FileInputStream(file)), StandardCharsets.UTF_8);
        JsonObject seed = JsonParser.parseString(text).getAsJsonObject();
        config = seed.getAsJsonObject("config");
        banner = seed.getAsJsonObject("banner");
        coaches = seed.getAsJsonArray("coaches");
        news = seed.getAsJsonArray("news");
        questions = seed.getAsJsonArray("questions");
        reviews = seed.getAsJsonArray("reviews");
        bookings = new JsonArray();
        feedbacks = new JsonArray();
        users = new JsonArray();
        Matcher m = Pattern.compile(Pattern.quote(IMG) + "([^\"|,\\s]+)").matcher(text);
        while (m.find()) {
            if (!images.containsKey(m.group(1))) images.put(m.group(1), png(m.group(1)));
        }
    }

    /**
     * Each image is a flat 160×120 PNG whose hue comes from the hash of its name, so the same name
     * always gives the same colour, not the picture a real image host would serve.
     */
    static byte[] png(String name) throws IOException {
        BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xffff) / 65535f, 0.5f, 0.85f);
        for (int y = 0; y < 120; y++) for (int x = 0; x < 160; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String host = ex.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceAll(":\\d+$", "").toLowerCase(Locale.ROOT);
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            synchronized (LOCK) {
                route(ex, host, path, body);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    static void route(HttpExchange ex, String host, String path, byte[] body) throws IOException {
        // The /__standin paths exist only in this stub: ping looks for the "standin" body to tell
        // this server from another program on the port, and state() reads the JSON dump that the
        // test accessors use.
        if (path.equals("/__standin")) {
            send(ex, 200, "text/plain", "standin".getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/__standin/state")) {
            json(ex, 200, stateJson());
        } else if (host.equals("images.example")) {
            images(ex, path.substring(1), body);
        } else if (PAGE_HOSTS.contains(host)) {
            String q = ex.getRequestURI().getRawQuery();
            // Any path on a page host answers with the same bare page naming the host, path and
            // query, not real page content.
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + host + "</title></head><body><h1>"
                    + host + "</h1><p>" + path + (q == null ? "" : "?" + q) + "</p></body></html>";
            send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        } else {
            Map<String, byte[]> files = new HashMap<>();
            Map<String, String> p = params(ex, body, files);
            String name = path.substring(path.lastIndexOf('/') + 1);
            JsonObject last = new JsonObject();
            last.addProperty("secinfo", ex.getRequestHeaders().getFirst("Garmetro-Secinfo"));
            last.addProperty("values", String.join("", p.values()));
            last.addProperty("https", ex instanceof com.sun.net.httpserver.HttpsExchange);
            seen.add(name, last);
            JsonObject r = api(name, p, files);
            if (r == null) json(ex, 404, res(false, "not found: " + path));
            else json(ex, 200, r);
        }
    }

    static JsonObject stateJson() {
        JsonObject s = new JsonObject();
        JsonObject c = new JsonObject();
        for (Map.Entry<String, String> e : codes.entrySet()) c.addProperty(e.getKey(), e.getValue());
        s.add("codes", c);
        s.add("users", users);
        s.add("feedbacks", feedbacks);
        s.add("questions", questions);
        s.add("bookings", bookings);
        s.add("reviews", reviews);
        s.add("seen", seen);
        return s;
    }

    static void images(HttpExchange ex, String name, byte[] body) throws IOException {
        String m = ex.getRequestMethod();
        if (m.equals("PUT")) {
            images.put(name, body);
            JsonObject r = res(true, null), d = new JsonObject();
            d.addProperty("n", name);
            r.add("data", d);
            json(ex, 200, r);
        } else if (m.equals("POST") && name.equals("process")) {
            Map<String, String> p = params(ex, body, new HashMap<String, byte[]>());
            if ("0".equals(p.get("ok"))) {
                for (JsonElement e : JsonParser.parseString(p.get("imgs")).getAsJsonArray()) images.remove(str(e.getAsJsonObject(), "n"));
            }
            json(ex, 200, res(true, null));
        } else if (images.containsKey(name)) {
            byte[] b = images.get(name);
            String type = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(b));
            if (type == null) type = URLConnection.guessContentTypeFromName(name);
            send(ex, 200, type == null ? "application/octet-stream" : type, b);
        } else {
            send(ex, 404, "text/plain", "no such image".getBytes(StandardCharsets.UTF_8));
        }
    }

    static JsonObject api(String name, Map<String, String> p, Map<String, byte[]> files) throws IOException {
        JsonObject r, u;
        switch (name) {
            case "getAppConfig.php":
                JsonObject cfg = config.deepCopy();
                String dt = str(cfg, "userEditionDt");
                for (JsonElement e : users) if (str(e.getAsJsonObject(), "EditionDT").compareTo(dt) > 0) dt = str(e.getAsJsonObject(), "EditionDT");
                cfg.addProperty("userEditionDt", dt);
                return data(res(true, null), cfg);
            case "applink":
                p.put("username", p.get("mobileTel"));
            case "quicklogin":
                String phone = p.get("username");
                if (empty(phone)) return res(false, "请输入手机号");
                if (!p.containsKey("verifyCode")) {
                    // No SMS goes out: the six-digit code is only printed and kept in codes, where
                    // lastCode reads it back for tests; a new request for the same phone replaces
                    // the old code.
                    String code = String.format("%06d", RND.nextInt(1000000));
                    codes.put(phone, code);
                    System.out.println("[stand-in] SMS code for " + phone + ": " + code);
                    return res(true, "验证码已发送");
                }
                if (!p.get("verifyCode").equals(codes.get(phone))) {
                    r = res(false, "验证码错误");
                    r.addProperty("ecode", 400);
                    return r;
                }
                u = find(users, "MobileTel", phone);
                if (u == null) u = newUser(phone);
                r = res(true, "登录成功");
                r.addProperty("ecode", 200);
                return data(r, u);
            case "chkaccount":
                u = find(users, "SQH", p.get("username"));
                if (u == null || !str(u, "SQHKEY").equals(p.get("usernamekey"))) return res(false, "登录已失效，请重新登录");
                return data(res(true, null), u);
            case "chguserinfo":
                u = find(users, "SQH", p.get("SQH"));
                if (u == null) return res(false, "用户不存在");
                boolean changed = false;
                for (String k : new String[]{"NickName", "Sex", "BirthDay"}) {
                    if (p.containsKey(k)) {
                        u.addProperty(k, p.get(k));
                        changed = true;
                    }
                }
                if (!changed) return res(false, "没有要修改的信息");
                u.addProperty("EditionDT", now());
                return data(res(true, "修改成功"), u);
            case "upavatar":
                u = find(users, "SQH", p.get("SQH"));
                byte[] img = files.get("file");
                if (u == null || img == null || img.length == 0) return res(false, "用户信息更新失败，请稍后再试");
                String type = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(img));
                String obj = "avatar/" + str(u, "SQH") + "_" + System.currentTimeMillis() + ("image/png".equals(type) ? ".png" : ".jpg");
                images.put(obj, img);
                u.addProperty("Photo", IMG + obj);
                u.addProperty("EditionDT", now());
                return data(res(true, "头像修改成功"), u);
            case "list.php":
                return list(p);
            case "info.php":
                JsonObject c = find(coaches, "code", p.get("code"));
                if (c == null) return res(false, "陪驾信息不存在");
                JsonObject d = row(c);
                JsonArray imgs = new JsonArray();
                for (JsonElement e : c.getAsJsonArray("photos")) {
                    JsonObject i = new JsonObject();
                    i.add("fileName", e);
                    imgs.add(i);
                }
                d.add("img", imgs);
                return data(res(true, null), d);
            case "wenda_read.php":
                return data(res(true, null), newest(questions, p.get("code"), "publish_date"));
            case "dianping_read.php":
                return data(res(true, null), newest(reviews, p.get("code"), "date"));
            case "wenda.php":
            case "yuyue.php":
            case "dianping.php":
                return add(name, p);
            case "app_toutiao_info.php":
                int size = 10, page = Math.max(1, toInt(p.get("pageNum"), 1));
                JsonArray items = new JsonArray();
                for (int i = (page - 1) * size; i < Math.min(news.size(), page * size); i++) items.add(news.get(i));
                r = data(res(true, null), items);
                r.addProperty("pageCount", String.valueOf((news.size() + size - 1) / size));
                return r;
            case "app_main_banner.json":
                return banner.deepCopy();
            case "feedback.php":
                if (empty(p.get("content"))) return res(false, "请输入您的宝贵建议");
                JsonObject f = new JsonObject();
                for (String k : new String[]{"contact", "content", "type", "imgs", "extra"}) if (p.containsKey(k)) f.addProperty(k, p.get(k));
                f.addProperty("time", now());
                feedbacks.add(f);
                return res(true, "感谢您的反馈~");
            default:
                return null;
        }
    }

    static JsonObject list(Map<String, String> p) {
        String pca = p.get("pca"), key = p.get("key") == null ? "" : p.get("key").trim();
        List<String> want = p.containsKey("codes") ? Arrays.asList(p.get("codes").split(",")) : null;
        List<JsonObject> hits = new ArrayList<>();
        for (JsonElement e : coaches) {
            JsonObject c = e.getAsJsonObject();
            if (!empty(pca) && !str(c, "pca").startsWith(pca)) continue;
            if (!key.isEmpty() && !(str(c, "title").contains(key) || str(c, "nickname").contains(key) || str(c, "content").contains(key))) continue;
            if (want != null && !want.contains(str(c, "code"))) continue;
            hits.add(c);
        }
        String field = p.get("sortField");
        if (!empty(field)) {
            final String k = field.equals("p4") ? "pa" : field;
            final int dir = "asc".equals(p.get("sortBy")) ? 1 : -1;
            Collections.sort(hits, (a, b) -> dir * Double.compare(num(a, k), num(b, k)));
        }
        int size = toInt(p.get("pageSize"), want != null ? Math.max(1, hits.size()) : 4), page = Math.max(1, toInt(p.get("pageNum"), 1));
        JsonArray rows = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(hits.size(), page * size); i++) rows.add(row(hits.get(i)));
        JsonObject r = res(true, null);
        r.addProperty("count", hits.size());
        return data(r, rows);
    }

    static JsonObject add(String name, Map<String, String> p) {
        if (!"add".equals(p.get("m"))) return res(false, "参数错误");
        String code = p.get("code");
        if (find(coaches, "code", code) == null) return res(false, "陪驾信息不存在");
        String un = p.get("SE_UserName"), nick = p.get("SE_NickName");
        String who = empty(nick) ? (un == null ? "" : un) : nick;
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        if (name.equals("wenda.php")) {
            if (empty(p.get("content"))) return res(false, "输入不能为空");
            JsonObject u = find(users, "UserName", un);
            o.addProperty("headimg", u == null ? "" : str(u, "Photo"));
            o.addProperty("name", who);
            o.addProperty("publish_date", now());
            o.addProperty("content", p.get("content"));
            o.addProperty("rcontent", "");
            questions.add(o);
            return res(true, "发布成功");
        }
        if (name.equals("yuyue.php")) {
            for (String k : new String[]{"memo", "name", "mobiletel"}) o.addProperty(k, p.get(k));
            o.addProperty("time", now());
            bookings.add(o);
            return res(true, "预约成功");
        }
        StringBuilder grade = new StringBuilder();
        for (int i = 1; i <= 4; i++) grade.append(i > 1 ? "-" : "").append(Math.round(toDouble(p.get("dp" + i))));
        o.addProperty("headimg", p.get("SE_headimg") == null ? "" : p.get("SE_headimg"));
        o.addProperty("name", who);
        o.addProperty("date", now());
        o.addProperty("info", p.get("content"));
        o.addProperty("grade", grade.toString());
        reviews.add(o);
        return res(true, "评价成功");
    }

    static JsonObject newUser(String phone) {
        JsonObject u = new JsonObject();
        String sqh = String.valueOf(nextSqh++);
        u.addProperty("SQH", sqh);
        u.addProperty("SQHKEY", Long.toHexString(RND.nextLong() | 1L << 62) + Long.toHexString(RND.nextLong() | 1L << 62));
        u.addProperty("UserName", "u" + sqh);
        u.addProperty("UserNameKEY", "");
        u.addProperty("NickName", "用户" + phone.substring(Math.max(0, phone.length() - 4)));
        u.addProperty("RealName", "");
        u.addProperty("Photo", "");
        u.addProperty("Sex", "");
        u.addProperty("BirthDay", "");
        u.addProperty("MobileTel", phone);
        u.addProperty("EditionDT", now());
        users.add(u);
        return u;
    }

    static JsonObject row(JsonObject c) {
        JsonObject r = c.deepCopy();
        r.remove("photos");
        r.addProperty("photo", c.getAsJsonArray("photos").get(0).getAsString());
        return r;
    }

    static JsonArray newest(JsonArray all, String code, String dateKey) {
        List<JsonObject> l = new ArrayList<>();
        for (int i = all.size() - 1; i >= 0; i--) if (str(all.get(i).getAsJsonObject(), "code").equals(code)) l.add(all.get(i).getAsJsonObject());
        Collections.sort(l, (a, b) -> str(b, dateKey).compareTo(str(a, dateKey)));
        JsonArray r = new JsonArray();
        for (JsonObject o : l) r.add(o);
        return r;
    }

    static Map<String, String> params(HttpExchange ex, byte[] body, Map<String, byte[]> files) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        form(ex.getRequestURI().getRawQuery(), p);
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        if (ct == null) return p;
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct);
        if (ct.startsWith("multipart/form-data") && m.find()) multipart(body, m.group(1), p, files);
        else if (ct.startsWith("application/x-www-form-urlencoded")) form(new String(body, StandardCharsets.UTF_8), p);
        return p;
    }

    static void form(String s, Map<String, String> p) throws UnsupportedEncodingException {
        if (empty(s)) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (kv.isEmpty()) continue;
            p.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    static void multipart(byte[] b, String boundary, Map<String, String> p, Map<String, byte[]> files) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1), crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int i = indexOf(b, delim, 0);
        while (i >= 0) {
            int start = i + delim.length;
            if (start + 1 >= b.length || (b[start] == '-' && b[start + 1] == '-')) break;
            int next = indexOf(b, delim, start), he = indexOf(b, crlf2, start);
            if (next < 0 || he < 0 || he > next) break;
            String head = new String(b, start + 2, he - start - 2, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(b, he + 4, next - 2);
            String name = attr(head, "name");
            if (attr(head, "filename") != null) files.put(name, data);
            else p.put(name, new String(data, StandardCharsets.UTF_8));
            i = next;
        }
    }

    static String attr(String head, String a) {
        Matcher m = Pattern.compile("[; ]" + a + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    static int indexOf(byte[] b, byte[] x, int from) {
        outer:
        for (int i = from; i <= b.length - x.length; i++) {
            for (int j = 0; j < x.length; j++) if (b[i + j] != x[j]) continue outer;
            return i;
        }
        return -1;
    }

    static JsonObject res(boolean ok, String resume) {
        JsonObject o = new JsonObject();
        o.addProperty("result", ok ? "success" : "fail");
        if (resume != null) o.addProperty("resume", resume);
        return o;
    }

    static JsonObject data(JsonObject r, JsonElement d) {
        r.add("data", d.deepCopy());
        return r;
    }

    static JsonObject find(JsonArray a, String k, String v) {
        for (JsonElement e : a) if (v != null && v.equals(str(e.getAsJsonObject(), k))) return e.getAsJsonObject();
        return null;
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static double num(JsonObject o, String k) {
        return toDouble(str(o, k));
    }

    static double toDouble(String s) {
        try {
            return Double.parseDouble(s);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static int toInt(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static void json(HttpExchange ex, int status, JsonObject o) throws IOException {
        send(ex, status, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int status, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
        if (b.length > 0) ex.getResponseBody().write(b);
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        in.close();
        return out.toByteArray();
    }
}
