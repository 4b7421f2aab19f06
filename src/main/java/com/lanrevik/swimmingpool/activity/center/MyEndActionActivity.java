/*
 * Shows a finished activity read from the "mode" extra, with no network request. A subclass reuses
 * the whole display by changing the layout and the id of the view that receives the activity
 * record.
 */
package com.lanrevik.swimmingpool.activity.center;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrevik.swimmingpool.BaseActivity;
import com.lanrevik.swimmingpool.R;
import com.lanrevik.swimmingpool.SwimmingpoolAppApplication;
import com.lanrevik.swimmingpool.URL;
import com.lanrevik.swimmingpool.mode.ActionMode;

/**
 * 已结束的活动及其记录
 */
public class MyEndActionActivity extends BaseActivity {
	ActionMode mode;
	/**
	 * View that receives getActiveRecord(); a subclass can reassign it in its constructor, before
	 * initView runs, so the record goes into a different view.
	 */
	int recordId = R.id.tv_history;//显示活动记录的view

	public MyEndActionActivity() {
		activity_LayoutId = R.layout.activity_myendaction;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Nothing is loaded from the network, so the full-screen progress view is dismissed right
		// away.
		cancelFullProgressView();
	}

	@Override
	protected void initView() {
		super.initView();
		setTitleText("活动详情");
		// The caller must pass a Serializable ActionMode under "mode"; every field below is read
		// from it.
		mode = (ActionMode) getIntent().getSerializableExtra("mode");
		SwimmingpoolAppApplication.displayImage(URL.ImageURL + mode.getImage(), (ImageView) findViewById(R.id.iv_imge));
		((TextView) findViewById(R.id.tv_name)).setText(mode.getSwimmingpool().getSwimmingPoolName());
		((TextView) findViewById(R.id.tv_date)).setText("活动日期：" + mode.getActiveDate());
		((TextView) findViewById(R.id.tv_content)).setText(mode.getDescription());
		((TextView) findViewById(recordId)).setText(mode.getActiveRecord());
	}
}
