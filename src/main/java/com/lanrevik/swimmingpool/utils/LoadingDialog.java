/*
 * Keeps the one loading dialog in a static field. DissLoading dismisses it only if it is showing,
 * and always clears the reference.
 */
package com.lanrevik.swimmingpool.utils;

import android.app.Dialog;
import android.content.Context;

/**
 * 加载中对话框
 */
public class LoadingDialog {

    private static Dialog dialog;

    /**
     * 关闭正在显示的加载对话框
     */
    public static void DissLoading(Context context) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
