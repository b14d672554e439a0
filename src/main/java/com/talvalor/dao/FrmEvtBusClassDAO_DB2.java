/*
 * Supplies the DB2 form of the per-form event query that FrmEvtBusClassDAO.getInstance hands out
 * when DB_IMPLEMENTATION is "DB2". Its SQL comes from the same key as the Postgres subclass, and
 * each mapped row also gets the business-class and event names.
 */
package com.talvalor.dao;

import com.talvalor.vo.FrmEvtBusClassVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class FrmEvtBusClassDAO_DB2 extends FrmEvtBusClassDAO  {

	private static final FrmEvtBusClassDAO_DB2 instance = new FrmEvtBusClassDAO_DB2();
	private static I18N i18n = new I18N("com.talvalor.dao.FrmEvtBusClassDAO");
	/**
	 * Private to this class, so the base class's four-argument query keeps using its own
	 * formsEventsSql.
	 */
	private static String formsEventsSql = i18n.getString("SQL_GET_FORM_EVENTS_PGR");

	/**
	 * Get the singleton instance of this class.
	 * @return The singleton instance of this class.
	 */
	public static FrmEvtBusClassDAO getInstance() {
		return instance;
	}

	public Collection<FrmEvtBusClassVo> getFormsEventsForForm(DBConnection dbConn, Integer envId, Integer frmId) throws DAOException {
		ResultSet resultSet = null;
		PreparedStatement statement = null;
		Collection<FrmEvtBusClassVo> results = new ArrayList<FrmEvtBusClassVo>();
		try {
			statement = StatementFactory.getStatement(getDBConnection(dbConn), formsEventsSql, true);
			statement.setInt(1, envId);
			statement.setInt(2, frmId);
			resultSet = statement.executeQuery();
			while (resultSet.next()) {
				// The inherited mapper builds the row object; the query must also return
				// bus_cla_name and evt_name, or getString throws SQLException, which is rethrown
				// with the statement text.
				FrmEvtBusClassVo fcvo = createFrmEvtBusClassVo(dbConn, resultSet);
				fcvo.setBusClaName(resultSet.getString("bus_cla_name"));
				fcvo.setEvtName(resultSet.getString("evt_name"));
				results.add(fcvo);
			}
		} catch (SQLException noRes) {
			throw new DAOException(noRes, statement != null ? statement.toString() : formsEventsSql);
		} finally {
			try {
				if (statement != null) statement.close();
			} catch (SQLException closeEx) {
				throw new DAOException(closeEx);
			}
		}
		return results;
	}


}
