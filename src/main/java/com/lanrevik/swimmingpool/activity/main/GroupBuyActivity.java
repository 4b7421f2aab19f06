/*
 * Shows a pool's group-ticket terms and its contact phone number. loadData asks for the groupon
 * entries of the pool passed in as "mode". notifyDataChanged loads each entry's Description HTML
 * into the WebView and its Phone into tv_phone. callphoneClick then reads that phone to offer a
 * call through a confirmation dialog.
 */
package com.lanrevik.swimmingpool.activity.main;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.lanrevik.swimmingpool.BaseActivity;
import com.lanrevik.swimmingpool.R;
import com.lanrevik.swimmingpool.URL;
import com.lanrevik.swimmingpool.mode.SwimmingPool;
import com.lanrevik.swimmingpool.utils.MassageUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupBuyActivity extends BaseActivity {

	WebView wv_groupbuy;
	TextView tv_phone;
	/**
	 * Taken from the "mode" extra; loadData reads its UID, so the extra must be supplied.
	 */
	SwimmingPool sMode;

	/**
	 * Request key passed with the groupon request.
	 */
	String GroupBuy = "GroupBuy";

	Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cancelFullProgressView();
	}

	public GroupBuyActivity() {
		activity_LayoutId = R.layout.activity_groupbuy;
	}

	@Override
	protected void initView() {
		super.initView();
		if (getIntent().getExtras() != null) {
			sMode = (SwimmingPool) getIntent().getExtras().get("mode");
		}
		setTitleText("集体票说明");
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		wv_groupbuy = (WebView) findViewById(R.id.wv_groupbuy);
		
		
		wv_groupbuy.setSaveEnabled(true);
		wv_groupbuy.getSettings().setJavaScriptEnabled(true);
		wv_groupbuy.getSettings().setLoadWithOverviewMode(true);
		int density = this.getResources().getDisplayMetrics().densityDpi;

		WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM;
		// Same density mapping as the coach screen; any density other than low, medium or high
		// keeps MEDIUM.
		switch (density) {
		case DisplayMetrics.DENSITY_LOW:
			zoomDensity = WebSettings.ZoomDensity.CLOSE;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			zoomDensity = WebSettings.ZoomDensity.MEDIUM;
			break;
		case DisplayMetrics.DENSITY_HIGH:
			zoomDensity = WebSettings.ZoomDensity.FAR;
			break;
		}
		wv_groupbuy.getSettings().setDefaultZoom(zoomDensity);
		wv_groupbuy.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
	}

	@Override
	protected void loadData() {
		super.loadData();
		RequestParams rpParams = new RequestParams();
		rpParams.put("spId", sMode.getUID());
		rpParams.put("page", "1");
		rpParams.put("pageCount", "100");
		client.getRequest(GroupBuy,
				URL.URL_getGroupon, rpParams,
				getActivityKey());
	}

	public void callphoneClick(View v) {
		// When no phone has been loaded, a toast is shown instead of the dialog.
		if (MassageUtils.isEmpty(tv_phone.getText().toString())) {
			Toast.makeText(GroupBuyActivity.this,
					"该泳馆团购电话暂未开通！", 3000).show();
		} else {
			dialog = new Dialog(this, R.style.dialog);
			dialog.setContentView(R.layout.callphone_dialog);
			dialog.setCancelable(true);
			Button bt_sure = (Button) dialog.findViewById(R.id.bt_sure);
			TextView tv_tell = (TextView) dialog.findViewById(R.id.tv_tell);
			tv_tell.setText(tv_phone.getText().toString());
			Button bt_cancel = (Button) dialog.findViewById(R.id.bt_cancel);
			bt_sure.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// ACTION_CALL dials directly without opening the dialer, which needs the
					// call-phone permission.
					Intent intent = new Intent(
							android.content.Intent.ACTION_CALL, Uri
									.parse("tel:"
											+ tv_phone.getText().toString()));
					startActivity(intent);
					dialog.dismiss();
				}
			});
			bt_cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}

			});
			dialog.show();
		}
	}

	@Override
	public void notifyDataChanged(JSONObject object) {
		super.notifyDataChanged(object);

		try {
			// A missing body, Data or Items key throws here and is caught below.
			JSONObject obj = object.getJSONObject("body");
			if (obj != null) {
				if (obj.getBoolean("Success")) {
					JSONObject data = obj.getJSONObject("Data");
					JSONArray arr = data.getJSONArray("Items");
					// Each entry overwrites the WebView and the phone, so the last entry in the
					// list is the one shown.
					for (int i = 0; i < arr.length(); i++) {
						JSONObject infos = arr.getJSONObject(i);

						// 富文本设置
						String html = infos.getString("Description").replace(
								"<img ", "<img width=100% height=auto ");
						// Removes each style="..." attribute so the inline widths given to images
						// are not overridden.
						html = html.replaceAll("style(\\=)(\\\")(.*?)(\\\")", "");
						wv_groupbuy.loadDataWithBaseURL("", html, "text/html",
								"utf-8", null);
						// optString yields an empty string when Phone is absent, instead of
						// throwing.
						tv_phone.setText(infos.optString("Phone"));
					}
				}
			}
		} catch (JSONException e) {

			e.printStackTrace();
		}
	}
}
