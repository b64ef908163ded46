package com.renrilia.androidhtppclient;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renrilia.view.BookDefineView;

/**
 * BookStoreThreeActivity's receiver (registered in onResume): new store content or a changed VIP
 * state reloads the list; a download or detail-button change refreshes only the cells' states.
 */
public class StoreStatusReceiver extends BroadcastReceiver {

	private final BookStoreThreeActivity school;

	public StoreStatusReceiver(BookStoreThreeActivity school) {
		this.school = school;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("update_un_vip_refresh".equals(action)) {
			BookDefineView.vipModel = BaseApplication.getInstance().getPrefString("USER_VIP_MODEL", "USER_VIP_MODEL");
		}
		if (school.inSearchMode) {
			school.showSearchResults();
		} else {
			school.refreshBookList("update_book_store_content".equals(action) || "update_un_vip_refresh".equals(action));
		}
	}
}
