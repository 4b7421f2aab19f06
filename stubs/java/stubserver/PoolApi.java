/*
 * Stand-in for the app's HTTP server: the home tab's and city chooser's endpoints — pool types,
 * cities, and the pool search (filter by name, type and city; distance from the user's fix; sort by
 * water quality, distance or population; paged).
 */
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class PoolApi {
    private PoolApi() {
    }

    static void register(StubServer s) {
        Store db = s.store();
        s.api("swimmingpooltype/getSwimmingPoolTypeAll.json", q -> StubServer.page(db.list("poolTypes"), q));
        s.api("choosecity/getChooseCityAll.json", q -> StubServer.page(db.list("cities"), q));
        s.api("swimmingpool/getSwimmingPoolBySearch.json", q -> search(db, q));
    }

    /**
     * swimmingPoolName: SwimmingPoolName contains it; swimmingPoolType: SwimmingPoolType equals it;
     * cityName: CityName starts with it (each empty = any). lon, lat: when both are non-zero, each item
     * gets Distance in whole metres. sortWater "-1": 优 > 良 > 中 > other; sortDistance "1": nearest first
     * (with a fix only); population "-1": largest Population first. Disabled pools are included.
     */
    public static JsonObject search(Store db, Request q) {
        String name = q.get("swimmingPoolName");
        String type = q.get("swimmingPoolType");
        String city = q.get("cityName");
        double lon = q.getDouble("lon", 0);
        double lat = q.getDouble("lat", 0);
        boolean fix = lon != 0 && lat != 0;

        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : db.list("pools")) {
            if (!name.isEmpty() && !Store.str(p, "SwimmingPoolName").contains(name)) continue;
            if (!type.isEmpty() && !Store.str(p, "SwimmingPoolType").equals(type)) continue;
            if (!city.isEmpty() && !Store.str(p, "CityName").startsWith(city)) continue;
            JsonObject item = p.deepCopy();
            item.remove("Distance");
            if (fix) {
                double d = distanceTo(p, lat, lon);
                if (!Double.isNaN(d)) item.addProperty("Distance", String.valueOf(Math.round(d)));
            }
            out.add(item);
        }

        Comparator<JsonObject> order = null;
        if ("-1".equals(q.get("sortWater"))) {
            order = then(order, Comparator.comparingInt(PoolApi::waterRank));
        }
        if ("1".equals(q.get("sortDistance")) && fix) {
            order = then(order, Comparator.comparingDouble(p -> number(p, "Distance", Double.MAX_VALUE)));
        }
        if ("-1".equals(q.get("population"))) {
            order = then(order, Comparator.comparingDouble(p -> -number(p, "Population", 0)));
        }
        if (order != null) out.sort(order); // stable: ties keep seed order
        return StubServer.page(out, q);
    }

    private static Comparator<JsonObject> then(Comparator<JsonObject> a, Comparator<JsonObject> b) {
        return a == null ? b : a.thenComparing(b);
    }

    /** 0 for 优, 1 for 良, 2 for 中, 3 for anything else. */
    static int waterRank(JsonObject p) {
        String w = Store.str(p, "WaterQuality");
        if (w.contains("优")) return 0;
        if (w.contains("良")) return 1;
        if (w.contains("中")) return 2;
        return 3;
    }

    private static double number(JsonObject p, String key, double def) {
        try {
            return Double.parseDouble(Store.str(p, key));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** Metres from (lat, lon) to the pool's Lat/Lon; NaN when the pool has no coordinates. */
    static double distanceTo(JsonObject p, double lat, double lon) {
        double plat = number(p, "Lat", Double.NaN);
        double plon = number(p, "Lon", Double.NaN);
        if (Double.isNaN(plat) || Double.isNaN(plon)) return Double.NaN;
        return haversine(lat, lon, plat, plon);
    }

    /** Great-circle distance in metres (haversine, mean Earth radius 6371 km). */
    static double haversine(double lat1, double lon1, double lat2, double lon2) {
        double r = 6371000.0;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * r * Math.asin(Math.min(1, Math.sqrt(a)));
    }
}
