/*
 * Persists BusClassWsStsVo rows keyed by environment id and business class id, and dispatches on
 * the value object's sync type to insert, upsert, update, conditionally update, physically delete
 * or logically delete. Each write binds the vo's fields to a statement whose SQL text is read by
 * key from the I18N bundle and runs it, then records an audit row through insertLog tagged I, U or
 * D when Parameters.mustLog() allows. Reads go through getBusClassWsStsVo and the two
 * createBusClassWsStsVo mappers, and createOrUpdate also uses them to compare against the stored
 * row. Every SQLException is wrapped in a DAOException, and all statements run on the connection
 * returned by getDBConnection(conn).
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.BusClassWsStsVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Date;

/**
 * Declared abstract with no abstract methods, so it is used through a subclass; all statements run
 * on the connection given by the inherited getDBConnection.
 */
public abstract class AbstractBusClassWsStsDAO extends ConnectionDAO  {
	/**
	 * Definicion general de cadenas de SQL obtenidas por medio del bundle
	 */
	private static I18N bundle = new I18N("com.talvalor.dao.gen.BusClassWsStsDAO");
	/**
	 * Each statement text is fetched once, when the class loads, and is shared by all instances.
	 */
	protected static final String SQL_CREATE = bundle.getString("SQL_CREATE");
	protected static final String SQL_FINDBYPRIMARYKEY = bundle.getString("SQL_FINDBYPRIMARYKEY");
	protected static final String SQL_UPDATE = bundle.getString("SQL_UPDATE");
	protected static final String SQL_DELETE = bundle.getString("SQL_REMOVE");
	/**
	 * Reads the same SQL_UPDATE key as SQL_UPDATE, so a logical delete runs the update statement
	 * with status 1 bound instead of 0.
	 */
	protected static final String SQL_DELETE_LOGICAL = bundle.getString("SQL_UPDATE");
	protected static final String SQL_UPDATE_CMP = bundle.getString("SQL_UPDATE_CMP");
	protected static final String SQL_CREATE_LOG = bundle.getString("SQL_CREATE_LOG");

	/**
	 * Runs at most one operation, chosen by the sync type: 1 create, 2 createOrUpdate, 3 update, 4
	 * updateIfChanged, 5 delete, 6 deleteLogical; any other value writes nothing. For example, a
	 * vo with type 4 goes to updateIfChanged, and the second chain then finds no match.
	 */
	public void synchronizeDB(DBConnection conn, BusClassWsStsVo vo, String user) throws DAOException {
		if ( vo.getEntitySyncType() == 1 ) {
			create(conn, vo, user);
		} else if ( vo.getEntitySyncType() == 2 ) {
			createOrUpdate(conn, vo, user);
		} else if ( vo.getEntitySyncType() == 3 ) {
			update(conn, vo, user);
		} else if ( vo.getEntitySyncType() == 4 ) {
			updateIfChanged(conn, vo, user);
		}
		
		if ( vo.getEntitySyncType() == 5 ) {
			delete(conn, vo, user);
		} else if ( vo.getEntitySyncType() == 6 ) {
			deleteLogical(conn, vo, user);
		}
		// The reset makes a repeated call a no-op, but it is reached only when no DAOException
		// escaped, so a failed vo keeps its type.
		vo.setEntitySyncType(0);
	}

