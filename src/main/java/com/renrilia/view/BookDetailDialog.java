/*
 * Shows a centred, fixed-size popup for one KidBook: its cover, title, age range, category, price
 * and intro, plus an action button whose image and click result depend on the stored VIP mode, the
 * book's paid and price fields, and a download status set from outside. The constructor sizes the
 * window and reads the VIP mode. setDate then binds every view through initView, and show
 * refreshes the action button, so setDate must come before show. Action-button clicks go to an
 * OnClickBookListener, a missing cover file triggers the download listener, and share buttons go
 * to a static OnClickActor shared by all instances.
 */
package com.renrilia.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alipay.kidspay.PayDialog;
import com.evlelor.main.screen.MainScreenConfig;
import com.renrilia.listener.OnClickActor;
import com.evlelor.personalcenter.PersonalCenterActivity;
import com.renrilia.androidhtppclient.AsyncImageLoader;
import com.renrilia.androidhtppclient.BaseApplication;
import com.renrilia.androidhtppclient.BookStoreActivityNew;
import com.renrilia.androidhtppclient.CallbackImpl;
import com.renrilia.androidhtppclient.Countent;
import com.renrilia.bean.KidBook;
import com.renrilia.constant.BitmapUtility;
import com.renrilia.constant.Config;
import com.renrilia.constant.Utility;
import com.renrilia.gl.R;
import com.renrilia.listener.OnClickBookListener;
import com.renrilia.login.LoginDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * Handles clicks on the action (download) button itself; every other view uses the clickListener
 * field.
 */
public class BookDetailDialog extends Dialog implements View.OnClickListener{
	
	
	/**
	 * Static, so the most recent setOnClickWeiboShare call on any instance decides where share
	 * clicks from every open dialog go.
	 */
	public static OnClickActor s_weiboChangeListener = null;
	private ScrollView dlgScrollView;
	private LinearLayout dlgDetailLinearLayout;
	private RelativeLayout coverRelativeLayout;
	private	RelativeLayout book_detail_layout;
	private ImageView detailClose;
	private	ImageView cover;
	private	LinearLayout detailLinearLayout;
	private	TextView name;
	private	TextView age;
	private	TextView style;
	private	TextView price;
	private	TextView vipPrice;
	private	TextView openvip;
	private	TextView detail;
	private	ImageView download;
	
	private	LinearLayout detailImageLinearLayout;
	private	ImageView detailImage1;
	private	ImageView detailImage2;
	private	ImageView detailImage3;
	private ImageDetailDialog mImageDetail;

