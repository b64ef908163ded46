package com.renrilia;

/**
 * The logged-in user's VIP model, "0".."4", as UserInfo.getVIP() answers it: one value for the
 * whole process. The older names (LoginState.status / state / loginStatus / loginType,
 * UserState.loginType, AnimationConfig.isVip / isPcVip, AppState.vipState) are this field; their
 * callers read vipModel. It stays null (not VIP) until the user-info answer or a login sets it.
 */
public class LoginState {
	public static String vipModel = null;
	/** The logged-in user's info (UserInfo), null when nobody is logged in. */
	public static Object currentUser = null;
}
