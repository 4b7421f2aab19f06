/*
 * Lists a pool's training classes page by page and opens ApplyInfoActivity for a tapped class. The
 * SwimmingPool from Intent extra "mode" supplies the pool UID that data sends with page and
 * pageCount under the tag GetTrain. A reply with that tag reaches notifyDataChanged, where each
 * item is turned into a Train with gson and appended to listsData, the same list the adapter
 * draws. onRefresh resets page to 1 and onLoadMore advances it; onLoad then keeps load-more
 * enabled only while page is below MaxPage.
 */
package com.lanrevik.swimmingpool.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.lanrevik.swimmingpool.BaseActivity;
import com.lanrevik.swimmingpool.R;
import com.lanrevik.swimmingpool.URL;
import com.lanrevik.swimmingpool.mode.SwimmingPool;
import com.lanrevik.swimmingpool.mode.Train;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import me.maxwin.view.XListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrainingClassListActivity extends BaseActivity implements XListView.IXListViewListener{

	/**
	 * xListView
	 */
	private XListView mListView;
	/**
	 * 数据
	 */
	ArrayList<Train> listsData = new ArrayList<Train>();

	CommunityAdapter communityAdapter = null;
	int total = 1;
	int page = 1;
	/**
	 * Default model used when the Intent has no "mode"; its UID is then what the request sends.
	 */
	SwimmingPool sMode=new SwimmingPool();
	public TrainingClassListActivity() {
		this.activity_LayoutId = R.layout.trainingclass_list_lay;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cancelFullProgressView();
	}

	@Override
	protected void initView() {
		super.initView();
		if (getIntent().getExtras()!=null) {
			sMode = (SwimmingPool) getIntent().getExtras().get("mode");
		}
		setTitleText("培训班");
		mListView = (XListView) findViewById(R.id.xListView);

		communityAdapter = new CommunityAdapter(listsData);
		mListView.setAdapter(communityAdapter);
		// Load-more stays off until a reply reports more than one page.
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);
		mListView.setDivider(null);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// Position 0 is the list's header, so data rows start at 1: tapping position 1
				// passes listsData.get(0). The class and the pool travel as extras "mode" and
				// "sMode".
				if (position>0) {
					startActivity(new Intent(TrainingClassListActivity.this,ApplyInfoActivity.class).putExtra("mode", listsData.get(position-1)).putExtra("sMode", sMode));
					
				}
			}
		});
	}

	@Override
	public void onRefresh() {
		mListView.stopLoadMore();
		mListView.setPullLoadEnable(true);
		page = 1;
		data();
	}

	@Override
	public void onLoadMore() {
		page++;
		data();
	}
	private void geneItems(ArrayList<Train> list) {
		communityAdapter.shuaxin(list);
		onLoad();

	}
	private void onLoad() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String date = sdf.format(new Date());
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(date);
		if (page >= total) {
			mListView.setPullLoadEnable(false);
			mListView.stopLoadMore();
		} else
			mListView.setPullLoadEnable(true);
	}
	@Override
	protected void loadData() {
		data();
	}
	/**
	 * Request tag; notifyDataChanged compares the reply's method with this same string to
	 * recognise the answer.
	 */
	String GetTrain="GetTrain";
	void data() {
		RequestParams rpParam = new RequestParams();
		rpParam.put("page", "" + page);
		rpParam.put("pageCount", "10");
		rpParam.put("swimmingPoolId",sMode.getUID());
		// The reply is expected back in notifyDataChanged, keyed by the GetTrain tag.
		client.getRequest(GetTrain,URL.URL_getTrainBySwimmingPoolId, rpParam,getActivityKey());

		
	}
	@Override
	public int handleErrorMessage(Message msg) {
		mListView.setPullLoadEnable(false);
		mListView.stopRefresh();
		mListView.stopLoadMore();
		return super.handleErrorMessage(msg);
	}

	@Override
	public void notifyDataChanged(JSONObject object) {
		// On page 1 the old rows are cleared and the adapter redrawn before parsing, so a refresh
		// never mixes with stale classes.
		if (page == 1) {
			listsData.clear();
			communityAdapter.notifyDataSetChanged();
		}
		try {
			JSONObject body = new JSONObject(object.optString("body"));
			String method = object.optString("method");
			if(GetTrain.equals(method))
			{
				if (body != null) {
					if (page == 1) {
						listsData.clear();
					}
					JSONObject obj = body.optJSONObject("Data");
					// A missing Data object becomes an empty one, giving MaxPage 0 and no Items,
					// which turns load-more off.
					if (obj == null)
						obj = new JSONObject();
					total = obj.optInt("MaxPage");
					JSONArray objdata = obj.optJSONArray("Items");
					if (objdata == null || objdata.length() == 0) {
						mListView.setPullLoadEnable(false);
						mListView.stopRefresh();
						mListView.stopLoadMore();
					}
					for (int i = 0; objdata != null && i < objdata.length(); i++) {
						JSONObject item = objdata.optJSONObject(i);
						// Each item goes through its JSON text into gson, which maps fields by
						// name onto Train.
						Train train = gson.fromJson(item.toString(), Train.class);
						listsData.add(train);
						
					}
				}
				// Always rebinds, even for an empty page, so onLoad stops the indicators and
				// recomputes load-more.
				geneItems(listsData);
			}
		} catch (JSONException e) {
			// A parse error skips geneItems, so both indicators are stopped here instead.
			e.printStackTrace();
			mListView.stopRefresh();
			mListView.stopLoadMore();
		}
		super.notifyDataChanged(object);
	}
	
	/**
	 * Draws the shared Train list; shuaxin replaces the reference and redraws.
	 */
	class CommunityAdapter extends BaseAdapter {

		ArrayList<Train> listsData = new ArrayList<Train>();

		CommunityAdapter(ArrayList<Train> lists) {
			this.listsData = lists;
			notifyDataSetChanged();
		}

		public void shuaxin(ArrayList<Train> lists) {
			this.listsData = lists;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return listsData.size();
		}
		@Override
		public Object getItem(int position) {
			return listsData.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			final ViewHolder holder;
			// A row is inflated only when none is recycled; its four TextViews are cached in the
			// tag.
			if (view == null) {
				holder = new ViewHolder();
				view = LayoutInflater.from(TrainingClassListActivity.this).inflate(
						R.layout.trainingclass_list_item, null);
				

				holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
				holder.tv_interesting = (TextView) view.findViewById(R.id.tv_interesting);
				holder.tv_money = (TextView) view.findViewById(R.id.tv_money);
				holder.tv_nums = (TextView) view.findViewById(R.id.tv_nums);
				

				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// Prefixing "" makes the count a String; setText with a bare int would be read as a
			// resource id.
			holder.tv_interesting.setText(""+listsData.get(position).getInterestingCount());
			// The price is shown after a space and the yuan sign.
			holder.tv_money.setText(" ￥"+listsData.get(position).getPrice());
			holder.tv_name.setText(listsData.get(position).getTrainingCourse());
			// The class size is followed by a fixed text suffix.
			holder.tv_nums.setText(listsData.get(position).getPopulation()+"人班");
			


			return view;
		}

		public final class ViewHolder {

			public TextView tv_name;
			public TextView tv_interesting;
			public TextView tv_money;
			public TextView tv_nums;
			
		}

}
}
