/*
 * Draws one book tile for a store grid: a framed cover (the downloaded image or a default cover
 * with the title), an action button, an optional download-status overlay and a "new" badge. All
 * layout sizes and most bitmaps are static, so every instance shares them; the constructor
 * recomputes the sizes only when the screen size changes. Callers bind a book with resetCover,
 * then setData, which takes the cover from the ImageCache or queues a download, and optionally
 * setDetail and setStatus. onDraw chooses the button from VIP mode, purchase, price and download
 * state and records the choice in buttonState. onTouchEvent later uses buttonState to decide which
 * listener callback runs when a tap is released.
 */
package com.renrilia.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.evlelor.main.screen.ScreenConfig;
import com.renrilia.androidhtppclient.BaseApplication;
import com.renrilia.androidhtppclient.ImageCache;
import com.renrilia.bean.SafeBitmap;
import com.renrilia.bean.KidBook;
import com.renrilia.download.DownloadBitmapTools;
import com.renrilia.gl.R;
import com.renrilia.listener.OnClickBookListener;
import com.renrilia.db.DBManager;
import com.renrilia.util.AppUtils;
import com.renrilia.util.BitmapUtil;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class BookSecondView extends View {
    /**
     * Bitmap caches shared by all tiles. Each is built at the sizes current when it is created;
     * updateSize does not clear them, so a bitmap keeps its earlier size until the SoftReference
     * is cleared.
     */
    private static SoftReference<Bitmap> shadowButtonRef = null;
    private static SoftReference<Bitmap> vcButtonRef = null;
    private static SoftReference<Bitmap> purchaseButtonRef = null;
    private static SoftReference<Bitmap> freeButtonRef = null;
    private static SoftReference<Bitmap> downloadButtonRef = null;
    private static SoftReference<Bitmap> downloadDownButtonRef = null;
    private static SoftReference<Bitmap> downloadingButtonRef = null;
    private static SoftReference<Bitmap> openButtonRef = null;
    private static SoftReference<Bitmap> defaultCoverRef = null;
    private static SoftReference<Bitmap> shadowRef = null;
    private static SoftReference<Bitmap> mengbanRef = null;
    private static SoftReference<Bitmap> downloadingRef = null;
    private static SoftReference<Bitmap> downloadFinishRef = null;
    // 点击
    private static SoftReference<Bitmap> clickOverlayRef = null;
    private static SoftReference<Bitmap> roundedCoverRef = null;
    private static HashMap resourceMap = new HashMap();
    /**
     * Screen size used by the last updateSize call; the constructor compares against it to skip
     * recomputing when the size is unchanged.
     */
    private static int cachedWidth;
    private static int cachedHeight;
    private static int halfWidth;
    private static int viewWidth;
    private static int viewHeight;
    private static SoftReference<Bitmap> isNewRef = null;
    private static int offsetY = 0;
    private static int offsetX = 0;
    private static int gapWidth = 0;
    private static int coverInsetX = 0;
    private static int coverInsetY = 0;
    /**
     * Layout sizes derived in updateSize; -1 or 0 means updateSize has not run yet, and
     * loadScaledResource then returns null.
     */
    private static int coverWidth = -1;
    private static int coverHeight = -1;
    private static int progressWidth = -1;
    private static int progressHeight = -1;
    private static int cardWidth = -1;
    private static int cardHeight = -1;
    private static int contentWidth = 0;
    private static int contentHeight = 0;
    private static int tagWidth = 0;
    private static int tagHeight = 0;
    private static int buttonWidth = 0;
    private static int buttonHeight = 0;
    private static int buttonY = 0;
    private static int isNewWidth = 0;
    private static int isNewHeight = 0;
    /**
     * One Paint shared by every tile and every draw step; each step sets the alignment, size and
     * colour it needs, because earlier steps leave their settings behind.
     */
    private static Paint paint = new Paint();
    /**
     * Strong static reference, built once by getDefaultCover and reused for every tile without a
     * cover.
     */
    private static Bitmap sharedDefaultCover = null;
    private static Bitmap sharedSpare = null;
    /**
     * Labels indexed by the reAge argument of setData; indexes 0 to 4 are valid.
     */
    public static  String[] ages = {"0~3", "3+", "4+", "5+", "6+"};
    // 封面队列
    ImageCache coverList = null;
    private DownloadBitmapTools downloader = null;
    Handler handler = new Handler();
    public OnClickBookListener listener = null;
    private String title;
    private String seriesText;
    private String ageText;
    private String tagText;
    private String noteText;
    private int vcCount = 0;
    private double price = 0.0;
    private boolean purchased = false;
    private boolean downloading = false;
    /**
     * Button last drawn: -1 none yet, 1 VC exchange, 2 purchase, 3 download, 4 downloading, 5 free
     * read, 6 open. onTouchEvent reads it, so it reflects the state from the previous onDraw.
     */
    private int buttonState = -1;
    private boolean showProgress = false;
    /**
     * 1 draws the action button and sets button sizes in updateSize; 2 changes how a download tap
     * resets showProgress.
     */
    private int viewMode = 1;
    private boolean pressed = false;
    private boolean shadowPressed = false;
    Bitmap coverBitmap = null;
    public int bookId = 0;
    /**
     * Static, so the value read by the most recently constructed tile applies to all tiles.
     */
    public static String vipModel ;
    /**
     * 1 shows the "new" badge in onDraw.
     */
    private int newFlag = -1;
    /**
     * -1 means no download state; 5 means the book is ready to open; other values pick a status
     * icon and a dimmed overlay.
     */
    private int status = -1;
    /**
     * Static, so it holds the result of whichever tile drew last.
     */
    public static boolean statusVisible = false;
    private boolean coverFromCache = false;
    public boolean loading = false;

    public BookSecondView(Context context, int screenWidth, int screenHeight, ImageCache coverList,
                          DownloadBitmapTools downloader, int mode) {
        super(context);
        this.coverList = coverList;
        this.downloader = downloader;
        // updateSize runs before viewMode is assigned, so it sees the field's initial value 1 and
        // always computes button sizes.
        if (cachedWidth != screenWidth || cachedHeight != screenHeight) {
            updateSize(screenWidth, screenHeight);
        }
        viewMode = mode;

        // Reads the VIP mode preference again on every construction, overwriting the shared static
        // value.
        vipModel = BaseApplication.getInstance().getPrefString("USER_VIP_MODEL","USER_VIP_MODEL");
    }

    /**
     * Lazily builds a content-sized overlay from download_cover with 5-pixel rounded corners; it
     * is one pixel wider than contentWidth.
     */
    private Bitmap getRoundedCover() {
        if ((roundedCoverRef == null) || (roundedCoverRef.get() == null)) {
            Bitmap bitmap = loadScaledResource(R.drawable.download_cover, contentWidth, contentHeight);
            Bitmap bitmap1 = BitmapUtil.createRoundedBitmap(contentWidth + 1, contentHeight, bitmap,
                    (float) 5.0F);
            roundedCoverRef = new SoftReference(bitmap1);
        }

        return (Bitmap) roundedCoverRef.get();
    }

    /**
     * Decodes a fresh icon on every call, sized to half the cover width and 7/12 of its height;
     * with coverWidth 531 and coverHeight 398 that is 265 by 232.
     */
    private Bitmap getStatusIcon(int statusVal) {
        int resId = getButtonResId(statusVal);
        int iconW = coverWidth * 6 / 12;
        int iconH = coverHeight * 7 / 12;
        return decodeScaledResource(resId, iconW, iconH);
    }

    /**
     * Decodes at full resolution and then scales to the exact target size, without sampling.
     */
    private Bitmap decodeScaledResource(int resId, int w, int h) {
        Bitmap bm = BitmapFactory.decodeResource(getResources(), resId);
        return Bitmap.createScaledBitmap(bm, w, h, true);
    }

    /**
     * Renders any drawable into a new ARGB_8888 bitmap of the given size by stretching it to the
     * full bounds.
     */
    private Bitmap drawableToBitmap(Drawable drawable, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

// 重新设置整体绘图大小
    private void updateSize(int screenWidth, int screenHeight) {
        cachedWidth = screenWidth;
        cachedHeight = screenHeight;
        halfWidth = screenWidth / 2;
        viewWidth = screenWidth;
        offsetY = (int) ((double) halfWidth * 0.055D);// 高度的开始偏移
        offsetX = (int) ((double) halfWidth * 0.08D);// 宽度的开始偏移
        gapWidth = (int) ((double) halfWidth * 0.1D);// 间隙尺寸

        // The cover is wider than the half-screen space left after the offset and gap.
        coverWidth = (halfWidth - offsetX - gapWidth) * 6 / 5;// 封面图宽度
        coverHeight = coverWidth * 3 / 4;// 封面图高度

        // The card and the cover share one size; the shadow, mask and click overlays are scaled to
        // it.
        cardWidth = coverWidth;
        cardHeight = coverHeight;

        progressWidth = coverWidth;
        progressHeight = (int) ((double) coverWidth * 0.175D);
        contentWidth = (int) ((double) cardWidth * 0.86D);// 封面内容宽度
        contentHeight = (int) ((double) cardHeight * 0.93D);// 封面内容高度

        tagWidth = (int) ((double) contentWidth * 0.55D);
        tagHeight = tagWidth * 47 / 87;

        coverInsetX = (int) ((double) cardWidth * 0.075D);
        coverInsetY = (int) ((double) cardWidth * 0.035D);
        if (viewMode == 1) {
            buttonWidth = coverWidth * 3 / 4;
            buttonHeight = coverWidth * 3 / 4 * 73 / 202;
        }
        // halfWidth/9 minus halfWidth/7 is negative, so this term moves the button base upward.
        buttonY = (offsetY + coverInsetY) + (halfWidth / 9 - halfWidth / 7) * 2 + coverHeight * 3 / 4;
        viewHeight = offsetY + coverHeight * 5 / 3 + coverInsetY;
        isNewWidth = (int) ((double) cardWidth * 0.35D);
        isNewHeight = (int) ((double) cardHeight * 0.25D);
    }

    // 新标识
    private void drawNewTag(Canvas canvas) {
        // Drawn at the tile's top-left corner, over the cover and any status overlay.
        Bitmap bitmap = getIsNew();
        canvas.drawBitmap(bitmap, offsetX,
                offsetY, null);
    }

    /**
     * Strict bounds around the cover area; with offsetX 43 and coverWidth 531, x must lie strictly
     * between 43 and 574.
     */
    private boolean isTouchOnCover(float x, float y) {
        if (x > (float) offsetX && x < (float) (offsetX + coverWidth)) {
            if (y > (float) offsetY && y < (float) (offsetY + coverHeight)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Maps a download status to its icon: 0 loading, 1 pause, 2 wait, 3 error, 4 and 6 the refresh
     * icon, and any other value -1.
     */
    private int getButtonResId(int statusVal) {
        int iconId = R.drawable.download_refresh;
        switch (statusVal) {
            case 0:
                iconId = R.drawable.download_loading;
                break;

            case 1:
                iconId = R.drawable.download_pause;
                break;
            case 2:
                iconId = R.drawable.download_wait;
                break;
            case 3:
                iconId = R.drawable.download_error;
                break;
            case 4:
            case 6:
                break;
            default:
                iconId = -1;
                break;

        }
        return iconId;
    }

    /**
     * Returns null rather than a bitmap when either target dimension is zero or negative.
     */
    private Bitmap loadScaledResource(int resId, int w, int h) {
        Bitmap cover = BitmapUtil.decodeSampledBitmap(getResources(), resId, w, h);

        if (w > 0 && h > 0) {
            return Bitmap.createScaledBitmap(cover, w, h, true);

        } else {
            return null;
        }


    }

    private void drawPressedOverlay(Canvas canvas) {
        if (pressed) {
            Bitmap bitmap1 = getclicl();
            canvas.drawBitmap(bitmap1, offsetX, offsetY,
                    null);
        }
    }

    /**
     * The hit rectangle starts at halfWidth/5 and at buttonY*4/3; with buttonY 311 the button
     * reacts to y between 414 and 557.
     */
    private boolean isTouchOnButton(float x, float y) {
        if (x > (float) (halfWidth / 5) && x < (float) (halfWidth / 5 + buttonWidth)) {
            if (y > (float) (buttonY * 4 / 3) && y < (float) (buttonY * 4 / 3 + buttonHeight)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Requests the cover at content size; CoverLoadCallback receives this view and the id.
     */
    private void requestCover(int coverId) {
        downloader.putBitmapTask(coverId, this.contentWidth,
                this.contentHeight, new CoverLoadCallback(this, coverId), true);
    }

    /**
     * Uses the default cover whenever no downloaded bitmap is set; both are inset from the tile
     * origin.
     */
    private void drawCover(Canvas canvas) {
        if (coverBitmap != null) {
            canvas.drawBitmap(coverBitmap,
                    (float) (offsetX + coverInsetX),
                    (float) (offsetY + coverInsetY), null);
        } else {
            Bitmap bitmap = getDefalutCover();
            canvas.drawBitmap(bitmap, offsetX + coverInsetX,
                    offsetY + coverInsetY, null);
        }

    }

    private void drawTitle(Canvas canvas) {
        // Only runs when a title is set.
        if (title != null && !"".endsWith(title)) {
            int posX = 0;
            int textMaxLen = 0;
            int lineLen = 0;
            Paint paint = getPaint();
            paint.setARGB(0xff, 0xff, 0xff, 0xff);
            paint.setTextAlign(android.graphics.Paint.Align.CENTER);
            // The title box is 80% of the content width. The font size is that width divided by
            // seven scaled characters, times 2/3.
            float thisWidth = contentWidth * 0.8F;
            float fontSize = thisWidth / (7F * ScreenConfig.scale) * 2.0F / 3.0F;
            paint.setTextSize(fontSize);
            // breakText returns how many leading characters fit in the box, which decides between
            // one and several lines.
            textMaxLen = paint.breakText(title, true, thisWidth, null);
            float floats[] = new float[50];
            // A title that fits is drawn one font size above the content's vertical centre.
            if (textMaxLen == title.length()) {

                posX = (contentWidth - paint.getTextWidths(title, floats)) / 2;
                canvas.drawText(title, (float) (posX + offsetX * 1.5D + coverInsetX),
                        (offsetY + coverInsetY + contentHeight / 2) - fontSize, paint);
            } else {
                // Otherwise the first line goes one font size above the centre and the next line
                // on the centre.
                String s1 = title.substring(0, textMaxLen);

                posX = (contentWidth - paint.getTextWidths(s1, floats)) / 2;
                canvas.drawText(s1, (float) (posX + offsetX * 1.5D + coverInsetX),
                        (offsetY + coverInsetY + contentHeight / 2) - fontSize, paint);

                // 第一行之后剩余的文字
                String rest = title.substring(textMaxLen, title.length());

                lineLen = paint.breakText(rest, true, thisWidth, null);
                String s2 = rest.substring(0, lineLen);
                posX = (contentWidth - paint.getTextWidths(s2, floats)) / 2;
                canvas.drawText(s2, (float) (posX + offsetX * 1.5D + coverInsetX),
                        offsetY + coverInsetY + contentHeight / 2, paint);
                // Text that still does not fit is not drawn; an ellipsis appears one font size
                // below the centre instead.
                if (rest.length() > lineLen) {

                    String s3 = "...";
                    posX = (contentWidth - paint.getTextWidths(s3, floats)) / 2;
                    canvas.drawText(s3, (float) (posX + offsetX * 1.5D + coverInsetX),
                            fontSize + (offsetY + coverInsetY + contentHeight / 2), paint);
                }
            }
            paint.setAntiAlias(true);
        }

    }

    // 绘图下载，购买，打开
    private void drawActionButton(Canvas canvas) {
        if (title != null && !"".endsWith(title)) {
            getPaint();
            getPaint();
            getPaint();
            getPaint();
            Paint localPaint5 = getPaint();
            localPaint5.setARGB(255, 255, 255, 255);
            localPaint5.setTextAlign(Paint.Align.LEFT);
            // Sets the shared paint for the count or price text drawn on the VC and purchase
            // buttons.
            localPaint5.setTextSize(this.buttonHeight / 2);
            Paint bookPaint = new Paint();
            bookPaint.setAntiAlias(true);
            bookPaint.setFilterBitmap(true);
            bookPaint.setDither(true);

            // Looks up the book on every draw to read its paid flag.
            KidBook book = DBManager.getInstance().getBook(this.bookId);
            // Any VIP mode other than null, "0", "3" or "4" treats every book as free:
            // downloading, then open when status is 5, otherwise free read.
            if ((vipModel != null) && (!vipModel.equals("0")) && (!vipModel.equals("3")) && (!vipModel.equals("4"))) {
                if (downloading) {//出现下载进度
                    canvas.drawBitmap(getDownloadingButton(), this.halfWidth / 5, this.buttonY * 3 / 2, null);
                    buttonState = 4; // 下载中
                } else if (status == 5) {
                    canvas.drawBitmap(getOpenButton(), halfWidth / 5, buttonY * 3 / 2, bookPaint);
                    buttonState = 6; // 阅读
                } else {
                    canvas.drawBitmap(getFreeButton(), halfWidth / 5,
                            buttonY * 3 / 2, bookPaint);
                    buttonState = 5; // 免费阅读
                }
            } else if (book != null) {
                // A book with paid flag 1 and no download status shows download before any other
                // check.
                if ((book.getXpaid() == 1) && (status == -1)) {
                    canvas.drawBitmap(getDownloadButton(), halfWidth / 5, buttonY * 3 / 2, bookPaint);
                    buttonState = 3; // 下载
                } else if (downloading) {//出现下载进度
                    canvas.drawBitmap(getDownloadingButton(), this.halfWidth / 5, this.buttonY * 3 / 2, null);
                    buttonState = 4; // 下载中
                } else if (status == 5) {
                    canvas.drawBitmap(getOpenButton(), halfWidth / 5, buttonY * 3 / 2, bookPaint);
                    buttonState = 6; // 阅读

                } else if ((status != 5) && (purchased)) {
                    canvas.drawBitmap(getDownloadButton(), halfWidth / 5, buttonY * 3 / 2, bookPaint);
                    buttonState = 3; // 下载
                } else if (purchased) {//打开
                    canvas.drawBitmap(getOpenButton(), this.halfWidth / 5, this.buttonY * 3 / 2, bookPaint);
                } else if (vcCount > 0 && !purchased) {// 兑换
                    canvas.drawBitmap(getVCButton(), halfWidth / 5,
                            buttonY * 3 / 2, bookPaint);
                    buttonState = 1; // VC购买
                    canvas.drawText("" + vcCount, halfWidth / 5 + buttonWidth / 2,
                            buttonY * 3 / 2 + buttonHeight * 22 / 30, localPaint5);
                } else if (price > 0 && !purchased) {// 需要购买的
                    canvas.drawBitmap(getPurchaseButton(), halfWidth / 5,
                            buttonY * 3 / 2, bookPaint);
                    buttonState = 2; // 购买
                    // price comes from cents, and appending "0" pads it: 150 cents gives 1.5,
                    // shown as "1.50".
                    canvas.drawText(price + "0", halfWidth / 5 + buttonWidth / 2,
                            buttonY * 3 / 2 + buttonHeight * 22 / 30, localPaint5);
                } else if ((status != 5) && (price == 0 && vcCount == 0)) {//免费
                    canvas.drawBitmap(getFreeButton(), halfWidth / 5,
                            buttonY * 3 / 2, bookPaint);
                    buttonState = 5; // 免费阅读


                } else {
                    canvas.drawBitmap(getOpenButton(), halfWidth / 5,
                            buttonY * 3 / 2, bookPaint);
                    buttonState = 6; // 阅读
                }
            } else {
                if (downloading) {//出现下载进度
                    canvas.drawBitmap(getDownloadingButton(), this.halfWidth / 5, this.buttonY * 3 / 2, null);
                    buttonState = 4; // 下载中
                } else if (status == 5) {
                    canvas.drawBitmap(getOpenButton(), halfWidth / 5, buttonY * 3 / 2, bookPaint);
                    buttonState = 6; // 阅读

                } else if ((status != 5) && (purchased)) {
                    canvas.drawBitmap(getDownloadButton(), halfWidth / 5, buttonY * 3 / 2, bookPaint);
                    buttonState = 3; // 下载
                } else if (purchased) {//打开
                    canvas.drawBitmap(getOpenButton(), this.halfWidth / 5, this.buttonY * 3 / 2, bookPaint);
                } else if (vcCount > 0 && !purchased) {// 兑换
                    canvas.drawBitmap(getVCButton(), halfWidth / 5,
                            buttonY * 3 / 2, bookPaint);
                    buttonState = 1; // VC购买
                    canvas.drawText("" + vcCount, halfWidth / 5 + buttonWidth / 2,
                            buttonY * 3 / 2 + buttonHeight * 22 / 30, localPaint5);
                } else if (price > 0 && !purchased) {// 需要购买的
                    canvas.drawBitmap(getPurchaseButton(), halfWidth / 5,
                            buttonY * 3 / 2, bookPaint);
                    buttonState = 2; // 购买
                    canvas.drawText(price + "0", halfWidth / 5 + buttonWidth / 2,
                            buttonY * 3 / 2 + buttonHeight * 22 / 30, localPaint5);
                } else if ((status != 5) && (price == 0 && vcCount == 0)) {//免费
                    canvas.drawBitmap(getFreeButton(), halfWidth / 5,
                            buttonY * 3 / 2, bookPaint);
                    buttonState = 5; // 免费阅读


                } else {
                    canvas.drawBitmap(getOpenButton(), halfWidth / 5,
                            buttonY * 3 / 2, bookPaint);
                    buttonState = 6; // 阅读
                }
            }

            // The pressed-button shadow is drawn over whichever button was chosen.
            if (shadowPressed) {//按钮按下的阴影
                canvas.drawBitmap(getShadowButton(), halfWidth / 5, buttonY * 3 / 2, bookPaint);
            }

        }

    }

    // 封面图片绘图
    private Bitmap getDefalutCover() {
        // Builds the no_cover image at content size by scaling the resource and redrawing it
        // through a Drawable.
        if (defaultCoverRef == null || defaultCoverRef.get() == null) {

            Bitmap bitmap = drawableToBitmap(
                    BitmapUtil.bitmapToDrawable(loadScaledResource(R.drawable.no_cover, contentWidth, contentHeight)),
                    contentWidth, contentHeight);

            defaultCoverRef = new SoftReference(bitmap);

        }

        return (Bitmap) defaultCoverRef.get();
    }

    // 默认封面合并
    private Bitmap getDefaultCover() {
        {
            if (sharedDefaultCover != null) {
                return sharedDefaultCover;
            }
            sharedDefaultCover = Bitmap.createBitmap(cardWidth, cardHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(sharedDefaultCover);
            canvas.drawBitmap(getshadow(), 0, 0, null);
            canvas.drawBitmap(getDefalutCover(),
                    coverInsetX, coverInsetY, null);

            canvas.drawBitmap(getmengban(), 0, 0, null);

            return sharedDefaultCover;
        }
    }

    // 下载按钮绘图
    private Bitmap getDownloadButton() {
        // Decodes and scales again on every call instead of reusing the cached reference. Outside
        // mode 1 the source is null.
        Bitmap bitmap = viewMode == 1 ? BitmapFactory.decodeResource(getResources(), R.drawable.bookcity_download) : null;
        Bitmap newbitmap = Bitmap.createScaledBitmap(bitmap, buttonWidth, buttonHeight, false);
        downloadButtonRef = new SoftReference(newbitmap);

        return (Bitmap) downloadButtonRef.get();
    }

    private Bitmap getDownloadDownButton() {
        if (downloadDownButtonRef == null || downloadDownButtonRef.get() == null) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.exchange_download_down);
            Bitmap newbitmap = Bitmap.createScaledBitmap(bitmap, buttonWidth, buttonHeight, false);
            downloadDownButtonRef = new SoftReference(newbitmap);

        }

        return (Bitmap) downloadDownButtonRef.get();
    }

    // 下载中绘图
    private Bitmap getDownloadingButton() {

        Bitmap bitmap = viewMode == 1 ? BitmapFactory.decodeResource(getResources(), R.drawable.bookcity_downloading) : null;
        Bitmap newbitmap = Bitmap.createScaledBitmap(bitmap, buttonWidth, buttonHeight, false);
        downloadingButtonRef = new SoftReference(newbitmap);


        return (Bitmap) downloadingButtonRef.get();
    }

    // 免费按钮
    private Bitmap getFreeButton() {
        // Decodes with inSampleSize 1, meaning full resolution, and scales once; later calls reuse
        // it until the reference is cleared.
        if (freeButtonRef == null || freeButtonRef.get() == null) {
            BitmapFactory.Options ops = new BitmapFactory.Options();
            ops.inSampleSize = 1;
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bookcity_free, ops);
            Bitmap newbitmap = Bitmap.createScaledBitmap(bitmap, buttonWidth, buttonHeight, false);
            freeButtonRef = new SoftReference(newbitmap);
        }
        return (Bitmap) freeButtonRef.get();
    }


    // 最新标记
    private Bitmap getIsNew() {
        if (isNewRef == null || isNewRef.get() == null) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.isnew);
            Bitmap newbitmap = Bitmap.createScaledBitmap(bitmap, isNewWidth, isNewHeight, false);
            isNewRef = new SoftReference(newbitmap);
        }

        return (Bitmap) isNewRef.get();

    }

    // 打开按钮
    private Bitmap getOpenButton() {
        // Like the download button, decoded again on every call.
        Bitmap bitmap = viewMode == 1 ? BitmapFactory.decodeResource(getResources(), R.drawable.bookcity_open) : null;
        Bitmap newbitmap = Bitmap.createScaledBitmap(bitmap, buttonWidth, buttonHeight, false);
        openButtonRef = new SoftReference(newbitmap);
        return (Bitmap) openButtonRef.get();
    }

    /**
     * The static paint is created when the class loads, so this normally returns the existing
     * shared instance.
     */
    private Paint getPaint() {
        if (paint == null) {
            paint = new Paint();
            int textSize = contentWidth / 7;
            paint.setTextSize(textSize);
            int textColor = getResources().getColor(android.R.color.white);
            paint.setColor(textColor);
        }
        return paint;
    }

    // 购买按钮
    private Bitmap getPurchaseButton() {

        if (purchaseButtonRef == null || purchaseButtonRef.get() == null) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bookcity_purchase);
            Bitmap newbitmap = Bitmap.createScaledBitmap(bitmap, buttonWidth, buttonHeight, false);
            purchaseButtonRef = new SoftReference(newbitmap);

        }

        return (Bitmap) purchaseButtonRef.get();
    }

    private Bitmap getShadowButton() {
        if (shadowButtonRef == null || shadowButtonRef.get() == null) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bookcity_shadow);
            Bitmap newbitmap = Bitmap.createScaledBitmap(bitmap, buttonWidth, buttonHeight, false);
            shadowButtonRef = new SoftReference(newbitmap);
        }

        return (Bitmap) shadowButtonRef.get();
    }

    private Bitmap getVCButton() {
        if (vcButtonRef == null || vcButtonRef.get() == null) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bookcity_vc);
            Bitmap newbitmap = Bitmap.createScaledBitmap(bitmap, buttonWidth, buttonHeight, false);
            vcButtonRef = new SoftReference(newbitmap);
        }
        return (Bitmap) vcButtonRef.get();
    }

    // 点击效果
    private Bitmap getclicl() {
        // Card-sized overlay drawn while the cover is pressed.
        if (clickOverlayRef == null || clickOverlayRef.get() == null) {

            clickOverlayRef = new SoftReference(loadScaledResource(R.drawable.bookitemclick, cardWidth, cardHeight));

        }

        return (Bitmap) clickOverlayRef.get();
    }

    // 下载完成
    private Bitmap getdownfinish() {
        // Progress-strip images are made taller than progressHeight by four vertical insets.
        if ((downloadFinishRef == null) || (downloadFinishRef.get() == null)) {

            downloadFinishRef = new SoftReference(loadScaledResource(R.drawable.download_finish,
                    progressWidth, progressHeight + coverInsetY * 4));

        }

        return (Bitmap) downloadFinishRef.get();
    }

    // 下载状态
    private Bitmap getdownloading() {
        if ((downloadingRef == null) || (downloadingRef.get() == null)) {

            downloadingRef = new SoftReference(loadScaledResource(R.drawable.bookstore_downloading,
                    progressWidth, progressHeight + coverInsetY * 4));

        }

        return (Bitmap) downloadingRef.get();
    }

    // 蒙版绘图
    private Bitmap getmengban() {
        if ((mengbanRef == null) || (mengbanRef.get() == null)) {

            mengbanRef = new SoftReference(loadScaledResource(R.drawable.newstore_book_mengban, cardWidth,
                    cardHeight));

        }

        return (Bitmap) mengbanRef.get();
    }

    /**
     * Shadow frame at cover size, drawn at the tile origin beneath the cover.
     */
    private Bitmap getshadow() {
        if ((shadowRef == null) || (shadowRef.get() == null)) {

            shadowRef = new SoftReference(loadScaledResource(R.drawable.newstore_book_touying, this.coverWidth,
                    this.coverHeight));
        }

        return (Bitmap) shadowRef.get();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no cover, the default card is drawn and the title is written over it; a real cover
        // is drawn without the title.
        if (coverBitmap == null) {
            Bitmap localBitmap = getDefaultCover();
            canvas.drawBitmap(localBitmap,
                    offsetX, offsetY, null);
            drawTitle(canvas);

        } else {
            // A cached-ready cover is drawn as it is at the tile origin, without the separate
            // shadow and mask layers.
            if (coverFromCache) {//如果是下载好了的图片
                canvas.drawBitmap(coverBitmap, this.offsetX, this.offsetY, null);
            } else {
                Bitmap localBitmap1 = this.getshadow();
                canvas.drawBitmap(localBitmap1, this.offsetX, this.offsetY,
                        null);
                this.drawCover(canvas);
                Bitmap localBitmap2 = this.getmengban();
                canvas.drawBitmap(localBitmap2, this.offsetX, this.offsetY,
                        null);
            }

            // The press highlight only appears over a real cover.
            drawPressedOverlay(canvas);
        }
        if (viewMode == 1)//默认是1
        {
            // Also updates buttonState, which the next touch relies on.
            drawActionButton(canvas);
        }
        // Any status except -1 and 5 dims the content with the rounded overlay and draws the
        // status icon 20% into the content width.
        if(status!=-1&&status!=5){
            statusVisible = true;
            Bitmap localBitmap3 = this.getRoundedCover();
            canvas.drawBitmap(localBitmap3, this.offsetX + this.coverInsetX,
                    this.offsetY + this.coverInsetY, paint);
            if (status != -1) {//下载图标绘制
                Bitmap localBitmap4 = this.getStatusIcon(this.status);
                canvas.drawBitmap(localBitmap4, (float) (this.offsetX + this.coverInsetX + this.contentWidth * 0.2D),
                        (float) (this.offsetY + this.coverInsetY * 1.8D), null);
            }
        }else{
            statusVisible = false;
        }
        if (newFlag == 1) {//最新上线的
            drawNewTag(canvas);
        }
        super.onDraw(canvas);
    }
