package com.talvalor.documentation.common.vo;

/**
 * Description: process condition wrapper
 */

public class ProConditionVo {

	/** take next dependency type */
	public static final String DEP_TYPE_TAKE_NEXT = "W";

	/** normal dependency type */
	public static final String DEP_TYPE_NORMAL = "N";

	/** loop back dependency type */
	public static final String DEP_TYPE_LOOP_BACK = "L";

	/**
	 * Each end of a condition can carry a process, task or operation name. getFromName and
	 * getToName read them in that order.
	 */
	private String proFromName,tskFromName,opeFromName,proToName,tskToName,opeToName;
	/**
	 * Integer fields, so they may be null when no value was set.
	 */
	private Integer proEleEnd, proEleStart;
	private String proCond, proCondType, proCondName;

	/**
	 * get from
	 * @return String
	 */
	public String getFromName(){
		// The first non-null name wins. With proFromName null, tskFromName "T1" and opeFromName
		// "O1" the result is "T1". Returns null only when all three are null.
		if( proFromName != null ) return proFromName;
		else if( tskFromName != null ) return tskFromName;
		else if( opeFromName != null ) return opeFromName;
		else return null;
	}
	/**
	 * get to
	 * @return String
	 */
	public String getToName(){
		// Same precedence as getFromName, applied to the destination names.
		if( proToName != null ) return proToName;
		else if( tskToName != null ) return tskToName;
		else if( opeToName != null ) return opeToName;
		else return null;
	}
	/**
	 * get proCond
	 * @return String
	 */
	public String getProCond() {
		return proCond;
	}

	/**
	 * set proCond
	 * @param string String
	 */
	public void setProCond(String string) {
		proCond = string;
	}

	/**
	 * get proCondType
	 * @return String
	 */
	public String getProCondType() {
		return proCondType;
	}

	/**
	 * set proCondType
	 * @param string String
	 */
	public void setProCondType(String string) {
		proCondType = string;
	}

	/**
	 * get pro ele end
	 * @return Integer
	 */
	public Integer getProEleEnd() {
		return proEleEnd;
	}

	/**
	 * set pro ele end
	 * @param p_i Integer
	 */
	public void setProEleEnd(Integer p_i) {
		proEleEnd = p_i;
	}

	/**
	 * get pro ele start
	 * @return Integer
	 */
	public Integer getProEleStart() {
		return proEleStart;
	}

	/**
	 * set pro ele start
	 * @param p_i Integer
	 */
	public void setProEleStart(Integer p_i) {
		proEleStart = p_i;
	}

	public String getProFromName() {
		return proFromName;
	}
	public void setProFromName(String proFromName) {
		this.proFromName = proFromName;
	}
	public String getProToName() {
		return proToName;
	}
	public void setProToName(String proToName) {
		this.proToName = proToName;
	}
	public String getTskFromName() {
		return tskFromName;
	}
	public void setTskFromName(String tskFromName) {
		this.tskFromName = tskFromName;
	}
	public String getTskToName() {
		return tskToName;
	}
	public void setTskToName(String tskToName) {
		this.tskToName = tskToName;
	}
	public String getOpeFromName() {
		return opeFromName;
	}
	public void setOpeFromName(String opeFromName) {
		this.opeFromName = opeFromName;
	}
	public String getOpeToName() {
		return opeToName;
	}
	public void setOpeToName(String opeToName) {
		this.opeToName = opeToName;
	}
	public String getProCondName() {
		return proCondName;
	}
	public void setProCondName(String proCondName) {
		this.proCondName = proCondName;
	}

	
}
