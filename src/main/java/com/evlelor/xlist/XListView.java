package com.evlelor.xlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with pull-to-refresh and load-more. Pulling down past the top (by more than a
 * quarter of the list's height) refreshes; when load-more is enabled, a footer at the end asks for
 * the next page when it is reached or tapped. stopRefresh / stopLoadMore end the running request.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	private XListViewListener listener;
	private TextView header;
	private TextView footer;
	private boolean pullLoadEnable;
	private boolean refreshing;
	private boolean loadingMore;
	private float downY = -1;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setText("正在刷新...");
		header.setVisibility(View.GONE);
		addHeaderView(header, null, false);
		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		footer.setText("查看更多");
		footer.setVisibility(View.GONE);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footer, null, false);
		super.setOnScrollListener(this);
	}

	public void setXListViewListener(XListViewListener listener) {
		this.listener = listener;
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		footer.setVisibility(enable ? View.VISIBLE : View.GONE);
		if (!enable) {
			loadingMore = false;
		}
	}

	public void stopRefresh() {
		refreshing = false;
		header.setVisibility(View.GONE);
	}

	public void stopLoadMore() {
		loadingMore = false;
		footer.setText("查看更多");
	}

	private void startLoadMore() {
		if (!pullLoadEnable || loadingMore || refreshing || listener == null) {
			return;
		}
		loadingMore = true;
		footer.setText("正在加载...");
		listener.onLoadMore();
	}

	private void startRefresh() {
		if (refreshing || loadingMore || listener == null) {
			return;
		}
		refreshing = true;
		header.setVisibility(View.VISIBLE);
		listener.onRefresh();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = getFirstVisiblePosition() == 0 ? ev.getRawY() : -1;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (downY >= 0 && getFirstVisiblePosition() == 0 && ev.getRawY() - downY > getHeight() / 4) {
				startRefresh();
			}
			downY = -1;
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
