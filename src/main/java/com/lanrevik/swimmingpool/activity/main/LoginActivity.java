/*
 * Logs a user in by phone number and password. loginIn checks that both fields are filled, hashes
 * the password and sends a login request; notifyDataChanged handles the reply. On success it keeps
 * the returned UserInfo in the application and in local storage, then closes the screen.
 */
package com.lanrevik.swimmingpool.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.loopj.android.http.RequestParams;
import com.lanrevik.swimmingpool.BaseActivity;
import com.lanrevik.swimmingpool.R;
import com.lanrevik.swimmingpool.SwimmingpoolAppApplication;
import com.lanrevik.swimmingpool.URL;
import com.lanrevik.swimmingpool.mode.UserInfo;
import com.lanrevik.swimmingpool.utils.MD5Util;
import com.lanrevik.swimmingpool.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity{
	private EditText et_phone,et_password;
	public LoginActivity(){
		activity_LayoutId = R.layout.activity_login;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hides the full-screen progress view at once, since nothing loads when this screen opens.
		cancelFullProgressView();
	}
	@Override
	protected void initView() {
		super.initView();
		et_phone = (EditText)findViewById(R.id.et_phone);
		et_password = (EditText)findViewById(R.id.et_password);
	}
	
	/**
	 *	进入注册页面
	 **/
	public void turnRegister(View v){
		startActivity(new Intent(LoginActivity.this,RegisterActivity.class));
	}
	/**
	 *	进入找回密码页面 
	 **/
	public void turnFindPass(View v){
		startActivity(new Intent(LoginActivity.this,FindPasswordActivity.class));
	}
	/**
	 *	点击登录
	 **/
	public void loginIn(View v){
		// The phone field is checked first; an empty field shakes, and a request is sent only when
		// both are filled.
		if(TextUtils.isEmpty(et_phone.getText().toString())){
			et_phone.startAnimation(shake);
		}else if(TextUtils.isEmpty(et_password.getText().toString())){
			et_password.startAnimation(shake);
		}else{
			RequestParams rparams = new RequestParams();
			rparams.put("logintype", "spuser");
			rparams.put("option", "login");
			rparams.put("regtype", "Phone");
			rparams.put("username", et_phone.getText().toString());
			// The password is sent as its MD5 hash, not as the typed text.
			rparams.put("pwd", MD5Util.md5(et_password.getText().toString()));
			client.getRequest("login", URL.URL_RegisterAndLogin, rparams, getActivityKey());
		}
	}
	/**
	 *	关闭 
	 **/
	public void goback(View v){
		onBackPressed();
	}
	@Override
	public void notifyDataChanged(JSONObject object) {
		super.notifyDataChanged(object);
		try {
			// getJSONObject throws when "body" is missing, and the catch below absorbs it; a reply
			// with Success false leaves the screen open and changes nothing.
			JSONObject body = object.getJSONObject("body");
			if(body!=null){
				if(body.getBoolean("Success")){
					JSONObject data = body.getJSONObject("Data");
					UserInfo user = gson.fromJson(data.toString(), UserInfo.class);
					SwimmingpoolAppApplication.setUsers(user);
					// Stored under the class's simple name as the key.
					Utils.saveDataToLocate(LoginActivity.this, UserInfo.class.getSimpleName(), user);
					onBackPressed();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
}
