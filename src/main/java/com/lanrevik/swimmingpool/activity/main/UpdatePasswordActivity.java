/*
 * Changes the user's password. submitClick checks the three fields, then sends the old and the
 * confirmed new password, each passed through MD5Util.md5, as option "updPwd" to
 * URL_RegisterAndLogin under the tag "updpwd". The reply arrives in notifyDataChanged, which shows
 * a toast and leaves the screen when the body's Success is true.
 */
package com.lanrevik.swimmingpool.activity.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.lanrevik.swimmingpool.BaseActivity;
import com.lanrevik.swimmingpool.R;
import com.lanrevik.swimmingpool.URL;
import com.lanrevik.swimmingpool.utils.MD5Util;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePasswordActivity extends BaseActivity {
	EditText et_oldpass,et_newpass1,et_newpass2;
	public UpdatePasswordActivity() {
		activity_LayoutId =R.layout.activity_updatepassword;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cancelFullProgressView();
	}
	protected void initView() {
		super.initView();
		
		et_oldpass=(EditText) findViewById(R.id.et_oldpass);
		et_newpass1=(EditText) findViewById(R.id.et_newpass1);
		et_newpass2=(EditText) findViewById(R.id.et_newpass2);
		
	}
	/**
	 * Takes a View argument, the signature a layout onClick handler needs.
	 */
	public void submitClick(View v){
		// Checks stop at the first empty field and shake only that one.
		if (TextUtils.isEmpty(et_oldpass.getText().toString())) {
			et_oldpass.startAnimation(shake);
			return;
		}
		if (TextUtils.isEmpty(et_newpass1.getText().toString())) {
			et_newpass1.startAnimation(shake);
			return;
		}
		if (TextUtils.isEmpty(et_newpass2.getText().toString())) {
			et_newpass2.startAnimation(shake);
			return;
		}
		// An exact comparison with no trimming, so "abc " and "abc" count as different.
		if (!et_newpass1.getText().toString().equals(et_newpass2.getText().toString())) {
			Toast.makeText(getApplicationContext(), "两次输入的密码不一致！", 2000).show();
			return;
		}
		RequestParams rpParams = new RequestParams();
		rpParams.put("option", "updPwd");
		rpParams.put("pwd", MD5Util.md5(et_oldpass.getText().toString()));
		// Either new field would do, since they are equal after the check above.
		rpParams.put("newpwd", MD5Util.md5(et_newpass2.getText().toString()));
		client.getRequest("updpwd", URL.URL_RegisterAndLogin, rpParams, getActivityKey());
	}
	
	@Override
	public void notifyDataChanged(JSONObject object) {
		// The base handler runs first, before the body is read.
		super.notifyDataChanged(object);
		try {
		// getJSONObject and getBoolean throw when body or Success is missing; the exception is
		// caught, and a false Success keeps the screen open.
		JSONObject body = object.getJSONObject("body");
		if (body!=null&&body.getBoolean("Success")) {
			Toast.makeText(getApplicationContext(), "修改密码成功！", Toast.LENGTH_LONG).show();
			onBackPressed();
	}} catch (JSONException e) {
		e.printStackTrace();
	}
		
	}
}
