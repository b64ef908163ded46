/*
 * Background thread that unpacks one downloaded book archive and records the outcome on its
 * DownBook. run looks for the archive in the main book directory, falls back to the second one,
 * and finds the archive's .bundle/ root. It stores that root in a properties file under the book
 * id, extracts the archive, marks the book finished and broadcasts the change. Any failure resets
 * the book's download state instead. A static map of book ids stops two threads from extracting
 * the same book at once.
 */
package com.renrilia.decompse;

import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;

import com.renrilia.bean.DownBook;
import com.renrilia.constant.Config;
import com.renrilia.download.db.DownFileService;
import com.renrilia.listener.OnDownBookDateChangeListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * 解压文件线程
 *
 */
public class UpZipThread extends Thread{
    private Context context;
    private DownBook book;
    private OnDownBookDateChangeListener listener;
    /**
     * Book ids that are being extracted right now; the stored value is only a marker.
     */
    private static SparseArray<Integer> ruingZIP= new SparseArray<Integer>();
    public UpZipThread(Context context,DownBook book , OnDownBookDateChangeListener listener) {
	this.context = context;
	this.book = book;
	this.listener = listener;
    }

    @Override
    public void run() {
    	synchronized(ruingZIP){
    	Integer i = ruingZIP.get(book.getBid());
    	// A second thread for an id already present returns at once, without touching the book or
    	// the marker.
    	if(i ==  null){
    		ruingZIP.put(book.getBid(), 1);
    	}else{
    		return;
    	}
    	}
	if(book!=null){
	    	try {
			// The file name is the last path segment of the download URL; for example,
			// .../b/12.zip gives 12.zip.
			String filename = book.getBookurl().substring(book.getBookurl().lastIndexOf('/') + 1);
			int pathIndex = Config.MAIN_INDEX;
			File downFile = new File(Config.BOOK_PATH[pathIndex], filename);
			if(!downFile.exists()){
				pathIndex = Config.SECOND_INDEX;
				downFile = new File(Config.BOOK_PATH[pathIndex], filename);
			}
			String name = Decopess.getEndName(downFile.getAbsolutePath(), ".bundle/");
			// An archive with no .bundle/ entry, or one that cannot be read, is treated as a
			// failed download.
			if(name != null && !"".equals(name)){
				// The root is stored before extracting, so it remains even if the extraction then
				// throws.
				putValue(book.getBid()+"", name);
				Decopess.upZip(downFile.getAbsolutePath(), Config.BOOK_PATH[pathIndex]);
				book.setFinish(1);
				book.setDownstatus(5);
				boolean  issuccess = book.save(context, book.getBid());
				if(issuccess){
					// The archive is deleted only when the finished state was saved, but the
					// broadcasts below are sent either way.
					downFile.delete();
				}
					context.sendBroadcast(new Intent("UPDATE_DOWN_STATUS_ACTION"));
					context.sendBroadcast(new Intent("UPDATE_EXCHANGE_DOWN_STATUS_ACTION"));
			}else{
				errorBook();
			}
			if(listener != null){
	    		listener.downBookDateChangeListener(-1);
	    	}
		} catch (Exception e){
			errorBook();
			e.printStackTrace();
	    	if(listener != null){
	    		listener.downBookDateChangeListener(-1);
	    	}
		}
	}
	synchronized(ruingZIP){
		// Cleared on both the success and the failure path, so the same book can be extracted
		// again later.
		ruingZIP.remove(book.getBid());
	}
    }

    /**
     * Sets status 3 with zero lengths and, only if that save succeeds, removes the book's
     * DownFileService record by its URL.
     */
    private void errorBook(){
    	book.setDownlength(0);
	book.setSumlength(0);
	book.setDownstatus(3);
	boolean reset = book.save(context, book.getBid());
	if(reset){
		DownFileService.instance().delete(book.getBookurl());
	}
    }
    
	/**
	 * Loads the main properties file and writes all of it back with the key added; if that file
	 * does not exist yet, nothing is written.
	 */
	public static void putValue(String key,String value){
		FileInputStream fin = null;
		try {
			fin = new FileInputStream(Config.PROPERTIES_PATH[Config.MAIN_INDEX]);
			Properties pro = new Properties();
			pro.load(fin);
			pro.put(key, value);
			FileOutputStream fout = new FileOutputStream(Config.PROPERTIES_PATH[Config.MAIN_INDEX]);
			try {
				pro.store(fout, "");
			} finally {
				fout.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally{
			if(fin != null){
				try {
					fin.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Reads the properties files in array order and returns the first value found. An error on any
	 * file ends the search with null, even if a later file holds the key.
	 */
	public static String getValue(String key){
		FileInputStream fin = null;
		String value = null;
		try {
			for(int i = 0;i<Config.PROPERTIES_PATH.length;i++){
				if(fin != null){
					fin.close();
				}
				fin = new FileInputStream(Config.PROPERTIES_PATH[i]);
				Properties pro = new Properties();
				pro.load(fin);
				Object o = pro.get(key);
				if(o != null){
					value =  o.toString();
					break;
				}
			}
		} catch (FileNotFoundException e) {
			value = null;
			e.printStackTrace();
		} catch (IOException e) {
			value = null;
			e.printStackTrace();
		}finally{
			if(fin != null){
				try {
					fin.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return value;
	}
	
	
}
