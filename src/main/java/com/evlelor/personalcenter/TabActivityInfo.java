/*
 * A profile tab that shows the child's nickname, sex and birthday. The constructor inflates
 * pc_tab_1, scales each view from design units with ScreenConfig, and gives the sex icons, sex
 * labels, date text and change button one shared InfoClickListener. It then fills the views from
 * PreferenceManager through refreshProfile. isBoy and year, month and day hold the values
 * currently shown, and setDate keeps them in step with the date text.
 */
package com.evlelor.personalcenter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlelor.main.screen.ScreenConfig;
import com.welnetia.kids.Tools.SoundPlayer;
import com.renrilia.listener.DataCallback;
import com.renrilia.db.PreferenceManager;
import com.renrilia.gl.R;

public class TabActivityInfo extends LinearLayout {

	Context context;
	PersonalCenterActivity activity;
	private LinearLayout bgLayout;
	private TextView nickText;
	TextView nameText;
	private TextView sexText;
	ImageView boysIcon;
	ImageView girlsIcon;
	TextView boysText;
	TextView girlsText;
	private TextView birthdayLabel;
	TextView dateText;
	ImageView changeButton;
	private LinearLayout backLayout;
	/**
	 * Set by refreshProfile, and true only when the stored sex text equals "男".
	 */
	boolean isBoy = false;

	private SoundPlayer tools = null;

	/**
	 * The last values passed to setDate, which stay 0 until it runs.
	 */
	int year, month, day;

	/**
	 * A single listener instance is shared by all five clickable views.
	 */
	private OnClickListener clickListener = new InfoClickListener(this);
	DataCallback updateInfoCallback = new UpdateInfoCallback(this);
	DataCallback queryInfoCallback = new QueryInfoCallback(this);

	public TabActivityInfo(Context context) {
		super(context);

		this.context = context;
		// The cast needs a PersonalCenterActivity, and any other Context throws
		// ClassCastException.
		activity = (PersonalCenterActivity)context;
		((Activity) getContext()).getLayoutInflater().inflate(R.layout.pc_tab_1, this);
		if (tools == null) {
			tools = new SoundPlayer(context);
		}
		
		bgLayout = (LinearLayout)findViewById(R.id.pc_tab_1_bg);
		nickText = (TextView)findViewById(R.id.pc_tab_1_nick);
		nameText = (TextView)findViewById(R.id.pc_tab_1_name);	
		sexText = (TextView)findViewById(R.id.pc_tab_1_sex);
		boysIcon = (ImageView)findViewById(R.id.pc_tab_1_sex_left);
		girlsIcon = (ImageView)findViewById(R.id.pc_tab_1_sex_right);
		boysText = (TextView)findViewById(R.id.pc_tab_1_boys);
		girlsText = (TextView)findViewById(R.id.pc_tab_1_girls);
		birthdayLabel = (TextView)findViewById(R.id.pc_tab_1_birthday);
		dateText = (TextView)findViewById(R.id.pc_tab_1_date);
		changeButton =(ImageView)findViewById(R.id.pc_tab_1_change);
		backLayout = (LinearLayout)findViewById(R.id.pc_tab_1_back);
		
		// The back panel is 630 units high, with the same 10-unit left and 70-unit right margins
		// as the exchange tab's inner panel.
		RelativeLayout.LayoutParams elp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, (int)(630*ScreenConfig.heightScale));
		elp.leftMargin = (int)(10*ScreenConfig.widthScale);
		elp.rightMargin = (int)(70*ScreenConfig.widthScale);
		backLayout.setLayoutParams(elp);
		
		// The background card is 768 by 380 units, set 20 units down and 10 units in.
		RelativeLayout.LayoutParams langlp = new RelativeLayout.LayoutParams((int)(768*ScreenConfig.widthScale), (int)(380*ScreenConfig.heightScale));
		langlp.topMargin = (int)(20*ScreenConfig.heightScale);
		langlp.leftMargin = (int)(10*ScreenConfig.widthScale);
		bgLayout.setLayoutParams(langlp);
		
		// Each label and value uses 36 times textScale as its text size.
		nickText.setTextSize(36*ScreenConfig.textScale);
		LinearLayout.LayoutParams nicklp = new LinearLayout.LayoutParams((int)(120*ScreenConfig.widthScale), (int)(80*ScreenConfig.heightScale));
		nicklp.topMargin = (int)(40*ScreenConfig.heightScale);
		nickText.setLayoutParams(nicklp);
		
		nameText.setTextSize(36*ScreenConfig.textScale);
		LinearLayout.LayoutParams namelp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		namelp.topMargin = (int)(40*ScreenConfig.heightScale);
		// The value column starts 110 units after its label, and the boys icon and the date text
		// use the same offset so the values line up.
		namelp.leftMargin = (int)(110*ScreenConfig.widthScale);
		nameText.setLayoutParams(namelp);
		
		sexText.setTextSize(36*ScreenConfig.textScale);
		LinearLayout.LayoutParams sexlp = new LinearLayout.LayoutParams((int)(120*ScreenConfig.widthScale), (int)(80*ScreenConfig.heightScale));
		sexlp.topMargin = (int)(40*ScreenConfig.heightScale);
		sexText.setLayoutParams(sexlp);
		
