/*
 * Draws one book tile in a grid: the cover sits on the left half, and the right half holds text
 * plus one action button. The button picture depends on the book's price, ownership, download
 * status, VIP model and database record. Every size is computed once per width and height into
 * static fields shared by all instances. Decoded button and overlay bitmaps are shared through
 * static soft references that are rebuilt when cleared. A caller constructs the view, then calls
 * resetCover, setData and setDetail; in layout 1, series and ageText must be set first because
 * their length() is read during drawing. Each onDraw records the chosen button in buttonState,
 * which onTouchEvent reads on ACTION_UP to pick the listener callback.
 */
package com.renrilia.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.evlelor.main.screen.ScreenConfig;
import com.renrilia.util.AppUtils;
import com.renrilia.util.BitmapUtil;
import com.renrilia.androidhtppclient.BaseApplication;
import com.renrilia.androidhtppclient.ImageCache;
import com.renrilia.db.DBManager;
import com.renrilia.bean.SafeBitmap;
import com.renrilia.bean.KidBook;
import com.renrilia.listener.OnClickBookListener;
import com.renrilia.download.DownloadBitmapTools;
import com.renrilia.gl.R;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * All instances share the static fields below, so one view's layout computation or bitmap decode
 * is reused by every other view in the process.
 */
public class BookDefineView extends View {

	/**
	 * Soft references let the garbage collector reclaim these scaled bitmaps under memory
	 * pressure; each getter below checks get() for null and decodes again when needed.
	 */
	private static SoftReference shadowButtonRef = null;
	private static SoftReference vcButtonRef = null;
	private static SoftReference purchaseButtonRef = null;
	private static SoftReference freeButtonRef = null;
	private static SoftReference downloadButtonRef = null;
	private static SoftReference downloadDownButtonRef = null;
	private static SoftReference downloadingButtonRef = null;
	private static SoftReference openButtonRef = null;
	private static SoftReference noCoverRef = null;
	private static SoftReference shadowRef = null;
	private static SoftReference maskRef = null;
	private static SoftReference downloadingCoverRef = null;
	private static SoftReference downFinishRef = null;
	private static SoftReference clickEffectRef = null;
	private static HashMap cacheMap = new HashMap();
	private static SoftReference newBadgeRef = null;

	/**
	 * Layout metrics written by computeLayout; a -1 size means not computed yet, and
	 * loadScaledBitmap returns null for any size that is zero or negative.
	 */
	private static int topMargin = 0;
	private static int leftMargin = 0;
	private static int gap = 0;
	private static int coverPaddingX = 0;
	private static int coverPaddingY = 0;
	private static int coverWidth = -1;
	private static int coverHeight = -1;
	private static int downFinishWidth = -1;
	private static int downFinishHeight = -1;
	private static int bitmapWidth = -1;
	private static int bitmapHeight = -1;
	private static int textWidth = 0;
	private static int textHeight = 0;

	private static int halfWidth = 0;
	/**
	 * Size passed to the last computeLayout call; the constructor compares against it to skip
	 * recomputing the shared metrics.
	 */
	private static int lastLayoutWidth = 0;
	private static int lastLayoutHeight = 0;
	private static int viewWidth = 0;
	private static int viewHeight = 0;
	private static int innerWidth = 0;
	private static int innerHeight = 0;
	private static int buttonWidth = 0;
	private static int buttonHeight = 0;
	/**
	 * Top edge of the action button; drawSimpleInfo may overwrite it when it shrinks the author
	 * font, and because it is static every instance sees the new value.
	 */
	private static int buttonTop = 0;
	private static int newBadgeWidth = 0;
	private static int newBadgeHeight = 0;

	private static Paint sharedPaint = new Paint();
	private static Bitmap defaultCoverBitmap = null;
	private static Bitmap spareBitmap = null;
	/**
	 * Indexed by the age passed to setData; an index outside 0..4 yields the no-limit label
	 * instead.
	 */
	public static String[] ageLabels = { "0~3", "3+", "4+", "5+", "6+" };

	private String title;
	private String series;
	private String author;
	private String extraInfo;
	private String ageText;
	ImageCache bookDataCache = null;
	private DownloadBitmapTools downloadManager = null;
	Handler handler = new Handler();
	public OnClickBookListener clickListener = null;

	private int vcCount = 0;
	/**
	 * Holds the value given to setDetail divided by 100, so 1500 is stored as 15.0.
	 */
	private double price = 0;
	private boolean owned = false;
	private boolean downloading = false;
	private int buttonState = -1;//1-未购买，需要vc支付，2-未购买，需要付费购买，3-未下载，4-下载中，5-免费需要下载，6-已下载
	private boolean downloadPressed = false;// 下载按钮是否被按下
	
	/**
	 * 1 selects drawFullButtonInfo and the bookcity button pictures; any other value selects
	 * drawSimpleInfo and the exchange pictures. The pressed download picture is tracked only when
	 * the value is 2.
	 */
	private int layoutType = 1;
	private boolean coverPressed = false;
	private boolean buttonPressed = false;
	/**
	 * Null until setData finds a cached cover; while null, onDraw shows the composed placeholder
	 * with the title drawn over it.
	 */
	Bitmap coverBitmap = null;
	public int bookId = 0;
	/**
	 * Only the value 1 draws the new badge.
	 */
	private int showNewBadge = -1;
	/**
	 * Set by resetCover; 5 selects the open button in every draw path, and -1 together with a
	 * database xpaid of 1 selects the download button in layout 1.
	 */
	private int bookStatus = -1;
	/**
	 * Read from preferences by every constructor and shared statically. Null, "0" and "3" show the
	 * VIP hint for priced books; any non-null value other than "0", "3" and "4" limits the button
	 * to free, downloading or open.
	 */
	public static String vipModel = null;
	/**
	 * When true, onDraw draws coverBitmap alone at the tile origin; when false, it frames the
	 * cover with the shadow and mask. setData resets it to false.
	 */
	private boolean coverReady = false;

