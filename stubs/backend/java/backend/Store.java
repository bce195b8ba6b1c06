package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * In-memory store of the backend stand-in, seeded from backend/seed.json. Tables are lists of JSON
 * rows; every change the endpoints make lands here. The public methods are for tests.
 */
public final class Store {
  private static final Pattern REL = Pattern.compile("^@([+-]\\d+)([dhm])(!?)$");
  private static final SecureRandom RND = new SecureRandom();

  final String base;
  final Map<String, List<JsonObject>> t = new LinkedHashMap<>();
  JsonObject cfg = new JsonObject();
  final Map<Integer, JsonObject> skus = new HashMap<>();
  private final Map<String, LinkedHashMap<String, String>> shapes = new HashMap<>();
  private final Map<String, String> sms = new HashMap<>();
  final Map<String, Integer> tokens = new HashMap<>();
  /** Tokens ended by a password change; they answer 20014 instead of 20001. */
  final java.util.Set<String> revoked = new java.util.HashSet<>();
  private final Map<String, Integer> hits = new LinkedHashMap<>();
  private final Map<String, Map<String, String>> lastParams = new HashMap<>();
  final Map<String, byte[]> files = new HashMap<>();

  Store(String base) {
    this.base = base;
    load();
  }

  // ------------------------------------------------------------------ loading

