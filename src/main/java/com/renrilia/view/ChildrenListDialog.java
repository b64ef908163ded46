/*
 * Shows a numbered list of titles in a dialog, taken either from a KidBook list or from a DownBook
 * list depending on a boolean flag. Callers pick the source with setType or setOnlineMode, then
 * pass in the matching list through setDate, setDate2, setBooks or setSongs. Each of these
 * attaches the shared adapter and refreshes it. The inner adapter reads the dialog's fields
 * directly, so the flag and the list it selects must agree before rows are drawn. Item clicks go
 * to a listener the caller supplies.
 */
package com.renrilia.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evlelor.main.screen.MainScreenConfig;
import com.renrilia.bean.DownBook;
import com.renrilia.bean.KidBook;
import com.renrilia.gl.R;

import java.util.ArrayList;

public class ChildrenListDialog extends Dialog {

	/**
	 * True selects kidBook as the row source and false selects downBook; getCount and getView both
	 * branch on it.
	 */
	private boolean type;
	private ArrayList<KidBook> kidBook = null;
	private Point point = new Point();
	private int width = 0;

	class CategoryListAdatper extends BaseAdapter {
		private LayoutInflater mInflater;

		public CategoryListAdatper() {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return type ? kidBook.size() : downBook.size();
		}

		@Override
		public Object getItem(int p) {
			// Returns the position itself rather than a book, so click handlers get an index into
			// whichever list is active.
			return p;
		}

		@Override
		public long getItemId(int p) {

			return p;
		}

		@Override
		public View getView(int p, View convertView, ViewGroup parent) {
			LinearLayout line;

			if (convertView == null) {
				// Rows inflated without a parent lose their layout params, so new rows get
				// explicit ones. With width 600, each row is 600 by 180 pixels. Recycled rows keep
				// the params they were first given.
				line = (LinearLayout) mInflater.inflate(
						R.layout.children_list_dialog_item, null);
				AbsListView.LayoutParams layoutp = new AbsListView.LayoutParams(width, (int)(width*0.3));
				line.setLayoutParams(layoutp);
			} else {
				line = (LinearLayout) convertView;
			}

			TextView tv = (TextView) line
					.findViewById(R.id.children_listdailog_textview);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, MainScreenConfig.widthScale*25);
			TextView num = (TextView) line
					.findViewById(R.id.children_listdailog_num);
			num.setTextSize(TypedValue.COMPLEX_UNIT_PX, MainScreenConfig.widthScale*18);
			// Positions count from zero, so the first row shows 1.
			num.setText((p + 1) + ".");
			if (type) {
				tv.setText(kidBook.get(p).getTitle());
			} else {
				tv.setText(downBook.get(p).getName());
			}

			return line;
		}

	}

	private CategoryListAdatper adapter;
	private ListView list;
	private Context context;

	public ChildrenListDialog(Context context, int theme, int width) {
		super(context, theme);
		this.setContentView(R.layout.childrenlistdialog);
		this.width = width;
		this.context = context;
		list = (ListView) findViewById(R.id.children_list_dialog);

		// The adapter is built only after context is assigned, because its constructor reads
		// context to get its inflater.
		adapter = new CategoryListAdatper();
		connectivityManager=(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
	
		MainScreenConfig.getDisplayMetrics(context);
		initDialog();
	}

	public void setOnitemClickListener(AdapterView.OnItemClickListener listener) {
		list.setOnItemClickListener(listener);

	}

	public void setType(boolean type) {
		this.type = type;
	}

	public void notifyDataSetChanged() {

		adapter.notifyDataSetChanged();
	}

	private void initDialog() {
	}

	private ArrayList<DownBook> downBook = null;
	private int playID = -1;

	public void setDate(ArrayList<KidBook> kidBook) {
		this.kidBook = kidBook;
		list.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	public void setDate2(ArrayList<DownBook> downBook) {
		this.downBook = downBook;
		list.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}



	public void setPlayID(int playID) {
		this.playID = playID;
	}

	private ConnectivityManager connectivityManager;//系统连接管理


	public void setOnlineMode(boolean online) {
		setType(online);
	}

	public void setItemClickListener(AdapterView.OnItemClickListener listener) {
		setOnitemClickListener(listener);
	}

	public void setBooks(ArrayList<KidBook> books) {
		setDate(books);
	}

	public void setSongs(ArrayList<DownBook> songs) {
		setDate2(songs);
	}

	public void setPlayingBid(int bid) {
		setPlayID(bid);
	}
}
