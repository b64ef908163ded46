/*
 * Builds the full-size overlay shown when playback fails: a back button at the top left and, in
 * the centre, an error message chosen by the model code with a tappable retry prompt below it. The
 * constructor stores the model, code, context and listener, then initView lays out the children;
 * extra, detailInfo and Info are accepted but not kept. A back tap goes to the listener, and what
 * it reports depends on orientation. A retry tap clears the inner layout and asks the activity's
 * player to resume. setbg supplies the back button's normal and pressed images, scaled by screen
 * density.
 */
package com.tencent.qqlive.mediaplayer.uicontroller;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennotia.readerkids.AppActivity;

public class Playerror extends FrameLayout {
	
	/**
	 * Read once in initView to pick the message: 102 gets its own text, and every other value gets
	 * the same text.
	 */
	private int mModel;
	private int mWhat;
	private Context mContext;
	private UIControllerListener mPlayerLis;
	
	public Playerror(Context context, int model, int what, int extra,
			String detailInfo, Object Info, UIControllerListener mPlayerLis) {
		super(context);
		this.mModel = model;
		this.mWhat = what;
		this.mContext = context;
		this.mPlayerLis = mPlayerLis;
		initView();
		
	}

	/**
	 * Builds two layers. The back icon is added straight to this FrameLayout at top-left, and a
	 * vertical LinearLayout holding the message and retry prompt is added last, filling the frame
	 * and centring its children. Text sizes follow the orientation at build time only, so rotating
	 * after construction does not resize them.
	 */
	private void initView() {
		LinearLayout mErrorLayout = new LinearLayout(mContext);
		mErrorLayout.setGravity(Gravity.CENTER);
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		mErrorLayout.setOrientation(LinearLayout.VERTICAL);
		
		TextView mErrorTextView = new TextView(mContext);
		mErrorTextView.setTextColor(Color.WHITE);
		
		ImageView mBack = new ImageView(mContext);
		// Padding scales with density: at density 2.0, 16 becomes 32 px of left padding and
		// (int)(32*0.65)=20 px of top padding, with no right or bottom padding.
		int marginBack = (int) (16*Utils.sDensity);
        mBack.setPadding(marginBack, (int) (marginBack*0.65), 0, 0);
        mBack.setImageDrawable(setbg("ic_back_bg_player.png",  "ic_back_bg_player_s.png", Utils.DIRECTORY.COMMON));
        
        LinearLayout.LayoutParams lpBack = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lpBack.gravity = Gravity.TOP | Gravity.LEFT;
        mBack.setScaleType(ImageView.ScaleType.CENTER);
        addView(mBack,lpBack);
        mBack.setVisibility(View.VISIBLE);        
        mBack.setOnClickListener(mBackListener);

        // 101 and the fallback branch give the same message, so only model 102 changes the text.
        String mErrorInfo = "";
        if (mModel == 101) {
        	mErrorInfo = "视频加载失败，请检查网络连接";
        }else if (mModel == 102) {
        	mErrorInfo = "节目暂时不提供播放";
		}else{
			mErrorInfo = "视频加载失败，请检查网络连接";
		}
        
        mErrorTextView.setText(mErrorInfo);
        mErrorLayout.addView(mErrorTextView, lp);
        
        TextView mErrorDetail = new TextView(mContext);
        mErrorDetail.setTextColor(Color.rgb(0xFF, 0x70, 0x00));
        mErrorDetail.setText("点击重试");
        // v.getParent() is the inner vertical layout, so removing its views blanks the message and
        // prompt while the back icon and this overlay stay in place. Resuming goes through a
        // static player reference on the activity, not through mPlayerLis.
        mErrorDetail.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				((ViewGroup) v.getParent()).removeAllViews();

				// 重连
				AppActivity.vp.onPlayerrorResume();
			}
		});
		
        if (Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
        	mErrorDetail.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			mErrorTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		} else {
			mErrorDetail.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
			mErrorTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		}
		
		// lp is reused here: the message was added before this margin was set, so only the retry
		// prompt gets the 5 dp top gap (10 px at density 2.0).
		lp.topMargin = (int) (5*Utils.sDensity);
		mErrorLayout.addView(mErrorDetail, lp);
		
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp1.gravity = Gravity.CENTER;
		addView(mErrorLayout, lp1);
	}
	
	/**
	 * In portrait a back tap is reported as BACK_CLICK; in landscape it only asks the listener to
	 * leave full screen. When no listener was given, nothing happens.
	 */
	View.OnClickListener mBackListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
				if(mPlayerLis != null)mPlayerLis.UIClickResponse(UIconfig.RESPANSESTATE.BACK_CLICK);
			}else {
				if(mPlayerLis != null)mPlayerLis.exitFullScreen();
			}
		}
	};
	
	@SuppressWarnings("deprecation")
	public StateListDrawable setbg(String mNormalName,String mSelectName,Utils.DIRECTORY dir) {
		StateListDrawable bg = new StateListDrawable();
		
		float scale=0;
		if(Utils.getScreenOrientation(mContext)==Configuration.ORIENTATION_PORTRAIT){
			scale=2.0f*Utils.sDensity/5.0f;
		}else{
			scale=9.0f*Utils.sDensity/20.0f;
		}
		Drawable normal = Utils.DRAWABLEFROMASSETS(mNormalName,dir,mContext,scale);
		Drawable selected = Utils.DRAWABLEFROMASSETS(mSelectName,dir,mContext,scale);
		Drawable pressed= Utils.DRAWABLEFROMASSETS(mSelectName,dir,mContext,scale);
		bg.addState(View.PRESSED_ENABLED_STATE_SET,pressed);
		bg.addState(View.ENABLED_FOCUSED_STATE_SET,selected);
		bg.addState(View.ENABLED_STATE_SET,normal);
		bg.addState(View.FOCUSED_STATE_SET,selected);
		bg.addState(View.EMPTY_STATE_SET,normal);
		return bg;
	}

	
}
