/*
 * Lays out downloaded books as a shelf inside a list. Each row holds up to three cells: getShelf
 * slices the book list by row and pads it with null, and addBookViewForList reuses or inflates a
 * cell for each slot. Each filled cell gets a BagDefineView cover, and then its edit button,
 * percent text and progress bar are sized from ereryBookSize, so initAdapterSize must run before
 * rows are drawn. While binding, the bar and text of the book whose bid equals currentDownID are
 * kept so callers can update progress directly.
 */
package com.renrilia.androidhtppclient;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlelor.main.screen.MainScreenConfig;
import com.renrilia.bean.DownBook;
import com.renrilia.gl.R;
import com.renrilia.view.BagDefineView;

import java.util.ArrayList;
import java.util.List;

public class BagShelfAdapter extends BaseAdapter {
	private volatile List<DownBook> m_Name_List = new ArrayList<DownBook>();
	private Context m_Context = null; //初始化上下文
	private int mMaxLineSize = 0; //最大的行数量
	private final static int mMaxBookSize = 3; //每行最大书的数量
	private int mWidth = 0; //总屏幕的宽高
	private int mHeight = 0; //总屏幕的宽高
	private int ereryBookSize = 0;//中间控件的大小

	/**
	 * Bid compared with each bound book, so that book's progress views can be captured in bar and
	 * percentTV.
	 */
	public int currentDownID = -1;
	private ProgressBar bar = null;
	private TextView percentTV = null;
	/**
	 * Edit mode hides the percent text and progress bar, shows the remove button, and is copied to
	 * each cover's hideContent on bind.
	 */
	public boolean MODE_DEIDT = false;

	private View.OnLongClickListener longClickListener = null;
	private View.OnClickListener reMoveBookL = null;
	private View.OnClickListener clickListener = null;

	/**
	 * Clears the captured views. They are set again only when a row holding currentDownID's book
	 * is next bound and its views are visible.
	 */
	public void resetProgress() {
		percentTV = null;
		bar = null;
	}
	public ProgressBar getProcessBar(){
		return bar;
	}
	public TextView getPercentTV(){
		return percentTV;
	}

	public BagShelfAdapter(Context m_Context) {
		this.m_Context=m_Context;
	}

	/**
	 * The row count is rounded up: 7 books give 7 % 3 = 1, so 7 / 3 + 1 = 3 rows. Returns true
	 * only when the list is empty.
	 */
	public boolean initAdapterDate(List<DownBook> freeBooks)
	{
		m_Name_List = freeBooks;
		mMaxLineSize = (freeBooks.size() % mMaxBookSize == 0) ?
				freeBooks.size() / mMaxBookSize :
					freeBooks.size() / mMaxBookSize + 1;

		if (freeBooks == null || freeBooks.size() == 0)
		{
			return true;
		} else
		{
			return false;
		}
	}

	/**
	 * Cell width is a third of the row width, so 720 gives 240. The log call prints the previous
	 * values because it runs before the assignments.
	 */
	public boolean initAdapterSize(int width, int height)
	{
		Log.i("TEXT",mHeight +" "+ereryBookSize);
		this.mWidth = width;
		mHeight = height;
		ereryBookSize = mWidth / mMaxBookSize;
		return true;
	}

	@Override
	public int getCount() {
		return mMaxLineSize;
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
		LinearLayout lineItem;
		// New rows get the full width from initAdapterSize. Recycled rows keep their cells, which
		// addBookViewForList rebinds.
		if (convertView == null) {
			lineItem = (LinearLayout) LayoutInflater.from(m_Context).inflate(R.layout.bookshelf_linear_layout, parent, false);
			AbsListView.LayoutParams layoutp = new AbsListView.LayoutParams(mWidth, AbsListView.LayoutParams.WRAP_CONTENT);
			lineItem.setLayoutParams(layoutp);

		} else {
			lineItem = (LinearLayout) convertView;
		}

		addBookViewForList(lineItem, getShelf(position), position);
		return lineItem;
	}

	private ArrayList<DownBook> getShelf(int position) {
		ArrayList<DownBook> arrays = new ArrayList<DownBook>();
		// Row p covers indexes 3p to 3p+2. Slots past the end of the list, or holding null, become
		// null, so the result always has three entries.
		for (int from = position * mMaxBookSize, to = (position + 1) * mMaxBookSize, listSize = m_Name_List.size(); from < to; from++) {
			if (from < listSize && m_Name_List.get(from) != null) {
				arrays.add(m_Name_List.get(from));
			} else {
				arrays.add(null);
			}
		}
		return arrays;
	}

