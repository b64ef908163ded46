package com.evlelor.personalcenter;

/**
 * Task ids of the personal centre that other screens share. UniqTask_OpenVip names the membership
 * a pay dialog is about to order: 44003 for a month, 44006 for a year.
 */
public class TaskID {
	public static int UniqTask_OpenVip = 44003;
}
