/* Part of the stand-in for the app's backend (see BackendStub): the endpoints of the areas named below. */
package backend;

import backend.BackendStub.Ctx;
import backend.BackendStub.Part;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Company and staff, agreements and appendices, solutions, demands, finance, cloud warehouse, bills of lading, uploads. */
final class Biz {
  private static final String INITIALS = "王W李L张Z刘L陈C杨Y赵Z黄H周Z吴W徐X孙S胡H朱Z高G林L何H郭G马M罗L梁L宋S郑Z谢X韩H唐T冯F于Y董D萧X程C曹C袁Y邓D许X傅F沈S曾Z彭P吕L苏S卢L蒋J蔡C贾J丁D魏W薛X叶Y阎Y余Y潘P杜D戴D夏X钟Z汪W田T任R姜J范F方F石S姚Y谭T廖L邹Z熊X金J陆L郝H孔K白B崔C康K毛M邱Q秦Q江J史S顾G侯H邵S孟M龙L万W段D钱Q汤T尹Y黎L易Y常C武W乔Q贺H赖L龚G文W";

  private Biz() {
  }

  static void register(BackendStub b) {
    b.on("company/search", true, "[CompanyBean", c -> {
      String kw = c.require("keyword", "关键词不能为空");
      List<JsonObject> r = new ArrayList<>();
      for (JsonObject x : c.st.t("companies")) if (J.contains(J.s(x, "company_name"), kw)) r.add(companyView(c, x));
      return c.page(r);
    });
    b.on("company/join", true, null, c -> {
      JsonObject co = c.need(c.st.find("companies", "company_id", c.i("company_id", -1)), "企业");
      JsonObject mine = staffOf(c.st, c.user);
      if (isOwner(c.st, c.user) || (mine != null && J.i(mine, "check_status") != 4)) throw c.fail("您已加入或正在申请加入企业");
      String name = c.require("realname", "请输入姓名");
      if (mine != null) c.st.t("staff").remove(mine);
      c.st.insert("staff", "staff_id", J.o("company_id", co.get("company_id"), "user_id", c.uid(), "realname", name, "mobile", c.has("mobile") ? c.s("mobile") : J.s(c.user, "mobile"),
          "id_card_no", c.s("id_card_no"), "department", c.s("department"), "remark", c.s("remark"), "check_status", 1, "is_enable", 1,
          "is_can_contract", 0, "is_can_payment", 0, "check_at", ""));
      c.msg = "申请已提交，等待企业审核";
      return null;
    });
    b.on("company/myCompany", true, "CompanyBean", c -> {
      JsonObject s = staffOf(c.st, c.user);
      JsonObject co = companyOf(c.st, c.user);
      if (co == null && s != null && J.i(s, "check_status") == 1) co = c.st.find("companies", "company_id", J.i(s, "company_id"));
      if (co == null) throw c.gone("您还没有加入企业");
      return companyView(c, co);
    });
    b.on("company/staff/list", true, "[StaffBeans", c -> {
      JsonObject co = needCompany(c);
      if (c.has("company_id") && c.i("company_id", -1) != J.i(co, "company_id")) throw c.fail("无权查看该企业员工");
      Map<String, JsonArray> m = new TreeMap<>();
      for (JsonObject s : c.st.where("staff", "company_id", J.i(co, "company_id"))) {
        if (J.i(s, "check_status") == 3) m.computeIfAbsent(initial(J.s(s, "realname")), k -> new JsonArray()).add(staffView(c.st, s));
      }
      List<JsonObject> r = new ArrayList<>();
      for (Map.Entry<String, JsonArray> e : m.entrySet()) r.add(J.o("key", e.getKey(), "children", e.getValue()));
      return r;
    });
    b.on("company/unbindPreview", true, "CompanyDetailPreBean", c -> {
      JsonObject s = staffOf(c.st, c.user);
      if (s == null || J.i(s, "company_id") != c.i("company_id", J.i(s, "company_id"))) throw c.gone("加入记录不存在");
      return J.o("company", companyView(c, c.st.find("companies", "company_id", J.i(s, "company_id"))), "staff", staffView(c.st, s));
    });
    b.on("company/unbind", true, null, c -> {
      JsonObject s = staffOf(c.st, c.user);
      if (s == null || J.i(s, "company_id") != c.i("company_id", J.i(s, "company_id"))) throw c.gone("加入记录不存在");
      if (isOwner(c.st, c.user)) throw c.fail("企业创建人不可解绑");
      if (J.i(s, "check_status") != 3) throw c.fail("当前状态不可解绑");
      c.st.t("staff").remove(s);
      c.user.addProperty("company_id", 0);
      c.msg = "解绑成功";
      return null;
    });
    b.on("company/joinApplies", true, "[StaffBean", c -> {
      JsonObject co = ownCompany(c);
      List<JsonObject> r = new ArrayList<>();
      for (JsonObject s : c.st.where("staff", "company_id", J.i(co, "company_id"))) {
        int st = J.i(s, "check_status");
        if (st == 1) r.add(0, staffView(c.st, s));
        else if (st == 4) r.add(staffView(c.st, s));
      }
      return c.page(r);
    });
    b.on("company/staff/agree", true, null, c -> review(c, true));
    b.on("company/staff/refuse", true, null, c -> review(c, false));
    b.on("company/staff/setPermission", true, null, c -> {
      JsonObject s = ownStaff(c);
      s.addProperty("is_can_contract", c.i("is_can_contract", 0) == 1 ? 1 : 0);
      s.addProperty("is_can_payment", c.i("is_can_payment", 0) == 1 ? 1 : 0);
      c.msg = "权限设置成功";
      return null;
    });
    b.on("company/staff/disable", true, null, c -> enable(c, 0));
    b.on("company/staff/enable", true, null, c -> enable(c, 1));
    b.on("company/staff/delete", true, null, c -> {
      JsonObject s = ownStaff(c);
      if (J.i(s, "user_id") == c.uid()) throw c.fail("不能删除企业创建人");
      c.st.t("staff").remove(s);
      JsonObject u = c.st.userById(J.i(s, "user_id"));
      if (u != null) u.addProperty("company_id", 0);
      c.msg = "删除成功";
      return null;
    });
    b.on("company/staff/detail", true, "StaffBean", c -> {
      JsonObject s = c.need(c.st.find("staff", "staff_id", c.i("staff_id", -1)), "员工");
      JsonObject co = companyOf(c.st, c.user);
      if (J.i(s, "user_id") != c.uid() && (co == null || J.i(co, "company_id") != J.i(s, "company_id"))) throw c.fail("无权查看该员工");
      return staffView(c.st, s);
    });
    b.on("company/agreement/detail", true, "AgreementBean", Biz::agreement);
    b.on("company/invoice/detail", true, "InvoiceInfoBean", c -> {
      JsonObject i = c.st.find("invoice_infos", "user_id", c.uid());
      if (i == null) return J.o("invoice_info", null, "address_info", null);
      JsonObject info = i.deepCopy();
      info.addProperty("bank_name", J.s(c.st.find("banks", "bank_id", J.i(i, "bank_id")), "bank_name"));
      info.addProperty("invoice_ftype", J.i(i, "invoice_type") == 2 ? "增值税发票" : "普通发票");
      info.addProperty("invoice_fway", J.i(i, "invoice_way") == 2 ? "纸质发票" : "电子发票");
      JsonObject addr = J.o("name", i.get("recv_name"), "mobile", i.get("recv_mobile"), "address", i.get("recv_address"), "type", 3);
      return J.o("invoice_info", info, "address_info", J.s(i, "recv_name").isEmpty() ? null : addr);
    });
    b.on("company/invoice/updateInvoice", true, null, c -> {
      int head = c.i("invoice_head_type", 1);
      String name = c.require("company_name", "请输入发票抬头");
      if (head == 2 || c.i("invoice_type", 1) == 2) {
        c.require("tax_no", "请输入税号");
        c.require("address", "请输入注册地址");
        c.require("contact_tel", "请输入注册电话");
        if (c.st.find("banks", "bank_id", c.i("bank_id", -1)) == null) throw c.fail("请选择开户银行");
        c.require("branch_bank_name", "请输入开户支行");
        c.require("bank_card_no", "请输入银行账号");
      }
      JsonObject i = invoiceInfo(c);
      i.addProperty("company_name", name);
      i.addProperty("invoice_head_type", head);
      for (String k : new String[]{"invoice_type", "invoice_way", "bank_id"}) i.addProperty(k, c.i(k, J.i(i, k)));
      for (String k : new String[]{"tax_no", "address", "contact_tel", "branch_bank_name", "bank_card_no"}) i.addProperty(k, c.s(k));
      c.msg = "保存成功";
      return null;
    });
    b.on("company/invoice/updateAddress", true, null, c -> {
      JsonObject i = invoiceInfo(c);
      i.addProperty("recv_name", c.s("name"));
      i.addProperty("recv_mobile", c.s("mobile"));
      i.addProperty("recv_address", c.s("address"));
      i.addProperty("email", c.s("email"));
      c.msg = "保存成功";
      return null;
    });
    b.on("company/rebate/detail", true, "BackRateBean", Biz::rebate);
    b.on("company/price/product/list", true, "[Goods", c -> {
      List<JsonObject> r = new ArrayList<>();
      for (int id : J.ints(J.arr(needCompany(c), "price_goods"))) if (c.st.goods(id) != null) r.add(Catalog.card(c, c.st.goods(id)));
      return r;
    });
    b.on("company/price/goods/list", true, "[Goods", c -> {
      needCompany(c);
      List<JsonObject> r = new ArrayList<>();
      for (JsonObject g : c.st.t("goods")) {
        if (c.i("brand_id", -1) > 0 && J.i(g, "brand_id") != c.i("brand_id", -1)) continue;
        if (c.has("keyword") && !J.contains(J.s(g, "title") + J.s(g, "model_no"), c.s("keyword"))) continue;
        r.add(Catalog.card(c, g));
      }
      return c.page(r);
    });
    b.on("company/customer/list", true, "[CustomerAppendixBean", c -> c.st.where("customers", "company_id", J.i(needCompany(c), "company_id")));
    b.on("company/customer/create", true, null, c -> {
      JsonObject co = needCompany(c);
      String name = c.require("company_name", "请输入终端名称");
      for (JsonObject x : c.st.where("customers", "company_id", J.i(co, "company_id"))) if (J.s(x, "company_name").equals(name)) throw c.fail("该客户已存在");
      c.st.insert("customers", "customer_id", J.o("company_id", co.get("company_id"), "company_name", name));
      c.msg = "添加成功";
      return null;
    });
    b.on("company/customer/delete", true, null, c -> {
      int co = J.i(needCompany(c), "company_id");
      int id = c.i("customer_id", -1);
      if (!c.st.t("customers").removeIf(x -> J.i(x, "customer_id") == id && J.i(x, "company_id") == co)) throw c.gone("客户不存在");
      c.msg = "删除成功";
      return null;
    });
    b.on("company/project/list", true, "[ProjectAppendixBean", c -> {
      List<JsonObject> r = new ArrayList<>();
      for (JsonObject p : c.st.where("projects", "company_id", J.i(needCompany(c), "company_id"))) r.add(0, project(p));
      return c.page(r);
    });
    b.on("company/project/create", true, null, c -> {
      JsonObject co = needCompany(c);
      String no = c.require("project_no", "请输入项目编号");
      if (c.i("type", 0) <= 0) throw c.fail("请选择项目类型");
      String budget = c.require("advance_amount", "请输入项目预算");
      String name = c.require("project_name", "请输入项目名称");
      for (JsonObject x : c.st.where("projects", "company_id", J.i(co, "company_id"))) if (J.s(x, "project_no").equals(no)) throw c.fail("项目编号已存在");
      c.st.insert("projects", "project_id", J.o("company_id", co.get("company_id"), "project_no", no, "project_name", name, "type", c.i("type", 1),
          "advance_amount", budget, "description", c.s("description"), "help_content", c.s("help_content"),
          "sys_no", "SYS" + String.format("%04d", c.st.nextId("projects", "project_id")), "products", new JsonArray()));
      c.msg = "创建成功";
      return null;
    });
    b.on("company/project/delete", true, null, c -> {
      c.st.t("projects").remove(ownProject(c));
      c.msg = "删除成功";
      return null;
    });
    b.on("company/project/detail", true, "ProjectAppendixBean", c -> project(ownProject(c)));
    b.on("company/project/product/list", true, "[ProjectAppendixBean", c -> {
      JsonObject p = ownProject(c);
      List<JsonObject> r = new ArrayList<>();
      for (Object o : J.arr(p, "products")) {
        JsonArray x = ((com.google.gson.JsonElement) o).getAsJsonArray();
        JsonObject g = c.st.goods(x.get(0).getAsInt());
        JsonObject v = project(p);
        JsonObject cd = Catalog.card(c, g);
        v.addProperty("product_id", J.i(g, "goods_id"));
        v.addProperty("sku_id", J.s(g, "sku_no"));
        v.addProperty("name", J.s(g, "title"));
        v.addProperty("brand_name", J.s(cd, "brand_name"));
        v.addProperty("model_no", J.s(g, "model_no"));
        v.addProperty("unit", J.s(g, "unit"));
        v.addProperty("num", x.get(1).getAsInt());
        v.addProperty("remark", x.get(2).getAsString());
        r.add(v);
      }
      return c.page(r);
    });
    b.on("company/shelf/product/list", true, "OnShopBean", c -> {
      JsonObject co = needCompany(c);
      List<JsonObject> r = new ArrayList<>();
      for (JsonObject x : c.st.where("shelves", "company_id", J.i(co, "company_id"))) if (!c.has("type") || J.i(x, "type") == c.i("type", 1)) r.add(0, x);
      return J.o("company", companyView(c, co), "list", c.page(r));
    });
    b.on("company/shelf/product/create", true, null, c -> {
      JsonObject co = needCompany(c);
      String[][] req = {{"cat_name", "请输入商品类目"}, {"name", "请输入商品名称"}, {"model_no", "请输入型号"}, {"brand_name", "请输入品牌"},
          {"market_price", "请输入市场价"}, {"purchase_price", "请输入采购价"}};
      JsonObject x = J.o("company_id", co.get("company_id"), "type", c.i("type", 1) == 2 ? 2 : 1);
      for (String[] f : req) x.addProperty(f[0], c.require(f[0], f[1]));
      if (c.d("market_price", -1) < 0 || c.d("purchase_price", -1) < 0) throw c.fail("价格格式不正确");
      x.addProperty("market_price", J.m(c.d("market_price", 0)));
      x.addProperty("purchase_price", J.m(c.d("purchase_price", 0)));
      c.st.insert("shelves", "product_id", x);
      c.msg = "创建成功";
      return null;
    });
    b.on("company/shelf/product/delete", true, null, c -> {
      c.st.t("shelves").remove(ownShelf(c));
      c.msg = "删除成功";
      return null;
    });
    b.on("company/shelf/product/detail", true, "OnShopContent", c -> ownShelf(c));
    b.on("company/shelf/updateCompany", true, null, c -> {
      JsonObject co = needCompany(c);
      co.addProperty("brand_name", c.require("brand_name", "请输入品牌"));
      co.addProperty("remark", c.require("remark", "请输入企业简介"));
      co.addProperty("product_desc", c.require("product_desc", "请输入主营产品"));
      c.msg = "更新成功";
      return null;
    });
    b.on("company/plan/industriesTree", true, "[SolutionSortBean", c -> planTree(c.st, ""));
    b.on("company/plan/goodsList", true, "[Goods", c -> {
      String key = c.require("key", "请选择方案");
      List<Integer> ids = new ArrayList<>();
      for (JsonObject p : c.st.t("plans")) {
        if (J.s(p, "key").equals(key) || J.s(p, "pkey").equals(key)) for (int id : J.ints(J.arr(p, "goods"))) if (!ids.contains(id)) ids.add(id);
      }
      List<JsonObject> r = new ArrayList<>();
      for (int id : ids) if (c.st.goods(id) != null) r.add(Catalog.card(c, c.st.goods(id)));
      return c.page(r);
    });
    b.on("demand/require/list", true, "[NeedBean", c -> {
      List<JsonObject> r = new ArrayList<>();
      for (JsonObject d : c.st.where("demands", "user_id", c.uid())) r.add(0, need(c.st, d));
      return c.page(r);
    });
    b.on("demand/require/create", true, null, Biz::createNeed);
    b.on("demand/require/detail", true, "NeedDetailBean", c -> {
      JsonObject d = c.st.find("demands", "require_id", c.i("require_id", -1));
      if (d == null || J.i(d, "user_id") != c.uid()) throw c.gone("需求不存在");
      List<JsonObject> goods = new ArrayList<>();
      for (int id : J.ints(J.arr(d, "goods_ids"))) if (c.st.find("demand_goods", "goods_id", id) != null) goods.add(c.st.find("demand_goods", "goods_id", id));
      return J.o("require", need(c.st, d), "goods_list", goods);
    });
    b.on("demand/goods/list", true, "[Goods", c -> {
      List<JsonObject> r = new ArrayList<>(c.st.where("demand_goods", "user_id", c.uid()));
      return c.page(r);
    });
    b.on("demand/goods/create", true, "Goods", c -> {
      JsonObject g = J.o("user_id", c.uid());
      demandGoods(c, g);
      c.msg = "商品创建成功";
      return c.st.insert("demand_goods", "goods_id", g);
    });
    b.on("demand/goods/update", true, null, c -> {
      JsonObject g = c.st.find("demand_goods", "goods_id", c.i("goods_id", -1));
      if (g == null || J.i(g, "user_id") != c.uid()) throw c.gone("商品不存在");
      demandGoods(c, g);
      c.msg = "更新成功";
      return null;
    });
    b.on("financeProduct/list", false, "FinanceBean", c -> {
      List<JsonObject> r = new ArrayList<>();
      for (JsonObject p : c.st.t("finance_products")) {
        JsonObject v = p.deepCopy();
        boolean applied = false;
        for (JsonObject a : c.st.where("finance_applies", "product_id", J.i(p, "product_id"))) applied |= J.i(a, "user_id") == c.uid();
        v.addProperty("is_apply", applied ? 1 : 0);
        r.add(v);
      }
      JsonObject f = c.st.cfg.getAsJsonObject("finance");
      return J.o("products", r, "phone", f.get("phone"), "role_type", c.user == null ? 0 : J.i(c.user, "role_type"), "saler_phone", f.get("saler_phone"),
          "saler_realname", f.get("saler_realname"));
    });
    b.on("financeProduct/addApplyPreView", true, "FianceCompany", c -> {
      JsonObject co = companyOf(c.st, c.user);
      return J.o("company", co == null ? null : J.o("company_name", co.get("company_name"), "legal_name", co.get("legal_name"),
          "legal_id_card_no", co.get("legal_id_card_no"), "credit_code", co.get("credit_code"), "branch_bank_name", co.get("branch_bank_name"),
          "bank_card_no", co.get("bank_card_no"), "contact_tel", co.get("contact_tel"),
          "address", J.s(co, "province_text") + J.s(co, "city_text") + J.s(co, "district_text") + J.s(co, "address")));
    });
    b.on("financeProduct/addApply", true, null, c -> {
      JsonObject p = c.need(c.st.find("finance_products", "product_id", c.i("product_id", -1)), "产品");
      if (!Catalog.isCompany(c.st, c.user)) throw c.fail("您非企业用户，无法申请");
      for (JsonObject a : c.st.where("finance_applies", "product_id", J.i(p, "product_id"))) if (J.i(a, "user_id") == c.uid()) throw c.fail("您已申请过该产品");
      c.st.insert("finance_applies", "apply_id", J.o("product_id", p.get("product_id"), "user_id", c.uid(), "company_id", J.i(companyOf(c.st, c.user), "company_id"), "status", 0));
      c.msg = "申请已提交，请等待通知";
      return null;
    });
    b.on("warehouse/list", true, "CloudGoodsBean", Biz::cloudList);
    b.on("warehouse/detail", true, "CloudOrdersBean", c -> logView(c, ownLog(c)));
    b.on("warehouse/settle/detail", true, "CloudDetail", c -> cloudQuote(c, false));
    b.on("warehouse/create", true, "CreateOrderBean", c -> cloudQuote(c, true));
    b.on("warehouse/payment", true, null, c -> {
      JsonObject log = ownLog(c);
      if (J.i(log, "status") != 0) throw c.fail("该发货单无需支付");
      int type = c.i("payment_type", -1);
      if (type != 100 && type != 101) throw c.fail("暂不支持该支付方式");
      String no = "CP" + System.currentTimeMillis();
      log.addProperty("out_trade_no", no);
      return Trade.sdkParams(type, no, J.d(log, "waiting_paid_amount"));
    });
    b.on("pick/getWarehouseWorkTimes", true, "[WarTimeBean", c -> {
      JsonObject w = c.need(c.st.find("warehouses", "warehouse_id", c.i("warehouse_id", -1)), "仓库");
      List<JsonObject> r = new ArrayList<>();
      for (int d = 1; d <= 7; d++) r.add(J.o("date", J.date(System.currentTimeMillis() + d * 86400000L), "times", w.get("times")));
      return r;
    });
    b.on("pick/create", true, null, Biz::createPick);
    b.on("pick/list", true, "[BillBean", c -> {
      List<JsonObject> r = new ArrayList<>();
      for (JsonObject p : c.st.where("picks", "user_id", c.uid())) {
        if (J.i(p, "is_pick") != (c.i("list_type", 1) == 2 ? 1 : 0)) continue;
        JsonObject v = pickView(c, p);
        if (c.has("keyword") && !J.contains(J.s(v, "pick_no") + J.s(v, "order_no") + v.get("goods_list"), c.s("keyword"))) continue;
        r.add(0, v);
      }
      return c.page(r);
    });
    b.on("pick/detail", true, "CloudInnerBean", c -> pickView(c, ownPick(c, true)));
    b.on("pick/goOut", true, null, c -> {
      if (J.i(c.user, "is_keeper") != 1) throw c.fail("暂无权限");
      JsonObject p = ownPick(c, true);
      if (J.i(p, "is_pick") == 1) throw c.fail("该提货单已出库");
      p.addProperty("is_pick", 1);
      p.addProperty("pick_at", J.now());
      JsonObject o = c.st.find("orders", "order_id", J.i(p, "order_id"));
      if (o != null && J.i(o, "status") == 5) Trade.complete(c.st, o);
      c.msg = "操作成功";
      return null;
    });
    b.on("basic/upImage", true, "UploadImageBean", c -> {
      if (c.files.isEmpty()) throw c.fail("请选择图片");
      return J.o("url", save(c, c.files.get(0)));
    });
    b.on("basic/upImages", true, "MuchImageBean", c -> {
      if (c.files.isEmpty()) throw c.fail("请选择图片");
      JsonArray r = new JsonArray();
      for (Part p : c.files) r.add(save(c, p));
      return J.o("list", r);
    });
  }

