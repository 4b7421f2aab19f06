package com.lanrevik.swimmingpool.activity.center;

import com.lanrevik.swimmingpool.BaseActivity;
import com.lanrevik.swimmingpool.R;

public class SuggestionActivity extends BaseActivity {

	public SuggestionActivity() {
		activity_LayoutId = R.layout.activity_suggestion;
	}
}
