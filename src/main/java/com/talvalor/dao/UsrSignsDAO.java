/*
 * Reads usr_signs rows for one environment, instance, object and instance type, split by the
 * usr_sign_is_form flag. The form method keeps rows flagged '1' and the document method keeps rows
 * flagged '0'. Both use inline SQL and map each row with the inherited createUsrSignsVo. Both
 * return null, not an empty collection, when no row matches.
 */
package com.talvalor.dao;

import com.talvalor.dao.gen.AbstractUsrSignsDAO;
import com.talvalor.vo.UsrSignsVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class UsrSignsDAO extends AbstractUsrSignsDAO {

	private static final UsrSignsDAO instance = new UsrSignsDAO();

	private UsrSignsDAO() {
		super();
	}

	public static UsrSignsDAO getInstance() {
		return instance;
	}

	/**
	 * envId, instanceId and objId must be non-null because setInt unboxes them; the four arguments
	 * fill the placeholders in the order they appear in the SQL.
	 */
	public Collection<UsrSignsVo> getFormSignsByInstace(DBConnection conn, Integer envId, 
			Integer instanceId, Integer objId, String instancesType) throws DAOException {
		PreparedStatement statement = null;
		ResultSet rSet = null;
		Collection<UsrSignsVo> attachments = null;

		try {

			statement = StatementFactory
					.getStatement(
							getDBConnection(conn),
							"SELECT * FROM usr_signs where env_id = ? "
									+ "AND usr_sign_instance_id = ? AND usr_sign_obj_id = ? AND usr_sign_instance_type = ? AND usr_sign_is_form = '1'",
							true);
			statement.setInt(1, envId);
			statement.setInt(2, instanceId);
			statement.setInt(3, objId);
			statement.setString(4, instancesType);

			rSet = statement.executeQuery();
			while (rSet.next()) {
				// The list is created only when the first row arrives, which is why a query with
				// no matches returns null.
				if (attachments == null) {
					attachments = new ArrayList<UsrSignsVo>();
				}
				attachments.add(createUsrSignsVo(conn, rSet));
			}
		} catch (SQLException sqle) {
			throw new DAOException(sqle, statement.toString());
		} finally {
			try {
				statement.close();
			} catch (SQLException sqle) {
				throw new DAOException(sqle);
			}
		}
		return attachments;
	}
	
	/**
	 * Matches getFormSignsByInstace except that the query keeps rows whose usr_sign_is_form is
	 * '0'. It has the same null-on-empty result and the same non-null argument rule.
	 */
	public Collection<UsrSignsVo> getDocumentSignsByInstace(DBConnection conn, Integer envId,
			Integer instanceId, Integer objId, String instancesType) throws DAOException {
		PreparedStatement statement = null;
		ResultSet rSet = null;
		Collection<UsrSignsVo> attachments = null;

		try {

			statement = StatementFactory
					.getStatement(
							getDBConnection(conn),
							"SELECT * FROM usr_signs where env_id = ? "
									+ "AND usr_sign_instance_id = ? AND usr_sign_obj_id = ? AND usr_sign_instance_type = ? AND usr_sign_is_form = '0'",
							true);
			statement.setInt(1, envId);
			statement.setInt(2, instanceId);
			statement.setInt(3, objId);
			statement.setString(4, instancesType);

			rSet = statement.executeQuery();
			while (rSet.next()) {
				if (attachments == null) {
					attachments = new ArrayList<UsrSignsVo>();
				}
				attachments.add(createUsrSignsVo(conn, rSet));
			}
		} catch (SQLException sqle) {
			throw new DAOException(sqle, statement.toString());
		} finally {
			try {
				statement.close();
			} catch (SQLException sqle) {
				throw new DAOException(sqle);
			}
		}
		return attachments;
	}

}
