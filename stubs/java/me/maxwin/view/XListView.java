// Stand-in for the XListView pull-to-refresh library (me.maxwin.view): a ListView with a
// pull-down refresh header (always position 0) and a "load more" footer, built in code.
package me.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class XListView extends ListView {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private static final float OFFSET_RATIO = 1.8f; // pull distance / header growth
    private static final int REFRESH_HEIGHT_DP = 60;

    private IXListViewListener listener;
    private OnScrollListener userScrollListener;

    private LinearLayout headerContent; // its height is what grows when pulled
    private TextView headerHint;
    private TextView headerTime;
    private LinearLayout footer;
    private TextView footerHint;
    private boolean footerAdded = false;

    private boolean pullRefreshEnable = true;
    /**
     * Starts on, so the footer loads before setPullLoadEnable is called; the maxwin XListView
     * starts with pull-load off.
     */
    private boolean pullLoadEnable = true;
    private boolean refreshing = false;
    private boolean loading = false;
    private boolean pulling = false;
    private float lastY = -1;
    private int refreshHeight;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        refreshHeight = (int) (REFRESH_HEIGHT_DP * density);
        int pad = (int) (8 * density);

        LinearLayout header = new LinearLayout(context);
        header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        headerContent = new LinearLayout(context);
        headerContent.setOrientation(LinearLayout.VERTICAL);
        headerContent.setGravity(Gravity.CENTER);
        headerHint = new TextView(context);
        headerHint.setText("下拉刷新");
        headerTime = new TextView(context);
        headerContent.addView(headerHint);
        headerContent.addView(headerTime);
        header.addView(headerContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(header, null, false);

        footer = new LinearLayout(context);
        footer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        footerHint = new TextView(context);
        footerHint.setText("查看更多");
        footerHint.setGravity(Gravity.CENTER);
        footerHint.setPadding(pad, pad, pad, pad);
        footer.addView(footerHint, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });

        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads more whenever scrolling stops with the last row in view, while the maxwin
                // XListView loads only on a footer tap or a pull past a threshold.
                if (scrollState == SCROLL_STATE_IDLE && getCount() > 0
                        && getLastVisiblePosition() == getCount() - 1) {
                    startLoadMore();
                }
                if (userScrollListener != null) {
                    userScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                if (userScrollListener != null) {
                    userScrollListener.onScroll(view, first, visible, total);
                }
            }
        });
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (!footerAdded) {
            footerAdded = true;
            addFooterView(footer, null, false);
        }
        super.setAdapter(adapter);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        userScrollListener = l;
    }

    public void setXListViewListener(IXListViewListener l) {
        listener = l;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
        headerContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        if (!enable) {
            loading = false;
            footerHint.setText("查看更多");
        }
        footerHint.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public void stopRefresh() {
        if (refreshing) {
            refreshing = false;
            headerHint.setText("下拉刷新");
            setHeaderHeight(0);
        }
    }

    public void stopLoadMore() {
        if (loading) {
            loading = false;
            footerHint.setText("查看更多");
        }
    }

    public void setRefreshTime(String time) {
        headerTime.setText("最近更新:" + time);
    }

    private void startLoadMore() {
        if (pullLoadEnable && !loading) {
            loading = true;
            footerHint.setText("正在加载...");
            if (listener != null) {
                listener.onLoadMore();
            }
        }
    }

    private int getHeaderHeight() {
        return headerContent.getLayoutParams().height;
    }

    /**
     * Sets the height at once, with no Scroller animation as in the maxwin XListView.
     */
    private void setHeaderHeight(int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerContent.getLayoutParams();
        lp.height = Math.max(0, height);
        headerContent.setLayoutParams(lp);
        if (!refreshing) {
            headerHint.setText(lp.height > refreshHeight ? "松开刷新数据" : "下拉刷新");
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastY = ev.getRawY(); // a child may take the DOWN; the list can still take the drag over
            pulling = false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            lastY = ev.getRawY();
            pulling = false;
            break;
        case MotionEvent.ACTION_MOVE:
            if (lastY == -1) {
                lastY = ev.getRawY(); // the DOWN went to a child
            }
            float deltaY = ev.getRawY() - lastY;
            lastY = ev.getRawY();
            if (getFirstVisiblePosition() == 0 && (getHeaderHeight() > 0 || deltaY > 0)) {
                pulling = true;
                setHeaderHeight(getHeaderHeight() + (int) (deltaY / OFFSET_RATIO));
                return true; // the pull is ours: the list does not scroll
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            lastY = -1;
            if (pulling) {
                pulling = false;
                releaseHeader(ev.getActionMasked() == MotionEvent.ACTION_UP);
                // the gesture was a pull, not a tap: let the list forget it without clicking
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
                return true;
            }
            break;
        default:
            break;
        }
        return super.onTouchEvent(ev);
    }

    private void releaseHeader(boolean released) {
        if (released && pullRefreshEnable && !refreshing && getHeaderHeight() > refreshHeight) {
            refreshing = true;
            headerHint.setText("正在加载...");
            setHeaderHeight(refreshHeight);
            if (listener != null) {
                listener.onRefresh();
            }
        } else if (refreshing) {
            setHeaderHeight(Math.min(getHeaderHeight(), refreshHeight));
        } else {
            setHeaderHeight(0);
        }
    }
}
