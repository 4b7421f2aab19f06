/*
 * Shows the activity records returned by URL_getActiveByUserId as a paged pull-to-refresh list,
 * and opens a detail screen for a tapped one. Each resume, pull-down or pull-up sets page and
 * calls data, which requests ten records tagged GetAction. notifyDataChanged turns a matching
 * successful reply into ActionMode entries in the shared list and calls geneItems, which attaches
 * or refreshes the adapter. onLoad then stops the pull indicators and keeps loading-more enabled
 * only while page is below maxPage.
 */
package com.lanrevik.swimmingpool.activity.center;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.lanrevik.swimmingpool.BaseActivity;
import com.lanrevik.swimmingpool.R;
import com.lanrevik.swimmingpool.URL;
import com.lanrevik.swimmingpool.mode.ActionMode;
import com.lanrevik.swimmingpool.mode.SwimmingPool;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import me.maxwin.view.XListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：我的活动界面
 */
public class MyActionActivity extends BaseActivity implements XListView.IXListViewListener {

	private XListView listview;
	/**
	 * The adapter parses and re-formats ActiveDate with this pattern; parse(String) stops after
	 * the minutes, so a value that also has seconds is shown only up to HH:mm.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	/**
	 * notifyDataChanged fills this list, and both the adapter and the click handler read it;
	 * list-view position n maps to entry n-1 because of the header.
	 */
	ArrayList<ActionMode> list = new ArrayList<ActionMode>();

	public MyActionActivity() {
		activity_LayoutId = R.layout.activity_myapply;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cancelFullProgressView();
	}

