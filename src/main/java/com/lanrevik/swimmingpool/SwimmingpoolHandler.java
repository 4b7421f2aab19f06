/*
 * Delivers response Messages to one SwimmingpoolContext. When msg.what equals SUCCESS,
 * notifyDataChanged gets the body and then handleSuccessMessage runs; any other value goes to
 * handleErrorMessage.
 */
package com.lanrevik.swimmingpool;

import android.os.Handler;
import android.os.Message;

import org.json.JSONObject;

/**
 * Messagehandler
 */
public class SwimmingpoolHandler extends Handler {

    private SwimmingpoolContext context;

    public SwimmingpoolHandler(SwimmingpoolContext context) {
        this.context = context;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            JSONObject json = (JSONObject) msg.obj;
            switch (msg.what) {
                case ExceptionConstant.SUCCESS:
                    callBack(json);
                    context.handleSuccessMessage(msg);
                    break;
                default:
                    context.handleErrorMessage(msg);
                    break;
            }
        } catch (Exception e) {
            // An exception, such as obj not being a JSONObject, ends handling early, but the
            // finally block still runs.
            return;
        } finally {
            // Runs after every message, whether success, error or exception, so a waiting dialog
            // is dismissed each time.
            context.cancelDialog();
        }
    }

    public void callBack(JSONObject ob) {
        // 执行异步回调方法
        context.notifyDataChanged(ob);

    }
}