  // ------------------------------------------------------------------ company helpers

  static boolean isOwner(Store st, JsonObject user) {
    return user != null && st.find("companies", "owner_id", J.i(user, "user_id")) != null;
  }

  static JsonObject staffOf(Store st, JsonObject user) {
    if (user == null) return null;
    List<JsonObject> r = st.where("staff", "user_id", J.i(user, "user_id"));
    return r.isEmpty() ? null : r.get(r.size() - 1);
  }

  /** The company the user created, or the one they joined and were approved for (null otherwise). */
  static JsonObject companyOf(Store st, JsonObject user) {
    if (user == null) return null;
    JsonObject own = st.find("companies", "owner_id", J.i(user, "user_id"));
    if (own != null) return own;
    JsonObject s = staffOf(st, user);
    return s != null && J.i(s, "check_status") == 3 && J.i(s, "is_enable") == 1 ? st.find("companies", "company_id", J.i(s, "company_id")) : null;
  }

  private static JsonObject needCompany(Ctx c) {
    JsonObject co = companyOf(c.st, c.user);
    if (co == null) throw c.fail("企业专享功能，请创建或加入企业");
    return co;
  }

  private static JsonObject ownCompany(Ctx c) {
    JsonObject co = c.st.find("companies", "owner_id", c.uid());
    if (co == null) throw c.fail("仅企业创建人可操作");
    return co;
  }

