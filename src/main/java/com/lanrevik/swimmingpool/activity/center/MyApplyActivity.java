/*
 * Lists the training-course enrollments returned by URL_getTrainingCourseAllByUserId as a paged
 * pull-to-refresh list, and opens MyApplyInfoActivity for a tapped entry. Resume and pull-down
 * reset page to 1, pull-up advances it, and each of them calls data, which requests ten records
 * tagged GetApply. notifyDataChanged maps the Items of a matching successful reply into ApplyMode
 * objects in the shared list. geneItems then attaches or refreshes the adapter, and onLoad stops
 * the indicators and sets whether more pages can load.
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
import com.lanrevik.swimmingpool.mode.ApplyMode;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import me.maxwin.view.XListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：我的报名--培训课
 */
public class MyApplyActivity extends BaseActivity implements XListView.IXListViewListener {

	private XListView listview;
	/**
	 * notifyDataChanged, the adapter and the click handler all share this list; list-view position
	 * n is entry n-1, since position 0 is the header.
	 */
	ArrayList<ApplyMode> list = new ArrayList<ApplyMode>();
	/**
	 * sdf parses the server's date strings, and dateSdf prints only the day part of each one in a
	 * row.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	SimpleDateFormat dateSdf = new SimpleDateFormat("yyyy-MM-dd");

	public MyApplyActivity() {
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
		setTitleText("我的报名");
		listview = (XListView) findViewById(R.id.lv_apply);
		listview.setXListViewListener(this);
		listview.setDivider(null);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// position 0 is the list header
				if(arg2>0) {
					// The whole ApplyMode goes as the "mode" extra, and MyApplyInfoActivity reads
					// it back to fill its fields without making a new request.
					startActivity(new Intent(MyApplyActivity.this, MyApplyInfoActivity.class).
							putExtra("mode", list.get(arg2-1)));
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
		// Refetches page 1 on every resume, so the list reflects changes made on other screens.
		page=1;
		data();
	}
	int page=1;
	int maxPage=1;
	/**
	 * data sends this tag with the request, and notifyDataChanged matches it against the reply's
	 * method field; a reply with any other method leaves the list untouched.
	 */
	String GetApply = "GetApply";
	/**
	 * page 页码
	 * pageCount 每页条数
	 */
	private void data() {
		RequestParams rpParam = new RequestParams();
		rpParam.put("page",  "" + page);
		// Ten records are requested per page, and this number is fixed.
		rpParam.put("pageCount", "" + 10);
		client.getRequest(GetApply, URL.URL_getTrainingCourseAllByUserId, rpParam,
				getActivityKey());
	}
	@Override
	public void notifyDataChanged(JSONObject Data) {
		super.notifyDataChanged(Data);
		try {
			// A missing body or method throws JSONException into the catch, which leaves the list
			// and the adapter as they were.
			JSONObject json = Data.getJSONObject("body");
			String method = Data.getString("method");
			if (json != null && json.getBoolean("Success")) {
				JSONObject object = json.getJSONObject("Data");
				if(GetApply.equals(method)) {
					// Because the list is cleared only on page 1, a refresh replaces it while
					// load-more appends to it.
					if(page==1) 
						list.clear();
					// Stored for onLoad, which uses it to decide whether pull-up loading stays
					// enabled.
					maxPage = object.getInt("MaxPage");
					JSONArray array = object.getJSONArray("Items");
					for (int i = 0; i < array.length(); i++) {
						JSONObject json1 = array.getJSONObject(i);
						ApplyMode mode = new ApplyMode();
						// Each key is copied with optString, so a missing key becomes an empty
						// string instead of aborting the page.
						mode.setCoachHeadImgUrl(json1.optString("TC_TrainImage"));
						mode.setOpenTime(json1.optString("TR_OpenCourse"));
						mode.setCoachName(json1.optString("TR_Trainer"));
						// TC_Operation holds the status code, which both the row and the detail
						// screen map to a label for -1, 0 or 1.
						mode.setApplyStatus(json1.optString("TC_Operation"));
						mode.setRelationship(json1.optString("TC_GuardianRef"));
						mode.setEndDate(json1.optString("TR_EndDate"));
						mode.setApplyDate(json1.optString("TC_EnrollDate"));
						mode.setOpenDate(json1.optString("TR_OpenDate"));
						mode.setStudentName(json1.optString("TC_UserName"));
						mode.setStudentSex(json1.optString("TC_Sex"));
						mode.setEndTime(json1.optString("TR_EndCourse"));
						mode.setClassName(json1.optString("TR_TrainingCourse"));
						mode.setStudentAge(json1.optString("TC_Age"));
						mode.setPrice(json1.optString("TR_Price"));
						mode.setHeight(json1.optString("TC_Height"));
						mode.setPhone(json1.optString("TC_Phone"));
						mode.setGuardian(json1.optString("TC_Guardian"));
						mode.setId(json1.optString("TC_UID"));
						mode.setPersons(json1.optString("TR_Population"));
						list.add(mode);
					}
					geneItems();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	MyListViewAdapter adapter;

	private void geneItems() {
		// Page 1 starts the list afresh at its top; a later page keeps the place in it.
		if (page == 1 || adapter == null)
			listview.setAdapter(adapter = new MyListViewAdapter());
		else
			adapter.notifyDataSetChanged();
		onLoad();
	}

	private void onLoad() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String date = sdf.format(new Date());
		listview.stopRefresh();
		listview.stopLoadMore();
		listview.setRefreshTime(date);
		// Example: with MaxPage 2, the footer stays on after page 1 loads; once page 2 loads, page
		// >= maxPage holds and the footer is turned off.
		if (page >= maxPage)
			listview.setPullLoadEnable(false);
		else
			listview.setPullLoadEnable(true);
	}

	@Override
	public void onRefresh() {
		// A pull-down restarts at page 1, so the next reply clears the list and sets a fresh
		// adapter.
		page=1;
		data();
	}

	@Override
	public void onLoadMore() {
		// Pull-up requests the next page; its items are appended and the adapter is only notified.
		page =page+1;
		data();
	}

	/**
	 * The adapter reads the activity's list field directly, so getCount follows every change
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
			// A row is inflated only when none is recycled, and its TextViews are cached in the
			// view's tag.
			if (arg1 == null) {
				holder = new ViewHolder();
				arg1 = View.inflate(MyApplyActivity.this,
						R.layout.apply_list_item, null);
				holder.tv_title = (TextView) arg1.findViewById(R.id.tv_title);
				holder.tv_status = (TextView) arg1.findViewById(R.id.tv_status);
				holder.tv_date = (TextView) arg1.findViewById(R.id.tv_date);
				arg1.setTag(holder);
			} else {
				holder = (ViewHolder) arg1.getTag();
			}
			holder.tv_title.setText(list.get(arg0).getClassName());
			// OpenDate is read with the seconds pattern and printed with dateSdf, so a value
			// shaped yyyy-MM-dd HH:mm:ss shows only its yyyy-MM-dd day.
			try {
				// If OpenDate does not match sdf, the date text is left empty.
				holder.tv_date.setText(dateSdf.format(sdf.parse(list.get(arg0)
						.getOpenDate())));
			} catch (ParseException e) {
				e.printStackTrace();
				holder.tv_date.setText("");
			}
			// A status of -1 shows as still applying, 0 as enrollment full, and 1 as accepted.
			if(list.get(arg0).getApplyStatus().equals("-1")) {
				holder.tv_status.setText("申请中");
			}else if (list.get(arg0).getApplyStatus().equals("0"))
				holder.tv_status.setText("报名已满");
			else if (list.get(arg0).getApplyStatus().equals("1"))
				holder.tv_status.setText("已接收");
			return arg1;
		}
	}

	private class ViewHolder {
		ImageView iv_img;
		TextView tv_title, tv_adult, tv_child, tv_status, tv_date,
				tv_price;
	}
}
