package com.talvalor.dao;

/**
 *	Implementación específica de MS Sql Server para la tabla WID_VALUE
 */

public class WidValueDAO_Msq extends WidValueDAO {
	private static final WidValueDAO msqInstance = new WidValueDAO_Msq();

	private WidValueDAO_Msq() {
		super();
	}

	/**
	 * Devuelve la misma instancia de la clase dado que esta clase se creó como singleton
	 * @return instancia singleton de WidValueDAO
	 */
	public static WidValueDAO getInstance() {
		return msqInstance;
	}

}
