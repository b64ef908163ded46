/*
 * Holds the logged-in user's profile as one process-wide UserInfo and hands its parts out to
 * callers. init must run first: it creates the singleton and an empty UserInfo once, and
 * getInstance returns null until then. setUserInfo replaces the held profile with one parsed from
 * a JSON reply. setKidInfo edits the held profile in place. The getters either append string
 * fields to caller-supplied StringBuffers or return new field-by-field copies of the task, image,
 * banner and enjoy-image arrays, and the short-named methods at the end forward to them.
 */
package com.renrilia.db;

import com.renrilia.androidhtppclient.BaseApplication;
import com.renrilia.bean.EnjoyImagesInfo;
import com.renrilia.bean.ImagesBannerInfo;
import com.renrilia.bean.ImagesInfo;
import com.renrilia.bean.TaskInfo;
import com.renrilia.bean.UserInfo;
import com.renrilia.constant.JsonUtility;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * 包含信息如下：
 * 1 用户基本信息
 * 2 任务信息
 * 3 图片信息
 * */
public class PreferenceManager {
	public static final String LOGIN_KIDNAME = "LOGIN_KIDNAME";
	public static final String LOGIN_BIRTHDATE = "LOGIN_BIRTHDATE";
    public static final String LOGIN_NICKNAME = "LOGIN_NICKNAME";
    public static final String LOGIN_SEX = "LOGIN_SEX";
    public static final String LOGIN_VIP = "LOGIN_VIP";
    public static final String LOGIN_VC = "LOGIN_VC";
    public static final String LOGIN_LEVEL = "LOGIN_LEVEL";
    public static final String LOGIN_EXP = "LOGIN_EXP";
    public static final String LOGIN_RECENTEXP = "LOGIN_RECENTEXP";
    public static final String LOGIN_NEXTEXP = "LOGIN_NEXTEXP";
    public static final String LOGIN_CHARGEURL = "LOGIN_CHARGEURL";//充值提示链接
    public static final String LOGIN_CHARGEMSG = "LOGIN_CHARGEMSG";//充值提示信息
    public static final String LOGIN_REGISTERTIME = "LOGIN_REGISTERTIME";
    public static final String LOGIN_BALANCE = "LOGIN_BALANCE";
    public static final String LOGIN_CLIENTS = "LOGIN_CLIENTS";
    
    public static final String LOGIN_TASKID = "LOGIN_TASKID";//ID号
    public static final String LOGIN_TASKTITLE = "LOGIN_TASKTITLE";
    public static final String LOGIN_TASKEXP = "LOGIN_TASKEXP";
    public static final String LOGIN_TASKVC = "LOGIN_TASKVC";
    public static final String LOGIN_TASKFINISH = "LOGIN_TASKFINISH";
    public static final String LOGIN_TASKTYPE = "LOGIN_TASKTYPE";
    public static final String  LOGIN_TASKNUM = "LOGIN_TASKNUM";
    
    /**
     * instance and m_info are static and are set together by init; every instance method below
     * reads m_info, so none of them may run before init.
     */
    private static PreferenceManager instance = null;
    /**
     * LOCK_INI guards only init; the instance methods instead synchronize on the singleton itself.
     */
    private static final Object LOCK_INI = new Object();
    private static UserInfo m_info = null;
    /**
     * 初始化配置管理器
     */
    public static void init(){
       synchronized(LOCK_INI){
         // A second call finds instance already set and leaves both the manager and the held
         // profile untouched.
         if(instance==null){
            instance = new PreferenceManager();
            m_info = new UserInfo();
         }
       }
    }
    
    /**
     * Not synchronized, and it returns null until init has run.
     */
    public static PreferenceManager getInstance(){
    	return instance;
    }
    public void release()
    {   
       
    }
    private PreferenceManager(){
    	
    }
    
