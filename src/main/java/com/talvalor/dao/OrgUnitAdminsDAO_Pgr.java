package com.talvalor.dao;

import com.st.util.i18n.I18N;

/**
 * PostgreSQL implementation of OrgUnitAdminsDAO.
 */
public class OrgUnitAdminsDAO_Pgr extends OrgUnitAdminsDAO {
	private static final OrgUnitAdminsDAO_Pgr instance=new OrgUnitAdminsDAO_Pgr();
	private static I18N messages=new I18N("com.talvalor.dao.OrgUnitAdminsDAO");

	/**
	 * Constructor
	 */
	private OrgUnitAdminsDAO_Pgr(){}

	/**
	 * Get singleton instance
	 * @return DAO object instance
	 */
	public static OrgUnitAdminsDAO getInstance(){
		return instance;
	}
}
