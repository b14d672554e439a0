/*
 * Maps CodProtaskVo objects to database rows using SQL text read from a message bundle when the
 * class is initialized, so the statements live outside the code. synchronizeDB is the entry point.
 * It reads the VO's sync type, routes to insert, update or delete, then resets the type to 0 so
 * that a repeated call writes nothing. getCodProtaskVo runs the find query and turns the first
 * row, if there is one, into a VO through createCodProtaskVo. Each write gets a prepared
 * statement, binds the VO's values, executes it and closes the statement in a finally block.
 */
package com.talvalor.automatic.export.dao.gen;

import com.talvalor.automatic.export.vo.CodProtaskVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

abstract public class AbstractCodProtaskDAO extends ConnectionDAO{
	/**
	 * The statement constants below are read from this bundle once, during static initialization
	 * of the class.
	 */
	private static I18N messages = new I18N("com.talvalor.automatic.export.dao.gen.CodProtaskDAO");
	protected final static String SQL_CREATE = messages.getString("SQL_CREATE");
	protected final static String SQL_FINDBYPRIMARYKEY = messages.getString("SQL_FINDBYPRIMARYKEY");
	protected final static String SQL_UPDATE = messages.getString("SQL_UPDATE");
	/**
	 * The delete statement comes from the bundle key SQL_REMOVE, not SQL_DELETE.
	 */
	protected final static String SQL_DELETE = messages.getString("SQL_REMOVE");
	//VO의 상태필드값에 따라 DB적재및 갱신을 지원
	public void synchronizeDB(DBConnection dbConnection, CodProtaskVo vo, String memberId) throws DAOException {
		// Sync codes: 1 inserts, 3 updates and 5 deletes. Any other value writes nothing but is
		// still reset to 0 below.
		if (vo.getEntitySyncType() == 1) {
			insert(dbConnection, vo, memberId);
		} else if (vo.getEntitySyncType() == 3) {
			updateRow(dbConnection, vo, memberId);
		}
		// This is a separate if, but a code cannot be both 1 or 3 and 5, so at most one write runs
		// per call.
		if (vo.getEntitySyncType() == 5) {
			deleteRow(dbConnection, vo, memberId);
		}
		// Resetting to 0 marks the VO as matching the database.
		vo.setEntitySyncType(0);
	}
	public void insert(DBConnection dbConnection, CodProtaskVo vo, String memberId) throws DAOException {
		PreparedStatement ps =null;
		try{
			ps = StatementFactory.getStatement(getDBConnection(dbConnection),SQL_CREATE,true);
			// The values are bound as key, environment id, process name and task name in positions
			// 1 to 4, so the placeholders in SQL_CREATE must follow that order.
			ps.setString(1, vo.getPriKey());ps.setInt(2, vo.getEnvId());
			ps.setString(3, vo.getProName());ps.setString(4, vo.getTskName());
			ps.execute();
		} catch (SQLException sqle){
			throw new DAOException(sqle, ps.toString());
		} finally {
			// A failure while closing is also rethrown as a DAOException.
			try { ps.close(); } catch (SQLException se) {throw new DAOException(se);}
		}
	}
	/**
	 * 신규항목을 적재하거나 변경이 이루어진 항목을 수정
	 * @throws DAOException
	 */
	private void saveOrUpdate(DBConnection dbConnection, CodProtaskVo vo, String memberId) throws DAOException {
		// A null result means no stored row, so the VO is inserted. Otherwise it is updated only
		// when isSame reports a difference, and equal data causes no write.
		CodProtaskVo tempVo = getCodProtaskVo(dbConnection);
		if (tempVo == null) {
			this.insert(dbConnection, vo, memberId);
		} else {
			if (!tempVo.isSame(vo))
				this.updateRow(dbConnection, vo, memberId);
		}
	}
	/**
	 * DB로부터 전달받은 객체의 내용으로 수정사항 반영
	 * @throws DAOException
	 */
	private void updateRow(DBConnection dbConnection, CodProtaskVo vo, String memberId) throws DAOException {
		PreparedStatement ps =null;
		try{
			ps = StatementFactory.getStatement(getDBConnection(dbConnection),SQL_UPDATE,true);
			// Binds the same four values in the same positions as insert.
			ps.setString(1, vo.getPriKey());ps.setInt(2, vo.getEnvId());
			ps.setString(3, vo.getProName());ps.setString(4, vo.getTskName());
			ps.execute();
		} catch (SQLException sqle){
			throw new DAOException(sqle, ps.toString());
		} finally {
			try { ps.close(); } catch (SQLException se) {throw new DAOException(se);}
		}
	}
	/**
	 * DB로부터 전달받은 객체의 데이터 삭제
	 * @throws DAOException
	 */
	private void deleteRow(DBConnection dbConnection, CodProtaskVo vo, String memberId) throws DAOException {
		PreparedStatement ps =null;
		try{
			ps = StatementFactory.getStatement(getDBConnection(dbConnection),SQL_DELETE,true);
			ps.execute();
		} catch (SQLException sqle){
			throw new DAOException(sqle, ps.toString());
		} finally {
			try { ps.close(); } catch (SQLException se) {throw new DAOException(se);}
		}
	}
	public CodProtaskVo getCodProtaskVo(DBConnection dbConnection) throws DAOException {
		CodProtaskVo codProtaskVo = null;
		PreparedStatement ps =null;
		ResultSet rs=null;
		try{
			ps = StatementFactory.getStatement(getDBConnection(dbConnection),SQL_FINDBYPRIMARYKEY,true);
			rs = ps.executeQuery();
			// Only the first row is used. An empty result leaves the return value null.
			if(rs.next()) {
				codProtaskVo = createCodProtaskVo(dbConnection, rs);
			}
		} catch (SQLException sqle){
			throw new DAOException(sqle, ps.toString());
		}finally{
			try{ ps.close();}catch(SQLException se){throw new DAOException(se);}
		}
		return  codProtaskVo;
	}
	protected CodProtaskVo createCodProtaskVo(DBConnection dbConnection, ResultSet rs) throws DAOException, SQLException {
		// The key joins ENV_ID, PRO_ID and TSK_ID with underscores. For example, 3, "12" and "7"
		// become "3_12_7".
		CodProtaskVo vo = new CodProtaskVo(); vo.setPriKey(rs.getInt("ENV_ID")+"_"+rs.getString("PRO_ID")+"_"+rs.getString("TSK_ID"));
		vo.setEnvId(rs.getInt("ENV_ID"));
		vo.setProName(rs.getString("PRO_NAME"));
		vo.setTskName(rs.getString("TSK_NAME"));
		return vo;
	}
	/**
	 * Builds the same key format as above, but takes the process id and name from the arguments
	 * instead of the row. proId must not be null, because intValue is called on it.
	 */
	protected CodProtaskVo createCodProtaskVoForProcess(Integer proId,String proName,ResultSet rs) throws DAOException, SQLException {
		CodProtaskVo vo = new CodProtaskVo(); vo.setPriKey(rs.getInt("ENV_ID")+"_"+proId.intValue()+"_"+rs.getString("TSK_ID"));
		vo.setEnvId(rs.getInt("ENV_ID"));
		vo.setProName(proName);
		vo.setTskName(rs.getString("TSK_NAME"));
		return vo;
	}
	/**
	 * Fills a VO the caller supplies instead of creating one. The key format is the same as above.
	 */
	protected void createCodProtaskVo( ResultSet rs,CodProtaskVo vo) throws DAOException, SQLException {
		vo.setPriKey(rs.getInt("ENV_ID")+"_"+rs.getString("PRO_ID")+"_"+rs.getString("TSK_ID"));
		vo.setEnvId(rs.getInt("ENV_ID"));
		vo.setProName(rs.getString("PRO_NAME"));
		vo.setTskName(rs.getString("TSK_NAME"));
	}
}
