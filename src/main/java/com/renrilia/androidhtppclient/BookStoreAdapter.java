/*
 * Binds store books to BookDefineView items. The constructor starts a DownloadBitmapTools thread
 * that every item shares along with the image cache, and release stops it and clears the cache.
 * getView reads the book at the given position, its status from allBookStatus by bid, and an
 * optional date string at the same index. setData must come before the adapter is used, since
 * getCount reads kids. setItemSize must come before views are created, because the size is fixed
 * when a view is built.
 */
package com.renrilia.androidhtppclient;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.renrilia.bean.KidBook;
import com.renrilia.db.DBManager;
import com.renrilia.download.DownloadBitmapTools;
import com.renrilia.listener.OnClickBookListener;
import com.renrilia.view.BookDefineView;

import java.util.ArrayList;

public class BookStoreAdapter extends BaseAdapter
{
	private Context context = null;

	private ArrayList<KidBook> kids = null;
	private SparseIntArray allBookStatus = new SparseIntArray();
	private ArrayList<String> date;
	private ImageCache cache = null;
	private DownloadBitmapTools dbt = null;
	private OnClickBookListener litener = null;

	private int nMode = 1;
	public static final int DOWN_LOADING = 1;
	public static final int DOWN_FINISH = 2;

	private int width;
	private int height;

	public BookStoreAdapter(Context context, ImageCache cache,
			OnClickBookListener listener, int nMode ){
		this.context = context;
		this.cache = cache;
		this.litener = listener;
		this.nMode = nMode;
		dbt = new DownloadBitmapTools(); 
		dbt.start();
	}
	public void stopDownload(){
		// setStop flags the thread to finish, and interrupt wakes it if it is blocked. Any
		// exception from interrupt is ignored.
		if( dbt != null ){
			dbt.setStop(true);
			try {
				dbt.interrupt();
			}catch( Exception e ){ }
		}
	}
	public void setData(ArrayList<KidBook> kids){
		this.kids = kids;
	}

	public void setBooks(ArrayList kids){
		setData(kids);
	}

	public void setBookStates(SparseIntArray allBook){
		setStatusData(allBook);
	}

	public void setDownloadStatus(SparseIntArray allBook){
		setStatusData(allBook);
	}

	public void setRecycle(boolean bIsRecycle){
		if( cache != null ){
			cache.setRecycle( bIsRecycle );
		}
	}

	public void setNeedReload(boolean bIsRecycle){
		setRecycle(bIsRecycle);
	}

	public void release(){
		stopDownload();
		clearCache(true);
	}

	public void setDownloadDate(ArrayList<String> date){
		this.date = date ;
	}

	public void setStatusData(SparseIntArray allBook){
		this.allBookStatus = allBook;
	}

	public void setItemSize(int widht, int height){
		this.width=widht;
		this.height=height;

	}


	public int getCount()
	{
		return kids.size();
	}

	public Object getItem(int position)
	{
		return position;
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		BookDefineView holder ;
		if (convertView == null){
			// The view is its own tag, so recycling reads it back without a separate holder.
			convertView = new BookDefineView(context,width,height, cache,dbt,nMode);			
			holder = (BookDefineView) convertView;
			convertView.setTag(convertView);	
		} else {
			holder = (BookDefineView) convertView.getTag();		
		}

		KidBook book = kids.get(position);
		// Status -1 means the bid has no entry in allBookStatus.
		holder.resetCover(book.getBid(), allBookStatus.get(book.getBid(),-1), book.getTitle(), book.getIsnew(), litener);
		
		//获取图书的状态
		
		int nCurrent = allBookStatus.get(book.getBid(),-1);
		String time = "";		
		// Dates are matched by position, so a shorter or null list leaves time empty. The detail
		// call below also casts context to BaseActivity and sends "1" for any loginState other
		// than "0".
		if(date!=null&&date.size()>position){
			time = date.get(position);
		}
		
		
		//显示各种标签（出错、下载中、暂停、等待、解压中均视为下载未完成）
		holder.setDetail(DBManager.getInstance().getCategoryNameByCid(book.getSubcategory()),
				book.getVc(),book.getXprice(),book.getXpaid()==1, 
				(nCurrent==3||nCurrent==0
				||nCurrent==1||nCurrent==2
				||nCurrent==6),
				time,((BaseActivity)context).loginState.equals("0")?"0":"1");
		
		//显示等级
		int ages = -1;
		// Category 18 keeps ages at -1. Elsewhere, a NumberFormatException from getAges falls back
		// to 0.
		if (BookStoreActivityNew.categoryId != 18){
			try {
				ages = book.getAges();
			}catch ( NumberFormatException e ){
				ages = 0;
				e.printStackTrace();	
			}
		}

		//显示图片
		holder.setData(book.getBid(),ages);		
		return holder;    
	}

	public void clearCache( boolean bIsRecycle){
		// Sets the recycle flag before evictAll, so eviction runs with the requested flag.
		if( cache != null ){
			cache.setRecycle( bIsRecycle );
			cache.evictAll();
		}
	}
}
