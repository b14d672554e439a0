package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.dao.gen.AbstractTskDocFieldsDAO;

public class TskDocFieldsDAO extends AbstractTskDocFieldsDAO {
	
	/**
	 * Determines whether or not the DAO
	 * methods should log their activity.
	 * Defaults to "true".
	 */
	public static boolean defaultLog = true;
	/**
	 * Determines whether or not the DAO
	 * methods should log their activity.
	 */
	public static boolean logActivity = 
		Configuration.logDAOActivity("TskDocFieldsDAO", defaultLog);

	/**
	 * Instance of this class.
	 */
	private static final TskDocFieldsDAO instance = new TskDocFieldsDAO();

	/**
	 * Getter for the instance of TSKDOCFIELDSDAO
	 * @return
	 *	The instance of the class.
	 */
	public static TskDocFieldsDAO getInstance() {
		return instance;
	}
	
}
