/*
 * Stand-in for the app's backend, for runs and tests on this machine. It listens on 127.0.0.1 only
 * (MockWebServer, ephemeral port unless one is given), answers the app's endpoints under
 * ".../api/user/" in the envelope {"code":200,"message":"...","data":...}, and computes every
 * answer from an in-memory store seeded by backend/seed.json: filters, paging, totals and what
 * earlier calls created, changed or deleted. It sends nothing anywhere (SMS codes, payments).
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.io.IOException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public final class BackendStub {
  static final String PREFIX = "/api/user/";
  /** Code the app treats as "not logged in". */
  public static final int NEED_LOGIN = 20001;
  /** Code for a session ended by a password change (the app logs out and opens login). */
  public static final int RELOGIN = 20014;
  /** Code for a frozen account (the app logs out and shows its login tip). */
  public static final int FROZEN = 20015;
  /** Code for a missing record (the app closes some screens on it). */
  public static final int NOT_FOUND = 20010;
  /** Code for a request the stand-in refuses (bad input, wrong password, state conflict). */
  public static final int BAD = 400;

  private static final byte[] PNG = Base64.getDecoder().decode(
      "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");
  private static final String PDF = "%PDF-1.4\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n"
      + "2 0 obj<</Type/Pages/Kids[3 0 R]/Count 1>>endobj\n"
      + "3 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 200 200]>>endobj\ntrailer<</Root 1 0 R>>\n%%EOF\n";

  interface H {
    Object run(Ctx c);
  }

  static final class Route {
    final boolean auth;
    final String type;
    final H h;

    Route(boolean auth, String type, H h) {
      this.auth = auth;
      this.type = type;
      this.h = h;
    }
  }

  /** A refused request: answered with this code and message, HTTP 200. */
  static final class Fail extends RuntimeException {
    private static final long serialVersionUID = 1L;
    final int code;

    Fail(int code, String msg) {
      super(msg);
      this.code = code;
    }
  }

  /** An uploaded file part. */
  static final class Part {
    final String name;
    final String filename;
    final byte[] data;

    Part(String name, String filename, byte[] data) {
      this.name = name;
      this.filename = filename;
      this.data = data;
    }
  }

  /** One request: its parameters (query, form, JSON or multipart fields), files and user. */
  static final class Ctx {
    final Store st;
    final String path;
    final Map<String, String> p;
    final List<Part> files;
    final String token;
    JsonObject user;
    String tail = "";
    String msg = "success";

    Ctx(Store st, String path, Map<String, String> p, List<Part> files, String token) {
      this.st = st;
      this.path = path;
      this.p = p;
      this.files = files;
      this.token = token;
      Integer uid = token == null ? null : st.tokens.get(token);
      this.user = uid == null ? null : st.userById(uid);
    }

    String s(String k) {
      String v = p.get(k);
      return v == null ? "" : v.trim();
    }

    boolean has(String k) {
      return !s(k).isEmpty();
    }

    int i(String k, int def) {
      try {
        return (int) Math.round(Double.parseDouble(s(k)));
      } catch (NumberFormatException e) {
        return def;
      }
    }

    double d(String k, double def) {
      try {
        return Double.parseDouble(s(k));
      } catch (NumberFormatException e) {
        return def;
      }
    }

    int uid() {
      return user == null ? 0 : J.i(user, "user_id");
    }

    /** The page of a list that page/limit ask for (page from 1, limit 10 unless sent). */
    <T> List<T> page(List<T> all) {
      int page = Math.max(1, i("page", 1));
      int lim = i("limit", 10);
      if (lim <= 0) lim = 10;
      int from = (page - 1) * lim;
      if (from >= all.size()) return new ArrayList<>();
      return new ArrayList<>(all.subList(from, Math.min(all.size(), from + lim)));
    }

    Fail fail(String m) {
      return new Fail(BAD, m);
    }

    Fail gone(String m) {
      return new Fail(NOT_FOUND, m);
    }

    JsonObject need(JsonObject row, String what) {
      if (row == null) throw gone(what + "不存在");
      return row;
    }

    String require(String k, String m) {
      if (!has(k)) throw fail(m);
      return s(k);
    }
  }

  private final MockWebServer server = new MockWebServer();
  private final Map<String, Route> routes = new HashMap<>();
  private Store store;

  private BackendStub() {
  }

  /** Starts the stand-in on 127.0.0.1, on an ephemeral port. */
  public static BackendStub start() {
    return start(0);
  }

  /** Starts the stand-in on 127.0.0.1 and the given port (0 for any free one). */
  public static BackendStub start(int port) {
    BackendStub b = new BackendStub();
    try {
      b.server.setDispatcher(new Dispatcher() {
        @Override
        public MockResponse dispatch(RecordedRequest r) {
          return b.handle(r);
        }
      });
      b.server.start(InetAddress.getByName("127.0.0.1"), port);
    } catch (IOException e) {
      throw new IllegalStateException("backend stand-in could not start", e);
    }
    b.store = new Store(b.baseUrl());
    Catalog.register(b);
    Trade.register(b);
    Account.register(b);
    Biz.register(b);
    return b;
  }

  /** Base URL with the app's path shape, e.g. "http://127.0.0.1:PORT/api/user/". */
  public String baseUrl() {
    return "http://127.0.0.1:" + server.getPort() + PREFIX;
  }

  public int port() {
    return server.getPort();
  }

  public Store store() {
    return store;
  }

  public void shutdown() {
    try {
      server.shutdown();
    } catch (IOException ignored) {
      // already down
    }
  }

  /** Registers a path. type names the app bean the data is shaped to ("Goods", "[Goods"), null for Any. */
  void on(String path, boolean auth, String type, H h) {
    routes.put(path, new Route(auth, type, h));
  }

  /** Every registered path (relative to the base URL). */
  public List<String> paths() {
    return new ArrayList<>(routes.keySet());
  }

  // ------------------------------------------------------------------ dispatch

  private MockResponse handle(RecordedRequest r) {
    HttpUrl url = r.getRequestUrl();
    String path = url == null ? "" : url.encodedPath();
    if (!path.startsWith(PREFIX)) return envelope(404, 404, "未知接口: " + path, null);
    String p = decode(path.substring(PREFIX.length()));
    if (p.startsWith("static/")) return serveStatic(p);
    Map<String, String> params = new LinkedHashMap<>();
    List<Part> files = new ArrayList<>();
    for (String n : url.queryParameterNames()) params.put(n, url.queryParameter(n));
    readBody(r, params, files);
    String token = r.getHeader("token");
    synchronized (store) {
      store.count(p, params);
      Route rt = routes.get(p);
      String tail = "";
      if (rt == null && p.lastIndexOf('/') > 0) {
        rt = routes.get(p.substring(0, p.lastIndexOf('/') + 1) + "*");
        tail = p.substring(p.lastIndexOf('/') + 1);
      }
      if (rt == null) return envelope(404, 404, "未知接口: " + p, null);
      Ctx c = new Ctx(store, p, params, files, token == null || token.isEmpty() ? null : token.trim());
      c.tail = tail;
      if (rt.auth && c.user == null && store.revoked.contains(c.token)) return envelope(200, RELOGIN, "密码已修改，请重新登录", null);
      if (rt.auth && c.user == null) return envelope(200, NEED_LOGIN, "请先登录", null);
      if (rt.auth && J.i(c.user, "frozen") == 1) return envelope(200, FROZEN, "账号已被冻结", null);
      try {
        Object data = rt.h.run(c);
        if (data instanceof MockResponse) return (MockResponse) data;
        JsonElement el = store.fill(rt.type, J.el(data));
        return envelope(200, 200, c.msg, el);
      } catch (Fail f) {
        return envelope(200, f.code, f.getMessage(), null);
      } catch (RuntimeException e) {
        return envelope(200, 500, "服务器内部错误: " + e, null);
      }
    }
  }

  private static String decode(String s) {
    try {
      return URLDecoder.decode(s, "UTF-8");
    } catch (Exception e) {
      return s;
    }
  }

  private static MockResponse envelope(int http, int code, String msg, JsonElement data) {
    JsonObject o = new JsonObject();
    o.addProperty("code", code);
    o.addProperty("message", msg);
    o.add("data", data == null ? com.google.gson.JsonNull.INSTANCE : data);
    return new MockResponse().setResponseCode(http)
        .setHeader("Content-Type", "application/json; charset=utf-8").setBody(J.G.toJson(o));
  }

  static MockResponse html(String title, String body) {
    return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
        .setBody("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
            + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>");
  }

  private MockResponse serveStatic(String p) {
    if (p.startsWith("static/up/")) {
      byte[] b;
      synchronized (store) {
        b = store.files.get(p.substring("static/up/".length()));
      }
      if (b == null) return new MockResponse().setResponseCode(404);
      return new MockResponse().setHeader("Content-Type", p.endsWith(".png") ? "image/png" : "image/jpeg")
          .setBody(new Buffer().write(b));
    }
    if (p.endsWith(".pdf")) return new MockResponse().setHeader("Content-Type", "application/pdf").setBody(PDF);
    return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(PNG));
  }

  private static void readBody(RecordedRequest r, Map<String, String> params, List<Part> files) {
    byte[] body = r.getBody().readByteArray();
    if (body.length == 0) return;
    String ct = r.getHeader("Content-Type");
    ct = ct == null ? "" : ct.toLowerCase();
    if (ct.startsWith("multipart/")) {
      int bi = ct.indexOf("boundary=");
      if (bi >= 0) multipart(body, r.getHeader("Content-Type").substring(bi + 9).replace("\"", "").split(";")[0], params, files);
      return;
    }
    String text = new String(body, StandardCharsets.UTF_8);
    if (ct.contains("json")) {
      JsonElement e = J.parse(text);
      if (e.isJsonObject()) for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) {
        JsonElement v = x.getValue();
        params.put(x.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.isJsonNull() ? "" : v.toString());
      }
      return;
    }
    for (String pair : text.split("&")) {
      if (pair.isEmpty()) continue;
      int eq = pair.indexOf('=');
      String k = decode(eq < 0 ? pair : pair.substring(0, eq));
      params.put(k, eq < 0 ? "" : decode(pair.substring(eq + 1)));
    }
  }

  /** Splits a multipart body; byte offsets are kept by reading it as ISO-8859-1. */
  private static void multipart(byte[] body, String boundary, Map<String, String> params, List<Part> files) {
    String all = new String(body, StandardCharsets.ISO_8859_1);
    String sep = "--" + boundary;
    int pos = all.indexOf(sep);
    while (pos >= 0) {
      int start = pos + sep.length();
      if (all.startsWith("--", start)) break;
      int next = all.indexOf(sep, start);
      if (next < 0) break;
      String part = all.substring(start, next);
      int h = part.indexOf("\r\n\r\n");
      if (h >= 0) {
        String head = part.substring(0, h);
        String content = part.substring(h + 4);
        if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
        String name = attr(head, "name");
        String filename = attr(head, "filename");
        byte[] data = content.getBytes(StandardCharsets.ISO_8859_1);
        if (filename != null) files.add(new Part(name, filename, data));
        else if (name != null) params.put(name, new String(data, StandardCharsets.UTF_8));
      }
      pos = next;
    }
  }

  private static String attr(String head, String key) {
    String k = key + "=\"";
    int i = head.indexOf("; " + k);
    if (i < 0) return null;
    i += k.length() + 2;
    int j = head.indexOf('"', i);
    return j < 0 ? null : new String(head.substring(i, j).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
  }

  /** Runs the stand-in by hand: optional argument is the port; prints the base URL and waits. */
  public static void main(String[] args) throws InterruptedException {
    BackendStub b = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
    Runtime.getRuntime().addShutdownHook(new Thread(b::shutdown));
    System.out.println("Backend stand-in listening at " + b.baseUrl());
    System.out.println("Users: 13800138000 / 123456 (company), 13900139000 / abc123 (personal)");
    Thread.currentThread().join();
  }
}
