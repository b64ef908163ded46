/*
 * Downloads one byte range of a URL into a memory-mapped region of a file on its own thread. run
 * maps the unfinished part of the range unless a mapped buffer was given, then sends GET requests
 * whose Range starts at startPos + downLength and copies each body into the buffer, adding to
 * downLength. Other threads read progress through getDownLength, getFinish and happenException,
 * and stop the copy with setBreakout or breakThread, which set the volatile breakout flag checked
 * between reads.
 */
package com.renrilia.download;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

/**
 * 子线程下载
 */
public class ChildThread extends Thread {
	private String downUrl;//下载的地址
	private RandomAccessFile file;
	private MappedByteBuffer mapBuffer;
	private long startPos;//开始位置
	private long endPos;//结束位置
	/**
	 * Bytes of this range already saved; a value passed to a constructor moves both the mapped
	 * start and the Range start forward by that much.
	 */
	private long downLength = 0; //已下载长度
	private boolean happenException = false;//是否发生了异常
	private boolean finished = false;//是否完成
	private InputStream breakinput;//输入流
	private long fromPos = 0;
	/**
	 * Volatile so that a stop set from another thread is seen by the read loops.
	 */
	private  volatile boolean breakout = false;//是否需要跳出下载
	public ChildThread(String downUrl,RandomAccessFile file,long startPos,long endPos){
		this.downUrl = downUrl;
		this.file = file;
		this.startPos = startPos;
		this.endPos = endPos;
	}
	
	/**
	 * Resume form: the next request and the mapping both begin at startPos + downLength instead of
	 * startPos.
	 */
	public ChildThread(String downUrl,RandomAccessFile file,long startPos,long endPos,long downLength){
		this.downUrl = downUrl;
		this.file = file;
		this.startPos = startPos;
		this.endPos = endPos;
		this.downLength = downLength;
	}
	
	public ChildThread(String downUrl,RandomAccessFile file,long startPos,long endPos,long downLength,long fromPos){
		this.downUrl = downUrl;
		this.file = file;
		this.startPos = startPos;
		this.endPos  =endPos;
		this.downLength = downLength;
		this.fromPos = fromPos;
	}
	/**
	 * With a buffer given, run does no mapping and put writes at the buffer's current position, so
	 * that position must already stand for byte startPos + downLength.
	 */
	public ChildThread(String downUrl,MappedByteBuffer mapBuffer,long startPos,long endPos){
		this.downUrl = downUrl;
		this.mapBuffer = mapBuffer;
		this.startPos = startPos;
		this.endPos = endPos;
	}
	
	public ChildThread(String downUrl,MappedByteBuffer mapBuffer,long startPos,long endPos,long downLength){
		this.downUrl = downUrl;
		this.mapBuffer = mapBuffer;
		this.startPos = startPos;
		this.endPos  =endPos;
		this.downLength = downLength;
	}
	
	/**
	 * 获取线程中断标志位
	 * @return
	 */
	public boolean getBreakout() {
		return breakout;
	}

	/**
	 * 设置线程的中断标志位
	 * @param breakout
	 */
	public void setBreakout(boolean breakout) {
		this.breakout = breakout;
	}

	/**
	 * 线程重写run方法
	 */
	public void run(){
		    HttpURLConnection http = null;
		    InputStream input = null;
			try{
				if(mapBuffer==null&&file!=null)
					mapBuffer = file.getChannel().map(FileChannel.MapMode.READ_WRITE, startPos + downLength, endPos - startPos - downLength + 1);
				// After a 200 or 206 body ends the loop asks again from the new offset; once the
				// whole range is saved that request starts past endPos, the server answers 416 and
				// the break below ends the loop.
				while(true&&!breakout){
					URL url = new URL(downUrl);
				    http = (HttpURLConnection) url.openConnection();
					http.setConnectTimeout(30000);
					http.setRequestMethod("GET");
					setHead(http);
					// The body is copied only for 200 or 206. Any other code skips the copy; only
					// 416 still marks the thread finished.
					if(HttpURLConnection.HTTP_OK==http.getResponseCode()||HttpURLConnection.HTTP_PARTIAL==http.getResponseCode()){
						input = http.getInputStream();
						breakinput = input;
						byte[] buffer = new byte[1024];
						int len = 0;
						//向mapBuffer读入流
						while(true&&!breakout){
								len = input.read(buffer);
								if(-1==len)
									break;
								// If the server sends more bytes than remain mapped, put throws
								// and the catch below sets happenException.
								mapBuffer.put(buffer,0,len);
								downLength += len;
						}
					}else if(416!=http.getResponseCode()){
						throw new IOException("HTTP " + http.getResponseCode());
					}
					finished = true;
					if(http!=null)http.disconnect();
					if(input!=null)input.close();
					// A range with nothing left is answered without a body (416); asking again would never end.
					if(HttpURLConnection.HTTP_OK!=http.getResponseCode()&&HttpURLConnection.HTTP_PARTIAL!=http.getResponseCode())break;
				}
			}catch(Exception e){
				// Failures are reported only through this flag and the printed trace; downLength
				// keeps the count already written, so a new thread can resume from it.
				happenException = true;
				e.printStackTrace();
			}finally{
				try{ if(input!=null)input.close(); }catch(IOException e){}
				if(http!=null)http.disconnect();
			}
			super.run();
	}
	
	/**
	 * 是否发生了异常
	 * @return
	 */
	public boolean happenException(){
		return happenException;
	}
	
	/**
	 * 设置线程执行完毕的标志位
	 */
	public void setFinish(){
		finished = true;
	}
	
	/**
	 * 获取线程执行完毕的标志位
	 * @return
	 */
	public boolean getFinish(){
		return finished;
	}
	
	/**
	 * 强制停止线程
	 */
	public void breakThread(){
		// The flag is set before interrupt so that both read loops exit at their next check.
		breakout = true;
		interrupt();//中断线程
		if(breakinput!=null){
			breakinput = null;
		}
	}
	
	/**
	 * 获取已下载长度
	 * @return
	 */
	public long getDownLength(){
		return downLength;
	}
	
	/**
	 * 配置http链接的请求头
	 * @param http
	 */
	private void setHead(HttpURLConnection http){
	    // This is a JVM-wide property, so it affects every later HttpURLConnection, not only this
	    // one.
	    System.setProperty("http.keepAlive", "false");
	    http.setRequestProperty("Accept",
	 "image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
	    http.setRequestProperty("Accept-Language", "zh-CN");
	    http.setRequestProperty("Referer", downUrl.toString());
	    http.setRequestProperty("Charset", "UTF-8");
	    // Both ends are inclusive: startPos 1000, endPos 1999 and downLength 300 give
	    // "bytes=1300-1999".
	    http.setRequestProperty("Range","bytes=" + (startPos + downLength)+ "-" + endPos);
	    http.setRequestProperty("User-Agent",
	 "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
	    http.setRequestProperty("Connection", "Keep-Alive");
	}
}
