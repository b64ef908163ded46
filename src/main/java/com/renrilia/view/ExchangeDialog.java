/*
 * Asks the user to confirm exchanging a book. When the flag is true, the message is built from the
 * book's getVc and getUservc values and its title; when it is false, it uses getUservc alone and
 * shows another button image. The constructor sizes every view from fixed design pixels multiplied
 * by MainScreenConfig's width and height scales. Tapping the action button saves the book to the
 * database, checks for a network, and then either sends a purchase request by book id or requests
 * user info, passing the supplied callback. Either way, a progress dialog is shown and kept in a
 * static field while this dialog closes.
 */
package com.renrilia.view;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.android.BaseHelper;
import com.evlelor.main.screen.MainScreenConfig;
import com.renrilia.bean.KidBook;
import com.renrilia.constant.Utility;
import com.renrilia.db.DBManager;
import com.renrilia.download.DownLoadManager;
import com.renrilia.gl.R;
import com.renrilia.listener.ICallBack;
import com.renrilia.net.NetDataManage;


public class ExchangeDialog extends Dialog implements View.OnClickListener {

	private String strBookTitle;
	private int strBookVc, strUservc;
	private TextView exchangeDialogSureText1;
	private ImageView exchangeDialogCancel, exchangeDialogBuy;
	/**
	 * True for the exchange case. False swaps the text and button image and makes the action
	 * button request user info instead of buying.
	 */
	private boolean type;
	private Context context;
	private RelativeLayout rlExchange_Dialog_Content;
	private LinearLayout lyExchange_Dialog_Booksure;
	private LinearLayout btExchange_Dialog_Bt_Bg;
	private ImageView ivExchange_dialog_title;
	private ImageView ivExchange_Dialog_Close;
	private ImageView lyExchangeDialogSure;
	private ImageView lyExchange_dialog_yellow_bg;
	private RelativeLayout rlExchange_dialog_bgred;
	private KidBook book;
	private Handler handler = new Handler();
	private ICallBack BuyBookUsingVC;