	@Override
	protected void initView() {
		super.initView();
		setTitleText("我的活动");
		listview = (XListView) findViewById(R.id.lv_apply);
		listview.setXListViewListener(this);
		listview.setDivider(null);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// position 0 is the list header
				if(arg2>0) {
					// ActiveStatus "1" opens UpdateActionActivity; any other value, including the
					// empty string optString gives for a missing key, opens MyEndActionActivity.
					// Both screens get the tapped ActionMode as the "mode" extra, so tapping
					// position 3 passes list entry 2.
					if(list.get(arg2-1).getActiveStatus().equals("1")) {
						startActivity(new Intent(MyActionActivity.this, UpdateActionActivity.class)
							.putExtra("mode", list.get(arg2-1)));
					}else {
						startActivity(new Intent(MyActionActivity.this, MyEndActionActivity.class)
							.putExtra("mode", list.get(arg2-1)));
					}
				}
			}
		});
	}

	@Override
	protected void loadData() {
		super.loadData();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads from page 1 on every return to this screen, so a saved record shows.
		page = 1;
		data();
	}

	/**
	 * page is the 1-based page number sent as "page". maxPage is replaced by the
	 * server's MaxPage on each successful response.
	 */
	int page = 1;
	int maxPage = 1;

	private void data() {
		RequestParams rpParams = new RequestParams();
		// The page number is sent as text, and pageCount is fixed at ten records per page.
		rpParams.put("page", "" + page);
		rpParams.put("pageCount", "" + 10);
		// notifyDataChanged compares the "GetAction" tag with the reply's method field before it
		// adds any items to the list.
		client.getRequest("GetAction", URL.URL_getActiveByUserId, rpParams,
				getActivityKey());
	}

	@Override
	public void notifyDataChanged(JSONObject Data) {
		super.notifyDataChanged(Data);
		try {
			// getJSONObject and getString throw JSONException when body or method is absent, so
			// the catch below runs and the list is left unchanged.
			JSONObject json = Data.getJSONObject("body");
			String method = Data.getString("method");
			if (json != null && json.getBoolean("Success")) {
				JSONObject object = json.getJSONObject("Data");
				// Page 1 replaces the list and later pages append to it; this clear runs for any
				// successful reply, before the method is checked.
				if (page == 1)
					list.clear();
				// Stored for onLoad, which compares it with page to decide whether pull-up loading
				// stays on.
				maxPage = object.getInt("MaxPage");
				if ("GetAction".equals(method)) {
					JSONArray array = object.getJSONArray("Items");
					for (int i = 0; i < array.length(); i++) {
						ActionMode am = new ActionMode();
						JSONObject json1 = array.getJSONObject(i);
						SwimmingPool sp = new SwimmingPool();
						// optString passes the nested SwimmingPool object to gson as JSON text;
						// the adapter later reads its name as the row title.
						sp = gson.fromJson(json1.optString("SwimmingPool"),
								SwimmingPool.class);
						// optString turns a missing key into an empty string instead of throwing,
						// so one incomplete item does not stop the rest of the page from loading.
						am.setActiveDate(json1.optString("ActiveDate"));
						am.setActiveRecord(json1.optString("ActiveRecord"));
						am.setActiveStatus(json1.optString("ActiveStatus"));
						am.setDescription(json1.optString("Description"));
						am.setImage(json1.optString("Image"));
						am.setSwimmingpool(sp);
						am.setUserId(json1.optString("UserId"));
						am.setUserName(json1.optString("UserName"));
						am.setUID(json1.optString("UID"));
						list.add(am);
					}
					geneItems(list);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Malformed data never reaches onLoad, so the pull indicators are stopped here
			// instead.
			listview.stopRefresh();
			listview.stopLoadMore();
		}
	}

	MyListViewAdapter adapter;

	private void geneItems(ArrayList<ActionMode> list2) {

		// The adapter reads the shared list directly, so it shows every page loaded so far.
		// Page 1 starts the list afresh at its top; a later page keeps the place in it.
		if (page == 1 || adapter == null)
			listview.setAdapter(adapter = new MyListViewAdapter());
		else
			adapter.notifyDataSetChanged();
		onLoad();
	}

	private void onLoad() {
		// This local pattern includes seconds and is separate from the field sdf; it stamps the
		// refresh time that the list view shows.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String date = sdf.format(new Date());
		listview.stopRefresh();
		listview.stopLoadMore();
		listview.setRefreshTime(date);
		// With MaxPage 3, the footer is turned off once the third page has loaded, and back on
		// while pages remain.
		if (page >= maxPage)
			listview.setPullLoadEnable(false);
		else
			listview.setPullLoadEnable(true);
	}

	@Override
	public void onRefresh() {
		// A pull-down restarts at page 1, so the next reply clears the list and geneItems sets a
		// fresh adapter.
		page = 1;
		data();
	}

	@Override
	public void onLoadMore() {
		// Pull-up asks for the next page; its items are appended and the existing adapter is only
		// notified.
		page = page + 1;
		data();
	}

	/**
	 * The adapter keeps no copy of the activity's list field, so getCount follows every change
	 * notifyDataChanged makes.
	 */
	class MyListViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int arg0) {
			return list.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			ViewHolder holder;
			// A row is inflated only when none is recycled, and its TextViews are cached in a
			// ViewHolder tag so that recycled rows skip findViewById.
			if (arg1 == null) {
				holder = new ViewHolder();
				arg1 = View.inflate(MyActionActivity.this,
						R.layout.apply_list_item, null);
				holder.tv_title = (TextView) arg1.findViewById(R.id.tv_title);
				holder.tv_status = (TextView) arg1.findViewById(R.id.tv_status);
				holder.tv_date = (TextView) arg1.findViewById(R.id.tv_date);
				holder.tv_dateName = (TextView) arg1
						.findViewById(R.id.tv_dateName);
				arg1.setTag(holder);
			} else {
				holder = (ViewHolder) arg1.getTag();
			}
			holder.tv_title.setText(list.get(arg0).getSwimmingpool()
					.getSwimmingPoolName());
			// This follows the same rule as the click handler: "1" reads as in progress and any
			// other value as ended.
			if (list.get(arg0).getActiveStatus().equals("1")) {
				holder.tv_status.setText("进行中");
			} else {
				holder.tv_status.setText("已结束");
			}
			holder.tv_dateName.setText("活动日期：");
			try {
				holder.tv_date.setText(sdf.format(sdf.parse(list.get(arg0)
						.getActiveDate())));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return arg1;
		}
	}

	private class ViewHolder {
		ImageView iv_img;
		TextView tv_title, tv_adult, tv_child, tv_status, tv_dateName, tv_date,
				tv_price;
	}
}
