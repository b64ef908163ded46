/*
 * A grid cell view for one exchanged book, inflated from pc_tab_2, which keeps references to its
 * cover, title, date and download views. The constructor only sizes the cover parts and sets no
 * text or image. The shadow, cover, cover title and mask are all given the same scaled 120 by 160
 * size with no placement rules, so RelativeLayout draws them stacked on one another at its
 * top-left corner.
 */
package com.evlelor.personalcenter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlelor.main.screen.ScreenConfig;
import com.renrilia.gl.R;

public class TabActivityExchangeItem extends LinearLayout {
	private Context context;
	private RelativeLayout coverLayout;
	private LinearLayout nameLayout;
	private ImageView shadowView;
	private View coverView;
	private TextView coverNameText;
	private ImageView coverMaskView;
	private TextView nameText;
	private TextView dateText;
	private ImageView downloadIcon;

	public TabActivityExchangeItem(Context context) {
		super(context);

		this.context = context;
		((Activity) getContext()).getLayoutInflater()
				.inflate(R.layout.pc_tab_2, this);
		coverLayout = (RelativeLayout) findViewById(R.id.exchange_book_cover_layout);
		nameLayout = (LinearLayout) findViewById(R.id.exchange_bookname_layout);
		shadowView = (ImageView) findViewById(R.id.exchange_book_cover_shadow);
		coverView = findViewById(R.id.exchange_book_cover_bookcover);
		coverNameText = (TextView) findViewById(R.id.exchange_book_cover_bookname);
		coverMaskView = (ImageView) findViewById(R.id.exchange_book_cover_mengban);
		nameText = (TextView) findViewById(R.id.exchange_bookname);
		dateText = (TextView) findViewById(R.id.exchange_date);
		downloadIcon = (ImageView) findViewById(R.id.exchange_download);

		// The cover column is only as wide as its content but fills the item's full height.
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
		coverLayout.setLayoutParams(llp);

		// At scale 1 each of the four layers is 120 by 160 pixels. A new params object is built
		// for each view, so each view owns its own params.
		RelativeLayout.LayoutParams rlpShadow = new RelativeLayout.LayoutParams((int) (120 * ScreenConfig.widthScale),
				(int) (160 * ScreenConfig.heightScale));
		shadowView.setLayoutParams(rlpShadow);
		RelativeLayout.LayoutParams rlpCover = new RelativeLayout.LayoutParams((int) (120 * ScreenConfig.widthScale),
				(int) (160 * ScreenConfig.heightScale));
		coverView.setLayoutParams(rlpCover);
		RelativeLayout.LayoutParams rlpCoverName = new RelativeLayout.LayoutParams((int) (120 * ScreenConfig.widthScale),
				(int) (160 * ScreenConfig.heightScale));
		coverNameText.setLayoutParams(rlpCoverName);
		RelativeLayout.LayoutParams rlpCoverMask = new RelativeLayout.LayoutParams((int) (120 * ScreenConfig.widthScale),
				(int) (160 * ScreenConfig.heightScale));
		coverMaskView.setLayoutParams(rlpCoverMask);

	}
}