	/**
	 * Decodes the resource through BitmapUtil, then scales it exactly to width by height; if
	 * either size is zero or negative, it returns null rather than the decoded bitmap.
	 */
	private Bitmap loadScaledBitmap(int resourceId,  int width, int height) {
		Bitmap rawBitmap = BitmapUtil.decodeScaledResource(this.getResources(),
				resourceId, width, height);
		Bitmap bitmap = null;
		if (width > 0 && height > 0)
			bitmap = Bitmap.createScaledBitmap(rawBitmap, width, height, true);

		return bitmap;
	}

	// 将Drawable转化为Bitmap
	private Bitmap drawableToBitmap(Drawable d, int w, int h) {
		Bitmap bm = Bitmap.createBitmap(w, h, Config.ARGB_8888);
		Canvas canvas = new Canvas(bm);
		// Bounds cover the whole new ARGB_8888 bitmap, so the drawable is stretched to w by h.
		d.setBounds(0, 0, w, h);
		d.draw(canvas);
		return bm;
	}

 	public BookDefineView(Context context, int width, int height,ImageCache bookDataCache, DownloadBitmapTools downloadManager,int layoutType) {
		super(context);
 		this.bookDataCache = bookDataCache;
 		this.downloadManager = downloadManager;
		this.layoutType = layoutType;
 		// Metrics are recomputed only when the size differs from the previous call. Button size
 		// also depends on layoutType, so it keeps the value chosen by whichever instance last ran
 		// computeLayout.
 		if (lastLayoutWidth != width || lastLayoutHeight != height)
			computeLayout(width, height);
		// Overwrites the shared static on every construction, so all existing tiles use the latest
		// preference on their next draw.
		vipModel = BaseApplication.getInstance().getPrefString("USER_VIP_MODEL", "USER_VIP_MODEL");
	}

	private void loadCover( int bid) {
 		// Queues a cover request at textWidth by textHeight, the same size as the placeholder;
 		// CoverLoadCallback receives this view and the requested id.
 		downloadManager.putBitmapTask(bid, textWidth,textHeight,new CoverLoadCallback(this,bid),true);
	}

	/**
	 * Every size derives from half the view width. For width 800: halfWidth 400, topMargin 22,
	 * leftMargin 32, gap 40, coverWidth 328, coverHeight 437, textWidth 282, textHeight 406,
	 * coverPaddingX 24, coverPaddingY 16.
	 */
	private void computeLayout(int width, int height) {

		lastLayoutWidth = width;
		lastLayoutHeight = height;
		halfWidth = width / 2;
		viewWidth = width;
		topMargin = (int) (halfWidth * 0.055);
		leftMargin = (int) (halfWidth * (0.08));
		gap = (int) (halfWidth * (0.10));
		coverWidth = halfWidth - leftMargin - gap;
		coverHeight = coverWidth * 4 / 3;

		bitmapWidth = coverWidth;
		bitmapHeight = coverHeight;
		downFinishWidth = coverWidth;
		downFinishHeight = (int) (coverWidth * 0.175);
		textWidth = (int) (bitmapWidth * 0.86);
		textHeight = (int) (bitmapHeight * 0.93);
		innerWidth = (int) (textWidth * 0.55);
		// Keeps an 87:47 ratio; textWidth 282 gives innerWidth 155 and innerHeight 155*47/87 = 83.
		innerHeight = innerWidth * 47 / 87;
		coverPaddingX = (int) (bitmapWidth * 0.075);
		coverPaddingY = (int) (bitmapWidth * 0.05);

		// Buttons keep a 202:73 aspect. For coverWidth 328 in layout 1, the width is 246 and the
		// height 246*73/202 = 88; a 1536-wide screen shrinks the width by 5/6 to 205 but keeps
		// height 88. Other layouts give 273 by 98.
		if(layoutType == 1){
			if(ScreenConfig.screenWidth == 1536){
				buttonWidth = (coverWidth * 3 / 4)* 5 / 6;
				buttonHeight = coverWidth * 3 / 4 * 73 / 202;
			}else{
				buttonWidth = coverWidth * 3 / 4;
				buttonHeight = coverWidth * 3 / 4 * 73 / 202;
			}
		}else {
			buttonWidth = coverWidth * 5 / 6;
			buttonHeight = coverWidth * 5 / 6 * 73 / 202;
		}
 		// halfWidth/9 - halfWidth/7 is negative and lifts the button: for halfWidth 400 it is
 		// (44-57)*2 = -26, so buttonTop = 22+16-26+327 = 339. drawSimpleInfo reuses this formula
 		// with another divisor in place of 9.
 		buttonTop = topMargin + coverPaddingY + (halfWidth/9 - halfWidth/7) * 2 + coverHeight * 3/4; 

		// For the 800 example: 22 + 437 + 57*0.4 + 16 = 497.8, truncated to 497; onMeasure reports
		// this height.
		viewHeight = (int) (topMargin + coverHeight + downFinishHeight * 0.4 + coverPaddingY);

		// Badge spans 35% of the cover width and 25% of its height, drawn at the tile origin.
		newBadgeWidth = (int) (bitmapWidth * 0.35);
		newBadgeHeight = (int) (bitmapHeight * 0.25);
	}

	private void drawNewBadge(Canvas canvas) {

		canvas.drawBitmap(getIsNew(),leftMargin,topMargin, null);

	}

	/**
	 * Strict comparisons exclude the cover's edges, so a point on the border counts as outside.
	 */
	private boolean isInCoverArea(float x, float y) {
		return x > leftMargin && x < leftMargin + coverWidth && y > topMargin
				&& y < topMargin + coverHeight;
	}

