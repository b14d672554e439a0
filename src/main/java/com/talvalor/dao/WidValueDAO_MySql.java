package com.talvalor.dao;

/**
 *	Implementación específica de MySQL Server para la tabla WID_VALUE
 */

public class WidValueDAO_MySql extends WidValueDAO {
	private static final WidValueDAO mysqlInstance = new WidValueDAO_MySql();
	
	private  WidValueDAO_MySql() {
		super();
	}
	
	/**
	 * Devuelve la misma instancia de la clase dado que esta clase se creó como singleton
	 * @return instancia singleton de WidValueDAO
	 */
	public static WidValueDAO getInstance() {
		return mysqlInstance;
	}
}
