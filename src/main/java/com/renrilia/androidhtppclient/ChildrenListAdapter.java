/*
 * Binds a list of KidBook rows, each showing its position number, title, a shared style label and
 * a download icon chosen from a bid-to-status map, and turns a tap on the icon area into a
 * download request. A tap passes network checks and, for vipType 1, login and VIP checks.
 * downloadBook then builds a DownBook, queues it with TongyaoDownLoadManager, reports it and
 * reloads the status map from DBManager. Callers supply rows with setData, sizes with setItemSize
 * and statuses with setStatusData before the list is drawn.
 */
package com.renrilia.androidhtppclient;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renrilia.LoginState;
import com.evlelor.main.screen.MainScreenConfig;
import com.renrilia.bean.DownBook;
import com.renrilia.bean.KidBook;
import com.renrilia.constant.Utility;
import com.renrilia.db.DBManager;
import com.renrilia.download.DownLoadManager;
import com.renrilia.download.TongyaoDownLoadManager;
import com.renrilia.gl.R;
import com.renrilia.login.LoginDialog;
import com.renrilia.net.NetDataManage;
import com.renrilia.view.TextPromptDialog;
import com.renrilia.view.VipDialog;

import java.util.ArrayList;

public class ChildrenListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater flater;
	private ArrayList<String> name;
	private ArrayList<String> date;
	private ArrayList<KidBook> kids;
	private String styleName;
	ViewHolder holder;
	private int width;
	private int height;
	/**
	 * Maps a book's bid to its stored download status; it starts empty, so every row reads the
	 * default -1 until setStatusData or downloadBook replaces the map.
	 */
	private SparseIntArray allBookStatus = new SparseIntArray();
	private ImageCache cache = null;
	/**
	 * A download of this bid is reported through DownloadReportAD instead of DownloadReport.
	 */
	private int adBid = 0;
	/**
	 * When true, downloadBook shows no prompt and skips notifyDataSetChanged, so rows keep their
	 * old icon and click status until the next refresh.
	 */
	private boolean allDownload = false;
	/**
	 * With 0, a book absent from the status map downloads after network checks; 1 also needs a
	 * login and a VIP model of 1 or 2; other values make taps do nothing.
	 */
	public int vipType = 0;
	public int playingBid;
 

	public ChildrenListAdapter(Context context, ImageCache cache) {
		this.context = context;
		this.cache = cache;
		this.flater = LayoutInflater.from(context);
		MainScreenConfig.getDisplayMetrics(context);
	}

	public void setData(ArrayList<KidBook> kids, String styleName, int bid) {
		this.kids = kids;
		this.styleName = styleName;
		this.adBid = bid;
	}

	public void setType(int type) {
		this.vipType = type;
	}

	public void setStatusData(SparseIntArray allBookStatus) {
		this.allBookStatus = allBookStatus;
	}

	public void setItemSize(int widht, int height) {
		this.width = widht;
		this.height = height;
	}

	public void setAllDownload(boolean allDownload) {
		this.allDownload = allDownload;
	}

	public int getCount() {
		if (kids != null) {
			return kids.size();
		} else {
			return 0;
		}
	}

	public Object getItem(int arg0) {
		return arg0;
	}

	public long getItemId(int arg0) {
		return arg0;
	}

	public View getView(final int arg0, View arg1, ViewGroup arg2) {
		if (arg1 == null) {
			holder = new ViewHolder();
			arg1 = flater.inflate(R.layout.childrensong_list_item, null);
			holder.download = (ImageView) arg1.findViewById(R.id.childrensong_list_download);
			holder.numTV = (TextView) arg1.findViewById(R.id.childrensong_list_num);
			// Column sizes are set only when a row view is first inflated, as fractions of the row
			// width: with width 800 the number gets 100 px plus 16 px margins, the title 266 px
			// plus an 80 px right margin and the type 200 px plus 64 px.
			LinearLayout.LayoutParams numTVLP = new LinearLayout.LayoutParams(width / 8, height);
			numTVLP.rightMargin = (int) (width * 0.02);
			numTVLP.leftMargin = (int) (width * 0.02);
			holder.numTV.setLayoutParams(numTVLP);
			// Text sizes are base pixel values scaled by MainScreenConfig.widthScale, e.g. 18
			// becomes 27 px at a scale of 1.5.
			holder.numTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, 18 * MainScreenConfig.widthScale);
			holder.nameTV = (TextView) arg1.findViewById(R.id.childrensong_list_name);
			LinearLayout.LayoutParams nameTVLP = new LinearLayout.LayoutParams(width / 3, height);
			nameTVLP.rightMargin = (int) (width * 0.1);
			holder.nameTV.setLayoutParams(nameTVLP);
			holder.nameTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, 25 * MainScreenConfig.widthScale);
			holder.typeTV = (TextView) arg1.findViewById(R.id.childrensong_list_type);
			LinearLayout.LayoutParams typeTVLP = new LinearLayout.LayoutParams(width / 4, height);
			typeTVLP.rightMargin = (int) (width * 0.08);
			holder.typeTV.setLayoutParams(typeTVLP);
			holder.typeTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, 16 * MainScreenConfig.widthScale);
			holder.download = (ImageView) arg1.findViewById(R.id.childrensong_list_download);
			holder.lyout = (LinearLayout) arg1.findViewById(R.id.childrensong_list_downloadlayout);
			arg1.setTag(holder);
		} else {
			holder = (ViewHolder) arg1.getTag();

		}
		// Positions are shown from 1, so position 0 reads "1."; the + "" turns a null title or
		// style into the text null.
		holder.numTV.setText((arg0 + 1) + ".");
		holder.nameTV.setText(kids.get(arg0).getTitle() + "");
		holder.typeTV.setText(styleName + "");
		// Statuses 0 to 3, 5 and 6 all show the downloading icon; any other value, including -1
		// for a bid missing from the map, shows the download icon.
		int status = allBookStatus.get(kids.get(arg0).getBid(), -1);
		if (status == 3 || status == 0
				|| status == 1 || status == 2) {
			holder.download.setBackgroundResource(R.drawable.children_downloading);
		} else if (status == 6
				|| status == 5) {
			holder.download.setBackgroundResource(R.drawable.children_downloading);
		} else {
			holder.download.setBackgroundResource(R.drawable.children_download);
		}
		// 下载监听
		
		holder.lyout.setOnClickListener(new DownOnClickListener(holder.download, kids.get(arg0), status));
		return arg1;
	}

	/**
	 * Holds the icon, book and status captured when the row was bound; getView attaches a new
	 * instance on each bind, so a tap acts on the status as of the last refresh.
	 */
	class DownOnClickListener implements android.view.View.OnClickListener {

		private KidBook kidBook;
		private View view;
		private int status;

		public DownOnClickListener(View view, KidBook kidBook, int status) {
			this.kidBook = kidBook;
			this.view = view;
			this.status = status;
		}

		@Override
		public void onClick(View arg0) {
			if (ChildrenListAdapter.this.vipType == 0) {
				// Taps on rows with any stored status are ignored here.
				if (status == -1) {
					// Result 1 switches the icon to downloading before the map is reloaded; 2
					// offers to open AboutActivity, and 3 only shows a toast.
					if(onDownloadBook() == 1){
						view.setBackgroundResource(R.drawable.children_downloading);
						downloadBook(kidBook);
					}else if(onDownloadBook() == 2){
						AlertDialog.Builder adb = new AlertDialog.Builder(context);
						adb.setTitle("袋鼠提示");
						adb.setMessage("当前为3G环境，点击确认前往设置修改“仅WLAN下载”限制");
						adb.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								Intent intent = new Intent(context,AboutActivity.class);
								context.startActivity(intent);
							}
						}).show();
					}else if(onDownloadBook() == 3){
						Toast.makeText(context, "当前没有可用网络，请设置网络连接后重试！", Toast.LENGTH_SHORT).show();
					}
				}
			} else if (vipType == 1) {

				String id = BaseApplication.getInstance().getPrefString(
						"CURRENT_LOGIN_QQ", "CURRENT_LOGIN_QQ");
				String strIsLogin = BaseApplication.getInstance().getPrefString(
						"CURRENT_LOGIN_QQ", "LOGIN_ISLOGIN");
				// A missing id, a missing flag or a flag of "0" counts as logged out; the login
				// dialog is shown and no download starts.
				if (id == null || "".equals(id) || strIsLogin == null || strIsLogin.equals("0")) {
					LoginDialog login = new LoginDialog(context);
					login.show();
					return;
				}



				if (vipModel().equals("1") || (vipModel().equals("2") && vipModel() != null)) {
					if(onDownloadBook() == 1){
						view.setBackgroundResource(R.drawable.children_downloading);
						downloadBook(kidBook);
					}else if(onDownloadBook() == 2){
						AlertDialog.Builder adb = new AlertDialog.Builder(context);
						adb.setTitle("袋鼠提示");
						adb.setMessage("当前为3G环境，点击确认前往设置修改“仅WLAN下载”限制");
						adb.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								Intent intent = new Intent(context,AboutActivity.class);
								context.startActivity(intent);
							}
						}).show();
					}else if(onDownloadBook() == 3){
						Toast.makeText(context, "当前没有可用网络，请设置网络连接后重试！", Toast.LENGTH_SHORT).show();
					}
				} else if (vipModel() != null
						&& (vipModel().equals("0") || vipModel()
								.equals("3"))) {
					// Models 0 and 3, including an unset model that vipModel reports as "0", get
					// the VIP dialog instead.
					VipDialog vd = new VipDialog(context);
					vd.show();
				}else if(vipModel().equals("4")){
					String isVip = vipModel();
				}
			}
		}
	}

	public final class ViewHolder {
		private ImageView download;
		private LinearLayout lyout;
		private TextView nameTV, typeTV, numTV;
	}

	public void clearCache(boolean isFinish) {
		if (cache != null) {
			cache.setRecycle(isFinish);
			cache.evictAll();
		}

	}

	/**
	 * 检查网络状态：1 可以下载，2 设置了仅WLAN下载但正在使用移动网络，3 没有可用网络
	 */
	public int onDownloadBook() {
		int status = 1 ;
		// Checks run in order: with getWifiNoDwon true, live wifi gives 1 even if mobile data is
		// on, and mobile data alone gives 2; no connection gives 3; anything else keeps 1, e.g.
		// getWifiNoDwon false on mobile data.
		if(DownLoadManager.getWifiNoDwon(context) && Utility.wifiAlive(context)){
			status = 1;
		}else if(DownLoadManager.getWifiNoDwon(context) && Utility.gprsIsOpenMethod(context)){
			status = 2;
		}else if(!Utility.gprsIsOpenMethod(context) && !Utility.wifiAlive(context)){
			status = 3;
		}
		return status;
	}	

	// 下载
	public void downloadBook(KidBook kidBook) {

		// The record starts with zero lengths, unfinished, unread and downstatus 2; the press goes
		// into ciphername and the subcategory's category name into subname.
		DownBook dBook = new DownBook();
		String subname = DBManager.getInstance().getCategoryBySubCategory(kidBook.getSubcategory()).getName();
		dBook.setBid(kidBook.getBid());
		dBook.setDownlength(0);
		dBook.setFinish(0);
		dBook.setSumlength(0);
		dBook.setCover(kidBook.getCover());
		dBook.setBookurl(kidBook.getDownloadurl());
		dBook.setEngine(kidBook.getEngine());
		dBook.setName(kidBook.getTitle());
		dBook.setCiphername(kidBook.getPress());
		dBook.setSubcategory(kidBook.getSubcategory());
		dBook.setCategory(kidBook.getCategory());
		dBook.setDownstatus(2);
		dBook.setSubname(subname);
		dBook.setReaded(false);

		Boolean ret = false;
		ret = TongyaoDownLoadManager.instance().addDownTask(context, dBook);

		
		// The prompt appears only when the task manager accepted the book and allDownload is
		// false; the report below is sent either way.
		if (!allDownload && ret) {
		final TextPromptDialog pd = new TextPromptDialog(context.getApplicationContext(), "《" + dBook.getName()
				+ "》" + "已经添加到我的故事啦！", 0);
		pd.downloadShow();
		}
		if (dBook.getBid() == adBid) {
			NetDataManage.DownloadReportAD(context.getApplicationContext(), null, dBook.getBid(), "");// 下载广告活动
		} else {
			NetDataManage.DownloadReport(context.getApplicationContext(), null, "" + dBook.getBid()); // 下载
		}

		// Reloading every status from the database lets getView redraw icons and rebind listeners
		// with the new status.
		SparseIntArray allBookStatus = DBManager.getInstance().getAllBookStatus();
		setStatusData(allBookStatus);

		if (!allDownload) {
		ChildrenListAdapter.this.notifyDataSetChanged();
		}

	}

	// VIP 模式，未获取前按非VIP（"0"）处理
	static String vipModel() {
		return LoginState.vipModel != null ? LoginState.vipModel : "0";
	}

	public void setVipType(int type) {
		setType(type);
	}

	public void setDownloadedMap(SparseIntArray allBookStatus) {
		setStatusData(allBookStatus);
	}

	public void setShowProgress(boolean allDownload) {
		setAllDownload(allDownload);
	}

	public void markAdded(KidBook kidBook) {
		downloadBook(kidBook);
	}

	public int getNetworkState() {
		return onDownloadBook();
	}

	// 界面销毁时释放封面缓存
	public void setDestroyed(boolean destroyed) {
		// Only true clears the cache and passes true on as the recycle flag; false does nothing.
		if (destroyed) {
			clearCache(true);
		}
	}
}