	private void drawClickEffect(Canvas canvas) {
		if (coverPressed) {
			canvas.drawBitmap(getclicl(),leftMargin,topMargin, null);
		}
	}

	
	/**
	 * Starts at halfWidth, the same x every draw path uses for the button bitmap.
	 */
	private boolean isInButtonArea(float x, float y) {
		return x > halfWidth && x < halfWidth + buttonWidth 
				&& y > buttonTop && y < buttonTop + buttonHeight;
	}

	/**
	 * Insets the cover by the padding so the shadow and mask drawn around it stay visible.
	 */
	private void drawCover(Canvas canvas) {
		if (coverBitmap == null) {
			canvas.drawBitmap(getDefalutCover(), leftMargin+coverPaddingX,
					topMargin+coverPaddingY, null);

		} else {
			canvas.drawBitmap(coverBitmap, leftMargin+coverPaddingX, topMargin+coverPaddingY,
					null);
		}
	}

	/**
	 * Runs only when there is no cover, writing the title in white over the placeholder.
	 * "".endsWith(title) is true only for an empty title, so null and empty titles draw nothing.
	 */
	private void drawTitle(Canvas canvas) {
		if (title != null && !(("").endsWith(title))) {
			Paint paint = getPaint();
			paint.setARGB(255, 255, 255, 255);
			paint.setTextAlign(Align.CENTER);
			float maxTextWidth = textWidth * 0.80f;
			// Size is 80% of textWidth divided by 7 times ScreenConfig.scaleFactor; with textWidth
			// 282 and factor 1 that is 225.6/7 ≈ 32.2.
			float fontSize = maxTextWidth / (7 * ScreenConfig.scaleFactor);
			paint.setTextSize(fontSize);
			
			// charRead counts the leading characters that fit in maxTextWidth. Fewer than the
			// whole title wraps onto a second line, and adds a third "..." line if the rest still
			// overflows.
			int charRead = paint.breakText(title, true, maxTextWidth, null);
			int titleWidth = 0;
			float[] width = new float[50];
			if (charRead != title.length()) {
				String firstLine = title.substring(0, charRead);
		        titleWidth = paint.getTextWidths(firstLine, width);
		        titleWidth = (textWidth - titleWidth) / 2;		    	
				// First line sits one font size above the vertical middle of the text area, the
				// second at the middle, and the ellipsis one font size below it.
				canvas.drawText(firstLine, (float)(titleWidth + leftMargin * 1.5 +coverPaddingX), topMargin+coverPaddingY+ textHeight/2- fontSize, paint);
				String secondLine = title.substring(charRead, title.length());
				int charRead2  = paint.breakText(secondLine, true, maxTextWidth, null);
				String title2 = secondLine.substring(0, charRead2);
		        titleWidth = paint.getTextWidths(title2, width);
		        titleWidth = (textWidth - titleWidth) / 2;		    	
				canvas.drawText(title2, (float)(titleWidth + leftMargin * 1.5+coverPaddingX), topMargin+coverPaddingY+textHeight/2, paint);
				if(secondLine.length() > charRead2){
			        titleWidth = paint.getTextWidths("...", width);
			        titleWidth = (textWidth - titleWidth) / 2;		    	
					canvas.drawText("...", (float)(titleWidth + leftMargin * 1.5+coverPaddingX), fontSize + (topMargin+coverPaddingY+textHeight/2), paint);
				}
			}else{
		        titleWidth = paint.getTextWidths(title, width);
		        titleWidth = (textWidth - titleWidth) / 2;		    	
				canvas.drawText(title, (float)(titleWidth + leftMargin * 1.5+coverPaddingX), topMargin+coverPaddingY+textHeight/2-fontSize, paint);
			}
			paint.setAntiAlias(true);
 		}
	}
    
