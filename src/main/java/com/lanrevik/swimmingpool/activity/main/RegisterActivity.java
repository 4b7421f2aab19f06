/*
 * Signs up a phone-number account in two steps. Tapping bt_verif validates the number and sends a
 * "checkUser" request; only an ErrorCode of "0" starts the 120-second TimeCount, which disables
 * the button and shows the remaining seconds. registerClick validates all three fields and sends
 * the "register" request with the MD5 of the password. notifyDataChanged tells the two responses
 * apart by their "method" name.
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
import com.lanrevik.swimmingpool.utils.MD5Util;
import com.lanrevik.swimmingpool.utils.MassageUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {
	private TextView tv_submit;
	private EditText et_phone, et_password, et_verif;
	private Button bt_verif;
	private TimeCount time;

	public RegisterActivity() {
		activity_LayoutId = R.layout.activity_register;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cancelFullProgressView();
	}

	@Override
	protected void initView() {
		super.initView();
		setTitleText("注册");
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_password = (EditText) findViewById(R.id.et_password);
		et_verif = (EditText) findViewById(R.id.et_verif);
		bt_verif = (Button) findViewById(R.id.bt_verif);
		tv_submit = (TextView) findViewById(R.id.tv_submit);
		tv_submit.setText("提交");
		// 120000 ms in 1000 ms steps gives a two-minute countdown with one label update per
		// second.
		time = new TimeCount(120000, 1000);
		bt_verif.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty number shakes the field, and a malformed one shows a toast; neither
				// sends a request.
				if (TextUtils.isEmpty(et_phone.getText().toString())) {
					et_phone.startAnimation(shake);
				} else if (!MassageUtils.matchPhone(et_phone.getText().toString())) {
					Toast.makeText(RegisterActivity.this, "手机号码不正确!", Toast.LENGTH_LONG).show();
				} else {
					RequestParams rpParams = new RequestParams();
					rpParams.put("option", "checkUser");
					rpParams.put("username", et_phone.getText().toString());
					rpParams.put("regtype", "Phone");
					// The countdown does not start here; it waits for the checkUser reply in
					// notifyDataChanged.
					client.getRequest("checkUser", URL.URL_RegisterAndLogin, rpParams, getActivityKey());

				}
			}
		});

	}

	/**
	 * Checks phone, password and code in that order and stops at the first empty one.
	 */
	public void registerClick(View v) {
		if (TextUtils.isEmpty(et_phone.getText().toString())) {
			et_phone.startAnimation(shake);
		} else if (TextUtils.isEmpty(et_password.getText().toString())) {
			et_password.startAnimation(shake);
		}else if (TextUtils.isEmpty(et_verif.getText().toString())) {
			// An empty code shows the "wrong code" toast and sends nothing.
			Toast.makeText(getApplicationContext(),"验证码错误！", Toast.LENGTH_LONG).show();
		} else {
			RequestParams rparams = new RequestParams();
			rparams.put("addressName", "");
			rparams.put("alies", "");
			rparams.put("addressName", "");
			rparams.put("birthday", "");
			rparams.put("city", "");
			rparams.put("duty", "");
			rparams.put("extInfo", "");
			rparams.put("familyName", "");
			rparams.put("headPortrait", "");
			rparams.put("lat", "");
			rparams.put("logintype", "spuser");
			rparams.put("lon", "");
			rparams.put("option", "register");
			// The password is sent only as its MD5 hash.
			rparams.put("pwd", MD5Util.md5(et_password.getText().toString()));
			rparams.put("referral", "");
			rparams.put("sex", "");
			rparams.put("username", et_phone.getText().toString());
			rparams.put("sex", "");
			rparams.put("workunit", "");
			rparams.put("regtype", "Phone");
			// The code is trimmed, so stray spaces typed around it are not sent.
			rparams.put("verif", et_verif.getText().toString().trim());
			client.getRequest("register", URL.URL_RegisterAndLogin, rparams, getActivityKey());
		}
	}

	// 倒计时
	class TimeCount extends CountDownTimer {
		/**
		 * The first argument is the total duration, the second the tick interval, both in
		 * milliseconds.
		 */
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			bt_verif.setText("重新验证");
			bt_verif.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Integer division shows whole seconds, e.g. 119500 ms left displays "119秒".
			bt_verif.setClickable(false);
			bt_verif.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the timer so no tick or finish callback touches bt_verif after the screen is gone.
		time.cancel();
		super.onDestroy();
	}

	@Override
	public void notifyDataChanged(JSONObject object) {
		super.notifyDataChanged(object);
		JSONObject body;
		try {
			body = object.getJSONObject("body");
			String method = object.getString("method");
			// Only bodies with Success=true are handled; anything else is silently ignored.
			if (body!=null&&body.getBoolean("Success")) {
				if("checkUser".equals(method)){
					// ErrorCode is compared as a string, and an unlisted code does nothing.
					if(body.optString("ErrorCode").equals("0")){
						time.start();
					}else if(body.optString("ErrorCode").equals("5003")){
						Toast.makeText(this, "用户正在审核中", Toast.LENGTH_LONG).show();
						et_phone.setText("");
					}else if(body.optString("ErrorCode").equals("5001")){
						Toast.makeText(this, "用户已存在", Toast.LENGTH_LONG).show();
						et_phone.setText("");
					}
				}else if("register".equals(method)){
					// Registration succeeded, so the screen closes back to the previous one.
					Toast.makeText(getApplicationContext(),"注册成功！", Toast.LENGTH_LONG).show();					
					onBackPressed();					
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
