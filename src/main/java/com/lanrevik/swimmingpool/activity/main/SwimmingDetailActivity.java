/*
 * Shows a pool's details from the "mode" extra and loads its notice, tickets, member cards,
 * comments and the user's favourite state in parallel. Each response is tagged and handled in
 * notifyDataChanged, which rebuilds its section from scratch. collectId holds the user's favourite
 * record: a get or insert sets it, and a delete clears it. Login is checked before favouriting,
 * commenting and card applications. onRestart reloads everything so changes made on other screens
 * show up.
 */
package com.lanrevik.swimmingpool.activity.main;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.lanrevik.swimmingpool.BaseActivity;
import com.lanrevik.swimmingpool.R;
import com.lanrevik.swimmingpool.SwimmingpoolAppApplication;
import com.lanrevik.swimmingpool.URL;
import com.lanrevik.swimmingpool.activity.coupon.PredetermineActivity;
import com.lanrevik.swimmingpool.mode.Comments;
import com.lanrevik.swimmingpool.mode.MVPCard;
import com.lanrevik.swimmingpool.mode.Notice;
import com.lanrevik.swimmingpool.mode.SwimmingPool;
import com.lanrevik.swimmingpool.mode.Ticket;
import com.lanrevik.swimmingpool.utils.MassageUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 泳馆详情：泳馆信息、公告、门票、会员卡、评论、收藏
 */
public class SwimmingDetailActivity extends BaseActivity {
	SwimmingPool sMode;
	TextView tv_phone, tv_notice;
	Button bt_collect;
	LinearLayout ll_notice, linear_coupons, linear_card, ll_comments;
	/**
	 * Set from Data.UIID in getCollect and insertCollect responses and cleared by delCollect;
	 * collectClick uses it to choose between insert and delete.
	 */
	String collectId = null;// 收藏记录id，null表示未收藏
	Dialog dialog;

	String getNotice = "getNotice";
	String getTicket = "getTicket";
	String getCard = "getCard";
	String getComments = "getComments";
	String getCollect = "getCollect";
	String insertCollect = "insertCollect";
	String delCollect = "delCollect";

	public SwimmingDetailActivity() {
		activity_LayoutId = R.layout.swimmingdetail_lay;
	}

	@Override
	protected void initView() {
		super.initView();
		// The caller must pass a SwimmingPool under "mode"; every view below is filled from it.
		sMode = (SwimmingPool) getIntent().getExtras().get("mode");
		setTitleText(sMode.getSwimmingPoolName());
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_notice = (TextView) findViewById(R.id.tv_notice);
		bt_collect = (Button) findViewById(R.id.bt_collect);
		ll_notice = (LinearLayout) findViewById(R.id.ll_notice);
		linear_coupons = (LinearLayout) findViewById(R.id.linear_coupons);
		linear_card = (LinearLayout) findViewById(R.id.linear_card);
		ll_comments = (LinearLayout) findViewById(R.id.ll_comments);
		((TextView) findViewById(R.id.tv_swimmingName)).setText(sMode.getSwimmingPoolName());
		((TextView) findViewById(R.id.tv_address)).setText(sMode.getPosition());
		((TextView) findViewById(R.id.tv_score)).setText(sMode.getScore() + "分");
		((RatingBar) findViewById(R.id.rb_star)).setProgress(Integer.valueOf(sMode.getScore()));
		((TextView) findViewById(R.id.tv_water)).setText(sMode.getWaterQuality());
		((TextView) findViewById(R.id.tv_waterTemp)).setText(sMode.getWaterTemp());
		tv_phone.setText(sMode.getTelphone());
		// The pool's main image loads through the shared image loader with the default options.
		SwimmingpoolAppApplication.imageLoader.displayImage(URL.ImageURL + sMode.getHomepageImage(),
				(ImageView) findViewById(R.id.iv_pic), SwimmingpoolAppApplication.options);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads every section on return; each section clears its container first, so rows are
		// not duplicated.
		loadData();// 登录、评论后回来刷新
	}

