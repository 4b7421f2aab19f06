/*
 * Shows the user's saved pools and saved news on two tabs of one list, with a delete icon on each
 * row. The isNews flag decides which list the adapter shows, which row taps open a detail screen
 * and which delete endpoint is called. Each request is tagged with a method name, and
 * notifyDataChanged uses that tag to route the response. A successful delete reloads the current
 * tab from the server.
 */
package com.lanrevik.swimmingpool.activity.center;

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
import com.lanrevik.swimmingpool.activity.main.SwimmingDetailActivity;
import com.lanrevik.swimmingpool.mode.InformationMode;
import com.lanrevik.swimmingpool.mode.SwimmingPool;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收藏：收藏的泳池和资讯，可删除
 */
public class MyCollectActivity extends BaseActivity {
	ListView listView;
	TextView tv_swimming, tv_news;
	/**
	 * Every adapter call, the item click handler and delete() read this flag, so it must change
	 * before the list is refreshed; only choose() sets it.
	 */
	boolean isNews = false;//当前显示资讯还是泳池
	/**
	 * Runs parallel to pools, index for index: poolIds holds the collection record id used for
	 * deletion, and pools holds the pool used for display and the detail screen. Both are cleared
	 * and filled together in the GetPools branch so their indexes stay aligned.
	 */
	ArrayList<String> poolIds = new ArrayList<String>();//泳池收藏记录的id
	ArrayList<SwimmingPool> pools = new ArrayList<SwimmingPool>();
	ArrayList<InformationMode> news = new ArrayList<InformationMode>();
	CollectAdapter adapter = new CollectAdapter();

	/**
	 * Tags sent with each request and read back from the response's "method" field; Delete is
	 * shared by both tabs, because either delete is followed by the same reload.
	 */
	String GetPools = "GetPools";
	String GetNews = "GetNews";
	String Delete = "Delete";

	public MyCollectActivity() {
		activity_LayoutId = R.layout.activity_mycollect;
	}

	@Override
	protected void initView() {
		super.initView();
		setTitleText("我的收藏");
		tv_swimming = (TextView) findViewById(R.id.tv_swimming);
		tv_news = (TextView) findViewById(R.id.tv_news);
		listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(adapter);
		tv_swimming.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				choose(false);
			}
		});
		tv_news.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				choose(true);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only pool rows open a screen; taps on news rows do nothing.
				if (!isNews) {
					startActivity(new Intent(MyCollectActivity.this, SwimmingDetailActivity.class).putExtra("mode", pools.get(position)));
				}
			}
		});
	}

	@Override
	protected void loadData() {
		super.loadData();
		// The first load fetches pools, since isNews starts false.
		data();
	}

	private void choose(boolean news) {
		isNews = news;
		tv_swimming.setTextColor(getResources().getColor(news ? R.color.Swimming_text_color : R.color.title_bg));
		tv_news.setTextColor(getResources().getColor(news ? R.color.title_bg : R.color.Swimming_text_color));
		// Refreshing here makes the adapter count the newly selected list at once, showing
		// whatever that list last held until data() returns and replaces it.
		adapter.notifyDataSetChanged();
		data();
	}

	private void data() {
		RequestParams rpParam = new RequestParams();
		// Only the first page, of up to 100 records, is ever requested; there is no paging on this
		// screen.
		rpParam.put("page", "1");
		rpParam.put("pageCount", "100");
		if (isNews) {
			client.getRequest(GetNews, URL.URL_getUserNewsByUserId, rpParam, getActivityKey());
		} else {
			client.getRequest(GetPools, URL.URL_getUserSwimmingPoolAllByUserId, rpParam, getActivityKey());
		}
	}

	/**
	 * position indexes the list of the current tab, e.g. the third row on the news tab deletes
	 * news.get(2).
	 */
	private void delete(int position) {
		RequestParams rpParam = new RequestParams();
		if (isNews) {
			rpParam.put("id", news.get(position).getId());
			client.getRequest(Delete, URL.URL_delUserNewsById, rpParam, getActivityKey());
		} else {
			// Pool deletion sends the collection record id from poolIds, not the pool's own id.
			rpParam.put("id", poolIds.get(position));
			client.getRequest(Delete, URL.URL_delUserSwimmingPoolById, rpParam, getActivityKey());
		}
	}

	@Override
	public void notifyDataChanged(JSONObject object) {
		super.notifyDataChanged(object);
		try {
			JSONObject body = object.getJSONObject("body");
			String method = object.getString("method");
			// A response with Success false is ignored without a message; missing keys throw
			// JSONException and end up in the catch below.
			if (body.getBoolean("Success")) {
				if (Delete.equals(method)) {
					// After a delete the current tab is fetched again rather than removing the row
					// locally, so the list matches the server.
					data();
				} else if (GetPools.equals(method)) {
					JSONArray items = body.getJSONObject("Data").getJSONArray("Items");
					poolIds.clear();
					pools.clear();
					for (int i = 0; i < items.length(); i++) {
						poolIds.add(items.getJSONObject(i).optString("UIID"));
						// The nested SwimmingPool object comes back as JSON text from optString,
						// which gson parses into the model.
						pools.add(gson.fromJson(items.getJSONObject(i).optString("SwimmingPool"), SwimmingPool.class));
					}
					adapter.notifyDataSetChanged();
				} else if (GetNews.equals(method)) {
					JSONArray items = body.getJSONObject("Data").getJSONArray("Items");
					news.clear();
					for (int i = 0; i < items.length(); i++) {
						news.add(gson.fromJson(items.getString(i), InformationMode.class));
					}
					adapter.notifyDataSetChanged();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	class CollectAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The count follows isNews, so after a tab switch the list redraws from the other
			// collection.
			return isNews ? news.size() : pools.size();
		}

		@Override
		public Object getItem(int position) {
			return isNews ? news.get(position) : pools.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Each row is inflated anew and fully rebound, so the delete listener always captures
			// the current position.
			View v;
			if (isNews) {
				v = inflater.inflate(R.layout.activity_collect_item2, parent, false);
				((TextView) v.findViewById(R.id.tv_title)).setText(news.get(position).getInforTitle());
				((TextView) v.findViewById(R.id.tv_content)).setText(news.get(position).getInforContent());
			} else {
				v = inflater.inflate(R.layout.activity_collect_item1, parent, false);
				((TextView) v.findViewById(R.id.tv_SwimmingPoolName)).setText(pools.get(position).getSwimmingPoolName());
				((TextView) v.findViewById(R.id.tv_Position)).setText(pools.get(position).getPosition());
			}
			// Both row layouts contain iv_delete; the click deletes from whichever tab is showing.
			v.findViewById(R.id.iv_delete).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					delete(position);
				}
			});
			return v;
		}
	}
}
