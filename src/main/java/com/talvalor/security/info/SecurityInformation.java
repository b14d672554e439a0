package com.talvalor.security.info;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;

/**
 * What the installed licence says for one application: the company it is licensed to, its
 * expiration date, the most nominated users and the initial size of each unit group. The server
 * sends it to the client serialized (getSecurityInformation).
 */
public class SecurityInformation implements Serializable {

	private static final long serialVersionUID = 4424981925870563317L;

	private String company;
	private Date expirationDate;
	private Integer maxNominatedUsers;
	/** Initial units by group, e.g. "execution&administration" = 10. */
	private HashMap<String, Integer> initialSize = new HashMap<String, Integer>();

	/**
	 * @param company Company the licence is granted to
	 * @param expirationDate Expiration date of the licence
	 */
	public SecurityInformation(String company, Date expirationDate) {
		this.company = company;
		this.expirationDate = expirationDate;
	}

	public String getCompany() {
		return company;
	}

	public Date getExpirationDate() {
		return expirationDate;
	}

	public Integer getMaxNominatedUsers() {
		return maxNominatedUsers;
	}

	public void setMaxNominatedUsers(Integer maxNominatedUsers) {
		this.maxNominatedUsers = maxNominatedUsers;
	}

	public HashMap<String, Integer> getInitialSize() {
		return initialSize;
	}

	public void setInitialSize(HashMap<String, Integer> initialSize) {
		this.initialSize = initialSize;
	}
}
