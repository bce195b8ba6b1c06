/*
 * Converts plain Java values into Gson trees (null, strings, numbers, booleans, collections and
 * maps; anything else becomes its string form) and reads fields back leniently, so a missing, null
 * or unparsable field gives "", 0 or null instead of an exception. It also rounds money to two
 * decimals and converts between epoch milliseconds and "yyyy-MM-dd HH:mm:ss" text in the default
 * time zone, where a malformed date reads as 0.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Small JSON helpers shared by the backend stand-in (Gson tree model). */
final class J {
  static final Gson G = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
  private static final String DT = "yyyy-MM-dd HH:mm:ss";

  private J() {
  }

  /** Builds an object from key/value pairs. */
  static JsonObject o(Object... kv) {
    JsonObject r = new JsonObject();
    for (int i = 0; i + 1 < kv.length; i += 2) r.add((String) kv[i], el(kv[i + 1]));
    return r;
  }

  static JsonElement el(Object v) {
    if (v == null) return JsonNull.INSTANCE;
    if (v instanceof JsonElement) return (JsonElement) v;
    if (v instanceof String) return new JsonPrimitive((String) v);
    if (v instanceof Number) return new JsonPrimitive((Number) v);
    if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
    if (v instanceof Collection) {
      JsonArray a = new JsonArray();
      for (Object x : (Collection<?>) v) a.add(el(x));
      return a;
    }
    if (v instanceof Map) {
      JsonObject r = new JsonObject();
      for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) r.add(String.valueOf(e.getKey()), el(e.getValue()));
      return r;
    }
    return new JsonPrimitive(String.valueOf(v));
  }

  static JsonArray a(Object... items) {
    JsonArray r = new JsonArray();
    for (Object x : items) r.add(el(x));
    return r;
  }

  static String s(JsonObject o, String k) {
    JsonElement e = o == null ? null : o.get(k);
    if (e == null || e.isJsonNull()) return "";
    return e.isJsonPrimitive() ? e.getAsString() : e.toString();
  }

  static double d(JsonObject o, String k) {
    try {
      return Double.parseDouble(s(o, k).trim());
    } catch (NumberFormatException e) {
      return 0;
    }
  }

  static int i(JsonObject o, String k) {
    return (int) Math.round(d(o, k));
  }

  static JsonObject obj(JsonObject o, String k) {
    JsonElement e = o == null ? null : o.get(k);
    return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
  }

  /** The array under k, created (and stored) when missing. */
  static JsonArray arr(JsonObject o, String k) {
    JsonElement e = o.get(k);
    if (e != null && e.isJsonArray()) return e.getAsJsonArray();
    JsonArray a = new JsonArray();
    o.add(k, a);
    return a;
  }

  static List<JsonObject> objs(JsonArray a) {
    List<JsonObject> r = new ArrayList<>();
    if (a != null) for (JsonElement e : a) if (e.isJsonObject()) r.add(e.getAsJsonObject());
    return r;
  }

  static List<Integer> ints(JsonArray a) {
    List<Integer> r = new ArrayList<>();
    if (a != null) for (JsonElement e : a) {
      try {
        r.add(e.isJsonObject() ? i(e.getAsJsonObject(), "id") : (int) Math.round(e.getAsDouble()));
      } catch (RuntimeException ignored) {
        // not a number: skipped
      }
    }
    return r;
  }

  /** Parses a JSON text (as the app sends in form fields); never throws. */
  static JsonElement parse(String s) {
    try {
      return s == null || s.trim().isEmpty() ? JsonNull.INSTANCE : JsonParser.parseString(s);
    } catch (RuntimeException e) {
      return JsonNull.INSTANCE;
    }
  }

  static JsonArray parseArr(String s) {
    JsonElement e = parse(s);
    return e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
  }

  /** Money as the app shows it: two decimals. */
  static String m(double v) {
    return String.format(Locale.ROOT, "%.2f", r2(v));
  }

  static double r2(double v) {
    return Math.round(v * 100.0) / 100.0;
  }

  static String now() {
    return fmt(System.currentTimeMillis());
  }

  static String fmt(long ms) {
    return new SimpleDateFormat(DT, Locale.ROOT).format(new Date(ms));
  }

  static String date(long ms) {
    return fmt(ms).substring(0, 10);
  }

  /** Parses "yyyy-MM-dd[ HH:mm:ss]"; 0 when empty or malformed. */
  static long ms(String s) {
    try {
      if (s == null || s.length() < 10) return 0;
      String f = s.length() >= 19 ? s.substring(0, 19) : s.substring(0, 10) + " 00:00:00";
      return new SimpleDateFormat(DT, Locale.ROOT).parse(f).getTime();
    } catch (Exception e) {
      return 0;
    }
  }

  static boolean contains(String hay, String needle) {
    return hay != null && hay.toLowerCase(Locale.ROOT).contains(needle.toLowerCase(Locale.ROOT));
  }
}
