/*
 * Builds a four-tab screen (settings, feedback, about and recommend) whose sizes come from a
 * 960x640 design scaled by ScreenConfig. onCreate reads the launch mode, computes designWidth,
 * designHeight, sideMargin and itemGap, and then calls initLayout. initLayout sizes the shared
 * frame and runs one init method per tab. Every tab image shares viewClickListener; the select*Tab
 * methods swap tab backgrounds while the show and hide methods toggle each panel's views, so a tab
 * switch pairs the two. Stored switch and timer choices are read back from DownLoadManager when
 * the settings tab is built, and delayed work runs through handler, whose queue onDestroy empties.
 */
package com.renrilia.androidhtppclient;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.kidspay.PayOrder;
import com.evlelor.main.screen.ScreenConfig;
import com.welnetia.kids.Tools.SoundPlayer;
import com.renrilia.listener.DataCallback;
import com.renrilia.db.DBManager;
import com.renrilia.download.DownLoadManager;
import com.renrilia.gl.R;
import com.renrilia.util.AppUtils;
import com.renrilia.util.BitmapUtil;
import com.renrilia.view.RecommendAdapter;
import com.renrilia.view.SlipButton;

import java.io.File;
import java.util.ArrayList;

/**
 * Holds references to every tab's views. The view fields stay null until initLayout has run, so
 * the show, hide and select methods must not be called before it.
 */
public class AboutActivity extends BaseActivity{
	private TextView musicSettingText;
	private TextView wlanSettingText;
	private TextView downloadSettingText;
	private TextView backSettingText;
	private TextView clockSettingText;
	private TextView deleteSettingText;
	private ImageView musicSettingIcon;
	private ImageView wlanSettingIcon;
	private ImageView downloadSettingIcon;
	private ImageView backSettingIcon;
	private ImageView clockSettingIcon;
	private ImageView deleteSettingIcon;
	/**
	 * Each switch is set from its stored DownLoadManager flag at the end of initSettingTab.
	 */
	SlipButton musicSwitch,wlanSwitch,downloadSwitch,backSwitch;
	private Button deleteButton;
	private	RadioGroup timeRadioGroup;
	/**
	 * After initSettingTab exactly one of these is checked, chosen from the stored clock minutes:
	 * timeCancelButton for 0, the fixed buttons for 10, 15 or 30, and timeOtherButton for any
	 * other value.
	 */
	RadioButton time10Button,time15Button,time30Button,timeOtherButton,timeCancelButton;
	private LinearLayout settingLayout;
	private LinearLayout musicSettingLayout;
	private LinearLayout wlanSettingLayout;
	private LinearLayout downloadSettingLayout;
	private LinearLayout backSettingLayout;
	private LinearLayout clockSettingLayout;
	private LinearLayout deleteSettingLayout;
	private WebView aboutWebView;
	
	private RecommendAdapter recommendAdapter;
	/**
	 * Set in onCreate as 960 and 640 multiplied by ScreenConfig.scaleX and scaleY. Nearly every
	 * size and margin on this screen is a fraction or a shift of these two values.
	 */
	private int designWidth, designHeight;
	/**
	 * sideMargin ends as half of 8% of the screen width, and itemGap is the horizontal step
	 * between tab images; onCreate shows how the two depend on each other.
	 */
	private int sideMargin, itemGap;
	DisplayMetrics metrics;
	SoundPlayer tools2;
    /**
     * Loaded from DBManager in onCreate before initLayout, then handed to the RecommendAdapter
     * that initRecommendTab creates once.
     */
    private ArrayList recommendList;
	private RelativeLayout rootLayout;
	PopupWindow popupWindow;
	TimeAdapter timeAdapter;
	/**
	 * Holds the dialog from the most recent showDeleteDialog call; each call replaces the previous
	 * reference.
	 */
	ProgressDialog progressDialog;
	private ImageView exchangeView;
	private TextView idTextView;
	private ImageView backgroundView;
	private RelativeLayout allRootLayout;
	private ImageView seRootView;
	private ImageView settingTabView;
	private ImageView aboutTabView;
	private ImageView feedbackTabView;
	private ImageView recommendTabView;
	private ImageView line1,line2,line3,line4;
	/**
	 * Looked up in initFeedbackTab but styled in initRecommendTab, so initFeedbackTab has to run
	 * first.
	 */
	private TextView recommendDefaultText;
	private ListView recommendListView;
	private TextView feedbackLabel1;
	private TextView feedbackLabel2;
	private TextView feedbackLabel3;
	EditText feedbackEdit,qqEdit,phoneEdit;
	private ImageView completeView;

