package cn.ixderex.fennotia.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.ixderex.fennotia.data.model.DownloadInfo;
import cn.ixderex.fennotia.exception.FileAlreadyExistException;
import cn.ixderex.fennotia.exception.OtherHttpErrorException;
import cn.ixderex.fennotia.exception.SpecifiedUrlIsNotFoundException;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Downloads one DownloadInfo's url to its save path on a worker thread, going on from the bytes
 * already saved. The listener hears progress, the end, an error, or that the file was complete.
 */
public class Downloader extends Thread {

	private final DownloadInfo info;
	private final DownloadListener listener;
	private final URL url;
	private final File file;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private volatile boolean cancelled = false;

	public Downloader(Context context, DownloadInfo info, DownloadListener listener) throws MalformedURLException {
		this.info = info;
		this.listener = listener;
		this.url = new URL(info.getUrl());
		this.file = new File(info.getSavePath());
	}

	public void cancel() {
		cancelled = true;
		interrupt();
	}

	public boolean deleteFile() {
		return file.delete();
	}

	@Override
	public void run() {
		HttpURLConnection connection = null;
		try {
			long done = file.exists() ? file.length() : 0;
			connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			if (done > 0) {
				connection.setRequestProperty("Range", "bytes=" + done + "-");
			}
			int code = connection.getResponseCode();
			if (code == 416) {
				throw new FileAlreadyExistException(file.getPath());
			}
			if (code == HttpURLConnection.HTTP_NOT_FOUND) {
				throw new SpecifiedUrlIsNotFoundException(url.toString());
			}
			if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
				throw new OtherHttpErrorException("http " + code, url.toString());
			}
			if (code == HttpURLConnection.HTTP_OK) {
				done = 0;
			}
			File dir = file.getParentFile();
			if (dir != null && !dir.exists()) {
				dir.mkdirs();
			}
			RandomAccessFile out = new RandomAccessFile(file, "rw");
			InputStream in = null;
			try {
				out.setLength(done);
				out.seek(done);
				in = connection.getInputStream();
				byte[] buffer = new byte[8192];
				int read;
				long lastUpdate = 0;
				while (!cancelled && (read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
					if (System.currentTimeMillis() - lastUpdate > 500) {
						lastUpdate = System.currentTimeMillis();
						post(0);
					}
				}
			} finally {
				try {
					if (in != null) {
						in.close();
					}
				} finally {
					out.close();
				}
			}
			if (!cancelled) {
				post(1);
			}
		} catch (FileAlreadyExistException e) {
			post(2);
		} catch (Exception e) {
			if (!cancelled) {
				post(3);
			}
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private void post(final int event) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener == null) {
					return;
				}
				switch (event) {
				case 0:
					listener.onDownloadUpdate(info);
					break;
				case 1:
					listener.onDownloadFinished(info);
					break;
				case 2:
					listener.onDownloadOver(info);
					break;
				default:
					listener.onDownloadError(info);
					break;
				}
			}
		});
	}
}
