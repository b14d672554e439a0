/*
 * Maps CodTaskVo objects to database rows using SQL text read from a message bundle. synchronizeDB
 * dispatches on the VO's sync type. Code 1 inserts; 2 looks the row up, then inserts or updates; 3
 * updates unconditionally; 4 runs a comparison query first; 5 deletes; 6 runs the logical-delete
 * statement. Afterwards the type is reset to 0. The environment and task ids are nullable
 * Integers: writes bind a missing id as SQL NULL, and reads leave the VO field unset when the
 * column is NULL. Each statement is closed in finally, and any SQLException is wrapped in a
 * DAOException.
 */
package com.talvalor.automatic.export.dao.gen;

import com.talvalor.automatic.export.vo.CodTaskVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

abstract public class AbstractCodTaskDAO extends ConnectionDAO{
	private static I18N messages = new I18N("com.talvalor.automatic.export.dao.gen.CodTaskDAO");
	protected final static String SQL_CREATE = messages.getString("SQL_CREATE");
	protected final static String SQL_FINDBYPRIMARYKEY = messages.getString("SQL_FINDBYPRIMARYKEY");
	protected final static String SQL_UPDATE = messages.getString("SQL_UPDATE");
	protected final static String SQL_DELETE = messages.getString("SQL_REMOVE");
	protected final static String SQL_DELETE_LOGICAL=messages.getString("SQL_UPDATE");
	protected final static String SQL_UPDATE_CMP = messages.getString("SQL_UPDATE_CMP");
	protected final static String SQL_CREATE_LOG = messages.getString("SQL_CREATE_LOG");
	//VO의 상태필드값에 따라 DB적재및 갱신을 지원
	public void synchronizeDB(DBConnection dbConnection, CodTaskVo vo, String memberId) throws DAOException {
		// The codes are distinct, so only one branch across both if chains runs per call. Values
		// outside 1 to 6 write nothing but are still reset to 0.
		if (vo.getEntitySyncType() == 1) {
			insertRow(dbConnection, vo, memberId);
		} else if (vo.getEntitySyncType() == 2) {
			saveOrUpdate(dbConnection, vo, memberId);
		} else if (vo.getEntitySyncType() == 3) {
			updateRow(dbConnection, vo, memberId);
		} else if (vo.getEntitySyncType() == 4) {
			updateIfDifferent(dbConnection, vo, memberId);
		}
		if (vo.getEntitySyncType() == 5) {
			deleteRow(dbConnection, vo, memberId);
		} else if (vo.getEntitySyncType() == 6) {
			deleteLogical(dbConnection, vo, memberId);
		}
		vo.setEntitySyncType(0);
	}
	private void insertRow(DBConnection dbConnection, CodTaskVo vo, String memberId) throws DAOException {
		PreparedStatement ps =null;
		try{
			ps = StatementFactory.getStatement(getDBConnection(dbConnection),SQL_CREATE,true);
			// A null id is bound with setNull because setInt takes a primitive int, and unboxing
			// null would throw a NullPointerException.
			if(vo.getEnvId() != null){
				ps.setInt(1, vo.getEnvId());
			}else{
				ps.setNull(1,Types.INTEGER);
			}
			if(vo.getTskId() != null){
				ps.setInt(2, vo.getTskId());
			}else{
				ps.setNull(2,Types.INTEGER);
			}
			ps.setString(3, vo.getTskName());
			ps.execute();
		} catch (SQLException sqle){
			throw new DAOException(sqle, ps.toString());
		} finally {
			try { if(ps != null) ps.close(); } catch (SQLException se) {throw new DAOException(se);}
		}
	}
	/**
	 * 신규항목을 적재하거나 변경이 이루어진 항목을 수정
	 * @throws DAOException
	 */
	private void saveOrUpdate(DBConnection dbConnection, CodTaskVo vo, String memberId) throws DAOException {
		// A null lookup result means no stored row, so the VO is inserted. An existing row is
		// updated only when isSame reports a difference.
		CodTaskVo tempVo = getCodTaskVo(dbConnection);
		if (tempVo == null) {
			this.insertRow(dbConnection, vo, memberId);
		} else {
			if (!tempVo.isSame(vo))
				this.updateRow(dbConnection, vo, memberId);
		}
	}
	/**
	 * DB로부터 전달받은 객체의 내용으로 수정사항 반영
	 * @throws DAOException
	 */
	private void updateRow(DBConnection dbConnection, CodTaskVo vo, String memberId) throws DAOException {
		PreparedStatement ps =null;
		try{
			ps = StatementFactory.getStatement(getDBConnection(dbConnection),SQL_UPDATE,true);
			// The placeholder layout differs from insert: the task name is position 1, and the
			// environment and task ids are positions 2 and 3.
			ps.setString(1, vo.getTskName());
			if(vo.getEnvId() != null){
				ps.setInt(2, vo.getEnvId());
			}else{
				ps.setNull(2,Types.INTEGER);
			}
			if(vo.getTskId() != null){
				ps.setInt(3, vo.getTskId());
			}else{
				ps.setNull(3,Types.INTEGER);
			}
			ps.execute();
		} catch (SQLException sqle){
			throw new DAOException(sqle, ps.toString());
		} finally {
			try { if(ps != null) ps.close(); } catch (SQLException se) {throw new DAOException(se);}
		}
	}
	/**
	 * Binds environment id, task id and task name to the comparison query. If the query returns
	 * any row, no update is made. An empty result calls updateRow with the same VO.
	 */
	private void updateIfDifferent(DBConnection dbConnection, CodTaskVo vo, String memberId) throws DAOException {
		PreparedStatement ps =null;
		try{
			ps = StatementFactory.getStatement(getDBConnection(dbConnection),SQL_UPDATE_CMP,true);
			if(vo.getEnvId() != null){
				ps.setInt(1, vo.getEnvId());
			}else{
				ps.setNull(1,Types.INTEGER);
			}
			if(vo.getTskId() != null){
				ps.setInt(2, vo.getTskId());
			}else{
				ps.setNull(2,Types.INTEGER);
			}
			ps.setString(3, vo.getTskName());
			ResultSet rs = ps.executeQuery();
			if(!rs.next()){
				updateRow(dbConnection, vo, memberId);
			}
		} catch (SQLException sqle){
			throw new DAOException(sqle, ps.toString());
		} finally {
			try {if(ps != null) ps.close();} catch (SQLException se) {throw new DAOException(se);}
		}
	}
	/**
	 * DB로부터 전달받은 객체의 데이터 삭제
	 * @throws DAOException
	 */
	private void deleteRow(DBConnection dbConnection, CodTaskVo vo, String memberId) throws DAOException {
		PreparedStatement ps =null;
		try{
			ps = StatementFactory.getStatement(getDBConnection(dbConnection),SQL_DELETE,true);
			ps.execute();
		} catch (SQLException sqle){
			throw new DAOException(sqle, ps.toString());
		} finally {
			try { if(ps != null) ps.close(); } catch (SQLException se) {throw new DAOException(se);}
		}
	}
	private void deleteLogical(DBConnection dbConnection, CodTaskVo vo, String memberId) throws DAOException {
		PreparedStatement ps =null;
		try{
			ps = StatementFactory.getStatement(getDBConnection(dbConnection),SQL_DELETE_LOGICAL,true);
			// Binding order does not matter to JDBC, only the positions. This uses the same layout
			// as updateRow: name at 1, environment id at 2, task id at 3.
			if(vo.getEnvId() != null){
				ps.setInt(2, vo.getEnvId());
			}else{
				ps.setNull(2,Types.INTEGER);
			}
			if(vo.getTskId() != null){
				ps.setInt(3, vo.getTskId());
			}else{
				ps.setNull(3,Types.INTEGER);
			}
			ps.setString(1, vo.getTskName());
			ps.execute();
		} catch (SQLException sqle){
			throw new DAOException(sqle, ps.toString());
		} finally {
			try { if(ps!= null) ps.close();} catch (SQLException se) {throw new DAOException(se);}
		}
	}
	public CodTaskVo getCodTaskVo(DBConnection dbConnection) throws DAOException {
		CodTaskVo codTaskVo = null;
		PreparedStatement ps =null;
		ResultSet rs=null;
		try{
			ps = StatementFactory.getStatement(getDBConnection(dbConnection),SQL_FINDBYPRIMARYKEY,true);
			rs = ps.executeQuery();
			// Only the first row is used. An empty result returns null.
			if(rs.next()) {
				codTaskVo = createCodTaskVo(dbConnection, rs);
			}
		} catch (SQLException sqle){
			throw new DAOException(sqle, ps.toString());
		}finally{
			try{ if(ps != null) ps.close();}catch(SQLException se){throw new DAOException(se);}
		}
		return  codTaskVo;
	}
	protected CodTaskVo createCodTaskVo(DBConnection dbConnection, ResultSet rs) throws DAOException, SQLException {
		CodTaskVo vo = new CodTaskVo();
		// getInt returns 0 for SQL NULL, so the column is first checked with getString. This keeps
		// the VO's id unset instead of turning NULL into 0.
		if(rs.getString("ENV_ID") != null){
			vo.setEnvId(rs.getInt("ENV_ID"));
		}
		if(rs.getString("TSK_ID") != null){
			vo.setTskId(rs.getInt("TSK_ID"));
		}
		vo.setTskName(rs.getString("TSK_NAME"));
		// REG_DATE is read here, but none of the write methods binds it.
		vo.setRegDate(rs.getTimestamp("REG_DATE"));
		return vo;
	}
	/**
	 * Fills an existing VO. When ENV_ID or TSK_ID is NULL, the VO keeps whatever id it already
	 * held, instead of being cleared.
	 */
	protected void createCodTaskVo(ResultSet rs ,CodTaskVo vo) throws DAOException, SQLException {
		if(rs.getString("ENV_ID") != null){
			vo.setEnvId(rs.getInt("ENV_ID"));
		}
		if(rs.getString("TSK_ID") != null){
			vo.setTskId(rs.getInt("TSK_ID"));
		}
		vo.setTskName(rs.getString("TSK_NAME"));
		vo.setRegDate(rs.getTimestamp("REG_DATE"));
	}

}
