package com.talvalor.dao;

/**
 *	Implementación específica de Oracle para la tabla WID_VALUE
 */

public class WidValueDAO_Ora extends WidValueDAO {
	private static final WidValueDAO oracleInstance = new WidValueDAO_Ora();

	private WidValueDAO_Ora() {
		super();
	}

	/**
	 * Devuelve la misma instancia de la clase dado que esta clase se creó como singleton
	 * @return instancia singleton de WidValueDAO
	 */
	public static WidValueDAO getInstance() {
		return oracleInstance;
	}
}
