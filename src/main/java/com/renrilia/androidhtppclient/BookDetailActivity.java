/*
 * Shows the detail page for one book and drives a single action button that opens, downloads, pays
 * for or exchanges coins for it. The book arrives as the "single_book" extra in onCreate. Every
 * onResume rebuilds all views inside a 960x720 design frame scaled by ScreenConfig, then
 * recomputes the button from DBManager's download-state table and registers the broadcast receiver
 * that onPause unregisters. A tap on the button goes through onClick into an open, download or
 * purchase path. A purchase fetches fresh book data, shows a pay or coin dialog, and on success
 * reaches sendPurchaseMessage, whose message makes the main handler call addToBookshelf. Missing
 * cover and screenshot files are fetched on worker threads, at most three of each kind at once,
 * cached to disk, and reloaded on the main thread through updateHandler.
 */
package com.renrilia.androidhtppclient;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.android.BaseHelper;
import com.evlelor.main.screen.ScreenConfig;
import com.evlelor.personalcenter.PersonalCenterActivity;
import com.evlelor.weibo.share.SinaShare;
import com.evlelor.weibo.share.TencentShare;
import com.evlelor.weibo.share.WeixinShare;
import com.renrilia.constant.Utility;
import com.renrilia.LoginState;
import com.renrilia.bean.DownBook;
import com.renrilia.bean.KidBook;
import com.renrilia.db.DBManager;
import com.renrilia.listener.BannerListener;
import com.renrilia.listener.DataCallback;
import com.renrilia.login.LoginDialog;
import com.renrilia.download.TongyaoDownLoadManager;
import com.renrilia.download.DownLoadManager;
import com.renrilia.gl.R;
import com.renrilia.net.NetDataManage;
import com.renrilia.util.AppUtils;
import com.renrilia.util.BitmapUtil;
import com.renrilia.constant.Config;
import com.renrilia.view.NetworkChoiceDialog;
import com.alipay.kidspay.PayDialog;
import com.renrilia.view.ShareDialog;
import com.renrilia.view.ChildrenShareDialog;
import com.renrilia.view.TextPromptDialog;
import com.renrilia.view.ExchangeDialog;
import com.renrilia.listener.OnClickActor;
import com.renrilia.net.URLConfig;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Acts as the OnClickActor for its own share popup, because showPopup passes this to
 * ChildrenShareDialog, and share choices come back through onChange. The BannerListener callbacks
 * near the end of the class have empty bodies.
 */
public class BookDetailActivity extends BaseActivity implements View.OnClickListener, OnClickActor, BannerListener {
	/**
	 * Pixel width of the design frame, 960 times ScreenConfig.scaleX. Nearly every view size in
	 * initViews is a fraction of this value or of screenHeight.
	 */
	int screenWidth;
	/**
	 * True between onPause and the next onResume. While it is set, onChange opens no share dialog
	 * and starts no share.
	 */
	private boolean paused;
	/**
	 * Scaled copies of the three cached screenshot files, or null until a file exists.
	 * clickListener enlarges a thumbnail only when its bitmap is non-null, and onDestroy recycles
	 * all three.
	 */
	Bitmap screenshotBitmap1;
	Bitmap screenshotBitmap2;
	Bitmap screenshotBitmap3;
	private ImageView screenshotView1;
	private ImageView screenshotView2;
	private ImageView screenshotView3;
	/**
	 * Set when an open message is queued and cleared when the handler runs it, so repeated taps
	 * inside the 300 ms delay queue only one open.
	 */
	boolean bluepinPending = false;
	/**
	 * Maps a book id to its download status from DBManager. A missing id reads as -1 because every
	 * lookup passes -1 as the default. Status 5 is treated as ready to open, and 0, 1, 2, 3 and 6
	 * as in progress.
	 */
	SparseIntArray bookStates = null;
	/**
	 * Holds the ids of cover downloads that have been requested. It also serves as the lock that
	 * guards downloadingCount.
	 */
	ArrayList downQueue = new ArrayList<>();
	ArrayList coverList = new ArrayList<>();
	/**
	 * Spinner shown while single-book data is fetched for a purchase. purchaseCallback dismisses
	 * it and sets it back to null.
	 */
	ProgressDialog progressDialog = null;
	private DisplayMetrics metrics;
	private ChildrenShareDialog popupDialog;
	private DetailHelper helper = new DetailHelper();
	private BannerListener listener = null;
	/**
	 * Copied from LoginState on resume and on the update_un_vip_refresh broadcast. The button
	 * logic treats any non-null value other than "0", "3" and "4" as VIP, while the price text and
	 * the open-VIP icon leave out only "0" and "3".
	 */
	private String vipModel;
	/**
	 * Series label from the "style" extra. A null value, an empty string or the literal "null" are
	 * all shown as the generic other-series text.
	 */
	private String bookStyle;
	public static OnClickActor instance = null;

	/**
	 * Both values are read once, when the instance is created. The purchase dialogs read the same
	 * preferences again at the moment they run.
	 */
	String currentUser = BaseApplication.getInstance().getPrefString("CURRENT_LOGIN_QQ", "CURRENT_LOGIN_QQ");
	String isLogin = BaseApplication.getInstance().getPrefString("CURRENT_LOGIN_QQ", "LOGIN_ISLOGIN");

	/**
	 * Cached download status of singleBook. refreshDownloadButton updates it, and onClick reads it
	 * to choose between opening and the other paths.
	 */
	private int bookStatus = -1;
	/**
	 * Chooses the dialog that purchaseCallback shows: true for the money PayDialog, false for the
	 * coin ExchangeDialog.
	 */
	boolean isPayBuy;
	/**
	 * The book that a pending purchase or add applies to. Message 300003 adds whatever this field
	 * holds when the message is handled, not when it was sent.
	 */
	KidBook currentBook;
	KidBook selectedBook;
	KidBook singleBook;
	LoginDialog loginDialog;

	/**
	 * payHelper is a SinaShare, openHelper a WeixinShare and purchaseHelper a TencentShare.
	 * onCreate creates each once, and they are handed to the share popup and to ShareDialog.
	 */
	private SinaShare payHelper;
	private WeixinShare openHelper;
	private TencentShare purchaseHelper;
	private HashMap dataMap = null;
	/**
	 * Book id from the "adBid" extra, defaulting to 0. Adding a book with this id sends a download
	 * report in addToBookshelf.
	 */
	private int adBid = 0;
	/**
	 * Set from the "newsid" extra in onCreate. When it is non-empty, the ad-specific report is
	 * sent instead of the plain one.
	 */
	private String newsId = "";

	private ImageView bgView;
	private ImageView titleView;
	private ImageView exitButton;
	private LinearLayout secBgLayout;
	private RelativeLayout bookLineLayout;
	private LinearLayout bookLayout;
	private LinearLayout sectitleLine;
	private LinearLayout detailsLayout;
	private ImageView openVipView;
	private ImageView sectitleView;
	private ImageView shareView;
	private ImageView lineView;
	private ScrollView scrollView;
	private RelativeLayout bgLayout;
	private ImageView coverView;
	private ImageView downloadButton;

	/**
	 * Counts running cover and screenshot worker threads. Both counters are changed only inside a
	 * synchronized block on their queue, and each is capped at three.
	 */
	volatile int downloadingCount = 0;
	volatile int screenshotLoading = 0;
	/**
	 * Holds the keys of screenshot downloads that have been requested, and serves as the lock for
	 * screenshotLoading.
	 */
	ArrayList screenshotQueue2 = new ArrayList<>();
	ArrayList screenshotList = new ArrayList<>();

