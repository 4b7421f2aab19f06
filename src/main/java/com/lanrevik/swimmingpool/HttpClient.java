/*
 * Wraps one shared AsyncHttpClient to send GET, POST, PUT and DELETE requests and to add fixed
 * parameters. POST and GET answer at once with an error message when no network is connected.
 * Every response or failure becomes an Android Message whose obj is a JSONObject with "body" and
 * "bodyType" keys, and on responses also "method". The shared responseHandler passes that Message
 * through dispatch to the handler of the screen registered under the request's activity name. When
 * no name is given, it goes to the application's default handler instead, and SwimmingpoolHandler
 * then splits it by msg.what into success and error callbacks.
 */
package com.lanrevik.swimmingpool;

import android.os.Message;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lanrevik.swimmingpool.utils.MassageUtils;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Http请求类
 */
public class HttpClient {
    /**
     * Request logging and response logging both depend on this flag. While it is true, URLs, full
     * parameter sets and whole response bodies are written to standard output or the log.
     */
    private final boolean DEBUG_MODE = true;// 开启调试模式
    /**
     * Read once when the class is initialized, so the application's onCreate must already have
     * published its instance. Otherwise getApplication returns null and this line throws.
     */
    private static final SwimmingpoolHandler defaultHandler = SwimmingpoolAppApplication.getApplication().getRoyaHandler();
    /**
     * Shared by every instance; getHttpClient recreates it with the same timeout if it is ever
     * null.
     */
    private static AsyncHttpClient httpClient = new AsyncHttpClient();
    /**
     * Held by all three response callbacks, so building and sending one result Message never
     * interleaves with another on the same HttpClient.
     */
    private Object uiMsgLock = new Object();
    private static HttpClient client;

    public HttpClient() {
    }

    /**
     * Creates the single shared instance lazily and sets the 200000 ms (200 s) timeout on the
     * static client the first time only. Later calls return the same object.
     */
    public static HttpClient instances() {
        if (client == null) {
            client = new HttpClient();
            httpClient.setTimeout(200000);
        }
        return client;
    }

    /**
     * 得到HttpClient对象
     *
     * @return
     */
    private static AsyncHttpClient getHttpClient() {
        if (httpClient == null) {
            httpClient = new AsyncHttpClient();
            httpClient.setTimeout(200000);
        }
        return httpClient;
    }