	/**
	 * Shows a progress dialog with the deletion-in-progress message, then posts dialogDismisser on
	 * handler to run 100 ms later. The new dialog replaces whatever progressDialog held before.
	 */
	final void showDeleteDialog() {
		String message = "正在删除，请稍候！";

		progressDialog = createProgressDialog(
				this,
				null,
				message,
				false,true);
		handler.postDelayed(dialogDismisser, 100);
	}
	/**
	 * Builds, shows and returns the dialog, so the caller receives one that is already on screen.
	 * setCancelable(false) keeps Back and outside touches from closing it. Its button, labelled
	 * "取消", goes to CancelButtonListener, and AlixOnCancelListener is registered for cancel
	 * events.
	 */
	private ProgressDialog createProgressDialog(Context context, CharSequence title,
			CharSequence message, boolean indeterminate, boolean cancelable) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setIndeterminate(indeterminate);
		dialog.setCancelable(false);
		dialog.setOnCancelListener(new PayOrder.AlixOnCancelListener(this));
		DialogInterface.OnClickListener cancelButtonListener = new CancelButtonListener(this);
		dialog.setButton("取消", cancelButtonListener);
		dialog.show();
		return dialog;
	}

	// Fills a w x h bitmap by repeating resImg
	public static Bitmap tileBitmap(int w, int h, Bitmap resImg)  
	{  
	    // Columns and rows come from ceiling division, so the tiles cover the full w x h and the
	    // last tile in each direction is clipped at the bitmap edge. Example: w=100 with a tile 30
	    // pixels wide gives (100+29)/30 = 4 columns at x = 0, 30, 60 and 90, and the last shows
	    // only 10 pixels. resImg must have a nonzero width and height because both are divisors
	    // here.
	    int w2=resImg.getWidth();  
	    int h2=resImg.getHeight();  
	    int torrentRama=(w+w2-1)/w2;  
	    int srcRama=(h+h2-1)/h2;  

	    Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);  
	    Canvas canvas = new Canvas(bitmap);  
	    // m walks the columns and j the rows. Each tile is drawn at its own size with no Paint, at
	    // (m*w2, j*h2).
	    for (int m = 0; m < torrentRama; m++) {  
	        for (int j = 0; j < srcRama; j++) {  
	            canvas.drawBitmap(resImg, m*w2, j*h2, null);  
	        }  
	    }  
	    return bitmap;  
	}  

    /**
     * Lays out the shared frame, builds every tab, and then picks the first panel to show.
     * allRootLayout and rootLayout are sized to the design area minus about 5% of the screen in
     * each direction. The exchange image is pinned relative to the centred design area, and
     * seRootView gets a background tiled from R.drawable.yuandian with rounded corners. The tab
     * init calls must stay in their order: initFeedbackTab looks up recommendDefaultText, which
     * initRecommendTab styles, so swapping those two calls would use a null view.
     */
    @SuppressLint("NewApi")
	public void initLayout(){
    	StatsLogger.onEvent("Z12");
    	com.umeng.analytics.b.a(this, "Z12");
        allRootLayout = (RelativeLayout)findViewById(R.id.allRoot);
    	// Example: designWidth 960 on a screen 1024 pixels wide gives (int)(960 - 53.248) = 906
    	// pixels of width.
    	allRootLayout.setLayoutParams(new RelativeLayout.LayoutParams((int)(designWidth - 0.052*metrics.widthPixels),(int)(designHeight - 0.05*metrics.heightPixels)));
    	// getLayoutParams returns the object that was just set, so adding CENTER_IN_PARENT to it
    	// afterwards still takes effect.
    	RelativeLayout.LayoutParams allRootParams = (RelativeLayout.LayoutParams)allRootLayout.getLayoutParams();
    	allRootParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        rootLayout=(RelativeLayout) findViewById(R.id.rllRoot);
        // This uses 0.053 of the width rather than 0.052, so rootLayout is a pixel or so narrower
        // than allRootLayout. backgroundView and seRootView reuse the same 0.053 width.
        rootLayout.setLayoutParams(new RelativeLayout.LayoutParams((int)(designWidth - 0.053*metrics.widthPixels),(int)(designHeight - 0.05*metrics.heightPixels)));
        exchangeView = (ImageView)findViewById(R.id.exchange_outer_layout);
        // The cast requires exchangeView's parent in the layout file to be a RelativeLayout; any
        // other parent type throws ClassCastException here.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)exchangeView.getLayoutParams();
        params.width=(int) (designWidth*0.08);
        params.height=(int) (designHeight*0.12);
        // Both margins add half the gap between the screen and the design area, so the icon is
        // placed relative to the centred design area and not the screen edge. The right margin is
        // also taken as a fraction of heightPixels, and a 2% value replaces it when screenHeight
        // is exactly 1536.
        params.topMargin=(metrics.heightPixels-designHeight)/2+(int)(0.015*metrics.heightPixels);
        params.rightMargin=(metrics.widthPixels-designWidth)/2+(int)(0.025*metrics.heightPixels);
        if(ScreenConfig.screenHeight==1536){
        	params.rightMargin=(metrics.widthPixels-designWidth)/2+(int)(0.02*metrics.heightPixels);
        }
        exchangeView.setLayoutParams(params);
  	    exchangeView.setOnClickListener(viewClickListener);
        idTextView = (TextView)findViewById(R.id.about_tab_channel);
        // The ID label is 15% by 5% of the screen and pinned to the bottom left with a 3% left
        // margin. It shows "ID:" followed by AppUtils.getChannelId.
        RelativeLayout.LayoutParams idzParams = new RelativeLayout.LayoutParams((int)(0.15*metrics.widthPixels),(int)(0.05*metrics.heightPixels));
        idzParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
        idzParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
        idzParams.leftMargin=(int)(0.03*metrics.widthPixels);
        // This overload takes sp units scaled by textScale. Most other text here uses
        // setTextSize(0, ...), which takes raw pixels.
        idTextView.setTextSize(25*ScreenConfig.textScale);
        idTextView.setLayoutParams(idzParams);
        idTextView.setText("ID:"+AppUtils.getChannelId(this));
        backgroundView = (ImageView)findViewById(R.id.background);
        RelativeLayout.LayoutParams backgroundLayoutParams=null;
        // The background height is a fixed share of designHeight: 0.775 when screenHeight is
        // exactly 1536 and 0.7813 otherwise. It is aligned to the parent's bottom.
        if(ScreenConfig.screenHeight==1536){
        	backgroundLayoutParams = new RelativeLayout.LayoutParams((int)(designWidth - 0.053*metrics.widthPixels),(int)(designHeight * 0.775));
        }else{
        	backgroundLayoutParams = new RelativeLayout.LayoutParams((int)(designWidth - 0.053*metrics.widthPixels),(int)(designHeight * 0.7813));
		}
        backgroundLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
        backgroundLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        backgroundView.setLayoutParams(backgroundLayoutParams);
        seRootView = (ImageView)findViewById(R.id.seroot);
        // seRootView is 0.5% of the screen smaller in each direction than the frame size used
        // above, and it is centred in its parent.
        RelativeLayout.LayoutParams seRootParams = new RelativeLayout.LayoutParams((int)(designWidth - 0.053*metrics.widthPixels)-(int)(metrics.widthPixels*0.005),(int)(designHeight - 0.05*metrics.heightPixels)-(int)(metrics.heightPixels * 0.005));
        seRootParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // The decoded tile is replaced by the tiled bitmap at frame size. That bitmap then goes
        // through BitmapUtil.toRoundCorner with a radius argument of 25 when screenHeight is
        // exactly 1536 and 38 otherwise, and the result becomes seRootView's background drawable.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.yuandian);
        bitmap=tileBitmap((int)(designWidth - 0.053*metrics.widthPixels),(int)(designHeight - 0.05*metrics.heightPixels),bitmap);
        if(ScreenConfig.screenHeight==1536){
        	bitmap=BitmapUtil.toRoundCorner((int)(designWidth - 0.053*metrics.widthPixels), (int)(designHeight - 0.05*metrics.heightPixels), bitmap, 25);
        }else{
        	bitmap=BitmapUtil.toRoundCorner((int)(designWidth - 0.053*metrics.widthPixels), (int)(designHeight - 0.05*metrics.heightPixels), bitmap, 38);
        }
        Drawable drawable = BitmapUtil.toDrawable(bitmap);
        seRootView.setBackgroundDrawable(drawable);
        seRootView.setLayoutParams(seRootParams);
        initSettingTab(); 
        initFeedbackTab();
        initAboutTab();
        initRecommendTab();
    	// launchMode 1 opens straight on the feedback tab by replaying a click on feedbackTabView
    	// through viewClickListener. Any other value, including the default 0 when no "nMode"
    	// extra arrived, hides the about, feedback and recommend panels. settingLayout is not
    	// touched here.
    	if(launchMode != 1){
    		hideAboutWeb();
            hideFeedbackViews();
            hideRecommend();
    	}else{ 
    		viewClickListener.onClick(feedbackTabView);
    	}
    	// Runs in both branches and uses feedbackEdit's window token, not the focused view, so it
    	// needs initFeedbackTab to have run first.
    	hideFeedbackKeyboard();
    }
    /**
     * Makes all seven feedback views visible. Mode 0 clears the message box for a fresh entry, and
     * any other mode keeps the text already typed. Both paths then call fillLoginFields, which can
     * overwrite qqEdit and phoneEdit.
     */
    public void showFeedbackViews(int mode) {
         feedbackLabel1.setVisibility(View.VISIBLE);
         feedbackLabel2.setVisibility(View.VISIBLE);
         feedbackLabel3.setVisibility(View.VISIBLE);
         feedbackEdit.setVisibility(View.VISIBLE);
         qqEdit.setVisibility(View.VISIBLE);
         phoneEdit.setVisibility(View.VISIBLE);
         completeView.setVisibility(View.VISIBLE);
         if(mode == 0)
              feedbackEdit.setText("");
         //fill login qq and phone
         fillLoginFields();
    }
    /**
     * qqEdit is filled from the "WTLOGIN_USERNAME" preferences only when the stored login value is
     * non-empty and the login flag is present and not "0". If those checks pass but no name is
     * stored, qqEdit is set to "". phoneEdit is set only for a non-null, non-empty number from
     * AppUtils.getPhoneNumber. When a condition fails the field keeps its current text.
     */
    private void fillLoginFields() {
    	String user = "";
        String loginQQ = BaseApplication.getInstance().getPrefString("CURRENT_LOGIN_QQ", "CURRENT_LOGIN_QQ");
        String isLogin = BaseApplication.getInstance().getPrefString("CURRENT_LOGIN_QQ", "LOGIN_ISLOGIN");
        if(loginQQ!=null && !"".equals(loginQQ) && isLogin != null && !isLogin.equals("0")){
             SharedPreferences sp = getSharedPreferences("WTLOGIN_USERNAME",Context.MODE_PRIVATE);
             user = sp.getString("WTLOGIN_USERNAME","");
             qqEdit.setText(user);
        }
        String phone = AppUtils.getPhoneNumber(this);
        Log.e("phone", "phone = " + phone);
        if(phone != null && !phone.equals(""))
             phoneEdit.setText(phone);
   }
   /**
    * Hides both the list and the empty-state text. showRecommend reveals only the list, so
    * recommendDefaultText stays hidden unless something else makes it visible.
    */
   final void hideRecommend() {
		recommendListView.setVisibility(View.GONE);
		recommendDefaultText.setVisibility(View.GONE);
	}
	final void showRecommend() {
		recommendListView.setVisibility(View.VISIBLE);
	}
	/**
	 * Works on whichever view holds focus, and returns without calling the input method when
	 * nothing is focused. Any exception thrown inside is swallowed, so the caller always carries
	 * on.
	 */
	final void hideKeyboard() {
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			View currentfocus = getCurrentFocus();
			if (currentfocus == null) { 
				return;
			}
			IBinder iBinder = currentfocus.getWindowToken();
			imm.hideSoftInputFromWindow(iBinder, 0);
		} catch (Exception e) {
		}
	}
	/**
	 * Directories themselves are never deleted on either path; only files are. Example: for a
	 * directory holding a.txt and sub/b.txt, the newer-SDK branch removes only a.txt, while on API
	 * 18 and below both files go and both directories remain. File.delete results are not checked,
	 * so files that fail to delete are passed over silently.
	 */
	public void deleteFiles(File file){
		// on newer SDKs only the files directly inside the directory are deleted
		if (Build.VERSION.SDK_INT>Build.VERSION_CODES.JELLY_BEAN_MR2) {
			if (file.exists() && file.isDirectory()) {
			      File[] files = file.listFiles();
			      for (int i=0; i<files.length; i++) {
			         if (files[i].isFile())
			            files[i].delete();
			      }
		    }
		}else{
			if (file.exists()) { // 判断文件是否存在 
				if (file.isFile()) { // 判断是否是文件 
					file.delete(); // 删除文件  
				} else if (file.isDirectory()) { // 否则如果它是一个目录 
					File[] files = file.listFiles(); // 声明目录下所有的文件 files[]; 
					for (int i = 0; i < files.length; i++) { // 遍历目录下所有的文件 
						deleteFiles(files[i]); // 把每个文件用这个方法进行迭代 
					}
				}
			}
		}
	}

    /**
     * The recommend tab's left margin is sideMargin + 3*itemGap, the largest of the four tab
     * steps; its right margin is plain sideMargin. In the branch for a screen width of 1920, the
     * top margin is reduced by 7 pixels and the bottom margin increased by 7, which moves the tab
     * up without changing its height.
     */
    public void initRecommendTab() {
    	recommendTabView = (ImageView)findViewById(R.id.recommendView);
    	recommendTabView.setBackgroundResource(R.drawable.about_tag1);
    	RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)recommendTabView.getLayoutParams();
    	if(ScreenConfig.screenHeight==1536){
    		params.setMargins(itemGap * 3 + sideMargin, designHeight / 20, sideMargin, (int)(designHeight*0.7695));
    	}else if(ScreenConfig.screenWidth==1920){
    		params.setMargins(itemGap * 3 + sideMargin - (int)(itemGap*0.02), designHeight / 20 -7, sideMargin + (int)(itemGap*0.05), (int)(designHeight*0.766) + 7);
    	}else{
    		params.setMargins(itemGap * 3 + sideMargin - (int)(itemGap*0.02), designHeight / 20, sideMargin , (int)(designHeight*0.766));
    	}
    	recommendTabView.setLayoutParams(params);
    	recommendTabView.setPadding(0, designHeight / 40, 0, designHeight / 60);
    	recommendTabView.setOnClickListener(viewClickListener);
    	recommendListView = (ListView) findViewById(R.id.recommend_listview);
    	// This is the content box shared by several panels. Example with designWidth 960 and
    	// designHeight 640: the width is 960 - (960>>4<<1) = 960 - 120 = 840, the height is 640 -
    	// 128 - 91 = 421, the side margins are 960>>5 = 30 and the top margin is 640/6 = 106.
    	RelativeLayout.LayoutParams recommendParams=new RelativeLayout.LayoutParams(designWidth - (designWidth>>4<<1),designHeight - (designHeight / 5) - (designHeight / 7));
    	recommendParams.setMargins(designWidth>>5, designHeight/6, designWidth>>5, designHeight/8);
    	recommendListView.setLayoutParams(recommendParams);
    	recommendAdapter = new RecommendAdapter(this, recommendList);
    	recommendListView.setAdapter(recommendAdapter);
    	recommendListView.setOnItemClickListener(new RecommendItemClickListener(this));
    	recommendAdapter.notifyDataSetChanged();
    	RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(designWidth - (designWidth>>4<<1),designHeight - (designHeight / 5) - (designHeight / 7));
        titleParams.setMargins(designWidth>>5, designHeight/6, designWidth>>5, designHeight/8);
        // -1 equals RelativeLayout.TRUE, so the default text is centred in its parent.
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so this size is 35 raw pixels times
        // ScreenConfig.scaleX and does not follow the user's font scale.
        recommendDefaultText.setTextSize(0,35*ScreenConfig.scaleX);
        recommendDefaultText.setTextColor(Color.BLACK);
        recommendDefaultText.setLayoutParams(titleParams);
    }
    /**
     * Builds the settings panel and then restores its stored values. It sets up four divider
     * lines, the music, wlan, download and back switch rows, the delete row, the help row and the
     * timer row. Each row is half the content width (full width for the help and timer rows) and
     * one sixth of the content height tall. A row holds a label 13% of the screen wide, a square
     * icon 6% of the screen height, and a control about 8% of the screen wide. This tab sits at
     * plain sideMargin and is the only one given the about_tag2 background at init.
     */
    @SuppressLint("NewApi")
	public void initSettingTab(){
  	  settingTabView = (ImageView)findViewById(R.id.settingView);
  	  settingTabView.setBackgroundResource(R.drawable.about_tag2);
  	  RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)settingTabView.getLayoutParams();
  	  if(ScreenConfig.screenHeight==1536){
  		params.setMargins(sideMargin, designHeight / 20, itemGap * 3 + sideMargin, (int)(designHeight*0.7695));
      }else if(ScreenConfig.screenWidth==1920){
  		params.setMargins(sideMargin, designHeight / 20 - 7, itemGap * 3 + sideMargin + (int)(itemGap*0.03), (int)(designHeight*0.766) + 7);
      }else{
  		params.setMargins(sideMargin, designHeight / 20, itemGap * 3 + sideMargin - (int)(itemGap*0.02), (int)(designHeight*0.766));
      }
  	  settingTabView.setLayoutParams(params);
  	  settingTabView.setPadding(0, designHeight / 40, 0, designHeight / 60);
  	  settingTabView.setOnClickListener(viewClickListener);
  	  settingLayout = (LinearLayout) findViewById(R.id.setting_layout);
  	  RelativeLayout.LayoutParams settingParams = new RelativeLayout.LayoutParams(designWidth - (designWidth>>4<<1),designHeight - (designHeight / 7) - (designHeight / 7));
  	  settingParams.setMargins(designWidth>>5, designHeight/7, designWidth>>5, designHeight/15);
  	  settingLayout.setLayoutParams(settingParams);
  	  // At exactly 2048 pixels wide the dividers lose their image and show children_second_line as
  	  // a background instead. Above 1280 pixels they are 20 pixels tall, otherwise 16. In every
  	  // case they span the content width.
  	  if(metrics.widthPixels==2048){
  		line1 = (ImageView)findViewById(R.id.imgline1);
  		LinearLayout.LayoutParams lineParams1 = new LinearLayout.LayoutParams(designWidth - (designWidth>>4<<1),20);
  		line1.setImageBitmap(null);
  		line1.setBackgroundResource(R.drawable.children_second_line);
  		line1.setLayoutParams(lineParams1);
  		
  		line2 = (ImageView)findViewById(R.id.imgline2);
  		LinearLayout.LayoutParams lineParams2 = new LinearLayout.LayoutParams(designWidth - (designWidth>>4<<1),20);
  		line2.setImageBitmap(null);
  		line2.setBackgroundResource(R.drawable.children_second_line);
  		line2.setLayoutParams(lineParams2);
  		
  		line3 = (ImageView)findViewById(R.id.imgline3);
  		LinearLayout.LayoutParams lineParams3 = new LinearLayout.LayoutParams(designWidth - (designWidth>>4<<1),20);
  		line3.setImageBitmap(null);
  		line3.setBackgroundResource(R.drawable.children_second_line);
  		line3.setLayoutParams(lineParams3);
  		
  		line4 = (ImageView)findViewById(R.id.imgline4);
  		LinearLayout.LayoutParams lineParams4 = new LinearLayout.LayoutParams(designWidth - (designWidth>>4<<1),20);
  		line4.setImageBitmap(null);
  		line4.setBackgroundResource(R.drawable.children_second_line);
  		line4.setLayoutParams(lineParams4);
  	  }else if(metrics.widthPixels > 1280){
  		line1 = (ImageView)findViewById(R.id.imgline1);
  		LinearLayout.LayoutParams lineParams1 = new LinearLayout.LayoutParams(designWidth - (designWidth>>4<<1),20);
  		line1.setLayoutParams(lineParams1);
  		
  		line2 = (ImageView)findViewById(R.id.imgline2);
  		LinearLayout.LayoutParams lineParams2 = new LinearLayout.LayoutParams(designWidth - (designWidth>>4<<1),20);
  		line2.setLayoutParams(lineParams2);
  		
  		line3 = (ImageView)findViewById(R.id.imgline3);
  		LinearLayout.LayoutParams lineParams3 = new LinearLayout.LayoutParams(designWidth - (designWidth>>4<<1),20);
  		line3.setLayoutParams(lineParams3);
  		
  		line4 = (ImageView)findViewById(R.id.imgline4);
  		LinearLayout.LayoutParams lineParams4 = new LinearLayout.LayoutParams(designWidth - (designWidth>>4<<1),20);
  		line4.setLayoutParams(lineParams4);
  	  }else{
  		line1 = (ImageView)findViewById(R.id.imgline1);
  		LinearLayout.LayoutParams lineParams1 = new LinearLayout.LayoutParams(designWidth - (designWidth>>4<<1),16);
  		line1.setLayoutParams(lineParams1);
  		
  		line2 = (ImageView)findViewById(R.id.imgline2);
  		LinearLayout.LayoutParams lineParams2 = new LinearLayout.LayoutParams(designWidth - (designWidth>>4<<1),16);
  		line2.setLayoutParams(lineParams2);
  		
  		line3 = (ImageView)findViewById(R.id.imgline3);
  		LinearLayout.LayoutParams lineParams3 = new LinearLayout.LayoutParams(designWidth - (designWidth>>4<<1),16);
  		line3.setLayoutParams(lineParams3);
  		
  		line4 = (ImageView)findViewById(R.id.imgline4);
  		LinearLayout.LayoutParams lineParams4 = new LinearLayout.LayoutParams(designWidth - (designWidth>>4<<1),16);
  		line4.setLayoutParams(lineParams4);
  	  }
	    musicSettingLayout = (LinearLayout)findViewById(R.id.setting_music_layout);
	    // Example with designWidth 960 and designHeight 640: each row is 840/2 = 420 wide and
	    // 421/6 = 70 tall.
	    LinearLayout.LayoutParams musicSettingParams = new LinearLayout.LayoutParams((designWidth - (designWidth>>4<<1))/2, (designHeight - (designHeight / 5) - (designHeight / 7))/6);
	    musicSettingLayout.setLayoutParams(musicSettingParams);
        musicSettingText = (TextView)findViewById(R.id.setting_music_text);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams((int)(0.13*metrics.widthPixels),(int)(0.05*metrics.heightPixels));
        textParams.rightMargin = (int)(0.01*metrics.widthPixels);
        musicSettingText.setTextSize(0,25*ScreenConfig.scaleX);
        musicSettingText.setLayoutParams(textParams);
        musicSettingIcon = (ImageView)findViewById(R.id.setting_music_img);
        LinearLayout.LayoutParams musicIconParams = new LinearLayout.LayoutParams((int)(0.06*metrics.heightPixels),(int)(0.06*metrics.heightPixels));
        musicIconParams.rightMargin = (int)(0.03*metrics.widthPixels);
        musicSettingIcon.setLayoutParams(musicIconParams);
        musicSwitch = (SlipButton)findViewById(R.id.setting_music_bt);
        LinearLayout.LayoutParams musicSwitchParams = new LinearLayout.LayoutParams((int)(0.08*metrics.widthPixels),(int)(0.06*metrics.heightPixels));
        musicSwitch.setLayoutParams(musicSwitchParams);
        // Each switch gets its own listener object built with this activity. The listeners are
        // attached before the stored states are applied at the end of this method.
        musicSwitch.SetOnChangedListener(new MusicSwitchListener(this));
        
        wlanSettingLayout = (LinearLayout)findViewById(R.id.setting_wlan_layout);
        LinearLayout.LayoutParams wlanSettingParams = new LinearLayout.LayoutParams((designWidth - (designWidth>>4<<1))/2, (designHeight - (designHeight / 5) - (designHeight / 7))/6);
        wlanSettingLayout.setLayoutParams(wlanSettingParams);
        wlanSettingText = (TextView)findViewById(R.id.setting_wlan_text);
        LinearLayout.LayoutParams wlantextParams = new LinearLayout.LayoutParams((int)(0.13*metrics.widthPixels),(int)(0.05*metrics.heightPixels));
        wlantextParams.rightMargin = (int)(0.01*metrics.widthPixels);
        wlanSettingText.setTextSize(0,25*ScreenConfig.scaleX);
        wlanSettingText.setLayoutParams(wlantextParams);
        wlanSettingIcon = (ImageView)findViewById(R.id.setting_wlan_img);
        LinearLayout.LayoutParams wlanIconParams = new LinearLayout.LayoutParams((int)(0.06*metrics.heightPixels),(int)(0.06*metrics.heightPixels));
        wlanIconParams.rightMargin = (int)(0.03*metrics.widthPixels);
        wlanSettingIcon.setLayoutParams(wlanIconParams);
        wlanSwitch = (SlipButton)findViewById(R.id.setting_wlan_bt);
        LinearLayout.LayoutParams wlanSwitchParams = new LinearLayout.LayoutParams((int)(0.08*metrics.widthPixels),(int)(0.06*metrics.heightPixels));
        wlanSwitch.setLayoutParams(wlanSwitchParams);
        wlanSwitch.SetOnChangedListener(new WlanSwitchListener(this));
        
        downloadSettingLayout = (LinearLayout)findViewById(R.id.setting_down_layout);
        LinearLayout.LayoutParams downloadSettingParams = new LinearLayout.LayoutParams((designWidth - (designWidth>>4<<1))/2, (designHeight - (designHeight / 5) - (designHeight / 7))/6);
        downloadSettingLayout.setLayoutParams(downloadSettingParams);
        downloadSettingText = (TextView)findViewById(R.id.setting_down_text);
        LinearLayout.LayoutParams downloadtextParams = new LinearLayout.LayoutParams((int)(0.13*metrics.widthPixels),(int)(0.05*metrics.heightPixels));
        downloadtextParams.rightMargin = (int)(0.01*metrics.widthPixels);
        downloadSettingText.setTextSize(0,25*ScreenConfig.scaleX);
        downloadSettingText.setLayoutParams(downloadtextParams);
        downloadSettingIcon = (ImageView)findViewById(R.id.setting_down_img);
        LinearLayout.LayoutParams downloadIconParams = new LinearLayout.LayoutParams((int)(0.06*metrics.heightPixels),(int)(0.06*metrics.heightPixels));
        downloadIconParams.rightMargin = (int)(0.03*metrics.widthPixels);
        downloadSettingIcon.setLayoutParams(downloadIconParams);
        downloadSwitch = (SlipButton)findViewById(R.id.setting_down_bt);
        LinearLayout.LayoutParams downloadSwitchParams = new LinearLayout.LayoutParams((int)(0.08*metrics.widthPixels),(int)(0.06*metrics.heightPixels));
        downloadSwitch.setLayoutParams(downloadSwitchParams);
        downloadSwitch.SetOnChangedListener(new DownloadSwitchListener(this));
        
        backSettingLayout = (LinearLayout)findViewById(R.id.setting_back_layout);
        LinearLayout.LayoutParams backSettingParams = new LinearLayout.LayoutParams((designWidth - (designWidth>>4<<1))/2, (designHeight - (designHeight / 5) - (designHeight / 7))/6);
        backSettingLayout.setLayoutParams(backSettingParams);
        backSettingText = (TextView)findViewById(R.id.setting_back_text);
        LinearLayout.LayoutParams backtextParams = new LinearLayout.LayoutParams((int)(0.13*metrics.widthPixels),(int)(0.05*metrics.heightPixels));
        backtextParams.rightMargin = (int)(0.01*metrics.widthPixels);
        backSettingText.setTextSize(0,25*ScreenConfig.scaleX);
        backSettingText.setLayoutParams(backtextParams);
        backSettingIcon = (ImageView)findViewById(R.id.setting_back_img);
        LinearLayout.LayoutParams backIconParams = new LinearLayout.LayoutParams((int)(0.06*metrics.heightPixels),(int)(0.06*metrics.heightPixels));
        backIconParams.rightMargin = (int)(0.03*metrics.widthPixels);
        backSettingIcon.setLayoutParams(backIconParams);
        backSwitch = (SlipButton)findViewById(R.id.setting_back_bt);
        LinearLayout.LayoutParams backSwitchParams = new LinearLayout.LayoutParams((int)(0.08*metrics.widthPixels),(int)(0.06*metrics.heightPixels));
        backSwitch.setLayoutParams(backSwitchParams);
        backSwitch.SetOnChangedListener(new BackSwitchListener(this));
        
        deleteSettingLayout = (LinearLayout)findViewById(R.id.setting_delete_layout);
        LinearLayout.LayoutParams deleteSettingParams = new LinearLayout.LayoutParams((designWidth - (designWidth>>4<<1))/2, (designHeight - (designHeight / 5) - (designHeight / 7))/6);
        deleteSettingLayout.setLayoutParams(deleteSettingParams);
        deleteSettingText = (TextView)findViewById(R.id.setting_delete_text);
        LinearLayout.LayoutParams deletetextParams = new LinearLayout.LayoutParams((int)(0.13*metrics.widthPixels),(int)(0.05*metrics.heightPixels));
        deletetextParams.rightMargin = (int)(0.01*metrics.widthPixels);
        deleteSettingText.setTextSize(0,25*ScreenConfig.scaleX);
        deleteSettingText.setLayoutParams(deletetextParams);
        deleteSettingIcon = (ImageView)findViewById(R.id.setting_delete_img);
        LinearLayout.LayoutParams deleteIconParams = new LinearLayout.LayoutParams((int)(0.06*metrics.heightPixels),(int)(0.06*metrics.heightPixels));
        deleteIconParams.rightMargin = (int)(0.03*metrics.widthPixels);
        deleteSettingIcon.setLayoutParams(deleteIconParams);
        deleteButton = (Button)findViewById(R.id.setting_delete_bt);
        // The delete button is 5% of the screen height tall at exactly 2048 pixels wide and 6%
        // otherwise.
        LinearLayout.LayoutParams deleteSwitchParams = null;
        if(metrics.widthPixels==2048){
        	deleteSwitchParams = new LinearLayout.LayoutParams((int)(0.08*metrics.widthPixels),(int)(0.05*metrics.heightPixels));
        }else{
        	deleteSwitchParams = new LinearLayout.LayoutParams((int)(0.08*metrics.widthPixels),(int)(0.06*metrics.heightPixels));
        }
        deleteButton.setLayoutParams(deleteSwitchParams);
        deleteButton.setOnClickListener(new DeleteClickListener(this));
        LinearLayout helpLayout = (LinearLayout) findViewById(R.id.freshman_help);
        helpLayout.setLayoutParams(new LinearLayout.LayoutParams(designWidth - (designWidth>>4<<1),(designHeight - (designHeight / 5) - (designHeight / 7))/6));
        TextView helpText = (TextView)findViewById(R.id.freshman_help_text);
        // helpText reuses deletetextParams and helpIcon reuses deleteIconParams. These are the
        // same LayoutParams objects, not copies, so they are shared with the delete row.
        helpText.setLayoutParams(deletetextParams);
        helpText.setTextSize(0,25*ScreenConfig.scaleX);
        ImageView helpIcon=(ImageView) findViewById(R.id.freshman_help_img);
        helpIcon.setLayoutParams(deleteIconParams);
        Button helpButton=(Button) findViewById(R.id.freshman_help_bt);
        // deleteIconParams is shared by deleteSettingIcon, helpIcon and helpButton, so this 6%
        // right margin applies to all three and replaces the 3% set above.
        deleteIconParams.rightMargin = (int)(0.06*metrics.widthPixels);
        helpButton.setLayoutParams(deleteIconParams);
        helpButton.setOnClickListener(new FreshmanHelpClickListener(this));
        clockSettingLayout = (LinearLayout)findViewById(R.id.setting_clock_layout);
  	    LinearLayout.LayoutParams clockSettingParams = new LinearLayout.LayoutParams(designWidth - (designWidth>>4<<1), (designHeight - (designHeight / 5) - (designHeight / 7))/6);
  	    clockSettingLayout.setLayoutParams(clockSettingParams);
  	    clockSettingText = (TextView)findViewById(R.id.setting_clock_text);
    	LinearLayout.LayoutParams clocktextParams = new LinearLayout.LayoutParams((int)(0.13*metrics.widthPixels),(int)(0.05*metrics.heightPixels));
    	clocktextParams.rightMargin = (int)(0.01*metrics.widthPixels);
  	    clockSettingText.setTextSize(0,25*ScreenConfig.scaleX);
  	    clockSettingText.setLayoutParams(clocktextParams);
  	    clockSettingIcon = (ImageView)findViewById(R.id.setting_clock_img);
        LinearLayout.LayoutParams clockIconParams = new LinearLayout.LayoutParams((int)(0.06*metrics.heightPixels),(int)(0.06*metrics.heightPixels));
        clockIconParams.rightMargin = (int)(0.03*metrics.widthPixels);
        clockSettingIcon.setLayoutParams(clockIconParams);
        timeRadioGroup = (RadioGroup)findViewById(R.id.setting_time);
        int timeWidth=0;
        int timeHeight=0;
        // The timer buttons are 8% of the screen wide when screenHeight is exactly 1536 and 6%
        // otherwise; their height is 6% of the screen in both cases.
        if(ScreenConfig.screenHeight==1536){
        	timeWidth=(int)(0.08*metrics.widthPixels);
        	timeHeight = (int)(0.06*metrics.heightPixels);
        }else{
        	timeWidth=(int)(0.06*metrics.widthPixels);
        	timeHeight = (int)(0.06*metrics.heightPixels);
        }
            time10Button=(RadioButton) findViewById(R.id.setting_time10);
            LinearLayout.LayoutParams time10ButtonParams = new LinearLayout.LayoutParams(timeWidth,timeHeight);
            time10Button.setLayoutParams(time10ButtonParams);
            time10Button.setTextSize(18*ScreenConfig.textScale);
            time15Button=(RadioButton) findViewById(R.id.setting_time15);
            LinearLayout.LayoutParams time15ButtonParams = new LinearLayout.LayoutParams(timeWidth,timeHeight);
            time15Button.setLayoutParams(time15ButtonParams);
            time15Button.setTextSize(18*ScreenConfig.textScale);
            time30Button=(RadioButton) findViewById(R.id.setting_time30);
            LinearLayout.LayoutParams time30ButtonParams = new LinearLayout.LayoutParams(timeWidth,timeHeight);
            time30Button.setLayoutParams(time30ButtonParams);
            time30Button.setTextSize(18*ScreenConfig.textScale);
            timeOtherButton=(RadioButton) findViewById(R.id.setting_time_other);
            LinearLayout.LayoutParams timeOtherButtonParams = new LinearLayout.LayoutParams(timeWidth,timeHeight);
            timeOtherButton.setLayoutParams(timeOtherButtonParams);
            timeOtherButton.setTextSize(18*ScreenConfig.textScale);
            // lv is never added to the layout here; it is handed to TimeOtherClickListener. Its
            // twelve items come from data: 35 to 90 in steps of 5. TimeItemClickListener gets the
            // same list, so the adapter and the click handler index the same values.
            final ListView lv= new ListView(this);
            final ArrayList<Integer> data = new ArrayList<Integer>();
            for(int i=35;i<=90;i+=5){
            	data.add(i);
            }
            timeAdapter = new TimeAdapter(this, data);
            lv.setAdapter(timeAdapter);
            lv.setPadding(0, 2, 0, 2);
            lv.setClickable(true);
            lv.setFocusable(true);
            lv.setOnItemClickListener(new TimeItemClickListener(this,data));
            timeOtherButton.setOnClickListener(new TimeOtherClickListener(this,lv));
            timeCancelButton=(RadioButton) findViewById(R.id.setting_time_cancel);
            LinearLayout.LayoutParams timeCancelButtonParams = new LinearLayout.LayoutParams(timeWidth,timeHeight);
            timeCancelButton.setLayoutParams(timeCancelButtonParams);
            timeCancelButton.setTextSize(18*ScreenConfig.textScale);
		if (DownLoadManager.isMusicOn(this))
			musicSwitch.setChecked(true);
        else
        	musicSwitch.setChecked(false);
		if (DownLoadManager.isWlanOn(this))
			wlanSwitch.setChecked(true);
		else
			wlanSwitch.setChecked(false);
		if (DownLoadManager.isDownloadOn(this))
			downloadSwitch.setChecked(true);
		else
			downloadSwitch.setChecked(false);
		if (DownLoadManager.isBackOn(this))
			backSwitch.setChecked(true);
		else
			backSwitch.setChecked(false);
		// Example: a stored value of 45 matches none of 0, 10, 15 or 30, so the last branch checks
		// timeOtherButton and labels it "45分钟".
		if (DownLoadManager.getClockMinutes(this)==0){
			timeCancelButton.setChecked(true);
			time10Button.setChecked(false);
			time15Button.setChecked(false);
			time30Button.setChecked(false);
			timeOtherButton.setChecked(false);
		}
		else if(DownLoadManager.getClockMinutes(this)==10){
			timeCancelButton.setChecked(false);
			time10Button.setChecked(true);
			time15Button.setChecked(false);
			time30Button.setChecked(false);
			timeOtherButton.setChecked(false);
		}else if(DownLoadManager.getClockMinutes(this)==15){
			timeCancelButton.setChecked(false);
			time10Button.setChecked(false);
			time15Button.setChecked(true);
			time30Button.setChecked(false);
			timeOtherButton.setChecked(false);
		}else if(DownLoadManager.getClockMinutes(this)==30){
			timeCancelButton.setChecked(false);
			time10Button.setChecked(false);
			time15Button.setChecked(false);
			time30Button.setChecked(true);
			timeOtherButton.setChecked(false);
		}else{
			timeCancelButton.setChecked(false);
			time10Button.setChecked(false);
			time15Button.setChecked(false);
			time30Button.setChecked(false);
			timeOtherButton.setChecked(true);
			timeOtherButton.setText(DownLoadManager.getClockMinutes(this)+"分钟");
		}
		// The group listener is attached after the saved choice is restored above, so the
		// restore does not reach it.
		timeRadioGroup.setOnCheckedChangeListener(new TimeGroupCheckListener(this));
		TextView timeHelpText=(TextView) findViewById(R.id.setting_time_help);
		timeHelpText.setTextSize(15*ScreenConfig.textScale);
    }
    /**
     * The about tab sits at sideMargin + 2*itemGap. Its WebView loads a page bundled under the
     * app's assets and fills the content box on an opaque light-grey background.
     * AboutWebViewClient receives page events, and AboutWebLongClickListener handles long presses.
     */
    @SuppressLint("JavascriptInterface")
	public void initAboutTab() {
		aboutTabView = (ImageView)findViewById(R.id.aboutView);
		aboutTabView.setBackgroundResource(R.drawable.about_tag1);
		aboutWebView = (WebView)findViewById(R.id.pc_tab_3_outer_layout);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)aboutTabView.getLayoutParams();
		if(ScreenConfig.screenHeight==1536){
			params.setMargins(itemGap * 2 + sideMargin, designHeight / 20, itemGap + sideMargin, (int)(designHeight*0.7695));
		}else if(ScreenConfig.screenWidth==1920){
			params.setMargins(itemGap * 2 + sideMargin - (int)(itemGap*0.02), designHeight / 20 -7, itemGap + sideMargin + (int)(itemGap*0.03), (int)(designHeight*0.766) + 7);
		}else{
			params.setMargins(itemGap * 2 + sideMargin - (int)(itemGap*0.02), designHeight / 20, itemGap + sideMargin - (int)(itemGap*0.02), (int)(designHeight*0.766));
		}
		aboutTabView.setLayoutParams(params);
		aboutTabView.setPadding(0, designHeight / 40, 0, designHeight / 60);
		aboutTabView.setOnClickListener(viewClickListener);
		aboutWebView.loadUrl("file:///android_asset/qqreader_about.html");
		aboutWebView.setOnLongClickListener(new AboutWebLongClickListener(this));
		aboutWebView.setWebViewClient(new AboutWebViewClient(this));
		aboutWebView.setLayoutParams(new RelativeLayout.LayoutParams(designWidth - (designWidth>>4<<1),designHeight - (designHeight / 5) - (designHeight / 7)));
		aboutWebView.setBackgroundColor(0xffe4e4e4);
		// The params are read back after setLayoutParams so that the content-box margins can be
		// added. The margins match the ones used for the recommend list.
		RelativeLayout.LayoutParams waParams = (RelativeLayout.LayoutParams)aboutWebView.getLayoutParams();
		waParams.setMargins(designWidth>>5, designHeight/6, designWidth>>5, designHeight/8);
		aboutWebView.setLayoutParams(waParams);
	}
	
	/**
	 * The feedback tab sits at sideMargin + itemGap. Besides the form, this method also looks up
	 * recommendDefaultText for the recommend tab. Text sizes here are raw pixels scaled by
	 * ScreenConfig.scaleX, and the labels are a muted grey.
	 */
	public void initFeedbackTab() {
		feedbackTabView = (ImageView)findViewById(R.id.feedbackView);
		feedbackTabView.setBackgroundResource(R.drawable.about_tag1);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)feedbackTabView.getLayoutParams();
		if(ScreenConfig.screenHeight==1536){
			params.setMargins(itemGap + sideMargin, designHeight / 20, itemGap * 2 + sideMargin, (int)(designHeight*0.7695));
		}else if(ScreenConfig.screenWidth==1920){
			params.setMargins(itemGap + sideMargin - (int)(itemGap*0.02), designHeight / 20 - 7, itemGap * 2 + sideMargin + (int)(itemGap*0.03), (int)(designHeight*0.766) + 7);
		}else{
			params.setMargins(itemGap + sideMargin - (int)(itemGap*0.02), designHeight / 20, itemGap * 2 + sideMargin - (int)(itemGap*0.02), (int)(designHeight*0.766));
		}
		feedbackTabView.setLayoutParams(params);
		feedbackTabView.setPadding(0, designHeight / 40, 0, designHeight / 60);
		feedbackTabView.setOnClickListener(viewClickListener);

        feedbackLabel1 = (TextView)findViewById(R.id.feedbackTextView1);
        feedbackLabel2 = (TextView)findViewById(R.id.feedbackTextView2);
        feedbackLabel3 = (TextView)findViewById(R.id.feedbackTextView3);
        recommendDefaultText = (TextView)findViewById(R.id.recommend_default_text);
        feedbackEdit = (EditText)findViewById(R.id.feedbackEditText);
        qqEdit = (EditText)findViewById(R.id.qqEditText);
        phoneEdit = (EditText)findViewById(R.id.phoneEditText);
        completeView = (ImageView)findViewById(R.id.complete);
        
        feedbackLabel1.setTextColor(0xff666666);
        feedbackLabel2.setTextColor(0xff666666);
        feedbackLabel3.setTextColor(0xff666666);
        feedbackLabel1.setTextSize(0,24*ScreenConfig.scaleX);
        feedbackLabel2.setTextSize(0,24*ScreenConfig.scaleX);
        feedbackLabel3.setTextSize(0,24*ScreenConfig.scaleX);
        feedbackEdit.setTextSize(0,24*ScreenConfig.scaleX);
        qqEdit.setTextSize(0,24*ScreenConfig.scaleX);
        phoneEdit.setTextSize(0,24*ScreenConfig.scaleX);
        feedbackEdit.setPadding((int)(20*ScreenConfig.scaleX),(int)(26*ScreenConfig.scaleY),(int)(20*ScreenConfig.scaleX),(int)(26*ScreenConfig.scaleY));
		qqEdit.setPadding((int)(20*ScreenConfig.scaleX), 0, 0, 0);
		phoneEdit.setPadding((int)(20*ScreenConfig.scaleX), 0, 0, 0);
        
        feedbackLabel1.setWidth(designWidth - (designWidth>>4<<1));
        feedbackLabel2.setWidth(designWidth/5);
        feedbackLabel3.setWidth(designWidth/5);
        RelativeLayout.LayoutParams labelparams1 = (RelativeLayout.LayoutParams)feedbackLabel1.getLayoutParams();
        // Vertical positions are designHeight>>1 plus multiples of designHeight>>6. With
        // designHeight 640 that gives 320 + 10*k: label1 at 330, label2 at 410, qqEdit at 430,
        // label3 at 480 and phoneEdit at 500. The message box starts at 640/6 = 106 and is 640/3 =
        // 213 tall.
        labelparams1.setMargins(designWidth>>5, (designHeight>>1)+(designHeight>>6), designWidth>>5, 0);
        feedbackLabel1.setLayoutParams(labelparams1);
        RelativeLayout.LayoutParams labelparams2 = (RelativeLayout.LayoutParams)feedbackLabel2.getLayoutParams();
        labelparams2.setMargins(designWidth>>5, (designHeight>>1)+(designHeight>>6)*9, 0, 0);
        feedbackLabel2.setLayoutParams(labelparams2);
        RelativeLayout.LayoutParams labelparams3 = (RelativeLayout.LayoutParams)feedbackLabel3.getLayoutParams();
        labelparams3.setMargins(designWidth>>5, (designHeight>>1)+(designHeight>>6)*16, 0, 0);
        feedbackLabel3.setLayoutParams(labelparams3);
        
        feedbackEdit.setWidth(designWidth - (designWidth>>4<<1));
        feedbackEdit.setHeight(designHeight / 3);
        RelativeLayout.LayoutParams editparams = (RelativeLayout.LayoutParams)feedbackEdit.getLayoutParams();
        editparams.setMargins(designWidth>>5, designHeight/6, designWidth>>5, 0);
        feedbackEdit.setLayoutParams(editparams);
        feedbackEdit.setOnLongClickListener(new FeedbackLongClickListener(this));
        // With designWidth 960 the width is (160<<1)+5 = 325. The left margin is 192 + 60 = 252,
        // which clears the labels that start at 30 and are 192 wide. phoneEdit below uses the same
        // width and left margin.
        qqEdit.setWidth((designWidth/6<<1)+5);
        qqEdit.setHeight(designHeight / 10);
        RelativeLayout.LayoutParams qqEditparams = (RelativeLayout.LayoutParams)qqEdit.getLayoutParams();
        qqEditparams.setMargins(designWidth/5+(designWidth>>4), (designHeight>>1)+(designHeight>>6)*11, 0, 0);
        qqEdit.setLayoutParams(qqEditparams);
        qqEdit.setOnLongClickListener(new QqLongClickListener(this));
        phoneEdit.setWidth((designWidth/6<<1)+5);
        phoneEdit.setHeight(designHeight / 10);
        RelativeLayout.LayoutParams phoneEditparams = (RelativeLayout.LayoutParams)phoneEdit.getLayoutParams();
        phoneEditparams.setMargins((designWidth>>4)+designWidth/5, (designHeight>>1)+(designHeight>>6)*18, 0, 0);
        phoneEdit.setLayoutParams(phoneEditparams);
        phoneEdit.setOnLongClickListener(new PhoneLongClickListener(this));
        
        
        completeView.setLayoutParams(new RelativeLayout.LayoutParams(designWidth>>2,designHeight>>2));
        RelativeLayout.LayoutParams completeparams = (RelativeLayout.LayoutParams)completeView.getLayoutParams();
        // The complete image is a quarter of the design size. Its margins divide first and then
        // multiply: with 960x640 the left margin is 960/3*2 = 640 and the top margin is 640/5*3 =
        // 384.
        completeparams.setMargins(designWidth/3*2, designHeight/5*3, designWidth>>5, 0);
        completeView.setLayoutParams(completeparams);
        completeView.setOnClickListener(completeClickListener);
	}
	/**
	 * Tab switching pairs these visibility calls with a select*Tab call for the matching tab
	 * image.
	 */
	public void hideSettingLayout(){
		settingLayout.setVisibility(View.GONE);
	}
	public void showSettingLayout(){
		settingLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Only visibility changes here, so text typed into the form survives being hidden and
	 * reappears on showFeedbackViews unless mode 0 clears it.
	 */
	public void hideFeedbackViews() {
		feedbackLabel1.setVisibility(View.GONE);
		feedbackLabel2.setVisibility(View.GONE);
		feedbackLabel3.setVisibility(View.GONE);
		feedbackEdit.setVisibility(View.GONE);
		qqEdit.setVisibility(View.GONE);
		phoneEdit.setVisibility(View.GONE);
		completeView.setVisibility(View.GONE);
	}

	public void hideAboutWeb() {
		aboutWebView.setVisibility(View.GONE);
	}
	/**
	 * The page is loaded again on every call, so the panel always reopens at that page rather than
	 * where the user left it.
	 */
	public void showAboutWeb() {
		aboutWebView.setVisibility(View.VISIBLE);
	    aboutWebView.loadUrl("file:///android_asset/qqreader_about.html");
	}
	/**
	 * Each select method gives its own tab about_tag2 and the other three about_tag1. The padding
	 * is reapplied after each swap because setting a background drawable that carries padding can
	 * replace the view's padding, which would shift the tab images.
	 */
	public void selectAboutTab() {
		aboutTabView.setBackgroundResource(R.drawable.about_tag2);
		aboutTabView.setPadding(0, designHeight / 40, 0, designHeight / 60);
		feedbackTabView.setBackgroundResource(R.drawable.about_tag1);
		feedbackTabView.setPadding(0, designHeight / 40, 0, designHeight / 60);
		settingTabView.setBackgroundResource(R.drawable.about_tag1);
		settingTabView.setPadding(0, designHeight / 40, 0, designHeight / 60);
		recommendTabView.setBackgroundResource(R.drawable.about_tag1);
		recommendTabView.setPadding(0, designHeight / 40, 0, designHeight / 60);
	}

	public void selectFeedbackTab() {
		feedbackTabView.setBackgroundResource(R.drawable.about_tag2);
		feedbackTabView.setPadding(0, designHeight / 40, 0, designHeight / 60);
		aboutTabView.setBackgroundResource(R.drawable.about_tag1);
		aboutTabView.setPadding(0, designHeight / 40, 0, designHeight / 60);
		settingTabView.setBackgroundResource(R.drawable.about_tag1);
		settingTabView.setPadding(0, designHeight / 40, 0, designHeight / 60);
		recommendTabView.setBackgroundResource(R.drawable.about_tag1);
		recommendTabView.setPadding(0, designHeight / 40, 0, designHeight / 60);
	}
	public void selectSettingTab(){
		settingTabView.setBackgroundResource(R.drawable.about_tag2);
		settingTabView.setPadding(0, designHeight / 40, 0, designHeight / 60);
		aboutTabView.setBackgroundResource(R.drawable.about_tag1);
		aboutTabView.setPadding(0, designHeight / 40, 0, designHeight / 60);
		feedbackTabView.setBackgroundResource(R.drawable.about_tag1);
		feedbackTabView.setPadding(0, designHeight / 40, 0, designHeight / 60);
		recommendTabView.setBackgroundResource(R.drawable.about_tag1);
		recommendTabView.setPadding(0, designHeight / 40, 0, designHeight / 60);
	}
	public void selectRecommendTab(){
		recommendTabView.setBackgroundResource(R.drawable.about_tag2);
		recommendTabView.setPadding(0, designHeight / 40, 0, designHeight / 60);
		settingTabView.setBackgroundResource(R.drawable.about_tag1);
		settingTabView.setPadding(0, designHeight / 40, 0, designHeight / 60);
		aboutTabView.setBackgroundResource(R.drawable.about_tag1);
		aboutTabView.setPadding(0, designHeight / 40, 0, designHeight / 60);
		feedbackTabView.setBackgroundResource(R.drawable.about_tag1);
		feedbackTabView.setPadding(0, designHeight / 40, 0, designHeight / 60);
	}
	/**
	 * Unlike hideKeyboard, this targets feedbackEdit's window token whether or not that field has
	 * focus. Because all the views share one window, it hides the keyboard for any field in it. It
	 * returns early only if called before initFeedbackTab has set feedbackEdit.
	 */
	public void hideFeedbackKeyboard() {
   	 try{
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			View currentfocus = feedbackEdit;
			if (currentfocus == null) {
				return;
			}
			IBinder iBinder = currentfocus.getWindowToken();
			imm.hideSoftInputFromWindow(iBinder, 0);
		} catch (Exception e) {
		}
    }
    
/**
 * These listener and handler fields are created when the activity object is constructed, before
 * onCreate, so initLayout can attach viewClickListener straight away. Each one is given this
 * activity. showDeleteDialog posts dialogDismisser.
 */
private Runnable dialogDismisser = new DialogDismisser(this);
 
 View.OnClickListener completeClickListener = new CompleteClickListener(this);

DataCallback dataListener = new DataListener(this);

public  View.OnClickListener viewClickListener=new  ViewClickListener(this);
    
    /**
     * Bound to this activity. onDestroy removes every callback and message still queued on it.
     */
    Handler handler = new AboutHandler(this);
    /**
     * Stays 0 unless the "nMode" extra holds a number; initLayout checks it for the value 1.
     */
    int launchMode;
    /**
     * requestWindowFeature must come before setContentView; Android throws if a window feature is
     * requested after content has been added.
     */
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.about_tab);
		String strMode = getIntent().getStringExtra("nMode");
        // A non-empty "nMode" must be a decimal integer, or Integer.parseInt throws
        // NumberFormatException and onCreate fails. A null or empty extra leaves launchMode at 0.
        if (strMode!=null&&!strMode.equals("")) {
        	launchMode = Integer.parseInt(strMode);
        }
		// ScreenConfig.init is called before scaleX and scaleY are read for the design size below.
		ScreenConfig.init(this);
		   metrics = getResources().getDisplayMetrics();
	        designWidth=(int)(960*ScreenConfig.scaleX);
	        designHeight=(int)(640*ScreenConfig.scaleY);
	   sideMargin=(int)(0.08*metrics.widthPixels);
		// itemGap is computed from the full sideMargin, which is halved only afterwards. Example:
		// a 1280-pixel screen with designWidth 1280 gives sideMargin 102 and itemGap (int)((1280 -
		// 76.8 - 102)/4.0) = 275. sideMargin then becomes 51, so the tab left margins are 51, 326,
		// 601 and 876. Moving the halving above this line would change every tab position.
		itemGap = (int)((this.designWidth-this.metrics.widthPixels*0.06-sideMargin)/4.0);
	   sideMargin/=2;
	   tools2 = new SoundPlayer(this);
	    // The list is loaded before initLayout because initRecommendTab passes it to the adapter.
	    recommendList = DBManager.getInstance().getRecommendList();
		initLayout();
	}
    
    /**
     * The WebView has its child views removed, its focus cleared and is then destroyed. The
     * handler is emptied so that nothing queued, such as the dialogDismisser posted by
     * showDeleteDialog, runs after the activity is destroyed.
     */
    @Override
	protected void onDestroy() {
		super.onDestroy();
    	if(aboutWebView != null){
    		aboutWebView.removeAllViews();
    		aboutWebView.clearFocus();
    		aboutWebView.destroy();
       	}
    	handler.removeCallbacksAndMessages(null);
	}

    @Override
    protected void onResume() {
        super.onResume();
    }
    

	/**
	 * These BaseActivity hooks are overridden with no action for this screen.
	 */
	@Override
	public void onUpdate() {
	}

	@Override
	public void onResumeFromLockStatus() {
	}
}
