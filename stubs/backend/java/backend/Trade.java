/* Part of the stand-in for the app's backend (see BackendStub): the endpoints of the areas named below. */
package backend;

import backend.BackendStub.Ctx;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/** Cart, purchase list, ordering and payment, orders and after-sale, reviews, logistics, invoices, coupons, points. */
final class Trade {
  static final String[] PAY_WAYS = {"", "线上支付", "线下支付", "约定支付"};
  static final String[] DELIVERY = {"", "物流配送", "仓库自提", "云仓", "车辆直送"};
  /** OrderType.position (list_type of order/list) to the statuses it shows. */
  static final int[][] LIST_STATUS = {{}, {1}, {2}, {4}, {5}, {3}, {7}, {0, 8, 9}};

  private Trade() {
  }

  static void register(BackendStub b) {
    b.on("cart/list", true, "ShopBean", c -> {
      List<JsonObject> rows = new ArrayList<>();
      for (JsonObject x : kindRows(c, "cart")) rows.add(0, cartRow(c, x));
      return J.o("banners", Catalog.banners(c.st, "cart"), "list", rows);
    });
    b.on("cart/create", true, null, c -> {
      JsonArray items = J.parseArr(c.s("items"));
      if (items.size() == 0) items.add(J.o("item_id", c.i("item_id", -1), "num", c.i("num", 1)));
      for (JsonObject it : J.objs(items)) addRow(c, "cart", J.i(it, "item_id"), J.i(it, "num"));
      c.msg = "加入购物车成功";
      return null;
    });
    b.on("cart/update", true, null, c -> setNum(c, "cart"));
    b.on("cart/delete", true, null, c -> deleteRows(c, "cart"));
    b.on("purchase/list", true, "PurchaseListBean", c -> {
      List<JsonObject> rows = new ArrayList<>();
      for (JsonObject x : kindRows(c, "purchase")) {
        JsonObject r = cartRow(c, x);
        JsonObject g = Catalog.card(c, c.st.goods(J.i(r, "goods_id")));
        g.add("cart_id", r.get("cart_id"));
        g.add("item_id", r.get("item_id"));
        g.add("item_key", r.get("item_key"));
        g.add("item_key_name", r.get("item_key_name"));
        g.add("num", r.get("num"));
        g.add("total_amount", r.get("total_amount"));
        g.add("price", r.get("price"));
        g.add("agreement_price", r.get("agreement_price"));
        rows.add(0, g);
      }
      JsonObject staff = Biz.staffOf(c.st, c.user);
      boolean can = staff != null && (J.i(staff, "is_can_payment") == 1 || Biz.isOwner(c.st, c.user));
      return J.o("is_can_payment", can ? 1 : 0, "list", c.page(rows));
    });
    b.on("purchase/create", true, null, c -> {
      if (!Catalog.isCompany(c.st, c.user)) throw c.fail("您非企业用户，无法添加进货单");
      addRow(c, "purchase", c.i("item_id", -1), c.i("num", 1));
      c.msg = "添加成功";
      return null;
    });
    b.on("purchase/update", true, null, c -> setNum(c, "purchase"));
    b.on("purchase/delete", true, null, c -> deleteRows(c, "purchase"));
    b.on("order/settle/detail", true, "PlaceOrderBean", c -> {
      JsonObject act = activity(c);
      return quote(c, lines(c, act), act);
    });
    b.on("order/create", true, "CreateOrderBean", Trade::create);
    b.on("order/payment/preview", true, "PayPreviewBean", c -> {
      JsonObject o = own(c);
      // offline, the bank serial is the user's to type: no merchant number then
      if (c.i("payment_way", 0) != 1) return preview(c, o, J.a(), null);
      o.addProperty("out_trade_no", "PT" + System.currentTimeMillis());
      return preview(c, o, J.a(), J.s(o, "out_trade_no"));
    });
    b.on("order/payment", true, null, Trade::payment);
    b.on("order/certificate/preview", true, "PayPreviewBean", c -> {
      JsonObject cert = certificate(c);
      return preview(c, c.st.find("orders", "order_id", J.i(cert, "order_id")), J.arr(cert, "images"), J.s(cert, "out_trade_no"));
    });
    b.on("order/certificate", true, null, c -> {
      JsonObject cert = certificate(c);
      JsonArray imgs = J.parseArr(c.s("voucher_images"));
      if (imgs.size() == 0) throw c.fail("请上传支付凭证");
      cert.add("images", imgs);
      if (c.has("out_trade_no")) cert.addProperty("out_trade_no", c.s("out_trade_no"));
      cert.addProperty("status", 0);
      JsonObject o = c.st.find("orders", "order_id", J.i(cert, "order_id"));
      if (J.i(o, "status") == 1) o.addProperty("status", 2);
      c.msg = "凭证已提交，等待审核";
      return null;
    });
    b.on("order/list", true, "[OrdersBean", Trade::list);
    b.on("order/team/list", true, "[OrdersBean", c -> {
      int lt = c.i("list_type", 0);
      List<JsonObject> r = new ArrayList<>();
      for (JsonObject o : mine(c)) {
        if (J.i(o, "team_id") <= 0) continue;
        JsonObject tm = c.st.find("teams", "team_id", J.i(o, "team_id"));
        if (lt == 0 || (tm != null && teamStatus(o, tm) == lt)) r.add(view(c, o));
      }
      return c.page(r);
    });
    b.on("order/detail", true, "OrderDetailBean", c -> view(c, own(c)));
    b.on("order/cancel", true, null, c -> {
      cancel(c, own(c));
      c.msg = "订单取消成功";
      return null;
    });
    b.on("order/receipt", true, null, c -> {
      JsonObject o = own(c);
      if (J.i(o, "status") != 5 || J.i(o, "delivery_way") == 2 || J.i(o, "delivery_way") == 3) throw c.fail("订单当前状态不可确认收货");
      complete(c.st, o);
      c.msg = "收货成功";
      return null;
    });
    b.on("order/updateToAddress", true, null, c -> {
      JsonObject o = own(c);
      if (J.i(view(c, o), "is_can_modify") != 1) throw c.fail("订单当前状态不可修改地址");
      o.add("to_address_info", Account.addressView(c.st, ownAddress(c, c.i("address_id", -1))));
      c.msg = "修改地址成功";
      return null;
    });
    b.on("order/delivery/detailA", true, "[LogisticInfoBean", Trade::logistics);
    b.on("order/refundApply/preview", true, "RefundPreBean", c -> {
      JsonObject o = own(c);
      List<JsonObject> goods = refundGoods(c, o);
      double amt = 0;
      for (JsonObject g : goods) amt += J.d(g, "price") * J.i(g, "num");
      return J.o("order_id", o.get("order_id"), "order_no", o.get("order_no"), "total_amount", J.m(amt), "freight_amount", "0.00",
          "goods_list", goods, "reasons", c.st.cfg.get("reasons"));
    });
    b.on("order/refundApply", true, null, Trade::refund);
    b.on("order/comment/preview", true, "CommentPreBean", c -> {
      JsonObject o = own(c);
      if (J.i(view(c, o), "is_can_comment") != 1) throw c.fail("该订单不可评价");
      JsonObject v = view(c, o);
      return J.o("order_id", o.get("order_id"), "order_no", o.get("order_no"), "goods_list", v.get("goods_list"),
          "total_amount", v.get("total_amount"), "freight_amount", v.get("freight_amount"));
    });
    b.on("order/comment", true, null, c -> {
      JsonObject o = own(c);
      if (J.i(view(c, o), "is_can_comment") != 1) throw c.fail("该订单不可评价");
      int score = (int) Math.max(1, Math.min(5, Math.round(c.d("goods_rank", 5))));
      for (JsonObject l : J.objs(o.getAsJsonArray("goods"))) {
        c.st.insert("comments", "comment_id", J.o("goods_id", l.get("goods_id"), "user_id", c.uid(), "order_id", o.get("order_id"), "score", score,
            "content", c.s("content").isEmpty() ? "此用户没有填写评价内容" : c.s("content"), "images", J.parseArr(c.s("images")),
            "deliver_rank", c.d("deliver_rank", 5), "service_rank", c.d("service_rank", 5)));
      }
      o.addProperty("commented", 1);
      c.msg = "评价成功";
      return null;
    });
    b.on("order/invoiceApply/list", true, "[InvoiceBean", Trade::invoices);
    b.on("order/invoiceApply", true, null, c -> {
      List<Integer> ids = c.has("order_ids") ? J.ints(J.parseArr(c.s("order_ids"))) : Arrays.asList(c.i("order_id", -1));
      if (ids.isEmpty()) throw c.fail("请选择要开票的订单");
      if (c.st.find("invoice_infos", "user_id", c.uid()) == null) throw c.fail("请先维护开票信息");
      List<JsonObject> os = new ArrayList<>();
      for (int id : ids) {
        JsonObject o = c.st.find("orders", "order_id", id);
        if (o == null || J.i(o, "user_id") != c.uid()) throw c.gone("订单不存在");
        if (invoiceState(o) != 1) throw c.fail("订单" + J.s(o, "order_no") + "不可申请开票");
        os.add(o);
      }
      for (JsonObject o : os) o.addProperty("invoice_status", 3);
      c.msg = "开票申请已提交";
      return null;
    });
    b.on("coupon/list", false, "[CouponBean", c -> {
      List<JsonObject> r = new ArrayList<>();
      for (JsonObject t : c.st.where("coupons", "public", 1)) {
        if (J.ms(J.s(t, "end_at")) < System.currentTimeMillis()) continue;
        JsonObject x = coupon(t, null);
        x.addProperty("is_draw", c.user != null && drawn(c, J.i(t, "coupon_id")) ? 1 : 0);
        r.add(x);
      }
      return c.page(r);
    });
    b.on("coupon/myList", true, "[CouponBean", c -> {
      int status = c.i("status", 0);
      List<JsonObject> r = new ArrayList<>();
      for (JsonObject mc : c.st.where("my_coupons", "user_id", c.uid())) {
        JsonObject x = coupon(c.st.find("coupons", "coupon_id", J.i(mc, "coupon_id")), mc);
        if (J.i(x, "status") == status) r.add(0, x);
      }
      return c.page(r);
    });
    b.on("coupon/draw", true, null, c -> {
      JsonObject t = c.need(c.st.find("coupons", "coupon_id", c.i("coupon_id", -1)), "优惠券");
      if (J.i(t, "public") != 1 || J.ms(J.s(t, "end_at")) < System.currentTimeMillis()) throw c.fail("该优惠券不可领取");
      if (drawn(c, J.i(t, "coupon_id"))) throw c.fail("您已领取过该优惠券");
      give(c, t);
      c.msg = "领取成功";
      return null;
    });
    b.on("coupon/exchange", true, null, c -> {
      String code = c.require("exchange_code", "请输入兑换码");
      JsonObject t = null;
      for (JsonObject x : c.st.t("coupons")) if (!J.s(x, "exchange_code").isEmpty() && J.s(x, "exchange_code").equalsIgnoreCase(code)) t = x;
      if (t == null || J.ms(J.s(t, "end_at")) < System.currentTimeMillis()) throw c.fail("兑换码无效");
      if (drawn(c, J.i(t, "coupon_id"))) throw c.fail("该兑换码已使用");
      give(c, t);
      c.msg = "兑换成功";
      return null;
    });
    b.on("exchange/list", true, "ScoreMain", c -> {
      int have = J.i(c.user, "integral");
      List<JsonObject> r = new ArrayList<>();
      for (JsonObject g : c.st.t("score_goods")) {
        int p = J.i(g, "price");
        if (c.i("list_type", 0) == 1 && p > have) continue;
        if (c.has("min_price") && p < c.d("min_price", 0)) continue;
        if (c.has("max_price") && p > c.d("max_price", 0)) continue;
        r.add(scoreGoods(g, 1));
      }
      return J.o("integral", String.valueOf(have), "frozen_integral", J.s(c.user, "frozen_integral"), "list", c.page(r));
    });
    b.on("exchange/detail", false, "ScoreGoodsBean", c -> scoreGoods(c.need(c.st.find("score_goods", "goods_id", c.i("goods_id", -1)), "商品"), 1));
    b.on("exchange/settle/detail", true, "ScoreExchangePreBean", c -> {
      JsonObject g = c.need(c.st.find("score_goods", "goods_id", c.i("goods_id", -1)), "商品");
      int num = Math.max(1, c.i("num", 1));
      JsonObject addr = c.has("address_id") ? ownAddress(c, c.i("address_id", -1)) : Account.defaultAddress(c.st, c.uid());
      return J.o("address_id", addr == null ? 0 : J.i(addr, "address_id"), "address", addr == null ? null : Account.addressView(c.st, addr),
          "goods", scoreGoods(g, num));
    });
    b.on("exchange/create", true, null, Trade::exchange);
    b.on("center/integral/list", true, "ScoreParentBean", c -> {
      int used = 0;
      List<JsonObject> r = new ArrayList<>();
      for (JsonObject l : c.st.where("integral_logs", "user_id", c.uid())) {
        int v = J.i(l, "integral");
        if (v < 0) used -= v;
        JsonObject x = l.deepCopy();
        x.addProperty("fintegral", (v >= 0 ? "+" : "") + v);
        r.add(0, x);
      }
      return J.o("used_integral", String.valueOf(used), "can_integral", J.s(c.user, "integral"), "list", c.page(r));
    });
  }

