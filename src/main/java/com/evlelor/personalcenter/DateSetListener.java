package com.evlelor.personalcenter;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

/** Keeps the picked birthday (month 1-based) and shows it on the info tab. */
class DateSetListener implements DatePickerDialog.OnDateSetListener {

	private final PersonalCenterActivity activity;

	DateSetListener(PersonalCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		activity.S = year;
		activity.T = month + 1;
		activity.U = day;
		activity.applyDate();
	}
}
