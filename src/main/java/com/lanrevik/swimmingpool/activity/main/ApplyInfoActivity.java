/*
 * Detail screen for one training class. initView reads the Train and SwimmingPool extras, fills in
 * dates, times, headcount, price and coach, and renders the class description as HTML in a
 * WebView. loadData asks the server whether the user already marked interest. notifyDataChanged
 * tells the GetStatus and BeInterestring replies apart by method tag and keeps isInteresting and
 * the button background in step. From here the user can open the coach list or go on to
 * ApplyClassActivity with the same Train.
 */
package com.lanrevik.swimmingpool.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebSettings.ZoomDensity;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.lanrevik.swimmingpool.BaseActivity;
import com.lanrevik.swimmingpool.R;
import com.lanrevik.swimmingpool.SwimmingpoolAppApplication;
import com.lanrevik.swimmingpool.URL;
import com.lanrevik.swimmingpool.mode.SwimmingPool;
import com.lanrevik.swimmingpool.mode.Train;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报名详情
 * 
 */
public class ApplyInfoActivity extends BaseActivity {
	TextView tv_openclass, tv_opentime, tv_nums, tv_money, tv_teach;
	ImageView iv_teach;
	Button bt_interesting;
	WebView wv_apply;
	/**
	 * Mirrors the button's red or white state. It is set only from server replies and gates
	 * interestingClick.
	 */
	boolean isInteresting = false;
	SwimmingPool sMode;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cancelFullProgressView();
	}
	/**
	 * sdf parses server time strings; dateSdf and timeSdf format the parsed values for display.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	SimpleDateFormat dateSdf = new SimpleDateFormat(
			"MM月dd号");
	SimpleDateFormat timeSdf = new SimpleDateFormat(
			"HH:mm");
	public ApplyInfoActivity() {
		activity_LayoutId = R.layout.activity_applyinfo;
	}

	Train train = new Train();
	String GetStatus = "GetStatus";
	String BeInterestring = "BeInterestring";

	@Override
	protected void initView() {
		super.initView();
		setTitleText("培训班详情");
		if (getIntent().getExtras() != null) {
			train = (Train) getIntent().getExtras().get("mode");
			sMode = (SwimmingPool) getIntent().getExtras().get("sMode");
		}
		tv_openclass = (TextView) findViewById(R.id.tv_openclass);
		tv_opentime = (TextView) findViewById(R.id.tv_opentime);
		tv_nums = (TextView) findViewById(R.id.tv_nums);
		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_teach = (TextView) findViewById(R.id.tv_name);
		iv_teach = (ImageView) findViewById(R.id.iv_teacher);
		bt_interesting = (Button) findViewById(R.id.bt_interesting);
		wv_apply = (WebView) findViewById(R.id.wv_apply);

		SwimmingpoolAppApplication.displayImage(train.getHeadportrait(),
				iv_teach, SwimmingpoolAppApplication.options);
		// The open and end dates are handed straight to SimpleDateFormat.format, so they must be
		// Date or Number values.
		tv_openclass.setText(dateSdf.format(train.getOpenDate()) + "-" + dateSdf.format(train.getEndDate()));
		// A course start whose time part is 08:30:00 and an end at 10:00:00 show as "08:30-10:00".
		// A ParseException leaves the view with its layout text.
		try {
		tv_opentime
				.setText((timeSdf.format(sdf.parse(train.getOpenCourse())) + "-" + timeSdf
						.format(sdf.parse(train.getEndCourse()))));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Appending "" turns the numeric values into text for setText.
		tv_nums.setText(train.getPopulation() + "");
		tv_money.setText(train.getPrice() + "");
		tv_teach.setText(train.getTrainer());

		wv_apply.setSaveEnabled(true);	
		wv_apply.getSettings().setJavaScriptEnabled(false);			
		wv_apply.getSettings().setLoadWithOverviewMode(true);

		// 获取当前屏幕密度dpi
		int screenDensity = getResources().getDisplayMetrics().densityDpi;
		ZoomDensity zoomDensity = ZoomDensity.MEDIUM;
		switch (screenDensity) {
		case DisplayMetrics.DENSITY_LOW:// 密度低
			zoomDensity = ZoomDensity.CLOSE;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:// 密度中
			zoomDensity = ZoomDensity.MEDIUM;
			break;
		case DisplayMetrics.DENSITY_HIGH:// 密度高
			zoomDensity = ZoomDensity.FAR;
			break;
		}
		wv_apply.getSettings().setDefaultZoom(zoomDensity);// 初始化缩放级别
		
		wv_apply.getSettings().setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
		// Every "<img src" becomes "<img width=100%  src" so images fit the WebView width. Tags
		// with another attribute before src are left unchanged.
		String str= train.getDescription().replace("<img src",
				"<img width=100%  src");
		wv_apply.loadDataWithBaseURL("", str, "text/html", "utf-8",
				null);
	}

	/**
	 * Passes the pool, a "coach" type flag and this class's trainer id to the coach list.
	 */
	public void coachClick(View v) {
		startActivity(new Intent(ApplyInfoActivity.this, CoachListActivity.class)
				.putExtra("mode", sMode)
				.putExtra("type", "coach")
				.putExtra("coachId",train.getTrainerId()));
	}

	@Override
	protected void loadData() {
		super.loadData();
		RequestParams rpParam = new RequestParams();
		rpParam.put("page", "1");
		rpParam.put("pageCount", "10");
		// The class UID travels in the "bak" parameter. The same key is used by the insert in
		// interestingClick.
		rpParam.put("bak", train.getUID());
		client.getRequest(GetStatus,
				URL.URL_getUserPageItemByUserId,
				rpParam, getActivityKey());
	}

	@Override
	public void notifyDataChanged(JSONObject object) {
		// Unlike ApplyClassActivity, the base handler runs first here.
		super.notifyDataChanged(object);
		try {
			// getJSONObject needs body as a nested object. Any missing key or wrong type throws,
			// and the catch leaves the state unchanged.
			JSONObject body = object.getJSONObject("body");
			String method = object.getString("method");
			if (body != null && body.getBoolean("Success")) {
				if (GetStatus.equals(method)) {
					// A JSON null Data reads back as the text "null", meaning no record, so the
					// button turns white. Any other value counts as already interested.
					if (!body.optString("Data").equals("null")) {
						isInteresting = true;
						bt_interesting
								.setBackgroundResource(R.drawable.collected_red);
					} else {
						bt_interesting
								.setBackgroundResource(R.drawable.collected_write);
						isInteresting = false;
					}
				} else if (BeInterestring.equals(method)) {
					Toast.makeText(getApplicationContext(), "您对该培训班感兴趣！",
							3000).show();
					isInteresting = true;
					bt_interesting
							.setBackgroundResource(R.drawable.collected_red);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void nextTep(View v) {
		startActivity(new Intent(this, ApplyClassActivity.class).putExtra(
				"mode", train));
	}

	public void goback(View v) {
		onBackPressed();
	}

	/**
	 * Sends the insert only while isInteresting is false. A repeat tap gets a toast instead of a
	 * second request.
	 */
	public void interestingClick(View v) {
		if (isInteresting) {
			Toast.makeText(getApplicationContext(), "您已对该培训班感兴趣！", 3000)
					.show();
		} else {
			RequestParams rpParam = new RequestParams();
			rpParam.put("page", "1");
			rpParam.put("pageCount", "10");
			rpParam.put("pageId", "train");
			rpParam.put("bak", train.getUID());
			client.getRequest(BeInterestring,
					URL.URL_insertUserPage,
					rpParam, getActivityKey());
		}
	}
}