	@Override
	protected void loadData() {
		super.loadData();
		RequestParams rpParams = new RequestParams();
		// One parameter set serves all four requests; the response tag tells them apart.
		rpParams.put("spId", sMode.getUID());
		rpParams.put("page", "1");
		rpParams.put("pageCount", "10");
		client.getRequest(getNotice, URL.URL_getNoticeItemBySpId, rpParams, getActivityKey());
		client.getRequest(getTicket, URL.URL_getTicketBySPId, rpParams, getActivityKey());
		client.getRequest(getCard, URL.URL_getMVPCardBySPId, rpParams, getActivityKey());
		client.getRequest(getComments, URL.URL_getCommentsBySPId, rpParams, getActivityKey());
		// Favourite state is asked for only when a user is logged in; otherwise collectId keeps
		// its current value.
		if (SwimmingpoolAppApplication.getUsers() != null) {
			RequestParams cParams = new RequestParams();
			// Favourite calls identify the pool by getUIID; the section requests above send
			// getUID.
			cParams.put("swimmingPoolId", sMode.getUIID());
			client.getRequest(getCollect, URL.URL_getUserSwimmingPoolItemByUserId, cParams, getActivityKey());
		}
	}

	/** 没有登录时先去登录 */
	private boolean isLogin() {
		// Sends guests to the login screen and returns false, so callers simply stop.
		if (SwimmingpoolAppApplication.getUsers() == null) {
			startActivity(new Intent(this, LoginActivity.class));
			return false;
		}
		return true;
	}

	public void collectClick(View v) {
		if (!isLogin()) {
			return;
		}
		RequestParams rpParams = new RequestParams();
		// No record id means not yet saved, so this inserts one; otherwise it deletes the record
		// collectId names.
		if (collectId == null) {
			rpParams.put("swimmingPoolId", sMode.getUIID());
			client.postRequest(insertCollect, URL.URL_insertUserSwimmingPool, rpParams, getActivityKey());
		} else {
			rpParams.put("id", collectId);
			client.postRequest(delCollect, URL.URL_delUserSwimmingPoolById, rpParams, getActivityKey());
		}
	}

	public void commentClick(View v) {
		if (isLogin()) {
			// The comment screen receives the pool's UID as "SwimmingId"; onRestart reloads
			// comments afterwards.
			startActivity(new Intent(this, PostSelfActivity.class).putExtra("SwimmingId", sMode.getUID()));
		}
	}

	public void groupBuyClick(View v) {
		startActivity(new Intent(this, GroupBuyActivity.class).putExtra("mode", sMode));
	}

	public void classClick(View v) {
		startActivity(new Intent(this, TrainingClassListActivity.class).putExtra("mode", sMode));
	}

	public void coachClick(View v) {
		// The "type" extra tells the coach list the request comes from a pool.
		startActivity(new Intent(this, CoachListActivity.class).putExtra("mode", sMode).putExtra("type", "swimmingpool"));
	}

	public void photoClick(View v) {
		startActivity(new Intent(this, SwimmingPhotoListActivity.class).putExtra("mode", sMode));
	}

