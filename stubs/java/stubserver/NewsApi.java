/*
 * Stand-in for the app's HTTP server: news (newstype/..., commonnews/...), the user's collected news
 * (usernews/...) and the user's activities (active/...). Seed: news.json. Collections: "newsTypes"
 * {"Id", "TypeName"}; "news" (InformationMode's keys plus "TypeId"); "userNews" {"UIID", "UserId",
 * "NewsId"}; "actives" (ActionMode's keys plus "SwimmingPoolId", a pool's UIID; ActiveStatus "1"
 * ongoing, "0" ended).
 */
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class NewsApi {
    private NewsApi() {
    }

    static void register(StubServer s) {
        Store db = s.store();
        s.api("newstype/getNewsTypeAll", q -> StubServer.page(db.list("newsTypes"), q));
        // typeId: that type's news, paged; isCollected "1" when the asking user (if any) collected it
        s.api("commonnews/getCommonNewsByTypeId", q -> {
            JsonObject user = q.get("u").isEmpty() ? null : AccountApi.user(db, q);
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject news : db.where("news", "TypeId", q.require("typeId"))) {
                items.add(shown(news, user != null && collected(db, user, Store.str(news, "Id")) != null));
            }
            return StubServer.page(items, q);
        });
        // newsId: collects the news (once); Data: the record
        s.api("usernews/insertUserNews", q -> {
            JsonObject user = AccountApi.user(db, q);
            String newsId = q.require("newsId");
            if (db.find("news", "Id", newsId) == null) {
                throw new StubServer.ApiError(404, "没有这条资讯");
            }
            JsonObject record = collected(db, user, newsId);
            if (record == null) {
                record = new JsonObject();
                record.addProperty("UserId", Store.str(user, "UID"));
                record.addProperty("NewsId", newsId);
                db.insert("userNews", "UIID", record);
            }
            return record;
        });
        // id: the news' Id, which the user must have collected
        s.api("usernews/delUserNewsById", q -> {
            JsonObject record = collected(db, AccountApi.user(db, q), q.require("id"));
            if (record == null) {
                throw new StubServer.ApiError(404, "没有这条收藏");
            }
            db.list("userNews").remove(record);
            return null;
        });
        // the user's collected news, paged, in the order collected
        s.api("usernews/getUserNewsByUserId", q -> {
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject record : db.where("userNews", "UserId", Store.str(AccountApi.user(db, q), "UID"))) {
                items.add(shown(db.find("news", "Id", Store.str(record, "NewsId")), true));
            }
            return StubServer.page(items, q);
        });
        // the user's activities, paged, each with its "SwimmingPool"
        s.api("active/getActiveByUserId", q -> {
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject active : db.where("actives", "UserId", Store.str(AccountApi.user(db, q), "UID"))) {
                JsonObject item = active.deepCopy();
                item.add("SwimmingPool", db.find("pools", "UIID", Store.str(active, "SwimmingPoolId")));
                items.add(item);
            }
            return StubServer.page(items, q);
        });
        // id: the user's ongoing activity's UID; activeRecord: its record. Saves it and ends the activity.
        s.api("active/updateActiveRecordById", q -> {
            JsonObject active = db.find("actives", "UID", q.require("id"));
            if (active == null || !Store.str(active, "UserId").equals(Store.str(AccountApi.user(db, q), "UID"))) {
                throw new StubServer.ApiError(404, "没有这个活动");
            }
            if (!"1".equals(Store.str(active, "ActiveStatus"))) {
                throw new StubServer.ApiError(2, "活动已结束");
            }
            active.addProperty("ActiveRecord", q.require("activeRecord"));
            active.addProperty("ActiveStatus", "0");
            return active;
        });
    }

    private static JsonObject shown(JsonObject news, boolean collected) {
        JsonObject item = news.deepCopy();
        item.addProperty("isCollected", collected ? "1" : "0");
        return item;
    }

    /** The user's record of that news, or null. */
    private static JsonObject collected(Store db, JsonObject user, String newsId) {
        for (JsonObject record : db.where("userNews", "UserId", Store.str(user, "UID"))) {
            if (Store.str(record, "NewsId").equals(newsId)) {
                return record;
            }
        }
        return null;
    }
}
