/*
 * Stand-in for the app's HTTP server: a pool's detail — its notice, tickets, member cards, group-buy
 * text and comments (by the pool's UID, "spId"), member-card applications, and uploads
 * (Live/uploader: the multipart "file" is stored under a new name, served at /Live/NAME).
 * Collections (seed: detail.json): notices, tickets, mvpCards, groupons, comments, userMvpCards.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.UUID;

final class DetailApi {
    private DetailApi() {
    }

    static void register(StubServer s) {
        Store db = s.store();
        // spId: the pool's newest notice that is not removed, or null
        s.api("notice/getNoticeItemBySpId", q -> {
            JsonObject notice = null;
            for (JsonObject n : db.where("notices", "swimmingPoolId", q.require("spId"))) {
                if (!"1".equals(Store.str(n, "isRemove"))
                        && (notice == null || Store.str(n, "createDate").compareTo(Store.str(notice, "createDate")) > 0)) {
                    notice = n;
                }
            }
            return notice;
        });
        // spId: the pool's tickets, member cards, group-buy texts, each paged
        s.api("ticket/getTicketBySPId", q -> StubServer.page(db.where("tickets", "swimmingPoolId", q.require("spId")), q));
        s.api("mvpcard/getMVPCardBySPId", q -> StubServer.page(db.where("mvpCards", "swimmingPoolId", q.require("spId")), q));
        s.api("groupon/getGrouponAllBySpId", q -> StubServer.page(db.where("groupons", "swimmingPoolId", q.require("spId")), q));
        // spId: the pool's comments, newest first, paged
        s.api("comments/getCommentsBySPId", q -> {
            List<JsonObject> list = db.where("comments", "swimmingPoolId", q.require("spId"));
            list.sort(Comparator.comparing((JsonObject c) -> Store.str(c, "createDate")).reversed());
            return StubServer.page(list, q);
        });
        // the user's comment on pool swimmingPoolId: description, image (";"-separated names),
        // hygiene, security, waterQuality; Data: the comment
        s.api("comments/insertComments", q -> {
            JsonObject user = AccountApi.user(db, q);
            if (db.find("pools", "UID", q.require("swimmingPoolId")) == null) {
                throw new StubServer.ApiError(404, "没有这个泳馆");
            }
            JsonObject c = new JsonObject();
            c.addProperty("swimmingPoolId", q.get("swimmingPoolId"));
            c.addProperty("UserImage", Store.str(user, "HeadPortrait"));
            c.addProperty("userAlias", Store.str(user, "Alias"));
            c.addProperty("phone", Store.str(user, "Phone"));
            c.addProperty("description", q.require("description"));
            c.addProperty("image", q.get("image"));
            for (String mark : new String[] {"hygiene", "security", "waterQuality"}) {
                c.addProperty(mark, q.getInt(mark, 0));
            }
            c.addProperty("createDate", now());
            db.list("comments").add(c);
            return c;
        });
        // the user applies for card mVPCardId with familyName and phone; Data: 1
        s.api("usermvpcard/insertUserMVPCard", q -> {
            JsonObject user = AccountApi.user(db, q);
            if (db.find("mvpCards", "UID", q.require("mVPCardId")) == null) {
                throw new StubServer.ApiError(404, "没有这张会员卡");
            }
            JsonObject apply = new JsonObject();
            apply.addProperty("UserId", Store.str(user, "UID"));
            apply.addProperty("mVPCardId", q.get("mVPCardId"));
            apply.addProperty("familyName", q.require("familyName"));
            apply.addProperty("phone", q.require("phone"));
            apply.addProperty("createDate", now());
            db.insert("userMvpCards", "UID", apply);
            return 1;
        });
        // multipart "file" from a user: stored under a new name; Data: that name
        s.route(StubServer.LIVE + "uploader", q -> {
            AccountApi.user(db, q);
            Request.Upload file = q.files.get("file");
            if (file == null) {
                throw new StubServer.ApiError(1, "缺少参数 file");
            }
            int dot = file.fileName.lastIndexOf('.');
            String name = UUID.randomUUID().toString().replace("-", "") + (dot < 0 ? "" : file.fileName.substring(dot));
            db.putFile(name, file.data);
            return name;
        });
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
