/*
 * Lists the selectable cities from the server and returns the tapped city's name to the caller
 * with result code 1000 under "mode".
 */
package com.lanrevik.swimmingpool.activity.main;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.lanrevik.swimmingpool.BaseActivity;
import com.lanrevik.swimmingpool.R;
import com.lanrevik.swimmingpool.URL;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择城市，选中后把城市名返回首页
 */
public class CityChageActivity extends BaseActivity {
	ListView lv_city;
	ArrayList<String> cityList = new ArrayList<String>();
	CityAdapter cityAdapter = new CityAdapter();

	public CityChageActivity() {
		activity_LayoutId = R.layout.activity_changecity;
	}

	@Override
	protected void initView() {
		super.initView();
		setTitleText("选择城市");
		lv_city = (ListView) findViewById(R.id.lv_city);
		lv_city.setAdapter(cityAdapter);
		lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Result code 1000 and the "mode" extra are what the caller has to read.
				setResult(1000, new Intent().putExtra("mode", cityList.get(position)));
				finish();
			}
		});
	}

	@Override
	protected void loadData() {
		RequestParams rpParam = new RequestParams();
		rpParam.put("page", "1");
		rpParam.put("pageCount", "100");
		// One request of up to 100 cities; there is no paging.
		client.getRequest("getChooseCity", URL.URL_getChooseCity, rpParam, getActivityKey());
	}

	@Override
	public void notifyDataChanged(JSONObject object) {
		super.notifyDataChanged(object);
		JSONObject body = object.optJSONObject("body");
		// Only a successful getChooseCity response is used; the opt accessors stop a missing body
		// from throwing.
		if ("getChooseCity".equals(object.optString("method")) && body != null && body.optBoolean("Success")) {
			JSONArray items = body.optJSONObject("Data").optJSONArray("Items");
			cityList.clear();
			// A missing Items array leaves the list empty, and an entry without CityName adds an
			// empty name.
			for (int i = 0; items != null && i < items.length(); i++) {
				cityList.add(items.optJSONObject(i).optString("CityName"));
			}
			cityAdapter.notifyDataSetChanged();
		}
	}

	class CityAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return cityList.size();
		}

		@Override
		public Object getItem(int position) {
			return cityList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.activity_changecity_item, parent, false);
			}
			((TextView) convertView.findViewById(R.id.tv_city)).setText(cityList.get(position));
			return convertView;
		}
	}
}
