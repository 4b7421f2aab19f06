/*
 * Stand-in for the app's HTTP server: training classes, interest in a class, applications and the
 * pools' coaches. Seed: train.json. "trains" are Train models (swimmingPoolId = the pool's UID,
 * trainerId = a coach's UID); "coaches" are coach users as UserInfo; "trainerSwimmingPools" link a
 * coach (TrainerId) to a pool (SwimmingPoolId); "userPages" record a user's interest
 * {UID, UserId, PageId, Bak = the class's UID}; "trainingCourses" are applications (TrainingCourse
 * fields, plus UID and userName, the pupil's name), operation -1 while applying.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

final class TrainApi {
    private TrainApi() {
    }

    static void register(StubServer s) {
        Store db = s.store();
        // swimmingPoolId: the pool's classes, paged
        s.api("train/getTrainBySwimmingPoolId",
                q -> StubServer.page(db.where("trains", "swimmingPoolId", q.require("swimmingPoolId")), q));
        // bak: the class; Data: the user's interest record, or null (also without a login)
        s.api("userpage/getUserPageItemByUserId",
                q -> q.get("u").isEmpty() ? null : interest(db, AccountApi.user(db, q), q.require("bak")));
        // pageId, bak: records the user's interest in the class once; each new one counts on the class
        s.api("userpage/insertUserPage", q -> {
            JsonObject user = AccountApi.user(db, q);
            JsonObject train = train(db, q.require("bak"));
            JsonObject record = interest(db, user, q.get("bak"));
            if (record == null) {
                record = new JsonObject();
                record.addProperty("UserId", Store.str(user, "UID"));
                record.addProperty("PageId", q.get("pageId"));
                record.addProperty("Bak", q.get("bak"));
                db.insert("userPages", "UID", record);
                train.addProperty("interestingCount", train.get("interestingCount").getAsInt() + 1);
            }
            return record;
        });
        // trainId and the pupil's details: the user's application, applying (-1)
        s.api("trainingcourse/insertTrainingCourse", q -> {
            JsonObject user = AccountApi.user(db, q);
            JsonObject train = train(db, q.require("trainId"));
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            JsonObject c = new JsonObject();
            c.addProperty("userId", Store.str(user, "UID"));
            c.addProperty("trainId", q.get("trainId"));
            c.addProperty("courseName", Store.str(train, "trainingCourse"));
            for (String key : new String[] {"userName", "sex", "age", "height", "guardian", "guardianSex", "guardianRef", "phone"}) {
                c.addProperty(key, q.require(key));
            }
            c.addProperty("description", q.get("description"));
            c.addProperty("enrollDate", now);
            c.addProperty("operation", -1);
            c.addProperty("createDate", now);
            c.addProperty("isRemove", 0);
            return db.insert("trainingCourses", "UID", c);
        });
        // the user's applications, paged: each course's keys as TC_Key and its class's as TR_Key
        s.api("trainingcourse/getTrainingCourseAllByUserId", q -> {
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject c : db.where("trainingCourses", "userId", Store.str(AccountApi.user(db, q), "UID"))) {
                JsonObject train = train(db, Store.str(c, "trainId"));
                JsonObject item = new JsonObject();
                prefixed(item, "TC_", c);
                prefixed(item, "TR_", train);
                item.addProperty("TC_TrainImage", Store.str(train, "headportrait"));
                items.add(item);
            }
            return StubServer.page(items, q);
        });
        // swimmingPoolId: the pool's coaches, paged: {"UserInfo": the coach, "Train": the coach's classes there}
        s.api("trainerswimmingpool/getTrainerSwimmingPoolAllBySPId", q -> {
            String pool = q.require("swimmingPoolId");
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject link : db.where("trainerSwimmingPools", "SwimmingPoolId", pool)) {
                JsonArray trains = new JsonArray();
                for (JsonObject t : db.where("trains", "trainerId", Store.str(link, "TrainerId"))) {
                    if (Store.str(t, "swimmingPoolId").equals(pool)) trains.add(t);
                }
                JsonObject item = new JsonObject();
                item.add("UserInfo", db.find("coaches", "UID", Store.str(link, "TrainerId")));
                item.add("Train", trains);
                items.add(item);
            }
            return StubServer.page(items, q);
        });
    }

    static JsonObject train(Store db, String id) {
        JsonObject train = db.find("trains", "UID", id);
        if (train == null) {
            throw new StubServer.ApiError(404, "没有这个培训班");
        }
        return train;
    }

    static JsonObject interest(Store db, JsonObject user, String trainId) {
        for (JsonObject record : db.where("userPages", "UserId", Store.str(user, "UID"))) {
            if (Store.str(record, "Bak").equals(trainId)) return record;
        }
        return null;
    }

    /** Copies o's keys into item as prefix + the key with its first letter upper-cased. */
    static void prefixed(JsonObject item, String prefix, JsonObject o) {
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            item.add(prefix + Character.toUpperCase(e.getKey().charAt(0)) + e.getKey().substring(1), e.getValue());
        }
    }
}
