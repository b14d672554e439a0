/*
 * Describes a database connection and maps its one-letter type code to an engine name;
 * getDbConTypeName throws DogmaException for any code outside the five constants.
 */
package com.talvalor.vo;

import com.talvalor.DogmaException;
import com.talvalor.vo.gen.AbstractDbConnectionVo;

public class DbConnectionVo extends AbstractDbConnectionVo {
	
	private static final long serialVersionUID = 4810154990390359214L;
	// Tipos de conexiones
	public static final String TYPE_ORACLE = "O";
	public static final String TYPE_SQLSERVER = "S";
	public static final String TYPE_POSTGRE = "P";
	public static final String TYPE_MYSQL = "M";
	public static final String TYPE_DB2 = "D";

	public String getDbConTypeName() throws DogmaException {
		return getDbConTypeName(getDbConType());
	}

	/**
	 * Unknown codes throw DogmaException with the message key "msgQryDbNotSup" instead of
	 * returning a default name.
	 */
	public static String getDbConTypeName(String dbConType) throws DogmaException {

		if (dbConType.equals(TYPE_ORACLE)) {
			return "ORACLE";
		} else if (dbConType.equals(TYPE_POSTGRE)) {
			return "POSTGRES";
		} else if (dbConType.equals(TYPE_SQLSERVER)) {
			return "SQLSERVER";
		} else if (dbConType.equals(TYPE_MYSQL)) {
			return "MYSQL";
		} else if (dbConType.equals(TYPE_DB2)) {
			return "DB2";
		} else {
			throw new DogmaException("msgQryDbNotSup");
		}
	}

	@Override
	public String toString() {
		return getDbConName();
	}

	@Override
	public String getLblDeps() {
		return "sbtDepConex";
	}


}
