/*
 * Shows a modal dialog that offers a monthly or a yearly VIP membership, with its sizes and layout
 * set in code from the screen scale factors. The constructor loads price entries from
 * PreferenceManager into OpenVip. It reads the monthly prices from entry 0 and the yearly prices
 * from entry 3, and writes them into the two radio labels. Choosing a radio button updates Price,
 * the goodsId value openVipDate and the static TaskID.UniqTask_OpenVip. The buy button reads those
 * three values to log an analytics event and start a PayOrder, so the current selection decides
 * what is bought. The other buttons close the dialog or open the personal center.
 */
package com.renrilia.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.kidspay.PayDialog;
import com.alipay.kidspay.PayOrder;
import com.renrilia.constant.Utility;
import com.renrilia.LoginState;
import com.evlelor.main.screen.MainScreenConfig;
import com.evlelor.personalcenter.PersonalCenterActivity;
import com.renrilia.constant.TaskID;
import com.renrilia.androidhtppclient.Countent;
import com.renrilia.bean.ImagesInfo;
import com.renrilia.bean.KidBook;
import com.renrilia.db.PreferenceManager;
import com.renrilia.gl.R;
import com.renrilia.listener.ICallBack;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * The dialog handles its own clicks and radio changes, so all selection state lives in its fields
 * plus the shared static TaskID field.
 */
public class VipDialog extends Dialog implements View.OnClickListener,RadioGroup.OnCheckedChangeListener {

    private Button payDialogBuy;
    private Button payDialogCancel;
    private TextView payDialogOpenVip;
    private TextView payDialogSureText1;
    private TextView payDialogVipMore;

    private Context context;
    /**
     * This is the goodsId sent with the order: "1" for the default monthly plan and "12" for the
     * yearly plan, set in onCheckedChanged.
     */
    private String openVipDate ="1";
    /**
     * Amount handed to PayOrder, in the same units as the stored prices, which the labels pass
     * through PayDialog.toYuan for display; it stays 0 when no price entries were stored.
     */
    private int Price=0;

    /**
     * Price entries copied from preferences; index 0 is read as the monthly plan and index 3 as
     * the yearly plan.
     */
    private ArrayList<ImagesInfo> OpenVip = new ArrayList<ImagesInfo>();

    private int yearPrice;
    private int monthPrice;
    private int yearOriginalPrice;
    private int monthOriginalPrice;
    private boolean bIsBook=true;