  private static JsonObject ownStaff(Ctx c) {
    JsonObject co = ownCompany(c);
    JsonObject s = c.st.find("staff", "staff_id", c.i("staff_id", -1));
    if (s == null || J.i(s, "company_id") != J.i(co, "company_id")) throw c.gone("员工不存在");
    return s;
  }

  static String initial(String name) {
    if (name.isEmpty()) return "#";
    char ch = name.charAt(0);
    if (Character.isLetter(ch) && ch < 128) return String.valueOf(Character.toUpperCase(ch));
    int i = INITIALS.indexOf(ch);
    return i >= 0 ? String.valueOf(INITIALS.charAt(i + 1)) : "#";
  }

  private static JsonObject companyView(Ctx c, JsonObject co) {
    JsonObject v = co.deepCopy();
    JsonObject s = staffOf(c.st, c.user);
    boolean owner = J.i(co, "owner_id") == c.uid() && c.uid() > 0;
    int checking = 0;
    for (JsonObject x : c.st.where("staff", "company_id", J.i(co, "company_id"))) if (J.i(x, "check_status") == 1) checking++;
    v.addProperty("role_type", owner ? 1 : 2);
    v.addProperty("role_ftype", owner ? "创建人" : "成员");
    v.addProperty("checking_apply_counts", owner ? checking : 0);
    v.addProperty("is_login", 1);
    v.addProperty("avatar", J.s(c.user, "avatar"));
    v.addProperty("realname", J.s(c.user, "realname"));
    if (s != null && J.i(s, "company_id") == J.i(co, "company_id")) {
      JsonObject sv = staffView(c.st, s);
      for (String k : new String[]{"staff_id", "check_at", "check_status", "check_fstatus", "check_reason"}) v.add(k, sv.get(k));
    }
    return v;
  }

