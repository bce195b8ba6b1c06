/* Part of the stand-in for the app's backend (see BackendStub): the endpoints of the areas named below. */
package backend;

import backend.BackendStub.Ctx;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/** Home, categories, search, goods, brands, news, promotions, favourites, history, configs, H5 pages. */
final class Catalog {
  /** Activity types are the app's PromotionType codes: 1 second kill, 2 discount, 3 pre-sale, 4 combination, 5 group. */
  static final String[] ACT_NAMES = {"", "秒杀", "限时折扣", "预售", "组合套餐", "拼团"};
  /** Activity type (seed) to order_type of the orders it creates. */
  static final int[] ACT_ORDER_TYPE = {1, 2, 3, 4, 5, 7};

  private Catalog() {
  }

  static void register(BackendStub b) {
    b.on("index/app", false, "HomeBean", Catalog::home);
    b.on("index/appCat", false, "SortBeans", c -> J.o("banners", banners(c.st, "sort"), "cats", catTree(c.st, 1, 0)));
    b.on("basic/brands/tree", false, "[TreeBrand", Catalog::brandTree);
    b.on("basic/brands", false, "[BrandBean", c -> c.st.t("brands"));
    b.on("basic/recommendBrands", false, "[BrandBean", c -> c.st.where("brands", "rec", 1));
    b.on("brand/detail", false, "BrandDetailBean", Catalog::brandDetail);
    b.on("goods/searchA", false, "GoodsFilterBean", c -> search(c, true));
    b.on("goods/search", false, "GoodsHomeFilterBean", c -> search(c, false));
    b.on("goods/detail", false, "ProductDetailBean", c -> {
      JsonObject g = c.need(c.st.goods(c.i("goods_id", -1)), "商品");
      if (c.user != null) visit(c, J.i(g, "goods_id"));
      return detail(c, g, null);
    });
    b.on("goods/goodsSpecs", false, "Specs", c -> {
      JsonObject g = c.need(c.st.goods(c.i("goods_id", -1)), "商品");
      return J.o("goods_specs", g.get("goods_specs"), "spec_prices", specPrices(c, g, null));
    });
    b.on("goods/recommendList", false, "[Goods", Catalog::recommend);
    b.on("goods/compare/detail", false, "ComparePriceBean", Catalog::compare);
    b.on("goods/comment/list", false, "[CommentBean", Catalog::comments);
    b.on("goods/question/list", false, "[Question", c -> {
      List<JsonObject> r = new ArrayList<>();
      for (JsonObject q : c.st.where("questions", "goods_id", c.i("goods_id", -1))) r.add(0, question(c.st, q));
      return c.page(r);
    });
    b.on("goods/question/create", true, null, c -> {
      JsonObject g = c.need(c.st.goods(c.i("goods_id", -1)), "商品");
      String content = c.require("content", "请输入问题内容");
      c.msg = "问题创建成功";
      return c.st.insert("questions", "question_id", J.o("goods_id", J.i(g, "goods_id"), "user_id", c.uid(), "content", content, "replies", new JsonArray()));
    });
    b.on("goods/collect/list", true, "[Goods", c -> {
      List<JsonObject> r = new ArrayList<>();
      for (JsonObject x : c.st.where("collects", "user_id", c.uid())) {
        JsonObject g = c.st.goods(J.i(x, "goods_id"));
        if (g != null) r.add(0, card(c, g));
      }
      return c.page(r);
    });
    b.on("goods/collect/create", true, null, c -> {
      JsonObject g = c.need(c.st.goods(c.i("goods_id", -1)), "商品");
      if (collected(c, J.i(g, "goods_id"))) c.msg = "已收藏";
      else c.st.insert("collects", "collect_id", J.o("user_id", c.uid(), "goods_id", J.i(g, "goods_id")));
      return null;
    });
    b.on("goods/collect/delete", true, null, c -> {
      int gid = c.i("goods_id", -1);
      if (!c.st.t("collects").removeIf(x -> J.i(x, "user_id") == c.uid() && J.i(x, "goods_id") == gid)) throw c.fail("该商品未收藏");
      return null;
    });
    b.on("goods/visit/list", true, "[Goods", Catalog::visits);
    b.on("goods/visit/deletes", true, null, c -> {
      List<Integer> ids = J.ints(J.parseArr(c.s("visit_ids")));
      if (ids.isEmpty()) throw c.fail("请选择要删除的记录");
      c.st.t("visits").removeIf(x -> J.i(x, "user_id") == c.uid() && ids.contains(J.i(x, "visit_id")));
      return null;
    });
    b.on("article/index/app", false, "ArticleBean", Catalog::newsHome);
    b.on("article/search", false, "NewsChild", c -> {
      Set<Integer> cats = descendants(c.st, c.i("cat_id", 0));
      List<JsonObject> r = new ArrayList<>();
      for (JsonObject a : articles(c.st)) {
        if (c.has("cat_id") && !cats.contains(J.i(a, "cat_id"))) continue;
        if (c.has("keyword") && !J.contains(J.s(a, "title") + J.s(a, "synopsis"), c.s("keyword"))) continue;
        r.add(article(c.st, a, false));
      }
      return J.o("list", c.page(r));
    });
    b.on("article/detail", false, "DetailArticleBean", Catalog::articleDetail);
    b.on("basic/categories/*", false, null, c -> {
      int type = Integer.parseInt(c.tail.replaceAll("\\D", "0"));
      List<JsonObject> r = new ArrayList<>();
      for (JsonObject x : c.st.where("categories", "ctype", type)) if (J.i(x, "cat_pid") == c.i("cat_pid", 0)) r.add(cat(c.st, x, false));
      return c.st.fill(type == 3 ? "[FeedBackTypeBean" : "[Categories", J.el(r));
    });
    b.on("index/getValidActivities", false, "[ValidActivityBean", c -> {
      List<JsonObject> r = new ArrayList<>();
      for (int type : new int[]{5, 1, 2, 4, 3}) {
        for (JsonObject a : c.st.where("activities", "type", type)) {
          if (actStatus(a) != 3) {
            r.add(J.o("type", type, "name", ACT_NAMES[type]));
            break;
          }
        }
      }
      return r;
    });
    b.on("activity/list", false, "[PromotionBean", c -> {
      int type = c.i("list_type", -1);
      List<JsonObject> r = new ArrayList<>();
      for (JsonObject a : c.st.t("activities")) if ((type < 0 || J.i(a, "type") == type) && actStatus(a) != 3) r.add(promo(c, a));
      return c.page(r);
    });
    b.on("activity/detail", false, "ProductDetailBean", c -> {
      JsonObject a = c.need(c.st.find("activities", "activity_id", c.i("activity_id", -1)), "活动");
      return detail(c, c.st.goods(J.i(a, "goods_id")), a);
    });
    b.on("group/list", false, "[GroupBean", c -> {
      List<JsonObject> r = new ArrayList<>();
      for (JsonObject a : c.st.where("activities", "type", 5)) {
        JsonObject p = promo(c, a);
        p.addProperty("group_id", J.i(a, "activity_id"));
        p.addProperty("discount_amount", J.s(p, "prom_amount"));
        r.add(p);
      }
      return c.page(r);
    });
    b.on("basic/basicConfigs", false, "BasicBean", c -> c.st.cfg.get("basic"));
    b.on("basic/poster", false, "BaseSolution", c -> c.st.cfg.get("poster"));
    b.on("basic/reports", false, "[ReportBean", c -> c.st.t("reports"));
    b.on("basic/banks", false, "[BankCardBean", c -> c.st.t("banks"));
    b.on("basic/agreement/h5/*", false, null, c -> {
      JsonElement a = c.st.cfg.getAsJsonObject("agreements").get(c.tail);
      if (a == null) return BackendStub.html("页面不存在", "").setResponseCode(404);
      return BackendStub.html(a.getAsJsonArray().get(0).getAsString(), a.getAsJsonArray().get(1).getAsString());
    });
    b.on("center/message/content/h5/*", false, null, c -> {
      JsonObject m = c.st.find("messages", "message_id", c.tail);
      if (m == null) return BackendStub.html("消息不存在", "").setResponseCode(404);
      return BackendStub.html(J.s(m, "title"), m.has("content") ? J.s(m, "content") : "<p>" + J.s(m, "synopsis") + "</p>");
    });
  }

