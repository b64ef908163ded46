package com.evlelor.main.screen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * The older names of AppState's rects, as MainScreenConfig.InitBitmapRect scales them. Each name
 * is the same Rect object as AppState's, so the scaling reaches what MainSurfaceView draws and
 * what MainActivity hit-tests. The VIP flags isVip / isPcVip are LoginState.vipModel, and
 * isUpdateUserIcon / needRefresh are AppState.refreshAvatar.
 */
public class AnimationConfig extends AppState {
	public static Rect helpRectDst = helpDst;
	/** The background in design coordinates; InitBitmapRect writes its scaled copy to the Dst. */
	public static Rect mainBackgroundRect = new Rect(0, 0, 1280, 800);
	public static Rect mainBackgroundRectDst = backgroundDst;
	public static Rect abcRectDst = animationDst;
	public static Rect qimengRectDst = qimengDst;
	public static Rect huibenRectDst = huibenDst;
	public static Rect tongyaoRectDst = tongyaoDst;
	public static Rect yizhiRectDst = yizhiDst;
	public static Rect penquanRectDst = penquanDst;
	public static Rect abcTitleRectDst = abcTitleDst;
	public static Rect huibenTitleRectDst = titleHuibenDst;
	public static Rect qimengTitleRectDst = titleQimengDst;
	public static Rect tongyaoTitleRectDst = titleTongyaoDst;
	public static Rect yizhiTitleRectDst = titleYizhiDst;
	public static Rect penquanTitleRectDst = titlePenquanDst;
	public static Rect haitunRectDst = dolphinDst;
	public static Rect cloudSmallRectDst = smallCloudDst;
	public static Rect cloudBigRectDst = bigCloudDst;
	public static Rect appleTreeUpRectDst = flowerDst;
	public static Rect appleRectDst = appleRect;
	public static Rect appleTreeDownRectDst = appleTreeDownDst;
	public static Rect applePromptRectDst = applePromptDst;
	public static Rect dandelionSmallRectDst_1 = dandelionSmallDst1;
	public static Rect dandelionSmallRectDst_2 = dandelionSmallDst2;
	public static Rect dandelionSmallRectDst_3 = dandelionSmallDst3;
	public static Rect dandelionSmallRectDst_4 = dandelionSmallDst4;
	public static Rect dandelionBigRectDst_1 = dandelionRect1;
	public static Rect dandelionBigRectDst_2 = dandelionRect2;
	public static Rect dandelionBigRectDst_3 = dandelionRect3;
	public static Rect dandelionFlyRectDst_1 = dandelionFlyDst1;
	public static Rect dandelionFlyRectDst_2 = dandelionFlyDst2;
	public static Rect dandelionFlyRectDst_3 = dandelionFlyDst3;
	public static Rect bagRectDst = sunDst;
	public static Rect aboutRectDst = aboutDst;
	public static Rect aboutRectDst_Click = aboutButtonRect;
	public static Rect kangarooLeftRectDst = itemDst;
	public static Rect kangarooClickRectDst = unicycleRect;
	public static Rect loginRectDst = loginDst;
	public static Rect userIconRectDst = avatarDst;

	/** Set by the personal centre; nothing reads it. */
	public static boolean soundEnabled = true;

	public static Bitmap decodeBitmap(Context context, int resId) {
		return loadBitmap(context, resId);
	}
}
