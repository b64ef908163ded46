/*
 * A LinearLayout panel that inflates the member page, sizes its views with ScreenConfig scale
 * factors, and shows one of two sub-views depending on whether LoginState.vipModel equals "1". The
 * member view (IsVip) fills status text and privilege images, and the non-member view (NotVip)
 * fills a grid and a banner; both read their data from PreferenceManager. Images go through
 * getBitmap, which falls back to bundled drawables. As an ICallBack it stores the message and code
 * from setData, and later setFinished uses them to open a renew or order dialog, or a login dialog
 * when setLogin(false) was set.
 */
package com.evlelor.personalcenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alipay.KidsAliPayListener;
import com.evlelor.main.screen.AppState;
import com.evlelor.main.screen.ScreenConfig;
import com.welnetia.kids.Tools.SoundPlayer;
import com.renrilia.LoginState;
import com.renrilia.bean.Order;
import com.renrilia.bean.ImagesBannerInfo;
import com.renrilia.bean.ImagesInfo;
import com.renrilia.bean.EnjoyImagesInfo;
import com.renrilia.listener.DataCallback;
import com.renrilia.listener.ICallBack;
import com.renrilia.db.PreferenceManager;
import com.renrilia.gl.R;
import com.renrilia.view.VipDialog;
import com.renrilia.view.SearchGridView;

import java.util.ArrayList;

