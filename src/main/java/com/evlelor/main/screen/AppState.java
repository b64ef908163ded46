package com.evlelor.main.screen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.renrilia.gl.R;

import java.io.File;
import java.util.Properties;

/**
 * State of the main scene, shared by MainActivity and MainSurfaceView. Every Dst/touch rect is in
 * the 1280x800 design coordinates and is scaled once, in place, by ScreenConfig.init() (through
 * AnimationConfig, whose old names are the same Rect objects). A null Src rect draws the whole
 * bitmap. Each *Seq value is an index below the length of its *FrameIds list.
 */
public class AppState {
	// ---- drawn rects ----
	public static Rect backgroundSrc = null;
	public static Rect backgroundDst = new Rect(0, 0, 1280, 800);
	public static Rect helpSrc = null;
	public static Rect helpDst = new Rect(240, 150, 1040, 650);
	/** The cartoon house (code 55). */
	public static Rect animationSrc = null;
	public static Rect animationDst = new Rect(30, 210, 270, 450);
	/** The school house (code 7). */
	public static Rect qimengSrc = null;
	public static Rect qimengDst = new Rect(290, 190, 530, 430);
	public static Rect huibenSrc = null;
	public static Rect huibenDst = new Rect(550, 210, 770, 430);
	/** The songs town (code 8). */
	public static Rect tongyaoSrc = null;
	public static Rect tongyaoDst = new Rect(790, 190, 1030, 430);
	/** The puzzle island (code 10). */
	public static Rect yizhiSrc = null;
	public static Rect yizhiDst = new Rect(1050, 210, 1270, 430);
	/** The fountain (code 27). */
	public static Rect penquanSrc = null;
	public static Rect penquanDst = new Rect(470, 480, 730, 700);
	public static Rect titlePenquanSrc = null;
	public static Rect titlePenquanDst = new Rect(500, 440, 700, 480);
	public static Rect titleQimengSrc = null;
	public static Rect titleQimengDst = new Rect(310, 150, 510, 190);
	public static Rect titleHuibenDst = new Rect(560, 170, 760, 210);
	public static Rect titleTongyaoSrc = null;
	public static Rect titleTongyaoDst = new Rect(810, 150, 1010, 190);
	public static Rect titleYizhiSrc = null;
	public static Rect titleYizhiDst = new Rect(1060, 170, 1260, 210);
	public static Rect abcTitleDst = new Rect(50, 170, 250, 210);
	/** The clouds move across the sky; Src.right is the cloud's width. */
	public static Rect smallCloudSrc = new Rect(0, 0, 120, 60);
	public static Rect smallCloudDst = new Rect(140, 40, 260, 100);
	public static Rect bigCloudSrc = new Rect(0, 0, 200, 90);
	public static Rect bigCloudDst = new Rect(700, 20, 900, 110);
	/** The apple tree (flowers) with its top layer. */
	public static Rect flowerSrc = null;
	public static Rect flowerDst = new Rect(130, 470, 410, 770);
	public static Rect appleTreeDownDst = new Rect(130, 620, 410, 770);
	/** The bag and its glow. */
	public static Rect sunSrc = null;
	public static Rect sunDst = new Rect(1100, 620, 1250, 780);
	public static Rect applePromptSrc = null;
	public static Rect applePromptDst = new Rect(300, 440, 420, 490);
	public static Rect aboutSrc = null;
	public static Rect aboutDst = new Rect(1180, 20, 1260, 100);
	public static Rect aboutAltDst = new Rect(1180, 110, 1260, 190);
	/** The kangaroo's animations. */
	public static Rect itemSrc = null;
	public static Rect starItemSrc = null;
	public static Rect balloonItemSrc = null;
	public static Rect bubbleItemSrc = null;
	public static Rect ribbonItemSrc = null;
	public static Rect bearItemSrc = null;
	public static Rect itemDst = new Rect(790, 470, 1010, 770);
	public static Rect ribbonItemDst = new Rect(770, 450, 1030, 780);
	/** The wish star (login) and the avatar drawn on it. */
	public static Rect loginSrc = null;
	public static Rect loginDst = new Rect(20, 20, 130, 130);
	public static Rect avatarSrc = null;
	public static Rect avatarDst = new Rect(35, 35, 115, 115);
	public static Rect callboardSrc = null;
	public static Rect callboardDst = new Rect(500, 20, 780, 120);
	public static Rect starSrc = null;
	public static Rect[] starRects = new Rect[20];
	static {
		for (int i = 0; i < starRects.length; i++) {
			starRects[i] = new Rect(160 + i * 50, 130 + (i % 2) * 20, 190 + i * 50, 160 + (i % 2) * 20);
		}
	}
	public static Rect dolphinDst = new Rect(20, 690, 120, 780);
	public static Rect dandelionSmallDst4 = new Rect(1040, 460, 1080, 500);
	public static Rect dandelionFlyDst1 = new Rect(430, 600, 470, 640);
	public static Rect dandelionFlyDst2 = new Rect(740, 600, 780, 640);
	public static Rect dandelionFlyDst3 = new Rect(1040, 600, 1080, 640);
	public static Rect dandelionSmallDst1 = new Rect(430, 650, 470, 690);
	public static Rect dandelionSmallDst2 = new Rect(740, 650, 780, 690);
	public static Rect dandelionSmallDst3 = new Rect(1040, 650, 1080, 690);

