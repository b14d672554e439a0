/*
 * Access record whose flags are stored as a string of '0' and '1' characters, with one position
 * for each kind of object named by the FLAG_ constants. getFlagValue reads a position and treats a
 * null or too-short string as false. setFlagValue writes one position and pads with zeros as
 * needed, while createFlag builds a new string with only one position set. poolName and
 * autoGenPool are extra fields next to the generated ones.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractObjAccessVo;

public class ObjAccessVo extends AbstractObjAccessVo {

    /**
     * This value is not a flag position: the flag methods index the string directly and need
     * positions of zero or more.
     */
    public static final int NOT_PERMISSION_REQUIRED   	= -1;

    public static final int FLAG_DATA_DICTIONARY    = 0;
    public static final int FLAG_DB_CONNECTION      = 1;
	public static final int FLAG_BUS_CLASS 			= 2;
	public static final int FLAG_FORM 				= 3;
	public static final int FLAG_STATUS 			= 4;
	public static final int FLAG_ENTITY 			= 5;
	public static final int FLAG_ROLE 				= 6;
	public static final int FLAG_TASK 				= 7;
	public static final int FLAG_CLASIFICATION 		= 8;
	/**
	 * FLAG_PROCESS and FLAG_BPMN_PROCESS both equal 10 and no constant names position 9, so both
	 * names read and write the same character.
	 */
	public static final int FLAG_PROCESS 			= 10;
	
	public static final int FLAG_BPMN_PROCESS      = 10;
    public static final int FLAG_QUERY              = 11;
    public static final int FLAG_CUBE               = 12;
    public static final int FLAG_WIDGET             = 13;
    public static final int FLAG_DASHBOARD          = 14;
    public static final int FLAG_SIM_SCENARIO       = 15;
    public static final int FLAG_REPORT             = 16;
    public static final int FLAG_TSK_SCHEDULER      = 17;
    public static final int FLAG_BUS_MONITOR        = 18;
    public static final int FLAG_PROJECT            = 19;
    public static final int FLAG_MON_DOCUMENT       = 20;
    public static final int FLAG_MESSAGES_TEMPLATES = 21;
    public static final int FLAG_SHELL_COMMAND      = 22;
    public static final int FLAG_PANEL              = 23;
    public static final int FLAG_LANGUAGE           = 24;
    public static final int FLAG_DOCUMENT_TYPE      = 25;
    
	
 	private boolean autoGenPool;
    private String poolName;

	public String getPoolName() {
		return poolName;
	}
	public void setPoolName(String poolName) {
		this.poolName = poolName;
	}
	public boolean isAutoGenPool() {
		return autoGenPool;
	}
	public void setAutoGenPool(boolean autoGenRole) {
		this.autoGenPool = autoGenRole;
	}


	/**
	 * Returns true only if the position exists and holds '1'; any other character counts as false.
	 * With "0101", position 1 gives true, position 2 gives false, and position 4 gives false
	 * because the string has only four characters.
	 */
	public static boolean getFlagValue(String pFlags, int pFlagNumber){
		if(pFlags == null || pFlags.length() < (pFlagNumber + 1)){
			return false;
		}else{
			return pFlags.charAt(pFlagNumber) == '1'; 
		}
	}

    /**
     * Reads from this record's own flags string.
     */
    public boolean getFlagValue(int pFlagNumber){
        return getFlagValue(this.getObjAccFlags(), pFlagNumber);
    }



    
	/**
	 * Builds a string of pPosition+1 characters, all '0' except the last one, which carries the
	 * value. So (3, true) gives "0001" and (2, false) gives "000". pPosition must not be negative,
	 * because substring(0, -1) would throw.
	 */
	public static String createFlag(int pPosition, boolean pValue){
	    
	    String zValue;
	    
	    if(pValue == true){
	        zValue = "1";
	    }else{
	        zValue = "0";
	    }
        
        StringBuffer zStartFlags = new StringBuffer();
        for (int i = 0; i <= pPosition; i++) {
            zStartFlags.append("0");
        }
        
        String zOldFlags = zStartFlags.toString();
        
        return zOldFlags.substring(0, pPosition) + zValue + ((pPosition >= zOldFlags.length())?"":zOldFlags.substring(pPosition + 1));
	}
	

	/**
	 * Replaces a single character and leaves every other position unchanged. A null string becomes
	 * pFlagNumber+1 zeros. A shorter string is padded with '0' up to pFlagNumber characters and
	 * the value is appended, so "10" with flag 4 set to true becomes "1000" and then "10001".
	 * Given "1011", setting flag 1 to true gives "1111".
	 */
	public void setFlagValue(int pFlagNumber, boolean pValue){

		String zValue;
		
		if(pValue == true){
			zValue = "1";
		}else{
			zValue = "0";
		}
		
		// Reads through the base getter, but writes back through this.setObjAccFlags.
		String zOldFlags = super.getObjAccFlags();

		if(zOldFlags == null){
			StringBuffer zStartFlags = new StringBuffer();
			for (int i = 0; i <= pFlagNumber; i++) {
				zStartFlags.append("0");
			}
			zOldFlags = zStartFlags.toString();	
		}else{
			while (zOldFlags.length() < pFlagNumber) {
				zOldFlags = zOldFlags + "0";
			}
			
		}

		
		this.setObjAccFlags(zOldFlags.substring(0, pFlagNumber) + zValue + ((pFlagNumber >= zOldFlags.length())?"":zOldFlags.substring(pFlagNumber + 1)));
	}	
}
