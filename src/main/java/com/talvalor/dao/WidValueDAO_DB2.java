package com.talvalor.dao;

/**
 *	Implementación específica de DB-2 para la tabla WID_VALUE
 */
public class WidValueDAO_DB2 extends WidValueDAO {
	private static final WidValueDAO db2Instance = new WidValueDAO_DB2();

	private WidValueDAO_DB2() {
		super();
	}

	/**
	 * Devuelve la misma instancia de la clase dado que esta clase se creó como singleton
	 * @return instancia singleton de WidValueDAO
	 */
	public static WidValueDAO getInstance() {
		return db2Instance;
	}

}
