/*
 * Fills a grid of categories. When type is true every cell shows a cover. Otherwise positions 0 to
 * 2 are fixed entries showing counts set through the count setters, and the other cells show a
 * cover, a song count queried from DBManager, and a delete icon in edit mode. A cover comes from
 * the shared ImageCache when it is still held there. Otherwise a cover file on disk is framed and
 * shown at once, and a download is queued on the DownloadBitmapTools worker started in the
 * constructor. The worker's result is posted back through mHandler, cached, and shown only if the
 * ImageView's tag still holds that category id. setDestroyed(true) stops the worker.
 */
package com.renrilia.androidhtppclient;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlelor.main.screen.MainScreenConfig;
import com.renrilia.bean.Category;
import com.renrilia.bean.SafeBitmap;
import com.renrilia.constant.BitmapUtility;
import com.renrilia.constant.Config;
import com.renrilia.db.DBManager;
import com.renrilia.download.DownloadBitmapTools;
import com.renrilia.gl.R;
import com.renrilia.listener.OnClickBookListener;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

public class ChildrenGridAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater flater;
	ViewHolder holder;
	private ImageCache cache = null;
	private DownloadBitmapTools dbt = null;
	/**
	 * Created with the adapter, so it posts to the thread that built it; the adapter must be built
	 * on the UI thread for download results to touch views safely.
	 */
	private Handler mHandler = new Handler();
	private ArrayList<Category> categoryList;
	private ArrayList<String> name;
	private int width;
	private int height;
	
	private int downNum = 0;
	private int mineNum = 0;
	private int nearNum = 0;
	private boolean edit = false;
	/**
	 * Shared between refresh and the download callbacks; it holds only the last bitmap either of
	 * them handled.
	 */
	private Bitmap cover;
	/**
	 * Set through setData; true makes every cell a plain cover cell with no fixed entries and no
	 * delete icon.
	 */
	private boolean type;
	private OnClickBookListener listener;

	/**
	 * The cover worker starts here and keeps running until setDestroyed(true).
	 */
	public ChildrenGridAdapter(Context context,ImageCache cache, OnClickBookListener listener) {
		this.context = context;
		this.cache = cache;
		this.listener = listener;
		flater = LayoutInflater.from(context);
		 MainScreenConfig.getDisplayMetrics(context);
		dbt = new DownloadBitmapTools();
		dbt.start();
	}

	public void setData(ArrayList<Category> categoryList, boolean type)
	{
		this.categoryList = categoryList;
		this.type = type;
	}
	public void setEdit(boolean edit){
		this.edit = edit;
	}
	
	public boolean getEdit(){
		return edit;
	}

	public void setMineNumData(int mineNum){
		this.mineNum = mineNum;
	}

	public void setDownNumData(int downNum){
		this.downNum = downNum;
	}
	public void setNearNumData(int nearNum){
		this.nearNum = nearNum;
	}
	public void setItemSize(int widht,int height)
	{
		this.width = widht;
		this.height = height;
	}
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = flater.inflate(R.layout.childrensong_grid_item, null);
			holder.bgImageView = (ImageView)convertView.findViewById(R.id.childrensong_grid_img_bg);
			// All sizes combine the cell width with fractions of the screen. With width 300 and a
			// 1000 px screen, the background is 220 wide, the cover is 152 by 151, and the delete
			// icon is 40 square with a 171 px left margin.
			RelativeLayout.LayoutParams bgLP = new RelativeLayout.LayoutParams((int) (width - MainScreenConfig.widthScreen*0.08), height);
			bgLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			bgLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
			bgLP.topMargin = (int) (MainScreenConfig.heightScreen*0.01);
			holder.bgImageView.setLayoutParams(bgLP);
			
			holder.coverImageView = (ImageView)convertView.findViewById(R.id.childrensong_grid_img);
			
			// This cover size must match bitWidth and bitHeight in refresh and the size queued in
			// noChacegetBitmap, or the framed and downloaded covers will not fit the view.
			RelativeLayout.LayoutParams coverLP = new RelativeLayout.LayoutParams((int) (width - MainScreenConfig.widthScreen*0.148),(int) (width - MainScreenConfig.widthScreen*0.149));
			coverLP.topMargin = (int) (MainScreenConfig.heightScreen*0.049);
			coverLP.leftMargin = (int) (MainScreenConfig.widthScreen*0.029);
			holder.coverImageView.setLayoutParams(coverLP);
			
			holder.nameTv = (TextView)convertView.findViewById(R.id.childrensong_grid_text);
			
			RelativeLayout.LayoutParams nameLP = new RelativeLayout.LayoutParams((int) (width - MainScreenConfig.widthScreen*0.115), (int)(height - MainScreenConfig.heightScreen*0.2));
			nameLP.topMargin = (int) (MainScreenConfig.heightScreen*0.2);
			nameLP.leftMargin = (int) (MainScreenConfig.widthScreen*0.013);
			nameLP.bottomMargin = (int) (MainScreenConfig.heightScreen*0.009);
			holder.nameTv.setLayoutParams(nameLP);
			
			holder.nameTv.setTextSize(0, 18*MainScreenConfig.widthScale);
				
			holder.numTv = (TextView)convertView.findViewById(R.id.childrensong_grid_num_text);
			RelativeLayout.LayoutParams numLP = new RelativeLayout.LayoutParams((int) (width - MainScreenConfig.widthScreen*0.115), (int)(height - MainScreenConfig.heightScreen*0.2));
			numLP.topMargin = (int) (MainScreenConfig.heightScreen*0.1);
			numLP.leftMargin = (int) (MainScreenConfig.widthScreen*0.013);
			holder.numTv.setLayoutParams(numLP);
			
			holder.numTv.setTextSize(0, 18*MainScreenConfig.widthScale);

			holder.delete = (ImageView)convertView.findViewById(R.id.childrensong_grid_delete_img);
			RelativeLayout.LayoutParams deleteLP = new RelativeLayout.LayoutParams((int)(MainScreenConfig.widthScreen*0.04), (int)(MainScreenConfig.widthScreen*0.04));
			deleteLP.leftMargin = (int) (width - MainScreenConfig.widthScreen*0.129);
			holder.delete.setLayoutParams(deleteLP);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		if(type){
			refresh(holder.coverImageView,cache,categoryList.get(position).getCid());
			holder.delete.setVisibility(View.GONE);
		}else{
			// the first three entries are built-in categories without a cover
			if(position == 0 && categoryList.get(position).getCid() == 1048575){
				holder.coverImageView.setVisibility(View.GONE);
				holder.bgImageView.setBackgroundResource(R.drawable.default_category_local);
				holder.numTv.setText("共"+mineNum+"首");
			}else if(position == 1 && categoryList.get(position).getCid() == 1048570){
				holder.coverImageView.setVisibility(View.GONE);
				holder.bgImageView.setBackgroundResource(R.drawable.default_category_downloading);
				holder.numTv.setText("共"+downNum+"首");
			}else if(position == 2){
				holder.bgImageView.setBackgroundResource(R.drawable.select_default_category_view);
				holder.coverImageView.setVisibility(View.GONE);
				holder.numTv.setText("共"+nearNum+"首");
			}
			else{
				// Visibility must be restored here because a recycled view may have had its cover
				// hidden by a fixed-entry branch.
				holder.coverImageView.setVisibility(View.VISIBLE);
				holder.bgImageView.setBackgroundResource(R.drawable.select_default_category_view);
				// A database query on every bind; the count is the size of the returned list.
				int num = DBManager.getInstance().getSongDownBook(categoryList.get(position).getCid()).size();
				holder.numTv.setText("共"+num+"首");
				refresh(holder.coverImageView,cache,categoryList.get(position).getCid());
			}
			
			if(edit){
				// Positions 0 to 2 never show the delete icon, even in edit mode.
				if(position != 0 && position != 1 && position != 2){
					holder.delete.setVisibility(View.VISIBLE);
					holder.delete.setImageResource(R.drawable.book_delete);
				}
				else{
					holder.delete.setVisibility(View.GONE);
				}
			}
			else{
				holder.delete.setVisibility(View.GONE);
			}
		}
		
		holder.nameTv.setText(categoryList.get(position).getName());
		return convertView;
	}
	
	/**
	 * The view is tagged with the id before any lookup, so a late download result can tell whether
	 * this view still belongs to the same category. A cache hit needs the entry, its soft
	 * reference, and a referent not yet cleared by the garbage collector.
	 */
	private void refresh(ImageView imageView,ImageCache cache,int id){
		int bitWidth = (int) (width - MainScreenConfig.widthScreen*0.148);
		int bitHeight =(int) (width - MainScreenConfig.widthScreen*0.149);
		imageView.setTag(id);
		if((cache.get(id)!=null
				&& ((SafeBitmap)cache.get(id)).bitmap!=null
				&& ((SafeBitmap)cache.get(id)).bitmap.get() != null)){
			cover = ((SafeBitmap)cache.get(id)).bitmap.get();
			
			// The cached bitmap is framed to the cover size on every bind.
			Bitmap coverbit = BitmapUtility.createFramedPhoto(bitWidth, bitHeight,cover, 8.0f);		
			imageView.setImageBitmap(coverbit);
		}else{
			// show the locally stored cover first, then fetch the real one
			String adPath = new StringBuilder(String.valueOf(Config.COVER_PATH[Config.MAIN_INDEX])).append("coverfirst").append(id).append(
					".jpg").toString();
			Bitmap bmp = BitmapFactory.decodeFile(adPath);
			Bitmap coverbit = BitmapUtility.createFramedPhoto(bitWidth, bitHeight,bmp, 8.0f);	
			
			imageView.setImageBitmap(coverbit);
			noChacegetBitmap(imageView,id);
			
		}
	}
	
	/**
	 * Queues a cover download at the same size as the cover view. Of the callback methods, only
	 * onFinish, onClickBook and downUrl do anything.
	 */
	private void noChacegetBitmap(final ImageView imageView,final int id){
		dbt.putBitmapTask(id, (int) (width - MainScreenConfig.widthScreen*0.148), (int) (width - MainScreenConfig.widthScreen*0.149), new OnClickBookListener() {
			
			@Override
			public void onOpenBook(int bid) {
			}
			
			@Override
			public void onFinish(final Bitmap result) {
				// Posted to the handler's thread because the callback may arrive on the worker
				// thread, and both the cache write and the view update happen here.
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						cover = result;
						// Wrapped in a SoftReference inside a SafeBitmap, the same shape refresh
						// reads back from the cache.
						SoftReference<Bitmap> softCover = new SoftReference<Bitmap>(cover);
						SafeBitmap sb = new SafeBitmap();
						sb.bitmap = softCover;
						cache.put(id, sb);
						// setTag(id) stored a boxed Integer, so equals compares ids. A recycled
						// view now showing another category keeps its image, while the cache still
						// gets the new bitmap.
						if (Integer.valueOf(id).equals(imageView.getTag())) {
							imageView.setImageBitmap(cover);
						}
					}
				});
			}
			
			@Override
			public void onDownloadBook(int bid) {
			}
			
			@Override
			public void onClickBook(int bid) {
				if(listener !=null){
					// Forwards the captured category id, not the bid argument.
					listener.onClickBook(id);
				}
			}
			
			@Override
			public void downUrl(int id) {
				if(listener !=null){
					listener.downUrl(id);
				}
			}
			
			@Override
			public void onPurchaseBook(int bid) {
			}
			
			@Override
			public void onPayBuyBook(int bid) {
			}
		}, false);
	}
	public final class ViewHolder {
		private ImageView bgImageView;
		private TextView nameTv;
		private TextView numTv;
		private ImageView coverImageView;
		private ImageView delete;
	}

	/**
	 * The recycle flag is passed to the cache before every entry is evicted; nothing happens
	 * without a cache.
	 */
	public void clearCache(boolean recycle){
		if(cache!=null){
			cache.setRecycle(recycle);
			cache.evictAll();
		}
	}

	public void setEditMode(boolean edit) {
		setEdit(edit);
	}

	public boolean isEditMode() {
		return getEdit();
	}

	/**
	 * The downloaded count is shown on the fixed entry at position 0.
	 */
	public void setDownloadedCount(int count) {
		setMineNumData(count);
	}

	/**
	 * The downloading count is shown on the fixed entry at position 1.
	 */
	public void setDownloadingCount(int count) {
		setDownNumData(count);
	}

	/**
	 * The recent count is shown on the fixed entry at position 2.
	 */
	public void setRecentCount(int count) {
		setNearNumData(count);
	}

	/**
	 * Defaults to recycling when evicting.
	 */
	public void clearCache() {
		clearCache(true);
	}

	// 界面销毁时停止封面下载线程
	public void setDestroyed(boolean destroyed) {
		// Passing false does nothing, so the worker cannot be restarted from here.
		if (destroyed) {
			dbt.setStop(true);
		}
	}
}
