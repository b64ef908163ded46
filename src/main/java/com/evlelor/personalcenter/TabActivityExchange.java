/*
 * Shows the books obtained by exchange in a two-column grid, and starts a request for exchange
 * records when it is built. refreshAll turns the rows in exchangeRecords into KidBook entries and
 * short date strings for the shared BookStoreAdapter. The adapter reports user actions back
 * through the BannerListener methods: onDownloadBook can post a message to handler,
 * handleBookClick checks the network before addBookToShelf, and downUrl starts DownloadThread
 * workers. addBookToShelf queues a download with one of two managers and reloads per-book states
 * from DBManager. The empty-state views replace the grid with an image, and refreshAll and both
 * empty-state views require the Context to be a PersonalCenterActivity.
 */
package com.evlelor.personalcenter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.evlelor.main.screen.ScreenConfig;
import com.renrilia.androidhtppclient.BookStoreAdapter;
import com.renrilia.androidhtppclient.ImageCache;
import com.renrilia.bean.DownBook;
import com.renrilia.bean.BookList;
import com.renrilia.bean.KidBook;
import com.renrilia.listener.BannerListener;
import com.renrilia.listener.DataCallback;
import com.renrilia.db.DBManager;
import com.renrilia.download.TongyaoDownLoadManager;
import com.renrilia.download.DownLoadManager;
import com.renrilia.gl.R;
import com.renrilia.net.NetDataManage;
import com.renrilia.util.AppUtils;
import com.renrilia.view.NetworkChoiceDialog;
import com.renrilia.view.TextPromptDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class TabActivityExchange extends LinearLayout implements View.OnClickListener,BannerListener{
	Context context;
	/**
	 * Finds the book by a linear search over books, and hands only the first match to onBookReady.
	 * An unknown bid does nothing.
	 */
	@Override
	public void onDownloadBook(int bid) { 
		for(int i=0,j=books.size();i<j;i++)
		{
			if (bid == books.get(i).getBid()) {
				onBookReady(books.get(i));
				break;
			}
		}
	}
	private LinearLayout outerLayout;
	private   LinearLayout innerLayout;
	Handler handler;
	KidBook currentBook;
	private ArrayList pendingBooks = new ArrayList();
	private int[] dayOffsets = {
		1,
		2,
		7,
		18,
		28,
		56
	};
	// 页面元素
	private GridView gridView;
 
	// 数据
	private ArrayList<KidBook> books=null;
	private ArrayList<String> dates=null;
 	ArrayList<BookList> exchangeRecords=null;
	/**
	 * Per-book state map read from DBManager. It is reloaded after every shelf add and every
	 * rebuild, so the grid shows current download states.
	 */
	private SparseIntArray bookStates=null;
	
 	private int itemMargin=0;
 
	/**
	 * Declared volatile so that writes from any thread are visible to the limit check in downUrl.
	 */
	volatile int downloadingCount=0;
	/**
	 * Every id passed to downUrl is appended here, including ids for which no thread is started.
	 */
	ArrayList pendingDownloadIds = new ArrayList();
	ArrayList history = new ArrayList();

	private DataCallback recordCallback = new ExchangeRecordCallback(this);
	DataCallback downBookCallback = new DownloadBookCallback(this);
 
	// 布尔标识
	boolean showingEmpty=false;
	
	// 页面构造
	public TabActivityExchange(Context context) { 
		super(context); 
		this.context=context;
		((Activity) getContext()).getLayoutInflater().inflate(R.layout.pc_tab_4, this);
		gridView = (GridView) findViewById(R.id.exchange_gridview);
		
 
		outerLayout = (LinearLayout)findViewById(R.id.exchange_outer_layout);
		handler = new ExchangeHandler(this);
		innerLayout = (LinearLayout) findViewById(R.id.exchange_inner_layout);
		// Design units are scaled per axis, so the inner panel is 530 units high with a 10-unit
		// left margin and a 70-unit right margin.
		LinearLayout.LayoutParams ilp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, (int)(530*ScreenConfig.heightScale));
		ilp.rightMargin = (int)(70*ScreenConfig.widthScale);
		ilp.leftMargin = (int)(10*ScreenConfig.widthScale);
		innerLayout.setLayoutParams(ilp);
		
		showingEmpty=false;
		books =new ArrayList();
		dates =new ArrayList();
		exchangeRecords=new ArrayList();
		// The cache size is maxMemory shifted right by 12, which is maxMemory / 4096. For example,
		// 67108864 gives 16384.
		adapter=new BookStoreAdapter( context, new ImageCache((int) (Runtime.getRuntime().maxMemory() >> 12)), this, 2);
		adapter.setBooks(books);
		// This looks up the same id as gridView, so listGrid and gridView are one view, and the
		// empty-state methods hide this grid through gridView.
		listGrid=(GridView) findViewById(R.id.exchange_gridview);
		listGrid.setVerticalScrollBarEnabled(false);
		// At widthScale 1 this is 780 * 0.034 = 26.52, truncated to 26, so the grid's top and left
		// margins are 13 each.
		itemMargin=(int) (780*ScreenConfig.widthScale*0.034);
		int width= (int) (780 * ScreenConfig.widthScale);
	    // Each of the two columns gets half the 780-unit width, which is 390 at scale 1.
	    adapter.setItemSize(width / 2, 100);
		LayoutParams lp = new LayoutParams((int) (800*ScreenConfig.widthScale), (int)(490*ScreenConfig.heightScale));
		lp.topMargin=itemMargin/2;
		lp.leftMargin=itemMargin/2;
		listGrid.setLayoutParams(lp);
		listGrid.setAdapter(adapter);
		listGrid.setNumColumns(2);
		// Asks for page 1 with a page size of 1, and the result arrives through recordCallback.
		NetDataManage.VCExchangeRecord(context, recordCallback, "pageNo=1&pageSize=" + 1);
	}
  
	/**
	 * Returns the body stream of a plain GET. Any exception is printed and gives null, so callers
	 * must check for null and close the stream.
	 */
	InputStream openStream(String url)
	{
		InputStream	is = null;
		try {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpGet method = new HttpGet(url);
			is = httpClient.execute(method).getEntity().getContent();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return is;
	}

	/**
	 * Returns the cover of the first book whose bid matches, or null when there is none.
	 */
	String getCoverById(int id) {
		for(int i=0,j=books.size();i<j;i++)
		{
			if (id==books.get(i).getBid()) {
				return books.get(i).getCover();
			}
		}
		return  null;
	}
	/**
	 * Rebuilds the grid first and only then tells the activity the task is done.
	 */
	final void refreshAll() {
		rebuildBookList();
		((PersonalCenterActivity) this.context).onTaskDone();
	}

	/**
	 * Copies the display and download fields into a new DownBook with zeroed progress and size,
	 * type 2 and finish 0.
	 */
	final void addBookToShelf(KidBook bd) {
		DownBook item = new DownBook();

		item.setBid(bd.getBid());
		item.setStatus(0);
		item.setProgress(0);
		item.setTotalSize(0);
		item.setCover(bd.getCover());

		item.setDownloadUrl(bd.getDownloadurl());
		item.setEngine(bd.getEngine());
		item.setTitle(bd.getTitle());
		item.setPress(bd.getPress());
		item.setType(2);
		item.setFinish(0);

		Boolean success = false;
		// The literal is the receiver, so a null engine goes to the else branch, where
		// TongyaoDownLoadManager handles it. Books built by rebuildBookList are always "bluepin".
		if ("bluepin".equals(item.getEngine()))
		{
			success = DownLoadManager.getInstance().addDownload(context, item);
			Log.i("MAINSCREEN","提示："+item.getTitle());
			TextPromptDialog dialog = new TextPromptDialog(context, "《" + item.getTitle()
					+ "》已经添加到书包啦！", 0);
			dialog.showWhenEnabled();
		}
		else 
		{
			success = TongyaoDownLoadManager.getInstance().addTask(context, item);
			
			TextPromptDialog dialog = new TextPromptDialog(context, "《" + item.getTitle()
					+ "》已经添加到儿歌喷泉啦！", 0);
			dialog.showWhenEnabled();
		}
		
		// A report is sent with a null callback for every book added, whichever manager took it.
		NetDataManage.DownloadReport(context,null,""+ item.getBid());
		bookStates = DBManager.getInstance().getBookStates();
		adapter.setBookStates(bookStates);
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Returns 0 when no book matches.
	 */
	private int getAgesById(int bid) {
		for(int i=0,j=books.size();i<j;i++)
		{
			if (bid==books.get(i).getBid()) {
				return books.get(i).getAges();
			}
		}
		return 0;
	}	
	
	private void rebuildBookList() {
	 
		// books and dates are cleared and refilled together, so index i in dates is the date of
		// book i.
		books.clear();
		dates.clear();
		for (int i = 0; i < exchangeRecords.size(); i++)
		{
			KidBook book = new KidBook();
			book.setTitle(exchangeRecords.get(i).getBookName());
			book.setBid(exchangeRecords.get(i).getBid());
			book.setDownloadurl(exchangeRecords.get(i).getDownloadUrl());
			book.setCover(exchangeRecords.get(i).getBookCover());
			book.setEngine("bluepin");
			books.add(book);
		     String temp=exchangeRecords.get(i).getDate();
			 // Keeps only the text before the first space. A string without a space is kept whole,
			 // and a null date throws.
			 String str[]=(temp).split(" ");
			 dates.add(str[0]);
		}
		 System.out.println("-------------------initData-----------------------------");

 		bookStates = DBManager.getInstance().getBookStates();

			// With zero records the lists are emptied but the adapter is not notified, so this
			// branch runs only when there is at least one book.
			if (books != null && books.size() > 0) {
				adapter.setBooks(books);
				adapter.setDownloadDate(dates);
				adapter.setBookStates(bookStates);
				AppUtils.log("allBook size = " + books.size());
				listGrid.setNumColumns(2);
				adapter.notifyDataSetChanged();
			}
		 
	}

	/**
	 * On Wi-Fi the book is queued straight away. On any other connection a choice dialog is shown
	 * and carries the book to BookPurchaseListener. With no network only a toast is shown.
	 */
	final void handleBookClick(KidBook book) {
		if (AppUtils.isWifiConnected(context)) {
			addBookToShelf(book);
		} else if (AppUtils.isNetworkConnected(context)) {
			NetworkChoiceDialog netWorkDialog = new NetworkChoiceDialog(context, 0);
			netWorkDialog.setListener(new BookPurchaseListener(this, book)).show();
		} else {
			Toast.makeText(context, "当前没有可用网络，请设置网络连接后重试！", Toast.LENGTH_SHORT).show();
		}
 	}
	
	// 显示未发生购买
	final void showNoRecordView() { 
		// Each call adds another image to innerLayout, so calling it twice stacks two images.
		ImageView imageView = new ImageView(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (480 * ScreenConfig.widthScale), (int) (320
				* ScreenConfig.heightScale));
		lp.topMargin = (int) (50 * ScreenConfig.heightScale);
		lp.gravity = Gravity.CENTER_HORIZONTAL;
		imageView.setLayoutParams(lp);
		imageView.setImageResource(R.drawable.pc_novcpurchaserecord);
		
		innerLayout.addView(imageView);
		
		gridView.setVisibility(View.GONE);
		showingEmpty = true;
		
		((PersonalCenterActivity) this.context).onTaskDone();
	}
	// 做好了下载准备
	private void onBookReady(KidBook book) {
		// The book is stored before the message is posted, so the handler's work can reach it.
		currentBook = book;
		
		// Goes on only when the book is marked paid or both prices are 0. Otherwise the call has
		// no effect.
		if (book.getXpaid() == 1 || (book.getXprice() == 0 && book.getVc() == 0)) {
			handler.sendEmptyMessage(34232431);
		}
		
		
	}

	/**
	 * Same steps as showNoRecordView, with a different drawable.
	 */
	final void showNoPurchaseView() { 
		ImageView imageView = new ImageView(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (480 * ScreenConfig.widthScale), (int) (320
				* ScreenConfig.heightScale));
		lp.topMargin = (int) (50 * ScreenConfig.heightScale);
		lp.gravity = Gravity.CENTER_HORIZONTAL;
		imageView.setLayoutParams(lp);
		imageView.setImageResource(R.drawable.pc_novcpurchaserecord2);
		
		innerLayout.addView(imageView);
		
		gridView.setVisibility(View.GONE);
		showingEmpty = true;
		
		((PersonalCenterActivity) this.context).onTaskDone();
	}

	@Override
	public void onClick(View view) {
 	}
	
	@Override
	public void onClickBannerBook(int bid, String version) {
 		
	}
	@Override
	public void onClickBook(int position) {
 		
	}
	@Override
	public void onClickBannerSeries(int subid, String name) {
 	}

	@Override
	public void onFinish(Bitmap bitmap) { 
	}
	@Override
	public void onOpenBook(int bid) { 
	}
	@Override
	public void onPurchaseBook(int bid) {
 	}
	@Override
	public void downUrl(int bid) {
		// The id is recorded first. A new DownloadThread starts only while fewer than 3 are
		// counted, and otherwise the id just stays in pendingDownloadIds.
		pendingDownloadIds.add(bid);
		if (downloadingCount < 3)
		new DownloadThread(this,bid).start();
	}
	@Override
	public void onPayBuyBook(int bid) {
		
	}
	/**
	 * Writes the bitmap as PNG and returns what compress returned. It returns false for a null
	 * bitmap or for any exception, which is caught and printed.
	 */
	public static boolean saveBitmap(String filename, Bitmap bm) {
		boolean success = false;
		if (null == bm) {
			return success;
		}
		AppUtils.log("saveBitmap String filename = " + filename);
		FileOutputStream fos = null;

		File file = new File(filename);

		try {
			if (!file.exists()) {
				// create directory
				if (!file.getParentFile().exists()) {
					file.getParentFile().mkdirs();
				}
				try

				{
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
			fos = new FileOutputStream(filename);
			// PNG is lossless, so the quality value 50 is ignored.
			boolean compressed = bm.compress(Bitmap.CompressFormat.PNG, 50, fos);

			fos.close();
			success = compressed;
			AppUtils.log("save bitmap sucess");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The stream may already be closed here, and closing a FileOutputStream again has no
			// effect.
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return success;
	}
	public BookStoreAdapter adapter;
	GridView listGrid;
}
