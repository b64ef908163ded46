package com.renrilia.androidhtppclient;

import com.renrilia.bean.PayRecord;
import com.renrilia.listener.DataCallback;

/**
 * Answer of getRecommendedKeywords: the keywords are scattered over BookStoreThreeActivity's
 * keywords view.
 */
public class KeywordsCallback extends DataCallback {

	private final BookStoreThreeActivity school;

	public KeywordsCallback(BookStoreThreeActivity school) {
		this.school = school;
	}

	@Override
	public void onFinish(Object data) {
		if (data instanceof PayRecord && ((PayRecord) data).getKeywords() != null && !school.isFinishing()) {
			school.feedKeywords(school.keywordsView, ((PayRecord) data).getKeywords());
		}
	}
}
