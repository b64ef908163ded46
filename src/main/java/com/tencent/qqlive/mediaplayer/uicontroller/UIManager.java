/*
 * Root FrameLayout of the player UI, swapping its children as playback moves between loading,
 * playing, finished, limited-play, error and Dlna states. The views it shows depend on the static
 * UIconfig scheme, read once in the constructor, and on the mHaveController flag, read on each
 * call. Child views come from ViewFactoryCreate and attach themselves through addViewTo. Most
 * transitions call removeAllViews first, so each state replaces the last one instead of stacking
 * on it. The listener is handed to every view it creates, and is also queried for play type and
 * recommendation data.
 */
package com.tencent.qqlive.mediaplayer.uicontroller;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.qqlive.mediaplayer.recommend.RecommendInfo;
import com.tencent.qqlive.mediaplayer.uicontroller.apiInner.ILimitPlayView;
import com.tencent.qqlive.mediaplayer.uicontroller.apiInner.ILoading;
import com.tencent.qqlive.mediaplayer.uicontroller.apiInner.IMediaControllerView;
import com.tencent.qqlive.mediaplayer.uicontroller.apiInner.IVideoCompleteView;
import com.tencent.qqlive.mediaplayer.uicontroller.apiInner.IVideoCompleteViewNew;
import com.tencent.qqlive.mediaplayer.uicontroller.apiInner.ViewFactoryCreate;

public class UIManager extends FrameLayout {
	private Playerror mPlayerror;
	private Context mActivityContext;
	private Context mContext;
	/**
	 * Copied from UIconfig.mScheme during construction, so later changes to that static field do
	 * not affect this instance.
	 */
	private UIconfig.SCHEME mStyle;
	private IMediaControllerView mMediaControllerView;

	private ILoading mLoading;
	private UIControllerListener mPlayerLis;
	private ILimitPlayView mLimitPlayView;
	private IVideoCompleteViewNew mVideoCompleteViewNew;
	private IVideoCompleteView mVideoCompleteView;
	private DlnaControllerView mDlnaControllerView;
	/*是否显示投屏View的Flag*/
	private Boolean mIsDlnaShowing = false; 
	public UIManager(Context activity, UIControllerListener pl) {
		super(activity);
		mContext = activity;
		mStyle = UIconfig.mScheme;
		mPlayerLis = pl;
		initView(pl);

	}

	/**
	 * COMMON_STYLE and RECOMMAND_STYLE build the same controller, passing false as the factory
	 * flag. LIMIT_STYPE and NONE_STYLE build nothing here; LIMIT_STYPE creates its controller in
	 * startPlay instead.
	 */
	private void initView(UIControllerListener pl) {
		if (UIconfig.mCurrentConfig.mHaveController) {
			if (mStyle == UIconfig.SCHEME.COMMON_STYLE) {
				mMediaControllerView = (IMediaControllerView) ViewFactoryCreate.createMediaControllerView(mContext, pl, false);
				if (mMediaControllerView != null) {
					mMediaControllerView.addViewTo(this);
				}
			}

			if (mStyle == UIconfig.SCHEME.RECOMMAND_STYLE) {
				mMediaControllerView = (IMediaControllerView) ViewFactoryCreate.createMediaControllerView(mContext, pl, false);
				if (mMediaControllerView != null) {
					mMediaControllerView.addViewTo(this);
				}
			}
			if (mStyle == UIconfig.SCHEME.LIMIT_STYPE) {
			}
		}

	}
	
