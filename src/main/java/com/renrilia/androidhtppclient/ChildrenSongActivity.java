/*
 * Runs one screen from layout to playback. onCreate sizes every view from the screen metrics, then
 * loadStoreData fills the grid from the database or, when the cache is stale, from two network
 * requests whose callbacks meet in showStoreGrid. Grid taps swap in the series, downloaded or
 * downloading pages. List taps start playback through playBookAt for streamed store books, or
 * through playSongAt and playPlaylistIndex for local files. Shared flags (onlineMode, bookMode,
 * playingFromSecondary, playingFromDownloads, groupAdapter.listType) decide which player and list
 * the bar, popups and completion callbacks act on, while download progress arrives on uiHandler
 * and via broadcasts.
 */
package com.renrilia.androidhtppclient;

import android.annotation.SuppressLint;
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
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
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
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixderex.fennotia.util.Logger;
import cn.ixderex.fennotia.data.model.AudioInfo;
import cn.ixderex.fennotia.media.TingMediaManager;
import cn.ixderex.fennotia.media.service.TingService;

import com.evlelor.weibo.share.SinaShare;
import com.evlelor.weibo.share.TencentShare;
import com.evlelor.weibo.share.WeixinShare;
import com.evlelor.main.screen.AppState;
import com.evlelor.main.screen.ScreenConfig;
import com.welnetia.kids.Tools.SoundPlayer;
import com.renrilia.LoginState;
import com.renrilia.constant.JsonUtility;
import com.renrilia.util.AppUtils;
import com.renrilia.util.BitmapUtil;
import com.renrilia.constant.Config;
import com.renrilia.db.DBManager;
import com.renrilia.bean.Category;
import com.renrilia.bean.DownBook;
import com.renrilia.bean.NearestSong;
import com.renrilia.bean.KidBook;
import com.renrilia.decompse.DeleteZipFile;
import com.renrilia.listener.BannerListener;
import com.renrilia.listener.OnClickActor;
import com.renrilia.listener.DataCallback;
import com.renrilia.listener.OnDownBookDateChangeListener;
import com.renrilia.download.MultiDownloadManager;
import com.renrilia.download.TongyaoDownLoadManager;
import com.renrilia.download.DownLoadManager;
import com.renrilia.login.LoginDialog;
import com.renrilia.gl.R;
import com.renrilia.net.NetDataManage;
import com.renrilia.net.TestNetCl;
import com.renrilia.view.ChildrenListDialog;
import com.renrilia.view.KidGridView;
import com.renrilia.view.LoadingDialog;
import com.renrilia.view.NetworkChoiceDialog;
import com.renrilia.view.OnTouchBlankPositionListener;
import com.renrilia.view.ShareDialog;
import com.renrilia.view.ChildrenShareDialog;
import com.renrilia.view.TextPromptDialog;
import com.renrilia.view.ToastDialog;
import com.renrilia.view.VipDialog;
import com.renrilia.view.ChildrenSoundDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Activity behind the children's song and story screen. It holds the store grid for songs
 * (category 18) and stories (80), the local "my story" grid (-1), the series, downloaded and
 * downloading pages that swap in over the grid, and the bottom player bar. That bar drives two
 * players: TingMediaManager streams store books, and TongYaoPlayer plays local files.
 */
