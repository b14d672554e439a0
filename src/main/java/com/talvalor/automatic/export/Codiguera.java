/*
 * Describes one code table that is copied from the source database into the warehouse.
 * loadCodiguera in DataWarehouseUpdate uses it in a fixed order: it deletes all rows on a full
 * reload, fetches the rows newer than a date, inserts each row and saves the newest getRegDate
 * under getClassName.
 */
package com.talvalor.automatic.export;

import com.talvalor.vo.gen.BasicVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;

import java.sql.Connection;
import java.util.Collection;
import java.util.Date;

public interface Codiguera {

	public abstract Collection<? extends BasicVo> getFromApia(Connection appiaConn, Integer envId, Date lastUpdate) throws DAOException;
	public abstract Collection<BasicVo> getFromApia(DBConnection dataWare, Integer envId, Date lastUpdate) throws DAOException;
	public abstract void insertDataware(DBConnection dataWare, BasicVo vo) throws DAOException;
	public abstract void clearDataware(Connection dataWare, Integer envId, Date lastUpdate) throws DAOException;
	
	public abstract Date getLastApiaDataUpdate(Connection apiaConn, Integer envId) throws DAOException;
	public abstract Date getLastApiaDataUpdate(DBConnection dataWare, Integer envId) throws DAOException;
	public abstract Date getRegDate(BasicVo vo);	
	public abstract void deleteAllDataware(DBConnection dataware, Integer envId) throws DAOException;	
	
	/**
	 * The value is the key under which the last sync date is stored, so changing it loses that
	 * record.
	 */
	public abstract String getClassName();
	
}
