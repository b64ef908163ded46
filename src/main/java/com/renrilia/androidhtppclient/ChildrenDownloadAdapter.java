/*
 * Binds a list of downloaded books to list rows. Each row shows a 1-based number, the book name,
 * and the name of the book's subcategory looked up through DBManager. A delete control appears
 * only in edit mode. Callers pass the list through setData and the row size through setItemSize
 * before the list draws. Row views are recycled through a ViewHolder kept in each view's tag, and
 * column sizes are applied only when a row is first inflated.
 */
package com.renrilia.androidhtppclient;

import android.content.Context;
import android.net.ConnectivityManager;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlelor.main.screen.MainScreenConfig;
import com.renrilia.bean.DownBook;
import com.renrilia.db.DBManager;
import com.renrilia.gl.R;

import java.util.ArrayList;

public class ChildrenDownloadAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater flater;
	private ConnectivityManager connectivityManager;
	/**
	 * Shared between calls and overwritten on every getView, so it only refers to the row being
	 * bound during that call.
	 */
	ViewHolder holder;
	private ArrayList<DownBook> downBooks;
	
	private SparseIntArray allBookStatus = new SparseIntArray();

	private ArrayList<String> date;
	private ArrayList<String> name;
	private int width;
	private int height;
	private String styleName;
	
	/**
	 * Only clearCache uses this here; it may be null, in which case clearCache does nothing.
	 */
	private ImageCache cache = null;
	
	public int playingBid;
	
	/**
	 * Read on each bind, so a change shows only on rows bound afterwards, for example after
	 * notifyDataSetChanged.
	 */
	public boolean editMode = false;
	
	/**
	 * Attached to a row's delete layout in edit mode; the clicked view's tag carries that row's
	 * book id.
	 */
	public View.OnClickListener buttonListener = null;
	
	public int listType;

	public ChildrenDownloadAdapter(Context context,ImageCache cache) {
		this.context = context;
		this.cache = cache;
		flater = LayoutInflater.from(context);
		this.connectivityManager = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
		 MainScreenConfig.getDisplayMetrics(context);
	}

	public void setData(ArrayList<DownBook> downBooks)
	{
		this.downBooks = downBooks;
	}
	public void setStatusData(SparseIntArray allBookStatus)
	{
		this.allBookStatus = allBookStatus;
	}
	
	/**
	 * Row size in pixels; columns are fractions of it. With width 800 the number column is 100
	 * wide with 16 px margins, the name column is 266 with an 80 px right margin, and the type
	 * column is 200.
	 */
	public void setItemSize(int widht,int height)
	{
		this.width = widht;
		this.height = height;
	}
	@Override
	public int getCount() {
		// Throws NullPointerException if setData has not supplied a list.
		return downBooks.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the DownBook, so callers must index their own list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = flater.inflate(R.layout.childrensong_list_item, null);
			holder.download = (ImageView)convertView.findViewById(R.id.childrensong_list_download);
			holder.numTV = (TextView)convertView.findViewById(R.id.childrensong_list_num);
			
			// Sizes are fixed at inflate time only, so a later setItemSize does not resize rows
			// that already exist.
			LinearLayout.LayoutParams numTVLP = new LinearLayout.LayoutParams(width/8,height);
			numTVLP.rightMargin = (int)(width*0.02);
			numTVLP.leftMargin = (int)(width*0.02);
			holder.numTV.setLayoutParams(numTVLP);
			// Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the size is in raw pixels, scaled by the
			// screen's width factor.
			holder.numTV.setTextSize(0, 18*MainScreenConfig.widthScale);
			
			holder.nameTV = (TextView)convertView.findViewById(R.id.childrensong_list_name);
			
			LinearLayout.LayoutParams nameTVLP = new LinearLayout.LayoutParams(width/3,height);
			nameTVLP.rightMargin = (int)(width*0.1);
			holder.nameTV.setLayoutParams(nameTVLP);
			holder.nameTV.setTextSize(0, 25*MainScreenConfig.widthScale);
			
			holder.typeTV = (TextView)convertView.findViewById(R.id.childrensong_list_type);
			
			LinearLayout.LayoutParams typeTVLP = new LinearLayout.LayoutParams(width/4,height);
			holder.typeTV.setLayoutParams(typeTVLP);
			holder.typeTV.setTextSize(0, 16*MainScreenConfig.widthScale);
			
			holder.download = (ImageView)convertView.findViewById(R.id.childrensong_list_download);
			
			holder.lyout = (LinearLayout)convertView.findViewById(R.id.childrensong_list_downloadlayout);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		// Position 0 shows "1.".
		holder.numTV.setText(new StringBuilder(String.valueOf((position + 1))).append(".").toString());
		// String.valueOf turns a null name into the text "null" rather than throwing.
		holder.nameTV.setText(new StringBuilder(String.valueOf(downBooks.get(position).getName())).toString());
		
		int subcategoryId = downBooks.get(position).getSubcategory();
		
		// One database lookup per bind.
		String name = DBManager.getInstance().getCategoryNameByCid(subcategoryId);
		
		// Null, empty, "null" and "NULL" are all treated as a missing name and get the fixed
		// fallback label.
		if ((name != null) && (!(name.equals("null"))) && (!name.equals("")) && (!name.equals("NULL"))) 
		{
			holder.typeTV.setText(new StringBuilder(String.valueOf(name)).toString());
		} 
		else
		{
			holder.typeTV.setText("未知");
		}
			
		// The book id on the tag lets buttonListener tell which book's row was tapped. It is set on
		// every bind because rows are recycled.
		holder.lyout.setTag(downBooks.get(position).getBid());
		if(editMode){
			holder.lyout.setOnClickListener(buttonListener);
			holder.lyout.setVisibility(View.VISIBLE);
			// In edit mode the row's icon is switched to the delete drawable.
			holder.download.setImageResource(R.drawable.book_delete);
		}
		else{
			holder.lyout.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	public final class ViewHolder {
		private TextView numTV;
		private TextView typeTV;
		private TextView nameTV;
		private ImageView download;
		private LinearLayout lyout;
	}

	/**
	 * The recycle flag is passed to the cache before every entry is evicted.
	 */
	public void clearCache(boolean recycle){
		if(cache!=null){
			cache.setRecycle(recycle);
			cache.evictAll();
		}
	}
}
