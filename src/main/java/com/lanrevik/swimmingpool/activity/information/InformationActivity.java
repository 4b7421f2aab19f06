/*
 * Shows news by category, with paged loading and a favourite toggle on each item. loadData fetches
 * the categories. setMenu builds a tab for each one and clicks the first, which sets typeId and
 * loads page 1. Pull-to-refresh and load-more change page and call data(), and responses are
 * routed by their method tag. Toggling a favourite remembers the item in collecting, so its flag
 * can be flipped when the reply comes back.
 */
package com.lanrevik.swimmingpool.activity.information;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.lanrevik.swimmingpool.BaseActivity;
import com.lanrevik.swimmingpool.R;
import com.lanrevik.swimmingpool.SwimmingpoolAppApplication;
import com.lanrevik.swimmingpool.URL;
import com.lanrevik.swimmingpool.activity.main.LoginActivity;
import com.lanrevik.swimmingpool.mode.InformationMode;
import com.lanrevik.swimmingpool.utils.MassageUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import me.maxwin.view.XListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资讯：资讯类型菜单，选中类型的资讯列表，收藏/取消收藏
 */
public class InformationActivity extends BaseActivity implements XListView.IXListViewListener {

	private LinearLayout linear_menu;//资讯类型菜单
	private XListView listview;//资讯列表
	ArrayList<InformationMode> list = new ArrayList<InformationMode>();
	NewsAdapter adapter = new NewsAdapter();
	/**
	 * Holds the item of the latest toggle request; a second tap before the reply replaces it.
	 */
	InformationMode collecting;//正在收藏或取消收藏的资讯

	/**
	 * page is the page requested next or last; maxPage comes from the server and decides whether
	 * load-more stays enabled.
	 */
	int page = 1;
	int maxPage = 1;
	/**
	 * Empty until a category tab is clicked, which the first menu load does automatically.
	 */
	String typeId = "";

	String GetNewsType = "GetNewsType";
	String GetNews = "GetNews";
	String Collect = "Collect";

	public InformationActivity() {
		activity_LayoutId = R.layout.activity_news;
	}

	@Override
	protected void initView() {
		super.initView();
		setTitleText("资讯");
		findViewById(R.id.btn_top_left).setVisibility(View.GONE);
		linear_menu = (LinearLayout) findViewById(R.id.linear_menu);
		listview = (XListView) findViewById(R.id.xListView);
		listview.setXListViewListener(this);
		listview.setAdapter(adapter);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Returning to the screen reloads page 1 of the current category only.
		page = 1;
		data();// 登录后回来刷新收藏状态
	}

	@Override
	protected void loadData() {
		super.loadData();
		RequestParams rpParam = new RequestParams();
		rpParam.put("page", "1");
		rpParam.put("pageCount", "100");
		// Categories are fetched once, up to 100, with no paging.
		client.getRequest(GetNewsType, URL.URL_getNewsTypeAll, rpParam, getActivityKey());
	}

	private void data() {
		RequestParams rpParam = new RequestParams();
		rpParam.put("page", page + "");
		rpParam.put("pageCount", "10");
		rpParam.put("typeId", typeId);
		client.getRequest(GetNews, URL.URL_getCommonNewsByTypeId, rpParam, getActivityKey());
	}

	/**
	 * 收藏或取消收藏，游客先去登录
	 */
	private void collect(InformationMode mode) {
		// Guests are sent to log in and nothing is toggled.
		if (SwimmingpoolAppApplication.getUsers() == null) {
			startActivity(new Intent(this, LoginActivity.class));
			return;
		}
		collecting = mode;
		RequestParams rpParam = new RequestParams();
		// An IsCollected of "1" sends a delete using the news id as "id"; any other value sends an
		// insert with "newsId".
		if ("1".equals(mode.getIsCollected())) {
			rpParam.put("id", mode.getId());
			client.getRequest(Collect, URL.URL_delUserNewsById, rpParam, getActivityKey());
		} else {
			rpParam.put("newsId", mode.getId());
			client.getRequest(Collect, URL.URL_insertUserNews, rpParam, getActivityKey());
		}
	}

