/*
 * Builds a full-screen panel that lists DLNA cast devices and lets the user switch casting to one
 * of them. The constructor builds the view tree in createUI. Then searchDlnaDevice gets the
 * manager from TVK_DlnaFactory and binds its devices to the list through DlnaDeviceListAdapter.
 * Below the list, a WebView shows a guide page. Tapping that page or a device row hides the whole
 * panel with setVisibility(GONE). Each row is a DlnaDeviceItem, and the adapter caches its two
 * text views in a ViewHolder tag.
 */
package com.tencent.qqlive.mediaplayer.uicontroller;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.qqlive.mediaplayer.api.TVK_DlnaDevice;
import com.tencent.qqlive.mediaplayer.api.TVK_DlnaFactory;
import com.tencent.qqlive.mediaplayer.api.TVK_IDlnaMgr;

import java.util.List;

public class DlnaDeviceSelectView extends FrameLayout {
	private LinearLayout mRootLinearLayout = null;
	private LinearLayout mScrollLinearLayout = null;
	private TextView mTextViewProj = null;
	private ScrollView mScrollView = null;
	private Context mContext = null;
	
	/**
	 * Device list read from the manager; searchDlnaDevice passes it to the adapter when the
	 * adapter is first created.
	 */
	private List<TVK_DlnaDevice> mDlnaDevices = null; 
	/**
	 * Null until searchDlnaDevice runs; row clicks use it to switch the cast device.
	 */
	private TVK_IDlnaMgr mDlnaMgr = null;
	
	private ListView mDeviceListView = null;
	private DlnaDeviceListAdapter mDlnaDeviceListAdapter = null;
	private WebView mGuideWebView = null;
	private final static String url = "http://video.example/about/cast-tv.html";
	private final static String FILENAME = "DlnaDeviceSelectView";

	public DlnaDeviceSelectView(Context context) {
		super(context);
		mContext = context;
		setLayoutParams(new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// createUI must come first, because searchDlnaDevice and the touch listener below use
		// mDeviceListView and mGuideWebView, which it creates.
		createUI();
		searchDlnaDevice();
		// a tap (not a drag) on the guide page hides this view
		mGuideWebView.setOnTouchListener(new OnTouchListener() {
			// Per-gesture state. DOWN moves RELEASED to TOUCHED. MOVE moves TOUCHED or DRAGGING to
			// DRAGGING. Any out-of-order or other event gives UNDEFINED.
			private static final int FINGER_RELEASED = 0;
			private static final int FINGER_TOUCHED = 1;
			private static final int FINGER_DRAGGING = 2;
			private static final int FINGER_UNDEFINED = 3;
			private int fingerState = FINGER_RELEASED;
			
			public boolean onTouch(View view, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// A DOWN that arrives while the state is not RELEASED, such as a second down
					// with no up, marks the gesture UNDEFINED.
					if (fingerState == FINGER_RELEASED) {
						fingerState = FINGER_TOUCHED;
					} else {
						fingerState = FINGER_UNDEFINED;
					}
					break;
				case MotionEvent.ACTION_UP:
					// Every state except DRAGGING counts as a tap here, UNDEFINED included. DOWN
					// then UP gives TOUCHED, which hides the panel; DOWN, MOVE, UP gives DRAGGING,
					// which only resets to RELEASED.
					if (fingerState != FINGER_DRAGGING) {
						fingerState = FINGER_RELEASED;
						setVisibility(View.GONE);
						Toast.makeText(mContext, "WebClick", Toast.LENGTH_LONG).show();
					} else if (fingerState == FINGER_DRAGGING) {
						fingerState = FINGER_RELEASED;
					} else {
						fingerState = FINGER_UNDEFINED;
					}
					break;
				case MotionEvent.ACTION_MOVE:
					// Any MOVE after DOWN, however small, turns the gesture into a drag, so a tap
					// with slight finger movement does not hide the panel.
					if (fingerState == FINGER_TOUCHED || fingerState == FINGER_DRAGGING) {
						fingerState = FINGER_DRAGGING;
					} else {
						fingerState = FINGER_UNDEFINED;
					}
					break;
				// Actions such as CANCEL set UNDEFINED, and the next UP still hides the panel.
				default:
					fingerState = FINGER_UNDEFINED;
				}
				// Returning false leaves the event unconsumed, so the WebView still receives it
				// and can scroll the page.
				return false;
			}
		});
		// Attached only after the tree is fully built; it is the only child of this FrameLayout.
		addView(mRootLinearLayout);
	}
	
	
	/**
	 * Inner, non-static adapter, so row clicks can reach mDlnaMgr and hide the enclosing panel.
	 */
	public class DlnaDeviceListAdapter extends BaseAdapter{
		
