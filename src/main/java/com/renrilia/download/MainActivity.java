/*
 * Shows a download screen with start and stop buttons and a seek bar, and turns each download
 * callback into a Handler message instead of touching views directly. The what code tells
 * UpdateHandler which event happened: 3 for start, 2 for length known, 1 for progress and 0 for
 * the result, with any value carried in the message data or obj.
 */
package com.renrilia.download;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;

import com.renrilia.gl.R;
import com.renrilia.listener.DownloadProgressListener;

public class MainActivity extends Activity implements View.OnClickListener,DownloadProgressListener{
	private Button startButton;
	private Button stopButton;
	SeekBar progressBar;
	long allLength;
	/**
	 * startTime and allLengthTime are wall-clock milliseconds taken when the start and length
	 * events arrive.
	 */
	long startTime,allLengthTime;
	/**
	 * The handler is built while the activity is constructed, so it is bound to the main thread's
	 * looper and handles messages there.
	 */
	private Handler handler = new UpdateHandler(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download_main);
		startButton = (Button) findViewById(R.id.download_start);
		stopButton = (Button) findViewById(R.id.download_stop);
		progressBar = (SeekBar) findViewById(R.id.download_progress);
		startButton.setOnClickListener(this);
		stopButton.setOnClickListener(this);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	@Override
	public void onDownloadStart() {
		startTime = System.currentTimeMillis();
		handler.sendEmptyMessage(3);
	}
	@Override
	public void onLengthReceived(long length) {
		allLength = length;
		allLengthTime = System.currentTimeMillis();
		// The total length travels in the message Bundle under the key allLength.
		Message msg = handler.obtainMessage(2);
		Bundle b = new Bundle();
		b.putLong("allLength", length);
		msg.setData(b);
		handler.sendMessage(msg);
	}
	@Override
	public void onProgress(long currentLength, final long total) {
		// Only currentLength is sent; the total argument is not put in the message.
		Message msg = handler.obtainMessage(1);
		Bundle b = new Bundle();
		b.putLong("currentLength", currentLength);
		msg.setData(b);
		handler.sendMessage(msg);
	}
	@Override
	public void onDownloadResult(String result) {
		Message msg = handler.obtainMessage(0);
		msg.obj = result;
		handler.sendMessage(msg);
	}
	
	
	@Override
	public void onClick(View v) 
	{
		v.getId();
	}
}
