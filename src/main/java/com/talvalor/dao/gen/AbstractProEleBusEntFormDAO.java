/*
 * Persists ProEleBusEntFormVo records through JDBC prepared statements, keyed by seven integer
 * columns from ENV_ID to PRO_ELE_BUS_ENT_FRM_STEP_ID. The SQL text is looked up once, when the
 * class loads, from a resource bundle. synchronizeDB is the public entry point: it reads the value
 * object's sync type, routes to insert, saveChanges, update, updateUnlessCompleted, delete or
 * deleteLogical, and then clears the type. After each insert, update or delete, insertLog writes
 * an audit row tagged I, U or D when Parameters.mustLog() allows it. getProEleBusEntFormVo and the
 * createProEleBusEntFormVo overloads map rows back into value objects, and saveChanges uses that
 * lookup to choose between insert and update.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.ProEleBusEntFormVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

/**
 * Abstract base that subclasses extend, for example to reuse the protected row mappers or
 * insertLog; every statement runs on the connection returned by
 * ConnectionDAO.getDBConnection(dbCon).
 */
public  abstract  class  AbstractProEleBusEntFormDAO extends ConnectionDAO{
	/**
	 * Static, so the bundle is resolved once per class load and shared by every instance; the
	 * constants below depend on it being initialised first.
	 */
	private static I18N i18n = new I18N("com.talvalor.dao.gen.ProEleBusEntFormDAO");
	
	protected static final String SQL_CREATE = i18n.getString("SQL_CREATE");
	protected static final String SQL_FINDBYPRIMARYKEY = i18n.getString("SQL_FINDBYPRIMARYKEY");
	protected static final String SQL_UPDATE = i18n.getString("SQL_UPDATE");
	/**
	 * The constant is named DELETE but is read from the bundle key SQL_REMOVE.
	 */
	protected static final String SQL_DELETE = i18n.getString("SQL_REMOVE");
	/**
	 * Uses the same bundle key as SQL_UPDATE, so deleteLogical must bind its parameters in exactly
	 * the order update does, differing only in the values.
	 */
	protected static final String SQL_DELETE_LOGICAL = i18n.getString("SQL_UPDATE");
	/**
	 * Statement run as a query by updateUnlessCompleted; it is bound with all seven key columns
	 * followed by the data and status columns.
	 */
	protected static final String SQL_UPDATE_CMP = i18n.getString("SQL_UPDATE_CMP");
	/**
	 * Audit statement with 17 parameters: the 16 row values in insert order plus a one-letter
	 * method tag.
	 */
	protected static final String SQL_CREATE_LOG = i18n.getString("SQL_CREATE_LOG");

	// sync types: 1 insert, 2 save changes, 3 update, 4 update if changed, 5 delete, 6 logical delete
	public void synchronizeDB(DBConnection dbCon,ProEleBusEntFormVo vo,String aBanco)  throws DAOException{
		// Types 1 to 4 form one chain and 5 to 6 a second, but each value matches at most one
		// branch; any other value, such as 0, writes nothing and only reaches the reset below.
		if (vo.getEntitySyncType() == 1 ){
			this.insert(dbCon,vo,aBanco);
		} else if (vo.getEntitySyncType() == 2){
			this.saveChanges(dbCon, vo,aBanco);
		}else if (vo.getEntitySyncType() == 3){
			this.update(dbCon, vo,aBanco);
		}else if (vo.getEntitySyncType() == 4){
			this.updateUnlessCompleted(dbCon, vo,aBanco);
		}
		if (vo.getEntitySyncType() == 5)
			this.delete(dbCon, vo,aBanco);
		else if (vo.getEntitySyncType() == 6)
			this.deleteLogical(dbCon, vo,aBanco);
		// Reset to 0 so a second call with the same object writes nothing; if a branch throws,
		// this line is skipped and the type keeps its value.
		vo.setEntitySyncType(0);

	}


