// Stand-in backend (not part of the app): the operator's query methods, one small handler per method name,
// computing every answer from the request and the stand-in's state (users, sessions, SMS codes, orders, ...).
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import static backend.City.fmt;
import static backend.City.num;
import static backend.City.str;
import static backend.Json.map;

@SuppressWarnings("unchecked")
final class Api {
    /** One request: its params, the base URL the client used, the uploaded file parts and the method name. */
    static final class Req {
        Map<String, Object> p;
        String base, method;
        List<Map<String, Object>> files = new ArrayList<>();
        String s(String k) { return str(p.get(k)); }
        double d(String k) { return num(p.get(k)); }
        boolean has(String k) { return p.containsKey(k) && !s(k).isEmpty(); }
    }

    interface Handler { Object handle(Req r); }

    final Map<String, Handler> handlers = new HashMap<>();
    final Map<String, Object> data;
    final City city;
    final List<Map<String, Object>> users, bills, orders, sms = new ArrayList<>(), collections = new ArrayList<>(),
            feedback = new ArrayList<>(), busApplies = new ArrayList<>(), adBookings = new ArrayList<>(),
            uploads = new ArrayList<>(), activeDays = new ArrayList<>(), log = new ArrayList<>();
    /** user id -> {session_id, phone_id}: the last login of each account. */
    final Map<String, Map<String, Object>> sessions = new LinkedHashMap<>();
    final Random random = new Random();
    long nextId = 1000;

    Api(Map<String, Object> data) {
        this.data = data;
        city = new City(data);
        users = list("users");
        bills = list("bills");
        orders = list("orders");
        register();
    }

    private List<Map<String, Object>> list(String key) {
        Object o = data.get(key);
        if (o == null) data.put(key, o = new ArrayList<>());
        return (List<Map<String, Object>>) o;
    }

    // ---------------------------------------------------------------- replies

    static Map<String, Object> ok(Object content) {
        return map("head", map("result_code", 200, "result", 200, "describle", "成功"), "content", content);
    }

    static Map<String, Object> fail(int code, String msg) {
        return map("head", map("result_code", code, "result", code, "describle", msg), "content", map());
    }

    /** Lists that the app reads as a JSON-array string (content.data parsed with JsonParser). */
    static Map<String, Object> okDataString(List<?> l) { return ok(map("data", Json.write(l))); }

    static String now(String pattern) { return new SimpleDateFormat(pattern, Locale.US).format(new Date()); }

    Object call(Req r) {
        Handler h = handlers.get(r.method);
        log.add(map("method", r.method, "params", r.p, "time", now("yyyy/MM/dd HH:mm:ss")));
        if (h == null) return fail(404, "未知的请求: " + r.method);
        return h.handle(r);
    }

    // ---------------------------------------------------------------- users

    Map<String, Object> userById(String id) {
        for (Map<String, Object> u : users) if (str(u.get("id")).equals(id)) return u;
        return null;
    }

    Map<String, Object> userByName(String name) {
        for (Map<String, Object> u : users) if (str(u.get("user_name")).equals(name)) return u;
        return null;
    }

    /** The account a request names (user_id / id / user_name / login_name / phone), or null. */
    Map<String, Object> user(Req r) {
        for (String k : new String[]{"user_id", "id"}) if (r.has(k)) return userById(r.s(k));
        for (String k : new String[]{"user_name", "login_name", "phone"}) if (r.has(k)) return userByName(r.s(k));
        return null;
    }

    static boolean pwdOk(Map<String, Object> u, String pwd) { return u != null && str(u.get("password")).equals(pwd); }

