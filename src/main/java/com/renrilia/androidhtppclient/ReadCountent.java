/*
 * Keeps view counters for books and news items in the local database and turns them into a JSON
 * string for upload. addReader and addnews insert a row with count 1 the first time an id is seen
 * and add 1 on later views. getReaderLog builds {"readlist":[...],"newslist":[...]} by hand from
 * both tables. clearStatReport deletes the rows of both tables, which ReportNewThread does after
 * the upload reports success.
 */
package com.renrilia.androidhtppclient;

import android.content.Context;

import com.renrilia.bean.NewsReportBean;
import com.renrilia.bean.ReaderReportBean;
import com.renrilia.constant.Utility;
import com.renrilia.db.DBManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ReadCountent {
	
	/**
	 * On later views the QQ value and the timestamp are also refreshed, so the stored time is that
	 * of the latest view.
	 */
	public static void addReader(Context context, int bid){
		ReaderReportBean bean = DBManager.getInstance().getReaderReport(bid);
		if(bean == null){
			bean = new ReaderReportBean();
			bean.setCt(1);
			bean.setBid(bid);
			bean.setQq(Utility.getQQ(context));
			bean.setTime(System.currentTimeMillis());
			DBManager.getInstance().insertReaderReportBean(bean);
		}else {
			bean.setTime(System.currentTimeMillis());
			bean.setQq(Utility.getQQ(context));
			bean.setCt(bean.getCt() + 1);
			DBManager.getInstance().updateReportBean(bean);
		}
	}
	
	/**
	 * A null QQ value is stored as "-1". On later views only the count changes, so the time stays
	 * that of the first view.
	 */
	public static void addnews(Context context, int nid){
		NewsReportBean bean = DBManager.getInstance().getNewsReport(nid);
		if(bean == null){
			bean = new NewsReportBean();
			bean.setCt(1);
			bean.setNid(nid);
			bean.setQq(null != Utility.getQQ(context) ? Utility.getQQ(context):"-1");
			bean.setTime(System.currentTimeMillis());
			DBManager.getInstance().insertNewsReportBean(bean);
		}else {
			bean.setCt(bean.getCt() + 1);
			DBManager.getInstance().updateNewsReportBean(bean);
		}
	}
	
	
	/**
	 * Every value is written as a quoted string, and uin falls back to "-1" when it is null or
	 * empty. For example, one read entry is {"ct":"3","uin":"-1","bid":"42","date":...}, with the
	 * month in the date having no leading zero.
	 */
	public static String getReaderLog(Context context){
		SimpleDateFormat format = new SimpleDateFormat("yyyy-M-dd");
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		List<ReaderReportBean> reader = DBManager.getInstance().getReaderReportBean();
		// The empty branch gives the same "readlist":[] that the loop would. The news list needs
		// no such branch because an empty loop already gives [].
		if(reader.size() != 0){
			sb.append("\"readlist\":");
			sb.append("[");
			for(int i = 0 , len = reader.size(); i < len; i++){
				ReaderReportBean bean = reader.get(i);
				
				sb.append("{");
				sb.append("\"ct\":"+"\"" + bean.getCt() +"\",");
				sb.append("\"uin\":");
				sb.append("\"" + (bean.getQq() == null || bean.getQq().equals("") ? "-1" : bean.getQq())+ "\"" + ",");
				sb.append("\"bid\":"+"\"" + bean.getBid() +"\",");
				sb.append("\"date\":"+"\"" + format.format(new Date(bean.getTime())) +"\"");
				sb.append("}");
				// Commas go only between items, not after the last one.
				if(i != len -1){
					sb.append(",");
				}
			}
			sb.append("]");
		}else {
			sb.append("\"readlist\":");
			sb.append("[]");
		}
		
		List<NewsReportBean> news = DBManager.getInstance().getNewsReportBean();
		// This comma is always needed because readlist is always written.
		sb.append(",");
		sb.append("\"newslist\":");
		sb.append("[");
		for(int i = 0 , len = news.size(); i < len; i++){
			NewsReportBean bean = news.get(i);
			sb.append("{");
			sb.append("\"uin\":");
			sb.append("\"" + (bean.getQq() == null || bean.getQq().equals("") ? "-1" : bean.getQq()) +"\"" + ",");
			sb.append("\"date\":"+"\"" + format.format(new Date(bean.getTime())) +"\"" + ",");
			sb.append("\"nid\":"+"\"" + bean.getNid() +"\"" + ",");
			sb.append("\"ct\":"+"\"" + bean.getCt() +"\"");
			sb.append("}");
			if(i != len -1){
				sb.append(",");
			}
		}
		sb.append("]");
		sb.append("}");
		
		return sb.toString();
	}
	
	public static void clearStatReport(Context context){
		DBManager.getInstance().deleteReaderReportBean();
		DBManager.getInstance().deleteNewsReportBean();
	}

}
