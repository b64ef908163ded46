package com.evlelor.main.screen;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;

/**
 * MainScreenConfig under the names the screens use. init(Context) reads the display
 * (getDisplayMetrics) and copies it into these names; init() scales the scene's rects once
 * (InitBitmapRect and the rects it does not list). widthScale / heightScale are MainScreenConfig's
 * own fields. The wish-star guard is MainScreenConfig.isClick_login_show, which the login dialog
 * and the personal centre clear.
 */
public class ScreenConfig extends MainScreenConfig {
	public static float screenWidth = 1280;
	public static float screenHeight = 800;
	public static float displayWidth = 1280;
	public static float displayHeight = 800;
	/** The short side in pixels, which the screens compare with 540 / 800 / 1536. */
	public static float baseWidth = 800;
	public static double screenSize = 800;
	public static float scaleX = 1;
	public static float scaleY = 1;
	public static float textScale = 1;
	public static float fontScale = 1;
	public static float pxTextScale = 1;
	public static float scale = 1;
	public static float scaleFactor = 1;
	public static float density = 1;
	public static String deviceModel = "";

	/** The loading picture shows until LoadingThread has loaded the scene. */
	public static boolean showLoading = true;
	/** A tap opened another screen; onResume re-arms the buttons. */
	public static boolean clickHandled = false;
	public static boolean aboutAltPosition = false;
	public static boolean bookOpening = false;
	public static boolean openingBook = false;
	public static boolean childScreenShown = false;

	public static boolean guestButtonPressed = false;
	public static boolean animationButtonPressed = false;
	public static boolean enlightenButtonPressed = false;
	public static boolean schoolButtonPressed = false;
	public static boolean tongyaoButtonPressed = false;
	public static boolean yizhiButtonPressed = false;
	public static boolean sceneButtonPressed = false;
	public static boolean aboutButtonPressed = false;
	public static boolean applePressed = false;
	public static boolean bagButtonPressed = false;
	public static boolean unicyclePressed = false;
	public static boolean dandelion1Pressed = false;
	public static boolean dandelion2Pressed = false;
	public static boolean dandelion3Pressed = false;
	public static boolean wishStarPressed = false;
	public static boolean statsButtonPressed = false;

	public static void init(Context context) {
		getDisplayMetrics(context);
		screenWidth = displayWidth = widthScreen;
		screenHeight = displayHeight = baseWidth = heightScreen;
		screenSize = heightScreen;
		scaleX = widthScale;
		scaleY = heightScale;
		textScale = fontScale = pxTextScale = scale = scaleFactor = textSizeScale;
		density = densityScreen;
		deviceModel = Build.MODEL == null ? "" : Build.MODEL;
	}

	public static void applyTo(Context context) {
		init(context);
	}

	/** Scales the scene's design rects to the screen; MainSurfaceView calls it once. */
	public static void init() {
		InitBitmapRect();
		scaleRect(AppState.aboutAltDst);
		scaleRect(AppState.ribbonItemDst);
		scaleRect(AppState.callboardDst);
		for (Rect rect : AppState.starRects) {
			scaleRect(rect);
		}
	}

	private static void scaleRect(Rect rect) {
		rect.set((int) (rect.left * widthScale), (int) (rect.top * heightScale),
				(int) (rect.right * widthScale), (int) (rect.bottom * heightScale));
	}
}
