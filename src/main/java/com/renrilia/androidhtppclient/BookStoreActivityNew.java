/*
 * Shows the book store screen for one category: a banner, a three-column grid of books, sort
 * buttons, and popups that filter by series or by age. onCreate reads the category id from the
 * intent, builds the banner and adapter, then sizes every view from the screen metrics and the
 * device model. onResume and loadBooks fill the shared lists books and sortedBooks from DBManager,
 * and call refreshData to fetch from the network when the cache is empty, flagged for refresh or
 * more than a day old. A tapped book is opened through delayed handler messages if it is already
 * downloaded; otherwise it leads to payment, login or a download queued by addToShelf. Shared
 * fields (sortMode, seriesFilter, seriesMode, bookStates, selectedBook) carry the filter and
 * download state between the click handlers, the listeners and the lifecycle methods.
 */
package com.renrilia.androidhtppclient;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evlelor.main.screen.AppState;
import com.evlelor.main.screen.ScreenConfig;
import com.renrilia.constant.Config;
import com.renrilia.listener.OnClickActor;
import com.welnetia.kids.Tools.SoundPlayer;
import com.evlelor.weibo.share.SinaShare;
import com.evlelor.weibo.share.TencentShare;
import com.evlelor.weibo.share.WeixinShare;
import com.renrilia.LoginState;
import com.renrilia.bean.Category;
import com.renrilia.bean.DownBook;
import com.renrilia.bean.KidBook;
import com.renrilia.listener.BannerListener;
import com.renrilia.listener.DataCallback;
import com.renrilia.db.DBManager;
import com.renrilia.download.TongyaoDownLoadManager;
import com.renrilia.download.DownLoadManager;
import com.renrilia.login.LoginDialog;
import com.renrilia.net.NetDataManage;
import com.renrilia.net.TestNetCl;
import com.renrilia.util.AppUtils;
import com.renrilia.view.BookStoreGridView;
import com.renrilia.view.ListDialog;
import com.renrilia.view.LoadingDialog;
import com.renrilia.view.NetworkChoiceDialog;
import com.alipay.kidspay.PayDialog;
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
import java.util.Map;
import java.util.Set;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

@SuppressLint("HandlerLeak")
public class BookStoreActivityNew extends BaseActivity implements View.OnClickListener, OnClickActor, BannerListener {

    /**
     * Static, so every instance shares it. It starts at 2 but onCreate replaces it with the intent
     * extra "id" (default 1). indexOfCategory, the popups, loadBooks and the kangaroo setup in
     * onStart all branch on it.
     */
    public static int categoryId = 2;
    /**
     * The six category ids, in the same order as titleImageIds and the music tracks in playBgm.
     * indexOfCategory turns each id into its position in this order.
     */
    public static final int[] CATEGORY_IDS = {1, 2, 7, 18, 28, 56};
    /**
     * Set to true just before a Config.START_BLUPIN open message is queued. While it stays true,
     * further taps on a downloaded "bluepin" book queue nothing. This class only ever sets it to
     * true.
     */
    public static boolean bluepinPending = false;
    /**
     * Age entries listed after "全部" in the age popup. Categories 18 and 56 do not use them.
     */
    public static String[] ageLabelArray = {"0~3", "3+", "4+", "5+", "6+"};

	/* View Binding */
    private RelativeLayout      topLayout       	    ; 			// 顶部布局
    private RelativeLayout      cloudLeftLayout       	; 			// 左侧云彩背景
    private RelativeLayout      cloudRightLayout       	; 			// 右侧云彩背景
    private LinearLayout     	topBannerLayout       	; 			// banner layout
    private LinearLayout     	topBannerView           ; 			// banner view
    private ImageView   		flyLeftImage           	; 			// 云彩上飞鸟
    private ImageView   		flyRightImage           ; 			// 云彩上飞鸟
    private RelativeLayout      redTopLayout      		; 			// 红色按钮布局
    private RelativeLayout      bookLayout   		    ; 			// 书籍列表布局

	private ImageView           bottomImage    	        ; 		// 底部背景
    ImageView	kangarooImage           				; 			// 袋鼠
    ImageView	kangarooClickImage           			; 			// 袋鼠点击动画

    /**
     * Set once in onCreate. screenWidth and screenHeight are derived from it and are what the
     * layout code actually uses.
     */
    private DisplayMetrics screenMetrics; 						// 设备像素
    Button hotButton    ;       								// 最热按钮
    public BookStoreAdapter adapter;
  
    Button newButton    ;       								// 最新按钮
    Button seriesButton  ;        						// 系列按钮
    Button ageButton  ;           								// 年龄按钮
    private RelativeLayout  titleAllLayout   ;    				// 标题布局
    private Button backButton    ;        						// 返回按钮
    private AnimationDrawable kangarooAnim	;
	AnimationDrawable kangarooClickAnim;			

    /**
     * Raw pixel width. On screens where ScreenConfig.screenSize is 1536, screenHeight is set to
     * 90% of the pixel height. For example, 1536 px gives 1382, and the popups divide by 0.9 to
     * get back to the full height.
     */
    int screenWidth  ;    										// 屏幕宽度
    int screenHeight ; 
    LoadingDialog loadingDialog;
    ImageView noNetImage; 										// 无网络显示图
    /**
     * Series to select automatically, read from the intent extra "SeriesID". -1 means none.
     * applyPendingSeries consumes it once and then resets it to -1.
     */
    private int seriesId ; 										// 恢复可见时弹出的系列ID
    private LoginDialog vipDialog;
    BookDetailDialog seriesPanel ; 

    BookStoreGridView bookGrid ;  
    ListDialog  categoryDialog ; 							// 系列弹出框
    ListDialog  ageDialog ;    								// 年龄弹出框
    private ImageView titleImage  ;        						// 标题图片
    private ImageView titleAnimImage  ;    						// 标题动画
    private SoundPlayer soundPlayer ;       					// 背景音乐播放器
    private SoundPlayer effectPlayer ;
    /**
     * Position of categoryId in CATEGORY_IDS, computed in initTitleBar. It picks both the title
     * image and the background music track, so initTitleBar must run before onResume plays music.
     */
    private int categoryIndex;
	/**
	 * Indexed by categoryIndex. Index 0 is also the fallback for any unknown category id.
	 */
	private   int[] titleImageIds =new int[] {com.renrilia.gl.R.drawable.biaoti_1, com.renrilia.gl.R.drawable.biaoti_2, com.renrilia.gl.R.drawable.biaoti_7,
			com.renrilia.gl.R.drawable.biaoti_18, com.renrilia.gl.R.drawable.biaoti_28, com.renrilia.gl.R.drawable.biaoti_56};

    /**
     * The book last tapped or passed to checkPayment. onChange does nothing while it is null, and
     * the pay and exchange dialogs are built from it.
     */
    KidBook selectedBook;
    KidBook pendingBook;
    SinaShare shareController;
    WeixinShare statsReporter;
    TencentShare shareDataLoader;
    /**
     * Becomes true once a banner series filter is applied. From then on the sort buttons reorder
     * sortedBooks in memory instead of querying DBManager again.
     */
    boolean seriesFilter;
    /**
     * Records which request was issued last: true after onPayBuyBook, false after onPurchaseBook.
     * Both send the same GetSingleBooks request to purchaseCallback.
     */
    boolean payBuyMode;
    private ConnectivityManager connectivityManager;
    private BannerPager bannerPager;

    /**
     * All books of the current category as returned by DBManager. Every bid lookup (cover, ages,
     * banner and grid callbacks) scans this list linearly. It is null until the first load.
     */
    ArrayList books = null;  									// 全部书籍
    /**
     * Maps bid to download state. Lookups use -1 as the default, meaning the book has no download
     * record.
     */
    SparseIntArray bookStates = null;
    /**
     * The list shown when a filter is active. loadBooks only fills it from books while it is
     * empty, and sortBooks rebuilds it in place.
     */
    ArrayList sortedBooks = new ArrayList();
    /**
     * 0 means no sort button is selected, 1 means newest and 2 means hottest, as set by onClick
     * and onClickBannerSeries. loadBooks resets it to 0.
     */
    int sortMode = 0;											// 最新 最热
    
    private ProgressDialog progressDialog = null;
    private int kangarooAnimRes = 0;
    private int kangarooClickAnimRes = 0;
    /**
     * bid of the book most recently chosen from the banner. addToShelf sends the ad download
     * report, with newsId, only for a book with this bid.
     */
    private int adBookId = 0;									// 广告书的ID
    private String newsId = "";
    
    /**
     * Together with seriesMode, stops onResume from reloading books so that a filtered view
     * survives a return to this screen.
     */
    boolean bannerFilter = false;
    boolean seriesMode = false;									// 根据系列过滤后 ，在变换进入年龄，或者重新恢复时都需要使用
    String ageText = "年    龄";
    
	/**
	 * Guards against double taps. onClickBook clears it after the first tap. onResume and
	 * openBookDetail set it again, and the back button only works while it is set.
	 */
	private boolean clickEnabled = true;
    private TestNetCl netChecker = TestNetCl.getInstance();
    /**
     * While false, dispatchTouchEvent consumes every touch without passing it to any view.
     */
    boolean touchEnabled = false;
    /**
     * Margin, in pixels, on each side of the grid: 3.4% of the longer screen side, set in
     * loadBooks.
     */
    private int gridMargin = 0;

    /**
     * The listener and callback objects below are created with this activity, so they can call
     * back into its package-private methods and fields.
     */
    private BroadcastReceiver refreshReceiver = new StoreRefreshReceiver(this);
    public Handler handler = new StoreHandler(this);
    ArrayList categoryNames = new ArrayList();
    private HashMap style = null;
    private CategoryListener categoryListener = new CategoryListener(this);
    private AgeListener ageListener = new AgeListener(this);
    private AdapterView.OnItemClickListener categoryItemListener = new CategoryItemListener(this);
    private AdapterView.OnItemClickListener ageItemListener = new AgeItemListener(this);
    private DataCallback purchaseCallback = new PurchaseCallback(this);
	/**
	 * downUrl appends bids here and starts at most three UrlDownloadThreads at once, with
	 * activeDownloads counting those running.
	 */
	ArrayList downloadQueue = new ArrayList();
	ArrayList doneDownloads = new ArrayList();
	/**
	 * volatile, so downUrl always reads the latest value written by any thread.
	 */
	volatile int activeDownloads = 0;

