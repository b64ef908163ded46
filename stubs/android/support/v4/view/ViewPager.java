// Stands in for the Android Support Library's android.support.v4.view.ViewPager (support-v4 is
// served only as an AAR outside Maven Central): a container that shows one page of its
// PagerAdapter at a time and switches pages on setCurrentItem. No swiping or page animation.
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ViewPager extends FrameLayout {

	private PagerAdapter adapter;
	private int currentItem = 0;
	private Object currentPage = null;

	public ViewPager(Context context) {
		super(context);
	}

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(PagerAdapter adapter) {
		if (this.adapter != null && currentPage != null) {
			this.adapter.destroyItem(this, currentItem, currentPage);
		}
		this.adapter = adapter;
		currentPage = null;
		currentItem = 0;
		showPage(0);
	}

	public PagerAdapter getAdapter() {
		return adapter;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int item) {
		if (adapter == null || item < 0 || item >= adapter.getCount() || (item == currentItem && currentPage != null)) {
			return;
		}
		if (currentPage != null) {
			adapter.destroyItem(this, currentItem, currentPage);
			currentPage = null;
		}
		showPage(item);
	}

	private void showPage(int item) {
		if (adapter != null && item < adapter.getCount()) {
			currentItem = item;
			currentPage = adapter.instantiateItem(this, item);
		}
	}
}
