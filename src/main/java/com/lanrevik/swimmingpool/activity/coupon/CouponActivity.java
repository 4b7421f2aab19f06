/*
 * Lists promotions grouped by pool type, with a row of type tabs above a pull-to-refresh list.
 * loadData fetches the types, and that reply builds the tabs through setMenu, which selects the
 * first type and calls data() for its promotions. Tab clicks, refresh and load-more change typeId
 * or page and call data() again. Each GetPromotion reply fills three index-aligned lists: sList,
 * tList and pList. geneItems then binds or updates the adapter, and onLoad resets the list's pull
 * state according to page and maxPage.
 */
package com.lanrevik.swimmingpool.activity.coupon;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.lanrevik.swimmingpool.BaseActivity;
import com.lanrevik.swimmingpool.R;
import com.lanrevik.swimmingpool.SwimmingpoolAppApplication;
import com.lanrevik.swimmingpool.URL;
import com.lanrevik.swimmingpool.mode.SwimmingPool;
import com.lanrevik.swimmingpool.mode.Ticket;
import com.lanrevik.swimmingpool.utils.MassageUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import me.maxwin.view.XListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponActivity extends BaseActivity implements XListView.IXListViewListener{

	private LinearLayout linear_menu;//动态加载菜单
	private XListView listview;//资源列表
	/**
	 * sList, tList and pList grow together, so index i in each describes the same promotion; the
	 * adapter and the item click rely on that.
	 */
	ArrayList<NewsMenu> menus = new ArrayList<NewsMenu>();
	ArrayList<SwimmingPool> sList = new ArrayList<SwimmingPool>();
	ArrayList<Ticket> tList = new ArrayList<Ticket>();
	ArrayList<Promotion> pList = new ArrayList<Promotion>();
	
	/**
	 * page is the page asked for most recently, and maxPage comes from the last GetPromotion
	 * reply; onLoad compares the two to turn load-more on or off.
	 */
	int page = 1;
	int maxPage = 1;
	
	/**
	 * These strings name each request and are compared with the reply's "method" to route it in
	 * notifyDataChanged.
	 */
	String GetSwimmingType = "GetSwimmingType";
	String GetPromotion = "GetPromotion";
	
	String typeId = "";
	public CouponActivity() {
		super();
		activity_LayoutId = R.layout.coupons_lay;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cancelFullProgressView();
	}

	@Override
	protected void initView() {
		super.initView();
		setTitleText("优惠活动");
		findViewById(R.id.btn_top_left).setVisibility(View.GONE);
		listview = (XListView)findViewById(R.id.lv_ticket);
		linear_menu = (LinearLayout)findViewById(R.id.linear_menu);
		listview.setXListViewListener(this);
		listview.setDivider(null);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is skipped and the rest shift by one, so list row n opens the
				// promotion at index n-1 in all three lists.
				if(position>0){
					startActivity(new Intent(CouponActivity.this, BuyHomeActivity.class).putExtra("mode1", sList.get(position-1)).putExtra("mode2", tList.get(position-1)).putExtra("imgUrl", pList.get(position-1).imgUrl).putExtra("description",pList.get(position-1).description).putExtra("listPrice", pList.get(position-1).listPrice));
				}
			}
		});
	}

	/**
	 * Appends one tab per entry in menus. Each tab's tag holds its NewsMenu so the click handler
	 * can read the type id.
	 */
	private void setMenu() {
		for (int i = 0; i < menus.size(); i++) {
			final View v = LayoutInflater.from(this).inflate(R.layout.news_menu_item1, null);
			v.setId(i);
			LinearLayout linear_item = (LinearLayout)v.findViewById(R.id.linear_item);
			TextView tv_menu = (TextView)v.findViewById(R.id.tv_menu);
			tv_menu.setText(menus.get(i).MenuName);
			// Each tab is a quarter of the screen width and 50dp high; on a 1080-pixel-wide screen
			// that is 270 pixels, so four tabs fill one row.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(MassageUtils.getSceenWidth()/4, MassageUtils.dip2px(50));
			linear_item.setLayoutParams(lp);
			v.setTag(menus.get(i));
			v.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					System.out.println("xxxx");
					TextView tv = (TextView)v.findViewById(R.id.tv_menu);
					// All tabs are reset to the normal text colour before the clicked one is
					// highlighted, so only one tab ever looks selected.
					for(int i = 0;i<linear_menu.getChildCount();i++){
						View ll_v = linear_menu.getChildAt(i);
						TextView tv1 = (TextView)ll_v.findViewById(R.id.tv_menu);
						tv1.setTextColor(getResources().getColor(R.color.Swimming_text_color));
					}
					tv.setTextColor(getResources().getColor(R.color.title_bg));
					typeId = ((NewsMenu)v.getTag()).Id;
					// a new type starts again at its first page
					page = 1;
					data();
				}
			});
			//初始加载一个默认值
			if(i==0){
				// The first tab starts selected and its promotions load without a click, so the
				// list is never empty just because no tab has been chosen.
				tv_menu.setTextColor(getResources().getColor(R.color.title_bg));
				typeId = menus.get(i).Id;
				data();
			}
			linear_menu.addView(v);
		}
	}
	
	@Override
	protected void loadData() {
		super.loadData();
		RequestParams rpParam = new RequestParams();
		// Types are fetched once, page 1 with pageCount 10; there is no paging for tabs.
		rpParam.put("page", "1");
		rpParam.put("pageCount", "10");
		client.getRequest(GetSwimmingType, URL.URL_getSwimmingPoolTypeAll, rpParam, getActivityKey());
	}
	
	/**
	 * Uses the current page and typeId, so callers set those first; the reply goes through
	 * notifyDataChanged under GetPromotion.
	 */
	private void data(){
		RequestParams rpParam = new RequestParams();
		rpParam.put("page", page+"");
		rpParam.put("pageCount", "10");
		rpParam.put("typeId", typeId);
		client.getRequest(GetPromotion, URL.URL_getPromotionByTypeId, rpParam, getActivityKey());
	}
	
	@Override
	public void notifyDataChanged(JSONObject object) {
		super.notifyDataChanged(object);
		try {
			// getJSONObject and getString throw if "body" or "method" is missing, and the catch
			// below then drops the whole reply.
			JSONObject body = object.getJSONObject("body");
			String method = object.getString("method");
			{
				if(body!=null){
					// Replies with Success false are ignored, which leaves the list and the tabs
					// as they were.
					if(body.getBoolean("Success")){
						JSONObject data = body.getJSONObject("Data");
						if(GetSwimmingType.equals(method)){
							JSONArray items = data.getJSONArray("Items");
							for(int i = 0;i<items.length();i++){
								JSONObject item = items.getJSONObject(i);
								NewsMenu menu = new NewsMenu();
								menu.Id = item.optString("SPId");
								menu.MenuName = item.optString("SPName");
								menus.add(menu);
							}
							setMenu();
						}else if(GetPromotion.equals(method)){
							// Page 1 (a refresh or a new tab) replaces the lists; any later page
							// is appended to them.
							if(page==1){
								sList.clear();
								tList.clear();
								pList.clear();
							}
							maxPage = data.getInt("MaxPage");
							JSONArray items = data.getJSONArray("Items");
							for(int i = 0;i<items.length();i++){
								JSONObject item = items.getJSONObject(i);
								SwimmingPool sMode = new SwimmingPool();
								Ticket tMode = new Ticket();
								Promotion pMode = new Promotion();
								// S_SwimmingPoolName, P_Description and P_Image are read with
								// getString, so an item missing any of them throws and the rest of
								// that page, including geneItems, is skipped.
								sMode.setSwimmingPoolName(item.getString("S_SwimmingPoolName"));
								sMode.setTelphone(item.optString("S_Telphone"));
								sMode.setUID(item.optString("S_SwimmingPoolId"));
								sMode.setPosition(item.optString("S_Position"));
								tMode.setUID(item.optString("T_TicketId"));
								tMode.setSaleDays(item.optString("T_SaleDays"));
								// An empty value is stored as 0. Prices are read as doubles and
								// cut to int, so 12.9 becomes 12.
								if(item.optString("T_ChildPrice")!=null&&!item.optString("T_ChildPrice").equals("")){
									tMode.setChildPrice((int)item.getDouble("T_ChildPrice"));
								}else{
									tMode.setChildPrice(0);
								}
								if(item.optString("T_AmountPerDay")!=null&&!item.optString("T_AmountPerDay").equals("")){
									tMode.setAmountPerDay(Integer.parseInt(item.optString("T_AmountPerDay")));
								}else{
									tMode.setAmountPerDay(0);
								}
								if(item.optString("T_ManPrice")!=null&&!item.optString("T_ManPrice").equals("")){
									tMode.setManPrice((int)item.getDouble("T_ManPrice"));
								}else{
									tMode.setManPrice(0);
								}
								if(item.optString("T_ManSaledTicket")!=null&&!item.optString("T_ManSaledTicket").equals("")){
									tMode.setManSaledTicket(item.getInt("T_ManSaledTicket"));
								}else{
									tMode.setManSaledTicket(0);
								}
								if(item.optString("T_ChildSaledTicket")!=null&&!item.optString("T_ChildSaledTicket").equals("")){
									tMode.setChildSaledTicket(item.getInt("T_ChildSaledTicket"));
								}else{
									tMode.setChildSaledTicket(0);
								}
								
								pMode.description = item.getString("P_Description");
								pMode.imgUrl = item.getString("P_Image");
								pMode.listPrice = item.optString("P_ListPrice");
								sList.add(sMode);
								tList.add(tMode);
								pList.add(pMode);
							}
							geneItems();
						}
					}
					
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * 将数据绑定到adaper里面去
	 */
	MyListViewAdapter adapter;

	private void geneItems() {
		// Page 1 starts the list afresh at its top; a later page keeps the place in it.
		if (page == 1 || adapter == null)
			listview.setAdapter(adapter = new MyListViewAdapter());
		else
			adapter.notifyDataSetChanged();
		onLoad();
	}
	
	/**
	 * 刷新、加载完成后的重置工作
	 */
	private void onLoad() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String date = sdf.format(new Date());
		listview.stopRefresh();
		listview.stopLoadMore();
		listview.setRefreshTime(date);
		// On the last page load-more is turned off; for example, page 3 with maxPage 3 disables
		// it, and a refresh back to page 1 turns it on again.
		if(page>=maxPage)
			listview.setPullLoadEnable(false);
		else
			listview.setPullLoadEnable(true);
	}
	
	class MyListViewAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return pList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(CouponActivity.this, R.layout.coupons_item, null);
				holder.iv_img = (ImageView)convertView.findViewById(R.id.iv_coupon);
				holder.tv_title = (TextView) convertView.findViewById(R.id.tv_name);
			    holder.tv_status = (TextView) convertView.findViewById(R.id.tv_tip);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Rows are built from pList's size, and the name and ticket counts are read from the
			// other two lists at the same index.
			SwimmingpoolAppApplication.displayImage(URL.ImageURL+pList.get(position).imgUrl, holder.iv_img);
			holder.tv_title.setText(sList.get(position).getSwimmingPoolName());
			// Ticket status is based on the share of the daily amount still unsold. With 100 per
			// day: 80 sold leaves 0.2, "ample"; 95 sold leaves 0.05, "tight"; 100 or more sold
			// leaves 0 or less, "sold out". A daily amount of 0 means "not yet on sale".
			int saled = tList.get(position).getManSaledTicket()+tList.get(position).getChildSaledTicket();
			int diff = tList.get(position).getAmountPerDay()-saled;
			if(tList.get(position).getAmountPerDay()!=0){
				double percent = (double)diff/tList.get(position).getAmountPerDay();
				if(percent>0.1){
					holder.tv_status.setText("票数充足");
				}else if(percent<=0.1&&percent>0){
					holder.tv_status.setText("票数紧张");
				}else{
					holder.tv_status.setText("票已售罄");
				}
			}else{
				holder.tv_status.setText("暂未开售");
			}
			
			return convertView;
		}
		
	}
	
	/**
	 * Stores the row's views on the row so that a recycled convertView skips findViewById.
	 */
	private class ViewHolder{
		ImageView iv_img;
		TextView tv_date;
		TextView tv_title;
		TextView tv_status;
		TextView tv_adult;
		TextView tv_child;
		TextView tv_price;
	}
	
	@Override
	public void onRefresh() {
		// Resetting page to 1 makes the reply clear the lists and set a new adapter.
		page = 1;
		data();
	}

	@Override
	public void onLoadMore() {
		// The page is increased before the request, so the reply is appended and onLoad compares
		// the new page with maxPage.
		page = page+1;
		data();
	}
	
	private class NewsMenu{
		/**
		 * Id is sent as typeId in data(), and MenuName is the tab label.
		 */
		String Id;
		String MenuName;
	}
	
	private class Promotion{
		/**
		 * The HTML description, the image path (appended to URL.ImageURL) and the list price are
		 * passed as-is to BuyHomeActivity when a row is clicked.
		 */
		String description;
		String imgUrl;
		String listPrice;
	}
}
