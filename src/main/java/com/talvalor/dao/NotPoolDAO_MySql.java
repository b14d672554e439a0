package com.talvalor.dao;

/**
 * Eager singleton; the private constructor leaves getInstance as the only source.
 */
public class NotPoolDAO_MySql extends NotPoolDAO {

	private static final NotPoolDAO_MySql mySqlInstance = new NotPoolDAO_MySql();

	private NotPoolDAO_MySql() {
		// se obliga a que se use getInstance() para obtener una instancia de
		// esta clase.
	}

	public static NotPoolDAO getInstance() {
		return mySqlInstance;
	}
}