@SuppressLint("HandlerLeak")
public class ChildrenSongActivity extends BaseActivity implements MediaPlayer.OnCompletionListener,
		View.OnClickListener, SeekBar.OnSeekBarChangeListener, OnClickActor, BannerListener,
		OnTouchBlankPositionListener {

	// 书店分类id：18 儿歌，80 故事，-1 我的故事
	public static int storeCategoryId = 18;
	/**
	 * Static, so the static nested listeners and the broadcast receiver can read it without an
	 * activity reference. It is true on the song and story tabs and false once showLocalStories
	 * switches to my stories. Nearly every bar button, both popups and both completion paths
	 * branch on it first.
	 */
	static boolean onlineMode = true;

	private ImageView cycleButton;
	private ImageView soundButton;
	private ImageView playlistButton;
	private ImageView shareButton;
	/**
	 * Store book last chosen for streaming or remembered while offline. The share popup, the
	 * WeChat share and the online prev/next guards read it, and a bid of -1 there counts as
	 * nothing chosen.
	 */
	KidBook currentBook;
	/**
	 * Local song the bar acts on. playBookAt also sets it when a store book has a downloaded copy,
	 * and playSongAt and playPlaylistIndex set it from the group, downloaded or recent list.
	 */
	DownBook currentSong;
	// 0 顺序播放 1 循环播放 2 单曲循环
	int playMode;
	/**
	 * Built on first use and then reused. Each showPlaylistPopup call resets its online mode, its
	 * list and its highlighted bid before showing it, so stale content from an earlier show does
	 * not carry over.
	 */
	ChildrenListDialog popupMenu;
	private ChildrenShareDialog songOptionsDialog;
	ChildrenSoundDialog volumeDialog;
	RelativeLayout secondPageLayout;
	private ImageView secondBackButton;
	ImageView myStoryBackButton;
	private TextView secondTitleView;
	ImageView secondCoverView;
	ListView secondSongList;
	ImageView secondDownloadButton;
	private LinearLayout secondCoverLayout;
	private AnimationDrawable headerAnimation;
	AnimationDrawable clickAnimation;
	RelativeLayout downloadPageLayout;
	private ImageView downloadBackButton;
	private LinearLayout downloadCoverLayout;
	ImageView downloadCoverView;
	private TextView downloadTitleView;
	private BannerPager bannerPagerAlt;
	private DisplayMetrics dm;
	SlidingDrawer slidingDrawer;
	ImageView drawerIconView;
	private ImageView emptyDownloadView;
	private ImageView emptyDownloadingView;
	RelativeLayout rootLayout;
	private RelativeLayout topLayout;
	private RelativeLayout cloudLeftLayout;
	private RelativeLayout cloudRightLayout;
	private LinearLayout topBannerContainer;
	private LinearLayout topBannerLayout;
	private ImageView flyLeftView;
	private ImageView flyRightView;
	private LinearLayout redTopLayout;
	private RelativeLayout bookLayout;
	private ImageView bottomImageView;
	private Button backButton;
	Button myStoryEditButton;
	Button myGroupEditButton;
	ImageView kangarooView;
	ImageView kangarooClickView;
	private ListView downloadListView;
	Button downloadFinishButton;
	RelativeLayout downloadingLayout;
	private ImageView downloadingBackView;
	private ListView downloadingListView;
	Button downloadingFinishButton;
	ChildrenListAdapter songAdapter;
	ChildrenDownloadAdapter groupAdapter;
	ChildrenDownloadingAdapter downloadingAdapter;
	SinaShare shareController;
	WeixinShare statsReporter;
	TencentShare shareDataLoader;
	int selectedIndex;
	String groupName;
	/**
	 * Data behind the my-story grid, rebuilt by setFalseData or setHostFalseData.
	 * BookStoreAdapterOnClick reads its size to recognise the last tile in the group view and
	 * reads entries by position to get a group name.
	 */
	ArrayList tabList;
	private BannerPager bannerPager;
	int screenWidth;
	int screenHeight;
	private String cacheDirectory;
	TingMediaManager mediaPlayer;
	/**
	 * One-entry playlist handed to the streaming player. playBookAt replaces it with a fresh array
	 * on each streamed start.
	 */
	private SparseArray audioInfoArray;
	TextView vipTagView;
	private Toast toast;
	ImageView noNetView;
	/**
	 * StoreID and SeriesID extras of the launching intent, -1 when absent. A SeriesID is consumed
	 * once by playPendingBook, which resets it to -1 after opening that series.
	 */
	private int launchStoreId;
	private int launchSeriesId;
	RelativeLayout songTitleLayout;
	RelativeLayout storyTitleLayout;
	RelativeLayout mineTitleLayout;
	private RelativeLayout songSelectLayout;
	private RelativeLayout storySelectLayout;
	private RelativeLayout mineSelectLayout;
	private ImageView songTitleImg;
	private ImageView storyTitleImg;
	private ImageView mineTitleImg;
	private ImageView songSelectImg;
	ImageView storySelectImg;
	private ImageView mineSelectImg;
	private ImageView songSelectIconView;
	ImageView storySelectIconView;
	private ImageView mineSelectIconView;
	private ImageView songTitleIcon;
	private ImageView storyTitleIcon;
	private ImageView mineTitleIcon;
	/**
	 * Gate flags for the title tabs, named crosswise to what they guard: a song-tab tap runs only
	 * while storyTabSelected is true, a story-tab tap only while songTabSelected is true, and a
	 * mine-tab tap only while tabsInteractive is true. loadStoreData clears the flag of the tab
	 * just opened, so tapping the current tab again does nothing.
	 */
	private boolean storyTabSelected;
	private boolean songTabSelected;
	private boolean tabsInteractive;
	/**
	 * True while the my-story grid shows the group list from setHostFalseData instead of the three
	 * fixed tiles. BookStoreAdapterOnClick branches on it to decide what a tile tap opens.
	 */
	boolean hostMode;
	LoadingDialog loadingDialog;
	ToastDialog toastDialog;
	private ConnectivityManager connectivityManager;
	KidGridView bookGridView;
	ChildrenGridAdapter bookstoreAdapter;
	SeekBar progressSeekBar;
	private LinearLayout boLayout;
	private LinearLayout btLayout;
	TextView elapsedTimeView;
	TextView totalTimeView;
	TextView songNameView;
	private ImageView prevButton;
	ImageView playButton;
	private ImageView nextButton;
	int playPosition = 0;
	/**
	 * Subcategories shown as store grid tiles. showLocalStories nulls it, and refreshBookStore
	 * uses it together with bannerBookList to decide whether cached data can still stand while
	 * offline.
	 */
	ArrayList storyList = null;
	ArrayList bannerBookList = null;
	/**
	 * Store playlist that playBookAt, the prev/next buttons and the completion runnables index by
	 * position. showSeriesSongs only seeds it when it is empty, while a tap on a series song or
	 * banner book replaces it with seriesBooks.
	 */
	ArrayList playlistBooks = null;
	/**
	 * Books of the series page now open, loaded by subcategory from the database in
	 * showSeriesSongs.
	 */
	ArrayList seriesBooks = null;
	/**
	 * Map keyed by bid of downloaded books. addAllToStory treats a lookup that returns the default
	 * -1 as not yet downloaded. It is reloaded in onResume, showSeriesSongs and
	 * refreshDownloadingList.
	 */
	private SparseIntArray downloadedIdMap = null;
	LoadingDialog loadingDialog2 = null;
	/**
	 * Local list shown on the download page: the downloaded list, a group's songs or the recent
	 * records, whichever was opened last. The playlist popup and the online bar buttons check its
	 * size before acting on the local player.
	 */
	private ArrayList recentSongs = null;
	DownBook pendingSong = null;
	/**
	 * Shared download manager. onResume and addAllToStory bind it to uiHandler, so its progress,
	 * error and finish messages land in ChildrenSongHandler.
	 */
	TongyaoDownLoadManager backgroundTaskManager = TongyaoDownLoadManager.getInstance();
	int lastPosition = -1;
	/**
	 * Mirrors the sliding drawer, set when it opens and cleared when it closes. Playback starts
	 * toggle the drawer only while this is false, so they open a closed drawer but never close an
	 * open one.
	 */
	boolean drawerLocked = false;
	/**
	 * On the store tabs, true means the bar controls the local player (TongYaoPlayer) and its
	 * local list rather than the streamed store playlist. Set by the tab switches, the list button
	 * and the share flow.
	 */
	boolean playingFromSecondary = false;
	/**
	 * In my stories, the opposite switch: true means the bar controls the streamed store playlist
	 * of TingMediaManager rather than the local player.
	 */
	boolean playingFromDownloads = false;
	/**
	 * True after playBookAt starts a store book, false after a local start. Every streaming
	 * listener returns early while it is false, so stream callbacks cannot overwrite the local
	 * player's icon or progress.
	 */
	private boolean bookMode = false;
	/**
	 * True until the first song starts. Prev, play, next, list and share show a no-song-yet prompt
	 * while it is still set, after running their normal branches.
	 */
	private boolean noSongPlayedHint = true;
	boolean pausedFlag = false;
	private int unusedCounter = 0;
	boolean visibleFlag = false;
	private TestNetCl netTester = TestNetCl.getInstance();
	/**
	 * dispatchTouchEvent swallows every touch until StartupRunnable, posted in onCreate and
	 * therefore run after it, sets this once the share helpers exist.
	 */
	boolean touchEnabled = false;
	/**
	 * Bound to the main looper, so messages sent from worker threads (cover loads, download
	 * progress) are handled on the UI thread where views can be touched.
	 */
	public Handler uiHandler = new ChildrenSongHandler(this);
	private int marginOffset = 0;
	View.OnClickListener coverClickListener = new EmptyCoverClickListener(this);
	AdapterView.OnItemClickListener itemClickListener = new PlaylistItemClickListener(this);
	private BroadcastReceiver stateReceiver = new ChildrenSongReceiver(this);
	/**
	 * Cover download queue for downUrl: ids still pending, ids finished, and the number of running
	 * UrlDownloadThreads, which is held below three.
	 */
	ArrayList downloadRequestIds = new ArrayList<>();
	ArrayList downloadedIds = new ArrayList<>();
	volatile int activeDownloadCount = 0;
	private Runnable refreshRunnable = new AddAllRunnable(this);
	private OnDownBookDateChangeListener downloadStateListener = new ChildrenDownloadListener(this);
	private View.OnClickListener downloadingClickListener = new DownloadingButtonClickListener(this);
	private View.OnClickListener groupClickListener = new GroupButtonClickListener(this);
	/**
	 * Local list rebuilt by onCompletion of the local player. PlayNextLocalRunnable reads its size
	 * to choose the next index.
	 */
	ArrayList playQueue = null;
	/**
	 * Ticks the local player's progress once a second. It reposts itself only while playing;
	 * updateSeekBar and onResume restart it, while stopPlayback and onPause cancel it.
	 */
	Runnable progressRunnable = new ProgressUpdateRunnable(this);

	// 当前网络：1 wifi，2 移动网络，3 无网络
	final int networkType() {
		// Wi-Fi is tested first, so a device with both Wi-Fi and mobile data reports 1.
		int netTag;
		if (AppUtils.isWifiConnected(ChildrenSongActivity.this)) {
			netTag = 1;
		} else if (netTester.isConnectingToGPRS(ChildrenSongActivity.this)) {
			netTag = 2;
		} else {
			netTag = 3;
		}
		return netTag;
	}

	// 0 可享受VIP，1 未登录，2 非VIP，3 超出设备限制，-1 其它
	final int checkVipAccess() {
		// Side effects are part of the contract: a dialog is shown for results 1, 2 and 3. Logged
		// in means a non-empty CURRENT_LOGIN_QQ preference and LOGIN_ISLOGIN not "0". Status "0"
		// or "3" maps to 2. Status "1" or "2" keeps 0. Status "4" maps to 3, and anything else to
		// -1. vipModel() reads an unset LoginState.vipModel as "0".
		int result = 0;
		// Both values come from the same preference file, which is named CURRENT_LOGIN_QQ like the
		// first key.
		String loginQq = BaseApplication.getInstance().getPrefString("CURRENT_LOGIN_QQ", "CURRENT_LOGIN_QQ");
		String isLogin = BaseApplication.getInstance().getPrefString("CURRENT_LOGIN_QQ", "LOGIN_ISLOGIN");
		if (loginQq != null && !"".equals(loginQq) && isLogin != null && !isLogin.equals("0")) {
			// vipModel() never returns null, so this test reduces to a status that is neither "0"
			// nor "3"; those two fall to the else branch and the VIP dialog.
			if (!vipModel().equals("0") && (!vipModel().equals("3") || vipModel() == null)) {
				// Status "1" or "2" skips this block, leaving result 0 and showing nothing.
				if (!vipModel().equals("1") && (!vipModel().equals("2") || vipModel() == null)) {
					if (vipModel().equals("4") && vipModel() != null) {
						new TextPromptDialog(getApplicationContext(), "该账号已超出设备登录限制,不能享受VIP特权", 0)
								.showPrompt();
						result = 3;
					} else {
						result = -1;
					}
				}
			} else {
				new VipDialog(this).show();
				result = 2;
			}
		} else {
			new LoginDialog(this).show();
			result = 1;
		}
		return result;
	}

	/**
	 * Free bytes on external storage, or -1 when it is not mounted. blockSize is held as a long,
	 * so the product is computed in long arithmetic: 1000000 free blocks of 4096 bytes give
	 * 4096000000, a value past the int range.
	 */
	final long getAvailableExternalSize() {
		long size;
		if (Environment.getExternalStorageState().equals("mounted")) {
			File sdcardDir = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(sdcardDir.getPath());
			long blockSize = stat.getBlockSize();
			size = stat.getAvailableBlocks() * blockSize;
		} else {
			size = -1L;
		}
		return size;
	}

	/**
	 * Reloads the store grid for storeCategoryId. With network (types 1 or 2) it fires the
	 * subcategory and book requests and shows a loading dialog that showStoreGrid or message
	 * 100200 later dismisses. Without network it only prompts when cached tiles and banners exist,
	 * and otherwise shows the refresh image over an emptied, hidden grid; tapping that image calls
	 * this method again.
	 */
	private void refreshBookStore() {
		int networkTag = networkType();
		if (networkTag != 1 && networkTag != 2) {
			if (storyList != null && storyList.size() != 0 && bannerBookList != null && bannerBookList.size() != 0) {
				uiHandler.sendEmptyMessage(100200);
			} else {
				noNetView.setBackgroundResource(R.drawable.bookstore_refresh);
				noNetView.setVisibility(View.VISIBLE);
				ArrayList nostory = new ArrayList<>();
				bookstoreAdapter.setData(nostory, onlineMode);
				bookGridView.setAdapter(bookstoreAdapter);
				bookstoreAdapter.notifyDataSetChanged();
				bookGridView.setVisibility(View.INVISIBLE);
			}
		} else {
			// Both requests run side by side. SubCategoryHandler defers to the book response, so
			// tiles are filtered against books that have already been stored.
			NetDataManage.GetSubCategory(this, new SubCategoryHandler(this), String.valueOf(storeCategoryId));
			NetDataManage.GetAllCategoryBooks(this, new CategoryBooksHandler(this), "" + storeCategoryId);
			// Reuses a dialog that is still showing, so repeated refresh taps do not stack
			// dialogs.
			if (loadingDialog == null || !loadingDialog.isShowing()) {
				loadingDialog = createLoadingDialog(this, null, "更新数据，请稍候！", false, true);
			}
			noNetView.setVisibility(View.GONE);
			bookGridView.setVisibility(View.VISIBLE);
		}
	}

	// 只使用标题，提示文字与其余参数不生效
	private LoadingDialog createLoadingDialog(Context context, CharSequence title, CharSequence message,
			boolean indeterminate, boolean cancelable) {
		LoadingDialog dialog;
		// A null context yields a null dialog; callers test loadingDialog for null before
		// dismissing it.
		if (context != null) {
			dialog = new LoadingDialog(context);
			dialog.setTitle(title);
			// Back can cancel the dialog but outside touches cannot, whatever cancelable was
			// passed in.
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		} else {
			dialog = null;
		}
		return dialog;
	}

	final void loadSeriesCover(int bid, int idx) {
		// The VIP tag view is removed from the series page before the new cover loads. The cover
		// is decoded or fetched on a worker thread and reaches the UI through message 100700.
		secondPageLayout.removeView(vipTagView);
		new Thread(new SeriesCoverLoader(this, bid, idx)).start();
	}

	final void showSeriesSongs(int subcategory, String title, int bid) {
		// Fills the series page: its books, the title with a count, the add-all button state, and
		// the list adapter with row size, VIP type and downloaded map.
		seriesBooks = DBManager.getInstance().getBooksBySubcategory(subcategory);
		// Only seeds the store playlist when none exists, so merely browsing a series does not
		// replace the list that is playing.
		if (playlistBooks == null || playlistBooks.size() == 0) {
			playlistBooks = seriesBooks;
		}
		if (seriesBooks != null && seriesBooks.size() <= 0) {
			refreshDownloadingList();
		}
		// Name over count, e.g. a series of 12 books reads the name, a line break, then ( 共 12 首
		// ). Text size scales with ScreenConfig.textScale.
		secondTitleView.setText(title + "\n" + "( 共 " + seriesBooks.size() + " 首 )");
		secondTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 22.0F * ScreenConfig.textScale);
		// Rows are 47% of the width by 7% of the height: on 1280×800 that is 601×56 pixels.
		int itemOneWidth = (int) (screenWidth * 0.47);
		int downloadImgHeight = (int) (screenHeight * 0.07);
		// Equal counts mean every book of the series is downloaded, e.g. 12 of 12, so add-all is
		// disabled and shows the finished image; 11 of 12 keeps it enabled.
		if (seriesBooks.size() == DBManager.getInstance().getDownloadedBooks(subcategory).size()) {
			secondDownloadButton.setImageResource(R.drawable.downfinish);
			secondDownloadButton.setEnabled(false);
		} else {
			secondDownloadButton.setImageResource(R.drawable.all_download);
			secondDownloadButton.setEnabled(true);
		}
		songAdapter.setItemSize(itemOneWidth, downloadImgHeight);
		int vipType = DBManager.getInstance().getSubcategoryType(subcategory);
		songAdapter.setVipType(vipType);
		// Fresh map so the rows mark downloaded books correctly before the adapter is reattached.
		downloadedIdMap = DBManager.getInstance().getDownloadedIdMap();
		songAdapter.setData(seriesBooks, title, bid);
		songAdapter.setDownloadedMap(downloadedIdMap);
		secondSongList.setAdapter(songAdapter);
		songAdapter.notifyDataSetChanged();
	}

	/**
	 * Positions and shows the playlist popup above the list button. The list follows the bar's
	 * current player: on store tabs recentSongs when playingFromSecondary, else playlistBooks; in
	 * my stories playlistBooks when playingFromDownloads, else recentSongs.
	 */
	@SuppressLint("NewApi")
	private void showPlaylistPopup(View paramView) {
		// The popup is 2.8 times the button width; the same factor sets attributes.width below.
		int k = (int) (paramView.getWidth() * 2.8F);
		if (popupMenu == null) {
			popupMenu = new ChildrenListDialog(this, R.style.popBottomDialog, k);
			popupMenu.setOnlineMode(onlineMode);
			popupMenu.setCanceledOnTouchOutside(true);
			popupMenu.setItemClickListener(itemClickListener);
		}
		Window dialogWindow = popupMenu.getWindow();
		dialogWindow.setGravity(Gravity.TOP | Gravity.LEFT);
		WindowManager.LayoutParams attributes = dialogWindow.getAttributes();
		attributes.width = (int) (paramView.getWidth() * 2.8F);
		// Clears dimming so the screen behind stays visible.
		attributes.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		// Height grows with the list in steps of 8% of the screen height, from 15% for one entry
		// to 47% for five or more. With a screen height of 800 and three entries it is 248 pixels.
		if (onlineMode) {
			if (playingFromSecondary) {
				if (recentSongs != null && recentSongs.size() == 1) {
					attributes.height = (int) (screenHeight * 0.15);
				} else if (recentSongs != null && recentSongs.size() == 2) {
					attributes.height = (int) (screenHeight * 0.23);
				} else if (recentSongs != null && recentSongs.size() == 3) {
					attributes.height = (int) (screenHeight * 0.31);
				} else if (recentSongs != null && recentSongs.size() == 4) {
					attributes.height = (int) (screenHeight * 0.39);
				} else {
					attributes.height = (int) (screenHeight * 0.47);
				}
			} else if (playlistBooks != null && playlistBooks.size() == 1) {
				attributes.height = (int) (screenHeight * 0.15);
			} else if (playlistBooks != null && playlistBooks.size() == 2) {
				attributes.height = (int) (screenHeight * 0.23);
			} else if (playlistBooks != null && playlistBooks.size() == 3) {
				attributes.height = (int) (screenHeight * 0.31);
			} else if (playlistBooks != null && playlistBooks.size() == 4) {
				attributes.height = (int) (screenHeight * 0.39);
			} else {
				attributes.height = (int) (screenHeight * 0.47);
			}
		} else if (playingFromDownloads) {
			if (playlistBooks != null && playlistBooks.size() == 1) {
				attributes.height = (int) (screenHeight * 0.15);
			} else if (playlistBooks != null && playlistBooks.size() == 2) {
				attributes.height = (int) (screenHeight * 0.23);
			} else if (playlistBooks != null && playlistBooks.size() == 3) {
				attributes.height = (int) (screenHeight * 0.31);
			} else if (playlistBooks != null && playlistBooks.size() == 4) {
				attributes.height = (int) (screenHeight * 0.39);
			} else {
				attributes.height = (int) (screenHeight * 0.47);
			}
		} else if (recentSongs != null && recentSongs.size() == 1) {
			attributes.height = (int) (screenHeight * 0.15);
		} else if (recentSongs != null && recentSongs.size() == 2) {
			attributes.height = (int) (screenHeight * 0.23);
		} else if (recentSongs != null && recentSongs.size() == 3) {
			attributes.height = (int) (screenHeight * 0.31);
		} else if (recentSongs != null && recentSongs.size() == 4) {
			attributes.height = (int) (screenHeight * 0.39);
		} else {
			attributes.height = (int) (screenHeight * 0.47);
		}
		LinearLayout parentlayout = (LinearLayout) paramView.getParent();
		// From Honeycomb on, x centres the popup on the button, shifted by half of the bar's 3.4%
		// side margin, and y is computed from the parent row's position with a separate factor for
		// base widths 1536 and 540. Older versions place the popup's bottom edge at the button's
		// top using its screen location.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			attributes.x = (int) (parentlayout.getX() + paramView.getX() + paramView.getWidth() / 2
					+ (int) (screenWidth * 0.034) / 2 - attributes.width / 2);
			if (ScreenConfig.baseWidth == 1536.0F) {
				attributes.y = -(int) (parentlayout.getY() + paramView.getHeight() + attributes.height
						- screenHeight / 0.93);
			} else if (ScreenConfig.baseWidth == 540.0F) {
				attributes.y = -(int) (parentlayout.getY() + paramView.getHeight() + attributes.height
						- screenHeight * 0.95);
			} else {
				attributes.y = -(int) (parentlayout.getY() + paramView.getHeight() + attributes.height - screenHeight);
			}
		} else {
			int[] location = new int[2];
			paramView.getLocationOnScreen(location);
			attributes.x = location[0] + paramView.getWidth() / 2 - attributes.width / 2;
			attributes.y = location[1] - attributes.height;
		}
		dialogWindow.setAttributes(attributes);
		// Picks the list with the same branches as the height calculation. An empty store or local
		// list shows a prompt instead, except in the my-stories store-playlist case, which shows
		// nothing.
		if (onlineMode) {
			if (playingFromSecondary) {
				if (recentSongs != null && recentSongs.size() > 0) {
					popupMenu.setOnlineMode(false);
					popupMenu.setSongs(recentSongs);
					popupMenu.setPlayingBid(groupAdapter.playingBid);
					popupMenu.show();
				}
			} else if (playlistBooks != null && playlistBooks.size() > 0) {
				popupMenu.setOnlineMode(true);
				popupMenu.setBooks(playlistBooks);
				popupMenu.setPlayingBid(songAdapter.playingBid);
				popupMenu.show();
			} else {
				new TextPromptDialog(getApplicationContext(), "您还没有添加任何歌曲", 0).showPrompt();
			}
		} else if (playingFromDownloads) {
			if (playlistBooks != null && playlistBooks.size() > 0) {
				popupMenu.setOnlineMode(true);
				popupMenu.setBooks(playlistBooks);
				popupMenu.setPlayingBid(songAdapter.playingBid);
				popupMenu.show();
			}
		} else if (recentSongs != null && recentSongs.size() > 0) {
			popupMenu.setOnlineMode(false);
			popupMenu.setSongs(recentSongs);
			popupMenu.setPlayingBid(groupAdapter.playingBid);
			popupMenu.show();
		} else {
			new TextPromptDialog(getApplicationContext(), "您还没有添加任何歌曲", 0).showPrompt();
		}
	}

	private void updateDownloadProgress(DownBook downloadItem) {
		// The downloading adapter exposes one progress bar, tagged with a bid. Only a matching bid
		// updates it, so progress for any other item is dropped here.
		ProgressBar progressBar = downloadingAdapter.getProgressBar();
		int tag = progressBar != null ? ((Integer) progressBar.getTag()).intValue() : 0;
		if (progressBar != null && tag == downloadItem.getBid()) {
			progressBar.setMax(downloadItem.getTotalSize());
			progressBar.setProgress(downloadItem.getDownloadedSize());
			downloadingAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * The button's text doubles as its state and is read back in onClick. In edit mode it reads 完成
	 * (done); otherwise 全部暂停 (pause all) when any item has status 0 or 2, else 全部开始 (start all).
	 */
	private void updateSelectAllButton(ArrayList downloadingList) {
		if (!downloadingAdapter.editMode) {
			boolean hasActive = false;
			for (int i = 0; i < downloadingList.size(); i++) {
				int status = ((DownBook) downloadingList.get(i)).getStatus();
				if (status == 0 || status == 2) {
					hasActive = true;
					break;
				}
			}
			if (hasActive) {
				downloadingFinishButton.setText("全部暂停");
			} else {
				downloadingFinishButton.setText("全部开始");
			}
			return;
		}
		downloadingFinishButton.setText("完成");
	}

	/**
	 * Opens a GET to url with a new client on each call. Any failure prints the trace and returns
	 * null; the caller owns the stream and closes it.
	 */
	private InputStream openUrlStream(String url) {
		InputStream stream = null;
		try {
			stream = new DefaultHttpClient().execute(new HttpGet(url)).getEntity().getContent();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return stream;
	}

	// 在各个存储目录中查找已下载的歌曲文件
	private String resolveLocalSongPath(DownBook item) {
		String url = item.getUrl();
		String primaryPath = Config.BOOK_PATH[Config.MAIN_INDEX]
				+ url.substring(url.lastIndexOf('/') + 1);
		String path;
		if (new File(primaryPath).exists()) {
			path = Config.BOOK_PATH[Config.MAIN_INDEX] + url.substring(url.lastIndexOf('/') + 1);
		} else if (new File(Config.BOOK_PATH[Config.SECOND_INDEX]
				+ url.substring(url.lastIndexOf('/') + 1)).exists()) {
			path = Config.BOOK_PATH[Config.SECOND_INDEX] + url.substring(url.lastIndexOf('/') + 1);
		} else if (new File(Config.BOOK_PATH[Config.THREE_INDEX_TTW]
				+ url.substring(url.lastIndexOf('/') + 1)).exists()) {
			path = Config.BOOK_PATH[Config.THREE_INDEX_TTW] + url.substring(url.lastIndexOf('/') + 1);
		} else {
			// When no root holds the file, the missing-file prompt naming the song is posted to
			// the UI thread and null goes back to the caller.
			uiHandler.post(new MissingSongRunnable(this, item));
			path = null;
		}
		return path;
	}

	@SuppressLint("NewApi")
	private void layoutTopBanner() {
		LinearLayout.LayoutParams topParams = ScreenConfig.deviceModel.contains("A88")
				&& ScreenConfig.deviceModel.contains("mini")
						? new LinearLayout.LayoutParams(screenWidth, (int) (screenHeight * 0.17))
						: new LinearLayout.LayoutParams(screenWidth, (int) (screenHeight * 0.15));
		topLayout = (RelativeLayout) findViewById(R.id.top_layout);
		topLayout.setLayoutParams(topParams);
		int cloudWidth = screenWidth / 3;
		int flyWidth = (int) (screenWidth * 0.081);
		// Container width is two fly images plus the banner: on a 1280-wide screen 2×103 + 554 =
		// 760 pixels, matching the banner width set further down.
		int bannerWidth = (int) (flyWidth * 2 + screenWidth * 0.1 + screenWidth / 3);
		int flyHeight;
		int topHeight;
		if (ScreenConfig.deviceModel.contains("A88") && ScreenConfig.deviceModel.contains("mini")) {
			topHeight = (int) (screenHeight * 0.17);
			flyHeight = (int) (screenHeight * 0.14);
		} else {
			topHeight = (int) (screenHeight * 0.15);
			flyHeight = (int) (screenHeight * 0.12);
		}
		Resources resources = getResources();
		Bitmap cloudBitmap = BitmapFactory.decodeResource(resources, R.drawable.child_cloud);
		Matrix cloudMatrix = new Matrix();
		cloudMatrix.setRotate(180.0F);
		cloudMatrix.setScale(-1.0F, 1.0F);
		// The matrix ends up as a horizontal flip, so the right cloud is the left cloud mirrored;
		// the fly image below is mirrored the same way.
		Bitmap mirroredCloud = Bitmap.createBitmap(cloudBitmap, 0, 0, cloudBitmap.getWidth(),
				cloudBitmap.getHeight(), cloudMatrix, false);
		cloudLeftLayout = (RelativeLayout) findViewById(R.id.cloud_background_left);
		RelativeLayout.LayoutParams cloudLeftParams = new RelativeLayout.LayoutParams(cloudWidth, topHeight);
		cloudLeftLayout.setLayoutParams(cloudLeftParams);
		cloudRightLayout = (RelativeLayout) findViewById(R.id.cloud_background_right);
		RelativeLayout.LayoutParams cloudRightParams = new RelativeLayout.LayoutParams(cloudWidth, topHeight);
		cloudRightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
		cloudRightLayout.setLayoutParams(cloudRightParams);
		BitmapDrawable cloudDrawable = new BitmapDrawable(mirroredCloud);
		cloudRightLayout.setBackgroundDrawable(cloudDrawable);
		topBannerContainer = (LinearLayout) findViewById(R.id.top_banner_layout);
		RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(bannerWidth, topHeight);
		containerParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		topBannerContainer.setLayoutParams(containerParams);
		flyLeftView = (ImageView) findViewById(R.id.fly_left);
		LinearLayout.LayoutParams flyLeftParams = new LinearLayout.LayoutParams(flyWidth, flyHeight);
		flyLeftView.setLayoutParams(flyLeftParams);
		Bitmap flyBitmap = BitmapFactory.decodeResource(resources, R.drawable.child_fly);
		Matrix flyMatrix = new Matrix();
		flyMatrix.setRotate(180.0F);
		flyMatrix.setScale(-1.0F, 1.0F);
		Bitmap mirroredFly = Bitmap.createBitmap(flyBitmap, 0, 0, flyBitmap.getWidth(), flyBitmap.getHeight(),
				flyMatrix, false);
		flyRightView = (ImageView) findViewById(R.id.fly_right);
		LinearLayout.LayoutParams flyRightParams = new LinearLayout.LayoutParams(flyWidth, flyHeight);
		flyRightView.setLayoutParams(flyRightParams);
		BitmapDrawable flyDrawable = new BitmapDrawable(mirroredFly);
		flyRightView.setBackgroundDrawable(flyDrawable);
		topBannerLayout = (LinearLayout) findViewById(R.id.top_banner);
		LinearLayout.LayoutParams bannerParams = new LinearLayout.LayoutParams((int) (cloudWidth + screenWidth * 0.1),
				topHeight);
		topBannerLayout.setLayoutParams(bannerParams);
		// bannerPager must already exist; onCreate creates both pagers before calling this method.
		// Only the song pager is added here, and refreshBannerView swaps it later.
		topBannerLayout.addView(bannerPager);
		topBannerLayout.setBackgroundResource(R.drawable.addcontext);
	}

	/**
	 * Starts store book index after a VIP gate. vipType 0 plays freely; vipType 1 plays only for
	 * status "1" or "2", shows the VIP dialog for "0" or "3", and does nothing otherwise. Any
	 * local player is released first, so two players do not sound at once.
	 */
	private void playByGroupMode(int index) {
		if (songAdapter.vipType == 0) {
			if (TongYaoPlayer.getInstance().getMediaPlayer() != null) {
				TongYaoPlayer.getInstance().release();
			}
			playBookAt(index);
		} else if (songAdapter.vipType == 1) {
			if (!vipModel().equals("0") && (!vipModel().equals("3") || vipModel() == null)) {
				if (vipModel().equals("1") || vipModel().equals("2") && vipModel() != null) {
					if (TongYaoPlayer.getInstance().getMediaPlayer() != null) {
						TongYaoPlayer.getInstance().release();
					}
					playBookAt(index);
				}
			} else {
				new VipDialog(this).show();
			}
		}
	}

	@SuppressLint("NewApi")
	private void showSharePopup(View paramView) {
		if (songOptionsDialog == null) {
			songOptionsDialog = new ChildrenShareDialog(this, R.style.popBottomDialog, paramView.getWidth());
			songOptionsDialog.setCanceledOnTouchOutside(true);
			if (onlineMode) {
				if (playingFromSecondary) {
					songOptionsDialog.setData(currentSong, shareController, statsReporter, shareDataLoader);
				} else {
					songOptionsDialog.setData(currentBook, shareController, statsReporter, shareDataLoader);
				}
			} else if (playingFromDownloads) {
				songOptionsDialog.setData(currentBook, shareController, statsReporter, shareDataLoader);
			} else {
				songOptionsDialog.setData(currentSong, shareController, statsReporter, shareDataLoader);
			}
			songOptionsDialog.setOnChangeListener(this);
		}
		Window dialogWindow = songOptionsDialog.getWindow();
		dialogWindow.setGravity(Gravity.TOP | Gravity.LEFT);
		WindowManager.LayoutParams attributes = dialogWindow.getAttributes();
		attributes.width = paramView.getWidth();
		attributes.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		// Height is a quarter of the screen width, e.g. 320 pixels on a 1280-wide screen.
		attributes.height = (int) (screenWidth * 0.25);
		LinearLayout parentlayout = (LinearLayout) paramView.getParent();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			attributes.x = (int) (parentlayout.getX() + paramView.getX() + paramView.getWidth() / 2
					+ (int) (screenWidth * 0.034) / 2 - attributes.width / 2);
			if (ScreenConfig.baseWidth == 1536.0F) {
				attributes.y = -(int) (parentlayout.getY() + paramView.getHeight() + attributes.height
						- screenHeight / 0.93);
			} else if (ScreenConfig.baseWidth == 540.0F) {
				attributes.y = -(int) (parentlayout.getY() + paramView.getHeight() + attributes.height
						- screenHeight * 0.95);
			} else {
				attributes.y = -(int) (parentlayout.getY() + paramView.getHeight() + attributes.height - screenHeight);
			}
		} else {
			int[] location = new int[2];
			paramView.getLocationOnScreen(location);
			attributes.x = location[0] + paramView.getWidth() / 2 - attributes.width / 2;
			attributes.y = location[1] - attributes.height;
		}
		dialogWindow.setAttributes(attributes);
		songOptionsDialog.show();
	}

	private void reloadStoryList(boolean refresh) {
		// Rebuilds storyList from the database, dropping subcategories that have no books.
		storyList = loadSubcategories();
	}

	private String getSubcategoryTitle(int categoryId) {
		// Linear search by id; null when the list is empty or no tile matches.
		if (storyList != null && storyList.size() > 0) {
			int size = storyList.size();
			for (int i = 0; i < size; i++) {
				if (((Category) storyList.get(i)).getCid() == categoryId) {
					return ((Category) storyList.get(i)).getName();
				}
			}
		}
		return null;
	}

	private String getDownloadPath(DownBook item) {
		// Recent records are played from the cache copy <cache>/<bid>.download, e.g. bid 57 gives
		// <cache>/57.download. When it is missing, a prompt to replay online is posted and null is
		// returned.
		String path = cacheDirectory + item.getBid() + ".download";
		if (!new File(path).exists()) {
			uiHandler.post(new MissingDownloadRunnable(this));
			path = null;
		}
		return path;
	}

	/**
	 * Lays out the store body: the red header, the framed book area, the no-network image, the
	 * four-column grid and the three small tab selectors. 1536-base and A88 mini devices get their
	 * own heights and margins.
	 */
	private void layoutBookStore() {
		redTopLayout = (LinearLayout) findViewById(R.id.child_red_top);
		RelativeLayout.LayoutParams bodyParams;
		if (ScreenConfig.deviceModel.contains("A88") && ScreenConfig.deviceModel.contains("mini")) {
			bodyParams = new RelativeLayout.LayoutParams((int) (screenWidth * 0.99), (int) (screenHeight * 0.1));
		} else {
			bodyParams = new RelativeLayout.LayoutParams((int) (screenWidth * 0.99), (int) (screenHeight * 0.12));
		}
		bodyParams.setMargins((int) (screenWidth * 0.005), 0, (int) (screenWidth * 0.005), 0);
		redTopLayout.setLayoutParams(bodyParams);
		int bookLayoutW = (int) (screenWidth * 0.98);
		int bookLayoutH = ScreenConfig.baseWidth == 1536.0F ? (int) (screenHeight * 0.84)
				: (int) (screenHeight * 0.74);
		bookLayout = (RelativeLayout) findViewById(R.id.child_book_layout);
		RelativeLayout.LayoutParams bookLayoutParams = new RelativeLayout.LayoutParams(bookLayoutW, bookLayoutH);
		int marginW = (int) (screenWidth * 0.013);
		int marginH = (int) (screenHeight * 0.02);
		if (ScreenConfig.deviceModel.contains("A88") && ScreenConfig.deviceModel.contains("mini")) {
			bookLayoutParams.setMargins(marginW, (int) (screenHeight * 0.095), marginW, marginH);
		} else {
			bookLayoutParams.setMargins(marginW, (int) (screenHeight * 0.11), marginW, marginH);
		}
		bookLayout.setLayoutParams(bookLayoutParams);
		bookLayout.setBackgroundResource(R.drawable.child_back_big);
		noNetView = (ImageView) findViewById(R.id.child_no_net);
		RelativeLayout.LayoutParams noNetParams = new RelativeLayout.LayoutParams((int) (screenWidth * 0.5),
				(int) (screenHeight * 0.45));
		noNetParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		noNetView.setLayoutParams(noNetParams);
		noNetView.setOnClickListener(this);
		noNetView.setVisibility(View.GONE);
		int gridWidth = (int) (screenWidth * 0.9);
		int gridHeight = ScreenConfig.baseWidth == 1536.0F ? (int) (screenHeight * 0.76) : (int) (screenHeight * 0.66);
		RelativeLayout.LayoutParams gridParams = new RelativeLayout.LayoutParams(gridWidth, gridHeight);
		gridParams.setMargins(marginW * 3, marginH * 2, marginW, marginH * 2);
		bookGridView = (KidGridView) findViewById(R.id.children_bookstore_list);
		bookGridView.setLayoutParams(gridParams);
		bookGridView.setOnItemClickListener(new BookStoreAdapterOnClick(this, true));
		bookGridView.setNumColumns(4);
		bookGridView.setVerticalSpacing((int) (screenHeight * 0.03));
		bookGridView.setOnTouchBlankPositionListener(this);
		// Grid items are a quarter of the width minus two 3.4% margins: on 1280 pixels (1280 −
		// 2×43) / 4 = 298. Base width 800 uses 2.4% margins instead, giving (800 − 2×19) / 4 =
		// 190.
		int itemOneWidth = screenWidth - (int) (screenWidth * 0.034) * 2;
		if (ScreenConfig.baseWidth == 800.0F) {
			itemOneWidth = screenWidth - (int) (screenWidth * 0.024) * 2;
		}
		// Item height is 28% of the height except on 1536-base or A88 mini devices, which use 24%.
		if (ScreenConfig.baseWidth != 1536.0F
				&& (!ScreenConfig.deviceModel.contains("A88") || !ScreenConfig.deviceModel.contains("mini"))) {
			bookstoreAdapter.setItemSize(itemOneWidth / 4, (int) (screenHeight * 0.28));
		} else {
			bookstoreAdapter.setItemSize(itemOneWidth / 4, (int) (screenHeight * 0.24));
		}
		int selectW = (int) (screenWidth * 0.18);
		int selectH;
		if (ScreenConfig.deviceModel.contains("A88") && ScreenConfig.deviceModel.contains("mini")) {
			selectH = (int) (screenHeight * 0.12);
		} else {
			selectH = (int) (screenHeight * 0.14);
		}
		// Selectors sit at left margins of 37% (mine), 21.5% (stories) and 6% (songs) of the
		// width; each gets its icon and grey title image and sends taps to onClick.
		RelativeLayout.LayoutParams mineselectParams = new RelativeLayout.LayoutParams(selectW, selectH);
		mineselectParams.leftMargin = (int) (screenWidth * 0.37);
		mineSelectLayout = (RelativeLayout) findViewById(R.id.child_title_mine_select_layout);
		mineSelectLayout.setLayoutParams(mineselectParams);
		RelativeLayout.LayoutParams mineselectIconParams = new RelativeLayout.LayoutParams(
				(int) (screenHeight * 0.07), (int) (screenHeight * 0.07));
		mineselectIconParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
		mineselectIconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
		mineselectIconParams.leftMargin = (int) (screenWidth * 0.03);
		if (ScreenConfig.deviceModel.contains("A88") && ScreenConfig.deviceModel.contains("mini")) {
			mineselectIconParams.topMargin = (int) (screenHeight * 0.02);
		}
		mineSelectIconView = (ImageView) findViewById(R.id.child_title_mine_select_img);
		mineSelectIconView.setLayoutParams(mineselectIconParams);
		mineSelectIconView.setBackgroundResource(R.drawable.mine01);
		RelativeLayout.LayoutParams mineselectImgParams = new RelativeLayout.LayoutParams(
				(int) (screenWidth * 0.1), (int) (screenHeight * 0.05));
		mineselectImgParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
		mineselectImgParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
		mineselectImgParams.rightMargin = (int) (screenWidth * 0.01);
		mineSelectImg = (ImageView) findViewById(R.id.child_title_mine_select);
		mineSelectImg.setLayoutParams(mineselectImgParams);
		mineSelectImg.setBackgroundResource(R.drawable.biaoti_0_un);
		RelativeLayout.LayoutParams storyselectParams = new RelativeLayout.LayoutParams(selectW, selectH);
		storyselectParams.leftMargin = (int) (screenWidth * 0.215);
		storySelectLayout = (RelativeLayout) findViewById(R.id.child_title_story_select_layout);
		storySelectLayout.setLayoutParams(storyselectParams);
		RelativeLayout.LayoutParams storyselectIconParams = new RelativeLayout.LayoutParams(
				(int) (screenHeight * 0.07), (int) (screenHeight * 0.07));
		storyselectIconParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
		storyselectIconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
		storyselectIconParams.leftMargin = (int) (screenWidth * 0.03);
		storySelectIconView = (ImageView) findViewById(R.id.child_title_story_select_img);
		storySelectIconView.setLayoutParams(storyselectIconParams);
		storySelectIconView.setBackgroundResource(R.drawable.my_story01);
		RelativeLayout.LayoutParams storyselectImgParams = new RelativeLayout.LayoutParams(
				(int) (screenWidth * 0.1), (int) (screenHeight * 0.05));
		storyselectImgParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
		storyselectImgParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
		storyselectImgParams.rightMargin = (int) (screenWidth * 0.01);
		storySelectImg = (ImageView) findViewById(R.id.child_title_story_select);
		storySelectImg.setLayoutParams(storyselectImgParams);
		storySelectImg.setBackgroundResource(R.drawable.biaoti_80_un);
		RelativeLayout.LayoutParams songselectParams = new RelativeLayout.LayoutParams(selectW, selectH);
		songselectParams.leftMargin = (int) (screenWidth * 0.06);
		songSelectLayout = (RelativeLayout) findViewById(R.id.child_title_song_select_layout);
		songSelectLayout.setLayoutParams(songselectParams);
		RelativeLayout.LayoutParams songselectIconParams = new RelativeLayout.LayoutParams(
				(int) (screenHeight * 0.07), (int) (screenHeight * 0.07));
		songselectIconParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
		songselectIconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
		songselectIconParams.leftMargin = (int) (screenWidth * 0.01);
		songSelectIconView = (ImageView) findViewById(R.id.child_title_song_select_img);
		songSelectIconView.setLayoutParams(songselectIconParams);
		songSelectIconView.setBackgroundResource(R.drawable.children_song04);
		RelativeLayout.LayoutParams songselectImgParams = new RelativeLayout.LayoutParams(
				(int) (screenWidth * 0.1), (int) (screenHeight * 0.05));
		songselectImgParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
		songselectImgParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
		songselectImgParams.rightMargin = (int) (screenWidth * 0.035);
		songSelectImg = (ImageView) findViewById(R.id.child_title_song_select);
		songSelectImg.setLayoutParams(songselectImgParams);
		songSelectImg.setBackgroundResource(R.drawable.biaoti_18_un);
		storySelectLayout.setOnClickListener(this);
		mineSelectLayout.setOnClickListener(this);
		songSelectLayout.setOnClickListener(this);
	}

	@SuppressLint("NewApi")
	private void showVolumePopup(View paramImageView) {
		if (volumeDialog == null) {
			volumeDialog = new ChildrenSoundDialog(this, R.style.popBottomDialog, (int) (screenHeight * 0.3));
			volumeDialog.setCanceledOnTouchOutside(true);
			// The key listener applies volume keys to the music stream while the popup has focus.
			volumeDialog.setOnKeyListener(new VolumeKeyListener(this));
		}
		int volume = ((AudioManager) getSystemService(AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC);
		volumeDialog.setVolume(volume);
		Window dialogWindow = volumeDialog.getWindow();
		dialogWindow.setGravity(Gravity.TOP | Gravity.LEFT);
		WindowManager.LayoutParams attributes = dialogWindow.getAttributes();
		attributes.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		attributes.width = paramImageView.getWidth() / 2;
		attributes.height = (int) (screenHeight * 0.25);
		LinearLayout parentlayout = (LinearLayout) paramImageView.getParent();
		int[] location = new int[2];
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			progressSeekBar.getLocationOnScreen(location);
			attributes.x = (int) (parentlayout.getX() + paramImageView.getX() + paramImageView.getWidth() / 2
					+ (int) (screenWidth * 0.034) / 2 - attributes.width / 2);
			attributes.y = location[1] - attributes.height;
		} else {
			paramImageView.getLocationOnScreen(location);
			attributes.x = location[0] + paramImageView.getWidth() / 2 - attributes.width / 2;
			attributes.y = location[1] - attributes.height;
		}
		dialogWindow.setAttributes(attributes);
		volumeDialog.show();
	}

	private void playNextOrPrevSong(boolean prev) {
		// Position comes from the playing bid, or 0 when it is not in the list. Both ends wrap:
		// with five books, previous from 0 goes to 4 and next from 4 goes to 0.
		int position = currentPlaylistPosition();
		if (prev && position == 0) {
			position = playlistBooks.size() - 1;
		} else if (prev) {
			position--;
		} else if (!prev && position == playlistBooks.size() - 1) {
			position = 0;
		} else if (!prev) {
			position++;
		}
		// Plays only when the computed position is in range and its entry is non-null.
		if (playlistBooks != null && playlistBooks.size() > 0 && position < playlistBooks.size()
				&& playlistBooks.get(position) != null) {
			playBookAt(position);
		}
	}

	/**
	 * Bottom strip and the kangaroo. Both kangaroo views share one params object, so the click
	 * animation appears exactly over the idle one when they swap.
	 */
	private void layoutBottomBar() {
		bottomImageView = (ImageView) findViewById(R.id.child_bottom_img);
		RelativeLayout.LayoutParams bottomImg = new RelativeLayout.LayoutParams(screenWidth,
				(int) (screenHeight * 0.2));
		bottomImg.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
		bottomImageView.setLayoutParams(bottomImg);
		kangarooView = (ImageView) findViewById(R.id.kangaroo_song_animation);
		RelativeLayout.LayoutParams kangarooParams = new RelativeLayout.LayoutParams((int) (screenHeight * 0.3),
				(int) (screenHeight * 0.3));
		kangarooParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
		kangarooParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
		kangarooParams.leftMargin = (int) (screenHeight * -0.02);
		kangarooView.setLayoutParams(kangarooParams);
		kangarooView.setOnClickListener(this);
		kangarooClickView = (ImageView) findViewById(R.id.kangaroo_song_click_animation);
		kangarooClickView.setLayoutParams(kangarooParams);
	}

	private void prepareSongRecord(int bid) {
		// Writes the recent-play record on a worker thread through SongRecordRunnable.
		new Thread(new SongRecordRunnable(this, bid)).start();
	}

	/**
	 * The list is rebuilt from its source on every call. Type 1 is the named group, 2 the
	 * downloaded list, and 3 the recent records wrapped as DownBook with the file path in
	 * the url slot. Previous from index 0 wraps to the last entry. Next from the last entry keeps
	 * index 0, i.e. wraps to the first. An empty or null list stops playback.
	 */
	private void playAdjacentInPlaylist(boolean prev) {
		int index = 0;
		ArrayList playlist;
		if (groupAdapter.listType == 1) {
			playlist = DBManager.getInstance().getGroupSongs(groupName);
		} else if (groupAdapter.listType == 2) {
			playlist = backgroundTaskManager.getDownloadedList(this);
		} else if (groupAdapter.listType == 3) {
			ArrayList songRecords = DBManager.getInstance().getRecentRecords();
			playlist = new ArrayList<>();
			for (int i = 0; i < songRecords.size(); i++) {
				DownBook itemSong = new DownBook();
				itemSong.setBid(((NearestSong) songRecords.get(i)).getBid());
				itemSong.setTitle(((NearestSong) songRecords.get(i)).getTitle());
				itemSong.setUrl(((NearestSong) songRecords.get(i)).getPath());
				playlist.add(itemSong);
			}
		} else {
			playlist = null;
		}
		if (playlist != null && playlist.size() > 0) {
			// currentSongPosition rebuilds the same list again and returns 0 when the playing bid
			// is absent.
			int position = currentSongPosition();
			if (prev && position == 0) {
				index = playlist.size() - 1;
			} else if (prev) {
				index = position - 1;
			} else if (position != playlist.size() - 1) {
				index = position + 1;
			}
			if (playlist != null && playlist.size() > 0 && index < playlist.size() && playlist.get(index) != null) {
				playPlaylistIndex(index);
			}
		} else {
			stopPlayback();
		}
	}

	/**
	 * Lays out the three large title tabs (mine, story, song). Height is tiered by width: over
	 * 2000 uses 13.7% of the height, 1281–2000 15.1%, 971–1280 16%, 861–970 17% and below that
	 * 17.4%, with A88 mini forced to 16%. On 1280×800 that is 128 pixels.
	 */
	private void layoutMineTabs() {
		int titleWidth;
		if (ScreenConfig.deviceModel.contains("A88") && ScreenConfig.deviceModel.contains("mini")) {
			titleWidth = (int) (screenWidth * 0.24);
		} else {
			titleWidth = (int) (screenWidth * 0.21);
		}
		int imageH;
		if (screenWidth > 2000) {
			imageH = (int) (screenHeight * 0.137);
		} else if (screenWidth > 1280 && screenWidth <= 2000) {
			imageH = (int) (screenHeight * 0.151);
		} else if (screenWidth <= 1280 && screenWidth > 970) {
			imageH = (int) (screenHeight * 0.16);
		} else if (screenWidth <= 970 && screenWidth > 860) {
			imageH = (int) (screenHeight * 0.17);
		} else {
			imageH = (int) (screenHeight * 0.174);
		}
		if (ScreenConfig.deviceModel.contains("A88") && ScreenConfig.deviceModel.contains("mini")) {
			imageH = (int) (screenHeight * 0.16);
		}
		// 我的故事
		RelativeLayout.LayoutParams mineParams = new RelativeLayout.LayoutParams(titleWidth, imageH);
		if (ScreenConfig.deviceModel.contains("A88") && ScreenConfig.deviceModel.contains("mini")) {
			mineParams.topMargin = (int) (screenHeight * 0.141);
		} else if (ScreenConfig.baseWidth == 800.0F) {
			mineParams.topMargin = (int) (screenHeight * 0.124);
		} else if (ScreenConfig.baseWidth == 1536.0F) {
			mineParams.topMargin = (int) (screenHeight * 0.138);
		} else {
			mineParams.topMargin = (int) (screenHeight * 0.127);
		}
		mineParams.leftMargin = (int) (screenWidth * 0.368);
		mineTitleLayout = (RelativeLayout) findViewById(R.id.child_title_mine_layout);
		mineTitleLayout.setLayoutParams(mineParams);
		RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams((int) (screenHeight * 0.11),
				(int) (screenHeight * 0.11));
		iconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
		if (ScreenConfig.deviceModel.contains("A88") && ScreenConfig.deviceModel.contains("mini")) {
			iconParams.topMargin = (int) (screenHeight * 0.03);
			iconParams.leftMargin = (int) (screenWidth * 0.02);
		} else {
			iconParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
			iconParams.leftMargin = (int) (screenWidth * 0.01);
		}
		mineTitleIcon = (ImageView) findViewById(R.id.child_title_mine);
		mineTitleIcon.setLayoutParams(iconParams);
		mineTitleIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.mine_anim));
		RelativeLayout.LayoutParams imgParams2;
		if (ScreenConfig.deviceModel.contains("A88") && ScreenConfig.deviceModel.contains("mini")) {
			imgParams2 = new RelativeLayout.LayoutParams((int) (screenWidth * 0.12), (int) (screenHeight * 0.065));
			imgParams2.topMargin = (int) (screenHeight * 0.05);
		} else {
			imgParams2 = new RelativeLayout.LayoutParams((int) (screenWidth * 0.12), (int) (screenHeight * 0.07));
			imgParams2.addRule(RelativeLayout.CENTER_VERTICAL, -1);
		}
		imgParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
		if (ScreenConfig.baseWidth == 1536.0F) {
			imgParams2.rightMargin = (int) (screenWidth * 0.018);
		} else {
			imgParams2.rightMargin = (int) (screenWidth * 0.022);
		}
		if (ScreenConfig.deviceModel.contains("A88") && ScreenConfig.deviceModel.contains("mini")) {
			imgParams2.rightMargin = (int) (screenWidth * 0.028);
		}
		mineTitleImg = (ImageView) findViewById(R.id.child_title_mine_img);
		mineTitleImg.setLayoutParams(imgParams2);
		mineTitleImg.setBackgroundResource(R.drawable.biaoti_0);
		// 故事
		RelativeLayout.LayoutParams storytitleParams = new RelativeLayout.LayoutParams(titleWidth, imageH);
		if (ScreenConfig.deviceModel.contains("A88") && ScreenConfig.deviceModel.contains("mini")) {
			storytitleParams.topMargin = (int) (screenHeight * 0.131);
		} else if (ScreenConfig.baseWidth == 800.0F) {
			storytitleParams.topMargin = (int) (screenHeight * 0.124);
		} else if (ScreenConfig.baseWidth == 1536.0F) {
			storytitleParams.topMargin = (int) (screenHeight * 0.138);
		} else {
			storytitleParams.topMargin = (int) (screenHeight * 0.127);
		}
		storytitleParams.leftMargin = (int) (screenWidth * 0.2);
		storyTitleLayout = (RelativeLayout) findViewById(R.id.child_title_story_layout);
		storyTitleLayout.setLayoutParams(storytitleParams);
		RelativeLayout.LayoutParams storyiconParams = new RelativeLayout.LayoutParams((int) (screenHeight * 0.11),
				(int) (screenHeight * 0.11));
		storyiconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
		if (ScreenConfig.deviceModel.contains("A88") && ScreenConfig.deviceModel.contains("mini")) {
			storyiconParams.topMargin = (int) (screenHeight * 0.03);
			storyiconParams.leftMargin = (int) (screenWidth * 0.02);
		} else {
			storyiconParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
			storyiconParams.leftMargin = (int) (screenWidth * 0.01);
		}
		storyTitleIcon = (ImageView) findViewById(R.id.child_title_story);
		storyTitleIcon.setLayoutParams(storyiconParams);
		storyTitleIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.my_story_anim));
		RelativeLayout.LayoutParams imgParams;
		if (ScreenConfig.deviceModel.contains("A88") && ScreenConfig.deviceModel.contains("mini")) {
			imgParams = new RelativeLayout.LayoutParams((int) (screenWidth * 0.12), (int) (screenHeight * 0.065));
			imgParams.topMargin = (int) (screenHeight * 0.05);
		} else {
			imgParams = new RelativeLayout.LayoutParams((int) (screenWidth * 0.12), (int) (screenHeight * 0.07));
			imgParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
		}
		imgParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
		if (ScreenConfig.baseWidth == 1536.0F) {
			imgParams.rightMargin = (int) (screenWidth * 0.018);
		} else {
			imgParams.rightMargin = (int) (screenWidth * 0.022);
		}
		if (ScreenConfig.deviceModel.contains("A88") && ScreenConfig.deviceModel.contains("mini")) {
			imgParams.rightMargin = (int) (screenWidth * 0.028);
		}
		storyTitleImg = (ImageView) findViewById(R.id.child_title_story_img);
		storyTitleImg.setLayoutParams(imgParams);
		storyTitleImg.setBackgroundResource(R.drawable.biaoti_80);
		// 儿歌
		RelativeLayout.LayoutParams songTitleParams = new RelativeLayout.LayoutParams(titleWidth, imageH);
		if (ScreenConfig.deviceModel.contains("A88") && ScreenConfig.deviceModel.contains("mini")) {
			songTitleParams.topMargin = (int) (screenHeight * 0.131);
		} else if (ScreenConfig.baseWidth == 800.0F) {
			songTitleParams.topMargin = (int) (screenHeight * 0.124);
		} else if (ScreenConfig.baseWidth == 1536.0F) {
			songTitleParams.topMargin = (int) (screenHeight * 0.138);
		} else {
			songTitleParams.topMargin = (int) (screenHeight * 0.127);
		}
		songTitleParams.leftMargin = (int) (screenWidth * 0.037);
		songTitleLayout = (RelativeLayout) findViewById(R.id.child_title_song_layout);
		songTitleLayout.setLayoutParams(songTitleParams);
		RelativeLayout.LayoutParams songiconParams = new RelativeLayout.LayoutParams((int) (screenHeight * 0.11),
				(int) (screenHeight * 0.11));
		songiconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
		if (ScreenConfig.deviceModel.contains("A88") && ScreenConfig.deviceModel.contains("mini")) {
			songiconParams.topMargin = (int) (screenHeight * 0.03);
			songiconParams.leftMargin = (int) (screenWidth * 0.02);
		} else {
			songiconParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
			songiconParams.leftMargin = (int) (screenWidth * 0.01);
		}
		songTitleIcon = (ImageView) findViewById(R.id.child_title_song);
		songTitleIcon.setLayoutParams(songiconParams);
		songTitleIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.song_anim));
		RelativeLayout.LayoutParams imgParams1;
		if (ScreenConfig.deviceModel.contains("A88") && ScreenConfig.deviceModel.contains("mini")) {
			imgParams1 = new RelativeLayout.LayoutParams((int) (screenWidth * 0.12), (int) (screenHeight * 0.065));
			imgParams1.topMargin = (int) (screenHeight * 0.05);
		} else {
			imgParams1 = new RelativeLayout.LayoutParams((int) (screenWidth * 0.12), (int) (screenHeight * 0.07));
			imgParams1.addRule(RelativeLayout.CENTER_VERTICAL, -1);
		}
		imgParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
		if (ScreenConfig.baseWidth == 1536.0F) {
			imgParams1.rightMargin = (int) (screenWidth * 0.018);
		} else {
			imgParams1.rightMargin = (int) (screenWidth * 0.022);
		}
		if (ScreenConfig.deviceModel.contains("A88") && ScreenConfig.deviceModel.contains("mini")) {
			imgParams1.rightMargin = (int) (screenWidth * 0.028);
		}
		songTitleImg = (ImageView) findViewById(R.id.child_title_song_img);
		songTitleImg.setLayoutParams(imgParams1);
		songTitleImg.setBackgroundResource(R.drawable.biaoti_18);
		// Only the song title shows at first, matching storeCategoryId 18 set in onCreate.
		songTitleLayout.setVisibility(View.VISIBLE);
		storyTitleLayout.setVisibility(View.INVISIBLE);
		mineTitleLayout.setVisibility(View.INVISIBLE);
	}

	// 在线播放书籍列表中的第 index 首，已下载的则播放本地文件
	final void playBookAt(int index) {
		// Marks streaming as the active mode; the online listeners act only while bookMode is set.
		bookMode = true;
		noSongPlayedHint = false;
		// pausedFlag is cleared here, so for vipType 1 the access check below runs on every
		// streamed start.
		pausedFlag = false;
		visibleFlag = false;
		Log.e("走4", "走4");
		currentBook = (KidBook) playlistBooks.get(index);
		songNameView.setText(((KidBook) playlistBooks.get(index)).getTitle());
		progressSeekBar.setProgress(0);
		progressSeekBar.setSecondaryProgress(0);
		String elapsedTitle = elapsedTimeView.getText().toString();
		// Elapsed time is reset only when the view already shows text.
		if (elapsedTitle != null && !elapsedTitle.equals("")) {
			elapsedTimeView.setText("00:00");
		}
		// Highlights the playing book in the series list and, if it is open, in the playlist
		// popup.
		songAdapter.playingBid = currentBook.getBid();
		songAdapter.notifyDataSetChanged();
		if (popupMenu != null && popupMenu.isShowing()) {
			popupMenu.setPlayingBid(songAdapter.playingBid);
		}
		// A downloaded copy wins over streaming: the stream is stopped and the file is handed to
		// the local player.
		DownBook matchedSong = findDownloadedSong(currentBook.getBid());
		if (matchedSong != null && matchedSong.getBid() != -1) {
			mediaPlayer.stop();
			String path = resolveLocalSongPath(matchedSong);
			currentSong = matchedSong;
			playAudioPath(path);
			Log.e("下载的歌", "下载的歌:" + matchedSong.getTitle());
		} else {
			// The streaming player gets a one-entry playlist: the title slot holds the download
			// URL, the album slot an app identifier and the artist slot the bid as text.
			mediaPlayer.prepare();
			audioInfoArray = new SparseArray<>();
			AudioInfo songUrl = new AudioInfo();
			songUrl.setTitle(((KidBook) playlistBooks.get(index)).getDownloadurl());
			songUrl.setAlbum("TING_APP_ID_PLACEHOLDER");
			songUrl.setArtist(String.valueOf(((KidBook) playlistBooks.get(index)).getBid()));
			audioInfoArray.put(0, songUrl);
			mediaPlayer.setPlaylist(audioInfoArray);
			Log.e("url", audioInfoArray.size() + "  url = " + ((KidBook) playlistBooks.get(index)).getDownloadurl());
			// Reads as A or B or (C and D): playback starts when nothing is current, when the
			// player is not playing, or when a different URL is playing. Tapping the book already
			// streaming leaves it running and writes no new recent record.
			if (mediaPlayer.getCurrentAudio() == null || mediaPlayer.getState() != TingService.TingState.Playing
					|| !mediaPlayer.getCurrentAudio().getTitle()
							.equals(((AudioInfo) audioInfoArray.get(0)).getTitle())
							&& mediaPlayer.getState() == TingService.TingState.Playing) {
				mediaPlayer.play(0);
				prepareSongRecord(currentBook.getBid());
				Logger.log("TingLib", "PlayAudio");
			}
			playButton.setBackgroundResource(R.drawable.children_pause);
			if (!pausedFlag && songAdapter.vipType == 1) {
				// Playback has already started here. Result 1, 2 or 3 stops it again and resets
				// the button, each having shown its own dialog, while 0 and -1 let it continue.
				int access = checkVipAccess();
				if (access != 0) {
					if (access == 1) {
						playButton.setBackgroundResource(R.drawable.children_play);
						mediaPlayer.stop();
					} else if (access == 2) {
						mediaPlayer.stop();
						playButton.setBackgroundResource(R.drawable.children_play);
					} else if (access == 3) {
						mediaPlayer.stop();
						playButton.setBackgroundResource(R.drawable.children_play);
					}
				}
			}
		}
	}

	private DownBook findDownloadedSong(int bid) {
		// A row without a URL counts as not downloaded.
		DownBook downloadItem = DBManager.getInstance().getDownloadItem(bid);
		return downloadItem == null || downloadItem.getUrl() == null ? null : downloadItem;
	}

	/**
	 * Back button at the top left, 8% of the width by 12% of the height, handled in onClick.
	 */
	private void layoutBackButton() {
		backButton = (Button) findViewById(R.id.child_backbt);
		RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams((int) (screenWidth * 0.08),
				(int) (screenHeight * 0.12));
		backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
		backParams.topMargin = (int) (screenHeight * 0.009);
		backButton.setLayoutParams(backParams);
		backButton.setOnClickListener(this);
	}

	@SuppressLint("NewApi")
	private void layoutSecondPage() {
		int secondPageHeight = ScreenConfig.baseWidth == 1536.0F ? (int) (screenHeight * 0.76)
				: (int) (screenHeight * 0.6);
		RelativeLayout.LayoutParams secondPageParams = new RelativeLayout.LayoutParams((int) (screenWidth * 0.98),
				(int) (screenHeight * 0.68));
		int marginW = (int) (screenWidth * 0.018);
		int marginH = (int) (screenHeight * 0.02);
		secondPageParams.setMargins(marginW, marginH * 2, marginW, marginH);
		secondPageLayout = (RelativeLayout) findViewById(R.id.children_bookstore_second);
		secondPageLayout.setLayoutParams(secondPageParams);
		// loadSeriesCover removes this tag view from the series page before each load.
		vipTagView = new TextView(this);
		RelativeLayout.LayoutParams vipTagParams = new RelativeLayout.LayoutParams((int) (screenWidth * 0.05),
				(int) (screenHeight * 0.06));
		vipTagParams.addRule(RelativeLayout.BELOW, R.id.children_second_back);
		vipTagParams.topMargin = 0;
		vipTagParams.leftMargin = (int) (screenWidth * 0.09);
		vipTagView.setLayoutParams(vipTagParams);
		vipTagView.setBackgroundResource(R.drawable.vip_tag);
		secondBackButton = (ImageView) findViewById(R.id.children_second_back);
		int buttonW = (int) (screenWidth * 0.07);
		int buttonH = (int) (screenHeight * 0.11);
		RelativeLayout.LayoutParams secondBackParams = new RelativeLayout.LayoutParams(buttonW, buttonH);
		secondBackParams.leftMargin = (int) (buttonW * 0.17);
		secondBackParams.topMargin = (int) (buttonH * 0.15);
		secondBackButton.setLayoutParams(secondBackParams);
		secondBackButton.setOnClickListener(this);
		myStoryBackButton = (ImageView) findViewById(R.id.mystory_back);
		RelativeLayout.LayoutParams mybackParams = new RelativeLayout.LayoutParams(buttonW, buttonH);
		mybackParams.topMargin = (int) (screenHeight * 0.06);
		mybackParams.leftMargin = (int) (screenWidth * 0.02);
		myStoryBackButton.setLayoutParams(mybackParams);
		myStoryBackButton.setOnClickListener(this);
		myStoryBackButton.setVisibility(View.GONE);
		myStoryEditButton = (Button) findViewById(R.id.child_mystory_edit_bt);
		LinearLayout.LayoutParams myEditParams = new LinearLayout.LayoutParams((int) (screenWidth * 0.1),
				(int) (screenHeight * 0.08));
		myEditParams.rightMargin = (int) (screenWidth * 0.06);
		myStoryEditButton.setLayoutParams(myEditParams);
		myStoryEditButton.setOnClickListener(this);
		myStoryEditButton.setTextSize(ScreenConfig.fontScale * 25.0F);
		myGroupEditButton = (Button) findViewById(R.id.child_mygroup_edit_bt);
		myGroupEditButton.setLayoutParams(myEditParams);
		myGroupEditButton.setOnClickListener(this);
		myGroupEditButton.setTextSize(ScreenConfig.fontScale * 25.0F);
		secondCoverLayout = (LinearLayout) findViewById(R.id.children_second_cover_lyout);
		int coverW = (int) (screenWidth * 0.2);
		int coverH = (int) (screenWidth * 0.2);
		RelativeLayout.LayoutParams coverParams = new RelativeLayout.LayoutParams(coverW, coverH);
		coverParams.addRule(RelativeLayout.BELOW, R.id.children_second_back);
		coverParams.topMargin = 0;
		coverParams.leftMargin = (int) (screenWidth * 0.08);
		secondCoverLayout.setLayoutParams(coverParams);
		secondCoverView = (ImageView) findViewById(R.id.children_second_cover);
		secondTitleView = (TextView) findViewById(R.id.children_second_text);
		int titleW = (int) (screenWidth * 0.2);
		int titleH = (int) (screenHeight * 0.08);
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(titleW, titleH);
		titleParams.addRule(RelativeLayout.BELOW, R.id.children_second_cover_lyout);
		titleParams.leftMargin = (int) (screenWidth * 0.08);
		secondTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20.0F * ScreenConfig.fontScale);
		secondTitleView.setLayoutParams(titleParams);
		secondDownloadButton = (ImageView) findViewById(R.id.children_second_download);
		int downloadButtonW = (int) (screenWidth * 0.1);
		int downloadButtonH = (int) (screenHeight * 0.08);
		RelativeLayout.LayoutParams downloadParams = new RelativeLayout.LayoutParams(downloadButtonW,
				downloadButtonH);
		downloadParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
		downloadParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
		downloadParams.rightMargin = (int) (downloadButtonW * 0.2);
		downloadParams.topMargin = (int) (downloadButtonH * 0.15);
		secondDownloadButton.setLayoutParams(downloadParams);
		secondDownloadButton.setOnClickListener(this);
		secondSongList = (ListView) findViewById(R.id.children_second_list);
		int listViewW = (int) (screenWidth * 0.55);
		// Lists take 95% of that page height: on an 800-high screen 480 × 0.95 = 456 pixels.
		int listViewH = (int) (secondPageHeight * 0.95);
		RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(listViewW, listViewH);
		listParams.rightMargin = (int) (screenWidth * 0.05);
		listParams.topMargin = (int) (screenHeight * 0.01);
		listParams.bottomMargin = (int) (screenHeight * 0.05);
		listParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		listParams.addRule(RelativeLayout.BELOW, R.id.children_second_download);
		secondSongList.setLayoutParams(listParams);
		secondSongList.setOnItemClickListener(new SeriesSongItemClickListener(this));
		downloadPageLayout = (RelativeLayout) findViewById(R.id.children_bookstore_download);
		downloadPageLayout.setLayoutParams(secondPageParams);
		downloadBackButton = (ImageView) findViewById(R.id.children_second_download_back);
		RelativeLayout.LayoutParams downloadBackParams = new RelativeLayout.LayoutParams(buttonW, buttonH);
		downloadBackParams.topMargin = (int) (screenHeight * 0.02);
		downloadBackParams.leftMargin = (int) (screenWidth * 0.02);
		downloadBackButton.setLayoutParams(downloadBackParams);
		downloadBackButton.setOnClickListener(this);
		downloadCoverLayout = (LinearLayout) findViewById(R.id.children_second_cover_download_lyout);
		RelativeLayout.LayoutParams downloadLayoutParams = new RelativeLayout.LayoutParams(coverW, coverH);
		downloadLayoutParams.topMargin = (int) (screenHeight * 0.08);
		downloadLayoutParams.leftMargin = (int) (screenWidth * 0.08);
		downloadCoverLayout.setLayoutParams(downloadLayoutParams);
		downloadCoverView = (ImageView) findViewById(R.id.children_second_download_cover);
		downloadCoverView.setImageResource(R.drawable.default_category_title_bg);
		downloadTitleView = (TextView) findViewById(R.id.children_second_download_text);
		RelativeLayout.LayoutParams downloadTextParams = new RelativeLayout.LayoutParams(titleW, titleH);
		downloadTextParams.topMargin = (int) (screenHeight * 0.08 + screenWidth * 0.2);
		downloadTextParams.leftMargin = (int) (screenWidth * 0.08);
		downloadTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20.0F * ScreenConfig.fontScale);
		downloadTitleView.setLayoutParams(downloadTextParams);
		downloadFinishButton = (Button) findViewById(R.id.children_download_finish);
		RelativeLayout.LayoutParams downloadFinishParams = new RelativeLayout.LayoutParams(downloadButtonW,
				downloadButtonH);
		downloadFinishParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
		downloadFinishParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
		downloadFinishButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 25.0F * ScreenConfig.textScale);
		downloadFinishButton.setLayoutParams(downloadFinishParams);
		downloadFinishButton.setOnClickListener(this);
		downloadListView = (ListView) findViewById(R.id.children_second_download_list);
		RelativeLayout.LayoutParams downloadListViewParams = new RelativeLayout.LayoutParams(listViewW, listViewH);
		downloadListViewParams.leftMargin = (int) (screenWidth * 0.35);
		downloadListViewParams.topMargin = (int) (screenHeight * 0.03);
		downloadListView.setLayoutParams(downloadListViewParams);
		emptyDownloadView = (ImageView) findViewById(R.id.children_second_download_nosong);
		RelativeLayout.LayoutParams emptyParams;
		if (ScreenConfig.baseWidth == 1536.0F) {
			emptyParams = new RelativeLayout.LayoutParams((int) (listViewW * 0.8), (int) (listViewH * 0.6));
		} else {
			emptyParams = new RelativeLayout.LayoutParams((int) (listViewW * 0.7), (int) (listViewH * 0.7));
		}
		emptyParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		emptyDownloadView.setLayoutParams(emptyParams);
		// Tapping either empty-list image returns to the my-story grid.
		emptyDownloadView.setOnClickListener(coverClickListener);
		downloadingLayout = (RelativeLayout) findViewById(R.id.children_bookstore_downloading);
		downloadingLayout.setLayoutParams(secondPageParams);
		downloadingBackView = (ImageView) findViewById(R.id.children_second_downloading_back);
		RelativeLayout.LayoutParams downloadingBackParams = new RelativeLayout.LayoutParams(buttonW, buttonH);
		downloadingBackView.setLayoutParams(downloadingBackParams);
		downloadingBackView.setOnClickListener(this);
		downloadingFinishButton = (Button) findViewById(R.id.children_downloading_finish);
		RelativeLayout.LayoutParams downloadingFinishParams = new RelativeLayout.LayoutParams(downloadButtonW,
				downloadButtonH);
		downloadingFinishParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
		downloadingFinishParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
		downloadingFinishButton.setTextSize(ScreenConfig.fontScale * 25.0F);
		downloadingFinishButton.setLayoutParams(downloadingFinishParams);
		downloadingFinishButton.setOnClickListener(this);
		downloadingListView = (ListView) findViewById(R.id.children_second_downloading_list);
		int downloadingListViewW = (int) (screenWidth * 0.65);
		RelativeLayout.LayoutParams downloadingListViewParams = new RelativeLayout.LayoutParams(downloadingListViewW,
				listViewH);
		downloadingListViewParams.leftMargin = (int) (screenWidth * 0.15);
		downloadingListView.setLayoutParams(downloadingListViewParams);
		downloadingListView.setOnItemClickListener(new DownloadingItemClickListener(this));
		downloadingListView.setOnItemLongClickListener(new DownloadingItemLongClickListener(this));
		emptyDownloadingView = (ImageView) findViewById(R.id.children_second_downloading_nosong);
		RelativeLayout.LayoutParams emptyDownloadingParams;
		if (ScreenConfig.baseWidth == 1536.0F) {
			emptyDownloadingParams = new RelativeLayout.LayoutParams((int) (listViewW * 0.8), (int) (listViewH * 0.6));
		} else {
			emptyDownloadingParams = new RelativeLayout.LayoutParams((int) (listViewW * 0.7), (int) (listViewH * 0.7));
		}
		emptyDownloadingParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		emptyDownloadingView.setLayoutParams(emptyDownloadingParams);
		emptyDownloadingView.setOnClickListener(coverClickListener);
		// Starts on the grid with every page hidden.
		bookGridView.setVisibility(View.VISIBLE);
		secondPageLayout.setVisibility(View.GONE);
		downloadPageLayout.setVisibility(View.GONE);
		downloadingLayout.setVisibility(View.GONE);
	}

	/**
	 * The bid is read before delete(), because the counting thread needs it afterwards. Only a
	 * successful delete starts DeleteZipFile and sends message 101400 with the subcategory
	 * in arg1 and its title in obj. An unknown bid returns false with no side effects.
	 */
	final boolean deleteDownloadedSong(int bid) {
		DownBook downloadItem = backgroundTaskManager.findDownloaded(this, bid);
		boolean deleted;
		if (downloadItem == null) {
			deleted = false;
		} else {
			int itemBid = downloadItem.getBid();
			deleted = downloadItem.delete(this);
			if (deleted) {
				new DeleteZipFile(itemBid, downloadItem.getUrl()).start();
				String title = DBManager.getInstance().getSubcategoryTitle(downloadItem.getSubcategory());
				Message message = new Message();
				message.what = 101400;
				message.arg1 = downloadItem.getSubcategory();
				message.obj = title;
				uiHandler.sendMessage(message);
			}
		}
		return deleted;
	}

	final int indexOfSong(int bid) {
		// Position of bid in the list chosen by groupAdapter.listType, rebuilt from the database
		// on each call; a bid not in the list yields 0, the first row.
		int index = 0;
		ArrayList playlist;
		if (groupAdapter.listType == 1) {
			playlist = DBManager.getInstance().getGroupSongs(groupName);
		} else if (groupAdapter.listType == 2) {
			playlist = backgroundTaskManager.getDownloadedList(this);
		} else if (groupAdapter.listType == 3) {
			ArrayList songRecords = DBManager.getInstance().getRecentRecords();
			playlist = new ArrayList<>();
			for (int i = 0; i < songRecords.size(); i++) {
				DownBook itemSong = new DownBook();
				itemSong.setBid(((NearestSong) songRecords.get(i)).getBid());
				itemSong.setTitle(((NearestSong) songRecords.get(i)).getTitle());
				itemSong.setUrl(((NearestSong) songRecords.get(i)).getPath());
				playlist.add(itemSong);
			}
		} else {
			playlist = null;
		}
		int size = playlist.size();
		for (int i = 0; i < size; i++) {
			if (((DownBook) playlist.get(i)).getBid() == bid) {
				index = i;
				break;
			}
		}
		return index;
	}

	private void layoutSlidingDrawer() {
		// Lays out the drawer and the player bar. Drawer height is tiered by width: over 1280 uses
		// 23% of the height, 1025–1280 uses 29% and below that 35%, with A88 mini fixed at 23%; on
		// 1280×800 that is 232 pixels.
		int slidingWidth = (int) (screenWidth * 0.97);
		int slidingHeight = screenWidth > 1280 ? (int) (screenHeight * 0.23)
				: screenWidth > 1024 && screenWidth <= 1280 ? (int) (screenHeight * 0.29)
						: (int) (screenHeight * 0.35);
		int drawerHeight = ScreenConfig.deviceModel.contains("A88") && ScreenConfig.deviceModel.contains("mini")
				? (int) (screenHeight * 0.23) : slidingHeight;
		slidingDrawer = (SlidingDrawer) findViewById(R.id.sliding);
		drawerIconView = (ImageView) findViewById(R.id.imageViewIcon);
		RelativeLayout.LayoutParams slidingParams = new RelativeLayout.LayoutParams(slidingWidth, drawerHeight);
		slidingParams.leftMargin = (int) (screenWidth * 0.034) / 2;
		slidingParams.rightMargin = (int) (screenWidth * 0.034) / 2;
		slidingDrawer.setLayoutParams(slidingParams);
		slidingDrawer.setOnDrawerOpenListener(new DrawerOpenListener(this));
		slidingDrawer.setOnDrawerCloseListener(new DrawerCloseListener(this));
		int btLayoutH = (int) (screenHeight * 0.2);
		btLayout = (LinearLayout) findViewById(R.id.children_boly);
		RelativeLayout.LayoutParams boLayoutParams = new RelativeLayout.LayoutParams(slidingWidth, btLayoutH);
		boLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		boLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		boLayoutParams.leftMargin = marginOffset / 2;
		boLayoutParams.rightMargin = marginOffset / 2;
		btLayout.setLayoutParams(boLayoutParams);
		elapsedTimeView = (TextView) findViewById(R.id.children_timeing);
		LinearLayout.LayoutParams elapsedParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		elapsedParams.leftMargin = (int) (screenWidth * 0.055);
		elapsedTimeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 18.0F * ScreenConfig.textScale);
		elapsedTimeView.setLayoutParams(elapsedParams);
		int seekBarW = (int) (screenWidth * 0.36);
		progressSeekBar = (SeekBar) findViewById(R.id.children_seekBar);
		// The heart thumb is scaled to 51×50 on screens over 1280 wide, used as is from 1025 to
		// 1280, and swapped for a smaller image below that.
		if (screenWidth > 1280) {
			progressSeekBar.setThumb(BitmapUtil.getScaledDrawable(getResources(), R.drawable.play_heart, 51, 50));
			progressSeekBar.setThumbOffset(10);
		} else if (screenWidth > 1024 && screenWidth <= 1280) {
			progressSeekBar.setThumb(getResources().getDrawable(R.drawable.play_heart));
			progressSeekBar.setThumbOffset(10);
		} else {
			progressSeekBar.setThumb(getResources().getDrawable(R.drawable.play_heart1));
			progressSeekBar.setThumbOffset(10);
		}
		LinearLayout.LayoutParams seekBarParams = new LinearLayout.LayoutParams(seekBarW,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		seekBarParams.leftMargin = (int) (screenWidth * 0.015);
		seekBarParams.rightMargin = (int) (screenWidth * 0.015);
		progressSeekBar.setLayoutParams(seekBarParams);
		progressSeekBar.setProgress(0);
		progressSeekBar.setOnSeekBarChangeListener(this);
		totalTimeView = (TextView) findViewById(R.id.children_time);
		totalTimeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 18.0F * ScreenConfig.textScale);
		boLayout = (LinearLayout) findViewById(R.id.children_btly);
		LinearLayout.LayoutParams boParams = new LinearLayout.LayoutParams(slidingWidth,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		boParams.leftMargin = (int) (screenWidth * 0.12);
		boLayout.setLayoutParams(boParams);
		int songNameW = (int) (screenWidth * 0.2);
		int songNameH = (int) (screenWidth * 0.06);
		songNameView = (TextView) findViewById(R.id.chileren_songname);
		LinearLayout.LayoutParams songNameParams = new LinearLayout.LayoutParams(songNameW, songNameH);
		songNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30.0F * ScreenConfig.textScale);
		songNameView.setLayoutParams(songNameParams);
		songNameView.setOnClickListener(new SongNameClickListener(this));
		int controlButtonSize = (int) (screenWidth * 0.06);
		prevButton = (ImageView) findViewById(R.id.children_pre);
		LinearLayout.LayoutParams prevParams = new LinearLayout.LayoutParams(controlButtonSize, controlButtonSize);
		prevParams.leftMargin = (int) (screenWidth * 0.03);
		prevButton.setLayoutParams(prevParams);
		playButton = (ImageView) findViewById(R.id.children_play);
		LinearLayout.LayoutParams playParams = new LinearLayout.LayoutParams(controlButtonSize, controlButtonSize);
		playParams.leftMargin = (int) (screenWidth * 0.015);
		playButton.setLayoutParams(playParams);
		nextButton = (ImageView) findViewById(R.id.children_next);
		LinearLayout.LayoutParams nextParams = new LinearLayout.LayoutParams(controlButtonSize, controlButtonSize);
		nextParams.leftMargin = (int) (screenWidth * 0.015);
		nextButton.setLayoutParams(nextParams);
		cycleButton = (ImageView) findViewById(R.id.children_cycle);
		LinearLayout.LayoutParams cycleParams = new LinearLayout.LayoutParams(controlButtonSize, controlButtonSize);
		cycleParams.leftMargin = (int) (screenWidth * 0.015);
		cycleButton.setLayoutParams(cycleParams);
		// The cycle icon reflects playMode at layout time; onClick then cycles 0 → 1 → 2 → 0.
		if (playMode == 2) {
			cycleButton.setBackgroundResource(R.drawable.circle);
		} else if (playMode == 1) {
			cycleButton.setBackgroundResource(R.drawable.circle_btn);
		} else if (playMode == 0) {
			cycleButton.setBackgroundResource(R.drawable.order_btn);
		}
		soundButton = (ImageView) findViewById(R.id.children_sound);
		LinearLayout.LayoutParams soundParams = new LinearLayout.LayoutParams(controlButtonSize, controlButtonSize);
		soundParams.leftMargin = (int) (screenWidth * 0.015);
		soundButton.setLayoutParams(soundParams);
		playlistButton = (ImageView) findViewById(R.id.children_list);
		LinearLayout.LayoutParams playlistParams = new LinearLayout.LayoutParams(controlButtonSize,
				controlButtonSize);
		playlistParams.leftMargin = (int) (screenWidth * 0.015);
		playlistButton.setLayoutParams(playlistParams);
		shareButton = (ImageView) findViewById(R.id.children_share);
		LinearLayout.LayoutParams shareParams = new LinearLayout.LayoutParams(controlButtonSize, controlButtonSize);
		shareParams.leftMargin = (int) (screenWidth * 0.025);
		shareButton.setLayoutParams(shareParams);
		prevButton.setOnClickListener(this);
		playButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		cycleButton.setOnClickListener(this);
		soundButton.setOnClickListener(this);
		playlistButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
	}

	private void refreshDownloadingList() {
		// Refreshes the series list only: reloads the downloaded map, hides per-row progress and
		// reattaches the adapter so the rows redraw. Message 101400, two broadcasts, the download
		// listener and AddAllRunnable all call it.
		downloadedIdMap = DBManager.getInstance().getDownloadedIdMap();
		songAdapter.setDownloadedMap(downloadedIdMap);
		songAdapter.setShowProgress(false);
		secondSongList.setAdapter(songAdapter);
		songAdapter.notifyDataSetChanged();
	}

	final void playSongAt(int index) {
		// Plays row index of the download page from local storage. The streaming player is stopped
		// first and bookMode cleared, so its listeners go quiet.
		bookMode = false;
		noSongPlayedHint = false;
		if (mediaPlayer != null) {
			mediaPlayer.stop();
		}
		if (groupAdapter.listType == 1) {
			currentSong = (DownBook) DBManager.getInstance().getGroupSongs(groupName).get(index);
		} else if (groupAdapter.listType == 2) {
			currentSong = (DownBook) backgroundTaskManager.getDownloadedList(getApplicationContext())
					.get(index);
		} else if (groupAdapter.listType == 3) {
			NearestSong record = (NearestSong) DBManager.getInstance().getRecentRecords()
					.get(index);
			DownBook itemSong = new DownBook();
			itemSong.setBid(record.getBid());
			itemSong.setTitle(record.getTitle());
			itemSong.setUrl(record.getPath());
			currentSong = itemSong;
		}
		// Group and downloaded songs are looked up under the book roots, while recent records use
		// the cache .download copy. A null path leaves the bar unchanged, though currentSong has
		// already moved.
		String path = null;
		if (groupAdapter.listType != 1 && groupAdapter.listType != 2) {
			if (groupAdapter.listType == 3) {
				path = getDownloadPath(currentSong);
			}
		} else {
			path = resolveLocalSongPath(currentSong);
		}
		if (path != null) {
			playAudioPath(path);
			songNameView.setText(currentSong.getTitle());
			groupAdapter.playingBid = currentSong.getBid();
			groupAdapter.notifyDataSetChanged();
			if (popupMenu != null && popupMenu.isShowing()) {
				popupMenu.setPlayingBid(groupAdapter.playingBid);
			}
		}
	}

	private void registerReceivers() {
		// The five actions ChildrenSongReceiver handles: download status, VIP refresh, detail
		// button, store content and delete button. Called from onResume.
		IntentFilter filter = new IntentFilter();
		filter.addAction("UPDATE_DOWN_STATUS_ACTION");
		filter.addAction("update_un_vip_refresh");
		filter.addAction("update_book_detail_button");
		filter.addAction("update_book_store_content");
		filter.addAction("update_delete_button");
		registerReceiver(stateReceiver, filter);
	}

	final void playPlaylistIndex(int index) {
		// Like playSongAt, but an empty or unknown list stops playback instead. The downloaded
		// list (type 2) takes its item through getDownloadedAt rather than from the rebuilt list.
		bookMode = false;
		noSongPlayedHint = false;
		if (mediaPlayer != null) {
			mediaPlayer.stop();
		}
		ArrayList playlist;
		if (groupAdapter.listType == 1) {
			playlist = DBManager.getInstance().getGroupSongs(groupName);
		} else if (groupAdapter.listType == 2) {
			playlist = backgroundTaskManager.getDownloadedList(getApplicationContext());
		} else if (groupAdapter.listType == 3) {
			ArrayList songRecords = DBManager.getInstance().getRecentRecords();
			playlist = new ArrayList<>();
			for (int i = 0; i < songRecords.size(); i++) {
				DownBook itemSong = new DownBook();
				itemSong.setBid(((NearestSong) songRecords.get(i)).getBid());
				itemSong.setTitle(((NearestSong) songRecords.get(i)).getTitle());
				itemSong.setUrl(((NearestSong) songRecords.get(i)).getPath());
				playlist.add(itemSong);
			}
		} else {
			playlist = null;
		}
		if (playlist != null && playlist.size() != 0) {
			if (groupAdapter.listType == 1) {
				currentSong = (DownBook) playlist.get(index);
			} else if (groupAdapter.listType == 2) {
				currentSong = backgroundTaskManager.getDownloadedAt(getApplicationContext(), index);
			} else if (groupAdapter.listType == 3) {
				currentSong = (DownBook) playlist.get(index);
			}
			if (currentSong != null) {
				// Types 1 and 2 resolve under the book roots, type 3 uses the cache copy, and any
				// other type passes a null path.
				playAudioPath(groupAdapter.listType != 1 && groupAdapter.listType != 2
						? groupAdapter.listType == 3 ? getDownloadPath(currentSong) : null
						: resolveLocalSongPath(currentSong));
				groupAdapter.playingBid = currentSong.getBid();
				groupAdapter.notifyDataSetChanged();
				songNameView.setText(currentSong.getTitle());
				if (popupMenu != null && popupMenu.isShowing()) {
					popupMenu.setPlayingBid(groupAdapter.playingBid);
				}
			}
		} else {
			stopPlayback();
		}
	}

	@SuppressLint("SimpleDateFormat")
	final String formatTime(int time) {
		// Formats a millisecond value as a date with the pattern mm:ss, so only the minute and
		// second fields appear; zero or negative values give 00:00.
		return time <= 0 ? "00:00" : new SimpleDateFormat("mm:ss").format(Integer.valueOf(time));
	}

	final void refreshBannerView() {
		// Swaps in the banner pager of the current category; -1 (my stories) keeps whatever is
		// shown.
		if (storeCategoryId == 18) {
			topBannerLayout.removeAllViews();
			topBannerLayout.addView(bannerPager);
		} else if (storeCategoryId == 80) {
			topBannerLayout.removeAllViews();
			topBannerLayout.addView(bannerPagerAlt);
		}
	}

	// 只保留有书籍的分类，空分类从数据库中删除
	private ArrayList loadSubcategories() {
		// Keeps the database order. Subcategories with no books are deleted from the database as a
		// side effect of building the list.
		ArrayList list = DBManager.getInstance().getSubcategories(storeCategoryId);
		ArrayList dataList = new ArrayList<>();
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				ArrayList books = DBManager.getInstance()
						.getBooksBySubcategory(((Category) list.get(i)).getCid());
				if (books != null && books.size() > 0) {
					dataList.add((Category) list.get(i));
				} else {
					DBManager.getInstance().deleteSubcategory(String.valueOf(((Category) list.get(i)).getCid()));
				}
			}
			return dataList;
		}
		return dataList;
	}

	final void loadStoreData() {
		// Fills the store grid for storeCategoryId from the database when it is fresh, otherwise
		// through refreshBookStore. It also sets the tab gate flags so the tab just opened ignores
		// further taps.
		bookGridView.setVisibility(View.VISIBLE);
		noNetView.setVisibility(View.GONE);
		onlineMode = true;
		// Last stamp written by CategoryBooksHandler for this category; 0 when it was never
		// loaded, which always counts as stale.
		long lastUpdate = getSharedPreferences("UPDATE_BOOKSOTRE_KEY", MODE_PRIVATE).getLong("" + storeCategoryId, 0L);
		storyList = loadSubcategories();
		bannerBookList = DBManager.getInstance().getBannerBooks(storeCategoryId);
		boolean refresh;
		switch (storeCategoryId) {
		case 18: {
			// A "1" refresh flag forces one network load and is reset to "0" at once, so it
			// applies to a single visit.
			String refreshFlag = BaseApplication.getInstance().getPrefString("CURRENT_LOGIN_QQ", "REFRESH_TONGYAO");
			refresh = refreshFlag != null ? refreshFlag.equals("1") : false;
			BaseApplication.getInstance().putPrefString("CURRENT_LOGIN_QQ", "REFRESH_TONGYAO", "0");
			storyTabSelected = false;
			songTabSelected = true;
			tabsInteractive = true;
			break;
		}
		case 80: {
			String refreshFlag = BaseApplication.getInstance().getPrefString("CURRENT_LOGIN_QQ", "REFRESH_GUSHI");
			refresh = refreshFlag != null ? refreshFlag.equals("1") : false;
			BaseApplication.getInstance().putPrefString("CURRENT_LOGIN_QQ", "REFRESH_GUSHI", "0");
			storyTabSelected = true;
			songTabSelected = false;
			tabsInteractive = true;
			break;
		}
		default:
			refresh = false;
			break;
		}
		// With tiles, banners and no forced refresh, the cache lasts 86400000 ms, i.e. 24 hours:
		// data stamped 20 hours ago is shown from the database, data stamped 25 hours ago is
		// reloaded. A series from the launch intent is opened only on the cached path.
		if (storyList != null && storyList.size() != 0 && bannerBookList != null && bannerBookList.size() != 0
				&& !refresh) {
			// 缓存一天
			if (System.currentTimeMillis() - lastUpdate > 86400000L) {
				refreshBookStore();
			} else {
				bookstoreAdapter.setData(storyList, true);
				bookGridView.setNumColumns(4);
				bookGridView.setOnItemClickListener(new BookStoreAdapterOnClick(this, true));
				bookGridView.setAdapter(bookstoreAdapter);
				playPendingBook();
			}
		} else {
			refreshBookStore();
		}
	}

	// 打开启动时指定的系列
	private boolean playPendingBook() {
		// Opens the series named by the launch intent's SeriesID by simulating a tile tap, then
		// clears the id so it happens once. With no id, index stays 0 and the result is false.
		int index = 0;
		if (launchSeriesId != -1) {
			for (; index < storyList.size(); index++) {
				if (((Category) storyList.get(index)).getCid() == launchSeriesId) {
					new BookStoreAdapterOnClick(this, true).onItemClick(null, null, index, 0L);
				}
			}
			launchSeriesId = -1;
			return true;
		}
		return index != 0;
	}

	final void showDownloadedList() {
		// Shows all downloaded songs on the download page as listType 2, with the row
		// delete-button listener and long-press editing enabled; an empty list shows only the
		// placeholder image.
		recentSongs = backgroundTaskManager.getDownloadedList(getApplicationContext());
		if (recentSongs != null && recentSongs.size() <= 0) {
			emptyDownloadView.setVisibility(View.VISIBLE);
			downloadTitleView.setVisibility(View.GONE);
			downloadCoverLayout.setVisibility(View.GONE);
			downloadListView.setVisibility(View.GONE);
			downloadFinishButton.setVisibility(View.GONE);
			groupAdapter.listType = 2;
		} else {
			emptyDownloadView.setVisibility(View.GONE);
			downloadTitleView.setVisibility(View.VISIBLE);
			downloadCoverLayout.setVisibility(View.VISIBLE);
			downloadListView.setVisibility(View.VISIBLE);
			downloadTitleView.setText("我的故事\n( 共 " + recentSongs.size() + " 首 )");
			downloadTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 22.0F * ScreenConfig.textScale);
			int itemOneWidth = (int) (screenWidth * 0.47);
			int downloadImgHeight = (int) (screenHeight * 0.07);
			groupAdapter.buttonListener = groupClickListener;
			groupAdapter.setItemSize(itemOneWidth, downloadImgHeight);
			downloadListView.setOnItemClickListener(new GroupSongItemClickListener(this));
			downloadListView.setOnItemLongClickListener(new GroupSongLongClickListener(this));
			groupAdapter.setData(recentSongs);
			groupAdapter.listType = 2;
			downloadListView.setAdapter(groupAdapter);
			groupAdapter.notifyDataSetChanged();
		}
	}

	final void showDownloadingList() {
		// Shows the downloading page. listType is set to 3 here too, the value the recent list
		// uses, so the download-page back handler treats both pages alike. An empty list also
		// leaves edit mode.
		ArrayList downloadingBooks = backgroundTaskManager.getDownloadingList(getApplicationContext());
		if (downloadingBooks != null && downloadingBooks.size() <= 0) {
			downloadingListView.setVisibility(View.GONE);
			emptyDownloadingView.setVisibility(View.VISIBLE);
			downloadingFinishButton.setVisibility(View.GONE);
			if (downloadingAdapter.editMode) {
				downloadingAdapter.editMode = false;
			}
			groupAdapter.listType = 3;
		} else {
			downloadingListView.setVisibility(View.VISIBLE);
			emptyDownloadingView.setVisibility(View.GONE);
			downloadingAdapter.setData(downloadingBooks);
			int itemOneWidth = (int) (screenWidth * 0.7);
			int downloadImgHeight = (int) (screenHeight * 0.07);
			downloadingAdapter.buttonListener = downloadingClickListener;
			downloadingAdapter.setItemSize(itemOneWidth, downloadImgHeight);
			downloadingListView.setAdapter(downloadingAdapter);
			downloadingAdapter.notifyDataSetChanged();
			groupAdapter.listType = 3;
			updateSelectAllButton(downloadingBooks);
		}
	}

	/**
	 * Records are wrapped as DownBook with the stored path in the url slot, the same
	 * conversion used for listType 3 elsewhere. Recent items get no row-button listener and no
	 * long-click, so they cannot be edited.
	 */
	final void showRecentList() {
		ArrayList songRecords = DBManager.getInstance().getRecentRecords();
		ArrayList recentList = new ArrayList<>();
		for (int i = 0; i < songRecords.size(); i++) {
			DownBook itemSong = new DownBook();
			itemSong.setBid(((NearestSong) songRecords.get(i)).getBid());
			itemSong.setTitle(((NearestSong) songRecords.get(i)).getTitle());
			itemSong.setUrl(((NearestSong) songRecords.get(i)).getPath());
			recentList.add(itemSong);
		}
		recentSongs = recentList;
		if (recentSongs != null && recentSongs.size() <= 0) {
			emptyDownloadView.setVisibility(View.VISIBLE);
			downloadTitleView.setVisibility(View.GONE);
			downloadCoverLayout.setVisibility(View.GONE);
			downloadListView.setVisibility(View.GONE);
			downloadFinishButton.setVisibility(View.GONE);
			groupAdapter.listType = 3;
		} else {
			emptyDownloadView.setVisibility(View.GONE);
			downloadTitleView.setVisibility(View.VISIBLE);
			downloadCoverLayout.setVisibility(View.VISIBLE);
			downloadListView.setVisibility(View.VISIBLE);
			downloadTitleView.setText("最近播放\n( 共 " + recentSongs.size() + " 首 )");
			downloadTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 22.0F * ScreenConfig.textScale);
			int itemOneWidth = (int) (screenWidth * 0.47);
			int downloadImgHeight = (int) (screenHeight * 0.07);
			groupAdapter.buttonListener = null;
			groupAdapter.setItemSize(itemOneWidth, downloadImgHeight);
			downloadListView.setOnItemClickListener(new GroupSongItemClickListener(this));
			downloadListView.setOnItemLongClickListener(null);
			groupAdapter.setData(recentSongs);
			groupAdapter.listType = 3;
			downloadListView.setAdapter(groupAdapter);
			groupAdapter.notifyDataSetChanged();
		}
	}

	final void showLoadingThenSchedule() {
		// A fresh loading dialog is shown, then AddAllRunnable runs 100 ms later on the same
		// thread, giving the dialog a chance to draw before the loop.
		loadingDialog2 = new LoadingDialog(this);
		loadingDialog2.show();
		songAdapter.setShowProgress(true);
		uiHandler.postDelayed(refreshRunnable, 100L);
	}

	final void addAllToStory() {
		// For every series book not yet downloaded (map lookup returning -1), binds the manager to
		// uiHandler and the download listener and marks the row as added; the prompt appears
		// whenever the series is non-empty.
		if (seriesBooks != null && seriesBooks.size() > 0) {
			for (int i = 0; i < seriesBooks.size(); i++) {
				if (downloadedIdMap.get(((KidBook) seriesBooks.get(i)).getBid(), -1) == -1) {
					backgroundTaskManager.setHandler(uiHandler);
					backgroundTaskManager.setDownloadListener(downloadStateListener);
					backgroundTaskManager.bind(this, uiHandler);
					songAdapter.markAdded((KidBook) seriesBooks.get(i));
					songAdapter.notifyDataSetChanged();
				}
			}
			new TextPromptDialog(getApplicationContext(), "已经全部添加到我的故事啦！", 0).showLongPrompt();
		}
	}

	public static boolean saveBitmap(String path, Bitmap bitmap) {
		// Writes the bitmap as JPEG at quality 50, creating missing parent folders. Returns
		// compress's result, or false for a null bitmap or any exception; the stream is closed
		// again in finally.
		boolean savebool = false;
		if (bitmap == null) {
			return savebool;
		}
		AppUtils.log("saveBitmap String filename = " + path);
		File file = new File(path);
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
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(path);
			savebool = bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		AppUtils.log("save bitmap sucess");
		return savebool;
	}

	// 显示我的故事：本地故事、下载中、最近播放
	final void showLocalStories() {
		// -1 marks my stories; store callbacks for 18 or 80 arriving later are dropped by
		// showStoreGrid's category check.
		storeCategoryId = -1;
		if (storyList != null && storyList.size() > 0) {
			storyList = null;
		}
		// Enables both store tabs and disables the mine tab while it is showing.
		storyTabSelected = true;
		songTabSelected = true;
		tabsInteractive = false;
		setFalseData();
		// Three fixed tiles with live counts of downloaded, downloading and recent songs; the grid
		// listener is rebuilt in local mode.
		bookstoreAdapter.setData(setFalseData(), false);
		bookstoreAdapter.setDownloadedCount(backgroundTaskManager.getDownloadedList(getApplicationContext()).size());
		bookstoreAdapter.setDownloadingCount(backgroundTaskManager.getDownloadingList(getApplicationContext()).size());
		bookstoreAdapter.setRecentCount(DBManager.getInstance().getRecentRecords().size());
		onlineMode = false;
		bookGridView.setAdapter(bookstoreAdapter);
		bookGridView.setNumColumns(4);
		bookGridView.setOnItemClickListener(new BookStoreAdapterOnClick(this, false));
		bookstoreAdapter.notifyDataSetChanged();
	}

	private void showHostStories() {
		// Same as showLocalStories, but the tiles are all stories, each saved group and an
		// add-group tile, and a long press enters edit mode.
		storeCategoryId = -1;
		if (storyList != null && storyList.size() > 0) {
			storyList = null;
		}
		storyTabSelected = true;
		songTabSelected = true;
		tabsInteractive = false;
		setHostFalseData();
		bookstoreAdapter.setData(setHostFalseData(), false);
		bookstoreAdapter.setDownloadedCount(backgroundTaskManager.getDownloadedList(getApplicationContext()).size());
		bookstoreAdapter.setDownloadingCount(backgroundTaskManager.getDownloadingList(getApplicationContext()).size());
		bookstoreAdapter.setRecentCount(DBManager.getInstance().getRecentRecords().size());
		onlineMode = false;
		bookGridView.setAdapter(bookstoreAdapter);
		bookGridView.setNumColumns(4);
		bookGridView.setOnItemClickListener(new BookStoreAdapterOnClick(this, false));
		bookGridView.setOnItemLongClickListener(new HostItemLongClickListener(this));
		bookstoreAdapter.notifyDataSetChanged();
	}

	final int currentPlaylistPosition() {
		// Index of the playing bid in playlistBooks, 0 when it is missing.
		int playingBid = songAdapter.playingBid;
		int size = playlistBooks.size();
		for (int i = 0; i < size; i++) {
			if (((KidBook) playlistBooks.get(i)).getBid() == playingBid) {
				return i;
			}
		}
		return 0;
	}

	private void onPauseCleanup() {
	}

	private void stopPlayback() {
		// Stops the local player and clears the bar: play icon, zero progress, no title and no
		// pending progress tick.
		TongYaoPlayer.getInstance().stop();
		playButton.setBackgroundResource(R.drawable.children_play);
		playPosition = 0;
		progressSeekBar.setMax(0);
		progressSeekBar.setProgress(0);
		uiHandler.removeCallbacks(progressRunnable);
		songNameView.setText("");
	}

	final int currentSongPosition() {
		// Index of groupAdapter.playingBid in the list of the current listType, rebuilt from the
		// database; 0 when absent.
		int index = 0;
		ArrayList playlist;
		if (groupAdapter.listType == 1) {
			playlist = DBManager.getInstance().getGroupSongs(groupName);
		} else if (groupAdapter.listType == 2) {
			playlist = backgroundTaskManager.getDownloadedList(this);
		} else if (groupAdapter.listType == 3) {
			ArrayList songRecords = DBManager.getInstance().getRecentRecords();
			playlist = new ArrayList<>();
			for (int i = 0; i < songRecords.size(); i++) {
				DownBook itemSong = new DownBook();
				itemSong.setBid(((NearestSong) songRecords.get(i)).getBid());
				itemSong.setTitle(((NearestSong) songRecords.get(i)).getTitle());
				itemSong.setUrl(((NearestSong) songRecords.get(i)).getPath());
				playlist.add(itemSong);
			}
		} else {
			playlist = null;
		}
		int playingBid = groupAdapter.playingBid;
		int size = playlist.size();
		for (int i = 0; i < size; i++) {
			if (((DownBook) playlist.get(i)).getBid() == playingBid) {
				index = i;
				break;
			}
		}
		return index;
	}

	private void updateSeekBar() {
		// Restarts the one-second progress ticks after removing any pending one, so a resume never
		// runs two tick chains.
		progressSeekBar.setMax(TongYaoPlayer.getInstance().getMaxProgress());
		uiHandler.removeCallbacks(progressRunnable);
		uiHandler.postDelayed(progressRunnable, 1000L);
		groupAdapter.playingBid = TongYaoPlayer.getInstance().getPlayingBid();
		if (popupMenu != null && popupMenu.isShowing()) {
			popupMenu.setPlayingBid(groupAdapter.playingBid);
		}
		groupAdapter.notifyDataSetChanged();
	}

	void seekTo(int position) {
		// Seeks are skipped while the stream is still preparing.
		if (mediaPlayer.getState() != TingService.TingState.Preparing) {
			mediaPlayer.seekTo(position);
		}
	}

	void playAudioPath(String path) {
		// Plays a local file, shows the pause icon and makes this activity the completion
		// listener. The bid is parsed from the file name minus its last four characters, e.g.
		// .../123.mp3 gives 123; a name that does not parse gives 0 and no read count is reported.
		playButton.setBackgroundResource(R.drawable.children_pause);
		TongYaoPlayer manager = TongYaoPlayer.getInstance();
		manager.play(getApplicationContext(), path, new LocalSongPlayListener(this));
		manager.setOnCompletionListener(this);
		int bookId;
		if (path != null) {
			// 文件名即书籍 id
			try {
				bookId = Integer.parseInt(path.substring(path.lastIndexOf(File.separator) + 1, path.length() - 4));
			} catch (NumberFormatException e) {
				e.printStackTrace();
				bookId = 0;
			}
		} else {
			bookId = 0;
		}
		if (bookId != 0) {
			ReadCountent.addReader(getApplicationContext(), bookId);
			new ReportNewThread(getApplicationContext(), uiHandler).start();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Until touchEnabled is set, returning true consumes every touch without dispatching it.
		return touchEnabled ? super.dispatchTouchEvent(event) : true;
	}

	@Override
	public void downUrl(int bid) {
		// Queues bid for a cover download and starts a thread only while fewer than three run;
		// finishing threads pick up queued ids themselves.
		downloadRequestIds.add(Integer.valueOf(bid));
		if (activeDownloadCount < 3) {
			new UrlDownloadThread(this, bid).start();
		}
	}

	public long getAvailableInternalMemorySize() {
		// Free bytes on internal storage, computed in long arithmetic like the external size.
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		long blockSize = stat.getBlockSize();
		return stat.getAvailableBlocks() * blockSize;
	}

	public String getGroupNmae() {
		return groupName;
	}

	public void initDownLoadDataForSub(String groupTitle, int group) {
		// Shows the songs of one group as listType 1; rows keep the delete-button listener but
		// long press is disabled.
		recentSongs = DBManager.getInstance().getGroupSongs(groupTitle);
		myGroupEditButton.setVisibility(View.VISIBLE);
		if (recentSongs != null && recentSongs.size() <= 0) {
			emptyDownloadView.setVisibility(View.VISIBLE);
			downloadTitleView.setVisibility(View.GONE);
			downloadCoverLayout.setVisibility(View.GONE);
			downloadListView.setVisibility(View.GONE);
			downloadFinishButton.setVisibility(View.GONE);
			groupAdapter.listType = 1;
		} else {
			emptyDownloadView.setVisibility(View.GONE);
			downloadTitleView.setVisibility(View.VISIBLE);
			downloadCoverLayout.setVisibility(View.VISIBLE);
			downloadListView.setVisibility(View.VISIBLE);
			downloadTitleView.setText(groupTitle + "\n" + "( 共 " + recentSongs.size() + " 首 )");
			downloadTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 22.0F * ScreenConfig.textScale);
			int itemOneWidth = (int) (screenWidth * 0.47);
			int downloadImgHeight = (int) (screenHeight * 0.07);
			groupAdapter.buttonListener = groupClickListener;
			groupAdapter.setItemSize(itemOneWidth, downloadImgHeight);
			downloadListView.setOnItemClickListener(new GroupSongItemClickListener(this));
			downloadListView.setOnItemLongClickListener(null);
			groupAdapter.setData(recentSongs);
			groupAdapter.listType = 1;
			downloadListView.setAdapter(groupAdapter);
			groupAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onChange(int option) {
		// Handles the share menu's choice: 101 Tencent, 102 Sina, 103 and 104 WeChat with targets
		// 1 and 2. The shared item follows the bar's player: currentSong when the local player is
		// in charge, currentBook when the store playlist is.
		switch (option) {
		case 101: {
			StatsLogger.log("X15");
			MobclickAgent.onEvent(this, "X15");
			if (onlineMode) {
				if (playingFromSecondary) {
					ShareDialog shareDialog = new ShareDialog(this, 101, currentSong, 1);
					shareDialog.setShareTencent(shareDataLoader);
					shareDialog.show();
					break;
				}
				ShareDialog shareDialog = new ShareDialog(this, currentBook, 101, 1);
				shareDialog.setShareTencent(shareDataLoader);
				shareDialog.show();
				break;
			}
			if (playingFromDownloads) {
				ShareDialog shareDialog = new ShareDialog(this, currentBook, 101, 1);
				shareDialog.setShareTencent(shareDataLoader);
				shareDialog.show();
				break;
			}
			ShareDialog shareDialog = new ShareDialog(this, 101, currentSong, 1);
			shareDialog.setShareTencent(shareDataLoader);
			shareDialog.show();
			break;
		}
		case 102: {
			StatsLogger.log("X12");
			MobclickAgent.onEvent(this, "X12");
			if (onlineMode) {
				if (playingFromSecondary) {
					ShareDialog shareDialog = new ShareDialog(this, 102, currentSong, 1);
					shareDialog.setShareSina(shareController);
					shareDialog.show();
					break;
				}
				ShareDialog shareDialog = new ShareDialog(this, currentBook, 102, 1);
				shareDialog.setShareSina(shareController);
				shareDialog.show();
				break;
			}
			if (playingFromDownloads) {
				ShareDialog shareDialog = new ShareDialog(this, currentBook, 102, 1);
				shareDialog.setShareSina(shareController);
				shareDialog.show();
				break;
			}
			ShareDialog shareDialog = new ShareDialog(this, 102, currentSong, 1);
			shareDialog.setShareSina(shareController);
			shareDialog.show();
			break;
		}
		case 103: {
			StatsLogger.log("X13");
			MobclickAgent.onEvent(this, "X13");
			// WeChat shares need a network; type 3 sends message 100200, the no-network prompt.
			int netTag = networkType();
			if (netTag != 1 && netTag != 2) {
				if (netTag == 3) {
					uiHandler.sendEmptyMessage(100200);
				}
				break;
			}
			if (onlineMode) {
				if (playingFromSecondary) {
					statsReporter.shareWX(1, 1, currentSong.getTitle(), currentSong.getBid());
					break;
				}
				statsReporter.shareWX(1, 1, currentBook.getTitle(), currentBook.getBid());
				break;
			}
			if (playingFromDownloads) {
				statsReporter.shareWX(1, 1, currentBook.getTitle(), currentBook.getBid());
				break;
			}
			statsReporter.shareWX(1, 1, currentSong.getTitle(), currentSong.getBid());
			break;
		}
		case 104: {
			StatsLogger.log("X14");
			MobclickAgent.onEvent(this, "X14");
			int netTag = networkType();
			if (netTag != 1 && netTag != 2) {
				if (netTag == 3) {
					uiHandler.sendEmptyMessage(100200);
				}
				break;
			}
			if (onlineMode) {
				if (playingFromSecondary) {
					statsReporter.shareWX(2, 1, currentSong.getTitle(), currentSong.getBid());
					break;
				}
				statsReporter.shareWX(2, 1, currentBook.getTitle(), currentBook.getBid());
				break;
			}
			if (playingFromDownloads) {
				statsReporter.shareWX(2, 1, currentBook.getTitle(), currentBook.getBid());
				break;
			}
			statsReporter.shareWX(2, 1, currentSong.getTitle(), currentSong.getBid());
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onClick(View paramView) {
		switch (paramView.getId()) {
		case R.id.child_mystory_edit_bt:
			// The edit button's text is its state: 编辑 (edit) enters edit mode, in my stories only,
			// and any other text leaves it.
			if ("编辑".equals(myStoryEditButton.getText())) {
				if (!onlineMode) {
					myStoryEditButton.setText("完成");
					bookstoreAdapter.setEditMode(true);
					bookstoreAdapter.notifyDataSetChanged();
					sendBroadcast(new Intent("update_delete_button"));
					StatsLogger.log("ZT19");
					MobclickAgent.onEvent(this, "ZT19");
				}
				break;
			}
			if (bookstoreAdapter.isEditMode()) {
				myStoryEditButton.setText("编辑");
				bookstoreAdapter.setEditMode(false);
				bookstoreAdapter.notifyDataSetChanged();
			}
			break;
		case R.id.child_mygroup_edit_bt:
			// Group editing applies only to the downloaded list (type 2); on other lists the
			// button just shows a toast dialog.
			if ("编辑".equals(myGroupEditButton.getText()) && groupAdapter.listType == 2) {
				groupAdapter.editMode = true;
				groupAdapter.notifyDataSetChanged();
				myGroupEditButton.setText("完成");
				StatsLogger.log("ZT7");
				MobclickAgent.onEvent(this, "ZT7");
				break;
			}
			if ("完成".equals(myGroupEditButton.getText()) && groupAdapter.listType == 2) {
				myGroupEditButton.setText("编辑");
				if (groupAdapter.editMode) {
					groupAdapter.editMode = false;
					groupAdapter.notifyDataSetChanged();
				}
				break;
			}
			new ToastDialog(this, "编辑歌曲被点击").show();
			break;
		case R.id.child_title_mine_select_layout:
			// Switches to my stories only when tabsInteractive allows it; statistics are logged
			// either way.
			if (tabsInteractive) {
				showLocalStories();
				// If a store stream is playing, the bar keeps controlling it from the local view.
				if (mediaPlayer.getMediaPlayer() != null && mediaPlayer.getMediaPlayer().isPlaying()) {
					playingFromDownloads = true;
				}
				RelativeLayout.LayoutParams storyselectIconParams = new RelativeLayout.LayoutParams(
						(int) (screenHeight * 0.07), (int) (screenHeight * 0.07));
				storyselectIconParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
				storyselectIconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
				storyselectIconParams.leftMargin = (int) (screenWidth * 0.01);
				storySelectIconView = (ImageView) findViewById(R.id.child_title_story_select_img);
				storySelectIconView.setLayoutParams(storyselectIconParams);
				storySelectIconView.setBackgroundResource(R.drawable.my_story01);
				RelativeLayout.LayoutParams storyselectImgParams = new RelativeLayout.LayoutParams(
						(int) (screenWidth * 0.1), (int) (screenHeight * 0.05));
				storyselectImgParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
				storyselectImgParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
				storyselectImgParams.rightMargin = (int) (screenWidth * 0.03);
				storySelectImg = (ImageView) findViewById(R.id.child_title_story_select);
				storySelectImg.setLayoutParams(storyselectImgParams);
				storySelectImg.setBackgroundResource(R.drawable.biaoti_80_un);
				bookstoreAdapter.setEditMode(false);
				myStoryEditButton.setText("编辑");
				bookGridView.setVisibility(View.VISIBLE);
				secondPageLayout.setVisibility(View.GONE);
				downloadPageLayout.setVisibility(View.GONE);
				downloadingLayout.setVisibility(View.GONE);
				songTitleLayout.setVisibility(View.INVISIBLE);
				storyTitleLayout.setVisibility(View.INVISIBLE);
				mineTitleLayout.setVisibility(View.VISIBLE);
				noNetView.setVisibility(View.GONE);
				hostMode = false;
			}
			StatsLogger.log("ZT3");
			MobclickAgent.onEvent(this, "ZT3");
			break;
		case R.id.child_title_song_select_layout:
			// Opens the song store when allowed; storeCategoryId must be set before loadStoreData,
			// which reads it.
			if (storyTabSelected) {
				storeCategoryId = 18;
				loadStoreData();
				refreshBannerView();
				// If the local player is playing or paused, the bar keeps controlling it on the
				// store tab.
				if (TongYaoPlayer.getInstance().getMediaPlayer() != null
						&& (TongYaoPlayer.getInstance().getMediaPlayer().isPlaying()
								|| TongYaoPlayer.getInstance().isPaused())) {
					playingFromSecondary = true;
				}
				RelativeLayout.LayoutParams storyselectIconParams = new RelativeLayout.LayoutParams(
						(int) (screenHeight * 0.07), (int) (screenHeight * 0.07));
				storyselectIconParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
				storyselectIconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
				storyselectIconParams.leftMargin = (int) (screenWidth * 0.03);
				storySelectIconView = (ImageView) findViewById(R.id.child_title_story_select_img);
				storySelectIconView.setLayoutParams(storyselectIconParams);
				storySelectIconView.setBackgroundResource(R.drawable.my_story01);
				RelativeLayout.LayoutParams storyselectImgParams = new RelativeLayout.LayoutParams(
						(int) (screenWidth * 0.1), (int) (screenHeight * 0.05));
				storyselectImgParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
				storyselectImgParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
				storyselectImgParams.rightMargin = (int) (screenWidth * 0.01);
				storySelectImg = (ImageView) findViewById(R.id.child_title_story_select);
				storySelectImg.setLayoutParams(storyselectImgParams);
				storySelectImg.setBackgroundResource(R.drawable.biaoti_80_un);
				bookstoreAdapter.setEditMode(false);
				myStoryEditButton.setText("编辑");
				bookGridView.setVisibility(View.VISIBLE);
				secondPageLayout.setVisibility(View.GONE);
				downloadPageLayout.setVisibility(View.GONE);
				downloadingLayout.setVisibility(View.GONE);
				songTitleLayout.setVisibility(View.VISIBLE);
				storyTitleLayout.setVisibility(View.INVISIBLE);
				mineTitleLayout.setVisibility(View.INVISIBLE);
				myStoryBackButton.setVisibility(View.GONE);
				myStoryEditButton.setVisibility(View.GONE);
				myGroupEditButton.setVisibility(View.GONE);
				hostMode = false;
			}
			StatsLogger.log("ZT1");
			MobclickAgent.onEvent(this, "ZT1");
			break;
		case R.id.child_title_story_select_layout:
			if (songTabSelected) {
				// Story store: the banner is swapped first and data is loaded last, after the
				// pages are reset.
				storeCategoryId = 80;
				refreshBannerView();
				if (TongYaoPlayer.getInstance().getMediaPlayer() != null
						&& (TongYaoPlayer.getInstance().getMediaPlayer().isPlaying()
								|| TongYaoPlayer.getInstance().isPaused())) {
					playingFromSecondary = true;
				}
				bookstoreAdapter.setEditMode(false);
				myStoryEditButton.setText("编辑");
				bookGridView.setVisibility(View.VISIBLE);
				secondPageLayout.setVisibility(View.GONE);
				downloadPageLayout.setVisibility(View.GONE);
				downloadingLayout.setVisibility(View.GONE);
				songTitleLayout.setVisibility(View.INVISIBLE);
				storyTitleLayout.setVisibility(View.VISIBLE);
				mineTitleLayout.setVisibility(View.INVISIBLE);
				myStoryBackButton.setVisibility(View.GONE);
				myStoryEditButton.setVisibility(View.GONE);
				myGroupEditButton.setVisibility(View.GONE);
				hostMode = false;
				loadStoreData();
			}
			StatsLogger.log("ZT2");
			MobclickAgent.onEvent(this, "ZT2");
			break;
		case R.id.child_no_net: {
			refreshBookStore();
			Log.e("点击", "点击");
			break;
		}
		case R.id.mystory_back:
			if ("完成".equals(myStoryEditButton.getText()) && bookstoreAdapter.isEditMode()) {
				myStoryEditButton.setText("编辑");
				bookstoreAdapter.setEditMode(false);
				bookstoreAdapter.notifyDataSetChanged();
				break;
			}
			bookstoreAdapter.setEditMode(false);
			hostMode = false;
			showLocalStories();
			myStoryBackButton.setVisibility(View.GONE);
			myStoryEditButton.setVisibility(View.GONE);
			bookGridView.setVisibility(View.VISIBLE);
			secondPageLayout.setVisibility(View.GONE);
			downloadPageLayout.setVisibility(View.GONE);
			downloadingLayout.setVisibility(View.GONE);
			break;
		case R.id.children_second_back:
			myGroupEditButton.setVisibility(View.GONE);
			bookGridView.setVisibility(View.VISIBLE);
			secondPageLayout.setVisibility(View.GONE);
			downloadPageLayout.setVisibility(View.GONE);
			downloadingLayout.setVisibility(View.GONE);
			StatsLogger.log("ZT12");
			MobclickAgent.onEvent(this, "ZT12");
			break;
		case R.id.children_second_download:
			// Compares the series size with the downloaded count of the first book's subcategory;
			// equal means nothing is left to add.
			if (seriesBooks != null && seriesBooks.size() > 0 && seriesBooks.size() == DBManager.getInstance()
					.getDownloadedBooks(((KidBook) seriesBooks.get(0)).getSubcategory()).size()) {
				Toast.makeText(this, "本系列的书籍已经全部添加过了！", Toast.LENGTH_SHORT).show();
				break;
			}
			// Acts only while the series list is actually shown and focused, with books to add.
			if (secondSongList.hasWindowFocus() && secondSongList.getVisibility() == View.VISIBLE
					&& secondSongList.isShown() && seriesBooks != null && seriesBooks.size() > 0) {
				// Free series: network state 1 adds at once, 2 asks before using mobile data, 3
				// shows the no-network toast.
				if (songAdapter.vipType == 0) {
					if (songAdapter.getNetworkState() == 1) {
						showLoadingThenSchedule();
						StatsLogger.log("ZT10");
						MobclickAgent.onEvent(this, "ZT10");
						break;
					}
					if (songAdapter.getNetworkState() == 2) {
						new NetworkChoiceDialog(this, 0).setCallback(new AddAllNetworkCallback(this)).showDialog();
						break;
					}
					if (songAdapter.getNetworkState() == 3) {
						Toast.makeText(this, "当前没有可用网络，请设置网络连接后重试！", Toast.LENGTH_SHORT).show();
					}
					break;
				}
				// VIP series: without login the login dialog shows. Status "1" or "2" proceeds by
				// network state as above, "0" or "3" shows the VIP dialog, and "4" the
				// device-limit prompt.
				if (songAdapter.vipType == 1) {
					String loginQq = BaseApplication.getInstance().getPrefString("CURRENT_LOGIN_QQ",
							"CURRENT_LOGIN_QQ");
					String isLogin = BaseApplication.getInstance().getPrefString("CURRENT_LOGIN_QQ", "LOGIN_ISLOGIN");
					if (loginQq != null && !"".equals(loginQq) && isLogin != null && !isLogin.equals("0")) {
						if (!vipModel().equals("1")
								&& (!vipModel().equals("2") || vipModel() == null)) {
							if (!vipModel().equals("0")
									&& (!vipModel().equals("3") || vipModel() == null)) {
								if (vipModel().equals("4") && vipModel() != null) {
									new TextPromptDialog(getApplicationContext(), "该账号已超出设备登录限制,不能享受VIP特权", 0)
											.showPrompt();
								}
								break;
							}
							new VipDialog(this).show();
							break;
						}
						if (songAdapter.getNetworkState() == 1) {
							showLoadingThenSchedule();
							StatsLogger.log("ZT10");
							MobclickAgent.onEvent(this, "ZT10");
							break;
						}
						if (songAdapter.getNetworkState() == 2) {
							new NetworkChoiceDialog(this, 0).setCallback(new AddAllVipNetworkCallback(this))
									.showDialog();
							break;
						}
						if (songAdapter.getNetworkState() == 3) {
							Toast.makeText(this, "当前没有可用网络，请设置网络连接后重试！", Toast.LENGTH_SHORT).show();
						}
						break;
					}
					new LoginDialog(this).show();
				}
			}
			break;
		case R.id.children_second_download_back:
			// Type 3 (recent or downloading) returns to the my-story tiles; types 1 and 2 return
			// to the group list, leaving edit mode first.
			if (groupAdapter.listType == 3) {
				showLocalStories();
				downloadingAdapter.editMode = false;
				bookGridView.setVisibility(View.VISIBLE);
				secondPageLayout.setVisibility(View.GONE);
				downloadPageLayout.setVisibility(View.GONE);
				downloadingLayout.setVisibility(View.GONE);
				downloadingFinishButton.setVisibility(View.GONE);
				break;
			}
			if (groupAdapter.listType != 2 && groupAdapter.listType != 1) {
				break;
			}
			if (groupAdapter.editMode) {
				myGroupEditButton.setText("编辑");
				groupAdapter.editMode = false;
				groupAdapter.notifyDataSetChanged();
			}
			hostMode = true;
			showHostStories();
			groupAdapter.editMode = false;
			myStoryBackButton.setVisibility(View.VISIBLE);
			myStoryEditButton.setVisibility(View.VISIBLE);
			myGroupEditButton.setVisibility(View.GONE);
			bookGridView.setVisibility(View.VISIBLE);
			secondPageLayout.setVisibility(View.GONE);
			downloadPageLayout.setVisibility(View.GONE);
			downloadingLayout.setVisibility(View.GONE);
			downloadFinishButton.setVisibility(View.GONE);
			break;
		case R.id.children_download_finish:
			if (groupAdapter.editMode) {
				groupAdapter.editMode = false;
				groupAdapter.notifyDataSetChanged();
				downloadFinishButton.setVisibility(View.GONE);
			}
			break;
		case R.id.children_second_downloading_back:
			showLocalStories();
			downloadingAdapter.editMode = false;
			bookGridView.setVisibility(View.VISIBLE);
			secondPageLayout.setVisibility(View.GONE);
			downloadPageLayout.setVisibility(View.GONE);
			downloadingLayout.setVisibility(View.GONE);
			downloadingFinishButton.setVisibility(View.GONE);
			break;
		case R.id.children_downloading_finish: {
			// Dispatches on the label set by updateSelectAllButton: start all, pause all, or leave
			// edit mode.
			ArrayList downloading = backgroundTaskManager.getDownloadingList(getApplicationContext());
			if ("全部开始".equals(downloadingFinishButton.getText())) {
				for (int i = 0; i < downloading.size(); i++) {
					// Each downloading item is started by bid in list order.
					backgroundTaskManager.startDownload(this,
							backgroundTaskManager.getDownloadingAt(getApplicationContext(), i).getBid(), uiHandler);
				}
				updateSelectAllButton(downloading);
				StatsLogger.log("ZB7");
				MobclickAgent.onEvent(this, "ZB7");
				break;
			}
			if ("全部暂停".equals(downloadingFinishButton.getText())) {
				backgroundTaskManager.pauseAll(this, 1);
				downloadingAdapter.notifyDataSetChanged();
				updateSelectAllButton(downloading);
				StatsLogger.log("ZB8");
				MobclickAgent.onEvent(this, "ZB8");
				break;
			}
			if ("完成".equals(downloadingFinishButton.getText()) && downloadingAdapter.editMode) {
				downloadingAdapter.editMode = false;
				downloadingAdapter.notifyDataSetChanged();
				updateSelectAllButton(downloading);
			}
			break;
		}
		case R.id.child_backbt:
			// Leaves the screen without a transition and clears the shared shown flag.
			overridePendingTransition(0, 0);
			ScreenConfig.childScreenShown = false;
			StatsLogger.log("ZT9");
			MobclickAgent.onEvent(this, "ZT9");
			finish();
			break;
		case R.id.children_pre: {
			TongYaoPlayer.getInstance().getMediaPlayer();
			// On store tabs the local list is used when the local player is active (not bookMode,
			// playing or paused, local list non-empty); otherwise the store playlist, with Wi-Fi
			// playing directly, mobile data asking first and no network prompting. In my stories,
			// when the stream player exists the store route runs only while it plays with a
			// playlist; without it the local player steps back.
			if (onlineMode) {
				if (!bookMode && TongYaoPlayer.getInstance().getMediaPlayer() != null) {
					if (!TongYaoPlayer.getInstance().getMediaPlayer().isPlaying()
							&& !TongYaoPlayer.getInstance().isPaused() || recentSongs == null
							|| recentSongs.size() <= 0) {
						break;
					}
					playAdjacentInPlaylist(true);
					StatsLogger.log("ZP2");
					MobclickAgent.onEvent(this, "ZP2");
					break;
				}
				int netTag = networkType();
				if (netTag == 1) {
					if (currentBook != null && currentBook.getBid() != -1) {
						playNextOrPrevSong(true);
					}
				} else if (netTag == 2) {
					new NetworkChoiceDialog(this, 0).setCallback(new PrevOnlineCallback(this)).showDialog();
				} else if (netTag == 3) {
					uiHandler.sendEmptyMessage(100200);
				}
				StatsLogger.log("ZP2");
				MobclickAgent.onEvent(this, "ZP2");
			} else {
				if (mediaPlayer.getMediaPlayer() != null) {
					if (mediaPlayer.getMediaPlayer().isPlaying() && playlistBooks != null
							&& playlistBooks.size() > 0) {
						int netTag = networkType();
						if (netTag == 1) {
							if (currentBook != null && currentBook.getBid() != -1) {
								playNextOrPrevSong(true);
							}
						} else if (netTag == 2) {
							new NetworkChoiceDialog(this, 0).setCallback(new PrevLocalCallback(this)).showDialog();
						} else if (netTag == 3) {
							uiHandler.sendEmptyMessage(100200);
						}
						StatsLogger.log("ZP2");
						MobclickAgent.onEvent(this, "ZP2");
					}
					break;
				}
				if (TongYaoPlayer.getInstance().getMediaPlayer() != null) {
					playAdjacentInPlaylist(true);
				}
				StatsLogger.log("ZP2");
				MobclickAgent.onEvent(this, "ZP2");
			}
			if (noSongPlayedHint) {
				new TextPromptDialog(this, "小朋友，现在还没有播放的儿歌哦~", 0).showPrompt();
			}
			break;
		}
		case R.id.children_play: {
			TongYaoPlayer.getInstance().getMediaPlayer();
			// On store tabs an existing local player is toggled; otherwise the stream is toggled
			// by network state. In my stories an existing stream is toggled; otherwise the local
			// player pauses, starts item 0 when never prepared, or resumes when downloaded or
			// recent songs exist.
			if (onlineMode) {
				if (TongYaoPlayer.getInstance().getMediaPlayer() != null) {
					if (TongYaoPlayer.getInstance().getMediaPlayer().isPlaying()) {
						TongYaoPlayer.getInstance().pause();
						playButton.setBackgroundResource(R.drawable.children_play);
						StatsLogger.log("ZP6");
						MobclickAgent.onEvent(this, "ZP6");
						break;
					}
					TongYaoPlayer.getInstance().resume();
					updateSeekBar();
					playButton.setBackgroundResource(R.drawable.children_pause);
					StatsLogger.log("ZP1");
					MobclickAgent.onEvent(this, "ZP1");
					break;
				}
				int netTag = networkType();
				if (netTag == 1) {
					if (mediaPlayer.getMediaPlayer() != null) {
						if (mediaPlayer.getMediaPlayer().isPlaying()) {
							mediaPlayer.togglePlay();
							playButton.setBackgroundResource(R.drawable.children_play);
							StatsLogger.log("ZP6");
							MobclickAgent.onEvent(this, "ZP6");
						} else {
							mediaPlayer.togglePlay();
							playButton.setBackgroundResource(R.drawable.children_pause);
							StatsLogger.log("ZP1");
							MobclickAgent.onEvent(this, "ZP1");
						}
					}
				} else if (netTag == 2) {
					new NetworkChoiceDialog(this, 0).setCallback(new PlayOnlineCallback(this)).showDialog();
				} else if (netTag == 3) {
					uiHandler.sendEmptyMessage(100200);
				}
			} else {
				if (mediaPlayer.getMediaPlayer() != null) {
					if (mediaPlayer.getMediaPlayer().isPlaying()) {
						mediaPlayer.togglePlay();
						playButton.setBackgroundResource(R.drawable.children_play);
						StatsLogger.log("ZP6");
						MobclickAgent.onEvent(this, "ZP6");
						break;
					}
					mediaPlayer.togglePlay();
					playButton.setBackgroundResource(R.drawable.children_pause);
					StatsLogger.log("ZP1");
					MobclickAgent.onEvent(this, "ZP1");
					break;
				}
				TongYaoPlayer manager = TongYaoPlayer.getInstance();
				if (manager.getMediaPlayer() != null) {
					if (manager.getMediaPlayer().isPlaying()) {
						manager.pause();
						playButton.setBackgroundResource(R.drawable.children_play);
						StatsLogger.log("ZP6");
						MobclickAgent.onEvent(this, "ZP6");
					} else if (!manager.isPrepared() && !manager.isPaused()) {
						playPlaylistIndex(0);
						StatsLogger.log("ZP1");
						MobclickAgent.onEvent(this, "ZP1");
					} else if (backgroundTaskManager.getDownloadedList(this).size() > 0
							|| DBManager.getInstance().getRecentRecords().size() > 0) {
						manager.resume();
						updateSeekBar();
						playButton.setBackgroundResource(R.drawable.children_pause);
						StatsLogger.log("ZP1");
						MobclickAgent.onEvent(this, "ZP1");
					}
				}
			}
			if (noSongPlayedHint) {
				new TextPromptDialog(this, "小朋友，现在还没有播放的儿歌哦~", 0).showPrompt();
			}
			break;
		}
		case R.id.children_next: {
			TongYaoPlayer.getInstance().getMediaPlayer();
			// Next mirrors the previous-button branches in the forward direction.
			if (onlineMode) {
				if (!bookMode && TongYaoPlayer.getInstance().getMediaPlayer() != null) {
					if (!TongYaoPlayer.getInstance().getMediaPlayer().isPlaying()
							&& !TongYaoPlayer.getInstance().isPaused() || recentSongs == null
							|| recentSongs.size() <= 0) {
						break;
					}
					playAdjacentInPlaylist(false);
					StatsLogger.log("ZP3");
					MobclickAgent.onEvent(this, "ZP3");
					break;
				}
				int netTag = networkType();
				if (netTag == 1) {
					if (currentBook != null && currentBook.getBid() != -1) {
						playNextOrPrevSong(false);
						StatsLogger.log("ZP3");
						MobclickAgent.onEvent(this, "ZP3");
					}
				} else if (netTag == 2) {
					new NetworkChoiceDialog(this, 0).setCallback(new NextOnlineCallback(this)).showDialog();
				} else if (netTag == 3) {
					uiHandler.sendEmptyMessage(100200);
				}
			} else {
				if (mediaPlayer.getMediaPlayer() != null) {
					if (mediaPlayer.getMediaPlayer().isPlaying() && playlistBooks != null
							&& playlistBooks.size() > 0) {
						int netTag = networkType();
						if (netTag == 1) {
							if (currentBook != null && currentBook.getBid() != -1) {
								playNextOrPrevSong(false);
							}
						} else if (netTag == 2) {
							new NetworkChoiceDialog(this, 0).setCallback(new NextLocalCallback(this)).showDialog();
						} else if (netTag == 3) {
							uiHandler.sendEmptyMessage(100200);
						}
						StatsLogger.log("ZP3");
						MobclickAgent.onEvent(this, "ZP3");
					}
					break;
				}
				if (TongYaoPlayer.getInstance().getMediaPlayer() != null) {
					playAdjacentInPlaylist(false);
				}
				StatsLogger.log("ZP3");
				MobclickAgent.onEvent(this, "ZP3");
			}
			if (noSongPlayedHint) {
				new TextPromptDialog(this, "小朋友，现在还没有播放的儿歌哦~", 0).showPrompt();
			}
			break;
		}
		case R.id.children_cycle: {
			// Cycles playMode 0 → 1 → 2 → 0 (order, loop list, repeat one), updating the icon and
			// a centred toast that reuses the default toast's text view.
			toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			LinearLayout toastLayout = (LinearLayout) toast.getView();
			toastLayout.setBackgroundColor(0);
			TextView message = (TextView) toastLayout.getChildAt(0);
			message.setBackgroundResource(R.drawable.play_mode_toast);
			message.setGravity(Gravity.CENTER);
			message.setTextColor(0xFF5D5D5D);
			message.setTextSize(ScreenConfig.fontScale * 25.0F);
			if (playMode == 2) {
				playMode = 0;
				cycleButton.setBackgroundResource(R.drawable.order_btn);
				message.setText("顺序播放");
			} else if (playMode == 1) {
				playMode = 2;
				cycleButton.setBackgroundResource(R.drawable.circle);
				message.setText("单曲循环");
			} else if (playMode == 0) {
				playMode = 1;
				cycleButton.setBackgroundResource(R.drawable.circle_btn);
				message.setText("循环播放");
			}
			toast.setView(toastLayout);
			toast.show();
			StatsLogger.log("ZP4");
			MobclickAgent.onEvent(this, "ZP4");
			break;
		}
		case R.id.children_sound:
			showVolumePopup(paramView);
			break;
		case R.id.children_list:
			// The list button sets playingFromSecondary or playingFromDownloads before
			// showPlaylistPopup, which reads them to pick the list.
			if (onlineMode) {
				if (!bookMode && TongYaoPlayer.getInstance().getMediaPlayer() != null) {
					if (!TongYaoPlayer.getInstance().getMediaPlayer().isPlaying()
							&& !TongYaoPlayer.getInstance().isPaused() || recentSongs == null
							|| recentSongs.size() <= 0) {
						break;
					}
					playingFromSecondary = true;
					showPlaylistPopup(paramView);
					break;
				}
				playingFromSecondary = false;
				if (currentBook != null && currentBook.getBid() != -1) {
					showPlaylistPopup(paramView);
				} else {
					Toast.makeText(this, "您还没有添加任何歌曲！", Toast.LENGTH_SHORT).show();
				}
			} else {
				if (mediaPlayer.getMediaPlayer() != null) {
					if (mediaPlayer.getMediaPlayer().isPlaying() && playlistBooks != null
							&& playlistBooks.size() > 0) {
						playingFromDownloads = true;
						showPlaylistPopup(paramView);
					}
					break;
				}
				playingFromDownloads = false;
				if (currentSong != null && currentSong.getBid() != -1) {
					showPlaylistPopup(paramView);
				} else {
					Toast.makeText(this, "您还没有添加任何歌曲！", Toast.LENGTH_SHORT).show();
				}
			}
			StatsLogger.log("ZP5");
			MobclickAgent.onEvent(this, "ZP5");
			if (noSongPlayedHint) {
				new TextPromptDialog(this, "小朋友，现在还没有播放的儿歌哦~", 0).showPrompt();
			}
			break;
		case R.id.children_share:
			// Share needs a chosen item and a network; it sets the same player flags as the list
			// button before showSharePopup reads them.
			if (onlineMode) {
				int netTag = networkType();
				if (!bookMode && TongYaoPlayer.getInstance().getMediaPlayer() != null) {
					if (!TongYaoPlayer.getInstance().getMediaPlayer().isPlaying()
							&& !TongYaoPlayer.getInstance().isPaused() || recentSongs == null
							|| recentSongs.size() <= 0 || currentSong == null || currentSong.getBid() == -1) {
						break;
					}
					if (netTag == 1) {
						if (currentSong != null && currentSong.getBid() != -1) {
							playingFromSecondary = true;
							showSharePopup(paramView);
						}
						break;
					}
					if (netTag == 2) {
						new NetworkChoiceDialog(this, 0).setCallback(new ShareSecondaryCallback(this, paramView))
								.showDialog();
						break;
					}
					if (netTag == 3) {
						uiHandler.sendEmptyMessage(100200);
					}
					break;
				}
				playingFromSecondary = false;
				if (netTag == 1) {
					if (currentBook != null && currentBook.getBid() != -1) {
						showSharePopup(paramView);
					}
				} else if (netTag == 2) {
					new NetworkChoiceDialog(this, 0).setCallback(new ShareOnlineCallback(this, paramView))
							.showDialog();
				} else if (netTag == 3) {
					uiHandler.sendEmptyMessage(100200);
				}
			} else {
				int netTag = networkType();
				if (mediaPlayer.getMediaPlayer() != null) {
					if (mediaPlayer.getMediaPlayer().isPlaying() && playlistBooks != null
							&& playlistBooks.size() > 0) {
						if (netTag == 1) {
							if (currentBook != null && currentBook.getBid() != -1) {
								playingFromDownloads = true;
								showSharePopup(paramView);
							}
							break;
						}
						if (netTag == 2) {
							new NetworkChoiceDialog(this, 0).setCallback(new ShareDownloadsCallback(this, paramView))
									.showDialog();
							break;
						}
						if (netTag == 3) {
							uiHandler.sendEmptyMessage(100200);
						}
					}
					break;
				}
				playingFromDownloads = false;
				if (netTag == 1) {
					if (currentSong != null && currentSong.getBid() != -1) {
						showSharePopup(paramView);
					}
				} else if (netTag == 2) {
					new NetworkChoiceDialog(this, 0).setCallback(new ShareLocalCallback(this, paramView))
							.showDialog();
				} else if (netTag == 3) {
					uiHandler.sendEmptyMessage(100200);
				}
			}
			if (noSongPlayedHint) {
				new TextPromptDialog(this, "小朋友，现在还没有播放的儿歌哦~", 0).showPrompt();
			}
			break;
		case R.id.kangaroo_song_animation: {
			StatsLogger.log("ZT8");
			MobclickAgent.onEvent(this, "ZT8");
			// Runs the click animation once with a sound, then restores the idle kangaroo after
			// the summed frame durations, e.g. ten frames of 100 ms give 1000 ms.
			kangarooClickView.setBackgroundDrawable(getResources().getDrawable(R.drawable.kangaroo_song_click_anim));
			clickAnimation = (AnimationDrawable) kangarooClickView.getBackground();
			kangarooView.setVisibility(View.GONE);
			kangarooClickView.setVisibility(View.VISIBLE);
			clickAnimation.start();
			tools.play("sound_anim.mp3", false);
			int duration = 0;
			for (int i = 0; i < clickAnimation.getNumberOfFrames(); i++) {
				duration += clickAnimation.getDuration(i);
			}
			new Handler().postDelayed(new KangarooAnimEndRunnable(this), duration);
			break;
		}
		default:
			break;
		}
	}

	@Override
	@SuppressLint("UseValueOf")
	public void onClickBannerBook(int bid, String title) {
		// Opens the banner book's series page and plays the book if it is in that series. Bids not
		// found in bannerBookList do nothing.
		if (-1 != bid) {
			int size = bannerBookList.size();
			for (int i = 0; i < size; i++) {
				if (bid == ((KidBook) bannerBookList.get(i)).getBid()) {
					int subcategory = ((KidBook) bannerBookList.get(i)).getSubcategory();
					String categoryTitle = DBManager.getInstance().getSubcategoryTitle(subcategory);
					bookGridView.setVisibility(View.GONE);
					secondPageLayout.setVisibility(View.VISIBLE);
					downloadPageLayout.setVisibility(View.GONE);
					downloadingLayout.setVisibility(View.GONE);
					// An existing cover file is rounded to 15% of the width (192 pixels on 1280)
					// and delivered through message 100700; otherwise the default image is set
					// directly.
					String coverPath = Config.COVER_PATH[Config.MAIN_INDEX] + "coverfirst"
							+ subcategory + ".jpg";
					File coverFile = new File(coverPath);
					int coverSize = (int) (screenWidth * 0.15);
					if (coverFile.exists()) {
						Bitmap bitmap = BitmapUtil.createRoundedBitmap(coverSize, coverSize,
								BitmapFactory.decodeFile(coverPath), 10.0F);
						Message message = uiHandler.obtainMessage(100700);
						message.getData().putParcelable("secondcover", bitmap);
						uiHandler.sendMessage(message);
					} else {
						Bitmap bitmap = BitmapUtil.createRoundedBitmap(coverSize, coverSize,
								BitmapFactory.decodeResource(getResources(), R.drawable.default_category_title_bg),
								10.0F);
						secondCoverView.setImageBitmap(bitmap);
					}
					showSeriesSongs(subcategory, categoryTitle, bid);
					for (int j = 0; j < seriesBooks.size(); j++) {
						if (bid != ((KidBook) seriesBooks.get(j)).getBid()) {
							continue;
						}
						playlistBooks = seriesBooks;
						playingFromSecondary = false;
						int netTag = networkType();
						// Releases the local player and blanks the bar before streaming, so the
						// two players never overlap.
						if (TongYaoPlayer.getInstance().getMediaPlayer() != null) {
							TongYaoPlayer.getInstance().release();
							songNameView.setText("");
							progressSeekBar.setProgress(0);
							elapsedTimeView.setText("");
							totalTimeView.setText("");
						}
						if (netTag == 1) {
							if (!drawerLocked) {
								slidingDrawer.toggle();
							}
							playBookAt(j);
						} else if (netTag == 2) {
							new TextPromptDialog(getApplicationContext(), "您正在使用3G网络听歌，请注意流量！", 0).showPrompt();
							if (!drawerLocked) {
								slidingDrawer.toggle();
							}
							playBookAt(j);
						} else if (netTag == 3) {
							// Without network the book is only remembered as current and the
							// no-network prompt is sent.
							currentBook = (KidBook) playlistBooks.get(j);
							uiHandler.sendEmptyMessage(100200);
						}
						break;
					}
					// Counts the banner hit against the category's ad id and reports it on a
					// worker thread.
					ReadCountent.addnews(getApplicationContext(),
							JsonUtility.getAdid(this, storeCategoryId));
					new ReportNewThread(getApplicationContext(), null).start();
					return;
				}
			}
		}
	}

	@Override
	public void onClickBannerSeries(int categoryId, String title) {
		// Opens a series from the banner only when store tiles are loaded and the subcategory has
		// a non-empty title.
		if (-1 != categoryId) {
			bookGridView.setVisibility(View.GONE);
			secondPageLayout.setVisibility(View.VISIBLE);
			downloadPageLayout.setVisibility(View.GONE);
			downloadingLayout.setVisibility(View.GONE);
			if (storyList != null && storyList.size() > 0) {
				String categoryTitle = DBManager.getInstance().getSubcategoryTitle(categoryId);
				int coverId = DBManager.getInstance().getCategory(categoryId).getCid();
				if (categoryTitle != null && !categoryTitle.equals("")) {
					loadSeriesCover(categoryId, coverId);
					showSeriesSongs(categoryId, categoryTitle, 0);
				}
			}
		}
	}

	@Override
	public void onClickBook(int bid) {
	}

	@Override
	public void onCompletion(MediaPlayer player) {
		// Completion of the local player. The next item is chosen on the UI thread by the posted
		// runnable, using the same flags as the buttons: local list on a store tab when
		// playingFromSecondary, store playlist otherwise, and in my stories the store playlist
		// when playingFromDownloads, else the local list.
		if (onlineMode) {
			if (playingFromSecondary) {
				if (groupAdapter.listType == 1) {
					// playQueue is rebuilt from the current listType so PlayNextLocalRunnable sees
					// the list as it is now.
					playQueue = DBManager.getInstance().getGroupSongs(groupName);
				} else if (groupAdapter.listType == 2) {
					playQueue = backgroundTaskManager.getDownloadedList(this);
				} else if (groupAdapter.listType == 3) {
					ArrayList songRecords = DBManager.getInstance().getRecentRecords();
					ArrayList songArray = new ArrayList<>();
					for (int i = 0; i < songRecords.size(); i++) {
						DownBook itemSong = new DownBook();
						itemSong.setBid(((NearestSong) songRecords.get(i)).getBid());
						itemSong.setTitle(((NearestSong) songRecords.get(i)).getTitle());
						itemSong.setUrl(((NearestSong) songRecords.get(i)).getPath());
						songArray.add(itemSong);
					}
					playQueue = songArray;
				}
				if (playQueue != null && playQueue.size() > 0) {
					uiHandler.post(new PlayNextSecondaryRunnable(this));
				}
			} else if (playlistBooks != null && playlistBooks.size() > 0) {
				uiHandler.post(new PlayNextOnlineRunnable(this));
			}
		} else if (playingFromDownloads) {
			if (playlistBooks != null && playlistBooks.size() > 0) {
				uiHandler.post(new PlayNextDownloadsRunnable(this));
			}
			Log.e("在线", "在线");
		} else {
			if (groupAdapter.listType == 1) {
				playQueue = DBManager.getInstance().getGroupSongs(groupName);
			} else if (groupAdapter.listType == 2) {
				playQueue = backgroundTaskManager.getDownloadedList(this);
			} else if (groupAdapter.listType == 3) {
				ArrayList songRecords = DBManager.getInstance().getRecentRecords();
				ArrayList songArray = new ArrayList<>();
				for (int i = 0; i < songRecords.size(); i++) {
					DownBook itemSong = new DownBook();
					itemSong.setBid(((NearestSong) songRecords.get(i)).getBid());
					itemSong.setTitle(((NearestSong) songRecords.get(i)).getTitle());
					itemSong.setUrl(((NearestSong) songRecords.get(i)).getPath());
					songArray.add(itemSong);
				}
				playQueue = songArray;
			}
			if (playQueue != null && playQueue.size() > 0) {
				uiHandler.post(new PlayNextLocalRunnable(this));
			}
		}
	}

	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		// Order matters: ScreenConfig and metrics first, adapters and both banner pagers before
		// the layout methods that use them, then the intent extras and the first data load, and
		// finally the streaming listeners.
		ScreenConfig.init(this);
		mediaPlayer = TingMediaManager.getInstance(this);
		connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		setContentView(R.layout.childrensong_atc_new);
		// External cache folder with a trailing separator; getDownloadPath appends <bid>.download
		// to it.
		cacheDirectory = getExternalCacheDir().getAbsolutePath() + File.separator;
		if (tools == null) {
			tools = new SoundPlayer(this);
		}
		dm = AppUtils.getDisplayMetrics(this);
		if (ScreenConfig.baseWidth == 1536.0F) {
			// On 1536-base devices only 90% of the height is used, e.g. 1536 pixels becomes 1382.
			screenWidth = dm.widthPixels;
			screenHeight = (int) (dm.heightPixels * 0.9);
		} else {
			screenWidth = dm.widthPixels;
			screenHeight = dm.heightPixels;
		}
		rootLayout = (RelativeLayout) findViewById(R.id.book_store_children);
		// Each image cache is sized maxMemory / 4096; with a 64 MB heap that is 16384.
		bookstoreAdapter = new ChildrenGridAdapter(this,
				new ImageCache((int) (Runtime.getRuntime().maxMemory() >> 12)), this);
		songAdapter = new ChildrenListAdapter(this, new ImageCache((int) (Runtime.getRuntime().maxMemory() >> 12)));
		groupAdapter = new ChildrenDownloadAdapter(this, new ImageCache((int) (Runtime.getRuntime().maxMemory() >> 12)));
		downloadingAdapter = new ChildrenDownloadingAdapter(this);
		storeCategoryId = 18;
		bannerPager = new BannerPager(this, 18, this);
		bannerPagerAlt = new BannerPager(this, 80, this);
		// Posted before layout, so it runs only after onCreate returns and then enables touches.
		uiHandler.post(new StartupRunnable(this));
		layoutTopBanner();
		layoutBookStore();
		layoutBottomBar();
		layoutMineTabs();
		layoutBackButton();
		layoutSlidingDrawer();
		layoutSecondPage();
		launchStoreId = getIntent().getIntExtra("StoreID", -1);
		launchSeriesId = getIntent().getIntExtra("SeriesID", -1);
		// StoreID 80 opens the story store by simulating a tap on its tab; songTabSelected must be
		// true for that tap to pass the gate.
		if (launchStoreId == 80) {
			songTabSelected = true;
			storyTabSelected = true;
			tabsInteractive = true;
			View dummy = new View(this);
			dummy.setId(R.id.child_title_story_select_layout);
			onClick(dummy);
		} else {
			loadStoreData();
		}
		mediaPlayer.addPlayerListener(new OnlineStateListener(this));
		mediaPlayer.addPlayerListener(new OnlineProgressListener(this));
		mediaPlayer.addPlayerListener(new OnlineErrorListener(this));
		mediaPlayer.addPlayerListener(new OnlineBufferListener(this));
		mediaPlayer.addPlayerListener(new OnlineCompletionListener(this));
	}

	@Override
	protected void onDestroy() {
		// Tears down in this order: receiver, adapters and caches, share registration, banner
		// threads, loading dialog, then both players and the stream listeners.
		unregisterReceiver(stateReceiver);
		if (bookstoreAdapter != null) {
			bookstoreAdapter.setDestroyed(true);
			bookstoreAdapter.clearCache();
		}
		if (songAdapter != null) {
			songAdapter.setDestroyed(true);
		}
		if (statsReporter != null) {
			statsReporter.unregister();
			statsReporter = null;
		}
		if (bannerPager != null) {
			bannerPager.stopHttpClient();
			bannerPager.stopThread();
			bannerPager = null;
		}
		if (bannerPagerAlt != null) {
			bannerPagerAlt.stopHttpClient();
			bannerPagerAlt.stopThread();
			bannerPagerAlt = null;
		}
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		TongYaoPlayer.getInstance().release();
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.clearPlayerListeners();
		}
		System.gc();
		super.onDestroy();
	}

	@Override
	public void onDownloadBook(int bid) {
	}

	@Override
	public void onFinish(Bitmap bitmap) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first leaves my-story edit mode; a second press logs and finishes. The key is
		// consumed either way.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (bookstoreAdapter != null) {
				if (bookstoreAdapter.isEditMode()) {
					bookstoreAdapter.setEditMode(false);
					myStoryEditButton.setText("编辑");
					bookstoreAdapter.notifyDataSetChanged();
				} else {
					StatsLogger.log("ZT9");
					MobclickAgent.onEvent(this, "ZT9");
					finish();
				}
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onOpenBook(int bid) {
	}

	@Override
	protected void onPause() {
		// The volume dialog is cancelled and dropped so the next showVolumePopup builds a new one.
		// Progress ticks stop while paused.
		if (volumeDialog != null) {
			volumeDialog.cancel();
			volumeDialog = null;
		}
		// Cleared on pause and recomputed in onResume.
		AppState.sdCardReady = false;
		onPauseCleanup();
		songTitleIcon.clearAnimation();
		mineTitleIcon.clearAnimation();
		storyTitleIcon.clearAnimation();
		uiHandler.removeCallbacks(progressRunnable);
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onPayBuyBook(int bid) {
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	}

	@Override
	public void onPurchaseBook(int bid) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		ScreenConfig.init(this);
		AppState.sdCardReady = DownLoadManager.isSdCardReady(this);
		// Fresh downloaded map for addAllToStory and the list adapters.
		downloadedIdMap = DBManager.getInstance().getDownloadedIdMap();
		((AnimationDrawable) songTitleIcon.getBackground()).start();
		((AnimationDrawable) storyTitleIcon.getBackground()).start();
		((AnimationDrawable) mineTitleIcon.getBackground()).start();
		// Re-binds the download manager so its messages and listener come back to this screen.
		backgroundTaskManager.setHandler(uiHandler);
		backgroundTaskManager.setDownloadListener(downloadStateListener);
		backgroundTaskManager.bind(this, uiHandler);
		TongYaoPlayer manager = TongYaoPlayer.getInstance();
		// The local player's state is restored when it is the one the bar follows: on the store
		// tabs with playingFromSecondary, or in my stories without playingFromDownloads.
		if (onlineMode) {
			if (playingFromSecondary && manager.getMediaPlayer() != null) {
				restoreLocalPlayerState();
			}
		} else if (!playingFromDownloads && manager.getMediaPlayer() != null) {
			restoreLocalPlayerState();
		}
		uiHandler.removeCallbacks(progressRunnable);
		uiHandler.postDelayed(progressRunnable, 1000L);
		registerReceivers();
		MobclickAgent.onResume(this);
	}

	// 恢复本地播放器的进度与按钮状态
	private void restoreLocalPlayerState() {
		// Idle player: bar and player reset. Paused: progress, times and highlight restored with
		// the play icon. Playing: the same with the pause icon.
		if (!TongYaoPlayer.getInstance().getMediaPlayer().isPlaying() && !TongYaoPlayer.getInstance().isPaused()) {
			progressSeekBar.setMax(0);
			progressSeekBar.setProgress(0);
			totalTimeView.setText("");
			elapsedTimeView.setText("");
			TongYaoPlayer.getInstance().reset();
			groupAdapter.playingBid = 0;
			playButton.setBackgroundResource(R.drawable.children_play);
		} else if (TongYaoPlayer.getInstance().isPaused()) {
			progressSeekBar.setMax(TongYaoPlayer.getInstance().getMaxProgress());
			progressSeekBar.setProgress(TongYaoPlayer.getInstance().getProgress());
			int playingBid = TongYaoPlayer.getInstance().getPlayingBid();
			totalTimeView.setText(formatTime(TongYaoPlayer.getInstance().getDuration()));
			elapsedTimeView.setText(formatTime(TongYaoPlayer.getInstance().getProgress()));
			groupAdapter.playingBid = playingBid;
			if (popupMenu != null && popupMenu.isShowing()) {
				popupMenu.setPlayingBid(groupAdapter.playingBid);
			}
			groupAdapter.notifyDataSetChanged();
			playButton.setBackgroundResource(R.drawable.children_play);
		} else {
			progressSeekBar.setMax(TongYaoPlayer.getInstance().getMaxProgress());
			progressSeekBar.setProgress(TongYaoPlayer.getInstance().getProgress());
			totalTimeView.setText(formatTime(TongYaoPlayer.getInstance().getDuration()));
			elapsedTimeView.setText(formatTime(TongYaoPlayer.getInstance().getProgress()));
			int playingBid = TongYaoPlayer.getInstance().getPlayingBid();
			groupAdapter.playingBid = playingBid;
			if (popupMenu != null && popupMenu.isShowing()) {
				popupMenu.setPlayingBid(groupAdapter.playingBid);
			}
			groupAdapter.notifyDataSetChanged();
			if (!TongYaoPlayer.getInstance().isPaused()) {
				playButton.setBackgroundResource(R.drawable.children_pause);
			}
		}
	}

	@Override
	public void onResumeFromLockStatus() {
		if ((mediaPlayer.getMediaPlayer() == null || !mediaPlayer.getMediaPlayer().isPlaying())
				&& TongYaoPlayer.getInstance().getMediaPlayer() != null) {
			TongYaoPlayer.getInstance().getMediaPlayer().isPlaying();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The idle kangaroo animation runs between onStart and onStop; onStop drops the drawable,
		// so it is recreated here each time.
		kangarooView.setBackgroundDrawable(getResources().getDrawable(R.drawable.kangaroo_song_anim));
		headerAnimation = (AnimationDrawable) kangarooView.getBackground();
		headerAnimation.start();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	protected void onStop() {
		super.onStop();
		headerAnimation.stop();
		headerAnimation = null;
		kangarooView.clearAnimation();
		kangarooView.setBackgroundDrawable(null);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// A release at position 0 is ignored. Seeking goes to the local player while it plays: on a
		// store tab that is a song from my stories or a downloaded store song, and in my stories
		// any song but the streamed store playlist. Store playback seeks through seekTo, which
		// skips a preparing stream, and updates the elapsed time.
		int progress = seekBar.getProgress();
		if (progress > 0) {
			boolean localPlaying = TongYaoPlayer.getInstance().getMediaPlayer() != null
					&& TongYaoPlayer.getInstance().getMediaPlayer().isPlaying();
			if (onlineMode ? localPlaying : !playingFromDownloads) {
				if (localPlaying) {
					TongYaoPlayer.getInstance().getMediaPlayer().seekTo(progress);
				}
			} else {
				seekTo(seekBar.getProgress());
				elapsedTimeView.setText(formatTime(progress));
			}
		}
	}

	@Override
	public boolean onTouchBlankPosition() {
		// A tap on empty grid space leaves edit mode; the event is always reported handled.
		if (bookstoreAdapter.isEditMode()) {
			myStoryEditButton.setText("编辑");
			bookstoreAdapter.setEditMode(false);
			bookstoreAdapter.notifyDataSetChanged();
		}
		return true;
	}

	@Override
	public void onUpdate() {
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus) {
			// Refreshes all four adapters half a second after focus returns.
			uiHandler.postDelayed(new FocusRefreshRunnable(this), 500L);
		}
	}

	public ArrayList setFalseData() {
		// Three fixed my-story tiles; BookStoreAdapterOnClick maps positions 0, 1 and 2 to local
		// stories, downloading and recent.
		tabList = new ArrayList<>();
		Category category1 = new Category();
		category1.setCid(1048575);
		category1.setName("本地故事");
		tabList.add(category1);
		Category category2 = new Category();
		category2.setCid(1048570);
		category2.setName("下载中");
		tabList.add(category2);
		Category category3 = new Category();
		category3.setCid(1048571);
		category3.setName("最近播放");
		tabList.add(category3);
		return tabList;
	}

	public ArrayList setHostFalseData() {
		// Position 0 is all stories, the saved groups follow, and the last tile is add group; the
		// click handler special-cases the first and last positions.
		tabList = new ArrayList<>();
		Category category1 = new Category();
		category1.setCid(1048575);
		category1.setName("全部故事");
		tabList.add(category1);
		ArrayList groups = DBManager.getInstance().getGroups();
		tabList.addAll(groups);
		Category category3 = new Category();
		category3.setCid(1048575);
		category3.setName("添加分组");
		tabList.add(category3);
		return tabList;
	}

	public void showHostItme() {
		// Enters the group view of my stories with the back and edit buttons shown and every page
		// hidden.
		hostMode = true;
		showHostStories();
		bookstoreAdapter.setEditMode(false);
		groupAdapter.editMode = false;
		myStoryBackButton.setVisibility(View.VISIBLE);
		bookGridView.setVisibility(View.VISIBLE);
		secondPageLayout.setVisibility(View.GONE);
		downloadPageLayout.setVisibility(View.GONE);
		downloadingLayout.setVisibility(View.GONE);
		downloadFinishButton.setVisibility(View.GONE);
		myStoryEditButton.setVisibility(View.VISIBLE);
		myStoryEditButton.setText("编辑");
	}

	// VIP 模式，服务器返回前按非VIP（"0"）处理
	static String vipModel() {
		return LoginState.vipModel != null ? LoginState.vipModel : "0";
	}

	/**
	 * The next index by play mode: 2 repeats the song, 1 wraps to the first after the last, 0
	 * stops (-1) after the last.
	 */
	static int nextIndex(int playMode, int position, int size) {
		// Examples with size 5: mode 2 at position 4 returns 4, mode 1 at 4 returns 0, mode 0 at 4
		// returns -1, and modes 0 and 1 at position 2 return 3; an empty list returns -1.
		if (size <= 0) {
			return -1;
		}
		if (playMode == 2) {
			return position;
		}
		if (position + 1 < size) {
			return position + 1;
		}
		return playMode == 1 ? 0 : -1;
	}

	// 进入本地页面（下载、下载中、最近播放）
	final void showLocalPage(View page) {
		// Shows one of the three pages and hides the grid and the my-story buttons; any other view
		// hides all pages.
		bookGridView.setVisibility(View.GONE);
		myStoryBackButton.setVisibility(View.GONE);
		myStoryEditButton.setVisibility(View.GONE);
		secondPageLayout.setVisibility(page == secondPageLayout ? View.VISIBLE : View.GONE);
		downloadPageLayout.setVisibility(page == downloadPageLayout ? View.VISIBLE : View.GONE);
		downloadingLayout.setVisibility(page == downloadingLayout ? View.VISIBLE : View.GONE);
	}

	// 刷新我的故事格子上的数量
	final void refreshLocalCounts() {
		// Counts update only in my stories, where the tiles show them.
		if (!onlineMode) {
			bookstoreAdapter.setDownloadedCount(backgroundTaskManager.getDownloadedList(getApplicationContext()).size());
			bookstoreAdapter.setDownloadingCount(backgroundTaskManager.getDownloadingList(getApplicationContext()).size());
			bookstoreAdapter.setRecentCount(DBManager.getInstance().getRecentRecords().size());
			bookstoreAdapter.notifyDataSetChanged();
		}
	}

	// 书店数据到达后显示分类格子
	final void showStoreGrid(int categoryId) {
		// Drops responses for a category the user has left, e.g. song data arriving after
		// switching to stories.
		if (categoryId != storeCategoryId) {
			return;
		}
		reloadStoryList(true);
		bannerBookList = DBManager.getInstance().getBannerBooks(storeCategoryId);
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		bookstoreAdapter.setData(storyList, true);
		bookGridView.setNumColumns(4);
		bookGridView.setOnItemClickListener(new BookStoreAdapterOnClick(this, true));
		bookGridView.setAdapter(bookstoreAdapter);
		bookstoreAdapter.notifyDataSetChanged();
	}

	/**
	 * Main-thread handler for the screen's own messages and those of the download manager; it
	 * holds a strong reference to the activity.
	 */
	static class ChildrenSongHandler extends Handler {
		private final ChildrenSongActivity activity;

		ChildrenSongHandler(ChildrenSongActivity activity) {
			super(android.os.Looper.getMainLooper());
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			ChildrenSongActivity a = activity;
			TongyaoDownLoadManager manager = a.backgroundTaskManager;
			switch (msg.what) {
			// No network: closes the loading dialog and prompts.
			case 100200:
				if (a.loadingDialog != null && a.loadingDialog.isShowing()) {
					a.loadingDialog.dismiss();
				}
				new TextPromptDialog(a.getApplicationContext(), "当前没有可用网络，请设置网络连接后重试！", 0).showPrompt();
				break;
			// Rounded series cover produced on a worker thread.
			case 100700: {
				Bitmap cover = msg.getData().getParcelable("secondcover");
				if (cover != null) {
					a.secondCoverView.setImageBitmap(cover);
				}
				break;
			}
			// After a delete: refresh the series list, redraw the open download page for its
			// listType, and update the tile counts.
			case 101400:
				a.refreshDownloadingList();
				if (a.downloadPageLayout.getVisibility() == View.VISIBLE) {
					if (a.groupAdapter.listType == 2) {
						a.showDownloadedList();
					} else if (a.groupAdapter.listType == 1) {
						a.initDownLoadDataForSub(a.groupName, msg.arg1);
					}
				}
				a.refreshLocalCounts();
				break;
			case MultiDownloadManager.UPDATE_PROCESS:
			case MultiDownloadManager.DOWN_ERROR:
			case MultiDownloadManager.UPDATE_ALL_LENGTH:
			case MultiDownloadManager.DOWN_FINISH: {
				// MultiDownloadManager reports here once the handler is set: do what the
				// manager's own handler does, then update the screen. arg1 is the bid.
				DownBook book = manager.getBookById(null, msg.arg1);
				if (book == null) {
					break;
				}
				// Total length and progress are written through the manager; progress also moves
				// the matching bar and breaks out without rebuilding the list, since it arrives
				// for every chunk.
				if (msg.what == MultiDownloadManager.UPDATE_ALL_LENGTH) {
					manager.changeAllLength(a, book, msg.arg2);
				} else if (msg.what == MultiDownloadManager.UPDATE_PROCESS) {
					manager.changeDownLength(a, book, msg.arg2);
					a.downloadingAdapter.currentDownID = book.getBid();
					a.updateDownloadProgress(book);
					break;
				} else if (msg.what == MultiDownloadManager.DOWN_ERROR) {
					manager.downThreadIsDead();
					manager.changeDownStatus(a, book, 3, this);
				} else {
					manager.downFinish(a, book, this);
					a.refreshDownloadingList();
					a.refreshLocalCounts();
				}
				if (a.downloadingLayout.getVisibility() == View.VISIBLE) {
					a.showDownloadingList();
				}
				break;
			}
			// START_BLUPIN only redraws the downloading page when it is visible.
			case Config.START_BLUPIN:
				if (a.downloadingLayout.getVisibility() == View.VISIBLE) {
					a.showDownloadingList();
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Registered in onResume for the five actions of registerReceivers.
	 */
	static class ChildrenSongReceiver extends BroadcastReceiver {
		private final ChildrenSongActivity a;

		ChildrenSongReceiver(ChildrenSongActivity activity) {
			a = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("UPDATE_DOWN_STATUS_ACTION".equals(action)) {
				a.refreshDownloadingList();
				a.refreshLocalCounts();
				if (a.downloadingLayout.getVisibility() == View.VISIBLE) {
					a.showDownloadingList();
				}
			} else if ("update_book_store_content".equals(action) || "update_un_vip_refresh".equals(action)) {
				// Store content or VIP changes reload the store grid, but only while a store tab
				// is showing.
				if (onlineMode) {
					a.loadStoreData();
				}
			} else if ("update_book_detail_button".equals(action)) {
				if (a.secondPageLayout.getVisibility() == View.VISIBLE) {
					a.refreshDownloadingList();
				}
			} else if ("update_delete_button".equals(action)) {
				a.bookstoreAdapter.notifyDataSetChanged();
			}
		}
	}

	static class ChildrenDownloadListener implements OnDownBookDateChangeListener {
		private final ChildrenSongActivity a;

		ChildrenDownloadListener(ChildrenSongActivity activity) {
			a = activity;
		}

		@Override
		public void downBookDateChangeListener(int bid) {
			// Remembers the changed bid for the downloading adapter, then refreshes the
			// downloading page, the series list and the counts.
			a.downloadingAdapter.currentDownID = bid;
			if (a.downloadingLayout.getVisibility() == View.VISIBLE) {
				a.showDownloadingList();
			}
			a.refreshDownloadingList();
			a.refreshLocalCounts();
		}
	}

	// 二级分类列表返回
	static class SubCategoryHandler extends DataCallback {
		private final ChildrenSongActivity a;
		/**
		 * Captures the category and request time at construction, so a late answer is matched to
		 * the category it was asked for.
		 */
		private final int categoryId = storeCategoryId;
		private final long requestTime = System.currentTimeMillis();

		SubCategoryHandler(ChildrenSongActivity activity) {
			a = activity;
		}

		@Override
		public void onFinish(Object data) {
			if (data instanceof Category[]) {
				DBManager.getInstance().insertCategory((Category[]) data);
			}
			// Subcategories without books are dropped on display, so wait for the books of this
			// request: CategoryBooksHandler stamps their arrival and shows the grid itself.
			if (a.getSharedPreferences("UPDATE_BOOKSOTRE_KEY", MODE_PRIVATE).getLong("" + categoryId, 0L) > requestTime) {
				a.showStoreGrid(categoryId);
			}
		}

		@Override
		public void onError(int errorCode) {
			a.uiHandler.sendEmptyMessage(100200);
		}
	}

	// 分类书籍列表返回
	static class CategoryBooksHandler extends DataCallback {
		private final ChildrenSongActivity a;
		private final int categoryId = storeCategoryId;

		CategoryBooksHandler(ChildrenSongActivity activity) {
			a = activity;
		}

		@Override
		public void onFinish(Object data) {
			if (data instanceof KidBook[]) {
				DBManager.getInstance().insertKidBooks((KidBook[]) data);
			}
			// Stamps arrival for loadStoreData's one-day cache and SubCategoryHandler's ordering
			// check, then shows the grid.
			a.getSharedPreferences("UPDATE_BOOKSOTRE_KEY", MODE_PRIVATE).edit()
					.putLong("" + categoryId, System.currentTimeMillis()).commit();
			a.showStoreGrid(categoryId);
		}

		@Override
		public void onError(int errorCode) {
			a.uiHandler.sendEmptyMessage(100200);
		}
	}

	static class BookStoreAdapterOnClick implements AdapterView.OnItemClickListener {
		private final ChildrenSongActivity a;
		private final boolean online;

		BookStoreAdapterOnClick(ChildrenSongActivity activity, boolean online) {
			a = activity;
			this.online = online;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Store tiles open a series page. In my stories tiles 0, 1 and 2 open the group view,
			// downloading and recent. In the group view tile 0 opens all downloads, the last tile
			// prompts, and others open that group; taps there in edit mode do nothing.
			if (online) {
				Category category = (Category) a.storyList.get(position);
				a.showLocalPage(a.secondPageLayout);
				a.loadSeriesCover(category.getCid(), position);
				a.showSeriesSongs(category.getCid(), category.getName(), 0);
			} else if (!a.hostMode) {
				if (position == 0) {
					a.showHostItme();
				} else if (position == 1) {
					a.showLocalPage(a.downloadingLayout);
					a.showDownloadingList();
				} else if (position == 2) {
					a.showLocalPage(a.downloadPageLayout);
					a.myGroupEditButton.setVisibility(View.GONE);
					a.showRecentList();
				}
			} else if (!a.bookstoreAdapter.isEditMode()) {
				if (position == 0) {
					a.showLocalPage(a.downloadPageLayout);
					a.myGroupEditButton.setText("编辑");
					a.myGroupEditButton.setVisibility(View.VISIBLE);
					a.showDownloadedList();
				} else if (position == a.tabList.size() - 1) {
					new TextPromptDialog(a.getApplicationContext(), "下载的歌曲会按系列自动分组哦~", 0).showPrompt();
				} else {
					Category group = (Category) a.tabList.get(position);
					a.groupName = group.getName();
					a.showLocalPage(a.downloadPageLayout);
					a.initDownLoadDataForSub(group.getName(), group.getCid());
				}
			}
		}
	}

	static class HostItemLongClickListener implements AdapterView.OnItemLongClickListener {
		private final ChildrenSongActivity a;

		HostItemLongClickListener(ChildrenSongActivity activity) {
			a = activity;
		}

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			// Long press on a group tile enters edit mode.
			a.myStoryEditButton.setText("完成");
			a.bookstoreAdapter.setEditMode(true);
			a.bookstoreAdapter.notifyDataSetChanged();
			return true;
		}
	}

	static class SeriesSongItemClickListener implements AdapterView.OnItemClickListener {
		private final ChildrenSongActivity a;

		SeriesSongItemClickListener(ChildrenSongActivity activity) {
			a = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			a.playlistBooks = a.seriesBooks;
			a.playingFromSecondary = false;
			KidBook book = (KidBook) a.playlistBooks.get(position);
			int netTag = a.networkType();
			// A downloaded song plays from its file whatever the network.
			if (a.findDownloadedSong(book.getBid()) == null) {
				if (netTag == 3) {
					a.currentBook = book;
					a.uiHandler.sendEmptyMessage(100200);
					return;
				}
				if (netTag == 2) {
					new TextPromptDialog(a.getApplicationContext(), "您正在使用3G网络听歌，请注意流量！", 0).showPrompt();
				}
			}
			a.playByGroupMode(position);
			if (!a.drawerLocked) {
				a.slidingDrawer.toggle();
			}
		}
	}

	static class PlaylistItemClickListener implements AdapterView.OnItemClickListener {
		private final ChildrenSongActivity a;

		PlaylistItemClickListener(ChildrenSongActivity activity) {
			a = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The popup lists the store playlist or the local list by the same rule as
			// showPlaylistPopup.
			boolean storeList = onlineMode ? !a.playingFromSecondary : a.playingFromDownloads;
			if (storeList) {
				a.playBookAt(position);
			} else {
				a.playPlaylistIndex(position);
			}
		}
	}

	static class GroupSongItemClickListener implements AdapterView.OnItemClickListener {
		private final ChildrenSongActivity a;

		GroupSongItemClickListener(ChildrenSongActivity activity) {
			a = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Rows play only outside edit mode.
			if (!a.groupAdapter.editMode) {
				a.playingFromDownloads = false;
				a.playSongAt(position);
			}
		}
	}

	static class GroupSongLongClickListener implements AdapterView.OnItemLongClickListener {
		private final ChildrenSongActivity a;

		GroupSongLongClickListener(ChildrenSongActivity activity) {
			a = activity;
		}

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			// Long press edits only the downloaded list.
			if (a.groupAdapter.listType == 2) {
				a.groupAdapter.editMode = true;
				a.groupAdapter.notifyDataSetChanged();
				a.myGroupEditButton.setText("完成");
			}
			return true;
		}
	}

	static class GroupButtonClickListener implements View.OnClickListener {
		private final ChildrenSongActivity a;

		GroupButtonClickListener(ChildrenSongActivity activity) {
			a = activity;
		}

		@Override
		public void onClick(View v) {
			// The row button's tag is the bid to delete.
			a.deleteDownloadedSong((Integer) v.getTag());
		}
	}

	static class DownloadingItemClickListener implements AdapterView.OnItemClickListener {
		private final ChildrenSongActivity a;

		DownloadingItemClickListener(ChildrenSongActivity activity) {
			a = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Tapping a downloading row (re)starts its download and redraws the list; ignored in
			// edit mode.
			if (!a.downloadingAdapter.editMode) {
				DownBook book = a.backgroundTaskManager.getDownloadingAt(a.getApplicationContext(), position);
				if (book != null) {
					a.backgroundTaskManager.startDownload(a, book.getBid(), a.uiHandler);
				}
				a.showDownloadingList();
			}
		}
	}

	static class DownloadingItemLongClickListener implements AdapterView.OnItemLongClickListener {
		private final ChildrenSongActivity a;

		DownloadingItemLongClickListener(ChildrenSongActivity activity) {
			a = activity;
		}

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			// Long press redraws the rows in edit mode.
			a.downloadingAdapter.editMode = true;
			a.showDownloadingList();
			return true;
		}
	}

	static class DownloadingButtonClickListener implements View.OnClickListener {
		private final ChildrenSongActivity a;

		DownloadingButtonClickListener(ChildrenSongActivity activity) {
			a = activity;
		}

		@Override
		public void onClick(View v) {
			// Deletes the downloading entry by the bid in the button tag and redraws both lists.
			a.backgroundTaskManager.deleDownBook(a, (Integer) v.getTag(), a.uiHandler);
			a.showDownloadingList();
			a.refreshDownloadingList();
		}
	}

	static class EmptyCoverClickListener implements View.OnClickListener {
		private final ChildrenSongActivity a;

		EmptyCoverClickListener(ChildrenSongActivity activity) {
			a = activity;
		}

		@Override
		public void onClick(View v) {
			// Empty-list image tap: back to the my-story tiles.
			a.showLocalStories();
			a.bookGridView.setVisibility(View.VISIBLE);
			a.secondPageLayout.setVisibility(View.GONE);
			a.downloadPageLayout.setVisibility(View.GONE);
			a.downloadingLayout.setVisibility(View.GONE);
		}
	}

	static class SongNameClickListener implements View.OnClickListener {
		private final ChildrenSongActivity a;

		SongNameClickListener(ChildrenSongActivity activity) {
			a = activity;
		}

		@Override
		public void onClick(View v) {
			// Tapping the song name opens or closes the drawer.
			a.slidingDrawer.toggle();
		}
	}

	static class DrawerOpenListener implements SlidingDrawer.OnDrawerOpenListener {
		private final ChildrenSongActivity a;

		DrawerOpenListener(ChildrenSongActivity activity) {
			a = activity;
		}

		@Override
		public void onDrawerOpened() {
			// Tracked so playback starts only open the drawer.
			a.drawerLocked = true;
		}
	}

	static class DrawerCloseListener implements SlidingDrawer.OnDrawerCloseListener {
		private final ChildrenSongActivity a;

		DrawerCloseListener(ChildrenSongActivity activity) {
			a = activity;
		}

		@Override
		public void onDrawerClosed() {
			a.drawerLocked = false;
		}
	}

	static class VolumeKeyListener implements android.content.DialogInterface.OnKeyListener {
		private final ChildrenSongActivity a;

		VolumeKeyListener(ChildrenSongActivity activity) {
			a = activity;
		}

		@Override
		public boolean onKey(android.content.DialogInterface dialog, int keyCode, KeyEvent event) {
			// Only volume keys are consumed; others pass through.
			if (keyCode != KeyEvent.KEYCODE_VOLUME_UP && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN) {
				return false;
			}
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				AudioManager audio = (AudioManager) a.getSystemService(AUDIO_SERVICE);
				// One step per key press, clamped to the stream range: at 15 of 15 up stays 15, at
				// 0 down stays 0; the popup's slider follows.
				int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC)
						+ (keyCode == KeyEvent.KEYCODE_VOLUME_UP ? 1 : -1);
				volume = Math.max(0, Math.min(volume, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)));
				audio.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
				if (a.volumeDialog != null) {
					a.volumeDialog.setVolume(volume);
				}
			}
			return true;
		}
	}

	// 本地歌曲准备完成或出错
	static class LocalSongPlayListener implements TongYaoPlayer.OnprePareListener {
		private final ChildrenSongActivity a;

		LocalSongPlayListener(ChildrenSongActivity activity) {
			a = activity;
		}

		@Override
		public void onPrepare(MediaPlayer mp) {
			// The duration in milliseconds becomes the bar's maximum before ticking starts.
			a.progressSeekBar.setMax(mp.getDuration());
			a.progressSeekBar.setProgress(0);
			a.totalTimeView.setText(a.formatTime(mp.getDuration()));
			a.elapsedTimeView.setText("00:00");
			a.updateSeekBar();
			a.playButton.setBackgroundResource(R.drawable.children_pause);
		}

		@Override
		public void onError() {
			a.playButton.setBackgroundResource(R.drawable.children_play);
			new TextPromptDialog(a.getApplicationContext(), "播放失败", 0).showPrompt();
		}
	}

	// 每秒刷新本地播放进度
	static class ProgressUpdateRunnable implements Runnable {
		private final ChildrenSongActivity a;

		ProgressUpdateRunnable(ChildrenSongActivity activity) {
			a = activity;
		}

		@Override
		public void run() {
			TongYaoPlayer player = TongYaoPlayer.getInstance();
			// Reposts only while playing, so the chain ends on pause or stop and updateSeekBar
			// restarts it.
			if (player.getMediaPlayer() != null && player.isPrepared() && player.getMediaPlayer().isPlaying()) {
				a.progressSeekBar.setMax(player.getMaxProgress());
				a.progressSeekBar.setProgress(player.getProgress());
				a.elapsedTimeView.setText(a.formatTime(player.getProgress()));
				a.totalTimeView.setText(a.formatTime(player.getDuration()));
				a.uiHandler.removeCallbacks(this);
				a.uiHandler.postDelayed(this, 1000L);
			}
		}
	}

	static class StartupRunnable implements Runnable {
		private final ChildrenSongActivity a;

		StartupRunnable(ChildrenSongActivity activity) {
			a = activity;
		}

		@Override
		public void run() {
			// Creates the share helpers once, then opens touch input.
			if (a.shareController == null) {
				a.shareController = new SinaShare(a);
			}
			if (a.statsReporter == null) {
				a.statsReporter = new WeixinShare(a);
			}
			if (a.shareDataLoader == null) {
				a.shareDataLoader = new TencentShare(a);
			}
			a.touchEnabled = true;
		}
	}

	static class FocusRefreshRunnable implements Runnable {
		private final ChildrenSongActivity a;

		FocusRefreshRunnable(ChildrenSongActivity activity) {
			a = activity;
		}

		@Override
		public void run() {
			a.bookstoreAdapter.notifyDataSetChanged();
			a.songAdapter.notifyDataSetChanged();
			a.groupAdapter.notifyDataSetChanged();
			a.downloadingAdapter.notifyDataSetChanged();
		}
	}

	static class KangarooAnimEndRunnable implements Runnable {
		private final ChildrenSongActivity a;

		KangarooAnimEndRunnable(ChildrenSongActivity activity) {
			a = activity;
		}

		@Override
		public void run() {
			// Ends the click animation and returns to the idle kangaroo.
			if (a.clickAnimation != null) {
				a.clickAnimation.stop();
			}
			a.kangarooClickView.setVisibility(View.GONE);
			a.kangarooView.setVisibility(View.VISIBLE);
		}
	}

	static class MissingSongRunnable implements Runnable {
		private final ChildrenSongActivity a;
		private final DownBook item;

		MissingSongRunnable(ChildrenSongActivity activity, DownBook item) {
			a = activity;
			this.item = item;
		}

		@Override
		public void run() {
			new TextPromptDialog(a.getApplicationContext(), "《" + item.getTitle() + "》的文件不存在，请重新下载", 0)
					.showPrompt();
		}
	}

	static class MissingDownloadRunnable implements Runnable {
		private final ChildrenSongActivity a;

		MissingDownloadRunnable(ChildrenSongActivity activity) {
			a = activity;
		}

		@Override
		public void run() {
			new TextPromptDialog(a.getApplicationContext(), "歌曲文件不存在，请在线重新播放", 0).showPrompt();
		}
	}

	// 在线列表（playlistBooks）按播放模式播放下一首
	static class PlayNextOnlineRunnable implements Runnable {
		final ChildrenSongActivity a;

		PlayNextOnlineRunnable(ChildrenSongActivity activity) {
			a = activity;
		}

		@Override
		public void run() {
			// Next store index by play mode; -1 leaves the play icon shown.
			int next = nextIndex(a.playMode, a.currentPlaylistPosition(), a.playlistBooks.size());
			if (next >= 0) {
				a.playBookAt(next);
			} else {
				a.playButton.setBackgroundResource(R.drawable.children_play);
			}
		}
	}

	static class PlayNextDownloadsRunnable extends PlayNextOnlineRunnable {
		/**
		 * Same behaviour, used for the my-stories store-playlist case.
		 */
		PlayNextDownloadsRunnable(ChildrenSongActivity activity) {
			super(activity);
		}
	}

	// 本地列表（playQueue）按播放模式播放下一首
	static class PlayNextLocalRunnable implements Runnable {
		final ChildrenSongActivity a;

		PlayNextLocalRunnable(ChildrenSongActivity activity) {
			a = activity;
		}

		@Override
		public void run() {
			// Next local index by play mode from playQueue; -1 stops playback.
			int next = nextIndex(a.playMode, a.currentSongPosition(), a.playQueue.size());
			if (next >= 0) {
				a.playPlaylistIndex(next);
			} else {
				a.stopPlayback();
			}
		}
	}

	static class PlayNextSecondaryRunnable extends PlayNextLocalRunnable {
		/**
		 * Same behaviour, used for the local list on a store tab.
		 */
		PlayNextSecondaryRunnable(ChildrenSongActivity activity) {
			super(activity);
		}
	}

	static class AddAllRunnable implements Runnable {
		private final ChildrenSongActivity a;

		AddAllRunnable(ChildrenSongActivity activity) {
			a = activity;
		}

		@Override
		public void run() {
			// Adds the series, closes the dialog shown by showLoadingThenSchedule and refreshes
			// the list.
			a.addAllToStory();
			if (a.loadingDialog2 != null && a.loadingDialog2.isShowing()) {
				a.loadingDialog2.dismiss();
			}
			a.refreshDownloadingList();
		}
	}

	// 读取或下载系列封面，圆角后交给界面
	static class SeriesCoverLoader implements Runnable {
		private final ChildrenSongActivity a;
		private final int categoryId;

		SeriesCoverLoader(ChildrenSongActivity activity, int categoryId, int index) {
			a = activity;
			this.categoryId = categoryId;
		}

		@Override
		public void run() {
			// Local file first, then the network (which also saves the file), then the bundled
			// default; the result is rounded to 15% of the width.
			String coverPath = Config.COVER_PATH[Config.MAIN_INDEX] + "coverfirst" + categoryId + ".jpg";
			Bitmap bitmap = new File(coverPath).exists() ? BitmapFactory.decodeFile(coverPath) : null;
			if (bitmap == null) {
				bitmap = a.fetchCover(categoryId, coverPath);
			}
			if (bitmap == null) {
				bitmap = BitmapFactory.decodeResource(a.getResources(), R.drawable.default_category_title_bg);
			}
			int coverSize = (int) (a.screenWidth * 0.15);
			Message message = a.uiHandler.obtainMessage(100700);
			message.getData().putParcelable("secondcover",
					BitmapUtil.createRoundedBitmap(coverSize, coverSize, bitmap, 10.0F));
			a.uiHandler.sendMessage(message);
		}
	}

	// 下载分类封面并保存为 coverfirst<id>.jpg
	final Bitmap fetchCover(int categoryId, String coverPath) {
		// Downloads the category's cover URL and saves it as JPEG at coverPath; null when the
		// category, its URL or the stream is missing.
		Category category = DBManager.getInstance().getCategory(categoryId);
		if (category == null || category.getCover() == null) {
			return null;
		}
		InputStream stream = openUrlStream(category.getCover());
		if (stream == null) {
			return null;
		}
		Bitmap bitmap = BitmapFactory.decodeStream(stream);
		try {
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		saveBitmap(coverPath, bitmap);
		return bitmap;
	}

	static class UrlDownloadThread extends Thread {
		private final ChildrenSongActivity a;
		private final int categoryId;

		UrlDownloadThread(ChildrenSongActivity activity, int categoryId) {
			a = activity;
			this.categoryId = categoryId;
		}

		@Override
		public void run() {
			// Fetches one cover, then under the queue lock moves its id from pending to done and
			// may start the newest pending id not yet done. Example: pending [4, 9] after removing
			// its own id, 9 is not done, so a thread for 9 starts.
			a.activeDownloadCount++;
			a.fetchCover(categoryId, Config.COVER_PATH[Config.MAIN_INDEX] + "coverfirst" + categoryId + ".jpg");
			Integer next = null;
			synchronized (a.downloadRequestIds) {
				a.downloadRequestIds.remove(Integer.valueOf(categoryId));
				a.downloadedIds.add(Integer.valueOf(categoryId));
				a.activeDownloadCount--;
				if (!a.downloadRequestIds.isEmpty() && a.activeDownloadCount < 3) {
					next = (Integer) a.downloadRequestIds.get(a.downloadRequestIds.size() - 1);
					if (a.downloadedIds.contains(next)) {
						next = null;
					}
				}
			}
			if (next != null) {
				new UrlDownloadThread(a, next.intValue()).start();
			}
			// Redraws the adapters so new covers show.
			a.uiHandler.post(new FocusRefreshRunnable(a));
		}
	}

	// 写入最近播放记录
	static class SongRecordRunnable implements Runnable {
		private final ChildrenSongActivity a;
		private final int bid;

		SongRecordRunnable(ChildrenSongActivity activity, int bid) {
			a = activity;
			this.bid = bid;
		}

		@Override
		public void run() {
			// Builds a recent record from the stored book; insert results 0 and -1 count as
			// failure, while any other row id broadcasts a status update so counts refresh.
			KidBook book = DBManager.getInstance().getBookById(bid);
			if (book == null) {
				return;
			}
			NearestSong record = new NearestSong();
			record.setBid(book.getBid());
			record.setName(book.getTitle());
			record.setSubcategory(book.getSubcategory());
			long row = DBManager.getInstance().insertNearestSong(record);
			if (row != 0 && row != -1) {
				a.sendBroadcast(new Intent("UPDATE_DOWN_STATUS_ACTION"));
			}
		}
	}

	/**
	 * Confirm of a NetworkChoiceDialog: completedId 0 means the user chose to go on.
	 */
	abstract static class NetworkConfirmCallback extends DataCallback {
		final ChildrenSongActivity a;

		NetworkConfirmCallback(ChildrenSongActivity activity) {
			a = activity;
		}

		@Override
		public void onCallback(Object networkId, Object completedId, Object data) {
			// Only a completedId equal to Integer 0 confirms; other answers do nothing.
			if (completedId instanceof Integer && completedId.equals(0)) {
				onConfirm();
			}
		}

		abstract void onConfirm();
	}

	static class AddAllNetworkCallback extends NetworkConfirmCallback {
		AddAllNetworkCallback(ChildrenSongActivity activity) {
			super(activity);
		}

		@Override
		void onConfirm() {
			// Runs the add-all flow after confirmation; the VIP variant behaves the same.
			a.showLoadingThenSchedule();
		}
	}

	static class AddAllVipNetworkCallback extends AddAllNetworkCallback {
		AddAllVipNetworkCallback(ChildrenSongActivity activity) {
			super(activity);
		}
	}

	static class PrevOnlineCallback extends NetworkConfirmCallback {
		/**
		 * Direction flag, true for previous and false for next; the Local and Online subclasses
		 * only fix this flag.
		 */
		final boolean prev;

		PrevOnlineCallback(ChildrenSongActivity activity) {
			this(activity, true);
		}

		PrevOnlineCallback(ChildrenSongActivity activity, boolean prev) {
			super(activity);
			this.prev = prev;
		}

		@Override
		void onConfirm() {
			if (a.currentBook != null && a.currentBook.getBid() != -1) {
				a.playNextOrPrevSong(prev);
			}
		}
	}

	static class PrevLocalCallback extends PrevOnlineCallback {
		PrevLocalCallback(ChildrenSongActivity activity) {
			super(activity, true);
		}
	}

	static class NextOnlineCallback extends PrevOnlineCallback {
		NextOnlineCallback(ChildrenSongActivity activity) {
			super(activity, false);
		}
	}

	static class NextLocalCallback extends PrevOnlineCallback {
		NextLocalCallback(ChildrenSongActivity activity) {
			super(activity, false);
		}
	}

	static class PlayOnlineCallback extends NetworkConfirmCallback {
		PlayOnlineCallback(ChildrenSongActivity activity) {
			super(activity);
		}

		@Override
		void onConfirm() {
			// The icon is chosen from the state before toggling: a playing stream shows play, a
			// paused one shows pause.
			MediaPlayer player = a.mediaPlayer.getMediaPlayer();
			if (player != null) {
				a.playButton.setBackgroundResource(player.isPlaying() ? R.drawable.children_play
						: R.drawable.children_pause);
				a.mediaPlayer.togglePlay();
			}
		}
	}

	static class ShareOnlineCallback extends NetworkConfirmCallback {
		final View view;

		ShareOnlineCallback(ChildrenSongActivity activity, View view) {
			super(activity);
			this.view = view;
		}

		@Override
		void onConfirm() {
			// Shares the store book after confirmation; the downloads variant first marks the
			// store playlist as in charge.
			if (a.currentBook != null && a.currentBook.getBid() != -1) {
				a.showSharePopup(view);
			}
		}
	}

	static class ShareDownloadsCallback extends ShareOnlineCallback {
		ShareDownloadsCallback(ChildrenSongActivity activity, View view) {
			super(activity, view);
		}

		@Override
		void onConfirm() {
			a.playingFromDownloads = true;
			super.onConfirm();
		}
	}

	static class ShareLocalCallback extends NetworkConfirmCallback {
		final View view;

		ShareLocalCallback(ChildrenSongActivity activity, View view) {
			super(activity);
			this.view = view;
		}

		@Override
		void onConfirm() {
			// Shares the local song; the secondary variant first marks the local player as in
			// charge.
			if (a.currentSong != null && a.currentSong.getBid() != -1) {
				a.showSharePopup(view);
			}
		}
	}

	static class ShareSecondaryCallback extends ShareLocalCallback {
		ShareSecondaryCallback(ChildrenSongActivity activity, View view) {
			super(activity, view);
		}

		@Override
		void onConfirm() {
			a.playingFromSecondary = true;
			super.onConfirm();
		}
	}

	// 在线播放（TingService）的状态、进度、错误、缓冲与结束
	static class OnlineStateListener extends TingMediaManager.PlayerListener {
		private final ChildrenSongActivity a;

		OnlineStateListener(ChildrenSongActivity activity) {
			a = activity;
		}

		@Override
		public void onStateChanged(TingService.TingState state) {
			// Ignored unless streaming is active, so local playback keeps its own icon.
			if (!a.bookMode) {
				return;
			}
			if (state == TingService.TingState.Playing) {
				a.playButton.setBackgroundResource(R.drawable.children_pause);
			} else if (state == TingService.TingState.Paused || state == TingService.TingState.Stopped) {
				a.playButton.setBackgroundResource(R.drawable.children_play);
			}
		}
	}

	static class OnlineProgressListener extends TingMediaManager.PlayerListener {
		private final ChildrenSongActivity a;

		OnlineProgressListener(ChildrenSongActivity activity) {
			a = activity;
		}

		@Override
		public void onProgress(int position, int duration) {
			// Stream progress updates the bar only while streaming is active.
			if (a.bookMode) {
				a.progressSeekBar.setMax(duration);
				a.progressSeekBar.setProgress(position);
				a.elapsedTimeView.setText(a.formatTime(position));
				a.totalTimeView.setText(a.formatTime(duration));
			}
		}
	}

	static class OnlineErrorListener extends TingMediaManager.PlayerListener {
		private final ChildrenSongActivity a;

		OnlineErrorListener(ChildrenSongActivity activity) {
			a = activity;
		}

		@Override
		public void onError(TingService.ChangeState state, String message) {
			if (a.bookMode) {
				a.playButton.setBackgroundResource(R.drawable.children_play);
				new TextPromptDialog(a.getApplicationContext(), "播放失败", 0).showPrompt();
			}
		}
	}

	static class OnlineBufferListener extends TingMediaManager.PlayerListener {
		private final ChildrenSongActivity a;

		OnlineBufferListener(ChildrenSongActivity activity) {
			a = activity;
		}

		@Override
		public void onBuffer(int percent) {
			if (a.bookMode) {
				// Buffer percent is scaled to the bar: a maximum of 200000 at 40% gives secondary
				// progress 80000.
				a.progressSeekBar.setSecondaryProgress(a.progressSeekBar.getMax() * percent / 100);
			}
		}
	}

	static class OnlineCompletionListener extends TingMediaManager.PlayerListener {
		private final ChildrenSongActivity a;

		OnlineCompletionListener(ChildrenSongActivity activity) {
			a = activity;
		}

		@Override
		public void onCompletion() {
			// Posts the next store book; the runnable type depends on the current tab, and both
			// behave the same.
			if (a.bookMode && a.playlistBooks != null && a.playlistBooks.size() > 0) {
				a.uiHandler.post(onlineMode ? new PlayNextOnlineRunnable(a) : new PlayNextDownloadsRunnable(a));
			}
		}
	}
}