	private void addBookViewForList(LinearLayout lineItem, List<DownBook> list , int position) {
		int len = list.size();
		for (int i = 0; i < len; i++) {
			DownBook bm = list.get(i);

			RelativeLayout item;
			// Cell i of a recycled row is reused. A freshly inflated cell is attached only when
			// its slot has a book, while a null slot just hides whatever cell is already there.
			if (lineItem.getChildAt(i) != null) {
				item = (RelativeLayout) lineItem.getChildAt(i);
			} else {
				item = (RelativeLayout) LayoutInflater.from(m_Context).inflate(R.layout.bagshelfitem, lineItem, false);
			}
			if (bm == null) {
				item.setVisibility(View.INVISIBLE);
			} else {
				item.setVisibility(View.VISIBLE);

				SetBookImage( item, bm  );
				if (lineItem.getChildAt(i) == null) {					
					lineItem.addView(item);
				}

			}
		}
	}

	//设置图片显示===========================================================================================
	private void SetBookImage(RelativeLayout item, DownBook kBook ){
		BagDefineView myView;
		// The cover view lives at child index 0 of the cell. It is created only once, sized to the
		// cell width and the shelf height.
		if (item.getChildAt(0) != null && item.getChildAt(0) instanceof BagDefineView) {
			myView = (BagDefineView) item.getChildAt(0);
		} else {
			myView = new BagDefineView(m_Context,ereryBookSize,mHeight,"");
			item.addView(myView, 0);
		}
		myView.hideContent = MODE_DEIDT;
		// The cover's tag is the bid, as are the tags set next on the edit button, text and bar,
		// so handlers can tell which book a view belongs to.
		myView.setTag(kBook.getBid());
		myView.resetCover(kBook.getBid(), kBook.getName());

		myView.setData(kBook.getBid(),0);
		myView.setdownStatus(kBook.getDownstatus());
		myView.setOnLongClickListener(longClickListener);
		myView.setOnClickListener(clickListener);

		//设置编辑按钮
		setEditButton(item,kBook);
		//设置下载文本百分比
		setProcessTextView(item,kBook);
		//进度条
		setProgressBarLayout(item,kBook);



	}

	//文本设置===========================================================================================
	private void setProcessTextView(RelativeLayout item, DownBook kBook) {
		TextView processTV = (TextView) item.findViewById(R.id.id_bookshelf_state);
		String percent = "0.0"; 
		//计算百分比
		double allLength = kBook.getSumlength();
		double currentLength = kBook.getDownlength();
		// A zero total gives a non-finite quotient, but percent then stays "0.0", because
		// truncation runs only when allLength is positive.
		double percentd = currentLength / allLength * 100;
		//中止在小数点后2位
		String percentSize = new StringBuilder(String.valueOf(percentd)).toString();
		if(allLength>0) {
			// Keeps at most two decimals by cutting the decimal string: 12.3456 becomes "12.34",
			// while "50.0" is shorter than index+3 and stays whole.
			int index = percentSize.indexOf('.');
			index = (index+3)>percentSize.length()?percentSize.length():index+3;
			percent = percentSize.substring(0, index);
		}

		//计算文本的位置（宽高）
		int LeftMarging = (int) (ereryBookSize  * 0.08);
		int rightMarging = (int) (ereryBookSize  * 0.1);
		int shadowWidth = ereryBookSize - LeftMarging - rightMarging;
		int shadowHeight = shadowWidth * 4 / 3;
		int coverWidth = (int) (shadowWidth * 0.86);
		int coverheight = (int) (shadowWidth * 0.2);
		processTV.setTextSize(18* MainScreenConfig.textSizeScale);
		
		RelativeLayout.LayoutParams layoutp = new RelativeLayout.LayoutParams(coverWidth,coverheight);
		layoutp.topMargin = (int) (shadowHeight - coverheight*2);
		layoutp.leftMargin = (int) (ereryBookSize  * 0.14);
		processTV.setLayoutParams(layoutp);
		
		Log.i("TEXT",coverWidth+" "+coverheight+" "+layoutp.leftMargin+" "+layoutp.topMargin);
		//显示百分比
		processTV.setTag(kBook.getBid());
		processTV.setText(new StringBuilder(String.valueOf(percent)).append("%").toString());
		// Unzipping replaces the percent with a label that stays visible even in edit mode.
		// Otherwise, edit mode or a finished download hides the text and returns before the text
		// can be captured as percentTV.
		if( kBook.getDownstatus() == DOWN_STATUS_UNZIP ){
			processTV.setText("解压中");
			processTV.setVisibility(View.VISIBLE);
		} else {
			if (MODE_DEIDT || kBook.getDownstatus() == DOWN_STATUS_FINISH) {
				processTV.setVisibility(View.INVISIBLE);
				return;
			} else {
				processTV.setVisibility(View.VISIBLE);
			}
		}
		if (currentDownID == kBook.getBid()) {
			percentTV = processTV;
		}
	}
	//编辑按钮设置===========================================================================================
	private void setEditButton(RelativeLayout item, DownBook kBook){
		Button editButton = (Button) item.findViewById(R.id.bagshelf_edit_button);
		if (!MODE_DEIDT) {
			editButton.setVisibility(View.INVISIBLE);
		} else {
			editButton.setVisibility(View.VISIBLE);
			editButton.setTag(kBook.getBid());
			editButton.setOnClickListener(reMoveBookL);

			// The square button is 2/5 of the cell width and pinned to the cell's right edge. A
			// 240-pixel cell gives a size of 96 and a leftMargin of 144.
			int editButtonSize = (int) (ereryBookSize / 2.5);
			RelativeLayout.LayoutParams layoutp = new RelativeLayout
					.LayoutParams(editButtonSize, editButtonSize);
			layoutp.leftMargin = ereryBookSize- editButtonSize;

			editButton.setLayoutParams(layoutp);
		}
	}

