package com.lanrevik.swimmingpool.activity.information;

import com.lanrevik.swimmingpool.BaseActivity;
import com.lanrevik.swimmingpool.R;

public class InformationActivity extends BaseActivity {

	public InformationActivity() {
		activity_LayoutId = R.layout.activity_news;
	}
}
