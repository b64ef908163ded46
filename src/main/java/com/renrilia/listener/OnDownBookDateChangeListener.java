package com.renrilia.listener;

/**
 * 下载数据库修改监听
 */
public interface OnDownBookDateChangeListener {
	static final int DONT_NEDD_REFRESH_ID = -1;

	/**
	 * 改变后的回调函数
	 * 
	 * @param bookId
	 *            数据库发生改变的id值
	 */
	public void downBookDateChangeListener(int bookId);

}