	public void callphoneClick(View v) {
		// A new dialog is built on each tap; the field keeps the latest so both buttons can
		// dismiss it.
		dialog = new Dialog(this, R.style.dialog);
		dialog.setContentView(R.layout.callphone_dialog);
		dialog.setCancelable(true);
		((TextView) dialog.findViewById(R.id.tv_tell)).setText(sMode.getTelphone());
		dialog.findViewById(R.id.bt_sure).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_CALL dials at once rather than opening the dialer, which requires the
				// CALL_PHONE permission.
				startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + sMode.getTelphone())));
				dialog.dismiss();
			}
		});
		dialog.findViewById(R.id.bt_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	public void notifyDataChanged(JSONObject object) {
		super.notifyDataChanged(object);
		try {
			JSONObject body = object.getJSONObject("body");
			String method = object.getString("method");
			if (getNotice.equals(method)) {
				JSONObject data = body.optJSONObject("Data");
				// With no Data the notice area is hidden; otherwise it shows the notice
				// description.
				ll_notice.setVisibility(data == null ? View.GONE : View.VISIBLE);
				if (data != null) {
					tv_notice.setText(gson.fromJson(data.toString(), Notice.class).getDescription());
				}
			} else if (getTicket.equals(method)) {
				JSONArray arr = body.getJSONObject("Data").getJSONArray("Items");
				// Cleared first so a reload replaces the tickets instead of adding to them.
				linear_coupons.removeAllViews();
				for (int i = 0; i < arr.length(); i++) {
					final Ticket ticket = gson.fromJson(arr.getJSONObject(i).toString(), Ticket.class);
					// The price label uses the adult price unless it is 0, then the child price;
					// e.g. 0 and 15 give "15元/" plus the period.
					View v = inflater.inflate(R.layout.swimmingdetail_coupons_item, null);
					((TextView) v.findViewById(R.id.tv_ticketName)).setText(ticket.getTicketName());
					((TextView) v.findViewById(R.id.tv_ticketPrice)).setText((ticket.getManPrice() != 0 ? ticket.getManPrice()
							: ticket.getChildPrice()) + "元/" + ticket.getPeriod());
					v.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Passes the pool as "mode1" and the chosen ticket as "mode2".
							startActivity(new Intent(SwimmingDetailActivity.this, PredetermineActivity.class)
									.putExtra("mode1", sMode).putExtra("mode2", ticket));
						}
					});
					linear_coupons.addView(v);
				}
			} else if (getCard.equals(method)) {
				JSONArray arr = body.getJSONObject("Data").getJSONArray("Items");
				linear_card.removeAllViews();
				for (int i = 0; i < arr.length(); i++) {
					final MVPCard card = gson.fromJson(arr.getJSONObject(i).toString(), MVPCard.class);
					View v = inflater.inflate(R.layout.swimmingdetail_card_item, null);
					((TextView) v.findViewById(R.id.tv_cardName)).setText(card.getCardName());
					((TextView) v.findViewById(R.id.tv_cardType)).setText(card.getCardTypeName());
					v.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Applying for a member card requires login; guests are redirected
							// instead.
							if (isLogin()) {
								startActivity(new Intent(SwimmingDetailActivity.this, MVPApplyActivity.class).putExtra("mode", card));
							}
						}
					});
					linear_card.addView(v);
				}
			} else if (getComments.equals(method)) {
				JSONArray arr = body.getJSONObject("Data").getJSONArray("Items");
				ll_comments.removeAllViews();
				for (int i = 0; i < arr.length(); i++) {
					Comments c = gson.fromJson(arr.getJSONObject(i).toString(), Comments.class);
					View v = inflater.inflate(R.layout.swimmingdetail_comment_item, null);
					((TextView) v.findViewById(R.id.tv_name)).setText(c.getUserAlias());
					((TextView) v.findViewById(R.id.tv_time)).setText(c.getCreateDate());
					((TextView) v.findViewById(R.id.tv_content)).setText(c.getDescription());
					((TextView) v.findViewById(R.id.tv_score)).setText("卫生" + c.getHygiene() + "分 安全" + c.getSecurity()
							+ "分 水质" + c.getWaterQuality() + "分");
					SwimmingpoolAppApplication.imageLoader.displayImage(URL.ImageURL + c.getUserImage(),
							(ImageView) v.findViewById(R.id.iv_head), SwimmingpoolAppApplication.circleoptions);
					LinearLayout linear_images = (LinearLayout) v.findViewById(R.id.linear_images);
					// Image holds semicolon-separated paths; empty pieces are skipped, so
					// "a.jpg;;b.jpg" adds two thumbnails.
					for (String image : c.getImage().split(";")) {
						if (MassageUtils.isEmpty(image)) {
							continue;
						}
						ImageView iv = new ImageView(this);
						// Each comment image is a fixed 60dp square thumbnail.
						iv.setLayoutParams(new LinearLayout.LayoutParams(MassageUtils.dip2px(60), MassageUtils.dip2px(60)));
						SwimmingpoolAppApplication.imageLoader.displayImage(URL.ImageURL + image, iv, SwimmingpoolAppApplication.options);
						linear_images.addView(iv);
					}
					ll_comments.addView(v);
				}
			} else if (getCollect.equals(method) || insertCollect.equals(method)) {
				JSONObject data = body.optJSONObject("Data");
				// No Data means no favourite record exists, which shows the white icon; a record
				// id shows the red one.
				collectId = data == null ? null : data.getString("UIID");
				bt_collect.setBackgroundResource(collectId == null ? R.drawable.collected_write : R.drawable.collected_red);
				if (insertCollect.equals(method)) {
					Toast.makeText(this, "收藏成功", Toast.LENGTH_SHORT).show();
				}
			} else if (delCollect.equals(method)) {
				// Any delCollect response clears the record and shows the white icon.
				collectId = null;
				bt_collect.setBackgroundResource(R.drawable.collected_write);
				Toast.makeText(this, "已取消收藏", Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