	/**
	 * Each branch clears all children, including any loading, error or completion view, then
	 * re-adds the controller and starts it. The timer is skipped only when the listener reports
	 * play type 1, which the existing comment marks as live; a null listener or null video info
	 * still starts it. startInit receives the context set by setmActivityContext, which is null if
	 * that was never called.
	 */
	public void startPlay() {
		if (mStyle == UIconfig.SCHEME.COMMON_STYLE) {
			removeAllViews();
			if (mMediaControllerView != null && UIconfig.mCurrentConfig.mHaveController) {
				mMediaControllerView.addViewTo(this);
				if(mPlayerLis == null || mPlayerLis.getVideoInfoUI() == null || mPlayerLis.getVideoInfoUI().getmPlayType() != 1){
					/*直播情况下不update*/
					mMediaControllerView.playTimer();
				}
				Log.e("info4", "UIManager.startPlay()");
				mMediaControllerView.startInit(mActivityContext);

			}

		}
		if (mStyle == UIconfig.SCHEME.RECOMMAND_STYLE) {
			removeAllViews();

			if (mMediaControllerView != null && UIconfig.mCurrentConfig.mHaveController) {
				mMediaControllerView.addViewTo(this);
				if(mPlayerLis == null || mPlayerLis.getVideoInfoUI() == null || mPlayerLis.getVideoInfoUI().getmPlayType() != 1){
					/*直播情况下不update*/
					mMediaControllerView.playTimer();
				}
				mMediaControllerView.startInit(mActivityContext);
			}
		}
		
		if (mStyle == UIconfig.SCHEME.LIMIT_STYPE) {
			removeAllViews();
			if (UIconfig.mCurrentConfig.mHaveController) {
				// LIMIT_STYPE rebuilds the controller on every call, passing true as the factory
				// flag and replacing any earlier instance, so state held by the previous
				// controller is dropped.
				mMediaControllerView = (IMediaControllerView) ViewFactoryCreate.createMediaControllerView(
						mContext, mPlayerLis, true);
				if (mMediaControllerView != null) {
					mMediaControllerView.addViewTo(this);
				}
				if(mPlayerLis == null || mPlayerLis.getVideoInfoUI() == null || mPlayerLis.getVideoInfoUI().getmPlayType() != 1){
					/*直播情况下不update*/
					if(mMediaControllerView != null){
						mMediaControllerView.playTimer();
					}
				}
				if(mMediaControllerView != null){
					mMediaControllerView.startInit(mActivityContext);
				}

			}
		}
	}
	
	public void pause(){
		if (mMediaControllerView != null) {
			mMediaControllerView.pause();
		}
	}

	/**
	 * With isChangeDefn set, only the timer stops and all views stay in place. Otherwise
	 * COMMON_STYLE just stops the timer. RECOMMAND_STYLE and LIMIT_STYPE clear the views and show
	 * a completion view, and LIMIT_STYPE shows a limit view instead when isLimitPlay is set.
	 */
	public void stopPlay(boolean isChangeDefn, boolean isLimitPlay) {
		if (isChangeDefn) {
			if (mMediaControllerView != null && UIconfig.mCurrentConfig.mHaveController) {
				if(mPlayerLis == null || mPlayerLis.getVideoInfoUI() == null || mPlayerLis.getVideoInfoUI().getmPlayType() != 1){
					/*直播情况下不update*/
					if(mMediaControllerView != null){
						mMediaControllerView.stopTimer();
					}
				}

			}
		} else {
			if (mStyle == UIconfig.SCHEME.COMMON_STYLE) {
				if (mMediaControllerView != null && UIconfig.mCurrentConfig.mHaveController) {
					if(mPlayerLis == null || mPlayerLis.getVideoInfoUI() == null || mPlayerLis.getVideoInfoUI().getmPlayType() != 1){
						/*直播情况下不update*/
						if(mMediaControllerView != null){
							mMediaControllerView.stopTimer();
						}
					}

				}
			} else if (mStyle == UIconfig.SCHEME.RECOMMAND_STYLE) {
				
				if (mMediaControllerView != null && UIconfig.mCurrentConfig.mHaveController) {
					// Unlike the other branches, this stop does not check for live play.
					mMediaControllerView.stopTimer();
					removeAllViews();
				}
				
				if (mPlayerLis != null) {
					RecommendInfo Info = mPlayerLis.getRecommendInfo();
					// When recommendations are already available, the completion view is built at
					// once, the new or old kind chosen by mUseNewRecommend. Otherwise the
					// listener's state decides between starting a fetch (NO_REQUEST) and only
					// marking that the result should be shown (REQUESTING). showRecommand builds
					// the same view once data exists.
					if (Info != null) {
						if(UIconfig.mCurrentConfig.mUseNewRecommend) {
							mVideoCompleteViewNew = (IVideoCompleteViewNew) ViewFactoryCreate.createVideoCompleteViewNew(mContext, Info,
									mPlayerLis);
							if (mVideoCompleteViewNew != null) {
								mVideoCompleteViewNew.addViewTo(this);
							}
						}else {
							mVideoCompleteView = (IVideoCompleteView) ViewFactoryCreate.createVideoCompleteView(mContext, Info,
									mPlayerLis);
							if (mVideoCompleteView != null) {
								mVideoCompleteView.addViewTo(this);
							}
						}
					} else {
						UIControllerListener.RECOMMANDSTATE mState = mPlayerLis.getRecommandState();
						if (mState == UIControllerListener.RECOMMANDSTATE.NO_REQUEST) {
							mPlayerLis.preLoading();
							mPlayerLis.setNeedShow(UIControllerListener.RECOMMANDSTATE.NEED_REQUEST);
						} else if (mState == UIControllerListener.RECOMMANDSTATE.REQUESTING) {
							mPlayerLis.setNeedShow(UIControllerListener.RECOMMANDSTATE.JUST_NEED_SHOW);
						}
					}
				}
				
			} else if (mStyle == UIconfig.SCHEME.LIMIT_STYPE) {
				if (isLimitPlay) {
					
					if (mMediaControllerView != null && UIconfig.mCurrentConfig.mHaveController) {
						if(mPlayerLis == null || mPlayerLis.getVideoInfoUI() == null || mPlayerLis.getVideoInfoUI().getmPlayType() != 1){
							/*直播情况下不update*/
							if(mMediaControllerView != null){
								mMediaControllerView.stopTimer();
							}
						}
						
						removeAllViews();
					}
					mLimitPlayView = (ILimitPlayView)ViewFactoryCreate.createLimitPlayView(mContext, mPlayerLis, true);
					if(mLimitPlayView != null){
						mLimitPlayView.addViewTo(this);
					}
					
				} else {
					if (mMediaControllerView != null && UIconfig.mCurrentConfig.mHaveController) {
							if(mPlayerLis == null || mPlayerLis.getVideoInfoUI() == null || mPlayerLis.getVideoInfoUI().getmPlayType() != 1){
								/*直播情况下不update*/
								if(mMediaControllerView != null){
									mMediaControllerView.stopTimer();
								}
							}
							
						removeAllViews();
					}
					if (mPlayerLis != null) {
						RecommendInfo Info = mPlayerLis.getRecommendInfo();
						if (Info != null) {
							if (UIconfig.mCurrentConfig.mUseNewRecommend) {
								mVideoCompleteViewNew = (IVideoCompleteViewNew) ViewFactoryCreate.createVideoCompleteViewNew(mContext, Info,
										mPlayerLis);
								if (mVideoCompleteViewNew != null) {
									mVideoCompleteViewNew.addViewTo(this);
								}
							}else{
								mVideoCompleteView = (IVideoCompleteView) ViewFactoryCreate.createVideoCompleteView(mContext, Info,
										mPlayerLis);
								if (mVideoCompleteView != null) {
									mVideoCompleteView.addViewTo(this);
								}
							}
						} else {
							UIControllerListener.RECOMMANDSTATE mState = mPlayerLis.getRecommandState();
							if (mState == UIControllerListener.RECOMMANDSTATE.NO_REQUEST) {
								mPlayerLis.preLoading();
								mPlayerLis.setNeedShow(UIControllerListener.RECOMMANDSTATE.NEED_REQUEST);
							} else if (mState == UIControllerListener.RECOMMANDSTATE.REQUESTING) {
								mPlayerLis.setNeedShow(UIControllerListener.RECOMMANDSTATE.JUST_NEED_SHOW);
							}
						}
					}
				}
			}
		}

	}

