package com.renrilia.androidhtppclient;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.evlelor.main.screen.ScreenConfig;
import com.renrilia.constant.Config;
import com.renrilia.bean.DownBook;
import com.renrilia.download.DownLoadManager;
import com.renrilia.view.TextPromptDialog;

/**
 * The store screens' message handler (BookStoreActivityNew.handler, BookStoreThreeActivity.uiHandler).
 * START_BLUPIN (obj the downloaded item): open a downloaded reader book. 666666444 (arg1 its bid): open
 * a downloaded song or cartoon, which lives in the song fountain. 3465723: start downloading the
 * chosen book. 3456783: no network. 34657231 (arg1 the search code, 3 = no exact hit): show the
 * search results.
 */
public class StoreHandler extends Handler {

	private BookStoreActivityNew store;
	private BookStoreThreeActivity school;

	public StoreHandler(BookStoreActivityNew store) {
		super(Looper.getMainLooper());
		this.store = store;
	}

	public StoreHandler(BookStoreThreeActivity school) {
		super(Looper.getMainLooper());
		this.school = school;
	}

	private Activity activity() {
		return store != null ? (Activity) store : (Activity) school;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case Config.START_BLUPIN:
			if (store != null) {
				BookStoreActivityNew.bluepinPending = false;
			} else {
				BookStoreThreeActivity.bluepinDownloadPending = false;
			}
			DownLoadManager.getInstance().openBook(activity(), (DownBook) msg.obj);
			break;
		case 666666444:
			if (store != null) {
				ScreenConfig.bookOpening = false;
			} else {
				ScreenConfig.openingBook = false;
			}
			activity().startActivity(new Intent(activity(), ChildrenSongActivity.class));
			break;
		case 3465723:
			if (store != null) {
				store.startDownload(store.selectedBook);
			} else {
				school.handleBookAction(school.currentBook);
			}
			break;
		case 3456783:
			new TextPromptDialog(activity(), "当前没有可用网络，请设置网络连接后重试！", 0).showPrompt();
			break;
		case 34657231:
			if (school != null) {
				school.keywordsView.setVisibility(View.GONE);
				school.searchScrollView.setVisibility(View.VISIBLE);
				school.searchImage.setVisibility(msg.arg1 == 3 ? View.VISIBLE : View.GONE);
				school.showSearchResults();
			}
			break;
		default:
			break;
		}
	}
}
