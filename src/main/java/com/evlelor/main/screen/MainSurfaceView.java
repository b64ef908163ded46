package com.evlelor.main.screen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.renrilia.androidhtppclient.BaseApplication;
import com.renrilia.gl.R;
import com.renrilia.constant.JsonUtility;
import com.renrilia.util.AppUtils;
import com.renrilia.util.BitmapUtil;
import com.renrilia.constant.Config;

import java.io.File;

/**
 * Main screen drawn by a thread started in surfaceCreated and stopped through running. Frame
 * arrays are indexed by AppState *Seq tables, so every value in a sequence must be below its frame
 * array length.
 */
public class MainSurfaceView extends SurfaceView implements SurfaceHolder.Callback, Runnable {
	private Paint paint;
	private Bitmap loadingBitmap;
	/**
	 * While this is true, the next loading frame clears it and starts a LoadingThread.
	 */
	volatile boolean needsLoading=true;
	
	private Context context;  
	private SurfaceHolder surfaceHolder;  
	private Canvas canvas;  
	private Thread renderThread;
	private volatile boolean running;
	
	private Bitmap [] rocketFrames;
	private Bitmap [] wingFrames;
	private Bitmap [] bearFrames;
	private Bitmap [] sunFrames;
	private Bitmap [] bubbleFrames;
	private Bitmap [] starFrames;
	private Bitmap [] bagFrames;
	private Bitmap penquanFrame;
	private Bitmap [] balloonFrames;
	private Bitmap [] ribbonFrames;
	private Bitmap [] candyFrames;
	private Bitmap [] blinkFrames;
	private Bitmap [] badgeFrames;
	private Bitmap [] sceneFrames;
	private Bitmap [] treeFrames;
	private Bitmap [] qimengFrames;
	private Bitmap [] flowerFrames;
	private Bitmap [] yizhiFrames;
	private Bitmap [] tongyaoFrames;
	
	private Bitmap mainBackground; 
	private Bitmap helpImage;
	private Bitmap treeUp;
	private Bitmap loginImage;
	private Bitmap animationImage;
	private Bitmap qimengImage;
	private Bitmap huibenImage;
	private Bitmap tongyaoImage;
	private Bitmap yizhiImage;
	private Bitmap titlePenquan;
	private Bitmap titleHuiben;
	private Bitmap titleQimeng;
	private Bitmap titleTongyao;
	private Bitmap titleYizhi;
	private Bitmap titlePenquanAlt;
	private Bitmap applePrompt;
	private Bitmap bagNewBadge;
	
	private Bitmap smallCloud;
	private Bitmap bigCloud;
	private Bitmap aboutIcon;
	
	private Bitmap callboardBitmap;
	
	private Rect activeRect = null;
	/**
	 * Millisecond times are truncated to int. Only their difference is used, which stays correct
	 * across int wraparound for short intervals.
	 */
	int sleepMillis = 0;
	int drawStartTime = 0;
	int drawEndTime = 0;
	
	public int frameCounter=0;
	
	public int tickCounter=0;
	public int sceneFrameIndex=0;
	public int sunIndex=0;
	public int flowerIndex=0;
	public int spareIndex=0;
	public int cloudPhase=8;
	public int extraCounter=0;
	public int unusedCounter=0;
	public int idleCounter=0;
	public int pendingCounter=0;
	
	public MainSurfaceView(Context context) {  
		super(context); 
		this.context = context;
		activeRect = AppState.starRects[0];
		// ScreenConfig.init runs once per process, guarded by this static flag.
		if(!AppState.screenConfigured){
			AppState.screenConfigured = true;
			ScreenConfig.init();
		}
		
		// With loading enabled, only the loading image is decoded here. Otherwise everything loads
		// synchronously and showLoading is cleared, so run() goes straight to draw().
		if(ScreenConfig.showLoading && AppUtils.shouldShowLoading(context)){
			loadingBitmap = AppState.loadBitmap(context, R.drawable.loading);
		}else{ 
			// Must precede loadBitmaps, which fills these arrays by index.
			allocateBitmapArrays();
			loadBitmaps();
			loadCallboard();
			needsLoading = false;
			ScreenConfig.showLoading = false;
		} 
		surfaceHolder = this.getHolder();  //注意要实现SurfaceHolder.Callback
		surfaceHolder.addCallback(this);

		paint = new Paint(); 
		paint.setAntiAlias(true); //设置画笔的抗锯齿效果为true 
		paint.setFilterBitmap(true);
		Log.i("SURFACE", "构造器");
	}
	