  static JsonObject staffView(Store st, JsonObject s) {
    JsonObject v = s.deepCopy();
    JsonObject u = st.userById(J.i(s, "user_id"));
    int cs = J.i(s, "check_status");
    v.addProperty("avatar", J.s(u, "avatar"));
    v.addProperty("first_letter", initial(J.s(s, "realname")));
    v.addProperty("check_fstatus", cs == 3 ? "审核通过" : cs == 4 ? "审核失败" : "审核中");
    v.addProperty("company_name", J.s(st.find("companies", "company_id", J.i(s, "company_id")), "company_name"));
    return v;
  }

  private static Object review(Ctx c, boolean agree) {
    JsonObject s = ownStaff(c);
    if (J.i(s, "check_status") != 1) throw c.fail("该申请已处理");
    s.addProperty("check_status", agree ? 3 : 4);
    s.addProperty("check_at", J.now());
    s.addProperty("check_reason", agree ? "" : c.has("check_reason") ? c.s("check_reason") : "企业拒绝了您的申请");
    JsonObject u = c.st.userById(J.i(s, "user_id"));
    if (agree && u != null) {
      u.addProperty("company_id", J.i(s, "company_id"));
      u.addProperty("role_type", 2);
    }
    c.msg = agree ? "已同意" : "已拒绝";
    return null;
  }