  // ------------------------------------------------------------------ cart and purchase list

  private static List<JsonObject> kindRows(Ctx c, String kind) {
    List<JsonObject> r = new ArrayList<>();
    for (JsonObject x : c.st.where("carts", "user_id", c.uid())) if (J.s(x, "kind").equals(kind)) r.add(x);
    return r;
  }

  static JsonObject cartRow(Ctx c, JsonObject x) {
    JsonObject sku = c.st.skus.get(J.i(x, "item_id"));
    JsonObject g = c.st.goods(J.i(sku, "goods_id"));
    double unit = Catalog.unit(c.st, c.user, sku, null);
    int num = J.i(x, "num");
    return J.o("cart_id", x.get("cart_id"), "item_id", sku.get("item_id"), "item_key", sku.get("key"), "item_key_name", sku.get("key_name"),
        "num", num, "goods_id", g.get("goods_id"), "title", g.get("title"), "thumbnail", g.get("thumbnail"), "images", g.get("images"),
        "is_enable", J.i(sku, "storage") > 0 ? 1 : 0, "price", J.m(J.d(sku, "price")), "market_price", g.get("market_price"),
        "is_collect", Catalog.collected(c, J.i(g, "goods_id")) ? 1 : 0, "prom_price", "", "total_amount", J.m(unit * num),
        "agreement_price", J.m(unit), "price_type", Catalog.priceType(c.st, c.user, null), "storage", sku.get("storage"));
  }

  private static void addRow(Ctx c, String kind, int itemId, int num) {
    JsonObject sku = c.st.skus.get(itemId);
    if (sku == null) throw c.gone("商品规格不存在");
    if (num < 1) throw c.fail("数量不能小于1");
    JsonObject row = null;
    for (JsonObject x : kindRows(c, kind)) if (J.i(x, "item_id") == itemId) row = x;
    int total = num + (row == null ? 0 : J.i(row, "num"));
    if (total > J.i(sku, "storage")) throw c.fail("库存不足，当前库存" + J.i(sku, "storage"));
    if (row != null) row.addProperty("num", total);
    else c.st.insert("carts", "cart_id", J.o("user_id", c.uid(), "kind", kind, "item_id", itemId, "num", num));
  }

  private static Object setNum(Ctx c, String kind) {
    JsonObject row = null;
    for (JsonObject x : kindRows(c, kind)) if (J.i(x, "cart_id") == c.i("cart_id", -1)) row = x;
    c.need(row, "记录");
    int num = c.i("num", 0);
    if (num < 1) throw c.fail("数量不能小于1");
    int storage = J.i(c.st.skus.get(J.i(row, "item_id")), "storage");
    if (num > storage) throw c.fail("库存不足，当前库存" + storage);
    row.addProperty("num", num);
    c.msg = "更新成功";
    return null;
  }

