/*
 * Fetches service-terms HTML from the server and shows it in a WebView. initView sets JavaScript,
 * overview mode, zoom by screen density and single-column layout. loadData sends a request with
 * fixed parameters. notifyDataChanged takes the reply's Description HTML, widens every image to
 * the full width and strips inline style attributes, then loads the result into the page.
 */
package com.lanrevik.swimmingpool.activity.center;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.loopj.android.http.RequestParams;
import com.lanrevik.swimmingpool.BaseActivity;
import com.lanrevik.swimmingpool.R;
import com.lanrevik.swimmingpool.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceTermsActivity extends BaseActivity {
	 WebView webview;
	 ImageView iv_service;
	 
	public ServiceTermsActivity() {
		activity_LayoutId = R.layout.activity_serviceterms;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 cancelFullProgressView();
	}

	@Override
	protected void initView() {
		super.initView();
		setTitleText("服务条款");
		webview = (WebView) findViewById(R.id.wv_suggestion);
		iv_service = (ImageView)findViewById(R.id.iv_service);
		webview.setSaveEnabled(true);
		webview.getSettings().setJavaScriptEnabled(true);
		
		//适应屏幕
		webview.getSettings().setLoadWithOverviewMode(true);
		//适应不同密度的屏幕
		int screenDensity = getResources().getDisplayMetrics().densityDpi ;
		WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM ;
		// Low-density screens get CLOSE, medium get MEDIUM and high get FAR; any other density
		// keeps the MEDIUM default.
		switch ( screenDensity ){
             case DisplayMetrics.DENSITY_LOW:
                 zoomDensity = WebSettings.ZoomDensity.CLOSE ;
                 break;
             case DisplayMetrics.DENSITY_MEDIUM:
                 zoomDensity = WebSettings.ZoomDensity.MEDIUM ;
                 break;
              
             case DisplayMetrics.DENSITY_HIGH:
                 zoomDensity = WebSettings.ZoomDensity.FAR ;
                 break;
         }
          
         webview.getSettings().setDefaultZoom(zoomDensity) ;
         //自适应屏幕
         webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
	}
	@Override
	protected void loadData() {
		super.loadData();
		RequestParams rpParams = new RequestParams();
		// The parameters are fixed, so the same terms entry is requested every time.
		rpParams.put("page", "1");
		rpParams.put("pageCount", "10");
	    rpParams.put("uid", "1");
		// notifyDataChanged does not check the "getServiceTerms" tag and handles any successful
		// reply as terms.
		client.getRequest("getServiceTerms", URL.URL_getTermOfServiceItemById, rpParams,getActivityKey());
	}
	
	@Override
	public void notifyDataChanged(JSONObject object) {
		super.notifyDataChanged(object);
		
        try {
			JSONObject body = object.getJSONObject("body");
			
			if (body != null && body.getBoolean("Success")) {
				
				JSONObject data = body.getJSONObject("Data");
				
					String Description = data.getString("Description");
					data.getString("Image");
					
                	
					// An image tag such as <img src="a"> becomes <img width=100% height=auto
					// src="a">, so images scale to the page width.
					String content = Description.replace("<img ", "<img width=100%"+" height=auto"+" ");
					// The non-greedy pattern removes each style="..." attribute up to its first
					// closing quote, e.g. <p style="color:red"> becomes <p >.
					String con = content.replaceAll("style(\\=)(\\\")(.*?)(\\\")", "");

					// The HTML is loaded as UTF-8 text/html with an empty base URL and no history
					// URL.
					webview.loadDataWithBaseURL("", con, "text/html", "utf-8",null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
