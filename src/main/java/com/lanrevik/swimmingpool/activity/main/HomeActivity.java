/*
 * Shows a searchable, sortable, paged list of swimming pools near the device. Startup first
 * requests the pool types (loadData calls getSwimmingPoolTypeAll); when that reply reaches
 * notifyDataChanged, setMenu builds a row of type buttons and preselects the first, which starts
 * the first search. Every filter change (typed name, chosen type, picked city, sort column,
 * location fix, pull refresh, load more) updates the shared fields and calls data(), which cancels
 * any pending search and sends a new one built from those fields. The search reply replaces
 * listsData on page 1 or is appended to it, and onLoad compares page with total to decide whether
 * load-more stays on.
 */
package com.lanrevik.swimmingpool.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.loopj.android.http.LocationService;
import com.loopj.android.http.RequestParams;
import com.lanrevik.swimmingpool.BaseActivity;
import com.lanrevik.swimmingpool.R;
import com.lanrevik.swimmingpool.SwimmingpoolAppApplication;
import com.lanrevik.swimmingpool.URL;
import com.lanrevik.swimmingpool.mode.SwimmingPool;
import com.lanrevik.swimmingpool.mode.SwimmingPoolType;
import com.lanrevik.swimmingpool.utils.MassageUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import me.maxwin.view.XListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends BaseActivity implements AdapterView.OnItemSelectedListener,XListView.IXListViewListener{
	 /**
     * 下拉刷新列表
     */
    private XListView mListView;
	EditText et_swimmingname;
	TextView tv_water,tv_area,tv_population,tv_distance;
	LinearLayout ll_swimming;
	/**
	 * The same list instance is handed to CommunityAdapter and to geneItems, so clearing and
	 * appending here is what the list shows after notifyDataSetChanged.
	 */
	ArrayList<SwimmingPool> listsData = new ArrayList<SwimmingPool>();
	CommunityAdapter communityAdapter=null;
	/**
	 * Overwritten from "MaxPage" by every reply, the type reply included; onLoad keeps load-more
	 * enabled only while page is below it.
	 */
	int total=1;//总的分页数
	int page=1;//当前页
	
	boolean isRequst = true;
	
	/**
	 * Filters sent by data(). Each sort flag is "0" when that column is not used; the click
	 * handlers set exactly one of them to a non-zero value ("-1" for water and population, "1" for
	 * distance).
	 */
	String swimmingPoolName="",swimmingPoolType="",sortWater="0",sortDistance="0",population="0";
	/**
	 * Coordinates stay "0" and the city stays empty until the first location fix or a city picked
	 * on the city screen.
	 */
	String lon="0",lat="0",CityName="";
	/**
	 * Filled by the type reply and read by both setMenu and galleryAdapter.
	 */
	ArrayList<SwimmingPoolType> swimmingList = new ArrayList<SwimmingPoolType>();
	public HomeActivity(){
		// Set in the constructor so the layout id is already in place when onCreate runs.
		activity_LayoutId = R.layout.home_lay;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UmengUpdateAgent.update(this);
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		// With the automatic popup off, the listener below shows the dialog itself and records in
		// newVersions whether an update was found.
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {    
            @Override    
            public void onUpdateReturned(int updateStatus,UpdateResponse updateInfo) {    
                switch (updateStatus) {    
                case 0: // has update    
                    UmengUpdateAgent.showUpdateDialog(HomeActivity.this, updateInfo);    
                    SwimmingpoolAppApplication.newVersions = true;
                    break;    
                default:
                	SwimmingpoolAppApplication.newVersions = false;
                    break;    
                }    
            }    
        }); 
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Analytics session start, paired with the onPause call below.
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	protected void initView() {
		super.initView();
		view_title.setVisibility(View.GONE);
		et_swimmingname = (EditText)findViewById(R.id.et_swimmingname);
		tv_water = (TextView)findViewById(R.id.tv_water);
		tv_area = (TextView)findViewById(R.id.tv_area);
		tv_population = (TextView)findViewById(R.id.tv_population);
		tv_distance = (TextView)findViewById(R.id.tv_distance);
		ll_swimming = (LinearLayout)findViewById(R.id.ll_swimming);
		et_swimmingname.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			
				// Every edit restarts the search at page 1; an emptied field sends an empty name,
				// which drops the name filter. One request goes out per keystroke, and data()
				// cancels the earlier ones.
				if(!TextUtils.isEmpty(et_swimmingname.getText())){
					swimmingPoolName = et_swimmingname.getText().toString();
					page=1;
					data();
				}else{
					swimmingPoolName = "";
					page=1;
					data();
				}
			}
		});
		getLocation();
		/**
		 * 引用第三方下拉刷新
		 * */
		mListView = (XListView)findViewById(R.id.xListView);
        communityAdapter = new CommunityAdapter(listsData);
        mListView.setAdapter(communityAdapter);
        // Load-more stays off until a pull refresh or until onLoad finds more pages.
        mListView.setPullLoadEnable(false);
        mListView.setXListViewListener(this);
        mListView.setDivider(null);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is skipped and data is read at position-1, because the first row of
				// this list is not a pool row.
				if(position>0)
				startActivity(new Intent(HomeActivity.this,SwimmingDetailActivity.class).putExtra("mode",listsData.get(position-1)));
			}
		});
	}
	/**
	 * Adds one clickable row per pool type to ll_swimming, each tagged with its SwimmingPoolType.
	 * A click hides every check mark, shows the clicked one, and searches again from page 1. The
	 * first type is preselected and searched at once. Rows are appended without clearing what
	 * ll_swimming already holds.
	 */
	private void setMenu() {
		for (int i = 0; i < swimmingList.size(); i++) {
			
			final View v = LayoutInflater.from(this).inflate(R.layout.home_swimming_item, null);
			// The view id is the type's index in swimmingList.
			v.setId(i);
			RelativeLayout linear_item = (RelativeLayout)v.findViewById(R.id.rl_swimming);
			final ImageView iv_choose = (ImageView) v.findViewById(R.id.iv_choose);
			TextView tv_swimming= (TextView) v.findViewById(R.id.tv_swimmingName);
			
			tv_swimming.setText(swimmingList.get(i).getSPName());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,MassageUtils.dip2px(37));
			
			linear_item.setLayoutParams(lp);
			v.setTag(swimmingList.get(i));
			v.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					System.out.println("xxxx");
					ImageView iv = (ImageView) v.findViewById(R.id.iv_choose);
					for (int i = 0; i < ll_swimming.getChildCount(); i++) {
						View ll_v = ll_swimming.getChildAt(i);	
						ImageView iv_choose = (ImageView)ll_v.findViewById(R.id.iv_choose);
						iv_choose.setVisibility(View.GONE);
					}
					iv.setVisibility(View.VISIBLE);
					
					// The type comes from the tag set when the row was built, not from the loop
					// index.
					swimmingPoolType = ((SwimmingPoolType)v.getTag()).getSPId();
					page=1;
					data();
					
				}
			});
			ll_swimming.addView(v);
			// Preselecting the first type does not reset page; at startup it is still 1.
			if (i==0) {
				 swimmingPoolType = swimmingList.get(i).getSPId();
				 data();
				 iv_choose.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Each location fix stores latitude and longitude as strings, shows the city and runs a search
	 * with the new coordinates.
	 */
	public void getLocation() {
		LocationService locationService = new LocationService();
		
		locationService.getLocation(this, new LocationService.LocationChangedListener() {
			
			@Override
			public void onLocationChanged(BDLocation location) {
				System.out.println(location.getCity());
				lat = ""+location.getLatitude();
				lon= ""+location.getLongitude();
				// 去掉城市名最后一个字
				CityName = (location.getCity()).substring(0, location.getCity().length()-1);
				tv_area.setText(CityName);
				data();
			}
		});
	}
	
	
	public void changeCity(View v){
		// The chosen city comes back to onActivityResult under request code 1000.
		startActivityForResult(new Intent(this,CityChageActivity.class),1000);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a reply whose request code and result code are both 1000 is used; the city is read
		// from the "mode" extra, and the search restarts at page 1.
		if(requestCode==1000 && resultCode==1000){
			CityName= (String) data.getExtras().get("mode");
			tv_area.setText(CityName);
			page=1;
			data();
		}
	}
	
	/**
	 *	点击水质排序 
	 **/
	public void waterClick(View v){
		// Each sort handler highlights its own label, greys the other two, sets only its own sort
		// flag and restarts at page 1.
		tv_water.setTextColor(getResources().getColor(R.color.title_bg));
		tv_distance.setTextColor(getResources().getColor(R.color.Swimming_text_color));
		tv_population.setTextColor(getResources().getColor(R.color.Swimming_text_color));
		sortWater = "-1";
		sortDistance = "0";
		population = "0";
		page=1;
		data();
	}
	/**
	 *	点击距离排序 
	 **/
	public void distanceClick(View v){
		tv_distance.setTextColor(getResources().getColor(R.color.title_bg));
		tv_water.setTextColor(getResources().getColor(R.color.Swimming_text_color));
		tv_population.setTextColor(getResources().getColor(R.color.Swimming_text_color));
		sortWater = "0";
		sortDistance = "1";
		population = "0";
		page=1;
		data();
	}
	/**
	 *	点击人口排序 
	 **/
	public void populationClick(View v){
		tv_population.setTextColor(getResources().getColor(R.color.title_bg));
		tv_distance.setTextColor(getResources().getColor(R.color.Swimming_text_color));
		tv_water.setTextColor(getResources().getColor(R.color.Swimming_text_color));
		sortWater = "0";
		sortDistance = "0";
		population = "-1";
		page=1;
		data();
	}
	/**
	 * Makes the type gallery loop. getCount reports Integer.MAX_VALUE and getView maps a position
	 * onto swimmingList with modulo; for example, position 25 with 4 types shows type 1. The
	 * selected position is drawn bold and 70dp tall, the others 60dp, each a quarter of the screen
	 * width.
	 */
	public class galleryAdapter extends BaseAdapter{
		ArrayList<SwimmingPoolType> swimmingList;
		public galleryAdapter(ArrayList<SwimmingPoolType> swimmingList){
			this.swimmingList = swimmingList;
		}
		@Override
		public int getCount() {
			return Integer.MAX_VALUE;
		}
		@Override
		public Object getItem(int position) {
			return position;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		private int selectItem;
		public void setSelectItem(int selectItem) {
			// Redraws only when the selection actually changes.
			if (this.selectItem != selectItem) {
				this.selectItem = selectItem;
				notifyDataSetChanged();
			}
		}
		class ViewHolder{
			public TextView txt;
			public LinearLayout linear_item;
		}
		/**
		 * One holder field shared across getView calls; it always points at the holder of the view
		 * currently being filled.
		 */
		ViewHolder hold;
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView==null){
				hold = new ViewHolder();
				convertView = LayoutInflater.from(HomeActivity.this).inflate(R.layout.gallery_item, null);
				hold.linear_item = (LinearLayout) convertView.findViewById(R.id.linear_item);
				hold.txt = (TextView) convertView.findViewById(R.id.txt);
				convertView.setTag(hold);
			}else{
				hold = (ViewHolder) convertView.getTag();
			}
			hold.txt.setText(swimmingList.get(position%swimmingList.size()).getSPName());
			TextPaint tp = hold.txt.getPaint(); 
			if (selectItem == position) {
				tp.setFakeBoldText(true);
				hold.linear_item.setLayoutParams(new LinearLayout.LayoutParams(MassageUtils.getSceenWidth()/4, MassageUtils.dip2px(70)));
			}else{
				tp.setFakeBoldText(false);
				hold.linear_item.setLayoutParams(new LinearLayout.LayoutParams(MassageUtils.getSceenWidth()/4, MassageUtils.dip2px(60)));
			}
			return convertView;
		}
		
	}
	galleryAdapter adapter;
	void initUIswimmingPooltype(){
		Gallery gallery = (Gallery)findViewById(R.id.gallery);
		adapter = new galleryAdapter(swimmingList);
		gallery.setAdapter(adapter); 
		gallery.setSpacing(8);
		// Starts near the middle of the huge range so the user can scroll both ways, aligned down
		// to a multiple of the type count so type 0 shows first. With 4 types: MAX_VALUE/2 is
		// 1073741823, its remainder is 3, so selection starts at 1073741820, which maps to index
		// 0. swimmingList must not be empty here, because the expression divides by its size.
		gallery.setSelection((Integer.MAX_VALUE/2)-((Integer.MAX_VALUE/2)%swimmingList.size())); 
		gallery.setOnItemSelectedListener(this);
		gallery.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// isRequst is false while a finger is down or moving on the gallery and true after
				// release; returning false lets the gallery still handle the event.
				if (event.getAction() == MotionEvent.ACTION_DOWN|| event.getAction() == MotionEvent.ACTION_MOVE) {
					isRequst = false;
				}else if(event.getAction() == MotionEvent.ACTION_OUTSIDE || event.getAction() == MotionEvent.ACTION_UP){
					isRequst = true;
				}
				return false;
			}
		});
	}
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
		adapter.setSelectItem(position);
		swimmingPoolType = swimmingList.get(position%swimmingList.size()).getSPId();
		// Debounce: each selection cancels the pending search and schedules a new one a second
		// later, so flinging past five types sends one request, for the type the gallery stops on.
		mHandler.removeCallbacks(mRunnable);
		mHandler.postDelayed(mRunnable, 1000);
	}
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
	private Handler mHandler = new Handler();
	private Runnable mRunnable = new Runnable() {
		public void run() {
			System.out.println("执行请求............");
			data();
		}
	};
	
	/**
	 * Pull refresh: turns load-more back on and reloads from page 1, which replaces the list.
	 */
	@Override
	public void onRefresh() {
		mListView.stopLoadMore();
		mListView.setPullLoadEnable(true);
		page=1;
		data();
	}
	@Override
	public void onLoadMore() {
		// Asks for the next page; because page is no longer 1, the reply is appended.
		page=page+1;
		data();
	}
	
	private void geneItems(ArrayList<SwimmingPool> list) {
		communityAdapter.shuaxin(list);
		onLoad();
	}
	
	/**
	 * Stops both indicators, stamps the refresh time and leaves load-more on only while pages
	 * remain; for example page 3 with total 3 turns it off.
	 */
	private void onLoad() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date = sdf.format(new Date());

        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime(date);
        if(page>=total){
        	mListView.setPullLoadEnable(false);
        	mListView.stopLoadMore();
        }else{
        	mListView.setPullLoadEnable(true);
        }
    }
	
	//游泳池基本信息列表
	class CommunityAdapter extends BaseAdapter {
		/**
		 * This initial list is replaced by the activity's listsData in the constructor.
		 */
		ArrayList<SwimmingPool> listsData = new ArrayList<SwimmingPool>();
		CommunityAdapter(ArrayList<SwimmingPool> lists) {
			listsData = lists;
			notifyDataSetChanged();
		}

		/**
		 * geneItems passes the activity's own list, so the assignment keeps the same instance and
		 * the call mainly triggers a redraw.
		 */
		public void shuaxin(ArrayList<SwimmingPool> lists){
			listsData = lists;
					notifyDataSetChanged();
		}
		@Override
		public int getCount() {
			
			return listsData.size();
		}
		
		public final class ViewHolder{
			public TextView tv_SwimmingPoolName;
			public TextView tv_Position;
			public TextView tv_Distance;
			public ImageView iv_pic;
			public RatingBar rb_star;
			public ImageView iv_waterQuality;
		}
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				
				convertView = LayoutInflater.from(HomeActivity.this).inflate(R.layout.home_item,null);
				holder.tv_SwimmingPoolName = (TextView) convertView.findViewById(R.id.tv_SwimmingPoolName);
				holder.tv_Position = (TextView) convertView.findViewById(R.id.tv_Position);
				holder.tv_Distance = (TextView) convertView.findViewById(R.id.tv_Distance);
				holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
				holder.iv_waterQuality = (ImageView) convertView.findViewById(R.id.iv_waterQuality);
				holder.rb_star = (RatingBar) convertView.findViewById(R.id.rb_star);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Water-quality text picks the mark icon: missing or the literal "null" gives
			// icon_mark_n; otherwise 优, 良 and 中 are checked in that order and the first one
			// contained wins; anything else gives icon_mark_n.
			if(listsData.get(position).getWaterQuality()==null ||listsData.get(position).getWaterQuality().equals("null")){
				holder.iv_waterQuality.setImageResource(R.drawable.icon_mark_n);
			}else{
				if(listsData.get(position).getWaterQuality().indexOf("优")>=0){
					holder.iv_waterQuality.setVisibility(View.VISIBLE);
					holder.iv_waterQuality.setImageResource(R.drawable.icon_mark_y);
				}else if(listsData.get(position).getWaterQuality().indexOf("良")>=0){
					holder.iv_waterQuality.setVisibility(View.VISIBLE);
					holder.iv_waterQuality.setImageResource(R.drawable.icon_mark_l);
				}else if(listsData.get(position).getWaterQuality().indexOf("中")>=0){
					holder.iv_waterQuality.setVisibility(View.VISIBLE);
					holder.iv_waterQuality.setImageResource(R.drawable.icon_mark_z);
				}else{
					holder.iv_waterQuality.setImageResource(R.drawable.icon_mark_n);
				}
			}
			holder.rb_star.setProgress(Integer.valueOf(listsData.get(position).getScore()));
			holder.tv_SwimmingPoolName.setText(listsData.get(position).getSwimmingPoolName());
			holder.tv_Position.setText(listsData.get(position).getPosition());
			holder.tv_Distance.setText(MassageUtils.changeDistance(listsData.get(position).getDistance()));
			// The picture URL is the shared image base followed by the pool's home image path.
			SwimmingpoolAppApplication.imageLoader.displayImage(URL.ImageURL+ listsData.get(position).getHomepageImage(),holder.iv_pic,SwimmingpoolAppApplication.circleoptions);
			return convertView;
		}
	}
	@Override
	protected void loadData() {
		getSwimmingPoolTypeAll();
	}
	//游泳池类型
	void getSwimmingPoolTypeAll(){
		RequestParams rpParam = new RequestParams();
		rpParam.put("option", "getSwimmingPoolTypeAll");
		// Sends the current page, which is 1 when loadData starts the chain.
		rpParam.put("page", ""+page);
		rpParam.put("pageCount", "10");
		client.getRequest("getSwimmingPoolTypeAll", URL.URL_getSwimmingPoolTypeAll, rpParam, getActivityKey());
	}
	
	//游泳池基本信息列表
	void data(){
		RequestParams rpParam = new RequestParams();
		rpParam.put("option", "getSwimmingPoolBySearch");
		rpParam.put("page", ""+page);
		rpParam.put("pageCount", "10");
		rpParam.put("swimmingPoolName", swimmingPoolName);
		rpParam.put("swimmingPoolType", swimmingPoolType);
		rpParam.put("sortWater", sortWater);
		rpParam.put("sortDistance", sortDistance);
		rpParam.put("population", population);
		rpParam.put("lon", lon);
		rpParam.put("lat", lat);
		rpParam.put("cityName", CityName);
		// Cancels any search still in flight under the same key, so a slow older reply cannot
		// overwrite the newest one.
		client.cancel("getSwimmingPoolBySearch", true);// 只显示最后一次查询的结果
		client.getRequest("getSwimmingPoolBySearch", URL.URL_getSwimmingPoolBySearch, rpParam, getActivityKey());
	}
	
	@Override
	public int handleErrorMessage(Message msg) {
		// On a failed request, turns load-more off and stops both indicators so the list does not
		// stay in a loading state.
		mListView.setPullLoadEnable(false);
		mListView.stopRefresh();
		mListView.stopLoadMore();
		return super.handleErrorMessage(msg);
	};
	
	@Override
	public void notifyDataChanged(JSONObject object) {
		super.notifyDataChanged(object);
		try {
			JSONObject body = new JSONObject(object.optString("body"));
			String method = object.optString("method");
			
			if("getSwimmingPoolBySearch".equals(method)){
				// A page-1 reply replaces the list; later pages are appended.
				if(page==1){
					listsData.clear();
				}
				if(body!=null){
					JSONObject obj = body.optJSONObject("Data");
					// A reply without "Data" counts as empty: total becomes 0, no items are added
					// and load-more is turned off.
					if(obj==null)
						obj = new JSONObject();
					total = obj.optInt("MaxPage");
					JSONArray objdata = obj.optJSONArray("Items");
					if(objdata==null || objdata.length()==0){
						mListView.setPullLoadEnable(false);
			        	mListView.stopRefresh();
			        	mListView.stopLoadMore();
					}
					for (int i = 0; objdata != null && i < objdata.length(); i++) {
						JSONObject item = objdata.optJSONObject(i);
						SwimmingPool swimmingPool = gson.fromJson(item.toString(), SwimmingPool.class);
						// Pools whose disabled flag is "1" are dropped, so a page can add fewer
						// than the 10 rows requested.
						if(!swimmingPool.getIsDisabled().equals("1")){
							listsData.add(swimmingPool);
						}
					}
				}
				geneItems(listsData);
			}else if("getSwimmingPoolTypeAll".equals(method)){
				JSONObject obj = body.optJSONObject("Data");
				// The type reply also overwrites total with its own page count.
				total = obj.optInt("MaxPage");
				JSONArray objdata = obj.optJSONArray("Items");
				for (int i = 0; i < objdata.length(); i++) {
					JSONObject item = objdata.optJSONObject(i);
					SwimmingPoolType poolType = new SwimmingPoolType();
					poolType.setSPId(item.optString("SPId"));
					poolType.setSPName(item.optString("SPName"));
					swimmingList.add(poolType);
				}
				if(swimmingList.size()>0){
					setMenu();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	
	}

	/**
	 * Sizes a ListView to show every row without scrolling: each row is built and measured at most
	 * as wide as the list, the heights are summed, and the dividers between rows are added. For
	 * example, 3 rows of 100px with 2px dividers give 300 + 2×2 = 304px. Returns without changes
	 * when no adapter is set.
	 */
	public static void setListViewHeightBasedOnChilds(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;

		int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(),
				View.MeasureSpec.AT_MOST);
		for (int i = 0; i < listAdapter.getCount(); i++) {
			View listItem = listAdapter.getView(i, null, listView);
			// 计算子项View 的宽高
			listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}
		int totalDividerHeight = listView.getDividerHeight()
				* (listAdapter.getCount() - 1);
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + totalDividerHeight;
		listView.setLayoutParams(params);
	}
	
}
