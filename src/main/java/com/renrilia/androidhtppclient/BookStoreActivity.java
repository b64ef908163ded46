/*
 * Runs a category book store screen. Views are sized as fractions of the measured screen, and a
 * four-column grid of series covers is filled from DBManager; a five-column second level lists the
 * books of one series. Local database data is shown first. NetDataManage fetches a category when
 * it is empty, flagged for refresh or older than a day, and callbacks plus messageHandler and
 * dataHandler messages carry the results back. A tapped book passes purchase, login and network
 * checks before it is queued with one of two download managers, or it is opened by a short delayed
 * message. Lifecycle methods pair the status receiver, background music and kangaroo animation,
 * and pendingSeriesId carries a series to open across intent extras and saved state.
 */
package com.renrilia.androidhtppclient;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlelor.main.screen.AppState;
import com.evlelor.main.screen.ScreenConfig;
import com.renrilia.constant.Config;
import com.renrilia.listener.OnClickActor;
import com.welnetia.kids.Tools.SoundPlayer;
import com.evlelor.weibo.share.TencentShare;
import com.evlelor.weibo.share.SinaShare;
import com.evlelor.weibo.share.WeixinShare;
import com.renrilia.LoginState;
import com.renrilia.bean.Category;
import com.renrilia.bean.DownBook;
import com.renrilia.bean.KidBook;
import com.renrilia.db.DBManager;
import com.renrilia.login.LoginDialog;
import com.renrilia.download.DownLoadManager;
import com.renrilia.download.TongyaoDownLoadManager;
import com.renrilia.gl.R;
import com.renrilia.listener.BannerListener;
import com.renrilia.listener.DataCallback;
import com.renrilia.listener.OnDownBookDateChangeListener;
import com.renrilia.net.NetDataManage;
import com.renrilia.net.TestNetCl;
import com.renrilia.util.AppUtils;
import com.alipay.kidspay.PayDialog;
import com.renrilia.view.BookStoreGridView;
import com.renrilia.view.LoadingDialog;
import com.renrilia.view.NetworkChoiceDialog;
import com.renrilia.view.BookDetailDialog;
import com.renrilia.view.ShareDialog;
import com.renrilia.view.TextPromptDialog;
import com.renrilia.view.ExchangeDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Fields hold the measured screen size, the views found by the layout methods and the mode flags.
 * With seriesMode false the grid shows series covers from bannerBooks; with it true the grid shows
 * seriesBooks through seriesAdapter.
 */
@SuppressLint("HandlerLeak")
public class BookStoreActivity extends BaseActivity implements View.OnClickListener, OnClickActor, BannerListener {
	
	/**
	 * Share helper that onChange cases 103 and 104 call through shareWX; onDestroy unregisters it
	 * and sets it to null.
	 */
	WeixinShare soundPlayer;
	/**
	 * Index into titleDrawables and the background music switch, computed from categoryId by
	 * categoryToIndex.
	 */
	private int categoryIndex;  
 	private DisplayMetrics screenMetrics;//辅助性类
 	private int screenWidth;//屏幕宽度
 	private int screenHeight;//屏幕高度
 	private RelativeLayout topLayout,cloudLeftLayout,cloudRightLayout;//布局
 	private LinearLayout topBannerLayout,topBanner;//布局
 	private ImageView flyLeft,flyRight;//布局
 	private RelativeLayout redTopLayout;//布局
 	private Button hotButton,newButton,ageButton,seriesButton;//布局
 	private Button backButton;//布局
 	private RelativeLayout titleAllLayout,bookLayout;//布局
 	private ImageView titleImage,titleAnimImage,bottomImage;//布局
 	ImageView noNetImage,secondBackButton;
 	Button secondFinishButton;
 	ImageView kangarooImage,kangarooClickImage;
 	public SeriesCoverAdapter bookAdapter;
 	public SeriesAdapter seriesAdapter;
 	BookDetailDialog bookDetailDialog;
 	int currentRow=0;
 	/**
 	 * Title images in the same order as categoryIds, so categoryToIndex(categoryId) picks the
 	 * entry for the open category.
 	 */
 	private int[] titleDrawables={
 			R.drawable.biaoti_1,
 			R.drawable.biaoti_2,
 			R.drawable.biaoti_7,
 			R.drawable.biaoti_18,
			R.drawable.biaoti_28,
 			R.drawable.biaoti_56
 	};
 	
 	BookStoreGridView bookGrid;
 	/**
 	 * Static, so other classes can read the open category; onCreate overwrites it from the intent
 	 * extra id, which defaults to 1.
 	 */
 	public static int categoryId=2;
 	/**
 	 * Known category ids in the order used by titleDrawables and playCategoryBgm; categoryToIndex
 	 * maps each id to its position here.
 	 */
 	public static final int[] categoryIds={1,2,7,18,28,56};
 	private BannerPager bannerPager;
 	/**
 	 * Every book of the current category from DBManager.getBooks; onOpenBook, onDownloadBook,
 	 * onClickBook and the banner handlers search it by bid.
 	 */
 	ArrayList allBooks=null;
 	
 	/**
 	 * Series entries (Category objects) of the current category, shown as covers in the
 	 * first-level grid.
 	 */
 	ArrayList bannerBooks=null;
 	/**
 	 * Static guard so that at most one START_BLUPIN open is queued from here; while it is true,
 	 * the open paths in this class skip queueing another bluepin book.
 	 */
 	public static boolean bluepinPending=false;
 	/**
 	 * Book last acted on; the purchase dialogs and the share cases in onChange read it.
 	 */
 	KidBook selectedBook;
 	KidBook pendingBook;
 	SinaShare seriesBanner;
 	TencentShare cloudBanner;
 	
 	/**
 	 * Download status per bid from DBManager.getBookStatus. Lookups pass -1 as the default, so -1
 	 * means the book has no download record.
 	 */
 	SparseIntArray bookStatusMap=null;
 	public static String[] ageLabels ={"0~3","3+","4+","5+","6+"};
 	
 	boolean isSecondLevel;
 	/**
 	 * Set to false by onPurchaseBook and to true by onPayBuyBook, right after each sends the same
 	 * single-book request.
 	 */
 	boolean isPurchasing;
 	/**
 	 * Series id to open once banner data is loaded; -1 means none. selectSeriesIfPending and
 	 * refreshBookList reset it to -1 after use, and it is saved and restored under the key
 	 * seriesId.
 	 */
 	int pendingSeriesId;
 	/**
 	 * Books of the series open at the second level; the banner click handlers clear and refill it.
 	 */
 	ArrayList seriesBooks=new ArrayList();
 	/**
 	 * Download items from DBManager.getDownloadItems, passed to seriesAdapter together with
 	 * seriesBooks.
 	 */
 	private ArrayList seriesList=new ArrayList();
 	private int scrollPosition=0;
 	/*dialog*/
 	private ProgressDialog progressDialog =null;
 	private SoundPlayer bgmPlayer; 
 	DownLoadManager downloadManager =null;

 	/**
 	 * Drawable ids for the idle and tapped kangaroo animations, chosen per category in onStart.
 	 */
 	private int kangarooAnimRes=0,kangarooClickAnimRes=0;
 	private AnimationDrawable kangarooAnim;
 	AnimationDrawable kangarooClickAnim;
 	LoadingDialog loadingDialog;
 
 	private ConnectivityManager connectivityManager;
 	/**
 	 * Bid compared in addBookToDownloads to choose the ad download report; it is also passed to
 	 * the detail screen as adBid.
 	 */
 	private int adBookId = 0;
 	/**
 	 * Id set by the banner click handlers through setSeriesName, then sent with ad reports and to
 	 * the detail screen.
 	 */
 	private String newsId="";
 	boolean seriesMode=false;
 	/**
 	 * Re-entry guard for loadCategoryData.
 	 */
 	private boolean refreshing=false;
 	private TestNetCl netChecker = TestNetCl.getInstance();
 	private boolean refreshPending=false;
 	/**
 	 * While this is false, dispatchTouchEvent swallows every touch.
 	 */
 	boolean touchEnabled=false;
 	private int gridSpacing=0;
 	/**
 	 * Receives the status actions added in registerUpdateReceiver; it is registered in onResume
 	 * and unregistered in onPause.
 	 */
 	private BroadcastReceiver statusReceiver=new DownloadStatusReceiver(this);
 	
 	public Handler messageHandler = new BookStoreHandler(this);
	private ArrayList recentBooks=new ArrayList();
	private HashMap styleNames=null;
		
	/**
	 * Handler given to the download manager in refreshBanner and loadCategoryData, so update
	 * results come back to this screen.
	 */
	Handler dataHandler = new DataUpdateHandler(this);
	private DataCallback purchaseCallback = new PurchaseCallback(this);
	ArrayList downloadQueue=new ArrayList();
	ArrayList pendingIds=new ArrayList();
	/**
	 * Compared against 3 in downUrl before another UrlDownloadThread is started; volatile, so
	 * every read sees the latest value written by any thread.
	 */
	volatile int activeDownloads=0;
	private AdapterView.OnItemClickListener itemClickListener=new BookItemClickListener(this);
	private OnDownBookDateChangeListener downloadListener=new BookDownloadListener(this);
	private View.OnClickListener seriesClickListener=new SeriesClickListener(this);
	private View.OnLongClickListener seriesLongClickListener=new SeriesLongClickListener(this);
	private View.OnClickListener seriesTitleClickListener=new SeriesTitleClickListener(this);
	private View.OnClickListener finishClickListener=new FinishClickListener(this);
	
