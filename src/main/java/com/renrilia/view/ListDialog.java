/*
 * A dialog that shows strings from a caller's list at a chosen position, without dimming what is
 * behind it. The constructor inflates the layout and builds the adapter but does not attach it.
 * setDate, or its alias setItems, stores the list and attaches the adapter, so one of them must
 * run before the dialog shows. setPostion moves the window, and the click listener is handed
 * straight to the ListView.
 */
package com.renrilia.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renrilia.gl.R;

import java.util.List;

public class ListDialog extends Dialog {

	private Context context;
	private ListView list;
	private CategoryListAdatper adapter;
	private List<String> categoryList;
	
	private Point point = new Point();
	
	/**
	 * Pixel width given to each row's layout params; rows take this width and wrap their content
	 * height.
	 */
	private int width = 0;
	
	public ListDialog(Context context, int theme , int width) {
		super(context,theme);
		this.context = context;
		setContentView(R.layout.listdialog);
		list = (ListView)findViewById(R.id.list_dialog);
		adapter = new CategoryListAdatper();
		this.width = width;
		initDialog();
	}
	
	public void setOnitemClickListener(AdapterView.OnItemClickListener oniclickItem){
		list.setOnItemClickListener(oniclickItem);
	}
	private void initDialog() {
	}
	
	/**
	 * lp.x and lp.y are window offsets whose meaning depends on the window's gravity;
	 * setAttributes applies them together with the cleared dim flag.
	 */
	public void setPostion(int x,int y){
		point.set(x,y);
		Window window =getWindow();
		WindowManager.LayoutParams lp =window.getAttributes();
		lp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		
		if (Build.VERSION.SDK_INT > 3) {
			getWindow()
					.setWindowAnimations(R.style.Animation_lampcordAnim);
		}
		lp.x = point.x;
		lp.y = point.y;
	    getWindow().setAttributes(lp);
	}
	
	/**
	 * Attaching the adapter makes the list query getCount, which reads categoryList, so a null
	 * list throws once the list lays out.
	 */
	public void setDate(List<String> dataList){
		categoryList = dataList;
		list.setAdapter(adapter);
	}
	
	public void setItems(List dataList){
		setDate(dataList);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener oniclickItem){
		setOnitemClickListener(oniclickItem);
	}

	/** 0: the age list, 1: the series list. */
	public void setPopupType(int type){
		popupType = type;
	}

	public void setMode(int type){
		setPopupType(type);
	}

	private int popupType = 0;

	class CategoryListAdatper extends BaseAdapter {
		private LayoutInflater inflater = LayoutInflater.from(context);

		@Override
		public int getCount() {
			return categoryList.size();
		}

		@Override
		public Object getItem(int position) {

			return position;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout line;
			// A row is inflated once and then reused; only the text is bound again for each
			// position, and the width set at creation carries over.
			if (convertView == null) {
				line = (LinearLayout) inflater.inflate(R.layout.listdialog_item,
						null);
				AbsListView.LayoutParams layoutp = new AbsListView.LayoutParams(
						width, AbsListView.LayoutParams.WRAP_CONTENT);
				line.setLayoutParams(layoutp);
			} else
				line = (LinearLayout) convertView;

			TextView tv = (TextView) line.findViewById(R.id.listdailog_textview);
			tv.setText(categoryList.get(position));
			
			return line;
		}

	}
	
}
