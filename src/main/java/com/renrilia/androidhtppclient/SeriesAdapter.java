package com.renrilia.androidhtppclient;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renrilia.bean.KidBook;
import com.renrilia.listener.OnClickBookListener;

import java.util.ArrayList;

/**
 * BookStoreActivity's second level: the books of one series, each a BookStoreAdapter cell (cover,
 * price and state buttons reporting to the store) with its title under it. A long press on a title
 * opens its panel (the store shows "完成"): a progress bar and a percentage, both tagged with the
 * bid, that the store's download handler moves (getProgressBar/getProgressText); "完成" closes it.
 * A tap on a title opens the book's detail.
 */
public class SeriesAdapter extends BookStoreAdapter {

	private final Context context;
	private ArrayList books = new ArrayList();
	/** The shelf's download items when the series was shown (DownBook). */
	public ArrayList downloadItems = new ArrayList();
	/** True while a book's panel is open; expandedBid is that book. */
	public boolean expanded = false;
	int expandedBid = -1;
	private ProgressBar progressBar;
	private TextView progressText;
	private View.OnClickListener seriesClickListener;
	private View.OnLongClickListener seriesLongClickListener;
	private View.OnClickListener titleClickListener;

	public SeriesAdapter(Context context, ImageCache cache, OnClickBookListener listener, int nMode) {
		super(context, cache, listener, nMode);
		this.context = context;
	}

	public void setData(ArrayList books, ArrayList downloadItems) {
		this.books = books;
		this.downloadItems = downloadItems;
		setData(books);
	}

	public void setStatusMap(SparseIntArray status) {
		setStatusData(status);
	}

	public void setOnSeriesClickListener(View.OnClickListener l) {
		seriesClickListener = l;
	}

	public void setOnSeriesLongClickListener(View.OnLongClickListener l) {
		seriesLongClickListener = l;
	}

	public void setOnTitleClickListener(View.OnClickListener l) {
		titleClickListener = l;
	}

	/** The open panel's progress bar (tag: its bid), or null while no panel is open. */
	public ProgressBar getProgressBar() {
		return expanded ? progressBar : null;
	}

	/** The open panel's percentage (tag: its bid), or null while no panel is open. */
	public TextView getProgressText() {
		return expanded ? progressText : null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout cell = (LinearLayout) convertView;
		View book;
		if (cell == null) {
			cell = new LinearLayout(context);
			cell.setOrientation(LinearLayout.VERTICAL);
			cell.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
			book = super.getView(position, null, parent);
			cell.addView(book);
			cell.addView(new TextView(context));
			LinearLayout panel = new LinearLayout(context);
			panel.addView(new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal),
					new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			panel.addView(new TextView(context));
			cell.addView(panel);
		} else {
			book = super.getView(position, cell.getChildAt(0), parent);
		}
		KidBook kid = (KidBook) books.get(position);
		Integer bid = Integer.valueOf(kid.getBid());
		TextView title = (TextView) cell.getChildAt(1);
		title.setText(kid.getTitle());
		title.setTag(bid);
		title.setOnClickListener(titleClickListener);
		book.setTag(book);
		cell.setTag(bid);
		title.setOnLongClickListener(seriesLongClickListener);
		LinearLayout panel = (LinearLayout) cell.getChildAt(2);
		panel.setTag(bid);
		panel.setOnClickListener(seriesClickListener);
		if (expanded && expandedBid == kid.getBid()) {
			panel.setVisibility(View.VISIBLE);
			progressBar = (ProgressBar) panel.getChildAt(0);
			progressText = (TextView) panel.getChildAt(1);
			progressBar.setTag(bid);
			progressText.setTag(bid);
		} else {
			panel.setVisibility(View.GONE);
		}
		return cell;
	}
}
