/*
 * Stand-in for the app's HTTP server: accounts (Live/login by "option"). Users live in the
 * "users" collection (seed: users.json); Pwd is the MD5 hex the app sends and never leaves the
 * server; AppId1 is the user's token, which the app sends back as "u" on every request.
 */
package stubserver;

import com.google.gson.JsonObject;

final class AccountApi {
    private AccountApi() {
    }

    static void register(StubServer s) {
        Store db = s.store();
        s.route(StubServer.LIVE + "login", q -> {
            String option = q.get("option");
            if ("login".equals(option)) {
                JsonObject user = db.find("users", "Phone", q.require("username"));
                if (user == null || !Store.str(user, "Pwd").equalsIgnoreCase(q.get("pwd"))) {
                    throw new StubServer.ApiError(5002, "用户名或密码错误");
                }
                return shown(user);
            }
            throw new StubServer.ApiError(1, "未知操作 " + option);
        });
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
