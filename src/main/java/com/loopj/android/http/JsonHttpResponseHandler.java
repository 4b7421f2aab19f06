package com.loopj.android.http;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 请求结果回调。在请求的工作线程中调用，params 中 "method" 为请求的 tag，"activity" 为发起请求的界面 key
 */
public class JsonHttpResponseHandler {

    /**
     * 返回内容是 JSON 对象
     */
    public void onSuccess(JSONObject response, Map<String, Object> params) {
    }

    /**
     * 返回内容是 JSON 数组（以 '[' 开头）
     */
    public void onSuccess(JSONArray response, Map<String, Object> params) {
    }

    /**
     * HTTP 状态码 >= 400、网络异常或返回内容不是 JSON
     *
     * @param content 服务器返回的内容，没有时为 null
     */
    public void onFailure(Throwable error, String content, Map<String, Object> params) {
    }
}
