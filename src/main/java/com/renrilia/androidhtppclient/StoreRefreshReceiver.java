package com.renrilia.androidhtppclient;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renrilia.view.BookDefineView;

/**
 * BookStoreActivityNew's receiver (registered in onResume): new store content or a changed VIP
 * state reloads the list; a download or detail-button change refreshes only the cells' states.
 */
public class StoreRefreshReceiver extends BroadcastReceiver {

	private final BookStoreActivityNew store;

	public StoreRefreshReceiver(BookStoreActivityNew store) {
		this.store = store;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("update_un_vip_refresh".equals(action)) {
			BookDefineView.vipModel = BaseApplication.getInstance().getPrefString("USER_VIP_MODEL", "USER_VIP_MODEL");
		}
		store.refreshBookList("update_book_store_content".equals(action) || "update_un_vip_refresh".equals(action));
	}
}