  // ------------------------------------------------------------------ users and prices

  /** A company user buys at the agreement price: role 2 and owner or approved member of a company. */
  static boolean isCompany(Store st, JsonObject user) {
    return user != null && J.i(user, "role_type") == 2 && Biz.companyOf(st, user) != null;
  }

  static List<JsonObject> skus(JsonObject g) {
    return J.objs(g.getAsJsonArray("sku"));
  }

  /** What this user pays for one unit of a sku (activity price, agreement price or list price). */
  static double unit(Store st, JsonObject user, JsonObject sku, JsonObject act) {
    double p = J.d(sku, "price");
    if (act != null) return J.r2(p * J.d(act, "discount"));
    JsonObject g = st.goods(J.i(sku, "goods_id"));
    return isCompany(st, user) ? J.r2(p * J.d(g, "rate")) : p;
  }

  static int priceType(Store st, JsonObject user, JsonObject act) {
    return act != null ? 2 : isCompany(st, user) ? 3 : 1;
  }

  /** The app's activity status codes: 1 running, 2 not started, 3 ended. */
  static int actStatus(JsonObject a) {
    long now = System.currentTimeMillis();
    if (now < J.ms(J.s(a, "start_at"))) return 2;
    return now > J.ms(J.s(a, "end_at")) ? 3 : 1;
  }

  static boolean collected(Ctx c, int goodsId) {
    for (JsonObject x : c.st.where("collects", "user_id", c.uid())) if (J.i(x, "goods_id") == goodsId) return true;
    return false;
  }

  // ------------------------------------------------------------------ goods