    Map<String, Object> profile(Map<String, Object> u) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : new String[]{"id", "user_name", "nick_name", "birth", "remark", "true_name", "identity_card", "ic_card",
                "city_user_id", "city_user_name", "invitation_code"}) m.put(k, k.equals("id") ? u.get(k) : str(u.get(k)));
        m.put("phone", str(u.get("user_name")));
        return m;
    }

    /** Checks and uses up an SMS code: msgid, the phone it went to and the code typed. */
    String checkCode(String msgid, String phone, String code) {
        for (Map<String, Object> m : sms) {
            if (!str(m.get("msgid")).equals(msgid)) continue;
            if (Boolean.TRUE.equals(m.get("used"))) return "验证码已使用，请重新获取";
            if (!phone.isEmpty() && !str(m.get("phone")).equals(phone)) return "手机号与验证码不匹配";
            if (System.currentTimeMillis() - (long) num(m.get("time")) > 10 * 60_000) return "验证码已过期";
            if (!str(m.get("code")).equals(code)) return "验证码错误";
            m.put("used", true);
            return null;
        }
        return "请先获取验证码";
    }

    String cityUserId(Map<String, Object> u) { return String.format("C%04d", (long) num(u.get("id"))); }

    // ---------------------------------------------------------------- handlers

    private void on(String method, Handler h) { handlers.put(method, h); }

    private void register() {
        on("get_verification_code", r -> {
            String phone = r.s("phone");
            if (!phone.matches("1\\d{10}")) return fail(201, "请输入正确的手机号");
            String code = String.format("%06d", random.nextInt(1_000_000)), msgid = "M" + (++nextId);
            sms.add(map("msgid", msgid, "phone", phone, "type", r.s("type"), "code", code,
                    "time", System.currentTimeMillis(), "used", false));
            System.out.println("[stand-in SMS] to " + phone + ": 验证码 " + code + " (msgid " + msgid + ")");
            return ok(map("msgid", msgid));
        });
        on("login", r -> {
            Map<String, Object> u = userByName(r.s("user_name"));
            if (u == null) return fail(202, "用户不存在");
            if (!pwdOk(u, r.s("password"))) return fail(201, "密码错误");
            String uid = str(u.get("id")), phoneId = r.s("phone_id");
            Map<String, Object> sess = sessions.get(uid);
            boolean auto = "2".equals(r.s("login_type"));
            if (auto && sess != null && !str(sess.get("phone_id")).equals(phoneId))
                return fail(203, "您的账号已在其他设备登录，请重新登录");
            if (!auto || sess == null) {
                sess = map("session_id", "S" + Long.toHexString(random.nextLong() & Long.MAX_VALUE), "phone_id", phoneId);
                sessions.put(uid, sess);
            }
            sess.put("lat", r.s("lat"));
            sess.put("lng", r.s("lng"));
            return ok(map("session_id", sess.get("session_id"), "id", u.get("id")));
        });
        on("pseudo_login", r -> ok(map("session_id", "P" + Long.toHexString(r.s("machineid").hashCode() & 0xffffffffL))));
        on("account_check", r -> {
            Map<String, Object> u = userByName(r.has("user_name") ? r.s("user_name") : r.s("login_name"));
            if (!pwdOk(u, r.s("password"))) return fail(202, "账号或密码已变更，请重新登录");
            Map<String, Object> sess = sessions.get(str(u.get("id")));
            if (sess != null && !str(sess.get("phone_id")).equals(r.s("phone_id")))
                return fail(203, "您的账号已在其他设备登录，请重新登录");
            return ok(map());
        });
        on("register", r -> {
            String phone = r.s("user_name");
            if (userByName(phone) != null) return fail(201, "该手机号已注册");
            if (r.s("password").length() < 6) return fail(201, "密码至少6位");
            String err = checkCode(r.s("msgid"), phone, r.s("idecode"));
            if (err != null) return fail(201, err);
            long id = 1;
            for (Map<String, Object> u : users) id = Math.max(id, (long) num(u.get("id")) + 1);
            Map<String, Object> u = map("id", id, "user_name", phone, "password", r.s("password"),
                    "nick_name", "用户" + phone.substring(phone.length() - 4), "birth", "", "remark", "", "true_name", "",
                    "identity_card", "", "ic_card", "", "city_user_id", "", "city_user_name", "",
                    "invitation_code", String.format("LD%04d", id), "invited_by", r.s("invitation_code"), "pay_pwd", "",
                    "balance_buy", 0.0, "balance_give", 0.0, "machine", r.s("machine"));
            users.add(u);
            return ok(map("id", id));
        });
        on("forget_pwd", r -> {
            String phone = r.has("user_name") ? r.s("user_name") : r.s("phone");
            Map<String, Object> u = userByName(phone);
            if (u == null) return fail(202, "用户不存在");
            String pwd = r.has("new_password") ? r.s("new_password") : r.s("password");
            if (pwd.length() < 6) return fail(201, "密码至少6位");
            String err = checkCode(r.s("msgid"), phone, r.s("idecode"));
            if (err != null) return fail(201, err);
            u.put("password", pwd);
            return ok(map());
        });
        on("get_user_info", r -> {
            Map<String, Object> u = userByName(r.has("login_name") ? r.s("login_name") : r.s("user_name"));
            if (u == null) return fail(202, "用户不存在");
            if (!pwdOk(u, r.s("password"))) return fail(201, "密码错误");
            return ok(profile(u));
        });
        on("update_user_info", r -> {
            Map<String, Object> u = userById(r.s("user_id"));
            if (u == null) return fail(202, "用户不存在");
            if (r.has("idecode")) {                       // phone change
                String phone = r.s("phone");
                if (userByName(phone) != null) return fail(201, "该手机号已被使用");
                String err = checkCode(r.s("msgid"), phone, r.s("idecode"));
                if (err != null) return fail(201, err);
                u.put("user_name", phone);
                return ok(profile(u));
            }
            if (r.has("password") && !pwdOk(u, r.s("password"))) return fail(201, "密码错误");
            for (String k : new String[]{"nick_name", "remark", "birth", "true_name"}) if (r.p.containsKey(k)) u.put(k, r.s(k));
            return ok(profile(u));
        });
        on("log_out", r -> {
            Map<String, Object> u = userById(r.s("id"));
            if (u == null) return fail(202, "用户不存在");
            users.remove(u);
            sessions.remove(str(u.get("id")));
            return ok(map());
        });
        on("get_user_account", r -> {
            Map<String, Object> u = user(r);
            if (u == null) return fail(202, "用户不存在");
            return ok(map("payPwd", str(u.get("pay_pwd")), "banlanceGive", num(u.get("balance_give")),
                    "banlanceBuy", num(u.get("balance_buy"))));
        });
        on("add_recharge_info", r -> {
            Map<String, Object> u = user(r);
            if (u == null) return fail(202, "用户不存在");
            if (!str(u.get("pay_pwd")).equals(r.s("pay_pwd"))) return fail(201, "密码错误");
            double money = r.d("recharge_money"), give = r.has("give_money") ? r.d("give_money") : 0;
            if (!(money > 0)) return fail(201, "请输入正确的充值金额");
            u.put("balance_buy", num(u.get("balance_buy")) + money);
            u.put("balance_give", num(u.get("balance_give")) + (Double.isNaN(give) ? 0 : give));
            String way = new String[]{"其他", "银行卡", "支付宝", "微信"}[Math.max(0, Math.min(3, (int) r.d("charge_type")))];
            bills.add(map("user_id", u.get("id"), "title", "充值", "kind", 1, "pay_type", way,
                    "date", now("yyyy/MM/dd HH:mm"), "money", money));
            return ok(map("banlanceBuy", u.get("balance_buy"), "banlanceGive", u.get("balance_give")));
        });
        on("update_pay_pwd", r -> {
            Map<String, Object> u = user(r);
            if (u == null) return fail(202, "用户不存在");
            if (!str(u.get("pay_pwd")).isEmpty() && !str(u.get("pay_pwd")).equals(r.s("old_password")))
                return fail(201, "原支付密码错误");
            if (!r.s("new_password").matches("\\d{6}")) return fail(201, "支付密码须为6位数字");
            u.put("pay_pwd", r.s("new_password"));
            return ok(map());
        });
        on("add_true_name", r -> {
            if (r.p.containsKey("idNumber")) {            // real name + bank card binding (city card account)
                Map<String, Object> u = userByName(r.s("login_name"));
                if (!pwdOk(u, r.s("password"))) return fail(202, "账号或密码错误");
                if (!r.s("idNumber").matches("\\d{17}[\\dXx]")) return fail(201, "身份证号格式不正确");
                String err = checkCode(r.s("msgid"), r.s("phoneNo"), r.s("idecode"));
                if (err != null) return fail(201, err);
                u.put("true_name", r.s("userName"));
                u.put("identity_card", r.s("idNumber"));
                u.put("bank_card", r.s("cardNo"));
                if (str(u.get("city_user_id")).isEmpty()) {
                    u.put("city_user_id", cityUserId(u));
                    u.put("city_user_name", r.s("phoneNo"));
                }
                return ok(map("true_name", u.get("true_name"), "identity_card", u.get("identity_card"),
                        "city_user_id", u.get("city_user_id"), "city_user_name", u.get("city_user_name")));
            }
            Map<String, Object> u = userById(r.s("id"));
            if (u == null) return fail(202, "用户不存在");
            if (!r.s("identity_card").matches("\\d{17}[\\dXx]")) return fail(201, "身份证号格式不正确");
            if (r.s("true_name").isEmpty()) return fail(201, "请输入真实姓名");
            String err = checkCode(r.s("msgid"), str(u.get("user_name")), r.s("idecode"));
            if (err != null) return fail(201, err);
            u.put("true_name", r.s("true_name"));
            u.put("identity_card", r.s("identity_card"));
            return ok(map());
        });
        on("set_pay_pwd", r -> {
            Map<String, Object> u = user(r);
            if (u == null) return fail(202, "用户不存在");
            if (!str(u.get("identity_card")).equalsIgnoreCase(r.s("identity_card")) || !str(u.get("true_name")).equals(r.s("true_name")))
                return fail(201, "身份信息不匹配");
            if (!r.s("pay_pwd").matches("\\d{6}")) return fail(201, "支付密码须为6位数字");
            u.put("pay_pwd", r.s("pay_pwd"));
            return ok(map());
        });
        on("city_app_build", r -> {
            Map<String, Object> u = userByName(r.s("phone"));
            if (!pwdOk(u, r.s("password"))) return fail(202, "账号或密码错误");
            if (!str(u.get("identity_card")).isEmpty() && !str(u.get("identity_card")).equalsIgnoreCase(r.s("identity_card")))
                return fail(201, "身份证号与实名信息不符");
            if (r.s("city_user_name").isEmpty() || r.s("city_password").isEmpty()) return fail(201, "请输入市民卡账号和密码");
            u.put("city_user_name", r.s("city_user_name"));
            u.put("city_user_id", cityUserId(u));
            if (str(u.get("identity_card")).isEmpty()) u.put("identity_card", r.s("identity_card"));
            return ok(map("phone_id", r.s("phone_id"), "identity_card", r.s("identity_card"),
                    "city_user_name", r.s("city_user_name"), "city_password", "", "phone", r.s("phone")));
        });
        on("get_ride_url", r -> {
            Map<String, Object> u = userByName(r.s("phone"));
            if (u == null) return fail(202, "请先登录");
            if (str(u.get("city_user_id")).isEmpty() || !str(u.get("city_user_name")).equals(r.s("city_user_name")))
                return fail(201, "请先完成实名认证并绑定市民卡账号");
            String token = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
            String sign = Integer.toHexString((token + u.get("city_user_id") + r.s("phone_id")).hashCode());
            return ok(map("token", token, "sign", sign, "conts", str(u.get("city_user_id")), "url", r.base + "h5/ride-code"));
        });
        on("set_avtive_day", r -> {
            activeDays.add(map("user_id", r.s("user_id"), "machine_id", r.s("machine_id"), "lat", r.s("lat"), "lng", r.s("lng"),
                    "date", now("yyyy/MM/dd")));
            return ok(map("count", activeDays.size()));
        });

        // ------------------------------------------------------------ orders, bills, feedback, charter

        on("get_order_record", r -> {
            String uid = r.s("user_id");
            if (userById(uid) == null) return fail(202, "请先登录");
            int type = (int) r.d("type"), kind = (int) r.d("kind");
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> o : orders) {
                if (!str(o.get("user_id")).equals(uid)) continue;
                if (kind != 0 && (int) num(o.get("kind")) != kind) continue;
                boolean open = str(o.get("state")).startsWith("待");
                if ((type == 1) != open) continue;
                out.add(o);
            }
            return ok(map("data", out));
        });
        on("get_bill_record", r -> {
            String uid = r.s("user_id");
            if (userById(uid) == null) return fail(202, "请先登录");
            int type = (int) r.d("type");
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> b : bills) {
                if (!str(b.get("user_id")).equals(uid) || !str(b.get("date")).startsWith(r.s("date"))) continue;
                if (type != 0 && (int) num(b.get("kind")) != type) continue;
                out.add(map("title", b.get("title"), "pay_type", b.get("pay_type"), "date", b.get("date"), "money", b.get("money")));
            }
            return ok(map("data", out));
        });
        on("get_customerbus_info", r -> ok(map("data", list("customer_bus"))));
        on("get_car_info", r -> ok(map("data", list("cars"))));
        on("set_hirebus_info", r -> {
            Map<String, Object> u = user(r);
            if (u == null) return fail(202, "请先登录");
            Map<String, Object> car = null;
            for (Map<String, Object> c : list("cars")) if (str(c.get("id")).equals(r.s("car_id"))) car = c;
            if (car == null) return fail(201, "请选择车辆");
            if (r.s("from_area").isEmpty() || r.s("to_area").isEmpty() || r.s("from_time").isEmpty()) return fail(201, "请填写完整信息");
            double fee = num(car.get(r.d("out_city") == 1 ? "out_city_fee" : "in_city_fee"));
            Map<String, Object> o = map("user_id", u.get("id"), "kind", 1, "type", str(car.get("bus_kind")), "from_area", r.s("from_area"),
                    "to_area", r.s("to_area"), "from_time", r.s("from_time"), "end_time", "", "content", r.s("content"), "fee", fee,
                    "create_time", now("yyyy/MM/dd HH:mm"), "state", "待使用");
            orders.add(o);
            return ok(map("fee", fee));
        });
        on("set_busapply_info", r -> {
            Map<String, Object> u = user(r);
            if (u == null) return fail(202, "请先登录");
            if (r.s("from_station").isEmpty() || r.s("to_station").isEmpty()) return fail(201, "请选择起止站点");
            Map<String, Object> a = new LinkedHashMap<>(r.p);
            a.put("id", ++nextId);
            busApplies.add(a);
            orders.add(map("user_id", u.get("id"), "kind", 1, "type", "定制公交", "from_area", r.s("from_station"),
                    "to_area", r.s("to_station"), "from_time", r.s("from_date") + " " + r.s("from_time"),
                    "end_time", r.s("to_date") + " " + r.s("to_time"), "content", r.s("remark"), "fee", 0.0,
                    "create_time", now("yyyy/MM/dd HH:mm"), "state", "待审核"));
            return ok(map("id", a.get("id")));
        });
        on("get_advice_info", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> f : feedback) if (str(f.get("user_id")).equals(r.s("user_id"))) out.add(f);
            return ok(map("data", out));
        });
        on("set_advice_info", r -> {
            if (userById(r.s("user_id")) == null) return fail(202, "请先登录");
            if (r.s("advice").trim().isEmpty()) return fail(201, "请输入反馈内容");
            Map<String, Object> f = map("id", ++nextId, "user_id", r.s("user_id"), "date", now("yyyy/MM/dd HH:mm"),
                    "advice", r.s("advice"), "reply", "", "back_date", "");
            feedback.add(f);
            return ok(map("id", f.get("id")));
        });
        on("del_advice", r -> {
            for (Iterator<Map<String, Object>> it = feedback.iterator(); it.hasNext(); )
                if (str(it.next().get("id")).equals(r.s("id"))) { it.remove(); return ok(map()); }
            return fail(201, "反馈不存在");
        });

        // ------------------------------------------------------------ adverts, uploads, notices, news

        on("get_advert_place", r -> ok(map("data", list("advert_places"))));
        on("get_advert_info", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> a : list("adverts")) {
                if (!"-1".equals(r.s("show_place")) && r.has("show_place") && num(a.get("show_place")) != r.d("show_place")) continue;
                Map<String, Object> m = new LinkedHashMap<>(a);
                m.put("image_path", r.base + str(a.get("image_path")));
                m.put("url", r.base + str(a.get("url")));
                out.add(m);
            }
            return okDataString(out);
        });
        on("get_advert_fee", r -> list("advert_fees").isEmpty() ? fail(400, "暂无广告位可用") : ok(map("data", list("advert_fees"))));
        on("set_advert_info", r -> {
            Map<String, Object> u = user(r);
            if (u == null) return fail(202, "请先登录");
            if (r.files.isEmpty()) return fail(201, "请上传广告图片");
            if (r.s("from").isEmpty() || r.s("end").isEmpty()) return fail(201, "请选择投放时间");
            String place = "广告位" + r.s("show_place");
            for (Map<String, Object> p : list("advert_places")) if (str(p.get("show_place")).equals(r.s("show_place"))) place = str(p.get("show_place_name"));
            Map<String, Object> b = new LinkedHashMap<>(r.p);
            b.put("id", ++nextId);
            b.put("file", r.files.get(0).get("filename"));
            b.put("size", r.files.get(0).get("size"));
            adBookings.add(b);
            orders.add(map("user_id", u.get("id"), "kind", 2, "type", place, "from_area", "", "to_area", "",
                    "from_time", r.s("from"), "end_time", r.s("end"), "content", r.s("title"), "fee", r.d("total_money"),
                    "create_time", now("yyyy/MM/dd HH:mm"), "state", "待审核"));
            return ok(map("id", b.get("id")));
        });
        on("up_ide_img", r -> {
            if (r.files.isEmpty()) return fail(201, "请上传身份证照片");
            uploads.add(map("side", r.s("idCardSide"), "file", r.files.get(0).get("filename"), "size", r.files.get(0).get("size")));
            return ok(map("side", r.s("idCardSide")));
        });
        on("get_unread_info", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> n : list("notices")) out.add(map("id", n.get("id"), "title", n.get("title"), "date", n.get("date")));
            return ok(map("count", out.size(), "data", out));
        });
        on("get_document_info", r -> {
            for (Map<String, Object> n : list("news"))
                if (str(n.get("id")).equals(r.s("id"))) return ok(map("data", n));
            return fail(201, "文章不存在");
        });

        // ------------------------------------------------------------ collections

        on("get_collection_info", r -> {
            if (userById(r.s("user_id")) == null) return fail(202, "请先登录");
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> c : collections)
                if (str(c.get("user_id")).equals(r.s("user_id")) && (!r.has("kind") || str(c.get("object_kind")).equals(r.s("kind"))))
                    out.add(map("object_id", c.get("object_id"), "object_name", c.get("object_name"), "station_id", c.get("station_id"),
                            "station_name", c.get("station_name"), "station_count", null, "distance", null, "time", null));
            return ok(map("data", out));
        });
        on("set_collection_info", r -> {
            if (userById(r.s("user_id")) == null) return fail(202, "请先登录");
            boolean cancel = "1".equals(r.s("cancel")) || "true".equals(r.s("cancel"));
            for (Iterator<Map<String, Object>> it = collections.iterator(); it.hasNext(); ) {
                Map<String, Object> c = it.next();
                if (str(c.get("user_id")).equals(r.s("user_id")) && str(c.get("object_id")).equals(r.s("object_id"))
                        && str(c.get("station_id")).equals(r.s("station_id"))) {
                    if (cancel) it.remove();
                    return ok(map());
                }
            }
            if (cancel) return fail(201, "未收藏");
            if (!city.lines.containsKey(r.s("object_id"))) return fail(201, "线路不存在");
            collections.add(map("user_id", r.s("user_id"), "object_kind", r.s("object_kind"), "object_id", r.s("object_id"),
                    "object_name", r.s("object_name"), "station_id", r.s("station_id"), "station_name", r.s("station_name")));
            return ok(map());
        });

        // ------------------------------------------------------------ lines, stations, vehicles

        on("search_stations", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> s : city.stations.values())
                if (str(s.get("name")).contains(r.s("text"))) out.add(map("id", Long.parseLong(str(s.get("id"))), "name", s.get("name"),
                        "lat", s.get("lat"), "lng", s.get("lng")));
            return okDataString(out);
        });
        on("search_lines", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> l : city.lines.values()) {
                if (!str(l.get("name")).contains(r.s("text"))) continue;
                List<String> up = city.stops(l, 0), down = city.stops(l, 1);
                out.add(map("id", Long.parseLong(str(l.get("id"))), "name", l.get("name"), "price", l.get("price"),
                        "first_sx_time", l.get("first_time"), "last_sx_time", l.get("last_time"),
                        "first_sx_station", city.name(up.get(0)), "last_sx_station", city.name(up.get(up.size() - 1)),
                        "first_xx_time", l.get("first_time"), "last_xx_time", l.get("last_time"),
                        "first_xx_station", city.name(down.get(0)), "last_xx_station", city.name(down.get(down.size() - 1)),
                        "interval_min", l.get("interval_min")));
            }
            return okDataString(out);
        });
        on("get_nearby_station", r -> {
            double[] at = City.wgsToGcj(r.d("lat"), r.d("lng"));
            List<Object[]> near = new ArrayList<>();
            for (String sid : city.stations.keySet()) {
                double m = City.haversine(at[0], at[1], city.lat(sid), city.lng(sid));
                if (m <= 1500) near.add(new Object[]{m, sid});
            }
            near.sort((a, b) -> Double.compare((double) a[0], (double) b[0]));
            List<Object> out = new ArrayList<>();
            for (Object[] n : near.subList(0, Math.min(10, near.size()))) {
                String sid = (String) n[1];
                List<Object> lines = new ArrayList<>();
                for (Map<String, Object> l : city.lines.values())
                    if (city.stops(l, 0).contains(sid) || city.stops(l, 1).contains(sid)) lines.add(map("line_id", str(l.get("id")), "line_name", l.get("name")));
                double[] w = City.gcjToWgs(city.lat(sid), city.lng(sid));
                out.add(map("id", sid, "name", city.name(sid), "distance", Math.round((double) n[0]), "lat", fmt(w[0]), "lng", fmt(w[1]), "list", lines));
            }
            return okDataString(out);
        });
        on("get_lines_by_station", r -> {
            List<Object> out = new ArrayList<>();
            for (String sid : city.stations.keySet()) {
                if (!city.name(sid).equals(r.s("station_name"))) continue;
                for (Map<String, Object> l : city.lines.values()) {
                    String lid = str(l.get("id"));
                    int up = city.stops(l, 0).indexOf(sid), down = city.stops(l, 1).indexOf(sid);
                    if (up >= 0) out.add(crossLine(lid, 0, up));
                    else if (down >= 0) out.add(crossLine(lid, 1, down));
                }
            }
            if (out.isEmpty()) return fail(201, "没有经过该站点的线路");
            return okDataString(out);
        });
        on("get_vehicle_by_line_station", r -> {
            Map<String, Object> l = city.lines.get(r.s("line_id"));
            if (l == null) return fail(201, "线路不存在");
            int dir = City.dirOf(r.s("station_id")), idx = city.stops(l, dir).indexOf(City.stationOf(r.s("station_id")));
            if (idx < 0) return fail(201, "该线路不经过此站点");
            return ok(crossLine(r.s("line_id"), dir, idx));
        });
        on("get_vehicle_by_line_stations", r -> {
            List<Object> out = new ArrayList<>();
            Object list = r.p.get("list");
            if (list instanceof String) list = Json.parse((String) list);
            for (Object o : list instanceof List ? (List<Object>) list : new ArrayList<>()) {
                Map<String, Object> q = (Map<String, Object>) o;
                String lid = str(q.get("line_id")), stop = str(q.get("station_id"));
                Map<String, Object> l = city.lines.get(lid);
                if (l == null) continue;
                int dir = City.dirOf(stop), idx = city.stops(l, dir).indexOf(City.stationOf(stop));
                Object[] a = idx < 0 ? null : city.approach(lid, dir, idx);
                out.add(map("line_id", lid, "station_id", stop, "station_count", a == null ? "-1" : str(a[0]),
                        "distance", a == null ? "-1" : str(a[1]), "time", a == null ? "-1" : str(a[2])));
            }
            return ok(map("data", out));
        });
    }

    /** One line as seen from one of its stops: direction terminals, times, the next vehicle and the stop on the way back. */
    Map<String, Object> crossLine(String lid, int dir, int idx) {
        Map<String, Object> l = city.lines.get(lid);
        List<String> st = city.stops(l, dir);
        String sid = st.get(idx);
        Object[] a = city.approach(lid, dir, idx);
        boolean back = city.stops(l, 1 - dir).contains(sid);
        return map("line_id", lid, "station_id", City.stopId(sid, dir),
                "distance", a == null ? "" : str(a[1]), "time", a == null ? "" : str(a[2]),
                "station_count", a == null ? -1 : a[0], "vehicle_id", a == null ? "" : a[3],
                "reverse_station_id", back ? Long.parseLong(City.stopId(sid, 1 - dir)) : 0,
                "from_station_name", city.name(st.get(0)), "to_station_name", city.name(st.get(st.size() - 1)),
                "first_time", l.get("first_time"), "last_time", l.get("last_time"));
    }

    // ---------------------------------------------------------------- head/content commands (map screens, city list)

    /** Replies to the {head:{cmd}, content} requests; the anchor and station queries are bzip2-compressed by the caller. */
    Map<String, Object> command(String cmd, Map<String, Object> c) {
        log.add(map("method", cmd, "params", c, "time", now("yyyy/MM/dd HH:mm:ss")));
        List<Object> items = new ArrayList<>();
        String result = "200";
        if (cmd.equals("get_polygon_anchor") || cmd.equals("get_stationinfo_by_line")) {
            Map<String, Object> l = city.lines.get(str(c.get("lineid")));
            if (l == null) result = "201";
            else {
                int dir = "1".equals(str(c.get("type"))) ? 1 : 0;
                for (String sid : city.stops(l, dir)) {
                    double[] w = City.gcjToWgs(city.lat(sid), city.lng(sid));
                    Map<String, Object> m = map("lat", fmt(w[0]), "lon", fmt(w[1]),
                            "lat_abc", fmt(city.lat(sid)), "lon_abc", fmt(city.lng(sid)));
                    if (cmd.equals("get_stationinfo_by_line")) {
                        m.put("lineid", str(l.get("id")));
                        m.put("stationid", City.stopId(sid, dir));
                        m.put("name", city.name(sid));
                    }
                    items.add(m);
                }
            }
        } else if (cmd.equals("get_line_vehicles_map")) {
            Object list = c.get("list");
            if (list instanceof String) list = Json.parse((String) list);
            for (Object o : list instanceof List ? (List<Object>) list : new ArrayList<>()) {
                if (!(o instanceof Map)) continue;
                Map<String, Object> q = (Map<String, Object>) o;
                String lid = str(q.get("line_id")), last = str(q.get("last_station_id"));
                Map<String, Object> l = city.lines.get(lid);
                if (l == null) continue;
                int dir = City.dirOf(last);
                List<Object> veh = new ArrayList<>();
                for (Map<String, Object> v : city.vehicles) {
                    if (!str(v.get("line")).equals(lid) || (int) num(v.get("dir")) != dir) continue;
                    double[] p = city.vehiclePos(v);
                    veh.add(map("lat", fmt(p[0]), "lon", fmt(p[1]), "vcode", str(v.get("id"))));
                }
                items.add(map("line_id", lid, "veh", veh));
            }
        } else if (cmd.equals("get_city")) {
            items.addAll(list("cities"));
        } else {
            result = "404";
        }
        return map("head", map("cmd", cmd, "result_code", result, "describle", result.equals("200") ? "成功" : "查无数据"),
                "content", map("result", result, "items", items));
    }
}
