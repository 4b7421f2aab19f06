package com.lanrevik.swimmingpool.activity.center;

import com.lanrevik.swimmingpool.BaseActivity;
import com.lanrevik.swimmingpool.R;

public class MyEndActionActivity extends BaseActivity {

	public MyEndActionActivity() {
		activity_LayoutId = R.layout.activity_myendaction;
	}
}
