/*
 * A dialog that shares a book or the app through a service chosen by ShareType: 101 uses the
 * Tencent helper and 102 the Sina helper. Each constructor stores the item and the mode, then
 * calls init. init sizes every view by the screen scale factors, connects the three buttons to
 * onClick and fills the text box; the constructor then sets that text again. init creates the Sina
 * and WeixinShare helpers when they are absent, while the Tencent helper comes only from
 * setShareTencent or setHelper. onClick checks the network before sharing and closes the dialog
 * unless there is no network.
 */
package com.renrilia.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlelor.main.screen.MainScreenConfig;
import com.evlelor.weibo.share.SinaShare;
import com.evlelor.weibo.share.TencentShare;
import com.evlelor.weibo.share.WeixinShare;
import com.renrilia.androidhtppclient.Countent;
import com.renrilia.bean.DownBook;
import com.renrilia.bean.KidBook;
import com.renrilia.constant.Utility;
import com.renrilia.gl.R;
import com.umeng.analytics.MobclickAgent;


public class ShareDialog extends Dialog implements View.OnClickListener {

	private ImageView share_dialog_bg1;
	private RelativeLayout share_dialog_bgred;
	private ImageView share_dialog_title ;
	private ImageView share_dialog_yellow_bg;
	
	private ImageView ivShareDetailClose = null;	// 关闭按钮
	private TextView tvShareDialogText = null;		// 编辑框文本
	private ImageView tvShareDialogGo = null;		// 确定分享按钮
	private ImageView tvShareDialogAuthorize = null;	// 重新授权按钮
	private KidBook book = null;
	private DownBook downBook = null;
	
	private Context context;
	/**
	 * With any value other than 101 or 102, the go button only checks the network and closes the
	 * dialog, and reauthorizing does nothing.
	 */
	private int ShareType;
	/**
	 * 1 shares a book and 0 shares the app; with any other value the go button shares nothing.
	 */
	private int intBookOrApp;
	private String strBookName;
	private TencentShare tencent;
	private SinaShare sina;
	private WeixinShare weixin;
	
	

	/**
	 * Only downBook is set, so book stays null and onClick takes the downBook branch; downBook
	 * must not be null because its name is read here.
	 */
	public ShareDialog(Context context, int ShareType, DownBook downBook, int BookOrApp) {
		super(context, R.style.PayDialog);
		setContentView(R.layout.share_dialog);
		this.ShareType = ShareType;
		this.context = context;
		this.intBookOrApp = BookOrApp;
		this.downBook = downBook;
		
		strBookName = downBook.getName();
		
		init();
		// Runs after init, so this text replaces the one init set; in app mode it passes an empty
		// name instead of strBookName.
		if (BookOrApp == 1) {
			tvShareDialogText.setText(context.getResources().getString(R.string.microblog_bookshare, downBook.getName()));
		} else {
			tvShareDialogText.setText(context.getResources().getString(R.string.microblog_share, ""));
		}
	}

	public ShareDialog(Context context, KidBook bBook, int ShareType, int BookOrApp) {
		super(context, R.style.PayDialog);
		setContentView(R.layout.share_dialog);
		this.ShareType = ShareType;
		this.context = context;
		this.intBookOrApp = BookOrApp;
		
		// A null bBook leaves both book and strBookName null; with BookOrApp 1, the getTitle call
		// below then throws a NullPointerException.
		if (bBook != null) {
			book = bBook;
			strBookName = book.getTitle();
		}
		
		init();
		if (BookOrApp == 1) {
			tvShareDialogText.setText(context.getResources().getString(R.string.microblog_bookshare, book.getTitle()));
		} else {
			tvShareDialogText.setText(context.getResources().getString(R.string.microblog_share, ""));
		}
	}
	
	public void setShareSina(SinaShare sharesina) {
		sina = sharesina;
	}
	
	public void setShareTencent(TencentShare sharetencent) {
		tencent = sharetencent;
	}
	// The names the newer screens hand the share helpers in by (ShareSongDialog.setHelper).
	public void setHelper(TencentShare sharetencent) {
		setShareTencent(sharetencent);
	}

	public void setHelper(SinaShare sharesina) {
		setShareSina(sharesina);
	}

