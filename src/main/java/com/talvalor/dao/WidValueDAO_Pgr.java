package com.talvalor.dao;

/**
 *	Implementación específica de PostgreSQL para la tabla WID_VALUE
 */

public class WidValueDAO_Pgr extends WidValueDAO {
	private static final WidValueDAO postgresInstance = new WidValueDAO_Pgr();

	private WidValueDAO_Pgr() {
		super();
	}

	/**
	 * Devuelve la misma instancia de la clase dado que esta clase se creó como singleton
	 * @return instancia singleton de WidValueDAO
	 */
	public static WidValueDAO getInstance() {
		return postgresInstance;
	}
	
}
