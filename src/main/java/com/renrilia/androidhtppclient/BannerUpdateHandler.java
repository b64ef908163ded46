package com.renrilia.androidhtppclient;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renrilia.bean.RecommendInfo;
import com.renrilia.gl.R;

import java.util.ArrayList;

/**
 * Builds the banner pages on the UI thread from what BannerLoopRunnable loaded: one picture page
 * and one dot for each banner. A tap on a page opens its book (onClickBannerBook(bid, newsid)), or,
 * for a series banner (type 3), its series (onClickBannerSeries(id, title)).
 */
public class BannerUpdateHandler extends Handler {

	private final BannerPager pager;

	public BannerUpdateHandler(BannerPager pager) {
		super(Looper.getMainLooper());
		this.pager = pager;
	}

	@Override
	public void handleMessage(Message msg) {
		Object[] data = (Object[]) msg.obj;
		final ArrayList<RecommendInfo> banners = (ArrayList<RecommendInfo>) data[0];
		final Bitmap[] bitmaps = (Bitmap[]) data[1];
		pager.imageUrls.clear();
		pager.bannerIds = new ArrayList();
		pager.bookIds = new ArrayList();
		pager.seriesIds = new ArrayList();
		for (RecommendInfo info : banners) {
			pager.imageUrls.add(info.getImg());
			pager.bannerIds.add(info.getNewsid());
			if (info.getType() == 3) {
				pager.seriesIds.add(Integer.valueOf(info.getBid()));
				pager.bookIds.add(Integer.valueOf(0));
			} else {
				pager.bookIds.add(Integer.valueOf(info.getBid()));
				pager.seriesIds.add(Integer.valueOf(0));
			}
		}
		pager.pagerContainer.removeAllViews();
		ImageView[] dots = new ImageView[banners.size()];
		int dotSize = pager.metrics != null ? (int) (8 * pager.metrics.density) : 8;
		for (int i = 0; i < dots.length; i++) {
			dots[i] = new ImageView(pager.context);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dotSize, dotSize);
			lp.leftMargin = dotSize / 2;
			lp.rightMargin = dotSize / 2;
			dots[i].setLayoutParams(lp);
			dots[i].setBackgroundResource(i == 0 ? R.drawable.banner_dot_focused : R.drawable.banner_dot_normal);
			pager.pagerContainer.addView(dots[i]);
		}
		pager.currentIndex.set(0);
		pager.pageDots = dots;
		pager.viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return banners.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, final int position) {
				ImageView page = new ImageView(pager.context);
				page.setScaleType(ImageView.ScaleType.FIT_XY);
				if (bitmaps[position] != null) {
					page.setImageBitmap(bitmaps[position]);
				} else {
					page.setImageResource(R.drawable.addcontext);
				}
				page.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						RecommendInfo info = banners.get(position);
						if (info.getType() == 3) {
							pager.onClickBannerSeries(info.getBid(), info.getTitle());
						} else {
							pager.onClickBannerBook(info.getBid(), info.getNewsid());
						}
					}
				});
				container.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}
}
