// Stand-in for the XG push SDK (com.tencent.android.tpush): a custom notification style (defaults, flags, icon).
package com.tencent.android.tpush;

public class XGCustomPushNotificationBuilder {
	private int defaults;
	private int flags;
	private int layoutIconDrawableId;

	public XGCustomPushNotificationBuilder setDefaults(int defaults) {
		this.defaults = defaults;
		return this;
	}

	public XGCustomPushNotificationBuilder setFlags(int flags) {
		this.flags = flags;
		return this;
	}

	public XGCustomPushNotificationBuilder setLayoutIconDrawableId(int id) {
		this.layoutIconDrawableId = id;
		return this;
	}

	public int getDefaults() {
		return defaults;
	}

	public int getFlags() {
		return flags;
	}

	public int getLayoutIconDrawableId() {
		return layoutIconDrawableId;
	}
}
