/*
 * Downloads an MP3 over HTTP into a temp file and plays it while the download goes on.
 * startStreaming runs downloadAudioIncrement on a worker thread. That method reads the first frame
 * header to estimate the total length, then copies the stream into a file named by book id,
 * posting testMediaBuffer to the handler after each chunk. On the handler thread a MediaPlayer is
 * started once about 600 KB have arrived; when playback nears the buffered end, the growing file
 * is copied to a new numbered playingMedia file and a fresh player takes over at the same
 * position. Call-state and audio-focus listeners pause and resume through pause() and start(), and
 * setData must be called before downloading.
 */
package com.renrilia.androidhtppclient;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renrilia.bean.KidBook;
import com.renrilia.bean.NearestSong;
import com.renrilia.constant.Config;
import com.renrilia.constant.Utility;
import com.renrilia.db.DBManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.BitstreamException;
import javazoom.jl.decoder.Header;

public class StreamingMediaPlayer implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnPreparedListener {
	private TextView playTime, time;
	private SeekBar progressBar;
	private Context context;
	private MediaPlayer.OnCompletionListener listener;

	/**
	 * Set by interrupt(); it ends the download loop and pauses the player.
	 */
	private volatile boolean isInterrupted;
	/**
	 * The file the download writes into; each player swap copies it to a new playingMedia file, so
	 * the player reads a snapshot.
	 */
	private File downloadingMediaFile;

	private MediaPlayer mediaPlayer;
	// 缓冲大小KB
	private static final int INTIAL_KB_BUFFER = 600;

	/**
	 * Bytes read divided by 1000, not 1024, compared with INTIAL_KB_BUFFER.
	 */
	private int totalKbRead = 0;
	private long mediaLengthInKb;
	private static final long MEDIA_LENGTH_IN_SECONDS = 216; // 3分钟 36秒
	/**
	 * Total length in ms, estimated from the first frame header and the content length; 0 when no
	 * header could be read.
	 */
	private int timed;
	/**
	 * Next suffix for playingMedia files; raised after each copy, so it is one past the last file
	 * used.
	 */
	private int counter = 0;
	/**
	 * A position in ms set by setNum; startPlayProgressUpdater shows it once instead of the
	 * player's position, then clears it to 0.
	 */
	private int progress = 0;
	/**
	 * True only after pause() actually paused a playing player; audio-focus gain resumes only
	 * while it is false.
	 */
	public boolean pause = false;

	public StreamingMediaPlayer(Context context, SeekBar progressBar,TextView playTime, TextView time) {
		this.context = context;
		this.playTime = playTime;
		this.progressBar = progressBar;
		this.time = time;
	}

	/**
	 * Returns at once; an IOException from the download is logged on the worker thread and never
	 * reaches the caller.
	 */
	public void startStreaming(final String mediaUrl)
			throws IOException {
		Runnable r = new Runnable() {
			public void run() {
				try {
					downloadAudioIncrement(mediaUrl);
				} catch (IOException e) {
					Log.e(getClass().getName(),"Unable to initialize the MediaPlayer for fileUrl="+ mediaUrl, e);
				}
			}
		};
		new Thread(r).start();
	}

