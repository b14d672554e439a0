/*
 * Reads links between business entities and forms through one shared instance. Each method binds
 * ids into a query text loaded once from the I18N bundle and turns rows into BusEntFormVo objects
 * with the superclass factory. getBusEntitiesForms and getBusEntitiesFormsForDelete add the form
 * name through createBusEntFormWithNameVo, and the first also drops the two task scheduler forms.
 * getFormDependencies adds the entity name and caps the row count. Audit logging after inserts
 * runs only when logActivity is set, and every query method closes its statement in finally.
 */
package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.Parameters;
import com.talvalor.dao.gen.AbstractBusEntFormDAO;
import com.talvalor.vo.BusEntFormVo;
import com.talvalor.vo.FormVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class BusEntFormDAO extends AbstractBusEntFormDAO {
	
	public static boolean defaultLog = true;
	/**
	 * defaultLog is declared above, so it already holds true when this initializer runs; the flag
	 * comes from Configuration.logDAOActivity for this class name and is read by insertLog.
	 */
	public static boolean logActivity = Configuration.logDAOActivity("BusEntFormDAO", defaultLog);

	private static final BusEntFormDAO instance = new BusEntFormDAO();
	private static I18N i18n = new I18N("com.talvalor.dao.BusEntFormDAO");
	/**
	 * These query texts are read once at class load; each method binds its parameters in a fixed
	 * order that must match the placeholders in the bundle.
	 */
	private static String sqlGetBusEntForms = i18n.getString("SQL_GET_BUS_ENT_FORMS");
	private static String sqlGetBusEntFormsAll = i18n.getString("SQL_GET_BUS_ENT_FORMS_ALL");
	private static String sqlGetFormDependencies = i18n.getString("SQL_GET_FORM_DEPENDENCIES");
	private static String sqlGetBusEntFormByEnv = i18n.getString("SQL_GET_BUSENT_FORM_BY_ENV");
	private static String sqlGetBusEntFormByForm = i18n.getString("SQL_GET_BUSENT_FORM_BY_FORM");
	
	
	/**
	* constructor 
	**/
	private BusEntFormDAO() {
	}
	
	/**
	* <B> Gets instance </B>
	* 
	**/
	public static BusEntFormDAO getInstance() {
		return instance;
	}
	
	/**
	* Returns a collection of BusEntFormVo objects for a business entity, skipping the task scheduler forms
	* @param busEntId
	* @return Collection<BusEntFormVo>
	**/
	public Collection<BusEntFormVo> getBusEntitiesForms(DBConnection conn, Integer patId, Integer busEntId , boolean includePat) throws DAOException {
		// Left null until a row arrives, so no rows gives null; if every row is a scheduler form,
		// the list exists but is empty.
		Collection<BusEntFormVo> entFormVos = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql;
		
		try {
			// Both query texts receive the same two parameters, patId then busEntId, so either
			// must declare them in that order.
			if (includePat) {
				sql = sqlGetBusEntFormsAll;
			} else {
				sql = sqlGetBusEntForms;
			}
			pstmt = StatementFactory.getStatement(getDBConnection(conn),sql, true );
			
			int i = 1;
			pstmt.setInt(i++, patId);
			pstmt.setInt(i++, busEntId);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				if (entFormVos == null) {
					entFormVos = new ArrayList<BusEntFormVo>();
				}
				BusEntFormVo busEntFormVo = createBusEntFormWithNameVo(conn,rs);
				// Rows whose form id equals TSK_SCH_TAB_FORM_ID or TSK_SCH_FORM_ID are skipped;
				// comparing intValue avoids Integer identity comparison, and a null form id would
				// throw.
				if(!(busEntFormVo.getFrmId().intValue() == FormVo.TSK_SCH_TAB_FORM_ID.intValue()
				   || busEntFormVo.getFrmId().intValue() == FormVo.TSK_SCH_FORM_ID.intValue())) {
					entFormVos.add(busEntFormVo);
				}
			}
			
		} catch (SQLException se) {
			throw new DAOException(se, pstmt.toString());
		} finally {
			try {
				pstmt.close();
			} catch(SQLException se) {
				throw new DAOException(se);
			}
		}
		return entFormVos;
	}
	
	/**
	* Returns a collection of BusEntFormVo objects for a business entity
	* @param busEntId
	* @return Collection<BusEntFormVo>
	**/
	public Collection<BusEntFormVo> getBusEntitiesFormsForDelete(DBConnection conn, Integer patId, Integer busEntId) throws DAOException {
		Collection<BusEntFormVo> entFormVos = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		// Always uses sqlGetBusEntFormsAll, the text getBusEntitiesForms picks when includePat is
		// true, and keeps every row, scheduler forms included; no rows gives null.
		String sql = sqlGetBusEntFormsAll;
		
		try {
			pstmt = StatementFactory.getStatement(getDBConnection(conn),sql, true);
			int i = 1;
			pstmt.setInt(i++, patId);
			pstmt.setInt(i++, busEntId);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				if (entFormVos == null) {
					entFormVos = new ArrayList<BusEntFormVo>();
				}
				BusEntFormVo busEntFormVo = createBusEntFormWithNameVo(conn,rs);
				entFormVos.add(busEntFormVo);
			}
			
		} catch (SQLException se) {
			throw new DAOException(se, pstmt.toString());
		} finally {
			try {
				pstmt.close();
			} catch(SQLException se) {
				throw new DAOException(se);
			}
		}
		return entFormVos;
	}
	
	/**
	* Returns a instance of BusEntFormVo
	* @param rs
	* @return BusEntFormVo
	**/
	protected BusEntFormVo createBusEntFormWithNameVo(DBConnection conn, ResultSet rs) throws DAOException, SQLException {
		// Builds the base object through the superclass factory and then fills in the form name,
		// so the query must return an FRM_NAME column.
		BusEntFormVo busEntFormVo = super.createBusEntFormVo(conn,rs);
		busEntFormVo.setFrmName(rs.getString("FRM_NAME"));
		return busEntFormVo;
	}
	
	/**
	* Logs the insertion into the audit log table.
	* @param vo was inserted into the database.
	* @param username of the person who performed the insertion.
	* @param insertDate values were inserted into the DB.
	* @return void
	* @exception DAOException - if insertion can't be made.
	**/
	@Override
	protected void insertLog(DBConnection conn, BusEntFormVo vo, String username, String insertDate) throws DAOException {
		// When logActivity is false this returns without writing, so no audit row is recorded.
		if (this.logActivity) super.insertLog(conn, vo,username,insertDate);
	}
	
	public Collection<BusEntFormVo> getFormDependencies(DBConnection conn, Integer patId, Integer frmKey) throws DAOException {
		// Starts as an empty list, so this method and the next two return an empty collection,
		// never null, when no rows match.
		Collection<BusEntFormVo> entityFormVos =  new ArrayList<BusEntFormVo> ();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			pstmt = StatementFactory.getStatement(getDBConnection(conn),sqlGetFormDependencies , true );
			int i = 1;
			pstmt.setInt(i++,patId);
			pstmt.setInt(i++,frmKey);
			rs = pstmt.executeQuery();
			int counter = -1;
			BusEntFormVo busEntFormVo = null;
			// rs.next() runs first, so counter only advances on a real row. counter starts at -1
			// and is compared before it is incremented, so with MAX_DEPENDENCIES_SHOWN at 3 the
			// checks -1, 0, 1 and 2 pass and at most four rows are kept.
			while (rs.next()&&counter++ < Parameters.MAX_DEPENDENCIES_SHOWN) {
				busEntFormVo = createBusEntFormVo(conn,rs);
				// The dependency query must return a BUS_ENT_NAME column, which is copied beside
				// the base fields.
				busEntFormVo.setBusEntName(rs.getString("BUS_ENT_NAME"));
				entityFormVos.add(busEntFormVo);
			}
		} catch (SQLException se) {
			throw new DAOException(se, pstmt.toString());
		} finally {
			try {
				pstmt.close();
			} catch(SQLException se) {
				throw new DAOException(se);
			}
		}
		return entityFormVos;
	}
	
		/**
	* Returns a collection of BusEntFormVo objects for an environment
	* @return Collection<BusEntFormVo>
	**/
	public Collection<BusEntFormVo> getBusEntFormByEnv(DBConnection conn, Integer patId) throws DAOException {
		Collection<BusEntFormVo> entFormVos = new ArrayList<BusEntFormVo>();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = sqlGetBusEntFormByEnv;
		try {
			pstmt = StatementFactory.getStatement(getDBConnection(conn),sql, true );
			int i = 1;
			pstmt.setInt(i++, patId);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				// Uses the base factory only, so no form name is set on these objects.
				BusEntFormVo busEntFormVo = super.createBusEntFormVo(conn,rs);
				entFormVos.add(busEntFormVo);
			}
		} catch (SQLException se) {
			throw new DAOException(se, pstmt.toString());
		} finally {
			try {
				pstmt.close();
			} catch(SQLException se) {
				throw new DAOException(se);
			}
		}
		return entFormVos;
	}
	
	/**
	* Returns a collection of BusEntFormVo objects for a form
	* @return Collection<BusEntFormVo>
	**/
	public Collection<BusEntFormVo> getBusEntFormsByForm(DBConnection conn, Integer patId, Integer frmId) throws DAOException {
		Collection<BusEntFormVo> entFormVos = new ArrayList<BusEntFormVo>();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = sqlGetBusEntFormByForm;
		try {
			pstmt = StatementFactory.getStatement(getDBConnection(conn),sql, true );
			int i = 1;
			pstmt.setInt(i++, patId);
			pstmt.setInt(i++, frmId);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				BusEntFormVo busEntFormVo = super.createBusEntFormVo(conn,rs);
				entFormVos.add(busEntFormVo);
			}
		} catch (SQLException se) {
			throw new DAOException(se, pstmt.toString());
		} finally {
			try {
				pstmt.close();
			} catch(SQLException se) {
				throw new DAOException(se);
			}
		}
		return entFormVos;
	}
	
}
