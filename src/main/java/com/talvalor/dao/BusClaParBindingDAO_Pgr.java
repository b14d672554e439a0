/*
 * A singleton data access object that reads business-class parameter binding rows with prepared
 * SQL taken once from a resource bundle. Each query method prepares a statement on the caller's
 * DBConnection, binds integer ids by position, builds value objects with the inherited
 * createBusClaParBindingVo plus extra columns, and closes the statement in finally.
 */
package com.talvalor.dao;

import com.talvalor.vo.BusClaParBindingVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class BusClaParBindingDAO_Pgr extends BusClaParBindingDAO {

	private BusClaParBindingDAO_Pgr() {};

	/**
	 * Created once at class load; the private constructor leaves getInstance as the single entry
	 * point.
	 */
	private static final BusClaParBindingDAO_Pgr instance =
		new BusClaParBindingDAO_Pgr();

	public static BusClaParBindingDAO getInstance() {
		return instance;
	}

	/*
	 * SQL statements
	 */
	private static I18N i18n = new I18N("com.talvalor.dao.BusClaParBindingDAO");
	/**
	 * All three SQL strings are loaded once from the shared bundle under the keys shown, so the
	 * query text is maintained there.
	 */
	private static String claBindingsSql =
		i18n.getString("SQL_PGR_CLA_BINDINGS");
	private static String bindingsSql =
		i18n.getString("SQL_PGR_GET_BINDINGS");
	private static String attrDependenciesSql =
			i18n.getString("SQL_PGR_GET_ATTR_DEPENDENCIES");

	String getSchBusClaProperty() {
		return claBindingsSql;
	}

	public Collection<BusClaParBindingVo> getBindings(
			DBConnection con, Integer busClaId, Integer busClaParId,
			Integer attId) throws DAOException {

		PreparedStatement stmt = null;
		ResultSet rs = null;
		Collection<BusClaParBindingVo> bindings = null;

		try {
			stmt = StatementFactory.getStatement(getDBConnection(con), bindingsSql, true);

			// busClaId, busClaParId and attId go to placeholders 1, 2 and 3; each must be
			// non-null, as intValue() is called.
			stmt.setInt(1, busClaId.intValue());
			stmt.setInt(2, busClaParId.intValue());
			stmt.setInt(3, attId.intValue());
			rs = stmt.executeQuery();

			BusClaParBindingVo vo = null;
			while (rs.next()) {
				vo = createBusClaParBindingVo(con, rs);
				vo.setAttName(rs.getString("ATT_NAME"));
				vo.setAttLabel(rs.getString("ATT_LABEL"));
				vo.setBusClaParName(rs.getString("BUS_CLA_PAR_NAME"));
				vo.setBusClaParType(rs.getString("BUS_CLA_PAR_TYPE"));
				vo.setBusClaParDesc(rs.getString("BUS_CLA_PAR_DESC"));

				// The list is made only on the first row, so an empty result set makes getBindings
				// return null.
				if (bindings == null) bindings = new ArrayList<BusClaParBindingVo>();
				bindings.add(vo);
			}

		} catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} finally {
			// The statement is closed on both success and failure; a close error is rethrown as
			// DAOException and supersedes any earlier exception from the try block.
			try {
				stmt.close();
			} catch (SQLException e1) {
				throw new DAOException(e1);
			}
		}

		return bindings;
	}

	public Collection<BusClaParBindingVo> getAttrDependencies(
			DBConnection con, Integer busClaId, Integer busClaParId
	) throws DAOException {

		PreparedStatement stmt = null;
		ResultSet rs = null;
		// Exists before the query runs, so callers receive an empty collection, never null, when
		// no rows match.
		Collection<BusClaParBindingVo> attrDependencies = new ArrayList<BusClaParBindingVo>();

		try {
			stmt = StatementFactory.getStatement(getDBConnection(con), attrDependenciesSql, true);

			stmt.setInt(1, busClaId.intValue());
			stmt.setInt(2, busClaParId.intValue());
			rs = stmt.executeQuery();

			BusClaParBindingVo vo = null;
			while (rs.next()) {
				vo = createBusClaParBindingVo(con, rs);
				vo.setBusClaName(rs.getString("bus_cla_name"));
				vo.setBusClaParName(rs.getString("bus_cla_par_name"));

				attrDependencies.add(vo);
			}
		} catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException e1) {
				throw new DAOException(e1);
			}
		}

		return attrDependencies;
	}

}
