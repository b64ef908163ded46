package com.renrilia.listener;

/**
 * An OnClickBookListener that also hears taps on the banners: a banner that shows a book, or one
 * that shows a series (sub-category).
 */
public interface BannerListener extends OnClickBookListener {

	void onClickBannerBook(int bid, String version);

	void onClickBannerSeries(int subid, String name);
}
