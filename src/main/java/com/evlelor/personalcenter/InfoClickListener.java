package com.evlelor.personalcenter;

import android.graphics.Color;
import android.view.View;

import com.renrilia.gl.R;
import com.renrilia.net.NetDataManage;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Clicks of the profile tab: the boy / girl choice, the birthday (date picker of the personal
 * centre) and the change button, which saves sex and birthday with the server.
 */
class InfoClickListener implements View.OnClickListener {

	private final TabActivityInfo tab;

	InfoClickListener(TabActivityInfo tab) {
		this.tab = tab;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.pc_tab_1_sex_left || id == R.id.pc_tab_1_boys) {
			setBoy(true);
		} else if (id == R.id.pc_tab_1_sex_right || id == R.id.pc_tab_1_girls) {
			setBoy(false);
		} else if (id == R.id.pc_tab_1_date) {
			tab.activity.showDialog(10001);
		} else if (id == R.id.pc_tab_1_change) {
			String sex = tab.isBoy ? "男" : "女";
			String birthdate = tab.year + "-" + tab.month + "-" + tab.day;
			try {
				sex = URLEncoder.encode(sex, "UTF-8");
			} catch (UnsupportedEncodingException e) {
			}
			NetDataManage.UserRegister(tab.context, tab.updateInfoCallback, "sex=" + sex + "&birthdate=" + birthdate);
		}
	}

	private void setBoy(boolean boy) {
		tab.isBoy = boy;
		tab.boysIcon.setImageResource(boy ? R.drawable.pc_tab_1_boys_select : R.drawable.pc_tab_1_boys);
		tab.girlsIcon.setImageResource(boy ? R.drawable.pc_tab_1_girls : R.drawable.pc_tab_1_girls_select);
		tab.boysText.setTextColor(Color.parseColor(boy ? "#272727" : "#c8c8c8"));
		tab.girlsText.setTextColor(Color.parseColor(boy ? "#c8c8c8" : "#272727"));
	}
}
