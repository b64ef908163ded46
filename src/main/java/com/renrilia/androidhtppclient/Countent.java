/*
 * Keeps a process-wide table of named usage counters, keyed by the string codes below, plus a
 * task-to-incentive table loaded from resources. create clears the counters, seeds most listed
 * keys with 0 and overlays the values saved in the database. add then counts events, getLog
 * renders the counts between a start time and now, and write replaces the saved rows with the
 * table and empties it. Because write and clear leave the table empty, create must run again
 * before counts include the saved totals.
 */
package com.renrilia.androidhtppclient;

import android.content.Context;

import com.renrilia.bean.ReportLogBean;
import com.renrilia.db.DBManager;
import com.renrilia.gl.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Countent {
	
	/**
	 * Each constant's value equals its name; a key appears in the log only after resetMap, a saved
	 * row or add puts it in the table.
	 */
	public static final String Z1 = "Z1";
	public static final String Z2 = "Z2";
	public static final String Z3 = "Z3";
	public static final String Z4 = "Z4";
	public static final String Z5 = "Z5";
	public static final String Z6 = "Z6";
	public static final String Z7 = "Z7";
	public static final String Z8 = "Z8";
	public static final String Z9 = "Z9";
	public static final String Z10 = "Z10";
	public static final String Z11 = "Z11";
	public static final String Z12 = "Z12";
	
	public static final String ZS1 = "ZS1";
	public static final String ZS2 = "ZS2";
	public static final String ZS3 = "ZS3";
	public static final String ZS4 = "ZS4";
	public static final String ZS5 = "ZS5";
	public static final String ZS9 = "ZS9";
	public static final String ZS11 = "ZS11";
	public static final String ZS12 = "ZS12";
	public static final String ZS13 = "ZS13";
	
	public static final String ZR1 = "ZR1";
	public static final String ZR2 = "ZR2";
	public static final String ZR3 = "ZR3";
	public static final String ZR4 = "ZR4";
	public static final String ZR5 = "ZR5";
	public static final String ZR6 = "ZR6";
	public static final String ZR7 = "ZR7";
	public static final String ZR8 = "ZR8";
	public static final String ZR10 = "ZR10";
	public static final String ZR11 = "ZR11";
	public static final String ZR12 = "ZR12";
	public static final String ZR13 = "ZR13";
	public static final String ZR14 = "ZR14";
	public static final String ZR15 = "ZR15";
	public static final String ZR16 = "ZR16";
	
	public static final String ZB5 = "ZB5";
	public static final String ZB6 = "ZB6";
	public static final String ZB7 = "ZB7";
	public static final String ZB8 = "ZB8";
	
	public static final String ZP1 = "ZP1";
	public static final String ZP2 = "ZP2";
	public static final String ZP3 = "ZP3";
	public static final String ZP4 = "ZP4";
	public static final String ZP5 = "ZP5";
	public static final String ZP6 = "ZP6";
	public static final String ZP7 = "ZP7";
	
	public static final String ZT1 = "ZT1";
	public static final String ZT2 = "ZT2";
	public static final String ZT3 = "ZT3";
	public static final String ZT4 = "ZT4";
	public static final String ZT5 = "ZT5";
	public static final String ZT6 = "ZT6";
	public static final String ZT7 = "ZT7";
	public static final String ZT8 = "ZT8";
	public static final String ZT9 = "ZT9";
	public static final String ZT10 ="ZT10";
	public static final String ZT11 ="ZT11";
	
	public static final String X1 = "X1";
	public static final String X2 = "X2";
	public static final String X3 = "X3";
	public static final String X4 = "X4";
	public static final String X5 = "X5";
	public static final String X6 = "X6";
	public static final String X7 = "X7";
	public static final String X8 = "X8";
	public static final String X10 = "X10";
	public static final String X11 = "X11";
	public static final String X17 = "X17";


	public static final String Y1 = "Y1";
	public static final String Y2 = "Y2";
	public static final String Y3 = "Y3";
	public static final String Y4 = "Y4";
	public static final String Y5 = "Y5";
	
	public static final String X20 = "X20";
	public static final String X21 = "X21";
	public static final String X22 = "X22";
	public static final String X23 = "X23";
	public static final String X24 = "X24";
	
	
	public static final String UT = "UT";
	
	/**
	 * 各统计项的计数
	 */
	private static HashMap<String, Integer> map = new HashMap<String, Integer>();
	
	
	/**
	 * 累加某统计项的计数
	 * @param key
	 */
	public static void  add(String key){
		
		// A key seen for the first time starts at 0, so any string, listed or not, reads 1 after
		// its first add.
		if(map.get(key)==null){
			map.put(key, 0);
		}
		map.put(key, map.get(key)+1);
		
		Iterator<Map.Entry<String, Integer>> it = map.entrySet().iterator();
		while(it.hasNext()){
			Map.Entry<String, Integer> ent =it.next();
		}
	}
	
	/**
	 * 重置统计计数，并从数据库恢复已保存的计数
	 */
	public static void create(Context context){
		
		map.clear();
				
		// Saved values are put after the seeding, so a stored count overwrites the seeded 0 and a
		// stored key that resetMap skips is added too.
		resetMap();
		
		List<ReportLogBean> list = DBManager.getInstance().getReportLog();
		if (list != null && list.size() > 0) {
			for (ReportLogBean bean : list) {
				map.put(bean.getKey(), bean.getValue());
			}
		}
		
	}
	/**
	 * Seeds keys with 0 so they show in the log even when never counted; ZR11, ZB7, ZB8 and X20 to
	 * X24 are not seeded and appear only once add or a saved row puts them in.
	 */
	private static void resetMap() {
		map.put(Z1, 0);
		map.put(Z2, 0);
		map.put(Z3, 0);
		map.put(Z4, 0);
		map.put(Z5, 0);
		map.put(Z6, 0);
		map.put(Z7, 0);
		map.put(Z8, 0);
		map.put(Z9, 0);
		map.put(Z10, 0);
		map.put(Z11, 0);
		map.put(Z12, 0);
		
		map.put(ZS1, 0);
		map.put(ZS2, 0);
		map.put(ZS3, 0);
		map.put(ZS4, 0);
		map.put(ZS5, 0);
		
		map.put(ZR1, 0);
		map.put(ZR2, 0);
		map.put(ZR3, 0);
		map.put(ZR4, 0);
		map.put(ZR5, 0);
		map.put(ZR6, 0);
		map.put(ZR7, 0);
		map.put(ZR8, 0);
		map.put(ZR10, 0);
		map.put(ZR12, 0);
		map.put(ZR13, 0);
		map.put(ZR14, 0);
		map.put(ZR15, 0);
		map.put(ZR16, 0);
		
		map.put(X10, 0);
		map.put(X1, 0);
		map.put(X2, 0);
		map.put(X3, 0);
		map.put(X4, 0);
		map.put(X5, 0);
		map.put(X6, 0);
		map.put(X7, 0);
		map.put(X8, 0);
		
		map.put(Y1, 0);
		map.put(Y2, 0);
		map.put(Y3, 0);
		map.put(Y4, 0);
		map.put(Y5, 0);
		
		map.put(UT, 0);
		map.put(X11, 0);
		map.put(X17, 0);
		
		map.put(ZS9, 0);
		map.put(ZS11, 0);
		map.put(ZS12, 0);
		map.put(ZS13, 0);
		map.put(ZB5, 0);
		map.put(ZB6, 0);
		map.put(ZT1, 0);
		map.put(ZT2, 0);
		map.put(ZT3, 0);
		map.put(ZT4, 0);
		map.put(ZT5, 0);
		map.put(ZT6, 0);
		map.put(ZT7, 0);
		map.put(ZT8, 0);
		map.put(ZT9, 0);
		map.put(ZT10, 0);
		map.put(ZT11, 0);
		map.put(ZP1, 0);
		map.put(ZP2, 0);
		map.put(ZP3, 0);
		map.put(ZP4, 0);
		map.put(ZP5, 0);
		map.put(ZP6, 0);
		map.put(ZP7, 0);
	}
	
	/**
	 * 把统计计数存入数据库
	 */
	public static void write(Context context){
		
		// Old rows are deleted first so the stored rows mirror the table; after the clear below, a
		// later write without create stores only counts added since this one.
		DBManager.getInstance().deleteReportLog();
		List<ReportLogBean> list = new ArrayList<ReportLogBean>();
		
		Set<Map.Entry<String, Integer>> set = map.entrySet();
		for (Iterator<Map.Entry<String, Integer>> it = set.iterator(); it.hasNext();) {
			Map.Entry<String, Integer> entry = (Map.Entry<String, Integer>) it.next();
			ReportLogBean bean = new ReportLogBean();
			bean.setKey(entry.getKey());
			bean.setValue(entry.getValue());
			list.add(bean);
		}
		DBManager.getInstance().insertReportLog(list);
		map.clear();
	}

	/**
	 * 生成从lashTime到当前时间的统计日志
	 */
	public static String getLog(long lashTime){
		
		// lashTime is milliseconds since the epoch; both START and END use the default time zone.
		SimpleDateFormat   formatter  =   new  SimpleDateFormat   ("yyyy-MM-dd HH:mm:ss");
		StringBuilder builder = new StringBuilder();
		Date data = new Date(lashTime);
		// The result has three CRLF-separated lines, e.g. START=<time>, PROPERTY=Z1:2;UT:0 and
		// END=<now>; pairs follow HashMap iteration order, not the order of the constants.
		builder.append("START="+ formatter.format(data) +"\r\n");
		builder.append("PROPERTY=");
		Set<Map.Entry<String, Integer>> set = map.entrySet();
		for (Iterator<Map.Entry<String, Integer>> it = set.iterator(); it.hasNext();) {
			Map.Entry<String, Integer> entry = (Map.Entry<String, Integer>) it.next();
			builder.append(entry.getKey()+":"+entry.getValue()+";");
		}
		// The builder is never empty here. Only a trailing ';' is removed, so with an empty map
		// the '=' after PROPERTY stays.
		if (builder.charAt(builder.length() - 1) == ';') {
			builder.deleteCharAt(builder.length() - 1);
		}
		builder.append("\r\n");
		Date nowdata = new Date();
		builder.append("END="+ formatter.format(nowdata) ); 
		
		return builder.toString();
	}
	
	
	/**
	 * Drops all counters without saving them, so the keys are gone rather than reset to 0.
	 */
	public static void clear(){
		map.clear();
	}
	
	/**
	 * Filled by inputIncentiveToHashmap with task ids as keys and incentives as values.
	 */
	public static HashMap<String, String> incentives_log = new HashMap<String, String>();
	
	private static String[] incentives = null;
	private static String[] task_id = null;
	/**
	 * 把incentive status存入Hashmap<task_id,incentive_status>
	 * @param context
	 */
	public static void inputIncentiveToHashmap(Context context){
		
		incentives = context.getResources().getStringArray(R.array.incentives);
		
		task_id = context.getResources().getStringArray(R.array.task_ids);
		
		// Pairs the two arrays by index, e.g. task_ids[0] maps to incentives[0]; incentives must
		// hold at least as many items as task_ids or this throws ArrayIndexOutOfBoundsException,
		// and a repeated task id keeps the later incentive.
		for(int i = 0;i < task_id.length; i++){
			incentives_log.put(task_id[i], incentives[i]);
		} 
		
		
	}
	
	
}
