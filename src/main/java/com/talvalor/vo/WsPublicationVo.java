/*
 * Value object for a publication that adds type, action and status codes, a collection of
 * attribute objects, a position-indexed string of '0'/'1' flags, and display helpers. setFlagValue
 * writes into the inherited flags string and pads it as needed, and the static getFlagValue reads
 * a position back.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractWsPublicationVo;
import com.st.util.labels.LabelManager;

import java.util.Collection;

/**
 * This is only an extension of the auto-generated POJO class.<br>
 * Please, do not use the code below.
 * 
 *
 */
public class WsPublicationVo extends AbstractWsPublicationVo {

	private static final long serialVersionUID = 4308267831815371718L;
	
	public static final String TYPE_PROCESS = "P";
	public static final String TYPE_TASK = "T";
	public static final String TYPE_BUS_CLASS = "C";
	public static final String TYPE_QUERY = "Q";
	
	public static final String ACTION_PUBLISH = "P";
	public static final String ACTION_UNPUBLISH = "U";
	public static final String ACTION_REPUBLISH = "R";
	public static final String ACTION_NOTHING = "N";
	
	public static final String STATUS_UNPUBLISHED = "U";
	public static final String STATUS_PUBLISHED_OK = "PO";
	public static final String STATUS_PUBLISHED_NOT_OK = "PN";

	
	private Collection<WsPubAttributeVo> wsPublicationAttributes;

	private String permitedAction;	
	private String status;

	private String envName;

	private String refName;

	public String getEnvName() {
		return envName;
	}

	public void setEnvName(String envName) {
		this.envName = envName;
	}
	
	/**
	 * Stores the name in upper case, so wsName must not be null here.
	 */
	@Override
	public void setWsName(String wsName) {
		super.setWsName(wsName.toUpperCase());
	}

	public void setWsPublicationAttributes(Collection<WsPubAttributeVo> wsPublicationAttributes) {
		this.wsPublicationAttributes = wsPublicationAttributes;
	}

	public Collection<WsPubAttributeVo> getWsPublicationAttributes() {
		return wsPublicationAttributes;
	}

	/**
	 * Delegates to UserVo.getFlagValue rather than to the static method below.
	 */
	public boolean getFlagValue(int index) {
		return UserVo.getFlagValue(getFlags(), index);
	}

	/**
	 * True only for a '1' at index; null flags or a string that is too short gives false. For
	 * example, "0101" gives true at index 1 and false at index 4. index must not be negative.
	 */
	public static boolean getFlagValue(String flags, int index) {
		boolean flag = false;
		if ((flags != null) && (flags.length() >= index + 1)) {
			flag = flags.charAt(index) == '1';
		}
		return flag;
	}
	
	/**
	 * A null string becomes index+1 zeros; a shorter one is padded to length index, and then the
	 * character at index is replaced or appended. Example: "01" with index 4 and true is padded to
	 * "0100" and becomes "01001".
	 */
	public void setFlagValue(int index, boolean value){
		String flags = super.getFlags();
		String bValue = "0";
		if (value){
			bValue = "1";
		}
		if (flags==null){
			StringBuffer sb = new StringBuffer();
			for (int i=0;i<=index;i++)
				sb.append("0");
			flags = sb.toString();
		}
		else 
			while (flags.length()<index)
				flags +="0";
				
		setFlags(flags.substring(0, index)+bValue+(index >= flags.length() ? "" : flags.substring(index+1)));
	}


	public void setPermitedAction(String permitedAction) {
		this.permitedAction = permitedAction;
	}

	public String getPermitedAction() {
		return permitedAction;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatus() {
		return status;
	}

	public String getRefName() {
		return refName;
	}

	public void setRefName(String refName) {
		this.refName = refName;
	}
	
    @Override
    public String toString() {
    	// Built from envName, the "lblTask" label and wsName; a null name prints as "null".
    	return this.getEnvName() + " - " + LabelManager.getName("lblTask") + ": " + this.getWsName();
    }
    
    @Override
    public String getLblDeps(){
    	return "sbtDepWss";
    }
}
