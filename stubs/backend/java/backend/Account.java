/* Part of the stand-in for the app's backend (see BackendStub): the endpoints of the areas named below. */
package backend;

import backend.BackendStub.Ctx;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** Login, SMS codes, registration, passwords, role, profile, addresses, messages, feedback, balance, bank cards. */
final class Account {
  private static final String[] TRADE_TYPES = {"", "充值", "消费", "提现", "退款"};

  private Account() {
  }

  static void register(BackendStub b) {
    b.on("sendVerifyCode", false, null, c -> {
      String phone = phone(c);
      int type = c.i("type", -1);
      if (type != 1 && (type < 3 || type > 6)) throw c.fail("验证码类型不正确");
      JsonObject u = c.st.find("users", "mobile", phone);
      if (type == 5 && u != null) throw c.fail("该手机号已注册");
      if ((type == 3 || type == 4 || type == 6) && u == null) throw c.fail("该手机号未注册");
      c.st.newSmsCode(phone, type);
      c.msg = "验证码发送成功";
      return null;
    });
    b.on("loginByPassWord", false, "LoginResponse", c -> {
      JsonObject u = known(c, phone(c));
      if (!c.has("password")) throw c.fail("请输入密码");
      if (!J.s(u, "password").equals(c.s("password"))) throw c.fail("密码错误");
      c.msg = "登录成功";
      return session(c, u);
    });
    b.on("loginByMobile", false, "LoginResponse", c -> {
      JsonObject u = known(c, phone(c));
      if (!c.st.checkSms(J.s(u, "mobile"), 3, c.s("verify_code"))) throw c.fail("验证码错误或已失效");
      c.msg = "登录成功";
      return session(c, u);
    });
    b.on("register", false, "LoginResponse", c -> {
      String phone = phone(c);
      if (c.st.find("users", "mobile", phone) != null) throw c.fail("该手机号已注册");
      String pwd = password(c);
      if (!c.st.checkSms(phone, 5, c.s("verify_code"))) throw c.fail("验证码错误或已失效");
      JsonObject u = c.st.insert("users", "user_id", J.o("mobile", phone, "password", pwd, "nickname", "用户" + phone.substring(7), "realname", "",
          "avatar", "", "email", "", "sex", 0, "city_id", "", "city_text", "", "role_type", 0, "company_id", 0, "balance", 0.0, "frozen_balance", 0.0,
          "out_balance", 0.0, "credit_balance", 0.0, "used_credit_balance", 0.0, "integral", 0, "frozen_integral", 0, "is_keeper", 0, "is_set_plan", 0));
      c.msg = "注册成功";
      return session(c, u);
    });
    b.on("forgetPassWord", false, null, c -> {
      JsonObject u = known(c, phone(c));
      String pwd = password(c);
      if (!c.st.checkSms(J.s(u, "mobile"), 4, c.s("verify_code"))) throw c.fail("验证码错误或已失效");
      u.addProperty("password", pwd);
      c.st.dropTokens(J.i(u, "user_id"), null);
      c.msg = "密码修改成功";
      return null;
    });
    b.on("set/resetPassWord", true, null, c -> {
      if (!phone(c).equals(J.s(c.user, "mobile"))) throw c.fail("手机号与当前账号不一致");
      String pwd = password(c);
      if (!pwd.equals(c.s("password_confirmation"))) throw c.fail("两次输入的密码不一致");
      if (!c.st.checkSms(phone(c), 6, c.s("verify_code"))) throw c.fail("验证码错误或已失效");
      c.user.addProperty("password", pwd);
      c.st.dropTokens(c.uid(), c.token);
      c.msg = "密码修改成功";
      return null;
    });
    b.on("setRoleType", true, null, c -> {
      int role = c.i("role_type", 0);
      if (role != 1 && role != 2) throw c.fail("角色类型不正确");
      c.user.addProperty("role_type", role);
      c.msg = "设置成功";
      return null;
    });
    b.on("set/logout", true, null, c -> {
      c.st.tokens.remove(c.token);
      c.msg = "已退出登录";
      return null;
    });
    b.on("center/detail", true, "PersonCenterBean", Account::center);
    b.on("center/infoDetail", true, "UserInfoBean", c -> {
      JsonObject r = c.user.deepCopy();
      int sex = J.i(r, "sex");
      r.addProperty("fsex", sex == 1 ? "男" : sex == 2 ? "女" : "保密");
      return r;
    });
    b.on("center/infoSave", true, null, c -> {
      JsonObject u = c.user;
      if (c.has("email") && !c.s("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw c.fail("邮箱格式不正确");
      if (c.s("nickname").length() > 20) throw c.fail("昵称不能超过20个字");
      if (c.p.containsKey("realname") && !c.has("realname")) throw c.fail("请输入姓名");
      for (String k : new String[]{"avatar", "realname", "nickname", "email"}) if (c.p.containsKey(k)) u.addProperty(k, c.s(k));
      if (c.has("sex")) u.addProperty("sex", c.i("sex", 0));
      if (c.has("city_id") && !c.s("city_id").equals(J.s(u, "city_id"))) {
        u.addProperty("city_id", c.s("city_id"));
        u.addProperty("city_text", c.has("city_text") ? c.s("city_text") : region(c.st, c.s("city_id")));
      }
      c.msg = "用户信息保存成功";
      return null;
    });
    b.on("center/grades", true, "[GradeBean", c -> {
      double done = delivered(c.st, c.user);
      int curr = grade(c.st, c.user);
      List<JsonObject> r = new ArrayList<>();
      for (JsonObject g : c.st.t("grades")) {
        r.add(J.o("level", g.get("level"), "curr_level", curr, "name", g.get("name"), "delivered_amount", done, "delivered_min", J.d(g, "min"),
            "delivered_max", J.d(g, "max"), "delivered_diff_amount", J.r2(Math.max(0, J.d(g, "min") - done)),
            "is_can_promotion", J.i(g, "level") > curr ? 1 : 0, "give_points", g.get("points")));
      }
      return r;
    });
    b.on("center/message/list", true, "[MessageBean", c -> {
      int lt = c.i("list_type", 0);
      List<JsonObject> r = new ArrayList<>();
      for (JsonObject m : c.st.where("messages", "user_id", c.uid())) if (lt == 0 || J.i(m, "list_type") == lt) r.add(m);
      r.sort(Comparator.comparing((JsonObject m) -> J.s(m, "created_at")).reversed());
      List<JsonObject> page = c.page(r);
      List<JsonObject> out = new ArrayList<>();
      for (JsonObject m : page) {
        m.addProperty("read", 1);
        JsonObject v = m.deepCopy();
        JsonObject o = J.i(m, "type") == 4 ? c.st.find("orders", "order_id", J.i(m, "entity_id")) : null;
        v.addProperty("order_type", o == null ? 0 : J.i(o, "order_type"));
        v.addProperty("view_counts", "1");
        v.addProperty("content", m.has("content") ? J.s(m, "content").replaceAll("<[^>]*>", "") : J.s(m, "synopsis"));
        out.add(v);
      }
      return out;
    });
    b.on("center/message/getUnreadCounts", true, "MessageCountBean", c -> {
      int[] n = new int[4];
      String[] text = {"", "", "", ""};
      String[] at = {"", "", "", ""};
      for (JsonObject m : c.st.where("messages", "user_id", c.uid())) {
        int lt = Math.max(1, Math.min(3, J.i(m, "list_type")));
        if (J.i(m, "read") == 0) n[lt]++;
        if (J.s(m, "created_at").compareTo(at[lt]) > 0) {
          at[lt] = J.s(m, "created_at");
          text[lt] = J.s(m, "title");
        }
      }
      return J.o("total_counts", n[1] + n[2] + n[3], "order_counts", n[1], "order_text", text[1], "month_policy_counts", n[2],
          "month_policy_text", text[2], "arrival_notice_counts", n[3], "arrival_notice_text", text[3]);
    });
    b.on("center/trade/list", true, "TradeBean", c -> {
      int lt = c.i("list_type", 1);
      List<JsonObject> r = new ArrayList<>();
      for (JsonObject t : c.st.where("trades", "user_id", c.uid())) {
        if (lt == 2 && J.i(t, "list_type") != 2) continue;
        double a = J.d(t, "amount");
        JsonObject v = t.deepCopy();
        v.addProperty("amount", J.m(Math.abs(a)));
        v.addProperty("famount", (a >= 0 ? "+" : "-") + J.m(Math.abs(a)));
        v.addProperty("ftype", TRADE_TYPES[J.i(t, "type")]);
        v.addProperty("trade_type", J.i(t, "type"));
        v.addProperty("trade_ftype", TRADE_TYPES[J.i(t, "type")]);
        v.addProperty("fstatus", J.i(t, "status") == 1 ? "已完成" : "审核中");
        r.add(0, v);
      }
      JsonObject u = c.user;
      return J.o("can_balance", J.m(J.d(u, "balance")), "frozen_balance", J.m(J.d(u, "frozen_balance")), "out_balance", J.m(J.d(u, "out_balance")),
          "credit_balance", J.m(J.d(u, "credit_balance")), "can_credit_balance", J.m(J.d(u, "credit_balance") - J.d(u, "used_credit_balance")),
          "used_credit_balance", J.m(J.d(u, "used_credit_balance")), "list", c.page(r));
    });
    b.on("center/bill/list", true, "BillDetailBean", c -> {
      double all = 0;
      double curr = 0;
      List<JsonObject> r = new ArrayList<>();
      for (JsonObject o : c.st.where("orders", "user_id", c.uid())) {
        if (J.i(o, "status") == 0 || J.i(o, "order_type") == 6) continue;
        double amt = J.d(o, "total_amount");
        all += amt;
        String day = J.s(o, "created_at").substring(0, 10);
        if (c.has("start_date") && day.compareTo(c.s("start_date")) < 0) continue;
        if (c.has("end_date") && day.compareTo(c.s("end_date")) > 0) continue;
        curr += amt;
        String title = J.s(o.getAsJsonArray("goods").get(0).getAsJsonObject(), "title");
        r.add(0, J.o("order_id", o.get("order_id"), "order_no", o.get("order_no"), "type", J.i(o, "payment_way"), "ftype", Trade.PAY_WAYS[Math.max(0, Math.min(3, J.i(o, "payment_way")))],
            "trade_type", "1", "trade_ftype", "采购", "amount", J.m(amt), "famount", "-" + J.m(amt),
            "title", title, "remark", Trade.statusText(o), "created_at", o.get("created_at")));
      }
      JsonObject u = c.user;
      return J.o("last_purchase_amount", J.m(all), "curr_purchase_amount", J.m(curr),
          "can_credit_balance", J.m(J.d(u, "credit_balance") - J.d(u, "used_credit_balance")), "used_credit_balance", J.m(J.d(u, "used_credit_balance")),
          "list", c.page(r));
    });
    b.on("bank/myList", true, "[BankCardBean", c -> {
      List<JsonObject> r = new ArrayList<>();
      for (JsonObject x : c.st.where("bank_cards", "user_id", c.uid())) {
        JsonObject v = x.deepCopy();
        JsonObject bank = c.st.find("banks", "bank_id", J.i(x, "bank_id"));
        String no = J.s(x, "bank_card_no");
        v.addProperty("bank_name", J.s(bank, "bank_name"));
        v.addProperty("bank_logo", J.s(bank, "bank_logo"));
        v.addProperty("bank_card_fno", "**** **** **** " + no.substring(Math.max(0, no.length() - 4)));
        r.add(v);
      }
      return c.page(r);
    });
    b.on("bank/create", true, null, c -> {
      if (c.st.find("banks", "bank_id", c.i("bank_id", -1)) == null) throw c.fail("请选择银行");
      String no = c.s("bank_card_no").replace(" ", "");
      if (!no.matches("\\d{12,19}")) throw c.fail("银行卡号格式不正确");
      String name = c.require("realname", "请输入持卡人姓名");
      for (JsonObject x : c.st.where("bank_cards", "user_id", c.uid())) if (J.s(x, "bank_card_no").equals(no)) throw c.fail("该银行卡已添加");
      c.st.insert("bank_cards", "my_bank_id", J.o("user_id", c.uid(), "bank_id", c.i("bank_id", -1), "bank_card_no", no,
          "branch_bank_name", c.s("branch_bank_name"), "realname", name));
      c.msg = "银行卡添加成功";
      return null;
    });
    b.on("bank/delete", true, null, c -> {
      int id = c.i("my_bank_id", -1);
      if (!c.st.t("bank_cards").removeIf(x -> J.i(x, "my_bank_id") == id && J.i(x, "user_id") == c.uid())) {
        throw c.gone("银行卡不存在");
      }
      c.msg = "删除成功";
      return null;
    });
    b.on("basic/withdrawConfigs", true, null, c -> {
      JsonObject r = c.st.cfg.getAsJsonObject("withdraw").deepCopy();
      r.addProperty("can_balance", J.m(J.d(c.user, "balance")));
      return r;
    });
    b.on("withdraw/create", true, null, c -> {
      JsonObject card = c.st.find("bank_cards", "my_bank_id", c.i("my_bank_id", -1));
      if (card == null || J.i(card, "user_id") != c.uid()) throw c.fail("请选择提现银行卡");
      double amt = J.r2(c.d("amount", 0));
      double min = J.d(c.st.cfg.getAsJsonObject("withdraw"), "min_amount");
      if (amt <= 0) throw c.fail("请输入正确的提现金额");
      if (amt < min) throw c.fail("单笔提现不能少于" + J.m(min) + "元");
      JsonObject u = c.user;
      if (amt > J.d(u, "balance")) throw c.fail("可提现余额不足");
      u.addProperty("balance", J.r2(J.d(u, "balance") - amt));
      u.addProperty("frozen_balance", J.r2(J.d(u, "frozen_balance") + amt));
      String no = J.s(card, "bank_card_no");
      JsonObject t = trade(c.st, c.uid(), 2, 3, "余额提现", -amt, null, "提现至尾号" + no.substring(Math.max(0, no.length() - 4)));
      t.addProperty("status", 0);
      c.msg = "提现申请已提交";
      return null;
    });
    b.on("center/recharge", true, null, c -> {
      double amt = J.r2(c.d("amount", 0));
      if (amt <= 0) throw c.fail("请输入正确的充值金额");
      int type = c.i("payment_type", -1);
      if (type != 100 && type != 101) throw c.fail("该支付方式暂未开通");
      String no = "RC" + System.currentTimeMillis();
      c.st.insert("recharges", "recharge_id", J.o("user_id", c.uid(), "amount", amt, "payment_type", type, "out_trade_no", no, "status", 0));
      return Trade.sdkParams(type, no, amt);
    });
    b.on("address/list", true, "[AddressBean", c -> {
      int type = c.i("type", 1);
      List<JsonObject> r = new ArrayList<>();
      for (JsonObject a : c.st.where("addresses", "user_id", c.uid())) {
        if (J.i(a, "type") != type) continue;
        if (J.i(a, "is_default") == 1) r.add(0, addressView(c.st, a));
        else r.add(addressView(c.st, a));
      }
      return c.page(r);
    });
    b.on("address/create", true, null, c -> {
      JsonObject a = J.o("user_id", c.uid());
      fillAddress(c, a);
      boolean first = true;
      for (JsonObject x : c.st.where("addresses", "user_id", c.uid())) first &= J.i(x, "type") != J.i(a, "type");
      if (first) a.addProperty("is_default", 1);
      c.st.insert("addresses", "address_id", a);
      makeDefault(c, a);
      c.msg = "添加成功";
      return J.o("address_id", a.get("address_id"));
    });
    b.on("address/update", true, null, c -> {
      JsonObject a = ownAddress(c);
      fillAddress(c, a);
      makeDefault(c, a);
      c.msg = "修改成功";
      return null;
    });
    b.on("address/delete", true, null, c -> {
      JsonObject a = ownAddress(c);
      c.st.t("addresses").remove(a);
      if (J.i(a, "is_default") == 1) {
        for (JsonObject x : c.st.where("addresses", "user_id", c.uid())) {
          if (J.i(x, "type") == J.i(a, "type")) {
            x.addProperty("is_default", 1);
            break;
          }
        }
      }
      c.msg = "删除成功";
      return null;
    });
    b.on("feedback/list", true, "[FeeBackBean", c -> {
      List<JsonObject> r = new ArrayList<>();
      for (JsonObject f : c.st.where("feedback", "user_id", c.uid())) {
        JsonObject v = f.deepCopy();
        v.addProperty("cat_name", J.s(c.st.find("categories", "cat_id", J.i(f, "cat_id")), "name"));
        v.addProperty("fstatus", J.i(f, "status") == 1 ? "已回复" : "待回复");
        r.add(0, v);
      }
      return c.page(r);
    });
    b.on("feedback/create", true, null, c -> {
      JsonObject cat = c.st.find("categories", "cat_id", c.i("cat_id", -1));
      if (cat == null || J.i(cat, "ctype") != 3) throw c.fail("请选择反馈类型");
      String content = c.require("content", "请输入反馈内容");
      String name = c.require("realname", "请输入姓名");
      String mobile = c.require("mobile", "请输入手机号");
      c.st.insert("feedback", "feedback_id", J.o("user_id", c.uid(), "cat_id", J.i(cat, "cat_id"), "content", content, "realname", name, "phone", mobile,
          "status", 0, "reply_content", "", "replay_at", ""));
      c.msg = "意见反馈提交成功";
      return null;
    });
  }

  // ------------------------------------------------------------------ helpers

  private static String phone(Ctx c) {
    String p = c.s("mobile");
    if (!p.matches("1\\d{10}")) throw c.fail(p.isEmpty() ? "请输入手机号" : "请输入正确的手机号");
    return p;
  }

  private static JsonObject known(Ctx c, String phone) {
    JsonObject u = c.st.find("users", "mobile", phone);
    if (u == null) throw c.fail("该手机号未注册");
    return u;
  }

  private static String password(Ctx c) {
    String p = c.s("password");
    if (p.length() < 6) throw c.fail(p.isEmpty() ? "请输入密码" : "密码不能少于6位");
    return p;
  }

  private static JsonObject session(Ctx c, JsonObject u) {
    return J.o("role_type", u.get("role_type"), "token", c.st.newToken(J.i(u, "user_id")), "has_create_company", Biz.isOwner(c.st, u) ? 1 : 0);
  }

  static double delivered(Store st, JsonObject u) {
    double d = J.d(u, "delivered_base");
    for (JsonObject o : st.where("orders", "user_id", J.i(u, "user_id"))) if (J.i(o, "status") == 7 && J.i(o, "order_type") != 6) d += J.d(o, "total_amount");
    return J.r2(d);
  }

  static int grade(Store st, JsonObject u) {
    double d = delivered(st, u);
    int g = 1;
    for (JsonObject x : st.t("grades")) if (d >= J.d(x, "min")) g = Math.max(g, J.i(x, "level"));
    return g;
  }

  private static Object center(Ctx c) {
    JsonObject u = c.user;
    int[] n = new int[10];
    for (JsonObject o : c.st.where("orders", "user_id", c.uid())) {
      int s = J.i(o, "status");
      if (s >= 0 && s < n.length) n[s]++;
    }
    int coupons = 0;
    for (JsonObject mc : c.st.where("my_coupons", "user_id", c.uid())) {
      if (J.i(Trade.coupon(c.st.find("coupons", "coupon_id", J.i(mc, "coupon_id")), mc), "status") == 0) coupons++;
    }
    JsonObject company = Biz.companyOf(c.st, u);
    JsonObject staff = Biz.staffOf(c.st, u);
    boolean owner = Biz.isOwner(c.st, u);
    int g = grade(c.st, u);
    int checking = 0;
    if (owner) for (JsonObject s : c.st.where("staff", "company_id", J.i(company, "company_id"))) if (J.i(s, "check_status") == 1) checking++;
    int role = J.i(u, "role_type");
    return J.o("avatar", u.get("avatar"), "nickname", u.get("nickname"), "role_type", role, "role_ftype", role == 2 ? "企业用户" : role == 1 ? "个人用户" : "未设置",
        "company_name", company == null ? "" : J.s(company, "company_name"), "grade", g,
        "fgrade", J.s(c.st.find("grades", "level", g), "name"), "coupon_counts", coupons, "balance", J.m(J.d(u, "balance")),
        "has_create_company", owner ? 1 : 0, "has_join_company", !owner && staff != null && J.i(staff, "check_status") != 4 ? 1 : 0,
        "order_waiting_paid_counts", n[1], "order_waiting_receipted_counts", n[5], "order_part_paid_counts", n[3], "order_abnormal_counts", n[8] + n[9],
        "order_waiting_confirmed_counts", n[2], "order_waiting_delivered_counts", n[4], "is_sign", company != null && J.i(company, "is_sign") == 1 ? 1 : 0,
        "is_set_plan", u.get("is_set_plan"), "is_keeper", u.get("is_keeper"), "checking_apply_counts", checking);
  }

  static String region(Store st, String code) {
    return J.s(st.cfg.getAsJsonObject("regions"), code);
  }

  static JsonObject addressView(Store st, JsonObject a) {
    JsonObject v = a.deepCopy();
    for (String k : new String[]{"province", "city", "district"}) {
      if (J.s(a, k + "_text").isEmpty()) v.addProperty(k + "_text", region(st, J.s(a, k + "_id")));
    }
    JsonArray geo = J.arr(st.cfg.getAsJsonObject("geo"), J.s(a, "district_id"));
    v.addProperty("longitude", geo.size() > 1 ? geo.get(0).getAsDouble() : 0.0);
    v.addProperty("latitude", geo.size() > 1 ? geo.get(1).getAsDouble() : 0.0);
    return v;
  }

  static JsonObject defaultAddress(Store st, int uid) {
    JsonObject first = null;
    for (JsonObject a : st.where("addresses", "user_id", uid)) {
      if (J.i(a, "type") != 1) continue;
      if (J.i(a, "is_default") == 1) return a;
      if (first == null) first = a;
    }
    return first;
  }

  private static JsonObject ownAddress(Ctx c) {
    JsonObject a = c.st.find("addresses", "address_id", c.i("address_id", -1));
    if (a == null || J.i(a, "user_id") != c.uid()) throw c.gone("地址不存在");
    return a;
  }

  private static void fillAddress(Ctx c, JsonObject a) {
    String name = c.require("name", "请输入收货人姓名");
    String mobile = c.require("mobile", "请输入手机号");
    if (!mobile.matches("[0-9\\-]{7,13}")) throw c.fail("手机号格式不正确");
    if (!c.has("province_id") || !c.has("city_id") || !c.has("district_id")) throw c.fail("请选择所在地区");
    String detail = c.require("address", "请输入详细地址");
    int type = c.i("type", J.i(a, "type") == 0 ? 1 : J.i(a, "type"));
    if (type < 1 || type > 3) throw c.fail("地址类型不正确");
    a.addProperty("type", type);
    a.addProperty("name", name);
    a.addProperty("mobile", mobile);
    for (String k : new String[]{"province", "city", "district"}) {
      a.addProperty(k + "_id", c.s(k + "_id"));
      a.addProperty(k + "_text", c.has(k + "_text") ? c.s(k + "_text") : region(c.st, c.s(k + "_id")));
    }
    a.addProperty("address", detail);
    if (c.has("is_default")) a.addProperty("is_default", c.i("is_default", 0) == 1 ? 1 : 0);
  }

  private static void makeDefault(Ctx c, JsonObject a) {
    if (J.i(a, "is_default") != 1) return;
    for (JsonObject x : c.st.where("addresses", "user_id", c.uid())) {
      if (x != a && J.i(x, "type") == J.i(a, "type")) x.addProperty("is_default", 0);
    }
  }

  static JsonObject trade(Store st, int uid, int listType, int type, String title, double amount, JsonObject order, String remark) {
    return st.insert("trades", "trade_id", J.o("user_id", uid, "list_type", listType, "type", type, "title", title, "amount", J.r2(amount),
        "order_id", order == null ? 0 : J.i(order, "order_id"), "order_no", order == null ? "" : J.s(order, "order_no"), "status", 1, "remark", remark));
  }

  static void message(Store st, int uid, int listType, int type, int entityId, String title, String synopsis) {
    st.insert("messages", "message_id", J.o("user_id", uid, "list_type", listType, "type", type, "entity_id", entityId, "title", title,
        "synopsis", synopsis, "read", 0));
  }
}
