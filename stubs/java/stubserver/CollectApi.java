/*
 * Stand-in for the app's HTTP server: the user's collected pools (userswimmingpool/...). A record
 * is {"UIID", "UserId", "SwimmingPoolId"} in the "userSwimmingPools" collection.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class CollectApi {
    private CollectApi() {
    }

    static void register(StubServer s) {
        Store db = s.store();
        // swimmingPoolId: collects the pool (once); Data: the record
        s.api("userswimmingpool/insertUserSwimmingPool", q -> {
            JsonObject record = find(db, AccountApi.user(db, q), q.require("swimmingPoolId"));
            if (record == null) {
                record = new JsonObject();
                record.addProperty("UserId", Store.str(AccountApi.user(db, q), "UID"));
                record.addProperty("SwimmingPoolId", q.get("swimmingPoolId"));
                db.insert("userSwimmingPools", "UIID", record);
            }
            return record;
        });
        // id: the record's UIID, which must be the user's
        s.api("userswimmingpool/delUserSwimmingPoolById", q -> {
            JsonObject record = db.find("userSwimmingPools", "UIID", q.require("id"));
            if (record == null || !Store.str(record, "UserId").equals(Store.str(AccountApi.user(db, q), "UID"))) {
                throw new StubServer.ApiError(404, "没有这条收藏");
            }
            db.list("userSwimmingPools").remove(record);
            return null;
        });
        // swimmingPoolId: the user's record for that pool, or null when it is not collected
        s.api("userswimmingpool/getUserSwimmingPoolItemByUserId",
                q -> find(db, AccountApi.user(db, q), q.require("swimmingPoolId")));
        // the user's collected pools, paged: items {"UIID": record id, "SwimmingPool": the pool}
        s.api("userswimmingpool/getUserSwimmingPoolAllByUserId", q -> {
            JsonArray items = new JsonArray();
            for (JsonObject record : db.where("userSwimmingPools", "UserId", Store.str(AccountApi.user(db, q), "UID"))) {
                JsonObject item = new JsonObject();
                item.addProperty("UIID", Store.str(record, "UIID"));
                item.add("SwimmingPool", db.find("pools", "UIID", Store.str(record, "SwimmingPoolId")));
                items.add(item);
            }
            return StubServer.page(items.asList(), q);
        });
    }

    static JsonObject find(Store db, JsonObject user, String poolId) {
        for (JsonObject record : db.where("userSwimmingPools", "UserId", Store.str(user, "UID"))) {
            if (Store.str(record, "SwimmingPoolId").equals(poolId)) {
                return record;
            }
        }
        return null;
    }
}
