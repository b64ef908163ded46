/*
 * Shows four square share icons in a dialog and turns a tap on any of them into a call on one
 * shared listener, with a different code for each icon. Callers store the item to share and the
 * share helpers with setShare or setData. The title comes from a KidBook's title or from a
 * DownBook's name. The listener is a static field, so every instance shares it, and the last one
 * set through setOnClickWeiboShare or setOnChangeListener receives taps from all of them.
 */
package com.renrilia.view;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renrilia.listener.OnClickActor;
import com.evlelor.weibo.share.SinaShare;
import com.evlelor.weibo.share.TencentShare;
import com.evlelor.weibo.share.WeixinShare;
import com.renrilia.bean.DownBook;
import com.renrilia.bean.KidBook;
import com.renrilia.gl.R;

public class ChildrenShareDialog extends Dialog {

	private ImageView sinaimg;
	private ImageView tencentimg;
	private ImageView friend;
	private ImageView friends;
	private SinaShare sina;
	private TencentShare tencent;
	private WeixinShare weixin;
	private KidBook m_detailBook;
	private DownBook m_downBook;
	private int width = 0;
	private String title = null;
	private Context context;

	public ChildrenShareDialog(Context context, int theme, int width) {
		super(context, theme);
		setContentView(R.layout.childrensharedialog);
		this.width = width;
		this.context = context;
		initDialog();
	}

	public void setShare(KidBook detailBook, SinaShare sina,
			WeixinShare weixin, TencentShare tencent) {
		this.sina = sina;
		this.weixin = weixin;
		this.tencent = tencent;
		this.m_detailBook = detailBook;
		this.title = detailBook.getTitle();
	}
	
	/**
	 * Each overload fills only its own book field, so the other field keeps whatever an earlier
	 * call stored.
	 */
	public void setShare(DownBook downBook, SinaShare sina,
			WeixinShare weixin, TencentShare tencent) {
		this.sina = sina;
		this.weixin = weixin;
		this.tencent = tencent;
		this.m_downBook = downBook;
		this.title = downBook.getName();
	}

	private void initDialog() {
		sinaimg = (ImageView) findViewById(R.id.sina);
		tencentimg = (ImageView) findViewById(R.id.tencent);
		friend = (ImageView) findViewById(R.id.friend);
		friends = (ImageView) findViewById(R.id.friends);
		// Every icon gets the same width on both sides, so with width 120 each is a 120 by 120
		// square.
		LinearLayout.LayoutParams sinaLp = new LinearLayout.LayoutParams(width, width);
		sinaimg.setLayoutParams(sinaLp);

		LinearLayout.LayoutParams tencentLp = new LinearLayout.LayoutParams(width, width);
		tencentimg.setLayoutParams(tencentLp);

		LinearLayout.LayoutParams friendLp = new LinearLayout.LayoutParams(width, width);
		friend.setLayoutParams(friendLp);

		LinearLayout.LayoutParams friendsLp = new LinearLayout.LayoutParams(width, width);
		friends.setLayoutParams(friendsLp);

		sinaimg.setOnClickListener(new ShareOnClickListener());
		tencentimg.setOnClickListener(new ShareOnClickListener());
		friend.setOnClickListener(new ShareOnClickListener());
		friends.setOnClickListener(new ShareOnClickListener());
	}

	/**
	 * Holds no state and dispatches on the tapped view's id, so one class serves all four icons;
	 * ids outside the four cases are ignored.
	 */
	class ShareOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.sina:
				// Taps assume the static listener has already been set.
				s_weiboChangeListener.onChange(102);
				break;

			case R.id.tencent:
				s_weiboChangeListener.onChange(101);
				break;

			case R.id.friend:
				s_weiboChangeListener.onChange(103);
				break;
			case R.id.friends:
				s_weiboChangeListener.onChange(104);
				break;
			default:
				break;
			}
			
		}
		
	}

	public static OnClickActor s_weiboChangeListener;

	public void setOnClickWeiboShare(OnClickActor weibo) {
		
		Log.i("MAINSCREEN", "weiboChangeListener");
		s_weiboChangeListener = weibo;

	}


	/**
	 * Passes its arguments unchanged to the matching setShare overload.
	 */
	public void setData(KidBook detailBook, SinaShare sina, WeixinShare weixin, TencentShare tencent) {
		setShare(detailBook, sina, weixin, tencent);
	}

	public void setData(DownBook downBook, SinaShare sina, WeixinShare weixin, TencentShare tencent) {
		setShare(downBook, sina, weixin, tencent);
	}

	public void setOnChangeListener(OnClickActor listener) {
		setOnClickWeiboShare(listener);
	}
}
