/*
 * Holds a user's profile as set-and-get fields: basic details, currency, level and experience, VIP
 * status, a task list, three image lists, and account balance with a charge message and URL. Every
 * scalar is kept as a String, so numbers and flags arrive in whatever text form the caller
 * supplies. The static methods return a fixed key name for each scalar field, plus four keys for
 * list-valued entries.
 */
package com.renrilia.bean;

public class UserInfo 
{
	//================================ 基本信息
	private String	m_strNickName;				// 昵称
	private String	m_strCouPon;				// 优惠券
	private String	m_strKidName;				// 宝宝名字
	private String	m_strSex;					// 性别
	private String	m_strBirthDate;				// 生日
	private String	m_strClients;				// 邀请码
	private String	m_strRegisterTime;			// 注册时间
	private String	m_strVirCurrency;			// 虚拟币
	private String	m_strLevel;					// 等级
	private String	m_strVipEndDate;			// VIP终止日期
	private String	m_strVipTitle;				// VIP称号
	private String	m_strVipType;				// VIP类型
	private String	m_strVipPaymentMode;		// VIP付费方式
	private String	m_strExp;					// 经验(总分)
	private String	m_strRecentExp;				// 经验(当前级别)
	private String	m_strNextExp;				// 经验(下一级)
	private String	m_strVip;					// 是否为VIP用户
	/**
	 * Arrays are stored by reference in the setters and handed back as-is by the getters, so a
	 * caller that edits a returned array edits this object's array too.
	 */
	private TaskInfo[] m_arrTaskInfo;
	private ImagesInfo[] m_arrImagesInfo;	    // 精品文章推荐
	private EnjoyImagesInfo[]  m_arrEnjoyImagesInfo;    // 会员专享
	private ImagesBannerInfo[]  m_arrImagesBannerInfo;    //  头部焦点图
	private String	m_strBalance;			// 账户余额
	private String	m_strChargeMsg;			// 充值提示
	private String	m_strChargeURL;			// 充值网址	

	/**
	 * Setters store whatever they get, including null, and no field is initialised, so any getter
	 * may return null for a field not yet set.
	 */
	public void setNickName(String	strNickName)
	{
		m_strNickName = strNickName;
	}
	
	public void setCouPon(String	strCouPon)
	{
		m_strCouPon = strCouPon;
	}
	
	public void setKidName(String	strKidName)
	{
		m_strKidName = strKidName;
	}
	
	public void setSex(String	strSex)
	{
		m_strSex = strSex;
	}
	
	public void setBirthdate(String	strBirth)
	{
		m_strBirthDate = strBirth;
	}
	
	public void setClients(String	strClients)
	{
		m_strClients = strClients;
	}
	
	public void setRegisterTime(String	strRegister)
	{
		m_strRegisterTime = strRegister;
	}
	
	/**
	 * VC is the virtual currency value; setVC, getVC and the key vc all refer to m_strVirCurrency.
	 */
	public void setVC(String	strVirCurrency)
	{
		m_strVirCurrency = strVirCurrency;
	}
	
	public void setLevel(String	strLevel)
	{
		m_strLevel = strLevel;
	}
	
	public void setExp(String	strExp)
	{
		m_strExp = strExp;
	}
	
	public void setRecentExp(String	strRecentExp)
	{
		m_strRecentExp = strRecentExp;
	}
	
	public void setNextExp(String	strNextExp)
	{
		m_strNextExp = strNextExp;
	}
	
	/**
	 * setVIP and getVIP carry the VIP-or-not flag, separate from the VIP type, title, end date and
	 * payment mode.
	 */
	public void setVIP(String	strVip)
	{
		m_strVip = strVip;
	}
	
	public void setVipEndDate(String	strVipEndDate)
	{
		m_strVipEndDate = strVipEndDate;
	}
	
	public void setVipTitle(String	strVipTitle)
	{
		m_strVipTitle = strVipTitle;
	}
	
	public void setVipType(String	strVipType)
	{
		m_strVipType = strVipType;
	}
	
	public void setVipPaymentMode(String	strVipPaymentMode)
	{
		m_strVipPaymentMode = strVipPaymentMode;
	}	
	
	public void setTaskInfo(TaskInfo[] arrTaskInfo)
	{
		m_arrTaskInfo = arrTaskInfo;
	}	
	
	public void setImagesInfo(ImagesInfo[] arrImagesInfo)
	{
		m_arrImagesInfo = arrImagesInfo;
	}
	

	public void setEnjoyImagesInfo(EnjoyImagesInfo[] arrEnjoyImagesInfo)
	{
		m_arrEnjoyImagesInfo = arrEnjoyImagesInfo;
	}
	
