package com.talvalor.vo.filter;

import biz.lanrevik.sdk.util.StringUtil;

import java.io.File;
import java.io.FileFilter;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;

/**
 * Class to filter the style folders
 */
public class StyleFilterVo extends BasicFilterVo implements FileFilter{


	private static final long serialVersionUID = 1056518625883078658L;
	private String name;		// free text to filter on the style name
	
	private Date date;			//date + time when the style was modified 
	private String user;		//user who last modified the style 
	
	//Order by fields
	public static final int ORDER_NAME = 0;		// free text to filter on ...
	public static final int ORDER_DATE = 1;		// date + time when the style was modified 
	public static final int ORDER_USER = 2;		//user who last modified the style 

	private boolean exactMatch = false;

	/**
	 * Get the value of the specified Filter Field
	 * @param filterField the field to filter on
	 * @return the value of the field
	 */
	@Override
	public Object getFilterFieldValue(int filterField) {
		// TODO not implemented
		return null;
	}
	
	

	/**
	 * The filter as an sql statement
	 * @return sql statement
	 */
	@Override
	public String getSQLFilter() {
		// TODO not implemented
		return null;
	}

	/**
	 * Get the order by part as a string
	 * @return the order by statement
	 */
	@Override
	public String getSQLOrder() {
		// TODO not implemented
		return orderType;
	}

	/**
	 * Initialize the filter VO with the given parameters
	 * @param req the HTTPRequest
	 */
	@Override
	public void setFilter(HttpServletRequest req) {
		this.name = getParString(req, "txtName");
		this.date = getParDate(req, "txtDate");
		this.user = getParString(req, "txtUser");
		
	}

	/**
	 * Clear the filter
	 */
	@Override
	public void clearFilter() {
		this.name = null;
		this.date = null;
		this.user = null;
	}

	/**
	 * Init the object from the session
	 */
	@Override
	public void init(HttpServletRequest req) {
		// TODO not implemented
	}

	
	/**
	 * Accept the directories matching the name criteria
	 */
	@Override
	public boolean accept(File pathname) {
		
		//If name is empty always accept, else filter by the entered name 
		if(StringUtil.notEmpty(name)){
			if(exactMatch)
				return pathname.isDirectory() && pathname.getName().toLowerCase().equals(name.toLowerCase());
			else 
				return pathname.isDirectory() && pathname.getName().toLowerCase().indexOf(name.toLowerCase()) > -1;
		}//if
		else{
			return pathname.isDirectory();
		}//else
	}

	/*
	 * ###########################################################################################
	 * ########################## Getters & Setters of the field ################################
	 * ###########################################################################################
	 */
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	public boolean isExact_match() {
		return exactMatch;
	}



	public void setExact_match(boolean exact_match) {
		this.exactMatch = exact_match;
	}
	
	/**
	 * Returns true if the current name filter appears in the cointainerString
	 * Example: current name filter = abc  returns true for "AbdiastoleAbcc"
	 * @param containerString
	 * @return true means container contains this object
	 */
	public boolean contains(String containerString){
		if(name == null)
			return true;
		if(containerString == null || containerString.length()==0)
			return false;
		return containerString.toLowerCase().contains(name.toLowerCase());
	}


	public Date getDate() {
		return date;
	}



	public void setDate(Date date) {
		this.date = date;
	}



	public String getUser() {
		return user;
	}



	public void setUser(String user) {
		this.user = user;
	}
}
