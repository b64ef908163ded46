/*
 * Draws one book tile as a stack of layers: a shadow, the book's cover (or a default cover with
 * its title), a mask, and then, unless the content is hidden, a click highlight plus a dimmed
 * overlay and a status icon. All layout sizes are static, so every instance shares them, and they
 * are derived from the screen width in updateSize. Decoded bitmaps are kept behind SoftReference
 * caches that are rebuilt on the next draw once the collector clears them. A cover arrives through
 * setData, either straight from coverCache or by starting a CoverLoader, and setdownStatus picks
 * the overlay icon.
 */
package com.renrilia.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.evlelor.main.screen.ScreenConfig;
import com.renrilia.util.BitmapUtil;
import com.renrilia.gl.R;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class BagDefineView extends View {
	private static int screenHeight;
	private static int screenWidth;
	/**
	 * Title drawn on the default cover when no cover bitmap has been set.
	 */
	private String coverText;
	private boolean clicked = false;
	/**
	 * Per-book cover cache keyed by book id, holding SoftReference values; setData reads it.
	 */
	@SuppressLint("UseSparseArrays")
	static HashMap coverCache = new HashMap();
	public static BagDefineHolder instance = null;
	private static int viewHeight;
	private static int viewWidth;

	private static SoftReference defaultCoverRef = null;
	private static SoftReference shadowRef = null;
	private static SoftReference maskRef = null;
	private static SoftReference clickRef = null;
	private static SoftReference blurredCoverRef = null;
	/**
	 * Status icons by status code, each held by a SoftReference so it can be re-decoded after
	 * being cleared.
	 */
	private static HashMap statusIconCache = new HashMap(5);

	private static int paddingTop = 0, paddingLeft = 0, marginRight = 0,
			coverOffsetX = 0, coverOffsetY = 0;
	private static int shadowWidth = -1, shadowHeight = -1, bottomPadding = -1,
			statusWidth = -1, statusHeight = -1;
	private static int itemWidth = -1, itemHeight = -1;

	static int coverWidth = 0, coverHeight = 0;

	private static Paint alphaPaint = new Paint();
	private static Paint textPaint = new Paint();
	Bitmap coverBitmap = null;
	public int bookId = 0;
	public boolean hideContent = false;
	/**
	 * Status code that selects the overlay icon; 5 means no overlay is drawn.
	 */
	private int downStatus = 1;

	public BagDefineView(Context context, int screenWidth, int screenHeight,
			String coverText) {
		super(context);
		this.coverText = coverText;
		// Layout fields are static, so they are only recomputed when a view is built for a
		// different screen size than the last one.
		if (this.screenWidth != screenWidth || this.screenHeight != screenHeight) {
			updateSize(screenWidth, screenHeight);

		}

	}

	/**
	 * Decodes and caches the icon on a miss, or when the collector has cleared the cached one, so
	 * repeated draws reuse one scaled bitmap per code.
	 */
	private Bitmap loadStatusIcon(int statusCode) {
		if ((statusIconCache.get(statusCode) == null)
				|| (((SoftReference) statusIconCache.get(statusCode)).get() == null)) {
			int resId = getStatusIconId(statusCode);
			Bitmap icon = decodeResourceScaled(resId, statusWidth, statusHeight);

			SoftReference iconRef = new SoftReference(icon);
			statusIconCache.put(statusCode, iconRef);
		}

		return (Bitmap) ((SoftReference) statusIconCache.get(statusCode)).get();
	}

	/**
	 * Returns null unless both target sizes are positive, so it depends on updateSize having run
	 * first.
	 */
	private Bitmap loadResourceScaled(int resId, int scaledWidth,
			int scaledHeight) {
		Bitmap normalBmp = BitmapUtil.decodeResource(
				getResources(), resId, scaledWidth, scaledHeight);
		Bitmap scaledBmp = null;
		if (scaledWidth > 0 && scaledHeight > 0) {
			scaledBmp = Bitmap.createScaledBitmap(normalBmp, scaledWidth,
					scaledHeight, true);
		}
		return scaledBmp;
	}

	private Bitmap drawableToBitmap(Drawable Drawable, int w, int h) {
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888); // 创建一个新的Bitmap，格式是ARGB

		Canvas canvas = new Canvas(bitmap); // 创建一个新的Canvas，其上有一个此Bitmap，对Canvas绘图相当于对此Bitmap绘图
		Drawable.setBounds(0, 0, w, h); // 这一步是必须要做的
		Drawable.draw(canvas); // 将程序准备好的Drawable，画到Canvas上面，其实就是对Bitmap进行绘制啦
		return bitmap;
	}

	/**
	 * Returns null if the file cannot be decoded; otherwise returns a copy scaled to the exact
	 * target size, ignoring aspect ratio.
	 */
	private Bitmap decodeFileScaled(String filePath, int scaledWidth,
			int scaledHeight) {
		Bitmap normalBmp = BitmapFactory.decodeFile(filePath);
		Bitmap scaledBmp = normalBmp;
		if (scaledBmp != null) {
			scaledBmp = Bitmap.createScaledBitmap(normalBmp, scaledWidth,
					scaledHeight, true);

		}
		return scaledBmp;
	}

	/**
	 * All sizes come from the screen width. For example, a width of 1000 gives paddingTop 75,
	 * paddingLeft 80, shadow 820x1093, cover 705x1016, status icon 564, offsets 61/41 and a view
	 * height of 75+1093+220=1388.
	 */
	private void updateSize(int screenWidth, int screenHeight) {
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
		this.viewWidth = screenWidth;

		paddingTop = (int) (this.screenWidth * 0.075);
		paddingLeft = (int) (this.screenWidth * 0.08);
		marginRight = (int) (this.screenWidth * 0.10);

		shadowWidth = (this.screenWidth - this.paddingLeft
				- this.marginRight);
		// Integer arithmetic gives a 3:4 tile, so 820*4/3 truncates to 1093.
		shadowHeight = (this.shadowWidth * 4 / 3);

		this.itemWidth = this.shadowWidth;
		this.itemHeight = this.shadowHeight;
		this.bottomPadding = (int) (screenWidth * 0.22);

		coverWidth = (int) (itemWidth * 0.86);
		coverHeight = (int) (itemHeight * 0.93);
		this.statusWidth = (int) (coverWidth * 0.8);
		this.statusHeight = this.statusWidth;
		coverOffsetX = (int) (this.itemWidth * 0.075);
		coverOffsetY = (int) (this.itemWidth * 0.05);

		this.viewHeight = this.paddingTop + this.shadowHeight
				+ this.bottomPadding;

		// Alpha 200 of 255 makes the blurred overlay partly see-through.
		alphaPaint.setAlpha(200);
	}

	private void drawClick(Canvas canvas) {

		if (clicked)
			canvas.drawBitmap(getclicl(), this.paddingLeft, this.paddingTop, null);
	}

	/**
	 * Status codes 4 and 6 share the refresh icon, and any code not listed yields -1.
	 */
	private int getStatusIconId(int statusCode) {
		int downloadRect = R.drawable.download_refresh;

		switch (statusCode) {
		case 0:
			downloadRect = R.drawable.download_loading;
			break;
		case 3:
			downloadRect = R.drawable.download_error;
			break;
		case 1:
			downloadRect = R.drawable.download_pause;
			break;
		case 2:
			downloadRect = R.drawable.download_wait;
			break;
		case 4:
			downloadRect = R.drawable.download_refresh;
			break;
		case 6:
			downloadRect = R.drawable.download_refresh;
			break;

		default:
			downloadRect = -1;
			break;
		}

		return downloadRect;
	}

	private Bitmap decodeResourceScaled(int resId, int scaledWidth,
			int scaledHeight) {
		Bitmap normalBmp = BitmapFactory.decodeResource(getResources(), resId);
		Bitmap scaledBmp = normalBmp;
		if (scaledBmp != null) {
			scaledBmp = Bitmap.createScaledBitmap(normalBmp, scaledWidth,
					scaledHeight, true);
		}
		return scaledBmp;
	}

	/**
	 * Without a loaded cover, the default cover is drawn and the title is printed over it; a real
	 * cover carries no text.
	 */
	private void drawCover(Canvas canvas) {
		if (coverBitmap == null) {
			canvas.drawBitmap(getDefalutCover(), 0 + this.paddingLeft
					+ this.coverOffsetX, 0 + this.paddingTop
					+ this.coverOffsetY, null);
			drawCoverText(canvas);
		} else {

			canvas.drawBitmap(coverBitmap, this.paddingLeft + this.coverOffsetX,
					this.paddingTop + this.coverOffsetY, null);
		}
	}

	/**
	 * Wraps the title into at most two centred lines; if text is still left over, it adds a third
	 * line reading "...".
	 */
	private void drawCoverText(Canvas canvas) {
		if ((coverText == null) || ("".endsWith(coverText))) {
			return;
		}

		Paint textPaint = getPaint();
		textPaint.setARGB(255, 255, 255, 255);
		textPaint.setTextAlign(Paint.Align.LEFT);

		float textWidth = coverWidth * 0.8f;
		// The text size follows the cover width and screen density. For example, a cover width of
		// 705 and a density of 2 give a line width of 564 and a size of about 40.3.
		float textSize = textWidth / (7 * ScreenConfig.density);
		textPaint.setTextSize(textSize);
		// breakText returns how many leading characters fit in textWidth, so a count below the
		// length means the title needs a second line.
		int textCount = textPaint.breakText(coverText, true, textWidth, null);
		if (textCount == coverText.length()) {
			int xStart = (coverWidth - (int) textPaint.measureText(coverText)) / 2;

			canvas.drawText(coverText, xStart + this.paddingLeft * 1.5f
					+ this.coverOffsetX, this.paddingTop + this.coverOffsetY
					+ this.coverHeight / 2 - textSize, textPaint);
		} else {
			String coverText1 = coverText.substring(0, textCount);
			int xStart = (coverWidth - (int) textPaint.measureText(coverText1)) / 2;
			canvas.drawText(coverText1, xStart + this.paddingLeft * 1.5f
					+ this.coverOffsetX, this.paddingTop + this.coverOffsetY
					+ this.coverHeight / 2 - textSize, textPaint);

			String restText = coverText.substring(textCount, coverText.length());
			textCount = textPaint.breakText(restText, true, textWidth, null);
			coverText1 = restText.substring(0, textCount);
			xStart = (coverWidth - (int) textPaint.measureText(coverText1)) / 2;
			canvas.drawText(coverText1, xStart + this.paddingLeft * 1.5f
					+ this.coverOffsetX, this.paddingTop + this.coverOffsetY
					+ this.coverHeight / 2, textPaint);

			// the second line does not hold the rest of the text
			if (restText.length() > textCount) {
				coverText1 = "...";
				xStart = (coverWidth - (int) textPaint.measureText(coverText1)) / 2;
				canvas.drawText(coverText1, xStart + this.paddingLeft * 1.5f
						+ this.coverOffsetX, this.paddingTop + this.coverOffsetY
						+ this.coverHeight / 2 + textSize, textPaint);
			}
		}
	}

	/**
	 * The blur width is one pixel wider than the cover, and the result is cached like the other
	 * layers.
	 */
	private Bitmap getBlurredCover() {
		if ((blurredCoverRef == null) || (blurredCoverRef.get() == null)) {
			Bitmap coverBmp = loadResourceScaled(R.drawable.download_cover, coverWidth,
					this.coverHeight);
			Bitmap blurredBmp = BitmapUtil.createBlurredBitmap(coverWidth + 1,
					this.coverHeight, coverBmp, 5.0F);
			blurredCoverRef = new SoftReference(blurredBmp);
		}

		return (Bitmap) blurredCoverRef.get();
	}

	/**
	 * Scales no_cover and redraws it through a Drawable into a fresh ARGB_8888 bitmap of exactly
	 * the cover size.
	 */
	private Bitmap getDefalutCover() {
		if ((defaultCoverRef == null) || (defaultCoverRef.get() == null)) {

			Bitmap coverBmp = loadResourceScaled(R.drawable.no_cover, coverWidth,
					this.coverHeight);
			Drawable coverDrawable = BitmapUtil.bitmapToDrawable(coverBmp);
			Bitmap defaultBmp = drawableToBitmap(coverDrawable, coverWidth,
					this.coverHeight);
			defaultCoverRef = new SoftReference(defaultBmp);
		}

		return (Bitmap) defaultCoverRef.get();
	}

	private Paint getPaint() {
		if (textPaint == null) {
			textPaint = new Paint();
			int textSize = coverWidth / 7;

			textPaint.setTextSize(textSize);
			textPaint.setColor(getResources().getColor(android.R.color.white));
		}

		return textPaint;
	}

	/**
	 * The click highlight covers the whole item rectangle and is drawn at the same origin as the
	 * shadow and mask.
	 */
	private Bitmap getclicl() {
		if ((clickRef == null) || (clickRef.get() == null)) {
			Bitmap clickbook = loadResourceScaled(R.drawable.bookitemclick,
					itemWidth, itemHeight);
			clickRef = new SoftReference(clickbook);
		}

		return (Bitmap) clickRef.get();
	}

	private Bitmap getmengban() {
		if ((maskRef == null) || (maskRef.get() == null)) {
			Bitmap mengbook = loadResourceScaled(R.drawable.newstore_book_mengban,
					this.itemWidth, this.itemHeight);
			maskRef = new SoftReference(mengbook);
		}
		return (Bitmap) maskRef.get();
	}

	private Bitmap getshadow() {
		if ((shadowRef == null) || (shadowRef.get() == null)) {
			Bitmap blurredCover = loadResourceScaled(
					R.drawable.newstore_book_touying, this.shadowWidth,
					this.shadowHeight);

			shadowRef = new SoftReference(blurredCover);
		}

		return (Bitmap) shadowRef.get();
	}

	/**
	 * Order matters: the shadow goes under the cover, the mask over it, and the status overlay
	 * last so it dims everything below.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(getshadow(), this.paddingLeft, this.paddingTop, null);
		drawCover(canvas);
		canvas.drawBitmap(getmengban(), this.paddingLeft, this.paddingTop, null);
		// When hideContent is set, the click highlight and status overlay are both skipped.
		if (this.hideContent) {
		} else {
			drawClick(canvas);
			if (downStatus != 5) {
				canvas.drawBitmap(getBlurredCover(), this.paddingLeft
						+ this.coverOffsetX, this.paddingTop
						+ this.coverOffsetY, alphaPaint);
				canvas.drawBitmap(loadStatusIcon(downStatus),
						(float) (this.paddingLeft + this.coverOffsetX + coverWidth * 0.1),
						(float) (this.paddingTop + this.coverOffsetY * 2.5),
						null);
			}
		}
		super.onDraw(canvas);
	}

	/**
	 * The view ignores its parent's constraints and always reports the static size computed in
	 * updateSize.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(viewWidth, viewHeight);
	}

	/**
	 * Clears the current cover so the next draw falls back to the default cover and title until
	 * setData supplies a bitmap.
	 */
	public void resetCover(int bookId, String coverText) {
		this.coverText = coverText;
		this.coverBitmap = null;
		this.clicked = false;
		this.bookId = bookId;
	}

	/**
	 * On a cache miss, or when the cached bitmap has been cleared, a CoverLoader is started for
	 * this view and book id; on a hit, the cached bitmap is shown at once.
	 */
	public void setData(int bookid, int visibility) {

		if ((coverCache.get(bookid) == null)
				|| (((SoftReference) coverCache.get(bookid)).get() == null)) {
			CoverLoader coverLoader = new CoverLoader(
					BagDefineView.this, bookid);
			coverLoader.execute(new Integer[] { bookid });
		} else {
			coverBitmap = (Bitmap) ((SoftReference) coverCache.get(bookid)).get();

			invalidate();
		}
	}

	/**
	 * Stores the code and redraws, so the overlay icon changes on the next frame.
	 */
	public void setdownStatus(int downStatus) {
		this.downStatus = downStatus;
		invalidate();
	}
}
