package com.renrilia.androidhtppclient;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennotia.readerkids.Config;
import com.renrilia.bean.Category;
import com.renrilia.bean.SafeBitmap;
import com.renrilia.gl.R;
import com.renrilia.listener.OnClickBookListener;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * BookStoreActivity's first level (the first commit's BookstoreAdapter; named apart from
 * BookStoreAdapter, which lists books): one cell a series (a sub-category) of the store's
 * category, its cover (COVER_PATH[MAIN]/cover&lt;id&gt;.jpg, asked for once through
 * listener.downUrl(id) while missing) and its name. A tap on a cell opens the series (the grid's
 * item click listener).
 */
public class SeriesCoverAdapter extends BaseAdapter {

	private final Context context;
	private final ImageCache cache;
	private final OnClickBookListener listener;
	private ArrayList series = new ArrayList();
	private final HashSet<Integer> requested = new HashSet<Integer>();
	private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
	private int height = ViewGroup.LayoutParams.WRAP_CONTENT;

	public SeriesCoverAdapter(Context context, ImageCache cache, OnClickBookListener listener) {
		this.context = context;
		this.cache = cache;
		this.listener = listener;
	}

	/** The series (Category) to show; notify redraws them. */
	public void setData(ArrayList series, boolean notify) {
		this.series = series;
		if (notify) {
			notifyDataSetChanged();
		}
	}

	/** While locked the cached covers are recycled when they leave the cache. */
	public void setLocked(boolean locked) {
		cache.setRecycle(locked);
	}

	public void recycle() {
		cache.evictAll();
	}

	public void setItemSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getCount() {
		return series == null ? 0 : series.size();
	}

	public Object getItem(int position) {
		return series.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout cell = (LinearLayout) convertView;
		if (cell == null) {
			cell = new LinearLayout(context);
			cell.setOrientation(LinearLayout.VERTICAL);
			cell.setGravity(Gravity.CENTER_HORIZONTAL);
			cell.setLayoutParams(new AbsListView.LayoutParams(width, height));
			ImageView cover = new ImageView(context);
			cover.setScaleType(ImageView.ScaleType.FIT_CENTER);
			cell.addView(cover, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
			cell.addView(new TextView(context));
		}
		Category category = (Category) series.get(position);
		int id = category.getId();
		ImageView cover = (ImageView) cell.getChildAt(0);
		TextView name = (TextView) cell.getChildAt(1);
		name.setText(category.getName());
		cell.setTag(Integer.valueOf(id));
		Bitmap bitmap = coverOf(id);
		if (bitmap != null) {
			cover.setImageBitmap(bitmap);
		} else {
			cover.setImageResource(R.drawable.no_cover);
			if (new File(coverPath(id)).exists() == false && requested.add(Integer.valueOf(id))) {
				listener.downUrl(id);
			}
		}
		return cell;
	}

	private static String coverPath(int id) {
		return Config.COVER_PATH[Config.MAIN_INDEX] + "cover" + id + ".jpg";
	}

	private Bitmap coverOf(int id) {
		SafeBitmap entry = cache.get(Integer.valueOf(id));
		if (entry != null && entry.bitmap != null && entry.bitmap.get() != null && !entry.bitmap.get().isRecycled()) {
			return entry.bitmap.get();
		}
		if (!new File(coverPath(id)).exists()) {
			return null;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(coverPath(id));
		if (bitmap != null) {
			entry = new SafeBitmap();
			entry.bitmap = new SoftReference<Bitmap>(bitmap);
			entry.size = bitmap.getRowBytes() * bitmap.getHeight();
			cache.put(Integer.valueOf(id), entry);
		}
		return bitmap;
	}
}