	/**
	 * Each slot draws a still image and then an animated overlay into the same rect, so the order
	 * inside each pair sets which is on top.
	 */
	private void drawCharacters(){
		canvas.drawBitmap(animationImage, AppState.animationSrc, AppState.animationDst, paint);
		canvas.drawBitmap(sceneFrames[AppState.sceneSeq[sceneFrameIndex%AppState.sceneSeq.length]], AppState.animationSrc, AppState.animationDst, paint);

		canvas.drawBitmap(qimengImage, AppState.qimengSrc, AppState.qimengDst, paint);
		
		canvas.drawBitmap(qimengFrames[sceneFrameIndex%qimengFrames.length], AppState.qimengSrc, AppState.qimengDst, paint);
		
		canvas.drawBitmap(huibenImage, AppState.huibenSrc, AppState.huibenDst, paint);
	
		canvas.drawBitmap(tongyaoImage, AppState.tongyaoSrc, AppState.tongyaoDst, paint);
		
		canvas.drawBitmap(tongyaoFrames[sceneFrameIndex%tongyaoFrames.length], AppState.tongyaoSrc, AppState.tongyaoDst, paint);
		
		canvas.drawBitmap(yizhiImage, AppState.yizhiSrc, AppState.yizhiDst, paint);
		canvas.drawBitmap(yizhiFrames[sceneFrameIndex%yizhiFrames.length], AppState.yizhiSrc, AppState.yizhiDst, paint);
		
		canvas.drawBitmap(penquanFrame, AppState.penquanSrc, AppState.penquanDst, paint);
		canvas.drawBitmap(treeFrames[AppState.treeSeq[sceneFrameIndex%AppState.treeSeq.length]], AppState.penquanSrc, AppState.penquanDst, paint);
		
		// 每两帧推进一次动画，满360后归零
		if(0 == frameCounter%2 && 360 == ++sceneFrameIndex){
			sceneFrameIndex = 0;
		}
	}
	
	private void drawTitles(){
		canvas.drawBitmap(titlePenquan, AppState.titlePenquanSrc, AppState.titlePenquanDst, paint);
		
		canvas.drawBitmap(titleQimeng, AppState.titleQimengSrc, AppState.titleQimengDst, paint);
		
		canvas.drawBitmap(titleTongyao, AppState.titleTongyaoSrc, AppState.titleTongyaoDst, paint);
		
		canvas.drawBitmap(titleYizhi, AppState.titleYizhiSrc, AppState.titleYizhiDst, paint);
	}
	
	private void drawFrontLayers(){
		drawClouds();
		drawFlowers();
		drawStars();
		
		//苹果提示
		if(AppState.applePicked){
			canvas.drawBitmap(applePrompt, AppState.applePromptSrc, AppState.applePromptDst, paint);
		}
		if(ScreenConfig.aboutAltPosition){
			canvas.drawBitmap(aboutIcon, AppState.aboutSrc, AppState.aboutAltDst, paint);
		}else{
			canvas.drawBitmap(aboutIcon, AppState.aboutSrc, AppState.aboutDst, paint);
		}
	}
	
	/**
	 * starCount is clamped to 20 in AppState itself, not only locally.
	 */
	private void drawStars(){
		AppState.starCount = AppState.starCount <= 20?AppState.starCount:20;
		if(AppState.starCount > 0){
			for(int i=0; i<AppState.starCount; i++){
				// Every star gets frame 0 first. Only activeRect is then overdrawn with a blink
				// frame.
				canvas.drawBitmap(blinkFrames[0], AppState.starSrc, AppState.starRects[i], paint);
			}
			canvas.drawBitmap(blinkFrames[AppState.starBlinkSeq[AppState.starBlinkIndex%(AppState.starBlinkSeq.length*10)]], AppState.starSrc, activeRect, paint);
			
			AppState.starBlinkIndex++;
			// A new star is picked once per full blink sequence.
			if(AppState.starBlinkSeq.length == AppState.starBlinkIndex){
				AppState.starBlinkIndex = 0;
				// 随机换一颗星星闪烁
				activeRect = AppState.starRects[(int)(Math.random()*AppState.starCount)%AppState.starCount];
			}
		}
		
	}
	