	/**
	 * Inserts the row with the keys at positions 1 and 2 and the thirteen text fields at 3 to 15.
	 * It then stamps the audit values on the vo itself, so the caller sees the user, status 0 and
	 * the insert time that were written.
	 */
	private void create(DBConnection conn, BusClassWsStsVo vo, String user) throws DAOException {
		PreparedStatement ps = null;
		try {
			ps = StatementFactory.getStatement(getDBConnection(conn),SQL_CREATE,true);
			// A null id is bound as SQL NULL because calling intValue() on it would throw.
			if(vo.getEnvId()!=null){
				ps.setInt(1,vo.getEnvId().intValue());
			}else{
				ps.setNull(1,Types.INTEGER);
			}
			if(vo.getBusClaId()!=null){
				ps.setInt(2,vo.getBusClaId().intValue());
			}else{
				ps.setNull(2,Types.INTEGER);
			}
			ps.setString(3,vo.getKeystorePath());
			ps.setString(4,vo.getKeystorePwd());
			ps.setString(5,vo.getTruststorePath());
			ps.setString(6,vo.getTruststorePwd());
			ps.setString(7,vo.getKeystoreAlias());
			ps.setString(8,vo.getIssuer());
			ps.setString(9,vo.getPolicyname());
			ps.setString(10,vo.getRoleName());
			ps.setString(11,vo.getUsername());
			ps.setString(12,vo.getService());
			ps.setString(13,vo.getUrl());
			ps.setString(14,vo.getWsaddressingAction());
			ps.setString(15,vo.getWsaddressingTo());
			vo.setRegUser(user);
			ps.setString(16,vo.getRegUser());
			vo.setRegStatus(new Integer(0));
			ps.setInt(17,vo.getRegStatus().intValue()); 
			vo.setRegDate(new Date());
			ps.setTimestamp(18,new java.sql.Timestamp(vo.getRegDate().getTime()));
			ps.execute();
			// Logged only after the insert ran, so a failed insert leaves no audit row; the log
			// reads the status 0 just set on the vo.
			insertLog(conn, vo, user, "I") ;
		} catch(SQLException e) {
			throw new DAOException(e, ps.toString());
		}finally {
	 		try {
				ps.close();
			} catch (java.sql.SQLException e1) {
				throw new DAOException(e1);
			}
	   }
	}

	/**
	 * Loads the stored row by key. If there is none, the vo is inserted. A row that differs per
	 * isSame, or one with status 1 as set by deleteLogical, is updated, which also resets its
	 * status to 0. An identical active row is left untouched and no log entry is written.
	 */
	private void createOrUpdate(DBConnection conn, BusClassWsStsVo vo, String user) throws DAOException {
		BusClassWsStsVo otherVo = getBusClassWsStsVo(conn, vo.getEnvId(), vo.getBusClaId());
		if (otherVo == null) {
			create(conn, vo, user);
		} else if ((!otherVo.isSame(vo)) || (otherVo.getRegStatus().intValue()==1 )) {
			update(conn, vo, user);
		}
	}

	/**
	 * Writes an audit copy of the vo with the acting user, the vo's status (0 when null), the
	 * current time and the operation tag. It returns without touching the database when
	 * Parameters.mustLog() is false. Being protected, it can also be called by subclasses.
	 */
	protected void insertLog(DBConnection conn, BusClassWsStsVo vo, String user, String operType) throws DAOException {
		if(!Parameters.mustLog()){
			return;
		}
		PreparedStatement ps = null;
		try {
			ps = StatementFactory.getStatement(getDBConnection(conn),SQL_CREATE_LOG,true);
			if(vo.getEnvId()!=null){
				ps.setInt(1,vo.getEnvId().intValue());
			}else{
				ps.setNull(1,Types.INTEGER);
			}
			if(vo.getBusClaId()!=null){
				ps.setInt(2,vo.getBusClaId().intValue());
			}else{
				ps.setNull(2,Types.INTEGER);
			}
			ps.setString(3,vo.getKeystorePath());
			ps.setString(4,vo.getKeystorePwd());
			ps.setString(5,vo.getTruststorePath());
			ps.setString(6,vo.getTruststorePwd());
			ps.setString(7,vo.getKeystoreAlias());
			ps.setString(8,vo.getIssuer());
			ps.setString(9,vo.getPolicyname());
			ps.setString(10,vo.getRoleName());
			ps.setString(11,vo.getUsername());
			ps.setString(12,vo.getService());
			ps.setString(13,vo.getUrl());
			ps.setString(14,vo.getWsaddressingAction());
			ps.setString(15,vo.getWsaddressingTo());
			ps.setString(16,user);
			if(vo.getRegStatus()!=null){
				ps.setInt(17,vo.getRegStatus().intValue());
			}else{
				ps.setInt(17, 0);
			}
			// The log time is taken fresh here, so it can differ slightly from the regDate stamped
			// on the vo.
			ps.setTimestamp(18,new java.sql.Timestamp(new Date().getTime()));
			ps.setString(19,operType) ;
	
			ps.execute();
		} catch(SQLException e) {
			throw new DAOException(e, ps.toString());
		}finally {
	 		try {
				ps.close();
			} catch (java.sql.SQLException e1) {
				throw new DAOException(e1);
			}
	   }
	}

