/*
 * Stand-in for the app's HTTP server: accounts (Live/login by "option"), the terms of service and
 * feedback. Users live in the "users" collection (seed: users.json); Pwd is the MD5 hex the app
 * sends and never leaves the server; AppId1 is the user's token, which the app sends back as "u" on
 * every request. A verification code (checkUser for a new phone, forget for a known one) goes to
 * the phone by SMS, never in the answer: here the "sms" collection (Phone, Code) and the console
 * stand for the SMS service. It is kept per phone until register, getbackpwd or updUser (phone)
 * checks the app's "verif" against it. Terms ("terms": ID, Description, Image)
 * and feedback ("feedbacks": ID, UserId, Content, CreateTime) are in accounts.json.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

final class AccountApi {
    /** The fields updUser may set, matched to the app's parameter names without regard to case. */
    private static final String[] EDITABLE = {"Alias", "Phone", "Email", "AddressName", "WorkUnit", "Post"};

    private AccountApi() {
    }

    static void register(StubServer s) {
        Store db = s.store();
        Map<String, String> codes = new HashMap<>();
        Random random = new Random();
        s.route(StubServer.LIVE + "login", q -> {
            String option = q.get("option");
            if ("login".equals(option)) {
                JsonObject user = db.find("users", "Phone", q.require("username"));
                if (user == null || !Store.str(user, "Pwd").equalsIgnoreCase(q.get("pwd"))) {
                    throw new StubServer.ApiError(5002, "用户名或密码错误");
                }
                return shown(user);
            }
            if ("checkUser".equals(option) || "forget".equals(option)) {
                String phone = q.require("checkUser".equals(option) ? "username" : "phone");
                boolean known = db.find("users", "Phone", phone) != null;
                if (known && "checkUser".equals(option)) {
                    throw new StubServer.ApiError(5001, "用户已存在");
                }
                if (!known && "forget".equals(option)) {
                    throw new StubServer.ApiError(5004, "用户不存在");
                }
                String code = String.valueOf(100000 + random.nextInt(900000));
                codes.put(phone, code);
                JsonObject sms = new JsonObject();
                sms.addProperty("Phone", phone);
                sms.addProperty("Code", code);
                db.list("sms").add(sms);
                System.out.println("SMS to " + phone + ": 验证码 " + code);
                return null;
            }
            if ("register".equals(option)) {
                String phone = q.require("username");
                String pwd = q.require("pwd");
                if (db.find("users", "Phone", phone) != null) {
                    throw new StubServer.ApiError(5001, "用户已存在");
                }
                useCode(codes, phone, q.require("verif"));
                JsonObject user = new JsonObject();
                user.addProperty("AppId1", String.format("%016x", random.nextLong()));
                user.addProperty("Phone", phone);
                user.addProperty("Pwd", pwd);
                for (String field : new String[] {"Alias", "Email", "AddressName", "WorkUnit", "Post", "HeadPortrait", "HeadPortrait2", "ExtInfo"}) {
                    user.addProperty(field, "");
                }
                return shown(db.insert("users", "UID", user));
            }
            if ("getbackpwd".equals(option)) {
                JsonObject user = db.find("users", "Phone", q.require("username"));
                if (user == null) {
                    throw new StubServer.ApiError(5004, "用户不存在");
                }
                useCode(codes, q.get("username"), q.require("verif"));
                user.addProperty("Pwd", q.require("newpwd"));
                return null;
            }
            JsonObject user = user(db, q);
            if ("updPwd".equals(option)) {
                if (!Store.str(user, "Pwd").equalsIgnoreCase(q.get("pwd"))) {
                    throw new StubServer.ApiError(5002, "原密码错误");
                }
                user.addProperty("Pwd", q.require("newpwd"));
                return null;
            }
            if ("updUser".equals(option)) {
                // one field, named as UpdateActivity returns it (alias, phone, email, addressname, workunit, post)
                for (Map.Entry<String, String> p : q.params.entrySet()) {
                    for (String field : EDITABLE) {
                        if (!field.equalsIgnoreCase(p.getKey())) {
                            continue;
                        }
                        String value = p.getValue().trim();
                        if ("Phone".equals(field)) {
                            if (db.find("users", "Phone", value) != null) {
                                throw new StubServer.ApiError(5001, "用户已存在");
                            }
                            useCode(codes, value, q.require("verif"));
                        }
                        user.addProperty(field, value);
                        return shown(user);
                    }
                }
                throw new StubServer.ApiError(1, "没有可修改的资料");
            }
            throw new StubServer.ApiError(1, "未知操作 " + option);
        });
        // uid: the item's ID; Data: {"Description": html, "Image": name}
        s.api("termofservice/getTermOfServiceItemById.json", q -> {
            JsonObject terms = db.find("terms", "ID", q.require("uid"));
            if (terms == null) {
                throw new StubServer.ApiError(404, "没有服务条款");
            }
            return terms;
        });
        // content: the feedback text, stored with the user; Data: 1
        s.api("feedback/insertFeedback", q -> {
            JsonObject feedback = new JsonObject();
            feedback.addProperty("UserId", Store.str(user(db, q), "UID"));
            feedback.addProperty("Content", q.require("content"));
            feedback.addProperty("CreateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            db.insert("feedbacks", "ID", feedback);
            return 1;
        });
    }

    /**
     * Takes the code issued for the phone: ErrorCode 5005 when none was issued, 5006 when verif is
     * not that code.
     */
    private static void useCode(Map<String, String> codes, String phone, String verif) {
        String code = codes.get(phone);
        if (code == null) {
            throw new StubServer.ApiError(5005, "请先获取验证码");
        }
        if (!verif.equals(code)) {
            throw new StubServer.ApiError(5006, "验证码错误");
        }
        codes.remove(phone);
    }

    /** The user as the app sees it (without the password). */
    static JsonObject shown(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("Pwd");
        return copy;
    }

    /** The user whose token the request carries as "u"; ErrorCode 101 (no login) otherwise. */
    static JsonObject user(Store db, Request q) {
        JsonObject user = q.get("u").isEmpty() ? null : db.find("users", "AppId1", q.get("u"));
        if (user == null) {
            throw new StubServer.ApiError(101, "请先登录");
        }
        return user;
    }
}
