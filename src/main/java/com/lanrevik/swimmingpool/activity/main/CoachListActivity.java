/*
 * Shows the coaches of one swimming pool, either as a browsable avatar carousel or as a single
 * coach chosen by ID. loadData asks for the pool's coaches, and notifyDataChanged parses each item
 * into a Coach, which holds a UserInfo and its Train classes, and appends it to cList. With type
 * 0, every carousel selection sets sellectedCoach and trainList and schedules setContent after a
 * one-second pause. With type 1, the coach whose UID equals coachId is shown at once with its head
 * portrait. setContent fills the photo strip, the class list and the HTML profile from
 * sellectedCoach, so sellectedCoach must be set before it runs.
 */
package com.lanrevik.swimmingpool.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.lanrevik.swimmingpool.BaseActivity;
import com.lanrevik.swimmingpool.R;
import com.lanrevik.swimmingpool.SwimmingpoolAppApplication;
import com.lanrevik.swimmingpool.URL;
import com.lanrevik.swimmingpool.mode.SwimmingPool;
import com.lanrevik.swimmingpool.mode.Train;
import com.lanrevik.swimmingpool.mode.UserInfo;
import com.lanrevik.swimmingpool.utils.MassageUtils;
import com.lanrevik.swimmingpool.utils.XCRoundImageView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the carousel's selection listener, so the gallery drives which coach's content is
 * shown.
 */