	/**
	 * Both clouds move 1 px per frame, about 6 to 7 px per second at the 150 ms frame period. The
	 * rects are shared AppState objects mutated every frame.
	 */
	private void drawClouds(){
		if(0 == AppState.smallCloudDst.left%70){
			cloudPhase = 0;
		}
		//云小飘
		AppState.smallCloudDst.left++;
		AppState.smallCloudDst.right++;

		//云上走
		AppState.bigCloudDst.left++;
		AppState.bigCloudDst.right++;
		
		canvas.drawBitmap(smallCloud, AppState.smallCloudSrc, AppState.smallCloudDst, paint);
		canvas.drawBitmap(bigCloud, AppState.bigCloudSrc, AppState.bigCloudDst, paint);
		
		// 飘出屏幕右侧后从左侧重新进入
		if(AppState.smallCloudDst.left > AppState.backgroundDst.right){
			// src.right serves as the width, which holds when the source rect starts at x=0. For
			// example, width 120 restarts the cloud at left -120, right 0.
			AppState.smallCloudDst.left = -AppState.smallCloudSrc.right;
			AppState.smallCloudDst.right = 0;
		}
		if(AppState.bigCloudDst.left > AppState.backgroundDst.right){
			AppState.bigCloudDst.left = -AppState.bigCloudSrc.right;
			AppState.bigCloudDst.right = 0;
		}
	}
	
	/**
	 * The sun and flower indexes advance every frame and wrap exactly at their sequence lengths.
	 */
	private void drawFlowers(){
		canvas.drawBitmap(flowerFrames[AppState.flowerSeq[flowerIndex]], AppState.flowerSrc, AppState.flowerDst, paint);
		
		canvas.drawBitmap(treeUp, AppState.flowerSrc, AppState.flowerDst, paint);
		
		canvas.drawBitmap(sunFrames[AppState.sunSeq[sunIndex]], AppState.sunSrc, AppState.sunDst, paint);
		canvas.drawBitmap(bagFrames[0], AppState.sunSrc, AppState.sunDst, paint);
		
		sunIndex++;
		if(AppState.sunSeq.length == sunIndex){
			sunIndex = 0;
		}
		
		flowerIndex++;
		if(AppState.flowerSeq.length == flowerIndex){
			flowerIndex = 0;
		}
		}
	
