/*
 * Collects request parameters in insertion order and turns them into a UTF-8 url-encoded string.
 * put stores String values, with null stored as an empty string, or files that exist, all in the
 * shared map. encode walks that map in order and skips files unless asked to keep them; a kept
 * file appears only as a FILE placeholder, and toString uses that form.
 */
package com.loopj.android.http;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数，按加入顺序保存。值为 String 或 File，含 File 的 POST 请求以 multipart/form-data 提交
 */
public class RequestParams {

    /**
     * The LinkedHashMap keeps the order in which keys were first put; putting a key again replaces
     * its value but keeps its place.
     */
    final LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();

    public void put(String key, String value) {
        // 没有值时按空串提交，例如用户没有 AppId1
        params.put(key, value == null ? "" : value);
    }

    public void put(String key, File file) throws FileNotFoundException {
        // The file is checked before it is stored, so a missing file fails at put time and is
        // never added.
        if (!file.exists()) {
            throw new FileNotFoundException(file.getAbsolutePath());
        }
        params.put(key, file);
    }

    /**
     * 把 String 参数拼成 k=v&k2=v2（UTF-8 url 编码），用于 query string 和 form 表单
     */
    static String encode(Map<String, Object> params, boolean withFiles) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            boolean isFile = entry.getValue() instanceof File;
            if (isFile && !withFiles) {
                continue;
            }
            // The separator goes before every pair but the first. For example, a=1 then b=2 gives
            // a=1&b=2, and a skipped file adds nothing.
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(urlEncode(entry.getKey())).append('=');
            // Non-file values are cast to String, which holds because put only ever stores a
            // String or a File.
            sb.append(isFile ? "FILE" : urlEncode((String) entry.getValue()));
        }
        return sb.toString();
    }

    static String urlEncode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public String toString() {
        return encode(params, true);
    }
}