  /** A goods row as the app's Goods bean, priced for the caller. */
  static JsonObject card(Ctx c, JsonObject g) {
    JsonObject r = J.o("goods_id", g.get("goods_id"), "name", g.get("title"), "title", g.get("title"), "brand_id", g.get("brand_id"),
        "thumbnail", g.get("thumbnail"), "images", g.get("images"), "video", "", "is_enable", g.get("is_enable"),
        "remark", g.get("remark"), "model_no", g.get("model_no"), "unit", g.get("unit"), "cat_id", g.get("cat_id"));
    List<JsonObject> sk = skus(g);
    double min = Double.MAX_VALUE;
    int stock = 0;
    int sold = J.i(g, "sales");
    for (JsonObject s : sk) {
      min = Math.min(min, J.d(s, "price"));
      stock += J.i(s, "storage");
      sold += J.i(s, "sales_num");
    }
    if (sk.isEmpty()) min = 0;
    boolean company = isCompany(c.st, c.user);
    r.addProperty("price", J.m(min));
    r.addProperty("market_price", J.s(g, "market_price"));
    r.addProperty("agreement_price", J.m(min * J.d(g, "rate")));
    r.addProperty("price_type", company ? 3 : 1);
    r.addProperty("shown_price", company ? J.r2(min * J.d(g, "rate")) : min);
    if (!sk.isEmpty()) {
      JsonObject f = sk.get(0);
      r.addProperty("item_id", J.i(f, "item_id"));
      r.addProperty("item_key", J.s(f, "key"));
      r.addProperty("item_key_name", J.s(f, "key_name"));
      r.addProperty("spec", J.s(f, "key_name"));
    }
    r.addProperty("total_sales_counts", sold);
    r.addProperty("total_num", stock);
    JsonObject brand = c.st.find("brands", "brand_id", J.i(g, "brand_id"));
    r.addProperty("brand_name", brand == null ? "" : J.s(brand, "name"));
    int[] n = new int[6];
    for (JsonObject x : c.st.where("comments", "goods_id", J.i(g, "goods_id"))) {
      int sc = J.i(x, "score");
      n[0]++;
      n[sc >= 4 ? 1 : sc == 3 ? 2 : 3]++;
      if (J.arr(x, "images").size() > 0) n[4]++;
    }
    String[] keys = {"comment_counts", "comment_good_counts", "comment_middle_counts", "comment_bad_counts", "comment_image_counts", "comment_video_counts"};
    for (int i = 0; i < keys.length; i++) r.addProperty(keys[i], n[i]);
    r.addProperty("question_counts", c.st.where("questions", "goods_id", J.i(g, "goods_id")).size());
    r.addProperty("is_collect", c.user != null && collected(c, J.i(g, "goods_id")) ? 1 : 0);
    return r;
  }

  static List<JsonObject> specPrices(Ctx c, JsonObject g, JsonObject act) {
    List<JsonObject> r = new ArrayList<>();
    for (JsonObject s : skus(g)) {
      double u = unit(c.st, c.user, s, act);
      JsonObject x = s.deepCopy();
      x.addProperty("price", J.m(u));
      x.addProperty("image", J.s(g, "thumbnail"));
      x.addProperty("title", J.s(g, "title"));
      x.addProperty("price_type", priceType(c.st, c.user, act));
      if (act != null) {
        int type = J.i(act, "type");
        x.addProperty("prom_price", J.m(u));
        x.addProperty("prom_amount", J.m(J.d(s, "price") - u));
        x.addProperty("type", type);
        x.addProperty("ftype", ACT_NAMES[type]);
        x.addProperty("prom_type", type);
        x.addProperty("prom_ftype", ACT_NAMES[type]);
        x.addProperty("limit_num", J.i(act, "limit_num"));
      }
      r.add(x);
    }
    return r;
  }

