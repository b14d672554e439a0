/*
 * Carries one row of a business entity subpanel search result: the instance id, its
 * prefix/number/postfix identifier, registration date, title, description and a dshId value. Holds
 * only plain getters and setters.
 */
package com.talvalor.vo.custom;

import java.io.Serializable;
import java.util.Date;

/**
 * Vo used to transfer data from business entity panel (subpanel) search
 */
public class BusEntInstPanelResultVo implements Serializable{

	/**
	 * Shares its numeric value with BusEntInstCmbVo. The two classes are separate types, so the
	 * value only affects serialized forms of this class.
	 */
	private static final long serialVersionUID = -1220971321895893043L;	
	
	private Integer busEntInstId;
	private String prefix;
	private Integer number;
	private String postfix;	
	
	/**
	 * Returned and stored as the same Date object, without copying.
	 */
	private Date regDate;
	private String title;
	private String description;
	
	/**
	 * Nullable Integer; it stays null unless setDshId is called.
	 */
	private Integer dshId;	
	
	public Integer getBusEntInstId() {
		return busEntInstId;
	}

	public void setBusEntInstId(Integer busEntInstId) {
		this.busEntInstId = busEntInstId;
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public Integer getNumber() {
		return number;
	}

	public void setNumber(Integer number) {
		this.number = number;
	}

	public String getPostfix() {
		return postfix;
	}

	public void setPostfix(String postfix) {
		this.postfix = postfix;
	}

	public Date getRegDate() {
		return regDate;
	}

	public void setRegDate(Date regDate) {
		this.regDate = regDate;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Integer getDshId() {
		return dshId;
	}

	public void setDshId(Integer dshId) {
		this.dshId = dshId;
	}
}
