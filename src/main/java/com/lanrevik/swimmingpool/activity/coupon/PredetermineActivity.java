/*
 * A booking screen for one pool ticket: it builds a strip of seven day cells starting today,
 * fetches the chosen day's ticket record from the server, and lets the user set adult and child
 * counts before opening payment. initView reads the pool and ticket from the intent, builds the
 * strip, selects today and calls data(). The reply arrives in notifyDataChanged, which replaces
 * tMode and calls initTicket to refresh prices, seats left and status. The click handlers and
 * goPay share the two counters, diff and the selected date and week; diff stays 0 until a reply is
 * shown, so every add is refused until then.
 */
package com.lanrevik.swimmingpool.activity.coupon;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.lanrevik.swimmingpool.BaseActivity;
import com.lanrevik.swimmingpool.R;
import com.lanrevik.swimmingpool.SwimmingpoolAppApplication;
import com.lanrevik.swimmingpool.URL;
import com.lanrevik.swimmingpool.activity.main.LoginActivity;
import com.lanrevik.swimmingpool.mode.MyDateMode;
import com.lanrevik.swimmingpool.mode.SwimmingPool;
import com.lanrevik.swimmingpool.mode.Ticket;
import com.lanrevik.swimmingpool.utils.DateUtil;
import com.lanrevik.swimmingpool.utils.MassageUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class PredetermineActivity extends BaseActivity {
	LinearLayout ll_manprice;
	LinearLayout ll_childprice;

	/**
	 * Mirrors of tv_adultNums and tv_childNums; each click handler re-reads its count from the
	 * text view before changing it.
	 */
	int ticketOfAdult = 0;
	int ticketOfChild = 0;
	TextView tv_adultNums;
	TextView tv_childNums;
	TextView tv_aPrice;
	TextView tv_cPrice;
	TextView tv_sumPrice;
	int sumPrice = 0;
	int amout = 0;
	int saled = 0;
	/**
	 * Seats left for the selected day, amountPerDay minus adult and child tickets sold, recomputed
	 * by initTicket on each reply.
	 */
	int diff = 0;
	private LinearLayout linear_date;
	TextView tv_name;
	TextView tv_time;
	TextView tv_price;
	TextView tv_status;
	/**
	 * Parses the ticket's open and end date-times; timeSdf then cuts them to hour and minute for
	 * display.
	 */
	SimpleDateFormat dateSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Formats each day as the historyDate value sent by data().
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	SimpleDateFormat timeSdf = new SimpleDateFormat("HH:mm");
	ArrayList<Date> dateList = new ArrayList<Date>();
	ArrayList<MyDateMode> dateModes = new ArrayList<MyDateMode>();
	SwimmingPool sMode = new SwimmingPool();
	/**
	 * ticket keeps the intent's ticket, whose UID and sale days drive every request; tMode is
	 * replaced by each server reply.
	 */
	Ticket ticket = new Ticket();
	Ticket tMode = new Ticket();
	String getTicket = "getTicket";
	boolean canBuy = true;
	/**
	 * week and date hold the selected day and are read by data() and forwarded by goPay.
	 */
	String week = "";
	String date = "";

	public PredetermineActivity() {
		// Runs before onCreate, so the layout id is set before the base class needs it.
		activity_LayoutId = R.layout.activity_predetermine;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cancelFullProgressView();
	}

	@Override
	protected void initView() {
		super.initView();
		setTitleText("预定");
		// Without extras, sMode and ticket keep their empty default objects.
		if (getIntent().getExtras() != null) {
			sMode = (SwimmingPool) getIntent().getExtras().get("mode1");// 传入SwimmingPool的Model
			ticket = (Ticket) getIntent().getExtras().get("mode2");
			// Until the first reply replaces it, tMode is the same object as ticket, so a
			// closed-day flag set on tMode also lands on ticket.
			tMode = ticket;
		}
		ll_manprice = (LinearLayout) findViewById(R.id.ll_manprice);// 显示成人票价格
		ll_childprice = (LinearLayout) findViewById(R.id.ll_childprice);// 显示儿童票价格
		tv_adultNums = (TextView) findViewById(R.id.tv_adultNums);
		tv_childNums = (TextView) findViewById(R.id.tv_childNums);
		linear_date = (LinearLayout) findViewById(R.id.linaer_date);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_status = (TextView) findViewById(R.id.tv_status);
		tv_aPrice = (TextView) findViewById(R.id.tv_aPrice);
		tv_cPrice = (TextView) findViewById(R.id.tv_cPrice);
		tv_sumPrice = (TextView) findViewById(R.id.tv_sumPrice);
		// getDateModes depends on this list; the two stay index-aligned with the cells setMenu
		// adds.
		dateList = getDateList();
		dateModes = getDateModes(dateList);
		// 添加menu
		setMenu();
		// setMenu leaves week holding the last cell's weekday, so both fields are reset here to
		// index 0, today, before the first request.
		date = dateModes.get(0).date;
		week = dateModes.get(0).weekString;
		data();// 请求页面数据
	}

	private void initTicket() {
		tv_name.setText(tMode.getTicketName());// 票的名字
		// If either time fails to parse, tv_time keeps its previous text and the rest still
		// updates.
		try {
			tv_time.setText(timeSdf.format(dateSdf.parse(tMode.getOpenDateTime())) + "-"
					+ timeSdf.format(dateSdf.parse(tMode.getEndDateTime())));// 可用时间
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// When the adult price is zero the headline shows the child price instead.
		if (tMode.getManPrice() != 0)// 价格
			tv_price.setText(tMode.getManPrice() + "元/" + tMode.getPeriod());
		else {
			tv_price.setText(tMode.getChildPrice() + "元/" + tMode.getPeriod());
		}
		tv_aPrice.setText("(" + tMode.getManPrice() + "元)");
		tv_cPrice.setText("(" + tMode.getChildPrice() + "元)");
		// Example: 2 adults at 30 and 1 child at 15 give 75.
		tv_sumPrice.setText(
				"" + (ticketOfAdult * tMode.getManPrice() + ticketOfChild * tMode.getChildPrice()));
		saled = tMode.getManSaledTicket() + tMode.getChildSaledTicket();// 已经售出的票
		diff = tMode.getAmountPerDay() - saled;// 票差
		// Example: 200 seats with 185 sold gives diff 15 and 0.075, so "tight". With 0 seats per
		// day the ratio is NaN or negative infinity and lands in the sold-out branch.
		double percent = (double) diff / tMode.getAmountPerDay();// 剩余票数比例
		if (percent > 0.1)// 票的状态
			tv_status.setText("票数充足");
		else if (percent <= 0.1 && percent > 0) {
			tv_status.setText("票数紧张");// <=10%说明此时票数紧张
		} else {
			tv_status.setText("票已售罄");
			canBuy = false;
		}
		// Checked after the ratio so a closed day overrides any seat status.
		if (tMode.getIsDisabled().equals("1")) {
			canBuy = false;
			tv_status.setText("该天的售票已关闭");
		}
		// A zero price hides that ticket type's counter row.
		if (tMode.getManPrice() == 0) {// 隐藏显示成人票的布局
			ll_manprice.setVisibility(View.GONE);
		} else {
			ll_manprice.setVisibility(View.VISIBLE);
		}
		if (tMode.getChildPrice() == 0) {// 隐藏显示儿童票的布局
			ll_childprice.setVisibility(View.GONE);
		} else {
			ll_childprice.setVisibility(View.VISIBLE);
		}
	}

	/**** 去购买 ***/
	public void goPay(View v) {
		// An empty order is refused first; a closed day only warns, an order larger than the day's
		// seats left is refused, and a missing login goes to the login screen instead of payment.
		if (ticketOfAdult == 0 && ticketOfChild == 0) {
			Toast.makeText(this, "请选择票的购买数量！", Toast.LENGTH_LONG).show();
			return;
		} else if (tMode.getIsDisabled().equals("1")) {
			Toast.makeText(this, "该天的售票已关闭", Toast.LENGTH_LONG).show();

		} else if (ticketOfAdult + ticketOfChild > diff) {
			Toast.makeText(this, "票数不足", Toast.LENGTH_SHORT).show();
		} else if (SwimmingpoolAppApplication.getUsers() == null) {
			// 没有登录
			startActivity(new Intent(this, LoginActivity.class));
		} else
			startActivity(
					new Intent(this, GoPayActivity.class).putExtra("mode1", sMode).putExtra("mode2", tMode)
							.putExtra("ticketOfAdult", ticketOfAdult).putExtra("ticketOfChild", ticketOfChild)
							.putExtra("week", week).putExtra("date", date));
	}

	/**** 成人票++ ***/
	public void adultAddClick(View v) {
		// The text view is the source of truth, so the field is refreshed from it first.
		ticketOfAdult = Integer.parseInt(tv_adultNums.getText().toString());
		ticketOfAdult++;
		// Example: diff 5 with 3 adults and 2 children; a further adult makes 6, so the count
		// returns to 3.
		if (ticketOfAdult + ticketOfChild > diff) {
			Toast.makeText(this, "票数不足", 2000).show();
			ticketOfAdult--;
		}
		tv_adultNums.setText(ticketOfAdult + "");
		tv_sumPrice.setText(
				"" + (ticketOfAdult * tMode.getManPrice() + ticketOfChild * tMode.getChildPrice()));
	}

	/**** 儿童票++ ***/
	public void childAddClick(View v) {
		ticketOfChild = Integer.parseInt(tv_childNums.getText().toString());
		ticketOfChild++;
		if (ticketOfAdult + ticketOfChild > diff) {
			Toast.makeText(this, "票数不足", 2000).show();
			ticketOfChild--;
		}
		tv_childNums.setText(ticketOfChild + "");
		tv_sumPrice.setText(
				"" + (ticketOfAdult * tMode.getManPrice() + ticketOfChild * tMode.getChildPrice()));
	}

	/**** 儿童票-- ***/
	public void childDiffClick(View v) {
		ticketOfChild = Integer.parseInt(tv_childNums.getText().toString());
		// The count never goes below zero; at zero the field shakes instead.
		if (ticketOfChild == 0) {
			Toast.makeText(this, "不能再减少票数", 2000).show();
			tv_childNums.startAnimation(shake);
		} else {
			ticketOfChild--;
			tv_childNums.setText(ticketOfChild + "");
			tv_sumPrice.setText(
					"" + (ticketOfAdult * tMode.getManPrice() + ticketOfChild * tMode.getChildPrice()));
		}
	}

	/**** 成人票-- ***/

	public void adultDiffClick(View v) {
		ticketOfAdult = Integer.parseInt(tv_adultNums.getText().toString());
		if (ticketOfAdult == 0) {
			Toast.makeText(this, "不能再减少票数", 2000).show();
			tv_adultNums.startAnimation(shake);
		} else {
			ticketOfAdult--;
			tv_adultNums.setText(ticketOfAdult + "");
			tv_sumPrice.setText(
					"" + (ticketOfAdult * tMode.getManPrice() + ticketOfChild * tMode.getChildPrice()));
		}
	}

	/**
	 * 生成一个包含当天和未来6天日期的列表
	 * 
	 * @return
	 */
	private ArrayList<Date> getDateList() {
		ArrayList<Date> dates = new ArrayList<Date>();
		Date date = new Date();
		// Each copy takes today's year and month and day plus i; java.util.Date rolls an
		// overflowing day into the next month, e.g. the 30th plus 3 in a 31-day month becomes the
		// 2nd. The time of day stays the current time.
		for (int i = 0; i < 7; i++) {
			Date date1 = new Date();
			date1.setYear(date.getYear());
			date1.setMonth(date.getMonth());
			date1.setDate(date.getDate() + i);
			dates.add(date1);
		}
		return dates;
	}

	private ArrayList<MyDateMode> getDateModes(ArrayList<Date> dates) {
		ArrayList<MyDateMode> dateModes = new ArrayList<MyDateMode>();
		for (int i = 0; i < dates.size(); i++) {
			MyDateMode mode = new MyDateMode();
			mode.weekString = DateUtil.getWeekOfString(dates.get(i));
			mode.dateString = DateUtil.getDateOfString(dates.get(i));
			// Only this yyyy-MM-dd value is sent to the server; the week and date strings are for
			// display.
			mode.date = sdf.format(dates.get(i));
			Log.i("ShowTest", "周，日期；" + mode.weekString + mode.dateString);
			dateModes.add(mode);
		}
		return dateModes;
	}

	private void setMenu() {
		// A non-numeric sale-days value makes parseInt throw. Example: 3 makes cells 0 to 2
		// clickable and 3 to 6 display-only.
		int saledays = Integer.parseInt(ticket.getSaleDays());

		for (int i = 0; i < dateModes.size(); i++) {
			final View v = LayoutInflater.from(this).inflate(R.layout.date_menu_item, null);
			// The view id is the cell's index in dateModes.
			v.setId(i);
			Log.i("ShowTest", "dateMode:" + dateModes.get(i).weekString);
			LinearLayout linear_item = (LinearLayout) v.findViewById(R.id.linear_item);
			final TextView tv_week = (TextView) v.findViewById(R.id.tv_week);
			final TextView tv_date = (TextView) v.findViewById(R.id.tv_date);
			tv_week.setText(dateModes.get(i).weekString);
			tv_date.setText(dateModes.get(i).dateString);
			week = dateModes.get(i).weekString;
			// One seventh of the screen width each, so the seven cells fill the row.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(MassageUtils.getSceenWidth() / 7,
					MassageUtils.dip2px(120));
			linear_item.setLayoutParams(lp);
			if (i == 0) {// 当前时间，日期选中
				tv_week.setTextColor(getResources().getColor(R.color.TextColorWhite));
				tv_date.setTextColor(getResources().getColor(R.color.TextColorWhite));
				v.setBackgroundColor(getResources().getColor(R.color.title_bg));
			}
			// The tag carries the cell's MyDateMode so the click listener can read week and date
			// back.
			v.setTag(dateModes.get(i));
			// Cells past the sale window are added without a listener, so they show but cannot be
			// selected.
			if (i > saledays - 1) {// 未到售票日期的背景用底色
				tv_week.setBackgroundResource(R.color.BgColor);
				tv_date.setBackgroundResource(R.color.BgColor);
				linear_date.addView(v);
			} else {
				v.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						System.out.println("xxxx");
						final TextView tv_week = (TextView) v.findViewById(R.id.tv_week);
						final TextView tv_date = (TextView) v.findViewById(R.id.tv_date);
						// Every cell is reset to unselected colours before the tapped one is
						// highlighted, keeping exactly one selection.
						for (int i = 0; i < linear_date.getChildCount(); i++) {
							View ll_v = linear_date.getChildAt(i);
							ll_v.setBackgroundColor(getResources().getColor(R.color.TextColorWhite));
							TextView tv1 = (TextView) ll_v.findViewById(R.id.tv_week);
							TextView tv2 = (TextView) ll_v.findViewById(R.id.tv_date);
							tv1.setTextColor(getResources().getColor(R.color.title_bg));
							tv2.setTextColor(getResources().getColor(R.color.title_bg));
						}
						week = ((MyDateMode) v.getTag()).weekString;
						tv_week.setTextColor(getResources().getColor(R.color.TextColorWhite));
						tv_date.setTextColor(getResources().getColor(R.color.TextColorWhite));
						v.setBackgroundColor(getResources().getColor(R.color.title_bg));
						date = ((MyDateMode) v.getTag()).date;
						// Refetches so tMode, diff and prices match the newly selected day.
						data();// 更变数据
					}

				});
				linear_date.addView(v);
			}
		}
	}

	/**** 数据 ***/
	private void data() {
		// Asks for page 1 of 10 records for the original ticket UID on the selected day; the reply
		// comes back through notifyDataChanged.
		RequestParams rpParam = new RequestParams();
		rpParam.put("page", "1");
		rpParam.put("pageCount", "10");
		rpParam.put("ticketId", ticket.getUID());
		rpParam.put("historyDate", date);
		client.getRequest(getTicket,
				URL.URL_getTicketHistoryItemById, rpParam,
				getActivityKey());
	}

	@Override
	public void notifyDataChanged(JSONObject object) {
		super.notifyDataChanged(object);
		try {
			JSONObject body = object.getJSONObject("body");
			// A missing Success flag makes getBoolean throw, which the catch below absorbs.
			if (body != null && body.getBoolean("Success")) {
				// A Data object replaces tMode and reopens sale; a JSON null Data reads as the
				// text "null", keeps the last ticket figures and marks the day closed.
				if (body.optString("Data") != null && !body.optString("Data").equals("null")) {
					tMode = gson.fromJson(body.getJSONObject("Data").toString(), Ticket.class);
					tMode.setIsDisabled("0");
				} else if (body.optString("Data").equals("null")) {
					tMode.setIsDisabled("1");
				}
				// Runs for both branches, so the closed status and refused purchases show at once.
				initTicket();
			}
		} catch (JSONException e) {
			// On a malformed reply the screen keeps its previous ticket state.
			e.printStackTrace();
		}
	}
}