	/**
	 * Layout 1 info column at x = halfWidth: title, series, age, an optional VIP hint and the
	 * action button, each fitted to halfWidth pixels.
	 */
	private void drawFullButtonInfo(Canvas canvas)
    {
		if (title != null && !(("").endsWith(title))) {
			
	    	// All five names refer to the single static sharedPaint, so each block below sets its
	    	// own colour, alignment and size before drawing.
	    	Paint paint = getPaint();
 	    	Paint subPaint = getPaint();
	    	Paint subPaint2 = getPaint();
	    	Paint subPaint3 = getPaint();
	    	Paint subPaint4 = getPaint();
	    	
	    	paint.setARGB(255, 181, 111, 65);
	    	paint.setTextAlign(Align.LEFT);
	    	float maxTextWidth = halfWidth;
	    	float fontSize = maxTextWidth/7;
	    	paint.setTextSize(fontSize);
	    	int charRead  = paint.breakText(title, true, maxTextWidth, null);
	    	// When the title overflows, the loop drops one character at a time from the longest
	    	// fitting prefix and appends "..." until breakText reports the whole candidate fits;
	    	// with 10 characters fitting it tries 10 plus "...", then 9 plus "...".
	    	if( charRead != title.length()){
	    		String title_road = title.substring(0,charRead);
	    		String title_string = title_road;
 	    		for(int i= charRead; i > 0; i--){
	    			title_road = title.substring(0,i);
	    			title_string = title_road+"...";
	    			int length  = paint.breakText(title_string, true, maxTextWidth, null);
	     			if(length == title_string.length()){
	    				break;
	    			}
	    			
	    		}
	    		canvas.drawText(title_string, halfWidth, topMargin+coverPaddingY+fontSize, paint);
	    	}else{
	    		canvas.drawText(title, halfWidth, topMargin+coverPaddingY+fontSize, paint);
	    	}
	    	
	    	subPaint.setARGB(255, 151, 143, 127);
 	    	subPaint.setTextAlign(Align.LEFT);
	    	// Series uses halfWidth/9 (about 44 for halfWidth 400) and is placed a quarter of the
	    	// cover height lower than the title, less 8 pixels.
	    	float fontSize1 = maxTextWidth/9;
	    	subPaint.setTextSize(fontSize1);
	    	// series.length() is read directly, so setDetail must run before the first draw in
	    	// this layout.
	    	int charRead1  = subPaint.breakText(series, true, maxTextWidth, null);
	    	if( charRead1 != series.length()){
	    		String title_road = series.substring(0,charRead1);
	    		String title_string = title_road;
 	    		for(int i= charRead1; i > 0; i--){
	    			title_road = series.substring(0,i);
	    			title_string = title_road+"...";
	    			int length  = subPaint.breakText(title_string, true, maxTextWidth, null);
	     			if(length == title_string.length()){
	    				break;
	    			}
	    			
	    		}
	    		canvas.drawText(title_string, halfWidth, topMargin+coverPaddingY+fontSize1+coverHeight/4-8, subPaint);
	    	}else{
	    		canvas.drawText(series, halfWidth, topMargin+coverPaddingY+fontSize1+coverHeight/4-8, subPaint);
			}
	    	
	    	subPaint2.setARGB(255, 251, 168, 48);
	    	subPaint2.setTextAlign(Align.LEFT);
	    	float fontSize2 = maxTextWidth/9;
	    	subPaint2.setTextSize(fontSize2);
	    	// ageText comes from resetCover or setData; its length() is read, so one of them must
	    	// run first.
	    	int charRead2  = subPaint2.breakText(ageText, true, maxTextWidth, null);
	    	if( charRead2 != ageText.length()){
	    		String title_road = ageText.substring(0,charRead2);
	    		String title_string = title_road;
 	    		for(int i= charRead2; i > 0; i--){
	    			title_road = ageText.substring(0,i);
	    			title_string = title_road+"...";
	    			int length  = subPaint2.breakText(title_string, true, maxTextWidth, null);
	     			if(length == title_string.length()){
	    				break;
	    			}
	    			
	    		}
	    		canvas.drawText(title_string, halfWidth, topMargin+coverPaddingY + fontSize2 + coverHeight/2 + fontSize1 - fontSize - 15, subPaint2);
	    	}else{
	    		canvas.drawText(ageText, halfWidth, topMargin+coverPaddingY + fontSize2 + coverHeight/2 + fontSize1 - fontSize - 15, subPaint2);
			}
	    	
	    	subPaint3.setARGB(255, 255, 0, 0);
	    	subPaint3.setTextAlign(Align.LEFT);
	    	subPaint3.setTextSize(maxTextWidth/9);
	    	subPaint3.breakText("开通vip全场免费", true, maxTextWidth, null);
	 	    // The red VIP hint appears just above the button only for the null, "0" or "3" models,
	 	    // and only when the book has a price or VC cost.
	 	    if((vipModel==null||vipModel.equals("0")||vipModel.equals("3"))&&(price>0 || vcCount > 0))
       		{ 
	    	canvas.drawText("开通vip全场免费", halfWidth, buttonTop - 10, subPaint3);
        	} 	    	
   	    	subPaint4.setARGB(255, 255, 255, 255);
	    	subPaint4.setTextAlign(Align.LEFT);
	    	subPaint4.setTextSize(buttonHeight/2);
  	    	// Separate paint with filtering and dithering for the scaled button bitmaps, so bitmap
  	    	// drawing is unaffected by the text settings on the shared paint.
  	    	Paint mPaint = new Paint();
	        mPaint.setAntiAlias(true);
	        mPaint.setFilterBitmap(true);
	        mPaint.setDither(true);
	        
	    	// Queries DBManager on every draw; a null result falls through to the same cascade
	    	// without the xpaid check.
	    	KidBook book = DBManager.getInstance().getBookById(bookId);
	        // VIP models outside null, "0", "3" and "4" skip pricing: downloading gives state 4,
	        // status 5 gives state 6, anything else gives the free button, state 5.
	        if(vipModel!=null&&!vipModel.equals("0")&&!vipModel.equals("3")&&!vipModel.equals("4")){
	    		if (downloading)
	    		{
	    			canvas.drawBitmap(getDownloadingButton(), halfWidth, buttonTop,null);
	    			buttonState = 4;
	    		}
	    		else if(bookStatus==5){
	    			canvas.drawBitmap(getOpenButton(), halfWidth, buttonTop, mPaint);
	    			buttonState = 6;
	    		}else
	    		{
	    			canvas.drawBitmap(getFreeButton(), halfWidth, buttonTop, mPaint); 
	    			buttonState = 5;
	    		}
	        }else{
		    	if(book != null){
		    		  // xpaid 1 with status -1 shows the download button, state 3, before any
		    		  // price check.
		    		  if(book.getXpaid()==1&&bookStatus==-1){
		    			  canvas.drawBitmap(getDownloadButton(), halfWidth, buttonTop,mPaint);
		    			  buttonState = 3;
		    		  }else{
		    			  // Cascade order: downloading, then status 5, then owned, then VC cost
		    			  // before money price, then free when both are zero. An unowned book with
		    			  // vcCount 0 and price 15.0 gets the purchase button, state 2.
		    			  if (downloading)
		    			  {
		    				canvas.drawBitmap(getDownloadingButton(), halfWidth, buttonTop,null);
		    				buttonState = 4;
		    			  }
		    			  else if(bookStatus==5)
		    			  {
		    				canvas.drawBitmap(getOpenButton(), halfWidth, buttonTop, mPaint);
		    				buttonState = 6;
		    			}
		    			else if(bookStatus!=5&&owned)
		    			{
		    				canvas.drawBitmap(getDownloadButton(), halfWidth, buttonTop, mPaint); 
		    				buttonState = 3;
		    			}
		    			else if(owned)
		    			{
		    				canvas.drawBitmap(getOpenButton(), halfWidth, buttonTop, mPaint);  
		    			}
		    			else if(vcCount > 0 && !owned)
		    			{
		    				canvas.drawBitmap(getVCButton(), halfWidth, buttonTop, mPaint); 
		    				buttonState = 1;
		    				
		    				// Count text starts at the button's horizontal middle, 22/30 of the
		    				// way down, using the white paint sized to half the button height.
		    				canvas.drawText("" + vcCount, halfWidth + buttonWidth/2, buttonTop + buttonHeight *22/30, subPaint4);
		    			}
		    			else if(price > 0 && !owned)
		    			{
		    				canvas.drawBitmap(getPurchaseButton(), halfWidth, buttonTop, mPaint); 
		    				buttonState = 2;
		    				// A stored price of 15.0 is printed as "15.00".
		    				canvas.drawText(price + "0", halfWidth + buttonWidth/2, buttonTop + buttonHeight *22/30, subPaint4);
		    			}
		    			else if(bookStatus != 5 && price == 0 && vcCount == 0){
		    				canvas.drawBitmap(getFreeButton(), halfWidth, buttonTop, mPaint); 
		    				buttonState = 5;
		    			}
		    			else
		    			{
		    				canvas.drawBitmap(getOpenButton(), halfWidth, buttonTop, mPaint);
		    				buttonState = 6;
		    			}
		    		  }
		    		  
		    	}else{
		 			  if (downloading)
		 			  {
		 				canvas.drawBitmap(getDownloadingButton(), halfWidth, buttonTop,null);
		 				buttonState = 4;
		 			  }
		 			  else if(bookStatus==5)
		 			  {
		 				canvas.drawBitmap(getOpenButton(), halfWidth, buttonTop, mPaint);
		 				buttonState = 6;
		 			}
		 			else if(bookStatus!=5&&owned)
		 			{
		 				canvas.drawBitmap(getDownloadButton(), halfWidth, buttonTop, mPaint); 
		 				buttonState = 3;
		 			}
		 			else if(owned)
		 			{
		 				canvas.drawBitmap(getOpenButton(), halfWidth, buttonTop, mPaint);  
		 			}
		 			else if(vcCount > 0 && !owned)
		 			{
		 				canvas.drawBitmap(getVCButton(), halfWidth, buttonTop, mPaint); 
		 				buttonState = 1;
		 				
		 				canvas.drawText("" + vcCount, halfWidth + buttonWidth/2, buttonTop + buttonHeight *22/30, subPaint4);
		 			}
		 			else if(price > 0 && !owned)
		 			{
		 				canvas.drawBitmap(getPurchaseButton(), halfWidth, buttonTop, mPaint); 
		 				buttonState = 2;
		 				canvas.drawText(price + "0", halfWidth + buttonWidth/2, buttonTop + buttonHeight *22/30, subPaint4);
		 			}
		 			else if(bookStatus != 5 && price == 0 && vcCount == 0){
		 				canvas.drawBitmap(getFreeButton(), halfWidth, buttonTop, mPaint); 
		 				buttonState = 5;
		 			}
		 			else
		 			{
		 				canvas.drawBitmap(getOpenButton(), halfWidth, buttonTop, mPaint);
		 				buttonState = 6;
		 			}
		 		}
	        }
	    // The pressed shadow is drawn last, over whichever button was chosen.
	    if (buttonPressed)
	    {
		     canvas.drawBitmap(getShadowButton(), halfWidth, buttonTop,
					mPaint);
		}        
 		}
    }

