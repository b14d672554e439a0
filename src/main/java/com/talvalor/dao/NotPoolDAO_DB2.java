package com.talvalor.dao;

/**
 * Eager singleton; the private constructor leaves getInstance as the only source.
 */
public class NotPoolDAO_DB2 extends NotPoolDAO {
	private static final NotPoolDAO_DB2 db2Instance = new NotPoolDAO_DB2();

	private NotPoolDAO_DB2() {
		// se obliga a que se use getInstance() para obtener una instancia de
		// esta clase.
	}

	public static NotPoolDAO getInstance() {
		return db2Instance;
	}
}
