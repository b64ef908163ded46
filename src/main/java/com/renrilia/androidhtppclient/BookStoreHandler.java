package com.renrilia.androidhtppclient;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evlelor.main.screen.ScreenConfig;
import com.renrilia.constant.Config;
import com.renrilia.bean.DownBook;
import com.renrilia.download.DownLoadManager;
import com.renrilia.view.TextPromptDialog;

/**
 * BookStoreActivity's message handler. START_BLUPIN (obj the downloaded item): open a downloaded
 * reader book. 666666444 (arg1 its bid): open a downloaded song or cartoon, which lives in the song
 * fountain. 3465723: download the chosen book. 3456783: no network.
 */
public class BookStoreHandler extends Handler {
	private final BookStoreActivity store;

	public BookStoreHandler(BookStoreActivity store) {
		super(Looper.getMainLooper());
		this.store = store;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case Config.START_BLUPIN:
			BookStoreActivity.bluepinPending = false;
			DownLoadManager.getInstance().openBook(store, (DownBook) msg.obj);
			break;
		case 666666444:
			ScreenConfig.openingBook = false;
			store.startActivity(new Intent(store, ChildrenSongActivity.class));
			break;
		case 3465723:
			store.downloadBook(store.selectedBook);
			break;
		case 3456783:
			new TextPromptDialog(store, "当前没有可用网络，请设置网络连接后重试！", 0).showPrompt();
			break;
		default:
			break;
		}
	}
}