	public ExchangeDialog(Context context, ICallBack iCallBack,
			KidBook book, boolean type) {
		super(context, R.style.PayDialog);
		setContentView(R.layout.exchange_dialog);
		// Touching outside does not close the dialog, so only the close and cancel icons or the
		// back key do.
		setCanceledOnTouchOutside(false);
		this.context = context;
		this.book = book;
		this.BuyBookUsingVC = iCallBack;
		this.type = type;
		strBookTitle = book.getTitle();
		strBookVc = book.getVc();
		strUservc = book.getUservc();
		
		// The window size scales an 860 by 670 design: with widthScale 0.5 and heightScale 0.5,
		// the window is 430 by 335 pixels.
		getWindow().setLayout((int) (860 * MainScreenConfig.widthScale),
				(int) (670 * MainScreenConfig.heightScale));

		lyExchangeDialogSure = (ImageView) findViewById(R.id.exchange_dialog_sure);
		RelativeLayout.LayoutParams lyExchangDialogSureParams = new RelativeLayout.LayoutParams(
				(int) (770 * MainScreenConfig.widthScale), (int) (600 * MainScreenConfig.heightScale));
		lyExchangDialogSureParams.topMargin = (int) (180 * MainScreenConfig.heightScale);
		lyExchangDialogSureParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lyExchangeDialogSure.setLayoutParams(lyExchangDialogSureParams);

		rlExchange_dialog_bgred = (RelativeLayout) findViewById(R.id.exchange_dialog_bgred);
		RelativeLayout.LayoutParams rlExchange_dialog_bgredParams = new RelativeLayout.LayoutParams(
				(int) (815 * MainScreenConfig.widthScale), (int) (300 * MainScreenConfig.heightScale));
		rlExchange_dialog_bgredParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rlExchange_dialog_bgred.setLayoutParams(rlExchange_dialog_bgredParams);

		ivExchange_Dialog_Close = (ImageView) findViewById(R.id.exchange_dialog_close);
		RelativeLayout.LayoutParams ivExchange_Dialog_CloseParams = new RelativeLayout.LayoutParams(
				(int) (100 * MainScreenConfig.widthScale), (int) (100 * MainScreenConfig.heightScale));
		ivExchange_Dialog_CloseParams.rightMargin = (int) (50 * MainScreenConfig.widthScale);
		ivExchange_Dialog_CloseParams.topMargin = (int) (135 * MainScreenConfig.heightScale);
		ivExchange_Dialog_CloseParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		ivExchange_Dialog_Close.setLayoutParams(ivExchange_Dialog_CloseParams);

		ivExchange_dialog_title = (ImageView) findViewById(R.id.exchange_dialog_title);
		RelativeLayout.LayoutParams ivExchange_dialog_titleParams = new RelativeLayout.LayoutParams(
				(int) (200 * MainScreenConfig.widthScale), (int) (125 * MainScreenConfig.heightScale));
		ivExchange_dialog_titleParams.topMargin = (int) (70 * MainScreenConfig.heightScale);
		ivExchange_dialog_titleParams
				.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ivExchange_dialog_title.setLayoutParams(ivExchange_dialog_titleParams);

		lyExchange_dialog_yellow_bg = (ImageView) findViewById(R.id.exchange_dialog_yellow_bg);
		RelativeLayout.LayoutParams lyExchange_dialog_yellow_bgParams = new RelativeLayout.LayoutParams(
				(int) (720 * MainScreenConfig.widthScale), (int) (395 * MainScreenConfig.heightScale));
		lyExchange_dialog_yellow_bgParams.topMargin = (int) (250 * MainScreenConfig.heightScale);
		lyExchange_dialog_yellow_bgParams
				.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lyExchange_dialog_yellow_bg.setLayoutParams(lyExchange_dialog_yellow_bgParams);

		exchangeDialogBuy = (ImageView) findViewById(R.id.exchange_dialog_buy);
		RelativeLayout.LayoutParams exchangeDialogBuyParams = new RelativeLayout.LayoutParams(
				(int) (182 * MainScreenConfig.widthScale), (int) (78 * MainScreenConfig.heightScale));
		exchangeDialogBuyParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		exchangeDialogBuy.setLayoutParams(exchangeDialogBuyParams);

		exchangeDialogCancel = (ImageView) findViewById(R.id.exchange_dialog_cancel);
		RelativeLayout.LayoutParams exchangeDialogCancelParams = new RelativeLayout.LayoutParams(
				(int) (182 * MainScreenConfig.widthScale), (int) (78 * MainScreenConfig.heightScale));
		exchangeDialogCancel.setLayoutParams(exchangeDialogCancelParams);

		exchangeDialogSureText1 = (TextView) findViewById(R.id.exchange_dialog_text);
		// The one-argument setTextSize takes scaled sp units, not raw pixels.
		exchangeDialogSureText1.setTextSize(30 * MainScreenConfig.textSizeScale);

		if (type) {
			// Format arguments are passed in this order: the getVc value, the getUservc value,
			// then the title, so the string resource must expect them in that order.
			exchangeDialogSureText1.setText(context.getString(
					R.string.exchange_usingvc, strBookVc, strUservc,
					strBookTitle));
		} else {
			exchangeDialogSureText1.setText(context.getString(
					R.string.exchange_usingvc_poor, strUservc));
			exchangeDialogBuy.setBackgroundResource(R.drawable.receive_button);
		}

		exchangeDialogCancel.setOnClickListener(this);
		ivExchange_Dialog_Close.setOnClickListener(this);
		exchangeDialogBuy.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.exchange_dialog_close:
			this.dismiss();
			break;
		case R.id.exchange_dialog_cancel:
			this.dismiss();
			break;
		case R.id.exchange_dialog_buy:
			// The book is written to the database before the network check, so this happens even
			// when no request is sent.
			DBManager.getInstance().updateKidBook(book);
			// The first two branches also need getWifiNoDwon, but the third accepts wifi or mobile
			// data alone, so exchangeBook runs whenever either is reported up. Only when neither
			// is up is the toast shown. For example, with wifi down, mobile up and getWifiNoDwon
			// false, the first two branches fail and the third passes.
			if (DownLoadManager.getWifiNoDwon(context) && Utility.wifiAlive(context)) {
				exchangeBook();
			}else if (DownLoadManager.getWifiNoDwon(context)&& Utility.gprsIsOpenMethod(context)) {
				exchangeBook();
			} else if(Utility.gprsIsOpenMethod(context) || Utility.wifiAlive(context)) {
				exchangeBook();
			}else{
				Toast.makeText(context, "当前没有可用网络，请设置网络连接后重试！", Toast.LENGTH_SHORT).show();
			}
			
			break;
		default:
			break;
		}
	}
	
	/**
	 * Sends the request through NetDataManage with the constructor's callback, then shows a
	 * progress dialog and closes this one. The progress dialog stays open after this dialog is
	 * gone.
	 */
	private void exchangeBook(){
		if(type){
			NetDataManage.BuyKidBook(context, BuyBookUsingVC,book.getBid());
			mProgress = BaseHelper.showProgress(context, null, "正在生成订单",false, true);
			dismiss();
		}else{
			NetDataManage.UserInfo(context, BuyBookUsingVC, true);
			mProgress = BaseHelper.showProgress(context, null, "正在跳转", false,
					true);
			dismiss();
		}
	}

	/**
	 * Public and static, so it is reachable without this dialog instance, and it holds only the
	 * most recently shown progress dialog.
	 */
	public static ProgressDialog mProgress = null;
	private static final int UPDATE = 1;

}