	/**
	 * itemFrameIndex is shared by all items. Cases indexing without % need it below their own
	 * sequence length, so it must be reset whenever selectedItem changes. Cases 6 and 7 use the
	 * same wing frames. Unlisted values draw nothing.
	 */
	private void drawSceneItem(){
		switch (AppState.animationState) {
		case 0:
			canvas.drawBitmap(rocketFrames[AppState.rocketSeq[AppState.itemFrameIndex]], AppState.itemSrc, AppState.itemDst, paint);
			AppState.itemFrameIndex++;
			if (AppState.itemFrameIndex == AppState.rocketSeq.length) {
				AppState.itemFrameIndex = 0;
			}
			break;
		case 5:
			canvas.drawBitmap(candyFrames[AppState.candySeq[AppState.itemFrameIndex%AppState.candySeq.length]], AppState.itemSrc, AppState.itemDst, paint);
			AppState.itemFrameIndex++;
			if (AppState.itemFrameIndex == AppState.candySeq.length) {
				AppState.itemFrameIndex = 0;
			}
			break;
		case 6:
			canvas.drawBitmap(wingFrames[AppState.wingSeq[AppState.itemFrameIndex%AppState.wingSeq.length]], AppState.itemSrc, AppState.itemDst, paint);
			AppState.itemFrameIndex++;
			if (AppState.itemFrameIndex == AppState.wingSeq.length) {
				AppState.itemFrameIndex = 0;
			}
			break;
		case 7:
			canvas.drawBitmap(wingFrames[AppState.wingSeq[AppState.itemFrameIndex%AppState.wingSeq.length]], AppState.itemSrc, AppState.itemDst, paint);
			AppState.itemFrameIndex++;
			if (AppState.itemFrameIndex == AppState.wingSeq.length) {
				AppState.itemFrameIndex = 0;
			}
			break;
		case 8:
			canvas.drawBitmap(starFrames[AppState.starSeq[AppState.itemFrameIndex]], AppState.starItemSrc, AppState.itemDst, paint);
			AppState.itemFrameIndex++;
			if (AppState.itemFrameIndex == AppState.starSeq.length) {
				AppState.itemFrameIndex = 0;
			}
			break;
		case 9:
			canvas.drawBitmap(balloonFrames[AppState.balloonSeq[AppState.itemFrameIndex]], AppState.balloonItemSrc, AppState.itemDst, paint);
			AppState.itemFrameIndex++;
			if (AppState.itemFrameIndex == AppState.balloonSeq.length) {
				AppState.itemFrameIndex = 0;
			}
			break;
		case 10:
			canvas.drawBitmap(bubbleFrames[AppState.bubbleSeq[AppState.itemFrameIndex]], AppState.bubbleItemSrc, AppState.itemDst, paint);
			AppState.itemFrameIndex++;
			if (AppState.itemFrameIndex == AppState.bubbleSeq.length) {
				AppState.itemFrameIndex = 0;
			}
			break;
		case 11:
			canvas.drawBitmap(ribbonFrames[AppState.ribbonSeq[AppState.itemFrameIndex]], AppState.ribbonItemSrc, AppState.ribbonItemDst, paint);
			AppState.itemFrameIndex++;
			if (AppState.itemFrameIndex == AppState.ribbonSeq.length) {
				AppState.itemFrameIndex = 0;
			}
			break;
		case 12:
			canvas.drawBitmap(bearFrames[AppState.bearSeq[AppState.itemFrameIndex]], AppState.bearItemSrc, AppState.itemDst, paint);
			AppState.itemFrameIndex++;
			if (AppState.itemFrameIndex == AppState.bearSeq.length) {
				AppState.itemFrameIndex = 0;
			}
			break;
		default:
			break;
		}
	}
	
	private String loginQq = "";
	private Bitmap avatarBitmap = null;
	
	/**
	 * A frame with refreshAvatar set only reloads and draws no avatar. The flag clears only once a
	 * bitmap is obtained, so a failed load retries every frame. Losing a previously loaded avatar
	 * sends click 47, which requires context to be a MainActivity.
	 */
	private void drawAvatar(){
		canvas.drawBitmap(loginImage, AppState.loginSrc, AppState.loginDst, paint);
		if(AppState.refreshAvatar){
			boolean hadAvatarBitmap = avatarBitmap != null;
			avatarBitmap = null;
			loginQq = BaseApplication.getInstance().getPrefString("CURRENT_LOGIN_QQ", "CURRENT_LOGIN_QQ");
			String loginIsLogin = BaseApplication.getInstance().getPrefString("CURRENT_LOGIN_QQ", "LOGIN_ISLOGIN");
			
			// Not logged in, or LOGIN_ISLOGIN other than "1", leaves avatarBitmap null.
			if(null == loginQq || "".equals(loginQq) || null == loginIsLogin || !loginIsLogin.equals("1")){
				
			}else{
				// The preferred directory is tried first. The default directory is loaded without
				// an existence check.
				String avatarFileName = Config.TEMP_COVER_PATH[Config.MAIN_INDEX] + loginQq + ".jpg";
				File file = new File(avatarFileName);
				if(file.exists()){
					avatarBitmap = AppState.roundCorner(AppState.loadScaledBitmap(context,avatarFileName, 100, 100), 10);
				}else{
					avatarFileName = Config.TEMP_COVER_PATH[Config.SECOND_INDEX] + loginQq + ".jpg";
					avatarBitmap = AppState.roundCorner(AppState.loadScaledBitmap(context,avatarFileName, 100, 100), 10);
				}
			}
			
			// The login drawable is the fallback only for a logged-in user.
			if(null == avatarBitmap && null != loginIsLogin && loginIsLogin.equals("1")){
				avatarBitmap = AppState.roundCorner(AppState.loadBitmap(context, R.drawable.login), 10);
			}
			if(null != avatarBitmap){
				AppState.refreshAvatar = false;
			}else if(hadAvatarBitmap){
				((MainActivity)context).handleClick(47);
			}
			
		}else if(null != avatarBitmap){
			canvas.drawBitmap(avatarBitmap, AppState.avatarSrc, AppState.avatarDst, paint);
		}
	}
	
