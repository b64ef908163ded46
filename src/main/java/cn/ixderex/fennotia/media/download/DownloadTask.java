package cn.ixderex.fennotia.media.download;

import android.content.Context;
import android.os.AsyncTask;

import cn.ixderex.fennotia.data.model.AudioInfo;
import cn.ixderex.fennotia.exception.DownloadException;
import cn.ixderex.fennotia.exception.NoMemoryException;
import cn.ixderex.fennotia.exception.OtherHttpErrorException;
import cn.ixderex.fennotia.exception.SpecifiedUrlIsNotFoundException;
import cn.ixderex.fennotia.util.Logger;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Downloads one audio from a byte offset into <external cache>/<artist>.download, the file that
 * TingService plays while it grows. The audio's title carries the URL and its artist the book id.
 * The listener hears once that enough is buffered to play (and again after setPlaying(false)
 * once more has arrived), the percent, the finished file or the error.
 */
public class DownloadTask extends AsyncTask<Void, Integer, File> {

	static final int BUFFER_TO_PLAY = 64 * 1024;
	private static final int CAN_PLAY = -1;

	private final String tag = getClass().getSimpleName();
	private final AudioInfo audio;
	private final URL url;
	private final File file;
	private final long offset;
	private final DownloadListener listener;
	private volatile boolean stopped = false;
	private volatile boolean playing = false;
	private String error;

	public DownloadTask(Context context, AudioInfo audio, long offset, DownloadListener listener)
			throws MalformedURLException {
		this.audio = audio;
		this.url = new URL(audio.getTitle());
		File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
		this.file = new File(dir, audio.getArtist() + ".download");
		this.offset = offset;
		this.listener = listener;
	}

	public void setPlaying(boolean playing) {
		this.playing = playing;
	}

	public void stopDownload() {
		stopped = true;
		cancel(false);
	}

	@Override
	public void onCancelled() {
		stopped = true;
	}

	@Override
	protected void onPreExecute() {
		if (listener != null) {
			listener.onDownloadStatus(true);
		}
	}

	@Override
	protected File doInBackground(Void... params) {
		HttpURLConnection connection = null;
		RandomAccessFile out = null;
		try {
			connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			if (offset > 0) {
				connection.setRequestProperty("Range", "bytes=" + offset + "-");
			}
			int code = connection.getResponseCode();
			if (code == HttpURLConnection.HTTP_NOT_FOUND) {
				throw new SpecifiedUrlIsNotFoundException(url.toString());
			}
			if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
				throw new OtherHttpErrorException("http " + code, url.toString());
			}
			// A server that ignores the range sends the whole file from byte 0.
			long start = code == HttpURLConnection.HTTP_PARTIAL ? offset : 0;
			long length = connection.getContentLength();
			long total = length > 0 ? start + length : -1;
			File dir = file.getParentFile();
			if (dir != null && !dir.exists()) {
				dir.mkdirs();
			}
			out = new RandomAccessFile(file, "rw");
			if (start == 0) {
				out.setLength(0);
			}
			out.seek(start);
			InputStream in = connection.getInputStream();
			byte[] buffer = new byte[8192];
			long done = start;
			long sinceSignal = 0;
			boolean signalled = false;
			int lastPercent = -1;
			int read;
			while (!stopped && (read = in.read(buffer)) != -1) {
				try {
					out.write(buffer, 0, read);
				} catch (java.io.IOException e) {
					// a full card: TingService stops retrying on this message
					throw new NoMemoryException("no memory.");
				}
				done += read;
				sinceSignal += read;
				if ((!signalled || !playing) && sinceSignal >= BUFFER_TO_PLAY) {
					signalled = true;
					playing = true;
					sinceSignal = 0;
					publishProgress(CAN_PLAY);
				}
				int percent = total > 0 ? (int) (done * 100 / total) : 0;
				if (percent != lastPercent) {
					lastPercent = percent;
					publishProgress(percent);
				}
			}
			in.close();
			return stopped ? null : file;
		} catch (DownloadException e) {
			error = e.getMessage();
		} catch (Exception e) {
			error = String.valueOf(e.getMessage());
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		if (listener == null || stopped) {
			return;
		}
		if (values[0] == CAN_PLAY) {
			listener.onCanPlayCache(false, file);
		} else {
			listener.onDownloadProgress(values[0]);
		}
	}

	@Override
	protected void onPostExecute(File result) {
		if (listener == null) {
			return;
		}
		listener.onDownloadStatus(false);
		if (result != null) {
			listener.onDownloadFinished(result);
		} else if (error != null) {
			Logger.info(tag, "download error " + error);
			listener.onDownloadError(audio, error);
		}
	}
}
