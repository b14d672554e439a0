package com.talvalor.dao;

import com.talvalor.dao.gen.AbstractBusClassWsStsDAO;
import com.st.util.i18n.I18N;

public class BusClassWsStsDAO extends AbstractBusClassWsStsDAO {

	
	/**
	 * unique instance of this class (Factory pattern)
	 */
	private static final BusClassWsStsDAO instance = new BusClassWsStsDAO();
	

	/** Resource bundle. Contains strings used by this class */ 
	private static I18N i18nResources = new I18N (BusClassWsStsDAO.class.getName()); 
	/**
	 * returns unique instance of this class (Factory pattern)
	 * @return instance
	 */
	public static BusClassWsStsDAO getInstance() {
		return instance;
	}
	
}
