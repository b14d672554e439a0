/*
 * Describes a user for a dependency listing: login, display name, comments, e-mail and the
 * environments linked to the user. Both constructors route all values through the setters, and the
 * empty one sets every field to null. toString returns the login, and getLblDeps supplies the
 * fixed key "sbtDepUsu".
 */
package com.talvalor.vo.custom;

import com.talvalor.vo.EnvironmentVo;
import com.talvalor.vo.gen.BasicVo;

import java.io.Serializable;
import java.util.Collection;

public class GruDepUsersVo extends BasicVo implements Serializable{

	private static final long serialVersionUID = -8730670484215075320L;
	
	private String usrLogin;
	private String usrName;
	private String usrComments;
	private String usrEmail;
	private Collection<EnvironmentVo> usrEnvs;
	
	public GruDepUsersVo(){
		setUsrLogin(null);
		setUsrName(null);
		setUsrComments(null);
		setUsrEmail(null);
		setUsrEnvs(null);
	}
	
	/**
	 * Arguments are stored in the order given, and usrEnvs is held by reference as passed.
	 */
	public GruDepUsersVo(String usrLogin, String usrName, String usrComments, String usrEmail, Collection<EnvironmentVo> usrEnvs){
		setUsrLogin(usrLogin);
		setUsrName(usrName);
		setUsrComments(usrComments);
		setUsrEmail(usrEmail);
		setUsrEnvs(usrEnvs);
	}

	public String getUsrName() {
		return usrName;
	}

	public void setUsrName(String usrName) {
		this.usrName = usrName;
	}

	public String getUsrComments() {
		return usrComments;
	}

	public void setUsrComments(String usrComments) {
		this.usrComments = usrComments;
	}

	public String getUsrEmail() {
		return usrEmail;
	}

	public void setUsrEmail(String usrEmail) {
		this.usrEmail = usrEmail;
	}

	public Collection<EnvironmentVo> getUsrEnvs() {
		return usrEnvs;
	}

	public void setUsrEnvs(Collection<EnvironmentVo> usrEnvs) {
		this.usrEnvs = usrEnvs;
	}

	public String getUsrLogin() {
		return usrLogin;
	}

	public void setUsrLogin(String usrLogin) {
		this.usrLogin = usrLogin;
	}
	
	@Override
	public String toString() {
		// Uses the login rather than the display name; the result is null if no login was set.
		return getUsrLogin();
	}
	
	@Override
	public String getLblDeps() {
		return "sbtDepUsu";
	}

}