  private static Object deleteRows(Ctx c, String kind) {
    List<Integer> ids = J.ints(J.parseArr(c.s("cart_ids")));
    if (ids.isEmpty()) throw c.fail("请选择要删除的商品");
    List<JsonObject> rows = kindRows(c, kind);
    rows.removeIf(x -> !ids.contains(J.i(x, "cart_id")));
    if (rows.isEmpty()) throw c.gone("记录不存在");
    c.st.t("carts").removeAll(rows);
    c.msg = "删除成功";
    return null;
  }

  // ------------------------------------------------------------------ settling and ordering

  static JsonArray paymentWays(Ctx c) {
    JsonArray r = J.a(J.o("key", 1, "value", "线上支付", "desc", "支付宝/微信/信用支付"), J.o("key", 2, "value", "线下支付", "desc", "银行汇款/汇票"));
    if (Catalog.isCompany(c.st, c.user)) r.add(J.o("key", 3, "value", "约定支付", "desc", "按协议约定账期付款"));
    return r;
  }

  static JsonArray deliveryWays() {
    JsonArray r = new JsonArray();
    for (int i = 1; i < DELIVERY.length; i++) r.add(J.o("key", i, "value", DELIVERY[i], "desc", ""));
    return r;
  }

  /** One priced line of a settlement. */
  static final class Line {
    final JsonObject goods;
    final JsonObject sku;
    final int num;
    final double unit;
    final int cartId;

    Line(JsonObject goods, JsonObject sku, int num, double unit, int cartId) {
      this.goods = goods;
      this.sku = sku;
      this.num = num;
      this.unit = unit;
      this.cartId = cartId;
    }
  }

  private static JsonObject activity(Ctx c) {
    if (c.i("type", 1) != 2 && c.i("settle_type", 2) != 4) return null;
    JsonObject a = c.need(c.st.find("activities", "activity_id", c.i("activity_id", -1)), "活动");
    if (Catalog.actStatus(a) != 1) throw c.fail("活动未开始或已结束");
    return a;
  }

  static List<Line> lines(Ctx c, JsonObject act) {
    List<Line> r = new ArrayList<>();
    int st = c.i("settle_type", 2);
    if (st == 1 || st == 3) {
      List<Integer> ids = J.ints(J.parseArr(c.s("cart_ids")));
      for (JsonObject x : kindRows(c, st == 1 ? "cart" : "purchase")) {
        if (!ids.contains(J.i(x, "cart_id"))) continue;
        JsonObject sku = c.st.skus.get(J.i(x, "item_id"));
        r.add(new Line(c.st.goods(J.i(sku, "goods_id")), sku, J.i(x, "num"), Catalog.unit(c.st, c.user, sku, null), J.i(x, "cart_id")));
      }
      if (r.size() < ids.size()) throw c.gone("购物车商品不存在");
    } else {
      int gid = act != null ? J.i(act, "goods_id") : c.i("goods_id", -1);
      JsonObject g = c.need(c.st.goods(gid), "商品");
      JsonObject sku = c.has("item_id") ? c.st.skus.get(c.i("item_id", -1)) : Catalog.skus(g).get(0);
      if (sku == null || J.i(sku, "goods_id") != gid) throw c.gone("商品规格不存在");
      int num = c.i("num", 1);
      r.add(new Line(g, sku, num, Catalog.unit(c.st, c.user, sku, act), 0));
      for (int sub : J.ints(J.parseArr(c.s("sub_item_ids")))) {
        JsonObject ss = c.st.skus.get(sub);
        if (ss == null) throw c.gone("商品规格不存在");
        r.add(new Line(c.st.goods(J.i(ss, "goods_id")), ss, num, Catalog.unit(c.st, c.user, ss, act), 0));
      }
    }
    if (r.isEmpty()) throw c.fail("请选择要结算的商品");
    for (Line l : r) {
      if (l.num < 1) throw c.fail("购买数量不能小于1");
      if (l.num > J.i(l.sku, "storage")) throw c.fail(J.s(l.goods, "title") + " 库存不足");
      if (act != null && J.i(act, "limit_num") > 0 && l.num > J.i(act, "limit_num")) throw c.fail("超出活动限购数量" + J.i(act, "limit_num"));
    }
    return r;
  }

  private static List<JsonObject> usableCoupons(Ctx c, List<Line> lines, double amount) {
    List<JsonObject> r = new ArrayList<>();
    for (JsonObject mc : c.st.where("my_coupons", "user_id", c.uid())) {
      JsonObject t = c.st.find("coupons", "coupon_id", J.i(mc, "coupon_id"));
      JsonObject v = coupon(t, mc);
      if (J.i(v, "status") != 0 || amount < J.d(t, "limit_amount")) continue;
      boolean fits = J.i(t, "usable_type") != 2;
      for (Line l : lines) fits |= J.ints(J.arr(t, "cat_ids")).contains(J.i(l.goods, "cat_id"));
      if (fits) r.add(v);
    }
    return r;
  }

  /** The settlement of the request: goods, coupon, freight, balance and what is left to pay. */
  static JsonObject quote(Ctx c, List<Line> lines, JsonObject act) {
    double goodsAmt = 0;
    int count = 0;
    List<JsonObject> rows = new ArrayList<>();
    for (Line l : lines) {
      goodsAmt += l.unit * l.num;
      count += l.num;
      rows.add(J.o("cart_id", l.cartId, "item_id", l.sku.get("item_id"), "item_key", l.sku.get("key"), "item_key_name", l.sku.get("key_name"),
          "num", l.num, "goods_id", l.goods.get("goods_id"), "title", l.goods.get("title"), "thumbnail", l.goods.get("thumbnail"),
          "images", l.goods.get("images"), "is_enable", 1, "price", J.m(l.unit), "prom_price", J.m(l.unit), "agreement_price", J.m(l.unit),
          "market_price", l.goods.get("market_price"), "price_type", Catalog.priceType(c.st, c.user, act), "total_amount", J.m(l.unit * l.num),
          "prom_amount", J.m((J.d(l.sku, "price") - l.unit) * l.num)));
    }
    goodsAmt = J.r2(goodsAmt);
    int dw = c.i("delivery_way", 1);
    JsonObject cfg = c.st.cfg;
    double freight = dw == 1 ? (goodsAmt >= J.d(cfg, "free_freight_amount") ? 0 : J.d(cfg, "freight")) : dw == 4 ? J.d(cfg, "car_freight") : 0;
    List<JsonObject> coupons = usableCoupons(c, lines, goodsAmt);
    double discount = 0;
    int couponId = 0;
    if (c.i("discount_type", 0) == 1 && c.has("my_coupon_id")) {
      JsonObject pick = null;
      for (JsonObject x : coupons) if (J.i(x, "my_coupon_id") == c.i("my_coupon_id", -1)) pick = x;
      if (pick == null) throw c.fail("该优惠券不可用");
      couponId = J.i(pick, "my_coupon_id");
      discount = J.i(pick, "type") == 3 ? J.r2(goodsAmt * (1 - J.d(pick, "discount_per") / 100.0)) : J.d(pick, "amount");
    }
    double total = J.r2(Math.max(0, goodsAmt + freight - discount));
    double balance = J.d(c.user, "balance");
    double canUse = J.r2(Math.min(balance, total));
    boolean deduct = c.i("is_balance_deduct", 0) == 1;
    double used = deduct ? canUse : 0;
    List<JsonObject> addrs = new ArrayList<>();
    int chosen = c.i("address_id", -1);
    for (JsonObject a : c.st.where("addresses", "user_id", c.uid())) {
      if (J.i(a, "type") == 3) continue;
      JsonObject v = Account.addressView(c.st, a);
      boolean first = J.i(a, "address_id") == chosen || (chosen < 0 && J.i(a, "is_default") == 1 && J.i(a, "type") == 1);
      if (first) addrs.add(0, v);
      else addrs.add(v);
    }
    List<JsonObject> whs = new ArrayList<>();
    for (JsonObject w : c.st.t("warehouses")) whs.add(w);
    JsonObject u = c.user;
    double credit = J.d(u, "credit_balance") - J.d(u, "used_credit_balance");
    return J.o("address_id", addrs.isEmpty() ? 0 : J.i(addrs.get(0), "address_id"), "addresses", addrs, "warehouse_id", c.i("warehouse_id", 0),
        "warehouses", whs, "my_coupon_id", couponId, "my_coupons", coupons, "delivery_way", String.valueOf(dw), "delivery_ways", deliveryWays(),
        "payment_ways", paymentWays(c), "settle_type", c.i("settle_type", 2), "is_balance_deduct", deduct ? "1" : "0",
        "credit_balance", J.m(credit), "balance", J.r2(balance), "discount_type", couponId > 0 ? 1 : 0, "goods_amount", J.m(goodsAmt),
        "discount_amount", J.m(discount), "freight_amount", J.m(freight), "total_amount", J.m(total), "used_balance_amount", J.m(deduct ? used : canUse),
        "used_now", used, "waiting_paid_amount", J.m(total - used), "goods_list", rows, "total_goods_num", count,
        "is_can_credit_payment", Catalog.isCompany(c.st, u) && credit > 0 ? 1 : 0);
  }

