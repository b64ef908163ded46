/*
 * Stores and reads download records in the downinfo table through the DownFileHelper singleton.
 * DownInfo objects are converted with their setContentValues and setDataFromCursor methods. The
 * service is itself a lazily built singleton that captures the helper once, so DownFileHelper.init
 * must have run before the first call to instance(). Updates find records by id, while lookups and
 * deletes find them by url. One url can have several rows, which are read back in inde order.
 */
package com.renrilia.download.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.renrilia.bean.DownInfo;

public class DownFileService {

	private static DownFileService instance = null;
	private DownFileHelper daHelper = null;

	/**
	 * If the helper was not initialized yet, daHelper stays null for the life of this singleton.
	 */
	private DownFileService() {
		if (daHelper == null)
			daHelper = DownFileHelper.getInstance();
	}

	public static DownFileService instance() {
		if (instance == null) {
			instance = new DownFileService();
		}
		return instance;
	}

	/**
	 * 插入图书下载信息到数据库
	 * 
	 * @param down
	 * @return 是否处理成功
	 */
	public boolean insert(DownInfo down) {
		ContentValues values = new ContentValues();
		down.setContentValues(values);
		return daHelper.insert(DownFileHelper.DOWN_TABEL_NAME, null, values) > 0;
	}

	/**
	 * 插入图书下载信息数组到数据库
	 * 
	 * @param downs
	 * @return 成功个数
	 */
	public long insert(DownInfo[] downs) {
		// Counts the rows whose insert returned a positive id: for three records where one insert
		// fails, the result is 2.
		long result = 0;
		int len = downs.length;
		for (int i = 0; i < len; i++) {
			ContentValues values = new ContentValues();
			DownInfo down = downs[i];
			down.setContentValues(values);
			try {
				if (daHelper.insert(DownFileHelper.DOWN_TABEL_NAME, null, values) > 0)
					result++;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 更新数据库中图书下载的信息
	 * 
	 * @param down
	 * @return 是否处理成功
	 */

	public boolean update(DownInfo down) {
		ContentValues values = new ContentValues();
		down.setContentValues(values);
		return daHelper.update(DownFileHelper.DOWN_TABEL_NAME, values, "id=?",
				new String[] { down.getId() + "" }) > 0;

	}

	/**
	 * 更新数据库中图书下载的信息
	 * 
	 * @param downs
	 * @return 个数
	 */

	public long update(DownInfo[] downs) {
		// Sums the affected-row counts. Each record's update matches its own id, so a record whose
		// id is missing adds 0.
		long resultSum = 0;
		int len = downs.length;
		for (int i = 0; i < len; i++) {
			int swapnum = 0;
			DownInfo info = downs[i];
			ContentValues values = new ContentValues();
			info.setContentValues(values);
			try {
				swapnum = daHelper.update(DownFileHelper.DOWN_TABEL_NAME,
						values, "id=?", new String[] { info.getId() + "" });
				resultSum += swapnum;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return resultSum;

	}

	/**
	 * 根据Id删除图书下载信息
	 * 
	 * @param id
	 * @return 是否删除成功
	 */
	public boolean delete(int id) {
		return daHelper.delete(DownFileHelper.DOWN_TABEL_NAME, "id=?",
				new String[] { id + "" }) > 0;

	}

	/**
	 * 根据URL删除图书下载信息
	 * 
	 * @param url
	 * @return 是否删除成功
	 */
	public boolean delete(String url) {
		return daHelper.delete(DownFileHelper.DOWN_TABEL_NAME, "url=?",
				new String[] { url + "" }) > 0;

	}

	/**
	 * 判断数据库是否存在该URL地址的图书下载信息
	 * 
	 * @param url
	 * @return 是否存在
	 */
	public boolean havaDowned(String url) {
		boolean havaDate = false;
		Cursor cursor = daHelper.query(DownFileHelper.DOWN_TABEL_NAME, null,
				"url=?", new String[] { url }, null, null, null);
		if (cursor != null) {
			// Any matching row makes this true, however many rows the url has.
			havaDate = cursor.getCount() > 0 ? true : false;
			cursor.close();
		}
		return havaDate;
	}

	/**
	 * 根据url查询数据库中可能存在的图书下载信息
	 * 
	 * @param url
	 * @return 查询得到的图书下载信息数组
	 */

	public synchronized DownInfo[] getDowned(String url) {
		// Rows come sorted by inde ascending, so infos[0] holds the lowest index. Null is returned
		// when no row matches or the query fails.
		DownInfo[] infos = null;
		Cursor cursor = null;
		try {
			cursor = daHelper.query(DownFileHelper.DOWN_TABEL_NAME, null,
					"url=?", new String[] { url }, null, null, "inde asc");
			if (cursor != null) {
				int len = cursor.getCount();
				if (len != 0) {
					infos = new DownInfo[len];
					int i = 0;
					while (cursor.moveToNext()) {
						infos[i] = new DownInfo();
						infos[i].setDataFromCursor(cursor);
						i++;
					}
					cursor.close();
				} else {
					cursor.close();
					infos = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return infos;

	}
}