	/**
	 * Binds the thirteen text fields and the audit values first and the two keys last, at 17 and
	 * 18. Like create, it writes the user, status 0 and the current time back into the vo before
	 * logging U.
	 */
	private void update(DBConnection conn, BusClassWsStsVo vo, String user) throws DAOException {
		PreparedStatement ps = null;
		try {
			ps = StatementFactory.getStatement(getDBConnection(conn),SQL_UPDATE,true);
			ps.setString(1,vo.getKeystorePath());
			ps.setString(2,vo.getKeystorePwd());
			ps.setString(3,vo.getTruststorePath());
			ps.setString(4,vo.getTruststorePwd());
			ps.setString(5,vo.getKeystoreAlias());
			ps.setString(6,vo.getIssuer());
			ps.setString(7,vo.getPolicyname());
			ps.setString(8,vo.getRoleName());
			ps.setString(9,vo.getUsername());
			ps.setString(10,vo.getService());
			ps.setString(11,vo.getUrl());
			ps.setString(12,vo.getWsaddressingAction());
			ps.setString(13,vo.getWsaddressingTo());
			vo.setRegUser(user);
			ps.setString(14,vo.getRegUser());
			// Forcing status 0 is what reactivates a row that deleteLogical had marked with 1.
			vo.setRegStatus(new Integer(0));
			ps.setInt(15,vo.getRegStatus().intValue()); 
			vo.setRegDate(new Date());
			ps.setTimestamp(16,new java.sql.Timestamp(vo.getRegDate().getTime()));
			if(vo.getEnvId()!=null){
				ps.setInt(17,vo.getEnvId().intValue());
			}else{
				ps.setNull(17,Types.INTEGER);
			}
			if(vo.getBusClaId()!=null){
				ps.setInt(18,vo.getBusClaId().intValue());
			}else{
				ps.setNull(18,Types.INTEGER);
			}
	
			ps.execute();
			insertLog(conn, vo, user, "U") ;
		} catch(SQLException e) {
			throw new DAOException(e, ps.toString());
		}finally {
	 		try {
				ps.close();
			} catch (java.sql.SQLException e1) {
				throw new DAOException(e1);
			}
	   }
	}

	/**
	 * Queries SQL_UPDATE_CMP with the keys, all text fields and the status. If that returns any
	 * row, nothing is written; only an empty result leads to update. A null status is bound as SQL
	 * NULL here, unlike insertLog, which substitutes 0.
	 */
	private void updateIfChanged(DBConnection conn, BusClassWsStsVo vo, String user) throws DAOException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = StatementFactory.getStatement(getDBConnection(conn),SQL_UPDATE_CMP,true);
	