  private static Object enable(Ctx c, int on) {
    JsonObject s = ownStaff(c);
    if (J.i(s, "user_id") == c.uid()) throw c.fail("不能停用企业创建人");
    s.addProperty("is_enable", on);
    c.msg = on == 1 ? "已启用" : "已停用";
    return null;
  }

  private static Object agreement(Ctx c) {
    JsonObject r = c.st.cfg.getAsJsonObject("agreement").deepCopy();
    JsonObject co = companyOf(c.st, c.user);
    boolean signed = co != null && J.i(co, "is_sign") == 1;
    JsonObject s = staffOf(c.st, c.user);
    boolean may = isOwner(c.st, c.user) || (s != null && J.i(s, "is_can_contract") == 1 && co != null);
    r.addProperty("end_at", signed ? J.s(co, "sign_end_at") : "");
    r.addProperty("contract_end_at", signed ? J.s(co, "sign_end_at") : "");
    r.addProperty("is_can_up", co != null ? 1 : 0);
    r.addProperty("is_can_on_sign", co != null && !signed ? 1 : 0);
    r.addProperty("sign_status", signed ? 1 : 0);
    r.addProperty("sign_fstatus", signed ? "已签约" : "未签约");
    r.addProperty("contract_status", signed ? 1 : 0);
    r.addProperty("contract_fstatus", signed ? "生效中" : "未生效");
    r.addProperty("is_can_contract", may ? 1 : 0);
    return r;
  }

  private static JsonObject invoiceInfo(Ctx c) {
    JsonObject i = c.st.find("invoice_infos", "user_id", c.uid());
    if (i == null) {
      i = J.o("user_id", c.uid(), "invoice_type", 1, "invoice_way", 1, "invoice_head_type", 1, "company_name", "", "bank_id", 0, "recv_name", "");
      c.st.t("invoice_infos").add(i);
    }
    return i;
  }

  private static Object rebate(Ctx c) {
    needCompany(c);
    double done = Account.delivered(c.st, c.user);
    JsonArray tiers = new JsonArray();
    double per = 0;
    double next = 0;
    for (Object o : c.st.cfg.getAsJsonArray("rebate")) {
      JsonArray t = ((com.google.gson.JsonElement) o).getAsJsonArray();
      double min = t.get(1).getAsDouble();
      tiers.add(J.o("rebate_id", t.get(0), "delivered_min_amount", min, "delivered_max_amount", t.get(2), "rebate_per", t.get(3).getAsString()));
      if (done >= min) per = t.get(3).getAsDouble();
      else if (next == 0) next = min;
    }
    double nextPer = per;
    for (Object o : c.st.cfg.getAsJsonArray("rebate")) {
      JsonArray t = ((com.google.gson.JsonElement) o).getAsJsonArray();
      if (t.get(1).getAsDouble() == next) nextPer = t.get(3).getAsDouble();
    }
    return J.o("rebate_pers", tiers, "delivered_amount", J.m(done), "prom_delivered_amount", J.m(done), "curr_rebate_per", java.math.BigDecimal.valueOf(per).stripTrailingZeros().toPlainString(),
        "pre_rebate_amount", J.m(done * per / 100), "next_target_amount", next > 0 ? J.m(next) : "", "if_delivered_amount", next > 0 ? J.m(next - done) : "0.00",
        "get_can_more_rebate_amount", next > 0 ? J.m(next * nextPer / 100 - done * per / 100) : "0.00");
  }

  private static JsonObject project(JsonObject p) {
    JsonObject v = p.deepCopy();
    v.remove("products");
    v.addProperty("name", J.s(p, "project_name"));
    v.addProperty("ftype", J.i(p, "type") == 2 ? "项目采购" : "框架协议");
    return v;
  }