		private Context context = null;
		private List<TVK_DlnaDevice> list = null;
		
		class ViewHolder {
			public TextView deviceName;
			public TextView isUnUsed;
		}
		
		public DlnaDeviceListAdapter(Context context, List<TVK_DlnaDevice> list) {
            this.context = context;
            this.list = list;
        }

		@Override
		public int getCount() {
			// Reads the backing list on every call, so items added to or removed from that same
			// list object show up after notifyDataSetChanged.
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, so ids shift when the list changes.
			return position;
		}
		
		@Override
		public boolean isEmpty() {
			// The ListView consults this to decide whether to show the empty view registered with
			// setEmptyView.
			return list.isEmpty();
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are created only when the ListView has none to recycle; the holder stored in
			// the tag lets a recycled row skip the casts.
			if (convertView == null) {
				
				convertView =  new DlnaDeviceItem(context);
				
				holder = new ViewHolder();
				holder.deviceName = ((DlnaDeviceItem)convertView).getNameView();
				holder.isUnUsed = ((DlnaDeviceItem)convertView).getisUnUsedView();
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
						
			holder.deviceName.setText(list.get(position).getMainName());
			// Shows the usable flag as the literal text "true" or "false".
			holder.isUnUsed.setText(String.valueOf(list.get(position).isUsable()));
			// A new listener is set on every bind so it captures the current position; otherwise a
			// recycled row would act on its previous device.
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Toast.makeText(mContext, "更换设备", Toast.LENGTH_LONG).show();
					setVisibility(View.GONE);
					// The panel is hidden before the switch is requested; position is final so
					// this listener can read it.
					mDlnaMgr.switchCastDevice(list.get(position));
				}
			});
			
