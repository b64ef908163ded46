/*
 * An adapter that turns a list of RecommendInfo entries into rows with an icon, a title, text and
 * a download button. getView reuses rows through a ViewHolder kept in the view's tag, binds the
 * text again and asks the bitmap loader for the icon. A default icon shows until the bitmap
 * arrives. Pressing download opens the entry's URL with a VIEW intent, records the entry's news id
 * and starts a reporting thread.
 */
package com.renrilia.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrilia.androidhtppclient.AsyncImageLoaderForBitmap;
import com.renrilia.androidhtppclient.BaseApplication;
import com.renrilia.androidhtppclient.ReadCountent;
import com.renrilia.androidhtppclient.ReportNewThread;
import com.renrilia.bean.RecommendInfo;
import com.renrilia.gl.R;

import java.util.ArrayList;

public class RecommendAdapter extends BaseAdapter {

	/**
	 * Held by reference; getCount, getItem and getView read it directly, so changes to the list
	 * show once the adapter is notified.
	 */
	private ArrayList<RecommendInfo> recommendAppList;

	private Context context;

	private AsyncImageLoaderForBitmap asyncImageLoader;

	private int size;

	/**
	 * 推荐圖標的adpater
	 * 
	 * @param con
	 * @param recommendAppList
	 */
	public RecommendAdapter(Context con,
			ArrayList<RecommendInfo> recommendAppList) {
		this.context = con;
		this.recommendAppList = recommendAppList;

		asyncImageLoader = new AsyncImageLoaderForBitmap();

	}

	public void setSize(int newsize) {
		size = newsize;
	}

	@Override
	public int getCount() {
		return recommendAppList.size();
	}

	@Override
	public Object getItem(int position) {
		return recommendAppList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row and its holder are built only when no view is recycled; a recycled row brings its
		// holder back through getTag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.recommend_itme_layout, null);

			holder = new ViewHolder();
			holder.recommend_item_img = (ImageView) convertView
					.findViewById(R.id.recommend_item_img);

			holder.recommend_item_title = (TextView) convertView
					.findViewById(R.id.recommend_item_title);

			holder.recommend_item_content = (TextView) convertView
					.findViewById(R.id.recommend_item_content);

			holder.recommend_item_btn_down = (ImageView) convertView
					.findViewById(R.id.recommend_item_btn_down);

			holder.recommend_item_btn_install = (ImageView) convertView
					.findViewById(R.id.recommend_item_btn_install);

			holder.recommend_item_btn_open = (ImageView) convertView
					.findViewById(R.id.recommend_item_btn_open);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final RecommendInfo newListEntity = recommendAppList.get(pos);
		holder.recommend_item_title.setText(newListEntity.getTitle());
		holder.recommend_item_content.setText(newListEntity.getInfo());

		// A non-null return is shown at once; a null one leaves the default icon until the
		// callback sets the bitmap on the image view.
		Bitmap bitmap = asyncImageLoader.loadBitmap(holder.recommend_item_img,
				newListEntity.getImg(),
				new AsyncImageLoaderForBitmap.ImageCallBack() {

					@Override
					public void imageLoad(ImageView imageView, Bitmap bitmap) {
						imageView.setImageBitmap(bitmap);
					}
				});
		if (bitmap == null) {
			holder.recommend_item_img
					.setImageResource(R.drawable.comand_launcher_default);
		} else {
			holder.recommend_item_img.setImageBitmap(bitmap);
		}
		// The listener is replaced on every bind, so it always captures the entry for the row's
		// current position.
		holder.recommend_item_btn_down
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Uri uri = Uri.parse(newListEntity.getUrl());
						Intent intent = new Intent();
						intent.setAction("android.intent.action.VIEW");
						intent.setData(uri);
						intent.addCategory(Intent.CATEGORY_DEFAULT);
						context.startActivity(intent);
						// The news id is trimmed and parsed as an int; an id that is not numeric
						// throws NumberFormatException after the browser intent has already been
						// sent.
						ReadCountent.addnews(
								BaseApplication.getInstance(),
								Integer.parseInt(newListEntity.getNewsid()
										.trim())); // 下载标记
						// 发送统计更新
						new ReportNewThread(BaseApplication.getInstance(),
								null).start();

					}
				});

		return convertView;
	}

	class ViewHolder {
		ImageView recommend_item_img;
		TextView recommend_item_title;
		TextView recommend_item_content;
		ImageView recommend_item_btn_down;
		ImageView recommend_item_btn_install;
		ImageView recommend_item_btn_open;

	}

}
