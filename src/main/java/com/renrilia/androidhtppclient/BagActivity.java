/*
 * Shows the bag of downloaded books as a pop-up panel sized to the screen, and drives download,
 * unzip, delete and open through the shared DownLoadManager singleton. onCreate binds BagHandler
 * to the manager, then initLayout sizes the views, builds BagShelfAdapter, registers
 * DownloadStatusListener and loads the books with a sync. Progress and state messages arrive on
 * BagHandler, which updates the manager's records and the adapter's progress views; NOTIFY_CHANGE
 * reloads the list. A long press turns on edit mode, where a delete tap stores the book id in
 * pendingCount until the confirm dialog passes it to deleDownBook.
 */
package com.renrilia.androidhtppclient;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnetia.kids.Tools.SoundPlayer;
import com.renrilia.bean.DownBook;
import com.renrilia.constant.Utility;
import com.renrilia.download.MultiDownloadManager;
import com.renrilia.download.DownLoadManager;
import com.renrilia.gl.R;
import com.renrilia.listener.OnDownBookDateChangeListener;
import com.renrilia.util.AppUtils;
import com.renrilia.view.DeleteBookDialog;
import com.renrilia.view.TextPromptDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Random;

// 扩展自BaseActivity
public class BagActivity extends BaseActivity {
	
	// 书包宽度
	private int bagWidth;
	// 书包高度
	private int bagHeight;
	// 书列表
	private ArrayList books = new ArrayList();
	// 书包书列表适配器
	BagShelfAdapter bookAdapter;
	// 下载管理
	DownLoadManager downloadManager;
	// 列表中的【前往书店】按钮
	private ImageView noBookImage;
	// 书包列表视图
	private ListView bookList;
	// 根布局
	private RelativeLayout indexLayout;
	// 关闭按钮
	ImageView closeButton;
	/**
	 * Book id read from the tapped delete button's tag; DialogClickListener passes it to
	 * deleDownBook once the user confirms.
	 */
	int pendingCount = 0;
	// 底部对话框
	DeleteBookDialog bottomDialog = null;
	/**
	 * Set and cleared inside one loadBooks call, so it only blocks a call made while that load is
	 * still running.
	 */
	private boolean loading = false;
	private int[] purchaseDays = {1, 2, 7, 28, 56};
	boolean ready = false;
	
	//下载状态监听
	private OnDownBookDateChangeListener downloadListener = new DownloadStatusListener(this);
	private View.OnClickListener storeClickListener = new StoreClickListener(this);
	private View.OnClickListener closeClickListener = new CloseClickListener(this);
	private View.OnClickListener rowClickListener = new RowClickListener(this);
	private View.OnClickListener dialogClickListener = new DialogClickListener(this);
	private View.OnClickListener itemClickListener = new ItemClickListener(this);
	private View.OnLongClickListener rowLongClickListener = new RowLongClickListener(this);
	
	// 业务逻辑句柄
	Handler handler = new BagHandler(this);

