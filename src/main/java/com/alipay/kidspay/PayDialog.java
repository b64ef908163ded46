/*
 * Shows a scaled payment dialog that first offers to buy one book and can switch to a VIP
 * subscription view. The constructor loads plan prices from PreferenceManager, sizes every view
 * from fixed design units times MainScreenConfig scale factors, and registers this object as the
 * click and radio-group listener. The radio group sets the VIP price, goods id and the shared
 * static TaskID.UniqTask_OpenVip; the buy button then hands either the book or the VIP goods id to
 * PayOrder. Plan data is read positionally: entry 0 is the monthly plan and entry 3 the yearly
 * plan.
 */
package com.alipay.kidspay;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renrilia.LoginState;
import com.evlelor.main.screen.MainScreenConfig;
import com.evlelor.personalcenter.PersonalCenterActivity;
import com.evlelor.personalcenter.TaskID;
import com.welnetia.kids.Tools.Phone;
import com.renrilia.androidhtppclient.Countent;
import com.renrilia.bean.ImagesInfo;
import com.renrilia.bean.KidBook;
import com.renrilia.constant.Utility;
import com.renrilia.db.DBManager;
import com.renrilia.db.PreferenceManager;
import com.renrilia.download.DownLoadManager;
import com.renrilia.gl.R;
import com.renrilia.listener.ICallBack;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class PayDialog extends Dialog implements View.OnClickListener,RadioGroup.OnCheckedChangeListener
{
	private Context context;
	private KidBook book;
	private Button payDialogBuy;
	private Button payDialogCancel;
	private TextView payDialogOpenVip;
	private ImageView lyPayDialogSure;
	private TextView tvPay_Dialog_VipText1;
	private RadioGroup radio_vipGroup;
	private RadioButton	radio_oneMonth;
	private RadioButton	radio_oneYear;
	private TextView payDialogVipMore;
	private RelativeLayout rlPay_dialog_bgred;
	private ImageView ivPay_Dialog_Close;
	private ImageView ivShare_dialog_title;
	private ImageView lyPay_dialog_yellow_bg;
	private RelativeLayout rlPay_Dialog_Content;
	private LinearLayout lyPay_Dialog_Booksure;
	private LinearLayout lyPay_Dialog_VipSure;
	private LinearLayout btPay_Dialog_Bt_Bg;
	private TextView payDialogSureText1;
	private TextView tvPay_Dialog_SureText2;
	private ImageView ivPay_Dialog_Vipimage;
	
	private String strBookTitle;
	private int strSamsungPrice;
	/**
	 * Goods id sent with a VIP order: "1" for the monthly plan, "12" for the yearly plan.
	 */
	private String openVipDate="1";
	/**
	 * Amount passed to the VIP PayOrder; it starts at the monthly price and is replaced whenever a
	 * plan is checked.
	 */
	private int Price=0;
	private ArrayList<ImagesInfo> OpenVip = new ArrayList<ImagesInfo>(); 
	private int monthPrice;
	private int yearPrice;
	private int monthOriginalPrice;
	private int yearOriginalPrice;
	/**
	 * True while the dialog is in book mode; the open-VIP click sets it false, so payBook places a
	 * VIP order instead of a book order.
	 */
	private boolean bIsBook=true;
	private Handler handler = new Handler(); 
	/**
	 * Set when the phone data string starts with the prefix checked in the constructor; it only
	 * selects the taller button-bar height.
	 */
	private boolean phoneinfo=false;
	/**
	 * A message with what 6 rebuilds the purchase text from the cached title and price; other
	 * message codes are ignored.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mUpdateHandler = new Handler() // 创建消息处理器对象
	{
		@SuppressLint("ResourceAsColor")
		public void handleMessage(Message msg) // 处理消息的方法
		{
			super.handleMessage(msg);
			switch (msg.what) // 获取消息
			{
			case 6: // 获取返回的数据
				// Shown in yuan, so a price of 1990 shows as 19.90.
				payDialogSureText1.setText("您将要以"+toYuan(strSamsungPrice)+"元的价格购买"+"\n《"+ strBookTitle+"》");
				break;
			default:
				break;
			}
		}
	};
	
	
	private ICallBack BuyBookUsingVC;
	public PayDialog(Context context,ICallBack BuyBookUsingVC, KidBook book )
	{
		// The style must be given before the layout is inflated; every findViewById below depends
		// on this content view.
		super(context, R.style.PayDialog);	
		setContentView( R.layout.pay_dialog);
		// 设置点击外部区域无效
		setCanceledOnTouchOutside(false);		
		// Design size 860x670 is scaled per axis, e.g. a widthScale of 0.5 gives a window 430
		// wide.
		getWindow().setLayout((int) (860*MainScreenConfig.widthScale), (int) (670*MainScreenConfig.heightScale));
		// 获取上下文
		this.context=context;
		// 加载书的实例
		this.book=book;
		this.BuyBookUsingVC = BuyBookUsingVC;
		//vip日期做复原
		TaskID.UniqTask_OpenVip=44003;
		strBookTitle=book.getTitle();
		strSamsungPrice= book.getXprice();		
		String phone = Phone.getPhoneData();		
		if(phone.startsWith("华为"))
		{
			phoneinfo=true;
		}
		else
		{
			phoneinfo=false;
		}
		// Must run before the price fields are read, since it fills OpenVip from preferences.
		initImagesInfo();
		// With no plan data all prices stay 0, so both radio labels show "0元". A non-empty list is
		// read at index 3, so it needs at least four entries, and each price string must parse as
		// an int.
		if (OpenVip.size() > 0) 
		{
			Price= Integer.parseInt(OpenVip.get(0).getImagePrice());
			monthPrice= Integer.parseInt(OpenVip.get(0).getImagePrice());
			yearPrice= Integer.parseInt(OpenVip.get(3).getImagePrice());
			monthOriginalPrice= Integer.parseInt(OpenVip.get(0).getImageOriginalPrice());
			yearOriginalPrice= Integer.parseInt(OpenVip.get(3).getImageOriginalPrice());
		}	
		payDialogOpenVip=(TextView) findViewById(R.id.pay_dialog_openvip);
		payDialogBuy=(Button) findViewById(R.id.pay_dialog_buy);
		payDialogCancel=(Button) findViewById(R.id.pay_dialog_cancel);
		lyPayDialogSure=(ImageView) findViewById(R.id.pay_dialog_sure);
		// Each child's size and margins are design units times the scale factors, so the layout
		// keeps its proportions on every screen.
		RelativeLayout.LayoutParams lyPayDialogSureParams = new RelativeLayout.LayoutParams((int) (770 * MainScreenConfig.widthScale),(int) (600 * MainScreenConfig.heightScale));
		lyPayDialogSureParams.topMargin = (int) (180 * MainScreenConfig.heightScale);
		lyPayDialogSureParams.addRule(RelativeLayout.CENTER_HORIZONTAL);		
		lyPayDialogSure.setLayoutParams(lyPayDialogSureParams);
		
		rlPay_dialog_bgred=(RelativeLayout) findViewById(R.id.pay_dialog_bgred);
		RelativeLayout.LayoutParams rlPay_dialog_bgredParams = new RelativeLayout.LayoutParams((int) (815 * MainScreenConfig.widthScale),(int) (300 * MainScreenConfig.heightScale));
		rlPay_dialog_bgredParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rlPay_dialog_bgred.setLayoutParams(rlPay_dialog_bgredParams);
		
		ivPay_Dialog_Close=(ImageView) findViewById(R.id.pay_dialog_close);
		RelativeLayout.LayoutParams ivPay_Dialog_CloseParams = new RelativeLayout.LayoutParams((int) (100 * MainScreenConfig.widthScale),(int) (100 * MainScreenConfig.heightScale));
		ivPay_Dialog_CloseParams.rightMargin = (int) (50 * MainScreenConfig.widthScale);
		ivPay_Dialog_CloseParams.topMargin = (int) (135 * MainScreenConfig.heightScale);
		ivPay_Dialog_CloseParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);	
		ivPay_Dialog_Close.setLayoutParams(ivPay_Dialog_CloseParams);
		
		ivShare_dialog_title=(ImageView) findViewById(R.id.pay_dialog_title);
		RelativeLayout.LayoutParams ivShare_dialog_titleParams = new RelativeLayout.LayoutParams((int) (200 * MainScreenConfig.widthScale),(int) (125 * MainScreenConfig.heightScale));
		ivShare_dialog_titleParams.topMargin = (int) (70 * MainScreenConfig.heightScale);
		ivShare_dialog_titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);	
		ivShare_dialog_title.setLayoutParams(ivShare_dialog_titleParams);
		
		lyPay_dialog_yellow_bg=(ImageView) findViewById(R.id.pay_dialog_yellow_bg);
		RelativeLayout.LayoutParams lyPay_dialog_yellow_bgParams = new RelativeLayout.LayoutParams((int) (720 * MainScreenConfig.widthScale),(int) (395 * MainScreenConfig.heightScale));
		lyPay_dialog_yellow_bgParams.topMargin = (int) (250 * MainScreenConfig.heightScale);
		lyPay_dialog_yellow_bgParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lyPay_dialog_yellow_bg.setLayoutParams(lyPay_dialog_yellow_bgParams);
			
		rlPay_Dialog_Content=(RelativeLayout) findViewById(R.id.pay_dialog_content);
		RelativeLayout.LayoutParams rlPay_Dialog_ContentParams = new RelativeLayout.LayoutParams((int) (700 * MainScreenConfig.widthScale),(int) (385 * MainScreenConfig.heightScale));
		rlPay_Dialog_ContentParams.topMargin = (int) (260 * MainScreenConfig.heightScale);
		rlPay_Dialog_ContentParams.bottomMargin=(int) (10 * MainScreenConfig.heightScale);
		rlPay_Dialog_ContentParams.addRule(RelativeLayout.CENTER_HORIZONTAL);	
		rlPay_Dialog_Content.setLayoutParams(rlPay_Dialog_ContentParams);
		
		lyPay_Dialog_Booksure=(LinearLayout) findViewById(R.id.pay_dialog_booksure);
		lyPay_Dialog_VipSure=(LinearLayout) findViewById(R.id.pay_dialog_vipsure);
		
		btPay_Dialog_Bt_Bg=(LinearLayout) findViewById(R.id.pay_dialog_bt_bg);
		int btWidth =  (int) (640 * MainScreenConfig.widthScale);
		int btHeight ;
		// The taller 155-unit bar is used only when phoneinfo is set; otherwise 135 units.
		if(phoneinfo)
		{
			btHeight = (int) (155 * MainScreenConfig.heightScale);
		}
		else
		{
			btHeight = (int) (135 * MainScreenConfig.heightScale);
		}
		RelativeLayout.LayoutParams btPay_Dialog_Bt_BgParams = new RelativeLayout.LayoutParams(btWidth,btHeight);
		btPay_Dialog_Bt_BgParams.bottomMargin =(int) (5 * MainScreenConfig.heightScale);
		btPay_Dialog_Bt_BgParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);	
		btPay_Dialog_Bt_BgParams.addRule(RelativeLayout.CENTER_HORIZONTAL);	
		btPay_Dialog_Bt_Bg.setLayoutParams(btPay_Dialog_Bt_BgParams);
		
		payDialogSureText1=(TextView) findViewById(R.id.pay_dialog_sureText1);
		tvPay_Dialog_SureText2=(TextView) findViewById(R.id.pay_dialog_sureText2);
		payDialogSureText1.setTextSize(30*MainScreenConfig.textSizeScale);
		tvPay_Dialog_SureText2.setTextSize(28*MainScreenConfig.textSizeScale);
		payDialogOpenVip=(TextView) findViewById(R.id.pay_dialog_openvip);
		LinearLayout.LayoutParams payDialogOpenVipParams = new LinearLayout.LayoutParams((int)(190*MainScreenConfig.widthScale),(int)(100*MainScreenConfig.heightScale));
		payDialogOpenVip.setTextSize(26*MainScreenConfig.textSizeScale);
		payDialogOpenVip.setLayoutParams(payDialogOpenVipParams);
		// Uses the same book price and title that the handler's case 6 uses through the cached
		// fields.
		payDialogSureText1.setText("您将要以"+toYuan(book.getXprice())+"元的价格购买"+"\n《"+ book.getTitle()+"》");
		
		ivPay_Dialog_Vipimage=(ImageView) findViewById(R.id.pay_dialog_vipimage);
		LinearLayout.LayoutParams ivPay_Dialog_VipimageParams = new LinearLayout.LayoutParams((int)(70*MainScreenConfig.widthScale),(int)(70*MainScreenConfig.heightScale));
		ivPay_Dialog_Vipimage.setLayoutParams(ivPay_Dialog_VipimageParams);
		
		tvPay_Dialog_VipText1=(TextView) findViewById(R.id.pay_dialog_vipText1);
		tvPay_Dialog_VipText1.setTextSize(26*MainScreenConfig.textSizeScale);
		radio_vipGroup=(RadioGroup) findViewById(R.id.radio_vipGroup);
		radio_oneMonth=(RadioButton) findViewById(R.id.radio_oneMonth);
		radio_oneMonth.setTextSize(24*MainScreenConfig.textSizeScale);
		LinearLayout.LayoutParams radio_oneMonthParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,(int)(75*MainScreenConfig.heightScale));
		radio_oneMonth.setLayoutParams(radio_oneMonthParams);
		// Labels show yuan, so 2500 shows as 25.
		radio_oneMonth.setText("   包月        "+toYuan(monthPrice)+"元     原价       "+toYuan(monthOriginalPrice)+"元");
		radio_oneYear=(RadioButton) findViewById(R.id.radio_oneYear);
		radio_oneYear.setTextSize(24*MainScreenConfig.textSizeScale);
		LinearLayout.LayoutParams radio_oneYearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,(int)(75*MainScreenConfig.heightScale));
		radio_oneYear.setLayoutParams(radio_oneYearParams);
		radio_oneYear.setText("   包年      "+toYuan(yearPrice)+"元     原价      "+toYuan(yearOriginalPrice)+"元");
		payDialogVipMore=(TextView) findViewById(R.id.pay_dialog_vipmore);		 
		payDialogVipMore.setTextSize(26*MainScreenConfig.textSizeScale);
		
		// Listeners are attached last so that every field onClick and onCheckedChanged touch has
		// already been found.
		payDialogVipMore.setOnClickListener(this);
		payDialogOpenVip.setOnClickListener(this);
		payDialogBuy.setOnClickListener(this);
		payDialogCancel.setOnClickListener(this);
		ivPay_Dialog_Close.setOnClickListener(this);
		radio_vipGroup.setOnCheckedChangeListener(this);
		
	}
	
	/**
	 * Close and cancel both just dismiss; buy goes through the network check; open-VIP swaps
	 * panels in place; vip-more leaves for the personal center.
	 */
	@Override
	public void onClick(View arg0)
	{
		switch (arg0.getId())
		{
		case R.id.pay_dialog_close:
		case R.id.pay_dialog_cancel:
			dismiss();
			break;
		case R.id.pay_dialog_buy:
			
			// The book is written to the database before the network check, so this runs even when
			// only the no-network toast follows.
			DBManager.getInstance().updateKidBook(book);
			// Taken together, the branches pay whenever either wifiAlive or gprsIsOpenMethod is
			// true, whatever getWifiNoDwon returns; only when both connection checks are false
			// does the toast show.
			if(DownLoadManager.getWifiNoDwon(context) && Utility.wifiAlive(context))		
			{		
				payBook();
			}
			else if(DownLoadManager.getWifiNoDwon(context) && Utility.gprsIsOpenMethod(context))
				
			{
				payBook();
			}
			else if(!Utility.gprsIsOpenMethod(context) && !Utility.wifiAlive(context))
			{	
				Toast.makeText(context,"当前没有可用网络，请设置网络连接后重试！",Toast.LENGTH_SHORT).show();
			}
			else
			{
				payBook();
			}
			break;
		case R.id.pay_dialog_openvip:	
			// Each tap is recorded twice, in Countent and as a MobclickAgent event, under the same
			// id.
			Countent.add("X21");
			MobclickAgent.onEvent(context, "X21");
			bIsBook=false;	
			// Resource id 0 removes the button bar's background before the VIP panel replaces the
			// book panel.
			btPay_Dialog_Bt_Bg.setBackgroundResource(0);
			lyPay_Dialog_Booksure.setVisibility(View.GONE);
			lyPay_Dialog_VipSure.setVisibility(View.VISIBLE);
			break;
		case R.id.pay_dialog_vipmore:
			Countent.add("X24");
			MobclickAgent.onEvent(context, "X24");
			// Opens the personal center with "value" 4 in its extras, then closes this dialog.
			Intent personalCenter = new Intent(context, PersonalCenterActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("value", 4);
			personalCenter.putExtras(bundle);		
			context.startActivity(personalCenter);
			dismiss();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Formats an amount in fen as yuan, dropping a zero fraction: 2500 gives "25", 1990 gives
	 * "19.90", and 1905 gives "19.05" because a cents part below 10 gets a leading zero.
	 */
	public static String toYuan(int fen)
	{
		int cents = fen % 100;
		if (cents == 0)
		{
			return String.valueOf(fen / 100);
		}
		return fen / 100 + "." + (cents < 10 ? "0" : "") + cents;
	}
	
	
	/**
	 * Pays only when LoginState.vipModel is non-null and equals "0", "3" or "4"; any other value
	 * just logs and leaves the dialog open. Book mode orders the book with the purchase callback,
	 * and VIP mode orders the chosen plan at Price; both dismiss afterwards.
	 */
	private void payBook()
	{
		if(LoginState.vipModel != null && (LoginState.vipModel.equals("0")
				||LoginState.vipModel.equals("3") || LoginState.vipModel.equals("4")))
		{
			if(bIsBook)
			{
				PayOrder payOder = new PayOrder(context, BuyBookUsingVC,this.book.getXprice());			
				payOder.pay(this.book);
				dismiss();	
			}
			else
			{			
				// The event id follows the shared task id: 44003, set for the monthly plan, logs
				// X23, and any other value logs X22.
				if(TaskID.UniqTask_OpenVip ==44003) 
				{
					Countent.add("X23");
					MobclickAgent.onEvent(context, "X23");
				}
				else 
				{
					Countent.add("X22");
					MobclickAgent.onEvent(context, "X22");
				}
				PayOrder payOder = new PayOrder(context,Price);
				// The yearly plan gives "tradeType=1&paymentMode=4&goodsId=12".
				String strParam="tradeType=1&paymentMode=4&goodsId="+openVipDate;
				payOder.pay(strParam);
				dismiss();	
			}
		}
		else
		{
			Log.i("thanks","you always VIP");
		}
	}
		
	/**
	 * An empty plan list returns early, leaving Price, openVipDate and the task id unchanged.
	 * Checking month reads entry 0 and sets "1" with 44003; checking year reads entry 3 and sets
	 * "12" with 44006. Other ids change nothing.
	 */
	@Override
	public void onCheckedChanged(RadioGroup arg0, int checkID)
	{
		if(checkID== R.id.radio_oneMonth)
		{
			if(OpenVip.size()==0)
			{
				return;
			}
			else
			{				
				Price= Integer.parseInt(OpenVip.get(0).getImagePrice());
				openVipDate="1"; 
				TaskID.UniqTask_OpenVip =44003;
			}
		}
		if(checkID== R.id.radio_oneYear)
		{
			if(OpenVip.size()==0)
			{
				return;
			}
			else
			{
				Price= Integer.parseInt(OpenVip.get(3).getImagePrice()); 
				openVipDate="12";
				TaskID.UniqTask_OpenVip=44006;
			}
		}
	}

	/**
	 * Replaces OpenVip with a new list holding the stored array's entries in order; a null array
	 * from preferences leaves the current list as it was.
	 */
	public void initImagesInfo() 
	{
		ImagesInfo[] arrImageInfo = PreferenceManager.getInstance().getImageInfo();
		if (arrImageInfo != null) 
		{
			if (OpenVip != null) 
			{
				OpenVip.clear();
				OpenVip = null;
				OpenVip = new ArrayList<ImagesInfo>();
			}
			for (int i = 0; i < arrImageInfo.length; i++) 
			{
				OpenVip.add(arrImageInfo[i]);
			}
			
		}
	}
}