			if(vo.getEnvId()!=null){
				ps.setInt(1,vo.getEnvId().intValue());
			}else{
				ps.setNull(1,Types.INTEGER);
			}
			if(vo.getBusClaId()!=null){
				ps.setInt(2,vo.getBusClaId().intValue());
			}else{
				ps.setNull(2,Types.INTEGER);
			}
			ps.setString(3,vo.getKeystorePath());
			ps.setString(4,vo.getKeystorePwd());
			ps.setString(5,vo.getTruststorePath());
			ps.setString(6,vo.getTruststorePwd());
			ps.setString(7,vo.getKeystoreAlias());
			ps.setString(8,vo.getIssuer());
			ps.setString(9,vo.getPolicyname());
			ps.setString(10,vo.getRoleName());
			ps.setString(11,vo.getUsername());
			ps.setString(12,vo.getService());
			ps.setString(13,vo.getUrl());
			ps.setString(14,vo.getWsaddressingAction());
			ps.setString(15,vo.getWsaddressingTo());
			if(vo.getRegStatus()!=null){
				ps.setInt(16,vo.getRegStatus().intValue());
			}else{
				ps.setNull(16,Types.INTEGER);
			}
			ResultSet rsu = ps.executeQuery();
			if ( ! rsu.next() ) {
				update(conn, vo, user);
			}
		} catch(SQLException e) {
			throw new DAOException(e, ps.toString());
		}finally {
	 		try {
	 			if(rs!=null) {
	 				rs.close();
	 			}
	 			ps.close();
			} catch (java.sql.SQLException e1) {
				throw new DAOException(e1);
			}
	   }
	}

	/**
	 * Binds only the two keys; the vo's other values are used solely for the D log entry written
	 * afterwards.
	 */
	private void delete(DBConnection conn, BusClassWsStsVo vo, String user) throws DAOException {
		PreparedStatement ps = null;
		try {
			ps = StatementFactory.getStatement(getDBConnection(conn),SQL_DELETE,true);
			if(vo.getEnvId()!=null){
				ps.setInt(1,vo.getEnvId().intValue());
			}else{
				ps.setNull(1,Types.INTEGER);
			}
			if(vo.getBusClaId()!=null){
				ps.setInt(2,vo.getBusClaId().intValue());
			}else{
				ps.setNull(2,Types.INTEGER);
			}
	
			ps.execute();
			insertLog(conn, vo, user, "D") ;
		} catch(SQLException e) {
			throw new DAOException(e, ps.toString());
		}finally {
	 		try {
				ps.close();
			} catch (java.sql.SQLException e1) {
				throw new DAOException(e1);
			}
	   }
	}

	/**
	 * Uses the same parameter layout as update, but binds status 1, the given user and the current
	 * time directly without changing the vo, so the vo keeps its previous audit values. It is
	 * logged as D, like a physical delete.
	 */
	private void deleteLogical(DBConnection conn, BusClassWsStsVo vo, String user) throws DAOException {
		PreparedStatement ps = null;
		try {
			ps = StatementFactory.getStatement(getDBConnection(conn),SQL_DELETE_LOGICAL,true);
			ps.setString(1,vo.getKeystorePath());
			ps.setString(2,vo.getKeystorePwd());
			ps.setString(3,vo.getTruststorePath());
			ps.setString(4,vo.getTruststorePwd());
			ps.setString(5,vo.getKeystoreAlias());
			ps.setString(6,vo.getIssuer());
			ps.setString(7,vo.getPolicyname());
			ps.setString(8,vo.getRoleName());
			ps.setString(9,vo.getUsername());
			ps.setString(10,vo.getService());
			ps.setString(11,vo.getUrl());
			ps.setString(12,vo.getWsaddressingAction());
			ps.setString(13,vo.getWsaddressingTo());
			ps.setString(14,user);
			ps.setInt(15, 1);
			ps.setTimestamp(16,new java.sql.Timestamp(new Date().getTime()));
			if(vo.getEnvId()!=null){
				ps.setInt(17,vo.getEnvId().intValue());
			}else{
				ps.setNull(17,Types.INTEGER);
			}
			if(vo.getBusClaId()!=null){
				ps.setInt(18,vo.getBusClaId().intValue());
			}else{
				ps.setNull(18,Types.INTEGER);
			}
	
			ps.execute();
			insertLog(conn, vo, user, "D") ;
		} catch(SQLException e) {
			throw new DAOException(e, ps.toString());
		}finally {
	 		try {
				ps.close();
			} catch (java.sql.SQLException e1) {
				throw new DAOException(e1);
			}
	   }
	}

	/**
	 * Returns the mapped row for the key pair, or null when none exists; a null id is bound as SQL
	 * NULL.
	 */
	public BusClassWsStsVo getBusClassWsStsVo(DBConnection conn, Integer envId, Integer busClaId) throws DAOException {
		BusClassWsStsVo busClassWsStsVo = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = StatementFactory.getStatement(getDBConnection(conn),SQL_FINDBYPRIMARYKEY,true);
			if(envId!=null){
				ps.setInt(1, envId.intValue());
			}else{
				ps.setNull(1,Types.INTEGER);
			}
			if(busClaId!=null){
				ps.setInt(2, busClaId.intValue());
			}else{
				ps.setNull(2,Types.INTEGER);
			}
	
			ResultSet rss = ps.executeQuery();
			// Only the first row is read; any further rows are ignored.
			if (rss.next()) {
				busClassWsStsVo = createBusClassWsStsVo(conn, rss);
			}
		} catch(SQLException e) {
			throw new DAOException(e, ps.toString());
		}finally {
	 		try {
	 			if(rs!=null) {
	 				rs.close();
	 			}
	 			ps.close();
			} catch (java.sql.SQLException e1) {
				throw new DAOException(e1);
			}
	   }
		return busClassWsStsVo;
	}

	/**
	 * Builds a fresh vo from the row the cursor is on, so the caller must have advanced it with
	 * next() first.
	 */
	protected BusClassWsStsVo createBusClassWsStsVo(DBConnection conn, ResultSet rs) throws DAOException, java.sql.SQLException {
		BusClassWsStsVo busClassWsStsVo = new BusClassWsStsVo();
		// getString is checked first because getInt returns 0 for SQL NULL. For example, a NULL
		// ENV_ID leaves envId null rather than 0.
		if(rs.getString("ENV_ID")!=null){
			busClassWsStsVo.setEnvId(new Integer(rs.getInt("ENV_ID")));
		}
		if(rs.getString("BUS_CLA_ID")!=null){
			busClassWsStsVo.setBusClaId(new Integer(rs.getInt("BUS_CLA_ID")));
		}
		busClassWsStsVo.setKeystorePath(rs.getString("KEYSTORE_PATH"));
		busClassWsStsVo.setKeystorePwd(rs.getString("KEYSTORE_PWD"));
		busClassWsStsVo.setTruststorePath(rs.getString("TRUSTSTORE_PATH"));
		busClassWsStsVo.setTruststorePwd(rs.getString("TRUSTSTORE_PWD"));
		busClassWsStsVo.setKeystoreAlias(rs.getString("KEYSTORE_ALIAS"));
		busClassWsStsVo.setIssuer(rs.getString("ISSUER"));
		busClassWsStsVo.setPolicyname(rs.getString("POLICYNAME"));
		busClassWsStsVo.setRoleName(rs.getString("ROLE_NAME"));
		busClassWsStsVo.setUsername(rs.getString("USERNAME"));
		busClassWsStsVo.setService(rs.getString("SERVICE"));
		busClassWsStsVo.setUrl(rs.getString("URL"));
		busClassWsStsVo.setWsaddressingAction(rs.getString("WSADDRESSING_ACTION"));
		busClassWsStsVo.setWsaddressingTo(rs.getString("WSADDRESSING_TO"));
		busClassWsStsVo.setRegUser(rs.getString("REG_USER"));
		// Same NULL check, so a missing status stays null instead of becoming 0.
		if(rs.getString("REG_STATUS")!=null){
			busClassWsStsVo.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
		}
		busClassWsStsVo.setRegDate(rs.getTimestamp("REG_DATE"));
		return busClassWsStsVo;
	}

	/**
	 * Fills an existing vo instead of creating one. When the ENV_ID, BUS_CLA_ID or REG_STATUS
	 * column is NULL, the vo keeps whatever value it already had, while the string and date fields
	 * are overwritten, even with null.
	 */
	protected void createBusClassWsStsVo(ResultSet rs, BusClassWsStsVo vo) throws DAOException, java.sql.SQLException {
		if(rs.getString("ENV_ID")!=null){
			vo.setEnvId(new Integer(rs.getInt("ENV_ID")));
		}
		if(rs.getString("BUS_CLA_ID")!=null){
			vo.setBusClaId(new Integer(rs.getInt("BUS_CLA_ID")));
		}
		vo.setKeystorePath(rs.getString("KEYSTORE_PATH"));
		vo.setKeystorePwd(rs.getString("KEYSTORE_PWD"));
		vo.setTruststorePath(rs.getString("TRUSTSTORE_PATH"));
		vo.setTruststorePwd(rs.getString("TRUSTSTORE_PWD"));
		vo.setKeystoreAlias(rs.getString("KEYSTORE_ALIAS"));
		vo.setIssuer(rs.getString("ISSUER"));
		vo.setPolicyname(rs.getString("POLICYNAME"));
		vo.setRoleName(rs.getString("ROLE_NAME"));
		vo.setUsername(rs.getString("USERNAME"));
		vo.setService(rs.getString("SERVICE"));
		vo.setUrl(rs.getString("URL"));
		vo.setWsaddressingAction(rs.getString("WSADDRESSING_ACTION"));
		vo.setWsaddressingTo(rs.getString("WSADDRESSING_TO"));
		vo.setRegUser(rs.getString("REG_USER"));
		if(rs.getString("REG_STATUS")!=null){
			vo.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
		}
		vo.setRegDate(rs.getTimestamp("REG_DATE"));
	}
}
