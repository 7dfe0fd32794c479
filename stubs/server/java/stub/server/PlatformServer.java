// Stand-in for the ad platform's API and track servers, used only by the tests and the example.
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

public class PlatformServer {

    public static class Received {
        public final String method, path, query, body;
        public final Map<String, String> headers;

        Received(String method, String path, String query, String body, Map<String, String> headers) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
            this.headers = headers;
        }

        @Override
        public String toString() {
            return method + " " + path + (query == null ? "" : "?" + query) + " " + body;
        }
    }

    private final JSONObject data;
    private final HttpServer server;
    private final List<Received> received = new ArrayList<>();
    /** Voice check: the text given for each request_id, and how many wrong readings it had. */
    private final Map<String, String> voiceTexts = new HashMap<>();
    private final Map<String, Integer> voiceMisses = new HashMap<>();

    private PlatformServer(JSONObject data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Loads the data file (system property oset.stub.data, else stubs/server/data/platform.json, else the classpath) and starts. */
    public static PlatformServer start() {
        try {
            return new PlatformServer(new JSONObject(loadData()));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("stand-in server: " + e, e);
        }
    }

    private static String loadData() throws IOException {
        String name = System.getProperty("oset.stub.data", "");
        File file = new File(name.isEmpty() ? "stubs/server/data/platform.json" : name);
        if (name.isEmpty() && !file.isFile()) {
            try (InputStream in = PlatformServer.class.getResourceAsStream("/platform.json")) {
                if (in == null) {
                    throw new IOException("no " + file + " and no /platform.json on the classpath");
                }
                return readAll(in);
            }
        }
        return Files.readString(file.toPath());
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public List<Received> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    public List<Received> received(String pathPart) {
        return received().stream().filter(r -> r.path.contains(pathPart)).collect(Collectors.toList());
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String text = readAll(ex.getRequestBody());
        Map<String, String> headers = new HashMap<>();
        for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
            headers.put(h.getKey().toLowerCase(), String.join(",", h.getValue()));
        }
        Received r = new Received(ex.getRequestMethod(), path, ex.getRequestURI().getRawQuery(), text, headers);
        synchronized (received) {
            received.add(r);
        }
        JSONObject reply;
        try {
            reply = answer(path, parse(text));
        } catch (JSONException e) {
            throw new IOException(e);
        }
        int status = reply == null ? 404 : 200;
        if (reply == null) {
            reply = error(404, "no route " + path);
        }
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The reply for a path, or null for a 404. */
    private JSONObject answer(String path, JSONObject body) throws JSONException {
        if ((path.contains("/app/init/v4") || path.contains("/ad/sdk/sequence/v4")) && body.optString("appKey").isEmpty()) {
            return error(40002, "no appKey");
        }
        if (path.contains("/app/init/v4")) {
            return data.optJSONObject("init");
        }
        if (path.contains("/ad/sdk/sequence/v4")) {
            return sequence(body.optString("advertId"));
        }
        if (path.contains("/ad/mat/v2")) {
            JSONObject mats = data.optJSONObject("mat");
            JSONObject mat = mats == null ? null : mats.optJSONObject(body.optString("advertType"));
            if (mat == null) {
                return error(0, "no ad");
            }
            return copy(mat).put("code", 1);
        }
        if (path.contains("/ad/link/direct")) {
            return copy(data.optJSONObject("link")).put("code", 1);
        }
        if (path.contains("/text/acquire")) {
            return acquireText(body);
        }
        if (path.contains("/text/identify")) {
            return identifyText(body);
        }
        if (path.contains("/content/toutiao")) {
            return news(body);
        }
        if (path.contains("/content/ydnews")) {
            return ydNews(body);
        }
        if (path.contains("/content/weather")) {
            return weather(body.optString("city"));
        }
        if (path.contains("/content/constellation")) {
            return fortune(body.optString("consName"));
        }
        if (path.contains("/reward/ad/verify")) {
            return rewarded(body) ? ok() : error(0, "not rewarded");
        }
        if (path.contains("/reward/ad/init") || path.contains("/reward/ad/callback")
                || path.contains("/track/") || path.contains("/error/log")) {
            return ok();
        }
        JSONObject routes = data.optJSONObject("routes");
        if (routes != null) {
            for (Iterator<String> it = routes.keys(); it.hasNext(); ) {
                String part = it.next();
                if (path.contains(part)) {
                    return routes.optJSONObject(part);
                }
            }
        }
        return null;
    }

    /** The data file's weather entry for the city (code 0), or code 207301 and a message. */
    private JSONObject weather(String city) throws JSONException {
        JSONObject weather = data.optJSONObject("weather");
        JSONObject entry = weather == null ? null : weather.optJSONObject(city);
        if (entry == null) {
            return error(207301, "no weather for city " + city);
        }
        return new JSONObject().put("code", 0).put("message", "success").put("data", copy(entry));
    }

    /** The data file's fortune under the asked sign's name (code 0); no sign: code 207401. */
    private JSONObject fortune(String name) throws JSONException {
        if (name.isEmpty()) {
            return error(207401, "no consName");
        }
        JSONObject fortune = copy(data.optJSONObject("fortune")).put("name", name);
        return new JSONObject().put("code", 0).put("message", "success").put("data", fortune);
    }

    /**
     * Page batch (news.pageSize rows) of the news of the body's category; code is the next batch
     * (past the end the page is empty). Unknown category: code 40001 and no data.
     */
    private JSONObject news(JSONObject body) throws JSONException {
        JSONObject news = data.optJSONObject("news");
        JSONArray items = news.optJSONObject("categories").optJSONArray(body.optString("category"));
        if (items == null) {
            return error(40001, "unknown category " + body.optString("category"));
        }
        int size = news.optInt("pageSize", 10);
        int batch = body.optInt("batch");
        JSONArray page = new JSONArray();
        for (int i = batch * size; i < Math.min(items.length(), (batch + 1) * size); i++) {
            page.put(items.get(i));
        }
        return new JSONObject().put("code", batch + 1).put("message", "success").put("data", page);
    }

    /**
     * The second news feed's rows of the body's channel (empty: the first channel), a row's
     * minutes_ago becoming its date ("yyyy-MM-dd HH:mm:ss", that long before now); unknown: 40001.
     */
    private JSONObject ydNews(JSONObject body) throws JSONException {
        JSONObject channels = data.optJSONObject("ydnews");
        String channel = body.optString("channel");
        JSONArray items = channels.optJSONArray(channel.isEmpty() ? channels.keys().next() : channel);
        if (items == null) {
            return error(40001, "unknown channel " + channel);
        }
        JSONArray rows = new JSONArray(items.toString());
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (row.has("minutes_ago")) {
                row.put("date", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.CHINA)
                        .format(new java.util.Date(System.currentTimeMillis() - row.getLong("minutes_ago") * 60000L)));
            }
        }
        return new JSONObject().put("code", 1).put("message", "success").put("data", rows);
    }

    private JSONObject sequence(String advertId) throws JSONException {
        JSONObject positions = data.optJSONObject("positions");
        JSONObject position = positions == null ? null : positions.optJSONObject(advertId);
        if (position == null) {
            return error(40001, "unknown advertId " + advertId);
        }
        JSONObject reply = copy(position).put("code", 1).put("message", "success").put("requestId", newId());
        for (String list : new String[]{"data", "bidding"}) {
            JSONArray items = reply.optJSONArray(list);
            for (int i = 0; items != null && i < items.length(); i++) {
                JSONObject item = items.optJSONObject(i);
                if (item != null && item.optString("requestId").isEmpty()) {
                    item.put("requestId", newId());
                }
            }
        }
        return reply;
    }

    /**
     * A text to read aloud, in turn from the data file's voice.texts, under a new request_id. The
     * body must carry the data file's voice.app_key and a sign that is the md5 of the other values
     * in key order.
     */
    private synchronized JSONObject acquireText(JSONObject body) throws JSONException {
        JSONObject refused = refuseVoice(body);
        if (refused != null) {
            return refused;
        }
        JSONArray texts = data.optJSONObject("voice").optJSONArray("texts");
        String text = texts.optString(voiceTexts.size() % texts.length());
        String requestId = newId();
        voiceTexts.put(requestId, text);
        return new JSONObject().put("code", 0).put("message", "success").put("text", text).put("request_id", requestId);
    }

    /**
     * Result 0 when result_text is the text given for request_id (punctuation and spaces aside); a
     * wrong reading gives result 1, and the third one result 2 with a new text and request_id.
     */
    private synchronized JSONObject identifyText(JSONObject body) throws JSONException {
        JSONObject refused = refuseVoice(body);
        if (refused != null) {
            return refused;
        }
        String requestId = body.optString("request_id");
        String text = voiceTexts.get(requestId);
        if (text == null) {
            return error(40004, "unknown request_id " + requestId);
        }
        if (plain(text).equals(plain(body.optString("result_text")))) {
            return new JSONObject().put("code", 0).put("message", "success").put("result", 0);
        }
        int misses = voiceMisses.merge(requestId, 1, Integer::sum);
        if (misses < 3) {
            return new JSONObject().put("code", 0).put("message", "not matched").put("result", 1);
        }
        return acquireText(body).put("result", 2).put("message", "not matched, new text");
    }

    private JSONObject refuseVoice(JSONObject body) {
        if (!data.optJSONObject("voice").optString("app_key").equals(body.optString("app_key"))) {
            return error(40002, "unknown app_key " + body.optString("app_key"));
        }
        List<String> keys = new ArrayList<>();
        body.keys().forEachRemaining(keys::add);
        keys.remove("sign");
        java.util.Collections.sort(keys);
        StringBuilder source = new StringBuilder();
        for (String key : keys) {
            source.append(body.optString(key));
        }
        if (!md5(source.toString()).equals(body.optString("sign"))) {
            return error(40001, "sign mismatch");
        }
        return null;
    }

    private static String plain(String text) {
        return text.replaceAll("[\\p{P}\\s]", "");
    }

    /**
     * Whether a verify request is rewarded: its key is the md5 hex of the key (a request id) that an
     * earlier /reward/ad/callback or /reward/ad/init carried, as the SDK hands it to the host.
     */
    private boolean rewarded(JSONObject verify) {
        String key = verify.optString("key");
        for (Received r : received()) {
            if ((r.path.contains("/reward/ad/callback") || r.path.contains("/reward/ad/init"))
                    && key.equals(md5(parse(r.body).optString("key")))) {
                return true;
            }
        }
        return false;
    }

    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject ok() {
        return new JSONObject(Map.of("code", 1));
    }

    private static JSONObject error(int code, String message) {
        return new JSONObject(Map.of("code", code, "message", message));
    }

    /** The text as JSON; text that is not a JSON object counts as empty. */
    private static JSONObject parse(String text) {
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private static JSONObject copy(JSONObject o) throws JSONException {
        return o == null ? new JSONObject() : new JSONObject(o.toString());
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static String readAll(InputStream in) throws IOException {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    public static void main(String[] args) throws InterruptedException {
        PlatformServer s = start();
        System.out.println(s.baseUrl());
        Thread.currentThread().join();
    }
}
