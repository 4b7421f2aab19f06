/*
 * Builds the personal-center menu: it shows the avatar and alias of the user held by
 * SwimmingpoolAppApplication and opens other screens from click handlers. The profile fields are
 * bound in initView and bound again in onResume, so changes made on other screens show up when
 * this one returns to the front. Each xxxClick(View) handler starts one activity. callphoneClick
 * asks for confirmation in a dialog before placing a call to the number shown in tv_phone.
 */
package com.lanrevik.swimmingpool.activity.center;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrevik.swimmingpool.BaseActivity;
import com.lanrevik.swimmingpool.R;
import com.lanrevik.swimmingpool.SwimmingpoolAppApplication;
import com.lanrevik.swimmingpool.URL;
import com.lanrevik.swimmingpool.utils.MassageUtils;

public class MycenterActivity extends BaseActivity {
	TextView tv_phone;
	Dialog dialog;
	ImageView iv_head;
	TextView tv_name;

	public MycenterActivity() {
		activity_LayoutId = R.layout.mycenter_lay;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void initView() {
		super.initView();
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		iv_head = (ImageView)findViewById(R.id.iv_head);
		tv_name = (TextView)findViewById(R.id.tv_name);
		// A non-empty head portrait name is loaded from URL.ImageURL; otherwise the default head
		// drawable is shown.
		if (!MassageUtils.isEmpty(SwimmingpoolAppApplication.getUsers()
				.getHeadPortrait())) {
			SwimmingpoolAppApplication.displayImage(URL.ImageURL
					+ SwimmingpoolAppApplication.getUsers().getHeadPortrait(),
					iv_head,null);
		}else{
			iv_head.setImageResource(R.drawable.head);
		}
		
		if (!MassageUtils.isEmpty(SwimmingpoolAppApplication.getUsers().getAlias())) {
			tv_name.setText(SwimmingpoolAppApplication.getUsers().getAlias());
		} else {
			// The name is cleared when the alias is empty, so no old text remains.
			tv_name.setText("");
		}
	}
	
	@Override	
	protected void onResume() {
		// This repeats initView's binding because getUsers() may have changed while another screen
		// was on top.
		super.onResume();
		if (!MassageUtils.isEmpty(SwimmingpoolAppApplication.getUsers()
				.getHeadPortrait())) {
			SwimmingpoolAppApplication.displayImage(URL.ImageURL
					+ SwimmingpoolAppApplication.getUsers().getHeadPortrait(),
					iv_head,null);
		}else{
			iv_head.setImageResource(R.drawable.head);
		}
		
		if (!MassageUtils.isEmpty(SwimmingpoolAppApplication.getUsers().getAlias())) {
			tv_name.setText(SwimmingpoolAppApplication.getUsers().getAlias());
		} else {
			tv_name.setText("");
		}
		// The full-screen progress view is hidden only after the profile fields have been
		// refreshed.
		cancelFullProgressView();
	}

	public void userClick(View v) {
		startActivity(new Intent(this, MyInfoActivity.class));
	}

	public void ticketClick(View v) {
		startActivity(new Intent(this, MyOrderActivity.class));
	}

	public void applyClick(View v) {
		startActivity(new Intent(this, MyApplyActivity.class));
	}

	public void actionClick(View v) {
		startActivity(new Intent(this, MyActionActivity.class));
	}

	public void collectClick(View v) {
		startActivity(new Intent(this, MyCollectActivity.class));
	}

	public void serviceClick(View v) {
		startActivity(new Intent(this, ServiceTermsActivity.class));
	}

	public void suggestionClick(View v) {
		startActivity(new Intent(this, SuggestionActivity.class));
	}

	public void callphoneClick(View v) {
		// A new dialog is built on every tap, and the field keeps the latest one so both button
		// listeners dismiss the dialog that is showing.
		dialog = new Dialog(this, R.style.dialog);
		dialog.setContentView(R.layout.callphone_dialog);
		dialog.setCancelable(true);

		Button bt_sure = (Button) dialog.findViewById(R.id.bt_sure);
		TextView tv_tell = (TextView) dialog.findViewById(R.id.tv_tell);
		// The dialog shows whatever number tv_phone currently displays, and the call uses the same
		// text.
		tv_tell.setText(tv_phone.getText().toString());
		Button bt_cancel = (Button) dialog.findViewById(R.id.bt_cancel);
		bt_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ACTION_CALL dials at once without the dialer's own confirmation, and Android
				// requires the CALL_PHONE permission for it.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri
						.parse("tel:" + tv_phone.getText().toString()));
				startActivity(intent);
				dialog.dismiss();
			}
		});
		bt_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

}
