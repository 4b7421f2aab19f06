/*
 * Confirms a ticket purchase and runs payment in two server steps. initView shows the pool,
 * ticket, counts and total taken from the extras. pay() asks the server to create the order. The
 * InsertOrder response is then charged through Billing.pay, and only a completed payment posts the
 * status update. That second response opens the order list.
 */
package com.lanrevik.swimmingpool.activity.coupon;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.lanrevik.swimmingpool.BaseActivity;
import com.lanrevik.swimmingpool.R;
import com.lanrevik.swimmingpool.URL;
import com.lanrevik.swimmingpool.activity.center.MyOrderActivity;
import com.lanrevik.swimmingpool.mode.SwimmingPool;
import com.lanrevik.swimmingpool.mode.Ticket;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

import pay.Billing;

/**
 * 确认订单并支付：先在服务器生成订单，再付款，付款成功后订单变为未消费
 */
public class GoPayActivity extends BaseActivity {

	/**
	 * These defaults are replaced in initView by the "mode1" and "mode2" extras.
	 */
	SwimmingPool sMode = new SwimmingPool();
	Ticket tMode = new Ticket();
	int ticketOfAdult = 0;
	int ticketOfChild = 0;
	String date = "";
	/**
	 * Replaced by the tag of the payment row the user taps in choosePay.
	 */
	String purchaseType = "1";// 1 支付宝 2 微信
	ImageView iv_alipay;
	ImageView iv_wxpay;
	String InsertOrder = "InsertOrder";
	String PayOrder = "PayOrder";
	/**
	 * Ticket times arrive as full timestamps; only the HH:mm part is shown, as a range like
	 * opening-closing.
	 */
	SimpleDateFormat dateSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	SimpleDateFormat timeSdf = new SimpleDateFormat("HH:mm");

	public GoPayActivity() {
		activity_LayoutId = R.layout.activity_gopay;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cancelFullProgressView();
	}

	@Override
	protected void initView() {
		super.initView();
		setTitleText("确认订单");
		Bundle extras = getIntent().getExtras();
		sMode = (SwimmingPool) extras.get("mode1");
		tMode = (Ticket) extras.get("mode2");
		ticketOfAdult = extras.getInt("ticketOfAdult");
		ticketOfChild = extras.getInt("ticketOfChild");
		date = extras.getString("date");
		iv_alipay = (ImageView) findViewById(R.id.iv_alipay);
		iv_wxpay = (ImageView) findViewById(R.id.iv_wxpay);
		((TextView) findViewById(R.id.tv_content)).setText(sMode.getSwimmingPoolName() + " " + tMode.getTicketName());
		((TextView) findViewById(R.id.tv_date)).setText(date);
		((TextView) findViewById(R.id.tv_week)).setText("周" + extras.getString("week"));
		try {
			((TextView) findViewById(R.id.tv_time)).setText(timeSdf.format(dateSdf.parse(tMode.getOpenDateTime())) + "-"
					+ timeSdf.format(dateSdf.parse(tMode.getEndDateTime())));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		((TextView) findViewById(R.id.tv_adultPrice)).setText("(" + tMode.getManPrice() + "元)");
		((TextView) findViewById(R.id.tv_numsofadult)).setText(ticketOfAdult + "");
		((TextView) findViewById(R.id.tv_childPrice)).setText("(" + tMode.getChildPrice() + "元)");
		((TextView) findViewById(R.id.tv_numsofchild)).setText(ticketOfChild + "");
		((TextView) findViewById(R.id.tv_sumPrice)).setText(
				"" + (ticketOfAdult * tMode.getManPrice() + ticketOfChild * tMode.getChildPrice()));
	}

	/**** 选择支付方式，行的 tag 是 PurchaseType ***/
	public void choosePay(View v) {
		purchaseType = (String) v.getTag();
		iv_alipay.setImageResource(purchaseType.equals("1") ? R.drawable.btn_check_on_normal : R.drawable.btn_check_off_normal);
		iv_wxpay.setImageResource(purchaseType.equals("2") ? R.drawable.btn_check_on_normal : R.drawable.btn_check_off_normal);
	}

	/**** 生成订单 ***/
	public void pay(View v) {
		// No price is sent; the amount charged later is the TotalPrice returned by the server.
		RequestParams rpParam = new RequestParams();
		rpParam.put("ticketId", tMode.getUID());
		rpParam.put("reserveDate", date);
		rpParam.put("manCount", ticketOfAdult + "");
		rpParam.put("childCount", ticketOfChild + "");
		rpParam.put("purchaseType", purchaseType);
		client.postRequest(InsertOrder, URL.URL_insertCustomerOrder, rpParam, getActivityKey());
	}

	@Override
	public void notifyDataChanged(JSONObject object) {
		super.notifyDataChanged(object);
		try {
			JSONObject body = object.getJSONObject("body");
			String method = object.getString("method");
			if (InsertOrder.equals(method)) {
				// 订单已生成（未付款），交给支付
				JSONObject order = body.getJSONObject("Data");
				// Billing.pay answers with a boolean on this thread; only true goes on to the
				// status update, and otherwise the order stays on the server unpaid.
				if (Billing.pay(order.getString("TicketSerial"), order.getString("TotalPrice"))) {
					RequestParams rpParam = new RequestParams();
					rpParam.put("id", order.getString("UIID"));
					// Status "2" marks the order as paid and not yet used.
					rpParam.put("orderStates", "2");
					client.postRequest(PayOrder, URL.URL_updCustomerOrderStatusById, rpParam, getActivityKey());
				} else {
					Toast.makeText(this, "支付未完成，订单未付款", Toast.LENGTH_SHORT).show();
				}
			} else if (PayOrder.equals(method)) {
				// Reached only after the status update returns; it opens the order list and closes
				// this screen.
				startActivity(new Intent(this, MyOrderActivity.class));
				finish();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
