/*
 * Shows the download bag as a dialog: a list of downloaded and downloading books, with a prompt
 * that leads to the store when the list is empty. A shared DownLoadManager holds the book data and
 * sends download, unzip and progress events to the dialog's Handler, which turns them into manager
 * calls and list refreshes. The adapter's edit-mode flag is set by a long press, cleared by the
 * close button or an empty list, and decides whether a tap opens a book. show() must run before
 * events arrive, because it registers the listener and the Handler with the manager.
 */
package com.renrilia.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrilia.androidhtppclient.BagShelfAdapter;
import com.renrilia.androidhtppclient.BookStoreActivityNew;
import com.renrilia.androidhtppclient.Countent;
import com.renrilia.androidhtppclient.StartBlupinThread;
import com.renrilia.bean.DownBook;
import com.renrilia.constant.Utility;
import com.renrilia.download.MultiDownloadManager;
import com.renrilia.download.DownLoadManager;
import com.renrilia.gl.R;
import com.renrilia.listener.OnDownBookDateChangeListener;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

public class BagDialog extends Dialog {
	public static final String APPLE_NUM = "APPLE_NUM";
	public static final int DOWN_FINISH_NEXT = 1123434;
	/**
	 * Also used as a Handler message code; START_BLUPIN carries the book in msg.obj instead of an
	 * id in arg1.
	 */
	public static final int START_BLUPIN = 88665387; // 打开啵哩拼的消息
	public static final int UPZIP_FINISH = 232153423; // 解压完成的消息
	private static final int NOTIFY_CHANGE = 3434532;

	private DownLoadManager instance;
	private ListView mBagList;
	private BagShelfAdapter adapter;
	private int width;
	private int height;
	private Context context;
	private ArrayList<DownBook> books = new ArrayList<DownBook>();
	private int showOkId = 0;
	private ImageView noBookStore;
	private ImageView nobookGoStore;
	private ImageView closeBag;
	private DeleteBookDialog okDialog = null;
	private boolean settingdata = false;
	// 点击跳转商店时可能要跳转到的分类id
	private int[] categoryId = new int[] {1, 2, 7, 28};