// 封面绘图大小重新自定义

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's constraints: width is the full screen width and height is the
        // static viewHeight.
        setMeasuredDimension(viewWidth, viewHeight);
    }

    // 一些图书封面图的点击效果处理，有购买打开下载状态，给外部监听处理的一些动作
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // The cover wins when both areas are hit; every event is consumed either way.
        if ((isTouchOnCover(x, y)) || (isTouchOnButton(x, y))) {
            boolean bool = isTouchOnCover(x, y);
            int onButton = 0;
            int onCover = 0;
            if (bool) {
                onCover = 1;
            } else {
                onButton = 1;
            }
            // Action codes: 0 down, 1 up, 2 move, 3 cancel, 10 hover exit.
            switch (event.getAction()) {
                default:
                    break;
                case 2:
                    float moveX = event.getX();
                    float moveY = event.getY();
                    // Dragging outside both areas clears both highlights, so the press visuals do
                    // not stay stuck.
                    if (!isTouchOnCover(moveX, moveY) && !isTouchOnButton(moveX, moveY)) {
                        pressed = false;
                        shadowPressed = false;
                    }
                    break;
                case 10:
                case 3:
                    if (onCover != 0)
                        pressed = false;
                    else if (onButton != 0)
                        shadowPressed = false;
                    break;
                case 0:
                    if (onCover != 0) {
                        pressed = true;
                    } else if (onButton != 0) {
                        shadowPressed = true;
                    }
                    break;
                // Release carries out the action for the last drawn buttonState. onOpenBook is
                // then called in every case, and a cover tap acts like a button tap.
                case 1:
                    if (onCover != 0) {
                        pressed = false;
                        if (listener != null) {
                            // VC购买状态
                            if (buttonState == 1) {
                                listener.onPurchaseBook(bookId);
                                // 下载状态
                            } else if ((buttonState == 3) || (buttonState == 5)) {

                                // In mode 2, a download tap on a book that is not downloading and
                                // not ready hides the progress before the listener runs.
                                if ((viewMode == 2) && (!downloading) && (status != 5)) {
                                    showProgress = false;
                                    invalidate();
                                }
                                listener.onDownloadBook(bookId);
                                // 购买状态
                            } else if (buttonState == 2) {

                                listener.onPayBuyBook(bookId);
                                //打开状态
                            } else if (buttonState == 6) {
                                AppUtils.openBook(getContext(), false);
                            }
                            // 点击图片打开
                            listener.onOpenBook(bookId);
                        }
                    } else if (onButton != 0) {
                        shadowPressed = false;
                        if (listener != null) {
                            if (buttonState == 1) {
                                listener.onPurchaseBook(bookId);
                            } else if ((buttonState == 3) || (buttonState == 5)) {
                                if ((viewMode == 2) && (!downloading) && (status != 5)) {
                                    showProgress = false;
                                    invalidate();
                                }
                                listener.onDownloadBook(bookId);
                            } else if (buttonState == 2) {
                                listener.onPayBuyBook(bookId);
                            } else if (buttonState == 6) {
                                AppUtils.openBook(getContext(), false);
                            }
                            listener.onOpenBook(bookId);
                        }
                    }
                    break;
            }
            invalidate();
            return true;
        }
        // Touches outside both areas clear the highlights and are still consumed.
        pressed = false;
        shadowPressed = false;
        invalidate();
        return true;
    }


    /**
     * 重置封面ID
     */

    public void resetCover(int bid, int statusVal, String name, int newFla, OnClickBookListener setlistener) {
        // Rebinds a recycled tile. The cover is cleared so the default card shows until setData
        // supplies one.
        ageText = "";
        this.title = name;
        coverBitmap = null;
        pressed = false;
        // Runs before bookId is replaced, so setDoNothing receives the previous book's id.
        downloader.setDoNothing(bookId);
        bookId = bid;
        listener = null;
        listener = setlistener;
        Log.e("resetCover ", "bid:" + bid);
        status = statusVal;
        newFlag = newFla;
        invalidate();
    }

    /**
     * 数据初始化
     *
     * @param bookid
     * @param reAge
     */
    public void setData(int bookid, int reAge) {
        // Indexes 0 to 4 use the ages table; any other value gets the no-limit label.
        if (reAge >= 0 && reAge < ages.length) {
            ageText = "年龄:" + ages[reAge];
        } else {
            ageText = "年龄:无限制";
        }
        // A cover counts as cached only when the ImageCache entry exists and its soft reference
        // still holds a bitmap. Otherwise the cover is requested and the default card shows
        // meanwhile.
        coverFromCache = false;

        if (coverList.get(bookid) == null || ((SafeBitmap) coverList.get(bookid)).bitmap == null
                || ((SafeBitmap) coverList.get(bookid)).bitmap.get() == null) {
            coverBitmap = null;
            requestCover(bookid);

        } else {
            coverBitmap = (Bitmap) ((SafeBitmap) coverList.get(bookid)).bitmap.get();
            AppUtils.log("thiscover id = " + bookid + " is not null");
            invalidate();
        }
    }

    /**
     * 详情数据初始化
     *
     * @param reSeries
     * @param reVCCount
     * @param recount
     * @param purchased
     * @param downloading
     * @param reTagText
     * @param reNoteText
     */
    public void setDetail(String reSeries, int reVCCount, int recount, boolean purchased, boolean downloading, String reTagText, String reNoteText) {
        // An empty or null series is replaced with a placeholder before the label prefix is added.
        if (reSeries == null || reSeries.length() == 0) {
            reSeries = "无";
        }
        seriesText = "系列:" + reSeries;
        vcCount = reVCCount;
        // Converts cents to units, for example 150 to 1.5. Nothing is redrawn here; the next
        // onDraw picks the new values up.
        price = recount / 100.0;
        this.purchased = purchased;
        this.downloading = downloading;
        tagText = reTagText;
        noteText = reNoteText;
    }

    /**
     * Only changes the flag; the caller must invalidate for the button to change.
     */
    public void setStatus(boolean downloading) {
        this.downloading = downloading;
    }

}