    // 分类ID 对应的标题图片下标
    private int indexOfCategory(int catId) {
        // Maps a category id to its position in titleImageIds. For example, 18 gives 3
        // (biaoti_18). Id 1 and any id not listed give 0.
        int index = 0;
    	switch (catId) {
		case 2:
			index = 1;
			break;
		case 7:
			index = 2;
			break;
		case 18:
			index = 3;
			break;
		case 28:
			index = 4;
			break;
		case 56:
			index = 5;
			break;
		default:
			break;
		}
    	return index;
    }

    /**
     * Shows the dialog immediately and returns it, so callers can keep it in loadingDialog and
     * check isShowing before making another.
     */
    private LoadingDialog createLoadingDialog(Context context, CharSequence title, CharSequence message,
            boolean indeterminate, boolean cancelable) {
        LoadingDialog dialog = new LoadingDialog(context);
        dialog.setTitle(title);
        dialog.setCancelable(true);
        dialog.show();
        return dialog;
    }

    /**
     * Sends a GET with a new DefaultHttpClient and returns the response body stream, which the
     * caller must close. Any exception is printed and null is returned.
     */
    public static InputStream openUrlStream(String url) {
        InputStream stream = null;
        try {
            stream = new DefaultHttpClient().execute(new HttpGet(url)).getEntity().getContent();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stream;
    }

    // 顶部云彩与 banner 布局
    @SuppressLint("NewApi")
    private void initTop() {
        // The top band is 17% of the height on models whose name contains both "A88" and "mini",
        // and 15% elsewhere. For example, a height of 800 gives 136 or 120.
        LinearLayout.LayoutParams topLayoutLp = ScreenConfig.deviceModel.contains("A88")
                && ScreenConfig.deviceModel.contains("mini")
                ? new LinearLayout.LayoutParams(screenWidth, (int) (screenHeight * 0.17))
                : new LinearLayout.LayoutParams(screenWidth, (int) (screenHeight * 0.15));
        topLayout = (RelativeLayout) findViewById(com.renrilia.gl.R.id.bookstore_top_layout);
        topLayout.setLayoutParams(topLayoutLp);
        // Example with screenWidth 1280: cloudWidth is 426 (integer division) and flyWidth is 103.
        // bannerLayoutWidth is 206 + 128 + 426 = 760, which holds the two birds plus the 554-wide
        // banner view set further down.
        int cloudWidth = screenWidth / 3;
        int flyWidth = (int) (screenWidth * 0.081);
        int bannerLayoutWidth = (int) (flyWidth * 2 + screenWidth * 0.1 + screenWidth / 3);
        int flyHeight;
        int topHeight;
        // Same device test as above. The birds are 3% of the height shorter than the band they sit
        // in.
        if (ScreenConfig.deviceModel.contains("A88") && ScreenConfig.deviceModel.contains("mini")) {
            topHeight = (int) (screenHeight * 0.17);
            flyHeight = (int) (screenHeight * 0.14);
        } else {
            topHeight = (int) (screenHeight * 0.15);
            flyHeight = (int) (screenHeight * 0.12);
        }
        Resources resources = getResources();
        // Matrix.setScale replaces the rotation set just before it, so the result is the cloud
        // mirrored left to right. Only the right cloud uses it as its background.
        Bitmap cloudBitmap = BitmapFactory.decodeResource(resources, com.renrilia.gl.R.drawable.child_cloud);
        Matrix cloudMatrix = new Matrix();
        cloudMatrix.setRotate(180.0F);
        cloudMatrix.setScale(-1.0F, 1.0F);
        Bitmap cloudMirror = Bitmap.createBitmap(cloudBitmap, 0, 0, cloudBitmap.getWidth(), cloudBitmap.getHeight(),
                cloudMatrix, false);
        cloudLeftLayout = (RelativeLayout) findViewById(com.renrilia.gl.R.id.bookstore_cloud_background_left);
        RelativeLayout.LayoutParams cloudLeftLp = new RelativeLayout.LayoutParams(cloudWidth, topHeight);
        cloudLeftLayout.setLayoutParams(cloudLeftLp);
        cloudRightLayout = (RelativeLayout) findViewById(com.renrilia.gl.R.id.bookstore_cloud_background_right);
        RelativeLayout.LayoutParams cloudRightLp = new RelativeLayout.LayoutParams(cloudWidth, topHeight);
        cloudRightLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        cloudRightLayout.setLayoutParams(cloudRightLp);
        // BitmapDrawable wraps the mirrored bitmap for use as a view background. The bird image
        // below is built the same way.
        BitmapDrawable cloudDrawable = new BitmapDrawable(cloudMirror);
        cloudRightLayout.setBackgroundDrawable(cloudDrawable);
        topBannerLayout = (LinearLayout) findViewById(com.renrilia.gl.R.id.bookstore_top_banner_layout);
        RelativeLayout.LayoutParams bannerLayoutLp = new RelativeLayout.LayoutParams(bannerLayoutWidth, topHeight);
        bannerLayoutLp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        topBannerLayout.setLayoutParams(bannerLayoutLp);
        flyLeftImage = (ImageView) findViewById(com.renrilia.gl.R.id.bookstore_fly_left);
        LinearLayout.LayoutParams flyLeftLp = new LinearLayout.LayoutParams(flyWidth, flyHeight);
        flyLeftImage.setLayoutParams(flyLeftLp);
        Bitmap flyBitmap = BitmapFactory.decodeResource(resources, com.renrilia.gl.R.drawable.child_fly);
        Matrix flyMatrix = new Matrix();
        flyMatrix.setRotate(180.0F);
        flyMatrix.setScale(-1.0F, 1.0F);
        Bitmap flyMirror = Bitmap.createBitmap(flyBitmap, 0, 0, flyBitmap.getWidth(), flyBitmap.getHeight(),
                flyMatrix, false);
        flyRightImage = (ImageView) findViewById(com.renrilia.gl.R.id.bookstore_fly_right);
        LinearLayout.LayoutParams flyRightLp = new LinearLayout.LayoutParams(flyWidth, flyHeight);
        flyRightImage.setLayoutParams(flyRightLp);
        BitmapDrawable flyDrawable = new BitmapDrawable(flyMirror);
        flyRightImage.setBackgroundDrawable(flyDrawable);
        topBannerView = (LinearLayout) findViewById(com.renrilia.gl.R.id.bookstore_top_banner);
        // Banner width is one cloud width plus 10% of the screen, e.g. 426 + 128 = 554 on a 1280
        // wide screen.
        LinearLayout.LayoutParams bannerViewLp = new LinearLayout.LayoutParams((int) (cloudWidth + screenWidth * 0.1),
                topHeight);
        topBannerView.setLayoutParams(bannerViewLp);
        // bannerPager must already exist, which is why onCreate creates it before calling initTop.
        topBannerView.addView(bannerPager);
        topBannerView.setBackgroundResource(com.renrilia.gl.R.drawable.addcontext);
    }

 // 处理年龄选择
    @SuppressLint("NewApi")
    private void showAgePopup(View anchor) {
        // Built only once, with twice the anchor's width. Later calls reuse it and only refresh
        // its position, height and items.
        if (ageDialog == null) {
            ageDialog = new ListDialog(this, com.renrilia.gl.R.style.popBottomDialog, (int) (anchor.getWidth()*2.0F));
        }

        Window window = ageDialog.getWindow();
        window.setGravity(Gravity.TOP|Gravity.LEFT);
        WindowManager.LayoutParams wl = window.getAttributes();

        // Centers a popup twice the anchor's width under the anchor. Example: anchor x 20 and
        // width 100 in a parent at x 0 give width 200 and x = 20 + 50 - 100 = -30. y is the
        // anchor's bottom edge.
        wl.width = (int) (anchor.getWidth()*2.0F);
        // Clears the dim flag so the grid behind the popup stays at full brightness.
        wl.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        AppUtils.getDisplayMetrics(this);
        RelativeLayout layout = (RelativeLayout) anchor.getParent();
        
        // View.getX/getY exist only from Honeycomb on. Older versions fall back to the anchor's
        // on-screen location.
        if(android.os.Build.VERSION.SDK_INT  >= Build.VERSION_CODES.HONEYCOMB){
            wl.x= (int) (layout.getX() + anchor.getX() + (anchor.getWidth()/2) - wl.width/2);
            wl.y= (int) (layout.getY() + anchor.getY()) + anchor.getHeight();
        }else{
        	int location[] = new int [2];
        	anchor.getLocationOnScreen(location);
            wl.x =location[0] +  (anchor.getWidth() / 2) - wl.width/2;
            wl.y=  location[1] + anchor.getHeight();
        }
            
        /** 1536 屏幕做定制化处理，其他屏幕不做处理 */
        if (ScreenConfig.screenSize==1536f) {
        	wl.height = (int) (screenHeight/0.9-Math.abs(wl.y));
		} else {
        	wl.height = screenHeight-Math.abs(wl.y);
		}
    	
        window.setAttributes(wl);
		
        // categoryNames is shared with the series popup and rebuilt on every open. Here it gets
        // six entries ("全部" plus five ages), except for categories 18 and 56, which get only
        // "不限年龄".
        categoryNames.clear();
        if (categoryId != 18 && categoryId != 56) { 
        	categoryNames.add("全部");
        	for (String j : ageLabelArray) {
        		categoryNames.add(j);
        	}
        } else {
        	categoryNames.add("不限年龄");
		}    
        ageDialog.setItems(categoryNames);
        ageDialog.setOnItemClickListener(ageItemListener);
        ageDialog.setCanceledOnTouchOutside(true);
        ageDialog.setOnCancelListener(ageListener);
        ageDialog.setOnShowListener(ageListener);
        ageDialog.setMode(0);
        ageDialog.show();
    }


	// 打开图书详情
    private void openBookDetail(KidBook book) {
        Countent.add("X7");
        MobclickAgent.onEvent(this, "X7");
		// Maps subcategory id to its name, read again for every detail opening so it follows the
		// current categoryId.
		style = DBManager.getInstance().getSubcategoryNames(categoryId);
        clickEnabled = true;
        Intent intent = new Intent(this, BookDetailActivity.class);

        Bundle bundle = new Bundle();
        bundle.putSerializable("single_book", book);
        // If the map has no entry for the book's subcategory, this concatenation produces the text
        // "null".
        bundle.putString("style", "" + (String) style.get(Integer.valueOf(book.getSubcategory())));
        // adBid and newsid let the detail screen tell whether the book was reached from the
        // banner.
        bundle.putInt("adBid", adBookId);
        bundle.putString("newsid", getNewsId());
        intent.putExtras(bundle);
        startActivity(intent);

        /* 进入详情时语音提示 */
        effectPlayer.play("open_detail_activity.mp3", false);
    }

    /**
     * Writes the bitmap as a JPEG at quality 50 and creates any missing parent directories first.
     * It returns false for a null bitmap or on any exception, and otherwise returns the result of
     * compress.
     */
    public static boolean saveBitmap(String filename, Bitmap bit){ 
        boolean result = false; 
        if(bit == null){
            return result;
        }
    	AppUtils.logD("saveBitmap String filename = " +  filename);
        FileOutputStream fos = null; 
        File file = new File(filename);  
        try { 
            if(!file.exists()){  
                if(!file.getParentFile().exists()){
                   file.getParentFile().mkdirs();
                }   
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                } 
            }   
            fos = new FileOutputStream(filename);
            result = bit.compress(Bitmap.CompressFormat.JPEG,50,fos); 
            fos.close();
        } catch (Exception e) { 
            e.printStackTrace();
            return false;
        } finally {
            if(fos != null){
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        AppUtils.logD("save bitmap sucess");
        return result; 
    }

 // 书籍列表部分
    private void initBookList() {
        // Red bar holding the sort buttons: 99% of the width, with 0.8% side margins, and 10% of
        // the height on A88 mini models or 12% elsewhere.
        redTopLayout = (RelativeLayout) findViewById(com.renrilia.gl.R.id.bookstore_red_top);
        android.widget.RelativeLayout.LayoutParams tempBookLp;
        if ((ScreenConfig.deviceModel.contains("A88")&&ScreenConfig.deviceModel.contains("mini"))) {
        	tempBookLp = new android.widget.RelativeLayout.LayoutParams(
					(int) (screenWidth * 0.99),
	        		(int) (screenHeight * 0.10));
		} else {
        	tempBookLp = new android.widget.RelativeLayout.LayoutParams(
					(int) (screenWidth * 0.99),
	        		(int) (screenHeight * 0.12));
		}
        tempBookLp.setMargins((int) (screenWidth * 0.008),0,(int) (screenWidth * 0.008),0);
        redTopLayout.setLayoutParams(tempBookLp);

        hotButton = (Button) findViewById(com.renrilia.gl.R.id.bookstore_hotbt);
        RelativeLayout.LayoutParams hotButtonLp;
		// The button is always 7% of the width. Its height and top margin depend on the device:
		// 6%/2% on A88 mini, 6.5%/2.9% on 1536 screens, and 7.5%/2.4% otherwise.
		if ((ScreenConfig.deviceModel.contains("A88")&&ScreenConfig.deviceModel
				.contains("mini"))) {
			hotButtonLp = new RelativeLayout.LayoutParams(
					(int) (screenWidth * 0.07), (int) (screenHeight * 0.06));
			hotButtonLp.rightMargin = (int) (screenWidth * 0.02);
			hotButtonLp.topMargin = (int) (screenHeight * 0.02);

		} else if (ScreenConfig.screenSize == 1536f) {
			hotButtonLp = new RelativeLayout.LayoutParams(
					(int) (screenWidth * 0.07), (int) (screenHeight * 0.065));
			hotButtonLp.rightMargin = (int) (screenWidth * 0.02);
			hotButtonLp.topMargin = (int) (screenHeight * 0.029);
		} else {

			hotButtonLp = new RelativeLayout.LayoutParams(
					(int) (screenWidth * 0.07), (int) (screenHeight * 0.075));
			hotButtonLp.rightMargin = (int) (screenWidth * 0.02);
			hotButtonLp.topMargin = (int) (screenHeight * 0.024);
		}
        // hot sits at the right edge, and new is placed LEFT_OF it, so the two buttons always stay
        // side by side.
        hotButtonLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        hotButton.setLayoutParams(hotButtonLp);

        newButton = (Button) findViewById(com.renrilia.gl.R.id.bookstore_newbt);
        RelativeLayout.LayoutParams newButtonLp;
		if ((ScreenConfig.deviceModel.contains("A88")&&ScreenConfig.deviceModel
				.contains("mini"))) {
			newButtonLp = new RelativeLayout.LayoutParams(
					(int) (screenWidth * 0.07), (int) (screenHeight * 0.06));
			newButtonLp.topMargin = (int) (screenHeight * 0.02);

		} else if (ScreenConfig.screenSize == 1536f) {
			newButtonLp = new RelativeLayout.LayoutParams(
	                (int) (screenWidth * 0.07), (int) (screenHeight * 0.065));
			newButtonLp.topMargin = (int) (screenHeight * 0.029);
		} else {
			newButtonLp = new RelativeLayout.LayoutParams(
					(int) (screenWidth * 0.07), (int) (screenHeight * 0.075));
			newButtonLp.topMargin = (int) (screenHeight * 0.024);

		}
        newButtonLp.addRule(RelativeLayout.LEFT_OF, com.renrilia.gl.R.id.bookstore_hotbt);
        newButton.setLayoutParams(newButtonLp);

        hotButton.setOnClickListener(this);
        newButton.setOnClickListener(this);
        // 书籍列表
        int mfulsceenW = (int) (screenWidth * 0.98);
        int mfullscreenH = ScreenConfig.screenSize==1536f ? (int) (screenHeight * 0.84) :(int) (screenHeight * 0.74);
        bookLayout = (RelativeLayout) findViewById(com.renrilia.gl.R.id.bookstore_book_layout);
        RelativeLayout.LayoutParams bookLayoutLp = new RelativeLayout.LayoutParams(mfulsceenW, mfullscreenH);
        int outsideL0 = (int) (screenWidth * 0.01);
        int outSideB0 = (int) (screenHeight * 0.02);
        if ((ScreenConfig.deviceModel.contains("A88")&&ScreenConfig.deviceModel
				.contains("mini"))) {
        	bookLayoutLp.setMargins(outsideL0, (int) (screenHeight * 0.095), outsideL0, outSideB0);
		} else {
			bookLayoutLp.setMargins(outsideL0, (int) (screenHeight * 0.11), outsideL0, outSideB0);
		}
        bookLayout.setLayoutParams(bookLayoutLp);
        bookLayout.setBackgroundResource(com.renrilia.gl.R.drawable.child_back_big);
        /** 无网络 */
        noNetImage = (ImageView) findViewById(com.renrilia.gl.R.id.bookstore_no_net);
        RelativeLayout.LayoutParams noNetImageLp = new RelativeLayout.LayoutParams((int) (screenWidth * 0.5), (int) (screenHeight * 0.45));
        noNetImageLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        noNetImage.setLayoutParams(noNetImageLp);
        noNetImage.setOnClickListener(this);
        noNetImage.setVisibility(View.GONE);
        int gridWidth = (int) (screenWidth * 0.90);
        int gridHeight = ScreenConfig.screenSize==1536f ? (int) (screenHeight * 0.76) : (int) (screenHeight * 0.66);
        RelativeLayout.LayoutParams bookGridLp = new RelativeLayout.LayoutParams(gridWidth, gridHeight);
        // The grid is inset inside the panel: the left margin is three times the panel's side
        // margin and the top and bottom are twice its bottom margin. For example, width 1280 gives
        // outsideL0 12 and inSideL 36.
        int inSideL = outsideL0 * 3;
        int inSideB = outSideB0 * 2;
        bookGridLp.setMargins(inSideL, inSideB, outsideL0, inSideB);
        
        bookGrid =  (BookStoreGridView) findViewById(com.renrilia.gl.R.id.bookstore_bookstore_list);
        bookGrid.setLayoutParams(bookGridLp);
        // adapter must be created before this runs, which onCreate ensures.
        bookGrid.setAdapter(adapter);
        // 固定为 3 列
        bookGrid.setNumColumns(3);
    }
    
    /**
     * 播放背景音乐
     * @param pos
     */
    private void playBgm(int pos) {
        // pos is categoryIndex, so tracks follow the CATEGORY_IDS order (1, 2, 7, 18, 28, 56).
        // Each track loops, and any other value starts nothing.
        switch (pos) {
        case 0:
        	soundPlayer.play("abc-loop.mp3", true);
            break;
        case 1:
        	soundPlayer.play("puzzle-loop.mp3", true);
            break;
        case 2:
        	soundPlayer.play("huiben-loop.mp3", true);
            break;
        case 3:
        	soundPlayer.play("tongyaostore-loop.mp3", true);
            break;
        case 4:
        	soundPlayer.play("qimengstore-loop.mp3", true);
            break;
        case 5:
        	soundPlayer.play("cartoonstore-loop.mp3", true);
            break;
        default:
            break;
        }
    }
    
	// 处理系列事件
    @SuppressLint("NewApi")
    private void showSeriesPopup(View anchor) {
        // The constructor width is fixed the first time the dialog is built. It is the anchor's
        // width when a series filter is on and the button shows a series name instead of "系 列",
        // and twice that otherwise. wl.width below is recomputed on every call.
        if (categoryDialog == null) {
        	if (!seriesMode) {
            	categoryDialog = new ListDialog(this, com.renrilia.gl.R.style.popBottomDialog, (int) (anchor.getWidth()*2.0F));
			} else {
				if (!seriesButton.getText().toString().equals("系 列")) {
					categoryDialog = new ListDialog(this, com.renrilia.gl.R.style.popBottomDialog, anchor.getWidth());
				} else {
					categoryDialog = new ListDialog(this, com.renrilia.gl.R.style.popBottomDialog, (int) (anchor.getWidth()*2.0F));
				}
			}
        }

        Window window = categoryDialog.getWindow();
        window.setGravity(Gravity.TOP|Gravity.LEFT);
        WindowManager.LayoutParams wl = window.getAttributes();
        if (!seriesMode) {
        	wl.width = (int) (anchor.getWidth()*2.0F);
		} else {
			if (!seriesButton.getText().toString().equals("系 列")) {
				wl.width = anchor.getWidth();
	        
			} else {
				wl.width = (int) (anchor.getWidth()*2.0F);
			}
		}
        wl.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        AppUtils.getDisplayMetrics(this);
        RelativeLayout layout = (RelativeLayout) anchor.getParent();
        // Same centering under the anchor as in showAgePopup, using whichever width was just
        // chosen.
        if(android.os.Build.VERSION.SDK_INT  >= Build.VERSION_CODES.HONEYCOMB){
	        wl.x= (int) (layout.getX() + anchor.getX() + (anchor.getWidth()/2) - wl.width/2);
	        wl.y= (int) (layout.getY() + anchor.getY()) + anchor.getHeight();
	    }else{
	        int location[] = new int [2];
	        anchor.getLocationOnScreen(location);
	        wl.x =location[0] +  (anchor.getWidth() / 2) - wl.width/2;
	        wl.y= location[1] + anchor.getHeight();
	    }
        
        /** 1536 屏幕做定制化处理，其他屏幕不做处理 */
        if (ScreenConfig.screenSize==1536f) {
        	wl.height = (int) (screenHeight/0.9-Math.abs(wl.y));
		} else {
        	wl.height = screenHeight-Math.abs(wl.y);
		}
        
        window.setAttributes(wl);
		
        // The list starts with "全部", then adds each subcategory name found among the loaded books,
        // once each in the order first seen. If no books are loaded, it lists every name in the
        // map, in HashMap order.
        categoryNames.clear();
	        categoryNames.add("全部");
	        
	        HashMap map = DBManager.getInstance().getSubcategoryNames(categoryId);
	    
	        if(books != null && books.size() != 0){
	            for(int i=0;i<books.size();i++){
	                int index_subcategory = ((KidBook) books.get(i)).getSubcategory();
	                if(map.containsKey(index_subcategory) && !categoryNames.contains(map.get(index_subcategory))){
	                	categoryNames.add((String) map.get(Integer.valueOf(index_subcategory)));
	                }
	            }
	            categoryDialog.setItems(categoryNames);
	        }else{
	            for (Map.Entry tempMap : (Set<Map.Entry>) map.entrySet()) {
	                categoryNames.add((String) tempMap.getValue());
	            }
	            categoryDialog.setItems(categoryNames);
	        }
	
	        AppUtils.logD("categoryList size = " + categoryNames.size());
	        for(String str : (ArrayList<String>) categoryNames){
	            AppUtils.logD(str);
	        }
	        // The item listener receives the index into categoryNames, so index 0 always means
	        // "全部".
	        categoryDialog.setOnItemClickListener(categoryItemListener);
	        categoryDialog.setOnCancelListener(categoryListener);
	        categoryDialog.setOnShowListener(categoryListener);
	        categoryDialog.setMode(1);
	        categoryDialog.setCanceledOnTouchOutside(true);
        categoryDialog.show();
    }
    
    
    /**
     * Chooses the path by network: on Wi-Fi the book is added straight away, on mobile data the
     * user is asked first (MobileDownloadListener adds it on confirm), and with no network only a
     * prompt is shown.
     */
    void startDownload(KidBook singleBook) {
        if(AppUtils.isWifiConnected(this)){
            addToShelf(singleBook);
        }else if(netChecker.isConnectingToGPRS(this)){        	
            new NetworkChoiceDialog(this , 0)
            .setOnConfirmListener(new MobileDownloadListener(this, singleBook))
            .showDialog();
        }else{
            new TextPromptDialog(this , "当前没有可用网络，请设置网络连接后重试！", 0).showPrompt();
        }
    }
    
	private void setNewsId(String newsId) {
        this.newsId = newsId;
    }


    /**
     * 刷新书城列表及下载状态
     * @param isHome
     */
    void refreshBookList(boolean isHome){
        noNetImage.setVisibility(View.GONE);
        bookGrid.setVisibility(View.VISIBLE);
        if(isHome){
            books = DBManager.getInstance().getBooks(categoryId);
            Log.e("allBook", "allBook.size = " + books.size());
            if(books == null || books.size() <= 0){
                return;
            }
            //在系列筛选情况下不刷新
            if (!applyPendingSeries()) {
            	adapter.setRecycle(true);
            	adapter.setBooks(books);
			}
        }
		bookStates = DBManager.getInstance().getDownloadStates();
        adapter.setBookStates(bookStates);
        bookGrid.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        
        //处理动画更新
        if (seriesPanel != null) {
            seriesPanel.setStatusDate(bookStates.get(seriesPanel.getBookId(), -1));
            seriesPanel.refreshButton();
        }
    }
    
    /**
     * Linear search of books. Returns null when no book has this bid.
     */
    String findCover(int bid){
        String TT ;
        int size = books.size();
        for(int i = 0 ; i <size ; i++){
            KidBook book = (KidBook) books.get(i);
            if(book.getBid() == bid){
                TT = book.getCover();
                return TT;
            }
        }
        return null ;

    }
    
 // 底部布局初始化
    private void initFooter() {
        bottomImage = (ImageView) findViewById(com.renrilia.gl.R.id.bookestore_bottom_img);
        // Bottom strip, 20% of the height and pinned to the bottom.
        RelativeLayout.LayoutParams bottomImageLp = new RelativeLayout.LayoutParams(screenWidth, (int) (screenHeight * 0.2));
        bottomImageLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        bottomImage.setLayoutParams(bottomImageLp);

        // 袋鼠
        kangarooImage = (ImageView) findViewById(com.renrilia.gl.R.id.kangaroo_animation);
        // The kangaroo is a square whose side is 30% of the height. The negative left margin of
        // -2% pushes it slightly past the left edge.
        RelativeLayout.LayoutParams kangarooImageLp = new RelativeLayout.LayoutParams((int) (screenHeight * 0.3), (int) (screenHeight * 0.3));
        kangarooImageLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        kangarooImageLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        kangarooImageLp.leftMargin = (int) (screenHeight*-0.02);
        kangarooImage.setLayoutParams(kangarooImageLp);
        kangarooImage.setOnClickListener(this);
        
        //  袋鼠点击动画
        kangarooClickImage = (ImageView) findViewById(com.renrilia.gl.R.id.kangaroo_click_animation);
        // Shares the same LayoutParams object, so the click animation sits exactly where the idle
        // kangaroo is when they are swapped.
        kangarooClickImage.setLayoutParams(kangarooImageLp);

        /******** 以下是左边按钮 ********/
        seriesButton = (Button) findViewById(com.renrilia.gl.R.id.bookstore_xiliebt);
        // The series and age buttons are stacked at 30% and 41% of the height. Their text size is
        // 25 px multiplied by ScreenConfig.scale.
        RelativeLayout.LayoutParams seriesButtonLp = new RelativeLayout.LayoutParams((int) (screenWidth * 0.08), (int) (screenHeight * 0.085));
        seriesButtonLp.topMargin = (int) (screenHeight * 0.300);
        seriesButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 25f*ScreenConfig.scale);
        seriesButton.setPadding(0, 0 , (int) (screenWidth * 0.02), (int) (screenHeight * 0.006));
        seriesButton.setLayoutParams(seriesButtonLp);

        ageButton = (Button) findViewById(com.renrilia.gl.R.id.bookstore_agebt);
        RelativeLayout.LayoutParams ageButtonLp = new RelativeLayout.LayoutParams((int) (screenWidth * 0.08), (int) (screenHeight * 0.085));
        ageButtonLp.topMargin = (int) (screenHeight * 0.41);
        ageButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 25f*ScreenConfig.scale);
        ageButton.setPadding(0, 0,  (int) (screenWidth * 0.02), (int) (screenHeight * 0.006));
        ageButton.setLayoutParams(ageButtonLp);

        seriesButton.setOnClickListener(this);
        ageButton.setOnClickListener(this);
    }
        
    
    void addToShelf(KidBook singleBook) {
        /***********处理电子书信息********************/
        DownBook mBI = new DownBook() ;
        mBI.setBid(singleBook.getBid());
        mBI.setProgress(0);
        mBI.setFileSize(0);
        mBI.setDownloadState(0);
        mBI.setCover(singleBook.getCover());
        mBI.setDownloadUrl(singleBook.getDownloadurl());
        mBI.setEngine(singleBook.getEngine());
        mBI.setTitle(singleBook.getTitle());
        mBI.setPress(singleBook.getPress());
        mBI.setBookType(2);
        mBI.setFinished(false);
        /***********处理电子书信息********************/
        Boolean TT = false;
        // The engine picks the manager: "bluepin" books go to DownLoadManager, and all others go
        // to TongyaoDownLoadManager with a different toast.
        if("bluepin".equals(mBI.getEngine())){
            TT = DownLoadManager.getInstance().addTask(this, mBI);
            Log.i("MAINSCREEN", "提示：" + mBI.getTitle());
            new TextPromptDialog(getApplicationContext(), "《" + mBI.getTitle() + "》已经添加到书包啦！", 0).showToast();
        }else{
            TT = TongyaoDownLoadManager.getInstance().addTask(this, mBI);
            new TextPromptDialog(getApplicationContext(), "《" + mBI.getTitle() + "》已经添加到儿歌喷泉啦！", 0).showToast();
        }
        
        // A book last chosen from the banner gets the ad report together with the stored newsId.
        // Any other book gets the plain report.
        if(mBI.getBid() == adBookId){
            NetDataManage.DownloadReportAD(getApplicationContext(), null, mBI.getBid(), getNewsId());
        }else{
            NetDataManage.DownloadReport(getApplicationContext(), null, "" + mBI.getBid());
        }
        /********************更改界面部分*********************/
		bookStates = DBManager.getInstance().getDownloadStates();
        adapter.setBookStates(bookStates);
        
        if (seriesPanel != null) {  //处理动画更新
            seriesPanel.setStatusDate(bookStates.get(singleBook.getBid(), -1));
            seriesPanel.refreshButton();
        }
        adapter.notifyDataSetChanged();   
    }
    
    
	// 修改系列标签
    void setSeriesLabel(String str) {
        // Narrow form of the series button: 8% of the width on the xilie_bg background.
        // setSeriesLabelWide is the 16% form used for longer series names.
        RelativeLayout.LayoutParams seriesButtonLp = new RelativeLayout.LayoutParams((int) (screenWidth * 0.08), (int) (screenHeight * 0.085));
        seriesButtonLp.leftMargin = 0 ;
        seriesButtonLp.topMargin = (int) (screenHeight * 0.300);
        seriesButton.setText(str);
        seriesButton.setBackgroundResource(com.renrilia.gl.R.drawable.xilie_bg);
        seriesButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 25f*ScreenConfig.scale);
        seriesButton.setLayoutParams(seriesButtonLp);
    }

	/**
	 * Linear search of books. Returns 0 when no book has this bid.
	 */
	private int agesOf(int bid) {
        KidBook book ;
        int TT ;
        int size = books.size();
        for(int i = 0 ; i < size ; i++){
            book = (KidBook) books.get(i);
            if(book.getBid() == bid){
                TT = book.getAges();
                return TT ;
            }
        }
        return 0 ;
	}

	private void initTitleBar() {
        RelativeLayout.LayoutParams titleAllLayoutLp;
        // Title block width is 21% of the screen, or 24% on A88 mini models.
        int titile_img_Width = (int) (screenWidth * 0.21);
        if ((ScreenConfig.deviceModel.contains("A88")&&ScreenConfig.deviceModel
				.contains("mini"))) {
            titile_img_Width = (int) (screenWidth * 0.24);
		}
        int titile_img_Height ;
        // The height fraction shrinks as the width grows: over 2000 → 14.7%, 1281–2000 → 15.1%,
        // 971–1280 → 16%, 861–970 → 17%, otherwise 17.4%. For example, 1280×800 falls in the 16%
        // band and gives 128. A88 mini models always get 16%.
        if (screenWidth  > 2000) {
			titile_img_Height = (int) (screenHeight * 0.147) ;
		}
        else if (screenWidth  > 1280 && screenWidth <= 2000) {
			titile_img_Height = (int) (screenHeight * 0.151) ;
		}
        else if (screenWidth  <= 1280 && screenWidth > 970) {
			titile_img_Height = (int) (screenHeight * 0.160) ;
		}else if (screenWidth  <=970 && screenWidth > 860) {
			titile_img_Height = (int) (screenHeight * 0.17) ;
		}else {
			titile_img_Height = (int) (screenHeight * 0.174) ;
		}
        if ((ScreenConfig.deviceModel.contains("A88")&&ScreenConfig.deviceModel
				.contains("mini"))) {
    		titile_img_Height = (int) (screenHeight * 0.160);
		}
        titleAllLayoutLp = new RelativeLayout.LayoutParams(
                titile_img_Width, titile_img_Height);

        // Top margin is 13.1% on A88 mini models, 12.4% where ScreenConfig.screenSize is 800, and
        // 12.7% otherwise.
        if ((ScreenConfig.deviceModel.contains("A88")&&ScreenConfig.deviceModel
				.contains("mini"))) {
        	titleAllLayoutLp.topMargin = (int) (screenHeight * 0.131);

		} else if (ScreenConfig.screenSize == 800f) {
	        titleAllLayoutLp.topMargin = (int) (screenHeight * 0.124);

		} else {
        	titleAllLayoutLp.topMargin = (int) (screenHeight * 0.127);
		}
        titleAllLayoutLp.leftMargin = (int) (screenWidth * 0.037);
        titleAllLayout = (RelativeLayout) findViewById(com.renrilia.gl.R.id.bookestore_title_all);
        titleAllLayout.setLayoutParams(titleAllLayoutLp);
        titleAllLayout.setOnClickListener(this);

        RelativeLayout.LayoutParams titleImageLp;
        
        if ((ScreenConfig.deviceModel.contains("A88")&&ScreenConfig.deviceModel
				.contains("mini"))) {
        	titleImageLp = new RelativeLayout.LayoutParams(
	                (int) (screenWidth * 0.12), (int) (screenHeight * 0.065));
	        titleImageLp.topMargin = (int) (screenHeight * 0.05);
		} else {
        	titleImageLp = new RelativeLayout.LayoutParams(
	                (int) (screenWidth * 0.12), (int) (screenHeight * 0.07));
	        titleImageLp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		}
        titleImageLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        if (ScreenConfig.screenSize==1536f) {
        	titleImageLp.rightMargin = (int) (screenWidth * 0.018);
		} else {
        	titleImageLp.rightMargin = (int) (screenWidth * 0.022);
		}
        if ((ScreenConfig.deviceModel.contains("A88")&&ScreenConfig.deviceModel
				.contains("mini"))) {
        	titleImageLp.rightMargin = (int) (screenWidth * 0.028);
		}
        titleImage = (ImageView) findViewById(com.renrilia.gl.R.id.bookestore_title_img);
        titleImage.setLayoutParams(titleImageLp);

        // categoryId must already come from the intent, because this index also picks the
        // background music later in onResume.
        categoryIndex = indexOfCategory(categoryId);

        titleImage.setBackgroundResource(titleImageIds[categoryIndex]);

        RelativeLayout.LayoutParams titleAnimImageLp = new RelativeLayout.LayoutParams(
                (int) (screenHeight * 0.11), (int) (screenHeight * 0.11));
        if ((ScreenConfig.deviceModel.contains("A88")&&ScreenConfig.deviceModel
				.contains("mini"))) {
        	titleAnimImageLp.topMargin = (int) (screenHeight * 0.03);
        	titleAnimImageLp.leftMargin = (int) (screenWidth * 0.02);
		} else {
        	titleAnimImageLp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        	titleAnimImageLp.leftMargin = (int) (screenWidth * 0.01);
		}
        titleAnimImageLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        titleAnimImage = (ImageView) findViewById(com.renrilia.gl.R.id.bookestore_title_img_animation);
        titleAnimImage.setLayoutParams(titleAnimImageLp);
        
        int animId;
        // Category 2 gets game_anim. Every other category, 56 included, gets animation_anim.
        switch (categoryId) {
		case 2:
			animId = com.renrilia.gl.R.drawable.game_anim;
			break;
		case 56:
			animId = com.renrilia.gl.R.drawable.animation_anim;
			break;
		default:
			animId = com.renrilia.gl.R.drawable.animation_anim;
			break;
		}
        titleAnimImage.setBackgroundResource(animId);
        // The cast needs the drawable resource to be an animation list.
        AnimationDrawable animImage = (AnimationDrawable) titleAnimImage.getBackground();
        animImage.start();                 
    }


	/** 已购买、免费或非 VIP 登录类型时开始下载 */
    private void checkPayment(KidBook singleBook) {
    	// && binds tighter than ||, so a message is sent when the book is paid, or costs nothing
    	// in both price and vc, or vipModel is set to anything other than "4". Example: xprice 0,
    	// vc 5, xpaid 0, vipModel "4" sends nothing.
    	selectedBook=singleBook;
        if (singleBook.getXpaid() == 1 || singleBook.getXprice() == 0 && singleBook.getVc() == 0
                || LoginState.vipModel != null && !LoginState.vipModel.equals("4")) {
            handler.sendEmptyMessage(3465723);
        }
	}

    void setSeriesLabelWide(String str) {
        RelativeLayout.LayoutParams seriesButtonLp = new RelativeLayout.LayoutParams((int) (screenWidth * 0.16), (int) (screenHeight * 0.085));
        seriesButtonLp.leftMargin = 0 ;
        seriesButtonLp.topMargin = (int) (screenHeight * 0.300);
        seriesButton.setLayoutParams(seriesButtonLp);
        seriesButton.setText(str);
        seriesButton.setBackgroundResource(com.renrilia.gl.R.drawable.xilie_long_bg);
        seriesButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 25f*ScreenConfig.scale);
    }
    
    private void initBackButton() {
        // 返回按钮
        backButton = (Button) findViewById(com.renrilia.gl.R.id.bookstore_backbt);
        // Back button, 8% × 12% of the screen, at the top-left corner.
        RelativeLayout.LayoutParams backButtonLp = new RelativeLayout.LayoutParams((int) (screenWidth * 0.08), (int) (screenHeight * 0.12));
        backButtonLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        backButtonLp.topMargin = (int) (screenHeight * 0.009);
        backButton.setLayoutParams(backButtonLp);
        backButton.setOnClickListener(this);
    }

    // 已下载完成的书延迟打开
    private void scheduleOpen(KidBook tI) {
        // Acts only for a book that has a download record whose status is 5. Each open waits 300
        // ms, and removeMessages first leaves at most one open of each kind queued.
        if ( -1 != bookStates.get(tI.getBid() , -1)) {
        	DownBook tempItem = DBManager.getInstance().getDownloadItem(tI.getBid());
	        if (tempItem != null && tempItem.getStatus()  == 5) {
	            // "bluepin" books send the whole DownBook in the message and are guarded by
	            // bluepinPending. Other engines send the bid as arg1 and are guarded by
	            // ScreenConfig.bookOpening.
	            if (tempItem.getEngine().equals("bluepin")) {
	                if (!bluepinPending) {
	                    bluepinPending = true;
	                    handler.removeMessages(Config.START_BLUPIN);
	                    Message tMessage = handler.obtainMessage(Config.START_BLUPIN , tempItem);
	                    handler.sendMessageDelayed(tMessage, 300L);
	                }
	            } else if (!ScreenConfig.bookOpening) {
	                ScreenConfig.bookOpening = true;
	                handler.removeMessages(666666444);
	                Message tMessage = handler.obtainMessage(666666444 , tempItem.getBid(), 0);
	                handler.sendMessageDelayed(tMessage, 300L);
	            }
	        }
		}
    }
    
    void setAgeLabel(String str) {
        // Age button at 41% of the height with age_bg. It is reset whenever a series filter
        // changes the age text.
        RelativeLayout.LayoutParams ageButtonLp = new RelativeLayout.LayoutParams((int) (screenWidth * 0.08), (int) (screenHeight * 0.085));
        ageButtonLp.leftMargin = 0 ;
        ageButtonLp.topMargin = (int) (screenHeight * 0.41);
        ageButton.setText(str);
        ageButton.setBackgroundResource(com.renrilia.gl.R.drawable.age_bg);
        ageButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 25f*ScreenConfig.scale);
        ageButton.setLayoutParams(ageButtonLp);
	}

    private void registerRefreshReceiver() {
        // onResume registers these four actions and onPause unregisters them, so the two calls
        // must stay paired.
        final IntentFilter mfilter = new IntentFilter();
        mfilter.addAction("UPDATE_DOWN_STATUS_ACTION");
        mfilter.addAction("update_un_vip_refresh");
        mfilter.addAction("update_book_detail_button");
        mfilter.addAction("update_book_store_content");
        registerReceiver(refreshReceiver, mfilter);
    }

    // 点击书籍：已下载则打开，收费书籍未购买时弹出购买或登录
    final void onBookTapped(KidBook tI) {
        // A downloaded book opens exactly as in scheduleOpen. A book with a record whose status is
        // not 5 does nothing. A priced, unpaid book without a record opens PayDialog if the user
        // counts as logged in, and LoginDialog otherwise.
        selectedBook = tI ;
        if ( -1 != bookStates.get(tI.getBid() , -1)) {
        	DownBook tempItem = DBManager.getInstance().getDownloadItem(tI.getBid());
            if (tempItem != null && tempItem.getStatus()  == 5) {
                if (tempItem.getEngine().equals("bluepin")) {
                    if (!bluepinPending) {
                        bluepinPending = true;
                        handler.removeMessages(Config.START_BLUPIN);
                        Message tMessage = handler.obtainMessage(Config.START_BLUPIN , tempItem);
                        handler.sendMessageDelayed(tMessage, 300L);
                    }
                } else if (!ScreenConfig.bookOpening) {
                    ScreenConfig.bookOpening = true;
                    handler.removeMessages(666666444);
                    Message tMessage = handler.obtainMessage(666666444 , tempItem.getBid(), 0);
                    handler.sendMessageDelayed(tMessage, 300L);
                }
            }
        } else if (tI.getXprice()>0 && tI.getXpaid() != 1) {
           String userName = BaseApplication.getInstance().getPrefString("CURRENT_LOGIN_QQ", "CURRENT_LOGIN_QQ");
           String islogin = BaseApplication.getInstance().getPrefString("CURRENT_LOGIN_QQ", "LOGIN_ISLOGIN");
           // Logged in means the stored user name is non-empty and the login flag is present and
           // not "0". A new LoginDialog appears only when none is already showing.
           if (userName != null && !"".equals(userName) && islogin != null && !islogin.equals("0")) {
               new PayDialog(this, new BuyConfirmListener(this, selectedBook), selectedBook).show();
           } else if (vipDialog == null || !vipDialog.isShowing()) {
               vipDialog = new LoginDialog(this);
               vipDialog.show();
           }
        }
    }

	// 点击书籍：已下载则打开，点币书籍未购买时弹出购买或登录
    final void onVcBookTapped(KidBook tI) {
        // Same flow as onBookTapped, but the test uses vc instead of xprice, and the purchase goes
        // through ExchangeDialog.
        selectedBook = tI ;
        if ( -1 != bookStates.get(tI.getBid() , -1)) {
        	DownBook tempItem = DBManager.getInstance().getDownloadItem(tI.getBid());
            if (tempItem != null && tempItem.getStatus()  == 5) {
                if (tempItem.getEngine().equals("bluepin")) {
                    if (!bluepinPending) {
                        bluepinPending = true;
                        handler.removeMessages(Config.START_BLUPIN);
                        Message tMessage = handler.obtainMessage(Config.START_BLUPIN , tempItem);
                        handler.sendMessageDelayed(tMessage, 300L);
                    }
                } else if (!ScreenConfig.bookOpening) {
                    ScreenConfig.bookOpening = true;
                    handler.removeMessages(666666444);
                    Message tMessage = handler.obtainMessage(666666444 , tempItem.getBid(), 0);
                    handler.sendMessageDelayed(tMessage, 300L);
                }
            }
        } else if (tI.getVc()>0 && tI.getXpaid() != 1) {
           String userName = BaseApplication.getInstance().getPrefString("CURRENT_LOGIN_QQ", "CURRENT_LOGIN_QQ");
           String islogin = BaseApplication.getInstance().getPrefString("CURRENT_LOGIN_QQ", "LOGIN_ISLOGIN");
           if (userName != null && !"".equals(userName) && islogin != null && !islogin.equals("0")) {
               new ExchangeDialog(this, new BuyConfirmListener(this, selectedBook), selectedBook, true).show();
           } else if (vipDialog == null || !vipDialog.isShowing()) {
               vipDialog = new LoginDialog(this);
               vipDialog.show();
           }
        }
    }

	// 根据广告拉取信息，重新加载 banner
	final void rebuildBanner() {
        // A new BannerPager loads the banner for the current categoryId and takes the old one's
        // place in topBannerView.
        topBannerView.removeView(bannerPager);
        bannerPager = new BannerPager(this, categoryId, this);
        topBannerView.addView(bannerPager);
	}

    private void stopSound() {
    	soundPlayer.stop();
    }

	private void openBook(KidBook  book) {
	    // Books with engine "samsung" open a store page through openSamsungApp instead of the
	    // detail screen.
	    if("samsung".equals(book.getEngine())){
	        openSamsungApp(this , book.getSamsungURL()); 
	    }else{
	        openBookDetail(book);		
	    }
    }

    final void loadBooksIfEmpty() {
        if (books == null || books.size() == 0) {
            loadBooks();
        }
    }

    final void loadBooks() {
		// Resets the sort to none and shows both sort buttons as unselected.
		boolean autoRefresh = false;
        sortMode = 0;
        hotButton.setBackgroundResource(com.renrilia.gl.R.drawable.select_un_last_hot);
        newButton.setBackgroundResource(com.renrilia.gl.R.drawable.select_un_last_new);
        books = DBManager.getInstance().getBooks(categoryId);
        // sortedBooks is filled only while it is empty, so once filled it keeps its earlier
        // contents across reloads.
        if (sortedBooks != null && sortedBooks.size() == 0) {
			sortedBooks.addAll(books);
		}
		Log.e("allBook", "allBook = " + books.size());
		AppUtils.getDisplayMetrics(this);
        // 以屏幕长边计算每格宽度
        int maxSide;
        // Cell width comes from the longer screen side. Example with 1280: margin 43, usable 1280
        // - 86 = 1194, cell 398.
        if (screenWidth > screenHeight) {
            maxSide = screenWidth;
        } else {
            maxSide = screenHeight;
        }
		gridMargin = (int) (maxSide*0.034);
		int gridSpace = maxSide - gridMargin*2;
		adapter.setItemSize(gridSpace/3, 100);
		
		// Time of this category's last update, stored under the category id. The default 0 makes
		// the one-day check below pass on first use.
		long lastUpdateDate = getSharedPreferences("UPDATE_BOOKSOTRE_KEY", MODE_PRIVATE).getLong("" + categoryId, 0L);
		// 检查是否需要强制刷新
		switch (categoryId) {
		case 2: {
			String refreshGame = BaseApplication.getInstance().getPrefString("CURRENT_LOGIN_QQ", "REFRESH_GAME");
			if (refreshGame != null)
				autoRefresh = refreshGame.equals("1");
			BaseApplication.getInstance().putPrefString("CURRENT_LOGIN_QQ", "REFRESH_GAME", "0");
			break;
		}
		case 7: {
			String refreshTale = BaseApplication.getInstance().getPrefString("CURRENT_LOGIN_QQ", "REFRESH_TALE");
			if (refreshTale != null)
				autoRefresh = refreshTale.equals("1");
			BaseApplication.getInstance().putPrefString("CURRENT_LOGIN_QQ", "REFRESH_TALE", "0");
			break;
		}
		case 18: {
			String refreshTongyao = BaseApplication.getInstance().getPrefString("CURRENT_LOGIN_QQ", "REFRESH_TONGYAO");
			if (refreshTongyao != null)
				autoRefresh = refreshTongyao.equals("1");
			BaseApplication.getInstance().putPrefString("CURRENT_LOGIN_QQ", "REFRESH_TONGYAO", "0");
			break;
		}
		case 28: {
			String refreshEducation = BaseApplication.getInstance().getPrefString("CURRENT_LOGIN_QQ", "REFRESH_EDUCATION");
			if (refreshEducation != null)
				autoRefresh = refreshEducation.equals("1");
			BaseApplication.getInstance().putPrefString("CURRENT_LOGIN_QQ", "REFRESH_EDUCATION", "0");
			break;
		}
		case 56: {
			String refreshAnim = BaseApplication.getInstance().getPrefString("CURRENT_LOGIN_QQ", "REFRESH_ANIMATION");
			autoRefresh = refreshAnim != null ? refreshAnim.equals("1") : false;
			BaseApplication.getInstance().putPrefString("CURRENT_LOGIN_QQ", "REFRESH_ANIMATION", "0");
			break;
		}
		default:
			break;
		}

		// Shows cached books unless a refresh is forced, the cache is empty or a pending series
		// took over the list. The data is fetched again when the last update is more than 86400000
		// ms (24 hours) old.
		if (books != null && books.size() != 0 && !autoRefresh) {
            bookStates = DBManager.getInstance().getDownloadStates();
            adapter.setBookStates(bookStates);

			AppUtils.logD("allBook size = " + books.size());
			bookGrid.setNumColumns(3);

        	if (!applyPendingSeries()) {
        		adapter.setBooks(sortedBooks);
                adapter.notifyDataSetChanged();
                // 超过一天重新拉取
            	if (System.currentTimeMillis() - lastUpdateDate > 86400000L) {
                	refreshData();
				}
			}
        } else {
        	refreshData();
        }
	}

    // 有待打开的系列时弹出系列并选中
    private boolean applyPendingSeries() {
        // Opens the series popup so categoryNames is rebuilt, then selects each entry whose name
        // matches the stored series, passing null views. It resets seriesId, so it runs once, and
        // returns true even if nothing matched.
        if (seriesId != -1) {
        	String currentTitle = DBManager.getInstance().getSeriesName(seriesId);
            showSeriesPopup(seriesButton);
            for (int i = 0; i < categoryNames.size(); i++) {
            	if (((String) categoryNames.get(i)).equals(currentTitle)) {
            		categoryItemListener.onItemClick(null, null, i, 0L);
				}
			}
            seriesId = -1;
            return true;
    	}
    	return false;
    }

	final void cancelAgeDialog() {
    	if (ageDialog != null) {
			ageDialog.cancel();
		}
    }   
    
    final void cancelCategoryDialog() {
    	if (categoryDialog != null) {
			categoryDialog.cancel();
		}
    }

    // 1: WiFi  2: 移动网络  3: 无网络
    private int networkType(){
        int net;
        if(AppUtils.isWifiConnected(this)){
            net = 1;
        }else if(netChecker.isConnectingToGPRS(this)){
            net = 2;
        }else{
            net = 3;
        }
        return net;
    }

    private String getNewsId() {
        return newsId;
    }

    private void refreshData() {
        // Online, it requests the category's books through CategoryBooksCallback and shows one
        // loading dialog. Offline with cached books, it sends only a handler message. Offline with
        // no books, it empties the grid and shows the tappable refresh image instead.
        int networkType = networkType();
        if (networkType == 1 || networkType == 2) {
            NetDataManage.GetAllCategoryBooks(this, new CategoryBooksCallback(this, categoryId), "" + categoryId);
            if (loadingDialog == null || !loadingDialog.isShowing()) {
            	loadingDialog = createLoadingDialog(this, null, "更新数据，请稍候！", false, true);
            }
            noNetImage.setVisibility(View.GONE);
        } else if(books != null && books.size()!=0){
	        handler.sendEmptyMessage(3456783);
	    } else {
        	noNetImage.setBackgroundResource(com.renrilia.gl.R.drawable.bookstore_refresh);
        	noNetImage.setVisibility(View.VISIBLE);
            ArrayList tempArray = new ArrayList();
            adapter.setBooks(tempArray);
            bookGrid.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            bookGrid.setVisibility(View.GONE);
        }
    }

    public void openSamsungApp(Context context, String appId) {
    	// An empty id does nothing. If the store app with the checked package name is installed,
    	// its own URI scheme opens the product page; otherwise the web page opens with
    	// ACTION_VIEW.
    	if (!appId.equals("")) {
	    	Intent intent;
	    	if(AppUtils.isAppInstalled(context, "com.sec.android.app.samsungapps")){
	    		String sAppId = "samsungapps://ProductDetail/" + appId;
			    intent = new Intent();
			    intent.setData(Uri.parse(sAppId));
			    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
			            | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
	    	}else{
	    		String sAppId = "http://www.samsungapps.com/appquery/appDetail.as?appId=" + appId;
			    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sAppId));
	    	}
		    startActivity(intent);
    	}
    }

    // 置顶书籍排在最前，其余按发布时间或下载量从大到小排序
    void sortBooks(boolean isAger) {
        // Sorts a copy and refills sortedBooks. Books with getTop() == 1 are moved to the front
        // first, keeping their order, and i-- stops the removal from skipping the next book.
        ArrayList tempBooks = (ArrayList) sortedBooks.clone();
        sortedBooks.clear();
        for(int i = 0 ; i < tempBooks.size(); i++){
            if(((KidBook) tempBooks.get(i)).getTop() == 1){
                sortedBooks.add((KidBook)tempBooks.get(i));
                tempBooks.remove(i); 
                i--;
            }
        }
        // Insertion sort, largest first, by publish time when isAger is true and by download count
        // otherwise. Example with counts [5, 9, 7]: i=1 gives [9, 5, 7], then i=2 gives [9, 7, 5].
        // The strict > keeps equal books in their order.
        for(int i = 0 ; i < tempBooks.size() ; i++){
            for(int j = i ;  j >0 ; j--){
                if(isAger){
                    if(((KidBook) tempBooks.get(j)).getXpublishtime() > ((KidBook) tempBooks.get(j-1)).getXpublishtime()){
                        KidBook TT = (KidBook) tempBooks.get(j);
                        tempBooks.set(j, (KidBook) tempBooks.get(j-1));
                        tempBooks.set(j-1, TT);
                    }
                }else if(((KidBook) tempBooks.get(j)).getDowncount() > ((KidBook) tempBooks.get(j-1)).getDowncount()){
                    KidBook TT = (KidBook) tempBooks.get(j);
                    tempBooks.set(j, (KidBook) tempBooks.get(j-1));
                    tempBooks.set(j-1, TT);
                }
            }
        }
        sortedBooks.addAll(tempBooks);
    }

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return touchEnabled ? super.dispatchTouchEvent(ev) : true;
	}

	@Override
	public void downUrl(int bid) {
		// The bid is always queued, but a new thread starts only while fewer than three are
		// active. Otherwise the bid only stays in downloadQueue.
		downloadQueue.add(Integer.valueOf(bid));
		if (activeDownloads < 3) {
			new UrlDownloadThread(this, bid).start();
		}
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only this request code starts ReportNewThread. The activity result is passed to super in
		// every case.
		if (requestCode == 8947848) {
			new ReportNewThread(this, handler).start();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onChange(int what) {
		// Nothing happens without selectedBook. 101 and 102 open share dialogs with different
		// sources; 103 and 104 report only when online.
		if (selectedBook != null) {
			switch (what) {
			case 101 : {
				// 101 uses shareDataLoader as the dialog's helper and 102 uses shareController.
				// Both pass 1 as the last argument.
				ShareDialog wechaSongDialog = new ShareDialog(this, selectedBook, 101, 1);
				wechaSongDialog.setHelper(shareDataLoader);
				wechaSongDialog.show();
			} break;
			case 102 : {
				ShareDialog qzoneSongDialog = new ShareDialog(this, selectedBook, 102, 1);
				qzoneSongDialog.setHelper(shareController);
				qzoneSongDialog.show();
			}
			break;
			case 103 : {
                // networkType returns only 1, 2 or 3. Offline sends the same handler message
                // refreshData sends when offline with cached books.
                int networkType = networkType();
                if (networkType == 1 || networkType == 2) {
                    statsReporter.shareWX(1, 1, selectedBook.getTitle(), selectedBook.getBid());
                } else if(networkType == 3){
                    handler.sendEmptyMessage(3456783);
                }
			}
			break;
			case 104 : {
                int networkType = networkType();
                if (networkType == 1 || networkType == 2) {
	            	statsReporter.shareWX(2, 1, selectedBook.getTitle(), selectedBook.getBid());
	            } else if(networkType == 3){
	                handler.sendEmptyMessage(3456783);
	            }
			}
			break;
			default :
			break;
			}
		}
	}

    @Override
    @SuppressLint("NewApi")
    public void onClick(View v) {
        // Each sort button acts only when it changes sortMode. Without a series filter it reloads
        // books sorted by DBManager (flag false for newest, true for hottest). With a filter it
        // reorders sortedBooks through sortBooks, and books stays unchanged.
        switch(v.getId()){
			case com.renrilia.gl.R.id.bookstore_newbt://最新
				Countent.add("X5");
				MobclickAgent.onEvent(this, "X5");
				if(sortMode != 1){
					sortMode = 1;
					hotButton.setBackgroundResource(com.renrilia.gl.R.drawable.select_un_last_hot);
					newButton.setBackgroundResource(com.renrilia.gl.R.drawable.select_last_new);
					// Clears the grid's cells before the adapter gets its new list.
					bookGrid.removeAllViewsInLayout();
					if (!seriesFilter) {
						books = DBManager.getInstance().getSortedBooks(categoryId, false);
						// Reads the adapter back from the grid so the field refers to the adapter
						// actually on screen.
						adapter = ((BookStoreAdapter)bookGrid.getAdapter());
						adapter.setBooks(books);
				        adapter.notifyDataSetChanged();
					} else {
						sortBooks(true);
						adapter = ((BookStoreAdapter)bookGrid.getAdapter());
				        adapter.setBooks(sortedBooks);
				        adapter.notifyDataSetChanged();
					}
				}
				break;
			case com.renrilia.gl.R.id.bookstore_hotbt://最热
  			    Countent.add("X6");
  			    MobclickAgent.onEvent(this, "X6");
  			  if (sortMode != 2) {
  				sortMode = 2;
  				hotButton.setBackgroundResource(com.renrilia.gl.R.drawable.select_last_hot);
  				newButton.setBackgroundResource(com.renrilia.gl.R.drawable.select_un_last_new);
  				bookGrid.removeAllViewsInLayout();
  				if (!seriesFilter) {
  					books = DBManager.getInstance().getSortedBooks(categoryId, true);
  					adapter = ((BookStoreAdapter)bookGrid.getAdapter());
  					adapter.setBooks(books);
  					adapter.notifyDataSetChanged();
				} else {
					sortBooks(false);
					adapter = ((BookStoreAdapter)bookGrid.getAdapter());
					adapter.setBooks(sortedBooks);
					adapter.notifyDataSetChanged();
				}
				}
				break;
	        case com.renrilia.gl.R.id.bookstore_no_net:
            	refreshData();
	            break;
            case com.renrilia.gl.R.id.bookestore_title_all:
           	 if (categoryId == 2) {
           		Countent.add("ZG1");
           		MobclickAgent.onEvent(this, "ZG1");
			}
                break;
            case com.renrilia.gl.R.id.bookstore_backbt:
                // overridePendingTransition(0, 0) turns off the exit animation. The click is
                // ignored while clickEnabled is false.
                if (clickEnabled) {
                    overridePendingTransition(0, 0);
                    finish();
            		switch (categoryId) {
					case 56:
                		Countent.add("ZC6");
                		MobclickAgent.onEvent(this, "ZC6");
						break;

					default:
						break;
					}
                }
                break;
            case com.renrilia.gl.R.id.kangaroo_animation: {
            	// Swaps the idle kangaroo for the click animation. The frame durations are summed,
            	// e.g. 10 frames of 100 ms give 1000, and KangarooResetTask is posted after that
            	// time.
            	kangarooClickImage.setBackgroundResource(kangarooClickAnimRes);
            	kangarooClickAnim = (AnimationDrawable) kangarooClickImage.getBackground();
            	kangarooImage.setVisibility(View.GONE);
            	kangarooClickImage.setVisibility(View.VISIBLE);
            	kangarooClickAnim.start();
            	effectPlayer.play("game_anim.mp3", false);
            	int allTime = 0;
                for (int i = 0; i < kangarooClickAnim.getNumberOfFrames(); i++) {
                	allTime += kangarooClickAnim.getDuration(i);
                }
                // 动画播放完后恢复袋鼠
				new Handler().postDelayed(new KangarooResetTask(this), allTime);
                if (categoryId == 2) {
					Countent.add("ZG4");
					MobclickAgent.onEvent(this, "ZG4");
                }
            	break;
            }
            case com.renrilia.gl.R.id.bookstore_xiliebt: //系列
            	showSeriesPopup(v);
           	 	Countent.add("X3");
           	 	MobclickAgent.onEvent(this, "X3");
                break;
            case com.renrilia.gl.R.id.bookstore_agebt:       //年龄
                showAgePopup(v);
            	Countent.add("X4");
            	MobclickAgent.onEvent(this, "X4");
                break;
            default:
                break;
        }
    }

    @Override
    public void onClickBannerBook(int bid, String newsid) {
        // adBookId is recorded even if no book matches, but newsId is set only when the book is
        // found and opened.
        adBookId  = bid;
        KidBook book ;
        int size = books.size();
        for(int i=0; i<size; i++){
            book = (KidBook) books.get(i);
            if(bid == book.getBid()){
                setNewsId(newsid);
                openBook(book);
                break;
            }
        }
    }

    @Override
    public void onClickBannerSeries(int bid, String bannerTitle) {
        // Closes the series popup and filters books down to the series' subcategory. Newest
        // becomes the sort when none was chosen, the age label is reset, and the wide series label
        // is shown. Nothing changes if DBManager has no series for this id.
        cancelCategoryDialog();
        Category bcTempTest = DBManager.getInstance().getSeries(bid);
        if (bcTempTest != null) {
            sortedBooks.clear();
            for(KidBook book : (ArrayList<KidBook>) this.books){
                if(book.getSubcategory() == bcTempTest.getSubcategory()){
                    sortedBooks.add(book);
                }
            }
        	if(sortMode == 0){
        		sortMode = 1;
				hotButton.setBackgroundResource(com.renrilia.gl.R.drawable.select_un_last_hot);
				newButton.setBackgroundResource(com.renrilia.gl.R.drawable.select_last_new);
			}

	        ageText="年 龄";
	        bannerFilter = false;
	        seriesMode = true;
	        setAgeLabel(ageText);
	        setSeriesLabelWide(bcTempTest.getName());

	        // sortMode is 1 or 2 at this point, so the list is ordered by publish time or by
	        // download count.
	        sortBooks(sortMode == 1);
            seriesFilter = true;
            adapter.setBooks(sortedBooks);
            adapter.notifyDataSetChanged();
        }
    }

	@Override
	public void onClickBook(int bid) {
        // The first tap disables further taps even when no book matches. onResume or
        // openBookDetail enables them again.
        if (clickEnabled) {
        	KidBook book ;
            int size = books.size();
            for(int i=0; i<size; i++){
                book = (KidBook) books.get(i);
                if(bid == book.getBid()){
            	    openBook(book);
                    break;
                }
            }
            clickEnabled = false;
        }				
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. ScreenConfig.init must run before screenSize is read, setContentView
        // before any findViewById, categoryId before the BannerPager and initTitleBar, the
        // BannerPager before initTop, and the adapter before initBookList.
        ScreenConfig.init(this);
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        setContentView(com.renrilia.gl.R.layout.bookstore_new);
        if (soundPlayer == null) {
            soundPlayer = new SoundPlayer(this);
        }
        if (effectPlayer == null) {
            effectPlayer = new SoundPlayer(this);
        }
        screenMetrics = AppUtils.getDisplayMetrics(this);
        if (ScreenConfig.screenSize == 1536.0F) {
            screenWidth = screenMetrics.widthPixels;
            screenHeight = (int) (screenMetrics.heightPixels * 0.9);
        } else {
            screenWidth = screenMetrics.widthPixels;
            screenHeight = screenMetrics.heightPixels;
        }
        categoryId = getIntent().getIntExtra("id", 1);
        bannerPager = new BannerPager(this, categoryId, this);
        // The image cache size is maxMemory shifted right by 12, i.e. divided by 4096. For
        // example, 64 MiB gives 16384.
        adapter = new BookStoreAdapter(this, new ImageCache((int) (Runtime.getRuntime().maxMemory() >> 12)), this, 1);
        adapter.setBooks(new ArrayList());
        Log.i("TEXT", "categoryNum= " + categoryId);
        super.onCreate(savedInstanceState);
        // The posted task runs on the main looper only after onCreate has returned.
        handler.post(new CreateTask(this));
        initTop();
        initBookList();
        initFooter();
        initTitleBar();
        initBackButton();
        seriesFilter = false;
        // Read here and used by applyPendingSeries, which runs later from loadBooks in onResume.
        seriesId = getIntent().getIntExtra("SeriesID", -1);
    }

    @Override
    protected void onDestroy() {
        // Swaps in an empty layout, then releases the adapter, the statsReporter registration, the
        // banner's thread and HTTP client, and any loading dialog.
        setContentView(com.renrilia.gl.R.layout.view_null);
        System.gc();
        if (adapter != null) {
            adapter.setRecycle(true);
            adapter.release();
        }
        if (statsReporter != null) {
            statsReporter.unregister();
            statsReporter = null;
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

	@Override
	public void onDownloadBook(int bid) {
		KidBook book ;
        int size = books.size();
        for(int i=0; i<size; i++){
            book = (KidBook) books.get(i);
            if(bid == book.getBid()){
            	checkPayment(book);
                break;
            }
        }
	}

	@Override
	public void onFinish(Bitmap bitmap) {
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back ends the screen, records event "ZC6" for category 56, and returns true so the key
        // is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            switch (categoryId) {
                case 56:
                    Countent.add("ZC6");
                    MobclickAgent.onEvent(this, "ZC6");
                    break;
                default:
                    break;
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

	@Override
	public void onOpenBook(int bid) {
		KidBook book ;
        int size = books.size();
        for(int i=0; i<size; i++){
            book = (KidBook) books.get(i);
            if(bid == book.getBid()){
            	scheduleOpen(book);
                break;
            }
        }
	}

    @Override
    protected void onPause() {
        // Pairs with registerRefreshReceiver in onResume. It also clears AppState.downloading and
        // stops the music.
        unregisterReceiver(refreshReceiver);
        AppState.downloading = false;
        stopSound();
        super.onPause();
        MobclickAgent.onPause(this);
    }

	@Override
	public void onPayBuyBook(int bid) {
        // The loading dialog appears only when online and none is showing, but the single-book
        // request is sent in every case. onPurchaseBook does the same with payBuyMode false.
        if((AppUtils.isWifiConnected(this) || netChecker.isConnectingToGPRS(this))
                && (loadingDialog == null || !loadingDialog.isShowing())){
			loadingDialog = createLoadingDialog(this, null, "更新数据，请稍候！", false, true);
        }
        NetDataManage.GetSingleBooks(this, purchaseCallback, String.valueOf(bid));
	    payBuyMode = true;
	}

	@Override
	public void onPurchaseBook(int bid) {
        if((AppUtils.isWifiConnected(this) || netChecker.isConnectingToGPRS(this))
                && (loadingDialog == null || !loadingDialog.isShowing())){
			loadingDialog = createLoadingDialog(this, null, "更新数据，请稍候！", false, true);
        }
        NetDataManage.GetSingleBooks(this, purchaseCallback, String.valueOf(bid));    
        payBuyMode = false;
	}

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the screen config, the download flag and the states. It starts the music
        // unless the screen is locked, and reloads books only when no series or banner filter is
        // active, so a filtered view is kept.
        ScreenConfig.init(this);
        AppState.downloading = DownLoadManager.hasRunningTask(this);
        bookStates = DBManager.getInstance().getDownloadStates();
        clickEnabled = true;
        if (!screenLocked) {
            playBgm(categoryIndex);
        }
        if (seriesPanel != null && seriesPanel.isShowing()) {
            seriesPanel.invalidate();
        }
        if (!seriesMode && !bannerFilter) {
            loadBooks();
        }
        // 有待打开的书时直接进入详情
        if (AppUtils.hasPendingOpen(this) && AppUtils.getPendingOpenBid(this) > 0) {
            int size = books.size();
            for (int i = 0; i < size; i++) {
                if (((KidBook) books.get(i)).getBid() == AppUtils.getPendingOpenBid(this)) {
                    AppUtils.setHasPendingOpen(this, Boolean.valueOf(false));
                    AppUtils.setPendingOpenBid(this, 0);
                    openBookDetail((KidBook) books.get(i));
                    new ReportNewThread(this, handler).start();
                    break;
                }
            }
        }
        // Registered last. onPause unregisters it, so every resume must register again.
        registerRefreshReceiver();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onResumeFromLockStatus() {
        // Starts the category's background music again after the screen unlocks.
        playBgm(categoryIndex);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Category 2 gets the game kangaroo animations. Every other category, 56 included, gets
        // the look and hush pair.
        switch (categoryId) {
            case 2:
                kangarooAnimRes = com.renrilia.gl.R.drawable.kangaroo_game_anim;
                kangarooClickAnimRes = com.renrilia.gl.R.drawable.kangaroo_game_click_anim;
                break;
            case 56:
                kangarooAnimRes = com.renrilia.gl.R.drawable.kangaroo_look_anim;
                kangarooClickAnimRes = com.renrilia.gl.R.drawable.kangaroo_hush_anim;
                break;
            default:
                kangarooAnimRes = com.renrilia.gl.R.drawable.kangaroo_look_anim;
                kangarooClickAnimRes = com.renrilia.gl.R.drawable.kangaroo_hush_anim;
                break;
        }
        kangarooImage.setBackgroundResource(kangarooAnimRes);
        kangarooAnim = (AnimationDrawable) kangarooImage.getBackground();
        kangarooAnim.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the idle animation and removes the background so its frames can be freed. onStart
        // sets them again.
        kangarooAnim.stop();
        kangarooAnim = null;
        kangarooImage.clearAnimation();
        kangarooImage.setBackgroundDrawable(null);
    }

	@Override
	public void onUpdate() {
		// Passes the update to an open series panel through its vipHandler and does nothing when
		// no panel exists.
		if (seriesPanel != null) {
			seriesPanel.vipHandler.sendEmptyMessage(1);
		}
	}

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Each time the window gains focus, FocusChangedTask runs after a 500 ms delay.
        if (hasFocus) {
            handler.postDelayed(new FocusChangedTask(this), 500L);
        }
    }
}