	/**
	 * Info column for layouts other than 1: title, author and a button that only shows the
	 * downloading (4), open (6) or download (3) pictures.
	 */
	private void drawSimpleInfo(Canvas canvas) {
		
		if (title != null && !(("").endsWith(title))) {
			Paint paint = getPaint();
 	    	Paint subPaint = getPaint();
 			paint.setARGB(255, 142, 0, 0);
 			paint.setTextAlign(Align.LEFT);
 			
 			float maxTextWidth = halfWidth;
	    	float fontSize = maxTextWidth/7;
	    	paint.setTextSize(fontSize);
	    	int charRead  = paint.breakText(title, true, maxTextWidth, null);
	    	if( charRead != title.length()){
	    		String title_road = title.substring(0,charRead);
	    		String title_string = title_road;
 	    		for(int i= charRead; i > 0; i--){
	    			title_road = title.substring(0,i);
	    			title_string = title_road+"...";
	    			int length  = paint.breakText(title_string, true, maxTextWidth, null);
	     			if(length == title_string.length()){
	    				break;
	    			}
	    			
	    		}
	    		canvas.drawText(title_string, halfWidth, topMargin+coverPaddingY+fontSize, paint);
	    	}else{
	    		canvas.drawText(title, halfWidth, topMargin+coverPaddingY+fontSize, paint);
	    	}
			subPaint.setARGB(255, 147, 69, 0);
			subPaint.setTextAlign(Align.LEFT);
 	    	float fontSize1 = maxTextWidth/7;
	    	subPaint.setTextSize(fontSize1);
	    	int charRead1 = subPaint.breakText(author, true, maxTextWidth, null);
			// author.length() is read directly, so author must be non-null. If it overflows at
			// halfWidth/7, divisors 8 to 15 are tried, and the first size that fits also moves the
			// static buttonTop. Divisor 10 with halfWidth 400 gives (40-57)*2 = -34 instead of
			// -26. If none fits, the author is not drawn and buttonTop is unchanged.
			if( charRead1 != author.length()){
				//放不下的情况下，缩小字体
				for(int i = 8; i < 16; i++)
				{
			    	float fontSizeNext = maxTextWidth/i;
			    	subPaint.setTextSize(fontSizeNext);
			    	charRead1 = subPaint.breakText(author, true, maxTextWidth, null);
			    	if(charRead1 == author.length()){
						buttonTop = topMargin+coverPaddingY+(halfWidth/i - halfWidth/7) * 2 + coverHeight * 3/4;
				    	canvas.drawText(author, halfWidth, topMargin+coverPaddingY+fontSizeNext+coverHeight/3, subPaint);
				    	break;
			    	}
				}
			}
			else{
				canvas.drawText(author, halfWidth, topMargin+coverPaddingY+fontSize1+coverHeight/3, subPaint);
			}
 			Paint mPaint = new Paint();
	        mPaint.setAntiAlias(true);
	        mPaint.setFilterBitmap(true);
	        mPaint.setDither(true);
	        
	        if (downloading)
	        {
	        	canvas.drawBitmap(getDownloadingButton(), halfWidth, buttonTop,
					null);
	        	buttonState = 4;
	        }
			else if(bookStatus==5)
			{
				canvas.drawBitmap(getOpenButton(), halfWidth, buttonTop, mPaint);
				buttonState = 6;
			}
			else
			{
				// The pressed picture follows downloadPressed, which onTouchEvent sets only when
				// this download button is showing.
				if (downloadPressed)
				{
					canvas.drawBitmap(getDownloadDownButton(), halfWidth, buttonTop,
							mPaint);
				}
				else
				{
					canvas.drawBitmap(getDownloadButton(), halfWidth, buttonTop,
							mPaint);
				}
				buttonState = 3;
			}
 
 			if (buttonPressed)
 			{
 				canvas.drawBitmap(getShadowButton(), halfWidth, buttonTop,
							mPaint);
			} 
		}
	}