  private static JsonObject ownProject(Ctx c) {
    JsonObject co = needCompany(c);
    JsonObject p = c.st.find("projects", "project_id", c.i("project_id", -1));
    if (p == null || J.i(p, "company_id") != J.i(co, "company_id")) throw c.gone("项目不存在");
    return p;
  }

  private static JsonObject ownShelf(Ctx c) {
    JsonObject co = needCompany(c);
    JsonObject p = c.st.find("shelves", "product_id", c.i("product_id", -1));
    if (p == null || J.i(p, "company_id") != J.i(co, "company_id")) throw c.gone("上架商品不存在");
    return p;
  }

  /** Industries, their workshops and the posts in each (plans rows linked by pkey). */
  private static List<JsonObject> planTree(Store st, String pkey) {
    List<JsonObject> r = new ArrayList<>();
    for (JsonObject p : st.where("plans", "pkey", pkey)) {
      JsonObject v = p.deepCopy();
      v.add("children", J.el(planTree(st, J.s(p, "key"))));
      r.add(v);
    }
    return r;
  }

  // ------------------------------------------------------------------ demands

  private static JsonObject need(Store st, JsonObject d) {
    JsonObject v = d.deepCopy();
    for (String k : new String[]{"province", "city", "district"}) v.addProperty(k + "_text", Account.region(st, J.s(d, k + "_id")));
    v.addProperty("report_name", J.s(st.find("reports", "report_id", J.i(d, "report_id")), "name"));
    v.addProperty("brand_name", J.s(st.find("brands", "brand_id", J.i(d, "brand_id")), "name"));
    v.addProperty("invoice_ftype", J.i(d, "invoice_type") == 1 ? "普通发票" : "增值发票");
    int w = J.i(d, "payment_way");
    v.addProperty("payment_fway", w >= 1 && w <= 3 ? Trade.PAY_WAYS[w] : "");
    return v;
  }

  private static Object createNeed(Ctx c) {
    if (c.i("validity_days", 0) <= 0) throw c.fail("请输入商品有效期");
    if (c.i("arrival_days", 0) <= 0) throw c.fail("请输入到货周期");
    if (!c.has("province_id")) throw c.fail("请选择地区");
    if (c.st.find("reports", "report_id", c.i("report_id", -1)) == null) throw c.fail("请选择检测报告");
    String lic = c.require("license_info", "请输入资质要求");
    if (c.i("invoice_type", 0) != 1 && c.i("invoice_type", 0) != 2) throw c.fail("请选择发票类型");
    if (c.st.find("brands", "brand_id", c.i("brand_id", -1)) == null) throw c.fail("请选择品牌");
    if (c.i("payment_way", 0) < 1 || c.i("payment_way", 0) > 3) throw c.fail("请选择结算方式");
    String remark = c.require("remark", "请输入备注");
    List<Integer> ids = J.ints(J.parseArr(c.s("goods_ids")));
    if (ids.isEmpty()) throw c.fail("请添加商品信息");
    for (int id : ids) {
      JsonObject g = c.st.find("demand_goods", "goods_id", id);
      if (g == null || J.i(g, "user_id") != c.uid()) throw c.gone("需求商品不存在");
    }
    c.st.insert("demands", "require_id", J.o("user_id", c.uid(), "validity_days", c.i("validity_days", 0), "arrival_days", c.i("arrival_days", 0),
        "province_id", c.i("province_id", 0), "city_id", c.s("city_id"), "district_id", c.i("district_id", 0), "report_id", c.i("report_id", 0),
        "license_info", lic, "brand_id", c.i("brand_id", 0), "invoice_type", c.i("invoice_type", 1), "payment_way", c.i("payment_way", 1),
        "remark", remark, "goods_ids", J.el(ids)));
    c.msg = "需求创建成功";
    return null;
  }

  private static void demandGoods(Ctx c, JsonObject g) {
    String[][] req = {{"title", "请输入商品名称"}, {"brand_name", "请输入品牌"}, {"model_no", "请输入型号"}, {"spec", "请输入规格"}, {"unit", "请输入单位"}};
    for (String[] f : req) g.addProperty(f[0], c.require(f[0], f[1]));
    if (c.i("num", 0) < 1) throw c.fail("请输入正确的数量");
    g.addProperty("num", c.i("num", 1));
    g.addProperty("thumbnail", c.s("thumbnail"));
  }

  // ------------------------------------------------------------------ cloud warehouse

  /** Puts goods into the user's cloud stock (one row per item and warehouse) and logs it. */
  static void stockIn(Store st, int uid, int itemId, int num, String remark) {
    JsonObject row = null;
    for (JsonObject x : st.where("stock", "user_id", uid)) if (J.i(x, "item_id") == itemId) row = x;
    if (row == null) {
      row = st.insert("stock", "user_warehouse_id", J.o("user_id", uid, "item_id", itemId, "num", 0, "warehouse_id", 1,
          "location_no", "B-" + String.format("%02d", st.nextId("stock", "user_warehouse_id")) + "-01", "into_at", J.now()));
    }
    row.addProperty("num", J.i(row, "num") + num);
    st.insert("stock_logs", "log_id", J.o("user_id", uid, "user_warehouse_id", row.get("user_warehouse_id"), "type", 0, "num", num, "status", 1, "remark", remark));
  }

  private static JsonObject stockView(Ctx c, JsonObject s) {
    JsonObject sku = c.st.skus.get(J.i(s, "item_id"));
    JsonObject g = c.st.goods(J.i(sku, "goods_id"));
    JsonObject w = c.st.find("warehouses", "warehouse_id", J.i(s, "warehouse_id"));
    return J.o("user_warehouse_id", s.get("user_warehouse_id"), "goods_id", g.get("goods_id"), "title", g.get("title"), "thumbnail", g.get("thumbnail"),
        "price", J.m(J.d(sku, "price")), "item_id", J.s(sku, "item_id"), "item_key", sku.get("key"), "item_key_name", sku.get("key_name"),
        "num", s.get("num"), "warehouse_id", s.get("warehouse_id"), "warehouse_info", w, "pick_warehouse_info", w, "location_no", s.get("location_no"),
        "status", 1, "fstatus", "在库", "into_at", s.get("into_at"), "is_can_delivery_apply", J.i(s, "num") > 0 ? 1 : 0,
        "remark", "", "qrcode_url", "", "freight_amount", "0.00", "out_days", "1", "goods_list", new JsonArray());
  }