	private void init() {
		
		// 使设置界面在屏幕上达到最佳效果
		getWindow().setLayout((int)(860 * MainScreenConfig.widthScale), (int)(670 * MainScreenConfig.heightScale));
		
		share_dialog_bg1 = (ImageView)findViewById(R.id.share_dialog_bg1);
		RelativeLayout.LayoutParams share_dialog_bg1Params = new RelativeLayout.LayoutParams((int)(770 * MainScreenConfig.widthScale), (int)(600 * MainScreenConfig.heightScale));
		share_dialog_bg1Params.topMargin = (int)(180 * MainScreenConfig.heightScale);
		share_dialog_bg1Params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		share_dialog_bg1.setLayoutParams(share_dialog_bg1Params);
		
		share_dialog_bgred = (RelativeLayout)findViewById(R.id.share_dialog_bgred);
		RelativeLayout.LayoutParams share_dialog_bgredParams = new RelativeLayout.LayoutParams((int)(815 * MainScreenConfig.widthScale), (int)(300 * MainScreenConfig.heightScale));
		share_dialog_bgredParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		share_dialog_bgred.setLayoutParams(share_dialog_bgredParams);
		
		share_dialog_title = (ImageView)findViewById(R.id.share_dialog_title);
		RelativeLayout.LayoutParams share_dialog_titleParams = new RelativeLayout.LayoutParams((int)(200 * MainScreenConfig.widthScale), (int)(125 * MainScreenConfig.heightScale));
		share_dialog_titleParams.topMargin = (int)(70 * MainScreenConfig.heightScale);
		share_dialog_titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		share_dialog_title.setLayoutParams(share_dialog_titleParams);
		
		share_dialog_yellow_bg = (ImageView)findViewById(R.id.share_dialog_yellow_bg);
		RelativeLayout.LayoutParams share_dialog_yellow_bgParams = new RelativeLayout.LayoutParams((int)(720 * MainScreenConfig.widthScale), (int)(395 * MainScreenConfig.heightScale));
		share_dialog_yellow_bgParams.topMargin = (int)(250 * MainScreenConfig.heightScale);
		share_dialog_yellow_bgParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		share_dialog_yellow_bg.setLayoutParams(share_dialog_yellow_bgParams);
		
		ivShareDetailClose = (ImageView)findViewById(R.id.share_detail_close);
		RelativeLayout.LayoutParams ivShareDetailCloseParams = new RelativeLayout.LayoutParams((int)(100 * MainScreenConfig.widthScale), (int)(100 * MainScreenConfig.heightScale));
		ivShareDetailCloseParams.rightMargin = (int)(50 * MainScreenConfig.widthScale);
		ivShareDetailCloseParams.topMargin = (int)(135 * MainScreenConfig.heightScale);
		ivShareDetailCloseParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		ivShareDetailClose.setLayoutParams(ivShareDetailCloseParams);
		
		tvShareDialogText = (EditText)findViewById(R.id.share_dialog_text);
		
		tvShareDialogGo = (ImageView)findViewById(R.id.share_dialog_go);
		RelativeLayout.LayoutParams tvShareDialogGoParams = new RelativeLayout.LayoutParams((int)(162 * MainScreenConfig.widthScale), (int)(78 * MainScreenConfig.heightScale));
		tvShareDialogGoParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		tvShareDialogGo.setLayoutParams(tvShareDialogGoParams);
		
		tvShareDialogAuthorize = (ImageView)findViewById(R.id.share_dialog_authorize);
		RelativeLayout.LayoutParams tvShareDialogAuthorizeParams = new RelativeLayout.LayoutParams((int)(266 * MainScreenConfig.widthScale), (int)(78 * MainScreenConfig.heightScale));
		tvShareDialogAuthorize.setLayoutParams(tvShareDialogAuthorizeParams);
		
		ivShareDetailClose.setOnClickListener(this);
		tvShareDialogGo.setOnClickListener(this);
		tvShareDialogAuthorize.setOnClickListener(this);
		
		// 将要分享的书名加入到分享内容中
		if (intBookOrApp == 1) {
			tvShareDialogText.setText(context.getResources().getString(R.string.microblog_bookshare, strBookName));
		} else {
			tvShareDialogText.setText(context.getResources().getString(R.string.microblog_share, strBookName));
		}
		
		// init runs inside the constructors before any setter can be called, so these checks
		// always find null; setShareSina can replace the Sina helper later.
		if (sina == null) {
			sina = new SinaShare(context);
		}
		if (weixin == null) {
			weixin = new WeixinShare(context);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_detail_close:
			dismiss();
			break;
		case R.id.share_dialog_go:
			// Sharing needs wifi or mobile data; without either, a prompt appears and the break
			// leaves the dialog open.
			if (((Utility.wifiAlive(context)) || (Utility.gprsIsOpenMethod(context)))) {
				if (intBookOrApp == 1) {
					if (ShareType == 102) {
						// 调新浪微博分享
						if (sina != null) {
							// This branch runs only when exactly one of book and downBook is set,
							// which each constructor arranges when it is given a non-null item.
							if (book != null && downBook == null) {
								sina.sinaShare(book, true);
							} else if (downBook != null && book == null) {
								sina.sinaShare(downBook, true);
							}
						}
					} else if (ShareType == 101){
						// 调腾讯微博分享
						if (tencent != null) {
							if (book != null && downBook == null) {
								tencent.addKidsShare(1, book);
							} else if (downBook != null && book == null) {
								tencent.addKidsShare(1, downBook, 0);
							}
						}
					}
				} else if (intBookOrApp == 0) {
					// App mode sends no item: Sina gets an empty text, and Tencent gets type 0
					// with a null book.
					if (ShareType == 102) {
						if (sina != null) {
							sina.sinaShare("", false);
						}
					} else if (ShareType == 101){
						
						if (tencent != null) {
							tencent.addKidsShare(0, null);
						}
					}
				}
			} else {
				TextPromptDialog pd = new TextPromptDialog(context, "网络不给力，请检查网络!", 0x00);
				pd.Show();
				break;
			}
			dismiss();
			break;
		case R.id.share_dialog_authorize:
			// Reauthorizing is counted both locally under the key X11 and as an analytics event
			// before the dialog closes.
			selectAuthorize(ShareType);
			Countent.add ("X11");
			// 友盟计算用户点击“重新授权”按钮的次数
			MobclickAgent.onEvent(context, "X11");
			dismiss();
			break;
		}
	}

	/**
	 * Needs the matching helper: type 101 calls cancelAuthorize on tencent, which is null unless
	 * setShareTencent or setHelper ran first; type 102 calls sinaShare(true) on the Sina helper.
	 */
	public void selectAuthorize(int ShareType) {
		switch (ShareType) {
		case 101:
			tencent.cancelAuthorize();
			break;
		case 102:
			sina.sinaShare(true);
			break;
		}
	}
	
}
