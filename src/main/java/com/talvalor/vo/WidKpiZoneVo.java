/*
 * Value object that adds action codes 1–5, ids 651–654 with parameter positions, and two fields of
 * its own: an action number and a comma-separated parameter string. getProcessStartParams reads
 * one entry of that string by position, so setZneBusClaParams must be called before it.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractWidKpiZoneVo;

/**
 * This is only an extension of the auto-generated POJO class.<br>
 * Please, do not use the code below.
 * 
 *
 */
public class WidKpiZoneVo extends AbstractWidKpiZoneVo {
	
	private static final long serialVersionUID = -2656125672354577680L;
	
	/**
	 * Action codes run from 1 to 5; nothing here ties zneAction to them, so callers match the
	 * number themselves.
	 */
	public static final int WID_KPI_ACTION_BUS_CLASS_EXECUTION = 1;
	public static final int WID_KPI_ACTION_START_PROCESS = 2;
	public static final int WID_KPI_ACTION_SEND_EMAIL = 3;
	public static final int WID_KPI_ACTION_SEND_NOTIFICATION = 4;
	public static final int WID_KPI_ACTION_SEND_CHAT_MSG = 5;
	    
		/**
		 * Each action group pairs one id from 651–654 with its own parameter positions, which
		 * restart at 1 in every group, so a position only has meaning together with its group.
		 */
		public static final int WID_KPI_ACTION_PROCESS_BUS_CLA_ID = 651;
		public static final int WID_KPI_ACTION_PROCESS_PAR_VALUE = 1;
		public static final int WID_KPI_ACTION_PROCESS_PAR_WID_NAME = 2;
		public static final int WID_KPI_ACTION_PROCESS_PAR_WID_ZNE_NAME = 3;
		public static final int WID_KPI_ACTION_PROCESS_PAR_PRO_NAME = 4;
		public static final int WID_KPI_ACTION_PROCESS_PAR_ATT_NAME_VALUE = 5;
		public static final int WID_KPI_ACTION_PROCESS_PAR_ATT_NAME_WID_NAME_VALUE = 6;
		public static final int WID_KPI_ACTION_PROCESS_PAR_ATT_NAME_WID_ZNE_NAME_VALUE = 7;
		public static final String WID_KPI_ACTION_PROCESS_PAR_VALUE_NAME = "Value";
		
		public static final int WID_KPI_ACTION_SEND_EMAIL_BUS_CLA_ID = 652;
		public static final int WID_KPI_ACTION_SEND_EMAIL_PAR_VALUE = 1;
		public static final int WID_KPI_ACTION_SEND_EMAIL_PAR_WID_NAME = 2;
		public static final int WID_KPI_ACTION_SEND_EMAIL_PAR_WID_ZNE_NAME = 3;
		public static final int WID_KPI_ACTION_SEND_EMAIL_PAR_MESSAGE = 4;
		public static final int WID_KPI_ACTION_SEND_EMAIL_PAR_SUBJECT = 5;
		public static final int WID_KPI_ACTION_SEND_EMAIL_PAR_ATT_POOLS = 6;	
		public static final String WID_KPI_ACTION_SEND_EMAIL_PAR_VALUE_NAME = "Value";
		public static final String WID_KPI_ACTION_SEND_EMAIL_PAR_WID_NAME_NAME = "WidName";
		public static final String WID_KPI_ACTION_SEND_EMAIL_PAR_WID_ZNE_NAME_NAME = "WidZneName";
		
		public static final int WID_KPI_ACTION_SEND_NOTIFICATION_BUS_CLA_ID = 653;
		public static final int WID_KPI_ACTION_SEND_NOT_PAR_VALUE = 1;
		public static final int WID_KPI_ACTION_SEND_NOT_PAR_WID_NAME = 2;
		public static final int WID_KPI_ACTION_SEND_NOT_PAR_WID_ZNE_NAME = 3;
		public static final int WID_KPI_ACTION_SEND_NOT_PAR_MESSAGE = 4;
		public static final int WID_KPI_ACTION_SEND_NOT_PAR_ATT_POOLS = 5;
		
		public static final int WID_KPI_ACTION_SEND_MSG_CHAT_BUS_CLA_ID = 654;
		
		/**
		 * Starts as null; getProcessStartParams throws a NullPointerException until this is set.
		 */
		String zneBusClaParams = null;
		
		Integer zneAction = null;

		public String getZneBusClaParams() {
			return zneBusClaParams;
		}

		public void setZneBusClaParams(String zneBusClaParams) {
			this.zneBusClaParams = zneBusClaParams;
		}
		
		public Integer getZneAction() {
			return zneAction;
		}

		public void setZneAction(Integer zneAction) {
			this.zneAction = zneAction;
		}
		
		/**
		 * Splits on commas and returns the entry at a zero-based position: for "a,b,c", position 1
		 * gives "b". A position past the end throws ArrayIndexOutOfBoundsException, and split
		 * drops trailing empty entries, so "a,b,," has only two.
		 */
		public String getProcessStartParams(int paramArrPos) {
			return zneBusClaParams.split(",")[paramArrPos];
		}

}
