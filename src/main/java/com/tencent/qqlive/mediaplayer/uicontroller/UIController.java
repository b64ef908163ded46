/*
 * Binds a TVK_IMediaPlayer to a UIManager control view placed inside a host ViewGroup, and routes
 * events both ways between them. attachTo stores the player and container, builds the UIManager
 * with the mPlayerLis callback object, registers the player listeners once through
 * configListeners, and adds the view to the container. SetVideoInfo and SetNetVideoInfo fill the
 * shared VideoInfoUI, which reopening, casting and trial-time logic later read. Player callbacks
 * become loading, controller-visibility and start-play calls on the UIManager. UI clicks in
 * mPlayerLis call the player, resize the VideoPlayer window through WindowManager, or send numeric
 * message codes to AppActivity.instance. DLNA casting and preload requests go through mHandler and
 * the DlnaListener callbacks.
 */
package com.tencent.qqlive.mediaplayer.uicontroller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.fennotia.readerkids.AppActivity;
import com.fennotia.readerkids.VideoPlayer;
import com.tencent.qqlive.mediaplayer.api.TVK_DlnaDevice;
import com.tencent.qqlive.mediaplayer.api.TVK_DlnaFactory;
import com.tencent.qqlive.mediaplayer.api.TVK_IDlnaMgr;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer.OnAdClickedListener;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer.OnCaptureImageListener;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer.OnCompletionListener;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer.OnControllerClickListener;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer.OnErrorListener;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer.OnInfoListener;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer.OnMidAdListener;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer.OnPostrollAdListener;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer.OnPreAdListener;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer.OnVideoPreparedListener;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer.OnVideoPreparingListener;
import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo.DefnInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.episode.EpisodeInfo;
import com.tencent.qqlive.mediaplayer.recommend.RecommendInfo;
import com.tencent.qqlive.mediaplayer.uicontroller.UIControllerListener.RECOMMANDSTATE;
import com.tencent.qqlive.mediaplayer.uicontroller.UIconfig.RESPANSESTATE;
import com.tencent.qqlive.mediaplayer.uicontroller.UIconfig.SCHEME;
import com.tencent.qqlive.mediaplayer.uicontroller.api.IUIController;
import com.tencent.qqlive.mediaplayer.utils.LogUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

/**
 * Implements both the controller interface the player calls into and the DLNA listener, so a cast
 * session started here reports its state changes back to onStateChanged on this same object.
 */
public class UIController implements IUIController, TVK_IDlnaMgr.DlnaListener {
    /**
     * 点播UI控制器,用于绑定播放器,创建并控制播放控制界面
     */

    private static final String FILENAME = "UIController";

    private static final String TAG = "MediaPlayerMgr";

    private static final String DEFAULT_EPISODE_CACHE = "default_episode_cache";

    private static final String DEFAULT_RECOMMEND_CACHE = "default_recommend_cache";

    /**
     * Message codes for mHandler: PRELOADING runs mPlayerLis.preLoading and DLNASEARCH runs
     * dlnaSearch.
     */
    private static final int PRELOADING = 1;

    private static final int DLNASEARCH = 2;

    /**
     * Static fallback length shared by all instances. getTotlePlayTime reads it only when the
     * player reports a zero duration, and returns 20000 instead when this is also 0.
     */
    public static long totlePlayTime = 0;

    // 上下文用于初始化界面,
    private Context mContext;

    // 底层播放器实例
    private TVK_IMediaPlayer mMediaPlayer;

    // 界面管理，用于管理各界面UI,例如创建、点击事件、以及播出事件控制等
    public UIManager mUiManager;
    // 界面使用的视频信息
    private VideoInfoUI mVideoInfoUI = null;
    // 开通状态
    private boolean mIsOpen = false;
    // 是否试看
    private boolean mIsTryPlay = false;

    private boolean mIsDlnaShowing = false;

    /**
     * Host click listener set through setOnControllerClickListener; it may be null, so each use
     * here checks it first.
     */
    private TVK_IMediaPlayer.OnControllerClickListener mOnControllerClickListener;

    /**
     * Container layout height and width, recorded when the control view is added in attachTo and
     * when an ad asks for full screen.
     */
    private int mLastHeigth = 0;
    private int mLastWidth = 0;
    /**
     * Set after the first configListeners pass, so later calls register nothing.
     */
    private boolean mIsListenerInit = false;

    /**
     * Last nonzero playback position in milliseconds seen by getPlayPostion, so a momentary 0 from
     * the player does not reset the UI; onCompletion clears it.
     */
    public long currentPostion = 0;

    /**
     * Set to true by the player's error listener; nothing in this class resets it.
     */
    public boolean playerror = false;

    /**
     * Host container for the control view. Several methods use it without a null check, so
     * attachTo must run before them.
     */
    private ViewGroup mGroupView;

    private int mTryTime = 0;


    //DLNA 封装处理内容
    private TVK_DlnaDevice mDlnaDevice;

    /**
     * Obtained from TVK_DlnaFactory by both dlnaSearch and startDlna; while it is null,
     * isHaveDlnaDecive reports no device.
     */
    private TVK_IDlnaMgr mDlnaManager;
    /**
     * Delegates to the UIManager rather than calling the player directly.
     */
    public void pause(){
        mUiManager.pause();
    }