  private static Object create(Ctx c) {
    JsonObject act = activity(c);
    List<Line> lines = lines(c, act);
    JsonObject q = quote(c, lines, act);
    int dw = c.i("delivery_way", 1);
    JsonObject addr = null;
    JsonObject wh = null;
    if (dw == 1 || dw == 4) {
      if (!c.has("address_id")) throw c.fail("请选择物流配送地址");
      addr = ownAddress(c, c.i("address_id", -1));
    } else if (dw == 2) {
      wh = c.st.find("warehouses", "warehouse_id", c.i("warehouse_id", -1));
      if (wh == null) throw c.fail("请选择自提仓库");
    } else if (dw != 3) throw c.fail("配送方式不正确");
    double waiting = J.d(q, "waiting_paid_amount");
    int way = c.i("payment_way", 0);
    if (waiting > 0 && (way < 1 || way > 3)) throw c.fail("请选择支付方式");
    if (way == 3 && !Catalog.isCompany(c.st, c.user)) throw c.fail("约定支付仅限企业用户");
    JsonObject team = null;
    if (act != null && J.i(act, "type") == 5 && c.has("team_type")) team = joinTeam(c, act);
    int id = c.st.nextId("orders", "order_id");
    JsonArray goods = new JsonArray();
    int n = 1;
    for (Line l : lines) {
      goods.add(J.o("order_goods_id", id * 100 + n++, "goods_id", l.goods.get("goods_id"), "item_id", l.sku.get("item_id"), "title", l.goods.get("title"),
          "thumbnail", l.goods.get("thumbnail"), "item_key", l.sku.get("key"), "item_key_name", l.sku.get("key_name"), "price", J.m(l.unit),
          "num", l.num, "total_amount", J.m(l.unit * l.num)));
      l.sku.addProperty("storage", J.i(l.sku, "storage") - l.num);
      l.sku.addProperty("sales_num", J.i(l.sku, "sales_num") + l.num);
    }
    double used = J.d(q, "used_now");
    JsonObject o = J.o("order_id", id, "order_no", orderNo(id), "user_id", c.uid(), "order_type", act == null ? 1 : Catalog.ACT_ORDER_TYPE[J.i(act, "type")],
        "activity_id", act == null ? 0 : J.i(act, "activity_id"), "team_id", team == null ? 0 : J.i(team, "team_id"), "status", 1,
        "payment_way", way, "payment_type", 0, "delivery_way", dw, "to_address_info", addr == null ? null : Account.addressView(c.st, addr),
        "pick_warehouse_id", wh == null ? 0 : J.i(wh, "warehouse_id"), "goods", goods, "total_goods_num", q.get("total_goods_num"),
        "goods_amount", J.d(q, "goods_amount"), "discount_amount", J.d(q, "discount_amount"), "freight_amount", J.d(q, "freight_amount"),
        "total_amount", J.d(q, "total_amount"), "used_balance_amount", used, "paid_amount", 0.0, "waiting_paid_amount", J.d(q, "total_amount"),
        "my_coupon_id", J.i(q, "my_coupon_id"), "remark", c.s("remark"), "is_behalf", c.i("is_behalf", 0), "customer_po_no", c.s("customer_po_no"),
        "created_at", J.now(), "delivery_info", new JsonArray(), "trade_logs", new JsonArray(), "order_refunds", new JsonArray(), "invoice_status", 0);
    c.st.t("orders").add(o);
    if (J.i(q, "my_coupon_id") > 0) {
      JsonObject mc = c.st.find("my_coupons", "my_coupon_id", J.i(q, "my_coupon_id"));
      mc.addProperty("status", 1);
      mc.addProperty("order_id", id);
    }
    if (c.i("settle_type", 2) == 1 || c.i("settle_type", 2) == 3) {
      for (Line l : lines) c.st.t("carts").removeIf(x -> J.i(x, "cart_id") == l.cartId);
    }
    if (used > 0) {
      c.user.addProperty("balance", J.r2(J.d(c.user, "balance") - used));
      Account.trade(c.st, c.uid(), 1, 2, "订单支付", -used, o, "余额抵扣");
      pay(c.st, o, used, "余额支付", 0);
    } else if (J.d(o, "total_amount") <= 0) pay(c.st, o, 0, "无需支付", 0);
    if (J.i(o, "status") == 1 && way == 3) {
      o.addProperty("status", 4);
      o.addProperty("later_payment_type", 3);
    }
    Account.message(c.st, c.uid(), 1, 4, id, "订单提交成功", "订单" + J.s(o, "order_no") + "已提交，金额¥" + J.m(J.d(o, "total_amount")));
    c.msg = "订单创建成功";
    return J.o("waiting_paid_amount", J.d(o, "waiting_paid_amount"), "order_no", o.get("order_no"), "log_id", id);
  }

  private static JsonObject joinTeam(Ctx c, JsonObject act) {
    if (c.i("team_type", 1) == 1) {
      return c.st.insert("teams", "team_id", J.o("activity_id", act.get("activity_id"), "user_id", c.uid(), "needer_num", J.i(act, "needer_num"),
          "joiners", J.a(c.uid()), "team_status", 1, "end_at", J.fmt(System.currentTimeMillis() + 86400000L)));
    }
    JsonObject tm = c.need(c.st.find("teams", "team_id", c.i("team_id", -1)), "拼团");
    JsonArray js = J.arr(tm, "joiners");
    if (J.i(tm, "team_status") != 1) throw c.fail("该团已结束");
    if (J.ints(js).contains(c.uid())) throw c.fail("您已在该团中");
    js.add(c.uid());
    if (js.size() >= J.i(tm, "needer_num")) tm.addProperty("team_status", 2);
    return tm;
  }

  /** The team state a team order shows: 3 (未成团) once the order is cancelled. */
  private static int teamStatus(JsonObject o, JsonObject tm) {
    return J.i(o, "status") == 0 ? 3 : J.i(tm, "team_status");
  }

  static String orderNo(int id) {
    return "SO" + J.now().substring(0, 10).replace("-", "") + String.format("%05d", id);
  }

  /** Records a payment; a fully paid order moves on (to ship, or into the cloud warehouse). */
  static void pay(Store st, JsonObject o, double amount, String way, int type) {
    double waiting = J.r2(J.d(o, "waiting_paid_amount") - amount);
    o.addProperty("paid_amount", J.r2(J.d(o, "paid_amount") + amount));
    o.addProperty("waiting_paid_amount", Math.max(0, waiting));
    if (type > 0) o.addProperty("payment_type", type);
    if (amount > 0) J.arr(o, "trade_logs").add(J.o("trade_id", J.arr(o, "trade_logs").size() + 1, "order_id", o.get("order_id"), "trade_no", "T" + System.currentTimeMillis(),
        "out_trade_no", J.s(o, "out_trade_no"), "amount", J.m(amount), "voucher_images", new JsonArray(), "trade_way", type, "trade_fway", way,
        "trade_type", 1, "trade_ftype", "支付", "finish_at", J.now()));
    if (waiting > 0.001) return;
    if (J.i(o, "delivery_way") == 3) {
      for (JsonObject l : J.objs(o.getAsJsonArray("goods"))) Biz.stockIn(st, J.i(o, "user_id"), J.i(l, "item_id"), J.i(l, "num"), "订单入库");
      o.addProperty("status", 5);
    } else o.addProperty("status", 4);
  }