	/**
	 * 绘制广告
	 */
	private void drawCallboard(){
		if(null != callboardBitmap){
			canvas.drawBitmap(callboardBitmap, AppState.callboardSrc, AppState.callboardDst, paint);
		}else{
			loadCallboard();
			canvas.drawBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.callboarddefault), AppState.callboardSrc, AppState.callboardDst, paint);
		}
	}
	
	/**
	 * Requires allocateBitmapArrays first. Each array is filled up to its AppState id list length.
	 */
	final void loadBitmaps(){
		Log.i("SURFACE", "loadBitmapRes");
		if(2==Config.TYPE_APP){
			helpImage = AppState.loadBitmap(context,R.drawable.help_1);
		}else {
			helpImage = AppState.loadBitmap(context,R.drawable.help_1);
		}
		
		mainBackground    = AppState.loadBitmap(context, R.drawable.main_bg);
		
		animationImage    = AppState.loadBitmap(context, R.drawable.animation); 
		qimengImage       = AppState.loadBitmap(context, R.drawable.qimeng);
		huibenImage       = AppState.loadBitmap(context, R.drawable.huiben);
		tongyaoImage      = AppState.loadBitmap(context, R.drawable.tongyao);
		yizhiImage        = AppState.loadBitmap(context, R.drawable.yizhi);
		
		penquanFrame      = AppState.loadBitmap(context, R.drawable.penquan);
		loginImage        = AppState.loadBitmap(context, R.drawable.login);
		for(int i=0; i<AppState.sceneFrameIds.length; i++){
			sceneFrames[i] = AppState.loadBitmap(context, AppState.sceneFrameIds[i]);
		}
		for(int i=0; i<AppState.qimengFrameIds.length; i++){
			qimengFrames[i] = AppState.loadBitmap(context, AppState.qimengFrameIds[i]);
		}
		for(int i=0; i<AppState.tongyaoFrameIds.length; i++){
			tongyaoFrames[i]  = AppState.loadBitmap(context, AppState.tongyaoFrameIds[i]);
		}
		for(int i=0; i<AppState.yizhiFrameIds.length; i++){
			yizhiFrames[i] = AppState.loadBitmap(context, AppState.yizhiFrameIds[i]);
		}
		for(int i=0; i<AppState.treeFrameIds.length; i++){
			treeFrames[i]=AppState.loadBitmap(context, AppState.treeFrameIds[i]);
		}

		
		titlePenquan      = AppState.loadBitmap(context, R.drawable.title_penquan);
		titleQimeng       = AppState.loadBitmap(context, R.drawable.title_qimeng);
		titleHuiben       = AppState.loadBitmap(context, R.drawable.title_huiben);
		titleTongyao      = AppState.loadBitmap(context, R.drawable.title_tongyao);
		titleYizhi        = AppState.loadBitmap(context, R.drawable.title_yizhi);
		titlePenquanAlt   = AppState.loadBitmap(context, R.drawable.title_penquan);
		treeUp            = AppState.loadBitmap(context, R.drawable.tree_up);
		
		applePrompt       = AppState.loadBitmap(context, R.drawable.apple_prompt);
		
		for(int i=0; i < AppState.bagFrameIds.length; i++){
			bagFrames[i] = AppState.loadBitmap(context, AppState.bagFrameIds[i]);
		}
		for(int i=0; i<AppState.sunFrameIds.length; i++){
			sunFrames[i]= AppState.loadBitmap(context, AppState.sunFrameIds[i]);
		}
		for(int i=0; i < AppState.badgeFrameIds.length; i++){
			badgeFrames[i] = AppState.loadBitmap(context, AppState.badgeFrameIds[i]);
		}
		bagNewBadge       = AppState.loadBitmap(context, R.drawable.bag_new);
		
		smallCloud = AppState.loadBitmap(context, R.drawable.cloud_small);
		bigCloud = AppState.loadBitmap(context, R.drawable.cloud_big);
		
		aboutIcon = AppState.loadBitmap(context, R.drawable.about);

		for(int i=0; i < AppState.rocketFrameIds.length; i++){
			rocketFrames[i] = AppState.loadBitmap(context, AppState.rocketFrameIds[i]);
		}
		for(int i=0; i<AppState.wingFrameIds.length; i++){
			wingFrames[i] = AppState.loadBitmap(context, AppState.wingFrameIds[i]);
		}
		for(int i=0; i<AppState.starFrameIds.length; i++){
			starFrames[i] = AppState.loadBitmap(context, AppState.starFrameIds[i]);
		}
		for(int i=0; i<AppState.balloonFrameIds.length; i++){
			balloonFrames[i] = AppState.loadBitmap(context, AppState.balloonFrameIds[i]);
		}
		for(int i=0; i<AppState.bubbleFrameIds.length; i++){
			bubbleFrames[i] = AppState.loadBitmap(context, AppState.bubbleFrameIds[i]);
		}
		for(int i=0; i<AppState.bearFrameIds.length; i++){
			bearFrames[i] = AppState.loadBitmap(context, AppState.bearFrameIds[i]);
		}
		for(int i=0; i<AppState.ribbonFrameIds.length; i++){
			ribbonFrames[i] = AppState.loadBitmap(context, AppState.ribbonFrameIds[i]);
		}
		for(int i=0; i<AppState.candyFrameIds.length; i++){
			candyFrames[i] = AppState.loadBitmap(context, AppState.candyFrameIds[i]);
		}
		for(int i=0; i<AppState.blinkFrameIds.length; i++){
			blinkFrames[i] = AppState.loadBitmap(context, AppState.blinkFrameIds[i]);
		}
		for(int i=0; i<AppState.flowerFrameIds.length; i++){
			flowerFrames[i] = AppState.loadBitmap(context, AppState.flowerFrameIds[i]);
		}
	}
	
	/**
	 * Sizes come from the id lists, so adding an id needs no change here. penquanFrame is a single
	 * bitmap.
	 */
	final void allocateBitmapArrays(){
		sceneFrames = new Bitmap[AppState.sceneFrameIds.length];
		qimengFrames = new Bitmap[AppState.qimengFrameIds.length];
		yizhiFrames  = new Bitmap[AppState.yizhiFrameIds.length];
		treeFrames=new Bitmap[AppState.treeFrameIds.length];
		tongyaoFrames  = new Bitmap[AppState.tongyaoFrameIds.length];
		bagFrames= new Bitmap[AppState.bagFrameIds.length];
		sunFrames= new Bitmap[AppState.sunFrameIds.length];
		badgeFrames= new Bitmap[AppState.badgeFrameIds.length];
		starFrames= new Bitmap[AppState.starFrameIds.length];
		balloonFrames= new Bitmap[AppState.balloonFrameIds.length];
		bubbleFrames= new Bitmap[AppState.bubbleFrameIds.length];
		ribbonFrames= new Bitmap[AppState.ribbonFrameIds.length];
		bearFrames= new Bitmap[AppState.bearFrameIds.length];
		candyFrames= new Bitmap[AppState.candyFrameIds.length];
		rocketFrames= new Bitmap[AppState.rocketFrameIds.length];
		wingFrames= new Bitmap[AppState.wingFrameIds.length];
		blinkFrames= new Bitmap[AppState.blinkFrameIds.length];
		flowerFrames= new Bitmap[AppState.flowerFrameIds.length];
	}
	
	final void loadCallboard(){
		// For example, version 4 gives ad100003_4.jpg in the default ad directory. If the file is
		// missing, callboardBitmap keeps its previous value.
		String callboardFileName = Config.COVER_PATH[Config.MAIN_INDEX] + "ad"+100003+"_"+JsonUtility.getAdid(context, 100003)+".jpg";
		File file = new File(callboardFileName);
		if(file.exists()){
			callboardBitmap = BitmapUtil.loadBitmap(callboardFileName);
		}
	}
	
	public void draw() {
		try {
			canvas = surfaceHolder.lockCanvas(null); //获得画布对象，开始对画布画画

			synchronized(surfaceHolder) {
			if (canvas != null) {// 确保此时的画布不为空
				// Timing starts after lockCanvas, so waiting for the canvas is not subtracted from
				// the sleep.
				drawStartTime = (int)(System.currentTimeMillis());
				frameCounter ++;
				// frameCounter cycles 0..63. Only its parity is used, by drawCharacters.
				frameCounter = (64 == frameCounter)?0:frameCounter;
				
				// Call order is the layering: background, clouds/flowers/stars, characters,
				// titles, item, avatar, ad, help on top.
				canvas.drawBitmap(mainBackground   , AppState.backgroundSrc , AppState.backgroundDst , paint);
				drawFrontLayers();
				drawCharacters();
				drawTitles();
				drawSceneItem();
				drawAvatar();
				drawCallboard();//绘制广告
				
				if(AppState.showHelp){
					canvas.drawBitmap(helpImage, AppState.helpSrc, AppState.helpDst, paint);
				}
			}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("SURFACE", "draw is Error!");
		} finally {// 一定要确保当draw的过程抛出异常 时可以正常结束，不然整个程序就 死了
			if (canvas != null) {
				surfaceHolder.unlockCanvasAndPost(canvas);
			}
			// Set even after an exception, so the next sleep uses a current end time.
			drawEndTime = (int)(System.currentTimeMillis());
		}
	}
	
	public void drawLoading() {
		try {
			canvas = surfaceHolder.lockCanvas(); //获得画布对象，开始对画布画画
			synchronized(surfaceHolder) {
			if (canvas != null) {// 确保此时的画布不为空
				if(needsLoading){
					needsLoading = false;
					LoadingThread loadingThread = new LoadingThread(this);
					loadingThread.start();
				}
				
				canvas.drawBitmap(loadingBitmap, AppState.backgroundSrc, AppState.backgroundDst, paint);
				
			}
			}
		} catch (Exception e) {
			Log.i("SURFACE", "drawLoading is Error!");
		} finally {// 一定要确保当draw的过程抛出异常 时可以正常结束，不然整个程序就 死了
			if (canvas != null) {
				surfaceHolder.unlockCanvasAndPost(canvas);
			}
		}
	}
	@Override  
	  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {  
	    super.onMeasure(widthMeasureSpec, heightMeasureSpec);  
	    
	    Log.i("SURFACE", "onMeasure");
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) { 
		Log.i("SURFACE", "onTouchEvent");
		return super.onTouchEvent(event);
	}
	
	@Override  
	public void run() {  
		while(running) {
			// The loading screen polls with a 1 ms sleep.
			if(ScreenConfig.showLoading){
				drawLoading();
				try {
					Thread.sleep(1);
				} catch (Exception e) {
				}
			}else{
				draw();
			    
				try {
					// 每帧约150毫秒，扣除绘制耗时
					sleepMillis = 150 - (int)(drawEndTime - drawStartTime);
					sleepMillis = (sleepMillis>0)?sleepMillis:1;
					Thread.sleep(sleepMillis);
				} catch (Exception e) {}
			}
		}
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
		Log.i("SURFACE", "surfaceChanged");
	}

	@Override
	public void surfaceCreated(SurfaceHolder arg0) {
		running = true;  
        // A new thread is created each time the surface is created.
        renderThread = new Thread(this, "render_Thread_one"); //主渲染线程
        renderThread.start(); //启动线程
		Log.i("SURFACE", "surfaceCreated");
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder arg0) {
		// The render thread exits at its next loop check. This method waits for it.
		running = false;  
		try {
			renderThread.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		Log.i("SURFACE", "surfaceDestroyed");
	}

}