	private void setMenu(JSONArray items) {
		for (int i = 0; i < items.length(); i++) {
			final View v = LayoutInflater.from(this).inflate(R.layout.news_menu_item1, null);
			final String id = items.optJSONObject(i).optString("Id");
			TextView tv_menu = (TextView) v.findViewById(R.id.tv_menu);
			tv_menu.setText(items.optJSONObject(i).optString("TypeName"));
			// Each tab is a quarter of the screen wide and 50dp tall.
			v.findViewById(R.id.linear_item).setLayoutParams(new LinearLayout.LayoutParams(MassageUtils.getSceenWidth() / 4, MassageUtils.dip2px(50)));
			v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View paramView) {
					// Resets every tab's colour, then highlights the clicked one and loads page 1
					// of its category.
					for (int i = 0; i < linear_menu.getChildCount(); i++) {
						((TextView) linear_menu.getChildAt(i).findViewById(R.id.tv_menu)).setTextColor(getResources().getColor(R.color.Swimming_text_color));
					}
					((TextView) v.findViewById(R.id.tv_menu)).setTextColor(getResources().getColor(R.color.title_bg));
					typeId = id;
					page = 1;
					data();
				}
			});
			linear_menu.addView(v);
		}
		//默认选中第一个类型
		if (linear_menu.getChildCount() > 0) {
			// Simulating a click loads the first category; with no categories, no news is
			// requested.
			linear_menu.getChildAt(0).performClick();
		}
	}

	@Override
	public void notifyDataChanged(JSONObject object) {
		super.notifyDataChanged(object);
		try {
			JSONObject body = object.getJSONObject("body");
			String method = object.getString("method");
			if (body.getBoolean("Success")) {
				if (GetNewsType.equals(method)) {
					setMenu(body.getJSONObject("Data").getJSONArray("Items"));
				} else if (GetNews.equals(method)) {
					JSONObject data = body.getJSONObject("Data");
					// Page 1 replaces the list and later pages append; e.g. page 2 adds up to 10
					// items after the first 10.
					if (page == 1)
						list.clear();
					// Stored before onLoad, which compares it with page.
					maxPage = data.getInt("MaxPage");
					JSONArray items = data.getJSONArray("Items");
					for (int i = 0; i < items.length(); i++) {
						list.add(gson.fromJson(items.getString(i), InformationMode.class));
					}
					adapter.notifyDataSetChanged();
					onLoad();
				} else if (Collect.equals(method)) {
					// Flips the local flag by the state it had when the request went out, then
					// redraws without reloading.
					if ("1".equals(collecting.getIsCollected())) {
						collecting.setIsCollected("0");
						Toast.makeText(this, "已取消收藏", Toast.LENGTH_SHORT).show();
					} else {
						collecting.setIsCollected("1");
						Toast.makeText(this, "收藏成功", Toast.LENGTH_SHORT).show();
					}
					adapter.notifyDataSetChanged();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void onLoad() {
		listview.stopRefresh();
		listview.stopLoadMore();
		listview.setRefreshTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		// e.g. page 1 of maxPage 3 keeps load-more on; page 3 of 3 turns it off.
		listview.setPullLoadEnable(page < maxPage);
	}

	@Override
	public void onRefresh() {
		page = 1;
		data();
	}

	@Override
	public void onLoadMore() {
		page = page + 1;
		data();
	}

	class NewsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so every field and the collect listener are rebound each time to
			// the current item.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.activity_infomation_cotent, parent, false);
			}
			final InformationMode mode = list.get(position);
			((TextView) convertView.findViewById(R.id.tv_title)).setText(mode.getInforTitle());
			((TextView) convertView.findViewById(R.id.tv_content)).setText(mode.getInforContent());
			SwimmingpoolAppApplication.displayImage(URL.ImageURL + mode.getImgUrl(), (ImageView) convertView.findViewById(R.id.iv_imge));
			TextView bt_collect = (TextView) convertView.findViewById(R.id.bt_collect);
			bt_collect.setText("1".equals(mode.getIsCollected()) ? "已收藏" : "收藏");
			bt_collect.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					collect(mode);
				}
			});
			return convertView;
		}
	}
}
