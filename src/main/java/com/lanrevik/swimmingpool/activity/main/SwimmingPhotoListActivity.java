/*
 * Shows a pool's photos as a vertical list of images. The photo paths come from the SwimmingPool
 * passed in the launching Intent under "mode": its image string is split on semicolons into
 * listsData, and each row loads URL.ImageURL plus that path. Pull-to-refresh and load-more are
 * both switched off when the list is set up. The paging fields and notifyDataChanged follow the
 * other list screens here: a "GetUserManager" reply clears the rows on page 1 and rebinds them
 * through geneItems, which also settles the list's indicators.
 */
package com.lanrevik.swimmingpool.activity.main;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.loopj.android.http.RequestParams;
import com.lanrevik.swimmingpool.BaseActivity;
import com.lanrevik.swimmingpool.R;
import com.lanrevik.swimmingpool.SwimmingpoolAppApplication;
import com.lanrevik.swimmingpool.URL;
import com.lanrevik.swimmingpool.mode.SwimmingPool;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import me.maxwin.view.XListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SwimmingPhotoListActivity extends BaseActivity implements
		XListView.IXListViewListener {
	/**
	 * xListView
	 */
	private XListView mListView;

	/**
	 * The adapter is given this same ArrayList instance, so clearing or adding here changes what
	 * the list shows after notifyDataSetChanged.
	 */
	ArrayList<String> listsData = new ArrayList<String>();

	CommunityAdapter communityAdapter = null;
	/**
	 * Highest page number, taken from MaxPage in the last reply. Because it starts at 1, the first
	 * onLoad with page 1 already disables load-more.
	 */
	int total = 1;
	int page = 1;
	/**
	 * Default model used when the Intent carries no "mode"; its image value then decides whether
	 * any photos are added.
	 */
	SwimmingPool sMode = new SwimmingPool();

	public SwimmingPhotoListActivity() {
		this.activity_LayoutId = R.layout.swimmingphone_lay;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cancelFullProgressView();
	}

	@Override
	protected void initView() {
		super.initView();
		setTitleText("泳馆相册");
		
		// Fallback of 50 null slots used when there is no image string; the null check in the loop
		// skips every one, leaving the list empty.
		String[] ImgUrls = new String[50];
		if (getIntent().getExtras() != null) {
			sMode= (SwimmingPool) getIntent().getExtras().get("mode");
			
		}
		// Both a null reference and the literal text "null" count as no photos.
		if (sMode.getImage()!=null&&!sMode.getImage().equals("null")) {
			// Example: "a.jpg;b.jpg" gives two paths. split drops trailing empty strings, so
			// "a.jpg;" gives one path, while "a;;b" keeps an empty middle path.
			ImgUrls = sMode.getImage().split(";");
		}

		for (int i = 0; i < ImgUrls.length; i++) {
			if (ImgUrls[i] != null) {
				listsData.add(ImgUrls[i]);
			}

		}

		mListView = (XListView) findViewById(R.id.xListView);
		mListView.setPullRefreshEnable(false);
		mListView.setPullLoadEnable(false);

		communityAdapter = new CommunityAdapter(listsData);
		mListView.setAdapter(communityAdapter);
		mListView.setPullLoadEnable(false);

		mListView.setXListViewListener(this);
		mListView.setDivider(null);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}
		});

		// Binding through geneItems also runs onLoad, which stamps the refresh time and, since
		// page 1 >= total 1, keeps load-more off.
		geneItems(listsData);

	}

	@Override
	public void onRefresh() {
		// Stops any load in progress and re-enables load-more before restarting at page 1; onLoad
		// or handleErrorMessage then sets the final state.
		mListView.stopLoadMore();
		mListView.setPullLoadEnable(true);
		page = 1;
		data();
	}

	@Override
	public void onLoadMore() {
		// page is advanced before the request, so it already names the page being fetched when
		// notifyDataChanged tests page == 1.
		page++;
		data();
	}

	private void geneItems(ArrayList<String> list) {
		communityAdapter.shuaxin(list);
		onLoad();

	}

	private void onLoad() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String date = sdf.format(new Date());
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(date);
		// Example: with total 3, page 3 turns load-more off and page 2 leaves it on.
		if (page >= total) {
			mListView.setPullLoadEnable(false);
			mListView.stopLoadMore();
		} else
			mListView.setPullLoadEnable(true);
	}

	@Override
	protected void loadData() {
		data();
	}

	void data() {
		RequestParams rpParam = new RequestParams();
		rpParam.put("option", "GetUserManager");
		// Page number is sent as text, with a fixed page size of 10.
		rpParam.put("page", "" + page);
		rpParam.put("pageSize", "10");
	}

	@Override
	public int handleErrorMessage(Message msg) {
		// Turns off load-more and closes both indicators so the list is not left showing a
		// spinner; page keeps its advanced value.
		mListView.setPullLoadEnable(false);
		mListView.stopRefresh();
		mListView.stopLoadMore();
		return super.handleErrorMessage(msg);
	}

	@Override
	public void notifyDataChanged(JSONObject object) {
		// Page 1 is a fresh load, so old rows are dropped before parsing; later pages append to
		// them.
		if (page == 1) {
			listsData.clear();
			communityAdapter.notifyDataSetChanged();
		}
		try {
			// body is itself a JSON string, parsed a second time; malformed text throws
			// JSONException, which is caught, and the base handler still runs.
			JSONObject body = new JSONObject(object.optString("body"));
			String method = object.optString("method");
			if ("GetUserManager".equals(method)) {
				if (body != null) {
					JSONObject obj = body.optJSONObject("Data");
					// A missing MaxPage gives 0, so page >= total and onLoad disables load-more.
					total = obj.optInt("MaxPage");
					JSONArray objdata = obj.optJSONArray("Items");

					if (objdata == null || objdata.length() == 0) {
						mListView.setPullLoadEnable(false);
						mListView.stopRefresh();
						mListView.stopLoadMore();
					}
					for (int i = 0; objdata != null && i < objdata.length(); i++) {
						JSONObject item = objdata.optJSONObject(i);
					}
				}
				// Runs for every matching reply, even when nothing was added, so the refresh and
				// load-more indicators always stop.
				geneItems(listsData);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		super.notifyDataChanged(object);
	}

	/**
	 * Holds a reference to the activity's list, not a copy; shuaxin swaps in another reference and
	 * redraws.
	 */
	class CommunityAdapter extends BaseAdapter {

		ArrayList<String> listsData = new ArrayList<String>();

		CommunityAdapter(ArrayList<String> lists) {
			this.listsData = lists;
			notifyDataSetChanged();
		}

		public void shuaxin(ArrayList<String> lists) {
			this.listsData = lists;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return listsData.size();
		}

		@Override
		public Object getItem(int position) {
			return listsData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			final ViewHolder holder;
			// A new row is inflated only when none is recycled; its ImageView is cached in the tag
			// so reused rows skip findViewById.
			if (view == null) {
				holder = new ViewHolder();
				view = LayoutInflater.from(SwimmingPhotoListActivity.this)
						.inflate(R.layout.swimmingphone_item, null);

				holder.iv_pic = (ImageView) view
						.findViewById(R.id.viewpagerGuide);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// Stored paths are relative; the full address is URL.ImageURL followed by the path.
			SwimmingpoolAppApplication.displayImage(
					URL.ImageURL + listsData.get(position),
					holder.iv_pic,SwimmingpoolAppApplication.options);

			return view;
		}

		public final class ViewHolder {

			// 图片
			public ImageView iv_pic;

		}
	}
}
