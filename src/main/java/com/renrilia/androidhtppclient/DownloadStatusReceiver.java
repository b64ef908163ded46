package com.renrilia.androidhtppclient;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renrilia.view.BookDefineView;

/**
 * BookStoreActivity's receiver (registered in onResume): new store content or a changed VIP state
 * reloads the series grid; a download or detail-button change refreshes the books' states.
 */
public class DownloadStatusReceiver extends BroadcastReceiver {
	private final BookStoreActivity store;

	public DownloadStatusReceiver(BookStoreActivity store) {
		this.store = store;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("update_un_vip_refresh".equals(action)) {
			BookDefineView.vipModel = BaseApplication.getInstance().getPrefString("USER_VIP_MODEL", "USER_VIP_MODEL");
		}
		store.loadCategoryData(false);
		if (!store.seriesMode) {
			store.refreshBookList("update_book_store_content".equals(action) || "update_un_vip_refresh".equals(action));
		}
	}
}