	/**
	 * Placeholder sized to the text area, converted through a Drawable into a new ARGB_8888 bitmap
	 * and cached softly.
	 */
	private Bitmap getDefalutCover() {
		if (noCoverRef == null || noCoverRef.get() == null) {
			Bitmap defaultSourceBitmap = loadScaledBitmap(
					R.drawable.no_cover, textWidth, textHeight);
			Drawable d = BitmapUtil.toDrawable(defaultSourceBitmap);
			Bitmap rtBitmap = drawableToBitmap(d, textWidth, textHeight);
			noCoverRef = new SoftReference(rtBitmap);
 		}
		return (Bitmap) noCoverRef.get();
	}

	/**
	 * Composes shadow, inset placeholder and mask into one bitmapWidth by bitmapHeight image. It
	 * is held by a strong static field and built once, so later layout changes do not resize it.
	 */
	private Bitmap getDefaultCover() {
		if (defaultCoverBitmap != null) {
			return defaultCoverBitmap;
		} else {
			defaultCoverBitmap = Bitmap.createBitmap(bitmapWidth,
					bitmapHeight, Config.ARGB_8888);
			Canvas canvas = new Canvas(defaultCoverBitmap);
			canvas.drawBitmap(getshadow(), 0, 0,
					null);
			canvas.drawBitmap(
					getDefalutCover(), coverPaddingX, coverPaddingY, null);
			canvas.drawBitmap(getmengban(), 0, 0, null);
		}
		return defaultCoverBitmap;
	}

	/**
	 * Decodes and scales on every call, choosing the drawable by this instance's layoutType; the
	 * static reference is overwritten but not read beforehand.
	 */
	private Bitmap getDownloadButton() {
		Bitmap rawBitmap = null;
		if(layoutType == 1){
			rawBitmap = BitmapFactory.decodeResource(this.getResources(),R.drawable.bookcity_download);
		}else{
			rawBitmap = BitmapFactory.decodeResource(this.getResources(),R.drawable.exchange_download_up);
		}
		Bitmap downloadBitmap = Bitmap.createScaledBitmap(rawBitmap,
				buttonWidth, buttonHeight, false);
		downloadButtonRef = new SoftReference(downloadBitmap);
		return (Bitmap) downloadButtonRef.get();
	}
	
	/**
	 * Pressed variant of the exchange download picture, decoded once and then reused while the
	 * soft reference holds.
	 */
	private Bitmap getDownloadDownButton() {
		if (downloadDownButtonRef == null || downloadDownButtonRef.get() == null) 
		{
		Bitmap rawBitmap = BitmapFactory.decodeResource(this.getResources(),R.drawable.exchange_download_down);
		Bitmap downloadBitmap = Bitmap.createScaledBitmap(rawBitmap,
				buttonWidth, buttonHeight, false);
		downloadDownButtonRef = new SoftReference(downloadBitmap);
		}
		return (Bitmap) downloadDownButtonRef.get();
	}