  private static String logStatus(JsonObject l) {
    int t = J.i(l, "type");
    int s = J.i(l, "status");
    if (t == 0) return "已入库";
    if (s == 0) return "待支付";
    if (s == 1) return t == 1 ? "待出库" : "待发货";
    return t == 1 ? "已出库" : "已发货";
  }

  private static JsonObject logView(Ctx c, JsonObject l) {
    JsonObject s = c.st.find("stock", "user_warehouse_id", J.i(l, "user_warehouse_id"));
    JsonObject v = stockView(c, s);
    JsonObject addr = c.st.find("addresses", "address_id", J.i(l, "address_id"));
    v.add("log_id", l.get("log_id"));
    v.addProperty("log_no", "CW" + J.s(l, "created_at").substring(0, 10).replace("-", "") + String.format("%05d", J.i(l, "log_id")));
    v.add("type", l.get("type"));
    v.add("num", l.get("num"));
    v.add("status", l.get("status"));
    v.addProperty("fstatus", logStatus(l));
    v.addProperty("remark", J.s(l, "remark"));
    v.addProperty("into_at", J.s(l, "created_at"));
    v.addProperty("freight_amount", J.m(J.d(l, "freight")));
    v.addProperty("is_can_payment", J.i(l, "status") == 0 && J.i(l, "type") != 0 ? 1 : 0);
    v.addProperty("is_can_delivery_apply", 0);
    v.add("to_address_info", addr == null ? null : Account.addressView(c.st, addr));
    JsonObject w = c.st.find("warehouses", "warehouse_id", J.i(l, "pick_warehouse_id"));
    if (w != null) v.add("pick_warehouse_info", w);
    return v;
  }

  private static JsonObject ownLog(Ctx c) {
    JsonObject l = c.st.find("stock_logs", "log_id", c.i("log_id", -1));
    if (l == null || J.i(l, "user_id") != c.uid()) throw c.gone("云仓记录不存在");
    return l;
  }

  private static Object cloudList(Ctx c) {
    int total = 0;
    int out = 0;
    int in = 0;
    List<JsonObject> stock = c.st.where("stock", "user_id", c.uid());
    for (JsonObject s : stock) total += J.i(s, "num");
    List<JsonObject> logs = c.st.where("stock_logs", "user_id", c.uid());
    for (JsonObject l : logs) {
      if (J.i(l, "type") == 0) in += J.i(l, "num");
      else if (J.i(l, "status") != 0) out += J.i(l, "num");
    }
    List<JsonObject> r = new ArrayList<>();
    String kw = c.s("keyword");
    if (c.i("type", 1) == 1) {
      for (JsonObject s : stock) {
        JsonObject v = stockView(c, s);
        if (kw.isEmpty() || J.contains(J.s(v, "title") + J.s(v, "item_key_name"), kw)) r.add(v);
      }
    } else {
      int lt = c.i("list_type", 0);
      int type = lt == 1 ? 0 : lt == 2 ? 1 : lt == 3 ? 3 : -1;
      for (JsonObject l : logs) {
        if (type >= 0 && J.i(l, "type") != type) continue;
        JsonObject v = logView(c, l);
        if (kw.isEmpty() || J.contains(J.s(v, "title") + J.s(v, "log_no"), kw)) r.add(0, v);
      }
    }
    return J.o("total_num", total, "go_out_num", out, "into_num", in, "list", c.page(r));
  }

  /** Quote (and with create, the shipment) of goods leaving the cloud warehouse. */
  private static Object cloudQuote(Ctx c, boolean create) {
    JsonObject s = c.st.find("stock", "user_warehouse_id", c.i("user_warehouse_id", -1));
    if (s == null || J.i(s, "user_id") != c.uid()) throw c.gone("云仓库存不存在");
    int num = c.i("num", 0);
    if (num < 1) throw c.fail("请输入发货数量");
    if (num > J.i(s, "num")) throw c.fail("发货数量超出库存（" + J.i(s, "num") + "）");
    int way = c.i("delivery_way", create ? -1 : 1);
    JsonObject from = c.st.find("warehouses", "warehouse_id", J.i(s, "warehouse_id"));
    JsonObject addr = null;
    JsonObject pick = null;
    if (c.has("address_id")) {
      addr = c.st.find("addresses", "address_id", c.i("address_id", -1));
      if (addr == null || J.i(addr, "user_id") != c.uid()) throw c.fail("请选择收货地址");
    } else if (!create) addr = Account.defaultAddress(c.st, c.uid());
    if (c.has("warehouse_id")) pick = c.need(c.st.find("warehouses", "warehouse_id", c.i("warehouse_id", -1)), "仓库");
    if (create) {
      if (way != 1 && way != 2 && way != 4) throw c.fail("请选择配送方式");
      if (way == 2 && pick == null) throw c.fail("请选择提货仓库");
      if (way != 2 && addr == null) throw c.fail("请选择收货地址");
    }
    double freight = way == 1 ? J.d(from, "first_amount") + J.d(from, "freight_unit") * (num - 1) : way == 4 ? J.d(c.st.cfg, "car_freight") : 0;
    freight = J.r2(freight);
    double canUse = Math.min(J.d(c.user, "balance"), freight);
    double used = c.i("is_balance_deduct", 0) == 1 ? canUse : 0;
    double waiting = J.r2(freight - used);
    if (!create) {
      List<JsonObject> addrs = new ArrayList<>();
      for (JsonObject a : c.st.where("addresses", "user_id", c.uid())) if (J.i(a, "type") != 3) addrs.add(Account.addressView(c.st, a));
      JsonObject goods = Catalog.card(c, c.st.goods(J.i(c.st.skus.get(J.i(s, "item_id")), "goods_id")));
      goods.addProperty("num", num);
      goods.addProperty("item_key_name", J.s(c.st.skus.get(J.i(s, "item_id")), "key_name"));
      return J.o("user_warehouse_id", s.get("user_warehouse_id"), "num", num, "delivery_way", way, "delivery_ways",
          J.a(J.o("key", 1, "value", "物流配送", "desc", ""), J.o("key", 2, "value", "仓库自提", "desc", ""), J.o("key", 4, "value", "车辆直送", "desc", "")),
          "address_id", addr == null ? 0 : J.i(addr, "address_id"), "address", addr == null ? null : Account.addressView(c.st, addr), "addresses", addrs,
          "warehouse_id", pick == null ? 0 : J.i(pick, "warehouse_id"), "warehouse", pick, "warehouses", c.st.t("warehouses"), "goods", goods,
          "used_balance_amount", J.m(used), "total_amount", J.m(freight), "waiting_paid_amount", waiting);
    }
    s.addProperty("num", J.i(s, "num") - num);
    if (used > 0) {
      c.user.addProperty("balance", J.r2(J.d(c.user, "balance") - used));
      Account.trade(c.st, c.uid(), 1, 2, "云仓运费", -used, null, "余额抵扣");
    }
    JsonObject log = c.st.insert("stock_logs", "log_id", J.o("user_id", c.uid(), "user_warehouse_id", s.get("user_warehouse_id"), "type", way == 2 ? 1 : 3,
        "num", num, "status", waiting > 0 ? 0 : 1, "delivery_way", way, "address_id", addr == null ? 0 : J.i(addr, "address_id"),
        "pick_warehouse_id", pick == null ? 0 : J.i(pick, "warehouse_id"), "freight", freight, "used_balance", used, "waiting_paid_amount", waiting,
        "remark", way == 2 ? "云仓自提" : "云仓发货"));
    c.msg = "发货申请已提交";
    return J.o("waiting_paid_amount", waiting, "order_no", logView(c, log).get("log_no"), "log_id", log.get("log_id"));
  }