	public void setImagesBannerInfo(ImagesBannerInfo[] ImagesBannerInfo)
	{
		m_arrImagesBannerInfo = ImagesBannerInfo;
	}

	
	/**
	 * Charge message and URL are kept as plain strings; nothing here checks the URL's form.
	 */
	public void setBalance(String	strBalance)
	{
		m_strBalance = strBalance;
	}	
	public void setChargeMsg(String	strChargeMsg)
	{
		m_strChargeMsg = strChargeMsg;
	}	
	public void setChargeURL(String	strChargeURL)
	{
		m_strChargeURL = strChargeURL;
	}	

	public String getNickName()
	{
		return m_strNickName;
	}
	
	public String getCouPon()
	{
		return m_strCouPon;
	}
	
	public String getKidName()
	{
		return m_strKidName;
	}
	
	public String getSex()
	{
		return m_strSex;
	}
	
	public String getBirthdate()
	{
		return m_strBirthDate;
	}
	
	public String getClients()
	{
		return m_strClients;
	}
	
	public String getRegisterTime()
	{
		return m_strRegisterTime;
	}
	
	public String getVC()
	{
		return m_strVirCurrency;
	}
	
	public String getLevel()
	{
		return m_strLevel;
	}
	
	public String getVipEndDate()
	{
		return m_strVipEndDate;
	}
	
	/**
	 * The VIP getters getvipTitle, getvipType and getvipPaymentMode use a lowercase v, unlike
	 * their setters, so search for both spellings when renaming.
	 */
	public String getvipTitle()
	{
		return m_strVipTitle;
	}
	
	public String getvipType()
	{
		return m_strVipType;
	}
	
	public String getvipPaymentMode()
	{
		return m_strVipPaymentMode;
	}
	
	/**
	 * The three experience values are separate strings; nothing here checks that recent and next
	 * experience agree with total experience or level.
	 */
	public String getExp()
	{
		return m_strExp;
	}
	
	public String getRecentExp()
	{
		return m_strRecentExp;
	}
	
	public String getNextExp()
	{
		return m_strNextExp;
	}
	
	public String getVIP()
	{
		return m_strVip;
	}	
	
	public TaskInfo[] getTaskInfo()
	{
		return m_arrTaskInfo;
	}
	
	public ImagesInfo[] getImagesInfo()
	{
		return m_arrImagesInfo;
	}	
	

	public EnjoyImagesInfo[] getEnjoyImagesInfo()
	{
		return m_arrEnjoyImagesInfo;
	}
	
	
	public ImagesBannerInfo[] getImagesBannerInfo()
	{
		return m_arrImagesBannerInfo;
	}	
	
	
	public String getBalance()
	{
		return m_strBalance;
	}
	
	public String getChargeMsg()
	{
		return m_strChargeMsg;
	}
	
	public String getChargeURL()
	{
		return m_strChargeURL;
	}
	
	/**
	 * Each key is a fixed literal; changing one changes the key every caller uses for that field,
	 * so it must stay in step with the data source.
	 */
	public static String nickname(){
		return "nickname";
	}
	
	public static String coupon(){
		return "coupon";
	}
	
	public static String kidname(){
		return "kidname";
	}
	
	public static String sex(){
		return "sex";
	}
	
	public static String birthdate(){
		return "birthdate";
	}
	
	public static String clients(){
		return "clients";
	}
	
	public static String registertime(){
		return "registertime";
	}
	
	public static String vc(){
		return "vc";
	}
	
	public static String level(){
		return "level";
	}
	
	public static String vipEndDate(){
		return "vipEndDate";
	}
	
	public static String vipTitle(){
		return "vipTitle";
	}
	
	public static String vipType(){
		return "vipType";
	}
	
	public static String vipPaymentMode()
	{
		return "vipPaymentMode";
	}	
	
	public static String exp(){
		return "exp";
	}
	
	public static String recentExp(){
		return "recentExp";
	}
	
	public static String nextExp(){
		return "nextExp";
	}
	
	public static String vip(){
		return "vip";
	}
	
	/**
	 * These four keys have no matching String field; they sit alongside the four array fields, and
	 * each literal must be kept exactly as written.
	 */
	public static String tasklist(){
		return "tasklist";
	}
	
	public static String vipProduts(){
		return "vipProduts";
	}
	
	public static String vipBannerImgs(){
		return "vipBannerImgs";
	}
	
	public static String vipPeculiars(){
		return "vipPeculiars";
	}
	
	/**
	 * The balance, chargeMsg and chargeURL keys go with the account fields set by setBalance,
	 * setChargeMsg and setChargeURL.
	 */
	public static String balance(){
		return "balance";
	}
	
	public static String chargeMsg(){
		return "chargeMsg";
	}	
	
	public static String chargeURL(){
		return "chargeURL";
	}		
}