  static JsonObject detail(Ctx c, JsonObject g, JsonObject act) {
    JsonObject goods = card(c, g);
    goods.addProperty("content", J.s(g, "content"));
    JsonArray attrs = new JsonArray();
    int aid = 1;
    for (Map.Entry<String, JsonElement> e : J.obj(g, "attrs").entrySet()) {
      attrs.add(J.o("attr_id", aid++, "attr_name", e.getKey(), "attr_values", J.a(e.getValue().getAsString())));
    }
    int gid = J.i(g, "goods_id");
    JsonArray materials = J.a(J.o("key", "资质证书", "children", J.a(
        J.o("type", 1, "ftype", "图片", "file_name", "检测报告.png", "file_url", c.st.img("cert" + gid + ".png"), "file_type", "1"),
        J.o("type", 2, "ftype", "文档", "file_name", "合格证.pdf", "file_url", c.st.base + "static/doc/cert" + gid + ".pdf", "file_type", "2"))));
    List<JsonObject> qs = new ArrayList<>();
    for (JsonObject q : c.st.where("questions", "goods_id", gid)) qs.add(0, question(c.st, q));
    List<JsonObject> rec = new ArrayList<>();
    int top = topCat(c.st, J.i(g, "cat_id"));
    for (JsonObject o : c.st.t("goods")) {
      if (J.i(o, "goods_id") != gid && topCat(c.st, J.i(o, "cat_id")) == top && rec.size() < 6) rec.add(card(c, o));
    }
    JsonArray teams = new JsonArray();
    JsonArray subs = new JsonArray();
    int status = 1;
    if (act != null) {
      JsonObject p = promo(c, act);
      for (String k : new String[]{"activity_id", "type", "ftype", "prom_price", "prom_amount", "start_at", "end_at", "end_seconds", "needer_num", "joiner_num", "delivery_at", "status", "fstatus"}) {
        goods.add(k, p.get(k));
      }
      status = actStatus(act);
      for (JsonObject tm : c.st.where("teams", "activity_id", J.i(act, "activity_id"))) {
        if (J.i(tm, "team_status") == 1) teams.add(team(c.st, tm));
      }
      for (int sub : J.ints(J.arr(act, "sub_goods"))) {
        JsonObject sg = c.st.goods(sub);
        if (sg == null) continue;
        JsonObject sc = card(c, sg);
        JsonObject first = skus(sg).get(0);
        sc.addProperty("prom_price", J.m(unit(c.st, c.user, first, act)));
        sc.addProperty("prom_amount", J.m(J.d(first, "price") - unit(c.st, c.user, first, act)));
        sc.addProperty("price_type", 2);
        subs.add(sc);
      }
    }
    return J.o("id", act == null ? gid : J.i(act, "activity_id"), "goods", goods, "goods_attrs", attrs, "goods_specs", g.get("goods_specs"),
        "spec_prices", specPrices(c, g, act), "goods_materials", materials, "questions", qs.subList(0, Math.min(2, qs.size())),
        "recommend_goods", rec, "payment_ways", Trade.paymentWays(c), "delivery_ways", Trade.deliveryWays(), "teams", teams,
        "activity_sub_goods", subs, "start_order_num", 1, "status", status);
  }

  static JsonObject team(Store st, JsonObject tm) {
    JsonObject u = st.userById(J.i(tm, "user_id"));
    long end = J.ms(J.s(tm, "end_at"));
    return J.o("team_id", tm.get("team_id"), "group_id", tm.get("activity_id"), "user_id", tm.get("user_id"),
        "nickname", u == null ? "" : J.s(u, "nickname"), "avatar", u == null ? "" : J.s(u, "avatar"), "end_at", tm.get("end_at"),
        "end_seconds", Math.max(0, (end - System.currentTimeMillis()) / 1000),
        "diff_num", Math.max(0, J.i(tm, "needer_num") - J.arr(tm, "joiners").size()));
  }

  /** An activity as the app's PromotionBean (also feeds GroupBean and the detail's goods). */
  static JsonObject promo(Ctx c, JsonObject a) {
    JsonObject g = c.st.goods(J.i(a, "goods_id"));
    JsonObject r = card(c, g);
    int type = J.i(a, "type");
    JsonObject first = skus(g).get(0);
    double orig = J.d(first, "price");
    double pp = unit(c.st, c.user, first, a);
    int st = actStatus(a);
    long now = System.currentTimeMillis();
    int joiners = 0;
    for (JsonObject tm : c.st.where("teams", "activity_id", J.i(a, "activity_id"))) joiners += J.arr(tm, "joiners").size();
    int sold = 0;
    for (JsonObject o : c.st.where("orders", "activity_id", J.i(a, "activity_id"))) if (J.i(o, "status") != 0) sold += J.i(o, "total_goods_num");
    int stock = Math.max(1, sold + J.i(r, "total_num"));
    r.addProperty("activity_id", J.i(a, "activity_id"));
    r.addProperty("type", type);
    r.addProperty("ftype", ACT_NAMES[type]);
    r.addProperty("prom_type", type);
    r.addProperty("prom_ftype", ACT_NAMES[type]);
    r.addProperty("price", J.m(orig));
    r.addProperty("prom_price", J.m(pp));
    r.addProperty("prom_amount", J.m(orig - pp));
    r.addProperty("status", st);
    r.addProperty("fstatus", st == 2 ? "未开始" : st == 1 ? "进行中" : "已结束");
    r.addProperty("start_at", J.s(a, "start_at"));
    r.addProperty("end_at", J.s(a, "end_at"));
    r.addProperty("start_seconds", Math.max(0, (J.ms(J.s(a, "start_at")) - now) / 1000));
    r.addProperty("end_seconds", Math.max(0, (J.ms(J.s(a, "end_at")) - now) / 1000));
    r.addProperty("needer_num", J.i(a, "needer_num"));
    r.addProperty("joiner_num", joiners);
    r.addProperty("total_sales_counts", sold);
    r.addProperty("total_sales_per", sold * 100 / stock);
    r.addProperty("total_sales_fper", (sold * 100 / stock) + "%");
    r.addProperty("delivery_at", J.s(a, "delivery_at"));
    r.addProperty("price_type", 2);
    return r;
  }