	/**
	 * Builds a LoadingDialog and shows it at once. Only the first message becomes its title, and
	 * it is always cancelable, so callers check isShowing before they create another one.
	 */
	private LoadingDialog createLoadingDialog(Context context,
			 CharSequence message,
	         CharSequence message1,
	         boolean indeterminate, 
	         boolean cancelable) {
		LoadingDialog dialog = new LoadingDialog(context);
		dialog.setTitle(message);
		dialog.setCancelable(true);
		dialog.show();
		return dialog;
	}

		/**
		 * Reloads download status and items into seriesAdapter. When isDownload is true it also
		 * asks the download manager for an update delivered to dataHandler. A nested call returns
		 * at once while refreshing is set, and the flag is cleared at the end.
		 */
		void loadCategoryData(boolean isDownload) {
			if (refreshing) {
				return;
			}
			refreshing = true;
			
			// The do-while(false) block lets break skip the update request without skipping the
			// flag reset below it.
			do {
				bookStatusMap = DBManager
						.getInstance().getBookStatus();
				seriesList = DBManager
						.getInstance().getDownloadItems();
				seriesAdapter.setData(seriesBooks, seriesList);
				seriesAdapter.setStatusMap(bookStatusMap);
				seriesAdapter.notifyDataSetChanged();
				if (!isDownload) {
					break;
				}
	
				downloadManager.requestUpdate(BookStoreActivity.this, dataHandler);
			} while (false);
			refreshing = false;
		}

		/**
		 * Returns the cover for an id: a series cover from bannerBooks at the first level, or a
		 * book cover from seriesBooks at the second. The loops do not stop at a match, so with
		 * duplicate ids the last one wins; no match gives null.
		 */
		String findCoverUrl(int bid) {
			String simpName=null;
			if(!seriesMode){
				int bannerSize=bannerBooks.size();
				for(int j=0;j<bannerSize;j++){
				     if(((Category)bannerBooks.get(j)).getId()==bid){
				    	 simpName=((Category)bannerBooks.get(j)).getCover();
				     }
				 }
				return simpName;
			}
			if(seriesMode){
				int bookSize=seriesBooks.size();
				for(int i=0;i<bookSize;i++){
					KidBook bookSingle=(KidBook)seriesBooks.get(i);
				     if(bookSingle.getBid()==bid){
				    	 simpName=((KidBook)seriesBooks.get(i)).getCover();
				     }
				} 
			}
			return simpName;
		}
		
		/**
		 * Hides the no-network image and shows the grid. With isData true it reloads the banner
		 * entries for categoryId into bookAdapter; if a series is pending it clicks that series
		 * and returns before the adapter is reattached. Otherwise it rebinds the adapter and
		 * updates an open detail dialog's status, using -1 for a book with no record.
		 */
		void refreshBookList(boolean isData) {
			noNetImage.setVisibility(View.GONE);
			bookGrid.setVisibility(View.VISIBLE);						
			if (isData == true) {
				bannerBooks = DBManager
						.getInstance().getCategories(categoryId);		
				
					Log.e("allBook", "allBook.size = " + allBooks.size());

					if (bannerBooks != null && bannerBooks.size() > 0) {
						bookAdapter.setData(bannerBooks, true);					
					}

					// The adapter is locked after the data step, whether or not any banner entries
					// were found.
					bookAdapter.setLocked(true);
					if(pendingSeriesId==-1){
							
					}else{
						// Every matching position is clicked, then the pending id is cleared so
						// that it fires only once.
						for(int i=0;i<bannerBooks.size();i++){							
							if(((Category)bannerBooks.get(i)).getId()==pendingSeriesId){							
								itemClickListener.onItemClick(null, null, i, 0);
							}
						}
						pendingSeriesId=-1;
						return;
					}
			}
			
			bookGrid.setAdapter(bookAdapter);
			bookAdapter.notifyDataSetChanged();
			if(bookDetailDialog==null){				
				
			}else{
				bookDetailDialog.setStatusDate(bookStatusMap.get(bookDetailDialog.getBookId(), -1));
				bookDetailDialog.refreshButton(); 
			}
		}
		private String currentNewsId(){
			return newsId;
		}
	    
		/**
		 * Turns a KidBook into a new DownBook task with zero sizes and progress and status 2,
		 * queues it, reports the download and refreshes the status views. Category 56 goes to
		 * DownLoadManager and every other category to TongyaoDownLoadManager, each with its own
		 * toast text.
		 */
		void addBookToDownloads(KidBook aBookInfo){
			DownBook bookDownloadItem = new DownBook();			
			bookDownloadItem.setBid(aBookInfo.getBid());
			bookDownloadItem.setTotalSize(0);
			bookDownloadItem.setDownloadedSize(0);
			bookDownloadItem.setProgress(0);
			bookDownloadItem.setCover(aBookInfo.getCover());
			bookDownloadItem.setDownloadUrl(aBookInfo.getDownloadurl());
			bookDownloadItem.setEngine(aBookInfo.getEngine());
			bookDownloadItem.setCategory(aBookInfo.getCategory());
			bookDownloadItem.setTitle(aBookInfo.getTitle());
			bookDownloadItem.setPress(aBookInfo.getPress());
			bookDownloadItem.setStatus(2);
			bookDownloadItem.setSelected(false);
			boolean result = false;
			
			if (bookDownloadItem.getCategory() == 56) {
				result=DownLoadManager.getInstance().addTask(BookStoreActivity.this,bookDownloadItem);
				Log.i("MAINSCREEN", "提示：" + bookDownloadItem.getTitle());
				TextPromptDialog textPromptDialog = new TextPromptDialog(getApplicationContext(),"《" + bookDownloadItem.getTitle() + "》开始下载！",0);
				textPromptDialog.showToast();
			} else {
				result=TongyaoDownLoadManager.getInstance().addTask(BookStoreActivity.this,bookDownloadItem);
				TextPromptDialog textPromptDialog = new TextPromptDialog(getApplicationContext(),"《" + bookDownloadItem.getTitle() + "》已经添加到儿歌喷泉啦！",0);
				textPromptDialog.showToast();
			} 
			// The ad report, which carries newsId, is used only when the bid equals adBookId;
			// otherwise the bid is reported as a string.
			if(bookDownloadItem.getBid()==adBookId){
				NetDataManage.DownloadReportAD(getApplicationContext(), null, bookDownloadItem.getBid(),currentNewsId());
			}else{
				NetDataManage.DownloadReport(getApplicationContext(), null, bookDownloadItem.getBid()+"");
			}
			// At the second level the status map and download list are read again so the new task
			// shows at once, and an open detail dialog gets the book's new status.
			if (seriesMode==true) { 
				bookStatusMap = DBManager
						.getInstance().getBookStatus();
				seriesList = DBManager.getInstance().getDownloadItems();
				seriesAdapter.setStatusMap(bookStatusMap);
				if(null!=bookDetailDialog){
					bookDetailDialog.setStatusDate(bookStatusMap.get(aBookInfo.getBid(),-1));
					bookDetailDialog.refreshButton();
				}
				seriesAdapter.setData(seriesBooks,seriesList);
				seriesAdapter.notifyDataSetChanged();
			}
			
			bookAdapter.notifyDataSetChanged();
		}

		/**
		 * Sends a GET with a new DefaultHttpClient and returns the response body stream. Any
		 * exception gives null, so the caller must check for null and close the stream.
		 */
		public  static InputStream openStream(String string)  {		
			InputStream in = null;
			try {
				DefaultHttpClient mInstance = new DefaultHttpClient();

				HttpGet request = new HttpGet(string);
				HttpResponse response = mInstance.execute(request);
				in = response.getEntity().getContent();
			} catch (Exception e) {

				e.printStackTrace();
			}
			return in;

		}
		
		/**
		 * Pushes one download's progress to the expanded panel, whose progress bar and percent
		 * text seriesAdapter tags with the bid they show. A view is updated only when its tag
		 * equals the item's bid. With no progress bar, the adapter list is reloaded from the
		 * download manager and the listener is called with -1.
		 */
		void updateDownloadProgress(DownBook item) {		  
			ProgressBar pb = seriesAdapter.getProgressBar();
			TextView tvProgress = seriesAdapter.getProgressText();
			int cbid=0;
			if(null!=pb){
				// The tag is unboxed to int, so the bar must carry an Integer tag.
				cbid=(Integer) pb.getTag();
			}else{
				seriesAdapter.downloadItems = downloadManager.getDownloadList();
				seriesAdapter.notifyDataSetChanged();
			}
		
			// 辅助参考展开面板的进度条
			if(null!=pb&&cbid==item.getBid()){
				pb.setMax(item.getTotalSize());
				pb.setProgress(item.getProgress());
				pb.invalidate();
			}
			if(null==pb){
				downloadListener.downBookDateChangeListener(-1);
			}
			
			int tvid=0;
			if(null!=tvProgress){
				tvid=(Integer) tvProgress.getTag();
			}
			// 辅助参考展开面板的百分比
			if(null!=tvProgress&& item.getTotalSize() != 0&&tvid==item.getBid()){
				double total = item.getTotalSize();
				double progress = item.getProgress();
				// The percent is cut to two decimals by string length, not rounded. Progress 333
				// of 2000 gives 16.65; 1 of 3 gives 33.333… cut to 33.33; 50.0 has one decimal, so
				// endIndex is clamped to the string length.
				double p = progress / total * 100;
				String sp = p + "";
				// Only a negative total reaches this branch, since zero is filtered out above; the
				// text then shows 0.0.
				if(0>=total){
					sp = "0.0";
				}else{
					int endIndex = sp.indexOf('.') + 3;
					if (endIndex > sp.length()) {
						endIndex = sp.length();
					}
					sp = sp.substring(0, endIndex);
				}
				tvProgress.setText(sp + "%");
				tvProgress.invalidate();
			}
		}

