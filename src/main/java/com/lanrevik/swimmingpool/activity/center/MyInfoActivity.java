/*
 * Shows the logged-in user's profile and lets them edit a field, change the password or log out.
 * Edits go out to UpdateActivity with request code 1001; its returned extras are posted as an
 * updUser request. A successful response replaces the stored user and redraws the screen.
 */
package com.lanrevik.swimmingpool.activity.center;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.lanrevik.swimmingpool.BaseActivity;
import com.lanrevik.swimmingpool.R;
import com.lanrevik.swimmingpool.SwimmingpoolAppApplication;
import com.lanrevik.swimmingpool.URL;
import com.lanrevik.swimmingpool.activity.main.MainActivity;
import com.lanrevik.swimmingpool.activity.main.UpdatePasswordActivity;
import com.lanrevik.swimmingpool.mode.UserInfo;
import com.lanrevik.swimmingpool.utils.MassageUtils;
import com.lanrevik.swimmingpool.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class MyInfoActivity extends BaseActivity {
	ImageView iv_head;
	TextView nickname, telephone, email, tv_address, workunit, post;

	public MyInfoActivity() {
		activity_LayoutId = R.layout.myinfo_lay;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cancelFullProgressView();
	}

	@Override
	protected void initView() {
		super.initView();
		setTitleText("个人信息");
		iv_head = (ImageView) findViewById(R.id.iv_head);
		nickname = (TextView) findViewById(R.id.nickname);
		telephone = (TextView) findViewById(R.id.telephone);
		email = (TextView) findViewById(R.id.email);
		tv_address = (TextView) findViewById(R.id.tv_address);
		workunit = (TextView) findViewById(R.id.workunit);
		post = (TextView) findViewById(R.id.post);
		showUser();
	}

	void showUser() {
		// Reads the current user from the application; this screen assumes a user is logged in.
		UserInfo user = SwimmingpoolAppApplication.getUsers();
		// With no head portrait the bundled default image is shown instead.
		if (!MassageUtils.isEmpty(user.getHeadPortrait())) {
			SwimmingpoolAppApplication.displayImage(URL.ImageURL + user.getHeadPortrait(), iv_head, null);
		} else {
			iv_head.setImageResource(R.drawable.head);
		}
		nickname.setText(user.getAlias());
		telephone.setText(user.getPhone());
		email.setText(user.getEmail());
		tv_address.setText(user.getAddressName());
		workunit.setText(user.getWorkUnit());
		post.setText(user.getPost());
	}

	/**
	 * 修改一项资料，行的 tag 即 UpdateActivity 的 update
	 */
	public void updateClick(View v) {
		// The clicked row's tag names the field to edit; 1001 is the request code that
		// onActivityResult checks.
		startActivityForResult(new Intent(this, UpdateActivity.class).putExtra("update", (String) v.getTag()), 1001);
	}

	public void passwordClick(View v) {
		startActivity(new Intent(this, UpdatePasswordActivity.class));
	}

	/**
	 * 退出登录：忘掉用户，回到首页
	 */
	public void logoutClick(View v) {
		// Clears the user both in memory and in local storage, switches the main screen to tab 0
		// and closes this one.
		SwimmingpoolAppApplication.setUsers(null);
		Utils.saveDataToLocate(this, UserInfo.class.getSimpleName(), null);
		MainActivity.tab(0);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Acts only when UpdateActivity answered with result code 1001 and returned data. Every
		// extra is copied as a request parameter through getString, so a non-string extra is sent
		// as null; for example, extras {alias: Tom} produce option=updUser and alias=Tom.
		if (requestCode == 1001 && resultCode == 1001 && data != null) {
			RequestParams rpParams = new RequestParams();
			rpParams.put("option", "updUser");
			for (String key : data.getExtras().keySet()) {
				rpParams.put(key, data.getExtras().getString(key));
			}
			client.getRequest("updUser", URL.URL_RegisterAndLogin, rpParams, getActivityKey());
		}
	}

	@Override
	public void notifyDataChanged(JSONObject object) {
		super.notifyDataChanged(object);
		try {
			JSONObject body = object.getJSONObject("body");
			// Any successful response is taken to carry the updated user in Data, which is parsed,
			// stored in memory and locally, then shown again.
			if (body != null && body.getBoolean("Success")) {
				UserInfo user = gson.fromJson(body.getJSONObject("Data").toString(), UserInfo.class);
				SwimmingpoolAppApplication.setUsers(user);
				Utils.saveDataToLocate(this, UserInfo.class.getSimpleName(), user);
				showUser();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
