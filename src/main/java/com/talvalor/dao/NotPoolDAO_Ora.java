package com.talvalor.dao;

/**
 * Eager singleton; the private constructor leaves getInstance as the only source.
 */
public class NotPoolDAO_Ora extends NotPoolDAO {

	private static final NotPoolDAO_Ora oraInstance = new NotPoolDAO_Ora();

	private NotPoolDAO_Ora() {
		// se obliga a que se use getInstance() para obtener una instancia de
		// esta clase.
	}

	public static NotPoolDAO getInstance() {
		return oraInstance;
	}
}
