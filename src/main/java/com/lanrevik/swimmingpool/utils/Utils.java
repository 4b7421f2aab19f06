/*
 * Small static helpers: a pass-through for the screen width, and serialization of an object into
 * the app's private storage in a file named by key.
 */
package com.lanrevik.swimmingpool.utils;

import android.content.Context;

import java.io.IOException;
import java.io.ObjectOutputStream;

public class Utils {

    /**
     * 屏幕宽度 px
     */
    public static int getSceenWidth() {
        return MassageUtils.getSceenWidth();
    }

    /**
     * 把对象序列化保存到私有目录下以 key 命名的文件，用 MassageUtils.loadDataFromLocate 读取。
     * obj 为 null 时删除已保存的对象（退出登录时忘掉用户）
     */
    public static void saveDataToLocate(Context ctx, String key, Object obj) {
        if (obj == null) {
            ctx.deleteFile(key);
            return;
        }
        ObjectOutputStream out = null;
        try {
            // MODE_PRIVATE overwrites any earlier file for this key. An object that is not
            // Serializable fails with NotSerializableException, which is an IOException and so is
            // only logged.
            out = new ObjectOutputStream(ctx.openFileOutput(key, Context.MODE_PRIVATE));
            out.writeObject(obj);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