		private void setSeriesName(String newsId){
			this.newsId=newsId;
		}
	
		/**
		 * Writes the bitmap as JPEG at quality 50 to filename, creating missing parent directories
		 * first. Returns the result of compress, or false for a null bitmap. The finally block
		 * closes the stream again in every case.
		 */
		public static boolean saveBitmap(String filename, Bitmap bitmap) {
		  	boolean result = false;
		  	if(bitmap != null){
		  		AppUtils.log("saveBitmap String filename = " + filename);
		  		FileOutputStream fos = null;
		  		File f = new File(filename);
		  		try {
		  			if (!f.exists()) {
		  				if (!f.getParentFile().exists()) {
		  					f.getParentFile().mkdirs();
		  				}
		  		
		  				try {
		  					f.createNewFile();
		  				} catch (IOException e) {			
		  					e.printStackTrace();
		  				}
		  			}
		  			fos = new FileOutputStream(filename);
		  			result = bitmap.compress(Bitmap.CompressFormat.JPEG, 50,    
		  					fos);
		  			fos.close();
		  		} catch (Exception e) {
		  			e.printStackTrace();
		  			// a failed write or close reports the bitmap as not saved
		  			return false;
		  		}finally{
		  			if (fos!=null) {
		  				try {
		  					fos.close();
		  				} catch (IOException e) {			
		  					e.printStackTrace();
		  				}
		  			}	
		  		}
		  			
		  		AppUtils.log("save bitmap sucess");
		  		return result;
		  	}
			return result;
		}
		/**
		 * Sizes the top strip at 15% of screenHeight, or 17% on device models containing both A88
		 * and mini. The strip holds a left cloud, a mirrored right cloud and a centred banner area
		 * that puts bannerPager between two fly images.
		 */
		@SuppressLint("NewApi")
		private void layoutTopViews(){
			LinearLayout.LayoutParams params=null;
			if (com.evlelor.main.screen.ScreenConfig.deviceModel.contains("A88")&&com.evlelor.main.screen.ScreenConfig.deviceModel.contains("mini")) {
				 params = new LinearLayout.LayoutParams(screenWidth,(int)(screenHeight*0.17));
			} else {
				params = new LinearLayout.LayoutParams(screenWidth,(int)(screenHeight*0.15));
			}
			topLayout=(RelativeLayout)findViewById(R.id.bookstore_top_layout);
			topLayout.setLayoutParams(params);
			
			// On a 1280-wide screen cloudWidth is 426 and flyWidth is 103, so the banner layout is
			// 103*2 + 128.0 + 426 = 760; screenWidth/3 uses integer division.
			int cloudWidth=screenWidth/3;
			int flyWidth=(int)(screenWidth*0.081);
			int bannerLayoutWidth=(int)(flyWidth*2+screenWidth*0.1+screenWidth/3);
			int flyHeight;
			int topHeight;
			if (com.evlelor.main.screen.ScreenConfig.deviceModel.contains("A88")&&com.evlelor.main.screen.ScreenConfig.deviceModel.contains("mini")) {
				topHeight=(int)(screenHeight*0.17);
				flyHeight=(int)(screenHeight*0.14);
			} else {
				topHeight=(int)(screenHeight*0.15);
				flyHeight=(int)(screenHeight*0.12);
			}
			
			Resources r = getResources();
	        Bitmap source = BitmapFactory.decodeResource(r, R.drawable.child_cloud);
	        // setScale replaces the matrix built by setRotate, so only the mirror (-1, 1) is
	        // applied and the right cloud is a left-right flip of the source.
	        Matrix m=new Matrix();
	        m.setRotate(180);
			m.setScale(-1, 1);
	    
			Bitmap rotateBitmap=Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), m, false);
			
			cloudLeftLayout=(RelativeLayout)findViewById(R.id.bookstore_cloud_background_left);
			RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(cloudWidth,topHeight);
			cloudLeftLayout.setLayoutParams(params1);
			
			cloudRightLayout=(RelativeLayout)findViewById(R.id.bookstore_cloud_background_right);
			RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(cloudWidth,topHeight);
			params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			cloudRightLayout.setLayoutParams(params2);	  
			BitmapDrawable cloudDrawable=new BitmapDrawable(rotateBitmap);
			cloudRightLayout.setBackgroundDrawable(cloudDrawable);
			
			topBannerLayout=(LinearLayout)findViewById(R.id.bookstore_top_banner_layout);
			RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(bannerLayoutWidth,topHeight);
			params3.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			topBannerLayout.setLayoutParams(params3);
			
			flyLeft=(ImageView)findViewById(R.id.bookstore_fly_left);
			LinearLayout.LayoutParams params4= new LinearLayout.LayoutParams(flyWidth,flyHeight);
			flyLeft.setLayoutParams(params4);
			
			Bitmap source1 = BitmapFactory.decodeResource(r, R.drawable.child_fly);
			// Same transform as the cloud: only the scale takes effect, which gives a flipped copy
			// for the right fly image.
			Matrix m1=new Matrix();
		      m1.setRotate(180);
		      m1.setScale(-1, 1);
		      Bitmap rotateBitmap1=Bitmap.createBitmap(source1, 0, 0, source1.getWidth(), source1.getHeight(), m1, false);
				
				flyRight=(ImageView)findViewById(R.id.bookstore_fly_right);
				LinearLayout.LayoutParams params5= new LinearLayout.LayoutParams(flyWidth,flyHeight);
				flyRight.setLayoutParams(params5);
				
				BitmapDrawable flyDrawable=new BitmapDrawable(rotateBitmap1);
				flyRight.setBackgroundDrawable(flyDrawable);
				
				topBanner=(LinearLayout)findViewById(R.id.bookstore_top_banner);
				LinearLayout.LayoutParams params6= new LinearLayout.LayoutParams((int)(cloudWidth+screenWidth*0.1),topHeight);
				topBanner.setLayoutParams(params6);
				// bannerPager must exist before this line runs; onCreate builds it first, and
				// reloadBannerPager later swaps a new one into this container.
				topBanner.addView(bannerPager);
				topBanner.setBackgroundResource(R.drawable.addcontext);
		}
		
		/**
		 * Starts the looping track for an index from categoryToIndex; an index outside 0 to 5
		 * starts nothing.
		 */
		private void playCategoryBgm(int categoryIndex) {
			switch (categoryIndex) {
				case 0:
					bgmPlayer.play("abc-loop.mp3", true);
					break;
				case 1:
					bgmPlayer.play("puzzle-loop.mp3", true);
					break;
				case 2:
					bgmPlayer.play("huiben-loop.mp3", true);
					break;
				case 3:
					bgmPlayer.play("tongyaostore-loop.mp3",
							true);
					break;
				case 4:
					bgmPlayer.play("qimengstore-loop.mp3",
							true);
					break;
				case 5:
					bgmPlayer.play("cartoonstore-loop.mp3",
							true);
					break;
			}
		}

		/**
		 * On Wi-Fi the book is queued at once. On a mobile connection NetworkChoiceDialog asks
		 * first, and its listener holds the book; with no network only a prompt is shown.
		 */
		void downloadBook(KidBook biBook) {
			if (AppUtils.isWifiConnected(BookStoreActivity.this)) {
				addBookToDownloads(biBook);
			} else {
				if (netChecker.isConnectingToGPRS(this)) {
					new NetworkChoiceDialog(BookStoreActivity.this, 0)
							.setListener(new NetworkChoiceListener(this, biBook)).showDialog();
				} else {
					new TextPromptDialog(this,
							"当前没有可用网络，请设置网络连接后重试！", 0).showPrompt();
				}
			}
		}

		
		/**
		 * Sizes the red tab bar, the hidden hot and new buttons, the main book panel, the finish
		 * and second-level back buttons and the no-network image. It also creates seriesAdapter
		 * and wires bookGrid. bookAdapter must already exist, because it is set on the grid here.
		 */
		private void layoutWidgets() {
			redTopLayout=(RelativeLayout)findViewById(R.id.bookstore_red_top);
			RelativeLayout.LayoutParams params;
			if (com.evlelor.main.screen.ScreenConfig.deviceModel.contains("A88")&&com.evlelor.main.screen.ScreenConfig.deviceModel.contains("mini")) {
				 params=new RelativeLayout.LayoutParams((int)(screenWidth*0.99), (int)(screenHeight*0.1));
			} else {
				 params=new RelativeLayout.LayoutParams((int)(screenWidth*0.99), (int)(screenHeight*0.12));	
			}
			params.setMargins((int)(screenWidth*0.008), 0, (int)(screenWidth*0.008), 0);
			redTopLayout.setLayoutParams(params);							
						
			hotButton=(Button)findViewById(R.id.bookstore_hotbt);
			RelativeLayout.LayoutParams params2;
			if (com.evlelor.main.screen.ScreenConfig.deviceModel.contains("A88")&&com.evlelor.main.screen.ScreenConfig.deviceModel.contains("mini")) {
				 params2=new RelativeLayout.LayoutParams((int)(screenWidth*0.07), (int)(screenHeight*0.06));
				params2.rightMargin=(int)(screenWidth*0.02);
				params2.topMargin=(int)(screenHeight*0.02);
			} else {
				params2=new RelativeLayout.LayoutParams((int)(screenWidth*0.07), (int)(screenHeight*0.075));
				params2.rightMargin=(int)(screenWidth*0.02);
				params2.topMargin=(int)(screenHeight*0.024);
			}
			
			params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
			
			hotButton.setLayoutParams(params2);
			hotButton.setVisibility(View.GONE);										
								
			newButton=(Button)findViewById(R.id.bookstore_newbt);
			RelativeLayout.LayoutParams params3;
			if (com.evlelor.main.screen.ScreenConfig.deviceModel.contains("A88")&&com.evlelor.main.screen.ScreenConfig.deviceModel.contains("mini")) {
				 params3=new RelativeLayout.LayoutParams((int)(screenWidth*0.07), (int)(screenHeight*0.06));
				params3.topMargin=(int)(screenHeight*0.02);
			} else {
				 params3=new RelativeLayout.LayoutParams((int)(screenWidth*0.07), (int)(screenHeight*0.075));
				params3.topMargin=(int)(screenHeight*0.024);
			}
			params3.addRule(RelativeLayout.LEFT_OF,R.id.bookstore_hotbt);
			
			newButton.setLayoutParams(params3);
									
			hotButton.setOnClickListener(this);
			newButton.setOnClickListener(this);
			newButton.setVisibility(View.GONE);										
								
			int width=(int)(screenWidth*0.98);
			int height;
			// A display height of exactly 1536 gets a taller panel: 84% of screenHeight instead of
			// 74%.
			if(com.evlelor.main.screen.ScreenConfig.displayHeight==1536.0f){
				 height=(int) (screenHeight*0.84);
			}else{
				 height=(int) (screenHeight*0.74);
			}
			bookLayout=(RelativeLayout)findViewById(R.id.bookstore_book_layout);
			RelativeLayout.LayoutParams params4= new RelativeLayout.LayoutParams(width,height);
			int left=(int)(screenWidth*0.01);
			int top=(int)(screenHeight*0.02);
			if (com.evlelor.main.screen.ScreenConfig.deviceModel.contains("A88")&&com.evlelor.main.screen.ScreenConfig.deviceModel.contains("mini")) {
				params4.setMargins(left, (int)(screenHeight*0.095), left, top);
			} else {
				params4.setMargins(left, (int)(screenHeight*0.11), left, top);
			}
			
			bookLayout.setLayoutParams(params4);
			bookLayout.setBackgroundResource(R.drawable.child_back_big);
			
			secondFinishButton=(Button)findViewById(R.id.book_second_finish);
			int finishW=(int) (screenWidth*0.11);
			int finishH=(int) (screenHeight*0.09);
			RelativeLayout.LayoutParams paramsFinish= new RelativeLayout.LayoutParams(finishW,finishH);
			// left is 1% of the width, so a left margin of 93 times it pushes the finish button
			// near the right edge: 12*93 = 1116 px on a 1280-wide screen.
			paramsFinish.setMargins(left*93, top*2, left*3, top*2);
			secondFinishButton.setTextSize(com.evlelor.main.screen.ScreenConfig.textScale*25);
			secondFinishButton.setText("完成");
			secondFinishButton.setLayoutParams(paramsFinish);
			secondFinishButton.setOnClickListener(finishClickListener);
									
			// The cache size is maxMemory shifted right by 12, one 4096th of the heap limit; a 64
			// MiB limit gives 16384.
			seriesAdapter=new SeriesAdapter(this, new ImageCache((int)(Runtime.getRuntime().maxMemory()>>12)), this,1);			
									
			bookGrid=(BookStoreGridView)findViewById(R.id.bookstore_bookstore_list);
			bookGrid.setInterlayer(false);
			bookGrid.setAdapter(bookAdapter);
			
			bookGrid.setNumColumns(4);
			bookGrid.setVerticalSpacing((int)(screenHeight*0.03));
			bookGrid.setOnItemClickListener(itemClickListener);
			
			
			secondBackButton=(ImageView)findViewById(R.id.book_second_back);
			int wBack=(int)(screenWidth*0.06);		
			int hBack=(int)(screenWidth*0.06);
			RelativeLayout.LayoutParams paramsSecondSeries= new RelativeLayout.LayoutParams(wBack,hBack);
			
			// Below a display height of 720 the back button keeps even vertical margins; otherwise
			// it is lifted by 5 px.
			if(com.evlelor.main.screen.ScreenConfig.displayHeight<720){
				paramsSecondSeries.setMargins(left*3, top*2, left, top*2);	
			}else{
				paramsSecondSeries.setMargins(left*3, top*2-5, left, top*2+5);
			}
					
			secondBackButton.setLayoutParams(paramsSecondSeries);			
			secondBackButton.setOnClickListener(this);
			noNetImage=(ImageView)findViewById(R.id.bookstore_no_net);
			RelativeLayout.LayoutParams noNetParams=new RelativeLayout.LayoutParams((int)(screenWidth*0.5), (int)(screenHeight*0.45));
			noNetParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			noNetImage.setLayoutParams(noNetParams);
			noNetImage.setOnClickListener(this);
			noNetImage.setVisibility(View.GONE);
		}

		
		/**
		 * Sizes the bottom strip, the series and age buttons (both start hidden) and the kangaroo
		 * views. Both kangaroo views share one set of params, so the tap animation sits exactly
		 * over the idle one.
		 */
		private void layoutBottomViews(){
			bottomImage=(ImageView)findViewById(R.id.bookestore_bottom_img);
			RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(screenWidth,(int)(screenHeight*0.2));
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
			
			bottomImage.setLayoutParams(params);
			
			
			kangarooImage=(ImageView)findViewById(R.id.kangaroo_animation);
			RelativeLayout.LayoutParams kangaParams= new RelativeLayout.LayoutParams((int)(screenHeight*0.3),(int)(screenHeight*0.3));
			kangaParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
			kangaParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
			// A negative margin of 2% of the height pulls the kangaroo past the left edge.
			kangaParams.leftMargin=(int)(screenHeight*-0.02);			
			kangarooImage.setLayoutParams(kangaParams);			
			kangarooImage.setOnClickListener(this);
			kangarooClickImage=(ImageView)findViewById(R.id.kangaroo_click_animation);
			kangarooClickImage.setLayoutParams(kangaParams);
			
			seriesButton=(Button)findViewById(R.id.bookstore_xiliebt);
			RelativeLayout.LayoutParams params2= new RelativeLayout.LayoutParams((int)(screenWidth*0.08),(int)(screenHeight*0.085));			
			params2.topMargin=(int)(screenHeight*0.41);
			seriesButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, com.evlelor.main.screen.ScreenConfig.pxTextScale*25);
			seriesButton.setLayoutParams(params2);
			seriesButton.setVisibility(View.GONE);
			ageButton=(Button)findViewById(R.id.bookstore_agebt);
			RelativeLayout.LayoutParams params3= new RelativeLayout.LayoutParams((int)(screenWidth*0.08),(int)(screenHeight*0.085));
			params3.topMargin=(int)(screenHeight*0.30);
			ageButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, com.evlelor.main.screen.ScreenConfig.pxTextScale*25);
			ageButton.setLayoutParams(params3);
			seriesButton.setOnClickListener(this);
			ageButton.setOnClickListener(this);
			ageButton.setVisibility(View.GONE);
		}
		
		/**
		 * Entry point for Xprice books. A book with a status record whose download item has status
		 * 5 is opened by a delayed message. A book with no record, Xprice above 0 and Xpaid not 1
		 * needs a login before PayDialog opens. A book with a record but another status, or with
		 * no price, does nothing.
		 */
		final void handleBookPurchase(KidBook book) {				
			
			selectedBook = book;					
					
			if(-1!= bookStatusMap.get(book.getBid(), -1)){	
				DownBook item = DBManager.getInstance().getDownloadItem(
						book.getBid());
				
				if (item != null && item.getStatus() == 5) {

					// bluepin books go through START_BLUPIN with the item, and all others through
					// message 666666444 with the bid. Each path is guarded by its own flag and
					// delayed 300 ms.
					if (item.getEngine().equals("bluepin")) {								
							if (!bluepinPending) {
								bluepinPending = true;
								Log.e("bIsSecond", "bIsSecond = " + seriesMode);
								// Removing the queued messages first keeps at most one pending
								// open of this kind.
								messageHandler.removeMessages(Config.START_BLUPIN);
								Message msg = messageHandler.obtainMessage(Config.START_BLUPIN, item);
								messageHandler.sendMessageDelayed(msg, 300);
							}							
					} else {
						if (ScreenConfig.openingBook == false) {
							ScreenConfig.openingBook = true;
							Message msg=messageHandler.obtainMessage(666666444,item.getBid(), 0);
							messageHandler.removeMessages(666666444);
							messageHandler.sendMessageDelayed(msg, 300);
						}
					}
				}
			}else{
				if(book.getXprice()>0){
					if(book.getXpaid()!=1){								
						String qqString = BaseApplication.getInstance().getPrefString(
								"CURRENT_LOGIN_QQ", "CURRENT_LOGIN_QQ");
						String istour = BaseApplication.getInstance().getPrefString(
								"CURRENT_LOGIN_QQ", "LOGIN_ISLOGIN");
						// A missing or empty login value, or a missing login flag or one equal to
						// 0, counts as logged out.
						if (qqString == null || "".equals(qqString) || istour == null||istour.equals("0")) {	
							new LoginDialog(BookStoreActivity.this).show();
						}else{
							new PayDialog(BookStoreActivity.this,new BuyConfirmListener(this, selectedBook),selectedBook).show();
						}								
					}
				}
			}
		}

		/**
		 * Listens for the four status broadcasts that statusReceiver handles. It must be paired
		 * with the unregister in onPause, because unregistering a receiver that is not registered
		 * throws.
		 */
		private void registerUpdateReceiver(){
			IntentFilter filter = new IntentFilter();
			filter.addAction("UPDATE_DOWN_STATUS_ACTION");	
			filter.addAction("update_un_vip_refresh");
			filter.addAction("update_book_detail_button");
			filter.addAction("update_book_store_content");
			registerReceiver(statusReceiver, filter);
		}


		/**
		 * Sizes the title block, whose height share steps down as the width grows, gives
		 * titleImage the drawable for categoryId and starts the title animation.
		 */
		private void layoutTitleViews(){
			int titleAllWidth;
			if (com.evlelor.main.screen.ScreenConfig.deviceModel.contains("A88")&&com.evlelor.main.screen.ScreenConfig.deviceModel.contains("mini")) {
				titleAllWidth=  (int)(screenWidth*0.24);
			} else {
				titleAllWidth=  (int)(screenWidth*0.21);
			}
			int heightTitle;
			// Width bands are over 2000, 1281 to 2000, 971 to 1280, 861 to 970, and below. A
			// 1920-wide screen falls in the second band and gets 15.1% of screenHeight; the A88
			// mini check after this overrides any band with 16%.
			if(screenWidth>2000){
				heightTitle=  (int)(screenHeight*0.147);
			}else if(screenWidth>1280&&screenWidth<=2000){
				heightTitle=  (int)(screenHeight*0.151);
			}else if(screenWidth<=1280&&screenWidth>970){
				heightTitle=  (int)(screenHeight*0.16);
			}else if(screenWidth<=970&&screenWidth>860){
				heightTitle=  (int)(screenHeight*0.17);
			}else{
				heightTitle=  (int)(screenHeight*0.174);
			}
			
					
			if (com.evlelor.main.screen.ScreenConfig.deviceModel.contains("A88")&&com.evlelor.main.screen.ScreenConfig.deviceModel.contains("mini")) {
				heightTitle=  (int)(screenHeight*0.16);
			}
		
			RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(titleAllWidth,heightTitle);
			if (com.evlelor.main.screen.ScreenConfig.deviceModel.contains("A88")&&com.evlelor.main.screen.ScreenConfig.deviceModel.contains("mini")) {
				params.topMargin=(int) (screenHeight * 0.131);
			} else {
				if(com.evlelor.main.screen.ScreenConfig.displayHeight==800.0f){							
					params.topMargin=(int)(screenHeight*0.124);
				}else{
					params.topMargin=(int)(screenHeight*0.127);
				}
			}
			params.leftMargin=(int)(screenWidth*0.037);
			titleAllLayout=(RelativeLayout)findViewById(R.id.bookestore_title_all);
			titleAllLayout.setLayoutParams(params);	
			titleAllLayout.setOnClickListener(this);
			RelativeLayout.LayoutParams params2;
			if (com.evlelor.main.screen.ScreenConfig.deviceModel.contains("A88")&&com.evlelor.main.screen.ScreenConfig.deviceModel.contains("mini")) {
				params2= new RelativeLayout.LayoutParams((int)(screenWidth*0.12), (int)(screenHeight*0.065));
				params2.topMargin=(int) (screenHeight * 0.05);
			} else {
				params2= new RelativeLayout.LayoutParams((int)(screenWidth*0.12), (int)(screenHeight*0.07));
				params2.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
			}
			
			params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
			
			if(com.evlelor.main.screen.ScreenConfig.displayHeight==1536.0f){
				params2.rightMargin=(int)(screenWidth*0.018);
			}else{
				params2.rightMargin=(int)(screenWidth*0.022);
			}
			if (com.evlelor.main.screen.ScreenConfig.deviceModel.contains("A88")&&com.evlelor.main.screen.ScreenConfig.deviceModel.contains("mini")) {
				params2.rightMargin=(int)(screenWidth*0.028);
			}
			titleImage=(ImageView)findViewById(R.id.bookestore_title_img);
			titleImage.setLayoutParams(params2);
			
			categoryIndex=categoryToIndex(categoryId);		
			titleImage.setBackgroundResource(titleDrawables[categoryIndex]);
			
			RelativeLayout.LayoutParams params3=new RelativeLayout.LayoutParams((int)(screenHeight*0.11), (int)(screenHeight*0.11));
			if (com.evlelor.main.screen.ScreenConfig.deviceModel.contains("A88")&&com.evlelor.main.screen.ScreenConfig.deviceModel.contains("mini")) {
				params3.topMargin=(int) (screenHeight * 0.03);
				params3.leftMargin=(int) (screenWidth*0.02);
			} else {
				params3.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
				params3.leftMargin=(int) (screenWidth*0.01);
			}
			
			params3.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
			titleAnimImage=(ImageView)findViewById(R.id.bookestore_title_img_animation);			
			titleAnimImage.setLayoutParams(params3);
			int defaultAnim;
			// Category 2 gets the game animation; 56 and every other id share the same default.
			switch(categoryId){
			case 2:
				defaultAnim=R.drawable.game_anim;
				break;
			case 56:
				defaultAnim=R.drawable.animation_anim;
				break;
			default:
				defaultAnim=R.drawable.animation_anim;
				break;
			}
			titleAnimImage.setBackgroundResource(defaultAnim);
			// The background must be an AnimationDrawable resource for this cast and start to
			// work.
			AnimationDrawable animationDrawable=(AnimationDrawable) titleAnimImage.getBackground();
			animationDrawable.start();
		}
		/**
		 * Maps a category id to its position in categoryIds, so 18 gives 3 and 56 gives 5. Unknown
		 * ids fall back to 0 and share category 1's title and music.
		 */
		private int categoryToIndex(int bid) {
			
			switch (bid) {
			case 1:
				return 0;
			case 2:
				return 1;
			case 7:
				return 2;
			case 18:
				return 3;
			case 28:
				return 4;
			case 56:
				return 5;
			default:
				return 0;
			}
		}
		
		/**
		 * Same open path as handleBookPurchase with no purchase branch: a book with no status
		 * record, or one not at status 5, is ignored.
		 */
		private void checkBluepinOpen(KidBook biBook){	
			
			if(-1!=bookStatusMap.get(biBook.getBid(),-1)){
				DownBook item=DBManager.getInstance().getDownloadItem(biBook.getBid());
				
				if (item != null && item.getStatus() == 5) {
					
					if (item.getEngine().equals("bluepin")) {							
							if (!bluepinPending) {
								bluepinPending = true;							
								messageHandler.removeMessages(Config.START_BLUPIN);
								Message msg = messageHandler.obtainMessage(Config.START_BLUPIN, item);
								messageHandler.sendMessageDelayed(msg, 300);
							}
						
					} else {
						if (ScreenConfig.openingBook == false) {
							ScreenConfig.openingBook = true;
							Message msg=messageHandler.obtainMessage(666666444,item.getBid(), 0);
							messageHandler.removeMessages(666666444);
							messageHandler.sendMessageDelayed(msg, 300);
						}					
					}
				}
			}			
		}
		private void layoutBackButton(){
			backButton=(Button)findViewById(R.id.bookstore_backbt);
			RelativeLayout.LayoutParams params= new RelativeLayout.LayoutParams((int)(screenWidth*0.08),(int)(screenHeight*0.12));						
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
			params.topMargin=(int)(screenHeight*0.009);
			backButton.setLayoutParams(params);
			
			backButton.setOnClickListener(this);		
		}
		
		public void refreshBanner(){
			downloadManager.registerHandler(dataHandler);
		}
		/**
		 * Opens the store page for aAppID. If the store app's package is installed it uses that
		 * app's own link scheme; otherwise it opens a web URL with ACTION_VIEW. An empty id does
		 * nothing.
		 */
		public void openSamsungStore(Context aContext,String aAppID){
			if(!aAppID.equals("")){
			Intent intent;
			if(AppUtils.isAppInstalled(aContext, "com.sec.android.app.samsungapps")){
					String url = "samsungapps://ProductDetail" + "/" + aAppID;
					intent = new Intent();
					intent.setData(Uri.parse(url));
					intent.addFlags(335544352);
			}else{
					String url = "http://www.samsungapps.com/appquery/appDetail.as?appId=" + aAppID;

					intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				}
			
			startActivity(intent);
			}
		}
		
		/**
		 * Returning true without calling super consumes the event, so no view reacts while
		 * touchEnabled is false.
		 */
		@Override
		public boolean dispatchTouchEvent(MotionEvent ev) {
			if(touchEnabled == true) {
				return super.dispatchTouchEvent(ev);
			} else {
				return true;
			}
		}

		/**
		 * Counterpart of handleBookPurchase for Vc books. The open path is the same, but a book
		 * with no record, Vc above 0 and Xpaid not 1 opens ExchangeDialog after the login check.
		 */
		final void handleVcPurchase(KidBook book) {					
			
			selectedBook=book;
					
			if(-1!= bookStatusMap.get(book.getBid(),-1)){	
				DownBook item = DBManager.getInstance().getDownloadItem(
						book.getBid());
				
				if (item != null && item.getStatus() == 5) {

					if (item.getEngine().equals("bluepin")) {								
							if (!bluepinPending) {
								bluepinPending = true;
								messageHandler.removeMessages(Config.START_BLUPIN);
								Message msg = messageHandler.obtainMessage(Config.START_BLUPIN, item);
								messageHandler.sendMessageDelayed(msg, 300);
							}							
					} else {
						if (ScreenConfig.openingBook == false) {
							ScreenConfig.openingBook = true;
							Message msg=messageHandler.obtainMessage(666666444,item.getBid(), 0);
							messageHandler.removeMessages(666666444);
							messageHandler.sendMessageDelayed(msg, 300);
						}
					}
				}
			}else{
				if(book.getVc()>0){
					if(book.getXpaid()!=1){								
							String qqString = BaseApplication.getInstance().getPrefString(
									"CURRENT_LOGIN_QQ", "CURRENT_LOGIN_QQ");
							String istour = BaseApplication.getInstance().getPrefString(
									"CURRENT_LOGIN_QQ", "LOGIN_ISLOGIN");
							if (qqString == null || "".equals(qqString) || istour == null||istour.equals("0")) {
								new LoginDialog(BookStoreActivity.this).show();
							}else{
								new ExchangeDialog(BookStoreActivity.this, new BuyConfirmListener(this, selectedBook), selectedBook, true).show();
							}
					}
				}
			}		
		}
		
		/**
		 * A book whose engine equals the store engine value opens the external store page at its
		 * store URL; every other book opens BookDetailActivity.
		 */
		private void handleSamsungBook(KidBook biBook){
			if ("samsung".equals(biBook.getEngine())) {
				openSamsungStore(BookStoreActivity.this, biBook.getSamsungURL());
			} else {
				openBookDetail(biBook);
			}
		}
		
		private void stopBgm(){
			bgmPlayer.stop();
		}


		/**
		 * Sends message 3465723 when the book has Xpaid 1, when both Xprice and Vc are 0, or when
		 * vipModel is set to anything but 4. For example, Xprice 0 and Vc 0 qualifies even when no
		 * one is logged in; otherwise nothing happens.
		 */
		private void checkFreeBook(KidBook biBook) {
			selectedBook=biBook;
			if(biBook.getXpaid()==1||(biBook.getXprice()==0&&biBook.getVc()==0)||(LoginState.vipModel!=null&&!LoginState.vipModel.equals("4"))){
				messageHandler.sendEmptyMessage(3465723);
			}
		}

		/**
		 * Rebuilds only when the book list is missing or empty.
		 */
		final void reloadBooksIfEmpty() {
			if (allBooks == null || allBooks.size() == 0) {
				reloadBooks();
			}
		}
		
		/**
		 * Rebuilds the grid for the current mode. At the first level it reloads the books and
		 * series of categoryId, resizes the grid and items, then shows cached data or fetches it.
		 * At the second level it binds seriesBooks and the download items to seriesAdapter in five
		 * columns.
		 */
		final void reloadBooks() {
			int maxSide;
			if (screenWidth > screenHeight) {
				maxSide = screenWidth;
			} else {
				maxSide = screenHeight;
			}
			// Spacing is 3.4% of the longer side, so 1280 gives 43.
			gridSpacing = (int) (maxSide * 0.034);
			int left=(int)(screenWidth*0.01);
			int top=(int)(screenHeight*0.02);
			SharedPreferences preprences = getSharedPreferences(
					"UPDATE_BOOKSOTRE_KEY", Context.MODE_PRIVATE);
			// Last update time per category; the default 0 makes a category with no stored time
			// look stale.
			long timeValue = preprences.getLong(categoryId + "", 0);
			if (!seriesMode) {
				scrollPosition = 0;
				
				allBooks=DBManager.getInstance().getBooks(categoryId);			
				bannerBooks=DBManager.getInstance().getCategories(categoryId);				
				Log.e("allBook", "allBook = " + allBooks.size());
							
				AppUtils.getDisplayMetrics(BookStoreActivity.this);
				int	w=(int)(screenWidth*0.9);			
				int	h;
				if(com.evlelor.main.screen.ScreenConfig.displayHeight==1536.0f){
					h=(int) (screenHeight*0.76);
				}else{
					h=(int) (screenHeight*0.66);
				}
				RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(w,h);					
				params.setMargins(left*3, top*2, left, top*2);
				bookGrid.setLayoutParams(params);
				
				// Four items per row across the width minus two margins: 1280 - 43*2 = 1194, so
				// each item is 298 wide.
				int width = screenWidth - (int) (screenWidth * 0.034) * 2;
				if(com.evlelor.main.screen.ScreenConfig.displayHeight==1536.0f||(com.evlelor.main.screen.ScreenConfig.deviceModel.contains("A88")&&com.evlelor.main.screen.ScreenConfig.deviceModel.contains("mini")) ){
					bookAdapter.setItemSize(width / 4, (int)(screenHeight*0.24));
				}else{
					bookAdapter.setItemSize(width / 4, (int)(screenHeight*0.28));
				}	
				// a "1" flag forces a reload of this category from the network
				boolean needRefresh=false;
				String netFlag;
				// Each flag is read and then reset to 0, so it forces a network reload only once;
				// category 1 has no flag and is never forced.
				switch(categoryId){
				case 2:
					netFlag=BaseApplication.getInstance().getPrefString("CURRENT_LOGIN_QQ", "REFRESH_GAME");
					if(netFlag!=null){
						needRefresh=netFlag.equals("1");
					}
					BaseApplication.getInstance().putPrefString("CURRENT_LOGIN_QQ", "REFRESH_GAME",  "0");
					break;
				case 7:
					netFlag=BaseApplication.getInstance().getPrefString("CURRENT_LOGIN_QQ", "REFRESH_TALE");
					if(netFlag!=null){
						needRefresh=netFlag.equals("1");
					}
					BaseApplication.getInstance().putPrefString("CURRENT_LOGIN_QQ", "REFRESH_TALE",  "0");
					break;
				case 18:
					netFlag=BaseApplication.getInstance().getPrefString("CURRENT_LOGIN_QQ", "REFRESH_TONGYAO");
					if(netFlag!=null){
						needRefresh=netFlag.equals("1");
					}
					BaseApplication.getInstance().putPrefString("CURRENT_LOGIN_QQ", "REFRESH_TONGYAO",  "0");
					break;
				case 28:
					netFlag=BaseApplication.getInstance().getPrefString("CURRENT_LOGIN_QQ", "REFRESH_EDUCATION");
					if(netFlag!=null){
						needRefresh=netFlag.equals("1");
					}
					BaseApplication.getInstance().putPrefString("CURRENT_LOGIN_QQ", "REFRESH_EDUCATION",  "0");
					break;
				case 56:
					netFlag=BaseApplication.getInstance().getPrefString("CURRENT_LOGIN_QQ", "REFRESH_ANIMATION");
					if(netFlag!=null){
						needRefresh=netFlag.equals("1");
					}
					BaseApplication.getInstance().putPrefString("CURRENT_LOGIN_QQ", "REFRESH_ANIMATION",  "0");
					break;
				}
				// Cached data is used only when both series and books exist and no refresh is
				// forced. If a series is pending, it is opened instead of filling the adapter.
				if(null!=bannerBooks&&0!=bannerBooks.size()&&null!=allBooks&&0!=allBooks.size()&&!needRefresh){
					bookGrid.setNumColumns(4);
					bookGrid.setOnItemClickListener(itemClickListener);	
					bookStatusMap=DBManager.getInstance().getBookStatus();
					if(!selectSeriesIfPending()){
						bookAdapter.setData(bannerBooks, true);
						
						bookAdapter.notifyDataSetChanged();
						
						// 24*60*60*1000 = 86400000 ms, so data older than one day is fetched again
						// while the cached covers stay on screen.
						if (System.currentTimeMillis() - timeValue > 24 * 60 * 60
								* 1000) {
							fetchBooksFromNetwork();
						}
					}
				}else{
					fetchBooksFromNetwork();
				}
			} else if (seriesMode == true) {
				seriesList = DBManager.getInstance().getDownloadItems();
				// Each series item is a third of the longer side minus two spacings, with a fixed
				// height of 100.
				int width = maxSide - gridSpacing * 2;
				seriesAdapter.setItemSize(width / 3, 100);
				
				int	w=(int)(screenWidth*0.9);			
				int	h;
				if(com.evlelor.main.screen.ScreenConfig.displayHeight==1536.0f){
					h=(int) (screenHeight*0.76);
				}else{
					h=(int) (screenHeight*0.66);
				}
				RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(w,h);
				params.setMargins(left*5, top*6, left, top*2);
				bookGrid.setLayoutParams(params);
				
				bookGrid.setNumColumns(5);
				// At the second level the series listeners on the adapter handle clicks, not the
				// grid.
				bookGrid.setOnItemClickListener(null);
				seriesAdapter.setStatusMap(bookStatusMap);
				
				seriesAdapter.setData(seriesBooks, seriesList);
				seriesAdapter.setOnSeriesClickListener(seriesClickListener);
				seriesAdapter.setOnSeriesLongClickListener(seriesLongClickListener);
				seriesAdapter.setOnTitleClickListener(seriesTitleClickListener);
				seriesAdapter.notifyDataSetChanged();
			}	

		}
		
		/**
		 * Shows the unzipping text in the expanded panel's percent view, if that view is present.
		 */
		final void showUnzipping() {
			TextView tvProgress = seriesAdapter.getProgressText();
			if (tvProgress != null) {
				tvProgress.setText("解压中");
			}
		}
		
		//获取网络类型：wifi,cell(CDMA or GSM),nonet
		private int currentNetworkType() {
			// Returns 1 for Wi-Fi, 2 for a mobile connection and 3 otherwise; Wi-Fi is checked
			// first.
			int netWorkType=3;
			if (AppUtils.isWifiConnected(BookStoreActivity.this)) {
				netWorkType = 1;
			} else {
				if (netChecker
						.isConnectingToGPRS(BookStoreActivity.this)) {
					netWorkType = 2;
				} else {
					netWorkType = 3;
				}
			}
			return netWorkType;
		}

		/**
		 * With any connection it requests the subcategories and books of categoryId through
		 * callbacks and shows a single loading dialog. With none it sends message 3456783 when
		 * books are cached; otherwise it shows the tappable refresh image and an empty, hidden
		 * grid.
		 */
		private void fetchBooksFromNetwork() {
			int netWorkType=currentNetworkType();
			if (netWorkType==2 || netWorkType==1) {
				NetDataManage.GetSubCategory(BookStoreActivity.this, new SubCategoryCallback(this) , categoryId+"");
				NetDataManage.GetAllCategoryBooks(BookStoreActivity.this, new CategoryBooksCallback(this, categoryId), categoryId+ "");
				if(null==loadingDialog||!loadingDialog.isShowing()){
					loadingDialog = createLoadingDialog(BookStoreActivity.this, null,"更新数据，请稍候！", false, true);
				}
				noNetImage.setVisibility(View.GONE);
			} else {		
				if(null!=allBooks&&0!=allBooks.size()){					
					messageHandler.sendEmptyMessage(3456783);
				} else {
					noNetImage.setBackgroundResource(R.drawable.bookstore_refresh);
					noNetImage.setVisibility(View.VISIBLE);
					
					ArrayList list = new ArrayList();
					bookAdapter.setData(list, true);

					bookGrid.setAdapter(bookAdapter);
					bookAdapter.notifyDataSetChanged();
					bookGrid.setVisibility(View.GONE);
				}
			}
		}
		/**
		 * Clicks the grid position of the pending series and clears the id. It returns true
		 * whenever an id was pending, even if no entry matched, and the caller then skips filling
		 * the adapter.
		 */
		boolean selectSeriesIfPending() {
			if (pendingSeriesId != -1) {
				for (int i = 0; i < bannerBooks.size(); i++) {
					if (((Category) bannerBooks
							.get(i)).getId() == pendingSeriesId) {
						itemClickListener.onItemClick(null, null, i, 0);
					}
				}
				pendingSeriesId = -1;
				return true;
			}
			return false;
		}
		
		/**
		 * Replaces the banner with a new BannerPager for the current category in the same
		 * container.
		 */
		final void reloadBannerPager() {
			topBanner.removeView(bannerPager);
			bannerPager = new BannerPager(this,BookStoreActivity.categoryId,this);
			topBanner.addView(bannerPager);
		}

		/**
		 * Queues the id in every case. A new UrlDownloadThread starts only when activeDownloads is
		 * below 3 at the time of the check; at 3 or more the id just waits in downloadQueue.
		 */
		@Override
		public void downUrl(final int i) {
			downloadQueue.add(i);
			if(activeDownloads<3){
				new UrlDownloadThread(this, i).start();
			}
		}

		/**
		 * Only this request code starts PlayStatsThread when a result comes back.
		 */
		@Override
		protected void onActivityResult(int requestCode, int resultCode,android.content.Intent data) {
			if (requestCode == 8947848) {
				new PlayStatsThread(this, messageHandler).start();
			}
			super.onActivityResult(requestCode, resultCode, data);
		}

		/**
		 * Routes share choices for selectedBook. Cases 101 and 102 open ShareDialog with different
		 * helpers; 103 and 104 call shareWX with 1 or 2 when any network is up, and send message
		 * 3456783 when there is none. Without a selected book nothing happens.
		 */
		@Override
		public void onChange(int aChange) {			
			switch (aChange) {
			case 101:
				if(null!=selectedBook){
					 ShareDialog shareSongDialog = new ShareDialog(this, selectedBook, 101,1);			
					 shareSongDialog.setHelper(cloudBanner);		
					 shareSongDialog.show();
				}
				break;
			case 102:
				if(null!=selectedBook){
					ShareDialog shareSongDialog = new ShareDialog(this, selectedBook, 102,1);			
					shareSongDialog.setHelper(seriesBanner);		
					shareSongDialog.show();
				}
				break;			
			case 103:
				 if(null!=selectedBook){
					int netWorkType=currentNetworkType();
					if (netWorkType==2 || netWorkType==1) {
						soundPlayer.shareWX(1, 1, selectedBook.getTitle(), selectedBook.getBid()) ;
					}else{
						if(netWorkType==3){
							messageHandler.sendEmptyMessage(3456783);
						}
					}
				 }
				break;
			case 104: 
				if(null!=selectedBook){
					int netWorkType=currentNetworkType();
					if (netWorkType==2 || netWorkType==1) {
						soundPlayer.shareWX(2, 1, selectedBook.getTitle(), selectedBook.getBid()) ;
					}else{
						if(netWorkType==3){
							messageHandler.sendEmptyMessage(3456783);
						}
					}
				 }
				break;
			}
		}		

		/**
		 * Tells an open detail dialog's vipHandler to refresh by sending message 1.
		 */
		@Override
		public void onUpdate() {
			if (bookDetailDialog != null) {
				bookDetailDialog.vipHandler.sendEmptyMessage(1);
			}
		}


		@Override
		public void onResumeFromLockStatus() {
			playCategoryBgm(categoryIndex);
		}

		/**
		 * Gaining focus schedules WindowFocusRunnable on messageHandler 500 ms later.
		 */
		@Override
		public void onWindowFocusChanged(boolean hasFocus) {
			if (hasFocus) {
				messageHandler.postDelayed(new WindowFocusRunnable(this), 500);
			}
		}

		@Override
		public void onFinish(Bitmap bmp) {
		}	

		/**
		 * Back finishes the activity and, for category 56, logs ZC6 to both event loggers; other
		 * keys get the default handling.
		 */
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			boolean handled;
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				finish();
				switch (categoryId) {
					case 56:
						StatsLogger.onEvent("ZC6");
						MobclickAgent.onEvent(BookStoreActivity.this,"ZC6");
						break;
				}
				handled = true;
			} else {
				handled = super.onKeyDown(keyCode, event);
			}
			return handled;
		}
		
		@Override
		public void finish() {
			super.finish();
		}


		/**
		 * Finds the first book with this bid in allBooks and runs the open-only path on it; an
		 * unknown id does nothing.
		 */
		@Override
		public void onOpenBook(int id) {
			int size=allBooks.size();
			for(int i=0;i<size;i++){
				if(id==((KidBook)allBooks.get(i)).getBid()){				
					checkBluepinOpen((KidBook)allBooks.get(i));
					break;
				}
			}
		}


		/**
		 * Finds the first book with this bid in allBooks and runs checkFreeBook on it.
		 */
		@Override
		public void onDownloadBook(int id) {	
			int size=allBooks.size();
			for(int i=0;i<size;i++){
				if(id==((KidBook)allBooks.get(i)).getBid()){				
					checkFreeBook((KidBook)allBooks.get(i));
					break;
				}
			}
		}

		
		/**
		 * Opens the series that contains the banner's book. Its subcategory id gives a name, the
		 * name gives a Category, and the books with that category id fill seriesBooks before the
		 * switch to the second level. An id of -1, or a bid not in allBooks, does nothing.
		 */
		@Override
		public void onClickBannerBook(int bookId,String newsId) {
			
			if(-1!=bookId){
				int size=allBooks.size();
				for(int i=0;i<size;i++){
					if(bookId==((KidBook)allBooks.get(i)).getBid()){				
						int subcategory=((KidBook)allBooks.get(i)).getSubcategory();
						String name=DBManager.getInstance().getSubcategoryName(subcategory);
						// allBooks is replaced inside the loop; the break below ends the loop
						// before the old size is used again.
						allBooks=DBManager.getInstance().getBooks(categoryId);
						seriesAdapter.expanded=false;
						seriesMode=true;
						secondBackButton.setVisibility(View.VISIBLE);	
						
						Category category=DBManager.getInstance().getCategoryByName(name);
						seriesBooks.clear();
						for(KidBook biBook:(ArrayList<KidBook>)allBooks){
							if(biBook.getSubcategory()==category.getId()){
								seriesBooks.add(biBook);
							}
						}
						isSecondLevel=true;
						reloadBooks();
						bookGrid.setAdapter(seriesAdapter);
						setSeriesName(newsId);
						break;
					}
				}	
			}
		}
		

		/**
		 * Same as onClickBannerBook, except bookId is the subcategory id itself, so no book lookup
		 * is needed; -1 does nothing.
		 */
		@Override
		public void onClickBannerSeries(int bookId,String newsId) {
			if(-1!=bookId){
					int subcategory=bookId;
					String name=DBManager.getInstance().getSubcategoryName(subcategory);
					allBooks=DBManager.getInstance().getBooks(categoryId);
					seriesAdapter.expanded=false;
					seriesMode=true;
					secondBackButton.setVisibility(View.VISIBLE);	
					
					Category category=DBManager.getInstance().getCategoryByName(name);
					seriesBooks.clear();
					for(KidBook biBook:(ArrayList<KidBook>)allBooks){
						if(biBook.getSubcategory()==category.getId()){
							seriesBooks.add(biBook);
						}
					}
					isSecondLevel=true;
					reloadBooks();
					bookGrid.setAdapter(seriesAdapter);
					setSeriesName(newsId);
				}	
		}
		

		/**
		 * Finds the first book with this bid and sends it to the store page or the detail screen.
		 */
		@Override
		public void onClickBook(int bookId) {	
			int size=allBooks.size();
			for(int i=0;i<size;i++){
				if(bookId==((KidBook)allBooks.get(i)).getBid()){
					handleSamsungBook((KidBook)allBooks.get(i));
					break;
				}
			}
		}

		/**
		 * Starts BookDetailActivity with the book, its subcategory name as style, adBookId and
		 * newsId. It logs X7 first and plays a sound afterwards.
		 */
		private void openBookDetail(KidBook book) {
			StatsLogger.onEvent("X7");
			MobclickAgent.onEvent(this,"X7");
			styleNames=DBManager.getInstance().getSubcategoryNames(
					categoryId);
			Intent intent = new Intent(this, BookDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("single_book", book);
			// A subcategory missing from styleNames makes the style the string null, since an
			// empty string plus null gives that text.
			bundle.putString(
					"style",
					"" + (String) styleNames.get(book
							.getSubcategory()));
			bundle.putInt("adBid", adBookId);
			bundle.putString("newsid", currentNewsId());
			intent.putExtras(bundle);
			startActivity(intent);
			tools.play("open_detail_activity.mp3", false);
		}

		/**
		 * Requests the book's data again through purchaseCallback. A loading dialog is shown only
		 * when a network is up and none is already showing.
		 */
		@Override
		public void onPurchaseBook(int bookId) {
			if ((AppUtils.isWifiConnected(BookStoreActivity.this) || netChecker.isConnectingToGPRS(this))
					&&(null==loadingDialog||!loadingDialog.isShowing())) {
				loadingDialog = createLoadingDialog(this, null,"更新数据，请稍候！", false, true);			
			}
			NetDataManage.GetSingleBooks(this, purchaseCallback, bookId+"");
			isPurchasing = false;
		}

		/**
		 * Same request as onPurchaseBook; only the isPurchasing value written afterwards differs.
		 */
		@Override
		public void onPayBuyBook(int bookId) {
			if ((AppUtils.isWifiConnected(BookStoreActivity.this) || netChecker.isConnectingToGPRS(this))
					&&(null==loadingDialog||!loadingDialog.isShowing())) {
				loadingDialog = createLoadingDialog(this, null,"更新数据，请稍候！", false, true);			
			}
			NetDataManage.GetSingleBooks(this, purchaseCallback, bookId+"");
			isPurchasing = true;
		}

		/**
		 * Setup order matters. Sound players, the download manager and the screen size come first;
		 * bannerPager and bookAdapter must exist before the layout methods add them to views; and
		 * the pending series id is read last.
		 */
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			ScreenConfig.init(this);
			connectivityManager=(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
			setContentView(R.layout.bookstore_new);
			if (bgmPlayer == null) {
				bgmPlayer = new SoundPlayer(this);
			}
			if (tools == null) {
				tools = new SoundPlayer(this);
			}
			downloadManager = DownLoadManager.getInstance();
			refreshBanner();
			screenMetrics = AppUtils.getDisplayMetrics(this);
			// A display height of exactly 1536 uses 90% of the real height as the base for every
			// layout fraction.
			if (ScreenConfig.displayHeight == 1536.0f) {
				screenWidth = screenMetrics.widthPixels;
				screenHeight = (int) (screenMetrics.heightPixels * 0.9);
			} else {
				screenWidth = screenMetrics.widthPixels;
				screenHeight = screenMetrics.heightPixels;
			}
			categoryId = getIntent().getIntExtra("id", 1);
			bannerPager = new BannerPager(this, categoryId, this);
			bookAdapter = new SeriesCoverAdapter(this, new ImageCache((int)(Runtime.getRuntime().maxMemory()>>12)), this);
			bookAdapter.setData(new ArrayList(), true);
			Log.i("TEXT", "categoryNum= " + categoryId);
			super.onCreate(savedInstanceState);
			seriesMode = false;
			// StoreInitRunnable is queued on messageHandler rather than run inline.
			messageHandler.post(new StoreInitRunnable(this));
			layoutTopViews();
			layoutWidgets();
			layoutBottomViews();
			layoutTitleViews();
			layoutBackButton();
			pendingSeriesId = getIntent().getIntExtra("SeriesID", -1);
			isSecondLevel = false;
			downloadManager.setDownloadEventListener(downloadListener);
		}

		/**
		 * Swaps in an empty layout, then releases the adapter, the share helper, the banner thread
		 * and HTTP client, and the loading dialog before the base teardown.
		 */
		@Override
		protected void onDestroy() {
			setContentView(R.layout.view_null);
			System.gc();
			if (bookAdapter != null) {
				bookAdapter.setLocked(true);
				bookAdapter.recycle();
			}
			if (soundPlayer != null) {
				soundPlayer.unregister();
				soundPlayer = null;
			}
			if (bannerPager != null) {
				bannerPager.stopThread();
				bannerPager.stopHttpClient();
				bannerPager = null;
			}
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
				loadingDialog = null;
			}
			super.onDestroy();
		}

		/**
		 * Undoes onResume: unregisters the receiver, clears the download flag and stops the music.
		 */
		@Override
		protected void onPause() {
			unregisterReceiver(statusReceiver);
			AppState.downloadActive = false;
			stopBgm();
		
			super.onPause();
			MobclickAgent.onPause(this);
		}

		/**
		 * Restores the series to open, which onSaveInstanceState saved under seriesId.
		 */
		@Override
		protected void onRestoreInstanceState(Bundle savedInstanceState) {
			pendingSeriesId = savedInstanceState.getInt("seriesId", -1);
			super.onRestoreInstanceState(savedInstanceState);
		}

		/**
		 * Reads the screen config, download state and status map again, resumes music unless the
		 * screen is locked, and reloads the grid. A pending detail book with a positive bid found
		 * in allBooks is opened after its pending marker is cleared, so it opens once. The
		 * receiver is registered last.
		 */
		@Override
		protected void onResume() {
			super.onResume();
			ScreenConfig.init(this);
			AppState.downloadActive = DownLoadManager.hasRunningTasks(BookStoreActivity.this);
			bookStatusMap=DBManager.getInstance().getBookStatus();
			if (!screenLocked) {
				playCategoryBgm(categoryIndex);
			}
			
			if(bookDetailDialog!=null){
				if(bookDetailDialog.isShowing()){
					bookDetailDialog.invalidate();
				}
			}
			reloadBooks();		

			if (AppUtils.hasPendingDetail(BookStoreActivity.this)) {
				if (AppUtils.getPendingDetailBid(BookStoreActivity.this) > 0) {
					int size=allBooks.size();
					for(int i=0;i<size;i++){						
						if(((KidBook)allBooks.get(i)).getBid()==AppUtils.getPendingDetailBid(BookStoreActivity.this)){
							AppUtils.setPendingDetail(BookStoreActivity.this, false);
							AppUtils.setPendingDetailBid(BookStoreActivity.this, 0);
							openBookDetail((KidBook)allBooks.get(i));
							new PlayStatsThread(this, messageHandler).start();
							break;
						}
					}
				}
			}
			registerUpdateReceiver();
			MobclickAgent.onResume(this);
		}


		/**
		 * Saves pendingSeriesId so that a recreated screen still opens the same series.
		 */
		@Override
		protected void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);
			outState.putInt("seriesId", pendingSeriesId);
		}

		/**
		 * Chooses the idle and tap animations by category (2 gets the game set; every other id
		 * gets the look and hush set) and starts the idle one.
		 */
		@Override
		protected void onStart() {
			super.onStart();

			switch (categoryId) {
				case 2:
					kangarooAnimRes=R.drawable.kangaroo_game_anim;
					kangarooClickAnimRes=R.drawable.kangaroo_game_click_anim;
					break;
				case 56:
					kangarooAnimRes=R.drawable.kangaroo_look_anim;
					kangarooClickAnimRes=R.drawable.kangaroo_hush_anim;
					break;
				default:
					kangarooAnimRes=R.drawable.kangaroo_look_anim;
					kangarooClickAnimRes=R.drawable.kangaroo_hush_anim;
					break;
			}

			kangarooImage.setBackgroundResource(kangarooAnimRes);
			kangarooAnim = (AnimationDrawable) kangarooImage.getBackground();
			kangarooAnim.start();
		}


		/**
		 * Stops and drops the idle animation and clears the background; onStart sets up a fresh
		 * one.
		 */
		@Override
		protected void onStop() {
			super.onStop();
			kangarooAnim.stop();
			kangarooAnim = null;
			kangarooImage.clearAnimation();
			kangarooImage.setBackgroundDrawable(null);
		}


		/**
		 * Handles taps on the views that register this activity as their listener.
		 */
		@Override
		@SuppressLint("NewApi")
		public void onClick(View v) {
			int aInt=0;
			switch (v.getId()) {
			case R.id.bookstore_no_net:
				fetchBooksFromNetwork();
				break;
			case R.id.book_second_back:
				// Leaving the second level restores the series cover adapter before reloadBooks
				// refills it for the first level.
				secondBackButton.setVisibility(View.GONE);
				secondFinishButton.setVisibility(View.GONE);
				seriesMode=false;
				bookGrid.setAdapter(bookAdapter);
				reloadBooks();
				break;
		
			case R.id.bookestore_title_all:
				switch (categoryId) {
				case 2:
					StatsLogger.onEvent("ZG1");
					MobclickAgent.onEvent(BookStoreActivity.this,"ZG1");
					break;
				default:
					break;
				}
				break;	
			case R.id.bookstore_backbt:
				// No transition animation is played when finishing.
				overridePendingTransition(0, 0);
				BookStoreActivity.this.finish();
				switch (categoryId) {
					case 56:
						StatsLogger.onEvent("ZC6");
						MobclickAgent.onEvent(BookStoreActivity.this,"ZC6");
						break;
				}
				break;
			case R.id.kangaroo_animation:
				kangarooClickImage.setBackgroundResource(kangarooClickAnimRes);
				kangarooClickAnim = (AnimationDrawable) kangarooClickImage.getBackground();
				kangarooImage.setVisibility(View.GONE);
				kangarooClickImage.setVisibility(View.VISIBLE);
				kangarooClickAnim.start();
				tools.play("animtion_anim.mp3",false);
				// The delay is the sum of all frame durations, so the end runnable fires when the
				// tap animation finishes; 12 frames of 80 ms give 960 ms.
				for(int i=0;i<kangarooClickAnim.getNumberOfFrames();i++){
					aInt+=kangarooClickAnim.getDuration(i);
				}
				Handler voiceHandler=new Handler();
				voiceHandler.postDelayed(new KangarooAnimEndRunnable(this), aInt);			
				switch (categoryId) {
					case 2:
						StatsLogger.onEvent("ZG4");
						MobclickAgent.onEvent(BookStoreActivity.this,"ZG4");
						break;
				}
				break;
			default:
				break;
			}
		}

}
