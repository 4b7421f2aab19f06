/*
 * Hosts the app's four main screens as tabs of a TabActivity: home, coupons, information and the
 * personal center. Each tab runs as an activity embedded by an Intent. onCreate sets the tab-host
 * layout and the inflater, then calls initView. initView builds each indicator through initTabSpec
 * and adds the tabs in a fixed order, which fixes their indices. The TabHost is kept in a static
 * field so other code can switch tabs through tab(int). Touching the "my" tab while no user is
 * logged in opens the login screen instead.
 */
package com.lanrevik.swimmingpool.activity.main;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TableLayout;
import android.widget.TextView;

import com.lanrevik.swimmingpool.R;
import com.lanrevik.swimmingpool.SwimmingpoolAppApplication;
import com.lanrevik.swimmingpool.activity.center.MycenterActivity;
import com.lanrevik.swimmingpool.activity.coupon.CouponActivity;
import com.lanrevik.swimmingpool.activity.information.InformationActivity;

public class MainActivity extends TabActivity {
	/**
	 * Static so tab(int) works without an instance. It is assigned only in onCreate and initView,
	 * so calling tab before then throws NullPointerException.
	 */
	static TabHost tabHost;
	protected LayoutInflater inflater;
	private final String TAG_Shouye = "shouye";
	private final String TAG_Youhui = "youhui";
	private final String TAG_Zixun = "zixun";
	private final String TAG_Mycenter = "mycenter";
	private final String xzhuangnet = Environment.getExternalStorageDirectory()
			+ "/skinhousekeeper/mobile/";

	/**
	 * The index follows the order of addTab in initView: 0 home, 1 coupons, 2 information, 3
	 * personal center.
	 */
	public static void tab(int index) {
		tabHost.setCurrentTab(index);
	}

	ImageView iv_loading;

	/**
	 * Plays left_out on iv_loading inside an AnimationSet. When it ends, the view is set to GONE
	 * and its animation is cleared so it is no longer drawn.
	 */
	void startGoPage(){
		Animation loadAm = AnimationUtils.loadAnimation(MainActivity.this, R.anim.left_out);
		AnimationSet loadAS = new AnimationSet(false);
		loadAS.addAnimation(loadAm);
		iv_loading.startAnimation(loadAS);
		loadAS.setAnimationListener(new Animation.AnimationListener() {
			@Override public void onAnimationStart(Animation arg0) {}
			@Override public void onAnimationRepeat(Animation arg0) {}
			@Override
			public void onAnimationEnd(Animation arg0) {
				iv_loading.setVisibility(View.GONE);
				iv_loading.clearAnimation();
			}
		});
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window pans instead of resizing when the soft keyboard opens.
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.ui_tabhost);

		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		// This must run before initView, because initTabSpec inflates every indicator with it.
		inflater = LayoutInflater.from(this);
		initView();
	}


	protected void initView() {
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		TabWidget tabs = (TabWidget) findViewById(android.R.id.tabs);

		TableLayout.LayoutParams params = new TableLayout.LayoutParams();
		// The same params object goes to all four indicators, so weight 1 on each shares the tab
		// bar's width equally.
		params.weight = 1;

		TabHost.TabSpec spec1;
		spec1 = tabHost.newTabSpec(TAG_Shouye);
		spec1.setIndicator(initTabSpec(R.drawable.tab_shouye_item_selector,
				getResources().getString(R.string.shouye), tabs, params));
		// Content given as an Intent makes the TabHost start HomeActivity inside this activity as
		// the tab body.
		spec1.setContent(new Intent(this, HomeActivity.class));
		tabHost.addTab(spec1);

		// 优惠
		spec1 = tabHost.newTabSpec(TAG_Youhui);
		spec1.setIndicator(initTabSpec(R.drawable.tab_youhui_item_selector,
				getResources().getString(R.string.youhui), tabs, params));
		spec1.setContent(new Intent(this, CouponActivity.class));
		tabHost.addTab(spec1);
		// 资讯
		spec1 = tabHost.newTabSpec(TAG_Zixun);
		spec1.setIndicator(initTabSpec(R.drawable.tab_zixun_item_selector,
				getResources().getString(R.string.zixun), tabs, params));
		spec1.setContent(new Intent(this, InformationActivity.class));
		tabHost.addTab(spec1);
		// 我的center
		spec1 = tabHost.newTabSpec(TAG_Mycenter);
		spec1.setIndicator(initTabSpec(R.drawable.tab_my_item_selector,
				getResources().getString(R.string.my), tabs, params));
		spec1.setContent(new Intent(this, MycenterActivity.class));
		tabHost.addTab(spec1);
	}

	private View initTabSpec(int imagbgRes, final String name, TabWidget tabs,
			android.widget.TableLayout.LayoutParams params) {
		// Inflated against tabs for correct layout params but not attached, because the TabHost
		// attaches the returned indicator itself.
		View tab = inflater.inflate(R.layout.ui_tabhost_item, tabs, false);
		tab.setLayoutParams(params);

		ImageView tabIcon = (ImageView) tab.findViewById(R.id.iv_main);
		tabIcon.setImageResource(imagbgRes);
		
		
		TextView tabName = (TextView) tab.findViewById(R.id.tab_itme_txt);
		tabName.setText(name);
		// A color state list lets the label color follow the tab's pressed and selected state.
		tabName.setTextColor(getResources().getColorStateList(
				R.drawable.tab_service_text_item_selector));
		
		tab.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				//点击我的监听是否登录了
				if (getResources().getString(R.string.my).equals(name)
						&& event.getAction() == MotionEvent.ACTION_UP
						&& SwimmingpoolAppApplication.getUsers() == null) {
					startActivity(new Intent(MainActivity.this, LoginActivity.class));
					return true;
				}
				return false;
			}
		});

		return tab;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}
}