  private static JsonObject search(Ctx c, boolean withFacets) {
    List<JsonObject> base = new ArrayList<>();
    Set<Integer> cats = c.has("cat_id") ? descendants(c.st, c.i("cat_id", 0)) : null;
    JsonObject coupon = null;
    if (c.has("my_coupon_id") && c.user != null) {
      JsonObject mc = c.st.find("my_coupons", "my_coupon_id", c.i("my_coupon_id", -1));
      if (mc != null && J.i(mc, "user_id") == c.uid()) coupon = c.st.find("coupons", "coupon_id", J.i(mc, "coupon_id"));
    }
    String[] terms = c.s("keyword").isEmpty() ? new String[0] : c.s("keyword").split("\\s+");
    for (JsonObject g : c.st.t("goods")) {
      if (J.i(g, "is_enable") != 1) continue;
      if (cats != null && !cats.contains(J.i(g, "cat_id"))) continue;
      if (c.has("brand_id") && J.i(g, "brand_id") != c.i("brand_id", -1)) continue;
      if (coupon != null && J.i(coupon, "usable_type") == 2 && !J.ints(J.arr(coupon, "cat_ids")).contains(J.i(g, "cat_id"))) continue;
      JsonObject cd = card(c, g);
      JsonObject cat = c.st.find("categories", "cat_id", J.i(g, "cat_id"));
      String hay = J.s(g, "title") + " " + J.s(cd, "brand_name") + " " + J.s(g, "model_no") + " " + J.s(cat, "name") + " " + J.s(g, "remark");
      boolean ok = true;
      for (String t : terms) ok &= J.contains(hay, t);
      if (ok) base.add(cd);
    }
    JsonArray facets = withFacets ? facets(c.st, base) : null;
    Map<String, Set<String>> picked = new HashMap<>();
    for (JsonObject f : J.objs(J.parseArr(c.s("filter_data")))) picked.computeIfAbsent(J.s(f, "type"), k -> new LinkedHashSet<>()).add(J.s(f, "key"));
    List<JsonObject> list = new ArrayList<>();
    double min = c.d("min_price", -1);
    double max = c.d("max_price", -1);
    for (JsonObject g : base) {
      double p = J.d(g, "shown_price");
      if (min >= 0 && c.has("min_price") && p < min) continue;
      if (max >= 0 && c.has("max_price") && p > max) continue;
      if (picked.containsKey("1") && !picked.get("1").contains(J.s(g, "brand_id"))) continue;
      if (picked.containsKey("2")) {
        boolean in = false;
        for (String k : picked.get("2")) in |= descendants(c.st, Integer.parseInt(k.replaceAll("\\D", "0"))).contains(J.i(g, "cat_id"));
        if (!in) continue;
      }
      if (picked.containsKey("3")) {
        JsonObject attrs = J.obj(c.st.goods(J.i(g, "goods_id")), "attrs");
        boolean in = false;
        for (String k : picked.get("3")) {
          int i = k.indexOf(':');
          in |= i > 0 && attrs.has(k.substring(0, i)) && attrs.get(k.substring(0, i)).getAsString().equals(k.substring(i + 1));
        }
        if (!in) continue;
      }
      list.add(g);
    }
    int sortType = c.i("sort_type", 1);
    boolean asc = c.i("sort_way", 2) == 1;
    Comparator<JsonObject> cmp;
    if (sortType == 2) cmp = Comparator.comparingDouble(g -> J.d(g, "total_sales_counts"));
    else if (sortType == 3) cmp = Comparator.comparingDouble(g -> J.d(g, "shown_price"));
    else cmp = Comparator.comparingInt(g -> -J.i(c.st.goods(J.i(g, "goods_id")), "rec") * 100000 + J.i(g, "goods_id"));
    if (sortType == 2 || sortType == 3) {
      if (!asc) cmp = cmp.reversed();
    }
    list.sort(cmp);
    JsonObject r = J.o("list", c.page(list), "total", list.size());
    if (withFacets) r.add("filter_data", facets);
    return r;
  }

  private static JsonArray facets(Store st, List<JsonObject> goods) {
    Map<String, JsonObject> brands = new TreeMap<>();
    Map<String, JsonObject> cats = new TreeMap<>();
    Map<String, Map<String, JsonObject>> attrs = new LinkedHashMap<>();
    for (JsonObject g : goods) {
      JsonObject b = st.find("brands", "brand_id", J.i(g, "brand_id"));
      brands.put(J.s(g, "brand_id"), J.o("type", 1, "key", J.s(g, "brand_id"), "key_name", J.s(b, "name"), "image", J.s(b, "logo")));
      JsonObject cat = st.find("categories", "cat_id", J.i(g, "cat_id"));
      cats.put(J.s(g, "cat_id"), J.o("type", 2, "key", J.s(g, "cat_id"), "key_name", J.s(cat, "name"), "image", J.s(cat, "image")));
      for (Map.Entry<String, JsonElement> e : J.obj(st.goods(J.i(g, "goods_id")), "attrs").entrySet()) {
        String v = e.getValue().getAsString();
        attrs.computeIfAbsent(e.getKey(), k -> new TreeMap<>()).put(v, J.o("type", 3, "key", e.getKey() + ":" + v, "key_name", v, "image", ""));
      }
    }
    JsonArray r = J.a(J.o("type", 1, "name", "品牌", "children", new ArrayList<>(brands.values())),
        J.o("type", 2, "name", "分类", "children", new ArrayList<>(cats.values())));
    for (Map.Entry<String, Map<String, JsonObject>> e : attrs.entrySet()) {
      r.add(J.o("type", 3, "name", e.getKey(), "children", new ArrayList<>(e.getValue().values())));
    }
    return r;
  }

