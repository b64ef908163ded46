/*
 * Gives names to fixed integer task IDs. Values sharing a leading digit group share a name prefix:
 * 11xxx are DailyTask, 44xxx are InfinitTask or VIP tasks, 88xxx are UniqTask, and 99001 is
 * DailyFinitTask.
 */
package com.renrilia.constant;

/**
 * 
 * 任务id定义说明
 *
 */
public class TaskID {
	/**
	 * This is the only field that is not final, so code can reassign it at runtime. Its starting
	 * value is the same 44003 as PC_UniqTask_OneVip.
	 */
	public static int UniqTask_OpenVip = 44003;

	public static final int DailyTask_OnlineTime = 11001;
	public static final int DailyTask_LoginSuccess = 11002;
	public static final int DailyTask_OnlineReading = 11003;
	public static final int DailyTask_Feedback = 11004;

	public static final int InfinitTask_PurchaseBook = 44001;

	public static final int InfinitTask_LevelUp = 44002;

	public static final int DailyFinitTask_ShareBookToMicroblog = 99001;

	/**
	 * The four PC VIP IDs run from 44003 to 44006, one higher for each longer term.
	 */
	public static final int PC_UniqTask_OneVip = 44003;
	public static final int PC_UniqTask_ThreeVip = 44004;
	public static final int PC_UniqTask_SixVip = 44005;
	public static final int PC_UniqTask_YearVip = 44006;

	public static final int UniqTask_ShareToSina = 88001;
	public static final int UniqTask_ShareToTencent = 88002;
	public static final int UniqTask_ShareToWechat = 88003;
	public static final int UniqTask_FollowMicroblogOfSina = 88004;
	public static final int UniqTask_FollowMicroblogOfTencent = 88005;
	public static final int UniqTask_ShareToCircleOfFriends = 88006;
	public static final int UniqTask_GradeUs = 88007;
	public static final int UniqTask_FirstLogin = 88008;
	public static final int UniqTask_CompleteInfomation = 88009;
}
