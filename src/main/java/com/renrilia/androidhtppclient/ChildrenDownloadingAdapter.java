/*
 * Binds the books in the download queue to rows. Each row shows a number, a name, a status label
 * picked from the download status code, a percentage, and a ProgressBar filled from the downloaded
 * and total lengths. While binding, the adapter remembers the ProgressBar of the row whose book id
 * equals currentDownID. The caller can then fetch it through getProcessBar or getProgressBar and
 * update it directly without rebinding the list, and resetProgress forgets it. setData and
 * setItemSize must be called before the list draws. In edit mode each row's action layout is shown
 * and wired to buttonListener, with the book id in its tag.
 */
package com.renrilia.androidhtppclient;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evlelor.main.screen.MainScreenConfig;
import com.renrilia.bean.DownBook;
import com.renrilia.gl.R;

import java.util.ArrayList;

public class ChildrenDownloadingAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	ViewHolder holder;
	private ArrayList<DownBook> downBooks;
	private int width;
	private int height;
	
	/**
	 * Compared with each bound row's book id to pick the bar returned by getProcessBar; it
	 * defaults to 0.
	 */
	public int currentDownID;
	
	public View.OnClickListener buttonListener = null;
	public boolean editMode = false;
	
	/**
	 * Because rows are recycled, the view held here can later be rebound to another book; its tag
	 * always holds the id of the book it currently shows.
	 */
	private ProgressBar bar = null;
	private Context context;
	
	public ChildrenDownloadingAdapter(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	public void setData(ArrayList<DownBook> downBooks)
	{
		this.downBooks = downBooks;
	}
	
	public void setItemSize(int widht,int height)
	{
		this.width = widht;
		this.height = height;
	}
	@Override
	public int getCount() {
		return downBooks.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.children_downloading_item, null);
			holder = new ViewHolder();
			holder.num = (TextView)convertView.findViewById(R.id.children_downloading_num);
			
			// With width 1000 the columns are: number 50 plus a 20 px left margin, name 200 plus a
			// 50 px right margin, progress bar 333 plus a 50 px right margin, status 125, and
			// percent 66.
			LinearLayout.LayoutParams numLP = new LinearLayout.LayoutParams(width/20,height);
			numLP.leftMargin = (int)(width*0.02);
			holder.num.setLayoutParams(numLP);
			holder.num.setTextSize(0, 18*MainScreenConfig.widthScale);
			
			holder.name = (TextView)convertView.findViewById(R.id.children_downloading_name);
			LinearLayout.LayoutParams nameLP = new LinearLayout.LayoutParams(width/5,height);
			nameLP.rightMargin = (int)(width*0.05);
			holder.name.setLayoutParams(nameLP);
			holder.name.setTextSize(0, 25*MainScreenConfig.widthScale);
			
			holder.progress = (ProgressBar)convertView.findViewById(R.id.children_downloading_progressbar);
			
			LinearLayout.LayoutParams progressLP = new LinearLayout.LayoutParams(width/3,height/2);
			progressLP.rightMargin = (int)(width*0.05);
			// A top margin of a quarter of the row height on a bar half the row height centres the
			// bar vertically.
			progressLP.topMargin = height/4;
			holder.progress.setLayoutParams(progressLP);
			
			holder.status = (TextView)convertView.findViewById(R.id.children_downloading_status);
			
			LinearLayout.LayoutParams statusLP = new LinearLayout.LayoutParams((width/8),height);
			
			holder.status.setLayoutParams(statusLP);
			holder.status.setTextSize(0, 18*MainScreenConfig.widthScale);
			
			holder.pro = (TextView)convertView.findViewById(R.id.children_downloading_percent);
			LinearLayout.LayoutParams proLP = new LinearLayout.LayoutParams((width/15),height);
			holder.pro.setLayoutParams(proLP);
			holder.pro.setTextSize(0, 18*MainScreenConfig.widthScale);
			holder.layout = (LinearLayout)convertView.findViewById(R.id.children_downloading_imglayout);
			holder.img = (ImageView)convertView.findViewById(R.id.children_downloading_img);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		holder.num.setText(new StringBuilder(String.valueOf((position + 1))).append(".").toString());
		holder.name.setText(new StringBuilder(String.valueOf(downBooks.get(position).getName())).toString());
		// Codes 3, 0, 1, 2 and 5 each map to their own fixed status label.
		int statu = downBooks.get(position).getDownstatus();
		if(statu == 3)
			holder.status.setText("下载错误");
		else if(statu == 0)
			holder.status.setText("下载中");
		else if(statu == 1)
			holder.status.setText("暂停");
		else if(statu == 2)
			holder.status.setText("等待");
		else if(statu == 5)
			holder.status.setText("完成");
		
		// computed in long so large files don't overflow the percentage
		if(downBooks.get(position).getSumlength() != 0)
			holder.pro.setText(new StringBuilder(""+(downBooks.get(position).getDownlength()*100L /downBooks.get(position).getSumlength())).append("%").toString());
		else
			holder.pro.setText("0%");
		// The tag lets whoever holds the bar check which book it is currently bound to before
		// updating it.
		holder.progress.setTag(downBooks.get(position).getBid());
		// The maximum is the total length and the progress is the downloaded length, so the bar
		// fill matches the percentage text. For example, 512 of 2048 gives 51200 / 2048 = 25,
		// shown as "25%"; a total of 0 shows "0%" instead of dividing.
		holder.progress.setMax(downBooks.get(position).getSumlength());
		holder.progress.setProgress(downBooks.get(position).getDownlength());
		
		holder.layout.setTag(downBooks.get(position).getBid());
		if(editMode){
			holder.layout.setOnClickListener(buttonListener);
			holder.layout.setVisibility(View.VISIBLE);
		}else{
			holder.layout.setVisibility(View.GONE);
		}
		
		// If several binds match, the last bound row wins.
		if(currentDownID == downBooks.get(position).getBid())
		{
			bar = holder.progress ;
		}
		
		return convertView;
	}
	public final class ViewHolder {
		TextView num;
		TextView name;
		ProgressBar progress;
		TextView status;
		TextView pro;
		LinearLayout layout;
		ImageView img;
	}
	
	/**
	 * Returns null until a row for currentDownID has been bound, and again after resetProgress.
	 */
	public ProgressBar getProcessBar()
	{
		return bar;
	}
	
	/**
	 * Clears the remembered bar so no stale view is updated until the current download's row is
	 * bound again.
	 */
	public void resetProgress()
	{
		bar = null;
	}

	/**
	 * Same result as getProcessBar.
	 */
	public ProgressBar getProgressBar() {
		return getProcessBar();
	}
}