  private static Object recommend(Ctx c) {
    List<JsonObject> r = new ArrayList<>();
    for (JsonObject g : c.st.t("goods")) r.add(card(c, g));
    r.sort(Comparator.comparingInt((JsonObject g) -> -J.i(c.st.goods(J.i(g, "goods_id")), "rec")).thenComparingInt(g -> -J.i(g, "total_sales_counts")));
    return c.page(r);
  }

  private static Object compare(Ctx c) {
    List<JsonObject> gs = new ArrayList<>();
    for (int id : J.ints(J.parseArr(c.s("goods_ids")))) {
      JsonObject g = c.st.goods(id);
      if (g != null) gs.add(g);
    }
    if (gs.size() < 2) throw c.fail("请至少选择两个商品进行比价");
    JsonArray list = new JsonArray();
    JsonArray skuNos = new JsonArray();
    JsonArray brands = new JsonArray();
    JsonArray models = new JsonArray();
    JsonArray starts = new JsonArray();
    JsonArray stores = new JsonArray();
    JsonArray specs = new JsonArray();
    for (JsonObject g : gs) {
      JsonObject cd = card(c, g);
      list.add(cd);
      skuNos.add(J.s(g, "sku_no"));
      brands.add(J.s(cd, "brand_name"));
      models.add(J.s(g, "model_no"));
      starts.add("1" + J.s(g, "unit"));
      stores.add(J.s(cd, "total_num"));
      StringBuilder sp = new StringBuilder();
      for (JsonObject s : skus(g)) sp.append(sp.length() > 0 ? "/" : "").append(J.s(s, "key_name"));
      specs.add(sp.toString());
    }
    return J.o("goods_list", list, "sku_nos", skuNos, "brands", brands, "model_nos", models, "start_order_nums", starts, "storages", stores, "specs", specs);
  }

  private static Object comments(Ctx c) {
    int type = c.i("type", 0);
    List<JsonObject> r = new ArrayList<>();
    for (JsonObject x : c.st.where("comments", "goods_id", c.i("goods_id", -1))) {
      int sc = J.i(x, "score");
      boolean ok = type == 0 || (type == 1 && sc >= 4) || (type == 2 && sc == 3) || (type == 3 && sc <= 2)
          || (type == 4 && J.arr(x, "images").size() > 0);
      if (!ok) continue;
      JsonObject u = c.st.userById(J.i(x, "user_id"));
      JsonObject o = x.deepCopy();
      o.addProperty("nickname", u == null ? "匿名用户" : J.s(u, "nickname"));
      o.addProperty("avatar", u == null ? "" : J.s(u, "avatar"));
      r.add(0, o);
    }
    r.sort(Comparator.comparing((JsonObject o) -> J.s(o, "created_at")).reversed());
    return c.page(r);
  }

  static JsonObject question(Store st, JsonObject q) {
    JsonObject u = st.userById(J.i(q, "user_id"));
    JsonArray reps = J.arr(q, "replies");
    JsonObject first = null;
    if (reps.size() > 0) {
      JsonArray f = reps.get(0).getAsJsonArray();
      first = J.o("reply_id", J.i(q, "question_id") * 100 + 1, "question_id", q.get("question_id"), "user_id", 0,
          "nickname", f.get(0).getAsString(), "avatar", "", "content", f.get(1).getAsString(), "created_at", f.get(2).getAsString());
    }
    return J.o("question_id", q.get("question_id"), "user_id", q.get("user_id"), "nickname", u == null ? "匿名用户" : J.s(u, "nickname"),
        "avatar", u == null ? "" : J.s(u, "avatar"), "content", q.get("content"), "created_at", q.get("created_at"),
        "reply_counts", reps.size(), "first_reply", first);
  }

  private static void visit(Ctx c, int goodsId) {
    c.st.t("visits").removeIf(x -> J.i(x, "user_id") == c.uid() && J.i(x, "goods_id") == goodsId);
    c.st.insert("visits", "visit_id", J.o("user_id", c.uid(), "goods_id", goodsId));
  }