	/**
	 * Like getDownloadButton, decodes and scales on every call, with the picture chosen by
	 * layoutType.
	 */
	private Bitmap getDownloadingButton() {
		Bitmap rawBitmap = null;
		if(layoutType == 1){
			rawBitmap = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.bookcity_downloading);
		}else {
			rawBitmap = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.exchange_downloading);
		}
		Bitmap downloadingBitmap = Bitmap.createScaledBitmap(rawBitmap,
				buttonWidth, buttonHeight, false);
		downloadingButtonRef = new SoftReference(downloadingBitmap);
		return (Bitmap) downloadingButtonRef.get();
	}

	private Bitmap getFreeButton() {
		if (freeButtonRef == null || freeButtonRef.get() == null) {
			Options opts = new Options();
			// A sample size of 1 decodes at full resolution before scaling to the button size.
			opts.inSampleSize = 1;
			Bitmap rawBitmap = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.bookcity_free, opts);
			Bitmap freeBitmap = Bitmap.createScaledBitmap(rawBitmap,
					buttonWidth, buttonHeight, false);
			freeButtonRef = new SoftReference(freeBitmap);
		}
		return (Bitmap) freeButtonRef.get();
	}
	private Bitmap getIsNew() {
		if (newBadgeRef == null || newBadgeRef.get() == null) {

			Bitmap rawBitmap = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.isnew);
			Bitmap newBitmap = Bitmap.createScaledBitmap(rawBitmap,
					newBadgeWidth, newBadgeHeight, false);
			newBadgeRef = new SoftReference(newBitmap);
		}
		return (Bitmap) newBadgeRef.get();
	}

	/**
	 * Decodes on every call; layout 1 uses the open picture, other layouts the download-finished
	 * picture.
	 */
	private Bitmap getOpenButton() {
		Bitmap rawBitmap = null;
		if(layoutType == 1){
			rawBitmap = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.bookcity_open);
		}else {
			rawBitmap = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.exchange_download_finish);
		}
		Bitmap openBitmap = Bitmap.createScaledBitmap(rawBitmap, buttonWidth,
				buttonHeight, false);
		openButtonRef = new SoftReference(openBitmap);
		return (Bitmap) openButtonRef.get();
	}

	/**
	 * sharedPaint is created with the class, so this returns that one instance; the branch that
	 * builds a white paint at textWidth/7 runs only if the field is null.
	 */
	private Paint getPaint() {
		if (sharedPaint == null) {
			sharedPaint = new Paint();
			int fontSize = textWidth / 7;
			sharedPaint.setTextSize(fontSize);
			sharedPaint.setColor(getResources().getColor(
					android.R.color.white));
		}
		return sharedPaint;
	}

	private Bitmap getPurchaseButton() {
		if (purchaseButtonRef == null || purchaseButtonRef.get() == null) {
			Bitmap rawBitmap = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.bookcity_purchase);
			Bitmap purchaseBitmap = Bitmap.createScaledBitmap(rawBitmap,
					buttonWidth, buttonHeight, false);
			purchaseButtonRef = new SoftReference(purchaseBitmap);
		}
		return (Bitmap) purchaseButtonRef.get();
	}

	private Bitmap getShadowButton() {
		if (shadowButtonRef == null || shadowButtonRef.get() == null) {
			Bitmap rawBitmap = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.bookcity_shadow);
			Bitmap shadowBitmap = Bitmap.createScaledBitmap(rawBitmap,
					buttonWidth, buttonHeight, false);
			shadowButtonRef = new SoftReference(shadowBitmap);
		}
		return  (Bitmap) shadowButtonRef.get();
	}

	private Bitmap getVCButton() {
		if (vcButtonRef == null || vcButtonRef.get() == null) {
			Bitmap rawBitmap = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.bookcity_vc);
			Bitmap vcBitmap = Bitmap.createScaledBitmap(rawBitmap, buttonWidth,
					buttonHeight, false);
			vcButtonRef = new SoftReference(vcBitmap);
		}
		return (Bitmap) vcButtonRef.get();
	}

	/**
	 * Full-cover press overlay at bitmapWidth by bitmapHeight, drawn by drawClickEffect while
	 * coverPressed is set.
	 */
	private Bitmap getclicl() {
		if (clickEffectRef == null || clickEffectRef.get() == null) {
			Bitmap clickBitmap = loadScaledBitmap(
					R.drawable.bookitemclick, bitmapWidth, bitmapHeight);
			clickEffectRef = new SoftReference(clickBitmap);
		}
		return (Bitmap) clickEffectRef.get();
	}

	private Bitmap getdownfinish() {
		if (downFinishRef == null || downFinishRef.get() == null) {
			// Height adds four cover paddings to the strip: 57 + 4*16 = 121 for the 800-wide
			// example.
			Bitmap downBitmap = loadScaledBitmap(
					R.drawable.download_finish, downFinishWidth,
					downFinishHeight + coverPaddingY * 4);
			downFinishRef = new SoftReference(downBitmap);
		}
		return (Bitmap) downFinishRef.get();
	}

	private Bitmap getdownloading() {
		if (downloadingCoverRef == null || downloadingCoverRef.get() == null) {
			Bitmap downloadBitmap = loadScaledBitmap(
					R.drawable.bookstore_downloading, downFinishWidth,
					downFinishHeight + coverPaddingY * 4);
			downloadingCoverRef = new SoftReference(downloadBitmap);
		}
		return (Bitmap) downloadingCoverRef.get();
	}

	/**
	 * Mask overlay at the full cover size, drawn over the cover in onDraw and baked into
	 * getDefaultCover.
	 */
	private Bitmap getmengban() {
		if (maskRef == null || maskRef.get() == null) {
			Bitmap maskBitmap = loadScaledBitmap(
					R.drawable.newstore_book_mengban, bitmapWidth, bitmapHeight);
			maskRef = new SoftReference(maskBitmap);
		}
		return (Bitmap) maskRef.get();
	}

	private Bitmap getshadow() {
 		// Shadow sized to coverWidth by coverHeight, drawn beneath the cover.
 		if (shadowRef == null || shadowRef.get() == null) {
			Bitmap shadowBitmap = loadScaledBitmap(
					R.drawable.newstore_book_touying, coverWidth, coverHeight);
			shadowRef = new SoftReference(shadowBitmap);
		}
		return (Bitmap) shadowRef.get();
	}

	/**
	 * Layers are drawn back to front: cover or placeholder, the click overlay (only when a cover
	 * exists), the info column with its button, then the new badge on top.
	 */
	@Override
	protected void onDraw(Canvas canvas) {

		if (coverBitmap == null) {
			canvas.drawBitmap(getDefaultCover(), leftMargin, topMargin, null);
			drawTitle(canvas);
		} else {
			if (coverReady) {
 				canvas.drawBitmap(coverBitmap, leftMargin, topMargin, null);
			} else {
 				canvas.drawBitmap(getshadow(), leftMargin,topMargin, null);
				drawCover(canvas);
				canvas.drawBitmap(getmengban(), leftMargin, topMargin,null);

			}
			drawClickEffect(canvas);
 		}
		if(layoutType == 1){
			drawFullButtonInfo(canvas);
		}else{
			drawSimpleInfo(canvas);
		}
		if(showNewBadge == 1){
			drawNewBadge(canvas);
		}

		super.onDraw(canvas);

	}

	/**
	 * Ignores the parent's measure specs and always reports the shared static size from
	 * computeLayout.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(viewWidth, viewHeight);
	}

	/**
	 * Returns true for every event so this view keeps receiving the rest of the gesture. A point
	 * inside both areas counts as a cover hit.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		float x = event.getX();
		float y = event.getY();

		boolean inCover = isInCoverArea(x, y);
		boolean inButton = isInButtonArea(x, y);

		if (inCover || inButton)  
		{
			if (isInCoverArea(x, y)) {
				inCover = true;
				inButton = false;
			} else
			{
				inButton = true;
				inCover = false;
			}
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (inCover) {
					coverPressed = true;
				} else if (inButton) {
					buttonPressed = true;
					// In layout 2, the pressed download picture is used only when not downloading
					// and not at status 5, the same cases where drawSimpleInfo shows the download
					// button.
					if(layoutType == 2){
						if(!downloading && bookStatus!=5)
						{
							downloadPressed = true;
							invalidate();
						}
					}
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				if (inCover) {
					coverPressed = false;
				} else if (inButton) {
					if(layoutType == 2){
						if(!downloading && bookStatus!=5)
						{
							downloadPressed = false;
							invalidate();
						}
					}
 					buttonPressed = false;
				}
				break;
			// Hover exit clears the same flags as a cancel.
			case MotionEvent.ACTION_HOVER_EXIT:
				if (inCover) {
					coverPressed = false;
				} else if (inButton) {
					if(layoutType == 2){
						if(!downloading && bookStatus!=5)
						{
							downloadPressed = false;
							invalidate();
						}
					}
 					buttonPressed = false;
				}
				break;
			case MotionEvent.ACTION_MOVE:

				x = event.getX();
				y = event.getY();
				inCover = isInCoverArea(x, y);
				inButton = isInButtonArea(x, y);
				if (!inCover && !inButton) {
					coverPressed = false;
					buttonPressed = false;
 					if(layoutType == 2){
						if(!downloading && bookStatus!=5)
						{
							downloadPressed = false;
							invalidate();
						}
					}
				}
				break;
			// buttonState comes from the most recent draw, so before the first draw it is -1.
			// After any state-specific callback, onOpenBook is also called whenever a listener is
			// set; states 4 and -1 trigger only that call.
			case MotionEvent.ACTION_UP:
				if (inCover) {
					coverPressed = false;
					if(clickListener!=null)
					{
						clickListener.onClickBook(bookId);
					}													
				} else if (inButton) {
					buttonPressed = false;
					if (clickListener != null)
					{
						if(buttonState == 1)
						{
							clickListener.onPurchaseBook(bookId);
						}
						else if((buttonState == 3)||(buttonState==5))
						{
							if(layoutType == 2){
								if(!downloading && bookStatus!=5)
								{
									downloadPressed = false;
									invalidate();
								}
							}
							clickListener.onDownloadBook(bookId);
						}
						else if(buttonState == 2)
						{
							clickListener.onPayBuyBook(bookId);
						}
						else if(buttonState == 6)
						{
							AppUtils.openReader(getContext(), false); 
						}
 				    clickListener.onOpenBook(bookId);
					}
				}
				break;
			}

			invalidate();

		} else {
			// A touch outside both areas clears all pressed flags, which also covers a finger
			// sliding off the tile.
			coverPressed = false;
			buttonPressed = false;
			downloadPressed = false;
			
			invalidate();

		}

		return true;
	}

	/**
	 * Rebinds a reused view to another book. It clears the cover, age text and cover press state,
	 * and takes the new title, status, badge flag and listener.
	 */
	public void resetCover(int bid, int status, String title, int shownewbadge,OnClickBookListener listener) {
		ageText = "";
		this.title = title;
		coverBitmap = null;
		coverPressed = false;
		// setDoNothing receives the previous bookId, so this call must stay before bookId is
		// overwritten.
		downloadManager.setDoNothing(bookId);
		bookId = bid;
		this.clickListener = null;
		this.clickListener = listener;
		Log.e("resetCover ", "bid:"+bid);
		bookStatus = status;
		showNewBadge = shownewbadge;
 
		invalidate();

	}

	/**
	 * Age 2 gives the "4+" label; -1 or 5 gives the no-limit label. A cached SafeBitmap whose soft
	 * bitmap is still alive is used at once; otherwise coverBitmap is cleared and a load is
	 * queued.
	 */
	public void setData(int bid, int age) {

		if (age >= 0 && age < ageLabels.length)
			ageText = "年龄:" + ageLabels[age];
		else
			ageText = "年龄:" + "无限制";
		coverReady = false;
		// Three checks because the cache entry, its reference and the referenced bitmap may each
		// be missing.
		if (bookDataCache.get(bid) != null
				&& ((SafeBitmap) bookDataCache.get(bid)).bitmap != null
				&& ((SafeBitmap) bookDataCache.get(bid)).bitmap.get() != null) {
			coverBitmap = (Bitmap) ((SafeBitmap) bookDataCache.get(bid)).bitmap.get();
			AppUtils.logInfo("thiscover id = " + bid + " is not null");
			invalidate();
		} else {
			coverBitmap = null;
			loadCover( bid);
		}

	}

	/**
	 * Stores purchase data read by drawFullButtonInfo. It does not invalidate, so new values
	 * appear on the next draw. A null or empty series becomes the other-series label.
	 */
	public void setDetail(String series, int vcCount, int price, boolean owned,
			boolean downloading,String author,String description) {
		if (series != null && series.length() != 0) 
			this.series = "系列:" + series;
		else
			this.series = "系列:" + "其它系列";
		this.vcCount = vcCount;
		this.price = price / 100.0;
		this.owned = owned;
		this.downloading = downloading;
		this.author = author;
		this.extraInfo = description;
	}

	/**
	 * Does not invalidate; the new flag takes effect only when the caller or a touch triggers a
	 * redraw.
	 */
	public void setStatus(boolean downloading) {
		this.downloading = downloading;
	}
}