  static void ship(Store st, JsonObject o) {
    if (J.i(o, "delivery_way") == 4) {
      // car delivery: a truck of the fleet from the default warehouse to the address ([lng, lat])
      JsonArray d = J.arr(st.cfg, "fleet").get(0).getAsJsonArray();
      JsonObject w = st.find("warehouses", "is_default", 1);
      JsonObject to = J.obj(o, "to_address_info");
      o.add("car_info", J.o("car_id", o.get("order_id"), "entity_id", o.get("order_id"), "entity_no", o.get("order_no"), "type", 1, "car_type", 1,
          "car_at", J.now(), "car_info", J.a(J.o("car_no", d.get(0), "real_name", d.get(1), "mobile", d.get(2), "id_card_no", d.get(3))),
          "start_location", J.a(J.d(w, "longitude"), J.d(w, "latitude")), "end_location", J.a(J.d(to, "longitude"), J.d(to, "latitude")),
          "freight_amount", J.m(J.d(o, "freight_amount")), "to_address_info", to));
      o.addProperty("delivery_at", J.now());
      o.addProperty("status", 5);
      Account.message(st, J.i(o, "user_id"), 1, 4, J.i(o, "order_id"), "订单已发车", "订单" + J.s(o, "order_no") + "已由车辆" + d.get(0).getAsString() + "直送");
      return;
    }
    String no = "SF" + (System.currentTimeMillis() % 10000000000L);
    o.add("delivery_info", J.a(J.o("express_name", "顺丰速运", "express_no", no, "delivery_no", "SF")));
    o.addProperty("delivery_at", J.now());
    o.addProperty("status", 5);
    Account.message(st, J.i(o, "user_id"), 1, 4, J.i(o, "order_id"), "订单已发货", "订单" + J.s(o, "order_no") + "已由顺丰速运发出，运单号" + no);
  }

  static void complete(Store st, JsonObject o) {
    o.addProperty("status", 7);
    o.addProperty("receipt_at", J.now());
    if (J.i(o, "order_type") == 6) return;
    int points = (int) Math.floor(J.d(o, "total_amount"));
    JsonObject u = st.userById(J.i(o, "user_id"));
    u.addProperty("integral", J.i(u, "integral") + points);
    st.insert("integral_logs", "integral_id", J.o("user_id", u.get("user_id"), "type", 1, "title", "订单收货", "integral", points, "remark", "订单" + J.s(o, "order_no")));
  }

  private static void cancel(Ctx c, JsonObject o) {
    int s = J.i(o, "status");
    boolean points = J.i(o, "order_type") == 6;
    if (!(s == 1 || s == 2 || s == 3 || (points && s == 4))) throw c.fail("订单当前状态不可取消");
    o.addProperty("status", 0);
    for (JsonObject l : J.objs(o.getAsJsonArray("goods"))) {
      JsonObject sku = points ? c.st.find("score_goods", "goods_id", J.i(l, "goods_id")) : c.st.skus.get(J.i(l, "item_id"));
      if (sku != null) sku.addProperty("storage", J.i(sku, "storage") + J.i(l, "num"));
    }
    if (points) {
      int back = (int) J.d(o, "total_amount");
      c.user.addProperty("integral", J.i(c.user, "integral") + back);
      c.st.insert("integral_logs", "integral_id", J.o("user_id", c.uid(), "type", 1, "title", "兑换取消", "integral", back, "remark", "订单" + J.s(o, "order_no")));
      return;
    }
    double paid = J.d(o, "paid_amount");
    if (paid > 0) {
      c.user.addProperty("balance", J.r2(J.d(c.user, "balance") + paid));
      o.addProperty("refunded_amount", paid);
      Account.trade(c.st, c.uid(), 1, 4, "订单取消退款", paid, o, "退回余额");
    }
    JsonObject mc = c.st.find("my_coupons", "my_coupon_id", J.i(o, "my_coupon_id"));
    if (mc != null) mc.addProperty("status", 0);
  }

  private static JsonObject own(Ctx c) {
    JsonObject o = c.has("order_no") ? c.st.find("orders", "order_no", c.s("order_no")) : c.st.find("orders", "order_id", c.i("order_id", -1));
    if (o == null || J.i(o, "user_id") != c.uid()) throw c.gone("订单不存在");
    return o;
  }

  private static JsonObject ownAddress(Ctx c, int id) {
    JsonObject a = c.st.find("addresses", "address_id", id);
    if (a == null || J.i(a, "user_id") != c.uid()) throw c.fail("请选择收货地址");
    return a;
  }

  private static List<JsonObject> mine(Ctx c) {
    List<JsonObject> r = new ArrayList<>(c.st.where("orders", "user_id", c.uid()));
    r.sort(Comparator.comparingInt((JsonObject o) -> J.i(o, "order_id")).reversed());
    return r;
  }

  private static Object payment(Ctx c) {
    JsonObject o = own(c);
    int s = J.i(o, "status");
    if (s != 1 && s != 3) throw c.fail("订单当前状态不可支付");
    int way = c.i("payment_way", J.i(o, "payment_way"));
    int type = c.i("payment_type", 0);
    double due = J.d(o, "waiting_paid_amount");
    String outNo = c.has("out_trade_no") ? c.s("out_trade_no") : "PT" + System.currentTimeMillis();
    if (way == 1) {
      o.addProperty("payment_way", 1);
      o.addProperty("out_trade_no", outNo);
      if (type == 100 || type == 101) return sdkParams(type, outNo, due);
      if (type == 105) {
        JsonObject u = c.user;
        double avail = J.d(u, "credit_balance") - J.d(u, "used_credit_balance");
        if (!Catalog.isCompany(c.st, u) || avail <= 0) throw c.fail("您没有可用的信用额度");
        if (avail < due) throw c.fail("信用额度不足");
        u.addProperty("used_credit_balance", J.r2(J.d(u, "used_credit_balance") + due));
        pay(c.st, o, due, "信用支付", 105);
        c.msg = "支付成功";
        return J.o("out_trade_no", outNo, "paid", 1);
      }
      throw c.fail(type == 104 ? "银行卡支付暂未开通" : "不支持的支付方式");
    }
    if (way == 2) {
      JsonArray imgs = J.parseArr(c.s("voucher_images"));
      if (imgs.size() == 0 && c.i("is_later_payment", 0) == 1) {
        // pay later: the order waits for its vouchers (is_can_certificate_up)
        o.addProperty("payment_way", 2);
        o.addProperty("payment_type", type);
        o.addProperty("later_payment_type", type);
        c.msg = "订单提交成功，请尽快支付";
        return null;
      }
      if (imgs.size() == 0) throw c.fail("请上传支付凭证");
      JsonObject cert = c.st.insert("certificates", "certificate_id", J.o("order_id", o.get("order_id"), "user_id", c.uid(), "images", imgs,
          "out_trade_no", outNo, "amount", due, "payment_type", type, "status", 0));
      o.addProperty("status", 2);
      o.addProperty("payment_way", 2);
      o.addProperty("payment_type", type);
      o.addProperty("later_payment_type", type);
      o.addProperty("certificate_id", J.i(cert, "certificate_id"));
      c.msg = "凭证已提交，等待审核";
      return J.o("certificate_id", cert.get("certificate_id"));
    }
    if (way == 3) {
      if (!Catalog.isCompany(c.st, c.user)) throw c.fail("约定支付仅限企业用户");
      o.addProperty("payment_way", 3);
      o.addProperty("status", 4);
      o.addProperty("later_payment_type", 3);
      return null;
    }
    throw c.fail("请选择支付方式");
  }

  /** What the pay SDKs need; the stand-in never marks these paid by itself. */
  static JsonObject sdkParams(int type, String outNo, double amount) {
    // The Alipay order string carries the literal app id and signature "stub", so Alipay, which
    // checks the signature of the order string it is given, would not accept it as a real payment.
    // The order stays unpaid until a test calls Store.markPaid.
    if (type == 100) {
      return J.o("payment_params", "app_id=stub&method=alipay.trade.app.pay&out_trade_no=" + outNo + "&total_amount=" + J.m(amount) + "&sign=stub",
          "out_trade_no", outNo);
    }
    String ts = String.valueOf(System.currentTimeMillis() / 1000);
    // The WeChat Pay fields use a fixed app id and the fixed sign "STUBSIGN" rather than a
    // signature computed over the other fields, which WeChat Pay would need before opening a real
    // payment.
    return J.o("appid", "wx_stub_appid", "partnerid", "1900000109", "prepayid", "wx" + outNo, "noncestr", Long.toHexString(System.nanoTime()),
        "timestamp", ts, "package", "Sign=WXPay", "sign", "STUBSIGN", "out_trade_no", outNo);
  }

