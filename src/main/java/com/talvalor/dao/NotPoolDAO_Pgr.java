package com.talvalor.dao;

/**
 * Eager singleton; the private constructor leaves getInstance as the only source.
 */
public class NotPoolDAO_Pgr extends NotPoolDAO {
	private static final NotPoolDAO_Pgr pgrInstance = new NotPoolDAO_Pgr();

	private NotPoolDAO_Pgr() {
		// se obliga a que se use getInstance() para obtener una instancia de
		// esta clase.
	}

	public static NotPoolDAO getInstance() {
		return pgrInstance;
	}
}
