/*
 * Singleton service that reads the property records of scope "C" from the product database,
 * opening one connection per call and closing it afterwards.
 */
package com.talvalor.business;

import com.talvalor.DogmaException;
import com.talvalor.dao.PropertyDAO;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.vo.PropertyVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;

import java.util.Collection;

/**
 * Servicios para manejo de propiedades
 * 
 */
public class PropertiesService {

	private static PropertiesService instance = new PropertiesService();

	private PropertiesService() {
		super();
	}

	/**
	 * Devuelve la instancia del servicio
	 * 
	 * @return una PropertiesService
	 */
	public static PropertiesService getInstance() {
		return instance;
	}
	
	public Collection<PropertyVo> getQueryChartProperties() throws DogmaException {
		DBConnection dbc = DBManagerUtil.getApiaConnection();
		// DAOException is rethrown as DogmaException; the finally block closes the connection on
		// success and on failure alike.
		try {
			return PropertyDAO.getInstance().getScopeProperties(dbc, "C");
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(dbc);
		}
	}
};