	/**
	 * Works on the progress bar and percent label that the adapter currently holds. Both carry a
	 * book id in their tag, and a view is changed only when that tag matches item's id. With no
	 * bar, the adapter is pointed at the manager's current download, the rows are redrawn, and the
	 * listener is fired so the list reloads.
	 */
	private void updateProgress(DownBook item) {
		// 获取进度条
		ProgressBar bar = bookAdapter.getProgressBar();
		// 获取正在处理的书名提示
		TextView dText = bookAdapter.getPercentText();
		// 获取进度条的标识
		int bookId = 0;
		// 正在下载的书的索引
		if (bar == null) {
			bookAdapter.currentDownID = downloadManager.getCurrentDownload();
			bookAdapter.notifyDataSetChanged();
		} else {
			// 进度条包含书的唯一标示
			bookId = (Integer) bar.getTag();
		}

		// 进度条不为空且书的标识与下载的书一致
		if (bar != null && bookId == item.getBookId()) {
			// 设置进度条的最大值
			bar.setMax(item.getTotal());
			// 设置当前进度
			bar.setProgress(item.getProgress());
			// 更新视图
			bar.invalidate();
		}
		
		//当没有显示进度条的时候，可能是没有进度条或者处在书包的最下面
		if(bar==null){
			// The -1 is not used: the listener reads the downloading id from the manager itself.
			downloadListener.downBookDateChangeListener(-1);
		}
		
		// 处理百分比提示，需要转换数据类型
		int logBookId = 0;
		if (dText != null) {
			// 正在显示下载百分比提示
			logBookId = (Integer) dText.getTag();
		}
		// 获取进度提示
		if (dText != null && item.getTotal() != 0 && logBookId == item.getBookId()) {
			/*
			 * 判断条件：百分比提示不为空且其标示等于下载的book
			 */
			double f = item.getTotal();
			// Percentage as a double: a progress of 1234 out of 5000 gives 24.68.
			double d = item.getProgress() / f * 100;

			String ts = d+"";
			String tsx = "0.0";
			// A negative total leaves the label at "0.0"; a zero total never gets here because of
			// the outer check.
			if(f > 0){
				// Keeps at most two digits after the point. One third gives "33.333333333333336":
				// the dot is at 2, so the cut at 5 leaves "33.33". Half gives "50.0", where 2+3
				// passes the length of 4 and the whole string stays.
				ts = ts.substring(0, ts.indexOf('.')+3 > ts.length() ? ts.length() : ts.indexOf('.')+3);
				tsx = ts;
			}
			dText.setText(tsx + "%");
			dText.invalidate();
		}

	}

	/**
	 * Takes the book list from the manager and gives it to the adapter. An empty list shows the
	 * go-to-store image, restores the close icon and leaves edit mode. withSync also asks the
	 * manager to sync, with handler as the target for its replies.
	 */
	private void loadBooks(boolean withSync) {
		if (loading) {
			// 如果加载中
			return;
		}
		//设置标识，防止重新加载
		loading = true;
		// 获取书籍列表
		books = downloadManager.getBooks(this);
		// 更新列表
		bookAdapter.setBooks(books);
		bookAdapter.notifyDataSetChanged();

		// 显示，如果为0
		if(books.size() == 0){
			noBookImage.setVisibility(View.VISIBLE);
            closeButton.setImageResource(R.drawable.close_btn);
			//更新编辑状态
			bookAdapter.MODE_DEIDT = false;
		}else {
			//有书时隐藏前往书店图片
			noBookImage.setVisibility(View.INVISIBLE);

		}
		
		// 需要时同步书籍列表
		if (withSync) {
            downloadManager.syncBooks(this, handler);
		}
        loading = false;
	}

	/**
	 * Dialog size follows the bag: with bagWidth 891 and bagHeight 720 it is 468 by 288 pixels.
	 */
	final void showBottomDialog() {
		bottomDialog = new DeleteBookDialog(this, R.style.popBottomDialog,
				(int) (bagWidth / 1.9), (int) (bagHeight / 2.5),
				dialogClickListener);
		bottomDialog.show();
	}

	/**
	 * Only the label the adapter holds right now is changed; when none is shown, nothing happens.
	 */
	final void showUnzipping() {
		// 正在解压
		TextView dText = bookAdapter.getPercentText();
		if (dText != null) {
			dText.setText("解压中");
		}
	}

