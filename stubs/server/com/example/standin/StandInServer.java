/*
 * Stand-in for the app's two servers, which can't be had here, in one loopback process (127.0.0.1, port
 * chosen at start):
 * - the kit's server (YCore): tkuser/basicConfig, tkuser/cmsToken, insurance/{no}/tips, the rejected and
 *   to-do searches, the resumable block upload (rbu/...: uploads, profile, block, merge, merge result) and the
 *   transaction commit (tenant/{tenantId}/transaction). Its config points the upload and commit addresses
 *   back at this server. Every reply is HTTP 200 with {success, code, message, content}, no caching headers;
 * - the host's server: the app-version JSON (rbk/lzgapi/appversion/latest/{type}) and plain files (files/...).
 * Blocks, upload sessions and merged objects live on disk under the given folder, so a restart keeps them;
 * the rest is held in memory. The public methods (Java, not HTTP) let tests seed and inspect that state.
 */
package com.example.standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class StandInServer {
    private static final int BLOCK_SIZE = 262144;

    private final HttpServer http;
    private final File dir;
    private final String base;
    /** The basic config served by tkuser/basicConfig; tests may change its fields. */
    public final JSONObject config = new JSONObject(true);
    private final Set<String> cmsTokens = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    private final Map<String, JSONArray> tips = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> commits = Collections.synchronizedMap(new LinkedHashMap<String, JSONObject>());
    private final List<JSONObject> todos = Collections.synchronizedList(new ArrayList<JSONObject>());
    private final Map<String, String> merges = new ConcurrentHashMap<>();
    private volatile JSONObject version;
    /** "METHOD path" of every request, in arrival order. */
    public final List<String> log = Collections.synchronizedList(new ArrayList<String>());
    private final Set<String> held = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    private volatile CountDownLatch released = new CountDownLatch(1);

    public StandInServer(File dir) throws IOException {
        this.dir = dir;
        new File(dir, "files").mkdirs();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        JSONObject policy = new JSONObject(true);
        policy.put("transaction", base);
        for (String kind : new String[]{"original", "edited", "photo"}) {
            JSONObject c = new JSONObject(true);
            c.put("ipAddr", base);
            c.put("accKey", "standin");
            c.put("name", kind);
            c.put("id", kind);
            c.put("secret", "standin");
            policy.put(kind, c);
        }
        JSONObject org = new JSONObject(true);
        org.put("cscOrgno", "ORG01");
        org.put("orgUploadPolicy", policy);
        JSONObject buckets = new JSONObject(true);
        buckets.put("VIDEO", "video");
        buckets.put("PHOTO", "photo");
        config.put("tenantId", "T001");
        config.put("encrypt", false);
        config.put("framesize", "1280x720");
        config.put("uploadDate", "");
        config.put("uploadTraffic", 0);
        config.put("bucketMap", buckets);
        config.put("org", org);
        config.put("productList", new JSONArray());
        tips.put("", JSON.parseArray("[{\"mainTitle\":\"身份确认\",\"tipsList\":[{\"subtitle\":\"提问\",\"content\":\"请出示您的身份证件\"}]},"
                + "{\"mainTitle\":\"风险提示\",\"tipsList\":[{\"subtitle\":\"说明\",\"content\":\"请确认您已了解产品条款\"}]}]"));
        setVersion(1, "0", "lanzhanggui.apk");
        http.start();
    }

    public static StandInServer start() throws IOException {
        return new StandInServer(Files.createTempDirectory("standin").toFile());
    }

    /** Runs it alone (e.g. for curl); prints the base URL. */
    public static void main(String[] args) throws IOException {
        System.out.println(start().baseUrl());
    }

    public void stop() {
        http.stop(0);
        ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
    }

    /** The one base for the kit's base URL, the upload and commit addresses, and the host's files. */
    public String baseUrl() {
        return base;
    }

    /** Where the host asks for the app version (BaseActivity.CODEURL). */
    public String versionUrl() {
        return base + "rbk/lzgapi/appversion/latest/1";
    }

    // ----- admin (tests) -----

    /** Rejects a committed transaction: its state becomes rejected and its version goes up. */
    public boolean reject(String id, String reason) {
        JSONObject c = commits.get(id);
        if (c == null) {
            return false;
        }
        c.put("state", "REJECTED");
        c.put("rejectReason", reason);
        c.put("version", c.getIntValue("version") + 1);
        return true;
    }

    /** Adds a to-do item for the user agentCode (null: for every user). */
    public void addTodo(String agentCode, String id, String productID, String title, String businessNo) {
        JSONObject t = new JSONObject(true);
        t.put("id", id);
        t.put("productID", productID);
        t.put("title", title);
        t.put("uploadTime", String.valueOf(System.currentTimeMillis()));
        t.put("businessNo", businessNo);
        t.put("user", agentCode);
        todos.add(t);
    }

    /** The tips answered for a business number (null: for every number without its own). */
    public void putTips(String businessNo, JSONArray list) {
        tips.put(businessNo == null ? "" : businessNo, list);
    }

    /** The app version offered; apkName is a file under files/ (see putFile). */
    public void setVersion(int majorRelease, String requireUpdate, String apkName) {
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        JSONObject app = new JSONObject(true);
        app.put("createdate", now);
        app.put("majorRelease", String.valueOf(majorRelease));
        app.put("modifydate", now);
        app.put("downloadUrl", base + "files/" + apkName);
        app.put("attachedId", apkName);
        app.put("appType", "1");
        app.put("minorVersion", "0");
        app.put("id", String.valueOf(majorRelease));
        app.put("requireUpdate", requireUpdate);
        version = app;
    }

    /** Puts a plain file (APK, Word, PDF, Excel, image, page) and returns its URL. */
    public String putFile(String name, byte[] data) throws IOException {
        File f = new File(dir, "files/" + name);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), data);
        return base + "files/" + name;
    }

    /** A slow network: answers to paths starting with prefix wait until release() (10 s at most). */
    public void hold(String prefix) {
        held.add(prefix);
    }

    /** Sends the held answers and holds no more. */
    public void release() {
        CountDownLatch waiting = released;
        held.clear();
        released = new CountDownLatch(1);
        waiting.countDown();
    }

    /** Expires every cms token issued so far: the next upload call gets code 401. */
    public void expireTokens() {
        cmsTokens.clear();
    }

    /** Stored commits by transaction id: {body, user, state, version, rejectReason}. */
    public Map<String, JSONObject> commits() {
        return commits;
    }

    /** The merged object, or null if it was not merged. */
    public File object(String bucket, String objectId) {
        File f = new File(dir, "objects/" + bucket + "/" + objectId);
        return f.isFile() ? f : null;
    }

    // ----- HTTP -----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getRawPath().substring(1);
            log.add(method + " " + path);
            CountDownLatch waiting = released;
            for (String prefix : held) {
                if (path.startsWith(prefix)) {
                    waiting.await(10, TimeUnit.SECONDS);
                    break;
                }
            }
            Map<String, String> params = form(ex.getRequestURI().getRawQuery());
            byte[] body = read(ex.getRequestBody());
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            Map<String, byte[]> parts = new LinkedHashMap<>();
            if (type.startsWith("application/x-www-form-urlencoded")) {
                params.putAll(form(new String(body, StandardCharsets.UTF_8)));
            } else if (type.startsWith("multipart/form-data")) {
                multipart(body, type.substring(type.indexOf("boundary=") + 9), params, parts);
            }
            String[] seg = path.split("/", -1);
            if (path.startsWith("files/") && "GET".equals(method)) {
                File f = new File(dir, "files/" + URLDecoder.decode(path.substring(6), "UTF-8"));
                if (!f.isFile() || !f.getCanonicalPath().startsWith(new File(dir, "files").getCanonicalPath())) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    String ct = URLConnection.guessContentTypeFromName(f.getName());
                    send(ex, 200, ct == null ? "application/octet-stream" : ct, Files.readAllBytes(f.toPath()));
                }
            } else if (path.startsWith("rbk/lzgapi/appversion/latest/") && version.getString("appType").equals(seg[4])) {
                JSONObject data = new JSONObject();
                data.put("appList", version);
                JSONObject r = new JSONObject(true);
                r.put("flag", "OK");
                r.put("data", data);
                send(ex, 200, "application/json; charset=utf-8", r.toJSONString().getBytes(StandardCharsets.UTF_8));
            } else if (seg[0].equals("rbu") && seg.length >= 3) {
                rbu(ex, method, seg, params, parts);
            } else {
                kit(ex, method, path, seg, params, body);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(ex, false, 500, String.valueOf(e), null, null);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            ex.close();
        }
    }

    private void kit(HttpExchange ex, String method, String path, String[] seg, Map<String, String> params, byte[] body) throws IOException {
        String vcsToken = ex.getRequestHeaders().getFirst("x-ycore-auth-user-token");
        if (vcsToken == null || vcsToken.isEmpty()) {
            reply(ex, false, 401, "用户未登录", null, null);
            return;
        }
        String user = user(vcsToken);
        if ("GET".equals(method) && path.equals("tkuser/basicConfig")) {
            reply(ex, true, 0, "", config, null);
        } else if ("GET".equals(method) && path.equals("tkuser/cmsToken")) {
            String token = UUID.randomUUID().toString().replace("-", "");
            cmsTokens.add(token);
            reply(ex, true, 0, "", token, null);
        } else if ("GET".equals(method) && seg.length == 3 && seg[0].equals("insurance") && seg[2].equals("tips")) {
            JSONArray list = tips.get(seg[1]);
            reply(ex, true, 0, "", list != null ? list : tips.get(""), null);
        } else if ("GET".equals(method) && path.equals("transactions/rejected/_searchPager")) {
            List<JSONObject> rejected = new ArrayList<>();
            synchronized (commits) {
                for (JSONObject c : commits.values()) {
                    if ("REJECTED".equals(c.getString("state")) && user.equals(c.getString("user"))) {
                        JSONObject b = c.getJSONObject("body");
                        JSONObject item = new JSONObject(true);
                        item.put("id", b.getString("id"));
                        item.put("version", c.getIntValue("version"));
                        item.put("productID", b.getString("productID"));
                        item.put("rejectReason", c.getString("rejectReason"));
                        item.put("title", b.getString("title"));
                        item.put("createDate", b.getString("createDate"));
                        item.put("businessNo", b.getString("businessNo"));
                        rejected.add(item);
                    }
                }
            }
            int size = Integer.parseInt(params.containsKey("pageSize") ? params.get("pageSize") : "10");
            int from = Math.min(rejected.size(), Integer.parseInt(params.containsKey("pageNumber") ? params.get("pageNumber") : "0") * size);
            reply(ex, true, 0, "", rejected.subList(from, Math.min(rejected.size(), from + size)), String.valueOf(rejected.size()));
        } else if ("GET".equals(method) && path.equals("tenant/TodoTransaction/search")) {
            List<JSONObject> mine = new ArrayList<>();
            synchronized (todos) {
                for (JSONObject t : todos) {
                    if (t.getString("user") == null || user.equals(t.getString("user"))) {
                        JSONObject item = new JSONObject(t);
                        item.remove("user");
                        mine.add(item);
                    }
                }
            }
            reply(ex, true, 0, "", mine, String.valueOf(mine.size()));
        } else if ("PUT".equals(method) && seg.length == 3 && seg[0].equals("tenant") && seg[2].equals("transaction")) {
            if (!seg[1].equals(config.getString("tenantId"))) {
                reply(ex, false, 404, "租户不存在", null, null);
                return;
            }
            JSONObject b = JSON.parseObject(new String(body, StandardCharsets.UTF_8));
            String id = b == null ? null : b.getString("id");
            if (id == null || id.isEmpty()) {
                reply(ex, false, 400, "业务单编号为空", null, null);
                return;
            }
            synchronized (commits) {
                JSONObject old = commits.get(id);
                if (old != null && !"REJECTED".equals(old.getString("state"))) {
                    reply(ex, false, 0, "101", null, null);
                    return;
                }
                JSONObject c = new JSONObject(true);
                c.put("body", b);
                c.put("user", user);
                c.put("state", "COMMITTED");
                c.put("version", old == null ? 0 : old.getIntValue("version"));
                commits.put(id, c);
            }
            synchronized (todos) {
                for (int i = todos.size() - 1; i >= 0; i--) {
                    if (id.equals(todos.get(i).getString("id"))) {
                        todos.remove(i);
                    }
                }
            }
            reply(ex, true, 0, "", id, null);
        } else {
            reply(ex, false, 404, "接口不存在: " + method + " " + path, null, null);
        }
    }

    private void rbu(HttpExchange ex, String method, String[] seg, Map<String, String> params, Map<String, byte[]> parts) throws IOException {
        if (!cmsTokens.contains(String.valueOf(ex.getRequestHeaders().getFirst("x-ycore-cms-token")))) {
            reply(ex, false, 401, "cmsToken已失效", null, null);
            return;
        }
        String bucket = seg[1];
        String objectId = seg[2];
        String op = seg.length > 3 ? seg[3] : "";
        if (!config.getJSONObject("bucketMap").containsValue(bucket) || objectId.isEmpty()) {
            reply(ex, false, 404, "存储桶不存在: " + bucket, null, null);
            return;
        }
        if ("GET".equals(method) && op.equals("uploads") && seg.length == 4) {
            int blocks = Integer.parseInt(String.valueOf(ex.getRequestHeaders().getFirst("X-Ycore-Blocks")).trim());
            String uploadId = UUID.randomUUID().toString().replace("-", "");
            File s = new File(dir, "rbu/" + uploadId);
            s.mkdirs();
            JSONObject meta = new JSONObject(true);
            meta.put("bucket", bucket);
            meta.put("objectId", objectId);
            meta.put("blocks", blocks);
            Files.write(new File(s, "session.json").toPath(), meta.toJSONString().getBytes(StandardCharsets.UTF_8));
            JSONObject content = new JSONObject();
            content.put("uploadId", uploadId);
            reply(ex, true, 0, "", content, null);
            return;
        }
        String uploadId = "GET".equals(method) && op.equals("merge") && seg.length == 5 ? seg[4] : params.get("uploadId");
        if (uploadId == null) {
            uploadId = ex.getRequestHeaders().getFirst("uploadId");
        }
        File s = new File(dir, "rbu/" + uploadId);
        File metaFile = new File(s, "session.json");
        JSONObject meta = metaFile.isFile() ? JSON.parseObject(new String(Files.readAllBytes(metaFile.toPath()), StandardCharsets.UTF_8)) : null;
        if (uploadId == null || uploadId.contains("/") || uploadId.contains("..") || meta == null
                || !bucket.equals(meta.getString("bucket")) || !objectId.equals(meta.getString("objectId"))) {
            reply(ex, false, 404, "上传任务不存在", null, null);
            return;
        }
        int blocks = meta.getIntValue("blocks");
        StringBuilder state = new StringBuilder();
        for (int i = 0; i < blocks; i++) {
            state.append(new File(s, String.valueOf(i)).isFile() ? '1' : '0');
        }
        boolean complete = state.indexOf("0") < 0;
        if ("GET".equals(method) && op.equals("profile") && seg.length == 4) {
            JSONObject content = new JSONObject(true);
            content.put("X-Ycore-Blocks-Complete", complete ? "yes" : "no");
            content.put("BlockState", state.toString());
            reply(ex, true, 0, "", content, null);
        } else if ("POST".equals(method) && seg.length == 3) {
            byte[] block = parts.get("file");
            String index = params.get("index");
            int i = index == null || !index.matches("\\d+") ? -1 : Integer.parseInt(index);
            if (block == null || i < 0 || i >= blocks || block.length > BLOCK_SIZE || block.length == 0) {
                reply(ex, false, 400, "文件块无效", null, null);
                return;
            }
            Files.write(new File(s, String.valueOf(i)).toPath(), block);
            reply(ex, true, 0, "", String.valueOf(i), null);
        } else if ("POST".equals(method) && op.equals("merge") && seg.length == 4) {
            if (!complete) {
                reply(ex, false, 400, "文件块不完整: " + state, null, null);
                return;
            }
            File out = new File(dir, "objects/" + bucket + "/" + objectId);
            out.getParentFile().mkdirs();
            merges.put(uploadId, "WAITING");
            try (OutputStream o = new FileOutputStream(out)) {
                for (int i = 0; i < blocks; i++) {
                    Files.copy(new File(s, String.valueOf(i)).toPath(), o);
                }
                JSONObject m = new JSONObject(true);
                m.put("uploadId", uploadId);
                m.put("companynum", ex.getRequestHeaders().getFirst("x-cms-object-meta-companynum"));
                m.put("businessno", ex.getRequestHeaders().getFirst("x-cms-object-meta-businessno"));
                m.put("key", params.get("key"));
                m.put("size", out.length());
                Files.write(new File(out.getPath() + ".meta.json").toPath(), m.toJSONString().getBytes(StandardCharsets.UTF_8));
                merges.put(uploadId, "SUCCESS");
            } catch (IOException e) {
                merges.put(uploadId, "FAILED");
            }
            reply(ex, true, 0, "", uploadId, null);
        } else if ("GET".equals(method) && op.equals("merge") && seg.length == 5) {
            String status = merges.get(uploadId);
            if (status == null) {
                status = object(bucket, objectId) != null ? "SUCCESS" : null;
            }
            reply(ex, status != null, status != null ? 0 : 404, status != null ? "" : "未请求合并", status, null);
        } else {
            reply(ex, false, 404, "接口不存在: " + method, null, null);
        }
    }

    /** The user a vcs token names (its agent code), or the token itself if it can't be read. */
    private static String user(String token) {
        try {
            byte[] raw = Base64.getMimeDecoder().decode(URLDecoder.decode(token, "UTF-8"));
            Cipher des = Cipher.getInstance("DES");
            des.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
                    .generateSecret(new DESKeySpec("DES_KEY_PLACEHOLDER".getBytes(StandardCharsets.UTF_8))));
            JSONObject info = JSON.parseObject(new String(des.doFinal(raw), StandardCharsets.UTF_8));
            String agent = info.getString("agentcode") != null ? info.getString("agentcode") : info.getString("agentCode");
            return agent != null ? agent : token;
        } catch (Exception e) {
            return token;
        }
    }

    private static void reply(HttpExchange ex, boolean success, int code, String message, Object content, String recordTotal) throws IOException {
        JSONObject r = new JSONObject(true);
        r.put("success", success);
        r.put("code", code);
        r.put("message", message);
        r.put("content", content);
        if (recordTotal != null) {
            ex.getResponseHeaders().set("recordTotal", recordTotal);
        }
        send(ex, 200, "application/json; charset=utf-8",
                JSON.toJSONString(r, com.alibaba.fastjson.serializer.SerializerFeature.WriteMapNullValue).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        ex.getResponseBody().write(data);
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, String> form(String s) throws IOException {
        Map<String, String> m = new LinkedHashMap<>();
        if (s != null && !s.isEmpty()) {
            for (String kv : s.split("&")) {
                int eq = kv.indexOf('=');
                m.put(URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), "UTF-8"), eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
            }
        }
        return m;
    }

    /** multipart/form-data: text parts go to params, parts with a file name to files. */
    private static void multipart(byte[] body, String boundary, Map<String, String> params, Map<String, byte[]> files) {
        if (boundary.startsWith("\"")) {
            boundary = boundary.substring(1, boundary.length() - 1);
        }
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), headEnd);
            if (headEnd < 0 || next < 0) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            String name = attr(head, "name");
            byte[] data = new byte[next - headEnd - 4];
            System.arraycopy(body, headEnd + 4, data, 0, data.length);
            if (attr(head, "filename") != null) {
                files.put(name, data);
            } else if (name != null) {
                params.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next + 2;
        }
    }

    private static String attr(String head, String key) {
        int i = head.indexOf(" " + key + "=\"");
        if (i < 0) {
            i = head.indexOf(";" + key + "=\"");
        }
        if (i < 0) {
            return null;
        }
        int s = i + key.length() + 3;
        return head.substring(s, head.indexOf('"', s));
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) {
                if (a[i + j] != b[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