public class CoachListActivity extends BaseActivity implements
		AdapterView.OnItemSelectedListener {

	ListView lv_pxb;
	LinearLayout linear_images;
	WebView wv_coach;
	PxbAdapter pxbAdapter;

	/**
	 * Grows with every parsed response; nothing in this class clears it.
	 */
	ArrayList<Coach> cList = new ArrayList<Coach>();
	ArrayList<Train> trainList = new ArrayList<Train>();
	/**
	 * Starts as an empty Coach whose fields are null; it holds real data only after a selection or
	 * an ID match.
	 */
	Coach sellectedCoach = new Coach();

	/**
	 * Replaced wholesale by the split result in setContent; the initial length of 5 is never
	 * relied on.
	 */
	String[] imgs = new String[5];
	ArrayList<String> imgUrls = new ArrayList<String>();
	SwimmingPool sMode = new SwimmingPool();

	Gallery gallery;
	ImageView iv_coachHead;

	String coachId = "";
	/**
	 * 0 means carousel browsing of all coaches; 1 means a single coach picked by coachId.
	 */
	int type = 0;

	galleryAdapter adapter;

	public CoachListActivity() {
		activity_LayoutId = R.layout.coach_lay;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cancelFullProgressView();
	}

	@Override
	protected void initView() {

		super.initView();

		setTitleText("明星教练");

		if (getIntent().getExtras() != null) {
			sMode = (SwimmingPool) getIntent().getExtras().get("mode");
			// When extras are present, "type" must be present too, because equals is called on the
			// returned string.
			if (getIntent().getExtras().getString("type").equals("coach")) {
				coachId = getIntent().getExtras().getString("coachId");
				type = 1;
			}
		}

		lv_pxb = (ListView) findViewById(R.id.lv_pxb);
		iv_coachHead = (ImageView) findViewById(R.id.iv_coachHead);
		lv_pxb.setDivider(null);
		lv_pxb.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// trainList always mirrors the shown coach's classes, so the clicked position
				// indexes the same list that PxbAdapter draws.
				if (type == 0) {
					startActivity(new Intent(CoachListActivity.this,
							ApplyInfoActivity.class)
							.putExtra("mode", trainList.get(position))
							.putExtra("sMode", sMode));
				}

			}

		});

		// No adapter is attached yet, so this returns at once; the real height is set again in
		// setContent.
		setListViewHeightBasedOnChildren(lv_pxb);

		gallery = (Gallery) findViewById(R.id.gallery);
		gallery.setSpacing(10);
		gallery.setOnItemSelectedListener(this);
		linear_images = (LinearLayout) findViewById(R.id.linear_images);
		wv_coach = (WebView) findViewById(R.id.wv_coach);

		wv_coach.setSaveEnabled(true);
		wv_coach.getSettings().setJavaScriptEnabled(true);
		wv_coach.getSettings().setLoadWithOverviewMode(true);
		int density = this.getResources().getDisplayMetrics().densityDpi;

		WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM;
		// Low density uses CLOSE, medium uses MEDIUM and high uses FAR. Any other density, such as
		// 320 dpi, keeps the MEDIUM default.
		switch (density) {
		case DisplayMetrics.DENSITY_LOW:
			zoomDensity = WebSettings.ZoomDensity.CLOSE;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			zoomDensity = WebSettings.ZoomDensity.MEDIUM;
			break;
		case DisplayMetrics.DENSITY_HIGH:
			zoomDensity = WebSettings.ZoomDensity.FAR;
			break;
		}
		wv_coach.getSettings().setDefaultZoom(zoomDensity);
		wv_coach.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		if (type == 0) {
			iv_coachHead.setVisibility(View.GONE);
			gallery.setVisibility(View.VISIBLE);
		} else {
			gallery.setVisibility(View.GONE);
			iv_coachHead.setVisibility(View.VISIBLE);
		}
	}

	void setImgs() {
		// Old photos are hidden rather than removed, so the layout keeps collecting hidden
		// children across selections.
		for (int j = 0; j < linear_images.getChildCount(); j++) {
			linear_images.getChildAt(j).setVisibility(View.GONE);
		}
		for (int i = 0; i < imgUrls.size(); i++) {
			ImageView imageView = new ImageView(this);
			// Each photo is a third of the screen width minus 15 px, by 70 dp tall; on a 1080 px
			// wide screen it is 345 px wide.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(MassageUtils.getSceenWidth()
					/ (3) - 15, MassageUtils.dip2px(70));
			SwimmingpoolAppApplication.displayImage(
					URL.ImageURL + imgUrls.get(i), imageView,
					SwimmingpoolAppApplication.options);
			lp.setMargins(5, 10, 5, 10);
			imageView.setLayoutParams(lp);
			linear_images.addView(imageView);
		}
	}

	@Override
	protected void loadData() {
		super.loadData();
		RequestParams rpParams = new RequestParams();
		// Requests the first page with a page size of 100.
		rpParams.put("page", "1");
		rpParams.put("pageCount", "100");
		rpParams.put("swimmingPoolId", sMode.getUID());
		// notifyDataChanged does not check which request answered, so any response here is parsed
		// as the coach list.
		client.getRequest("GetAllCoach",
				URL.URL_getTrainerSwimmingPoolAllBySPId,
				rpParams, getActivityKey());
	}

	@Override
	public void notifyDataChanged(JSONObject object) {
		super.notifyDataChanged(object);

		try {
			// getJSONObject and getJSONArray throw when a key is missing, so a malformed body ends
			// in the catch block rather than in the null checks.
			JSONObject obj = object.getJSONObject("body");
			if (obj != null) {
				if (obj.getBoolean("Success")) {
					JSONObject data = obj.getJSONObject("Data");
					if (data != null) {
						JSONArray arr = data.getJSONArray("Items");

						for (int i = 0; i < arr.length(); i++) {
							JSONObject infos = arr.getJSONObject(i);
							Coach coach = new Coach();
							// Each item carries a UserInfo object and a Train array, and both are
							// mapped with gson.
							coach.coach = gson.fromJson(infos.getJSONObject(
									"UserInfo").toString(), UserInfo.class);
							JSONArray trainArr = infos.getJSONArray("Train");
							ArrayList<Train> tList = new ArrayList<Train>();
							for (int j = 0; j < trainArr.length(); j++) {
								JSONObject infos1 = trainArr.getJSONObject(j);
								Train train = gson.fromJson(infos1.toString(),
										Train.class);
								tList.add(train);
							}
							coach.trainList = tList;
							cList.add(coach);
						}
						if (type == 0) {
							// With no coaches, the gallery is left without an adapter.
							if (cList == null || cList.size() == 0) {
								return;
							}
							adapter = new galleryAdapter(cList);
							gallery.setAdapter(adapter);
							// Starts at Integer.MAX_VALUE/2 rounded down to a multiple of the
							// coach count, so the first coach is shown with room to scroll both
							// ways. With 4 coaches, 1073741823 % 4 = 3, giving position
							// 1073741820, and 1073741820 % 4 = 0.
							gallery.setSelection((Integer.MAX_VALUE/2 - (Integer.MAX_VALUE/2) % cList
									.size()));
						} else {
							// The last coach with a matching UID wins. setContent reads
							// sellectedCoach.coach, so the code relies on coachId matching one of
							// the returned coaches.
							for (int j = 0; j < cList.size(); j++) {
								if (coachId.equals(cList.get(j).coach.getUID())) {
									sellectedCoach = cList.get(j);
									trainList = sellectedCoach.trainList;
								}
							}

							setContent();

							SwimmingpoolAppApplication.displayImage(
									URL.ImageURL
											+ sellectedCoach.coach
													.getHeadPortrait(),
									iv_coachHead,
									SwimmingpoolAppApplication.options);
						}
					}
				}
			}
		} catch (JSONException e) {

			e.printStackTrace();
		}

	}

	private void setContent() {
		// The photo paths arrive as one string separated by ";"; for example, "a.jpg;b.jpg" gives
		// two images.
		imgs = sellectedCoach.coach.getHeadPortrait2().split(";");
		imgUrls.clear();
		for (int i = 0; i < imgs.length; i++) {
			imgUrls.add(imgs[i]);
		}
		setImgs();
		pxbAdapter = new PxbAdapter();
		lv_pxb.setAdapter(pxbAdapter);
		// Measures every row and fixes the list's height so that all classes show at full height.
		setListViewHeightBasedOnChildren(lv_pxb);

		// Gives every image full width and automatic height so pictures fit the single-column
		// WebView.
		String html = sellectedCoach.coach.getExtInfo().replace("<img ",
				"<img width=100% height=auto ");
		// Removes each style="..." attribute; the lazy .*? stops at the first closing quote, so
		// every attribute is removed separately.
		html = html.replaceAll("style(\\=)(\\\")(.*?)(\\\")", "");

		wv_coach.loadDataWithBaseURL("", html, "text/html", "utf-8", null);
	}

	/**
	 * Draws one row per class of sellectedCoach. getItem and getItemId return placeholders,
	 * because clicks use the position into trainList instead.
	 */
	class PxbAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			return sellectedCoach.trainList.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			PxbAdapter.ViewHolder holder = null;

			// Inflates and caches the row's views only for a new row; a recycled row reuses its
			// ViewHolder from the tag.
			if (convertView == null) {
				holder = new ViewHolder();

				convertView = LayoutInflater.from(CoachListActivity.this)
						.inflate(R.layout.trainingclass_list_item, null);

				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.tv_interesting = (TextView) convertView
						.findViewById(R.id.tv_interesting);
				holder.tv_money = (TextView) convertView
						.findViewById(R.id.tv_money);
				holder.tv_nums = (TextView) convertView
						.findViewById(R.id.tv_nums);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tv_interesting.setText(""
					+ sellectedCoach.trainList.get(position)
							.getInterestingCount());
			// The price gets a yuan sign in front, and the class size is followed by a per-class
			// suffix.
			holder.tv_money.setText("￥"
					+ sellectedCoach.trainList.get(position).getPrice());
			holder.tv_name.setText(sellectedCoach.trainList.get(position)
					.getTrainingCourse());
			holder.tv_nums.setText(sellectedCoach.trainList.get(position)
					.getPopulation()
					+ "人班");
			return convertView;
		}

		public final class ViewHolder {
			public TextView tv_name;
			public TextView tv_interesting;
			public TextView tv_money;
			public TextView tv_nums;
		}
	}

	/**
	 * Pairs one coach's profile with the training classes that the same response item listed for
	 * them.
	 */
	private class Coach {
		UserInfo coach;
		ArrayList<Train> trainList;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Enlarges the selected avatar. The modulo maps the virtual, endless position to a real
		// coach; with 4 coaches, position 1073741821 maps to index 1.
		adapter.setSelectItem(position);
		sellectedCoach = cList.get(position % cList.size());
		trainList = sellectedCoach.trainList;

		// Each new selection cancels the pending refresh and schedules a fresh one, so fast
		// scrolling loads content only once, a second after it settles.
		mHandler.removeCallbacks(mRunnable);
		mHandler.postDelayed(mRunnable, 1000);// 传入定时器对象，并设定定时时长

	}

	/**
	 * Created when the activity is constructed, so mRunnable runs setContent on the main thread.
	 */
	private Handler mHandler = new Handler();
	private Runnable mRunnable = new Runnable() {

		@Override
		public void run() {
			System.out.println("执行请求............更新页面");
			setContent();
		}

	};

	@Override
	protected void onDestroy() {
		// Drops a pending refresh so setContent does not touch views after destruction.
		mHandler.removeCallbacks(mRunnable);
		super.onDestroy();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * Reports Integer.MAX_VALUE items so the carousel appears endless; each position wraps onto
	 * the coach list by modulo.
	 */
	public class galleryAdapter extends BaseAdapter {

		ArrayList<Coach> list;
		ViewHolder hold;
		private int selectItem;

		public galleryAdapter(ArrayList<Coach> l) {
			this.list = l;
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

		/**
		 * Redraws only when the selection really changes.
		 */
		public void setSelectItem(int position) {
			if (this.selectItem != position) {
				this.selectItem = position;
				this.notifyDataSetChanged();
			}
		}

		class ViewHolder {
			public LinearLayout linear_item;
			public TextView txt;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// Builds a new round image view on every call and ignores the recycled view.
			XCRoundImageView im = new XCRoundImageView(CoachListActivity.this);
			SwimmingpoolAppApplication.displayImage(URL.ImageURL
					+ list.get(position % list.size()).coach.getHeadPortrait(),
					im, SwimmingpoolAppApplication.options);

			// The selected avatar is a square of screen/5 + 20 px, and the others are screen/5 -
			// 10 px; on a 1080 px screen that is 236 px against 206 px.
			if (selectItem == position) {

				im.setLayoutParams(new Gallery.LayoutParams(MassageUtils
						.getSceenWidth()
						/ (5) + 20, MassageUtils.getSceenWidth() / (5) + 20));
			} else {

				im.setLayoutParams(new Gallery.LayoutParams(MassageUtils
						.getSceenWidth()
						/ (5) - 10,
						MassageUtils.getSceenWidth() / (5) - 10));
			}

			return im;
		}

	}

	public static void setListViewHeightBasedOnChilds(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		// Measures rows at most as wide as the list currently is, with height left unbounded.
		int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(),
				View.MeasureSpec.AT_MOST);

		int totalHeight = 0;
		View view = null;
		for (int i = 0; i < listAdapter.getCount(); i++) {
			view = listAdapter.getView(i, null, listView);
			view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);

			totalHeight += view.getMeasuredHeight();
		}
		// Counts one divider between each pair of rows, so n rows get n - 1 dividers.
		int dividerHeight = listView.getDividerHeight()
				* (listAdapter.getCount() - 1);
		android.view.ViewGroup.LayoutParams params = listView
				.getLayoutParams();
		params.height = totalHeight + dividerHeight;
		listView.setLayoutParams(params);
	}

	public void setListViewHeightBasedOnChildren(ListView listView) {

		// 获取ListView对应的Adapter

		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {

			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) {

			// listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			// Passing 0 for both specs means UNSPECIFIED, so each row reports its natural size.
			// For example, 3 rows of 100 px give 300 px plus 2 divider heights.
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}
		android.view.ViewGroup.LayoutParams params = listView.getLayoutParams();

		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);

	}

}