		LinearLayout.LayoutParams boysIconlp = new LinearLayout.LayoutParams((int)(50*ScreenConfig.widthScale), (int)(50*ScreenConfig.heightScale));
		// The icons sit 46 units down, 6 units lower than the 40-unit top margin of the text rows.
		boysIconlp.topMargin = (int)(46*ScreenConfig.heightScale);
		boysIconlp.leftMargin = (int)(110*ScreenConfig.widthScale);
		boysIcon.setLayoutParams(boysIconlp);
		boysIcon.setOnClickListener(clickListener);
		
		boysText.setTextSize(36*ScreenConfig.textScale);
		LinearLayout.LayoutParams boyslp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		boyslp.topMargin = (int)(40*ScreenConfig.heightScale);
		boyslp.leftMargin = (int)(10*ScreenConfig.widthScale);
		boysText.setLayoutParams(boyslp);
		boysText.setOnClickListener(clickListener);
		
		LinearLayout.LayoutParams girlsIconlp = new LinearLayout.LayoutParams((int)(50*ScreenConfig.widthScale), (int)(50*ScreenConfig.heightScale));
		girlsIconlp.topMargin = (int)(46*ScreenConfig.heightScale);
		girlsIconlp.leftMargin = (int)(40*ScreenConfig.widthScale);
		girlsIcon.setLayoutParams(girlsIconlp);
		girlsIcon.setOnClickListener(clickListener);
		
		girlsText.setTextSize(36*ScreenConfig.textScale);
		LinearLayout.LayoutParams girlslp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		girlslp.topMargin = (int)(40*ScreenConfig.heightScale);
		girlslp.leftMargin = (int)(10*ScreenConfig.widthScale);		
		girlsText.setLayoutParams(girlslp);
		girlsText.setOnClickListener(clickListener);
		
		birthdayLabel.setTextSize(36*ScreenConfig.textScale);
		LinearLayout.LayoutParams birthanylp = new LinearLayout.LayoutParams((int)(120*ScreenConfig.widthScale), (int)(80*ScreenConfig.heightScale));
		birthanylp.topMargin = (int)(40*ScreenConfig.heightScale);
		birthdayLabel.setLayoutParams(birthanylp);
		
		dateText.setTextSize(36*ScreenConfig.textScale);
		LinearLayout.LayoutParams datelp = new LinearLayout.LayoutParams((int)(380*ScreenConfig.widthScale), (int)(70*ScreenConfig.heightScale));
		datelp.topMargin = (int)(40*ScreenConfig.heightScale);
		datelp.leftMargin = (int)(110*ScreenConfig.widthScale);
		dateText.setLayoutParams(datelp);
		dateText.setOnClickListener(clickListener);
		
		// The button is placed at a fixed position, 400 units down and 320 units across, inside
		// the RelativeLayout.
		RelativeLayout.LayoutParams craftlp = new RelativeLayout.LayoutParams((int)(210*ScreenConfig.widthScale), (int)(68*ScreenConfig.heightScale));
		craftlp.topMargin = (int)(400*ScreenConfig.heightScale);
		craftlp.leftMargin = (int)(320*ScreenConfig.widthScale);
		changeButton.setLayoutParams(craftlp);
		changeButton.setOnClickListener(clickListener);

		// This runs last because it writes into the views found above.
		refreshProfile();
	}

	private void refreshProfile() {

		// getKidInfo fills the three buffers in place, and the second buffer holds the sex text.
		StringBuffer nickName=new StringBuffer();
		StringBuffer bookName=new StringBuffer();
		StringBuffer birthday=new StringBuffer();
		PreferenceManager.getInstance().getKidInfo(nickName,bookName,birthday);

		if (nameText!=null && nickName!=null) {
			nameText.setText(nickName);
		}
		if (nameText!=null && bookName!=null) {
			// "男" selects the boy icon and dark boy label. Any other value, including an empty
			// one, selects the girl icon and label.
			if ("男".equals(bookName.toString())) {
				boysIcon.setImageResource(R.drawable.pc_tab_1_boys_select);
				girlsIcon.setImageResource(R.drawable.pc_tab_1_girls);
				boysText.setTextColor(Color.parseColor("#272727"));
				girlsText.setTextColor(Color.parseColor("#c8c8c8"));
				isBoy = true;
			} else {
				boysIcon.setImageResource(R.drawable.pc_tab_1_boys);
				girlsIcon.setImageResource(R.drawable.pc_tab_1_girls_select);
				boysText.setTextColor(Color.parseColor("#c8c8c8"));
				girlsText.setTextColor(Color.parseColor("#272727"));
				isBoy = false;
			}
		}
		if (birthday!=null) {
			String temp = birthday.toString();

			// Expects year-month-day separated by "-". Anything other than three integer parts
			// leaves the date text as it was.
			String[] tokens = temp.split("-");
			if (tokens.length==3) {
				try {
					// For example, tokens "12", "3", "7" call setDate(12, 3, 7), and a non-number
					// token is caught so the text is left unchanged.
					setDate(Integer.parseInt(tokens[0]), Integer.parseInt(tokens[1]), Integer.parseInt(tokens[2]));
				} catch (NumberFormatException e) {
				}
			}
		}
	}

	/**
	 * Month and day below 10 get a leading zero but the year is never padded, so (12, 3, 7) shows
	 * 12年03月07日. The fields are saved after the text is set.
	 */
	public void setDate(int y, int m, int d) {
		dateText.setText(new StringBuilder().append(y).append("年").append((m < 10) ? "0" + m : m).append("月").append((d < 10) ? "0" + d : d)
			.append("日"));
		year = y;
		month =m;
		day = d;
	}
}
