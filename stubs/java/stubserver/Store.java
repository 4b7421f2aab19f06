/*
 * Stand-in for the app's HTTP server: its data. Each top-level array of seed.json (and of any other *.json beside it) becomes a named
 * collection of Gson JsonObjects ("poolTypes", "cities", "pools", ...), and each file under the
 * seed's images/ folder a served file (/Live/NAME). Every load reads the seed afresh, so each server
 * has its own copy and changes never reach the seed files. Handlers run one at a time (the server
 * locks the store), so the plain collections here need no locking of their own.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Store {
    private final Map<String, List<JsonObject>> collections = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();

    static Store load(Path seedDir) throws IOException {
        Store s = new Store();
        Path json = seedDir.resolve("seed.json");
        if (!Files.isRegularFile(json)) {
            throw new IOException("no seed file " + json.toAbsolutePath() + " (set -Dstub.seed=<folder>)");
        }
        // seed.json and every other *.json beside it (one file per area)
        try (DirectoryStream<Path> dir = Files.newDirectoryStream(seedDir, "*.json")) {
            for (Path file : dir) {
                try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                    JsonObject root = JsonParser.parseReader(r).getAsJsonObject();
                    for (Map.Entry<String, JsonElement> e : root.entrySet()) {
                        List<JsonObject> list = s.list(e.getKey());
                        for (JsonElement item : e.getValue().getAsJsonArray()) {
                            list.add(item.getAsJsonObject());
                        }
                    }
                }
            }
        }
        Path images = seedDir.resolve("images");
        if (Files.isDirectory(images)) {
            try (DirectoryStream<Path> dir = Files.newDirectoryStream(images)) {
                for (Path p : dir) {
                    if (Files.isRegularFile(p)) s.files.put(p.getFileName().toString(), Files.readAllBytes(p));
                }
            }
        }
        return s;
    }

    /** The named collection, live and in seed order; created empty when the seed has none. */
    public List<JsonObject> list(String collection) {
        return collections.computeIfAbsent(collection, k -> new ArrayList<>());
    }

    /** The first object whose key has this value (as a string), or null. */
    public JsonObject find(String collection, String key, String value) {
        for (JsonObject o : list(collection)) {
            if (str(o, key).equals(value)) return o;
        }
        return null;
    }

    /** Every object whose key has this value (as a string), in order. */
    public List<JsonObject> where(String collection, String key, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : list(collection)) {
            if (str(o, key).equals(value)) out.add(o);
        }
        return out;
    }

    /** One more than the largest numeric idKey in the collection, as a string ("1" when empty). */
    public String nextId(String collection, String idKey) {
        long max = 0;
        for (JsonObject o : list(collection)) {
            try {
                max = Math.max(max, Long.parseLong(str(o, idKey)));
            } catch (NumberFormatException ignored) {
                // not numeric: not counted
            }
        }
        return String.valueOf(max + 1);
    }

    /** Adds obj to the collection, giving it idKey = nextId when it has none; returns obj. */
    public JsonObject insert(String collection, String idKey, JsonObject obj) {
        if (str(obj, idKey).isEmpty()) obj.addProperty(idKey, nextId(collection, idKey));
        list(collection).add(obj);
        return obj;
    }

    /** A served file (/Live/NAME), or null. */
    public byte[] file(String name) {
        return files.get(name);
    }

    /** Stores a served file, e.g. an upload. */
    public void putFile(String name, byte[] data) {
        files.put(name, data);
    }

    /** The key's value as a string; "" when missing or JSON null. */
    public static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }
}