	/**
	 * Inserts one row, binding the seven key columns first and the data columns after them. As a
	 * side effect the passed object's regUser, regStatus and regDate are overwritten, so the
	 * caller sees the stamped values.
	 */
	private void insert(DBConnection dbCon, ProEleBusEntFormVo aprovebusentfrmVo,String aBanco) throws DAOException {
		PreparedStatement ps = null;
		
		try {
 			
			 
			// The third argument is passed as true here and in every other getStatement call in
			// this class.
			ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(dbCon),SQL_CREATE,true);
					
			 
			// A null Integer key part is bound as SQL NULL, because setInt cannot take null; the
			// same pattern is used for every nullable integer below.
			if (aprovebusentfrmVo.getEnvId() != null) 
			  ps.setInt(1, aprovebusentfrmVo.getEnvId());
			else 
			  ps.setNull(1,java.sql.Types.INTEGER);
			if (aprovebusentfrmVo.getProId() != null) 
			  ps.setInt(2, aprovebusentfrmVo.getProId());
			else 
			  ps.setNull(2,java.sql.Types.INTEGER);
			if (aprovebusentfrmVo.getProVerId() != null) 
			  ps.setInt(3, aprovebusentfrmVo.getProVerId());
			else 
			  ps.setNull(3,java.sql.Types.INTEGER);
			if (aprovebusentfrmVo.getProEleId() != null) 
			  ps.setInt(4, aprovebusentfrmVo.getProEleId());
			else 
			  ps.setNull(4,java.sql.Types.INTEGER);
			if (aprovebusentfrmVo.getBusEntId() != null) 
			  ps.setInt(5, aprovebusentfrmVo.getBusEntId());
			else 
			  ps.setNull(5,java.sql.Types.INTEGER);
			if (aprovebusentfrmVo.getFrmId() != null) 
			  ps.setInt(6, aprovebusentfrmVo.getFrmId());
			else 
			  ps.setNull(6,java.sql.Types.INTEGER);
			if (aprovebusentfrmVo.getProEleBusEntFrmStepId() != null) 
			  ps.setInt(7, aprovebusentfrmVo.getProEleBusEntFrmStepId());
			else 
			  ps.setNull(7,java.sql.Types.INTEGER);
			if (aprovebusentfrmVo.getProEleBusEntFrmReadonly() != null) 
			  ps.setInt(8, aprovebusentfrmVo.getProEleBusEntFrmReadonly());
			else 
			  ps.setNull(8,java.sql.Types.INTEGER);
			if (aprovebusentfrmVo.getProEleBusEntFrmOrder() != null) 
			  ps.setInt(9, aprovebusentfrmVo.getProEleBusEntFrmOrder());
			else 
			  ps.setNull(9,java.sql.Types.INTEGER);
			// String columns are bound directly, since setString accepts null.
			ps.setString(10, aprovebusentfrmVo.getProEleBusEntFrmMultiply());
			ps.setString(11, aprovebusentfrmVo.getProEleBusEntFrmEvalCond());
			ps.setString(12, aprovebusentfrmVo.getProEleBusEntFrmEvalSql());
			// The registration user is always the aBanco argument, whatever value the object held
			// before.
			aprovebusentfrmVo.setRegUser(aBanco);
			ps.setString(13, aprovebusentfrmVo.getRegUser());
			aprovebusentfrmVo.setRegStatus(0);
			ps.setInt(14, aprovebusentfrmVo.getRegStatus());
			// The object receives the current time, and the timestamp bound below is derived from
			// it, so the stored value and the object's value match to the millisecond.
			aprovebusentfrmVo.setRegDate(new Date()); 
			ps.setTimestamp(15,new java.sql.Timestamp(aprovebusentfrmVo.getRegDate().getTime()));
			ps.setString(16, aprovebusentfrmVo.getProEleBusEntFrmDoc());
			// The audit row is written only after the insert has executed without error, on the
			// same connection.
			ps.execute();
			this.insertLog(dbCon, aprovebusentfrmVo, aBanco,"I");
		} catch (SQLException e) {
			throw new DAOException(e,ps.toString());
		} finally {
			try {
				// Closing in finally releases the statement on both success and failure; a failure
				// while closing is itself wrapped as a DAOException.
				ps.close();
			} catch (SQLException e1) {
				throw new DAOException(e1);
			}
		}
	}

	/**
	 * Upsert: the row is looked up by its full key. If no row exists it is inserted; if one
	 * exists, it is rewritten only when the content differs or the stored row is marked deleted.
	 */
	private void saveChanges(DBConnection dbCon,ProEleBusEntFormVo vo,String aBanco) throws DAOException {
		// The key is taken from the incoming object, so a null key part is bound as SQL NULL
		// during the lookup.
		ProEleBusEntFormVo actualVo = this.getProEleBusEntFormVo(dbCon,vo.getEnvId(), vo.getProId(), vo.getProVerId(), vo.getProEleId(), vo.getBusEntId(), vo.getFrmId(), vo.getProEleBusEntFrmStepId());
		if (actualVo == null)
			this.insert(dbCon, vo,aBanco);
		else {
			// A stored status of 1 is the mark that deleteLogical writes. Because update binds
			// status 0, a logically deleted row is restored even when all other fields compare as
			// equal under isSame.
			if (!actualVo.isSame(vo) || actualVo.getRegStatus() == 1)
				this.update(dbCon, vo,aBanco);
		}
	}

	/**
	 * Writes one audit row from the object's current values, tagging it with method. When
	 * Parameters.mustLog() is false, it returns before any statement is prepared.
	 */
	protected void insertLog( DBConnection dbCon,  ProEleBusEntFormVo aprovebusentfrmVo,String aBanco,String method) throws DAOException {
		PreparedStatement ps = null;
		if(!Parameters.mustLog())
			return;
		try {
			ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(dbCon),SQL_CREATE_LOG,true);
			if (aprovebusentfrmVo.getEnvId() != null) 
			  ps.setInt(1, aprovebusentfrmVo.getEnvId());
			else 
			  ps.setNull(1,java.sql.Types.INTEGER);
			if (aprovebusentfrmVo.getProId() != null) 
			  ps.setInt(2, aprovebusentfrmVo.getProId());
			else 
			  ps.setNull(2,java.sql.Types.INTEGER);
			if (aprovebusentfrmVo.getProVerId() != null) 
			  ps.setInt(3, aprovebusentfrmVo.getProVerId());
			else 
			  ps.setNull(3,java.sql.Types.INTEGER);
			if (aprovebusentfrmVo.getProEleId() != null) 
			  ps.setInt(4, aprovebusentfrmVo.getProEleId());
			else 
			  ps.setNull(4,java.sql.Types.INTEGER);
			if (aprovebusentfrmVo.getBusEntId() != null) 
			  ps.setInt(5, aprovebusentfrmVo.getBusEntId());
			else 
			  ps.setNull(5,java.sql.Types.INTEGER);
			if (aprovebusentfrmVo.getFrmId() != null) 
			  ps.setInt(6, aprovebusentfrmVo.getFrmId());
			else 
			  ps.setNull(6,java.sql.Types.INTEGER);
			if (aprovebusentfrmVo.getProEleBusEntFrmStepId() != null) 
			  ps.setInt(7, aprovebusentfrmVo.getProEleBusEntFrmStepId());
			else 
			  ps.setNull(7,java.sql.Types.INTEGER);
			if (aprovebusentfrmVo.getProEleBusEntFrmReadonly() != null) 
			  ps.setInt(8, aprovebusentfrmVo.getProEleBusEntFrmReadonly());
			else 
			  ps.setNull(8,java.sql.Types.INTEGER);
			if (aprovebusentfrmVo.getProEleBusEntFrmOrder() != null) 
			  ps.setInt(9, aprovebusentfrmVo.getProEleBusEntFrmOrder());
			else 
			  ps.setNull(9,java.sql.Types.INTEGER);
			ps.setString(10, aprovebusentfrmVo.getProEleBusEntFrmMultiply());
			ps.setString(11, aprovebusentfrmVo.getProEleBusEntFrmEvalCond());
			ps.setString(12, aprovebusentfrmVo.getProEleBusEntFrmEvalSql());
			ps.setString(13, aBanco);
			// A null status is logged as 0 rather than SQL NULL. For example, a row saved before
			// any status was set still gets an audit value of 0.
			if (aprovebusentfrmVo.getRegStatus() != null) 
			  ps.setInt(14, aprovebusentfrmVo.getRegStatus());
			else 
			  ps.setInt(14,0);
			// The audit time is taken fresh here, not from the object's regDate, so it can differ
			// from the row's time by a few milliseconds.
			ps.setTimestamp(15,new java.sql.Timestamp(new java.util.Date().getTime()));
			ps.setString(16, aprovebusentfrmVo.getProEleBusEntFrmDoc());
			ps.setString(17, method);
			ps.execute();
		} catch (SQLException e) {
			throw new DAOException(e,ps.toString());
		} finally {
			try {
				ps.close();
			} catch (SQLException e1) {
				throw new DAOException(e1);
			}
		}
	}

	/**
	 * Rewrites the data columns of the row matching the seven-part key. It also stamps the object
	 * with user aBanco, status 0 and the current time, in the same way insert does.
	 */
	private void update(DBConnection dbCon, ProEleBusEntFormVo aprovebusentfrmVo,String aBanco) throws DAOException {
		PreparedStatement ps = null;
		
		try {
			ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(dbCon),SQL_UPDATE,true);
			// The bind order differs from insert: the DOC column comes first, at parameter 1, then
			// the six data columns, then the user, status and date at 7 to 9. The key columns
			// follow in the WHERE positions 10 to 16.
			ps.setString(1, aprovebusentfrmVo.getProEleBusEntFrmDoc());
			if (aprovebusentfrmVo.getProEleBusEntFrmReadonly() != null) 
			  ps.setInt(2, aprovebusentfrmVo.getProEleBusEntFrmReadonly());
			else 
			  ps.setNull(2,java.sql.Types.INTEGER);
			if (aprovebusentfrmVo.getProEleBusEntFrmOrder() != null) 
			  ps.setInt(3, aprovebusentfrmVo.getProEleBusEntFrmOrder());
			else 
			  ps.setNull(3,java.sql.Types.INTEGER);
			ps.setString(4, aprovebusentfrmVo.getProEleBusEntFrmMultiply());
			ps.setString(5, aprovebusentfrmVo.getProEleBusEntFrmEvalCond());
			ps.setString(6, aprovebusentfrmVo.getProEleBusEntFrmEvalSql());
			// Writing status 0 is what clears the deleted mark of 1 left by deleteLogical.
			aprovebusentfrmVo.setRegUser(aBanco);
			ps.setString(7, aprovebusentfrmVo.getRegUser());
			aprovebusentfrmVo.setRegStatus(0);
			ps.setInt(8, aprovebusentfrmVo.getRegStatus());
			aprovebusentfrmVo.setRegDate(new Date());
			ps.setTimestamp(9,new java.sql.Timestamp(aprovebusentfrmVo.getRegDate().getTime()));
			// The key columns are bound last, matching the WHERE clause. A null key part is bound
			// as NULL, so under standard SQL equality that condition matches no row.
			if (aprovebusentfrmVo.getEnvId() != null) 
			  ps.setInt(10, aprovebusentfrmVo.getEnvId());
			else 
			  ps.setNull(10,java.sql.Types.INTEGER);
			if (aprovebusentfrmVo.getProId() != null) 
			  ps.setInt(11, aprovebusentfrmVo.getProId());
			else 
			  ps.setNull(11,java.sql.Types.INTEGER);
			if (aprovebusentfrmVo.getProVerId() != null) 
			  ps.setInt(12, aprovebusentfrmVo.getProVerId());
			else 
			  ps.setNull(12,java.sql.Types.INTEGER);
			if (aprovebusentfrmVo.getProEleId() != null) 
			  ps.setInt(13, aprovebusentfrmVo.getProEleId());
			else 
			  ps.setNull(13,java.sql.Types.INTEGER);
			if (aprovebusentfrmVo.getBusEntId() != null) 
			  ps.setInt(14, aprovebusentfrmVo.getBusEntId());
			else 
			  ps.setNull(14,java.sql.Types.INTEGER);
			if (aprovebusentfrmVo.getFrmId() != null) 
			  ps.setInt(15, aprovebusentfrmVo.getFrmId());
			else 
			  ps.setNull(15,java.sql.Types.INTEGER);
			if (aprovebusentfrmVo.getProEleBusEntFrmStepId() != null) 
			  ps.setInt(16, aprovebusentfrmVo.getProEleBusEntFrmStepId());
			else 
			  ps.setNull(16,java.sql.Types.INTEGER);
			ps.execute();
			// The log uses the stamped object, so the audit row records status 0 and the user
			// aBanco.
			this.insertLog(dbCon, aprovebusentfrmVo, aBanco,"U");

		} catch (SQLException e) {
			throw new DAOException(e,ps.toString());
		} finally {
			try {
				ps.close();
			} catch (SQLException e1) {
				throw new DAOException(e1);
			}
		}
	}
	/**
	 * Runs the comparison query with every key and data value. A full update follows only when the
	 * query returns no row; when a row comes back, nothing is written and nothing is logged.
	 */
	private void updateUnlessCompleted(DBConnection dbCon, ProEleBusEntFormVo aprovebusentfrmVo,String aBanco) throws DAOException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			// Bound in insert order, with 14 parameters: the key columns, the data columns, the
			// current status, and the DOC column last.
			ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(dbCon),SQL_UPDATE_CMP,true);

			if (aprovebusentfrmVo.getEnvId() != null) 
			  ps.setInt(1, aprovebusentfrmVo.getEnvId());
			else 
			  ps.setNull(1,java.sql.Types.INTEGER);
			if (aprovebusentfrmVo.getProId() != null) 
			  ps.setInt(2, aprovebusentfrmVo.getProId());
			else 
			  ps.setNull(2,java.sql.Types.INTEGER);
			if (aprovebusentfrmVo.getProVerId() != null) 
			  ps.setInt(3, aprovebusentfrmVo.getProVerId());
			else 
			  ps.setNull(3,java.sql.Types.INTEGER);
			if (aprovebusentfrmVo.getProEleId() != null) 
			  ps.setInt(4, aprovebusentfrmVo.getProEleId());
			else 
			  ps.setNull(4,java.sql.Types.INTEGER);
			if (aprovebusentfrmVo.getBusEntId() != null) 
			  ps.setInt(5, aprovebusentfrmVo.getBusEntId());
			else 
			  ps.setNull(5,java.sql.Types.INTEGER);
			if (aprovebusentfrmVo.getFrmId() != null) 
			  ps.setInt(6, aprovebusentfrmVo.getFrmId());
			else 
			  ps.setNull(6,java.sql.Types.INTEGER);
			if (aprovebusentfrmVo.getProEleBusEntFrmStepId() != null) 
			  ps.setInt(7, aprovebusentfrmVo.getProEleBusEntFrmStepId());
			else 
			  ps.setNull(7,java.sql.Types.INTEGER);
			if (aprovebusentfrmVo.getProEleBusEntFrmReadonly() != null) 
			  ps.setInt(8, aprovebusentfrmVo.getProEleBusEntFrmReadonly());
			else 
			  ps.setNull(8,java.sql.Types.INTEGER);
			if (aprovebusentfrmVo.getProEleBusEntFrmOrder() != null) 
			  ps.setInt(9, aprovebusentfrmVo.getProEleBusEntFrmOrder());
			else 
			  ps.setNull(9,java.sql.Types.INTEGER);
			ps.setString(10, aprovebusentfrmVo.getProEleBusEntFrmMultiply());
			ps.setString(11, aprovebusentfrmVo.getProEleBusEntFrmEvalCond());
			ps.setString(12, aprovebusentfrmVo.getProEleBusEntFrmEvalSql());
			if (aprovebusentfrmVo.getRegStatus() != null) 
			  ps.setInt(13, aprovebusentfrmVo.getRegStatus());
			else 
			  ps.setNull(13,java.sql.Types.INTEGER);
			ps.setString(14, aprovebusentfrmVo.getProEleBusEntFrmDoc());
			// The update statement is prepared and run while this query's statement is still open,
			// because both are closed only in their own finally blocks.
			rs = ps.executeQuery();
			// Only the presence of a row matters; none of its columns are read.
			if (!rs.next()){
				this.update(dbCon, aprovebusentfrmVo,aBanco);
			}

		} catch (SQLException e) {
			throw new DAOException(e,ps.toString());
		} finally {
			try {
				ps.close();
			} catch (SQLException e1) {
				throw new DAOException(e1);
			}
		}
	}

	/**
	 * Physically removes the row matching the seven-part key, then logs D. The object itself is
	 * left unchanged.
	 */
	private void delete(DBConnection dbCon, ProEleBusEntFormVo aprovebusentfrmVo,String aBanco) throws DAOException {
		PreparedStatement ps = null;
		
		try {
			// Only the seven key parameters are bound; the data columns of the object are ignored.
			ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(dbCon),SQL_DELETE,true);
 
			if (aprovebusentfrmVo.getEnvId() != null) 
			  ps.setInt(1, aprovebusentfrmVo.getEnvId());
			else 
			  ps.setNull(1,java.sql.Types.INTEGER);
			if (aprovebusentfrmVo.getProId() != null) 
			  ps.setInt(2, aprovebusentfrmVo.getProId());
			else 
			  ps.setNull(2,java.sql.Types.INTEGER);
			if (aprovebusentfrmVo.getProVerId() != null) 
			  ps.setInt(3, aprovebusentfrmVo.getProVerId());
			else 
			  ps.setNull(3,java.sql.Types.INTEGER);
			if (aprovebusentfrmVo.getProEleId() != null) 
			  ps.setInt(4, aprovebusentfrmVo.getProEleId());
			else 
			  ps.setNull(4,java.sql.Types.INTEGER);
			if (aprovebusentfrmVo.getBusEntId() != null) 
			  ps.setInt(5, aprovebusentfrmVo.getBusEntId());
			else 
			  ps.setNull(5,java.sql.Types.INTEGER);
			if (aprovebusentfrmVo.getFrmId() != null) 
			  ps.setInt(6, aprovebusentfrmVo.getFrmId());
			else 
			  ps.setNull(6,java.sql.Types.INTEGER);
			if (aprovebusentfrmVo.getProEleBusEntFrmStepId() != null) 
			  ps.setInt(7, aprovebusentfrmVo.getProEleBusEntFrmStepId());
			else 
			  ps.setNull(7,java.sql.Types.INTEGER);
			ps.execute();
			// The audit row carries the object's own regStatus, or 0 if that is null, because
			// delete does not stamp the object.
			this.insertLog(dbCon, aprovebusentfrmVo, aBanco,"D");
		} catch (SQLException e) {
			throw new DAOException(e,ps.toString());
		} finally {
			try {
				ps.close();
			} catch (SQLException e1) {
				throw new DAOException(e1);
			}
		}
	}
	/**
	 * Soft delete: it runs the update SQL with status 1 and the current time, but unlike update it
	 * leaves the object's regUser, regStatus and regDate untouched.
	 */
	private void deleteLogical( DBConnection dbCon,ProEleBusEntFormVo aprovebusentfrmVo,String aBanco) throws DAOException {
		PreparedStatement ps = null;
		
		try {
			// The parameter order must mirror update exactly: the DOC column at 1, data at 2 to 6,
			// user, status and date at 7 to 9, and the key at 10 to 16.
			ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(dbCon),SQL_DELETE_LOGICAL,true);
			ps.setString(1, aprovebusentfrmVo.getProEleBusEntFrmDoc());
			if (aprovebusentfrmVo.getProEleBusEntFrmReadonly() != null) 
			  ps.setInt(2, aprovebusentfrmVo.getProEleBusEntFrmReadonly());
			else 
			  ps.setNull(2,java.sql.Types.INTEGER);
			if (aprovebusentfrmVo.getProEleBusEntFrmOrder() != null) 
			  ps.setInt(3, aprovebusentfrmVo.getProEleBusEntFrmOrder());
			else 
			  ps.setNull(3,java.sql.Types.INTEGER);
			ps.setString(4, aprovebusentfrmVo.getProEleBusEntFrmMultiply());
			ps.setString(5, aprovebusentfrmVo.getProEleBusEntFrmEvalCond());
			ps.setString(6, aprovebusentfrmVo.getProEleBusEntFrmEvalSql());
			// The user is bound straight from aBanco, and the object is not stamped.
			ps.setString(7, aBanco);
			// status 1 marks the row as deleted
			ps.setInt(8,1); 
			// A fresh timestamp is created; it is not copied onto the object.
			ps.setTimestamp(9,new java.sql.Timestamp(new java.util.Date().getTime()));
			if (aprovebusentfrmVo.getEnvId() != null) 
			  ps.setInt(10, aprovebusentfrmVo.getEnvId());
			else 
			  ps.setNull(10,java.sql.Types.INTEGER);
			if (aprovebusentfrmVo.getProId() != null) 
			  ps.setInt(11, aprovebusentfrmVo.getProId());
			else 
			  ps.setNull(11,java.sql.Types.INTEGER);
			if (aprovebusentfrmVo.getProVerId() != null) 
			  ps.setInt(12, aprovebusentfrmVo.getProVerId());
			else 
			  ps.setNull(12,java.sql.Types.INTEGER);
			if (aprovebusentfrmVo.getProEleId() != null) 
			  ps.setInt(13, aprovebusentfrmVo.getProEleId());
			else 
			  ps.setNull(13,java.sql.Types.INTEGER);
			if (aprovebusentfrmVo.getBusEntId() != null) 
			  ps.setInt(14, aprovebusentfrmVo.getBusEntId());
			else 
			  ps.setNull(14,java.sql.Types.INTEGER);
			if (aprovebusentfrmVo.getFrmId() != null) 
			  ps.setInt(15, aprovebusentfrmVo.getFrmId());
			else 
			  ps.setNull(15,java.sql.Types.INTEGER);
			if (aprovebusentfrmVo.getProEleBusEntFrmStepId() != null) 
			  ps.setInt(16, aprovebusentfrmVo.getProEleBusEntFrmStepId());
			else 
			  ps.setNull(16,java.sql.Types.INTEGER);
			ps.execute();
			// The log reads the unstamped object, so its status column shows the object's prior
			// status, not the 1 just written.
			this.insertLog(dbCon, aprovebusentfrmVo, aBanco,"D");
		} catch (SQLException e) {
			throw new DAOException(e,ps.toString());
		} finally {
			try {
				ps.close();
			} catch (SQLException e1) {
				throw new DAOException(e1);
			}
		}
	}

	/**
	 * Fetches one row by its seven-part key and returns it as a new value object, or null when no
	 * row matches. Any key part passed as null is bound as SQL NULL.
	 */
	public ProEleBusEntFormVo getProEleBusEntFormVo( DBConnection dbCon,java.lang.Integer envId,java.lang.Integer proId,java.lang.Integer proVerId,java.lang.Integer proEleId,java.lang.Integer busEntId,java.lang.Integer frmId,java.lang.Integer proEleBusEntFrmStepId) throws DAOException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		ProEleBusEntFormVo vo = null;
		
		try {
			ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(dbCon),SQL_FINDBYPRIMARYKEY,true);
			if (envId != null)
			  ps.setInt(1, envId);
			else 
			  ps.setNull(1,java.sql.Types.INTEGER);
 
			if (proId != null)
			  ps.setInt(2, proId);
			else 
			  ps.setNull(2,java.sql.Types.INTEGER);
 
			if (proVerId != null)
			  ps.setInt(3, proVerId);
			else 
			  ps.setNull(3,java.sql.Types.INTEGER);
 
			if (proEleId != null)
			  ps.setInt(4, proEleId);
			else 
			  ps.setNull(4,java.sql.Types.INTEGER);
 
			if (busEntId != null)
			  ps.setInt(5, busEntId);
			else 
			  ps.setNull(5,java.sql.Types.INTEGER);
 
			if (frmId != null)
			  ps.setInt(6, frmId);
			else 
			  ps.setNull(6,java.sql.Types.INTEGER);
 
			if (proEleBusEntFrmStepId != null)
			  ps.setInt(7, proEleBusEntFrmStepId);
			else 
			  ps.setNull(7,java.sql.Types.INTEGER);

			// Only the first row is read; any further matching rows are ignored.
			rs = ps.executeQuery();
			if (rs.next()) {
				vo = this.createProEleBusEntFormVo(dbCon,rs);
			}

		} catch (SQLException e) {
			throw new DAOException(e,ps.toString());
		} finally {
			try {
				ps.close();
			} catch (SQLException e1) {
				throw new DAOException(e1);
			}
		}
		// A null return is what makes saveChanges choose insert.
		return vo;
	}

	/**
	 * Builds a new value object from the current row of rs; the caller must already have
	 * positioned the cursor with next(). The dbCon argument is not read here.
	 */
	protected ProEleBusEntFormVo  createProEleBusEntFormVo(DBConnection dbCon,ResultSet rs) throws DAOException, SQLException {
		ProEleBusEntFormVo  _ProEleBusEntFormVo = new ProEleBusEntFormVo();
		 // getString is checked before getInt because getInt returns 0 for SQL NULL. For example,
		 // a NULL ENV_ID leaves envId null instead of setting it to 0.
		 if (rs.getString("ENV_ID")!=null )
		_ProEleBusEntFormVo.setEnvId(Integer.valueOf(rs.getInt("ENV_ID"))); 
		 if (rs.getString("PRO_ID")!=null )
		_ProEleBusEntFormVo.setProId(Integer.valueOf(rs.getInt("PRO_ID"))); 
		 if (rs.getString("PRO_VER_ID")!=null )
		_ProEleBusEntFormVo.setProVerId(Integer.valueOf(rs.getInt("PRO_VER_ID"))); 
		 if (rs.getString("PRO_ELE_ID")!=null )
		_ProEleBusEntFormVo.setProEleId(Integer.valueOf(rs.getInt("PRO_ELE_ID"))); 
		 if (rs.getString("BUS_ENT_ID")!=null )
		_ProEleBusEntFormVo.setBusEntId(Integer.valueOf(rs.getInt("BUS_ENT_ID"))); 
		 if (rs.getString("FRM_ID")!=null )
		_ProEleBusEntFormVo.setFrmId(Integer.valueOf(rs.getInt("FRM_ID"))); 
		 if (rs.getString("PRO_ELE_BUS_ENT_FRM_STEP_ID")!=null )
		_ProEleBusEntFormVo.setProEleBusEntFrmStepId(Integer.valueOf(rs.getInt("PRO_ELE_BUS_ENT_FRM_STEP_ID"))); 
		 if (rs.getString("PRO_ELE_BUS_ENT_FRM_READONLY")!=null )
		_ProEleBusEntFormVo.setProEleBusEntFrmReadonly(Integer.valueOf(rs.getInt("PRO_ELE_BUS_ENT_FRM_READONLY"))); 
		 if (rs.getString("PRO_ELE_BUS_ENT_FRM_ORDER")!=null )
		_ProEleBusEntFormVo.setProEleBusEntFrmOrder(Integer.valueOf(rs.getInt("PRO_ELE_BUS_ENT_FRM_ORDER"))); 
			// Text columns are copied as returned, so NULL stays null.
			_ProEleBusEntFormVo.setProEleBusEntFrmMultiply(rs.getString("PRO_ELE_BUS_ENT_FRM_MULTIPLY")); 
			_ProEleBusEntFormVo.setProEleBusEntFrmEvalCond(rs.getString("PRO_ELE_BUS_ENT_FRM_EVAL_COND")); 
			_ProEleBusEntFormVo.setProEleBusEntFrmEvalSql(rs.getString("PRO_ELE_BUS_ENT_FRM_EVAL_SQL")); 
			_ProEleBusEntFormVo.setRegUser(rs.getString("REG_USER")); 
		 if (rs.getString("REG_STATUS")!=null )
		_ProEleBusEntFormVo.setRegStatus(Integer.valueOf(rs.getInt("REG_STATUS"))); 
			// REG_DATE is read as a Timestamp and stored through the Date setter; a NULL column
			// gives null.
			_ProEleBusEntFormVo.setRegDate(rs.getTimestamp("REG_DATE")); 
			_ProEleBusEntFormVo.setProEleBusEntFrmDoc(rs.getString("PRO_ELE_BUS_ENT_FRM_DOC")); 
		return _ProEleBusEntFormVo;
	}
	/**
	 * Fills a caller-supplied object from the current row, using the same column mapping as the
	 * factory above.
	 */
	protected void  createProEleBusEntFormVo(ResultSet rs,ProEleBusEntFormVo _ProEleBusEntFormVo) throws DAOException, SQLException {
		 // When an integer column is NULL, its setter is skipped, so the target keeps whatever
		 // value it already had. Text columns and REG_DATE, by contrast, are always overwritten,
		 // with null where the column is NULL.
		 if (rs.getString("ENV_ID")!=null )
		_ProEleBusEntFormVo.setEnvId(Integer.valueOf(rs.getInt("ENV_ID"))); 
		 if (rs.getString("PRO_ID")!=null )
		_ProEleBusEntFormVo.setProId(Integer.valueOf(rs.getInt("PRO_ID"))); 
		 if (rs.getString("PRO_VER_ID")!=null )
		_ProEleBusEntFormVo.setProVerId(Integer.valueOf(rs.getInt("PRO_VER_ID"))); 
		 if (rs.getString("PRO_ELE_ID")!=null )
		_ProEleBusEntFormVo.setProEleId(Integer.valueOf(rs.getInt("PRO_ELE_ID"))); 
		 if (rs.getString("BUS_ENT_ID")!=null )
		_ProEleBusEntFormVo.setBusEntId(Integer.valueOf(rs.getInt("BUS_ENT_ID"))); 
		 if (rs.getString("FRM_ID")!=null )
		_ProEleBusEntFormVo.setFrmId(Integer.valueOf(rs.getInt("FRM_ID"))); 
		 if (rs.getString("PRO_ELE_BUS_ENT_FRM_STEP_ID")!=null )
		_ProEleBusEntFormVo.setProEleBusEntFrmStepId(Integer.valueOf(rs.getInt("PRO_ELE_BUS_ENT_FRM_STEP_ID"))); 
		 if (rs.getString("PRO_ELE_BUS_ENT_FRM_READONLY")!=null )
		_ProEleBusEntFormVo.setProEleBusEntFrmReadonly(Integer.valueOf(rs.getInt("PRO_ELE_BUS_ENT_FRM_READONLY"))); 
		 if (rs.getString("PRO_ELE_BUS_ENT_FRM_ORDER")!=null )
		_ProEleBusEntFormVo.setProEleBusEntFrmOrder(Integer.valueOf(rs.getInt("PRO_ELE_BUS_ENT_FRM_ORDER"))); 
			_ProEleBusEntFormVo.setProEleBusEntFrmMultiply(rs.getString("PRO_ELE_BUS_ENT_FRM_MULTIPLY")); 
			_ProEleBusEntFormVo.setProEleBusEntFrmEvalCond(rs.getString("PRO_ELE_BUS_ENT_FRM_EVAL_COND")); 
			_ProEleBusEntFormVo.setProEleBusEntFrmEvalSql(rs.getString("PRO_ELE_BUS_ENT_FRM_EVAL_SQL")); 
			_ProEleBusEntFormVo.setRegUser(rs.getString("REG_USER")); 
		 if (rs.getString("REG_STATUS")!=null )
		_ProEleBusEntFormVo.setRegStatus(Integer.valueOf(rs.getInt("REG_STATUS"))); 
			_ProEleBusEntFormVo.setRegDate(rs.getTimestamp("REG_DATE")); 
			_ProEleBusEntFormVo.setProEleBusEntFrmDoc(rs.getString("PRO_ELE_BUS_ENT_FRM_DOC")); 
	}
}
