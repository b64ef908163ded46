package com.renrilia.androidhtppclient;

import android.os.Message;

import com.renrilia.bean.KidBook;
import com.renrilia.listener.DataCallback;
import com.renrilia.view.TextPromptDialog;

import java.util.Arrays;

/**
 * Answer of Searchbooks: the books found (code 0, or 3 when there is no exact hit and these are
 * suggestions) become BookStoreThreeActivity's search results, shown in place of the keywords. A
 * search that finds nothing (code 2) says so.
 */
public class SearchResultCallback extends DataCallback {

	private final BookStoreThreeActivity school;
	private int code = 0;

	public SearchResultCallback(BookStoreThreeActivity school) {
		this.school = school;
	}

	@Override
	public void setData(Message msg) {
		code = msg.arg1;
		super.setData(msg);
	}

	@Override
	public void onFinish(Object data) {
		school.searchPending = false;
		school.searchResults.clear();
		if (data instanceof KidBook[]) {
			school.searchResults.addAll(Arrays.asList((KidBook[]) data));
		}
		Message msg = school.uiHandler.obtainMessage(34657231, code, 0);
		school.uiHandler.sendMessage(msg);
	}

	@Override
	public void onError(int errorCode) {
		school.searchPending = false;
		if (!school.isFinishing()) {
			new TextPromptDialog(school, "没有找到相关的图书", 0).showPrompt();
		}
	}
}