  private static Object visits(Ctx c) {
    List<JsonObject> r = new ArrayList<>();
    for (JsonObject v : c.st.where("visits", "user_id", c.uid())) {
      String day = J.s(v, "created_at").substring(0, 10);
      if (c.has("start_date") && day.compareTo(c.s("start_date")) < 0) continue;
      if (c.has("end_date") && day.compareTo(c.s("end_date")) > 0) continue;
      JsonObject g = c.st.goods(J.i(v, "goods_id"));
      if (g == null) continue;
      JsonObject cd = card(c, g);
      cd.addProperty("visit_id", J.i(v, "visit_id"));
      cd.addProperty("start_at", J.s(v, "created_at"));
      cd.addProperty("delivery_at", day);
      r.add(cd);
    }
    r.sort(Comparator.comparing((JsonObject o) -> J.s(o, "start_at")).reversed());
    return c.page(r);
  }

  // ------------------------------------------------------------------ home, categories, brands

  static List<JsonObject> banners(Store st, String pos) {
    List<JsonObject> r = new ArrayList<>();
    for (JsonObject b : st.where("banners", "pos", pos)) {
      JsonObject x = b.deepCopy();
      x.addProperty("fsite", pos);
      x.addProperty("client_ftype", "app");
      r.add(x);
    }
    return r;
  }

  private static Object home(Ctx c) {
    List<JsonObject> newest = new ArrayList<>();
    for (JsonObject a : articles(c.st)) if (newest.size() < 5) newest.add(article(c.st, a, false));
    List<JsonObject> seckill = new ArrayList<>();
    Map<Integer, JsonObject> acts = new TreeMap<>();
    for (JsonObject a : c.st.t("activities")) {
      if (actStatus(a) != 1) continue;
      JsonObject p = promo(c, a);
      int type = J.i(a, "type");
      if (type == 1) seckill.add(p);
      acts.computeIfAbsent(type, k -> J.o("type", k, "name", ACT_NAMES[k], "children", new JsonArray()))
          .getAsJsonArray("children").add(p);
    }
    List<JsonObject> rec = new ArrayList<>();
    for (JsonObject g : c.st.where("goods", "rec", 1)) rec.add(card(c, g));
    List<JsonObject> cats = new ArrayList<>();
    for (JsonObject top : c.st.where("categories", "ctype", 1)) {
      if (J.i(top, "cat_pid") != 0) continue;
      List<JsonObject> ch = new ArrayList<>();
      ch.add(J.o("cat_id", 0, "name", "全部", "app_image", "", "pc_image", "", "children", new JsonArray()));
      for (JsonObject x : c.st.where("categories", "cat_pid", J.i(top, "cat_id"))) {
        ch.add(J.o("cat_id", x.get("cat_id"), "name", x.get("name"), "app_image", x.get("image"), "pc_image", x.get("image"), "children", new JsonArray()));
      }
      cats.add(J.o("cat_id", top.get("cat_id"), "name", top.get("name"), "app_image", top.get("image"), "pc_image", top.get("image"), "children", ch));
    }
    return J.o("banners", banners(c.st, "home"), "newest_article", newest, "seckill_goods", seckill, "recommend_goods", rec,
        "recommend_cats", cats, "activities", new ArrayList<>(acts.values()));
  }

  static JsonObject cat(Store st, JsonObject x, boolean deep) {
    JsonObject r = J.o("cat_id", x.get("cat_id"), "cat_pid", x.get("cat_pid"), "name", x.get("name"), "image", x.get("image"), "title", x.get("name"));
    if (deep) {
      JsonArray ch = new JsonArray();
      for (JsonObject y : st.where("categories", "cat_pid", J.i(x, "cat_id"))) ch.add(cat(st, y, true));
      r.add("children", ch);
    }
    return r;
  }

  static List<JsonObject> catTree(Store st, int ctype, int pid) {
    List<JsonObject> r = new ArrayList<>();
    for (JsonObject x : st.where("categories", "ctype", ctype)) if (J.i(x, "cat_pid") == pid) r.add(cat(st, x, true));
    return r;
  }

  static Set<Integer> descendants(Store st, int catId) {
    Set<Integer> r = new LinkedHashSet<>();
    r.add(catId);
    boolean grew = true;
    while (grew) {
      grew = false;
      for (JsonObject x : st.t("categories")) if (r.contains(J.i(x, "cat_pid")) && r.add(J.i(x, "cat_id"))) grew = true;
    }
    return r;
  }

  static int topCat(Store st, int catId) {
    JsonObject x = st.find("categories", "cat_id", catId);
    while (x != null && J.i(x, "cat_pid") != 0) x = st.find("categories", "cat_id", J.i(x, "cat_pid"));
    return x == null ? catId : J.i(x, "cat_id");
  }

  private static Object brandTree(Ctx c) {
    Map<String, JsonArray> m = new TreeMap<>();
    for (JsonObject b : c.st.t("brands")) m.computeIfAbsent(J.s(b, "first_letter"), k -> new JsonArray()).add(b);
    List<JsonObject> r = new ArrayList<>();
    for (Map.Entry<String, JsonArray> e : m.entrySet()) r.add(J.o("key", e.getKey(), "children", e.getValue()));
    return r;
  }

