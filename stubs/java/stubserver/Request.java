/*
 * Stand-in for the app's HTTP server: one request as the handlers see it. Parameters come from the
 * query string and, for POST/PUT, from an application/x-www-form-urlencoded body (UTF-8); a name
 * given twice keeps its first value.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Request {
    public final String method;
    public final String path;
    public final String contentType;
    /** The raw body (empty for GET). */
    public final byte[] body;
    /** Query and form parameters, in the order sent. */
    public final Map<String, String> params = new LinkedHashMap<>();
    /** Uploaded files by part name (multipart bodies only); filled by the multipart parser. */
    public final Map<String, Upload> files = new LinkedHashMap<>();

    /** A file part of a multipart body. */
    public static final class Upload {
        public final String fileName;
        public final String contentType;
        public final byte[] data;

        public Upload(String fileName, String contentType, byte[] data) {
            this.fileName = fileName;
            this.contentType = contentType;
            this.data = data;
        }
    }

    private Request(String method, String path, String contentType, byte[] body) {
        this.method = method;
        this.path = path;
        this.contentType = contentType == null ? "" : contentType;
        this.body = body;
    }

    static Request read(HttpExchange ex) throws IOException {
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        Request r = new Request(ex.getRequestMethod(), ex.getRequestURI().getPath(),
                ex.getRequestHeaders().getFirst("Content-Type"), body);
        parseForm(ex.getRequestURI().getRawQuery(), r.params);
        String type = r.contentType.toLowerCase(Locale.ROOT);
        boolean hasBody = "POST".equals(r.method) || "PUT".equals(r.method);
        if (hasBody && type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), r.params);
        } else if (hasBody && type.startsWith("multipart/form-data")) {
            // Multipart (Live/uploader, RequestParams.put(String, File)): text parts into params,
            // file parts into files. Latin-1 keeps one char per byte, so the bytes survive the split.
            String boundary = "--" + r.contentType.replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1");
            for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
                int end = part.indexOf("\r\n\r\n");
                if (end < 0 || !part.endsWith("\r\n")) continue; // the preamble and the closing "--"
                String head = part.substring(0, end);
                byte[] data = part.substring(end + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
                String name = header(head, "; name=\"([^\"]*)\""), file = header(head, "; filename=\"([^\"]*)\"");
                if (file == null) {
                    r.params.putIfAbsent(name, new String(data, StandardCharsets.UTF_8));
                } else {
                    r.files.put(name, new Upload(file, header(head, "(?i)content-type:\\s*(\\S+)"), data));
                }
            }
        }
        return r;
    }

    private static String header(String head, String regex) {
        Matcher m = Pattern.compile(regex).matcher(head);
        return m.find() ? m.group(1) : null;
    }

    static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
            into.putIfAbsent(k, v);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s; // a stray '%': keep the text as sent
        }
    }

    /** The parameter, trimmed, or "" when absent. */
    public String get(String name) {
        return get(name, "");
    }

    /** The parameter, trimmed, or def when absent or empty. */
    public String get(String name, String def) {
        String v = params.get(name);
        return v == null || v.trim().isEmpty() ? def : v.trim();
    }

    /** The parameter, or an ApiError(code 1, "缺少参数 name") when absent or empty. */
    public String require(String name) {
        String v = get(name);
        if (v.isEmpty()) throw new StubServer.ApiError(1, "缺少参数 " + name);
        return v;
    }

    public int getInt(String name, int def) {
        try {
            return Integer.parseInt(get(name));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public double getDouble(String name, double def) {
        try {
            double d = Double.parseDouble(get(name));
            return Double.isFinite(d) ? d : def;
        } catch (NumberFormatException e) {
            return def;
        }
    }

    @Override
    public String toString() {
        return method + " " + path + " " + params;
    }
}
