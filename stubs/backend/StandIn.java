// Stand-in backend (not part of the app): a small HTTP server that replaces the bus operator's server on
// 127.0.0.1 (default port 18360). Start it with StandIn.start() in-process or with StandIn.main from a shell.
// Plain JDK sockets: the app's GET URLs carry raw JSON ('{', '}' unescaped), which com.sun.net.httpserver refuses.
package backend;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static backend.City.str;
import static backend.Json.map;

/**
 * Routes: POST form / multipart field "req" and GET "?req=" JSON go to {@link Api} by method name (or by head.cmd);
 * GET server_ld.txt / server_px.txt give the version file; /ads/* give a small PNG; /_standin/* is the test door
 * (sms, state, log, reset); any other GET is a plain H5 page.
 */
public final class StandIn {
    public static final int DEFAULT_PORT = 18360;
    private static StandIn running;

    private final ServerSocket server;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stand-in");
        t.setDaemon(true);
        return t;
    });
    private Api api;

    private StandIn(int port) throws IOException {
        api = new Api(loadData());
        server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        pool.execute(() -> {
            while (!server.isClosed()) {
                try {
                    Socket s = server.accept();
                    pool.execute(() -> serve(s));
                } catch (IOException e) {
                    if (!server.isClosed()) e.printStackTrace();
                }
            }
        });
    }

    /** Port from the system property backend.port, else 18360. */
    public static int port() { return Integer.getInteger("backend.port", DEFAULT_PORT); }

    /** Starts the stand-in once; true if this call or an earlier one (here or in another class loader) got it running. */
    public static synchronized boolean start() { return start(port()); }

    public static synchronized boolean start(int port) {
        if (running != null) return true;
        try {
            running = new StandIn(port);
            System.out.println("[stand-in] listening on http://127.0.0.1:" + port + "/");
            return true;
        } catch (BindException e) {
            return admin("ping", port) != null;    // already served, e.g. by a copy loaded in another class loader
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static synchronized void stop() {
        if (running != null) {
            try { running.server.close(); } catch (IOException ignored) { }
            running.pool.shutdownNow();
        }
        running = null;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : port();
        running = new StandIn(port);
        System.out.println("[stand-in] listening on http://127.0.0.1:" + port + "/ (Ctrl-C to stop)");
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------ test door (works across class loaders)

    /** The last SMS code sent to a phone, or null. */
    public static String smsCode(String phone) { return admin("sms?phone=" + enc(phone), port()); }

    /** The stand-in's state as JSON text: users, sessions, sms, orders, bills, collections, feedback, ... */
    public static String state() { return admin("state", port()); }

    /** Reloads the data file and forgets everything the requests changed. */
    public static void reset() { admin("reset", port()); }

    private static String enc(String s) {
        try { return URLEncoder.encode(s, "UTF-8"); } catch (Exception e) { return s; }
    }

    private static String admin(String what, int port) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/_standin/" + what).openConnection();
            c.setConnectTimeout(2000);
            c.setReadTimeout(5000);
            if (c.getResponseCode() != 200) return null;
            try (InputStream in = c.getInputStream()) { return new String(readAll(in), StandardCharsets.UTF_8); }
        } catch (IOException e) {
            return null;
        }
    }

    // ------------------------------------------------------------------ data

    @SuppressWarnings("unchecked")
    private static Map<String, Object> loadData() throws IOException {
        String file = System.getProperty("backend.data");
        if (file != null) return Json.obj(new String(Files.readAllBytes(new File(file).toPath()), StandardCharsets.UTF_8));
        InputStream in = StandIn.class.getResourceAsStream("/stubdata/city.json");
        if (in == null) {
            for (String p : new String[]{"stubs/stubdata/city.json", "../stubs/stubdata/city.json"})
                if (new File(p).exists()) in = Files.newInputStream(new File(p).toPath());
        }
        if (in == null) throw new IOException("stubdata/city.json not found");
        try (InputStream i = in) { return Json.obj(new String(readAll(i), StandardCharsets.UTF_8)); }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
        return out.toByteArray();
    }

    // ------------------------------------------------------------------ HTTP

    /** One HTTP/1.1 request on a socket; every reply closes the connection. */
    static final class HttpExchange {
        final Socket socket;
        String method, target;
        final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        byte[] body = new byte[0];

        HttpExchange(Socket socket) throws IOException {
            this.socket = socket;
            InputStream in = socket.getInputStream();
            String[] line = readLine(in).split(" ");
            method = line[0];
            target = line.length > 1 ? line[1] : "/";
            for (String h; !(h = readLine(in)).isEmpty(); ) {
                int c = h.indexOf(':');
                // Unlike HTTP, which lets repeated header fields combine, a repeated header keeps
                // only its last value. Names still match case-insensitively, as HTTP requires.
                if (c > 0) headers.put(h.substring(0, c).trim(), h.substring(c + 1).trim());
            }
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            if ("chunked".equalsIgnoreCase(headers.get("Transfer-Encoding"))) {
                // The chunk size is hex and drops any ";" extension; after the zero-size chunk,
                // trailer lines are read up to the blank line and thrown away.
                for (int n; (n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0; readLine(in)) b.write(readN(in, n));
                while (!readLine(in).isEmpty()) { }
            } else if (headers.containsKey("Content-Length")) {
                b.write(readN(in, Integer.parseInt(headers.get("Content-Length"))));
            }
            body = b.toByteArray();
        }

        private static String readLine(InputStream in) throws IOException {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            for (int c; (c = in.read()) != '\n'; ) {
                if (c < 0) break;
                if (c != '\r') b.write(c);
            }
            return new String(b.toByteArray(), StandardCharsets.UTF_8);
        }

        private static byte[] readN(InputStream in, int n) throws IOException {
            byte[] b = new byte[n];
            for (int off = 0, k; off < n; off += k) if ((k = in.read(b, off, n - off)) < 0) throw new IOException("short body");
            return b;
        }

        String rawPath() { int q = target.indexOf('?'); return q < 0 ? target : target.substring(0, q); }
        String rawQuery() { int q = target.indexOf('?'); return q < 0 ? null : target.substring(q + 1); }

        void reply(int code, String type, byte[] out) throws IOException {
            OutputStream o = socket.getOutputStream();
            // The reason phrase is only "OK" or "Error", so a 404 goes out as "404 Error" instead
            // of HTTP's usual "Not Found". Every reply also closes the connection, with no
            // keep-alive.
            o.write(String.format(Locale.US, "HTTP/1.1 %d %s\r\nContent-Type: %s\r\nContent-Length: %d\r\nConnection: close\r\n\r\n",
                    code, code == 200 ? "OK" : "Error", type, out.length).getBytes(StandardCharsets.US_ASCII));
            o.write(out);
            o.flush();
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            HttpExchange x = new HttpExchange(s);
            try {
                handle(x);
            } catch (RuntimeException e) {
                e.printStackTrace();
                x.reply(500, "text/plain", ("stand-in error: " + e).getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException | RuntimeException e) {
            // client went away or sent something that is not HTTP
        }
    }

    private void handle(HttpExchange x) throws IOException {
        String path = x.rawPath().replaceAll("/{2,}", "/");
        String query = x.rawQuery();
        String base = "http://" + x.headers.getOrDefault("Host", "127.0.0.1:" + port()) + "/";
        byte[] body = x.body;
        synchronized (this) {
            if (path.startsWith("/_standin/")) { door(x, path.substring(10), query); return; }
            if (path.endsWith("/server_ld.txt") || path.endsWith("/server_px.txt")) { send(x, 200, "text/plain; charset=utf-8", version(base)); return; }
            if (path.startsWith("/ads/")) { send(x, 200, "image/png", PNG); return; }
            // the outside IP lookup (trip.utils.QueryHelper): the caller's address as seen here, and what it is
            if (path.equals("/ip")) { send(x, 200, "text/plain; charset=utf-8", x.socket.getInetAddress().getHostAddress().getBytes(StandardCharsets.UTF_8)); return; }
            if (path.equals("/ip/query")) { send(x, 200, "text/plain; charset=utf-8", ipInfo(form(query == null ? "" : query).get("ip")).getBytes(StandardCharsets.UTF_8)); return; }
            String req = null;
            List<Map<String, Object>> files = new ArrayList<>();
            String type = str(x.headers.get("Content-Type"));
            if (type.startsWith("multipart/form-data")) req = multipart(body, type, files);
            else if ("POST".equals(x.method)) req = form(new String(body, StandardCharsets.ISO_8859_1)).get("req");
            else if (query != null && query.contains("req=")) req = percentDecode(query.substring(query.indexOf("req=") + 4));
            if (req == null) { send(x, 200, "text/html; charset=utf-8", page(path)); return; }
            answer(x, req, base, files);
        }
    }

    @SuppressWarnings("unchecked")
    private void answer(HttpExchange x, String req, String base, List<Map<String, Object>> files) throws IOException {
        Map<String, Object> env;
        try {
            env = Json.obj(req);
        } catch (RuntimeException e) {
            json(x, Api.fail(500, "请求格式错误"));
            return;
        }
        if (env.get("head") instanceof Map && ((Map<String, Object>) env.get("head")).containsKey("cmd")) {
            String cmd = str(((Map<String, Object>) env.get("head")).get("cmd"));
            Map<String, Object> content = env.get("content") instanceof Map ? (Map<String, Object>) env.get("content") : map();
            byte[] out = Json.write(api.command(cmd, content)).getBytes(StandardCharsets.UTF_8);
            if (cmd.equals("get_polygon_anchor") || cmd.equals("get_stationinfo_by_line")) {
                ByteArrayOutputStream b = new ByteArrayOutputStream();
                try (BZip2CompressorOutputStream z = new BZip2CompressorOutputStream(b)) { z.write(out); }
                send(x, 200, "application/octet-stream", b.toByteArray());
            } else {
                send(x, 200, "application/json; charset=utf-8", out);
            }
            return;
        }
        Api.Req r = new Api.Req();
        r.method = str(env.get("method"));
        r.p = env.get("params") instanceof Map ? (Map<String, Object>) env.get("params") : new LinkedHashMap<>();
        r.base = base;
        r.files = files;
        json(x, api.call(r));
    }

    private void door(HttpExchange x, String what, String query) throws IOException {
        Map<String, String> q = form(query == null ? "" : query);
        switch (what) {
            case "ping": send(x, 200, "text/plain", "pong".getBytes(StandardCharsets.UTF_8)); return;
            case "reset":
                try { api = new Api(loadData()); } catch (IOException e) { throw new IllegalStateException(e); }
                send(x, 200, "text/plain", "reset".getBytes(StandardCharsets.UTF_8));
                return;
            case "sms":
                for (int i = api.sms.size() - 1; i >= 0; i--)
                    if (str(api.sms.get(i).get("phone")).equals(q.get("phone"))) {
                        send(x, 200, "text/plain", str(api.sms.get(i).get("code")).getBytes(StandardCharsets.UTF_8));
                        return;
                    }
                send(x, 404, "text/plain", new byte[0]);
                return;
            case "state":
                json(x, map("users", api.users, "sessions", api.sessions, "sms", api.sms, "orders", api.orders, "bills", api.bills,
                        "collections", api.collections, "feedback", api.feedback, "bus_applies", api.busApplies,
                        "ad_bookings", api.adBookings, "uploads", api.uploads, "active_days", api.activeDays));
                return;
            case "log": json(x, api.log); return;
            default: send(x, 404, "text/plain", new byte[0]);
        }
    }

    @SuppressWarnings("unchecked")
    private byte[] version(String base) {
        Map<String, Object> v = (Map<String, Object>) api.data.get("version");
        String apk = base + str(v.get("apk"));
        return Json.write(Api.ok(map("androidVersion", v.get("androidVersion"), "androidUpdate", v.get("androidUpdate"),
                "androidDownLoad", apk, "androidDownLoadMobile", apk, "apiAddress", base, "h5Address", base,
                "weathUrl", base + "h5/weather", "newsVersion", v.get("newsVersion"), "news", v.get("news"),
                "forcedUpgrade", v.get("forcedUpgrade")))).getBytes(StandardCharsets.UTF_8);
    }

    /** Where an address is: this machine, a private network, or the public internet (no carrier is known here). */
    private static String ipInfo(String ip) {
        if (ip == null || !ip.matches("[0-9a-fA-F:.]+")) return "未知地址";
        try {
            java.net.InetAddress a = java.net.InetAddress.getByName(ip);
            return a.isLoopbackAddress() ? "本机地址" : a.isSiteLocalAddress() ? "局域网地址" : "公网地址 " + a.getHostAddress();
        } catch (IOException | RuntimeException e) {
            return "未知地址";
        }
    }

    /** A plain page named after its path, e.g. /h5/bus-sketch/1/1/0/1路/0 or /402/余额. */
    private byte[] page(String rawPath) {
        String path = percentDecode(rawPath);
        String title = path.replaceAll("^/(h5/)?", "");
        if (title.isEmpty()) title = "娄底公交";
        String body = "<p>" + esc(title) + "</p>";
        String[] seg = title.split("/");
        if (seg[0].equals("bus-sketch") && seg.length > 1 && api.city.lines.containsKey(seg[1])) {
            StringBuilder b = new StringBuilder("<ol>");
            for (String sid : api.city.stops(api.city.lines.get(seg[1]), 0)) b.append("<li>").append(esc(api.city.name(sid))).append("</li>");
            body = "<h3>" + esc(str(api.city.lines.get(seg[1]).get("name"))) + "</h3>" + b + "</ol>";
        }
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body>"
                + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
    }

    private static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"); }

    private void json(HttpExchange x, Object reply) throws IOException {
        send(x, 200, "application/json; charset=utf-8", Json.write(reply).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange x, int code, String type, byte[] body) throws IOException {
        x.reply(code, type, body);
    }

    /** Decodes %XX escapes as UTF-8 and leaves '+' alone (the app's GET URLs carry raw JSON). */
    static String percentDecode(String s) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] in = s.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < in.length; i++) {
            if (in[i] == '%' && i + 2 < in.length) {
                b.write(Integer.parseInt(new String(in, i + 1, 2, StandardCharsets.US_ASCII), 16));
                i += 2;
            } else b.write(in[i]);
        }
        return new String(b.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> form(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String kv : s.split("&")) {
            int e = kv.indexOf('=');
            if (e <= 0) continue;
            try {
                m.put(URLDecoder.decode(kv.substring(0, e), "UTF-8"), URLDecoder.decode(kv.substring(e + 1), "UTF-8"));
            } catch (Exception ignored) { }
        }
        return m;
    }

    /** Splits a multipart body; returns the "req" part's text and adds the file parts to files. */
    private static String multipart(byte[] body, String type, List<Map<String, Object>> files) {
        String boundary = "--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        String all = new String(body, StandardCharsets.ISO_8859_1), req = null;
        for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = part.substring(0, h), content = part.substring(h + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            String name = head.replaceAll("(?s).*name=\"([^\"]*)\".*", "$1");
            if (head.contains("filename=")) {
                files.add(map("name", name, "filename", percentDecode(head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1")),
                        "size", content.length()));
            } else if (name.equals("req")) {
                req = new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            }
        }
        return req;
    }

    /** An 8x8 solid blue PNG for the advert images. */
    private static final byte[] PNG = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR4nGPQ6v+PFTEMLQkAxf5uAQuiyZ0AAAAASUVORK5CYII=");
}
