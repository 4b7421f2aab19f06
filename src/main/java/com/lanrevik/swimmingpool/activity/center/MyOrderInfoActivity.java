package com.lanrevik.swimmingpool.activity.center;

import com.lanrevik.swimmingpool.BaseActivity;
import com.lanrevik.swimmingpool.R;

public class MyOrderInfoActivity extends BaseActivity {

	public MyOrderInfoActivity() {
		activity_LayoutId = R.layout.activity_orderinfo;
	}
}