	// ---- touch rects ----
	public static Rect animationButtonRect = animationDst;
	public static Rect enlightenButtonRect = huibenDst;
	public static Rect schoolButtonRect = qimengDst;
	public static Rect tongyaoTouchRect = tongyaoDst;
	public static Rect tongyaoButtonRect = tongyaoDst;
	public static Rect yizhiButtonRect = yizhiDst;
	public static Rect sceneButtonRect = penquanDst;
	public static Rect aboutButtonRect = new Rect(1170, 10, 1270, 110);
	public static Rect appleRect = new Rect(240, 520, 330, 600);
	public static Rect bagButtonRect = sunDst;
	public static Rect unicycleRect = new Rect(810, 490, 990, 760);
	public static Rect dandelionRect1 = new Rect(420, 700, 480, 790);
	public static Rect dandelionRect2 = new Rect(730, 700, 790, 790);
	public static Rect dandelionRect3 = new Rect(1030, 690, 1090, 780);
	public static Rect wishStarRect = loginDst;
	public static Rect statsButtonRect = dolphinDst;

	// ---- frames (drawable ids) and their sequences ----
	public static int[] sceneFrameIds = { R.drawable.main_anim_1, R.drawable.main_anim_2 };
	public static int[] sceneSeq = { 0, 0, 1, 1 };
	public static int[] qimengFrameIds = { R.drawable.main_qimeng_1, R.drawable.main_qimeng_2 };
	public static int[] tongyaoFrameIds = { R.drawable.main_tongyao_1, R.drawable.main_tongyao_2 };
	public static int[] yizhiFrameIds = { R.drawable.main_yizhi_1, R.drawable.main_yizhi_2 };
	public static int[] treeFrameIds = { R.drawable.main_penquan_1, R.drawable.main_penquan_2 };
	public static int[] treeSeq = { 0, 1 };
	public static int[] bagFrameIds = { R.drawable.main_bag_1 };
	public static int[] sunFrameIds = { R.drawable.main_bag_glow_1, R.drawable.main_bag_glow_2 };
	public static int[] sunSeq = { 0, 0, 1, 1 };
	public static int[] badgeFrameIds = { R.drawable.bag_new };
	public static int[] flowerFrameIds = { R.drawable.main_tree_1, R.drawable.main_tree_2 };
	public static int[] flowerSeq = { 0, 0, 0, 1, 1, 1 };
	public static int[] blinkFrameIds = { R.drawable.main_star_1, R.drawable.main_star_2 };
	public static int[] starBlinkSeq = { 0, 1, 1, 0 };
	/** Kangaroo animations; every sequence has the same length so a state change never overruns. */
	public static int[] rocketFrameIds = { R.drawable.kangaroo_idle_1, R.drawable.kangaroo_idle_2 };
	public static int[] rocketSeq = { 0, 0, 1, 1 };
	public static int[] candyFrameIds = { R.drawable.kangaroo_welcome_1, R.drawable.kangaroo_welcome_2 };
	public static int[] candySeq = { 0, 1, 0, 1 };
	public static int[] wingFrameIds = { R.drawable.kangaroo_talk_1, R.drawable.kangaroo_talk_2 };
	public static int[] wingSeq = { 0, 1, 0, 1 };
	public static int[] starFrameIds = { R.drawable.kangaroo_act1_1, R.drawable.kangaroo_act1_2 };
	public static int[] starSeq = { 0, 1, 0, 1 };
	public static int[] balloonFrameIds = { R.drawable.kangaroo_act2_1, R.drawable.kangaroo_act2_2 };
	public static int[] balloonSeq = { 0, 1, 0, 1 };
	public static int[] bubbleFrameIds = { R.drawable.kangaroo_act3_1, R.drawable.kangaroo_act3_2 };
	public static int[] bubbleSeq = { 0, 1, 0, 1 };
	public static int[] ribbonFrameIds = { R.drawable.kangaroo_act4_1, R.drawable.kangaroo_act4_2 };
	public static int[] ribbonSeq = { 0, 1, 0, 1 };
	public static int[] bearFrameIds = { R.drawable.kangaroo_act5_1, R.drawable.kangaroo_act5_2 };
	public static int[] bearSeq = { 0, 1, 0, 1 };

	// ---- state ----
	/** The kangaroo's animation: 0 idle, 5 welcome, 6, 7 talk, 8..12 the random actions. */
	public static volatile int animationState = 0;
	public static volatile int itemFrameIndex = 0;
	public static int starCount = 0;
	public static int starBlinkIndex = 0;
	public static boolean showHelp = false;
	public static boolean applePicked = false;
	/** The avatar is (re)loaded on the next frame. */
	public static boolean refreshAvatar = true;
	public static boolean screenConfigured = false;
	public static boolean downloading = false;
	public static boolean downloadActive = false;
	public static boolean downloadServiceBound = false;
	public static boolean sdCardReady = false;
	public static boolean showToast = false;
	/** The app's settings file (AppUtils.loadAppConfig). */
	public static Properties appConfig = null;

	public static Bitmap loadBitmap(Context context, int resId) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inScaled = false;
		return BitmapFactory.decodeResource(context.getResources(), resId, options);
	}

	public static Bitmap loadScaledBitmap(Context context, int resId, int width, int height) {
		Bitmap bitmap = loadBitmap(context, resId);
		return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/** Null when the file is missing or no image. */
	public static Bitmap loadScaledBitmap(Context context, String path, int width, int height) {
		Bitmap bitmap = new File(path).exists() ? BitmapFactory.decodeFile(path) : null;
		return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/** The bitmap with corners of the given radius; null stays null. */
	public static Bitmap roundCorner(Bitmap bitmap, int radius) {
		if (bitmap == null) {
			return null;
		}
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
}
