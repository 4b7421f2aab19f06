/*
 * Runs HTTP requests on a cached pool of daemon threads and hands the parsed JSON to a
 * JsonHttpResponseHandler on that worker thread. get, post, put and delete all go through
 * sendRequest, which copies the parameters, files the request under its tag in requestMap and
 * submits it. Request.run connects, writes any body, reads and parses the reply, removes itself
 * through finished, and then calls the handler unless cancelled. A tag groups requests so
 * cancelRequests can stop them together.
 */
package com.loopj.android.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 异步 Http 请求，基于 HttpURLConnection。请求在后台线程执行，结果在该线程回调 JsonHttpResponseHandler
 */
public class AsyncHttpClient {

    /**
     * Each Request reads this when it starts running and uses it for both the connect and the read
     * timeout.
     */
    private int timeout = 10 * 1000;
    private final ExecutorService threadPool = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "AsyncHttpClient");
            t.setDaemon(true);
            return t;
        }
    });
    // tag -> 还没结束的请求
    private final Map<String, List<Request>> requestMap = new HashMap<String, List<Request>>();

    /**
     * 连接和读取超时，毫秒
     */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void get(String url, RequestParams params, JsonHttpResponseHandler handler, String tag, String activityKey) {
        // GET sends no body: its parameters go into the query string, and sendRequest receives
        // null.
        sendRequest("GET", withQueryString(url, params), null, handler, tag, activityKey);
    }

    public void post(String url, RequestParams params, JsonHttpResponseHandler handler, String tag, String activityKey) {
        sendRequest("POST", url, params, handler, tag, activityKey);
    }

    public void put(String url, RequestParams params, JsonHttpResponseHandler handler, String tag, String activityKey) {
        sendRequest("PUT", url, params, handler, tag, activityKey);
    }

    public void delete(String url, JsonHttpResponseHandler handler, String tag, String activityKey) {
        sendRequest("DELETE", url, null, handler, tag, activityKey);
    }

    /**
     * 取消用该 tag 发出的请求，已取消的请求不再回调
     */
    public void cancelRequests(String tag, boolean mayInterruptIfRunning) {
        synchronized (requestMap) {
            // The whole tag entry is removed before cancelling, so finished later finds nothing
            // for these requests. Requests sent afterwards with the same tag start a new list.
            List<Request> list = requestMap.remove(tag);
            if (list != null) {
                for (Request request : list) {
                    request.cancel(mayInterruptIfRunning);
                }
            }
        }
    }

    private static String withQueryString(String url, RequestParams params) {
        // With encoded text q, a url containing '?' gets '&' plus q and any other url gets '?'
        // plus q. An empty q leaves the url unchanged.
        String query = RequestParams.encode(params.params, false);
        if (query.length() == 0) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + query;
    }

    private void sendRequest(String method, String url, RequestParams params, JsonHttpResponseHandler handler,
                             String tag, String activityKey) {
        // 复制一份参数，调用者之后再改 params 不影响这次请求
        Map<String, Object> body = params == null ? null : new LinkedHashMap<String, Object>(params.params);
        Request request = new Request(method, url, body, handler, tag, activityKey);
        synchronized (requestMap) {
            List<Request> list = requestMap.get(tag);
            if (list == null) {
                list = new ArrayList<Request>();
                requestMap.put(tag, list);
            }
            list.add(request);
            // Submitting while holding the lock ensures future is set before cancelRequests can
            // reach this request, since cancel calls future.cancel.
            request.future = threadPool.submit(request);
        }
    }

    /**
     * Every Request calls this when its work ends, on success or failure.
     */
    private void finished(Request request) {
        synchronized (requestMap) {
            List<Request> list = requestMap.get(request.tag);
            if (list != null) {
                list.remove(request);
                if (list.isEmpty()) {
                    requestMap.remove(request.tag);
                }
            }
        }
    }

    private class Request implements Runnable {
        final String method;
        final String url;
        final Map<String, Object> params;
        final JsonHttpResponseHandler handler;
        final String tag;
        /**
         * Passed to every callback: "method" holds the tag, not the HTTP method, and "activity"
         * holds the caller's activityKey.
         */
        final Map<String, Object> info = new HashMap<String, Object>();
        Future<?> future;
        /**
         * volatile because cancel runs on the caller's thread while run reads these fields on the
         * worker thread.
         */
        volatile boolean cancelled;
        volatile HttpURLConnection connection;

        Request(String method, String url, Map<String, Object> params, JsonHttpResponseHandler handler,
                String tag, String activityKey) {
            this.method = method;
            this.url = url;
            this.params = params;
            this.handler = handler;
            this.tag = tag;
            info.put("method", tag);
            info.put("activity", activityKey);
        }

        void cancel(boolean mayInterruptIfRunning) {
            // run checks this flag just before calling the handler, so a cancel that lands before
            // that check suppresses the callback.
            cancelled = true;
            // future.cancel keeps a queued request from starting. For a running one, the
            // disconnect below ends its reads and writes with an exception.
            future.cancel(mayInterruptIfRunning);
            HttpURLConnection conn = connection;
            if (mayInterruptIfRunning && conn != null) {
                conn.disconnect();// 中断正在进行的读写
            }
        }

        @Override
        public void run() {
            String content = null;
            Object result = null;
            Throwable error = null;
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                connection = conn;
                conn.setConnectTimeout(timeout);
                conn.setReadTimeout(timeout);
                conn.setRequestMethod(method);
                if (params != null) {
                    writeBody(conn);
                }
                int status = conn.getResponseCode();
                // From status 400 up, the body comes from getErrorStream, which may be null when
                // the server sent none.
                InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
                if (in != null) {
                    content = readString(in);
                }
                conn.disconnect();
                // An error status becomes an IOException with the code and message, and the raw
                // body still reaches onFailure as content.
                if (status >= 400) {
                    error = new IOException("HTTP " + status + " " + conn.getResponseMessage());
                } else if (content.trim().startsWith("[")) {
                    result = new JSONArray(content);
                } else {
                    result = new JSONObject(content);
                }
            } catch (IOException e) {
                error = e;
            } catch (JSONException e) {
                error = e;
            } finally {
                // In finally, so the request leaves requestMap before any handler call, whether
                // the transfer succeeded or not.
                finished(this);
            }
            if (cancelled) {
                return;
            }
            if (error != null) {
                handler.onFailure(error, content, info);
            } else if (result instanceof JSONArray) {
                handler.onSuccess((JSONArray) result, info);
            } else {
                handler.onSuccess((JSONObject) result, info);
            }
        }

        private void writeBody(HttpURLConnection conn) throws IOException {
            // One File value anywhere switches a POST to multipart. Any other method, or a POST
            // without files, is form-url-encoded.
            boolean hasFile = false;
            for (Object value : params.values()) {
                if (value instanceof File) {
                    hasFile = true;
                }
            }
            byte[] data;
            if ("POST".equals(method) && hasFile) {
                String boundary = "----AsyncHttpClient" + System.currentTimeMillis();
                conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                data = multipart(boundary);
            } else {
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                data = RequestParams.encode(params, false).getBytes("UTF-8");
            }
            conn.setDoOutput(true);
            // The whole body is built in memory first, so its exact length can be declared and
            // streamed without further buffering.
            conn.setFixedLengthStreamingMode(data.length);
            OutputStream out = conn.getOutputStream();
            out.write(data);
            out.close();
        }

        private byte[] multipart(String boundary) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // Each part opens with --boundary and ends with CRLF, and the closing --boundary--
                // ends the body, as multipart/form-data requires.
                out.write(("--" + boundary + "\r\n").getBytes("UTF-8"));
                if (entry.getValue() instanceof File) {
                    File file = (File) entry.getValue();
                    out.write(("Content-Disposition: form-data; name=\"" + entry.getKey()
                            + "\"; filename=\"" + file.getName() + "\"\r\n"
                            + "Content-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                    // File contents are copied into the in-memory body in 4 KB chunks, so the
                    // entire upload is held in memory at once.
                    FileInputStream in = new FileInputStream(file);
                    byte[] buffer = new byte[4096];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                    in.close();
                } else {
                    // Plain values are written as text through string concatenation, so a null
                    // value becomes the word null.
                    out.write(("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n"
                            + entry.getValue()).getBytes("UTF-8"));
                }
                out.write("\r\n".getBytes("UTF-8"));
            }
            out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
            return out.toByteArray();
        }
    }

    private static String readString(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        in.close();
        // The body is decoded as UTF-8 whatever charset the server declares.
        return out.toString("UTF-8");
    }
}
