/*
 * Collects free-text feedback and posts it with the title bar's right button; on success it thanks
 * the user and goes back.
 */
package com.lanrevik.swimmingpool.activity.center;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.lanrevik.swimmingpool.BaseActivity;
import com.lanrevik.swimmingpool.R;
import com.lanrevik.swimmingpool.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class SuggestionActivity extends BaseActivity {
	EditText et_suggestion;

	public SuggestionActivity() {
		activity_LayoutId = R.layout.activity_suggestion;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cancelFullProgressView();
	}

	@Override
	protected void initView() {
		super.initView();
		setTitleText("意见反馈");
		et_suggestion = (EditText) findViewById(R.id.et_suggestion);
		((Button) findViewById(R.id.btn_top_right)).setText("提交");
	}

	@Override
	protected void rightButton(View btn) {
		super.rightButton(btn);
		// Text that is blank after trimming shakes the field and sends nothing; otherwise the
		// untrimmed text is sent.
		if (TextUtils.isEmpty(et_suggestion.getText().toString().trim())) {
			et_suggestion.startAnimation(shake);
		} else {
			RequestParams rpParams = new RequestParams();
			rpParams.put("content", et_suggestion.getText().toString());
			client.postRequest("insertFeedback", URL.URL_insertFeedback, rpParams, getActivityKey());
		}
	}

	@Override
	public void notifyDataChanged(JSONObject object) {
		super.notifyDataChanged(object);
		try {
			JSONObject body = object.getJSONObject("body");
			// Only a successful response shows the thanks and leaves; a failure leaves the screen
			// as it is, without a message.
			if (body != null && body.getBoolean("Success")) {
				Toast.makeText(getApplicationContext(), "感谢您的反馈！", Toast.LENGTH_SHORT).show();
				onBackPressed();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
