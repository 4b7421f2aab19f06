package com.lanrevik.swimmingpool.activity.coupon;

import com.lanrevik.swimmingpool.BaseActivity;
import com.lanrevik.swimmingpool.R;

public class GoPayActivity extends BaseActivity {

	public GoPayActivity() {
		activity_LayoutId = R.layout.activity_gopay;
	}
}
