/*
 * Shows a confirmation dialog with two buttons sized and placed from the given width. The caller's
 * listener is attached to the cancel button, while the ok button only dismisses the dialog.
 */
package com.renrilia.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.renrilia.gl.R;

public class DeleteBookDialog  extends Dialog{
	private int width;
	private int height;
	private Button ok;
	private Button cancel;
	private View.OnClickListener listener=null;
	
	public DeleteBookDialog(Context context, int theme,int width,int height,View.OnClickListener onOkClick) {
		super(context, theme);
		listener=onOkClick;
		this.width=width;
		this.height=height;
		initDialog();
		
	}


	private void initDialog(){
		// The content must be set before the findViewById calls below can find the buttons.
		this.setContentView(R.layout.makesuredeletebook);
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		// Clears the dim-behind flag so the screen under the dialog is not darkened.
		lp.flags=(lp.flags&~WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		lp.width = width;
		lp.height = height;
		if (Build.VERSION.SDK_INT > 3) {
			this.getWindow().setWindowAnimations(
					R.style.Animation_menuAnim);
		}
		ok=(Button) findViewById(R.id.okdelete);
		// Both buttons share one size and top margin. With width 500, each is 160 by 150 at top
		// 125, with ok starting at left 50 and cancel at left 300.
		int listWidth = (int) (width * 0.32);
		int listheight = (int) (width *0.3);
		RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
				listWidth, listheight );
		layout.leftMargin = (int) (width * 0.1);
		layout.topMargin = (int) (width * 0.25);
		ok.setLayoutParams(layout);
		
		
		cancel=(Button) findViewById(R.id.cancaeldelete);
		cancel.setOnClickListener(listener);
		
		RelativeLayout.LayoutParams cancelLayout = new RelativeLayout.LayoutParams(
				listWidth, listheight );
		cancelLayout.leftMargin = (int) (width * 0.6);
		cancelLayout.topMargin = (int) (width * 0.25);
		cancel.setLayoutParams(cancelLayout);
		
		ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				
			}
		});
	}
	
	
}