    // 播放器回调内容，用于响应UI播放事件，在此写播放器播放逻辑，例如暂停直接调用播放器或暂停接口进行暂停播放
    UIControllerListener mPlayerLis = new UIControllerListener() {

        // true resumes playback and false pauses; with no player bound the call only logs.
        @Override
        public void startPlayOnClick(boolean flag) {
            if (mMediaPlayer == null) {
                LogUtil.printTag(FILENAME, 0, "ERROR", TAG, "mMediaPlayer is null");
                return;
            } else {
                if (flag) {
                    mMediaPlayer.start();
                } else {
                    mMediaPlayer.pause();
                }
            }
        }

        // Shows the cast view, pauses local playback and detaches the UI listener, so control
        // clicks stop reaching this controller until onStateChanged(1) restores it. Casting then
        // starts.
        @Override
        public void prepareDlnaOnClick() {
            mUiManager.showDlnaView(mGroupView);
            mMediaPlayer.pause();
            mUiManager.setListener(null);
            startDlna();
        }

        @Override
        public void changeDlnaDeviceOnClick() {
        }

        @Override
        public void stopDlnaByCancel() {

        }

        @Override
        public int getDlnaVolume() {
            return 0;
        }

        @Override
        public void setDlnaVolume(int volume) {

        }

        @Override
        public boolean isHaveDlnaDecive() {
            if (mDlnaManager != null)
                return mDlnaManager.isHasDevice();
            return false;
        }

        @Override
        public String getDlnaDeviceName() {
            return null;
        }

        @Override
        public void startDanmuOnClick(boolean isStart) {

        }

        // The position goes straight to seekTo, in the player's own units.
        @Override
        public void seekPlayOnClick(int seekPosition) {
            mMediaPlayer.seekTo(seekPosition);
        }

        // Keeps the cached value whenever the player returns 0. For example, after reading 45000
        // and then 0, the UI still gets 45000.
        @Override
        public long getPlayPostion() {
            if (mMediaPlayer.getCurrentPostion() != 0)
                currentPostion = mMediaPlayer.getCurrentPostion();
            return currentPostion;
        }

        // Resizes the floating VideoPlayer window through WindowManager to a width of
        // Utils.sHeight - 1 and a height of MATCH_PARENT. It records the new size in VideoPlayer,
        // shows the background layer and sends code 10028 to the AppActivity instance when one
        // exists.
        @Override
        public void fullScreenOnClick() {
            WindowManager wm2 = (WindowManager) mContext
                    .getApplicationContext().getSystemService("window");
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            lp.format = 1;
            lp.gravity = Gravity.LEFT;
            lp.width = Utils.sHeight - 1;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;

            // curHeight receives the MATCH_PARENT constant, not a pixel count.
            VideoPlayer.curHeight = lp.height;
            VideoPlayer.curWidth = lp.width;
            wm2.updateViewLayout(VideoPlayer.rootLayout, lp);
            VideoPlayer.backgroundLayout.setVisibility(View.VISIBLE);
            if (com.fennotia.readerkids.AppActivity.instance != null) {
                ((com.fennotia.readerkids.AppActivity) com.fennotia.readerkids.AppActivity.instance).onNotifyMessage(10028, 0, 0, null);
            }

            VideoPlayer.mDrawImgSurface.postInvalidate();
            VideoPlayer.backgroundLayout.setVisibility(View.VISIBLE);
        }

        // Returns the player duration when it is nonzero; otherwise totlePlayTime, or 20000 when
        // that is 0 too. For example, a duration of 0 with totlePlayTime 0 yields 20000, so the UI
        // never gets a zero length.
        @Override
        public long getTotlePlayTime() {
            if (mMediaPlayer.getDuration() == 0) {
                if (totlePlayTime == 0) {
                    return 20000;
                }
                return totlePlayTime;
            }
            return mMediaPlayer.getDuration();
        }

        // Reads the trial time held in VideoInfoUI, which SetNetVideoInfo sets and
        // onSurfaceDestoryed reduces; SetVideoInfo must have run first.
        @Override
        public int getTryTime() {
            return mVideoInfoUI.getmPlayTime();
        }

        // Has two paths. During a trial with play type 2, the player simply resumes and the trial
        // flag clears. Otherwise the video is reopened at seek, with the new vid if one is given,
        // and with the given definition or, when that is null, the current one.
        @Override
        public void reOpen(int seek, final String mvid, final String mdefn, final TVK_NetVideoInfo.RecommadInfo mInfo) {
            if (mMediaPlayer == null || mUiManager == null) {
                return;
            }
            // 试看且播放类型为2时直接继续播放
            if (mIsTryPlay == true && mVideoInfoUI.getmPlayType() == 2) {
                mMediaPlayer.start();
                mIsTryPlay = false;
            } else {
                mIsOpen = true;
                // 重置推荐信息与请求状态
                mRecommendInfo = null;
                mRecommadState = RECOMMANDSTATE.NO_REQUEST;


                // 修改播放器初始化参数
                String defn = mdefn;
                // A supplied definition makes the UI stop first. With null, the current definition
                // from VideoInfoUI is reused, and if none is set, defn stays null.
                if (mdefn != null) {
                    mUiManager.stopPlay(true,false);
                }
                if (mdefn == null && mVideoInfoUI.getmCurDefn() != null) {
                    defn = mVideoInfoUI.getmCurDefn().getmDefn();
                }
                // The new vid is written into both the vid and cid of the shared
                // TVK_PlayerVideoInfo, so later reopens and casts use it as well.
                if (mvid != null) {
                    mVideoInfoUI.getmVideoInfo().setVid(mvid);
                    mVideoInfoUI.getmVideoInfo().setCid(mvid);
                }
                // The current session is stopped before openMediaPlayer starts the new one at
                // offset seek.
                mMediaPlayer.stop(true);
                mMediaPlayer.openMediaPlayer(mContext, mVideoInfoUI.getmUserInfo(), mVideoInfoUI.getmVideoInfo(),
                        defn, seek, 0);
                // The host hears of the reopen only after the player has been reopened.
                if (mOnControllerClickListener != null){
                    mOnControllerClickListener.onReopenClick( mInfo);
                }
                // In the LIMIT_STYPE scheme, the limit view is removed once the video is reopened.
                if (UIconfig.mScheme == SCHEME.LIMIT_STYPE) {
                    mUiManager.reMoveLimitView();
                }
            }
        }

        @Override
        public VideoInfoUI getVideoInfoUI() {
            return mVideoInfoUI;
        }

        // Requests recommendations unless the scheme is LIMIT_STYPE with a nonzero exem value; it
        // is reached from informPreLoad through mHandler.
        @Override
        public void preLoading() {
            if (UIconfig.mScheme != SCHEME.LIMIT_STYPE || mVideoInfoUI.getmExem() == 0) {
                getRecommand();
            }


        }

        @Override
        public RecommendInfo getRecommendInfo() {
            return getmRecommendInfo();
        }

        @Override
        public EpisodeInfo getEpisodeInfo() {
            return getmEpisodeInfo();
        }

        @Override
        public void setNeedShow(RECOMMANDSTATE need) {
            setmRecommadState(need);
        }

        @Override
        public RECOMMANDSTATE getRecommandState() {
            return getmRecommadState();
        }

        // Maps each UI click state to the matching host listener method, passing the current
        // TVK_PlayerVideoInfo or null. Other states are ignored, and so is every state when no
        // listener is set.
        @Override
        public void UIClickResponse(RESPANSESTATE mState) {
            if (mState == RESPANSESTATE.ATTATION_CLICK && mOnControllerClickListener != null) {
                mOnControllerClickListener.onAttationClick(mVideoInfoUI != null ?
                        mVideoInfoUI.getmVideoInfo() : null);
            } else if (mState == RESPANSESTATE.BACK_CLICK && mOnControllerClickListener != null) {
                mOnControllerClickListener.onBackClick(mVideoInfoUI != null ?
                        mVideoInfoUI.getmVideoInfo() : null);
            } else if (mState == RESPANSESTATE.CACHE_CLICK && mOnControllerClickListener != null) {
                mOnControllerClickListener.onCacheClick(mVideoInfoUI != null ?
                        mVideoInfoUI.getmVideoInfo() : null);
            } else if (mState == RESPANSESTATE.BACK_CLICK_ON_FULLSCREEN && mOnControllerClickListener != null) {
                mOnControllerClickListener.onBackOnFullScreenClick(mVideoInfoUI != null ?
                        mVideoInfoUI.getmVideoInfo() : null);
            }
        }

        // The full-screen check compares the root layout's height with Utils.sWidth. When they
        // match, it hides the background, sends code 10029 and shrinks the window to
        // VideoPlayer.smallWidth by smallHeight at the top left. Otherwise it only sends code
        // 10020 to the AppActivity instance.
        @Override
        public void exitFullScreen() {
            if (VideoPlayer.rootLayout.getHeight() == Utils.sWidth) {
                WindowManager wm2 = (WindowManager) mContext
                        .getApplicationContext().getSystemService("window");
                VideoPlayer.backgroundLayout.setVisibility(View.GONE);
                if (com.fennotia.readerkids.AppActivity.instance != null) {
                    ((com.fennotia.readerkids.AppActivity) com.fennotia.readerkids.AppActivity.instance).onNotifyMessage(10029, 0, 0, null);
                }

                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                lp.format = 1;
                lp.gravity = Gravity.TOP | Gravity.LEFT;
                lp.width = VideoPlayer.smallWidth;
                lp.height = VideoPlayer.smallHeight;
                VideoPlayer.curHeight = lp.height;
                VideoPlayer.curWidth = lp.width;
                wm2.updateViewLayout(VideoPlayer.rootLayout, lp);
            } else {
                if (com.fennotia.readerkids.AppActivity.instance != null) {
                    ((com.fennotia.readerkids.AppActivity) com.fennotia.readerkids.AppActivity.instance).onNotifyMessage(10020, 0, 0, null);
                }
            }
        }

        @Override
        public void setVideoScaleParam(int offsetX, int offsetY, float scale) {
            mMediaPlayer.setVideoScaleParam(offsetX, offsetY, scale);
        }

        @Override
        public void setXYaxis(int type) {
            mMediaPlayer.setXYaxis(type);
        }

        // Registers a capture listener, then asks the player for a frame with
        // captureImageInTime(0, 0). The bitmap or error code arrives later through that listener.
        @Override
        public void CaptureImage(final String savePath, final String fileName) {
            mMediaPlayer.setOnCaptureImageListener(new OnCaptureImageListener() {

                @Override
                public void onCaptureImageSucceed(TVK_IMediaPlayer mpImpl,
                                                  int id, int width, int height, Bitmap bitmap) {
                    // 将截图以PNG格式保存到指定目录
                    File path = new File(savePath);
                    if (!path.exists()) {
                        path.mkdirs();
                    }
                    File captureImage = new File(savePath, fileName);
                    if (captureImage.exists()) {
                        captureImage.delete();
                    }
                    FileOutputStream out = null;
                    try {
                        out = new FileOutputStream(captureImage);
                        // PNG is lossless, so Bitmap.compress ignores the quality value 90.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);

                        out.flush();
                        out.close();

                    } catch (FileNotFoundException e) {
                        LogUtil.printTag(FILENAME, 0,
                                "WARNING", TAG,
                                "onCaptureImageSucceed:文件未找到");
                        e.printStackTrace();

                    } catch (IOException e) {
                        LogUtil.printTag(FILENAME, 0,
                                "WARNING", TAG,
                                "onCaptureImageSucceed:IO错误");
                        e.printStackTrace();
                    } finally {
                        if (out != null) {
                            try {
                                out.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                }

                @Override
                public void onCaptureImageFailed(TVK_IMediaPlayer mpImpl,
                                                 int id, int errCode) {
                    LogUtil.printTag(FILENAME, 0,
                            "WARNING", TAG,
                            "onCaptureImageFailed: id = %d, errCode = %d",
                            id, errCode);
                }
            });
            // Exceptions thrown when the capture is requested are only logged; failures reported
            // later come through onCaptureImageFailed.
            try {
                mMediaPlayer.captureImageInTime(0, 0);
            } catch (IllegalStateException e) {
                LogUtil.printTag(FILENAME, 0,
                        "WARNING", TAG,
                        "captureImageInTime:播放器未初始化");
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                LogUtil.printTag(FILENAME, 0,
                        "WARNING", TAG,
                        "captureImageInTime:参数错误");
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                LogUtil.printTag(FILENAME, 0,
                        "WARNING", TAG,
                        "captureImageInTime:截图异常");
                e.printStackTrace();
            }

        }

        // Danmu start and stop do nothing while no player is bound.
        @Override
        public void startDanmu() {
            if (mMediaPlayer != null) {
                mMediaPlayer.startPlayDanmu();
            }
        }

        @Override
        public void stopDanmu() {
            if (mMediaPlayer != null) {
                mMediaPlayer.stopPlayDanmu();
            }
        }

        // Forwards the touch event to the player with a null view. Without a player it returns
        // false, so the event is not consumed.
        @Override
        public boolean onTouch(MotionEvent event) {
            if (mMediaPlayer != null) {
                return mMediaPlayer.onTouchEvent(null, event);
            }
            return false;
        }

    };

    // 获取推荐接口调取的状态
    private RECOMMANDSTATE mRecommadState = RECOMMANDSTATE.NO_REQUEST;

    // 推荐的信息，重新打开视频时置为null
    private RecommendInfo mRecommendInfo = null;

    /**
     * Episode data handed to the UI; its getter and setter hold the object lock.
     */
    private EpisodeInfo mEpisodeInfo = null;

    private String mPreLoadVid = null;

    /**
     * Bound to the looper of the thread that constructs the controller. attachTo and informPreLoad
     * post here, so dlnaSearch and preLoading run later on that thread, not inside the caller.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null)
                return;
            switch (msg.what) {
                case PRELOADING:
                    mPlayerLis.preLoading();
                    break;
                case DLNASEARCH:
                    dlnaSearch();
                    break;
            }
        }
    };

    private boolean mIsRecommand = false;

    /**
     * True while the mini window is shown. Every re-add of the control view outside dealMiniWindow
     * checks it, so the view stays out of the container in that mode.
     */
    private boolean mIsMin = false;


    // 构造函数，用于初始化上下文
    public UIController(Context context) {
        // 初始化上下文
        mContext = context;
        Utils.initParams(context);
    }

    /**
     * Stores the user and video info with an empty title, then shows the loading indicator (state
     * 21) until a prepared callback hides it.
     */
    @Override
    public void initController(Context context, TVK_UserInfo mUserInfo, TVK_PlayerVideoInfo mVideoInfo, String lastDefinition, long startPostionMilsec, long skipEndMilsec) {
        SetVideoInfo(mUserInfo, mVideoInfo, "");
        buffering(21);
    }

    /**
     * 配置界面需要的监听器
     */
    public void configListeners() {
        if (!mIsListenerInit) {
            mMediaPlayer.setOnPreAdListener(new OnPreAdListener() {

                @Override
                public void onPreAdPrepared(TVK_IMediaPlayer mpImpl, long preAdDuration) {
                    // A prepared pre-roll ad takes the normal start path (isPlayAd false), so the
                    // controller shows and the UI enters play state before loading hides.
                    InformStartPlay(true, false);
                    buffering(22);
                }

                @Override
                public void onPreAdPreparing(TVK_IMediaPlayer mpImpl) {

                }
            });
            mMediaPlayer.setOnMidAdListener(new OnMidAdListener() {

                @Override
                public void onMidAdStartCountdown(TVK_IMediaPlayer mpImpl,
                                                  long countDownMilsec, long adDuration) {
                    // Both the countdown start and end keep the controller hidden; it shows again
                    // only when the mid-roll ad completes.
                    InforMidAd(true, (int) adDuration);
                }

                @Override
                public void onMidAdEndCountdown(TVK_IMediaPlayer mpImpl,
                                                long adDuration) {
                    InforMidAd(true, (int) adDuration);
                }

                @Override
                public void onMidAdPlayCompleted(TVK_IMediaPlayer mpImpl) {
                    InforMidAd(false, 0);
                }
            });

            mMediaPlayer.setOnPostrollAdListener(new OnPostrollAdListener() {

                @Override
                public void onPostrollAdPrepared(TVK_IMediaPlayer mpImpl, long postAdCount) {
                    // A prepared post-roll ad takes the ad path: InformStartPlay hides the
                    // controller and starts the player directly.
                    InformStartPlay(true, true);
                }

                @Override
                public void onPostrollAdPreparing(TVK_IMediaPlayer mpImpl) {

                }
            });
            mMediaPlayer.setOnAdClickedListener(new OnAdClickedListener() {

                @Override
                public void onAdReturnClick(TVK_IMediaPlayer mpImpl) {

                }

                @Override
                public void onAdSkipClick(TVK_IMediaPlayer mpImpl, boolean isLastAd) {

                }

                @Override
                public void onAdFullScreenClick(TVK_IMediaPlayer mpImpl) {
                    ViewGroup.LayoutParams params = mGroupView.getLayoutParams();
                    mLastHeigth = params.height;
                    mLastWidth = params.width;
                }

                @Override
                public void onAdExitFullScreenClick(TVK_IMediaPlayer mpImpl) {

                }

                @Override
                public void onAdWarnerTipClick(TVK_IMediaPlayer mpImpl) {

                }

                @Override
                public void onLandingViewClosed(TVK_IMediaPlayer mpImpl) {

                }

            });

            mMediaPlayer.setOnVideoPreparingListener(new OnVideoPreparingListener() {
                @Override
                public void onVideoPreparing(TVK_IMediaPlayer mpImpl) {
                    if (mUiManager != null) {
                        mUiManager.showController();
                        // Removing and then adding the view puts it last in the container's child
                        // order, so it draws over the video. This is skipped in mini mode.
                        if (mGroupView != null && mUiManager != null && !mIsMin) {
                            mGroupView.removeView(mUiManager);
                            mGroupView.addView(mUiManager);
                        }
                    }
                    InformStartPlay(false, false);
                    buffering(21);

                }

            });
            mMediaPlayer.setOnVideoPreparedListener(new OnVideoPreparedListener() {

                @Override
                public void onVideoPrepared(TVK_IMediaPlayer mpImpl) {
                    buffering(22);
                    // While the app is in the background, the prepared event only hides loading;
                    // showing the controller and starting play are skipped.
                    if (!AppActivity.isBackground) {
                        if (mUiManager != null) {
                            mUiManager.showController();
                            if (mGroupView != null && mUiManager != null && !mIsMin) {
                                mGroupView.removeView(mUiManager);
                                mGroupView.addView(mUiManager);
                            }
                        }
                        InformStartPlay(true, false);
                    }
                }
            });

            mMediaPlayer.setOnCompletionListener(new OnCompletionListener() {

                @Override
                public void onCompletion(TVK_IMediaPlayer mpImpl) {
                    if (mUiManager != null) {
                        // Clears the position cache so getPlayPostion does not keep reporting the
                        // old end position.
                        currentPostion = 0;
                        mUiManager.stopPlay(false,false);
                        if (com.fennotia.readerkids.AppActivity.instance != null) {
                            ((com.fennotia.readerkids.AppActivity) com.fennotia.readerkids.AppActivity.instance).onNotifyMessage(10021, 0, 0, null);
                        }
                    }
                }
            });

            // 卡控制信息回调
            mMediaPlayer.setOnPermissionTimeoutListener(new TVK_IMediaPlayer.OnPermissionTimeoutListener() {

                @Override
                public void onPermissionTimeout(TVK_IMediaPlayer mpImpl) {
                    // Called when the trial permission times out; the UI switches to its
                    // trial-complete state.
                    if (mUiManager != null) {
                        mUiManager.tryPlayComplete();
                    }
                }
            });
            // 播放器出错回调
            mMediaPlayer.setOnErrorListener(new OnErrorListener() {

                @Override
                public boolean onError(TVK_IMediaPlayer mpImpl,
                                       int errorType, int errorCode, int extraInfo, String errorReason, Object reserve) {
                    // Returns true to mark the error as handled. mUiManager is used without a null
                    // check, so attachTo must have created it.
                    mUiManager.playerror(errorType, errorCode, extraInfo,
                            errorReason, reserve);
                    playerror = true;
                    return true;
                }
            });

            // 播放器缓冲回调
            mMediaPlayer.setOnInfoListener(new OnInfoListener() {

                @Override
                public boolean onInfo(TVK_IMediaPlayer mpImpl, int infoType,
                                      Object reserve) {
                    // Only info types 21 and 22 drive the loading indicator, and false is returned
                    // for every type.
                    switch (infoType) {
                        case 21:
                            buffering(21);
                            break;
                        case 22:
                            buffering(22);
                            break;
                    }
                    return false;
                }
            });
            mIsListenerInit = true;
        }
    }

    /**
     * 配置视频信息更新监听器
     */
    public void configNetVideoInfoListener() {
        // Each net info update is copied into mVideoInfoUI through SetNetVideoInfo. attachTo sets
        // this up first, before the control view is built.
        mMediaPlayer.setOnNetVideoInfoListener(new TVK_IMediaPlayer.OnNetVideoInfoListener() {

            @Override
            public void onNetVideoInfo(TVK_IMediaPlayer mediaPlayer,
                                       TVK_NetVideoInfo videoInfo) {
                SetNetVideoInfo(videoInfo);
            }
        });
    }

    /**
     * 通知UI开始播放视频或后贴片广告
     *
     * @param isStart 是否开始播放
     * @param isPlayAd 是否播放后贴片广告
     */
    public void InformStartPlay(boolean isStart, boolean isPlayAd) {
        // With isPlayAd true, it hides the controller and starts the player for a post-roll ad.
        // Otherwise it shows the controller, resumes AppActivity.vp and puts the UI into play
        // mode. The show call runs before the null check, so mUiManager must already exist.
        Log.e("info4","UIController.InformStartPlay");
        if (isPlayAd) {
            if (mMediaPlayer != null && mUiManager != null) {
                mUiManager.hideController();
                mMediaPlayer.start();
            }
        } else {
            mUiManager.showController();
            if (mMediaPlayer != null && mUiManager != null) {
                com.fennotia.readerkids.AppActivity.vp.onResume();
                mUiManager.startPlay();
            }
        }


    }

    @Override
    // 绑定播放器并创建播放控制界面
    public void attachTo(ViewGroup groupView, TVK_IMediaPlayer notifer) {
        mMediaPlayer = notifer;
        mGroupView = groupView;
        configNetVideoInfoListener();
        if (mGroupView != null && mUiManager != null && !mIsMin) {
            mGroupView.removeView(mUiManager);
        }

        // When the config enables DLNA, the search is queued on mHandler, so it runs after
        // attachTo returns.
        if (UIconfig.mCurrentConfig.mHaveDlna) {
            mHandler.sendEmptyMessage(DLNASEARCH);
        }

        // 创建播放控制view层
        acitvityContext = groupView.getRootView().getContext();
        mUiManager = new UIManager(acitvityContext, mPlayerLis);

        // 设置各界面监听回调
        if (mUiManager != null && mUiManager.isHaveControllerView() == true) {
            configListeners();
        }
        if (mGroupView != null && mUiManager != null && !mIsMin) {
            mGroupView.addView(mUiManager);
            ViewGroup.LayoutParams params = mGroupView.getLayoutParams();
            mLastHeigth = params.height;
            mLastWidth = params.width;

        }
        if (mGroupView != null && mUiManager != null) {
            mUiManager.setmActivityContext(acitvityContext);
        }
    }

    // 设置用户与视频信息
    public void SetVideoInfo(TVK_UserInfo userInfo, TVK_PlayerVideoInfo videoInfo, String videoName) {
        // A null videoInfo leaves the earlier VideoInfoUI in place. Otherwise a new one replaces
        // it, dropping any definition list, current definition and trial time that SetNetVideoInfo
        // had stored.
        if (videoInfo != null) {
            mVideoInfoUI = new VideoInfoUI();
            mVideoInfoUI.setmVid(videoInfo.getVid());
            mVideoInfoUI.setmCid(videoInfo.getCid());
            mVideoInfoUI.setmPlayType(videoInfo.getPlayType());
            mVideoInfoUI.setmUserInfo(userInfo);
            mVideoInfoUI.setmVideoInfo(videoInfo);
            mVideoInfoUI.setmTitle(videoName);
        }
    }

    /**
     * 设置播放器当前视频播放内容
     *
     * @param netInfo 视频选集清晰度等内容
     */
    public void SetNetVideoInfo(TVK_NetVideoInfo netInfo) {
        List<DefnInfoUI> mDefnList = new ArrayList<DefnInfoUI>();
        DefnInfoUI mDefn;
        // 当Ui目前未含有当前清晰度且playerDefn有有效值时设置当前清晰度
        if (mVideoInfoUI.getmCurDefn() == null
                && netInfo.getCurDefinition() != null) {
            DefnInfoUI mCurDefn = new DefnInfoUI();
            mCurDefn.setmDefn(netInfo.getCurDefinition().getmDefn());
            // A null or empty name is replaced on the net info object itself before copying, so
            // the show name is never null.
            if (TextUtils.isEmpty(netInfo.getCurDefinition().getmDefnName())) {
                netInfo.getCurDefinition().setmDefnName("");
            }
            mCurDefn.setmDefnShowName(netInfo.getCurDefinition().getmDefnName());
            mCurDefn.setIsVip(netInfo.getCurDefinition().isVip());
            mVideoInfoUI.setmCurDefn(mCurDefn);
        }
        // 若有清晰度列表信息，逐个转换为界面使用的清晰度信息
        if (netInfo.getDefinitionList() != null) {
            for (int count = 0; count < netInfo.getDefinitionList().size(); count++) {
                mDefn = new DefnInfoUI();
                mDefn.setmDefn(((DefnInfo) netInfo.getDefinitionList().get(
                        count)).getmDefn());
                mDefn.setmDefnShowName(((DefnInfo) netInfo
                        .getDefinitionList().get(count)).getmDefnName());
                mDefn.setIsVip(((DefnInfo) netInfo.getDefinitionList()
                        .get(count)).isVip());
                // 与当前清晰度一致时设为当前清晰度
                if (netInfo.getCurDefinition() != null
                        && netInfo.getCurDefinition().getmDefn()
                        .equals(((DefnInfo) netInfo
                                .getDefinitionList().get(count)).getmDefn())) {
                    mVideoInfoUI.setmCurDefn(mDefn);
                }
                mDefnList.add(mDefn);
            }
        } else {
            //当清晰度列表为null时，把当前清晰度加入清晰度列表
            mDefnList.add(mVideoInfoUI.getmCurDefn());
        }
        // 设置视频清晰度列表
        mVideoInfoUI.setmDefnList(mDefnList);
        // 获取试播时长
        mVideoInfoUI.setmPlayTime((int) netInfo.getPlayTime());
        mVideoInfoUI.setmExem(netInfo.getmExem());
        mVideoInfoUI.setmDuration(netInfo.getDuration());

    }

    /**
     * 处理错误信息，有控制界面时交由界面显示错误
     *
     * @param errorType  错误类型 onError中传入的model
     * @param dialogType onError中传入的what
     * @param errorCode  onError中传入的extraInfo
     * @param message    onError中传入的message
     */
    public void DealError(int errorType, int dialogType, int errorCode,
                          String message, Object reserve) {
        // Forwards the error only when a control view exists and the config enables the
        // controller; otherwise the error is dropped here.
        if (mUiManager != null
                && UIconfig.mCurrentConfig.mHaveController) {
            mUiManager.playerror(errorType, dialogType, errorCode, message,
                    reserve);
        }
    }

    // DLNA状态变化回调，状态为1时恢复本地播放控制
    @Override
    public void onStateChanged(int state) {
        // Every state is passed to the UI. State 1 ends casting: the UI listener is restored, this
        // listener is unregistered, the DLNA flag is removed and the local player stops. startDlna
        // also sends 1 when no DLNA instance exists.
        mUiManager.setDlnaState(state);
        if (state == 1) {
            mUiManager.setListener(mPlayerLis);
            deallocDlna();
            mUiManager.removeDlnaFlag();
            mMediaPlayer.stop();

        }
    }

    @Override
    public void onDlnaDeviceChange() {
    }

    @Override
    public void OnNetVideoInfo(TVK_NetVideoInfo netVideoInfo) {

    }

    /**
     * Context of the container's root view, captured in attachTo and handed to the UIManager.
     */
    private Context acitvityContext;


    /**
     * Surface销毁时从试看时长中扣除已播放的秒数
     */
    @Override
    public void onSurfaceDestoryed() {
        // Subtracts the played seconds from the trial time, for example a 60 second trial at
        // position 25000 ms leaves 35. The int cast and division drop partial seconds, and
        // mMediaPlayer must be bound.
        if (mVideoInfoUI != null) {
            mVideoInfoUI.setmPlayTime(mVideoInfoUI.getmPlayTime()
                    - (int) mMediaPlayer.getCurrentPostion() / 1000);
        }

    }

    @Override
    public void setOnControllerClickListener(OnControllerClickListener lis) {
        mOnControllerClickListener = lis;
    }

    public void startDlna() {
        // Puts the UI in state 0, then gets the DLNA manager. Without one, it falls back at once
        // through onStateChanged(1).
        mUiManager.setDlnaState(0);
        mDlnaManager = TVK_DlnaFactory.getDlnaInstance();
        if (mDlnaManager == null) {
            onStateChanged(1);
            return;
        }
        Toast.makeText(mContext, "mDlnaMgr.isHasDevice() = " + mDlnaManager.isHasDevice(), Toast.LENGTH_LONG).show();
        // Searches and then takes the first available device, if any. Registration comes before
        // cast, so state changes from the cast reach onStateChanged.
        mDlnaManager.search(false);
        if(!mDlnaManager.getAvaiableDevice().isEmpty()){
            mDlnaDevice = (TVK_DlnaDevice) mDlnaManager.getAvaiableDevice().get(0);
        }
        // Casting starts from the local position, or 0 when no player is bound.
        long curPos = 0;
        if (mMediaPlayer != null) {
            curPos = mMediaPlayer.getCurrentPostion();
        }
        mDlnaManager.register(this);
        // Casting starts from the local position, or 0 when there is no player. With no
        // current definition set, the definition is passed as null.
        mDlnaManager.cast(mDlnaDevice, mVideoInfoUI.getmUserInfo(),
                mVideoInfoUI.getmVideoInfo(), mVideoInfoUI.getmCurDefn() != null ? mVideoInfoUI
                        .getmCurDefn().getmDefn() : null, curPos, 0);
    }

    /*
     * 取消DLNA状态监听
     */
    public void deallocDlna() {
        // Does nothing when no manager was ever obtained.
        if (mDlnaManager != null) {
            mDlnaManager.unRegister(this);
        }
    }

    /**
     *
     * 获取推荐接口调用状态
     *
     */
    public RECOMMANDSTATE getmRecommadState() {
        return mRecommadState;
    }

    /**
     * 设置推荐接口调用状态
     *
     * @param mRecommadState 推荐接口调用状态
     */
    public void setmRecommadState(RECOMMANDSTATE mRecommadState) {
        this.mRecommadState = mRecommadState;
    }

    /**
     *
     * 获取推荐信息
     *
     */
    public synchronized RecommendInfo getmRecommendInfo() {
        return mRecommendInfo;
    }

    /**
     *
     * 设置推荐信息
     *
     */
    public synchronized void SetmIsGetRecommandInfo(RecommendInfo getinfo) {
        mRecommendInfo = getinfo;
    }

    public void releasemRecommadInfo() {
        mRecommendInfo = null;
    }

    // 获取推荐列表
    private void getRecommand() {
    }

    // 设置缓冲显示，21显示加载，22隐藏加载
    private void buffering(int state) {
        // Both states require a UIManager and a config with mHaveController; any other value does
        // nothing.
        if (mUiManager != null) {
            if (state == 21
                    && UIconfig.mCurrentConfig.mHaveController) {
                mUiManager.ShowLoading();
            }
            if (state == 22
                    && UIconfig.mCurrentConfig.mHaveController) {
                mUiManager.HideLoading();
            }
        }
    }

    /**
     * Builds a new two-entry array on each call, holding fixed Host and User-Agent headers.
     */
    protected Header[] getHeaders() {
        Header mHeader[] = new Header[2];
        mHeader[0] = new BasicHeader("Host", "sdkinfo.video.qq.com");
        mHeader[1] = new BasicHeader("User-Agent", "qqlive");
        return mHeader;
    }

    /**
     * 获取选集信息
     *
     */
    public synchronized EpisodeInfo getmEpisodeInfo() {
        return mEpisodeInfo;
    }

    /**
     *
     * 设置选集信息
     */
    public synchronized void setmEpisodeInfo(EpisodeInfo getinfo) {
        mEpisodeInfo = getinfo;
    }

    public void releasemmEpisodeInfo() {
        mEpisodeInfo = null;
    }

    @Override
    public void informJustStart(boolean isad) {
        if (isad) {
            if (mUiManager != null) {
                mUiManager.hideController();
            }
        } else {
            mUiManager.showController();
            if (mGroupView != null && mUiManager != null && !mIsMin) {
                mGroupView.removeView(mUiManager);
                mGroupView.addView(mUiManager);
            }
            if (mUiManager != null) {
                mUiManager.startPlay();
            }
        }
    }

    /**
     * Overwrites the remaining trial time; it has no effect before SetVideoInfo.
     */
    public void upDatePlayTime(int mTime) {
        if (mVideoInfoUI != null) {
            mVideoInfoUI.setmPlayTime(mTime);
        }
    }

    /**
     * Returns 0 until video info exists.
     */
    public int getCurrentPlayTime() {
        return (mVideoInfoUI != null ? mVideoInfoUI.getmPlayTime() : 0);
    }

    @Override
    public void informPreLoad() {
        if (mVideoInfoUI != null) {
            // mPreLoadVid holds the vid last queued for preloading, so repeated calls with the
            // same vid post only one PRELOADING message.
            if (!TextUtils.equals(mPreLoadVid, mVideoInfoUI.getmVid())) {
                mPreLoadVid = mVideoInfoUI.getmVid();
                mHandler.sendEmptyMessage(PRELOADING);
            }

        }
        LogUtil.printTag(FILENAME, 0, "DEBUG",
                TAG, "Inform PreLoad!");

    }

    /**
     * isShowAd true hides the controller for the ad; false shows it again.
     */
    private void InforMidAd(boolean isShowAd, int postAdCount) {
        if (isShowAd == true) {
            if (mUiManager != null) {
                mUiManager.hideController();
            }
        } else {
            if (mUiManager != null) {
                mUiManager.showController();
            }
        }
    }

    @Override
    public boolean getIsRecommand() {
        return mIsRecommand;
    }

    /**
     * 迷你播放器消失或呈现
     *
     */
    @Override
    public void dealMiniWindow(boolean isMin) {
        if (isMin == true && mUiManager != null) {
            mGroupView.removeView(mUiManager);
            mIsMin = true;
        } else if (mUiManager != null) {
            mIsMin = false;
            mGroupView.removeView(mUiManager);
            mGroupView.addView(mUiManager);
        }
    }

    @Override
    public void resetUI() {
        if (mUiManager != null && mGroupView != null) {
            mUiManager.removeAllViews();
            mGroupView.removeView(mUiManager);
        }

    }

    /**
     * Runs from the DLNASEARCH message posted in attachTo. It stores the manager, so
     * isHaveDlnaDecive can report devices that the search finds.
     */
    private void dlnaSearch() {
        mDlnaManager = TVK_DlnaFactory.getDlnaInstance();
        if (mDlnaManager != null) {
            mDlnaManager.search(false);
        }
    }

    @Override
    public void onSurfaceCreated() {

    }

    @Override
    public void InformShowRecommend() {
        if (mUiManager != null) {
            mUiManager.stopPlay(false,false);
        }

    }
}
