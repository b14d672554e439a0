package com.talvalor.dao;

/**
 * Eager singleton; the private constructor leaves getInstance as the only source.
 */
public class NotPoolDAO_Msq extends NotPoolDAO {
	private static final NotPoolDAO_Msq msqInstance = new NotPoolDAO_Msq();

	private NotPoolDAO_Msq() {
		// se obliga a que se use getInstance() para obtener una instancia de
		// esta clase.
	}

	public static NotPoolDAO getInstance() {
		return msqInstance;
	}
}
