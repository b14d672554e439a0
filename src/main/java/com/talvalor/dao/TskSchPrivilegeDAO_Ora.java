/*
 * Singleton Oracle subclass that adds nothing to the shared privilege queries; getInstance returns
 * the instance built at class load.
 */
package com.talvalor.dao;

import com.st.util.i18n.I18N;

/**
 * Oracle implementation of TskSchPrivilegeDAO
 */
public class TskSchPrivilegeDAO_Ora extends TskSchPrivilegeDAO {

	private static TskSchPrivilegeDAO_Ora instance=new TskSchPrivilegeDAO_Ora();

    private static I18N bundle6=new I18N("com.talvalor.dao.TskSchPrivilegeDAO");

	public static TskSchPrivilegeDAO getInstance(){

		return(instance);
	}


 }