  private void load() {
    t.clear();
    skus.clear();
    JsonObject seed;
    InputStream in = Store.class.getResourceAsStream("/backend/seed.json");
    if (in == null) throw new IllegalStateException("backend/seed.json not on the classpath");
    try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
      seed = JsonParser.parseReader(r).getAsJsonObject();
    } catch (java.io.IOException e) {
      throw new IllegalStateException(e);
    }
    JsonObject sh = seed.getAsJsonObject("shapes");
    for (Map.Entry<String, JsonElement> e : sh.entrySet()) {
      LinkedHashMap<String, String> f = new LinkedHashMap<>();
      for (String part : e.getValue().getAsString().trim().split("\\s+")) {
        int c = part.indexOf(':');
        f.put(c < 0 ? part : part.substring(0, c), c < 0 ? "s" : part.substring(c + 1));
      }
      shapes.put(e.getKey(), f);
    }
    long now = System.currentTimeMillis();
    for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
      if (e.getKey().equals("shapes")) continue;
      JsonElement v = resolve(e.getValue(), now);
      if (e.getKey().equals("config")) cfg = v.getAsJsonObject();
      else t.put(e.getKey(), new ArrayList<>(J.objs(v.getAsJsonArray())));
    }
    for (JsonObject g : t("goods")) expandGoods(g);
    for (JsonObject g : t("score_goods")) {
      int id = J.i(g, "goods_id");
      g.addProperty("thumbnail", img("s" + id + ".png"));
      g.add("images", J.a(img("s" + id + ".png")));
      g.addProperty("content", "<p>" + J.s(g, "title") + "</p><p>" + J.s(g, "remark") + "</p>");
      g.addProperty("is_enable", 1);
    }
    for (JsonObject o : t("orders")) Trade.hydrateSeedOrder(this, o);
  }

  private JsonElement resolve(JsonElement e, long now) {
    if (e.isJsonObject()) {
      JsonObject r = new JsonObject();
      for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) r.add(x.getKey(), resolve(x.getValue(), now));
      return r;
    }
    if (e.isJsonArray()) {
      JsonArray r = new JsonArray();
      for (JsonElement x : e.getAsJsonArray()) r.add(resolve(x, now));
      return r;
    }
    if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
      String s = e.getAsString();
      Matcher m = REL.matcher(s);
      if (m.matches()) {
        long unit = m.group(2).equals("d") ? 86400000L : m.group(2).equals("h") ? 3600000L : 60000L;
        long at = now + Long.parseLong(m.group(1)) * unit;
        return new JsonPrimitive(m.group(3).isEmpty() ? J.fmt(at) : J.date(at));
      }
      return new JsonPrimitive(s.replace("{img}", base + "static/img/").replace("{base}", base));
    }
    return e;
  }

  String img(String name) {
    return base + "static/img/" + name;
  }

  /** Turns the compact seed form of a goods row (specs, skus) into what the endpoints read. */
  private void expandGoods(JsonObject g) {
    int id = J.i(g, "goods_id");
    g.addProperty("thumbnail", img("g" + id + ".png"));
    g.add("images", J.a(img("g" + id + ".png"), img("g" + id + "_2.png")));
    g.addProperty("video", "");
    g.addProperty("is_enable", 1);
    g.addProperty("sku_no", "SKU" + (1000 + id));
    g.addProperty("content", "<p>" + J.s(g, "title") + "</p><p>" + J.s(g, "remark") + "</p><img src=\"" + img("g" + id + ".png") + "\"/>");
    JsonArray specs = new JsonArray();
    Map<String, String> itemNames = new HashMap<>();
    int key = 1;
    int sid = 1;
    for (JsonElement se : J.arr(g, "specs")) {
      JsonArray s = se.getAsJsonArray();
      JsonArray items = new JsonArray();
      for (JsonElement v : s.get(1).getAsJsonArray()) {
        items.add(J.o("item_key", key, "item_value", v.getAsString(), "isSelected", false));
        itemNames.put(String.valueOf(key++), v.getAsString());
      }
      specs.add(J.o("spec_id", id * 10 + sid++, "spec_name", s.get(0).getAsString(), "items", items));
    }
    g.add("goods_specs", specs);
    JsonArray out = new JsonArray();
    for (JsonElement ke : J.arr(g, "skus")) {
      JsonArray k = ke.getAsJsonArray();
      String kk = k.get(0).getAsString();
      StringBuilder name = new StringBuilder();
      for (String part : kk.split("-")) name.append(name.length() > 0 ? " " : "").append(itemNames.getOrDefault(part, part));
      int itemId = k.get(1).getAsInt();
      JsonObject sku = J.o("key", kk, "key_name", name.toString(), "item_id", itemId, "sku_id", itemId, "goods_id", id,
          "price", k.get(2).getAsDouble(), "storage", k.get(3).getAsInt(), "sku_no", J.s(g, "sku_no") + "-" + kk,
          "bar_no", "69" + (100000 + itemId), "start_order_num", 1, "sales_num", 0, "limit_num", 0);
      out.add(sku);
      skus.put(itemId, sku);
    }
    g.add("sku", out);
    g.remove("skus");
    g.remove("specs");
  }

  // ------------------------------------------------------------------ rows

  List<JsonObject> t(String name) {
    return t.computeIfAbsent(name, k -> new ArrayList<>());
  }

  JsonObject find(String table, String field, Object value) {
    String v = String.valueOf(value);
    for (JsonObject r : t(table)) if (J.s(r, field).equals(v)) return r;
    return null;
  }

  List<JsonObject> where(String table, String field, Object value) {
    String v = String.valueOf(value);
    List<JsonObject> r = new ArrayList<>();
    for (JsonObject x : t(table)) if (J.s(x, field).equals(v)) r.add(x);
    return r;
  }

  int nextId(String table, String field) {
    int max = 0;
    for (JsonObject r : t(table)) max = Math.max(max, J.i(r, field));
    return max + 1;
  }

  JsonObject insert(String table, String field, JsonObject row) {
    row.addProperty(field, nextId(table, field));
    if (!row.has("created_at")) row.addProperty("created_at", J.now());
    t(table).add(row);
    return row;
  }

  JsonObject goods(int id) {
    return find("goods", "goods_id", id);
  }

  JsonObject userById(int id) {
    return find("users", "user_id", id);
  }

  // ------------------------------------------------------------------ shapes

  /**
   * Projects raw data onto the field list of an app bean ("Goods", "[Goods", ...), filling defaults.
   * Shapes (seed "shapes") list "field:type": s string (the default, written as just "field"),
   * i integer, d decimal, b boolean, [T list of T, Bean nested, Bean? nullable, =v default value.
   */
  JsonElement fill(String type, JsonElement v) {
    if (type == null) return v == null ? new JsonObject() : v;
    int eq = type.indexOf('=');
    if (eq >= 0) {
      if (v == null || v.isJsonNull()) return JsonParser.parseString(type.substring(eq + 1));
      type = type.substring(0, eq);
    }
    boolean nullable = type.endsWith("?");
    if (nullable) type = type.substring(0, type.length() - 1);
    boolean prim = v != null && v.isJsonPrimitive();
    switch (type) {
      case "s":
        return new JsonPrimitive(prim ? v.getAsString() : v == null || v.isJsonNull() ? "" : v.toString());
      case "i":
        return new JsonPrimitive(prim ? Math.round(num(v)) : 0L);
      case "d":
        return new JsonPrimitive(prim ? num(v) : 0.0);
      case "b":
        return new JsonPrimitive(prim && (v.getAsJsonPrimitive().isBoolean() ? v.getAsBoolean() : num(v) != 0));
      default:
    }
    if (type.startsWith("[")) {
      JsonArray r = new JsonArray();
      if (v != null && v.isJsonArray()) for (JsonElement x : v.getAsJsonArray()) r.add(fill(type.substring(1), x));
      return r;
    }
    LinkedHashMap<String, String> f = shapes.get(type);
    if (f == null) return v == null ? JsonNull.INSTANCE : v;
    if (v == null || !v.isJsonObject()) {
      if (nullable) return JsonNull.INSTANCE;
      v = new JsonObject();
    }
    JsonObject src = v.getAsJsonObject();
    JsonObject r = new JsonObject();
    for (Map.Entry<String, String> e : f.entrySet()) r.add(e.getKey(), fill(e.getValue(), src.get(e.getKey())));
    return r;
  }

  private static double num(JsonElement v) {
    JsonPrimitive p = v.getAsJsonPrimitive();
    if (p.isBoolean()) return p.getAsBoolean() ? 1 : 0;
    try {
      return Double.parseDouble(p.getAsString().trim());
    } catch (NumberFormatException e) {
      return 0;
    }
  }

  // ------------------------------------------------------------------ sessions, codes, counters

  String newToken(int userId) {
    byte[] b = new byte[16];
    RND.nextBytes(b);
    StringBuilder s = new StringBuilder();
    for (byte x : b) s.append(String.format("%02x", x));
    tokens.put(s.toString(), userId);
    return s.toString();
  }

  void dropTokens(int userId, String keep) {
    tokens.entrySet().removeIf(e -> e.getValue() == userId && !e.getKey().equals(keep) && revoked.add(e.getKey()));
  }

  String newSmsCode(String phone, int type) {
    String code = String.format("%06d", RND.nextInt(1000000));
    sms.put(phone + "#" + type, code);
    return code;
  }

  /** True when the code matches the last one sent for this phone and type; a match uses it up. */
  boolean checkSms(String phone, int type, String code) {
    String k = phone + "#" + type;
    if (code == null || !code.equals(sms.get(k))) return false;
    sms.remove(k);
    return true;
  }

  void count(String path, Map<String, String> params) {
    hits.merge(path, 1, Integer::sum);
    lastParams.put(path, Collections.unmodifiableMap(new LinkedHashMap<>(params)));
  }

  // ------------------------------------------------------------------ public API for tests

  /** The last SMS code generated for this phone and type (1 bind, 3 login, 4 forgot, 5 register, 6 reset), or null. */
  public synchronized String lastSmsCode(String phone, int type) {
    return sms.get(phone + "#" + type);
  }

  /** The user row (a copy) for a phone, or null. */
  public synchronized JsonObject user(String phone) {
    JsonObject u = find("users", "mobile", phone);
    return u == null ? null : u.deepCopy();
  }

  /** Copies of all rows of a table (users, goods, carts, orders, addresses, my_coupons, messages, ...). */
  public synchronized List<JsonObject> table(String name) {
    List<JsonObject> r = new ArrayList<>();
    for (JsonObject x : t(name)) r.add(x.deepCopy());
    return r;
  }

  /** Copies of the rows of a table that belong to the user with this phone. */
  public synchronized List<JsonObject> rowsOf(String table, String phone) {
    JsonObject u = find("users", "mobile", phone);
    List<JsonObject> r = new ArrayList<>();
    if (u != null) for (JsonObject x : where(table, "user_id", J.i(u, "user_id"))) r.add(x.deepCopy());
    return r;
  }

  public List<JsonObject> cart(String phone) {
    List<JsonObject> r = rowsOf("carts", phone);
    r.removeIf(x -> !J.s(x, "kind").equals("cart"));
    return r;
  }

  public List<JsonObject> orders(String phone) {
    return rowsOf("orders", phone);
  }

  public List<JsonObject> addresses(String phone) {
    return rowsOf("addresses", phone);
  }

  /** The order row (a copy) with this order number, or null. */
  public synchronized JsonObject order(String orderNo) {
    JsonObject o = find("orders", "order_no", orderNo);
    return o == null ? null : o.deepCopy();
  }

  /** How many requests reached this path (relative to the base URL, e.g. "cart/list"). */
  public synchronized int requestCount(String path) {
    return hits.getOrDefault(path, 0);
  }

  public synchronized Map<String, Integer> requestCounts() {
    return new LinkedHashMap<>(hits);
  }

  /** The parameters of the last request to this path, or an empty map. */
  public synchronized Map<String, String> lastParams(String path) {
    return lastParams.getOrDefault(path, Collections.emptyMap());
  }

  /** Issues a session token for a phone without a password (test set-up); null for an unknown phone. */
  public synchronized String login(String phone) {
    JsonObject u = find("users", "mobile", phone);
    return u == null ? null : newToken(J.i(u, "user_id"));
  }

  public synchronized boolean tokenValid(String token) {
    return tokens.containsKey(token);
  }

  /** Test-only: settles an unpaid order as if the online payment had gone through. */
  public synchronized boolean markPaid(String orderNo) {
    JsonObject o = find("orders", "order_no", orderNo);
    if (o == null || J.d(o, "waiting_paid_amount") <= 0) return false;
    Trade.pay(this, o, J.d(o, "waiting_paid_amount"), "在线支付", 100);
    return true;
  }

  /** Test-only: settles an unpaid recharge (out_trade_no "RC...") as if its online payment had gone through. */
  public synchronized boolean markRecharged(String outTradeNo) {
    JsonObject r = find("recharges", "out_trade_no", outTradeNo);
    if (r == null || J.i(r, "status") != 0) return false;
    r.addProperty("status", 1);
    JsonObject u = userById(J.i(r, "user_id"));
    u.addProperty("balance", J.r2(J.d(u, "balance") + J.d(r, "amount")));
    Account.trade(this, J.i(u, "user_id"), 1, 1, "账户充值", J.d(r, "amount"), null, J.i(r, "payment_type") == 100 ? "支付宝充值" : "微信充值");
    return true;
  }

  /** Test-only: ships a paid order (status 4) with a generated parcel number. */
  public synchronized boolean ship(String orderNo) {
    JsonObject o = find("orders", "order_no", orderNo);
    if (o == null || J.i(o, "status") != 4) return false;
    Trade.ship(this, o);
    return true;
  }

  /** Test-only: freezes the account of this phone, as the back office would; its requests answer 20015. */
  public synchronized boolean freeze(String phone) {
    JsonObject u = find("users", "mobile", phone);
    if (u != null) u.addProperty("frozen", 1);
    return u != null;
  }

  /** Drops every change and session and reloads the seed. */
  public synchronized void reset() {
    sms.clear();
    tokens.clear();
    revoked.clear();
    hits.clear();
    lastParams.clear();
    files.clear();
    load();
  }
}
