/*
 * Provides a base for list screens that load pages as the user scrolls. initView binds the list
 * view and the adapter supplied by getAdapter. Scrolling is watched only after notifyDataChanged
 * first runs; then coming to rest on the last row starts onLoadMore, which shows a progress footer
 * and calls loadData again. Footers also signal state: a no-data footer after an empty success and
 * a progress footer while loading. cancelDialog removes the progress footer.
 */
package com.lanrevik.swimmingpool;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.lanrevik.swimmingpool.utils.MassageUtils;

import org.json.JSONObject;
import org.w3c.dom.Node;

/**
 * listview列表界面基类，滑动到底部自动加载更多
 */
public abstract class BaseListActivity<T extends Node> extends
		BaseActivity implements AbsListView.OnScrollListener {
	protected int listview_id;// listview id
	protected ListView listView;
	private View noDataView;
	protected int page = 1;// 页索引
	protected BaseListAdapter<T> adapter;// 列表适配器
	protected int limit = 10;
	protected int start = 0;
	protected int total = Integer.MAX_VALUE;// 记录数
	/**
	 * Blocks a second load from starting. onScrollStateChanged clears it when a load starts, and
	 * only onLoadMoreComplete sets it again, so subclasses must call that when a page arrives.
	 */
	protected boolean loadingMoreComplete = true;

	@Override
	protected void initView() {
		super.initView();
		listView = (ListView) findViewById(R.id.xzhuang_list);
		if (listView != null) {
			listView.setDivider(null);// 去掉横线
			// The no-data footer is added before setAdapter and removed right after it, because
			// older platform versions reject addFooterView once an adapter is set.
			showNoDataView();
			adapter = getAdapter();
			listView.setAdapter(adapter);
			removeNoDataView();
		}
	}

	protected abstract BaseListAdapter<T> getAdapter();//所有继承此类的子类  需要  实现getAdapter这个方法

	/**
	 * 底部显示刷新
	 */
	protected void showFootProgressView() {
		listView.addFooterView(footProgressView());
	}
	
	protected View createNoDataView() {
		return inflater.inflate(R.layout.no_data, null);
	}
	
	/**
	 * 底部显示无数据
	 */
	protected void showNoDataView() {
		if (noDataView==null){
			noDataView = createNoDataView();
			final AbsListView.LayoutParams params =
					new AbsListView.LayoutParams(MassageUtils.getSceenWidth(),
							MassageUtils.getSceenHeight()-120);
			noDataView.setLayoutParams(params);
		}
		// The same cached view is added on every call.
		listView.addFooterView(noDataView);
	}

	/**
	 * 移除底部无数据
	 */
	protected void removeNoDataView() {
		listView.removeFooterView(noDataView);
	}

	/**
	 * 取消刷新
	 */
	protected void cancelFootProgressView() {
		listView.removeFooterView(footProgressView);
	}
	
	/**
	 * 加载更多，列表为空时不加载
	 */
	protected boolean onLoadMore() {
		boolean isLoad = false;
		// Nothing loads while the list is empty, so the first page must come from onCreate's
		// loadData or from reloadata.
		if (adapter.isEmpty()) {
			isLoad = false;
		} else {
			isLoad = true;
			showFootProgressView();
			// Position getCount is the first footer, so the list scrolls to show the progress row.
			listView.setSelection(adapter.getCount());
			loadData();
		}
		return isLoad;
	}

	/**
	 * 刷新列表数据
	 */
	protected void reloadata() {
		View buttonRight = findViewById(R.id.btn_top_right);
		if (buttonRight != null) {
			lockView(buttonRight);
		}
		// Only start is reset here; page, limit and total keep their values.
		start = 0;
		adapter.clear();
		if (listView.getFooterViewsCount()>0){
			removeNoDataView();
		}
		showFootProgressView();
		adapter.notifyDataSetChanged();
		loadData();
	}

	@Override
	public void cancelDialog() {
		super.cancelDialog();
		if (listView.getFooterViewsCount() > 0) {
			cancelFootProgressView();
		}
	}

	@Override
	public void notifyDataChanged(JSONObject object) {
		super.notifyDataChanged(object);
		// Scrolling before this first call cannot start onLoadMore, because the listener is not
		// attached yet.
		if (!TextUtils.isEmpty(object.toString())) {
			listView.setOnScrollListener(this);
		}
	}

	@Override
	public int handleSuccessMessage(Message msg) {
		// Handles the footers after a success: if the adapter is empty, the no-data footer is
		// shown; otherwise, when any footer exists, the no-data footer is removed.
		if (adapter.isEmpty()) {
			showNoDataView();
		}else if (listView.getFooterViewsCount()>0){
			removeNoDataView();
		}
		unLockView();
		return super.handleSuccessMessage(msg);//不返回1,下面还会执行处理
	}

	@Override
	public int handleErrorMessage(Message msg) {
		return super.handleErrorMessage(msg);//不返回1,下面还会执行处理
	}


	/**
	 * 修改listview是否可重新加载更多的变量
	 */
	protected void onLoadMoreComplete() {
		loadingMoreComplete = true;
	}


	/**
	 * 滚动事件监听,到底部重新加载更多
	 * 
	 * @param view
	 * @param scrollState
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes footers. For example, with 10 rows and one footer the count is 11, and
		// a load starts only when the list comes to rest with position 10 as the last visible one.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& view.getLastVisiblePosition() == view.getCount() - 1) {
			if (loadingMoreComplete) {
				loadingMoreComplete = false;
				onLoadMore();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}
}