	/**
	 * When the controller is disabled in config, no error overlay is shown at all; otherwise the
	 * overlay replaces every child, and the controller timer is stopped first.
	 */
	public void playerror(int Model, int what, int extra, String detailInfo,
			Object Info) {

		if (UIconfig.mCurrentConfig.mHaveController) {
			if((mMediaControllerView != null))mMediaControllerView.stopTimer();
			removeAllViews();
			mPlayerror = new Playerror(mContext, Model, what, extra, detailInfo, Info, mPlayerLis);
			this.addView(mPlayerror);
			
		}

	}
	
	/**
	 * Needs an existing controller view, which receives the Dlna view as a child and is told that
	 * Dlna is prepared. The loading view is hidden, and the flag then blocks ShowLoading until
	 * removeDlnaFlag runs.
	 */
	public void showDlnaView(ViewGroup view) {
		mIsDlnaShowing = true;
		mDlnaControllerView = new DlnaControllerView(mContext, mPlayerLis, view);
		if(mLoading != null){
			mLoading.setViewVisibility(View.GONE);
		}
		mMediaControllerView.addTheView(mDlnaControllerView);
		mMediaControllerView.preparedDlna(true);
	}
	
	public void removeDlnaFlag() {
		mIsDlnaShowing = false;
		mMediaControllerView.preparedDlna(false);
		
	}

	/**
	 * Adds the completion view on top of the current children without clearing them; a null Info
	 * does nothing.
	 */
	public void showRecommand(RecommendInfo Info) {
		if (Info != null) {
			if (UIconfig.mCurrentConfig.mUseNewRecommend) {
				mVideoCompleteViewNew = (IVideoCompleteViewNew) ViewFactoryCreate.createVideoCompleteViewNew(mContext, Info, mPlayerLis);
				if (mVideoCompleteViewNew != null) {
					mVideoCompleteViewNew.addViewTo(this);
				}
			}else{
				mVideoCompleteView = (IVideoCompleteView) ViewFactoryCreate.createVideoCompleteView(mContext, Info, mPlayerLis);
				if (mVideoCompleteView != null) {
					mVideoCompleteView.addViewTo(this);
				}
			}
		}
	}
	