  // ------------------------------------------------------------------ bills of lading

  private static JsonObject pickView(Ctx c, JsonObject p) {
    JsonObject o = c.st.find("orders", "order_id", J.i(p, "order_id"));
    JsonObject v = p.deepCopy();
    JsonObject w = c.st.find("warehouses", "warehouse_id", J.i(o, "pick_warehouse_id"));
    JsonArray goods = new JsonArray();
    for (JsonObject l : J.objs(o.getAsJsonArray("goods"))) {
      JsonObject g = l.deepCopy();
      g.addProperty("total_num", J.i(l, "num"));
      goods.add(g);
    }
    JsonArray cars = new JsonArray();
    for (JsonObject car : J.objs(J.arr(p, "car_info"))) {
      cars.add(J.o("car_no", car.get("car_no"), "real_name", car.get("realname"), "id_card_no", car.get("id_card_no"), "mobile", car.get("mobile"),
          "car_info", J.a(J.o("car_no", car.get("car_no"), "real_name", car.get("realname"), "mobile", car.get("mobile"), "id_card_no", car.get("id_card_no")))));
    }
    String no = "TH" + J.s(p, "created_at").substring(0, 10).replace("-", "") + String.format("%05d", J.i(p, "pick_id"));
    p.addProperty("pick_no", no);
    v.addProperty("pick_no", no);
    v.addProperty("order_no", J.s(o, "order_no"));
    v.add("goods_list", goods);
    v.add("pick_warehouse_info", w);
    v.add("warehouse_info", w);
    v.add("car_info", cars);
    v.addProperty("qrcode_url", c.st.img("qr_" + no + ".png"));
    v.addProperty("out_days", 1);
    v.addProperty("is_can_pick_apply", 0);
    v.addProperty("status", J.i(p, "is_pick"));
    v.addProperty("fstatus", J.i(p, "is_pick") == 1 ? "已提货" : "待提货");
    v.addProperty("contact_name", J.s(w, "contact_name"));
    v.addProperty("contact_tel", J.s(w, "contact_tel"));
    v.addProperty("pick_at", J.s(p, "pick_at"));
    return v;
  }

  private static JsonObject ownPick(Ctx c, boolean keeperMaySee) {
    JsonObject p = null;
    for (JsonObject x : c.st.t("picks")) {
      pickView(c, x);
      if ((c.has("pick_id") && J.i(x, "pick_id") == c.i("pick_id", -1)) || (c.has("pick_no") && J.s(x, "pick_no").equals(c.s("pick_no")))) p = x;
    }
    boolean keeper = keeperMaySee && J.i(c.user, "is_keeper") == 1;
    if (p == null || (J.i(p, "user_id") != c.uid() && !keeper)) throw c.gone("提货单不存在");
    return p;
  }

  private static Object createPick(Ctx c) {
    JsonObject o = c.st.find("orders", "order_id", c.i("entity_id", -1));
    if (o == null || J.i(o, "user_id") != c.uid()) throw c.gone("订单不存在");
    if (J.i(o, "status") != 5 || J.i(o, "delivery_way") != 2 || !c.st.where("picks", "order_id", J.i(o, "order_id")).isEmpty()) {
      throw c.fail("该订单不可申请提货");
    }
    String date = c.require("appoint_date", "请选择提货日期");
    if (!c.has("appoint_start_time") || !c.has("appoint_end_time")) throw c.fail("请选择提货时间");
    JsonArray cars = J.parseArr(c.s("car_info"));
    if (cars.size() == 0) throw c.fail("请先完善车辆信息");
    for (JsonObject car : J.objs(cars)) {
      for (String k : new String[]{"car_no", "realname", "id_card_no", "mobile"}) if (J.s(car, k).isEmpty()) throw c.fail("请先完善车辆信息");
    }
    c.st.insert("picks", "pick_id", J.o("order_id", o.get("order_id"), "user_id", c.uid(), "is_pick", 0, "appoint_date", date,
        "appoint_start_time", c.s("appoint_start_time"), "appoint_end_time", c.s("appoint_end_time"), "car_info", cars, "type", c.i("type", 1)));
    c.msg = "提交成功";
    return null;
  }

  // ------------------------------------------------------------------ uploads

  private static String save(Ctx c, Part p) {
    String ext = p.filename.contains(".") ? p.filename.substring(p.filename.lastIndexOf('.')).toLowerCase() : ".jpg";
    if (!ext.matches("\\.[a-z0-9]{1,5}")) ext = ".jpg";
    String name = "u" + (c.st.files.size() + 1) + ext;
    c.st.files.put(name, p.data);
    c.st.t("uploads").add(J.o("user_id", c.uid(), "name", name, "size", p.data.length, "created_at", J.now()));
    return c.st.base + "static/up/" + name;
  }
}
