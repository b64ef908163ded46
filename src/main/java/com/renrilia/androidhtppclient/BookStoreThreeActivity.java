/*
 * Runs a book store screen with three category tabs (ids 7, 1 and 28). Each tab has its own banner
 * pager, a shared book grid fed from DBManager, series and age filter popups, and a keyword search
 * mode that swaps the grid for a search layout. onCreate sizes every view by hand from fractions
 * of the screen, and onResume chooses which tab or search state to show. onResume also registers a
 * broadcast receiver that onPause unregisters. reloadBooks reads cached books for the static
 * categoryId and falls back to NetDataManage when the cache is empty, flagged for refresh or older
 * than a day. Book taps are matched by id against bookList, or against searchResults in search
 * mode, and lead to the detail screen, a pay or login dialog, a download queue or an open message
 * posted to uiHandler.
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
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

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
import com.renrilia.gl.R;
import com.renrilia.login.LoginDialog;
import com.renrilia.net.NetDataManage;
import com.renrilia.net.TestNetCl;
import com.renrilia.util.AppUtils;
import com.renrilia.view.BookStoreGridView;
import com.renrilia.view.ListDialog;
import com.renrilia.view.KeywordsView;
import com.renrilia.view.LoadingDialog;
import com.renrilia.view.NetworkChoiceDialog;
import com.alipay.kidspay.PayDialog;
import com.renrilia.view.SearchGridView;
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

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class BookStoreThreeActivity extends BaseActivity implements View.OnClickListener, OnClickActor, BannerListener {

	/**
	 * Static, so the chosen category outlives one instance. onCreate resets it to 7 and the tab
	 * handlers set 1, 7 or 28. reloadBooks, both popups, showCategoryBanner and the analytics-free
	 * lookups all read it.
	 */
	public static int categoryId = 7;
	/**
	 * Static guard for the START_BLUPIN open path. checkBookPlayable, onBookPressed and
	 * onBookPurchaseCheck set it before posting, so a second tap posts nothing until other code
	 * clears it.
	 */
	public static boolean bluepinDownloadPending = false;
	/**
	 * Shown after the leading entry of the age popup for every category except 18 and 56.
	 */
	public static String[] ageLabels = { "0~3", "3+", "4+", "5+", "6+" };

	SinaShare bookTaskA;
	WeixinShare bookTaskB;
	TencentShare bookTaskC;
	/**
	 * True while the grid shows topBookList filtered to one series from a banner. In that state
	 * the hot and new buttons re-sort topBookList in place instead of querying DBManager.
	 */
	boolean inSeriesMode;
	/**
	 * onPayBuyBook sets true and onPurchaseBook sets false just before both send the same
	 * purchaseCallback request, so it records which entry point asked last.
	 */
	boolean purchaseFlag;
	private ConnectivityManager connectivityManager;
	private BannerPager bannerPagerOne;
	private BannerPager bannerPagerSeven;
	private BannerPager bannerPagerEducation;
	private RelativeLayout topLayout;
	private RelativeLayout cloudLeftLayout;
	private RelativeLayout cloudRightLayout;
	private LinearLayout topBannerLayout;
	private LinearLayout topBannerContainer;
	private ImageView flyLeftImage;
	private ImageView flyRightImage;
	private RelativeLayout redTopLayout;
	private RelativeLayout bookLayout;
	private ImageView bottomImage;
	ImageView kangarooAnimImage;
	ImageView kangarooClickImage;
	private DisplayMetrics displayMetrics;
	Button hotButton;
	Button newButton;
	public BookStoreAdapter bookAdapter;
	Category[] seriesArray;
	SearchGridView searchGridView;
	ImageView searchImage;
	ScrollView searchScrollView;
	private AnimationDrawable topAnimation;
	AnimationDrawable kangarooAnimation;
	// allowAbcRefresh guards the education tab, allowTaleRefresh the abc tab,
	// allowEducationRefresh the tale tab
	private boolean allowAbcRefresh;
	private boolean allowTaleRefresh;
	private boolean allowEducationRefresh;
	int screenWidth;
	int screenHeight;
	LoadingDialog loadingDialog;
	ImageView noNetImage;
	private int startStoreId;
	private int startSeriesId;
	private LoginDialog loginDialog;
	Button xilieButton;
	Button ageButton;
	private RelativeLayout educationLayout;
	private RelativeLayout abcLayout;
	private RelativeLayout tongHuaLayout;
	private RelativeLayout educationSelectLayout;
	private RelativeLayout abcSelectLayout;
	private RelativeLayout tongHuaSelectLayout;
	private ImageView educationImage;
	private ImageView abcImage;
	private ImageView tongHuaImage;
	private ImageView educationSelectImage;
	private ImageView abcSelectImage;
	private ImageView tongHuaSelectImage;
	private ImageView educationSelectIcon;
	private ImageView abcSelectIcon;
	private ImageView tongHuaSelectIcon;
	private ImageView educationIcon;
	private ImageView abcIcon;
	private ImageView tongHuaIcon;
	private Button backButton;
	RelativeLayout searchBookLayout;
	EditText searchEditText;
	private Button searchButton;
	private Button searchToggleButton;
	KeywordsView keywordsView;
	GestureDetector gestureDetector;
	BookDetailDialog bannerDialog;
	private PayDialog educationPopup;
	ExchangeDialog vcPopup;
	TextPromptDialog promptDialog;
	BookStoreGridView bookGridView;
	ListDialog categoryDialog;
	ListDialog ageDialog;
	private SoundPlayer soundPlayer;
	/**
	 * Index for playCategorySound. reloadBooks sets 0, 2 or 4 for categories 1, 7 and 28, and the
	 * starting value 2 matches the starting category 7.
	 */
	private int pendingSound = 2;
	KidBook currentBook;
	KidBook pendingBook;
	/**
	 * Books of the current category as read by reloadBooks or refreshBookList. It stays null until
	 * the first read, and the lookups by id call size() on it whenever search mode is off.
	 */
	ArrayList bookList = null;
	/**
	 * Maps book id to download status. Every lookup passes -1 as the default, so -1 means the book
	 * has no download entry.
	 */
	SparseIntArray downloadStatusMap = null;
	/**
	 * Working list for the grid after reloadBooks and in series mode. sortTopBooks and
	 * onClickBannerSeries rebuild it in place, so the adapter keeps seeing the same list object.
	 */
	ArrayList topBookList = new ArrayList();
	/**
	 * 0 means no order picked since the last reload, 1 is newest first and 2 is most downloaded
	 * first. reloadBooks resets it to 0.
	 */
	int tabMode = 0;
	private ProgressDialog progressDialog = null;
	ArrayList searchResults = new ArrayList();
	boolean inSearchMode = false;
	boolean searchPending = false;
	/**
	 * Book id from the last banner tap. addBookToShelf compares against it to choose the ad
	 * download report, and grid taps reset it to 0.
	 */
	int bannerBookId = 0;
	private String newsId = "";
	boolean seriesFilterOn = false;
	boolean categoryFilterOn = false;
	String ageButtonText = "年    龄";
	/**
	 * onClickBook clears it after handling a tap, so further taps and the on-screen back button
	 * are ignored until onResume sets it again.
	 */
	private boolean clickEnabled = true;
	private TestNetCl networkChecker = TestNetCl.getInstance();
	/**
	 * Starts false, so dispatchTouchEvent consumes and drops every touch until other code sets it
	 * to true.
	 */
	boolean touchEnabled = false;
	private int gridMargin = 0;
	private BroadcastReceiver statusReceiver = new StoreStatusReceiver(this);
	public Handler uiHandler = new StoreHandler(this);
	private DataCallback searchKeywordsCallback = new KeywordsCallback(this);
	DataCallback searchResultCallback = new SearchResultCallback(this);
	ArrayList categoryNames = new ArrayList();
	private HashMap categoryMap = null;
	private SeriesPopupListener dialogListener = new SeriesPopupListener(this);
	private AgePopupListener popupListener = new AgePopupListener(this);
	private AdapterView.OnItemClickListener categoryItemListener = new SeriesItemClickListener(this);
	private AdapterView.OnItemClickListener ageItemListener = new AgeItemClickListener(this);
	private DataCallback purchaseCallback = new BookInfoCallback(this);
	/**
	 * Every requested id is appended here. downUrl only starts a new UrlDownloadThread while
	 * activeDownloads is below 3.
	 */
	ArrayList downloadQueue = new ArrayList();
	ArrayList unusedList = new ArrayList();
	volatile int activeDownloads = 0;
	/**
	 * -1 means nothing to restore. onRestoreInstanceState reads 0 when the search layout was
	 * visible at save time. The search click path then posts message 34657231 instead of fetching
	 * keywords and puts the field back to -1.
	 */
	private int blupinCallbackId = -1;

	/**
	 * Only the context is passed on. The dialog is made cancelable and shown before it is
	 * returned, so callers get a dialog that is already visible.
	 */
	private LoadingDialog createLoadingDialog(Context context,
			CharSequence title, CharSequence message, boolean indeterminate,
			boolean cancelable) {
		LoadingDialog loadingDialog = new LoadingDialog(context);
		loadingDialog.setCancelable(true);// 能否用返回取消

		loadingDialog.show();
		return loadingDialog;
	}

	/**
	 * Runs a blocking GET with a fresh DefaultHttpClient and returns the response body stream. Any
	 * exception is printed and null is returned, so callers must check for null.
	 */
	public static InputStream openUrlStream(String url) {
		InputStream stream = null;
		try {
			stream = new DefaultHttpClient().execute(new HttpGet(url))
					.getEntity().getContent();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return stream;
	}

	/**
	 * Hands the keywords to the view one at a time in array order.
	 */
	void feedKeywords(KeywordsView kwview, String[] kws) {
		for (int i = 0; i < kws.length; i++) {
			kwview.feedKeyword(kws[i]);
		}
	}

	@Override
	public void onChange(int shareStatus) {

		if (currentBook != null) {
			switch (shareStatus) {
			case 101:
				ShareDialog dialog = new ShareDialog(this, currentBook, 101,
						1);
				dialog.setHelper(this.bookTaskC);
				dialog.show();
				break;
			case 102:
				ShareDialog dialog1 = new ShareDialog(this, currentBook,
						102, 1);
				dialog1.setHelper(this.bookTaskA);
				dialog1.show();
				break;
			case 103:
				int netType = currentNetworkState();
				if ((netType == 1) || (netType == 2)) {
					bookTaskB.shareWX(1, 1, currentBook.getTitle(),
							currentBook.getBid());
				} else if (netType == 3) {
					uiHandler.sendEmptyMessage(3456783);
				}
				break;
			case 104:
				int netType2 = currentNetworkState();
				if ((netType2 == 1) || (netType2 == 2)) {
					bookTaskB.shareWX(2, 1, currentBook.getTitle(),
							currentBook.getBid());
				} else if (netType2 == 3) {
					uiHandler.sendEmptyMessage(3456783);
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	@SuppressLint("NewApi")
	public void onClick(View v) {
		switch (v.getId()) {
		// Hot order is tabMode 2. If that order is already shown, the break skips the analytics
		// event as well. In search mode only the event is recorded.
		case R.id.bookthree_hotbt:
			if (!inSearchMode) {
				if (tabMode == 2) {
					break;
				}
				tabMode = 2;
				hotButton.setBackgroundResource(R.drawable.select_last_hot);
				newButton
						.setBackgroundResource(R.drawable.select_un_last_new);
				// Drops the current item views before the adapter receives its new list.
				bookGridView.removeAllViewsInLayout();
				if (!inSeriesMode) {
					// The true flag is the hot-button query; the new button passes false for the
					// same category.
					bookList = DBManager.getInstance().getSortedBooks(categoryId, true);
					bookAdapter = (BookStoreAdapter) bookGridView.getAdapter();
					bookAdapter.setBooks(bookList);
					bookAdapter.notifyDataSetChanged();
				} else {
					// In series mode the filtered list is re-sorted locally; false selects
					// download count instead of publish time.
					sortTopBooks(false);
					bookAdapter = (BookStoreAdapter) bookGridView.getAdapter();
					bookAdapter.setBooks(topBookList);
					bookAdapter.notifyDataSetChanged();
				}
			}
			Countent.add("X6");
			MobclickAgent.onEvent(BookStoreThreeActivity.this, "X6");
			break;
		case R.id.bookthree_newbt:
			if (!inSearchMode) {
				if (tabMode == 1) {
					break;
				}
				tabMode = 1;
				hotButton.setBackgroundResource(R.drawable.select_un_last_hot);
				newButton
						.setBackgroundResource(R.drawable.select_last_new);
				bookGridView.removeAllViewsInLayout();
				if (!inSeriesMode) {
					bookList = DBManager.getInstance().getSortedBooks(categoryId,
							false);
					bookAdapter = (BookStoreAdapter) bookGridView.getAdapter();
					bookAdapter.setBooks(bookList);
					bookAdapter.notifyDataSetChanged();
				} else {
					sortTopBooks(true);
					bookAdapter = (BookStoreAdapter) bookGridView.getAdapter();
					bookAdapter.setBooks(topBookList);
					bookAdapter.notifyDataSetChanged();
				}
			}
			Countent.add("X5");
			MobclickAgent.onEvent(BookStoreThreeActivity.this, "X5");
			break;
		// Enters search mode. All three allow flags go true, so a tab click afterwards always
		// passes its guard and leaves search.
		case R.id.bookthree_search:
			Countent.add("ZB10");
			MobclickAgent.onEvent(BookStoreThreeActivity.this, "ZB10");
			allowTaleRefresh = true;
			allowAbcRefresh = true;
			allowEducationRefresh = true;
			searchPending = false;
			inSearchMode = true;
			// The item width is the longer side minus a 3.4% margin on each side, split over three
			// columns. For example, 1280 gives margin 43, width 1194 and 398 per item.
			int longSide = 0;
			if (screenWidth > screenHeight) {
				longSide = screenWidth;
			} else {
				longSide = screenHeight;
			}
			gridMargin = (int) (longSide * 0.034);
			int gridWidth = longSide - gridMargin * 2;
			bookAdapter.setItemSize(gridWidth / 3, 100);
			// The status map is refreshed here so search results show current download state.
			downloadStatusMap = DBManager.getInstance().getDownloadStatus();
			bookAdapter.setDownloadStatus(downloadStatusMap);
			searchEditText.setText("");
			xilieButton.setVisibility(View.GONE);
			ageButton.setVisibility(View.GONE);
			bookGridView.setVisibility(View.INVISIBLE);
			searchBookLayout.setVisibility(View.VISIBLE);
			keywordsView.removeAllViews();
			keywordsView.setVisibility(View.VISIBLE);
			searchGridView.setVisibility(View.INVISIBLE);
			searchScrollView.setVisibility(View.GONE);
			tongHuaLayout.setVisibility(View.INVISIBLE);
			abcLayout.setVisibility(View.INVISIBLE);
			educationLayout.setVisibility(View.INVISIBLE);
			noNetImage.setVisibility(View.GONE);
			searchToggleButton.setBackgroundResource(R.drawable.search_select);
			newButton.setVisibility(View.INVISIBLE);
			hotButton.setVisibility(View.INVISIBLE);
			searchGridView.setNumColumns(3);
			// On a fresh entry the recommended keywords are requested. After a restore, message
			// 34657231 with arg1 0 is posted instead and the marker is cleared.
			if (blupinCallbackId == -1) {
				NetDataManage.getRecommendedKeywords(BookStoreThreeActivity.this,
						searchKeywordsCallback);
				break;
			}
			Message msg = new Message();
			msg.what = 34657231;
			msg.arg1 = 0;
			uiHandler.sendMessage(msg);
			blupinCallbackId = -1;
			break;
		// Tale tab, category 7, guarded by allowEducationRefresh as the field comment states. The
		// series and age filters and their button labels are cleared before reloadBooks, so the
		// reload shows the unfiltered category.
		case R.id.bookthree_title_tonghua_select_layout:
			if (allowEducationRefresh) {
				setAgeButtonText("年 龄");
				setCategoryButtonText("系 列");
				ageButtonText = "年    龄";
				categoryFilterOn = false;
				seriesFilterOn = false;
				categoryId = 7;
				reloadBooks();
				// The education select icon and label are laid out again with margins of 0.03 and
				// 0.01 of the width. These match the values from layoutBookList and undo the
				// swapped margins set by the abc branch.
				RelativeLayout.LayoutParams abcLayoutParams = new RelativeLayout.LayoutParams(
						(int) (screenHeight * 0.07),
						(int) (screenHeight * 0.07));
				abcLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL,
						RelativeLayout.TRUE);
				abcLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
						RelativeLayout.TRUE);
				abcLayoutParams.leftMargin = (int) (screenWidth * 0.03);
				educationSelectIcon = (ImageView) findViewById(R.id.bookthree_title_jiaoyu_select_img);
				educationSelectIcon.setLayoutParams(abcLayoutParams);
				educationSelectIcon
						.setBackgroundResource(R.drawable.qimeng01);

				RelativeLayout.LayoutParams abcSelectPL = new RelativeLayout.LayoutParams(
						(int) (screenWidth * 0.1), (int) (screenHeight * 0.05));
				abcSelectPL.addRule(RelativeLayout.CENTER_VERTICAL,
						RelativeLayout.TRUE);
				abcSelectPL.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
						RelativeLayout.TRUE);
				abcSelectPL.rightMargin = (int) (screenWidth * 0.01);
				educationSelectImage = (ImageView) findViewById(R.id.bookthree_title_jiaoyu_select);
				educationSelectImage.setLayoutParams(abcSelectPL);
				educationSelectImage.setBackgroundResource(R.drawable.biaoti_28_un);
				// Runs after reloadBooks has set categoryId, so the banner for category 7 is
				// shown.
				showCategoryBanner();
				searchPending = false;
				xilieButton.setVisibility(View.VISIBLE);
				ageButton.setVisibility(View.VISIBLE);
				tongHuaLayout.setVisibility(View.VISIBLE);
				abcLayout.setVisibility(View.INVISIBLE);
				educationLayout.setVisibility(View.INVISIBLE);
				searchBookLayout.setVisibility(View.GONE);
				searchScrollView.setVisibility(View.GONE);
				searchToggleButton
						.setBackgroundResource(R.drawable.select_search_books);
				newButton.setVisibility(View.VISIBLE);
				hotButton.setVisibility(View.VISIBLE);
			}
			Countent.add("ZB2");
			MobclickAgent.onEvent(BookStoreThreeActivity.this, "ZB2");
			break;
		// Abc tab, category 1, guarded by allowTaleRefresh. reloadBooks then sets that flag false,
		// so clicking the tab that is already open does nothing.
		case R.id.bookthree_title_abc_select_layout:
			if (allowTaleRefresh) {
				setAgeButtonText("年 龄");
				setCategoryButtonText("系 列");
				ageButtonText = "年    龄";
				categoryFilterOn = false;
				seriesFilterOn = false;
				categoryId = 1;
				reloadBooks();
				showCategoryBanner();

				// This branch gives the education select views left 0.01 and right 0.03 of the
				// width, the reverse of the margins from layoutBookList and the tale branch.
				RelativeLayout.LayoutParams abcLayoutParams = new RelativeLayout.LayoutParams(
						(int) (screenHeight * 0.07),
						(int) (screenHeight * 0.07));
				abcLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL,
						RelativeLayout.TRUE);
				abcLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
						RelativeLayout.TRUE);
				abcLayoutParams.leftMargin = (int) (screenWidth * 0.01);
				educationSelectIcon = (ImageView) findViewById(R.id.bookthree_title_jiaoyu_select_img);
				educationSelectIcon.setLayoutParams(abcLayoutParams);
				educationSelectIcon
						.setBackgroundResource(R.drawable.qimeng01);

				RelativeLayout.LayoutParams abcSelectPL = new RelativeLayout.LayoutParams(
						(int) (screenWidth * 0.1), (int) (screenHeight * 0.05));
				abcSelectPL.addRule(RelativeLayout.CENTER_VERTICAL,
						RelativeLayout.TRUE);
				abcSelectPL.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
						RelativeLayout.TRUE);
				abcSelectPL.rightMargin = (int) (screenWidth * 0.03);
				educationSelectImage = (ImageView) findViewById(R.id.bookthree_title_jiaoyu_select);
				educationSelectImage.setLayoutParams(abcSelectPL);
				educationSelectImage.setBackgroundResource(R.drawable.biaoti_28_un);
				searchToggleButton
						.setBackgroundResource(R.drawable.select_search_books);
				searchPending = false;
				xilieButton.setVisibility(View.VISIBLE);
				ageButton.setVisibility(View.VISIBLE);
				tongHuaLayout.setVisibility(View.INVISIBLE);
				abcLayout.setVisibility(View.VISIBLE);
				educationLayout.setVisibility(View.INVISIBLE);
				searchBookLayout.setVisibility(View.GONE);
				searchScrollView.setVisibility(View.GONE);
				searchToggleButton
						.setBackgroundResource(R.drawable.select_search_books);
				newButton.setVisibility(View.VISIBLE);
				hotButton.setVisibility(View.VISIBLE);
			}
			Countent.add("ZB1");
			MobclickAgent.onEvent(BookStoreThreeActivity.this, "ZB1");
			break;
		// Education tab, category 28, guarded by allowAbcRefresh. Unlike the other two branches,
		// it leaves the education select views' margins as they are.
		case R.id.bookthree_title_jiaoyu_select_layout:
			if (allowAbcRefresh) {
				setAgeButtonText("年 龄");
				setCategoryButtonText("系 列");
				ageButtonText = "年    龄";
				categoryFilterOn = false;
				seriesFilterOn = false;
				categoryId = 28;
				reloadBooks();
				showCategoryBanner();
				searchPending = false;
				xilieButton.setVisibility(View.VISIBLE);
				ageButton.setVisibility(View.VISIBLE);
				tongHuaLayout.setVisibility(View.INVISIBLE);
				abcLayout.setVisibility(View.INVISIBLE);
				educationLayout.setVisibility(View.VISIBLE);
				searchBookLayout.setVisibility(View.GONE);
				searchScrollView.setVisibility(View.GONE);
				searchToggleButton
						.setBackgroundResource(R.drawable.select_search_books);
				newButton.setVisibility(View.VISIBLE);
				hotButton.setVisibility(View.VISIBLE);
			}
			Countent.add("ZB3");
			MobclickAgent.onEvent(BookStoreThreeActivity.this, "ZB3");
			break;
		// Tapping the no-network image retries the category request.
		case R.id.bookthree_no_net:
			refreshNetworkData();
			break;
		// Hides the soft keyboard and ignores any failure in doing so. The typed text is sent as
		// "keyword=" plus the text, and searchPending marks a search in flight.
		case R.id.bookthree_searchbook_bt:
			try {
				((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(searchButton
								.getWindowToken(), 0);
			} catch (Exception e) {
			}
			searchPending = true;
			String urlQuery = "keyword=" + searchEditText.getText().toString();
			NetDataManage.Searchbooks(BookStoreThreeActivity.this,
					searchResultCallback, urlQuery);
			break;
		case R.id.bookthree_backbt:
			// While clickEnabled is false after a grid tap, the back button does nothing; the
			// hardware back key in onKeyDown has no such check.
			if (clickEnabled) {
				Countent.add("ZB12");
				MobclickAgent.onEvent(BookStoreThreeActivity.this, "ZB12");
				overridePendingTransition(0, 0);
				finish();
			}
			break;
		// The click animation replaces the idle kangaroo image and plays once. Its frame durations
		// are summed, for example 12 frames of 80 ms give 960 ms, and KangarooAnimEndRunnable is
		// posted after that time.
		case R.id.kangaroo_school_animation:
			Countent.add("ZB11");
			MobclickAgent.onEvent(BookStoreThreeActivity.this, "ZB11");
			kangarooClickImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.kangaroo_school_click_anim));
			kangarooAnimation = (AnimationDrawable) kangarooClickImage.getBackground();
			kangarooAnimImage.setVisibility(View.GONE);
			kangarooClickImage.setVisibility(View.VISIBLE);
			kangarooAnimation.start();
			tools.play("school_anim.mp3", false);
			int duration = 0;
			for (int i = 0; i < kangarooAnimation.getNumberOfFrames(); i++) {
				int dura = kangarooAnimation.getDuration(i);
				duration += dura;
			}
			new Handler().postDelayed(new KangarooAnimEndRunnable(this), duration);
			break;
		case R.id.bookthree_xiliebt:
			showCategoryPopup(v);
			Countent.add("X3");
			MobclickAgent.onEvent(BookStoreThreeActivity.this, "X3");
			break;
		case R.id.bookthree_agebt:
			showAgePopup(v);
			Countent.add("X4");
			MobclickAgent.onEvent(BookStoreThreeActivity.this, "X4");
			break;
		default:
			break;
		}
	}

	@SuppressLint("NewApi")
	private void layoutTopBanner() {
		LinearLayout.LayoutParams topLayoutP;
		if(ScreenConfig.deviceModel.contains("A88") && ScreenConfig.deviceModel.contains("mini")){
			topLayoutP = new LinearLayout.LayoutParams(screenWidth,(int) (screenHeight * 0.17));
		}else{
			topLayoutP = new LinearLayout.LayoutParams(screenWidth,(int) (screenHeight * 0.15));
		}
		topLayout = (RelativeLayout) findViewById(R.id.bookthree_top_layout);
		topLayout.setLayoutParams(topLayoutP);
		int cloudWidth = (int) (screenWidth / 3);
		int cloudLayoutWidth = (int) (screenWidth*0.081);
		int topLayoutWidth = (int) (cloudWidth + screenWidth *0.1 + cloudLayoutWidth * 2);
		int cloudHeight;
		int cloudlayoutHeight;
		if(ScreenConfig.deviceModel.contains("A88") && ScreenConfig.deviceModel.contains("mini")){
			cloudHeight = (int) (screenHeight * 0.17);
			cloudlayoutHeight = (int) (screenHeight * 0.14);
		}else{
			cloudHeight = (int) (screenHeight * 0.15);
			cloudlayoutHeight = (int) (screenHeight * 0.12);
		}
		Resources r = this.getResources();  
		Bitmap cloudBp = BitmapFactory.decodeResource(r, R.drawable.child_cloud);
		Matrix matrix = new Matrix();  
		matrix.setRotate(180);
		matrix.setScale(-1f, 1f);
		// The mirrored copy is used only on the right cloud. The left cloud layout keeps whatever
		// background its layout file gives it.
		Bitmap cloudNewBp = Bitmap.createBitmap(cloudBp,0,0, cloudBp.getWidth(), cloudBp.getHeight(), matrix, false);  
		cloudLeftLayout = (RelativeLayout) findViewById(R.id.bookthree_cloud_background_left);
		RelativeLayout.LayoutParams cloudLeftParams = new RelativeLayout.LayoutParams(cloudWidth,cloudHeight);
		cloudLeftLayout.setLayoutParams(cloudLeftParams);
		cloudRightLayout = (RelativeLayout) findViewById(R.id.bookthree_cloud_background_right);
		RelativeLayout.LayoutParams cloudRightParams = new RelativeLayout.LayoutParams(cloudWidth,cloudHeight);
		cloudRightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
		cloudRightLayout.setLayoutParams(cloudRightParams);
		BitmapDrawable cloudDraw = new BitmapDrawable(cloudNewBp);
		cloudRightLayout.setBackgroundDrawable(cloudDraw);
		topBannerLayout = (LinearLayout) findViewById(R.id.bookthree_top_banner_layout);
		RelativeLayout.LayoutParams topBannerLayoutP = new RelativeLayout.LayoutParams(topLayoutWidth,cloudHeight);
		topBannerLayoutP.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
		topBannerLayout.setLayoutParams(topBannerLayoutP);
		flyLeftImage = (ImageView) findViewById(R.id.bookthree_fly_left);
		LinearLayout.LayoutParams flyLeftParams = new LinearLayout.LayoutParams((int) (screenWidth*0.081),(int)cloudlayoutHeight);
		flyLeftImage.setLayoutParams(flyLeftParams);
		Bitmap flyBp = BitmapFactory.decodeResource(r, R.drawable.child_fly);
		Matrix flyMatrix = new Matrix();  
		flyMatrix.setRotate(180);
		flyMatrix.setScale(-1f, 1f);
		// The fly image is mirrored the same way and goes on the right side only.
		Bitmap flyNewBp = Bitmap.createBitmap(flyBp,0,0, flyBp.getWidth(), flyBp.getHeight(), flyMatrix, false);  
		flyRightImage = (ImageView) findViewById(R.id.bookthree_fly_right);
		LinearLayout.LayoutParams flyRightParams = new LinearLayout.LayoutParams((int) (screenWidth*0.081),cloudlayoutHeight);
		flyRightImage.setLayoutParams(flyRightParams);
		BitmapDrawable flyDraw = new BitmapDrawable(flyNewBp);
		flyRightImage.setBackgroundDrawable(flyDraw);
		topBannerContainer = (LinearLayout) findViewById(R.id.bookthree_top_banner);
		LinearLayout.LayoutParams topBannerContainerP = new LinearLayout.LayoutParams((int)(cloudWidth+screenWidth *0.1),cloudHeight);
		topBannerContainer.setLayoutParams(topBannerContainerP);
		// bannerPagerSeven must already exist, which onCreate ensures. It matches the starting
		// category 7, and showCategoryBanner swaps the pager later.
		topBannerContainer.addView(bannerPagerSeven);
		topBannerContainer.setBackgroundResource(R.drawable.addcontext);
	}

	/**
	 * Maps pendingSound to a looping track. Values outside 0 to 4 play nothing, and reloadBooks
	 * only ever sets 0, 2 or 4.
	 */
	private void playCategorySound(int categoryId) {
		switch (categoryId) {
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
		default:
			break;
		}
	}

	@SuppressLint("NewApi")
	private void showAgePopup(View anchor) {
		if (ageDialog == null) {
			ageDialog = new ListDialog(BookStoreThreeActivity.this,
					R.style.popBottomDialog,
					(int) (anchor.getWidth() * 2.0F));
		}
		Window categoryWindow = ageDialog.getWindow();
		categoryWindow.setGravity(Gravity.TOP | Gravity.LEFT);

		WindowManager.LayoutParams categoryParams = categoryWindow
				.getAttributes();
		categoryParams.width = (int) (anchor.getWidth() * 2.0F);
		// -3 clears bit 0x2, WindowManager.LayoutParams.FLAG_DIM_BEHIND, so the screen behind the
		// popup is not dimmed.
		categoryParams.flags &= -3;

		AppUtils.getDisplayMetrics(BookStoreThreeActivity.this);
		// From API 11, the position comes from the parent's and anchor's getX/getY. Older versions
		// use the anchor's location on screen.
		if (Build.VERSION.SDK_INT >= 11) {// 3.0以上
			RelativeLayout actionMenuRoot = (RelativeLayout) anchor.getParent();
			categoryParams.x = (int) (actionMenuRoot.getX() + anchor.getX()
					+ anchor.getWidth() / 2 - categoryParams.width / 2);
			categoryParams.y = (int) (actionMenuRoot.getY() + anchor.getY())
					+ anchor.getHeight();
		} else {
			int[] location = new int[2];
			anchor.getLocationOnScreen(location);
			categoryParams.x = location[0] + anchor.getWidth() / 2
					- categoryParams.width / 2;
			categoryParams.y = location[1] + anchor.getHeight();
		}

		// On 1536-high displays screenHeight holds 90% of the real height, so dividing by 0.9 gets
		// the full height back. For example, 1382 / 0.9 ≈ 1536, then y is subtracted so the list
		// reaches the bottom.
		if (ScreenConfig.displayHeight == 1536.0F)
		{
			categoryParams.height = ((int)(screenHeight/0.9 - Math.abs(categoryParams.y)));
		}
		else 
		{
			categoryParams.height = (screenHeight - Math.abs(categoryParams.y));
		}

		categoryWindow.setAttributes(categoryParams);
		categoryNames.clear();

		// Categories 18 and 56 get a single entry instead of the leading entry plus the five age
		// labels.
		if (categoryId != 18 && categoryId != 56){
			categoryNames.add("全部");
			for (String str : ageLabels){
				categoryNames.add(str);
			}
		}else {
			categoryNames.add("不限年龄");
		}

		ageDialog.setItems(categoryNames);
		ageDialog.setOnItemClickListener(ageItemListener);
		ageDialog.setCanceledOnTouchOutside(true);
		ageDialog.setOnCancelListener(popupListener);
		ageDialog.setOnShowListener(popupListener);
		ageDialog.setPopupType(0);
		ageDialog.show();

	}

	/**
	 * Re-enables clicks before the next activity starts. onClickBook clears clickEnabled again
	 * right after this returns, so the net state is disabled until onResume.
	 */
	private void openBookDetail(KidBook book) {
		Countent.add("X7");
		MobclickAgent.onEvent(this, "X7");
		clickEnabled = true;
		categoryMap = DBManager.getInstance().getSubcategoryMap(categoryId);
		
		Intent intent = new Intent(this, BookDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("single_book", book);
		// The subcategory map is read again for the book's own category, replacing the lookup by
		// categoryId above. A subcategory missing from the map makes the extra the text "null".
		categoryMap = DBManager.getInstance().getSubcategoryMap(book.getCategory() );
		bundle.putString("style",
				"" + (String) categoryMap.get(Integer.valueOf(book.getSubcategory())));
		bundle.putInt("adBid", bannerBookId);
		bundle.putString("newsid",newsId );
		intent.putExtras(bundle);
		startActivity(intent);
		tools.play("open_detail_activity.mp3",false);
	}

	/**
	 * A null bitmap returns false without touching the disk. Otherwise missing parent folders are
	 * created and the image is written as JPEG at quality 50. The result is what compress reports,
	 * and any exception returns false.
	 */
	public static boolean saveBitmap(String filename, Bitmap bitmap) {
		boolean result = false;
		if (bitmap != null) {
			AppUtils.log( "saveBitmap String filename = " + filename);
			FileOutputStream fosFileOutputStream = null;
			try {
				File file = new File(filename);
				if (!file.exists()) {
					if (!file.getParentFile().exists()) {
						file.getParentFile().mkdirs();
					}
					try {
						file.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				fosFileOutputStream = new FileOutputStream(filename);
				result = bitmap.compress(Bitmap.CompressFormat.JPEG, 50,
						fosFileOutputStream);
				fosFileOutputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			} finally {
				if (fosFileOutputStream != null) {
					try {
						fosFileOutputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			AppUtils.log( "save bitmap sucess");
		}
		return result;
	}

	@SuppressLint("NewApi")
	private void layoutBookList() {
		// set top title button

		redTopLayout = (RelativeLayout) findViewById(R.id.bookthree_red_top);
		RelativeLayout.LayoutParams redParams;
		if(ScreenConfig.deviceModel.contains("A88") && ScreenConfig.deviceModel.contains("mini")){
			redParams = new RelativeLayout.LayoutParams(
					(int) (screenWidth * 0.99), (int) (screenHeight * 0.1));
		}else{
			redParams = new RelativeLayout.LayoutParams(
					(int) (screenWidth * 0.99), (int) (screenHeight * 0.12));
		}
		redParams.setMargins((int) (screenWidth * 0.008), 0,
				(int) (screenWidth * 0.008), 0);
		redTopLayout.setLayoutParams(redParams);
		hotButton = (Button) findViewById(R.id.bookthree_hotbt);
		RelativeLayout.LayoutParams hotParams;
		if(ScreenConfig.deviceModel.contains("A88") && ScreenConfig.deviceModel.contains("mini")){
			hotParams= new RelativeLayout.LayoutParams((int) (screenWidth * 0.07), (int) (screenHeight * 0.06));
			hotParams.rightMargin = (int) (screenWidth * 0.02);
			hotParams.topMargin = (int)(screenHeight * 0.02);
		}else if(ScreenConfig.displayHeight == 1536.0F){
			hotParams= new RelativeLayout.LayoutParams((int) (screenWidth * 0.07), (int) (screenHeight * 0.065));
			hotParams.rightMargin = (int) (screenWidth * 0.02);
			hotParams.topMargin = (int)(screenHeight * 0.029);
		}else{
			hotParams= new RelativeLayout.LayoutParams((int) (screenWidth * 0.07), (int) (screenHeight * 0.075));
			hotParams.rightMargin = (int) (screenWidth * 0.02);
			hotParams.topMargin = (int)(screenHeight * 0.024);
		}
		hotParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
				RelativeLayout.TRUE);
		hotButton.setLayoutParams(hotParams);
		newButton = (Button) findViewById(R.id.bookthree_newbt);
		RelativeLayout.LayoutParams newParams;
		if(ScreenConfig.deviceModel.contains("A88") && ScreenConfig.deviceModel.contains("mini")){
			newParams= new RelativeLayout.LayoutParams((int) (screenWidth * 0.07), (int) (screenHeight * 0.06));
			newParams.topMargin = (int)(screenHeight * 0.02);
		}else if(ScreenConfig.displayHeight == 1536.0F){
			newParams= new RelativeLayout.LayoutParams((int) (screenWidth * 0.07), (int) (screenHeight * 0.065));
			newParams.topMargin = (int)(screenHeight * 0.029);
		}else{
			newParams= new RelativeLayout.LayoutParams((int) (screenWidth * 0.07), (int) (screenHeight * 0.075));
			newParams.topMargin = (int)(screenHeight * 0.024);
		}
		// New sits directly left of hot, so hot must keep its id and right alignment for this rule
		// to hold.
		newParams.addRule(RelativeLayout.LEFT_OF, R.id.bookthree_hotbt);
		newButton.setLayoutParams(newParams);
		searchToggleButton = (Button) findViewById(R.id.bookthree_search);
		RelativeLayout.LayoutParams searchParams;
		if(ScreenConfig.deviceModel.contains("A88") && ScreenConfig.deviceModel.contains("mini")){
			searchParams= new RelativeLayout.LayoutParams((int) (screenWidth * 0.1), (int) (screenHeight * 0.06));
			searchParams.topMargin = (int)(screenHeight * 0.02);
			searchParams.leftMargin = (int) (screenWidth * 0.70);
		}else if(ScreenConfig.displayHeight == 1536.0F){
			searchParams = new RelativeLayout.LayoutParams((int) (screenWidth * 0.1), (int) (screenHeight * 0.065));
			searchParams.topMargin = (int)(screenHeight * 0.029);
			searchParams.leftMargin = (int) (screenWidth * 0.70);
		}else{
			searchParams = new RelativeLayout.LayoutParams((int) (screenWidth * 0.1), (int) (screenHeight * 0.075));
			searchParams.topMargin = (int)(screenHeight * 0.024);
			searchParams.leftMargin = (int) (screenWidth * 0.70);
		}
		searchToggleButton.setLayoutParams(searchParams);
		hotButton.setBackgroundResource(R.drawable.select_un_last_hot);
		newButton.setBackgroundResource(R.drawable.select_un_last_new);
		hotButton.setOnClickListener(this);
		newButton.setOnClickListener(this);
		searchToggleButton.setOnClickListener(this);
		// set book gird view
		int bookGridWidth = (int) (screenWidth * 0.98);
		int bookGridHeight;
		// 1536-high displays get a taller grid (84% against 74%), which offsets their screenHeight
		// being 90% of the real height.
		if (ScreenConfig.displayHeight == 1536.0F) {
			bookGridHeight = (int) (screenHeight * 0.84);
		} else {
			bookGridHeight = (int) (screenHeight * 0.74);
		}
		bookLayout = (RelativeLayout) findViewById(R.id.bookthree_book_layout);
		RelativeLayout.LayoutParams bookLayoutP = new RelativeLayout.LayoutParams(
				bookGridWidth, bookGridHeight);
		int bookL = (int) (screenWidth * 0.01);
		int bookT = (int) (screenHeight * 0.02);
		if(ScreenConfig.deviceModel.contains("A88") && ScreenConfig.deviceModel.contains("mini")){
			bookLayoutP.setMargins(bookL, (int) (screenHeight * 0.095), bookL,
					bookT);
		}else{
			bookLayoutP.setMargins(bookL, (int) (screenHeight * 0.11), bookL,
					bookT);
		}
		bookLayout.setLayoutParams(bookLayoutP);
		bookLayout.setBackgroundResource(R.drawable.child_back_big);

		noNetImage = (ImageView) findViewById(R.id.bookthree_no_net);
		RelativeLayout.LayoutParams noNetParams = new RelativeLayout.LayoutParams(
				(int) (screenWidth * 0.5), (int) (screenHeight * 0.45));
		noNetParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		noNetImage.setLayoutParams(noNetParams);
		noNetImage.setOnClickListener(this);
		noNetImage.setVisibility(View.GONE);
		int gridWidth = (int) (screenWidth * 0.92);
		int gridHeight;
		if (ScreenConfig.displayHeight == 1536.0F) {
			gridHeight = (int) (screenHeight * 0.76);
		} else {
			gridHeight = (int) (screenHeight * 0.66);
		}
		
		RelativeLayout.LayoutParams bookGridParams = new RelativeLayout.LayoutParams(
				gridWidth, gridHeight);
		// The fraction is truncated before the multiplication. For example, width 1280 gives
		// (int)12.8 = 12, times 3 = 36.
		int gridL = (int) (screenWidth * 0.01) * 3;
		int gridT = (int) (screenHeight * 0.02) * 2;
		int gridR = (int) (screenWidth * 0.01);
		int gridB = (int) (screenHeight * 0.02) * 2;
		bookGridParams.setMargins(gridL, gridT, gridR, gridB);
		bookGridView = (BookStoreGridView) findViewById(R.id.bookthree_bookstore_list);
		bookGridView.setLayoutParams(bookGridParams);
		// bookGridView and searchGridView get the same adapter, so every setBooks call changes
		// what both grids show.
		bookGridView.setAdapter(bookAdapter);
		bookGridView.setNumColumns(3);
		// set the book search layout

		searchBookLayout = (RelativeLayout) findViewById(R.id.bookthree_searchbook_layout);
		RelativeLayout.LayoutParams searchLayoutParams = new RelativeLayout.LayoutParams(
				gridWidth, gridHeight);
		searchLayoutParams.topMargin = gridB;
		// Displays under 720 high use three times bookT as the top margin, for example 0.02 × 600
		// = 12, times 3 = 36.
		if(ScreenConfig.displayHeight < 720 ){
			searchLayoutParams.topMargin = bookT * 3;
		}
		searchLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL,
				RelativeLayout.TRUE);
		searchBookLayout.setLayoutParams(searchLayoutParams);
		searchBookLayout.setVisibility(View.GONE);
		searchEditText = (EditText) findViewById(R.id.bookthree_searchbook_edittext);
		RelativeLayout.LayoutParams searchETParams = new RelativeLayout.LayoutParams(
				(int) (screenWidth * 0.65), (int) (screenHeight * 0.12));
		searchETParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,
				RelativeLayout.TRUE);
		searchETParams.addRule(RelativeLayout.CENTER_HORIZONTAL,
				RelativeLayout.TRUE);
		searchEditText.setLayoutParams(searchETParams);
		searchButton = (Button) findViewById(R.id.bookthree_searchbook_bt);
		RelativeLayout.LayoutParams searchButtonParams = new RelativeLayout.LayoutParams(
				(int) (screenHeight * 0.12), (int) (screenHeight * 0.12));
		searchButtonParams.leftMargin = (int) (ScreenConfig.displayWidth * 0.03);
		searchButtonParams.addRule(RelativeLayout.RIGHT_OF,
				R.id.bookthree_searchbook_edittext);
		searchButton.setLayoutParams(searchButtonParams);
		searchButton.setOnClickListener(this);

		keywordsView = (KeywordsView) findViewById(R.id.bookthree_searchbook_kwview);
		RelativeLayout.LayoutParams keywordViewParams = new RelativeLayout.LayoutParams(
				gridWidth, gridHeight);
		keywordViewParams.addRule(RelativeLayout.BELOW,
				R.id.bookthree_searchbook_edittext);
		keywordsView.setLayoutParams(keywordViewParams);
		keywordsView.setOnClickListener(new KeywordsClickListener(this));
		gestureDetector = new GestureDetector(new KeywordsGestureListener(
				this));
		keywordsView.setOnTouchListener(new KeywordsTouchListener(this));
		searchScrollView = (ScrollView) findViewById(R.id.bookthree_scroll);
		RelativeLayout.LayoutParams searchScrollParams = new RelativeLayout.LayoutParams(
				gridWidth, gridHeight);
		searchScrollParams.addRule(RelativeLayout.BELOW,
				R.id.bookthree_searchbook_edittext);
		searchScrollView.setLayoutParams(searchScrollParams);
		searchScrollView.setVisibility(View.GONE);

		searchImage = (ImageView) findViewById(R.id.bookthree_searchbook_img);
		RelativeLayout.LayoutParams sImageParams = new RelativeLayout.LayoutParams(
				(int) (screenWidth * 0.65), (int) (screenHeight * 0.2));
		sImageParams.addRule(RelativeLayout.CENTER_HORIZONTAL,
				RelativeLayout.TRUE);
		searchImage.setLayoutParams(sImageParams);
		searchImage.setVisibility(View.GONE);
		RelativeLayout.LayoutParams sgridParams = new RelativeLayout.LayoutParams(
				gridWidth, gridHeight);
		sgridParams.addRule(RelativeLayout.BELOW, R.id.bookthree_searchbook_img);
		searchGridView = (SearchGridView) findViewById(R.id.bookthree_searchbook_gv);
		searchGridView.setLayoutParams(sgridParams);
		searchGridView.setAdapter(bookAdapter);
		searchGridView.setNumColumns(3);
		searchGridView.setVisibility(View.GONE);
		
		// The three unselected tab headers share one size. They sit at 6%, 21.5% and 37% of the
		// width for tale, education and abc.
		int tongHuaSelectWidth = (int) (screenWidth * 0.18);
		int tongHuaSelectHeighr;
		if(ScreenConfig.deviceModel.contains("A88") && ScreenConfig.deviceModel.contains("mini")){
			tongHuaSelectHeighr = (int)(screenHeight*0.12);
		}else{
			tongHuaSelectHeighr = (int)(screenHeight*0.14);
		}
		RelativeLayout.LayoutParams tongHuaSelectLayoutP = new RelativeLayout.LayoutParams(
				tongHuaSelectWidth, tongHuaSelectHeighr);

		tongHuaSelectLayoutP.leftMargin = (int) (screenWidth*0.06);
		tongHuaSelectLayout = (RelativeLayout) findViewById(R.id.bookthree_title_tonghua_select_layout);
		tongHuaSelectLayout.setLayoutParams(tongHuaSelectLayoutP);

		RelativeLayout.LayoutParams tongHuaSelectLayoutIconP = new RelativeLayout.LayoutParams(
				(int) (screenHeight * 0.07), (int) (screenHeight * 0.07));
		tongHuaSelectLayoutIconP.addRule(RelativeLayout.CENTER_VERTICAL,
				RelativeLayout.TRUE);
		tongHuaSelectLayoutIconP.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
				RelativeLayout.TRUE);
		tongHuaSelectLayoutIconP.leftMargin = (int) (screenWidth*0.01);
		tongHuaSelectIcon = (ImageView) findViewById(R.id.bookthree_title_tonghua_select_img);
		tongHuaSelectIcon.setLayoutParams(tongHuaSelectLayoutIconP);
		tongHuaSelectIcon
				.setBackgroundResource(R.drawable.tonghua01);
		RelativeLayout.LayoutParams tongHuaSelectParams = new RelativeLayout.LayoutParams(
				(int) (screenWidth * 0.1), (int) (screenHeight * 0.05));

		tongHuaSelectParams.addRule(RelativeLayout.CENTER_VERTICAL,
				RelativeLayout.TRUE);
		tongHuaSelectParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
				RelativeLayout.TRUE);
		tongHuaSelectParams.rightMargin = (int) (screenWidth*0.035);
		
		tongHuaSelectImage = (ImageView) findViewById(R.id.bookthree_title_tonghua_select);
		tongHuaSelectImage.setLayoutParams(tongHuaSelectParams);
		tongHuaSelectImage.setBackgroundResource(R.drawable.biaoti_7_un);
		
		RelativeLayout.LayoutParams abcSelectLayoutP = new RelativeLayout.LayoutParams(
				tongHuaSelectWidth, tongHuaSelectHeighr);
		abcSelectLayoutP.leftMargin = (int) (screenWidth*0.37);
		abcSelectLayout = (RelativeLayout) findViewById(R.id.bookthree_title_abc_select_layout);
		abcSelectLayout.setLayoutParams(abcSelectLayoutP);
		RelativeLayout.LayoutParams abcSelectLayoutIconP = new RelativeLayout.LayoutParams(
				(int) (screenHeight * 0.07), (int) (screenHeight * 0.07));
		abcSelectLayoutIconP.addRule(RelativeLayout.CENTER_VERTICAL,
				RelativeLayout.TRUE);
		abcSelectLayoutIconP.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
				RelativeLayout.TRUE);
		abcSelectLayoutIconP.leftMargin = (int) (screenWidth*0.04);
		abcSelectIcon = (ImageView) findViewById(R.id.bookthree_title_abc_select_img);
		abcSelectIcon.setLayoutParams(abcSelectLayoutIconP);
		abcSelectIcon
				.setBackgroundResource(R.drawable.abc01);
		
		RelativeLayout.LayoutParams abcSelectParams = new RelativeLayout.LayoutParams(
				(int) (screenWidth * 0.1), (int) (screenHeight * 0.05));
		
		abcSelectParams.addRule(RelativeLayout.CENTER_VERTICAL,
				RelativeLayout.TRUE);
		abcSelectParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
				RelativeLayout.TRUE);
		abcSelectParams.rightMargin = (int) (screenWidth*0.01);
		abcSelectImage = (ImageView) findViewById(R.id.bookthree_title_abc_select);
		abcSelectImage.setLayoutParams(abcSelectParams);
		abcSelectImage.setBackgroundResource(R.drawable.biaoti_1_un);
		
		RelativeLayout.LayoutParams educationSelectLayoutP = new RelativeLayout.LayoutParams(
				tongHuaSelectWidth, tongHuaSelectHeighr);
		educationSelectLayoutP.leftMargin =(int) (screenWidth*0.215);
		educationSelectLayout = (RelativeLayout) findViewById(R.id.bookthree_title_jiaoyu_select_layout);
		educationSelectLayout.setLayoutParams(educationSelectLayoutP);
		RelativeLayout.LayoutParams educationSelectLayoutIconP = new RelativeLayout.LayoutParams(
				(int) (screenHeight * 0.07), (int) (screenHeight * 0.07));
		educationSelectLayoutIconP.addRule(RelativeLayout.CENTER_VERTICAL,
				RelativeLayout.TRUE);
		educationSelectLayoutIconP.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
				RelativeLayout.TRUE);
		
		educationSelectLayoutIconP.leftMargin = (int) (screenWidth*0.03);
		educationSelectIcon = (ImageView) findViewById(R.id.bookthree_title_jiaoyu_select_img);
		educationSelectIcon.setLayoutParams(educationSelectLayoutIconP);
		educationSelectIcon
				.setBackgroundResource(R.drawable.qimeng01);
		
		RelativeLayout.LayoutParams educationSelectParams = new RelativeLayout.LayoutParams(
				(int) (screenWidth * 0.1), (int) (screenHeight * 0.05));
		
		educationSelectParams.addRule(RelativeLayout.CENTER_VERTICAL,
				RelativeLayout.TRUE);
		educationSelectParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
				RelativeLayout.TRUE);
		educationSelectParams.rightMargin = (int) (screenWidth*0.01);
		educationSelectImage = (ImageView) findViewById(R.id.bookthree_title_jiaoyu_select);
		educationSelectImage.setLayoutParams(educationSelectParams);
		educationSelectImage.setBackgroundResource(R.drawable.biaoti_28_un);
		
		tongHuaSelectLayout.setOnClickListener(this);
		abcSelectLayout.setOnClickListener(this);
		educationSelectLayout.setOnClickListener(this);
	}

	/**
	 * Requests one book by its id as a string; the reply goes to a new SingleBookCallback.
	 */
	private void loadSingleBook(int bid) {
		NetDataManage.GetSingleBooks(this, new SingleBookCallback(
				this), bid + "");
	}

	@SuppressLint("NewApi")
	private void showCategoryPopup(View anchor) {

		if (categoryDialog == null) {
			if (!categoryFilterOn){
				categoryDialog = new ListDialog(
						BookStoreThreeActivity.this, R.style.popBottomDialog,
						(int) (anchor.getWidth() * 2.0F));
			}
			else if (xilieButton.getText().toString().equals("系 列")) {
				categoryDialog = new ListDialog(
						BookStoreThreeActivity.this, R.style.popBottomDialog,
						(int) (anchor.getWidth() * 2.0F));
			} else {
				categoryDialog = new ListDialog(
						BookStoreThreeActivity.this, R.style.popBottomDialog,
						anchor.getWidth());
			}
		}

		Window categoryWindow = categoryDialog.getWindow();
		categoryWindow.setGravity(Gravity.TOP | Gravity.LEFT);

		WindowManager.LayoutParams categoryParams = categoryWindow
				.getAttributes();
		if (!categoryFilterOn){
			categoryParams.width = (int) (anchor.getWidth() * 2.0F);
		}else if (xilieButton.getText().toString().equals("系 列")) {
			categoryParams.width = (int) (anchor.getWidth() * 2.0F);
		} else {
			categoryParams.width = (int) anchor.getWidth();
		}
		categoryParams.flags &= -3;

		AppUtils.getDisplayMetrics(BookStoreThreeActivity.this);
		if (Build.VERSION.SDK_INT >= 11) {// 3.0以上
			RelativeLayout actionMenuRoot = (RelativeLayout) anchor.getParent();
			categoryParams.x = (int) (actionMenuRoot.getX() + anchor.getX()
					+ anchor.getWidth() / 2 - categoryParams.width / 2);
			categoryParams.y = (int) (actionMenuRoot.getY() + anchor.getY())
					+ anchor.getHeight();
		} else {
			int[] location = new int[2];
			anchor.getLocationOnScreen(location);
			categoryParams.x = location[0] + anchor.getWidth() / 2
					- categoryParams.width / 2;
			categoryParams.y = location[1] + anchor.getHeight();
		}

		 // Same full-height rule as the age popup: on 1536-high displays the 90% screenHeight is
		 // divided by 0.9 before y is subtracted.
		 if (ScreenConfig.displayHeight == 1536.0F)
		    {
		    	categoryParams.height = ((int)(screenHeight/0.9 - Math.abs(categoryParams.y)));
		    }
		    else 
		    {
		    	categoryParams.height = (screenHeight - Math.abs(categoryParams.y));
		    }
		categoryWindow.setAttributes(categoryParams);
		categoryNames.clear();
		categoryNames.add("全部");
		HashMap map = DBManager.getInstance().getSubcategoryMap(categoryId);

		// With books loaded, the list holds the leading entry, then each subcategory name in
		// bookList order, without duplicates. With no books, every name in the map is listed in
		// HashMap order.
		if (bookList != null && bookList.size() != 0) {
			for (int index = 0; index < bookList.size(); index++) {
				int styleId = ((KidBook) bookList.get(index)).getSubcategory();
				if (map.containsKey(styleId) && !categoryNames.contains(map.get(styleId))) {
					categoryNames.add((String) map.get(Integer.valueOf(styleId)));
				}
			}
			categoryDialog.setItems(categoryNames);
		} else {
			for (Object entryObject : map.entrySet()) {
				Map.Entry entry = (Map.Entry) entryObject;
				categoryNames.add((String) entry.getValue());
			}
			categoryDialog.setItems(categoryNames);
		}
		AppUtils.log("categoryList size = " + categoryNames.size());
		for(Object ob : categoryNames){
			AppUtils.log((String)ob);
		}
		categoryDialog.setOnItemClickListener(categoryItemListener);
		categoryDialog.setOnCancelListener(dialogListener);
		categoryDialog.setOnShowListener(dialogListener);
		categoryDialog.setCanceledOnTouchOutside(true);
		categoryDialog.setPopupType(1);
		categoryDialog.show();
	}

	/**
	 * On Wi-Fi the book is queued at once. On mobile data a NetworkChoiceDialog must confirm first
	 * through GprsDownloadListener. With neither, only a text prompt is shown.
	 */
	void handleBookAction(KidBook book) {
		if (AppUtils.isWifiConnected(this)) {
			
			addBookToShelf(book);
		} else {
			if ((this.networkChecker.isConnectingToGPRS(this))) {
				NetworkChoiceDialog netDialog = new NetworkChoiceDialog(this,
						0);
				netDialog.setConfirmListener(new GprsDownloadListener(this, book)).showDialog();
			} else {
				new TextPromptDialog(this, "当前没有可用网络，请设置网络连接后重试！", 0).showPrompt();
			}
		}

	}

	/**
	 * Puts the series button back to its short form, 8% of the width with the short background.
	 * setSeriesButtonText widens it to 16% with the long background.
	 */
	void setCategoryButtonText(String name) {
		RelativeLayout.LayoutParams categoryParams = new RelativeLayout.LayoutParams(
				(int) (screenWidth * 0.08), (int) (screenHeight * 0.085));
		categoryParams.leftMargin = 0;
		categoryParams.topMargin = (int) (screenHeight * 0.3);
		xilieButton.setText(name);
		Log.e("categoryname", "categoryname = " + name);
		
		xilieButton.setBackgroundResource(R.drawable.xilie_bg);
		
		xilieButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 25 * ScreenConfig.textScale);
		xilieButton.setLayoutParams(categoryParams);
	}

	/**
	 * With flag true the category is read again from the database. An empty result returns early
	 * and leaves the grid's adapter data as it was. The download status is then refreshed for the
	 * grid and for an open banner dialog.
	 */
	void refreshBookList(boolean flag) {
		noNetImage.setVisibility(View.GONE);
		bookGridView.setVisibility(View.VISIBLE);

		if (flag) {
			bookList = DBManager.getInstance().getCategoryBooks(categoryId);
			if (bookList == null || bookList.size() <= 0) {
				return;
			} else {
				// When applySavedCategory has handled a start series, the adapter data set by that
				// path is kept instead of the full list.
				if (!applySavedCategory()) {
					bookAdapter.setNeedReload(true);
					bookAdapter.setBooks(bookList);
				}
			}
		}

		downloadStatusMap = DBManager.getInstance().getDownloadStatus();
		bookAdapter.setDownloadStatus(downloadStatusMap);
		bookGridView.setAdapter(bookAdapter);
		bookGridView.setVisibility(View.VISIBLE);
		bookAdapter.notifyDataSetChanged();
		
		if (bannerDialog != null) {
			bannerDialog.setStatusDate(downloadStatusMap.get(
					bannerDialog.getBookId(), -1));
			bannerDialog.refreshButton();
		 }
	}

	/**
	 * Linear search by id in bookList, or in searchResults during search. Returns null when no
	 * book matches.
	 */
	String findCoverByBookId(int bookId) {
		int length = 0;
		if (!inSearchMode) {
			length = bookList.size();

			for (int i = 0; i < length; ++i) {
				if (((KidBook) bookList.get(i)).getBid() == bookId) {
					return ((KidBook) bookList.get(i)).getCover();
				}
			}
		} else {
			if (searchResults != null && searchResults.size() > 0) {
				length = searchResults.size();
				for (int i = 0; i < length; ++i) {
					if (bookId == ((KidBook) searchResults.get(i)).getBid()) {
						return ((KidBook) searchResults.get(i)).getCover();
					}
				}
			}
		}
		return null;
	}

	/**
	 * Lays out the bottom strip, the two kangaroo images and the series and age buttons. The two
	 * kangaroo images share one LayoutParams object, so the click animation lands exactly over the
	 * idle one. The negative margin of 2% of the height pushes them slightly past the left edge.
	 */
	private void layoutBottomButtons() {
		bottomImage = (ImageView) findViewById(R.id.bookthree_bottom_img);
		RelativeLayout.LayoutParams bottomImageParams = new RelativeLayout.LayoutParams(
				screenWidth, (int) (screenHeight * 0.2));
		bottomImageParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
				RelativeLayout.TRUE);
		bottomImage.setLayoutParams(bottomImageParams);

		kangarooAnimImage = (ImageView) findViewById(R.id.kangaroo_school_animation);
		RelativeLayout.LayoutParams kangarooParams = new RelativeLayout.LayoutParams(
				(int) (screenHeight * 0.3), (int) (screenHeight * 0.3));
		kangarooParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
				RelativeLayout.TRUE);
		kangarooParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
				RelativeLayout.TRUE);
		kangarooParams.leftMargin = (int) (screenHeight * -0.02);
		kangarooAnimImage.setLayoutParams(kangarooParams);
		kangarooAnimImage.setOnClickListener(this);

		kangarooClickImage = (ImageView) findViewById(R.id.kangaroo_school_click_animation);
		kangarooClickImage.setLayoutParams(kangarooParams);
		xilieButton = (Button) findViewById(R.id.bookthree_xiliebt);
		RelativeLayout.LayoutParams xilieParams = new RelativeLayout.LayoutParams(
				(int) (screenWidth * 0.08), (int) (screenHeight * 0.085));
		xilieParams.topMargin = (int) (screenHeight * 0.3);
		xilieButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 25 * ScreenConfig.textScale);
		xilieButton.setPadding(0, 0, (int) (screenWidth * 0.02),
				(int) (screenHeight * 0.006));
		xilieButton.setLayoutParams(xilieParams);
		ageButton = (Button) findViewById(R.id.bookthree_agebt);
		RelativeLayout.LayoutParams ageParams = new RelativeLayout.LayoutParams(
				(int) (screenWidth * 0.08), (int) (screenHeight * 0.085));
		ageParams.topMargin = (int) (screenHeight * 0.41);
		ageButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 25 * ScreenConfig.textScale);
		ageButton.setPadding(0, 0, (int) (screenWidth * 0.02),
				(int) (screenHeight * 0.006));
		ageButton.setLayoutParams(ageParams);
		xilieButton.setOnClickListener(this);
		ageButton.setOnClickListener(this);
	}

	/**
	 * Same lookup as findCoverByBookId but returns the ages value; 0 when no book matches.
	 */
	private int findAgesByBookId(int bookId) {
		if (!inSearchMode) {
			int length = bookList.size();
			for (int i = 0; i < length; ++i) {
				if (((KidBook) bookList.get(i)).getBid() == bookId) {
					return ((KidBook) bookList.get(i)).getAges();
				}
			}
		} else if (searchResults != null && searchResults.size() > 0) {
			int length = searchResults.size();
			for (int i = 0; i < length; ++i) {
				if (bookId == ((KidBook) searchResults.get(i)).getBid()) {
					return ((KidBook) searchResults.get(i)).getAges();
				}
			}
		}
		return 0;
	}

	/**
	 * Opens a book only when it has a status entry and its download row has status 5. Engine
	 * "bluepin" posts START_BLUPIN with the DownBook; any other engine posts 666666444 with the id
	 * in arg1. Removing pending messages and delaying 300 ms collapses repeated taps into one
	 * post.
	 */
	private void checkBookPlayable(KidBook book) {
		int bookid = book.getBid();
		int dowStatus = downloadStatusMap.get(bookid, -1);
		if (-1 != dowStatus) {
			DownBook bookInfo = DBManager.getInstance().getDownloadItem(bookid);
			if ((bookInfo != null) && (bookInfo.getStatus() == 5)) {

				if (bookInfo.getEngine().equals("bluepin")) {
					if (!bluepinDownloadPending) {
						bluepinDownloadPending = true;
						uiHandler.removeMessages(Config.START_BLUPIN);
						Message msg = uiHandler.obtainMessage(Config.START_BLUPIN, bookInfo);
						uiHandler.sendMessageDelayed(msg, 300L);
					}
				} else if (!ScreenConfig.openingBook) {
					ScreenConfig.openingBook = true;
					uiHandler.removeMessages(666666444);
					Message msg = uiHandler.obtainMessage(666666444, bookInfo.getBid(),
							0);
					uiHandler.sendMessageDelayed(msg, 300L);
				}
			}
		}
	}

	/**
	 * Called from onResume and paired with the unregister in onPause. Android throws
	 * IllegalArgumentException when a receiver that is not registered is unregistered, so the two
	 * calls must stay balanced.
	 */
	private void registerStatusReceiver() {
		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction("UPDATE_DOWN_STATUS_ACTION");
		intentfilter.addAction("update_un_vip_refresh");
		intentfilter.addAction("update_book_detail_button");
		intentfilter.addAction("update_book_store_content");
		registerReceiver(statusReceiver, intentfilter);
	}

	/**
	 * A book that is already downloaded opens as in checkBookPlayable. Otherwise a book with
	 * xprice above 0 that is not paid opens a PayDialog when a login id is stored and the login
	 * flag is not "0", and a LoginDialog when not. Each dialog is only created if none is already
	 * showing. A free book with no download does nothing here.
	 */
	final void onBookPressed(KidBook book) {
		this.currentBook = book;

		int bookid = book.getBid();
		int dowStatus = downloadStatusMap.get(bookid,-1);
	    if (-1 != dowStatus) {
	    	DownBook bookInfo = DBManager.getInstance().getDownloadItem(bookid);
	    	if ((bookInfo != null)
	          && (bookInfo.getStatus() == 5)) {
	    		if (bookInfo.getEngine().equals("bluepin")) {
	    			if (!bluepinDownloadPending) {
	    				bluepinDownloadPending = true;
	    				this.uiHandler.removeMessages(Config.START_BLUPIN);
	    				Message msg = this.uiHandler.obtainMessage(Config.START_BLUPIN, bookInfo);
	    				this.uiHandler.sendMessageDelayed(msg, 300L);
	    			}
	    		}else if (!ScreenConfig.openingBook) {
	    			ScreenConfig.openingBook = true;
	    			this.uiHandler.removeMessages(666666444);
	    			Message msg = this.uiHandler.obtainMessage(666666444, bookInfo.getBid(), 0);
	    			this.uiHandler.sendMessageDelayed(msg, 300L);
	    		}
	    	}
	    }else if (book.getXprice() > 0 && book.getXpaid() != 1){
	    	String qq = BaseApplication.getInstance().getPrefString("CURRENT_LOGIN_QQ", "CURRENT_LOGIN_QQ");
	    	String login = BaseApplication.getInstance().getPrefString("CURRENT_LOGIN_QQ", "LOGIN_ISLOGIN");
			if (qq != null && !"".equals(qq) && login != null && !login.equals("0")) {
				if ((educationPopup == null) || (!educationPopup.isShowing())) {
					this.educationPopup = new PayDialog(this, new PaySuccessListener(this, this.currentBook), this.currentBook);
					this.educationPopup.show();
				}
			} else if ((this.loginDialog == null)|| (!this.loginDialog.isShowing())) {
				this.loginDialog = new LoginDialog(this);
				this.loginDialog.show();
			}
	      
	    }
	  }

	/**
	 * Same flow as onBookPressed, but the price checked is vc and the dialog is an ExchangeDialog
	 * built with true.
	 */
	final void onBookPurchaseCheck(KidBook book) {
		this.currentBook = book;
		int bookid = book.getBid();
		int dowStatus = downloadStatusMap.get(bookid,-1);

		if (-1 != dowStatus) {
			DownBook bookInfo = DBManager.getInstance()
					.getDownloadItem(bookid);
			if ((bookInfo != null)
					&& (bookInfo.getStatus() == 5)) {
				if (bookInfo.getEngine().equals("bluepin")) {
					if (!bluepinDownloadPending) {
						bluepinDownloadPending = true;
						uiHandler.removeMessages(Config.START_BLUPIN);
						Message msg = uiHandler.obtainMessage(Config.START_BLUPIN, bookInfo);
						uiHandler.sendMessageDelayed(msg, 300L);
					}
				}else if (!ScreenConfig.openingBook) {
					ScreenConfig.openingBook = true;
					uiHandler.removeMessages(666666444);
					Message msg = uiHandler.obtainMessage(666666444, bookInfo.getBid(), 0);
					uiHandler.sendMessageDelayed(msg, 300L);
				}
			}
		}else if (book.getVc() > 0 && book.getXpaid() != 1) {
			String qq = BaseApplication.getInstance().getPrefString("CURRENT_LOGIN_QQ", "CURRENT_LOGIN_QQ");
			String login = BaseApplication.getInstance().getPrefString("CURRENT_LOGIN_QQ", "LOGIN_ISLOGIN");
			if (qq != null && !"".equals(qq) && login != null && !login.equals("0")) {
				if ((vcPopup == null) || (!vcPopup.isShowing())) {
					this.vcPopup = new ExchangeDialog(this, new PaySuccessListener(this, this.currentBook), this.currentBook,true);
					this.vcPopup.show();
				}
			} else if ((this.loginDialog == null) || (!this.loginDialog.isShowing())) {
				this.loginDialog = new LoginDialog(this);
				this.loginDialog.show();
			}
		}
	}

	/**
	 * Posts 3465723 when the book is paid, costs nothing in both prices, or vipModel is set to
	 * anything other than "4". currentBook is updated even when nothing is posted.
	 */
	private void startBookDownload(KidBook book) {
	    this.currentBook = book;
	    if (book.getXpaid() == 1 || (book.getXprice() == 0 && book.getVc() == 0)
	    		|| (LoginState.vipModel != null && !LoginState.vipModel.equals("4"))) {
			uiHandler.sendEmptyMessage(3465723);
	    }
	}

	/**
	 * Resets the age button to its default size and background with the given text.
	 */
	void setAgeButtonText(String name) {
		RelativeLayout.LayoutParams ageParams = new RelativeLayout.LayoutParams(
				(int) (screenWidth * 0.08), (int) (screenHeight * 0.085));
		ageParams.leftMargin = 0;
		ageParams.topMargin = (int) (screenHeight * 0.41);
		ageButton.setText(name);
		ageButton.setBackgroundResource(R.drawable.age_bg);
		ageButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 25 * ScreenConfig.textScale);
		ageButton.setLayoutParams(ageParams);
	}

	private void layoutBackButton() {
		backButton = (Button) findViewById(R.id.bookthree_backbt);
		RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(
				(int) (screenWidth * 0.08), (int) (screenHeight * 0.12));
		backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
				RelativeLayout.TRUE);
		backParams.topMargin = (int) (screenHeight * 0.009);
		backButton.setLayoutParams(backParams);
		backButton.setOnClickListener(this);
	}

	/**
	 * size1 is the header width, 21% of the width or 24% on the special-cased model. size2 depends
	 * on width bands; for example, width 1920 falls in (1280, 2000] and gives 0.151 × height. The
	 * special-cased model always uses 16% of the height.
	 */
	private void layoutTitleButtons() {
		int size1;
		int size2;
		if(ScreenConfig.deviceModel.contains("A88") && ScreenConfig.deviceModel.contains("mini")){
			size1 = (int) (screenWidth*0.24);
		}else{
			size1 = (int) (screenWidth*0.21);
		}
		if (screenWidth > 2000) {
			size2 = (int) (screenHeight*0.137);
		} else if (screenWidth > 1280 && screenWidth <= 2000) {
			size2 = (int) (screenHeight*0.151);
		}else if (screenWidth <= 1280 && screenWidth > 970){
			size2 = (int) (screenHeight*0.16);
		}else if (screenWidth <= 970 && screenWidth > 860){
			size2 = (int) (screenHeight*0.17);
		} else{
			size2 = (int) (screenHeight*0.174);
		}
		if(ScreenConfig.deviceModel.contains("A88") && ScreenConfig.deviceModel.contains("mini")){
			size2 = (int) (screenHeight*0.16);
		}
		RelativeLayout.LayoutParams tongHuaLayoutP = new RelativeLayout.LayoutParams(
				size1, size2);
		// The top margin depends on display height: 12.4% at 800, 13.8% at 1536, 12.7% otherwise.
		if(ScreenConfig.deviceModel.contains("A88") && ScreenConfig.deviceModel.contains("mini")){
			tongHuaLayoutP.topMargin = (int)(screenHeight*0.131);
		}else if(ScreenConfig.displayHeight == 800.0F){
			tongHuaLayoutP.topMargin = (int)(screenHeight*0.124);
		}else if(ScreenConfig.displayHeight == 1536.0F){
			tongHuaLayoutP.topMargin = (int)(screenHeight*0.138);
		}else{
			tongHuaLayoutP.topMargin = (int)(screenHeight*0.127);
		}
		
		tongHuaLayoutP.leftMargin = (int)(screenWidth*0.037);
		tongHuaLayout = (RelativeLayout) findViewById(R.id.bookthree_title_tonghua_layout);
		tongHuaLayout.setLayoutParams(tongHuaLayoutP);

		RelativeLayout.LayoutParams tongHuaLayoutIconP = new RelativeLayout.LayoutParams(
				(int) (screenHeight * 0.11), (int) (screenHeight * 0.11));
		if(ScreenConfig.deviceModel.contains("A88") && ScreenConfig.deviceModel.contains("mini")){
			tongHuaLayoutIconP.topMargin = (int)(screenHeight*0.03);
			tongHuaLayoutIconP.leftMargin = (int)(screenWidth*0.02);
		}else{
			tongHuaLayoutIconP.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			tongHuaLayoutIconP.leftMargin = (int) (screenWidth*0.01);
		}
		tongHuaLayoutIconP.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
				RelativeLayout.TRUE);
		tongHuaIcon = (ImageView) findViewById(R.id.bookthree_title_tonghua);
		tongHuaIcon.setLayoutParams(tongHuaLayoutIconP);
		// The icon backgrounds are animation drawables. onResume casts and starts them, so these
		// resources must stay animation lists.
		tongHuaIcon.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.tonghua_anim));
		
		RelativeLayout.LayoutParams tongHuaParams;
		if(ScreenConfig.deviceModel.contains("A88") && ScreenConfig.deviceModel.contains("mini")){
			tongHuaParams = new RelativeLayout.LayoutParams((int) (screenWidth * 0.12), (int) (screenHeight * 0.065));
			tongHuaParams.topMargin = (int)(screenHeight*0.05);
		}else{
			tongHuaParams = new RelativeLayout.LayoutParams((int) (screenWidth * 0.12),
					(int) (screenHeight * 0.07));
			tongHuaParams.addRule(RelativeLayout.CENTER_VERTICAL,
					RelativeLayout.TRUE);
		}
		tongHuaParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
				RelativeLayout.TRUE);
		if(ScreenConfig.displayHeight == 1536.0F){
			tongHuaParams.rightMargin = (int) (screenWidth*0.018);
		}else{
			tongHuaParams.rightMargin = (int) (screenWidth*0.022);
		}
		if(ScreenConfig.deviceModel.contains("A88") && ScreenConfig.deviceModel.contains("mini")){
			tongHuaParams.rightMargin = (int) (screenWidth*0.028);
		}
		tongHuaImage = (ImageView) findViewById(R.id.bookthree_title_tonghua_img);
		tongHuaImage.setLayoutParams(tongHuaParams);
		tongHuaImage.setBackgroundResource(R.drawable.biaoti_7);
		
		RelativeLayout.LayoutParams abcLayoutP = new RelativeLayout.LayoutParams(
				size1, size2);
		if(ScreenConfig.deviceModel.contains("A88") && ScreenConfig.deviceModel.contains("mini")){
			abcLayoutP.topMargin = (int)(screenHeight*0.131);
		}else if(ScreenConfig.displayHeight == 800.0F){
			abcLayoutP.topMargin = (int)(screenHeight*0.124);
		}else if(ScreenConfig.displayHeight == 1536.0F){
			abcLayoutP.topMargin = (int)(screenHeight*0.138);
		}else{
			abcLayoutP.topMargin = (int)(screenHeight*0.127);
		}
		abcLayoutP.leftMargin = (int)(screenWidth*0.368);
		abcLayout = (RelativeLayout) findViewById(R.id.bookthree_title_abc_layout);
		abcLayout.setLayoutParams(abcLayoutP);
		RelativeLayout.LayoutParams abcLayoutIconP = new RelativeLayout.LayoutParams(
				(int) (screenHeight * 0.11), (int) (screenHeight * 0.11));
		if(ScreenConfig.deviceModel.contains("A88") && ScreenConfig.deviceModel.contains("mini")){
			abcLayoutIconP.topMargin = (int)(screenHeight*0.03);
			abcLayoutIconP.leftMargin = (int)(screenWidth*0.02);
		}else{
			abcLayoutIconP.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			abcLayoutIconP.leftMargin = (int) (screenWidth*0.01);
		}
		abcLayoutIconP.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
				RelativeLayout.TRUE);
		abcIcon = (ImageView) findViewById(R.id.bookthree_title_abc);
		abcIcon.setLayoutParams(abcLayoutIconP);
		abcIcon.setBackgroundDrawable(getResources()
				.getDrawable(R.drawable.abc_anim));
		RelativeLayout.LayoutParams abcParams;
		if(ScreenConfig.deviceModel.contains("A88") && ScreenConfig.deviceModel.contains("mini")){
			abcParams = new RelativeLayout.LayoutParams((int) (screenWidth * 0.12),(int) (screenHeight * 0.065));
			abcParams.topMargin = (int)(screenHeight*0.05);
		}else{
			abcParams = new RelativeLayout.LayoutParams((int) (screenWidth * 0.12),(int) (screenHeight * 0.07));
			abcParams.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
		}
		abcParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
		if(ScreenConfig.displayHeight == 1536.0F){
			abcParams.rightMargin = (int) (screenWidth*0.018);
		}else{
			abcParams.rightMargin = (int) (screenWidth*0.022);
		}
		if(ScreenConfig.deviceModel.contains("A88") && ScreenConfig.deviceModel.contains("mini")){
			abcParams.rightMargin = (int) (screenWidth*0.028);
		}
		abcImage = (ImageView) findViewById(R.id.bookthree_title_abc_img);
		abcImage.setLayoutParams(abcParams);
		abcImage.setBackgroundResource(R.drawable.biaoti_1);
		RelativeLayout.LayoutParams educationLayoutP = new RelativeLayout.LayoutParams(
				size1, size2);
		if(ScreenConfig.deviceModel.contains("A88") && ScreenConfig.deviceModel.contains("mini")){
			educationLayoutP.topMargin = (int)(screenHeight*0.131);
		}else if(ScreenConfig.displayHeight == 800.0F){
			educationLayoutP.topMargin = (int)(screenHeight*0.124);
		}else if(ScreenConfig.displayHeight == 1536.0F){
			educationLayoutP.topMargin = (int)(screenHeight*0.138);
		}else{
			educationLayoutP.topMargin = (int)(screenHeight*0.127);
		}
		educationLayoutP.leftMargin = (int)(screenWidth*0.2);
		educationLayout = (RelativeLayout) findViewById(R.id.bookthree_title_jiaoyu_layout);
		educationLayout.setLayoutParams(educationLayoutP);
		RelativeLayout.LayoutParams educationLayoutIconP = new RelativeLayout.LayoutParams(
				(int) (screenHeight * 0.11), (int) (screenHeight * 0.11));
		if(ScreenConfig.deviceModel.contains("A88") && ScreenConfig.deviceModel.contains("mini")){
			educationLayoutIconP.topMargin = (int)(screenHeight*0.03);
			educationLayoutIconP.leftMargin = (int)(screenWidth*0.02);
		}else{
			educationLayoutIconP.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			educationLayoutIconP.leftMargin = (int) (screenWidth*0.01);
		}
		
		educationLayoutIconP.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
				RelativeLayout.TRUE);
		educationIcon = (ImageView) findViewById(R.id.bookthree_title_jiaoyu);
		educationIcon.setLayoutParams(educationLayoutIconP);
		educationIcon.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.qimeng_anim));
		RelativeLayout.LayoutParams educationParams;
		if(ScreenConfig.deviceModel.contains("A88") && ScreenConfig.deviceModel.contains("mini")){
			educationParams = new RelativeLayout.LayoutParams((int) (screenWidth * 0.12), (int) (screenHeight * 0.065));
			educationParams.topMargin = (int)(screenHeight*0.05);
		}else{
			educationParams = new RelativeLayout.LayoutParams((int) (screenWidth * 0.12),
					(int) (screenHeight * 0.07));
			educationParams.addRule(RelativeLayout.CENTER_VERTICAL,
					RelativeLayout.TRUE);
		}
		educationParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
				RelativeLayout.TRUE);
		if(ScreenConfig.displayHeight == 1536.0F){
			educationParams.rightMargin = (int) (screenWidth*0.018);
		}else{
			educationParams.rightMargin = (int) (screenWidth*0.022);
		}
		if(ScreenConfig.deviceModel.contains("A88") && ScreenConfig.deviceModel.contains("mini")){
			educationParams.rightMargin = (int) (screenWidth*0.028);
		}
		educationImage = (ImageView) findViewById(R.id.bookthree_title_jiaoyu_img);
		educationImage.setLayoutParams(educationParams);
		educationImage.setBackgroundResource(R.drawable.biaoti_28);
		// Only the tale header shows at first, matching the starting categoryId 7.
		tongHuaLayout.setVisibility(View.VISIBLE);
		abcLayout.setVisibility(View.INVISIBLE);
		educationLayout.setVisibility(View.INVISIBLE);
	}

	private void pauseSound() {
		soundPlayer.pause();
	}

	/**
	 * Swaps the banner pager for categories 1, 7 and 28; any other id leaves the current banner in
	 * place.
	 */
	final void showCategoryBanner() {
		switch (categoryId) {
		case 1:
			topBannerContainer.removeAllViews();
			topBannerContainer.addView(bannerPagerOne);
			break;
		case 7:
			topBannerContainer.removeAllViews();
			topBannerContainer.addView(bannerPagerSeven);
			break;
		case 28:
			topBannerContainer.removeAllViews();
			topBannerContainer.addView(bannerPagerEducation);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ScreenConfig.init(this);
		connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		setContentView(R.layout.bookstore_three);
		if (soundPlayer == null) {
			soundPlayer = new SoundPlayer(this);
		}
		if (tools == null) {
			tools = new SoundPlayer(this);
		}
		displayMetrics = AppUtils.getDisplayMetrics(this);
		// On 1536-high displays only 90% of the height counts as usable, and every height fraction
		// in this class scales from that value.
		if (ScreenConfig.displayHeight == 1536.0F) {
			this.screenWidth = this.displayMetrics.widthPixels;
			this.screenHeight = (int) (0.9 * this.displayMetrics.heightPixels);
		} else {

			this.screenWidth = this.displayMetrics.widthPixels;
			this.screenHeight = this.displayMetrics.heightPixels;
		}
		categoryId = 7;
		bannerPagerOne = new BannerPager(this, 1, this);
		bannerPagerSeven = new BannerPager(this, 7, this);
		bannerPagerEducation = new BannerPager(this, 28, this);
		// The cache size is maxMemory shifted right by 12, i.e. divided by 4096. For example, a 64
		// MiB heap gives 16384.
		ImageCache memoryCache = new ImageCache((int) (Runtime
				.getRuntime().maxMemory() >> 12));
		bookAdapter = new BookStoreAdapter(this, memoryCache, this, 1);
		ArrayList nBookList;
		nBookList = new ArrayList();
		bookAdapter.setBooks(nBookList);
		Log.i("TEXT", "categoryNum= " + categoryId + getIntent().toString());
		super.onCreate(savedInstanceState);
		// The runnable runs on the main looper after onCreate has returned, so it sees every view
		// laid out below.
		uiHandler.post(new StoreInitRunnable(this));
		layoutTopBanner();
		layoutBookList();
		layoutBottomButtons();
		layoutTitleButtons();
		layoutBackButton();
		this.inSeriesMode = false;

		startStoreId = getIntent().getIntExtra("StoreID", -1);
		startSeriesId = getIntent().getIntExtra("SeriesID", -1);
	}
	
	@Override
	protected void onDestroy() {
		Log.i("info", "onDestroy()");
		setContentView(R.layout.view_null);
		System.gc();
		
		if (null != bookAdapter) {
	      bookAdapter.setNeedReload(true);
	      bookAdapter.release();
	    }
		if (bookTaskB != null) {
			bookTaskB.unregister();
			bookTaskB = null;
		}
		if (bannerPagerOne != null) {
			bannerPagerOne.stopHttpClient();
			bannerPagerOne.stopThread();
			bannerPagerOne = null;
		}
		if (bannerPagerSeven != null) {
			bannerPagerSeven.stopHttpClient();
			bannerPagerSeven.stopThread();
			bannerPagerSeven = null;
		}

		if (bannerPagerEducation != null) {
			bannerPagerEducation.stopHttpClient();
			bannerPagerEducation.stopThread();
			bannerPagerEducation = null;
		}
	
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		super.onDestroy();
	}

	@Override
	public void onDownloadBook(int materialID) {
		if (!inSearchMode) {
			int size = bookList.size();
			for (int i = 0; i < size; i++) {
				if (materialID == ((KidBook) bookList.get(i)).getBid()) {
					startBookDownload((KidBook) bookList.get(i));
					break;
				}
			}
		} else {
			if (searchResults != null && searchResults.size() > 0) {
				int size = searchResults.size();
				for (int i = 0; i < size; i++) {
					if (materialID == ((KidBook) searchResults.get(i)).getBid()) {
						startBookDownload((KidBook) searchResults.get(i));
						break;
					}
				}
			}
		}
	}

	@Override
	public void onFinish(Bitmap bp) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == 4) {
			Countent.add("ZB12");
			MobclickAgent.onEvent(BookStoreThreeActivity.this, "ZB12");
			finish();
			
			result = true;
		}

		else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public void onOpenBook(int materialID) {
		bannerBookId = 0;
		if (!inSearchMode) {
			int size = bookList.size();

			for (int i = 0; i < size; i++) {
				if (materialID == ((KidBook) bookList.get(i)).getBid()) {
					checkBookPlayable((KidBook) bookList.get(i));
					break;
				}
			}
		} else {
			if (searchResults != null && searchResults.size() > 0) {
				int size = searchResults.size();
				for (int i = 0; i < size; i++) {
					if (materialID == ((KidBook) searchResults.get(i))
							.getBid()) {
						checkBookPlayable((KidBook) searchResults.get(i));
						break;
					}
				}
			}
		}
	}

	@Override
	public void onClickBook(int materialID) {
		bannerBookId = 0;

		if (clickEnabled) {
			int size;
			if (!inSearchMode) {
				size = bookList.size();

				for (int i = 0; i < size; i++) {
					if (materialID == ((KidBook) bookList.get(i)).getBid()) {
						openBookOrStore((KidBook) bookList.get(i));
						break;
					}
				}
			} else {
				if (searchResults != null && searchResults.size() > 0) {
					size = searchResults.size();
					for (int i = 0; i < size; i++) {
						if (materialID == ((KidBook) searchResults.get(i))
								.getBid()) {
							openBookOrStore((KidBook) searchResults.get(i));
							break;
						}
					}
				}
			}
			clickEnabled = false;
		}

	}

	/**
	 * Books whose engine is "samsung" open in an external store; all others open the detail
	 * screen.
	 */
	private void openBookOrStore(KidBook kidBook) {
		if ("samsung".equals(kidBook.getEngine())) {
			openSamsungApps(BookStoreThreeActivity.this, kidBook.getSamsungURL());
		} else {
			openBookDetail(kidBook);
		}
	}

	@Override
	public void onPayBuyBook(int materialID) {
		if ((AppUtils.isWifiConnected(this)) || (this.networkChecker.isConnectingToGPRS(this))) {
			if ((this.loadingDialog == null) || (!this.loadingDialog.isShowing())) {
				this.loadingDialog = createLoadingDialog(this, null, "更新数据，请稍候！",
						false, true);
			}
		}
		NetDataManage.GetSingleBooks(this, this.purchaseCallback,
				materialID + "");
		this.purchaseFlag = true;
	}

	@Override
	public void onPurchaseBook(int materialID) {// 购买
		if ((AppUtils.isWifiConnected(this)) || (this.networkChecker
				.isConnectingToGPRS(this))) {
			if ((this.loadingDialog == null) || (!this.loadingDialog.isShowing())) {
				this.loadingDialog = createLoadingDialog(this, null, "更新数据，请稍候！",
						false, true);
			}
		}
		NetDataManage.GetSingleBooks(this, this.purchaseCallback,
				materialID + "");
		this.purchaseFlag = false;
	}

	@Override
	protected void onPause()
	  {
	    unregisterReceiver(statusReceiver);

	    AppState.downloadServiceBound = false;
	    educationIcon.clearAnimation();
	    abcIcon.clearAnimation();
	    tongHuaIcon.clearAnimation();
	    pauseSound();
	    super.onPause();
	    MobclickAgent.onPause(this);
	  }

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		Log.i("info", "onRestoreInstanceState");
		this.searchResults = ((ArrayList) savedInstanceState
				.getSerializable("searchBooks"));
		if (this.searchResults == null) {
			this.searchResults = new ArrayList();
		}
		this.blupinCallbackId = savedInstanceState.getInt("blupin_callback",-1);
		Log.i("info", "searchBooks:" + this.searchResults.toString());
		Log.i("info","blupin_callback:" + this.blupinCallbackId);
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume()
	  {
	    super.onResume();
	    ScreenConfig.init(this);
	    AppState.downloadServiceBound = DownLoadManager.isServiceBound(this);
	    downloadStatusMap = DBManager.getInstance().getDownloadStatus();
	    this.clickEnabled = true;
	    ((AnimationDrawable)educationIcon.getBackground()).start();
	    ((AnimationDrawable)abcIcon.getBackground()).start();
	    ((AnimationDrawable)tongHuaIcon.getBackground()).start();
	    if (!screenLocked)
	    {
	      playCategorySound(pendingSound);
	    }
	    if ((this.bannerDialog != null) && (this.bannerDialog.isShowing())) {
	      this.bannerDialog.invalidate();
	    }

	    // The allow flags are set first so the simulated click passes its guard. A bare View
	    // carrying the tab's id is enough for onClick to take that branch.
	    if (this.startStoreId == 28) {
	      this.allowAbcRefresh = true;
	      this.allowTaleRefresh = false;
	      this.allowEducationRefresh = true;
	      View localView3 = new View(this);
	      localView3.setId(R.id.bookthree_title_jiaoyu_select_layout);
	      onClick(localView3);
	    }
	    else if (this.startStoreId == 1) {
	      this.allowAbcRefresh = false;
	      this.allowTaleRefresh = true;
	      this.allowEducationRefresh = false;
	      View localView2 = new View(this);
	      localView2.setId(R.id.bookthree_title_abc_select_layout);
	      onClick(localView2);
	    }
	    else if (blupinCallbackId != -1) {
	      View localView1 = new View(this);
	      localView1.setId(R.id.bookthree_search);
	      onClick(localView1);
	    }
		else if (!inSearchMode) {
	    	if (!this.categoryFilterOn && !this.seriesFilterOn) {
	    		reloadBooks();
	    	}
	    }else {
	      showSearchResults();
	    }
	    // The start store is used only once; later resumes fall through to the other branches.
	    this.startStoreId = -1;
	    // A pending book is opened only outside search mode and only if it is in the loaded
	    // bookList. The pending flag and id are cleared before the detail screen opens.
	    if ((AppUtils.hasPendingBook(this)) && (AppUtils.getPendingBookId(this) > 0) && (!this.inSearchMode))
	    {
	      int size = this.bookList.size();
	      for (int j = 0; j < size; j++)
	      {
	        if (((KidBook)this.bookList.get(j)).getBid() == AppUtils.getPendingBookId(this)) {
	          AppUtils.setHasPendingBook(this, Boolean.valueOf(false));
	          AppUtils.setPendingBookId(this, 0);
	          openBookDetail((KidBook)this.bookList.get(j));
	          new ReportNewThread(this, this.uiHandler).start();
	          break;
	        }
	      }
	    }
	    registerStatusReceiver();
	    MobclickAgent.onResume(this);
	  }

	@Override
	public void onResumeFromLockStatus() {
		playCategorySound(pendingSound);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		Log.i("info", "onSaveInstanceState");
		super.onSaveInstanceState(outState);
		if (searchBookLayout.getVisibility() == View.VISIBLE) {
			outState.putSerializable("searchBooks", searchResults);
			outState.putInt("blupin_callback", 0);
			Log.i("info", searchResults.toString());
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		kangarooAnimImage.setBackgroundResource(R.drawable.kangaroo_school_anim);
		topAnimation = (AnimationDrawable) kangarooAnimImage.getBackground();
		topAnimation.start();
	}

	@Override
	protected void onStop() {
		super.onStop();
		topAnimation.stop();
		topAnimation = null;
		kangarooAnimImage.clearAnimation();
		kangarooAnimImage.setBackgroundDrawable(null);
	}

	@Override
	public void onUpdate() {
		if (bannerDialog != null) {
			bannerDialog.vipHandler.sendEmptyMessage(1);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean windowFocused) {
		if (windowFocused) {
			uiHandler.postDelayed(new FocusChangedRunnable(this), 500L);
		}
	}

	/**
	 * 1 for Wi-Fi, 2 for mobile data, 3 for none. Wi-Fi is checked first, so a device with both
	 * returns 1.
	 */
	private int currentNetworkState() {
		if (AppUtils.isWifiConnected(this)) {
			return 1;
		}
		if (networkChecker.isConnectingToGPRS(this)) {
			return 2;
		}
		return 3;

	}

	/**
	 * With a network, the category's books are requested and the loading dialog is shown if not
	 * already visible. Without one, message 3456783 is posted when books are already shown.
	 * Otherwise the grid is emptied and hidden and the refresh image is shown.
	 */
	private void refreshNetworkData() {
		int networkState = currentNetworkState();
		if (networkState == 1 || networkState == 2) {
			NetDataManage.GetAllCategoryBooks(this,
					new CategoryBooksCallback(this, categoryId), categoryId + "");
			if (loadingDialog == null || !loadingDialog.isShowing()) {
				loadingDialog = createLoadingDialog(this, null, "更新数据，请稍候！",
						false, true);
			}
			noNetImage.setVisibility(View.GONE);
		} else {
			if (bookList != null && bookList.size() != 0) {
				uiHandler.sendEmptyMessage(3456783);
			} else {
				noNetImage.setBackgroundResource(R.drawable.bookstore_refresh);
				noNetImage.setVisibility(View.VISIBLE);
				ArrayList nBookList = new ArrayList();
				bookAdapter.setBooks(nBookList);
				bookGridView.setAdapter(bookAdapter);
				bookAdapter.notifyDataSetChanged();
				bookGridView.setVisibility(View.GONE);
				searchBookLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * An empty id does nothing. With the store app installed, its own scheme opens the product
	 * page in a new task; otherwise a web page is opened with ACTION_VIEW.
	 */
	public void openSamsungApps(Context context, String samsungUrl) {

		if (!samsungUrl.equals("")) {
			Intent intent;

			if (AppUtils.isAppInstalled(context, "com.sec.android.app.samsungapps")) {
				String applicationID = "samsungapps://ProductDetail/"
						+ samsungUrl;
				intent = new Intent();
				intent.setData(Uri.parse(applicationID));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

			} else {
				String applicationID = "http://www.samsungapps.com/appquery/appDetail.as?appId="
						+ samsungUrl;
				intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(applicationID));
			}
			startActivity(intent);
		}
	}

	/**
	 * Books with getTop() == 1 go first in their original order. The rest are insertion-sorted in
	 * descending order, by publish time when basetime is true and by download count otherwise.
	 * Equal keys keep their order because only strictly larger values swap. For example, counts
	 * [5, 9, 7] become [9, 5, 7] and then [9, 7, 5].
	 */
	void sortTopBooks(boolean basetime) {
		ArrayList books = (ArrayList) topBookList.clone();
		topBookList.clear();

		// pinned books keep their order and go first
		for (int i = 0; i < books.size(); i++) {
			if (((KidBook) books.get(i)).getTop() == 1) {
				topBookList.add((KidBook) books.get(i));
				// Stepping i back after the removal checks the element that shifted into index i.
				books.remove(i);
				i--;
			}
		}

		// the rest is sorted by publish time or by download count, highest first
		for (int i = 0; i < books.size(); i++) {
			for (int j = i; j > 0; j--) {
				if (basetime) {
					if (((KidBook) books.get(j)).getXpublishtime() > ((KidBook) books
							.get(j - 1)).getXpublishtime()) {
						KidBook temp = (KidBook) books.get(j);
						books.set(j, (KidBook) books.get(j - 1));
						books.set(j - 1, temp);
					}
				} else {
					if (((KidBook) books.get(j)).getDowncount() > ((KidBook) books
							.get(j - 1)).getDowncount()) {
						KidBook temp = (KidBook) books.get(j);
						books.set(j, (KidBook) books.get(j - 1));
						books.set(j - 1, temp);
					}
				}
			}
		}
		topBookList.addAll(books);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (touchEnabled) {
			return super.dispatchTouchEvent(event);
		} else {
			return true;
		}
	}

	@Override
	public void downUrl(final int URID) {

		downloadQueue.add(Integer.valueOf(URID));
		if (activeDownloads < 3) {
			new UrlDownloadThread(this, URID).start();
		}

	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onClickBannerBook( int bookid, String newsId) {
		bannerBookId = bookid;
		int size, i;
		if (!inSearchMode) {
			size = bookList.size();
			for (i = 0; i < size; i++) {
				if (bookid == ((KidBook) bookList.get(i)).getBid()) {
					this.newsId = newsId;
					openBookOrStore((KidBook) bookList.get(i));
					return;
				}
			}
		} else {
			if (searchResults != null && searchResults.size() > 0) {
				size = searchResults.size();
				for (i = 0; i < size; i++) {
					if (bookid == ((KidBook) searchResults.get(i)).getBid()) {
						this.newsId = newsId;
						openBookOrStore((KidBook) searchResults.get(i));
						return;
					}
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	  {
	    if (requestCode  == 8947848)
	      new ReportNewThread(this, this.uiHandler).start();
	    super.onActivityResult(requestCode, resultCode, data);
	  }

	@Override
	public void onClickBannerSeries(int seriesid, String message) {
		dismissCategoryPopup();
		Category category = DBManager.getInstance().getSeries(seriesid);
		if (category != null) {
			topBookList.clear();

			if (tabMode == 0) {
				tabMode = 1;
				hotButton.setBackgroundResource(R.drawable.select_un_last_hot);
				newButton.setBackgroundResource(R.drawable.select_last_new);
			}
			ageButtonText = "年 龄";
			seriesFilterOn = false;
			categoryFilterOn = true;
			setAgeButtonText(ageButtonText);

			// bookList must already be loaded here; a null list would throw.
			for (Object item : bookList) {
				KidBook book = (KidBook) item;
				if (book.getSubcategory() == category.getId()) {
					topBookList.add(book);
				}
			}
			setSeriesButtonText(category.getName());
			inSeriesMode = true;
			sortTopBooks(tabMode == 1);

			bookAdapter.setBooks(topBookList);
			bookAdapter.notifyDataSetChanged();

		}
		
	}

	/**
	 * Reloads only when no books are loaded yet.
	 */
	final void loadIfEmpty() {
		    if ((this.bookList == null) || (this.bookList.size() == 0)) {
		      reloadBooks();
		    }
	 }
	
	/**
	 * Leaves search, reads the category from the database into bookList and copies it into
	 * topBookList. It sets the item size as in the search click path, for example 398 for a 1280
	 * long side. The one-shot refresh flag, the sound and the tab guards are chosen per category.
	 */
	final void reloadBooks() {
	    this.noNetImage.setVisibility(View.GONE);
	    this.bookGridView.setVisibility(View.VISIBLE);
	    this.tabMode = 0;
	    this.inSearchMode = false;
	    this.searchResults.clear();
	    this.bookList = DBManager.getInstance().getCategoryBooks(categoryId);//抓取分类
	    // topBookList is refilled from bookList on every reload.
	    if ((this.topBookList != null) && (this.bookList != null))
	    {
	      this.topBookList.clear();
	      this.topBookList.addAll(this.bookList);
	    }
	    if ((this.topBookList != null) && (this.topBookList.size() > 0)
	    		&& ((KidBook)this.topBookList.get(0)).getCategory() != categoryId) {
	      this.topBookList.clear();
	      this.topBookList.addAll(this.bookList);
	    }
	    int longSide;
	    if (this.screenWidth > this.screenHeight) {
	      longSide = this.screenWidth;
	    } else {
	      longSide = this.screenHeight;
	    }
	    this.gridMargin = (int)(longSide * 0.034D);
	    int gridWidth = longSide - 2 * this.gridMargin;
	    this.bookAdapter.setItemSize(gridWidth / 3, 100);
	    // Last update time for this category; 0 when never stored, so the first load always counts
	    // as more than a day old.
	    long updateTime = getSharedPreferences("UPDATE_BOOKSOTRE_KEY", 0).getLong(categoryId+"", 0L);
	    boolean flag;
	    String flg;
	    switch (categoryId)
	    {
	    case 1:
	      flg = BaseApplication.getInstance().getPrefString("CURRENT_LOGIN_QQ", "REFRESH_ABC");
	      // The stored refresh flag is read and reset to "0" at once, so one request forces
	      // exactly one network reload.
	      flag = flg != null ? flg.equals("1") : false;
	      BaseApplication.getInstance().putPrefString("CURRENT_LOGIN_QQ", "REFRESH_ABC","0");
	      this.pendingSound = 0;
	      this.allowAbcRefresh = true;
	      this.allowTaleRefresh = false;
	      this.allowEducationRefresh = true;
	      break;
	    case 7:
	      flg = BaseApplication.getInstance().getPrefString("CURRENT_LOGIN_QQ", "REFRESH_TALE");
	      flag = flg != null ? flg.equals("1") : false;
	      BaseApplication.getInstance().putPrefString("CURRENT_LOGIN_QQ", "REFRESH_TALE","0");
	      this.pendingSound = 2;
	      this.allowAbcRefresh = true;
	      this.allowTaleRefresh = true;
	      this.allowEducationRefresh = false;
	      break;
	    case 28:
	      flg = BaseApplication.getInstance().getPrefString("CURRENT_LOGIN_QQ", "REFRESH_EDUCATION");
	      flag = flg != null ? flg.equals("1") : false;
	      BaseApplication.getInstance().putPrefString("CURRENT_LOGIN_QQ", "REFRESH_EDUCATION","0");
	      this.pendingSound = 4;
	      this.allowAbcRefresh = false;
	      this.allowTaleRefresh = true;
	      this.allowEducationRefresh = true;
	      break;
	    default:
	      flag = false;
	      break;
	    }
	    // Cached books are shown when present and no refresh was flagged; otherwise the network
	    // path runs. An applied start series skips both the default list and the age check.
	    if ((this.bookList != null) && (this.bookList.size() != 0) && (!flag))
	    {
	      this.downloadStatusMap = DBManager.getInstance().getDownloadStatus();
	      this.bookAdapter.setDownloadStatus(this.downloadStatusMap);
	      this.bookGridView.setVisibility(View.VISIBLE);
	      this.bookGridView.setNumColumns(3);
	      if (!applySavedCategory())
	      {
	        this.bookAdapter.setBooks(this.topBookList);
	        this.bookAdapter.notifyDataSetChanged();
	        // cached list older than a day: fetch it again
	        if (System.currentTimeMillis() - updateTime > 86400000L) {
	          refreshNetworkData();
	        }
	      }
	    }
	    else
	    {
	      refreshNetworkData();
	    }
	  }

	/**
	 * Widens the series button to 16% of the width with the long background so a series name fits.
	 */
	void setSeriesButtonText(String name) {

		RelativeLayout.LayoutParams xilieParams = new RelativeLayout.LayoutParams(
				(int) (screenWidth * 0.16), (int) (screenHeight * 0.085));

		xilieParams.leftMargin = 0;
		xilieParams.topMargin = (int) (screenHeight * 0.3);
		xilieButton.setLayoutParams(xilieParams);
		xilieButton.setText(name);
		xilieButton.setBackgroundResource(R.drawable.xilie_long_bg);
		xilieButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 25 * ScreenConfig.textScale);
	}

	/**
	 * Cancelling fires dialogListener's cancel callback, which was set as the popup's cancel
	 * listener.
	 */
	final void dismissCategoryPopup() {
		if (categoryDialog != null) {
			categoryDialog.cancel();
		}
	}

	/**
	 * Builds a fresh DownBook with zero progress and sizes and source type 2, then queues it by
	 * engine. Any previous prompt's toast is cancelled before the new one is shown. A banner
	 * download is reported with newsId, any other with the id alone. The download status is then
	 * refreshed for the grid and an open banner dialog.
	 */
	void addBookToShelf(KidBook book) {
		DownBook bookItem = new DownBook();
		bookItem.setBid(book.getBid());
		bookItem.setProgress(0);
		bookItem.setDownloadedSize(0);
		bookItem.setFileSize(0);
		bookItem.setCover(book.getCover());
		bookItem.setDownloadUrl(book.getDownloadurl());
		bookItem.setEngine(book.getEngine());
		bookItem.setTitle(book.getTitle());
		bookItem.setPress(book.getPress());
		bookItem.setSourceType(2);
		bookItem.setSelected(false);
		Boolean addFlag = false;
		// The engine decides the queue and the prompt text: one engine goes to DownloadManager,
		// every other engine to TongyaoDownLoadManager.
		if ("bluepin".equals(bookItem.getEngine())) {
			addFlag = Boolean.valueOf(DownLoadManager.getInstance().addDownload(
					BookStoreThreeActivity.this, bookItem));
			Log.i("MAINSCREEN", "提示：" + bookItem.getTitle());

			if (BookStoreThreeActivity.this.promptDialog != null) {
				BookStoreThreeActivity.this.promptDialog.toast.cancel();
			}
			BookStoreThreeActivity.this.promptDialog = new TextPromptDialog(
					BookStoreThreeActivity.this.getApplicationContext(), "《"
							+ bookItem.getTitle() + "》已经添加到书包啦！",
					0);
			BookStoreThreeActivity.this.promptDialog.showWhenEnabled();
		} else {
			addFlag = Boolean.valueOf(TongyaoDownLoadManager.getInstance().addDownload(
					BookStoreThreeActivity.this, bookItem));
			if (BookStoreThreeActivity.this.promptDialog != null) {
				BookStoreThreeActivity.this.promptDialog.toast.cancel();
			}
			BookStoreThreeActivity.this.promptDialog = new TextPromptDialog(
					BookStoreThreeActivity.this.getApplicationContext(), "《"
							+ bookItem.getTitle() + "》已经添加到儿歌喷泉啦！",
					0);
			BookStoreThreeActivity.this.promptDialog.showWhenEnabled();
		}
		
		if (bookItem.getBid() == bannerBookId) {
			NetDataManage.DownloadReportAD(getApplicationContext(), null,
					bookItem.getBid(), newsId);
		} else {
			NetDataManage.DownloadReport(getApplicationContext(), null, ""
					+ bookItem.getBid());
		}
		downloadStatusMap = DBManager.getInstance().getDownloadStatus(); // 更新下载状态
		bookAdapter.setDownloadStatus(downloadStatusMap);
		
		if (bannerDialog != null) {
			bannerDialog.setStatusDate(downloadStatusMap.get(
					book.getBid(), -1));
			bannerDialog.refreshButton();
		 }
		bookAdapter.notifyDataSetChanged();
	}

	/**
	 * With a start series, the series popup opens on xilieButton and the item listener runs for
	 * every entry whose name matches. The id is then cleared and true is returned. Without one the
	 * loop never runs, so the result is false.
	 */
	private boolean applySavedCategory() {
		int i = 0;

		if (this.startSeriesId != -1) {
			String name = DBManager.getInstance().getSeriesName(
					this.startSeriesId);
			showCategoryPopup(this.xilieButton);
			for (; i < this.categoryNames.size(); i++) {
				if (((String) this.categoryNames.get(i)).equals(name)) {
					this.categoryItemListener.onItemClick(null, null, i, 0L);
				}
			}
			this.startSeriesId = -1;
			return true;
		}
		return i != 0;
	}

	/**
	 * The results go into the shared adapter, so bookGridView's data changes too, although only
	 * the search grid is made visible.
	 */
	final void showSearchResults() {

		downloadStatusMap = DBManager.getInstance().getDownloadStatus();
		bookAdapter.setDownloadStatus(downloadStatusMap);

		bookAdapter.setBooks(searchResults);
		searchGridView.setVisibility(View.VISIBLE);
		searchGridView.setNumColumns(3);
		bookAdapter.notifyDataSetChanged();

	}

	/**
	 * Cancelling runs popupListener's cancel callback.
	 */
	final void dismissAgePopup() {
		if (this.ageDialog != null)
			this.ageDialog.cancel();
	}

}