	private void setProgressBarLayout(RelativeLayout item, DownBook kBook) {

		ProgressBar bag_progressbar = (ProgressBar) item.findViewById(R.id.bag_progressbar);
		bag_progressbar.setTag(kBook.getBid());
		if (MODE_DEIDT) {
			bag_progressbar.setVisibility(View.INVISIBLE);
		} else {
			bag_progressbar.setVisibility(View.VISIBLE);
			// 5 is DOWN_STATUS_FINISH, so finished books show no bar.
			if( 5 == kBook.getDownstatus() ){
				bag_progressbar.setVisibility(View.INVISIBLE);
			}
			else{
				bag_progressbar.setVisibility(View.VISIBLE);
				//存放阴影的边界
				int LeftMarging = (int) (ereryBookSize  * 0.08);
				int rightMarging = (int) (ereryBookSize  * 0.1);
				int shadowWidth = ereryBookSize - LeftMarging - rightMarging;
				int shadowHeight = shadowWidth * 4 / 3;
				int coverWidth = (int) (shadowWidth * 0.7);
				int coverheight = (int) (shadowWidth * 0.12);
				RelativeLayout.LayoutParams layoutp = new RelativeLayout.LayoutParams(coverWidth,coverheight);
				layoutp.topMargin = (int) (shadowHeight - coverheight*1.2);
				int leftm = (int) (ereryBookSize  * 0.22);
				layoutp.leftMargin = leftm;
				//在这里设置下载的进度大小
				bag_progressbar.setLayoutParams(layoutp);
				// The bar shows downlength as a share of sumlength, using the raw lengths
				// directly.
				bag_progressbar.setMax(kBook.getSumlength());
				bag_progressbar.setProgress(kBook.getDownlength());
				// Only a visible bar is captured, so in edit mode or for a finished book, bar
				// keeps whatever it held before.
				if (currentDownID == kBook.getBid()) {
					bar = bag_progressbar;
				}
			}
		}
	}
	//数据点击编辑==========================================================================================
	public void setenterEditMode(View.OnLongClickListener longClickListener) {
		// The listener goes onto each cover bound afterwards. Cells that are already bound keep
		// their old listener until they are rebound.
		this.longClickListener = longClickListener;
	}
	public void setOnRemoveBook(View.OnClickListener reMoveBookL) {
		this.reMoveBookL = reMoveBookL;
	}
	public void setOnclickBook(View.OnClickListener clickListener){
		this.clickListener = clickListener;
	}
	// The names BagActivity calls this adapter by (BookListAdapter).
	public boolean setItemSize(int width, int height) {
		return initAdapterSize(width, height);
	}
	public boolean setBooks(List<DownBook> books) {
		return initAdapterDate(books);
	}
	public void setRowClickListener(View.OnClickListener clickListener) {
		setOnclickBook(clickListener);
	}
	public void setItemClickListener(View.OnClickListener reMoveBookL) {
		setOnRemoveBook(reMoveBookL);
	}
	public void setRowLongClickListener(View.OnLongClickListener longClickListener) {
		setenterEditMode(longClickListener);
	}
	public ProgressBar getProgressBar() {
		return getProcessBar();
	}
	public TextView getPercentText() {
		return getPercentTV();
	}
	//状态
	public static final int DOWN_STATUS_LOADING = 0; //正在下载
	public static final int DOWN_STATUS_PAUSE = 1; //暂停
		public static final int DOWN_STATUS_WAIT = 2; //等待下载
	public static final int DOWN_STATUS_ERROR = 3; //下载出错
	public static final int DOWN_STATUS_REFRESH = 4;
	public static final int DOWN_STATUS_FINISH = 5; //下载完成  完成 本地有  
	public static final int DOWN_STATUS_UNZIP = 6;//解压中

	public static final int DOWN_STATUS_LOADING_ID = R.drawable.download_loading;
	public static final int DOWN_STATUS_PAUSE_ID = R.drawable.download_pause;
	public static final int DOWN_STATUS_WAIT_ID = R.drawable.download_wait;
	public static final int DOWN_STATUS_ERROR_ID = R.drawable.download_error;
	public static final int DOWN_STATUS_REFRESH_ID = R.drawable.download_refresh;

	public interface OnStandClickListener {
		public void onClickBook(int position);
	}
}
