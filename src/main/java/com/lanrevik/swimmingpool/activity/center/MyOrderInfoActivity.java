/*
 * Shows an order by reusing MyRefoundActivity's display with its own layout. It shows the refund
 * row only for orders with status "2". A refund posts a status change, then any response closes
 * the screen with result 1001.
 */
package com.lanrevik.swimmingpool.activity.center;

import android.content.Intent;
import android.view.View;

import com.loopj.android.http.RequestParams;
import com.lanrevik.swimmingpool.R;
import com.lanrevik.swimmingpool.URL;

import org.json.JSONObject;

/**
 * 订单详情：和退款详情一样显示订单，未消费的订单可以申请退款
 */
public class MyOrderInfoActivity extends MyRefoundActivity {

	public MyOrderInfoActivity() {
		activity_LayoutId = R.layout.activity_orderinfo;
	}

	@Override
	protected void initView() {
		super.initView();
		setTitleText("订单详情");
		// order is filled by the parent's initView, so super.initView() must run before this line.
		findViewById(R.id.rl_refound).setVisibility(order.getStatus().equals("2") ? View.VISIBLE : View.GONE);
	}

	/**** 申请退款 ***/
	public void refund(View v) {
		RequestParams rpParam = new RequestParams();
		// The order number goes out as "id", together with the status value "5".
		rpParam.put("id", order.getOrderNO());
		rpParam.put("orderStates", "5");
		client.postRequest("Refund", URL.URL_updCustomerOrderStatusById, rpParam, getActivityKey());
	}

	@Override
	public void notifyDataChanged(JSONObject object) {
		super.notifyDataChanged(object);
		// 退款已申请，我的泳券打开退款单
		setResult(1001, new Intent());
		finish();
	}
}
