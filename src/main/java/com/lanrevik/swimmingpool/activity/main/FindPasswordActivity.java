/*
 * Resets a forgotten password by phone. The verify button asks the server for a code under the
 * option "forget"; only when the server replies with ErrorCode "0" does a 120-second countdown
 * lock the button. registerClick posts the code, the phone and the MD5 of the new password as
 * "getbackpwd". Responses are routed by their "method" value, and success returns to the previous
 * screen.
 */
package com.lanrevik.swimmingpool.activity.main;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.lanrevik.swimmingpool.BaseActivity;
import com.lanrevik.swimmingpool.R;
import com.lanrevik.swimmingpool.URL;
import com.lanrevik.swimmingpool.utils.LoadingDialog;
import com.lanrevik.swimmingpool.utils.MD5Util;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPasswordActivity extends BaseActivity {
	private EditText et_phone;
	private EditText et_password;
	private EditText et_verif;
	private Button bt_verif;
	private TextView tv_submit;
	private TimeCount time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cancelFullProgressView();
	}

	public FindPasswordActivity() {
		// Reuses the registration layout and relabels its submit text in initView.
		activity_LayoutId = R.layout.activity_register;
	}

	@Override
	protected void initView() {
		super.initView();
		setTitleText("忘记密码");
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_password = (EditText) findViewById(R.id.et_password);
		et_verif = (EditText) findViewById(R.id.et_verif);
		bt_verif = (Button) findViewById(R.id.bt_verif);
		tv_submit = (TextView) findViewById(R.id.tv_submit);
		tv_submit.setText("重置密码");

		// Counts 120,000 ms in 1-second ticks.
		time = new TimeCount(120000, 1000);

		bt_verif.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty phone field shakes instead of sending a request.
				if (TextUtils.isEmpty(et_phone.getText().toString())) {

					et_phone.startAnimation(shake);

				} else {
					RequestParams rpParams = new RequestParams();
					rpParams.put("option", "forget");
					rpParams.put("phone", et_phone.getText().toString());
					client.getRequest("forget",
							URL.URL_RegisterAndLogin, rpParams,
							getActivityKey());
				}
			}
		});
	}

	/**
	 * Checks only that the code and the password are not empty, in that order; the code itself is
	 * judged by the server.
	 */
	public void registerClick(View v) {
		if (et_verif.getText().toString().equals("")) {
			Toast.makeText(FindPasswordActivity.this, "验证码错误！",
					Toast.LENGTH_LONG).show();
		} else {
			if (et_password.getText().toString().equals("")) {
				Toast.makeText(FindPasswordActivity.this, "密码不能为空！",
						Toast.LENGTH_LONG).show();
			} else {
				RequestParams rpParams = new RequestParams();
				rpParams.put("option", "getbackpwd");
				rpParams.put("regtype", "phone");
				rpParams.put("verif", et_verif.getText().toString().trim());
				rpParams.put("username", et_phone.getText().toString());
				// The phone is sent as the username, and the password leaves the device only as
				// its MD5 hash.
				rpParams.put("newpwd",
						MD5Util.md5(et_password.getText().toString()));
				client.postRequest("getbackpwd",
						URL.URL_RegisterAndLogin, rpParams,
						getActivityKey());
			}
		}
	}

	@Override
	public void notifyDataChanged(JSONObject object) {
		super.notifyDataChanged(object);

		// Closes the loading dialog for every response, whether it succeeds or fails.
		LoadingDialog.DissLoading(FindPasswordActivity.this);

		JSONObject obj;
		try {
			// The body is parsed from its string form, so a body that is not JSON ends in the
			// catch block.
			obj = new JSONObject(object.optString("body"));
			String method = object.optString("method", "");
			if (obj != null) {
				if ("forget".equals(method)) {
					// The countdown starts only after the server accepts the request, so a failed
					// request leaves the button usable.
					if (obj.optString("ErrorCode").equals("0")) {
						time.start();
					}
				}
				if ("getbackpwd".equals(method)) {
					if (obj.optString("ErrorCode").equals("0")) {
						Toast.makeText(FindPasswordActivity.this, "密码修改成功！",
								Toast.LENGTH_LONG).show();
						onBackPressed();
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		super.notifyDataChanged(object);
	}

	@Override
	protected void onDestroy() {
		// Stops the ticks so they do not touch the button after destruction.
		time.cancel();
		super.onDestroy();
	}

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Makes the button clickable again so a new code can be requested.
			bt_verif.setText("重新验证");
			bt_verif.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			bt_verif.setClickable(false);
			// Integer division of the remaining milliseconds; for example, 119,500 ms shows as
			// 119.
			bt_verif.setText(millisUntilFinished / 1000 + "秒");
		}
	}
}