    /**
     * On success the whole UserInfo is replaced, so kid details set earlier through setKidInfo are
     * lost. On a failed reply or a JSONException the previous UserInfo stays in place and the error
     * is only printed.
     */
    public synchronized void setUserInfo(String jsonstr)
    {
    	try {
			UserInfo info = JsonUtility.parseUserInfo(jsonstr);
			// A reply whose code is not "0" parses to null and keeps the profile held so far.
			if (info != null) {
				m_info = info;
				// The VIP value is also written to application preferences under USER_VIP_MODEL,
				// and only when parsing produced a profile.
				BaseApplication.getInstance().putPrefString("USER_VIP_MODEL", "USER_VIP_MODEL", info.getVIP());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} 
    }
    
    /**
     * Returns the held object itself, not a copy, so setKidInfo changes show up in it; after a
     * later successful setUserInfo, a reference taken here is no longer the held profile.
     */
    public UserInfo getUserInfo()
    {
    	return m_info;
    }
    
    /**
     * Each non-null buffer has its field appended, not assigned, so a buffer that already holds
     * text ends up with both; null buffers are skipped, which lets callers ask for any subset.
     * This form also fills the coupon field.
     */
    public synchronized void getUserBasicInfo(StringBuffer  strNickName, StringBuffer  strVIP,
    		                                     StringBuffer strBirthdate, StringBuffer strVC, StringBuffer strLV, StringBuffer strEXP, StringBuffer strRecentEXP, StringBuffer strNextEXP, StringBuffer strCouPon)
    {
    	if(strNickName != null)
    		strNickName.append(m_info.getNickName());
    	if(strCouPon != null)
    		strCouPon.append(m_info.getCouPon());
    	if(strVIP != null)
    		strVIP.append(m_info.getVIP());
    	if(strBirthdate != null)
    		strBirthdate.append(m_info.getBirthdate());
    	if(strVC != null)
    		strVC.append(m_info.getVC());
    	if(strEXP != null)
    		strEXP.append(m_info.getExp());
    	if(strRecentEXP != null)
    		strRecentEXP.append(m_info.getRecentExp());
    	if(strNextEXP != null)
    		strNextEXP.append(m_info.getNextExp());
    	if(strLV != null)
    		strLV.append(m_info.getLevel());
    }
    /**
     * Same as the nine-argument form above, without the coupon field.
     */
    public synchronized void getUserBasicInfo(StringBuffer  strNickName, StringBuffer  strVIP,
            StringBuffer strBirthdate, StringBuffer strVC, StringBuffer strLV, StringBuffer strEXP, StringBuffer strRecentEXP, StringBuffer strNextEXP)
    {
    	if(strNickName != null)
    	   strNickName.append(m_info.getNickName());
    	if(strVIP != null)
    	   strVIP.append(m_info.getVIP());
    	if(strBirthdate != null)
    	   strBirthdate.append(m_info.getBirthdate());
    	if(strVC != null)
    	   strVC.append(m_info.getVC());
    	if(strEXP != null)
    	   strEXP.append(m_info.getExp());
    	if(strRecentEXP != null)
    		strRecentEXP.append(m_info.getRecentExp());
    	if(strNextEXP != null)
    		strNextEXP.append(m_info.getNextExp());
    	if(strLV != null)
    	   strLV.append(m_info.getLevel());
    }
    /**
     * Shares the name with the forms above but reads other fields: VIP end date, title, type and
     * payment mode, chosen by the four-buffer signature.
     */
    public synchronized void getUserBasicInfo(StringBuffer  strVipEndDate, StringBuffer  vipTitle,
             StringBuffer vipType, StringBuffer vipPaymentMode)
    {
    	if(strVipEndDate != null)
    		strVipEndDate.append(m_info.getVipEndDate());
    	if(vipTitle != null)
    		vipTitle.append(m_info.getvipTitle());
    	if(vipType != null)
    		vipType.append(m_info.getvipType());
    	if(vipPaymentMode != null)
    		vipPaymentMode.append(m_info.getvipPaymentMode());
    }
    
    /**
     * birthday is read from the same Birthdate field that getUserBasicInfo returns through
     * strBirthdate.
     */
    public synchronized void getKidInfo(StringBuffer strKidName, StringBuffer strSex, StringBuffer birthday)
    {
    	if(strKidName != null)
    	   strKidName.append(m_info.getKidName());
    	if(strSex != null)
    	   strSex.append(m_info.getSex());
    	if(birthday != null)
    	   birthday.append(m_info.getBirthdate());
    }
    
    /**
     * Changes the held UserInfo in place, and a null argument leaves that field as it was.
     */
    public synchronized void setKidInfo(String strKidName, String strSex, String strBirthdate)
    {
    	if(strKidName != null)
    		m_info.setKidName(strKidName);
    	if(strSex != null)
    		m_info.setSex(strSex);
    	if(strBirthdate != null)
    		m_info.setBirthdate(strBirthdate);
    }
    
    /**
     * Builds new TaskInfo objects field by field, so callers can change the result without
     * touching the held profile. It returns null, not an empty array, when there are no tasks. For
     * example, three held tasks give a new array of three copies.
     */
    public synchronized TaskInfo[] getTaskInfo()
    {
    	TaskInfo[] arrTask = m_info.getTaskInfo();
    	TaskInfo[] arrNewTask = null;
    	if(arrTask != null && arrTask.length > 0)
    	{
    		arrNewTask = new TaskInfo[arrTask.length];
    		for(int i = 0; i < arrTask.length; ++i)
        	{
    			TaskInfo tempInfo =  new TaskInfo();
        		arrNewTask[i] =  tempInfo;
        		arrNewTask[i].setTitle(arrTask[i].getTitle());
        		arrNewTask[i].setTaskID(arrTask[i].getTaskID());
        		arrNewTask[i].setType(arrTask[i].getType());
        		arrNewTask[i].setExp(arrTask[i].getExp());
        		arrNewTask[i].setVC(arrTask[i].getVC());
        		arrNewTask[i].setFinish(arrTask[i].getFinish());
        	}
    	}
    	return arrNewTask;

    }
    
    /**
     * Follows the same copy pattern as getTaskInfo, including the original price, and returns null
     * when there are no images.
     */
    public synchronized ImagesInfo[] getImageInfo()
    {
    	ImagesInfo[] arrImages = m_info.getImagesInfo();
    	ImagesInfo[] arrNewImages = null;
    	if(arrImages != null && arrImages.length > 0)
    	{
    		arrNewImages = new ImagesInfo[arrImages.length];
    		for(int i = 0; i < arrImages.length; ++i)
    		{
    			ImagesInfo tempInfo = new ImagesInfo();
    			arrNewImages[i] = tempInfo;
    			arrNewImages[i].setImageTitle(arrImages[i].getImageTitle());
    			arrNewImages[i].setImageID(arrImages[i].getImageID());
    			arrNewImages[i].setImageType(arrImages[i].getImageType());
    			arrNewImages[i].setImagePrice(arrImages[i].getImagePrice());
    			arrNewImages[i].setImageUrl(arrImages[i].getImageUrl());
    			arrNewImages[i].setImageSeq(arrImages[i].getImageSeq());
    			arrNewImages[i].setImageOriginalPrice(arrImages[i].getImageOriginalPrice());
    		}
    	}
    	return arrNewImages;
    }
    
    /**
     * Copies each banner's title, id, type, price, url and sequence into new objects, and returns
     * null when there are none.
     */
    public synchronized ImagesBannerInfo[] getBannerImageInfo()
    {
    	ImagesBannerInfo[] arrBannerImages = m_info.getImagesBannerInfo();
    	ImagesBannerInfo[] arrNewBannerImages = null;
    	if(arrBannerImages != null && arrBannerImages.length > 0)
    	{
    		arrNewBannerImages = new ImagesBannerInfo[arrBannerImages.length];
    		for(int i = 0; i < arrBannerImages.length; ++i)
    		{
    			ImagesBannerInfo BannerImageInfo = new ImagesBannerInfo();
    			arrNewBannerImages[i] = BannerImageInfo;
    			arrNewBannerImages[i].setImageTitle(arrBannerImages[i].getImageTitle());
    			arrNewBannerImages[i].setImageID(arrBannerImages[i].getImageID());
    			arrNewBannerImages[i].setImageType(arrBannerImages[i].getImageType());
    			arrNewBannerImages[i].setImagePrice(arrBannerImages[i].getImagePrice());
    			arrNewBannerImages[i].setImageUrl(arrBannerImages[i].getImageUrl());
    			arrNewBannerImages[i].setImageSeq(arrBannerImages[i].getImageSeq());
    		}
    	}
    	return arrNewBannerImages;
    }
    
    /**
     * Returns the copies in a new ArrayList in source order, or null rather than an empty list
     * when there are none.
     */
    public synchronized ArrayList<EnjoyImagesInfo>getEnjoyImageInfo()
    {
    	EnjoyImagesInfo[] arrEnjoyImages = m_info.getEnjoyImagesInfo();
    	ArrayList<EnjoyImagesInfo> enjoyImage  = null;
    	if(arrEnjoyImages != null && arrEnjoyImages.length > 0)
    	{
    		enjoyImage = new ArrayList<EnjoyImagesInfo>();
    		for(int i = 0; i < arrEnjoyImages.length; ++i)
    		{
    			EnjoyImagesInfo enjoyImageInfo = new EnjoyImagesInfo();
    			enjoyImageInfo.setImageTitle(arrEnjoyImages[i].getImageTitle());
    			enjoyImageInfo.setImageID(arrEnjoyImages[i].getImageID());
    			enjoyImageInfo.setImageType(arrEnjoyImages[i].getImageType());
    			enjoyImageInfo.setImagePrice(arrEnjoyImages[i].getImagePrice());
    			enjoyImageInfo.setImageUrl(arrEnjoyImages[i].getImageUrl());
    			enjoyImageInfo.setImageSeq(arrEnjoyImages[i].getImageSeq());
    			enjoyImage.add(enjoyImageInfo);
    		}
    	}
    	return enjoyImage;
    }
    // The names under which the application, the net layer and the personal centre reach this
    // manager (they knew it as AppInitializer).

    public static void initialize() {
        // Shares init's run-once behaviour, so repeated calls are harmless.
        init();
    }

    /**
     * These forwarders take no lock of their own; each method they call is synchronized.
     */
    public TaskInfo[] getTasks() {
        return getTaskInfo();
    }

    /**
     * Fills kid name, sex and birthdate through getKidInfo; it does not return the UserInfo
     * object.
     */
    public void getUserInfo(StringBuffer strKidName, StringBuffer strSex, StringBuffer birthday) {
        getKidInfo(strKidName, strSex, birthday);
    }

    /** The VIP end date, title, type and payment mode; amount has no source in the profile. */
    public void getVipInfo(StringBuffer expiry, StringBuffer title, StringBuffer type, StringBuffer amount,
            StringBuffer payment) {
        getUserBasicInfo(expiry, title, type, payment);
    }

    public ImagesBannerInfo[] getBanners() {
        return getBannerImageInfo();
    }

    public ImagesInfo[] getGridItems() {
        return getImageInfo();
    }

    public ArrayList<EnjoyImagesInfo> getPrivileges() {
        return getEnjoyImageInfo();
    }
}