  private static JsonObject certificate(Ctx c) {
    JsonObject cert = c.st.find("certificates", "certificate_id", c.i("certificate_id", -1));
    if (cert == null || J.i(cert, "user_id") != c.uid()) throw c.gone("支付凭证不存在");
    return cert;
  }

  private static JsonObject preview(Ctx c, JsonObject o, JsonArray images, String outNo) {
    JsonObject v = view(c, o);
    JsonArray rows = new JsonArray();
    for (JsonObject l : J.objs(o.getAsJsonArray("goods"))) {
      JsonObject r = l.deepCopy();
      r.addProperty("agreement_price", J.s(l, "price"));
      r.addProperty("prom_price", J.s(l, "price"));
      r.addProperty("price_type", 1);
      rows.add(r);
    }
    JsonObject u = c.user;
    v.addProperty("realname", J.s(u, "realname"));
    v.addProperty("payment_end_at", J.fmt(J.ms(J.s(o, "created_at")) + J.i(c.st.cfg, "payment_end_minutes") * 60000L));
    v.addProperty("balance", J.m(J.d(u, "balance")));
    v.addProperty("credit_balance", J.m(J.d(u, "credit_balance") - J.d(u, "used_credit_balance")));
    v.add("receiver_info", c.st.cfg.get("receiver"));
    v.add("goods_list", rows);
    v.add("voucher_images", images);
    v.addProperty("out_trade_no", outNo);
    v.addProperty("discount_type", J.i(o, "my_coupon_id") > 0 ? 1 : 0);
    v.addProperty("discount_ftype", J.i(o, "my_coupon_id") > 0 ? "优惠券" : "");
    return v;
  }

  // ------------------------------------------------------------------ order views

  static String statusText(JsonObject o) {
    int s = J.i(o, "status");
    int dw = J.i(o, "delivery_way");
    switch (s) {
      case 0: return "已取消";
      case 1: return "待付款";
      case 2: return "待确认";
      case 3: return "部分付款";
      case 4: return "待发货";
      case 5: return dw == 2 ? "待提货" : dw == 3 ? "已入云仓" : "待收货";
      case 7: return "已完成";
      case 8: return "退款审核中";
      case 9: return "已退款";
      default: return "处理中";
    }
  }

  /** An order row as the app's OrdersBean / OrderDetailBean, with the action flags its status allows. */
  static JsonObject view(Ctx c, JsonObject o) {
    JsonObject v = o.deepCopy();
    int s = J.i(o, "status");
    int dw = J.i(o, "delivery_way");
    int type = J.i(o, "order_type");
    boolean hasPick = !c.st.where("picks", "order_id", J.i(o, "order_id")).isEmpty();
    JsonArray goods = new JsonArray();
    for (JsonObject l : J.objs(o.getAsJsonArray("goods"))) {
      JsonObject g = l.deepCopy();
      g.addProperty("total_num", J.i(l, "num"));
      g.addProperty("order_id", J.i(o, "order_id"));
      g.addProperty("status", s);
      g.addProperty("fstatus", statusText(o));
      g.addProperty("name", J.s(l, "title"));
      g.add("images", J.a(J.s(l, "thumbnail")));
      g.addProperty("agreement_price", J.s(l, "price"));
      g.addProperty("price_type", 1);
      g.addProperty("is_enable", 1);
      goods.add(g);
    }
    v.add("goods_list", goods);
    v.remove("goods");
    for (String k : new String[]{"discount_amount", "freight_amount", "used_balance_amount", "total_amount", "paid_amount", "waiting_paid_amount", "refunded_amount"}) {
      v.addProperty(k, J.m(J.d(o, k)));
    }
    v.addProperty("total_goods_amount", J.m(J.d(o, "goods_amount")));
    v.addProperty("prom_amount", "0.00");
    v.addProperty("fstatus", statusText(o));
    int way = J.i(o, "payment_way");
    v.addProperty("payment_fway", way >= 1 && way <= 3 ? PAY_WAYS[way] : type == 6 ? "积分兑换" : "");
    v.addProperty("delivery_fway", dw >= 1 && dw <= 4 ? DELIVERY[dw] : "");
    v.addProperty("payment_plan", 1);
    v.addProperty("payment_fplan", way == 3 ? "约定支付" : "全款支付");
    double paid = J.d(o, "paid_amount");
    double waiting = J.d(o, "waiting_paid_amount");
    v.addProperty("payment_status", waiting <= 0 ? 2 : paid > 0 ? 1 : 0);
    v.addProperty("payment_fstatus", waiting <= 0 ? "已支付" : paid > 0 ? "部分支付" : "未支付");
    long left = J.ms(J.s(o, "created_at")) + J.i(c.st.cfg, "payment_end_minutes") * 60000L - System.currentTimeMillis();
    v.addProperty("payment_end_minutes", s == 1 ? Math.max(0, left / 60000) : 0);
    v.addProperty("is_can_cancel", s == 1 || s == 2 || s == 3 || (type == 6 && s == 4) ? 1 : 0);
    v.addProperty("is_can_payment", (s == 1 || s == 3) && way != 2 ? 1 : 0);
    v.addProperty("is_can_certificate_up", s == 1 && way == 2 ? 1 : 0);
    v.addProperty("is_can_receipt", s == 5 && (dw == 1 || dw == 4) ? 1 : 0);
    v.addProperty("is_can_comment", s == 7 && type != 6 && J.i(o, "commented") == 0 ? 1 : 0);
    v.addProperty("is_can_refund_apply", s == 7 && type != 6 && J.arr(o, "order_refunds").size() == 0 ? 1 : 0);
    v.addProperty("is_can_modify", (s == 1 || s == 2 || s == 4) && (dw == 1 || dw == 4) && type != 6 ? 1 : 0);
    v.addProperty("is_can_pick_apply", s == 5 && dw == 2 && !hasPick ? 1 : 0);
    v.addProperty("is_can_pick_info", hasPick ? 1 : 0);
    v.addProperty("is_can_delivery_info", J.arr(o, "delivery_info").size() > 0 ? 1 : 0);
    v.addProperty("is_can_car_info", o.has("car_info") ? 1 : 0);
    v.add("deliveryInfo", v.get("delivery_info"));
    v.add("payment_ways", paymentWays(c));
    JsonObject u = c.user;
    v.addProperty("is_can_credit_payment", Catalog.isCompany(c.st, u) && J.d(u, "credit_balance") - J.d(u, "used_credit_balance") > 0 ? 1 : 0);
    JsonObject w = c.st.find("warehouses", "warehouse_id", J.i(o, "pick_warehouse_id"));
    v.add("pick_warehouse_info", w);
    v.addProperty("invoice_title", J.s(c.st.find("invoice_infos", "user_id", J.i(o, "user_id")), "company_name"));
    JsonObject act = c.st.find("activities", "activity_id", J.i(o, "activity_id"));
    if (act != null) {
      v.addProperty("activity_type", J.i(act, "type"));
      v.addProperty("activity_ftype", Catalog.ACT_NAMES[J.i(act, "type")]);
      v.addProperty("type", J.i(act, "type"));
      v.addProperty("ftype", Catalog.ACT_NAMES[J.i(act, "type")]);
    }
    JsonObject tm = c.st.find("teams", "team_id", J.i(o, "team_id"));
    if (tm != null) {
      int ts = teamStatus(o, tm);
      JsonArray joiners = new JsonArray();
      for (int uid : J.ints(J.arr(tm, "joiners"))) {
        JsonObject one = Catalog.team(c.st, tm);
        JsonObject ju = c.st.userById(uid);
        one.addProperty("user_id", uid);
        one.addProperty("nickname", J.s(ju, "nickname"));
        one.addProperty("avatar", J.s(ju, "avatar"));
        joiners.add(one);
      }
      JsonObject tv = Catalog.team(c.st, tm);
      v.addProperty("team_status", ts);
      v.addProperty("team_fstatus", ts == 1 ? "待成团" : ts == 2 ? "已成团" : "未成团");
      v.addProperty("joiner_num", joiners.size());
      v.addProperty("needer_num", J.i(tm, "needer_num"));
      v.addProperty("diff_num", J.i(tv, "diff_num"));
      v.add("team_end_seconds", tv.get("end_seconds"));
      v.addProperty("team_end_at", J.s(tm, "end_at"));
      v.add("team_joiners", joiners);
    }
    JsonArray refunds = J.arr(o, "order_refunds");
    if (refunds.size() > 0) v.add("refund_apply_info", refunds.get(refunds.size() - 1));
    return v;
  }