public class TabActivityOpenVip extends LinearLayout implements
		AdapterView.OnItemClickListener, ICallBack {
	private ArrayList gridItems = new ArrayList();
	private ArrayList bannerItems = new ArrayList();
	private ArrayList enjoyItems = new ArrayList();
	private int defaultIconRes = com.renrilia.gl.R.drawable.vip_default;
	private int bannerDefaultRes = com.renrilia.gl.R.drawable.vip_bannerdefault;
	private int privilegeDefaultRes = com.renrilia.gl.R.drawable.vip_privilegedefault;
	private LinearLayout serverContainer;
	private LinearLayout messageContainer;
	StringBuffer expiry;
	StringBuffer status;
	StringBuffer type;
	StringBuffer amount;
	StringBuffer payment;
	private TextView statusLabel;
	private TextView statusText;
	private TextView typeLabel;
	private TextView typeText;
	private TextView expiryLabel;
	private TextView expiryText;
	private TextView paymentLabel;
	private TextView paymentText;
	private RelativeLayout exchangeLayout;
	Order order;
	ScrollView serverScroll;
	ScrollView messageScroll;
	private TextView tequanShare;
	private ImageView tequanBack;
	private TextView tequan;
	private SearchGridView gridView;
	private TextView messageText;
	private TextView xufei;
	private TextView myTequanText;
	private LinearLayout tequanLayout;
	private ImageView tequan1Image;
	private ImageView tequan2Image;
	private ImageView tequan3Image;
	private ImageView tequan4Image;
	private TextView tequan1Text;
	private TextView tequan2Text;
	private TextView tequan3Text;
	private TextView tequan4Text;
	private LinearLayout textBack;
	private SoundPlayer tools = null;
	private SearchGridView yesVipGridView;
	private VipGridAdapter adapter;
	Context context;
	private boolean isLogin;
	private int codes;
	private String message;

	private com.renrilia.net.Http httpClient = new com.renrilia.net.Http();
	private com.renrilia.androidhtppclient.AsyncImageLoaderForBitmap imageLoader = new com.renrilia.androidhtppclient.AsyncImageLoaderForBitmap();
	private KidsAliPayListener aliPayListener = new VipAliPayListener(this);
	private DataCallback dataCallback = new VipDataCallback(this);
	private ConnectivityManager cm;

	/**
	 * Returns a bitmap right away: with a null URL it decodes default_icon. Otherwise it asks
	 * imageLoader, and if that returns null it also decodes default_icon, so callers never get
	 * null from this path.
	 */
	private Bitmap getBitmap(String bg_url, ImageView default_view,
			int default_icon) {
		Bitmap bitmap;
		if (bg_url == null) {
			bitmap = BitmapFactory.decodeResource(getResources(), default_icon);
		} else {
			bitmap = imageLoader.loadBitmap(default_view, bg_url, new VipImageCallback(this));
			if (bitmap == null) {
				bitmap = BitmapFactory.decodeResource(getResources(),
						default_icon);
			}
		}

		return bitmap;
	}

	/**
	 * 非vip界面
	 */
	private void NotVip() {

		// Posts the scroll setup so it runs on the UI thread after the current layout pass, not
		// during construction.
		messageScroll.post(new MessageScrollRunnable(this));

		tequanShare = (TextView) findViewById(R.id.vip_tequan_share);
		LinearLayout.LayoutParams tequanShareParams = new LinearLayout.LayoutParams(
				(int) (161 * ScreenConfig.scaleX),
				(int) (30 * ScreenConfig.scaleY));
		tequanShareParams.topMargin = (int) (10 * ScreenConfig.scaleY);
		tequanShare.setTextSize(20 * ScreenConfig.textScale);
		tequanShare.setLayoutParams(tequanShareParams);

		// 网格视图
		gridView = (SearchGridView) findViewById(R.id.vip_gridview);
		LinearLayout.LayoutParams vip_grid_Params = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		vip_grid_Params.leftMargin = (int) (40 * ScreenConfig.scaleX);
		gridView.setLayoutParams(vip_grid_Params);
		gridView.setVisibility(View.VISIBLE);
		// initImagesInfo replaces gridItems with a new list, so the adapter must be built after
		// it; an adapter built earlier would keep the old list.
		initImagesInfo();
		adapter = new VipGridAdapter(context, gridItems, this);
		gridView.setAdapter(adapter);
		gridView.requestFocus();
		gridView.setOnItemClickListener(this);
		adapter.notifyDataSetChanged();

		tequan = (TextView) findViewById(R.id.vip_tequan);
		LinearLayout.LayoutParams tequanParams = new LinearLayout.LayoutParams(
				(int) (131 * ScreenConfig.scaleX),
				(int) (30 * ScreenConfig.scaleY));
		tequan.setTextSize(20 * ScreenConfig.textScale);
		tequan.setLayoutParams(tequanParams);

		// The banner is loaded only outside member mode. Because initImagesBannerInfo appends
		// without clearing, index 0 is always the first banner ever loaded into this view.
		if (LoginState.vipModel == null
				|| !LoginState.vipModel.equals("1")) {
			initImagesBannerInfo();
			tequanBack = (ImageView) findViewById(R.id.vip_tequan_back);

			if (bannerItems.size() != 0) {
				tequanBack.setImageBitmap(getBitmap(
						((ImagesBannerInfo) bannerItems.get(0)).getImageUrl(),
						tequanBack, bannerDefaultRes));
			} else {
				tequanBack.setImageResource(bannerDefaultRes);
			}
			LinearLayout.LayoutParams tequanBackParams = new LinearLayout.LayoutParams(
					(int) (750 * ScreenConfig.scaleX),
					(int) (207 * ScreenConfig.scaleY));
			tequanBackParams.gravity = Gravity.CENTER_HORIZONTAL;
			tequanBack.setLayoutParams(tequanBackParams);
		}
		gridView.requestFocus();
	}

	private void showRenewDialog(String message, int code) {
		// Member mode "1" or no current user gets a confirm dialog showing the expiry date. The
		// positive button is labelled cancel, and the negative button is labelled confirm and
		// carries the code and message on to RenewConfirmListener.
		if (LoginState.vipModel.equals("1")
				|| LoginState.currentUser == null) {
			new AlertDialog.Builder(context)
					.setTitle("提示")
					.setMessage("您的会员到期时间是:" + expiry + "确定要续开会员吗？")
					.setPositiveButton("取消", new RenewCancelListener(this))
					.setNegativeButton("确定",
							new RenewConfirmListener(this, code, message))
					.show();
		} else {
			// The dialog is shown before setOrderInfo, so the order details are given to an
			// already visible VipDialog.
			VipDialog open_vip_dialog = new VipDialog(context);
			open_vip_dialog.show();
			open_vip_dialog.setOrderInfo(code, message);
		}
	}

	/**
	 * 是vip界面
	 */
	private void IsVip() {
		// fillVipInfo must run first: it creates the status, type, expiry and payment buffers that
		// the toString calls below read.
		fillVipInfo();
		initImagesInfo();
		serverScroll.post(new ServerScrollRunnable(this));
		statusLabel = (TextView) findViewById(R.id.vip_zhuangtai);
		statusLabel.setTextSize(20 * ScreenConfig.textScale);
		statusText = (TextView) findViewById(R.id.vip_zhuangtai_text);
		statusText.setTextSize(20 * ScreenConfig.textScale);
		statusText.setText(status.toString());

		typeLabel = (TextView) findViewById(R.id.vip_leixing);
		typeLabel.setTextSize(20 * ScreenConfig.textScale);
		typeText = (TextView) findViewById(R.id.vip_leixing_text);
		typeText.setTextSize(20 * ScreenConfig.textScale);
		typeText.setText(type.toString());

		expiryLabel = (TextView) findViewById(R.id.vip_qixian);
		expiryLabel.setTextSize(20 * ScreenConfig.textScale);

		expiryText = (TextView) findViewById(R.id.vip_qixian_text);
		expiryText.setTextSize(20 * ScreenConfig.textScale);
		expiryText.setText(expiry.toString());
		paymentLabel = (TextView) findViewById(R.id.vip_zhifu);
		paymentLabel.setTextSize(20 * ScreenConfig.textScale);
		paymentText = (TextView) findViewById(R.id.vip_zhifu_text);
		paymentText.setTextSize(20 * ScreenConfig.textScale);
		paymentText.setText(payment.toString());
		messageText = (TextView) findViewById(R.id.vip_message_text);
		LinearLayout.LayoutParams messageTextParams = new LinearLayout.LayoutParams(
				(int) (105 * ScreenConfig.scaleX),
				(int) (30 * ScreenConfig.scaleY));
		messageTextParams.topMargin = (int) (10 * ScreenConfig.scaleY);
		messageText.setTextSize(20 * ScreenConfig.textScale);
		messageText.setLayoutParams(messageTextParams);

		myTequanText = (TextView) findViewById(R.id.vip_my_tequan_text);
		LinearLayout.LayoutParams myTequanParams = new LinearLayout.LayoutParams(
				(int) (104 * ScreenConfig.scaleX),
				(int) (30 * ScreenConfig.scaleY));
		myTequanText.setTextSize(20 * ScreenConfig.textScale);
		myTequanText.setLayoutParams(myTequanParams);

		// 自定义特权view
		tequanLayout = (LinearLayout) findViewById(R.id.vip_tequan_ll);
		LinearLayout.LayoutParams tequanLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT,
				(int) (130 * ScreenConfig.scaleY));
		tequanLayoutParams.leftMargin = (int) (40 * ScreenConfig.scaleX);
		tequanLayoutParams.rightMargin = (int) (40 * ScreenConfig.scaleX);
		tequanLayout.setLayoutParams(tequanLayoutParams);
		tequanLayout.setPadding((int) (40 * ScreenConfig.scaleX),
				(int) (4 * ScreenConfig.scaleY), 0,
				(int) (4 * ScreenConfig.scaleY));
		// The privilege image and text views are looked up only in member mode "1".
		// initEnjoyImagesInfo below writes into them, so it depends on this block having run.
		if (LoginState.vipModel != null
				&& LoginState.vipModel.equals("1")) {
			tequan1Image = (ImageView) findViewById(R.id.vip_tequan1);
			LinearLayout.LayoutParams tequan1ImageParams = new LinearLayout.LayoutParams(
					(int) (59 * ScreenConfig.scaleX),
					(int) (60 * ScreenConfig.scaleY));
			tequan1Image.setLayoutParams(tequan1ImageParams);

			statusLabel = (TextView) findViewById(R.id.vip_zhuangtai);
			statusLabel.setTextSize(20 * ScreenConfig.textScale);
			tequan1Text = (TextView) findViewById(R.id.vip_tequan1_text);
			tequan1Text.setTextSize(20 * ScreenConfig.textScale);
			tequan2Image = (ImageView) findViewById(R.id.vip_tequan2);
			LinearLayout.LayoutParams tequan2ImageParams = new LinearLayout.LayoutParams(
					(int) (59 * ScreenConfig.scaleX),
					(int) (60 * ScreenConfig.scaleY));
			tequan2Image.setLayoutParams(tequan2ImageParams);
			tequan2Text = (TextView) findViewById(R.id.vip_tequan2_text);
			tequan2Text.setTextSize(20 * ScreenConfig.textScale);
			tequan3Image = (ImageView) findViewById(R.id.vip_tequan3);
			LinearLayout.LayoutParams tequan3ImageParams = new LinearLayout.LayoutParams(
					(int) (59 * ScreenConfig.scaleX),
					(int) (60 * ScreenConfig.scaleY));
			tequan3Image.setLayoutParams(tequan3ImageParams);
			tequan3Text = (TextView) findViewById(R.id.vip_tequan3_text);
			tequan3Text.setTextSize(20 * ScreenConfig.textScale);
			tequan4Image = (ImageView) findViewById(R.id.vip_tequan4);
			LinearLayout.LayoutParams tequan4ImageParams = new LinearLayout.LayoutParams(
					(int) (59 * ScreenConfig.scaleX),
					(int) (60 * ScreenConfig.scaleY));
			tequan4Image.setLayoutParams(tequan4ImageParams);
			tequan4Text = (TextView) findViewById(R.id.vip_tequan4_text);
			tequan4Text.setTextSize(20 * ScreenConfig.textScale);
		}
		
		// Must follow the view lookups above, because it sets images and titles on tequan1Image to
		// tequan4Text.
		initEnjoyImagesInfo();
		xufei = (TextView) findViewById(R.id.vip_xufei);
		LinearLayout.LayoutParams xufeiParams = new LinearLayout.LayoutParams(
				(int) (106 * ScreenConfig.scaleX),
				(int) (30 * ScreenConfig.scaleY));
		xufei.setTextSize(20 * ScreenConfig.textScale);
		xufei.setLayoutParams(xufeiParams);

		// 网格视图
		yesVipGridView = (SearchGridView) findViewById(R.id.yesvip_gridview);
		LinearLayout.LayoutParams yesvip_grid_Params = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		yesvip_grid_Params.rightMargin = (int) (106 * ScreenConfig.scaleX);
		yesVipGridView.setLayoutParams(yesvip_grid_Params);
		yesVipGridView.setVisibility(View.VISIBLE);
		// Both branches build the same adapter over gridItems, so an empty list still gets an
		// adapter and an empty grid.
		if (gridItems.size() != 0) {
			adapter = new VipGridAdapter(context, gridItems,
					this);
			yesVipGridView.setAdapter(adapter);
		} else {
			adapter = new VipGridAdapter(context, gridItems,
					this);
			yesVipGridView.setAdapter(adapter);
		}
		yesVipGridView.setHorizontalSpacing((int) (10 * ScreenConfig.scaleX));
		// Four columns with spacing scaled by scaleX; for example, with scaleX 1.5 the spacing is
		// 15 px.
		yesVipGridView.setNumColumns(4);
		yesVipGridView.requestFocus();
		yesVipGridView.setOnItemClickListener(this);
		adapter.notifyDataSetChanged();

		textBack = (LinearLayout) findViewById(R.id.vip_text_back);
		LinearLayout.LayoutParams textBackParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, (int) (137 * ScreenConfig.scaleY));
		textBackParams.leftMargin = (int) (40 * ScreenConfig.scaleX);
		textBackParams.rightMargin = (int) (40 * ScreenConfig.scaleX);
		textBack.setLayoutParams(textBackParams);

	}

	// vip会员信息
	private void fillVipInfo() {
		// New buffers on every call, so repeated calls don't append to text from an earlier call.
		// amount is created but not passed to getUserBasicInfo, so it stays empty.
		expiry = new StringBuffer();
		status = new StringBuffer();
		type = new StringBuffer();
		amount = new StringBuffer();
		payment = new StringBuffer();
		PreferenceManager.getInstance().getUserBasicInfo(expiry, status, type, payment);
	}

	/**
	 * Replaces enjoyItems with the stored list, which may be null.
	 */
	public void initEnjoyImagesInfo() {
		enjoyItems = PreferenceManager.getInstance().getEnjoyImageInfo();
		// Needs at least four entries. The slots are filled out of list order: slot 1 takes index
		// 3, slot 2 takes index 1, slot 3 takes index 2 and slot 4 takes index 0. With fewer than
		// four entries the views keep whatever the layout gave them.
		if (enjoyItems != null && enjoyItems.size() > 3) {
			tequan1Image.setImageBitmap(getBitmap(
					((EnjoyImagesInfo) enjoyItems.get(3))
							.getImageUrl(), tequan1Image,
					privilegeDefaultRes));
			tequan2Image.setImageBitmap(getBitmap(
					((EnjoyImagesInfo) enjoyItems.get(1))
							.getImageUrl(), tequan2Image,
					privilegeDefaultRes));
			tequan3Image.setImageBitmap(getBitmap(
					((EnjoyImagesInfo) enjoyItems.get(2))
							.getImageUrl(), tequan3Image,
					privilegeDefaultRes));
			tequan4Image.setImageBitmap(getBitmap(
					((EnjoyImagesInfo) enjoyItems.get(0))
							.getImageUrl(), tequan4Image,
					privilegeDefaultRes));
			tequan1Text.setText(((EnjoyImagesInfo) enjoyItems.get(3))
					.getImageTitle());
			tequan2Text.setText(((EnjoyImagesInfo) enjoyItems.get(1))
					.getImageTitle());
			tequan3Text.setText(((EnjoyImagesInfo) enjoyItems.get(2))
					.getImageTitle());
			tequan4Text.setText(((EnjoyImagesInfo) enjoyItems.get(0))
					.getImageTitle());
		}

	}

	/**
	 * Copies the stored banner array into bannerItems in order. A null or empty array leaves the
	 * list unchanged.
	 */
	public void initImagesBannerInfo() {
		ImagesBannerInfo[] banner = PreferenceManager.getInstance().getBannerImageInfo();
		if (banner != null && banner.length > 0) {
			for (int i = 0; i < banner.length; i++) {
				bannerItems.add(banner[i]);
			}
		} else {
			return;
		}
	}

	/**
	 * A null array leaves gridItems as it is. Any other array, even an empty one, replaces
	 * gridItems with a new list holding its elements in order.
	 */
	public void initImagesInfo() {
		ImagesInfo[] vipGride = PreferenceManager
				.getInstance().getImageInfo();
		if (vipGride != null) {
			if (gridItems != null) {
				gridItems.clear();
				gridItems = null;
				gridItems = new ArrayList();
			}
			for (int i = 0; i < vipGride.length; i++) {
				gridItems.add(vipGride[i]);
			}
		} else {
			return;
		}
	}

	/**
	 * INVISIBLE keeps the hidden scroll view's space in the layout, so both scroll views keep
	 * overlapping in the same RelativeLayout area.
	 */
	public void isVipView() {
		if (LoginState.vipModel != null
				&& LoginState.vipModel.equals("1")) {
			messageScroll.setVisibility(View.INVISIBLE);
			serverScroll.setVisibility(View.VISIBLE);
			IsVip();
		} else {
			messageScroll.setVisibility(View.VISIBLE);
			serverScroll.setVisibility(View.INVISIBLE);
			NotVip();
		}
	}

	/**
	 * The context must be an Activity, because its layout inflater is used to inflate pc_tab_5
	 * into this view.
	 */
	public TabActivityOpenVip(final Context context) {

		super(context);
		this.context = context;
		cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		((Activity) getContext()).getLayoutInflater().inflate(
				R.layout.pc_tab_5, this);

		if (tools == null) {
			tools = new SoundPlayer(context);
		}

		exchangeLayout = (RelativeLayout) findViewById(R.id.exchange_outer_layout);
		// -1 is MATCH_PARENT for the width. The height is 530 scaled by scaleY, so with scaleY 1.5
		// it is 795 px.
		LayoutParams layoutParams = new LinearLayout.LayoutParams(-1,
				(int) (530 * ScreenConfig.scaleY));
		layoutParams.leftMargin = (int) (10 * ScreenConfig.scaleX);
		layoutParams.rightMargin = (int) (70 * ScreenConfig.scaleX);
		exchangeLayout.setLayoutParams(layoutParams);

		// Both scroll views get identical MATCH_PARENT bounds and margins; only their visibility,
		// set in isVipView, decides which one is seen.
		serverScroll = (ScrollView) findViewById(R.id.pc_tab_5_server_scroll);
		RelativeLayout.LayoutParams relativeLayout = new RelativeLayout.LayoutParams(-1, -1);
		relativeLayout.topMargin = (int) (20 * ScreenConfig.scaleY);
		relativeLayout.bottomMargin = (int) (30 * ScreenConfig.scaleY);
		relativeLayout.leftMargin = (int) (20 * ScreenConfig.scaleX);
		relativeLayout.rightMargin = (int) (20 * ScreenConfig.scaleX);
		serverScroll.setLayoutParams(relativeLayout);

		messageScroll = (ScrollView) findViewById(R.id.pc_tab_5_message_scroll);
		RelativeLayout.LayoutParams relativeLayout1 = new RelativeLayout.LayoutParams(-1, -1);
		relativeLayout1.topMargin = (int) (20 * ScreenConfig.scaleY);
		relativeLayout1.bottomMargin = (int) (30 * ScreenConfig.scaleY);
		relativeLayout1.leftMargin = (int) (20 * ScreenConfig.scaleX);
		relativeLayout1.rightMargin = (int) (20 * ScreenConfig.scaleX);
		messageScroll.setLayoutParams(relativeLayout1);

		messageContainer = (LinearLayout) findViewById(R.id.pc_tab_5_message);
		serverContainer = (LinearLayout) findViewById(R.id.pc_tab_5_server);

		// Runs last, because both branches use serverScroll and messageScroll, which are assigned
		// above.
		isVipView();

	}

	/**
	 * Created when the instance is built; its message handling lives in VipHandler.
	 */
	Handler handler = new VipHandler(this);

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {

	}

	/**
	 * Decides which branch setFinished takes when the callback completes.
	 */
	public void setLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}

	public void setProgress(int progress) {

	}

	@Override
	public void setFinished(boolean complete) {
		if (isLogin) {
			if (complete) {
				// message and codes come from the most recent setData, so setData must arrive
				// before this for the dialog to carry real order data.
				showRenewDialog(message, codes);
			}
		} else {
			new com.renrilia.login.LoginDialog(context).show();
		}

	}

	@Override
	public void setError(String error) {

	}

	@Override
	public void setData(Message data) {
		// data.obj must be a String or the cast throws ClassCastException. arg1 is kept as the
		// order code for showRenewDialog.
		message = (String) data.obj;
		codes = data.arg1;
	}

}
