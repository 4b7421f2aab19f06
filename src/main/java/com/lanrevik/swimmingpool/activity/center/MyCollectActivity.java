package com.lanrevik.swimmingpool.activity.center;

import com.lanrevik.swimmingpool.BaseActivity;
import com.lanrevik.swimmingpool.R;

public class MyCollectActivity extends BaseActivity {

	public MyCollectActivity() {
		activity_LayoutId = R.layout.activity_mycollect;
	}
}