	private LinearLayout shareLinearLayout;
	private ImageView shareTextImage;
	private LinearLayout shareListLinearLayout;
	private ImageView shareSina;
	private ImageView shareTencent;
	private ImageView shareWechat;
	private ImageView shareWechatFriend;
	/**
	 * Tracks whether the share list is open, so each tap on the share bar flips between VISIBLE
	 * and INVISIBLE.
	 */
	private boolean bShowShareList;
	private String space;
	private String smallspace;
	private Context context;
	private KidBook book;
	/**
	 * Asked for the cover via downUrl whenever the cover file cannot be loaded; it may be null, in
	 * which case no request is made.
	 */
	public OnClickBookListener downlistener = null;
	/**
	 * Html.ImageGetter that treats the img source as a numeric resource id and returns it framed
	 * to 24 x 24 units, scaled by the screen scale factors.
	 */
	public Html.ImageGetter imageGetter = new Html.ImageGetter(){  
        @Override  
        public Drawable getDrawable(String source) {  
            Drawable drawable = null;  
            int rId = 0;  
            try{  
                // A source that is not a number leaves rId at 0.
                rId = Integer.parseInt(source);  
            } catch (NumberFormatException nfe) {  
            }  
            Resources res = context.getResources();  
			Bitmap bitmap = BitmapFactory.decodeResource(res, rId);
			bitmap = BitmapUtility.createFramedPhoto((int)(24 * MainScreenConfig.widthScale),(int)(24 * MainScreenConfig.heightScale), bitmap, 0f);
			drawable = new BitmapDrawable(bitmap);
			
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),  
                    drawable.getIntrinsicHeight());  
            return drawable;  
        };  
    };  
	/**
	 * Message what == 1 rebuilds every view and then refreshes the action button; all other
	 * messages are ignored. initView must run first because refreshButton uses the download view
	 * that initView looks up.
	 */
	public  Handler vipHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
				case 1:
					initView();
					refreshButton();
			        break;
			    default:
				    break;
		    }
		}
	};
	private AsyncImageLoader loader = new AsyncImageLoader();
	private OnClickBookListener listener = null;
	/**
	 * Read once at construction; the open-VIP click handler reads the login flag again, so the
	 * login state is checked as it is at click time.
	 */
	String userId = BaseApplication.getInstance().getSharedPreferences("CURRENT_LOGIN_QQ",
			"CURRENT_LOGIN_QQ");
	String strIsLogin = BaseApplication.getInstance().getSharedPreferences(
			"CURRENT_LOGIN_QQ", "LOGIN_ISLOGIN");
	private String isVip;
	private HashMap<Integer, String> categoryNames = null;
	/**
	 * Download status from setStatusDate, starting at -1. Statuses 0, 1, 2, 3 and 6 show the
	 * downloading image, 5 shows the open image, and any other value falls through to the
	 * price-based choice.
	 */
	private int currentStatus = -1;
	
	private DialogInterface.OnCancelListener imageDetailDialog = new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) {
		}
	};
	
	/**
	 * Base layout is 960 x 720 scaled per axis; with both scales at 1 the dialog is 960 x 720 px.
	 * Field initializers run before the constructor body, so these are ready when initDialog is
	 * called.
	 */
	private int dialogWidth = (int) (960 * MainScreenConfig.widthScale);
	private int dialogHeight = (int) (720 * MainScreenConfig.heightScale);

	public BookDetailDialog(Context context, int theme,OnClickBookListener downlistener) {
		super(context, theme);
        // Sets the content view first, so later findViewById calls in initView can find the
        // layout's views.
        initDialog(dialogWidth,dialogHeight);
        space = context.getResources().getString(R.string.space);
        smallspace = context.getResources().getString(R.string.smallspace);
        this.downlistener = downlistener;
        this.context = context;
        bShowShareList = false;
        isVip = BaseApplication.getInstance().getSharedPreferences("USER_VIP_MODEL",  // 模式设置用户是否为VIP
        		"USER_VIP_MODEL");
	}

	/**
	 * Must be called before show, getBookId or resetCover, since they all read book and the
	 * download view that initView looks up.
	 */
	public void setDate(KidBook book) {
		this.book = book;
		initView();
	}
	
	public int getBookId(){
		return book.getBid();
	}
	/**
	 * Rebuilds only the cover, e.g. after a cover download finishes. It uses the path format
	 * cover<bid>.jpg under the main cover directory, so bid 42 gives cover42.jpg.
	 */
	public void resetCover(){
			String path =  Config.COVER_PATH[Config.MAIN_INDEX]+"cover"+book.getBid()+".jpg";
			int widthDimen = (int)Utility.getDimensByid(context, R.dimen.bookshelf_book_width);
			int heightDimen = (int) Utility.getDimensByid(context, R.dimen.bookshelf_book_height);
	        Bitmap coverD = getBitmapFromSDcardBySize(path, widthDimen, heightDimen);
	        // If getDraw or the redraw throws, coverD keeps the scaled file bitmap (or null), so
	        // the null check below still chooses between the real cover and the placeholder.
	        try{
	        	Drawable d = BitmapUtility.getDraw(coverD);
	        	coverD = drawableToBitamp(d,widthDimen,heightDimen);
	        }catch (Exception e) {
				e.printStackTrace();
			}
			// A null bitmap means the file was missing or could not be decoded. The placeholder is
			// shown and a cover download is requested.
			if(coverD != null){
				cover.setBackgroundDrawable(new BitmapDrawable(coverD));
			}else{
				cover.setBackgroundDrawable(BitmapUtility
						.getdefaultDrawable(context, R.dimen.bookshelf_book_width,
								R.dimen.bookshelf_book_height,
								R.drawable.no_cover));
				if(downlistener != null){
					downlistener.downUrl(book.getBid());
				}
			}
	}
	
	/**
	 * Refreshes the button before the dialog appears, so a status changed through setStatusDate is
	 * reflected.
	 */
	@Override
	public void show(){
		refreshButton();
		super.show();
	}
	public void refreshButton(){
		// Re-enables the button first because the VIP downloading branch disables it; without this
		// reset, a later status change would leave it disabled.
		download.setEnabled(true);
		// Non-VIP covers a null mode and the values 0, 3 and 4. Every other value uses the VIP
		// branch below.
		if (isVip == null || isVip.equals("0") ||isVip.equals("3") || isVip.equals("4")){ // 用户不是VIP
			if(currentStatus == 3 || currentStatus == 0 
					|| currentStatus == 1 || currentStatus == 2
					|| currentStatus == 6){
				download.setImageResource(R.drawable.bookcity_downloading);
				download.setClickable(false);
			}else if(currentStatus == 5){
				download.setImageResource(R.drawable.bookcity_open);
				download.setClickable(true);
			}else{
				// For a non-VIP user with an unpaid book, a positive vc count shows the exchange
				// button and is checked before xprice. For example, xpaid 0, vc 5 and xprice 300
				// show exchange, not pay.
				if(book.getXpaid() == 0 && book.getVc() > 0){
					download.setImageResource(R.drawable.exchange_button);
					download.setClickable(true);
				}else if(book.getXpaid() == 0 && book.getXprice()>0){
					download.setImageResource(R.drawable.paydialog_yes);
					download.setClickable(true);
				}else{
					download.setImageResource(R.drawable.bookcity_download);
					download.setClickable(true);
				}
			}
		}else{   // 用户是VIP
			// For VIP users price is ignored; only the download status picks the image.
			if(currentStatus == 3 || currentStatus == 0 
					|| currentStatus == 1 || currentStatus == 2
					|| currentStatus == 6){
				download.setImageResource(R.drawable.bookcity_downloading);
				download.setEnabled(false);
			}else if(currentStatus == 5){
				download.setImageResource(R.drawable.bookcity_open);
				download.setEnabled(true);
			}else{
				download.setImageResource(R.drawable.bookcity_download);
				download.setClickable(true);
			}
		}
	}
	/**
	 * Looks up and sizes every view from dialogWidth and dialogHeight, then fills in the text from
	 * book, the VIP mode, categoryNames and the static category data in BookStoreActivityNew.
	 */
	private void initView(){

		book_detail_layout = (RelativeLayout) findViewById(R.id.book_detail_layout);
		book_detail_layout.setOnClickListener(clickListener);
		
		dlgScrollView = (ScrollView) findViewById(R.id.book_detail_scrollview);
		// At 960 x 720 the padding is top 45 + 22 = 67, right 15 + 5 = 20 and bottom 45 px.
		dlgScrollView.setPadding(0, (dialogHeight >> 4) + (dialogHeight >> 5), (dialogWidth >> 6) + 5, dialogHeight >> 4);
		dlgDetailLinearLayout = (LinearLayout) findViewById(R.id.detail_linearlayout);
		dlgDetailLinearLayout.setPadding(0, dialogHeight >> 6, 0, 0);
		coverRelativeLayout = (RelativeLayout) findViewById(R.id.book_detail_relativelayout);

		coverRelativeLayout.setPadding(dialogWidth >> 4, 0, dialogWidth >> 6, 0);
		
		detailClose = (ImageView) findViewById(R.id.book_detail_close);
		// The close button is a square one eighth of the dialog width, so 120 px at 960.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) detailClose.getLayoutParams();
		params.width = dialogWidth >> 3;
		params.height = dialogWidth >> 3;
		detailClose.setLayoutParams(params);
		
		detailClose.setOnClickListener(clickListener);
		
		cover = (ImageView) findViewById(R.id.book_detail_cover);
		String path =  Config.COVER_PATH[Config.MAIN_INDEX]+"cover"+book.getBid()+".jpg";
		int widthDimen = (int) Utility.getDimensByid(context, R.dimen.bookshelf_book_width);
		int heightDimen = (int) Utility.getDimensByid(context, R.dimen.bookshelf_book_height);
		Bitmap coverD = getBitmapFromSDcardBySize(path, widthDimen, heightDimen);
        try{
        	Drawable d = BitmapUtility.getDraw(coverD);
        	coverD = drawableToBitamp(d,widthDimen,heightDimen);
        }catch (Exception e) {
			e.printStackTrace();
		}
		if(coverD != null){
			cover.setBackgroundDrawable(new BitmapDrawable(coverD));
		}else{
			cover.setBackgroundDrawable(BitmapUtility
			.getdefaultDrawable(context, R.dimen.bookshelf_book_width,
					R.dimen.bookshelf_book_height,
					R.drawable.no_cover));
			if(downlistener != null){
				downlistener.downUrl(book.getBid());
			}
		}
		// Division binds tighter than the shift, so at 960 x 720 the cover is (960 / 9) << 1 = 212
		// by (720 / 5) << 1 = 288 px.
		cover.setLayoutParams(new RelativeLayout.LayoutParams(dialogWidth / 9 << 1, dialogHeight / 5 << 1));

		detailLinearLayout = (LinearLayout) findViewById(R.id.book_detail_linearlayout);
		detailLinearLayout.setPadding(dialogWidth >> 6, 0, dialogWidth >> 6, 0);
		name = (TextView) findViewById(R.id.book_detail_name);
		age = (TextView) findViewById(R.id.book_detail_age);
		style = (TextView) findViewById(R.id.book_detail_style);
		price = (TextView) findViewById(R.id.book_detail_price);
		vipPrice = (TextView) findViewById(R.id.book_detail_vipprice);
		openvip = (TextView) findViewById(R.id.book_detail_openvip);
		
		RelativeLayout.LayoutParams openvipParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Free books (no xprice and no vc) show no price line, so the open-VIP text moves to the
		// left edge; otherwise it is pushed 220 scaled units to the right.
		if(book.getXprice() <= 0 && book.getVc() <= 0){
			openvipParams.leftMargin = (int) (0 * MainScreenConfig.widthScale);
		}else{
			openvipParams.leftMargin = (int) (220 * MainScreenConfig.widthScale);
		}
		
		openvip.setLayoutParams(openvipParams);
		detail = (TextView) findViewById(R.id.book_detail_info);
		openvip.setOnClickListener(clickListener);
		
		name.setEllipsize(TextUtils.TruncateAt.END);
		name.setSingleLine(true);
		
		age.setEllipsize(TextUtils.TruncateAt.END);
		age.setSingleLine(true);
		
		style.setEllipsize(TextUtils.TruncateAt.END);
		style.setSingleLine(true);
		
		vipPrice.setEllipsize(TextUtils.TruncateAt.END);
		vipPrice.setSingleLine(true);
		
		openvip.setEllipsize(TextUtils.TruncateAt.END);
		openvip.setSingleLine(false);
		price.setEllipsize(TextUtils.TruncateAt.END);
		price.setSingleLine(true);
		download = (ImageView) findViewById(R.id.book_detail_download);
		download.setOnClickListener(this);
		// One quarter of the width by one ninth of the height: 240 x 80 px at 960 x 720.
		download.setLayoutParams(new LinearLayout.LayoutParams(dialogWidth >> 2, dialogHeight / 9));
		shareLinearLayout = (LinearLayout) findViewById(R.id.book_detailshare_linearlayout);
		shareTextImage = (ImageView) findViewById(R.id.book_detail_sharetext);
		 
		shareLinearLayout.setOnClickListener(clickListener);
		// At 960 x 720 the share bar is 180 x 90 px with a 640 px left margin; the text image
		// below is 144 x 60 px with an 18 px left margin.
		LinearLayout.LayoutParams layoutShare = new LinearLayout.LayoutParams((dialogWidth >> 2) / 4 * 3, dialogHeight / 8);
		layoutShare.leftMargin = (dialogWidth / 6 ) * 4;
		shareLinearLayout.setLayoutParams(layoutShare);

		LinearLayout.LayoutParams layoutShareText = new LinearLayout.LayoutParams((dialogWidth >> 2) / 5 * 3, (dialogHeight / 35) * 3);
		layoutShareText.gravity = Gravity.CENTER_VERTICAL;
		layoutShareText.leftMargin = ((dialogWidth >> 2) * 3) / 40;
		shareTextImage.setLayoutParams(layoutShareText);
		
		shareListLinearLayout = (LinearLayout) findViewById(R.id.book_detailshare_listlinearlayout);
		
		// Each share icon is 102 x 72 px at 960 x 720. Only the first has a 24 px top margin; the
		// other three share layoutSharelistItem2.
		LinearLayout.LayoutParams layoutSharelistItem = new LinearLayout.LayoutParams((dialogWidth >> 2) / 7 * 3,dialogHeight / 10 );
 		layoutSharelistItem.topMargin = dialogHeight / 30;
 		layoutSharelistItem.gravity = Gravity.CENTER_HORIZONTAL;
		
		shareSina = (ImageView) findViewById(R.id.book_detail_sinashare);
		shareSina.setLayoutParams(layoutSharelistItem);
		shareSina.setOnClickListener(clickListener);
		
		LinearLayout.LayoutParams layoutSharelistItem2 = new LinearLayout.LayoutParams((dialogWidth >> 2) / 7 * 3,dialogHeight / 10 );
		layoutSharelistItem2.gravity = Gravity.CENTER_HORIZONTAL;
		shareTencent = (ImageView) findViewById(R.id.book_detail_tencentshare);
		shareTencent.setLayoutParams(layoutSharelistItem2);
		shareTencent.setOnClickListener(clickListener);
		
		shareWechat = (ImageView) findViewById(R.id.book_detail_wechatshare);
		shareWechat.setLayoutParams(layoutSharelistItem2);
		shareWechat.setOnClickListener(clickListener);
		shareWechatFriend = (ImageView) findViewById(R.id.book_detail_wechatfriendshare);
		shareWechatFriend.setLayoutParams(layoutSharelistItem2);
		shareWechatFriend.setOnClickListener(clickListener);
		
		// Keeps the share list closed on rebuild unless it was open.
		if(!bShowShareList){
			shareListLinearLayout.setVisibility(View.INVISIBLE);
		}
		
		name.setWidth(dialogWidth - (dialogWidth >> 3));
		name.setPadding(dialogWidth >> 4, 0, dialogWidth >> 4, 0);
		detail.setWidth(dialogWidth - (dialogWidth >> 4));

		// Unit 0 is TypedValue.COMPLEX_UNIT_PX, so these sizes are raw pixels scaled by
		// widthScale.
		name.setTextSize(0, (float) (38 * MainScreenConfig.widthScale));
		age.setTextSize(0, (float) (26 * MainScreenConfig.widthScale));
		style.setTextSize(0, (float) (26 * MainScreenConfig.widthScale));
		vipPrice.setTextSize(0, (float) (26 * MainScreenConfig.widthScale));
		openvip.setTextSize(0, (float) (26 * MainScreenConfig.widthScale));
		price.setTextSize(0, (float) (26 * MainScreenConfig.widthScale));
		detail.setTextSize(0, (float) (26 * MainScreenConfig.widthScale));
		
		Log.i("MAINSCREEN", "DisplayMetrics "+ (float) (24 * MainScreenConfig.textSizeScale));
		
		name.setText("<< " + book.getTitle() + " >>");
		String ageStirng ="";
		// The category id 18 on the bookstore screen overrides the book's age index. Otherwise
		// getAges indexes ageLabelArray directly.
		if(18 == BookStoreActivityNew.categoryId){
			ageStirng ="所有年龄";
		}else{
			ageStirng =BookStoreActivityNew.ageLabelArray[book.getAges()];
		}
		age.setText("适合年龄:"+ space+ageStirng);
		String subCategory = "";
		int subcategoryId = book.getSubcategory();
		// With no map, or no entry for the id, the label is shown with an empty category name.
		if(categoryNames != null && categoryNames.get(subcategoryId) != null)
			subCategory += categoryNames.get(subcategoryId);
		style.setText("图书分类:" + space + subCategory);
		// VIP用户或免费图书显示免费
		if ((isVip != null && !isVip.equals("0") && !isVip.equals("3")) || (book.getXprice()<=0 && book.getVc() <= 0)){
			// Shown in red when the mode is non-null and not 0 or 3, or when both xprice and vc
			// are 0 or less. Unlike refreshButton, mode 4 counts as VIP here.
			price.setTextColor(Color.RED);
			price.setText("VIP" + smallspace + "会员:" + space + "免费");
		}else if(book.getVc() == 0){
			price.setText("价" + space + space + "格:" + space
					+ PayDialog.toYuan(book.getXprice()) + "元");
		}else{
			// A vc price is shown as the count next to a stone icon, scaled to 26 units square by
			// heightScale and placed on the right of the text.
			Bitmap bmpVC=BitmapFactory.decodeResource(context.getResources(), R.drawable.pc_stone);  
			bmpVC = Bitmap.createScaledBitmap(bmpVC, (int) (26 * MainScreenConfig.heightScale), (int) (26 * MainScreenConfig.heightScale), false);
			BitmapDrawable drawbleVC = new BitmapDrawable(context.getResources(), bmpVC);
			drawbleVC.setBounds(0, 0, drawbleVC.getIntrinsicWidth(), drawbleVC.getIntrinsicHeight());
			price.setCompoundDrawables(null, null, drawbleVC, null);
			price.setText("价" + space + space + "格:" + space
					+ book.getVc() + "  ");
		}
		// This visibility test uses getPrice rather than getXprice.
		if ((isVip != null && !isVip.equals("0") && !isVip.equals("3")) || (book.getPrice()<=0 && book.getVc() <= 0)){
			vipPrice.setVisibility(View.GONE);
		}else{
			vipPrice.setText("开通vip全场免费");
		}
		// The open-VIP link appears only for a null mode or the values 0 and 3.
		if (isVip == null ||isVip.equals("0") ||isVip.equals("3")){
			openvip.setText("开通VIP");
		}else{
			openvip.setVisibility(View.GONE);
		}
		detail.setText("简介:\n" + space + book.getIntro());

	}

	/**
	 * Shows a cached image at once when loadDrawable returns one. Otherwise nothing is set here
	 * and the view is left with the CallbackImpl passed to the loader.
	 */
	private void loadImage(String url, int id) {

		final ImageView imageView = (ImageView) findViewById(id);
		// 创建缓存对象
		CallbackImpl callbackImpl = new CallbackImpl(imageView);

		// 缓存加载
		Drawable cacheImage = loader.loadDrawable(url, callbackImpl);

		if (null != cacheImage) { // 若之前已下载过
			imageView.setImageDrawable(cacheImage);
		}
	}

	/**
	 * Sets the layout, lets a tap outside cancel the dialog, centres the window and sizes it from
	 * the dialogWidth and dialogHeight fields.
	 */
	public void initDialog(int width, int height) {
        setContentView(R.layout.book_detail);
        setCanceledOnTouchOutside(true);
                
        // 获取Window窗口对象的布局参数
        WindowManager.LayoutParams lp = getWindow().getAttributes();

        // Clears the dim flag so the screen behind the dialog is not darkened.
        lp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;  // 去背景遮盖
        lp.gravity = Gravity.CENTER;
        lp.width = dialogWidth;
        lp.height = dialogHeight;
        Log.i("MAINSCREEN", "DisplayMetrics "+dialogWidth+"  "+dialogHeight);
        // Window animations are applied only above API level 3.
        if (Build.VERSION.SDK_INT>3) {
        	getWindow().setWindowAnimations(R.style.Animation_menuAnim);
        } 
    }

	public void setOnClickBookLineser(OnClickBookListener l) {
		listener = l;
	}
	/**
	 * Handles the background, close, share and open-VIP views. Each case matches one view id set
	 * up in initView.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.book_detail_layout:
				// Hides the share list without changing bShowShareList.
				shareListLinearLayout.setVisibility(View.GONE);
				break;
			case R.id.book_detail_close:
				BookDetailDialog.this.dismiss();
				break;
			case R.id.book_detailshare_linearlayout:
				// Flips the share list and keeps bShowShareList in step, so the next tap reverses
				// it.
				if(bShowShareList){
					shareListLinearLayout.setVisibility(View.INVISIBLE);
					bShowShareList = false;
				}else{
					shareListLinearLayout.setVisibility(View.VISIBLE);
					bShowShareList = true;
				}
				break;

			case R.id.book_detail_sinashare :
				// Each share target passes its own code to the static listener;
				// setOnClickWeiboShare must have run first, since the listener starts as null.
				s_weiboChangeListener.onChange(102);
				break;

			case R.id.book_detail_tencentshare :
				s_weiboChangeListener.onChange(101);
				break;
			case R.id.book_detail_wechatshare :
				s_weiboChangeListener.onChange(103);
				break;
			case R.id.book_detail_wechatfriendshare :
				s_weiboChangeListener.onChange(104);
				break;	
				case R.id.book_detail_openvip :
					// Records the X20 event both locally through Countent and with Umeng analytics
					// before branching.
					Countent.add("X20");
					MobclickAgent.onEvent(context, "X20");
						String strIsLogin = BaseApplication.getInstance().getSharedPreferences(
								"CURRENT_LOGIN_QQ", "LOGIN_ISLOGIN");
						// A null, 1 or empty login flag opens the personal centre with value 4;
						// any other flag closes this dialog and shows the login dialog.
						if(strIsLogin == null || strIsLogin.equals("1") || strIsLogin.isEmpty()){
							Intent personalCenter = new Intent(context, PersonalCenterActivity.class);
							Bundle bundle = new Bundle(); 
							bundle.putInt("value", 4);
							personalCenter.putExtras(bundle);
							context.startActivity(personalCenter);
						}
						else{
							dismiss();
							new LoginDialog(context).show();
						}
					break;
			default :
					break;
			}

		}
	};

		@Override
		public void onClick(View v) {
			// Nothing happens until setOnClickBookLineser supplies a listener.
			if(listener != null){
				// Uses the same non-VIP test as refreshButton: a null mode, 0, 3 or 4.
				if (isVip == null ||isVip.equals("0") ||isVip.equals("3") || isVip.equals("4")){ // 用户不是VIP
					if(currentStatus == 5){
						Utility.setBookDetailShow(context, true);
						listener.onOpenBook(book.getBid());
					}else{
						// Decided in the same order as the button image: unpaid with vc above 0
						// means purchase, then unpaid with a price means pay, then download.
						if(book.getXpaid() == 0 && book.getVc() > 0){
							listener.onPurchaseBook(book.getBid());
						}else if(book.getXpaid() == 0 && book.getPrice()>0){
							String strIsLogin = BaseApplication.getInstance().getSharedPreferences(
									"CURRENT_LOGIN_QQ", "LOGIN_ISLOGIN");
							// Both branches request payment; when the login flag is anything other
							// than null, 1 or empty, the dialog is dismissed first.
							if(strIsLogin == null || strIsLogin.equals("1") || strIsLogin.isEmpty()){
								listener.onPayBuyBook(book.getBid());
							}
							else{
								dismiss();
								listener.onPayBuyBook(book.getBid());
							}
						}else{
							listener.onDownloadBook(book.getBid());
						}
					}
				}else{
					// VIP users either open the book (status 5) or download it, whatever the
					// price.
					if(currentStatus == 5){
						Utility.setBookDetailShow(context, true);
						listener.onOpenBook(book.getBid());
					}else{
						listener.onDownloadBook(book.getBid());
					}
				}
			}
		}

	public void setAllcategoryNames(HashMap<Integer, String> categoryNames) {
    	this.categoryNames = categoryNames;
    }
	
	/**
	 * Only stores the status; the button changes on the next show, refreshButton call or
	 * vipHandler message 1.
	 */
	public void setStatusDate(int currentStatus){ 
    	this.currentStatus = currentStatus;
    }
    
	/**
	 * Returns null when the file is missing or cannot be decoded. Otherwise it stretches the
	 * bitmap to exactly width x height, ignoring its aspect ratio and without filtering.
	 */
	private Bitmap getBitmapFromSDcardBySize(String path, int widht, int height) {
		Bitmap bp = BitmapFactory.decodeFile(path);
		if (bp != null) {
			bp = Bitmap.createScaledBitmap(bp, widht, height, false);
			return bp;
		}
		return bp;

	}

	/**
	 * Renders the drawable stretched over a new ARGB_8888 bitmap of the given size.
	 */
	private Bitmap drawableToBitamp(Drawable drawable, int width,int height)
	{
		Bitmap bitmap = Bitmap.createBitmap(width,height ,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}
	
	/**
	 * Reapplies the no-dim flag and the fixed size, and pushes them to the window with
	 * setAttributes so a dialog that is already showing takes the change.
	 */
	public void invalidate() {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;  // 去背景遮盖
        lp.width = dialogWidth;
        lp.height = dialogHeight;
        getWindow().setAttributes(lp);
	}

    /**
     * Replaces the static share listener for every instance, not just this one.
     */
    public void setOnClickWeiboShare(OnClickActor weibo){
    	Log.i("MAINSCREEN", "weiboChangeListener");
    	s_weiboChangeListener = weibo;
    }
 
}