		public void bindDownloadHandler() {
			// 绑定下载句柄
            downloadManager.setHandler(handler);
		}
		
		
	/**
	 * Sizes the panel from the shorter screen side so it fits either orientation, then places the
	 * background, store image, close button and list as fractions of bagWidth. downloadManager
	 * must be set first, because this method registers the listener, loads the books and resumes
	 * tasks on it.
	 */
	public void initLayout() {

		DisplayMetrics displayMetrics = AppUtils.getDisplayMetrics(this);
		int width = 0;
		int scaleWidth = 0;
		// 计算宽度和高度
		if (displayMetrics.widthPixels > displayMetrics.heightPixels) {
			width = displayMetrics.heightPixels;
		} else {
			width = displayMetrics.widthPixels;
		}
		scaleWidth = (int)(0.90 * width);
		// On a 1280x800 screen: width 800, scaleWidth 720, bagWidth 720*810/654 = 891 and
		// bagHeight 720, so the panel sits 194 pixels from the left and 40 from the top.
		bagWidth = scaleWidth * 810 / 654;
		bagHeight = scaleWidth;
		
		// Build.VERSION.SDK holds the API level as a string; the window animation is set only
		// above level 3.
		if (Build.VERSION.SDK != null && Integer.valueOf(Build.VERSION.SDK) > 3) {
			this.getWindow().setWindowAnimations(R.style.Animation_menuAnim);
		}
		// 书包的主要布局
		indexLayout = (RelativeLayout) findViewById(R.id.bag_index);
		// 设置主布局参数
		RelativeLayout.LayoutParams indexParams = new RelativeLayout.LayoutParams(
				bagWidth, bagHeight);
		// 水平偏移
		indexParams.leftMargin = Math.abs((displayMetrics.widthPixels - bagWidth)/2);
		// 顶部偏移
		indexParams.topMargin = (displayMetrics.heightPixels - bagHeight)/2;
		// 设置布局参数
		indexLayout.setLayoutParams(indexParams);
		// 设置底背景参数
		ImageView topImage = (ImageView) findViewById(R.id.bag_top);
		// -1 is MATCH_PARENT, so the background image fills the panel.
		RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
				-1, -1);
		topImage.setLayoutParams(imageParams);

		// 没书图片
		noBookImage = (ImageView) findViewById(R.id.nobook_gostore);
		//初始化设置为不可见
		noBookImage.setVisibility(View.INVISIBLE);
		RelativeLayout.LayoutParams noBookParams = new RelativeLayout.LayoutParams(
				(int) (bagWidth * 0.5), (int) (bagWidth * 0.35));
		// 水平偏移
		noBookParams.leftMargin = (int) (bagWidth * 0.2);
		// 顶部偏移
		noBookParams.topMargin = (int) (bagWidth * 0.3);
		noBookParams.bottomMargin = (int) (bagWidth * 0.15);
		// 设置布局参数
		noBookImage.setLayoutParams(noBookParams);
		// 添加点击事件,跳转到书店
		noBookImage.setOnClickListener(storeClickListener);
		
