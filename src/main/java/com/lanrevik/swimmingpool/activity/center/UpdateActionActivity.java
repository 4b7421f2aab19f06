package com.lanrevik.swimmingpool.activity.center;

import com.lanrevik.swimmingpool.BaseActivity;
import com.lanrevik.swimmingpool.R;

public class UpdateActionActivity extends BaseActivity {

	public UpdateActionActivity() {
		activity_LayoutId = R.layout.activity_action_apdate;
	}
}
