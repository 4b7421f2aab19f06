/*
 * Builds a fresh Gson on every call that maps Date fields to and from yyyy-MM-dd HH:mm:ss text.
 */
package com.lanrevik.swimmingpool.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class FileUtil {

    /**
     * 解析服务器数据用的 Gson，日期格式 yyyy-MM-dd HH:mm:ss
     */
    public static Gson getGson() {
        return new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
    }
}
