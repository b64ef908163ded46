/*
 * Shows three fixed remote images in a horizontal list inside a sized dialog that does not dim
 * what is behind it. The constructor stores the target size and runs initDialog. initDialog sizes
 * the window, applies the animation, and connects the list to the adapter and the click listener.
 * The adapter inflates a new row on every call, gives it a placeholder background and asks the
 * shared loader for that position's image. A tap on any item only logs and closes the dialog.
 */
package com.renrilia.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renrilia.androidhtppclient.AsyncImageLoader;
import com.renrilia.androidhtppclient.CallbackImpl;
import com.renrilia.gl.R;

public class ImageDetailDialog extends Dialog {

	private Context context;
	private int width;
	private int height;
	
	private HorizontalListView horizontalListView;
	
	/**
	 * Static, so every instance shares the same three entries; getCount returns this array's
	 * length, and a position indexes both this array and isLoad.
	 */
	private static String[] dataObjects = new String[3];
	/**
	 * Checked in getView before loading; entries start false and nothing in this class sets them,
	 * so each getView call starts a load.
	 */
	private static boolean[] isLoad = new boolean[3];
	static{
		dataObjects[0] = "http://imgstatic.baidu.com/img/image/shouye/yangmi0625.jpg";
		dataObjects[1] = "http://imgstatic.baidu.com/img/image/shouye/liushishi0625.jpg";
		dataObjects[2] = "http://imgstatic.baidu.com/img/image/shouye/mingxingzhuanji0625.jpg";
	}
	
	private AsyncImageLoader loader =new AsyncImageLoader();
	
	private AdapterView.OnItemClickListener mOnButtonClicked =new AdapterView.OnItemClickListener(){
		
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			dismiss();
			Log.i("ImageDetailDialog", "ImageDetailDialog onClick");
		}
	};
	private BaseAdapter mAdapter = new BaseAdapter() {
	
		
		public View getView(int position, View convertView, ViewGroup parent) {
			View retval =
				LayoutInflater.from (parent.getContext())
				.inflate(R.layout.viewitem,
						null);
			// Padding is one thirty-second of the dialog size: width 640 and height 480 give a
			// left padding of 20 and top and bottom paddings of 15.
			retval.setPadding (width>>5, height>>5, 0, height>>5);
			ImageView img = (ImageView) retval.findViewById(R.id.revealimage);
			img.setBackgroundResource(R.drawable.defaultbg);
			if(!isLoad[position]){
				loadImage(dataObjects[position],img);
				Log.i("ImageDetailDialog", "loadImage");
			}
			
			return retval;
		}
	
		
		public long getItemId(int position) {
			return 0;
		}
		
		
		public Object getItem(int position) {
			return null;
		}
		
		
		public int getCount() {
			return dataObjects.length;
		}
	};

	public ImageDetailDialog(Context context, int theme , int width , int height) {
		super(context, theme);
		this.context = context;
		this.width = width;
		this.height = height;
		initDialog();
	}
	
	public void initDialog(){
		
		setContentView(R.layout.imagedetail);
		Window window =getWindow();
		WindowManager.LayoutParams lp =window.getAttributes();
		lp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lp.width = width;
		lp.height =height;
		// Build.VERSION.SDK holds the API level as a string; the animation is applied only from
		// level 4 upward.
		if(Build.VERSION.SDK!=null&&Integer.valueOf(android.os.Build.VERSION.SDK)>3){
			getWindow().setWindowAnimations(R.style.Animation_menuAnim);
		}
		
		horizontalListView = (HorizontalListView)findViewById(R.id.listview);
		horizontalListView.setPadding(width>>5, width>>5, 0, 0);
		// The list shrinks by the same thirty-second used for its padding, e.g. width 640 and
		// height 480 give 620 by 465.
		horizontalListView.setLayoutParams(new LinearLayout.LayoutParams(width - (width>>5),height - (height>>5)));
		horizontalListView.setOnItemClickListener(mOnButtonClicked);
		horizontalListView.setAdapter(mAdapter);
		
	}
	

	
	
	public boolean onKeyDown(int keyCode,KeyEvent event){
		return super.onKeyDown(keyCode, event);
	}

	
	public void show() {
		super.show();
		
	}
	private  void loadImage(String url,ImageView img){
		 CallbackImpl callbackImpl = new CallbackImpl(img);
		 // A drawable returned right away is shown here; otherwise the row keeps its placeholder
		 // background and only the callback built around img can set the image.
		 Drawable cacheImage = loader.loadDrawable(url, callbackImpl);
		 if (cacheImage != null) {
			 img.setImageDrawable(cacheImage);
		 } 
	}
	
}