  private static Object brandDetail(Ctx c) {
    JsonObject b = c.need(c.st.find("brands", "brand_id", c.i("brand_id", -1)), "品牌");
    List<JsonObject> goods = new ArrayList<>();
    for (JsonObject g : c.st.where("goods", "brand_id", J.i(b, "brand_id"))) goods.add(card(c, g));
    return J.o("brand_detail", b, "banners", banners(c.st, "brand"), "recommend_goods", goods);
  }

  // ------------------------------------------------------------------ news

  static List<JsonObject> articles(Store st) {
    List<JsonObject> r = new ArrayList<>(st.t("articles"));
    r.sort(Comparator.comparing((JsonObject a) -> J.s(a, "created_at")).reversed());
    return r;
  }

  /** An article as NewestArticle / Categories (both beans carry the article fields). */
  static JsonObject article(Store st, JsonObject a, boolean full) {
    int id = J.i(a, "article_id");
    JsonArray labels = new JsonArray();
    JsonArray ids = new JsonArray();
    JsonArray names = new JsonArray();
    int n = 1;
    for (JsonElement l : J.arr(a, "labels")) {
      labels.add(J.o("article_id", id, "label_id", id * 10 + n, "label_name", l.getAsString()));
      ids.add(String.valueOf(id * 10 + n++));
      names.add(l.getAsString());
    }
    return J.o("article_id", id, "cat_id", a.get("cat_id"), "title", a.get("title"), "name", a.get("title"), "synopsis", a.get("synopsis"),
        "author", a.get("author"), "thumbnail", st.img("a" + id + ".png"), "labels", labels, "label_ids", ids, "label_names", names,
        "content", full ? "<h4>" + J.s(a, "title") + "</h4><p>" + J.s(a, "synopsis") + "</p><p>（正文）</p>" : "",
        "view_counts", J.s(a, "views"), "collect_counts", "0", "like_counts", "0", "created_at", a.get("created_at"));
  }

  private static Object newsHome(Ctx c) {
    List<JsonObject> tops = new ArrayList<>();
    for (JsonObject x : c.st.where("categories", "ctype", 2)) if (J.i(x, "cat_pid") == 0) tops.add(x);
    List<JsonObject> recCats = new ArrayList<>();
    List<JsonObject> recArticles = new ArrayList<>();
    for (JsonObject top : tops) {
      recCats.add(J.o("cat_id", top.get("cat_id"), "name", top.get("name"), "app_image", top.get("image"), "pc_image", top.get("image"), "children", new JsonArray()));
      Set<Integer> in = descendants(c.st, J.i(top, "cat_id"));
      JsonArray ch = new JsonArray();
      for (JsonObject a : articles(c.st)) if (in.contains(J.i(a, "cat_id"))) ch.add(article(c.st, a, false));
      JsonObject row = cat(c.st, top, false);
      row.add("children", ch);
      recArticles.add(row);
    }
    List<JsonObject> newest = new ArrayList<>();
    for (JsonObject a : articles(c.st)) if (newest.size() < 5) newest.add(article(c.st, a, false));
    return J.o("categories", catTree(c.st, 2, 0), "banners", banners(c.st, "news"), "newest_articles", newest,
        "recommend_cats", recCats, "recommend_cat_articles", recArticles);
  }

  private static Object articleDetail(Ctx c) {
    JsonObject a = c.need(c.st.find("articles", "article_id", c.i("article_id", -1)), "资讯");
    a.addProperty("views", J.i(a, "views") + 1);
    List<JsonObject> all = new ArrayList<>(c.st.t("articles"));
    all.sort(Comparator.comparingInt(x -> J.i(x, "article_id")));
    int at = all.indexOf(a);
    List<JsonObject> rel = new ArrayList<>();
    for (JsonObject x : c.st.where("articles", "cat_id", J.i(a, "cat_id"))) if (x != a) rel.add(article(c.st, x, false));
    List<JsonObject> recGoods = new ArrayList<>();
    for (int id : J.ints(J.arr(a, "goods_ids"))) if (c.st.goods(id) != null) recGoods.add(card(c, c.st.goods(id)));
    List<JsonObject> col = new ArrayList<>();
    List<JsonObject> vis = new ArrayList<>();
    if (c.user != null) {
      for (JsonObject x : c.st.where("collects", "user_id", c.uid())) if (c.st.goods(J.i(x, "goods_id")) != null) col.add(card(c, c.st.goods(J.i(x, "goods_id"))));
      for (JsonObject x : c.st.where("visits", "user_id", c.uid())) if (c.st.goods(J.i(x, "goods_id")) != null) vis.add(card(c, c.st.goods(J.i(x, "goods_id"))));
    }
    return J.o("curr_article", article(c.st, a, true), "prev_article", at > 0 ? article(c.st, all.get(at - 1), false) : new JsonObject(),
        "next_article", at + 1 < all.size() ? article(c.st, all.get(at + 1), false) : new JsonObject(),
        "relation_articles", rel, "recommend_goods", recGoods, "collect_goods", col, "visit_goods", vis);
  }
}
