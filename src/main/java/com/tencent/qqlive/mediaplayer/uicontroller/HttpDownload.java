/*
 * Downloads a file over HTTP with HttpURLConnection and writes it to local storage, sending
 * percent progress to a caller's Handler as message what 7. download opens the stream and hands it
 * to writeToSDFromInput. It then closes the stream and returns 0 on success or -1 on failure.
 * getInputStreamFromUrl records the content length that the copy loop divides by, so it must run
 * first. All the work blocks on network and file I/O.
 */
package com.tencent.qqlive.mediaplayer.uicontroller;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.tencent.qqlive.mediaplayer.utils.LogUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import pi.android.FileSystem;

public class HttpDownload {
	private Handler mHandler;
	private URL url = null;
	private final static String FILENAME = "HttpDownload";
	private final static String TAG = "MediaPlayerMgr";
	private static int UPDATEBANNAR_DOWNLOAD =7;
	/**
	 * Content length of the last connection, or -1 when the server sends none; no progress
	 * messages go out until the final 100 in that case.
	 */
	private int mTotleSize= 0;
	public int download(Context context,String urlStr,Handler hand)
	{
		InputStream input = null;
		int reT = 0;
		isFileExist();
		mHandler = hand;
		try
		{
			// An IOException sets reT to -1 and leaves input null, so the null check below returns
			// -1 early.
			input = getInputStreamFromUrl(context,urlStr);
		} catch (IOException err)
		{
			reT = -1;
			LogUtil.printTag(FILENAME, 0, "DEBUG", TAG, "Download failed");
		}
		if (input == null)
			return -1;
		File resultFile = null;
		try
		{
			resultFile = writeToSDFromInput(context,input);
		} finally
		{
			try
			{
				input.close();
			} catch (IOException e)
			{
				LogUtil.printTag(FILENAME, 0, "DEBUG", TAG, "close input exception");
			}
		}
		// A null file means the copy failed; otherwise reT stays 0.
		if (resultFile == null)
			reT = -1;

		return reT;
		
	}
	public InputStream getInputStreamFromUrl(Context context,String urlStr) throws IOException
	{
	    url = new URL(urlStr);
	    HttpURLConnection urlConn = (HttpURLConnection)url.openConnection();
	    InputStream inputStream = urlConn.getInputStream();
	    // Read once the stream is open; getContentLength returns -1 when the length is unknown.
	    mTotleSize = urlConn.getContentLength();
	    
	    return inputStream;
	}
	public File writeToSDFromInput(Context context,InputStream input)
	{
	    File file = null;
	    OutputStream output = null;
	    try
	    {
	        try
	        {
	        	try
	        	{
	        		// The location comes from FileSystem.getProperFile; a null result or an
	        		// exception falls back to the public Download folder path.
	        		file = FileSystem.getProperFile(TencentVideo.getApplicationContext(), "download",Download.DOWNLOADFILENAME);
	        		if(file == null)
	        			file = new File( Environment.getExternalStorageDirectory()+"/Download/"+Download.DOWNLOADFILENAME);
	        			
	        	}catch (Exception e)
	        	{
	        		
	        		file = new File( Environment.getExternalStorageDirectory()+"/Download/"+Download.DOWNLOADFILENAME);
	        	}
	        	
	            // Removes any old file, then creates an empty one to write into.
	            if (file.isFile() && file.exists())
	            	file.delete();
	            file.createNewFile();
	            output = new FileOutputStream(file);
	            // Copies in 1 KB chunks until read returns -1 at end of stream.
	            byte buffer[] = new byte[1024];
	            int index = 0;
	            while(true)
	            {
	            	int len = input.read(buffer);
	            	
	                if(len == -1) break;
	                
	                index += len;
	                output.write(buffer, 0, len);
	                Message msg = new Message();
					msg.what = UPDATEBANNAR_DOWNLOAD;
					if (mTotleSize > 0)
					{
						// The cast to long avoids int overflow once index*100 exceeds
						// Integer.MAX_VALUE, past about 21 MB. Example: 524288 of 1048576 bytes
						// gives 50.
						msg.arg1 = (int)((long)index*100/mTotleSize);
						mHandler.sendMessage(msg);
					}
	                
	            }
	            output.flush();
	        }
	        catch(FileNotFoundException e)
	        {
				LogUtil.printTag(FILENAME, 0, "DEBUG", TAG, "download file not found exception");
	            e.printStackTrace();
	            // Either I/O error discards the result by nulling file, which download turns into
	            // -1.
	            file = null;
	        }
	        catch (IOException e)
	        {
				LogUtil.printTag(FILENAME, 0, "DEBUG", TAG, "IO exception");
	            e.printStackTrace();
	            file = null;
	        }
	    }
	    finally
	    {
	        // The output is closed on every path; a close error is only logged and does not null
	        // the file.
	        if(output != null)
	        {
	            try
	            {
	                output.close();
	            }
	            catch(IOException e)
	            {
					LogUtil.printTag(FILENAME, 0, "DEBUG", TAG, "close io exception");
	                e.printStackTrace();
	            }
	        }
	    }
		// A final 100 is sent on success, so callers see completion even when the content length
		// was unknown.
		if (file != null)
		{
			Message msg = new Message();
			msg.what = UPDATEBANNAR_DOWNLOAD;
			msg.arg1 = 100;
			mHandler.sendMessage(msg);
			LogUtil.printTag(FILENAME, 0, "DEBUG", TAG, "Download finished");
		}
	    return file;
	}
	/**
	 * Makes sure the public Downloads directory exists, creating missing parent directories with
	 * mkdirs.
	 */
	public void isFileExist()
	{
			File MainDic = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS);
			if (MainDic.exists() == false)
			    MainDic.mkdirs();
	}
}