	/**
	 * Runs on the main thread. It receives the delayed open request, the no-network toast and the
	 * add-to-bookshelf request.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Config.START_BLUPIN:
				// the book is already on the device, open it
				bluepinPending = false;
				DownLoadManager.getInstance().openBook(BookDetailActivity.this, (DownBook) msg.obj);
				break;
			// Posted by onChange when getNetworkType reports no connection.
			case 300002:
				Toast.makeText(BookDetailActivity.this, "当前没有可用网络，请设置网络连接后重试！", Toast.LENGTH_SHORT).show();
				break;
			// Posted by sendPurchaseMessage after it has set currentBook.
			case 300003:
				addToBookshelf(currentBook);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Listens for the four actions in registerReceivers. On every one of them it reloads the state
	 * table and redraws the button; only update_un_vip_refresh also refreshes vipModel.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("update_un_vip_refresh".equals(intent.getAction())) {
				vipModel = LoginState.vipModel;
			}
			bookStates = DBManager.getInstance().getBookStates();
			refreshDownloadButton();
		}
	};

	/**
	 * Forgets a cancelled spinner so that later dismiss checks skip it.
	 */
	private DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) {
			progressDialog = null;
		}
	};

	/**
	 * Receives the fresh book data requested by onPurchaseBook or onPayBuyBook. It closes the
	 * spinner first, so the spinner goes away even when the reply is a failure.
	 */
	private DataCallback purchaseCallback = new DataCallback() {
		@Override
		public void onCallback(Object networkId, Object completedId, Object data) {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			// completedId is compared through String.valueOf, so both an Integer 1 and a String
			// "1" count as success. Data that is not a KidBook is dropped.
			if ("1".equals(String.valueOf(completedId)) && data instanceof KidBook) {
				if (isPayBuy) {
					showBuyDialog((KidBook) data);
				} else {
					showVcBuyDialog((KidBook) data);
				}
			}
		}
	};

	/**
	 * Replaces singleBook with the fetched copy and redraws the button, so the paid flag and price
	 * come from the newest data.
	 */
	DataCallback detailCallback = new DataCallback() {
		@Override
		public void onCallback(Object networkId, Object completedId, Object data) {
			if ("1".equals(String.valueOf(completedId)) && data instanceof KidBook) {
				singleBook = (KidBook) data;
				refreshDownloadButton();
			}
		}
	};

	/**
	 * Draws the drawable stretched to exactly w by h into a new ARGB_8888 bitmap.
	 */
	private Bitmap createBitmapFromDrawable(Drawable drawable, int w, int h) {
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * Returns null when the file is missing or cannot be decoded. Otherwise it returns a copy
	 * resized to exactly w by h without filtering, ignoring the aspect ratio.
	 */
	private Bitmap loadScaledBitmap(String path, int w, int h) {
		Bitmap bmp = BitmapFactory.decodeFile(path);
		if (null != bmp) {
			return Bitmap.createScaledBitmap(bmp, w, h, false);
		}
		return bmp;
	}

	/**
	 * Blocking HTTP GET that returns the response body stream, or null if any exception occurs.
	 * The caller must close the stream; decodeBitmap does this through readBytes.
	 */
	private InputStream fetchStream(String url) {
		InputStream stream = null;
		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet request = new HttpGet(url);
			HttpResponse execute = httpClient.execute(request);
			HttpEntity entity = execute.getEntity();
			stream = entity.getContent();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return stream;
	}

	@SuppressLint("NewApi")
	private void showPopup(View authorView) {
		if (popupDialog == null) {
			popupDialog = new ChildrenShareDialog(this, R.style.popBottomDialog, authorView.getWidth());
			popupDialog.setCanceledOnTouchOutside(true);
			popupDialog.setShare(singleBook, payHelper, openHelper, purchaseHelper);
			popupDialog.setOnClickWeiboShare(this);
		}

		Window dialogWindow = popupDialog.getWindow();
		dialogWindow.setGravity(Gravity.LEFT | Gravity.TOP);
		WindowManager.LayoutParams params = dialogWindow.getAttributes();
		params.width = authorView.getWidth();
		// Clears the dim flag so the page behind the popup stays undimmed.
		params.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		// The popup height is 40% of the design frame height, for example 288 px when screenHeight
		// is 720.
		int dheight = (int) (screenHeight * 0.4);
		params.height = dheight;
		LinearLayout linearLayout = (LinearLayout) authorView.getParent();
		// On Honeycomb and later, the popup is offset from the view's X position and height by
		// design-unit distances scaled by ScreenConfig. A screenSize of 1536 uses its own X and Y
		// offsets; every other size uses 184 and 151.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			if (ScreenConfig.screenSize == 1536) {
				params.x = (int) (authorView.getX() + 125 * ScreenConfig.scaleX);
			} else {
				params.x = (int) (authorView.getX() + 184 * ScreenConfig.scaleX);
			}
			if (ScreenConfig.screenSize == 1536) {
				params.y = (int) (authorView.getHeight() + 188 * ScreenConfig.scaleY);
			} else if (ScreenConfig.screenSize == 540) {
				params.y = (int) (authorView.getHeight() + 151 * ScreenConfig.scaleY);
			} else {
				params.y = (int) (authorView.getHeight() + 151 * ScreenConfig.scaleY);
			}
		} else {
			// Before Honeycomb, the popup is centred horizontally over the view and placed just
			// above it. For a view at x=100 that is 80 wide, with a popup width of 80, x = 100 +
			// 40 - 40 = 100, and y is the view's top minus the popup height.
			int[] location = new int[2];
			authorView.getLocationOnScreen(location);
			params.x = location[0] + authorView.getWidth() / 2 - params.width / 2;
			params.y = location[1] - params.height;
		}
		dialogWindow.setAttributes(params);
		popupDialog.show();
	}

	/**
	 * Queues an open only when the book has a state entry, its stored download has status 5 and
	 * channel "bluepin", and no open is already pending.
	 */
	private void handleBluepin(KidBook selected) {
		if (-1 != bookStates.get(selected.getBid(), -1)) {
			DownBook book = DBManager.getInstance().getDownloadItem(selected.getBid());
			if (null != book && book.getStatus() == 5 && book.getChannel().equals("bluepin") && !bluepinPending) {
				bluepinPending = true;
				// Drops any earlier open that has not run yet, so only the newest request fires,
				// 300 ms later.
				handler.removeMessages(Config.START_BLUPIN);
				Message msg = handler.obtainMessage(Config.START_BLUPIN, book);
				handler.sendMessageDelayed(msg, 300);
			}
		}
	}

	/**
	 * Creates missing parent folders and the file, then writes the bitmap as JPEG at quality 50.
	 * It returns the result of compress; a null bitmap or any exception gives false.
	 */
	public static boolean saveBitmap(String path, Bitmap bitmap) {
		boolean flag = false;
		if (bitmap != null) {
			AppUtils.log("saveBitmap String filename = " + path);
			FileOutputStream os = null;
			File file = new File(path);
			try {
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
				os = new FileOutputStream(path);
				flag = bitmap.compress(Bitmap.CompressFormat.JPEG, 50, os);
				os.close();
				AppUtils.log("save bitmap sucess");
			} catch (Exception e) {
				flag = false;
				e.printStackTrace();
			} finally {
				if (os != null) {
					try {
						os.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return flag;
	}

	/**
	 * Reads the whole stream into memory in 1024-byte chunks. The finally block closes the input
	 * even when a read throws.
	 */
	private byte[] readBytes(InputStream stream) throws IOException {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = -1;
		try {
			while (-1 != (len = stream.read(buffer))) {
				outputStream.write(buffer, 0, len);
			}
		} finally {
			stream.close();
		}
		outputStream.close();
		return outputStream.toByteArray();
	}

	/**
	 * A null stream, which fetchStream returns on failure, yields null. Otherwise the bytes are
	 * read once; a bounds-only pass fills opt, and a second full-size decode of the same bytes
	 * produces the bitmap.
	 */
	private Bitmap decodeBitmap(InputStream stream) throws IOException {
		if (stream == null) {
			return null;
		}
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		byte[] bytes = readBytes(stream);
		BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opt);
		opt.inJustDecodeBounds = false;
		Bitmap decodeByteArray = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opt);
		return decodeByteArray;
	}

	/**
	 * The id is not read; the URL always comes from singleBook.
	 */
	private String getCover(int id) {
		return singleBook.getCover();
	}

	/**
	 * Reached from purchaseCallback with freshly fetched book data. A book that already has a
	 * state entry only goes through the delayed open check, and no payment is offered.
	 */
	private void showBuyDialog(final KidBook selected) {
		currentBook = selected;
		if (-1 != bookStates.get(selected.getBid(), -1)) {
			DownBook book = DBManager.getInstance().getDownloadItem(selected.getBid());
			if (null != book && book.getStatus() == 5 && book.getChannel().equals("bluepin") && !bluepinPending) {
				bluepinPending = true;
				handler.removeMessages(Config.START_BLUPIN);
				Message msg = handler.obtainMessage(Config.START_BLUPIN, book);
				handler.sendMessageDelayed(msg, 300);
			}
		} else {
			// Payment is offered only for a positive money price on a book not yet marked paid.
			// Free or paid books fall through and nothing happens here.
			if (selected.getXprice() > 0 && selected.getXpaid() != 1) {
				String user = BaseApplication.getInstance().getPrefString("CURRENT_LOGIN_QQ", "CURRENT_LOGIN_QQ");
				String loginFlag = BaseApplication.getInstance().getPrefString("CURRENT_LOGIN_QQ", "LOGIN_ISLOGIN");
				// Counts as logged out when the user preference is null or empty, or the login
				// flag is null or "0". A login dialog that is already showing is not opened a
				// second time.
				if (user == null || "".equals(user) || loginFlag == null || loginFlag.equals("0")) {
					if (loginDialog != null && loginDialog.isShowing()) {
					} else {
						loginDialog = new LoginDialog(this);
						loginDialog.show();
					}
				} else {
					// Captures the book now, so a later change to currentBook cannot change which
					// book a successful payment adds.
					final KidBook paidBook = currentBook;
					PayDialog view = new PayDialog(this, new DataCallback() {
						@Override
						public void onCallback(Object networkId, Object completedId, Object data) {
							if ("1".equals(String.valueOf(completedId))) {
								sendPurchaseMessage(paidBook);
							}
						}
					}, currentBook);
					view.show();
				}
			}
		}
	}

	/**
	 * Must be paired with the unregister in onPause. onResume calls this on every resume, and
	 * unregistering a receiver that is not registered throws.
	 */
	private void registerReceivers() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("UPDATE_DOWN_STATUS_ACTION");
		filter.addAction("update_un_vip_refresh");
		filter.addAction("update_book_detail_button");
		filter.addAction("update_book_store_content");
		registerReceiver(receiver, filter);
	}

	/**
	 * Same flow as showBuyDialog, except that it is driven by the coin price getVc and confirmed
	 * through ExchangeDialog instead of PayDialog.
	 */
	final void showVcBuyDialog(KidBook selected) {
		currentBook = selected;
		if (-1 != bookStates.get(selected.getBid(), -1)) {
			DownBook book = DBManager.getInstance().getDownloadItem(selected.getBid());
			if (null != book && book.getStatus() == 5 && book.getChannel().equals("bluepin") && !bluepinPending) {
				bluepinPending = true;
				handler.removeMessages(Config.START_BLUPIN);
				Message msg = handler.obtainMessage(Config.START_BLUPIN, book);
				handler.sendMessageDelayed(msg, 300);
			}
		} else {
			if (selected.getVc() > 0 && selected.getXpaid() != 1) {
				String user = BaseApplication.getInstance().getPrefString("CURRENT_LOGIN_QQ", "CURRENT_LOGIN_QQ");
				String loginFlag = BaseApplication.getInstance().getPrefString("CURRENT_LOGIN_QQ", "LOGIN_ISLOGIN");
				if (user == null || "".equals(user) || loginFlag == null || loginFlag.equals("0")) {
					if (loginDialog != null && loginDialog.isShowing()) {
					} else {
						loginDialog = new LoginDialog(this);
						loginDialog.show();
					}
				} else {
					final KidBook paidBook = currentBook;
					new ExchangeDialog(this, new DataCallback() {
						@Override
						public void onCallback(Object networkId, Object completedId, Object data) {
							if (ExchangeDialog.mProgress != null && ExchangeDialog.mProgress.isShowing()) {
								ExchangeDialog.mProgress.dismiss();
							}
							// The exchange reply always finishes; its code (data) is 0 only when the coins were taken.
							if ("1".equals(String.valueOf(completedId)) && Integer.valueOf(0).equals(data)) {
								sendPurchaseMessage(paidBook);
							}
						}
					}, currentBook, true).show();
				}
			}
		}
	}

	/**
	 * Loads an image for Html text by blocking network fetch and decode. It returns null when the
	 * fetch or decode fails.
	 */
	public Html.ImageGetter imgGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			Bitmap bitmap = null;
			try {
				bitmap = decodeBitmap(fetchStream(source));
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (bitmap == null) {
				return null;
			}
			Drawable d = new BitmapDrawable(getResources(), bitmap);
			// Scales the drawable bounds by the screen factors; a 200x100 image with both scales
			// at 1.5 gets bounds of 300x150.
			d.setBounds(0, 0, (int) (bitmap.getWidth() * ScreenConfig.scaleX),
					(int) (bitmap.getHeight() * ScreenConfig.scaleY));
			return d;
		}
	};

	private LinearLayout contentLayout;
	private TextView introText;
	HorizontalScrollView bigScrollView;
	ImageView bigImage1;
	private LinearLayout bigImgLayout;
	ImageView bigImage2;
	ImageView bigImage3;
	boolean bigImageShown = false;
	boolean destroyed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Both window settings must come before setContentView, because requesting a window
		// feature after content is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);


		setContentView(R.layout.book_detail_new);

		if (null == payHelper) {
			payHelper = new SinaShare(this);
		}
		if (null == openHelper) {
			openHelper = new WeixinShare(this);
		}

		if (null == purchaseHelper) {
			purchaseHelper = new TencentShare(this);
		}

		// Assumes the intent carries extras with a serialized KidBook under "single_book"; without
		// them the code after this point fails.
		Bundle extras = getIntent().getExtras();
		singleBook = (KidBook) extras.getSerializable("single_book");
		adBid = extras.getInt("adBid", 0);
		bookStyle = extras.getString("style");
		newsId = extras.getString("newsid");

		// The design frame is 960x720 scaled per axis; with scaleX 0.8 and scaleY 0.8 it becomes
		// 768x576.
		screenWidth = (int) (960f * ScreenConfig.scaleX);
		screenHeight = (int) (720f * ScreenConfig.scaleY);

		bookStates = DBManager.getInstance().getBookStates();
		// -1 means the book has no entry in the state table yet.
		bookStatus = bookStates.get(singleBook.getBid(), -1);

		// Space strings from resources, used to pad the labels on the metadata lines.
		space = this.getResources().getString(R.string.space);
		smallSpace = this.getResources().getString(R.string.smallspace);
		metrics = AppUtils.getScreenMetrics(this);
		Log.e("book.getScreenshot()", "book.getScreenshot() = " + singleBook.getScreenshot());
	}

	/**
	 * Called from every onResume. It finds and sizes all views from screenWidth and screenHeight,
	 * fills in the text and images, and attaches click listeners.
	 */
	final void initViews() {
		bgView = (ImageView) findViewById(R.id.book_detail_new_bg);
		RelativeLayout.LayoutParams bgParamers = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
		bgView.setLayoutParams(bgParamers);
		titleView = (ImageView) findViewById(R.id.book_detail_new_title);
		RelativeLayout.LayoutParams titleParamers = new RelativeLayout.LayoutParams((int) (screenWidth * 0.25),
				(int) (screenHeight * 0.08));
		titleParamers.addRule(RelativeLayout.CENTER_HORIZONTAL);
		titleParamers.topMargin = (int) (screenHeight * 0.03);
		titleView.setLayoutParams(titleParamers);
		exitButton = (ImageView) findViewById(R.id.book_detail_new_exit);
		RelativeLayout.LayoutParams exitParammers = new RelativeLayout.LayoutParams((int) (screenWidth * 0.11),
				(int) (screenHeight * 0.17));
		exitParammers.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		exitParammers.rightMargin = (int) (screenWidth * 0.005);
		exitButton.setLayoutParams(exitParammers);
		exitButton.setOnClickListener(clickListener);

		secBgLayout = (LinearLayout) findViewById(R.id.book_detail_new_sec_bg_layout);
		RelativeLayout.LayoutParams secBgParams = new RelativeLayout.LayoutParams((int) (screenWidth * 0.95),
				(int) (screenHeight * 0.85));
		secBgParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		secBgParams.topMargin = (int) (screenHeight * 0.12);
		secBgLayout.setLayoutParams(secBgParams);

		bookLayout = (LinearLayout) findViewById(R.id.book_detail_new_book_layout);
		LinearLayout.LayoutParams bookLayoutParams = new LinearLayout.LayoutParams((int) (screenWidth * 0.78),
				(int) (screenHeight * 0.4));
		bookLayoutParams.topMargin = (int) (screenHeight * 0.02);
		bookLayoutParams.leftMargin = (int) (screenWidth * 0.01);
		bookLayout.setLayoutParams(bookLayoutParams);

		bookLineLayout = (RelativeLayout) findViewById(R.id.book_detail_new_book_line);
		LinearLayout.LayoutParams bookLineLayoutParams = new LinearLayout.LayoutParams((int) (screenWidth * 0.78),
				(int) (screenHeight * 0.3));
		bookLineLayout.setLayoutParams(bookLineLayoutParams);

		sectitleLine = (LinearLayout) findViewById(R.id.book_detail_new_book_sectitle_line);
		LinearLayout.LayoutParams sectitleLineParams = new LinearLayout.LayoutParams((int) (screenWidth * 0.78),
				(int) (screenHeight * 0.1));
		sectitleLine.setLayoutParams(sectitleLineParams);
		sectitleView = (ImageView) findViewById(R.id.book_detail_new_book_sectitle);
		LinearLayout.LayoutParams sectitleViewParams = new LinearLayout.LayoutParams((int) (screenWidth * 0.12),
				(int) (screenHeight * 0.07));
		sectitleViewParams.leftMargin = (int) (screenWidth * 0.04);
		sectitleView.setLayoutParams(sectitleViewParams);

		coverView = (ImageView) findViewById(R.id.book_detail_new_bookcover);
		// The cached cover path is COVER_PATH[MAIN_INDEX] + "cover" + bid + ".jpg". downUrl writes
		// to the same path, and loadCover reads it.
		String coverfilepath = Config.COVER_PATH[Config.MAIN_INDEX] + "cover" + singleBook.getBid()
				+ ".jpg";
		int bookW = (int) AppUtils.getDimensionPx(this, R.dimen.bookshelf_book_width);
		int bookH = (int) AppUtils.getDimensionPx(this, R.dimen.bookshelf_book_height);
		Bitmap coverbit = loadScaledBitmap(coverfilepath, bookW, bookH);
		// Rounds the cover's corners. If the rounding throws, coverbit keeps the plain scaled
		// bitmap or null.
		try {
			Drawable d = BitmapUtil.toRoundedDrawable(coverbit);
			coverbit = createBitmapFromDrawable(d, bookW, bookH);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Without a cached cover, a placeholder is shown and downUrl fetches the cover. When the
		// fetch succeeds, loadCover replaces the placeholder.
		if (null != coverbit) {
			coverView.setBackgroundDrawable(new BitmapDrawable(coverbit));
		} else {// 封面没下载完成
			coverView.setBackgroundDrawable(BitmapUtil.createCoverDrawable(this, R.dimen.bookshelf_book_width,
					R.dimen.bookshelf_book_height, R.drawable.no_cover));
			downUrl(singleBook.getBid());
		}
		RelativeLayout.LayoutParams coverParams = new RelativeLayout.LayoutParams((int) (screenWidth * 0.13),
				(int) (screenHeight * 0.26));
		coverParams.topMargin = (int) (screenHeight * 0.02);
		coverParams.leftMargin = (int) (screenWidth * 0.02);
		coverView.setLayoutParams(coverParams);
		detailsLayout = (LinearLayout) findViewById(R.id.book_detail_new_book_details_layout);
		RelativeLayout.LayoutParams bookDetailParams = new RelativeLayout.LayoutParams((int) (screenWidth * 0.58),
				(int) (screenHeight * 0.28));
		bookDetailParams.topMargin = (int) (screenHeight * 0.01);
		bookDetailParams.leftMargin = (int) (screenWidth * 0.18);
		detailsLayout.setLayoutParams(bookDetailParams);
		nameText = (TextView) findViewById(R.id.book_detail_new_book_name);
		ageText = (TextView) findViewById(R.id.book_detail_new_book_age);
		seriesText = (TextView) findViewById(R.id.book_detail_new_book_xilie);
		sizeText = (TextView) findViewById(R.id.book_detail_new_book_size);
		priceText = (TextView) findViewById(R.id.book_detail_new_book_price);
		nameText.setEllipsize(TextUtils.TruncateAt.END);
		nameText.setSingleLine(true);
		ageText.setEllipsize(TextUtils.TruncateAt.END);
		ageText.setSingleLine(true);
		seriesText.setEllipsize(TextUtils.TruncateAt.END);
		seriesText.setSingleLine(true);
		sizeText.setEllipsize(TextUtils.TruncateAt.END);
		sizeText.setSingleLine(true);
		priceText.setEllipsize(TextUtils.TruncateAt.END);
		priceText.setSingleLine(true);
		nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36 * ScreenConfig.scaleX);
		ageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 22 * ScreenConfig.scaleX);
		seriesText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 22 * ScreenConfig.scaleX);
		sizeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 22 * ScreenConfig.scaleX);
		priceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 22 * ScreenConfig.scaleX);
		nameText.setText(singleBook.getTitle());

		// Category 18 shows the all-ages label; any other category indexes ageLabelArray by the
		// book's age value.
		String age = "";
		if (18 == BookStoreActivityNew.categoryId) {
			age = "所有年龄";
		} else {
			age = BookStoreActivityNew.ageLabelArray[singleBook.getAges()];
		}

		ageText.setText("适合年龄:" + space + age);
		if (bookStyle == null || bookStyle.equals("null") || bookStyle.equals("")) {
			seriesText.setText("图书系列:" + space + "其它系列");
		} else {
			seriesText.setText("图书系列:" + space + bookStyle);
		}
		double size = singleBook.getzipSize();

		// Converts bytes to MiB rounded half up to one decimal place; 5,400,000 bytes is 5.1498
		// MiB, shown as 5.1M.
		BigDecimal b = new BigDecimal(size / 1048576);
		float size1 = b.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();

		sizeText.setText("大" + space + space + "小:" + space + size1 + "M");
		// Because && binds tighter than ||, the book is shown as free either for a VIP model
		// outside "0" and "3", or when both the money price and the coin price are at most 0.
		if (vipModel != null && !vipModel.equals("0") && !vipModel.equals("3")
				|| singleBook.getXprice() <= 0 && singleBook.getVc() <= 0) {
			priceText.setText("价" + space + space + "格:" + space + "免费");
		} else if (singleBook.getVc() == 0) {
			priceText.setText("价" + space + space + "格:" + space + PayDialog.toYuan(singleBook.getXprice()) + "元");
		} else {
			Bitmap coinBitmap = Bitmap.createScaledBitmap(
					BitmapFactory.decodeResource(this.getResources(), R.drawable.pc_stone),
					(int) (22 * ScreenConfig.scaleY), (int) (22 * ScreenConfig.scaleY), false);
			BitmapDrawable coinDrawable = new BitmapDrawable(this.getResources(), coinBitmap);
			coinDrawable.setBounds(0, 0, coinDrawable.getIntrinsicWidth(), coinDrawable.getIntrinsicHeight());
			priceText.setCompoundDrawables(null, null, coinDrawable, null);
			priceText.setText("价" + space + space + "格:" + space + singleBook.getVc() + "  ");
		}
		openVipView = (ImageView) findViewById(R.id.book_detail_new_book_openvip);
		RelativeLayout.LayoutParams openvipParams = new RelativeLayout.LayoutParams((int) (screenWidth * 0.12),
				(int) (screenHeight * 0.06));
		openvipParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		openvipParams.bottomMargin = (int) (screenHeight * 0.02);
		openvipParams.leftMargin = (int) (screenWidth * 0.42);
		openVipView.setLayoutParams(openvipParams);
		openVipView.setOnClickListener(clickListener);
		// The open-VIP icon is hidden under the same VIP test that the price line uses.
		if (vipModel != null && !vipModel.equals("0") && !vipModel.equals("3")) {
			openVipView.setVisibility(View.GONE);
		} else {
			openVipView.setVisibility(View.VISIBLE);
		}
		downloadButton = (ImageView) findViewById(R.id.book_detail_new_book_download);
		downloadButton.setOnClickListener(this);
		RelativeLayout.LayoutParams downloadParams = new RelativeLayout.LayoutParams((int) (screenWidth * 0.16),
				(int) (screenHeight * 0.09));
		downloadParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		downloadParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		downloadParams.bottomMargin = (int) (screenHeight * 0.02);
		downloadParams.rightMargin = (int) (screenWidth * 0.02);
		downloadButton.setLayoutParams(downloadParams);

		// Both sides use screenHeight, so the share icon is square; at 720 px it is 72x72.
		shareView = (ImageView) findViewById(R.id.book_new_detail_sharetext);
		LinearLayout.LayoutParams shareParams = new LinearLayout.LayoutParams((int) (screenHeight * 0.1),
				(int) (screenHeight * 0.1));
		shareParams.topMargin = (int) (screenHeight * 0.03);
		shareParams.leftMargin = (int) (screenWidth * 0.015);
		shareView.setLayoutParams(shareParams);
		shareView.setOnClickListener(clickListener);

		lineView = (ImageView) findViewById(R.id.book_new_detail_line);
		LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 16);
		lineParams.setMargins(0, 0, 10, 0);
		lineView.setLayoutParams(lineParams);

		contentLayout = (LinearLayout) findViewById(R.id.book_new_detail_neirong_layout);
		LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams((int) (screenWidth * 0.92),
				(int) (screenHeight * 0.4));
		contentParams.leftMargin = (int) (screenWidth * 0.015);
		contentLayout.setLayoutParams(contentParams);

		scrollView = (ScrollView) findViewById(R.id.book_detail_new_scrollview);
		LinearLayout.LayoutParams svParams = null;
		// With screenshots the intro area is 12.5% of the frame height, 90 px at 720; without them
		// it is 38.5%, 277 px.
		int screenshot = singleBook.getScreenshot();
		if (screenshot == 1) {
			svParams = new LinearLayout.LayoutParams((int) (screenWidth * 0.8), (int) (screenHeight * 0.125));
		} else {
			svParams = new LinearLayout.LayoutParams((int) (screenWidth * 0.8), (int) (screenHeight * 0.385));
		}
		scrollView.setLayoutParams(svParams);
		introText = (TextView) findViewById(R.id.book_detail_new_book_detail);
		introText.setText("简介:\n" + space + singleBook.getIntro());
		introText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 22 * ScreenConfig.scaleX);
		// The thumbnail views are found and filled only when the book's screenshot flag is 1. A
		// missing file shows a default image and starts loadScreenshotAsync for that slot.
		if (singleBook.getScreenshot() == 1) {
			screenshotView1 = (ImageView) findViewById(R.id.book_new_detail_img1);
			screenshotView2 = (ImageView) findViewById(R.id.book_new_detail_img2);
			screenshotView3 = (ImageView) findViewById(R.id.book_new_detail_img3);
			String screenshotfilepath1 = Config.COVER_PATH[Config.MAIN_INDEX] + singleBook.getBid()
					+ "screenshot1" + ".jpg";
			String screenshotfilepath2 = Config.COVER_PATH[Config.MAIN_INDEX] + singleBook.getBid()
					+ "screenshot2" + ".jpg";
			String screenshotfilepath3 = Config.COVER_PATH[Config.MAIN_INDEX] + singleBook.getBid()
					+ "screenshot3" + ".jpg";
			int screenshotW = (int) AppUtils.getDimensionPx(this, R.dimen.bookshelf_content_width);
			int screenshotH = (int) AppUtils.getDimensionPx(this, R.dimen.bookshelf_content_height);
			screenshotBitmap1 = loadScaledBitmap(screenshotfilepath1, screenshotW, screenshotH);
			screenshotBitmap2 = loadScaledBitmap(screenshotfilepath2, screenshotW, screenshotH);
			screenshotBitmap3 = loadScaledBitmap(screenshotfilepath3, screenshotW, screenshotH);
			if (null != screenshotBitmap1) {
				screenshotView1.setBackgroundDrawable(new BitmapDrawable(screenshotBitmap1));
			} else {// 封面没下载完成
				screenshotView1.setBackgroundResource(R.drawable.default_detail_cover);
				loadScreenshotAsync(singleBook.getBid(), 1);
			}
			if (null != screenshotBitmap2) {
				screenshotView2.setBackgroundDrawable(new BitmapDrawable(screenshotBitmap2));
			} else {// 封面没下载完成
				screenshotView2.setBackgroundResource(R.drawable.default_detail_cover);
				loadScreenshotAsync(singleBook.getBid(), 2);
			}
			if (null != screenshotBitmap3) {
				screenshotView3.setBackgroundDrawable(new BitmapDrawable(screenshotBitmap3));
			} else {// 封面没下载完成
				screenshotView3.setBackgroundResource(R.drawable.default_detail_cover);
				loadScreenshotAsync(singleBook.getBid(), 3);
			}

			LinearLayout.LayoutParams fParams = new LinearLayout.LayoutParams((int) (screenWidth * 0.23),
					(int) (screenHeight * 0.21));
			screenshotView1.setLayoutParams(fParams);
			LinearLayout.LayoutParams fParams2 = new LinearLayout.LayoutParams((int) (screenWidth * 0.23),
					(int) (screenHeight * 0.21));
			fParams2.leftMargin = (int) (screenWidth * 0.015);
			screenshotView2.setLayoutParams(fParams2);
			LinearLayout.LayoutParams fParams3 = new LinearLayout.LayoutParams((int) (screenWidth * 0.23),
					(int) (screenHeight * 0.21));
			fParams3.leftMargin = (int) (screenWidth * 0.015);
			screenshotView3.setLayoutParams(fParams3);
			if (ScreenConfig.screenSize == 1536) {
				fParams.topMargin = (int) (screenHeight * 0.015);
				fParams2.topMargin = (int) (screenHeight * 0.015);
				fParams3.topMargin = (int) (screenHeight * 0.015);
			}
			screenshotView1.setOnClickListener(clickListener);
			screenshotView2.setOnClickListener(clickListener);
			screenshotView3.setOnClickListener(clickListener);
		}
		bigScrollView = (HorizontalScrollView) findViewById(R.id.book_detail_new_big_scrollview);
		RelativeLayout.LayoutParams secBgParm = new RelativeLayout.LayoutParams((int) (screenWidth * 0.95),
				(int) (screenHeight * 0.85));
		secBgParm.addRule(RelativeLayout.CENTER_HORIZONTAL);
		secBgParm.topMargin = (int) (screenHeight * 0.12);
		bigScrollView.setLayoutParams(secBgParm);
		bigScrollView.setOnClickListener(clickListener);
		// bigImageShown survives between resumes, so the enlarged view is hidden again here only
		// when it was not open.
		if(!bigImageShown){
			bigScrollView.setVisibility(View.GONE);
		}

		bigImgLayout = (LinearLayout) findViewById(R.id.book_new_detail_img_big_layout);
		bigImgLayout.setOnClickListener(clickListener);

		// Padding of 2.5% of the frame height, 18 px at 720, around each enlarged image. The third
		// image has no right margin.
		int padding = (int) (screenHeight * 0.025);
		bigImage1 = (ImageView) findViewById(R.id.book_new_detail_bigimg1);
		LinearLayout.LayoutParams fParams1 = new LinearLayout.LayoutParams((int) (screenWidth * 0.92),
				(int) (screenHeight * 0.8));
		fParams1.setMargins(padding, padding, padding, padding);
		bigImage1.setLayoutParams(fParams1);
		bigImage2 = (ImageView) findViewById(R.id.book_new_detail_bigimg2);
		LinearLayout.LayoutParams fParams2 = new LinearLayout.LayoutParams((int) (screenWidth * 0.92),
				(int) (screenHeight * 0.8));
		fParams2.setMargins(padding, padding, padding, padding);
		bigImage2.setLayoutParams(fParams2);
		bigImage3 = (ImageView) findViewById(R.id.book_new_detail_bigimg3);
		LinearLayout.LayoutParams fParams3 = new LinearLayout.LayoutParams((int) (screenWidth * 0.92),
				(int) (screenHeight * 0.8));
		fParams3.setMargins(padding, padding, padding, 0);
		bigImage3.setLayoutParams(fParams3);
	}

	@Override
	protected void onResume() {
		super.onResume();
		vipModel = LoginState.vipModel;
		initLayoutSize(screenWidth, screenHeight);
		initViews();
		refreshDownloadButton();
		registerReceivers();
		paused = false;
	}

	@Override
	protected void onPause() {
		// Unregisters before super.onPause, matching the registration made in onResume.
		unregisterReceiver(receiver);
		paused = true;
		super.onPause();
	}

	/**
	 * Returns 1 for Wi-Fi, 2 when Utility reports mobile data open, and 3 otherwise. onChange
	 * shares only on 1 or 2.
	 */
	private int getNetworkType() {
		if (AppUtils.isWifiConnected(this)) {
			return 1;
		} else {
			boolean flag = Utility.gprsIsOpenMethod(this);
			if (flag) {
				return 2;
			} else {
				return 3;
			}
		}
	}

	/**
	 * Adds on Wi-Fi right away. On mobile data it asks first through NetworkChoiceDialog, and only
	 * an Integer 0 from that dialog continues. With no network it shows a toast.
	 */
	final void downloadWithNetCheck(final KidBook selectedBook) {
		if (AppUtils.isWifiConnected(this)) {
			addToBookshelf(selectedBook);
		} else {
			if (AppUtils.isMobileConnected(this)) {
				new NetworkChoiceDialog(this, 0).setCallback(
						// 下载也需检测网络
						new DataCallback() {
							@Override
							public void onCallback(Object networkId, Object completedId, Object data) {
								if (completedId instanceof Integer && completedId.equals(0)) {
									addToBookshelf(selectedBook);
								}
							}

						}).show();
			} else {
				Toast.makeText(this, "当前没有可用网络，请设置网络连接后重试！", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Builds a fresh queued DownBook with status 0, progress 0 and priority 2 from the KidBook,
	 * hands it to a download manager, and shows a prompt.
	 */
	final void addToBookshelf(KidBook selectedBook) {
		DownBook book = new DownBook();
		book.setBookId(selectedBook.getBid());
		book.setStatus(0);
		book.setProgress(0);
		book.setType(0);
		book.setCover(selectedBook.getCover());
		book.setDownloadUrl(selectedBook.getDownloadurl());
		book.setEngine(selectedBook.getEngine());
		book.setTitle(selectedBook.getTitle());
		book.setPress(selectedBook.getPress());
		book.setPriority(2);
		book.setSelected(false);
		// The channel of the new DownBook decides between DownLoadManager and
		// TongyaoDownLoadManager.
		if ("bluepin".equals(book.getChannel())) {
			DownLoadManager.getInstance().addDownload(this, book);
			Log.i("MAINSCREEN", "提示：" + book.getTitle());
			TextPromptDialog dialog = new TextPromptDialog(this, "《" + book.getTitle() + "》已经添加到书包啦！", 0);
			dialog.showWhenEnabled();
		} else {
			TongyaoDownLoadManager.getInstance().addTask(this, book);
			TextPromptDialog dialog = new TextPromptDialog(this, "《" + book.getTitle() + "》已经添加到儿歌喷泉啦！", 0);

			dialog.showWhenEnabled();
		}

		// Only the book named by adBid is reported. The report carries newsId when one was given,
		// and otherwise sends just the book id.
		if (book.getBookId() == adBid) {
			if(newsId!=null &&!newsId.equals("")){
				NetDataManage.DownloadReportAD(getApplicationContext(), null, book.getBookId(), newsId);
			}else{
				NetDataManage.DownloadReport(getApplicationContext(), null, "" + book.getBookId());
			}
		}
		// Reloads the state table so the new entry is visible, tells other screens through
		// update_book_store_content, and redraws the button.
		bookStates = DBManager.getInstance().getBookStates();
		this.sendBroadcast(new Intent("update_book_store_content"));
		refreshDownloadButton();
	}

	/**
	 * Runs on the main thread from updateHandler message 0 after downUrl has saved the cover. If
	 * the file still cannot be read, it falls back to the placeholder and downloads again.
	 */
	public void loadCover() {
		String coverfilepath = Config.COVER_PATH[Config.MAIN_INDEX] + "cover" + singleBook.getBid()
				+ ".jpg";

		int bookW = (int) AppUtils.getDimensionPx(this, R.dimen.bookshelf_book_width);
		int bookH = (int) AppUtils.getDimensionPx(this, R.dimen.bookshelf_book_height);
		Bitmap coverbit = loadScaledBitmap(coverfilepath, bookW, bookH);
		try {
			Drawable d = BitmapUtil.toRoundedDrawable(coverbit);
			coverbit = createBitmapFromDrawable(d, bookW, bookH);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (null != coverbit) {
			coverView.setBackgroundDrawable(new BitmapDrawable(coverbit));
		} else {// 封面没下载完成
			coverView.setBackgroundDrawable(BitmapUtil.createCoverDrawable(this, R.dimen.bookshelf_book_width,
					R.dimen.bookshelf_book_height, R.drawable.no_cover));
			downUrl(singleBook.getBid());
		}
	}

	/**
	 * Any number other than 1 or 2 is handled as the third screenshot. The view fields it touches
	 * exist only when initViews found them for a book whose screenshot flag is 1.
	 */
	public void loadScreenshot(int num) {
		int screenshotW = (int) AppUtils.getDimensionPx(this, R.dimen.bookshelf_content_width);
		int screenshotH = (int) AppUtils.getDimensionPx(this, R.dimen.bookshelf_content_height);
		if (num == 1) {
			String screenshotfilepath1 = Config.COVER_PATH[Config.MAIN_INDEX] + singleBook.getBid()
					+ "screenshot1" + ".jpg";
			screenshotBitmap1 = loadScaledBitmap(screenshotfilepath1, screenshotW, screenshotH);
			if (null != screenshotBitmap1) {
				screenshotView1.setBackgroundDrawable(new BitmapDrawable(screenshotBitmap1));
			} else {// 封面没下载完成
				screenshotView1.setBackgroundResource(R.drawable.default_detail_cover);
				loadScreenshotAsync(singleBook.getBid(), num);
			}
		} else if (num == 2) {
			String screenshotfilepath2 = Config.COVER_PATH[Config.MAIN_INDEX] + singleBook.getBid()
					+ "screenshot2" + ".jpg";
			screenshotBitmap2 = loadScaledBitmap(screenshotfilepath2, screenshotW, screenshotH);
			if (null != screenshotBitmap2) {
				screenshotView2.setBackgroundDrawable(new BitmapDrawable(screenshotBitmap2));
			} else {// 封面没下载完成
				screenshotView2.setBackgroundResource(R.drawable.default_detail_cover);
				loadScreenshotAsync(singleBook.getBid(), num);
			}
		} else {
			String screenshotfilepath3 = Config.COVER_PATH[Config.MAIN_INDEX] + singleBook.getBid()
					+ "screenshot3" + ".jpg";
			screenshotBitmap3 = loadScaledBitmap(screenshotfilepath3, screenshotW, screenshotH);
			if (null != screenshotBitmap3) {
				screenshotView3.setBackgroundDrawable(new BitmapDrawable(screenshotBitmap3));
			} else {// 封面没下载完成
				screenshotView3.setBackgroundResource(R.drawable.default_detail_cover);
				loadScreenshotAsync(singleBook.getBid(), num);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Setting this first makes worker threads stop posting and updateHandler drop late
		// messages before the bitmaps are recycled.
		destroyed = true;
		if (null != screenshotBitmap1)
			screenshotBitmap1.recycle();
		if (null != screenshotBitmap2)
			screenshotBitmap2.recycle();
		if (null != screenshotBitmap3)
			screenshotBitmap3.recycle();

	}

	/**
	 * Centres the design frame on the display; with scale 1 on a 1024x768 display the margins are
	 * (1024-960)/2 = 32 and (768-720)/2 = 24.
	 */
	public void initLayoutSize(int width, int height) {
		DisplayMetrics dm = AppUtils.getScreenMetrics(this);
		screenWidth = (int) (960f * ScreenConfig.scaleX);
		screenHeight = (int) (720f * ScreenConfig.scaleY);
		bgLayout = (RelativeLayout) findViewById(R.id.book_detail_new_bg_layout);
		RelativeLayout.LayoutParams bgLayoutParams = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
		bgLayoutParams.leftMargin = (dm.widthPixels - screenWidth) / 2;
		bgLayoutParams.topMargin = (dm.heightPixels - screenHeight) / 2;
		bgLayout.setLayoutParams(bgLayoutParams);
		if (Build.VERSION.SDK_INT > 3) {
			this.getWindow().setWindowAnimations(R.style.Animation_menuAnim);
		}
	}

	/**
	 * Reads the status fresh from DBManager instead of using bookStates, then picks the button
	 * image. It also updates bookStatus for the next onClick.
	 */
	public void refreshDownloadButton() {
		bookStatus = DBManager.getInstance().getBookStates().get(singleBook.getBid(), -1);
		// Re-enables the button first, because the VIP in-progress case disables it and nothing
		// else turns it back on.
		downloadButton.setEnabled(true);
		// For VIP models, a download in progress disables the button, status 5 shows the open
		// image, and any other status shows download.
		if (vipModel != null && !vipModel.equals("0") && !vipModel.equals("3") && !vipModel.equals("4")) {
			if (bookStatus == 3 || bookStatus == 0 || bookStatus == 1 || bookStatus == 2 || bookStatus == 6) {
				downloadButton.setImageResource(R.drawable.bookcity_downloading);
				downloadButton.setEnabled(false);
			} else if (bookStatus == 5) {
				downloadButton.setImageResource(R.drawable.bookcity_open);
				downloadButton.setEnabled(true);
			} else {
				downloadButton.setImageResource(R.drawable.bookcity_download);
				downloadButton.setClickable(true);
			}
		} else if (singleBook.getXpaid() == 1 && bookStatus == -1) {
			downloadButton.setImageResource(R.drawable.bookcity_download);
			downloadButton.setClickable(true);
		} else {
			if (bookStatus == 3 || bookStatus == 0 || bookStatus == 1 || bookStatus == 2 || bookStatus == 6) {
				downloadButton.setImageResource(R.drawable.bookcity_downloading);
				downloadButton.setClickable(false);
			} else if (bookStatus == 5) {
				downloadButton.setImageResource(R.drawable.bookcity_open);
				downloadButton.setClickable(true);
			} else {
				// The coin price is checked before the money price, so an unpaid book with both
				// shows the exchange button.
				if (singleBook.getXpaid() == 0 && singleBook.getVc() > 0) {
					downloadButton.setImageResource(R.drawable.exchange_button);
					downloadButton.setClickable(true);
				} else if (singleBook.getXpaid() == 0 && singleBook.getXprice() > 0) {
					downloadButton.setImageResource(R.drawable.paydialog_yes);
					downloadButton.setClickable(true);
				} else {
					downloadButton.setImageResource(R.drawable.bookcity_download);
					downloadButton.setClickable(true);
				}

			}
		}
	}

	/**
	 * Requests a screenshot download on a new thread only while fewer than three are running; the
	 * check and the increment happen under the same lock. The key joins bid, "0" and num: bid 42
	 * and num 2 give "4202", fetched from CURRENT_URL/screenshot/4202.jpg and cached as COVER_PATH
	 * + "42screenshot2.jpg".
	 */
	public void loadScreenshotAsync(final int bid, final int num) {
		boolean start;
		synchronized (screenshotQueue2) {
			screenshotQueue2.add("" + bid + "0" + num);
			start = screenshotLoading < 3;
			if (start) {
				screenshotLoading++;
			}
		}
		if (start) {
			new Thread() {
				public void run() {
					String key = "" + bid + "0" + num;
					String realpath = URLConfig.CURRENT_URL + "/" + "screenshot/" + key + ".jpg";
					String cachepath = Config.COVER_PATH[Config.MAIN_INDEX] + bid + "screenshot" + num
							+ ".jpg";
					try {
						Bitmap bitmap = decodeBitmap(fetchStream(realpath));
						// updateHandler is told only when the image decoded, was written to disk,
						// and the activity is still alive.
						if (null != bitmap && saveBitmap(cachepath, bitmap) && !destroyed) {
							updateHandler.sendEmptyMessage(num);
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					// Frees the slot whether the fetch succeeded or an IOException was caught.
					synchronized (screenshotQueue2) {
						screenshotQueue2.remove(key);
						screenshotLoading--;
					}
				}
			}.start();
		}

	}

	// what == 0 reloads the cover, 1..3 reload the matching screenshot
	public Handler updateHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Messages posted just before onDestroy can still arrive, so they are ignored here
			// instead of touching recycled bitmaps.
			if (destroyed) {
				return;
			}
			if (msg.what == 0) {
				loadCover();
			} else {
				loadScreenshot(msg.what);
			}
		};
	};

	@Override
	public void downUrl(final int bid) {
		boolean start;
		synchronized (downQueue) {
			downQueue.add(Integer.valueOf(bid));
			start = downloadingCount < 3;
			if (start) {
				downloadingCount++;
			}
		}
		if (start) {
			new Thread() {
				public void run() {
					String savePath = Config.COVER_PATH[Config.MAIN_INDEX] + "cover" + bid + ".jpg";
					try {
						Bitmap bmp = decodeBitmap(fetchStream(getCover(bid)));
						if (null != bmp && saveBitmap(savePath, bmp) && !destroyed) {
							updateHandler.sendEmptyMessage(0);
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					synchronized (downQueue) {
						downQueue.remove(Integer.valueOf(bid));
						downloadingCount--;
					}
				}
			}.start();
		}
	}

	/**
	 * Handles every page control except the download button, which uses the activity's own
	 * onClick.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.book_new_detail_sharetext:
				showPopup(v);
				break;
			// A tap on the enlarged view or its layout closes it and clears bigImageShown, so the
			// next onResume keeps it hidden.
			case R.id.book_detail_new_big_scrollview:
			case R.id.book_new_detail_img_big_layout:
				bigScrollView.setVisibility(View.GONE);
				bigImageShown = false;
				break;
			case R.id.book_detail_new_exit:
				finish();
				break;
			case R.id.book_detail_new_book_openvip:
				// Opens the personal centre with extra value 4.
				Intent intent = new Intent(BookDetailActivity.this, PersonalCenterActivity.class);
				intent.putExtra("value", 4);
				startActivity(intent);
				break;
			// A thumbnail enlarges only when its bitmap has loaded, and each one sets just its own
			// large image.
			case R.id.book_new_detail_img1:
				if (screenshotBitmap1 != null) {
					bigScrollView.setVisibility(View.VISIBLE);
					bigImage1.setBackgroundDrawable(new BitmapDrawable(screenshotBitmap1));
					bigImageShown = true;
				}
				break;
			case R.id.book_new_detail_img2:
				if (screenshotBitmap2 != null) {
					bigScrollView.setVisibility(View.VISIBLE);
					bigImage2.setBackgroundDrawable(new BitmapDrawable(screenshotBitmap2));
					bigImageShown = true;
				}
				break;
			case R.id.book_new_detail_img3:
				if (screenshotBitmap3 != null) {
					bigScrollView.setVisibility(View.VISIBLE);
					bigImage3.setBackgroundDrawable(new BitmapDrawable(screenshotBitmap3));
					bigImageShown = true;
				}
				break;

			default:
				break;
			}
		}
	};
	/**
	 * Pixel height of the design frame, 720 times ScreenConfig.scaleY, set in onCreate and again
	 * in initLayoutSize.
	 */
	private int screenHeight;
	private String space;
	private String smallSpace;
	private TextView nameText;
	private TextView ageText;
	private TextView seriesText;
	private TextView sizeText;
	private TextView priceText;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(event.getAction() ==  MotionEvent.ACTION_DOWN){
			if(bigImageShown){
				bigScrollView.setVisibility(View.GONE);
				bigImageShown = false;
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onClick(View v) {
		if (vipModel != null && !vipModel.equals("0") && !vipModel.equals("3") && !vipModel.equals("4")) {
			if (bookStatus == 5) {
				AppUtils.setOpenFlag(this, true);
				onOpenBook(singleBook.getBid());
			} else {
				onDownloadBook(singleBook.getBid());
			}
		} else if (bookStatus == 5) {
			AppUtils.setOpenFlag(this, true);
			onOpenBook(singleBook.getBid());
		} else if (singleBook.getXpaid() == 0 && singleBook.getVc() > 0) {
			onPurchaseBook(singleBook.getBid());
		} else if (singleBook.getXpaid() == 0 && singleBook.getXprice() > 0) {
			String currentUser = BaseApplication.getInstance().getPrefString("CURRENT_LOGIN_QQ", "LOGIN_ISLOGIN");
			if (currentUser != null && !currentUser.equals("1") && currentUser != "") {
				onPayBuyBook(singleBook.getBid());
			} else {
				onPayBuyBook(singleBook.getBid());
			}
		} else {
			onDownloadBook(singleBook.getBid());
		}
		// Redraws the button right away; a status change that happens later arrives through the
		// receiver.
		refreshDownloadButton();
	}

	@Override
	public void onOpenBook(int bid) {
		handleBluepin(singleBook);
	}

	@Override
	public void onPurchaseBook(int bid) {
		if (AppUtils.isWifiConnected(this) || AppUtils.isMobileConnected(this)) {
			progressDialog = BaseHelper.showProgress(this, null, "正在获取信息", false, true);
		}
		NetDataManage.GetSingleBooks(this, purchaseCallback, bid + "");
		isPayBuy = false;
	}

	@Override
	public void onPayBuyBook(int bid) {
		if (AppUtils.isWifiConnected(this) || AppUtils.isMobileConnected(this)) {
			progressDialog = BaseHelper.showProgress(this, null, "正在获取信息", false, true);
		}
		NetDataManage.GetSingleBooks(this, purchaseCallback, bid + "");
		isPayBuy = true;
	}

	@Override
	public void onDownloadBook(int bid) {
		if (AppUtils.isWifiConnected(this)) {
			sendPurchaseMessage(singleBook);
		} else {
			if (AppUtils.isMobileConnected(this)) {
				new NetworkChoiceDialog(this, 0).setCallback(
						// 下载也需检测网络
						new DataCallback() {
							@Override
							public void onCallback(Object networkId, Object completedId, Object data) {
								if (completedId instanceof Integer && completedId.equals(0)) {
									sendPurchaseMessage(singleBook);
								}
							}

						}).show();
			} else {
				Toast.makeText(this, "当前没有可用网络，请设置网络连接后重试！", Toast.LENGTH_SHORT).show();
			}

		}
	}

	/**
	 * Posts the add request only for a paid book, a free book (both prices 0), or a non-null
	 * global VIP model other than "4". For example, unpaid with a money price of 600, no coin
	 * price and model "4" posts nothing.
	 */
	final void sendPurchaseMessage(KidBook selectedBook) {
		currentBook = selectedBook;
		if (selectedBook.getXpaid() == 1 || selectedBook.getXprice() == 0 && selectedBook.getVc() == 0
				|| LoginState.vipModel != null && !LoginState.vipModel.equals("4")) {
			handler.sendEmptyMessage(300003);
		}
	}

	private ShareDialog shareDialog;

	@Override
	public void onChange(int code) {
		if (null != singleBook) {
			switch (code) {
			case 101:
				Countent.add("X15");
				MobclickAgent.onEvent(this, "X15");
				if (shareDialog != null && shareDialog.isShowing()) {
					return;
				}
				if (paused) {
					return;
				}
				shareDialog = new ShareDialog(this, singleBook, 101, 1);
				shareDialog.setHelper(purchaseHelper);
				shareDialog.show();
				break;
			case 102:
				Countent.add("X12");
				MobclickAgent.onEvent(this, "X12");
				if (shareDialog != null && shareDialog.isShowing()) {
					return;
				}
				if (paused) {
					return;
				}
				shareDialog = new ShareDialog(this, singleBook, 102, 1);
				shareDialog.setHelper(payHelper);
				shareDialog.show();
				break;
			case 103:
				Countent.add("X13");
				MobclickAgent.onEvent(this, "X13");
				if (shareDialog != null && shareDialog.isShowing()) {
					return;
				}
				if (paused) {
					return;
				}
				// With no network, message 300002 shows the toast instead of sharing.
				int type = getNetworkType();
				if (type == 1 || type == 2) {
					openHelper.shareWX(1, 1, singleBook.getTitle(), singleBook.getBid());
				} else if (type == 3) {
					handler.sendEmptyMessage(300002);
				}
				break;
			case 104:
				Countent.add("X14");
				MobclickAgent.onEvent(this, "X14");
				if (shareDialog != null && shareDialog.isShowing()) {
					return;
				}
				if (paused) {
					return;
				}
				int type1 = getNetworkType();
				if (type1 == 1 || type1 == 2) {
					openHelper.shareWX(2, 1, singleBook.getTitle(), singleBook.getBid());
				} else if (type1 == 3) {
					handler.sendEmptyMessage(300002);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Left empty; these callbacks have no effect on this page.
	 */
	@Override
	public void onFinish(Bitmap newBitmap) {

	}

	@Override
	public void onUpdate() {

	}

	@Override
	public void onResumeFromLockStatus() {

	}

	@Override
	public void onClickBook(int bid) {

	}

	@Override
	public void onClickBannerBook(int bid, String name) {

	}

	@Override
	public void onClickBannerSeries(int setid, String name) {

	}

}