  private static Object list(Ctx c) {
    int lt = c.i("list_type", 0);
    int[] statuses = lt >= 0 && lt < LIST_STATUS.length ? LIST_STATUS[lt] : new int[0];
    List<JsonObject> r = new ArrayList<>();
    for (JsonObject o : mine(c)) {
      int type = J.i(o, "order_type");
      if (c.has("order_type") ? type != c.i("order_type", 1) : type == 6) continue;
      if (statuses.length > 0 && Arrays.stream(statuses).noneMatch(x -> x == J.i(o, "status"))) continue;
      if (c.has("order_no") && !J.contains(J.s(o, "order_no"), c.s("order_no"))) continue;
      String day = J.s(o, "created_at").substring(0, 10);
      if (c.has("start_time") && day.compareTo(c.s("start_time").substring(0, Math.min(10, c.s("start_time").length()))) < 0) continue;
      if (c.has("end_time") && day.compareTo(c.s("end_time").substring(0, Math.min(10, c.s("end_time").length()))) > 0) continue;
      double amt = J.d(o, "total_amount");
      if (c.has("min_amount") && amt < c.d("min_amount", 0)) continue;
      if (c.has("max_amount") && amt > c.d("max_amount", Double.MAX_VALUE)) continue;
      r.add(view(c, o));
    }
    return c.page(r);
  }

  private static Object logistics(Ctx c) {
    String no = c.require("express_no", "运单号不能为空");
    for (JsonObject o : c.st.where("orders", "user_id", c.uid())) {
      for (JsonObject d : J.objs(J.arr(o, "delivery_info"))) {
        if (!J.s(d, "express_no").equals(no)) continue;
        List<JsonObject> r = new ArrayList<>();
        long at = J.ms(J.s(o, "delivery_at"));
        if (at == 0) at = System.currentTimeMillis();
        String city = J.s(J.obj(o, "to_address_info"), "city_text");
        r.add(0, trace(at, "【" + J.s(d, "express_name") + "】快件已揽收"));
        if (at + 3600000L * 8 < System.currentTimeMillis()) r.add(0, trace(at + 3600000L * 8, "快件运输中，发往" + (city.isEmpty() ? "目的地" : city)));
        if (J.i(o, "status") == 7) r.add(0, trace(J.ms(J.s(o, "receipt_at")), "快件已签收，签收人：本人"));
        else if (at + 3600000L * 20 < System.currentTimeMillis()) r.add(0, trace(at + 3600000L * 20, "快件派送中，请保持电话畅通"));
        return r;
      }
    }
    throw c.gone("未查询到物流信息");
  }

  private static JsonObject trace(long at, String text) {
    return J.o("time", J.fmt(at), "ftime", J.fmt(at), "context", text);
  }

  private static List<JsonObject> refundGoods(Ctx c, JsonObject o) {
    if (J.i(view(c, o), "is_can_refund_apply") != 1) throw c.fail("该订单不可申请退货");
    List<JsonObject> r = new ArrayList<>();
    for (JsonObject pick : J.objs(J.parseArr(c.s("order_goods")))) {
      for (JsonObject l : J.objs(o.getAsJsonArray("goods"))) {
        if (J.i(l, "order_goods_id") != J.i(pick, "order_goods_id")) continue;
        int num = J.i(pick, "num");
        if (num < 1 || num > J.i(l, "num")) throw c.fail("退货数量不正确");
        JsonObject g = l.deepCopy();
        g.addProperty("num", num);
        g.addProperty("total_num", J.i(l, "num"));
        g.addProperty("total_amount", J.m(J.d(l, "price") * num));
        r.add(g);
      }
    }
    if (r.isEmpty()) throw c.fail("请选择退货商品");
    return r;
  }

  private static Object refund(Ctx c) {
    JsonObject o = own(c);
    List<JsonObject> goods = refundGoods(c, o);
    JsonObject reason = null;
    for (JsonObject x : J.objs(c.st.cfg.getAsJsonArray("reasons"))) if (J.i(x, "reason_id") == c.i("reason_id", -1)) reason = x;
    if (reason == null) throw c.fail("请选择退货原因");
    double amt = 0;
    int count = 0;
    for (JsonObject g : goods) {
      amt += J.d(g, "price") * J.i(g, "num");
      count += J.i(g, "num");
    }
    J.arr(o, "order_refunds").add(J.o("amount", J.m(amt), "total_refund_num", count, "reason", J.s(reason, "name"), "description", c.s("description"),
        "images", J.parseArr(c.s("images")), "check_status", 1, "check_fstatus", "审核中", "check_reason", "", "check_at", "",
        "created_at", J.now(), "goods_list", goods));
    o.addProperty("status", 8);
    Account.message(c.st, c.uid(), 1, 4, J.i(o, "order_id"), "退货申请已提交", "订单" + J.s(o, "order_no") + "退货申请审核中");
    c.msg = "退货申请已提交";
    return null;
  }

  // ------------------------------------------------------------------ invoices, coupons, points

  /** 1 can apply, 2 invoiced, 3 in progress, 0 not applicable. */
  private static int invoiceState(JsonObject o) {
    int inv = J.i(o, "invoice_status");
    if (inv == 2 || inv == 3) return inv;
    int s = J.i(o, "status");
    return (s == 4 || s == 5 || s == 7) && J.d(o, "paid_amount") > 0 && J.i(o, "order_type") != 6 ? 1 : 0;
  }

  private static Object invoices(Ctx c) {
    int lt = c.i("list_type", 1);
    List<JsonObject> r = new ArrayList<>();
    for (JsonObject o : mine(c)) {
      if (invoiceState(o) != lt) continue;
      if (c.has("keyword") && !J.contains(J.s(o, "order_no"), c.s("keyword"))) continue;
      JsonArray pays = new JsonArray();
      for (JsonObject t : J.objs(J.arr(o, "trade_logs"))) pays.add(J.o("finish_at", t.get("finish_at"), "amount", t.get("amount")));
      JsonObject d = J.arr(o, "delivery_info").size() > 0 ? J.arr(o, "delivery_info").get(0).getAsJsonObject() : new JsonObject();
      r.add(J.o("order_id", o.get("order_id"), "order_no", o.get("order_no"), "can_amount", J.m(J.d(o, "paid_amount")), "paid_amount", J.m(J.d(o, "paid_amount")),
          "waiting_paid_amount", J.m(J.d(o, "waiting_paid_amount")), "is_can_invoice_apply", lt == 1 ? 1 : 0, "is_delivery", lt == 2 ? 1 : 0,
          "delivery_at", lt == 2 ? J.s(o, "created_at") : "", "express_company", lt == 2 ? J.s(d, "express_name") : "",
          "express_no", lt == 2 ? J.s(d, "express_no") : "", "payment_list", pays));
    }
    return c.page(r);
  }