    private RadioGroup radio_vipGroup;
    private RadioButton radio_oneYear;
    private RadioButton radio_oneMonth;
    private String strBookTitle;
    private int strSamsungPrice;
    private ICallBack BuyBookUsingVC;
    private Handler handler = new Handler();
    /**
     * Message 6 rewrites the confirmation text with the book title and price, formatted in yuan;
     * all other message codes are ignored.
     */
    private Handler mUpdateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 6:
                    payDialogSureText1.setText("您将要以" + PayDialog.toYuan(strSamsungPrice) + "元的价格购买\n《" + strBookTitle + "》");
                    break;
                default:
                    break;
            }
        }
    };
    private KidBook book;
    private LinearLayout lyPay_Dialog_Booksure, lyPay_Dialog_VipSure;
    private LinearLayout btPay_Dialog_Bt_Bg;

    private ImageView ivPay_Dialog_Vipimage;
    private TextView tvPay_Dialog_VipText1,tvPay_Dialog_SureText2;
    private RelativeLayout rlPay_Dialog_Content;
    private ImageView ivPay_Dialog_Close;
    private ImageView ivShare_dialog_title;
    private ImageView lyPay_dialog_yellow_bg;
    private ImageView lyPayDialogSure;
    private RelativeLayout rlPay_dialog_bgred;

    public VipDialog(Context context) {
        super(context,R.style.PayDialog);

        setContentView(R.layout.vip_dialog);
        this.setCanceledOnTouchOutside(false);
        // The window uses an 860x670 design size times the screen scale factors, and every child
        // size below is scaled the same way; for example, a widthScale of 1.5 gives 1290 pixels
        // across.
        getWindow().setLayout((int) (860 * MainScreenConfig.widthScale), (int) (670 * MainScreenConfig.heightScale));
        this.context = context;
        // Matches the monthly default of openVipDate "1". The field is static, so it is set here
        // rather than relying on whatever value an earlier dialog left, such as the yearly 44006.
        TaskID.UniqTask_OpenVip = 44003;
        // Must run before the price reads below, because they index into OpenVip.
        initImagesInfo();
        // With no stored entries, every price stays 0 and both labels show the converted value of
        // 0.
        if(OpenVip.size()>0){
            // Price starts on the monthly amount because the monthly plan is the default; parseInt
            // throws NumberFormatException for text that is not an integer.
            Price = Integer.parseInt(OpenVip.get(0).getImagePrice());
            monthPrice = Integer.parseInt(OpenVip.get(0).getImagePrice());
            yearPrice = Integer.parseInt(OpenVip.get(3).getImagePrice());
            monthOriginalPrice = Integer.parseInt(OpenVip.get(0).getImageOriginalPrice());
            yearOriginalPrice = Integer.parseInt(OpenVip.get(3).getImageOriginalPrice());
        }

        payDialogBuy = (Button) findViewById(R.id.vip_dialog_buy);
        payDialogCancel = (Button) findViewById(R.id.vip_dialog_cancel);

        lyPayDialogSure = (ImageView) findViewById(R.id.vip_dialog_sure);
        // Each block from here on finds a view, builds LayoutParams at its design size times the
        // scale, then adds margins and centering rules for the RelativeLayout or LinearLayout
        // parent.
        RelativeLayout.LayoutParams lyPayDialogSureParams = new RelativeLayout.LayoutParams((int) (770 * MainScreenConfig.widthScale), (int) (600 * MainScreenConfig.heightScale));
        lyPayDialogSureParams.topMargin = (int) (180 * MainScreenConfig.heightScale);
        lyPayDialogSureParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lyPayDialogSure.setLayoutParams(lyPayDialogSureParams);
        
        rlPay_dialog_bgred = (RelativeLayout) findViewById(R.id.vip_dialog_bgred);
        RelativeLayout.LayoutParams rlPay_dialog_bgredParams = new RelativeLayout.LayoutParams((int) (815 * MainScreenConfig.widthScale), (int) (300 * MainScreenConfig.heightScale));
        rlPay_dialog_bgredParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rlPay_dialog_bgred.setLayoutParams(rlPay_dialog_bgredParams);
        
        ivPay_Dialog_Close = (ImageView) findViewById(R.id.vip_dialog_close);
        RelativeLayout.LayoutParams ivPay_Dialog_CloseParams = new RelativeLayout.LayoutParams((int) (100 * MainScreenConfig.widthScale), (int) (100 * MainScreenConfig.heightScale));
        ivPay_Dialog_CloseParams.rightMargin = (int) (50 * MainScreenConfig.widthScale);
        ivPay_Dialog_CloseParams.topMargin = (int) (135 * MainScreenConfig.heightScale);
        ivPay_Dialog_CloseParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ivPay_Dialog_Close.setLayoutParams(ivPay_Dialog_CloseParams);

        ivShare_dialog_title = (ImageView) findViewById(R.id.vip_dialog_title);
        RelativeLayout.LayoutParams ivShare_dialog_titleParams = new RelativeLayout.LayoutParams((int) (200 * MainScreenConfig.widthScale), (int) (125 * MainScreenConfig.heightScale));
        ivShare_dialog_titleParams.topMargin = (int) (70 * MainScreenConfig.heightScale);
        ivShare_dialog_titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        ivShare_dialog_title.setLayoutParams(ivShare_dialog_titleParams);

        lyPay_dialog_yellow_bg = (ImageView) findViewById(R.id.vip_dialog_yellow_bg);
        RelativeLayout.LayoutParams lyPay_dialog_yellow_bgParams = new RelativeLayout.LayoutParams((int) (720 * MainScreenConfig.widthScale), (int) (395 * MainScreenConfig.heightScale));
        lyPay_dialog_yellow_bgParams.topMargin = (int) (250 * MainScreenConfig.heightScale);
        lyPay_dialog_yellow_bgParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lyPay_dialog_yellow_bg.setLayoutParams(lyPay_dialog_yellow_bgParams);
         rlPay_Dialog_Content = (RelativeLayout) findViewById(R.id.vip_dialog_content);
        RelativeLayout.LayoutParams rlPay_Dialog_ContentParams = new RelativeLayout.LayoutParams((int) (700 * MainScreenConfig.widthScale), (int) (385 * MainScreenConfig.heightScale));
        rlPay_Dialog_ContentParams.topMargin = (int) (260 * MainScreenConfig.heightScale);
        rlPay_Dialog_ContentParams.bottomMargin = (int) (10 * MainScreenConfig.heightScale);
        rlPay_Dialog_ContentParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rlPay_Dialog_Content.setLayoutParams(rlPay_Dialog_ContentParams);        
        
        lyPay_Dialog_VipSure = (LinearLayout)findViewById(R.id.vip_dialog_vipsure);
        btPay_Dialog_Bt_Bg = (LinearLayout) findViewById(R.id.vip_dialog_bt_bg);
		RelativeLayout.LayoutParams btPay_Dialog_Bt_BgParams = new RelativeLayout.LayoutParams((int) (640 * MainScreenConfig.widthScale), (int) (140 * MainScreenConfig.heightScale));
		btPay_Dialog_Bt_BgParams.bottomMargin = (int) (10 * MainScreenConfig.heightScale);
		btPay_Dialog_Bt_BgParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		btPay_Dialog_Bt_BgParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		btPay_Dialog_Bt_Bg.setLayoutParams(btPay_Dialog_Bt_BgParams);
		
		
		 ivPay_Dialog_Vipimage = (ImageView) findViewById(R.id.vip_dialog_vipimage);
         LinearLayout.LayoutParams ivPay_Dialog_VipimageParams = new LinearLayout.LayoutParams((int) (70 * MainScreenConfig.widthScale), (int) (70 * MainScreenConfig.heightScale));
        ivPay_Dialog_Vipimage.setLayoutParams(ivPay_Dialog_VipimageParams);

        tvPay_Dialog_VipText1 = (TextView)findViewById(R.id.vip_dialog_vipText1);
        tvPay_Dialog_VipText1.setTextSize(26 * MainScreenConfig.textSizeScale);

        radio_vipGroup = (RadioGroup) findViewById(R.id.vip_radio_vipGroup);
        radio_oneMonth = (RadioButton) findViewById(R.id.vip_radio_oneMonth);
        radio_oneMonth.setTextSize(24 * MainScreenConfig.textSizeScale);
        LinearLayout.LayoutParams radio_oneMonthParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (75 * MainScreenConfig.heightScale));
        radio_oneMonth.setLayoutParams(radio_oneMonthParams);
        // The label shows the current and original monthly prices, both converted with
        // PayDialog.toYuan.
        radio_oneMonth.setText("   包月        "+ PayDialog.toYuan(monthPrice) +"元     原价       "+ PayDialog.toYuan(monthOriginalPrice) +"元");

        radio_oneYear = (RadioButton) findViewById(R.id.vip_radio_oneYear);
        radio_oneYear.setTextSize(24 * MainScreenConfig.textSizeScale);
        LinearLayout.LayoutParams radio_oneYearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (75 * MainScreenConfig.heightScale));
        radio_oneYear.setLayoutParams(radio_oneYearParams);
        radio_oneYear.setText("   包年      "+ PayDialog.toYuan(yearPrice) +"元     原价      "+ PayDialog.toYuan(yearOriginalPrice) +"元");

        payDialogVipMore = (TextView) findViewById(R.id.vip_dialog_vipmore);
        payDialogVipMore.setTextSize(26 * MainScreenConfig.textSizeScale);
        payDialogVipMore.setOnClickListener(this);

        payDialogBuy.setOnClickListener(this);
        payDialogCancel.setOnClickListener(this);
        ivPay_Dialog_Close.setOnClickListener(this);
        // Selection changes go to onCheckedChanged, which keeps Price, openVipDate and the task id
        // in step with the checked button.
        radio_vipGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        	case R.id.vip_dialog_close:
        		dismiss();
        		break;
             case R.id.vip_dialog_buy:

                     // A purchase goes ahead only when LoginState.vipModel is "0", "3" or "4"; any
                     // other value, or null, makes the button do nothing and leaves the dialog
                     // open.
                     if(LoginState.vipModel!=null&&(LoginState.vipModel.equals("0")||LoginState.vipModel.equals("3")||LoginState.vipModel.equals("4"))){
                         // 44003 means the monthly plan was last selected, so event X23 is logged;
                         // any other value logs X22 for the yearly plan. Countent records the
                         // event in the app and MobclickAgent sends it to Umeng.
                         if(TaskID.UniqTask_OpenVip==44003){
                             Countent.add("X23");//付费开通包月
                             MobclickAgent.onEvent(context, "X23");
                         } else{
                             Countent.add("X22");//付费开通包年
                             MobclickAgent.onEvent(context, "X22");
                         }

                         PayOrder payOder = new PayOrder(context,Price);
                         // Example: after choosing the yearly plan, the parameter string is
                         // "tradeType=1&paymentMode=4&goodsId=12", paid with the yearly Price read
                         // from entry 3.
                         String strParam = "tradeType=1&paymentMode=4&goodsId=" + this.openVipDate;
                         payOder.pay(strParam);
                         // The dialog closes as soon as pay returns, whatever the payment's
                         // outcome.
                         this.dismiss();
                     }
             break;

             case R.id.vip_dialog_vipmore:
                 Countent.add("X24");//查看更多权益
                 MobclickAgent.onEvent(context, "X24");
              // Opens the personal center with the extra "value" set to 4, then closes the dialog.
              Intent personalCenter = new Intent(context, PersonalCenterActivity.class);
              Bundle bundle = new Bundle();
              bundle.putInt("value", 4);
              personalCenter.putExtras(bundle);
              context.startActivity(personalCenter);
              this.dismiss();
                 break;
            default:
                break;
        }

    }

    /**
     * Follows the same order flow as the buy button, but accepts only vipModel "0" or "3"; for any
     * other value it writes a log line instead of paying.
     */
    private void payBook(){
        if(LoginState.vipModel!=null&&(LoginState.vipModel.equals("0")||LoginState.vipModel.equals("3"))){
            if(TaskID.UniqTask_OpenVip==44003){
                Countent.add("X23");//付费开通包月
                MobclickAgent.onEvent(context, "X23");
            } else{
                Countent.add("X22");//付费开通包年
                MobclickAgent.onEvent(context, "X22");
            }

            PayOrder payOder = new PayOrder(context,Price);
            String strParam = "tradeType=1&paymentMode=4&goodsId=" + this.openVipDate;
            payOder.pay(strParam);
            this.dismiss();
        }else{
            Log.i("thanks","you always VIP");
        }
    }

    /** The answer (code and message) of the order check that opened this dialog; the message is shown. */
    public void setOrderInfo(int code, String message) {
        // A null or empty message keeps the text from the layout; the code argument does not
        // affect what is shown.
        if (message != null && message.length() > 0) {
            tvPay_Dialog_VipText1.setText(message);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkID) {
        // Each branch changes state only when price entries exist; with an empty list the radio
        // button still changes, but Price and openVipDate keep their earlier values.
        if (checkID == R.id.vip_radio_oneMonth) {
            if(OpenVip.size()!=0){
                Price = Integer.parseInt(OpenVip.get(0).getImagePrice());
                openVipDate = "1";
                TaskID.UniqTask_OpenVip = 44003;
            }

        }
        if (checkID == R.id.vip_radio_oneYear) {
            if(OpenVip.size()!=0){
                // Example: choosing the yearly plan sets goodsId "12" and task id 44006, so a
                // later buy logs X22 and charges entry 3's price.
                Price = Integer.parseInt(OpenVip.get(3).getImagePrice());
                openVipDate = "12";
                TaskID.UniqTask_OpenVip = 44006;
            }

        }
    }

    /**
    * 作用：初始化价格
    * 参数：暂无
    * 返回值：暂无
    */
    public void initImagesInfo() {
        // When getImageInfo returns null, OpenVip keeps its earlier contents unchanged.
        ImagesInfo[] arrImageInfo = PreferenceManager.getInstance().getImageInfo();
        if (arrImageInfo != null) {
            if (OpenVip != null) {
                // The old list is cleared and then replaced by a new list, so entries from an
                // earlier call are never mixed with the new ones.
                OpenVip.clear();
                OpenVip = null;
                OpenVip = new ArrayList<ImagesInfo>();
            }
            // Entries are copied in array order, which keeps the positions 0 and 3 that the price
            // reads depend on.
            for (int i = 0; i < arrImageInfo.length; i++) {
                OpenVip.add(arrImageInfo[i]);
            }
        }
    }
}