		//设置关闭按钮
        closeButton=(ImageView) findViewById(R.id.close_bag);
		// 关闭书包按钮
		RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
				(int) (bagWidth * 0.15), (int) (bagWidth * 0.15));
		// 设置水平偏移和顶部偏移
		closeParams.leftMargin = (int) (bagWidth - (int) (bagWidth * 0.15) * 1.6);
		// With bagWidth 891 the button is 133 pixels square, placed 891 - 133*1.6 = 678 pixels
		// from the left and 80 from the top.
		closeParams.topMargin = (int) (bagWidth * 0.09);
		// 设置布局参数
		closeButton.setLayoutParams(closeParams);
		// 添加点击事件
		closeButton.setOnClickListener(closeClickListener);

		// 书列表
		bookList = (ListView) findViewById(R.id.bag_list);
		RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(
				(int) (bagWidth * 0.6), (int) (bagWidth * 0.8));
		
		// 设置水平偏移和垂直偏移
		listParams.leftMargin = (int) (bagWidth * 0.17);
		listParams.topMargin = (int) (bagWidth * 0.1);
		listParams.bottomMargin = (int) (bagWidth * 0.1);

		// 设置布局参数
		bookList.setLayoutParams(listParams);

		// 初始化适配器
		bookAdapter = new BagShelfAdapter(this);
		// The adapter gets the same 0.6 by 0.8 size as the list.
		bookAdapter.setItemSize((int) (bagWidth * 0.6), (int) (bagWidth * 0.8));
		// 设置适配器点击时间
		bookAdapter.setItemClickListener(itemClickListener);
		bookAdapter.setRowClickListener(rowClickListener);
		// 设置适配器长按事件
		bookAdapter.setRowLongClickListener(rowLongClickListener);
		bookAdapter.setBooks(books);

		// 先添加一个头，头的大小为书列表原点偏移量的距离
		View headerView = new View(this);
		headerView.setVisibility(View.INVISIBLE);
		headerView.setLayoutParams(new AbsListView.LayoutParams(10,
				(int) (bagWidth * 0.05)));
		// The header is added before setAdapter, the order that older ListView versions require.
		bookList.addHeaderView(headerView);
		// 设置书列表的适配器
		bookList.setAdapter(bookAdapter);
		// 注册下载管理事件处理
        downloadManager.registerListener(downloadListener);
		// 加载书
		loadBooks(true);
        // Runs after registerListener and the first load, so progress reported by resumed tasks
        // finds the adapter and listener already in place.
        downloadManager.resumeTasks(this);
	}

	/**
	 * nextInt(4) gives 0 to 3. A draw of 2 opens BookStoreActivityNew with purchaseDays[2], which
	 * is 7, as the "id" extra; the other draws open BookStoreThreeActivity.
	 */
	public void nobookgostore(View v){
		Random r = new Random();
		int n = r.nextInt(4);
		if(n == 56||n == 2){
			Intent intent = new Intent(this,BookStoreActivityNew.class);
			intent.putExtra("id", purchaseDays[n]);
			this.startActivity(intent);
		}else{
			startActivity(new Intent(this, BookStoreThreeActivity.class));
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.bag);
		// BaseActivity.onCreate has normally created tools by this point; the check avoids making
		// a second player.
		if (tools == null) {
			tools = new SoundPlayer(this);
		}
		
		//获取下载管理单例
        downloadManager = DownLoadManager.getInstance();
		// 绑定下载句柄
		bindDownloadHandler();
        // Runs last, because it needs both the content view and downloadManager.
        initLayout();
	}
	// 锁屏解锁回调
	@Override
	public void onResumeFromLockStatus() {
	}

	@Override
	public void onUpdate() {
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The list refresh ends with the screen. The handler stays: it carries on a download that
		// runs on after the bag is closed (unzip, next book).
		downloadManager.registerListener(null);
	}
	
	@Override
	protected void onPause() {
		
		super.onPause();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	@Override
	protected void onResume() {
		
		super.onResume();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		
			super.onStop();
	}
	// 下载监听: refreshes the list with the running book's id.
	static class DownloadStatusListener implements OnDownBookDateChangeListener {
		private BagActivity act;

		DownloadStatusListener(BagActivity act) {
			this.act = act;
		}

		@Override
		public void downBookDateChangeListener(int bid) {
			// Posted to the handler so the adapter field is set and the reload is queued on the
			// handler's thread. bid is ignored, and the id comes from getdownloadingId.
			act.handler.post(new Runnable() {
				@Override
				public void run() {
					act.bookAdapter.currentDownID = act.downloadManager.getdownloadingId();
					act.handler.sendEmptyMessage(BagHandler.NOTIFY_CHANGE);
				}
			});
		}
	}

	// 没有书时进入商店
	static class StoreClickListener implements View.OnClickListener {
		private BagActivity act;

		StoreClickListener(BagActivity act) {
			this.act = act;
		}

		@Override
		public void onClick(View v) {
			act.nobookgostore(v);
		}
	}

	// 关闭书包, or in edit mode leave edit mode
	static class CloseClickListener implements View.OnClickListener {
		private BagActivity act;

		CloseClickListener(BagActivity act) {
			this.act = act;
		}

		@Override
		public void onClick(View v) {
			// In edit mode the close button acts as a done button: it leaves edit mode, restores
			// the close icon, queues a reload, calls Utility.setBagShow with false and resets the
			// adapter's progress. Outside edit mode it closes the bag.
			if (act.bookAdapter.MODE_DEIDT) {
				act.bookAdapter.MODE_DEIDT = false;
				act.closeButton.setImageResource(R.drawable.close_btn);
				act.handler.sendEmptyMessage(BagHandler.NOTIFY_CHANGE);
				Utility.setBagShow(act, false);
				act.bookAdapter.resetProgress();
			} else {
				act.finish();
			}
		}
	}

	// 点击书籍
	static class RowClickListener implements View.OnClickListener {
		private BagActivity act;

		RowClickListener(BagActivity act) {
			this.act = act;
		}

		@Override
		public void onClick(View v) {
			// Taps are ignored in edit mode. Otherwise the row's tag, a book id, goes to clickBook
			// with handler for the replies.
			if (!act.bookAdapter.MODE_DEIDT) {
				act.downloadManager.clickBook(act, (Integer) v.getTag(), act.handler);
			}
		}
	}

	// 删除按钮: keeps the book id until the confirm dialog's OK
	static class ItemClickListener implements View.OnClickListener {
		private BagActivity act;

		ItemClickListener(BagActivity act) {
			this.act = act;
		}

		@Override
		public void onClick(View v) {
			act.pendingCount = (Integer) v.getTag();
			act.showBottomDialog();
		}
	}

	// 确认删除
	static class DialogClickListener implements View.OnClickListener {
		private BagActivity act;

		DialogClickListener(BagActivity act) {
			this.act = act;
		}

		@Override
		public void onClick(View v) {
			act.downloadManager.deleDownBook(act, act.pendingCount, act.handler);
			if (act.bottomDialog != null) {
				act.bottomDialog.dismiss();
			}
		}
	}

	// 长按进入编辑模式
	static class RowLongClickListener implements View.OnLongClickListener {
		private BagActivity act;

		RowLongClickListener(BagActivity act) {
			this.act = act;
		}

		@Override
		public boolean onLongClick(View v) {
			// Turns on edit mode, redraws the rows, swaps in the finish icon and logs the "Y1"
			// event. Returning true consumes the press, so no click follows it.
			act.bookAdapter.MODE_DEIDT = true;
			act.bookAdapter.notifyDataSetChanged();
			act.closeButton.setImageResource(R.drawable.delete_finish);
			Countent.add("Y1");
			MobclickAgent.onEvent(act, "Y1");
			return true;
		}
	}

	// 下载、解压和打开的消息; arg1 carries the book id
	static class BagHandler extends Handler {
		/**
		 * These codes share the what field with the MultiDownloadManager codes in the same switch,
		 * so each must differ from them, or the equal case labels would not compile.
		 */
		static final int DOWN_FINISH_NEXT = 1123434;
		static final int START_BLUPIN = 88665387;
		static final int UPZIP_FINISH = 232153423;
		static final int NOTIFY_CHANGE = 3434532;
		private BagActivity act;

		BagHandler(BagActivity act) {
			this.act = act;
		}

		@Override
		public void handleMessage(Message msg) {
			DownLoadManager manager = DownLoadManager.getInstance();
			// Every message goes through this lookup by arg1, including empty NOTIFY_CHANGE
			// messages whose arg1 is 0, so book can be null; the cases that need it check for
			// that.
			DownBook book = manager.getBookById(act, msg.arg1);
			switch (msg.what) {
			case MultiDownloadManager.DOWN_ERROR:
				if (book != null) {
					manager.downThreadIsDead();
					manager.changeDownStatus(act, book, 3, this);
					manager.checkBagStatus(act);
				}
				break;
			case MultiDownloadManager.DOWN_FINISH:
				if (book != null) {
					manager.unzip(act, book, this);
					act.showUnzipping();
					new TextPromptDialog(act, "《" + book.getName() + "》已下载完成啦！", 0).downloadShow();
					manager.checkBagStatus(act);
					// Two seconds later, DOWN_FINISH_NEXT with the same book id runs the same
					// downFinish path as UPZIP_FINISH.
					sendMessageDelayed(obtainMessage(DOWN_FINISH_NEXT, msg.arg1, 0), 2000);
				}
				break;
			case DOWN_FINISH_NEXT:
			case UPZIP_FINISH:
				manager.downFinish(act, book, this);
				manager.checkBagStatus(act);
				break;
			case MultiDownloadManager.UPDATE_PROCESS:
				if (book != null) {
					// arg2 carries the length for this update; the record is changed before the
					// views are redrawn from it.
					manager.changeDownLength(act, book, msg.arg2);
					act.updateProgress(book);
				}
				break;
			case MultiDownloadManager.UPDATE_ALL_LENGTH:
				manager.changeAllLength(act, book, msg.arg2);
				manager.checkBagStatus(act);
				break;
			case START_BLUPIN:
				// Opens the book passed in obj, not the one looked up from arg1.
				manager.openBook(act, (DownBook) msg.obj);
				break;
			case NOTIFY_CHANGE:
				act.loadBooks(false);
				break;
			}
		}
	}
}
