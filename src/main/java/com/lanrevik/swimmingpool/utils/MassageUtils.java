/*
 * Static helpers for distance text, screen size and dp conversion, SharedPreferences strings,
 * network state, phone number checks and reading objects stored by Utils.saveDataToLocate. The
 * display helpers read metrics through the application context rather than an Activity.
 */
package com.lanrevik.swimmingpool.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.DisplayMetrics;

import com.lanrevik.swimmingpool.SwimmingpoolAppApplication;

import java.io.ObjectInputStream;
import java.util.Locale;

/**
 * 常用工具方法
 */
public class MassageUtils {

    /**
     * 距离（米）转成显示文字：不到 1000 米显示 "123m"，否则显示一位小数的公里 "1.2km"。
     * 没有定位时服务器不返回 Distance，为空或不是数字时返回 ""
     */
    public static String changeDistance(String metres) {
        if (metres == null) {
            return "";
        }
        double distance;
        try {
            distance = Double.parseDouble(metres.trim());
        } catch (NumberFormatException e) {
            return "";
        }
        // Rounding happens before the threshold test, so 999.4 shows 999m while 999.6 rounds to
        // 1000 and shows 1.0km. The km branch formats the unrounded value, and Locale.US keeps '.'
        // as the decimal mark.
        long m = Math.round(distance);
        if (m < 1000) {
            return m + "m";
        }
        return String.format(Locale.US, "%.1fkm", distance / 1000);
    }

    private static DisplayMetrics getDisplayMetrics() {
        return SwimmingpoolAppApplication.getContext().getResources().getDisplayMetrics();
    }

    /**
     * dp 转 px
     */
    public static int dip2px(int dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 3dp at density 1.5 is 4.5,
        // plus 0.5 gives 5.
        return (int) (dp * getDisplayMetrics().density + 0.5f);
    }

    /**
     * 屏幕宽度 px
     */
    public static int getSceenWidth() {
        return getDisplayMetrics().widthPixels;
    }

    /**
     * 屏幕高度 px
     */
    public static int getSceenHeight() {
        return getDisplayMetrics().heightPixels;
    }

    /**
     * sd 卡根目录
     */
    public static String getExternalStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * 从 SharedPreferences 读取字符串，没有时返回 ""
     */
    public static String getFromSP(Context ctx, String name, String key) {
        SharedPreferences sp = ctx.getSharedPreferences(name, Context.MODE_PRIVATE);
        return sp.getString(key, "");
    }

    /**
     * 保存字符串到 SharedPreferences
     */
    public static void saveToSP(Context ctx, String name, String key, String value) {
        SharedPreferences sp = ctx.getSharedPreferences(name, Context.MODE_PRIVATE);
        // commit() writes synchronously, so the calling thread waits until the value is stored.
        sp.edit().putString(key, value).commit();
    }

    /**
     * null、"" 或 "null" 都算空
     */
    public static boolean isEmpty(String s) {
        // The literal "null" also counts as empty, which covers text made by concatenating a null
        // reference or passing it to String.valueOf.
        return s == null || "".equals(s) || "null".equals(s);
    }

    /**
     * 是否有可用网络
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when no network is active, and the null check turns that
        // into false.
        return info != null && info.isConnected();
    }

    /**
     * 读取 Utils.saveDataToLocate 保存的对象（私有目录下以 key 命名的文件），没有或读取失败返回 null
     */
    public static Object loadDataFromLocate(Context ctx, String key) {
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(ctx.openFileInput(key));
            // Any failure, including a missing file or a stored class that no longer matches, is
            // swallowed and reported as null.
            return in.readObject();
        } catch (Exception e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 大陆手机号：11 位，1 开头，第二位 3-9
     */
    public static boolean matchPhone(String phone) {
        // matches requires the whole string to fit. Spaces, a country-code prefix, a twelfth
        // digit, or a second digit of 0 to 2 all fail.
        return phone.matches("1[3-9]\\d{9}");
    }
}
