/*
 * Reuses MyEndActionActivity's display of an activity, but puts the record into an editable field
 * and adds a save button. Saving posts the trimmed record for the activity's UID and closes on
 * success.
 */
package com.lanrevik.swimmingpool.activity.center;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.lanrevik.swimmingpool.R;
import com.lanrevik.swimmingpool.URL;

import org.json.JSONObject;

/**
 * 进行中的活动：填写活动记录，保存后活动结束
 */
public class UpdateActionActivity extends MyEndActionActivity {
	EditText et_content;

	public UpdateActionActivity() {
		activity_LayoutId = R.layout.activity_action_apdate;
		// Set in the constructor so the parent's initView writes the current record into
		// et_content; this layout must also hold the other views the parent fills.
		recordId = R.id.et_content;
	}

	@Override
	protected void initView() {
		super.initView();
		setTitleText("活动记录");
		et_content = (EditText) findViewById(R.id.et_content);
		findViewById(R.id.tv_save).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Blank or whitespace-only text shakes the field and nothing is posted.
				if (TextUtils.isEmpty(et_content.getText().toString().trim())) {
					et_content.startAnimation(shake);
					return;
				}
				RequestParams rpParam = new RequestParams();
				rpParam.put("id", mode.getUID());
				rpParam.put("activeRecord", et_content.getText().toString().trim());
				client.postRequest("UpdateRecord", URL.URL_updateActiveRecordById, rpParam, getActivityKey());
			}
		});
	}

	@Override
	public void notifyDataChanged(JSONObject object) {
		super.notifyDataChanged(object);
		JSONObject body = object.optJSONObject("body");
		// The opt accessors keep a response without body or method from throwing; only a
		// successful UpdateRecord response closes the screen.
		if ("UpdateRecord".equals(object.optString("method")) && body != null && body.optBoolean("Success")) {
			Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
			finish();
		}
	}
}
