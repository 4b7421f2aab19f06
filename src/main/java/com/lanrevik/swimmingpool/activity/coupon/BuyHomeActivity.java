/*
 * Shows the details of one promotion, using the pool and ticket models, image path, HTML
 * description and list price passed in the intent extras. The description is shown in a WebView
 * that is sized to the screen density and forces images to full width. goToBuy passes the same two
 * models on to PredetermineActivity. callPhone asks for confirmation in a dialog before dialling
 * the pool's number.
 */
package com.lanrevik.swimmingpool.activity.coupon;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrevik.swimmingpool.BaseActivity;
import com.lanrevik.swimmingpool.R;
import com.lanrevik.swimmingpool.SwimmingpoolAppApplication;
import com.lanrevik.swimmingpool.URL;
import com.lanrevik.swimmingpool.mode.SwimmingPool;
import com.lanrevik.swimmingpool.mode.Ticket;

public class BuyHomeActivity extends BaseActivity {

	TextView tv_listPrice,tv_price,tv_address,tv_phone;
	ImageView iv_img;
	/**
	 * Defaults keep the screen usable when the intent has no extras: the models are empty objects
	 * and the strings are blank.
	 */
	SwimmingPool sMode = new SwimmingPool();
	Ticket tMode = new Ticket();
	WebView webview;
	String imgUrl = "";	
	String description = "";
	String listPrice = "";
	
	public BuyHomeActivity() {
		super();
		activity_LayoutId = R.layout.activity_buy_home;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cancelFullProgressView();
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void initView() {
		super.initView();
		if(getIntent().getExtras()!=null){
			sMode = (SwimmingPool)getIntent().getExtras().get("mode1");
			tMode = (Ticket)getIntent().getExtras().get("mode2");
			imgUrl = getIntent().getExtras().getString("imgUrl");
			description = getIntent().getExtras().getString("description");
			listPrice = getIntent().getExtras().getString("listPrice");
		}
		setTitleText(sMode.getSwimmingPoolName());
		tv_price = (TextView)findViewById(R.id.tv_price);
		tv_listPrice = (TextView)findViewById(R.id.tv_listPrice);
		tv_address = (TextView)findViewById(R.id.tv_address);
		tv_phone = (TextView)findViewById(R.id.tv_phone);
		iv_img = (ImageView)findViewById(R.id.iv_coupon);
		SwimmingpoolAppApplication.displayImage(URL.ImageURL+imgUrl, iv_img);
		// The adult price is shown unless it is 0, in which case the child price is shown; for
		// example, adult 0 and child 15 displays "15".
		if(tMode.getManPrice()==0){
			tv_price.setText(tMode.getChildPrice()+"");
		}else{
			tv_price.setText(tMode.getManPrice()+"");
		}
		tv_listPrice.setText(listPrice);
		tv_address.setText(sMode.getPosition());
		tv_phone.setText(sMode.getTelphone());
		webview = (WebView)findViewById(R.id.wv_buy_homne);
		webview.setSaveEnabled(true);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setLoadWithOverviewMode(true);
		int screenDensity = this.getResources().getDisplayMetrics().densityDpi;//得到屏幕的分辨率
		WebSettings.ZoomDensity zoom = WebSettings.ZoomDensity.MEDIUM;
		// Low density zooms close, high density zooms far, and every other density keeps MEDIUM.
		switch (screenDensity) {
		case DisplayMetrics.DENSITY_LOW:
			zoom = WebSettings.ZoomDensity.CLOSE;
			break;

		case DisplayMetrics.DENSITY_MEDIUM:
			zoom = WebSettings.ZoomDensity.MEDIUM;
			break;

		case DisplayMetrics.DENSITY_HIGH:
			zoom = WebSettings.ZoomDensity.FAR;
			break;
		}

		webview.getSettings().setDefaultZoom(zoom);
		webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//图片自适应
		// Every "<img src" becomes "<img width=100%  src" so images scale to the view width; tags
		// written with other spacing or attribute order are left unchanged.
		webview.loadDataWithBaseURL("", description.replace("<img src","<img width=100%  src"), "text/html", "utf-8", null);
	}
	
	public void goToBuy(View v){
		startActivity(new Intent(this, PredetermineActivity.class).putExtra("mode1", sMode).putExtra("mode2", tMode));
	}
	
	/**
	 * Kept as a field so that both button listeners can dismiss it; each callPhone call builds a
	 * new dialog.
	 */
	Dialog dialog;
	public void callPhone(View v){
		// With no phone number shown, the button does nothing.
		if(!TextUtils.isEmpty(tv_phone.getText().toString())){
			dialog = new Dialog(this, R.style.dialog);
			dialog.setContentView(R.layout.callphone_dialog);
			dialog.setCancelable(true);
			Button bt_sure = (Button)dialog.findViewById(R.id.bt_sure);
			TextView tv_tell = (TextView)dialog.findViewById(R.id.tv_tell);
			tv_tell.setText(tv_phone.getText().toString());
			Button bt_cancel = (Button)dialog.findViewById(R.id.bt_cancel);
			bt_sure.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// ACTION_CALL dials immediately without the system dialler's confirmation,
					// which is why this dialog asks first; it needs the CALL_PHONE permission.
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+tv_phone.getText().toString()));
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
}