	// 下载监听
	private OnDownBookDateChangeListener dateChageListener = new OnDownBookDateChangeListener() {

		@Override
		public void downBookDateChangeListener(int bid) {
			// Posting to mHandler moves the refresh onto the Handler's thread, so the adapter and
			// list are touched only from there.
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					adapter.currentDownID = instance.getdownloadingId();

					// An uptime of 1 ms is already past, so NOTIFY_CHANGE is delivered as soon as
					// the queue reaches it and reloads the list through setData(false).
					mHandler.sendEmptyMessageAtTime(NOTIFY_CHANGE, 1);

				}
			});
		}
	};

	// 没有书时进入商店
	private View.OnClickListener nobookgostore = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			nobookgostore(v);

		}
	};

	private View.OnClickListener closebag = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// In edit mode the button means "done": it leaves edit mode and reloads the list
			// instead of closing the dialog.
			if (adapter.MODE_DEIDT) {
				adapter.MODE_DEIDT = false;
				closeBag.setImageResource(R.drawable.close_btn);
				mHandler.sendEmptyMessage(NOTIFY_CHANGE);
				Utility.setBagShow(BagDialog.this.context, false);
				adapter.resetProgress();
			} else {

				BagDialog.this.cancel();
			}
		}
	};

	// 删除的监听
	private View.OnClickListener removeBook = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The adapter tags each delete button with the book id; it is kept here until the
			// confirm dialog's OK button uses it.
			showOkId = (Integer) v.getTag();
			showOKDialog();
		}
	};

	private View.OnClickListener onOkClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			instance.deleDownBook(context, showOkId, mHandler);
			if (okDialog != null) {
				okDialog.dismiss();
			}

		}
	};

	// 点击书籍的监听
	private View.OnClickListener clickBook = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Taps on books are ignored while edit mode is on, so the user can't open a book while
			// deleting.
			if (!adapter.MODE_DEIDT) {
				instance.clickBook(context, (Integer) v.getTag(), mHandler);
			}
		}
	};
	// 打开编辑模式
	private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			adapter.MODE_DEIDT = true;
			adapter.notifyDataSetChanged();
			closeBag.setImageResource(R.drawable.delete_finish);
			Countent.add("Y1");
			MobclickAgent.onEvent(context, "Y1");
			return true;
		}
	};

	public BagDialog(Context context, int theme, int width, int height) {
		super(context, theme);
		this.context = context;
		this.width = width;
		this.height = height;
		// initDialog runs before instance is set, which works only because initDialog reads no
		// field of the manager.
		this.initDialog();
		instance = DownLoadManager.instance();
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message is looked up by arg1 as a book id, so book is null for codes that
			// don't carry one; each branch that uses book checks for null, except DOWN_FINISH_NEXT
			// and UPZIP_FINISH_LENGTH cases noted below.
			DownBook book = instance.getBookById(context,msg.arg1);
			switch (msg.what) {
			// 下载错误
			case MultiDownloadManager.DOWN_ERROR:
				if (book != null) {
					// The failed book's status is set to 3 before the bag status is checked again.
					instance.downThreadIsDead();
					instance.changeDownStatus(context,book,
							3, this);
					instance.checkBagStatus(getContext());
				}
				break;
			// 一个下载完成
			case MultiDownloadManager.DOWN_FINISH:
				if (book != null) {
					// After a download finishes, the book is unzipped, its row shows "解压中", a
					// toast names the book, and DOWN_FINISH_NEXT is scheduled 2 s later with the
					// same book id.
					instance.unzip(context, book, this);
					setUpZip();
					TextPromptDialog pd = new TextPromptDialog(context,
							"《" + book.getName() + "》已下载完成啦！",0);
					pd.downloadShow();
					instance.checkBagStatus(getContext());
					Message nextDown = obtainMessage(DOWN_FINISH_NEXT, msg.arg1, 0);
					sendMessageDelayed(nextDown, 2000);

				}
				break;
			case DOWN_FINISH_NEXT:
				// Runs without a null check, passing whatever book the lookup returned.
				instance.downFinish(context,book, this);
				break;
			// 解压完成
			case UPZIP_FINISH:
				if (book != null) {
					instance.downFinish(context,book, this);
					instance.checkBagStatus(getContext());
				}
				break;
			// 实时下载进度
			case MultiDownloadManager.UPDATE_PROCESS:
				if (book != null) {
					instance.changeDownLength(context,book, msg.arg2);
					updateProcess(book);
				}
				break;
			// 下载总长度
			case MultiDownloadManager.UPDATE_ALL_LENGTH:
				// Runs without a null check on book.
				instance.changeAllLength(context,book, msg.arg2);
				instance.checkBagStatus(getContext());
				break;
			case START_BLUPIN:
				DownBook b = (DownBook) msg.obj;
				// Starts the reader thread only when the book's file is found under the app-name
				// folder.
				File file =Utility.isFileExists(context, b, context.getResources().getString(R.string.app_name));
				if(file!=null){
				StartBlupinThread blupin = new StartBlupinThread(
						context, b,file);
				blupin.start();
				}
				break;
			case NOTIFY_CHANGE:
				setData(false);
				break;
			}
		}

	};

	public void initDialog() {
		this.setContentView(R.layout.bag);
		WindowManager.LayoutParams lpParams = this.getWindow().getAttributes();
		// Clears FLAG_DIM_BEHIND so the screen behind the dialog is not darkened.
		lpParams.flags = lpParams.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lpParams.width = width;
		lpParams.height = height;
		// 可以使用动画
		if (Build.VERSION.SDK != null
				&& Integer.valueOf(Build.VERSION.SDK) > 3) {
			getWindow().setWindowAnimations(R.style.Animation_menuAnim);
		}
		
		ImageView bagtop = (ImageView) findViewById(R.id.bag_top);
		RelativeLayout.LayoutParams bagtopLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		bagtop.setLayoutParams(bagtopLayout);
	
		 noBookStore = (ImageView) findViewById(R.id.nobookstore);
		noBookStore.setVisibility(View.INVISIBLE);
		// Every size here scales with the dialog width; with width 1000 this image is 700 x 400 at
		// left 110, top 150.
		int nobookWidth = (int) (width * 0.7);
		int nobookHeight = (int) (width * 0.4);
		RelativeLayout.LayoutParams nobookLayout = new RelativeLayout.LayoutParams(nobookWidth,nobookHeight);
		nobookLayout.leftMargin = (int) (width * 0.11);
		nobookLayout.topMargin = (int) (width * 0.15);
		nobookLayout.bottomMargin = (int) (width * 0.1);
		noBookStore.setLayoutParams(nobookLayout);

		nobookGoStore = (ImageView) findViewById(R.id.nobook_gostore);
		nobookGoStore.setVisibility(View.INVISIBLE);
		int goStoreWidth = (int) (width * 0.5);
		int goStoreeight = (int) (width * 0.3);
		RelativeLayout.LayoutParams goStoreLayout = new RelativeLayout.LayoutParams(goStoreWidth,goStoreeight);
		goStoreLayout.leftMargin = (int) (width * 0.2);
		goStoreLayout.topMargin = (int) (width * 0.4);
		nobookGoStore.setLayoutParams(goStoreLayout);
		nobookGoStore.setOnClickListener(nobookgostore);

		closeBag = (ImageView) findViewById(R.id.close_bag);
		int closeBagWidth = (int) (width * 0.15);
		int closeBageight = closeBagWidth;
		RelativeLayout.LayoutParams closeBagLayout = new RelativeLayout.LayoutParams(closeBagWidth,closeBageight);
		// The close button is a square 15% of the width; at width 1000 it is 150 px wide with left
		// margin 1000 - 240 = 760.
		closeBagLayout.leftMargin = (int) (width - closeBagWidth*1.6);
		closeBagLayout.topMargin = (int) (width * 0.09);
		closeBag.setLayoutParams(closeBagLayout);
		closeBag.setOnClickListener(closebag);


		mBagList = (ListView) findViewById(R.id.bag_list);
		// At width 1000 the list is 600 x 800, placed at left 170 and top 100.
		int listWidth = (int) (width * 0.6);
		int listheight = (int) (width * 0.8);

		RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(listWidth,listheight);
		layout.leftMargin = (int) (width * 0.17);
		layout.topMargin = (int) (width * 0.1);
		layout.bottomMargin = (int) (width * 0.1);
		mBagList.setLayoutParams(layout);

		adapter = new BagShelfAdapter(context);
		adapter.initAdapterSize(listWidth, listheight);
		adapter.setOnclickBook(clickBook);
		adapter.setOnRemoveBook(removeBook);
		adapter.setenterEditMode(longClickListener);
		// The adapter first gets the empty books list; setData replaces it with the manager's
		// books when the dialog is shown.
		adapter.initAdapterDate(books);

		// An invisible header row 5% of the width tall pushes the first book down from the list's
		// top edge.
		View vv = new View(context);
		vv.setVisibility(View.INVISIBLE);
		int headHeight = (int) (width * 0.05);
		AbsListView.LayoutParams vvLP = new AbsListView.LayoutParams(10, headHeight);
		vv.setLayoutParams(vvLP);
		mBagList.addHeaderView(vv);
		mBagList.setAdapter(adapter);

	}

	public void nobookgostore(View v) {
		this.cancel();
		Random random = new Random();
		// nextInt(4) gives an index from 0 to 3; for example index 2 opens the store on category
		// 7.
		int index = random.nextInt(categoryId.length);
		Intent yizhiIntent = new Intent(context, BookStoreActivityNew.class);
		yizhiIntent.putExtra("id", categoryId[index]);
		context.startActivity(yizhiIntent);
	}

	@Override
	public void show() {
		// Registration comes before setData so that events sent while the list loads reach this
		// dialog.
		instance.setOnDownBookDateChangeListener(dateChageListener);
		setHandler();
		setData(true);
		instance.checkBagStatus(getContext());
		super.show();
	}

	@Override
	public void cancel() {
	
		instance.checkBagStatus(getContext());
		// Drops every pending message, including a DOWN_FINISH_NEXT still waiting for its 2 s
		// delay, so none run after the dialog closes.
		mHandler.removeCallbacksAndMessages(null);
		super.cancel();
	}

	public void setHandler() {
		instance.setHandler(mHandler);
	}

	private void setData(boolean isShow) {
		// The flag skips the call if a reload is already under way, then is cleared at the end.
		if (!settingdata) {
			settingdata = true;
			ArrayList<DownBook> booksTemp = instance.getBooks(context);

			books = booksTemp;
			adapter.initAdapterDate(books);
			adapter.notifyDataSetChanged();
			// An empty list shows the store prompt, forces the close icon back, and leaves edit
			// mode, since there is nothing left to delete.
			if (books.size() == 0) {
				noBookStore.setVisibility(View.VISIBLE);
				nobookGoStore.setVisibility(View.VISIBLE);
				closeBag.setImageResource(R.drawable.close_btn);
				adapter.MODE_DEIDT = false;
			} else {
				noBookStore.setVisibility(View.INVISIBLE);
				nobookGoStore.setVisibility(View.INVISIBLE);
			}
			if (isShow) {
				// Only the reload from show() notifies the manager that the bag opened;
				// NOTIFY_CHANGE reloads pass false.
				instance.bagDialogShow(getContext(), mHandler);
			}
			setHandler();
			settingdata = false;
		}

	}

	// 显示删除书籍的dialog
	private void showOKDialog() {
		okDialog = new DeleteBookDialog(context, R.style.popBottomDialog,
				(int) (width / 1.9), (int) (height / 2.5), onOkClick);
		okDialog.show();
	}

	// 更新进度开始解压
	private void setUpZip() {
		TextView tv = adapter.getPercentTV();
		if (tv != null) {
			tv.setText("解压中");
		}
	}

	// 更新下载进度
	private void updateProcess(DownBook book) {
		ProgressBar processBar = adapter.getProcessBar();
		TextView tv = adapter.getPercentTV();

		int pid = 0;
		if (processBar != null) {
			pid = (Integer) processBar.getTag();
		} else {
			// With no visible progress bar, the adapter is given the current download id and the
			// list is redrawn so a row can create one.
			adapter.currentDownID = instance.getdownloadingId();
			adapter.notifyDataSetChanged();
		}
		// The bar is updated only when its tag matches this book's id, so progress is not drawn
		// into another book's row.
		if (processBar != null && pid == book.getBid()) {
			processBar.setMax(book.getSumlength());
			processBar.setProgress(book.getDownlength());
			processBar.invalidate();

		}
		if(processBar == null){
			dateChageListener.downBookDateChangeListener(-1);
		}

		int tid = 0;

		if (tv != null) {
			tid = (Integer) tv.getTag();
		}
		// The zero check on the total length prevents dividing by zero when the size is not yet
		// known.
		if (tv != null && book.getSumlength() != 0 && tid == book.getBid()) {
			double allLength = (double) book.getSumlength();
			double currentLength = (double) book.getDownlength();
			double percent = (currentLength / allLength) * 100;
			String percentString = percent + "";
			String start = "0.0";
			int end;
			if (allLength > 0) {
				// The string is cut two places after the dot; 100 of 300 gives
				// "33.333333333333336", end 5, so "33.33%", while "100.0" has end 6 cut down to
				// length 5, giving "100.0%".
				end = percentString.indexOf('.') + 3;
				if (end > percentString.length()) {
					end = percentString.length();
				}
				// 最多保留两位小数
				start = percentString.substring(0, end);

			}
			tv.setText(start + "%");
			tv.invalidate();

		}
	}

	/**
	 * Reapplies the undimmed flag and the stored size to the window; unlike initDialog, this also
	 * writes them back with setAttributes.
	 */
	public void invalidate() {
		WindowManager.LayoutParams lpParams = this.getWindow().getAttributes();
		lpParams.flags = lpParams.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lpParams.width = width;
		lpParams.height = height;
		this.getWindow().setAttributes(lpParams);

	}

}
