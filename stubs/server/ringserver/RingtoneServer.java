/*
 * A stand-in for the ringtone server api.ringtones.example, for tests and the start command.
 * It serves the paths the app calls (the signed /lingsheng-*.html API plus bell files, clicks,
 * category icons and the APK) from the data file ringtones.tsv, on 127.0.0.1 only.
 */
package ringserver;

import static java.nio.charset.StandardCharsets.*;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RingtoneServer {
    private static final String JSON = "application/json; charset=utf-8";

    private record Bell(String id, int type, String categoryId, String name, String singer, int seconds, int plays) {}
    private record Answer(int status, String type, byte[] body) {}

    private final Map<String, Bell> bells = new LinkedHashMap<>();
    private final Map<String, String> categories = new LinkedHashMap<>();
    private final Map<String, Integer> clicks = new HashMap<>();
    private final Set<String> collection = new LinkedHashSet<>();
    private int versionCode;
    private boolean force;
    private String upgradePoint = "";
    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public RingtoneServer(int port, String dataFile) throws IOException {
        for (String line : Files.readAllLines(Paths.get(dataFile), UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.split("\t");
            switch (f[0]) {
                case "bell" -> bells.put(f[1], new Bell(f[1], Integer.parseInt(f[2]), f[3], f[4], f[5],
                        Integer.parseInt(f[6]), Integer.parseInt(f[7])));
                case "category" -> categories.put(f[1], f[2]);
                case "version" -> { versionCode = Integer.parseInt(f[1]); force = Boolean.parseBoolean(f[2]);
                    upgradePoint = f.length > 3 ? String.join("\t", Arrays.copyOfRange(f, 3, f.length)) : ""; }
                default -> throw new IOException("bad row in " + dataFile + ": " + line);
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public String getBaseUrl() { return "http://127.0.0.1:" + server.getAddress().getPort(); }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public synchronized void setLatestVersion(int versionCode, boolean force) {
        this.versionCode = versionCode;
        this.force = force;
    }

    public synchronized boolean isCollected(String bellId) { return collection.contains(bellId); }

    /** Base play count plus counted clicks; -1 for an unknown bell. */
    public synchronized int getPlayCount(String bellId) {
        Bell b = bells.get(bellId);
        return b == null ? -1 : b.plays() + clicks.getOrDefault(bellId, 0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            Map<String, String> params = new HashMap<>();
            parse(ex.getRequestURI().getRawQuery(), params);
            if ("POST".equalsIgnoreCase(ex.getRequestMethod()))
                parse(new String(ex.getRequestBody().readAllBytes(), UTF_8), params);
            Answer a;
            try {
                a = answer(ex.getRequestURI().getPath(), params);
            } catch (RuntimeException | IOException e) {
                a = json(500, error(500, "服务器错误: " + e));
            }
            ex.getResponseHeaders().set("Content-Type", a.type());
            ex.sendResponseHeaders(a.status(), a.body().length);
            try (OutputStream out = ex.getResponseBody()) { out.write(a.body()); }
        }
    }

    private static void parse(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(k, UTF_8), URLDecoder.decode(v, UTF_8));
        }
    }

    private synchronized Answer answer(String path, Map<String, String> p) throws IOException {
        if (path.startsWith("/lingsheng-") && !signOk(p))
            return json(403, error(403, "签名错误"));
        String base = getBaseUrl();
        switch (path) {
            case "/lingsheng-queryBellList.html": {
                String cat = p.get("category_id");
                if (cat != null && !categories.containsKey(cat)) return ok(error(1, "分类不存在"));
                int type = num(p, "type", 0);
                String kw = p.getOrDefault("keyword", "");
                List<Bell> hits = new ArrayList<>();
                for (Bell b : bells.values())
                    if ((cat != null ? b.categoryId().equals(cat) : type == 0 || b.type() == type)
                            && (b.name().contains(kw) || b.singer().contains(kw))) hits.add(b);
                return ok(page(hits, p, "Records"));
            }
            case "/lingsheng-queryBellCategoryList.html": {
                JSONArray arr = new JSONArray();
                categories.forEach((id, name) -> arr.put(obj("Id", id, "Name", name,
                        "CategoryImgUrl", base + "/category/icon?id=" + id)));
                return ok(obj("Code", 0, "Total", arr.length(), "Records", arr));
            }
            case "/lingsheng-saveBellInfo.html": {
                String id = p.get("bellId");
                if (id == null || !bells.containsKey(id)) return ok(error(1, "铃声不存在"));
                collection.add(id);
                return ok(obj("Code", 0));
            }
            case "/lingsheng-deleteCollectionBell.html":
                return ok(collection.remove(p.get("Id")) ? obj("Code", 0) : error(1, "收藏不存在"));
            case "/lingsheng-queryCollectionBellList.html": {
                List<Bell> list = new ArrayList<>();
                for (String id : collection) list.add(bells.get(id));
                return ok(page(list, p, "RecordSet"));
            }
            case "/lingsheng-getNewVersion.html":
                return ok(obj("Code", 0, "VersionCode", versionCode, "Force", force,
                        "UpgradePoint", upgradePoint, "ApkUrl", base + "/apk/ringtone.apk"));
            case "/lingsheng-getAdType.html":
                return ok(obj("Code", 0, "Record", obj("AdType", 0)));
            case "/bell/click":
                if (!bells.containsKey(p.get("id"))) break;
                clicks.merge(p.get("id"), 1, Integer::sum);
                return ok(obj("Code", 0));
            case "/bell/file":
                if (!bells.containsKey(p.get("id"))) break;
                return new Answer(200, "audio/wav", silentWav());
            case "/category/icon":
                if (!categories.containsKey(p.get("id"))) break;
                return new Answer(200, "image/png", icon(p.get("id")));
            case "/apk/ringtone.apk":
                return new Answer(200, "application/vnd.android.package-archive",
                        "PK\u0003\u0004 placeholder apk".getBytes(ISO_8859_1));
            default:
        }
        return json(404, error(404, "未找到: " + path));
    }

    private JSONObject page(List<Bell> all, Map<String, String> p, String key) {
        int page = Math.max(1, num(p, "page", 1)), size = num(p, "pageSize", 10);
        if (size < 1) size = 10;
        JSONArray arr = new JSONArray();
        long from = (long) (page - 1) * size;
        for (long i = from; i < Math.min(all.size(), from + size); i++) arr.put(bellJson(all.get((int) i)));
        return obj("Code", 0, "Total", all.size(), key, arr);
    }

    private JSONObject bellJson(Bell b) {
        String base = getBaseUrl();
        return obj("Id", b.id(), "BellName", b.name(), "SingerName", b.singer(),
                "BellTime", b.seconds() + "秒", "BellUrl", base + "/bell/file?id=" + b.id(),
                "PlayCount", String.valueOf(getPlayCount(b.id())), "BellClickUrl", base + "/bell/click?id=" + b.id());
    }

    private static boolean signOk(Map<String, String> p) {
        return p.containsKey("timestamp") && sign(p).equals(p.get("sign"));
    }

    /** Lowercase hex MD5 of all params except "sign", sorted by key, as k=v joined with "&". */
    private static String sign(Map<String, String> params) {
        StringJoiner sj = new StringJoiner("&");
        new TreeMap<>(params).forEach((k, v) -> { if (!k.equals("sign")) sj.add(k + "=" + v); });
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(sj.toString().getBytes(UTF_8)));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static int num(Map<String, String> p, String key, int def) {
        try { return Integer.parseInt(p.getOrDefault(key, "").trim()); } catch (NumberFormatException e) { return def; }
    }

    private static JSONObject error(int code, String message) { return obj("Code", code, "Message", message); }

    /** A JSONObject from key, value, key, value... (Android's org.json throws a checked JSONException). */
    private static JSONObject obj(Object... kv) {
        try {
            JSONObject o = new JSONObject();
            for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
            return o;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Answer ok(JSONObject o) { return json(200, o); }

    private static Answer json(int status, JSONObject o) {
        return new Answer(status, JSON, o.toString().getBytes(UTF_8));
    }

    /** 0.25 s of 16-bit mono 8 kHz PCM silence with a 44-byte RIFF/WAVE header. */
    private static byte[] silentWav() {
        int rate = 8000, data = rate / 4 * 2;
        ByteBuffer b = ByteBuffer.allocate(44 + data).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(US_ASCII)).putInt(36 + data).put("WAVE".getBytes(US_ASCII));
        b.put("fmt ".getBytes(US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes(US_ASCII)).putInt(data);
        return b.array();
    }

    /** A 48x48 PNG in one colour chosen from the category id. */
    private static byte[] icon(String id) throws IOException {
        BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((Math.abs(id.hashCode()) * 0.29f) % 1f, 0.6f, 0.9f);
        for (int y = 0; y < 48; y++) for (int x = 0; x < 48; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        String file = args.length > 1 ? args[1] : "stubs/server/ringtones.tsv";
        System.out.println(new RingtoneServer(port, file).getBaseUrl());
    }
}