	public void tryPlay(){
		mLimitPlayView = (ILimitPlayView)ViewFactoryCreate.createLimitPlayView(mContext, mPlayerLis, false);
		HideLoading();
		if(mLoading != null)mLoading.addViewTo(this);
	}

	/**
	 * Uses the same clearing as the limit-play path of stopPlay, then attaches a limit view built
	 * with true as the factory flag.
	 */
	public void tryPlayComplete() {
		if (mMediaControllerView != null && UIconfig.mCurrentConfig.mHaveController) {
			if(mPlayerLis == null || mPlayerLis.getVideoInfoUI() == null || mPlayerLis.getVideoInfoUI().getmPlayType() != 1){
				/*直播情况下不update*/
				if(mMediaControllerView != null){
					mMediaControllerView.stopTimer();
				}
			}
			
			removeAllViews();
		}
		mLimitPlayView = (ILimitPlayView)ViewFactoryCreate.createLimitPlayView(mContext, mPlayerLis, true);
		if(mLimitPlayView != null){
			mLimitPlayView.addViewTo(this);
		}
	}
	
	/**
	 * The loading view is created once and reused afterwards. It is detached before being attached
	 * again, so repeated calls keep a single instance.
	 */
	public void ShowLoading(){
		if (UIconfig.mCurrentConfig.mHaveController && !mIsDlnaShowing) {
			if (mLoading == null) {
					mLoading = (ILoading) ViewFactoryCreate.createLoading(mContext);
			}
			if (mLoading != null) {
				mLoading.removeViewFrom(this);
				mLoading.addViewTo(this);
				mLoading.setViewVisibility(View.VISIBLE);
				mLoading.start();
			}
		}
	}
	

	public void HideLoading(){
		if (UIconfig.mCurrentConfig.mHaveController && !mIsDlnaShowing) {
			if (mLoading != null) {
				mLoading.setViewVisibility(View.GONE);
				mLoading.stop();
				mLoading.removeViewFrom(this);
			}
		}
	}

	public void reMoveLimitView(){
		if(mLimitPlayView != null)mLimitPlayView.removeViewFrom(this);
	}
	
	public void hideController(){
		if (UIconfig.mCurrentConfig.mHaveController) {
			if(mMediaControllerView != null)mMediaControllerView.setViewVisibility(View.GONE);
		}
	}
	
	/**
	 * Creates and attaches a controller only when none exists; an existing controller is made
	 * visible and given Adcomplete.
	 */
	public void showController(){
		if (UIconfig.mCurrentConfig.mHaveController) {
			if(mMediaControllerView == null){
				mMediaControllerView = (IMediaControllerView) ViewFactoryCreate.createMediaControllerView(mContext, mPlayerLis, false);
				if(mMediaControllerView != null){
					mMediaControllerView.addViewTo(this);
				}
			}else{
				mMediaControllerView.setViewVisibility(View.VISIBLE);
				mMediaControllerView.Adcomplete();
			}
		}
	}
	
	public void preparedDanmu(boolean prepared) {
		if (mMediaControllerView != null) {
			mMediaControllerView.preparedDanmu(prepared);
		}
	}
	
	/**
	 * Needs an existing controller view. The Dlna view, if one was created, also switches to the
	 * new listener.
	 */
	public void setListener(UIControllerListener listener) {
		mPlayerLis = listener;
		mMediaControllerView.setListener(listener);
		if (mDlnaControllerView != null) {
			mDlnaControllerView.setListener(listener);
		}
	}

	public void setDlnaState(int state) {
		mDlnaControllerView.setDlnaState(state);
	}
	
	/**
	 * Like stopTimer, setDlnaState and onSeeking, this calls its view without a null check, so the
	 * view must already exist (see isHaveControllerView).
	 */
	public void playTimer(){
		mMediaControllerView.playTimer();
	}
	
	public void stopTimer(){
		mMediaControllerView.stopTimer();
	}
	
	/**
	 * The context stored here is used only by startPlay, which passes it to the controller's
	 * startInit.
	 */
	public void setmActivityContext(Context activity) {
		mActivityContext = activity;
	}
	
	public boolean isHaveControllerView(){
		return mMediaControllerView != null;
	}
	
	public void onSeeking() {
		mMediaControllerView.onSeeking();
	}
	
}