			return convertView;
		}
		
	}
	
	
	/**
	 * Does nothing when the factory returns no manager. The first call creates and binds the
	 * adapter; later calls only notify the existing one.
	 */
	public void searchDlnaDevice() {	
        
		mDlnaMgr = TVK_DlnaFactory.getDlnaInstance();
		if (mDlnaMgr != null) {
			Toast.makeText(mContext, "mDlnaMgr.isHasDevice() = " + mDlnaMgr.isHasDevice(), Toast.LENGTH_LONG).show();
			// The device list is read right after search is started, so it holds what the manager
			// has at that moment.
			mDlnaMgr.search(false);
			mDlnaDevices = mDlnaMgr.getAvaiableDevice();
			if (mDlnaDeviceListAdapter == null) {
				mDlnaDeviceListAdapter = new DlnaDeviceListAdapter(mContext, mDlnaDevices);
				mDeviceListView.setAdapter(mDlnaDeviceListAdapter);
			}else {
				 mDlnaDeviceListAdapter.notifyDataSetChanged();
			}
		}
    }	
	
	/**
	 * Tree: a root vertical LinearLayout holds a ScrollView. Inside is a vertical LinearLayout
	 * with the title, a grey divider, the device list, the empty-state text and the guide WebView,
	 * in that order.
	 */
	private void createUI() {
		
		mRootLinearLayout = new LinearLayout(mContext);
		LinearLayout.LayoutParams paramsRoot = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		mRootLinearLayout.setOrientation(LinearLayout.VERTICAL);
		mRootLinearLayout.setLayoutParams(paramsRoot);
		mRootLinearLayout.setBackgroundColor(Color.WHITE);
		
		mGuideWebView = new WebView(mContext);
		FrameLayout.LayoutParams paramsWeb = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		mGuideWebView.setVerticalFadingEdgeEnabled(false);
		mGuideWebView.setVerticalScrollBarEnabled(false);
		mGuideWebView.setLayoutParams(paramsWeb);
		mGuideWebView.setVisibility(View.VISIBLE);
		
		View blankViewUp = new View(mContext);
		FrameLayout.LayoutParams paramsBlank = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, 20);
		blankViewUp.setBackgroundColor(Color.parseColor("#CCCCCC"));
		blankViewUp.setLayoutParams(paramsBlank);
		
        // optimize WebView displaying single column
        WebSettings webSettings = mGuideWebView.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setDatabaseEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(false);
        
        // A color value of 0 is fully transparent, so the white layout behind shows through the
        // page.
        mGuideWebView.setBackgroundColor(0);
        mGuideWebView.loadUrl(url);		
		
        FrameLayout.LayoutParams paramsScro = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mScrollView = new ScrollView(mContext);
        mScrollView.setVerticalScrollBarEnabled(false);
        mScrollView.setVerticalFadingEdgeEnabled(false);
        mScrollView.setLayoutParams(paramsScro);
        // The ScrollView is the root's only child, so the title, list and guide page all scroll as
        // one.
        mRootLinearLayout.addView(mScrollView);
		
		mScrollLinearLayout = new LinearLayout(mContext);
		LinearLayout.LayoutParams paramsLinS = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		mScrollLinearLayout.setOrientation(LinearLayout.VERTICAL);
		mScrollLinearLayout.setLayoutParams(paramsLinS);
        mScrollView.addView(mScrollLinearLayout);
	
		mTextViewProj = new TextView(mContext);
		FrameLayout.LayoutParams paramsTx = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Raw-pixel margins: 10 left, 20 top, 10 bottom.
        paramsTx.setMargins(10, 20, 0, 10);
		mTextViewProj.setPadding(0, 50, 0, 0);
		mTextViewProj.setLayoutParams(paramsTx);
		mTextViewProj.setBackgroundColor(Color.WHITE);
		mTextViewProj.setText("选择要投射的电视");
		mTextViewProj.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		
		mScrollLinearLayout.addView(mTextViewProj);
		
		mDeviceListView = new ListView(mContext) {
			// Integer.MAX_VALUE >> 2 keeps the size within the 30 bits a MeasureSpec stores for
			// size, since its top two bits hold the mode.
			@Override
			protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
				// The ScrollView measures it unbounded, where a ListView takes one row's height;
				// a bound it cannot reach makes it measure every row.
				super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
			}
		};
		FrameLayout.LayoutParams paramsList = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		// A transparent cache hint stops rows from drawing a solid color behind them while
		// scrolling.
		mDeviceListView.setCacheColorHint(Color.parseColor("#00000000"));
		mDeviceListView.setBackgroundColor(Color.WHITE);
		mDeviceListView.setLayoutParams(paramsList);
		
		TextView emptyView = new TextView(mContext);
		emptyView.setLayoutParams(paramsList);
		emptyView.setBackgroundColor(Color.WHITE);
		emptyView.setText("当前无设备");
		emptyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		// Starts hidden; setEmptyView below lets the ListView toggle it against the list based on
		// the adapter's isEmpty.
		emptyView.setVisibility(View.GONE);
		
		mScrollLinearLayout.addView(blankViewUp);
		mScrollLinearLayout.addView(mDeviceListView);
		mScrollLinearLayout.addView(emptyView);
		
		// Set before searchDlnaDevice binds an adapter, so the empty state applies as soon as the
		// first list arrives.
		mDeviceListView.setEmptyView(emptyView);
		// Added last, with WRAP_CONTENT in both directions, so the guide page sits below the list.
		mScrollLinearLayout.addView(mGuideWebView, paramsWeb);
		
		mRootLinearLayout.requestLayout();
	}
	
	
	/**
	 * One list row: a horizontal layout wrapping an inner horizontal layout with the orange name
	 * text and the black usable-flag text.
	 */
	private class DlnaDeviceItem extends LinearLayout {
		private TextView deviceNameView;
		private TextView isUnUsedView;
		
		public DlnaDeviceItem(Context context){
			super(context);
			setOrientation(LinearLayout.HORIZONTAL);
			deviceNameView =  new TextView(context);
			deviceNameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18); 
			deviceNameView.setTextColor(Color.parseColor("#FF6633"));
			isUnUsedView =  new TextView(context);
			isUnUsedView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			isUnUsedView.setTextColor(Color.BLACK);
			setLayout();
		}
		
		/**
		 * These accessors let the adapter cache both text views in its ViewHolder.
		 */
		public TextView getNameView(){
			return deviceNameView;
		}
		
		public TextView getisUnUsedView(){
			return isUnUsedView;
		}
		
		
		private void setLayout() {
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
			
			LinearLayout linearLayout = new LinearLayout(getContext());
			linearLayout.setOrientation(LinearLayout.HORIZONTAL);
			linearLayout.addView(deviceNameView, p);
			linearLayout.addView(isUnUsedView, p);
				
			addView(linearLayout, p);
		}
	}
}
