/*
 * Shows a membership card's HTML description in a WebView and submits a name-and-phone application
 * for that card. initView reads the card from the "mode" intent extra, prefills the phone field
 * and loads the description after rewriting its markup. The top-right button checks both fields,
 * then sends the application through the inherited client under the "MvpApply" tag.
 * notifyDataChanged reads the reply; on success it shows a toast and leaves the screen.
 */
package com.lanrevik.swimmingpool.activity.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.lanrevik.swimmingpool.BaseActivity;
import com.lanrevik.swimmingpool.R;
import com.lanrevik.swimmingpool.SwimmingpoolAppApplication;
import com.lanrevik.swimmingpool.URL;
import com.lanrevik.swimmingpool.mode.MVPCard;

import org.json.JSONException;
import org.json.JSONObject;

public class MVPApplyActivity extends BaseActivity{
	EditText et_name;
	EditText et_phone;
	MVPCard mvp;
	WebView webview;
	String MvpApply = "MvpApply";
	public MVPApplyActivity(){
		// Set in the constructor so the inherited layout id is already in place before any
		// lifecycle method of BaseActivity runs.
		activity_LayoutId = R.layout.activity_mvpapply;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cancelFullProgressView();
		
	};
	@Override
	protected void initView() {
		super.initView();
		if(getIntent().getExtras() != null){
			// mvp stays null when there are no extras or no "mode" entry, and the WebView then
			// loads nothing.
			mvp = (MVPCard)getIntent().getExtras().get("mode");
		}
		setTitleText("会员卡申请");
		et_name = (EditText)findViewById(R.id.et_name);
		et_phone = (EditText)findViewById(R.id.et_phone);
		et_phone.setText(SwimmingpoolAppApplication.getUsers().getPhone());
		webview = (WebView)findViewById(R.id.webview);
		((Button)findViewById(R.id.btn_top_right)).setText("提交");
		webview.setSaveEnabled(true);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setLoadWithOverviewMode(true);
		int screenDensity = getResources().getDisplayMetrics().densityDpi;
		// pick the default zoom from the screen density
		WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM;
		// Any density other than the three listed keeps MEDIUM. For example, a 320 dpi screen
		// matches no case.
		switch (screenDensity) {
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
		webview.getSettings().setDefaultZoom(zoomDensity);
		webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		if(mvp !=null){
			// Only the exact "<img " prefix is rewritten, so '<img src="a.png">' becomes '<img
			// width=100% height=auto src="a.png">' and images scale to the column width.
			String string = mvp.getDescription().replace("<img ", "<img width=100% height=auto ");
			// This removes every style="..." attribute. The match is non-greedy, so
			// 'style="color:red" class="x"' loses only 'style="color:red"' and the space before it
			// stays.
			string =string.replaceAll("style(\\=)(\\\")(.*?)(\\\")", "");
			webview.loadDataWithBaseURL("", string, "text/html", "utf-8", null);
		}
	}
	
	@Override
	protected void rightButton(View btn) {
		super.rightButton(btn);
		// Fields are checked in order, and only the first empty one shakes, so an empty name hides
		// an empty phone until the name is filled.
		if(TextUtils.isEmpty(et_name.getText().toString())){
			et_name.startAnimation(shake);
		}else if(TextUtils.isEmpty(et_phone.getText().toString())){
			et_phone.startAnimation(shake);
		}else{
			RequestParams rpParams = new RequestParams();
			// Fixed paging values are sent along with the form fields on every submit.
			rpParams.put("page", "1");
			rpParams.put("pageCount", "10");
			rpParams.put("familyName",et_name.getText().toString());
			rpParams.put("phone",et_phone.getText().toString());
			rpParams.put("mVPCardId",mvp.getUID());
			client.getRequest(MvpApply,
					URL.URL_insertUserMVPCard , rpParams,
					getActivityKey());
		}
	}
	
	/**
	 * 统一处理接口返回回来的数据
	 */
	@Override
	public void notifyDataChanged(JSONObject result) {
		super.notifyDataChanged(result);
		try {
			final JSONObject body = result.getJSONObject("body");
			// All three must hold, and Data must be exactly 1. A missing key throws JSONException,
			// which is caught below, so no toast appears.
			if (body != null && body.getBoolean("Success") && body.getInt("Data") == 1) {
				// The application context is used, so the toast stays on screen after
				// onBackPressed closes this activity.
				Toast.makeText(getApplicationContext(), "已递交会员卡申请，申请成功后，我们会尽快联系您！", Toast.LENGTH_LONG).show();
				onBackPressed();
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
}
