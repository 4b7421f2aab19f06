/*
 * Loads image files shrunk to fit a target size, and writes bitmaps to files as JPEG. The two
 * static methods share no state.
 */
package com.lanrevik.swimmingpool.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片读取和保存
 */
public class BitmapHelper {

    /**
     * 按 inSampleSize 缩小读取图片，使其不超过 w x h，读取失败返回 null
     */
    public static Bitmap getBitmapFromPath(String path, int w, int h) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // This first decode only fills outWidth and outHeight without allocating pixels, so the
        // sample size can be chosen before the real decode. An unreadable file leaves both at zero
        // or below.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        if (opts.outWidth <= 0 || opts.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        // Doubles the sample size until both scaled sides fit. For example, 3000x2000 into 800x800
        // tries 1, 2 and then 4, where 750x500 fits, so sampleSize is 4.
        while (opts.outWidth / sampleSize > w || opts.outHeight / sampleSize > h) {
            sampleSize *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, opts);
    }

    /**
     * 把图片以 JPEG 格式写入 file，成功返回 true
     */
    public static boolean writeBitmap2File(Context ctx, Bitmap bitmap, File file, String name) {
        if (bitmap == null) {
            return false;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality is 80 of 100, and the result is compress's own success flag. The stream is
            // closed in finally even when compress or flush throws.
            boolean ok = bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.flush();
            return ok;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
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
