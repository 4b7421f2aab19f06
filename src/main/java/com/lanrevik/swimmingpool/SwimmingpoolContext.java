/*
 * Callbacks a screen provides so that SwimmingpoolHandler can deliver response Messages to it and
 * HttpClient can find its handler by key.
 */
package com.lanrevik.swimmingpool;

import android.content.Context;
import android.os.Message;

import org.json.JSONObject;

/**
 * Swimmingpool上下文
 */
public interface SwimmingpoolContext {

	void cancelDialog();

	int handleSuccessMessage(Message msg);

	int handleErrorMessage(Message msg);

	Context getActivity();

	void notifyDataChanged(JSONObject object);

	String getActivityKey();

	public SwimmingpoolHandler getRoyaHandler();
}
