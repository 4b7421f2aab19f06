/*
 * Sign-up form for the training class passed in the intent extra "mode". The user picks a sex with
 * two toggle buttons and fills in text fields. submitClick checks the required fields in order and
 * sends one request tagged with the Apply string. notifyDataChanged recognises that reply by its
 * method tag and, on success, opens MyApplyActivity. The click handlers rely on the views looked
 * up in initView.
 */
package com.lanrevik.swimmingpool.activity.main;

import android.content.Intent;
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
import com.lanrevik.swimmingpool.activity.center.MyApplyActivity;
import com.lanrevik.swimmingpool.mode.Train;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 填写报名信息
 * 
 */
public class ApplyClassActivity extends BaseActivity {
	EditText et_name, et_age, et_height, et_gName, et_gRef, et_phone, et_remark;
	Button bt_boy, bt_girl;
	/**
	 * A default Train is kept when the intent has no extras; otherwise the "mode" extra replaces
	 * it.
	 */
	Train train = new Train();
	/**
	 * Tag sent with the request and compared in notifyDataChanged to pick out this screen's reply
	 * from other responses.
	 */
	String Apply = "Apply";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cancelFullProgressView();
	}

	/**
	 * The layout id is set in the constructor, so it already holds a value when onCreate runs.
	 */
	public ApplyClassActivity() {
		activity_LayoutId = R.layout.activity_applyclass;
	}

	@Override
	protected void initView() {
		super.initView();
		setTitleText("信息填写");
		if (getIntent().getExtras() != null) {
			train = (Train) getIntent().getExtras().get("mode");
		}
		et_name = (EditText) findViewById(R.id.et_name);
		et_age = (EditText) findViewById(R.id.et_age);
		et_height = (EditText) findViewById(R.id.et_height);
		et_gName = (EditText) findViewById(R.id.et_guardianname);
		et_gRef = (EditText) findViewById(R.id.et_guardianref);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_remark = (EditText) findViewById(R.id.et_remark);

		bt_boy = (Button) findViewById(R.id.bt_boy);
		bt_girl = (Button) findViewById(R.id.bt_girl);
		// Highlights the boy button at start, matching the default sex value "1".
		bt_boy.setBackgroundResource(R.drawable.x_07);
	}

	/**
	 * Marks boy as selected and records sex "1" for the next submit.
	 */
	public void boyClick(View v) {
		bt_boy.setBackgroundResource(R.drawable.x_07);
		bt_girl.setBackgroundResource(R.drawable.x_05);
		sex = "1";
	}

	/**
	 * Marks girl as selected and records sex "2"; the unselected boy button gets a different
	 * drawable here than in boyClick.
	 */
	public void girlClick(View v) {
		bt_boy.setBackgroundResource(R.drawable.x_03);
		bt_girl.setBackgroundResource(R.drawable.x_09);
		sex = "2";
	}

	/**
	 * Field initialisers run at construction, so these defaults exist before any click.
	 */
	String sex = "1";
	String remark = "";

	/**
	 * Checks fields in a fixed order and stops at the first empty one, showing only one message.
	 * Name gets a toast but no shake; age, height, guardian name, relation and phone also shake.
	 * The remark is optional.
	 */
	public void submitClick(View v) {
		if (TextUtils.isEmpty(et_name.getText().toString())) {
			Toast.makeText(ApplyClassActivity.this, "请输入昵称！", 2000).show();
		} else if (TextUtils.isEmpty(et_age.getText().toString())) {
			Toast.makeText(ApplyClassActivity.this, "请输入年龄！", 2000).show();
			et_age.startAnimation(shake);
		} else if (TextUtils.isEmpty(et_height.getText().toString())) {
			Toast.makeText(ApplyClassActivity.this, "请输入身高！", 2000).show();
			et_height.startAnimation(shake);
		} else if (TextUtils.isEmpty(et_gName.getText().toString())) {
			Toast.makeText(ApplyClassActivity.this, "请输入监护人姓名！", 2000).show();
			et_gName.startAnimation(shake);
		} else if (TextUtils.isEmpty(et_gRef.getText().toString())) {
			Toast.makeText(ApplyClassActivity.this, "请输入与监护人关系！", 2000).show();
			et_gRef.startAnimation(shake);
		} else if (TextUtils.isEmpty(et_phone.getText().toString())) {
			Toast.makeText(ApplyClassActivity.this, "请输入手机号！", 2000).show();
			et_phone.startAnimation(shake);
		} else {
			if (!TextUtils.isEmpty(et_remark.getText().toString())) {
				remark = et_remark.getText().toString();
			}
			// Page values are constant and guardianSex is always "0"; only the form values and the
			// class UID vary.
			RequestParams rpParam = new RequestParams();
			rpParam.put("page", "1");
			rpParam.put("pageCount", "10");
			rpParam.put("trainId", train.getUID());
			rpParam.put("userName", et_name.getText().toString());
			rpParam.put("sex", sex);
			rpParam.put("age", et_age.getText().toString());
			rpParam.put("guardian", et_gName.getText().toString());
			rpParam.put("guardianRef", et_gRef.getText().toString());
			rpParam.put("guardianSex", "0");
			rpParam.put("phone", et_phone.getText().toString());
			rpParam.put("height", et_height.getText().toString());
			rpParam.put("description", remark);
			// The reply is handled in notifyDataChanged, where the method equals Apply.
			client.getRequest(Apply,
					URL.URL_insertTrainingCourse,
					rpParam, getActivityKey());
		}
	}

	@Override
	public void notifyDataChanged(JSONObject object) {
		try {
			// The body arrives as a string and is parsed a second time. A missing body gives "",
			// which makes the constructor throw. The catch below swallows that, so a parsed body
			// is never null.
			JSONObject body = new JSONObject(object.optString("body"));
			String method = object.optString("method");
			if (Apply.equals(method) && body != null
					&& body.getBoolean("Success")) {
				Toast.makeText(ApplyClassActivity.this,
						"申请报名成功!待审核中。成功报名后，我们将以短信通知您！", 3000).show();
				startActivity(new Intent(ApplyClassActivity.this,
						MyApplyActivity.class));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The base handler runs after this screen's handling, even when parsing failed.
		super.notifyDataChanged(object);
	}
}