  static JsonObject coupon(JsonObject t, JsonObject mine) {
    JsonObject r = t.deepCopy();
    int type = J.i(t, "type");
    r.addProperty("ftype", type == 3 ? "折扣券" : "满减券");
    r.addProperty("usable_ftype", J.i(t, "usable_type") == 2 ? "指定分类可用" : "全部商品可用");
    r.addProperty("discount_fper", type == 3 ? String.format(Locale.ROOT, "%.1f折", J.d(t, "discount_per") / 10) : "");
    r.addProperty("validity_ftype", J.i(t, "validity_type") == 2 ? "领取后" + J.i(t, "validity_days") + "天内有效" : "固定日期");
    r.addProperty("is_forever", 0);
    r.addProperty("my_coupon_id", 0);
    r.addProperty("status", 0);
    if (mine != null) {
      int s = J.i(mine, "status");
      if (s == 0 && J.ms(J.s(mine, "end_at")) < System.currentTimeMillis()) s = 2;
      r.addProperty("my_coupon_id", J.i(mine, "my_coupon_id"));
      r.addProperty("start_at", J.s(mine, "start_at"));
      r.addProperty("end_at", J.s(mine, "end_at"));
      r.addProperty("status", s);
      r.addProperty("is_draw", 1);
    }
    r.addProperty("fstatus", new String[]{"未使用", "已使用", "已过期"}[J.i(r, "status")]);
    return r;
  }

  private static boolean drawn(Ctx c, int couponId) {
    for (JsonObject mc : c.st.where("my_coupons", "user_id", c.uid())) if (J.i(mc, "coupon_id") == couponId) return true;
    return false;
  }

  private static void give(Ctx c, JsonObject t) {
    long now = System.currentTimeMillis();
    String end = J.i(t, "validity_type") == 2 ? J.fmt(now + J.i(t, "validity_days") * 86400000L) : J.s(t, "end_at");
    c.st.insert("my_coupons", "my_coupon_id", J.o("coupon_id", t.get("coupon_id"), "user_id", c.uid(), "status", 0,
        "start_at", J.i(t, "validity_type") == 2 ? J.fmt(now) : J.s(t, "start_at"), "end_at", end));
  }

  private static JsonObject scoreGoods(JsonObject g, int num) {
    JsonObject r = g.deepCopy();
    r.addProperty("price", J.s(g, "price"));
    r.addProperty("num", num);
    r.addProperty("total_amount", String.valueOf(J.i(g, "price") * num));
    r.addProperty("total_sales_counts", J.i(g, "sales"));
    return r;
  }

  private static Object exchange(Ctx c) {
    JsonObject g = c.need(c.st.find("score_goods", "goods_id", c.i("goods_id", -1)), "商品");
    if (!c.has("address_id")) throw c.fail("请选择地址");
    JsonObject addr = ownAddress(c, c.i("address_id", -1));
    int num = c.i("num", 1);
    if (num < 1) throw c.fail("兑换数量不能小于1");
    if (num > J.i(g, "storage")) throw c.fail("库存不足");
    int cost = J.i(g, "price") * num;
    if (J.i(c.user, "integral") < cost) throw c.fail("积分不足");
    c.user.addProperty("integral", J.i(c.user, "integral") - cost);
    g.addProperty("storage", J.i(g, "storage") - num);
    g.addProperty("sales", J.i(g, "sales") + num);
    int id = c.st.nextId("orders", "order_id");
    JsonObject o = J.o("order_id", id, "order_no", orderNo(id), "user_id", c.uid(), "order_type", 6, "status", 4, "payment_way", 0, "delivery_way", 1,
        "to_address_info", Account.addressView(c.st, addr), "goods", J.a(J.o("order_goods_id", id * 100 + 1, "goods_id", g.get("goods_id"), "item_id", 0,
            "title", g.get("title"), "thumbnail", g.get("thumbnail"), "item_key", "", "item_key_name", "", "price", J.s(g, "price"), "num", num,
            "total_amount", String.valueOf(cost))), "total_goods_num", num, "goods_amount", cost, "discount_amount", 0, "freight_amount", 0,
        "total_amount", cost, "used_balance_amount", 0, "paid_amount", cost, "waiting_paid_amount", 0, "created_at", J.now(),
        "delivery_info", new JsonArray(), "trade_logs", new JsonArray(), "order_refunds", new JsonArray());
    c.st.t("orders").add(o);
    c.st.insert("integral_logs", "integral_id", J.o("user_id", c.uid(), "type", 2, "title", "积分兑换", "integral", -cost, "remark", "兑换" + J.s(g, "title")));
    c.msg = "兑换成功";
    return J.o("order_id", id, "order_no", o.get("order_no"));
  }

  // ------------------------------------------------------------------ seed orders

  /** Completes a compact seed order (lines, delivery) into the stored form the endpoints read. */
  static void hydrateSeedOrder(Store st, JsonObject o) {
    int id = J.i(o, "order_id");
    JsonArray goods = new JsonArray();
    double amt = 0;
    int count = 0;
    int n = 1;
    boolean points = o.has("score_lines");
    for (JsonElement e : J.arr(o, points ? "score_lines" : "lines")) {
      JsonArray l = e.getAsJsonArray();
      int num = l.get(1).getAsInt();
      JsonObject row;
      if (points) {
        JsonObject g = st.find("score_goods", "goods_id", l.get(0).getAsInt());
        row = J.o("goods_id", g.get("goods_id"), "item_id", 0, "title", g.get("title"), "thumbnail", g.get("thumbnail"), "item_key", "",
            "item_key_name", "", "price", J.s(g, "price"));
        amt += J.i(g, "price") * num;
      } else {
        JsonObject sku = st.skus.get(l.get(0).getAsInt());
        JsonObject g = st.goods(J.i(sku, "goods_id"));
        double unit = l.get(2).getAsDouble();
        row = J.o("goods_id", g.get("goods_id"), "item_id", sku.get("item_id"), "title", g.get("title"), "thumbnail", g.get("thumbnail"),
            "item_key", sku.get("key"), "item_key_name", sku.get("key_name"), "price", J.m(unit));
        amt += unit * num;
      }
      row.addProperty("order_goods_id", id * 100 + n++);
      row.addProperty("num", num);
      row.addProperty("total_amount", J.m(J.d(row, "price") * num));
      goods.add(row);
      count += num;
    }
    o.add("goods", goods);
    o.remove("lines");
    o.remove("score_lines");
    double freight = J.d(o, "freight");
    double total = J.r2(amt + freight);
    int s = J.i(o, "status");
    boolean paid = s >= 4 || points;
    o.addProperty("order_no", orderNo(id).substring(0, 2) + J.s(o, "created_at").substring(0, 10).replace("-", "") + String.format("%05d", id));
    o.addProperty("total_goods_num", count);
    o.addProperty("goods_amount", J.r2(amt));
    o.addProperty("freight_amount", freight);
    o.addProperty("discount_amount", 0.0);
    o.addProperty("total_amount", total);
    o.addProperty("used_balance_amount", 0.0);
    o.addProperty("paid_amount", paid ? total : 0.0);
    o.addProperty("waiting_paid_amount", paid ? 0.0 : total);
    JsonObject addr = st.find("addresses", "address_id", J.i(o, "address_id"));
    o.add("to_address_info", addr == null ? null : Account.addressView(st, addr));
    o.addProperty("pick_warehouse_id", J.i(o, "warehouse_id"));
    JsonArray di = new JsonArray();
    for (JsonElement e : J.arr(o, "delivery")) {
      JsonArray d = e.getAsJsonArray();
      di.add(J.o("express_name", d.get(0), "express_no", d.get(1), "delivery_no", d.get(2)));
    }
    o.add("delivery_info", di);
    o.remove("delivery");
    JsonArray logs = new JsonArray();
    if (paid && !points) {
      int type = J.i(o, "payment_type");
      logs.add(J.o("trade_id", 1, "order_id", id, "trade_no", "T" + id, "out_trade_no", "PT" + id, "amount", J.m(total), "voucher_images", new JsonArray(),
          "trade_way", type, "trade_fway", type == 101 ? "微信支付" : "支付宝支付", "trade_type", 1, "trade_ftype", "支付", "finish_at", J.s(o, "created_at")));
    }
    o.add("trade_logs", logs);
    o.add("order_refunds", new JsonArray());
    if (o.has("certificate")) {
      JsonObject cert = st.insert("certificates", "certificate_id", J.o("order_id", id, "user_id", o.get("user_id"), "images", o.get("certificate"),
          "out_trade_no", "HK" + id, "amount", total, "payment_type", J.i(o, "payment_type"), "status", 0));
      o.addProperty("certificate_id", J.i(cert, "certificate_id"));
      o.addProperty("later_payment_type", J.i(o, "payment_type"));
      o.remove("certificate");
    }
  }
}