	/**
	 * 网络流数据保存为
	 * 
	 * @param mediaUrl
	 * @throws IOException
	 */
	public void downloadAudioIncrement(String mediaUrl) throws IOException {
		URL url = new URL(mediaUrl);
		HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
		// Any status other than 200 sends message 2, the connection-failed toast, and reads
		// nothing.
		if (urlConnection.getResponseCode() == 200) {
			handler.sendEmptyMessage(0);
			// Integer KB; an unknown length of -1 gives 0, so the space check below then passes
			// whenever any space is free.
			mediaLengthInKb = urlConnection.getContentLength() / 1024;
			String sdcard = Environment.getExternalStorageDirectory().getPath();
			File file = new File(sdcard);
			StatFs statFs = new StatFs(file.getPath());
			long blockSize = statFs.getBlockSize();
			long blocks = statFs.getAvailableBlocks();
			long availableSpare = blockSize * blocks;
			// Free space is block size times available blocks, e.g. 4096 × 1000 = 4,096,000 bytes
			// = 4000 KB, and must exceed the media length; otherwise message 20 shows the
			// storage-full toast.
			if (availableSpare / 1024 > mediaLengthInKb) {
				InputStream inputStream = urlConnection.getInputStream();
				if (inputStream == null)
					Log.e(getClass().getName(), "地址指定文件获取失败：" + mediaUrl);
				inputStream = new BufferedInputStream(inputStream);
				// A mark with the largest limit lets reset() rewind to byte 0 after the header is
				// read, so the saved file starts with the first frame.
				inputStream.mark(Integer.MAX_VALUE);
				Bitstream bt = new Bitstream(inputStream);
				Header h = null;
				try {
					h = bt.readFrame();
				} catch (BitstreamException e1) {
					e1.printStackTrace();
				}
				inputStream.reset();
				timed = h == null ? 0 : (int) h.total_ms(urlConnection.getContentLength());
				int sec = (timed / 1000) % 60;
				int min = (timed / 1000) / 60;
				Message msg = new Message();
				msg.what = 4;
				String ssss;
				// E.g. 185000 ms gives min 3, sec 5 and "03:05"; 12 min 7 s gives "12:07"; 3 min
				// 45 s gives "03:45".
				if (sec < 10 && min < 10) {
					ssss = "0" + min + ":" + "0" + sec;
				} else if (sec < 10 && min >= 10) {
					ssss = min + ":" + "0" + sec;
				} else if (sec >= 10 && min >= 10) {
					ssss = min + ":" + sec;
				} else {
					ssss = "0" + min + ":" + sec;
				}
				msg.obj = ssss;
				handler.sendMessageDelayed(msg, 1000);
				progressBar.setMax(timed / 1000);
				// Needs book to be set through setData; otherwise this line throws.
				downloadingMediaFile = new File( Config.TEMP_BOOK_PATH[Config.MAIN_INDEX], book.getBid()+ ".dat");
				
				// The null checks keep later downloads on the same instance from registering the
				// call listener twice or fetching the service again.
				if (tm == null) {
					tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
					tm.listen(psl, PhoneStateListener.LISTEN_CALL_STATE);
				}
				if(mAudioManager == null){
					mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
				}
				mAudioManager.requestAudioFocus(audioFoucusChange, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
				
				FileOutputStream fileOutputStream = new FileOutputStream(downloadingMediaFile);
				byte[] buffer = new byte[16384];
				int totalBytesRead = 0;

				// 同一时间只有一个线程可以进入下载循环；
				// exit 为 true 时不再读取，直到被中断
				try {
					// A second download on the same instance waits here until the first loop ends.
					synchronized (this) {
						// Apart from end of stream, the loop ends only when validateNotInterrupted
						// returns false.
						do {
							if (!exit) {
								int numread = inputStream.read(buffer);
								if (numread <= 0) {
									break;
								}
								fileOutputStream.write(buffer, 0, numread);
								totalBytesRead += numread;
								totalKbRead = totalBytesRead / 1000;
								// Each chunk posts a check to the handler, so start and swap
								// decisions run on the handler thread while reading goes on.
								testMediaBuffer();
							}
						} while (validateNotInterrupted());
					}
				} finally {
					// The nested finally closes the input even if closing the output throws.
					try {
						fileOutputStream.close();
					} finally {
						inputStream.close();
					}
				}
				// Because counter is one past the last file used, the loop reaches every
				// playingMedia file made by this download.
				for (int i = 0; i <= counter; i++) {
					File file2 = new File(Config.TEMP_BOOK_PATH[Config.MAIN_INDEX],"playingMedia"+ i + ".dat");
					if (file2.exists())
						file2.delete();
				}
				if(downloadingMediaFile.exists()){
					NearestSong nearestSong = new NearestSong();
					nearestSong.setBid(book.getBid());
					nearestSong.setName(book.getTitle());
					nearestSong.setSubcategory(book.getSubcategory());
					Long long1 = DBManager.getInstance().insertNearestSong(nearestSong);
					// Any returned value other than 0 or -1 sends the status-update broadcast.
					if(long1 !=0 && long1!= -1){
						context.sendBroadcast(new Intent("UPDATE_DOWN_STATUS_ACTION"));
					}
				}
				inputStream.close();
				// A final swap onto the complete file is posted only if not interrupted.
				if (validateNotInterrupted()) {
					fireDataFullyLoaded();
				}
			} else {
				handler.sendEmptyMessage(20);
			}
		} else {
			handler.sendEmptyMessage(2);
		}
	}

	/**
	 * Needs an existing player, since reset() is called on the field first; prepare() blocks the
	 * calling thread, and message 10 then starts the progress updater.
	 */
	public void playUrl(String videoUrl) {
		try {
			mediaPlayer.reset();
			mediaPlayer.setDataSource(videoUrl);
			mediaPlayer.prepare(); // 准备同步
			mediaPlayer.start();
			handler.sendEmptyMessage(10);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Polls once a second until the temp file exists, so it returns only true and can block its
	 * caller for as long as the file is missing.
	 */
	public boolean isExists() {
		File f = new File(Config.TEMP_BOOK_PATH[Config.MAIN_INDEX],book.getBid()+ ".dat");
		if (!f.exists()) {
			do {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {

					e.printStackTrace();
				}
			} while (!f.exists());
		}
		return true;
	}

	/**
	 * Plays the temp file from the start; downloadingMediaFile must already have been set by
	 * downloadAudioIncrement.
	 */
	public void player() {
		if (isExists()) {
			 try {
				mediaPlayer = createMediaPlayer(downloadingMediaFile);
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mediaPlayer.start();
				startPlayProgressUpdater();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@SuppressLint("SimpleDateFormat")
	private String conversionTime(int time) {
		String timess;
		if (time <= 0) {
			timess = "00:00";
		} else {
			SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
			timess = formatter.format(time);
		}
		return timess;
	}

	/**
	 * Besides answering, it pauses the player when interrupted.
	 */
	private boolean validateNotInterrupted() {
		if (isInterrupted) {
			if (mediaPlayer != null) {
				mediaPlayer.pause();
			}
			return false;
		} else {
			return true;
		}
	}

	/**
	 * With no player, one is started once 600 KB are in; with a player, a swap happens when it is
	 * within 1000 ms of the buffered end.
	 */
	private void testMediaBuffer() {
		Runnable updater = new Runnable() {
			public void run() {
				if (mediaPlayer == null) {
					// 只有INTIAL_KB_BUFFER加载到缓冲区后才创建多媒体播放器
					if (totalKbRead >= INTIAL_KB_BUFFER) {
						Message msg = new Message();
						msg.what = 1;
						msg.obj = totalKbRead + " " + INTIAL_KB_BUFFER;
						handler.sendMessage(msg);
						try {
							startMediaPlayer();
						} catch (Exception e) {
							Log.e(getClass().getName(), "播放错误test", e);
						}
					}
				} else if (mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition() <= 1000) {
					transferBufferToMediaPlayer();
				}
			}
		};
		handler.post(updater);
	}

	private void startMediaPlayer() {
		try {
			// Post-increment: the first copy is playingMedia0.dat and counter becomes 1.
			File bufferedFile = new File(Config.TEMP_BOOK_PATH[Config.MAIN_INDEX],"playingMedia" + (counter++) + ".dat");
			moveFile(downloadingMediaFile, bufferedFile);
			Log.e(getClass().getName(),"Buffered File path: " + bufferedFile.getAbsolutePath());
			Log.e(getClass().getName(),"Buffered File length: " + bufferedFile.length());

			mediaPlayer = createMediaPlayer(bufferedFile);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.start();
			startPlayProgressUpdater();
		} catch (IOException e) {
			Log.e(getClass().getName(), "播放错误start", e);
		}
	}

	/**
	 * The player reads through a file descriptor that is closed after prepare(); returning false
	 * from onError lets the completion listener run, as MediaPlayer documents.
	 */
	private MediaPlayer createMediaPlayer(File mediaFile) throws IOException {
		MediaPlayer mPlayer = new MediaPlayer();
		mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Log.e(getClass().getName(), "Error in MediaPlayer: (" + what
						+ ") with extra (" + extra + ")");
				return false;
			}
		});
		FileInputStream fis = new FileInputStream(mediaFile);
		try {
			mPlayer.reset();
			FileDescriptor dd = fis.getFD();
			mPlayer.setDataSource(dd);
			mPlayer.prepare();
		} finally {
			fis.close();
		}
		// listener stays null unless setOncomplementListener was called first.
		mPlayer.setOnCompletionListener(listener);
		return mPlayer;
	}

	private void transferBufferToMediaPlayer() {
		try {
			if (mediaPlayer == null) {
				startMediaPlayer();
				return;
			}
			// Captured before pause() so the new player can resume the same state.
			boolean wasPlaying = mediaPlayer.isPlaying();
			int curPosition = mediaPlayer.getCurrentPosition();

			new File(Config.TEMP_BOOK_PATH[Config.MAIN_INDEX], "playingMedia" + counter + ".dat");
			File bufferedFile = new File(Config.TEMP_BOOK_PATH[Config.MAIN_INDEX],"playingMedia" + (counter++) + ".dat");
			moveFile(downloadingMediaFile, bufferedFile);

			mediaPlayer.pause();
			MediaPlayer oldPlayer = mediaPlayer;
			// The new player is built before the old one is released; if building throws, the old
			// paused player stays in the field and the error is printed.
			mediaPlayer = createMediaPlayer(bufferedFile);
			oldPlayer.release();
			mediaPlayer.seekTo(curPosition);
			// If the new copy reaches less than a second past the old position, playback is
			// started even when it was paused.
			boolean atEndOfFile = mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition() <= 1000;
			if (wasPlaying || atEndOfFile) {
				mediaPlayer.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void fireDataLoadUpdate() {
		Runnable updater = new Runnable() {
			public void run() {
				progressBar.setMax(timed / 1000);
			}
		};
		handler.post(updater);
	}

	private void fireDataFullyLoaded() {
		Runnable updater = new Runnable() {
			public void run() {
				transferBufferToMediaPlayer();
			}
		};
		handler.post(updater);
	}

	/**
	 * Built with no Looper argument, so it binds to the thread that constructs this object; that
	 * thread must have a looper and should be the one that owns the views.
	 */
	private final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2:
				Toast.makeText(context, "连接失败", Toast.LENGTH_SHORT).show();
				break;
			case 4:
				time.setText(msg.obj + "");
				break;
			case 10:
				startPlayProgressUpdater();
				break;
			case 20:
				Toast.makeText(context, "设备空间已满啦，删除一些内容后继续下载吧", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	private TelephonyManager tm = null;
	/**
	 * Marks that a call paused playback, so going idle resumes only in that case.
	 */
	private boolean isPhonePause = false;
	private PhoneStateListener psl = new PhoneStateListener() {
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:
				if (mediaPlayer != null) {
					if (isPhonePause) {
						Log.i("TEXT", "CALL_STATE_IDLE");
						isPhonePause = false;
						start();
					}
				}
				break;
			case TelephonyManager.CALL_STATE_RINGING:
				if (mediaPlayer != null && mediaPlayer.isPlaying()) {
					Log.i("TEXT", "CALL_STATE_RINGING");
					isPhonePause = true;
					pause();
				}
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				if (mediaPlayer != null && mediaPlayer.isPlaying()) {
					Log.i("TEXT", "CALL_STATE_OFFHOOK");
					isPhonePause = true;
					pause();
				}
				break;
			}
		}
	};
	
	private AudioManager mAudioManager = null;
	
	/**
	 * Gain and duck resume unless the pause flag is set; both kinds of loss call pause(), which
	 * sets that flag, so a later gain does not resume from a focus-loss pause.
	 */
	private AudioManager.OnAudioFocusChangeListener audioFoucusChange = new AudioManager.OnAudioFocusChangeListener() {
		@Override
		public void onAudioFocusChange(int focusChange) {
			Utility.logI("OnAudioFocusChangeListener   focusChange   **************   =  "+focusChange);
			switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN: 
            	try {
            		if(!pause){
            			start();
                    }
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
            	if(mediaPlayer!=null && mediaPlayer.isPlaying()){
            		pause();
            	}
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
            	try {
            		if(!pause){
            			start();
                    }
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            	if(mediaPlayer!=null && mediaPlayer.isPlaying()){
            		pause();
            	}
                break;
            }
		}
	};

	public MediaPlayer getMediaPlayer() {
		return mediaPlayer;
	}

	/**
	 * Reschedules itself every second only while playing, so it must be called again after a
	 * resume. E.g. 75000 ms gives min 1, sec 15 and "01:15".
	 */
	public void startPlayProgressUpdater() {
		if (mediaPlayer != null) {
			if (progress != 0) {
				progressBar.setProgress(progress);
			} else {
				progressBar.setProgress(mediaPlayer.getCurrentPosition() / 1000);
			}
			int time = 0;
			if (progress != 0) {
				time = progress;
			} else {
				time = mediaPlayer.getCurrentPosition();
			}
			int min = (time / 1000) / 60;
			int sec = (time / 1000) % 60;

			if (sec < 10 && min < 10) {
				playTime.setText("0" + min + ":" + "0" + sec);
			} else if (sec < 10 && min >= 10) {
				playTime.setText(min + ":" + "0" + sec);
			} else if (sec >= 10 && min >= 10) {
				playTime.setText(min + ":" + sec);
			} else {
				playTime.setText("0" + min + ":" + sec);
			}
			progress = 0;
			if (mediaPlayer.isPlaying()) {
				Runnable notification = new Runnable() {
					public void run() {
						startPlayProgressUpdater();
					}
				};
				handler.postDelayed(notification, 1000);
			}
		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.start();
	}

	/**
	 * Pauses the player at once; the download loop stops after its current read.
	 */
	public void interrupt() {
		isInterrupted = true;
		validateNotInterrupted();
	}

	/**
	 * Copies rather than moves: the source is kept and the target overwritten. A missing source
	 * throws IOException; a read error is printed and the partial copy is kept.
	 */
	public void moveFile(File oldLocation, File newLocation) throws IOException {
		if (oldLocation.exists()) {
			BufferedInputStream  reader = new BufferedInputStream( new FileInputStream(oldLocation) );
            BufferedOutputStream  writer = new BufferedOutputStream( new FileOutputStream(newLocation, false));
            try {
                byte[]  buff = new byte[8192];
                int numChars;
                while ( (numChars = reader.read(  buff, 0, buff.length ) ) != -1) {
                    writer.write( buff, 0, numChars );
                }
            } catch( IOException ex ) {
            	ex.printStackTrace();
            } finally {
                try {
                    if ( reader != null ){	
                        writer.close();
                        reader.close();
                    }
                } catch( IOException ex ){
                	ex.printStackTrace();
                }
            }
		} else {
			throw new IOException();
		}
	}
	/**
	 * Acts only on a playing player, so the flag is never set for an idle one.
	 */
	public void pause() {
		if(null != mediaPlayer && mediaPlayer.isPlaying()){
			mediaPlayer.pause();
			pause = true;
		}
	}
	
	public boolean ispause() {
		return pause;
	}
	
	public void start() {
		if(null != mediaPlayer){
			mediaPlayer.start();
			pause = false;
		}
	}
	
	/**
	 * Stops without releasing; reSetMedia releases.
	 */
	public void stop(){
		if(null != mediaPlayer && mediaPlayer.isPlaying()){
			mediaPlayer.stop();
		}
	}

	public void setData(KidBook book) {
		this.book = book;
	}

	public void setNum(int progress) {
		this.progress = progress;
	}
	
	private KidBook book;
	private volatile boolean exit =false;
	
	/**
	 * Releases the player and clears the read counters so the next buffered chunk creates a new
	 * player; counter and progress keep their values.
	 */
	public void reSetMedia() {
		mediaLengthInKb = 0;
		totalKbRead = 0;
		
		if(null != mediaPlayer){
			if(mediaPlayer.isPlaying()){
				mediaPlayer.stop();
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
			
	}
	
	public void setExit(boolean exit) {
		this.exit = exit;
	}
	public void setOncomplementListener(MediaPlayer.OnCompletionListener complement) {
		this.listener = complement;
		
	}
}
