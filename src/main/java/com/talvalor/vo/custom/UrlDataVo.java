package com.talvalor.vo.custom;

import java.io.Serializable;

/**
 * Holds the values for a URL-based request. env, lang and onFinish keep the defaults 1, 1 and 3
 * unless a setter is called. All other fields stay null until set.
 */
public class UrlDataVo implements Serializable {
	
	
	private static final long serialVersionUID = -6768904314818705678L;
	private String user = null;
	private String pass = null;
	private int env = 1;
	private int lang = 1;
	private String type = null;
	private Integer entCode = null;
	private Integer proCode = null;
	private Integer proCancelCode = null;
	private int onFinish = 3;
	private String atts = null;
	private String nomTsk = null;
	private Integer numInst;
	
	
	public UrlDataVo(){
		super();
	}
	
	/**
	 * @return the user
	 */
	public String getUser() {
		return user;
	}
	/**
	 * @param user the user to set
	 */
	public void setUser(String user) {
		this.user = user;
	}
	/**
	 * @return the pass
	 */
	public String getPass() {
		return pass;
	}
	/**
	 * @param pass the pass to set
	 */
	public void setPass(String pass) {
		this.pass = pass;
	}
	/**
	 * @return the env
	 */
	public int getEnv() {
		return env;
	}
	/**
	 * @param env the env to set
	 */
	public void setEnv(int env) {
		this.env = env;
	}
	/**
	 * @return the lang
	 */
	public int getLang() {
		return lang;
	}
	/**
	 * @param lang the lang to set
	 */
	public void setLang(int lang) {
		this.lang = lang;
	}
	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}
	/**
	 * @param type the type to set
	 */
	public void setType(String type) {
		this.type = type;
	}
	/**
	 * @return the onFinish
	 */
	public int getOnFinish() {
		return onFinish;
	}
	/**
	 * @param onFinish the onFinish to set
	 */
	public void setOnFinish(int onFinish) {
		this.onFinish = onFinish;
	}

	/**
	 * @return the nomTsk
	 */
	public String getNomTsk() {
		return nomTsk;
	}

	/**
	 * @param nomTsk the nomTsk to set
	 */
	public void setNomTsk(String nomTsk) {
		this.nomTsk = nomTsk;
	}

	/**
	 * @param entCode the entCode to set
	 */
	public void setEntCode(Integer entCode) {
		this.entCode = entCode;
	}
	/**
	 * @param numInst the numInst to set
	 */
	public void setNumInst(Integer numInst) {
		this.numInst = numInst;
	}

	/**
	 * @param proCancelCode the proCancelCode to set
	 */
	public void setProCancelCode(Integer proCancelCode) {
		this.proCancelCode = proCancelCode;
	}

	/**
	 * @param proCode the proCode to set
	 */
	public void setProCode(Integer proCode) {
		this.proCode = proCode;
	}

	public Integer getNumInst() {
		return numInst;
	}

	public Integer getEntCode() {
		return entCode;
	}

	/**
	 * @return the proCancelCode
	 */
	public Integer getProCancelCode() {
		return proCancelCode;
	}

	/**
	 * @return the proCode
	 */
	public Integer getProCode() {
		return proCode;
	}
	
	/**
	 * @param atts the atts to set
	 */
	public void setAtts(String atts) {
		this.atts = atts;
	}

	/**
	 * @return the atts
	 */
	public String getAtts() {
		return atts;
	}
	
	/**
	 * Joins the ';'-separated atts into one query string joined by '&'. Example: "a=1;b=2" gives
	 * "a=1&b=2". Null atts gives null, and "" gives "". Values are not URL-encoded. split drops
	 * trailing empty parts, so "a=1;" gives "a=1", but ";a=1" gives "&a=1".
	 */
	public String getAttsAsParams(){
		String params = null;
		if(getAtts() != null){
			String[] atts = getAtts().split(";");
			for (int i = 0; i < atts.length; i++) {
				if(params == null){
					params = atts[i];
				}else{
					params = params + "&" + atts[i];
				}
			}
		}
		return params;
	}

}
