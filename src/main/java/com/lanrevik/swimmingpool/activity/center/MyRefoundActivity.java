/*
 * Shows read-only refund details for one order, handed in as the "mode" extra when a row is tapped
 * on the refund tab. All the work happens in initView. It reads the extra, binds the views, then
 * fills them from the order's pool, ticket and price fields. The order's status picks which of two
 * progress backgrounds each refund row gets.
 */
package com.lanrevik.swimmingpool.activity.center;

import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrevik.swimmingpool.BaseActivity;
import com.lanrevik.swimmingpool.R;
import com.lanrevik.swimmingpool.mode.OrderMode;
import com.lanrevik.swimmingpool.utils.DateUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class MyRefoundActivity extends BaseActivity {

	private TextView tv_nospend;
	private TextView tv_refund;
	private TextView tv_spent;
	
	private TextView tv_swimmingName;
	private TextView tv_address;
	private TextView tv_date;
	private TextView tv_week;
	private TextView tv_time;
	private TextView tv_price;
	private TextView tv_sumPrice;
	private TextView tv_adultPrice;
	private TextView tv_adultNums;
	private TextView tv_childPrice;
	private TextView tv_childNums;
	private TextView tv_orderNO;
	private TextView tv_type;
	RelativeLayout rl_refounded;
	RelativeLayout rl_refounding;
	/**
	 * dateSDF parses the server timestamps; sdf and timeSDF re-render them as a date and as
	 * hour:minute.
	 */
	SimpleDateFormat dateSDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	SimpleDateFormat timeSDF = new SimpleDateFormat("HH:mm");
	/**
	 * Replaced by the intent extra whenever extras are present.
	 */
	OrderMode order = new OrderMode();

	public MyRefoundActivity() {
		activity_LayoutId = R.layout.activity_refound;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cancelFullProgressView();
	}

	@Override
	protected void initView() {
		super.initView();
		setTitleText("退款详情");

		// This is the OrderMode row that MyOrderActivity put under "mode".
		if (getIntent().getExtras() != null)
			order = (OrderMode) getIntent().getExtras().get("mode");

		tv_swimmingName = (TextView) findViewById(R.id.tv_swimmingName);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_week = (TextView) findViewById(R.id.tv_week);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_sumPrice = (TextView) findViewById(R.id.tv_sumPrice);
		tv_adultPrice = (TextView) findViewById(R.id.tv_adultPrice);
		tv_adultNums = (TextView) findViewById(R.id.tv_adultNums);
		tv_childPrice = (TextView) findViewById(R.id.tv_childPrice);
		tv_childNums = (TextView) findViewById(R.id.tv_childNums);
		tv_orderNO = (TextView) findViewById(R.id.tv_orderN0);
		tv_type = (TextView)findViewById(R.id.tv_type);
		rl_refounded = (RelativeLayout)findViewById(R.id.rl_refounded);
		rl_refounding = (RelativeLayout)findViewById(R.id.rl_refounding);
		tv_swimmingName.setText(order.getsMode().getSwimmingPoolName());
		tv_address.setText(order.getsMode().getPosition());

		// All three date fields share one try block. If the opening time fails to parse, the date
		// and weekday are already set but tv_time stays empty.
		try {
			tv_date.setText(sdf.format(dateSDF.parse(order.getTargetDate())));
			tv_week.setText("周"
					+ DateUtil.getWeekOfString(dateSDF.parse((order
							.getTargetDate()))));
			// The opening window is shown as HH:mm-HH:mm, taken from the ticket's OpenDate and
			// EndDate.
			tv_time.setText(timeSDF.format(dateSDF.parse(order.gettMode()
					.getOpenDate()))
					+ "-"
					+ timeSDF.format(dateSDF.parse(order.gettMode().getEndDate())));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Shows the adult price when it is non-zero and falls back to the child price otherwise,
		// followed by the currency unit and the ticket's period.
		if (order.gettMode().getManPrice() != 0) {
			tv_price.setText(order.gettMode().getManPrice() + "元/"
					+ order.gettMode().getPeriod());
		} else {
			tv_price.setText(order.gettMode().getChildPrice() + "元/"
					+ order.gettMode().getPeriod());
		}
		tv_sumPrice.setText(order.getOrderPrice());
		tv_adultNums.setText(order.getAdultNums());
		// Per-person prices are shown in parentheses with the currency unit appended.
		tv_adultPrice.setText("(" + order.getAdultPrice() + "元)");

		tv_childNums.setText(order.getChildNums());
		tv_childPrice.setText("(" + order.getChildPrice() + "元)");

		tv_orderNO.setText(order.getOrderId());
		// PurchaseType "1" gets the first payment label, and any other value, including "", gets
		// the second.
		if (order.getPurchaseType().equals("1")) {
			tv_type.setText("支付宝");
		}else{
			tv_type.setText("微信");
		}
		
		// Status "7" swaps the two backgrounds compared with every other status, marking a
		// different refund stage.
		if(order.getStatus().equals("7")){
			rl_refounded.setBackgroundResource(R.drawable.refounding);
			rl_refounding.setBackgroundResource(R.drawable.refounded);
		}else{
			rl_refounded.setBackgroundResource(R.drawable.refounded);
			rl_refounding.setBackgroundResource(R.drawable.refounding);
		}
	}

}
