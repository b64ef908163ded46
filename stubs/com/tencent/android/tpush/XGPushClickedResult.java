// Stand-in for the XG push SDK (com.tencent.android.tpush): a notification that was clicked (action type 0) or cleared (2).
package com.tencent.android.tpush;

public class XGPushClickedResult {
	public static final int NOTIFACTION_CLICKED_TYPE = 0;
	public static final int NOTIFACTION_DELETED_TYPE = 2;

	private final long actionType;
	private final String title;
	private final String content;
	private final String customContent;

	public XGPushClickedResult(long actionType, String title, String content, String customContent) {
		this.actionType = actionType;
		this.title = title;
		this.content = content;
		this.customContent = customContent;
	}

	public long getActionType() {
		return actionType;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getCustomContent() {
		return customContent;
	}
}
