package com.lanrevik.swimmingpool.activity.main;

import com.lanrevik.swimmingpool.BaseActivity;
import com.lanrevik.swimmingpool.R;

public class SwimmingDetailActivity extends BaseActivity {

	public SwimmingDetailActivity() {
		activity_LayoutId = R.layout.swimmingdetail_lay;
	}
}
