package com.evlelor.xlist;

/** Hears the pull-to-refresh list: a pull down at the top refreshes, the end asks for more. */
public interface XListViewListener {

	void onRefresh();

	void onLoadMore();
}
