/*
 * Social message channel with a display name and an enabled flag, kept alongside its generated
 * fields. The static helper turns a one-letter channel type code into a label localized for the
 * current thread's user.
 */
package com.talvalor.vo;

import com.talvalor.UserData;
import com.talvalor.controller.ThreadData;
import com.talvalor.vo.gen.AbstractSocMesChannelsVo;
import com.st.util.labels.LabelManager;

public class SocMesChannelsVo extends AbstractSocMesChannelsVo {
	
	private static final long serialVersionUID = -4844413363611135252L;
	
	public static final String TYPE_ENVIRONMENT = "E";
	public static final String TYPE_PROCESS = "P";
	public static final String TYPE_TASK = "T";
	public static final String TYPE_POOL = "G";
	public static final String TYPE_USER = "U";
	
	private String chnName;
	/**
	 * A primitive field, so it reads false until set.
	 */
	private boolean chnEnabled;
	
	
	
	
	/**
	 * Constants are compared first, so a null chnType is allowed. Any unknown or null code yields
	 * "". The user data is read from the calling thread before any comparison is made.
	 */
	public static String getChannelTypeLabel(String chnType){
		
		UserData ud = ThreadData.getUserData();
		
		if(TYPE_ENVIRONMENT.equals(chnType)){
			return LabelManager.getName(ud, "lblAmb");
		}
		
		if(TYPE_PROCESS.equals(chnType)){
			return LabelManager.getName(ud, "lblPro");
		}
		
		if(TYPE_TASK.equals(chnType)){
			return LabelManager.getName(ud, "lblTask");
		}
		
		if(TYPE_POOL.equals(chnType)){
			return LabelManager.getName(ud, "lblProPool");
		}
		
		if(TYPE_USER.equals(chnType)){
			return LabelManager.getName(ud, "lblUsu");
		}
		
		return "";
	}

	
	
	

	public String getChnName() {
		return chnName;
	}

	public void setChnName(String chnName) {
		this.chnName = chnName;
	}

	public boolean isChnEnabled() {
		return chnEnabled;
	}

	public void setChnEnabled(boolean chnEnabled) {
		this.chnEnabled = chnEnabled;
	}
	
	
	
	
	
	
	
	
}//CLASS
