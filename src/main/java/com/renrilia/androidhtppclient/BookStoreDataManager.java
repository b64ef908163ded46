/*
 * Creates one shared instance lazily on the first call to instance(). getBooks queries DBManager
 * afresh for the given category on every call.
 */
package com.renrilia.androidhtppclient;

import com.renrilia.bean.KidBook;
import com.renrilia.db.DBManager;

import java.util.ArrayList;

public class BookStoreDataManager {	
	private static BookStoreDataManager 	instance	= null;
	private ArrayList<KidBook> books = null;
	private BookStoreDataManager(){	}	
	
	public static BookStoreDataManager instance(){
		if( instance == null ){
			instance = new BookStoreDataManager();
		}
		return instance;
	}

	public ArrayList<KidBook> getBooks( int categoryNum ){
		return DBManager.getInstance().getAllBook( categoryNum );
	}
}
