/*
 * Lists orders in a pull-to-refresh, paged XListView, filtered by one of three status tabs. A tab
 * tap, a refresh or a load-more sets orderStatus and Page, then calls loadData, which sends a
 * request tagged GetOrder. The reply comes back through notifyDataChanged, which turns each JSON
 * item into an OrderMode in list. geneItems then rebinds or refreshes the adapter, and onLoad
 * closes the list's refresh and load-more state. The response parser, the adapter and the row
 * click handler all share one list field, and a row tap opens a refund screen or an order detail
 * screen depending on isRefound.
 */
package com.lanrevik.swimmingpool.activity.center;

import android.annotation.SuppressLint;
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
import com.lanrevik.swimmingpool.SwimmingpoolAppApplication;
import com.lanrevik.swimmingpool.URL;
import com.lanrevik.swimmingpool.mode.OrderMode;
import com.lanrevik.swimmingpool.mode.SwimmingPool;
import com.lanrevik.swimmingpool.mode.Ticket;
import com.lanrevik.swimmingpool.utils.DateUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import me.maxwin.view.XListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderActivity extends BaseActivity implements XListView.IXListViewListener {

	/**
	 * Holds the rows of every page loaded so far, in reply order; it is cleared only when a page-1
	 * reply succeeds, so later pages append.
	 */
	ArrayList<OrderMode> list = new ArrayList<OrderMode>();
	private XListView listview;

	private TextView tv_nospend;
	private TextView tv_refund;
	private TextView tv_spent;

	/**
	 * PageSize is sent as pageCount, Page is the page being requested, and MaxPage comes from the
	 * last reply and decides in onLoad whether load-more stays enabled.
	 */
	int PageSize = 100;
	int Page = 1;
	int MaxPage = 1;

	/**
	 * True only while the refund tab is active; it picks which screen a row tap opens.
	 */
	boolean isRefound = false;

	/**
	 * Comma-separated status codes sent as orderStates; the starting value "2" matches the tab
	 * shown first.
	 */
	String orderStatus = "2";

	/**
	 * Sent with the request and compared with the reply's "method" field, so only order-list
	 * replies are parsed as orders.
	 */
	String GetOrder = "GetOrder";

	/**
	 * dateSDF parses the server's full timestamps; sdf re-renders them as month and day for each
	 * row.
	 */
	SimpleDateFormat dateSDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	SimpleDateFormat sdf = new SimpleDateFormat("MM月dd");

	public MyOrderActivity() {
		activity_LayoutId = R.layout.activity_myticket;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cancelFullProgressView();
	}

	@SuppressLint("ResourceAsColor")
	@Override
	protected void initView() {
		super.initView();
		setTitleText("我的泳券");
		listview = (XListView) findViewById(R.id.lv_ticket);

		tv_nospend = (TextView) findViewById(R.id.nospending);
		tv_refund = (TextView) findViewById(R.id.refundOrder);
		tv_spent = (TextView) findViewById(R.id.spent);

		listview.setXListViewListener(this);
		listview.setDivider(null);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				// position 0 is the list header
				if (position > 0) {

					if (isRefound) {
						// The header shifts every position by one, so position 3 opens
						// list.get(2).
						startActivity(new Intent(MyOrderActivity.this,MyRefoundActivity.class).putExtra("mode", list.get(position - 1)));
					} else {
						// Request code 1001 is matched in onActivityResult; that method reacts
						// only when the result code is also 1001.
						startActivityForResult(new Intent(MyOrderActivity.this,MyOrderInfoActivity.class).putExtra("mode", list.get(position - 1)),1001);
					}
				}
			}
		});

		tv_nospend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tab handler marks its own label with title_bg and resets the other two, so
				// exactly one tab looks selected.
				tv_nospend.setTextColor(getResources().getColor(
						R.color.title_bg));
				tv_spent.setTextColor(getResources().getColor(
						R.color.Swimming_text_color));
				tv_refund.setTextColor(getResources().getColor(
						R.color.Swimming_text_color));
				isRefound = false;

				orderStatus = "2";
				// Resetting Page to 1 makes the reply clear list and rebuild the adapter instead
				// of appending.
				Page = 1;
				loadData();
			}
		});
		tv_spent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_spent.setTextColor(getResources().getColor(R.color.title_bg));
				tv_nospend.setTextColor(getResources().getColor(
						R.color.Swimming_text_color));
				tv_refund.setTextColor(getResources().getColor(
						R.color.Swimming_text_color));
				isRefound = false;

				// These codes are the same ones the adapter labels with the second status text.
				orderStatus = "0,3,4";
				Page = 1;
				loadData();
			}
		});
		tv_refund.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_refund.setTextColor(getResources()
						.getColor(R.color.title_bg));
				tv_spent.setTextColor(getResources().getColor(
						R.color.Swimming_text_color));
				tv_nospend.setTextColor(getResources().getColor(
						R.color.Swimming_text_color));
				isRefound = true;
				// These codes are the same ones the adapter labels with the third status text, and
				// isRefound routes taps to MyRefoundActivity.
				orderStatus = "5,6,7";
				Page = 1;
				loadData();
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// A 1001 result carrying data switches the screen to the refund tab, the same steps
		// tv_refund's click performs.
		if(requestCode==1001 && resultCode==1001 && data!=null){
			
			tv_refund.setTextColor(getResources().getColor(R.color.title_bg));
			tv_spent.setTextColor(getResources().getColor(R.color.Swimming_text_color));
			tv_nospend.setTextColor(getResources().getColor(R.color.Swimming_text_color));
			isRefound = true;

			orderStatus = "5,6,7";
			Page = 1;
			loadData();
			
		}
	}

	@Override
	protected void loadData() {
		super.loadData();

		RequestParams rpParams = new RequestParams();
		// All values are sent as strings, e.g. Page 2 becomes "2".
		rpParams.put("page", "" + Page);
		rpParams.put("pageCount", "" + PageSize);
		rpParams.put("orderStates", orderStatus);

		client.getRequest(GetOrder, URL.URL_getCustomerOrderByType, rpParams,
				getActivityKey());
	}

	@Override
	public void notifyDataChanged(JSONObject object) {
		super.notifyDataChanged(object);

		try {
			// A missing "body", "method" or "Success", or a missing required item field, throws
			// JSONException and stops parsing; rows already appended stay in list, but geneItems
			// is not reached.
			JSONObject body = object.getJSONObject("body");
			String method = object.getString("method");

			if (body != null && body.getBoolean("Success")) {
				if (method.equals(GetOrder)) {
					// An unsuccessful reply leaves list and the adapter untouched.
					if (Page == 1)
						list.clear();
					JSONObject data = body.getJSONObject("Data");
					// Kept for onLoad, which compares it with Page to decide whether more pages
					// can be pulled.
					MaxPage = data.getInt("MaxPage");
					JSONArray items = data.getJSONArray("Items");
					for (int i = 0; i < items.length(); i++) {
						JSONObject item = items.getJSONObject(i);
						OrderMode order = new OrderMode();
						// getString and getJSONObject fields are required; optString fields fall
						// back to "" when absent.
						order.setOrderId(item.getString("TicketSerial"));
						order.setOrderPrice(item.optString("TotalPrice"));
						JSONObject swObject = item.getJSONObject("SwimmingPool");
						// The nested pool and ticket objects are mapped wholesale by gson onto
						// their model classes.
						SwimmingPool swmd = gson.fromJson(
								swObject.toString(), SwimmingPool.class);
						order.setsMode(swmd);

						JSONObject tkObject = item.getJSONObject("Ticket");
						Ticket tkmd = gson.fromJson(tkObject.toString(),
								Ticket.class);
						order.settMode(tkmd);

						order.setChildNums(item.optString("ChildCount"));
						order.setChildPrice(item.optString("ChildPrice"));
						order.setAdultNums(item.optString("ManCount"));
						order.setAdultPrice(item.optString("ManPrice"));

						order.setTargetDate(item.optString("ReserveDate"));

						order.setPurchaseType(item.optString("PurchaseType"));
						order.setOrderDate(item.optString("OrderDate"));
						order.setTicketID(item.optString("UID"));
						order.setOrderNO(item.optString("UIID"));
						order.setPIID(item.optString("PIID"));

						// Kept as a string; the adapter compares it with the code strings to
						// choose a label.
						order.setStatus(item.optString("OrderStates"));
						list.add(order);
					}
					geneItems(list);

				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	MyListViewAdapter adapter;

	private void geneItems(ArrayList<OrderMode> list) {
		// Page 1 starts the list afresh at its top; a later page keeps the place in it.
		if (Page == 1 || adapter == null)
			listview.setAdapter(adapter = new MyListViewAdapter());
		else
			adapter.notifyDataSetChanged();
		// Runs after every successful order reply, so the header and footer spinners always stop.
		onLoad();
	}

	private void onLoad() {

		// This local format shadows the field sdf and only stamps the refresh time.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String date = sdf.format(new Date());
		listview.stopRefresh();
		listview.stopLoadMore();
		listview.setRefreshTime(date);
		// With MaxPage 3, load-more stays enabled after pages 1 and 2 and is disabled once page 3
		// has loaded.
		if (Page >= MaxPage) {
			listview.setPullLoadEnable(false);
		} else {
			listview.setPullLoadEnable(true);
		}
	}

	@Override
	public void onRefresh() {
		// Page 1 makes the reply replace the rows with the first page.
		Page = 1;
		loadData();
	}

	@Override
	public void onLoadMore() {
		// Page is raised before the request, so the reply for the new page appends to list.
		Page += 1;
		loadData();
	}
	
	/**
	 * 订单列表适配器
	 * 
	 */
	class MyListViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reads the activity's list directly, so notifyDataSetChanged picks up appended rows
			// without copying them.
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
			ViewHolder holder = null;
			// A recycled row reuses the ViewHolder stored in its tag instead of looking up child
			// views again.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(MyOrderActivity.this, R.layout.activity_myticket_item,
						null);
				holder.iv_img = (ImageView) convertView
						.findViewById(R.id.iv_ticket);
				holder.tv_title = (TextView) convertView
						.findViewById(R.id.tv_title);
				holder.tv_adult = (TextView) convertView
						.findViewById(R.id.tv_adult);
				holder.tv_child = (TextView) convertView
						.findViewById(R.id.tv_child);

				holder.tv_price = (TextView) convertView
						.findViewById(R.id.tv_price);
				holder.tv_status = (TextView) convertView
						.findViewById(R.id.tv_status);
				holder.tv_date = (TextView) convertView
						.findViewById(R.id.tv_date);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Only a non-empty image name is loaded, with URL.ImageURL prefixed to it. Otherwise
			// any pending load is cancelled and the image is cleared, so a recycled row shows
			// neither an old picture nor a late one.
			if (list.get(position).getsMode().getHomepageImage() != null && !list.get(position).getsMode().getHomepageImage().equals("")) {
				SwimmingpoolAppApplication.displayImage(
						URL.ImageURL + list.get(position)
								.getsMode().getHomepageImage(),
						holder.iv_img);
			} else {
				SwimmingpoolAppApplication.imageLoader.cancelDisplayTask(holder.iv_img);
				holder.iv_img.setImageDrawable(null);
			}
			
			holder.tv_title
					.setText(list.get(position)
							.getsMode().getSwimmingPoolName());
			holder.tv_adult.setText(list.get(position).getAdultNums());
			holder.tv_child.setText(list.get(position).getChildNums());
			holder.tv_price.setText(list.get(position).getOrderPrice());
			// The three label groups match the three tab filters: "2", then "0", "3" and "4", then
			// "5", "6" and "7".
			if (list.get(position).getStatus().equals("2")) {
				holder.tv_status.setText("未消费");
			} else if (list.get(position).getStatus().equals("0")
					|| list.get(position).getStatus().equals("3")
					|| list.get(position).getStatus().equals("4")) {
				holder.tv_status.setText("已消费");
			} else if (list.get(position).getStatus().equals("5")
					|| list.get(position).getStatus().equals("6")
					|| list.get(position).getStatus().equals("7")) {
				holder.tv_status.setText("退款单");
			}
			try {
				// TargetDate is parsed twice with dateSDF, once for the month-day text and once
				// for DateUtil's weekday, which follows the weekday prefix.
				holder.tv_date
						.setText(sdf.format(dateSDF.parse(list.get(position)
								.getTargetDate()))
								+ " 周"
								+ DateUtil.getWeekOfString(dateSDF
										.parse(list.get(position)
												.getTargetDate())));
			} catch (ParseException e) {
				e.printStackTrace();
				// A date that fails to parse leaves the field blank rather than stale.
				holder.tv_date.setText("");
			}
			return convertView;
		}
	}
	
	/**
	 * Caches one row's child views so getView can bind data without repeated findViewById calls.
	 */
	private class ViewHolder {
		ImageView iv_img;
		TextView tv_title;
		TextView tv_price;
		TextView tv_adult;
		TextView tv_child;
		TextView tv_date;
		TextView tv_status;
	}



}
