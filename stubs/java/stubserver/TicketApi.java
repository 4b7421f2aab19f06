/*
 * Stand-in for the app's HTTP server: promotions, each day's ticket and the customers' orders.
 * "tickets" (tickets.json) are Ticket models and each is its days' template: the record of a day
 * (tickethistory) is the ticket with that date on openDateTime/endDateTime and, as
 * manSaledTicket/childSaledTicket, the counts of the paid orders for that date. A ticket is on sale
 * from today for saleDays days, except its OffDays (days from today), which have no record.
 * "promotions" are {UIID, TicketId, Image, ListPrice, Description}; the pool is the ticket's and the
 * type the pool's SwimmingPoolType. "customerOrders" hold OrderStates 1 unpaid, 2 unspent,
 * 0/3/4 spent, 5/6/7 refund; a seed order gives its ReserveDate as Day (days from today).
 */
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

final class TicketApi {
    private static final List<String> PAID = Arrays.asList("0", "2", "3", "4");

    private TicketApi() {
    }

    static void register(StubServer s) {
        Store db = s.store();
        for (JsonObject o : db.list("customerOrders")) {
            if (o.has("Day")) {
                o.addProperty("ReserveDate", LocalDate.now().plusDays(o.remove("Day").getAsLong()) + " 00:00:00");
            }
            fill(db, o);
        }
        // typeId: the promotions of that pool type, paged, with today's ticket (amount 0 when not on sale)
        s.api("promotion/getPromotionByTypeId", q -> {
            List<JsonObject> items = new ArrayList<>();
            String today = LocalDate.now().toString();
            for (JsonObject p : db.list("promotions")) {
                JsonObject t = ticket(db, Store.str(p, "TicketId"));
                JsonObject pool = db.find("pools", "UID", Store.str(t, "swimmingPoolId"));
                if (!Store.str(pool, "SwimmingPoolType").equals(q.get("typeId"))) continue;
                JsonObject day = record(db, t, today);
                if (!onSale(t, today)) day.addProperty("amountPerDay", 0);
                JsonObject item = new JsonObject();
                item.add("S_SwimmingPoolId", pool.get("UID"));
                for (String k : new String[] {"SwimmingPoolName", "Telphone", "Position"}) item.add("S_" + k, pool.get(k));
                item.add("T_TicketId", t.get("UID"));
                for (String k : new String[] {"SaleDays", "ManPrice", "ChildPrice", "AmountPerDay", "ManSaledTicket", "ChildSaledTicket"}) {
                    item.add("T_" + k, day.get(Character.toLowerCase(k.charAt(0)) + k.substring(1)));
                }
                for (String k : new String[] {"Image", "ListPrice", "Description"}) item.add("P_" + k, p.get(k));
                items.add(item);
            }
            return StubServer.page(items, q);
        });
        // ticketId, historyDate (yyyy-MM-dd): that day's record, or null when the day is not on sale
        s.api("tickethistory/getTicketHistoryItemById", q -> {
            JsonObject t = ticket(db, q.require("ticketId"));
            String date = q.require("historyDate");
            return onSale(t, date) ? record(db, t, date) : null;
        });
        // ticketId, reserveDate, manCount, childCount, purchaseType (1 Alipay, 2 WeChat): a new unpaid order
        s.api("customerorder/insertCustomerOrder", q -> {
            JsonObject user = AccountApi.user(db, q);
            JsonObject t = ticket(db, q.require("ticketId"));
            int man = q.getInt("manCount", -1);
            int child = q.getInt("childCount", -1);
            if (man < 0 || child < 0 || man + child == 0) throw new StubServer.ApiError(1, "请选择票的购买数量！");
            if (!Arrays.asList("1", "2").contains(q.get("purchaseType"))) throw new StubServer.ApiError(1, "请选择支付方式");
            String date = q.require("reserveDate");
            checkSeats(db, t, date, man + child);
            JsonObject o = new JsonObject();
            o.add("UserId", user.get("UID"));
            o.add("UID", t.get("UID"));
            o.addProperty("ManCount", man);
            o.addProperty("ChildCount", child);
            o.addProperty("PurchaseType", q.get("purchaseType"));
            o.addProperty("ReserveDate", date + " 00:00:00");
            o.addProperty("OrderStates", "1");
            db.insert("customerOrders", "UIID", o);
            fill(db, o);
            return shown(db, o);
        });
        // id (the order's UIID), orderStates: the user's order paid (1 -> 2, seats checked) or its refund asked (2 -> 5)
        s.api("customerorder/updCustomerOrderStatusById", q -> {
            JsonObject user = AccountApi.user(db, q);
            JsonObject o = db.find("customerOrders", "UIID", q.require("id"));
            if (o == null || !Store.str(o, "UserId").equals(Store.str(user, "UID"))) {
                throw new StubServer.ApiError(404, "没有这个订单");
            }
            String from = Store.str(o, "OrderStates");
            String to = q.require("orderStates");
            if (from.equals("1") && to.equals("2")) {
                checkSeats(db, ticket(db, Store.str(o, "UID")), Store.str(o, "ReserveDate").substring(0, 10),
                        o.get("ManCount").getAsInt() + o.get("ChildCount").getAsInt());
            } else if (!(from.equals("2") && to.equals("5"))) {
                throw new StubServer.ApiError(4, "订单状态不能修改");
            }
            o.addProperty("OrderStates", to);
            return shown(db, o);
        });
        // orderStates (comma-separated): the user's orders in those states, newest first, paged
        s.api("customerorder/getCustomerOrderByType", q -> {
            String uid = Store.str(AccountApi.user(db, q), "UID");
            List<String> states = Arrays.asList(q.require("orderStates").split(","));
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject o : db.where("customerOrders", "UserId", uid)) {
                if (states.contains(Store.str(o, "OrderStates"))) items.add(0, shown(db, o));
            }
            return StubServer.page(items, q);
        });
    }

    static JsonObject ticket(Store db, String id) {
        JsonObject t = db.find("tickets", "UID", id);
        if (t == null) throw new StubServer.ApiError(404, "没有这张票");
        return t;
    }

    /** Whether the ticket has a record on date: within saleDays from today and not one of its OffDays. */
    static boolean onSale(JsonObject t, String date) {
        long n = ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(date));
        return n >= 0 && n < Integer.parseInt(Store.str(t, "saleDays"))
                && !(t.has("OffDays") && t.getAsJsonArray("OffDays").contains(new JsonPrimitive(n)));
    }

    /** The ticket's record for date (yyyy-MM-dd) with the counts of that date's paid orders. */
    static JsonObject record(Store db, JsonObject t, String date) {
        JsonObject day = t.deepCopy();
        day.remove("OffDays");
        day.addProperty("openDateTime", date + Store.str(t, "openDateTime").substring(10));
        day.addProperty("endDateTime", date + Store.str(t, "endDateTime").substring(10));
        int man = 0;
        int child = 0;
        for (JsonObject o : db.where("customerOrders", "UID", Store.str(t, "UID"))) {
            if (PAID.contains(Store.str(o, "OrderStates")) && Store.str(o, "ReserveDate").startsWith(date)) {
                man += o.get("ManCount").getAsInt();
                child += o.get("ChildCount").getAsInt();
            }
        }
        day.addProperty("manSaledTicket", man);
        day.addProperty("childSaledTicket", child);
        return day;
    }

    /** Refuses count tickets on a day that is not on sale or has fewer seats left. */
    static void checkSeats(Store db, JsonObject t, String date, int count) {
        if (!onSale(t, date)) throw new StubServer.ApiError(2, "该天的售票已关闭");
        JsonObject day = record(db, t, date);
        int left = day.get("amountPerDay").getAsInt() - day.get("manSaledTicket").getAsInt()
                - day.get("childSaledTicket").getAsInt();
        if (count > left) throw new StubServer.ApiError(3, "票数不足");
    }

    /** Sets the order's prices and total from its ticket, its date and its serial number. */
    static void fill(Store db, JsonObject o) {
        JsonObject t = ticket(db, Store.str(o, "UID"));
        int man = t.get("manPrice").getAsInt();
        int child = t.get("childPrice").getAsInt();
        o.addProperty("ManPrice", man);
        o.addProperty("ChildPrice", child);
        o.addProperty("TotalPrice", man * o.get("ManCount").getAsInt() + child * o.get("ChildCount").getAsInt());
        o.addProperty("OrderDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        o.addProperty("TicketSerial", Store.str(o, "OrderDate").replaceAll("\\D", "").substring(0, 8)
                + String.format("%06d", Integer.parseInt(Store.str(o, "UIID"))));
    }

    /** The order as the app reads it, with its pool and its day's ticket. */
    static JsonObject shown(Store db, JsonObject o) {
        JsonObject copy = o.deepCopy();
        JsonObject t = ticket(db, Store.str(o, "UID"));
        copy.add("SwimmingPool", db.find("pools", "UID", Store.str(t, "swimmingPoolId")));
        copy.add("Ticket", record(db, t, Store.str(o, "ReserveDate").substring(0, 10)));
        return copy;
    }
}
