package com.lanrevik.swimmingpool.activity.center;

import com.lanrevik.swimmingpool.BaseActivity;
import com.lanrevik.swimmingpool.R;

public class MyInfoActivity extends BaseActivity {

	public MyInfoActivity() {
		activity_LayoutId = R.layout.myinfo_lay;
	}
}
