/*
 * Shows an update dialog that, on confirm, downloads the file at apkUrl into apkPath on an
 * AsyncTask and then opens the system package installer for it. The ok button swaps the button row
 * for the progress bar. The background loop publishes byte counts, which onProgressUpdate turns
 * into a percentage from 0 to 100. onPostExecute treats a bar at 100 as success; otherwise it
 * shows an error prompt and restores the buttons for another try. apkUrl must be set before ok is
 * pressed, and setting stop ends the copy early.
 */
package com.renrilia.update;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.renrilia.constant.Config;
import com.renrilia.gl.R;
import com.renrilia.view.TextPromptDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class UpdateDialog extends Dialog implements OnClickListener {
	public static final String apkPath = Config.ROOT_PATH[Config.MAIN_INDEX]
			+ "kidbook.apk";
	private Context context;
	private ProgressBar bar;
	private LinearLayout liner;
	private Button ok, cancel;
	public String apkUrl = null;
	public boolean stop = false;
	private String mode;

	public UpdateDialog(Context context, int theme, String mode) {
		super(context, theme);
		this.context = context;
		this.mode = mode;
		initDialog();
	}

	private void initDialog() {
		this.setContentView(R.layout.update_dialog);
		bar = (ProgressBar) this.findViewById(R.id.update_Bar);
		ok = (Button) this.findViewById(R.id.update_ok);
		cancel = (Button) this.findViewById(R.id.update_cancel);
		// Mode "1" makes cancel close the whole process instead of only the dialog.
		if ("1".equals(mode)) {
			cancel.setText("立即关闭");
		} else {
			cancel.setText("暂不升级");
		}
		liner = (LinearLayout) this.findViewById(R.id.update_ok_cancel);
		ok.setOnClickListener(this);
		cancel.setOnClickListener(this);
		this.setCanceledOnTouchOutside(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.update_cancel:
			if ("1".equals(mode)) {
				killThis();
			} else {
				this.cancel();
			}
			break;
		case R.id.update_ok:
			liner.setVisibility(View.GONE);
			bar.setVisibility(View.VISIBLE);
			downApk(apkUrl);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the back key, together with blocking outside touches, leaves the buttons as
		// the only way out of the dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private void killThis() {
		System.exit(0);
	}

	/**
	 * 下载apk
	 * 
	 * @param path
	 *            下载地址
	 */
	private void downApk(String path) {
		AsyncTask<String, Long, Integer> loadTask = new AsyncTask<String, Long, Integer>() {

			@Override
			protected void onPostExecute(Integer result) {
				// The task always returns null, so success is read from the bar instead. Only a
				// complete download, or the unknown-length case at the end of doInBackground,
				// brings the bar to 100.
				if (bar.getProgress() == 100) {
					installApk();
				} else {
					UpdateDialog.this.dismiss();
					TextPromptDialog pd = new TextPromptDialog(context,
							"下载出错，请检查网络!", 1);
					pd.Show();
					UpdateDialog.this.show();
					liner.setVisibility(View.VISIBLE);
					bar.setVisibility(View.GONE);
				}
				super.onPostExecute(result);
			}

			@Override
			protected void onProgressUpdate(Long... values) {
				long curr = values[0];
				long all = values[1];
				if (all > 0) {
					// Multiplying as a long before dividing keeps precision and avoids int
					// overflow: 512000 of 1024000 bytes gives 50.
					int pro = (int) (curr * 100 / all);
					bar.setProgress(pro);
				}
				super.onProgressUpdate(values);
			}

			@Override
			protected Integer doInBackground(String... params) {
				HttpGet httpRequest = new HttpGet(params[0]);

				HttpClient client = new DefaultHttpClient();
				InputStream ins = null;
				FileOutputStream fo = null;
				try {
					HttpResponse httpResponse = client.execute(httpRequest);
					if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						Long all = httpResponse.getEntity()
								.getContentLength();
						bar.setMax(100);

						ins = httpResponse.getEntity().getContent();

						fo = new FileOutputStream(apkPath);
						int len = -1;
						Long curr = (long) 0;
						byte[] buffer = new byte[1024];
						while ((len = ins.read(buffer)) != -1) {
							if (stop)
								break;
							curr += len;
							fo.write(buffer, 0, len);
							publishProgress(curr, all);
						}
						// When the server sends no length, getContentLength gives zero or less, so
						// the all > 0 check never sets a percentage. A final report of curr over
						// curr then pushes the bar to 100.
						if (!stop && all <= 0 && curr > 0) {
							publishProgress(curr, curr);
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (fo != null) {
						try {
							fo.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (ins != null) {
						try {
							ins.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					client.getConnectionManager().shutdown();
				}
				return null;
			}
		};
		loadTask.execute(path);
	}

	private void installApk() {

		dismiss();
		File apkfile = new File(apkPath);
		// A missing file ends the method quietly, with the dialog already dismissed.
		if (!apkfile.exists()) {
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
				"application/vnd.android.package-archive");
		context.startActivity(i);
	}
}