    /**
     * POST请求
     *
     */
    public void postRequest(final String methodTag, String url,
                            final RequestParams params, String actName) {
        // With no network the request is never sent. A NO_NET message is built in the same shape
        // as onFailure's and delivered straight away, to the named screen through dispatch or else
        // to the default handler, and the method returns.
        if (!MassageUtils.isNetworkConnected(SwimmingpoolAppApplication
                .getContext())) {
            Message msg = new Message();
            msg.what = ExceptionConstant.NO_NET;
            JSONObject response = new JSONObject();
            try {
                response.put("ErrorCode", msg.what);
                response.put("Success", "false");
                response.put("ErrorMsg", "没有可用网络!");
                response.put("method", "");
                JSONObject resultObj = new JSONObject();
                resultObj.put("body", response);
                resultObj.put("bodyType", "JSONArray");
                msg.obj = resultObj;
                if (actName != null) {
                    try {
                        dispatch(msg, actName);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    defaultHandler.sendMessage(msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return;
        }
        // Every POST carries "u", which is the stored user's getAppId1 value or an empty string
        // when no user is loaded, plus "r" and "appId". These keys are written into the caller's
        // RequestParams object itself, so it still holds them afterwards.
        if (SwimmingpoolAppApplication.getUsers() != null) {
            params.put("u", SwimmingpoolAppApplication.getUsers().getAppId1());
        } else {
            params.put("u", "");
        }
        params.put("r", "android");
        params.put("appId", "swimmingpool");

        if (DEBUG_MODE) {

            System.out.println("http postRequest--url--->" + url);
            System.out.println("http postRequest--params--->" + params);
        }
        // cancel passes the same methodTag to cancelRequests, so the tag given here is the handle
        // for cancelling this request later.
        getHttpClient().post(url, params, responseHandler, methodTag, actName);

    }

    /**
     * GET请求
     *
     * @param methodTag
     * @param actName
     */
    public void getRequest(final String methodTag, String url,
                           RequestParams params, String actName) {
        // Same offline short-circuit as postRequest, with the same NO_NET body.
        if (!MassageUtils.isNetworkConnected(SwimmingpoolAppApplication
                .getContext())) {
            Message msg = new Message();
            msg.what = ExceptionConstant.NO_NET;
            JSONObject response = new JSONObject();
            try {
                response.put("ErrorCode", msg.what);
                response.put("Success", "false");
                response.put("ErrorMsg", "没有可用网络!");
                response.put("method", "");
                JSONObject resultObj = new JSONObject();
                resultObj.put("body", response);
                resultObj.put("bodyType", "JSONArray");
                msg.obj = resultObj;
                if (actName != null) {
                    try {
                        dispatch(msg, actName);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    defaultHandler.sendMessage(msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return;
        }
        // Unlike POST, "u" is left out when methodTag is "register" or "login", whether or not a
        // user is stored. methodTag must be non-null here because equals is called on it.
        if (SwimmingpoolAppApplication.getUsers() != null) {
            if (!methodTag.equals("register") && !methodTag.equals("login")) {
                params.put("u", SwimmingpoolAppApplication.getUsers()
                        .getAppId1());
            }

        } else {
            if (!methodTag.equals("register") && !methodTag.equals("login")) {
                params.put("u", "");
            }
        }
        params.put("appId", "swimmingpool");
        params.put("r", "android");
        if (DEBUG_MODE) {
            System.out.println("http getRequest--url--->" + url);
            System.out.println("http getRequest--params--->" + params);
        }
        getHttpClient().get(url, params, responseHandler, methodTag, actName);
    }

    /**
     * Put请求
     *
     * @param methodTag
     * @param actName
     */
    public void putRequest(final String methodTag, String url,
                           RequestParams params, String actName) {

        // PUT and DELETE skip the network check and add none of the fixed parameters, so they
        // never produce a NO_NET message.
        if (DEBUG_MODE) {
            Log.d("http", "getRequest--url--->" + url);
            Log.d("http", "getRequest--params--->" + params);
        }
        httpClient.put(url, params, responseHandler, methodTag, actName);
    }

    /**
     * Delete请求
     *
     * @param methodTag
     * @param actName
     */
    public void delRequest(final String methodTag, String url, String actName) {

        if (DEBUG_MODE) {
            Log.d("http", "getRequest--url--->" + url);
        }
        // DELETE sends no parameters, only the URL, the tag and the screen name.
        getHttpClient().delete(url, responseHandler, methodTag, actName);
    }

    public void cancel(String methodTag, boolean mayInterruptIfRunning) {
        getHttpClient().cancelRequests(methodTag, mayInterruptIfRunning);
    }

    /**
     * 处理http请求响应事件
     */
    private JsonHttpResponseHandler responseHandler = new JsonHttpResponseHandler() {
        // For object responses, msg.what is taken from the body's "ErrorCode", or is SYSTEM_ERROR
        // when that key is absent. A JSON object therefore counts as success only when it carries
        // an ErrorCode equal to SUCCESS. For example, a body with no ErrorCode at all reaches
        // handleErrorMessage as SYSTEM_ERROR.
        @Override
        public void onSuccess(JSONObject response, Map<String, Object> params) {
            if (DEBUG_MODE) {
                System.out.println("response--" + response.toString());
            }
            try {
                synchronized (uiMsgLock) {
                    Message msg = new Message();
                    JSONObject resultObj = new JSONObject();
                    // msg.obj is set before the keys are filled in; it refers to the same object,
                    // so the later puts still appear in the delivered message.
                    msg.obj = resultObj;
                    msg.what = (response.has("ErrorCode") ? response
                            .getInt("ErrorCode") : ExceptionConstant.SYSTEM_ERROR);
                    resultObj.put("body", response);
                    resultObj.put("bodyType", "JSONObject");
                    resultObj.put("method", params.get("method"));
                    String requestActName = (String) params.get("activity");
                    if (requestActName != null) {
                        dispatch(msg, requestActName);
                    } else {
                        defaultHandler.sendMessage(msg);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Array responses have no error code of their own, so they are always marked SUCCESS and
        // tagged with bodyType "JSONArray".
        @Override
        public void onSuccess(JSONArray response, Map<String, Object> params) {
            if (DEBUG_MODE) {
                System.out.println("response--" + response.toString());
            }
            try {
                synchronized (uiMsgLock) {
                    Message msg = new Message();
                    JSONObject resultObj = new JSONObject();
                    msg.obj = resultObj;
                    msg.what = ExceptionConstant.SUCCESS;
                    resultObj.put("body", response);
                    resultObj.put("bodyType", "JSONArray");
                    resultObj.put("method", params.get("method"));
                    String requestActName = (String) params.get("activity");
                    if (requestActName != null) {
                        dispatch(msg, requestActName);
                    } else {
                        defaultHandler.sendMessage(msg);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A failure is reshaped into the same error body as the offline case. SYSTEM_ERROR is both
        // msg.what and ErrorCode, and the Throwable's text is appended to ErrorMsg. "method" is
        // left empty, so a receiver cannot tell from the body which request failed.
        @Override
        public void onFailure(Throwable error, String content,
                              Map<String, Object> params) {
            try {
                synchronized (uiMsgLock) {
                    Message msg = new Message();
                    msg.what = ExceptionConstant.SYSTEM_ERROR;
                    JSONObject response = new JSONObject();
                    response.put("ErrorCode", msg.what);
                    response.put("Success", "false");
                    response.put("ErrorMsg", "数据加载失败" + error);
                    response.put("method", "");
                    JSONObject resultObj = new JSONObject();
                    resultObj.put("body", response);
                    resultObj.put("bodyType", "JSONArray");
                    msg.obj = resultObj;
                    String requestActName = (String) params.get("activity");
                    if (requestActName != null) {
                        dispatch(msg, requestActName);
                    } else {
                        defaultHandler.sendMessage(msg);
                    }
                }
            } catch (Exception e) {
                // Any exception while building or dispatching is printed and the message is
                // dropped. This includes a JSONException or an "activity" value that is not a
                // String.
                e.printStackTrace();
            }
        }
    };

    /**
     * 将消息分发给对应界面的Handler
     *
     * @param msg
     * @param className
     */
    private static void dispatch(Message msg, String className)
            throws InterruptedException {
        // Looks the screen up in the application's activity map by exact key. When nothing is
        // registered under className, or its handler is null, the message is silently dropped.
        SwimmingpoolContext context = SwimmingpoolAppApplication.getApplication()
                .getBaseActivity(className);
        if (context != null) {
            SwimmingpoolHandler handler = context.getRoyaHandler();
            if (handler != null) {
                Message m = new Message();
                // A fresh Message with the copied fields is sent, so msg itself is never handed to
                // a queue.
                m.copyFrom(msg);
                // When running on the thread named "main", the copy's data bundle gets "main" set
                // to true; otherwise the flag is left unset.
                if (Thread.currentThread().getName().equals("main")) {
                    m.getData().putBoolean("main", true);
                }
                handler.sendMessage(m);
            }
        }
    }

}
