package com.talvalor.dao.gen;

import com.talvalor.vo.MdxQueryFilterVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;


/**
 * This base DAO handles MdxQueryFilter rows keyed by cubeVwId and partNum. All of its SQL comes
 * from the i18n bundle.
 */
public abstract class AbstractMdxQueryFilterDAO extends ConnectionDAO {


	// The i18n resource bundle
	private static I18N i18n = new I18N("com.talvalor.dao.gen.MdxQueryFilterDAO");

	/**
	 * The statements are read from the resource bundle once, at class load. The bind order used
	 * below must match the placeholders in each entry.
	 */
	protected static final String SQL_CREATE = i18n.getString("SQL_CREATE");
	protected static final String SQL_FINDBYPRIMARYKEY = i18n.getString("SQL_FINDBYPRIMARYKEY");
	protected static final String SQL_UPDATE = i18n.getString("SQL_UPDATE");
	/**
	 * The bundle key is SQL_REMOVE even though the constant is SQL_DELETE.
	 */
	protected static final String SQL_DELETE = i18n.getString("SQL_REMOVE");
	protected static final String SQL_UPDATE_CMP = i18n.getString("SQL_UPDATE_CMP");
	

	/**
	 * Constructor for AbstractMdxQueryFilterDAO.
	 */
	public AbstractMdxQueryFilterDAO() {
		super();
	}
	
	/**
	 * Synchronize database with MdxQueryFilterVo vo.  
	 *  This will be an insert, upsert, update, conditional update, delete or no-op depending on the entity sync type of the vo
	 *
	 * @param dBConnection DBOject.
	 * @param MdxQueryFilterVo vo
	 * @throws DAOException
	 */
	public void synchronizeDB(DBConnection dBConnection, MdxQueryFilterVo vo, String path) throws DAOException {
		// sync types: 1 insert, 2 upsert, 3 update, 4 update unless exists, 5 delete, 0 nothing to do
		if (vo.getEntitySyncType() == 1) {
			insert(dBConnection, vo, path);
		}
		else if (vo.getEntitySyncType() == 2) {
			upsert(dBConnection, vo, path);
		}
		else if (vo.getEntitySyncType() == 3) {
			update(dBConnection, vo, path);
		}
		else if (vo.getEntitySyncType() == 4) {
			updateUnlessExists(dBConnection, vo, path);
		}

		// Delete is a separate if rather than another else-if. Since the sync types are exclusive,
		// the result is the same as one chain.
		if (vo.getEntitySyncType() == 5) {
			delete(dBConnection, vo, path);
		}

		// Every path ends here, so the vo is marked as in sync and a second call does nothing.
		// Values outside 1 to 5 are also reset to 0 without touching the database.
		vo.setEntitySyncType(0);

		return;
	}

	/**
	 * Creates to database with MdxQueryFilterVo vo.
	 *
	 * @param dBConnection DBOject.
	 * @param MdxQueryFilterVo vo
	 * @throws DAOException
	 */
	private void insert(DBConnection dBConnection, MdxQueryFilterVo vo, String path) throws DAOException {

		PreparedStatement ps = null;

		try {

			ps = StatementFactory.getStatement (getDBConnection(dBConnection), SQL_CREATE, true);

			// A null key is bound as SQL NULL of type INTEGER rather than being skipped, so the
			// parameter count stays fixed.
			if (vo.getCubeVwId() !=null ) {
				ps.setInt(1, vo.getCubeVwId().intValue());
			} else {
				ps.setNull(1, java.sql.Types.INTEGER);
			}
			if (vo.getPartNum() !=null ) {
				ps.setInt(2, vo.getPartNum().intValue());
			} else {
				ps.setNull(2, java.sql.Types.INTEGER);
			}
			ps.setString(3, vo.getMdxQryPart());
			// Insert and update both overwrite the vo's regDate with the current time. Callers see
			// the stored timestamp on the vo afterwards.
			vo.setRegDate(new java.util.Date());
			ps.setTimestamp(4, new Timestamp(vo.getRegDate().getTime()));
			ps.execute();


		} catch (SQLException se) {
			throw new DAOException(se,ps.toString());
		} finally {
			try {
				ps.close();
			} catch  (SQLException se) {
				throw new DAOException(se);
			}
		}

		return;
	}


	/**
	 * Insert the MdxQueryFilterVo if it does not already exist in the table
	 *  If it does exist, then update if new vo fields differ
	 *
	 * @param dBConnection DBOject.
	 * @param MdxQueryFilterVo vo
	 * @throws DAOException
	 */
	private void upsert(DBConnection dBConnection, MdxQueryFilterVo vo, String path) throws DAOException {

		// The existing row is looked up by the key pair. A null result means no row, so the vo is
		// inserted.
		MdxQueryFilterVo tbl_mdxQueryFilterVo = getMdxQueryFilterVo(dBConnection,vo.getCubeVwId(),vo.getPartNum());
		if (tbl_mdxQueryFilterVo == null) {
			insert(dBConnection, vo, path);
		} else {
			// An update is issued only when the stored row differs from the vo according to
			// isSame.
			if (!tbl_mdxQueryFilterVo.isSame(vo)) {
				update(dBConnection, vo, path);
			}
		}
		return;
	}


	/**
	 * Updates to database with MdxQueryFilterVo vo.
	 *
	 * @param dBConnection DBOject.
	 * @param MdxQueryFilterVo vo
	 * @throws DAOException
	 */
	private void update(DBConnection dBConnection, MdxQueryFilterVo vo, String path) throws DAOException {

		PreparedStatement ps = null;

		try {

			ps = StatementFactory.getStatement (getDBConnection(dBConnection), SQL_UPDATE, true);
			// SQL_UPDATE binds the query part and date first and the key columns at 3 and 4. This
			// is the reverse of insert, so the bundle's placeholder order must match.
			ps.setString(1, vo.getMdxQryPart());
			vo.setRegDate(new java.util.Date());
			ps.setTimestamp(2, new Timestamp(vo.getRegDate().getTime()));

			if (vo.getCubeVwId() !=null ) {
				ps.setInt(3, vo.getCubeVwId().intValue());
			} else {
				ps.setNull(3, java.sql.Types.INTEGER);
			}
			if (vo.getPartNum() !=null ) {
				ps.setInt(4, vo.getPartNum().intValue());
			} else {
				ps.setNull(4, java.sql.Types.INTEGER);
			}
			ps.execute();


		} catch (SQLException se) {
			throw new DAOException(se,ps.toString());
		} finally {
			try {
				ps.close();
			} catch  (SQLException se) {
				throw new DAOException(se);
			}
		}

		return;
	}


	/**
	 * Updates to database with MdxQueryFilterVo vo only if a record does not already exist
	 *  with a primary key and query part that are identical. If no such record is found,
	 *  then it will be updated. Otherwise, ignore the update.
	 *
	 * @param dBConnection DBOject.
	 * @param MdxQueryFilterVo vo
	 * @throws DAOException
	 */
	private void updateUnlessExists(DBConnection dBConnection, MdxQueryFilterVo vo, String path) throws DAOException {

		PreparedStatement ps = null;
		ResultSet rs = null;

		try {

			ps = StatementFactory.getStatement (getDBConnection(dBConnection), SQL_UPDATE_CMP, true);

			if (vo.getCubeVwId() != null) {
				ps.setInt(1, vo.getCubeVwId().intValue());
			} else {
				ps.setNull(1, java.sql.Types.INTEGER);
			}
			if (vo.getPartNum() != null) {
				ps.setInt(2, vo.getPartNum().intValue());
			} else {
				ps.setNull(2, java.sql.Types.INTEGER);
			}

			ps.setString(3, vo.getMdxQryPart());

			// SQL_UPDATE_CMP is run as a query. Any returned row means an identical key and query
			// part already exist, and the update is skipped.
			rs = ps.executeQuery();
			if (!rs.next()) {
				// The update runs on its own statement while this statement is still open on the
				// same connection.
				update(dBConnection, vo, path);
			}

		} catch (SQLException se) {
			throw new DAOException(se,ps.toString());
		} finally {
			try {
				ps.close();
			} catch  (SQLException se) {
				throw new DAOException(se);
			}
		}
		return;
	}


	/**
	 * Deletes from database with MdxQueryFilterVo vo.
	 *
	 * @param dBConnection DBOject.
	 * @param MdxQueryFilterVo vo
	 * @throws DAOException
	 */
	private void delete(DBConnection dBConnection, MdxQueryFilterVo vo, String path) throws DAOException {

		PreparedStatement ps = null;

		try {

			ps = StatementFactory.getStatement (getDBConnection(dBConnection), SQL_DELETE, true);
			if (vo.getCubeVwId() !=null ) {
				ps.setInt(1, vo.getCubeVwId().intValue());
			} else {
				ps.setNull(1, java.sql.Types.INTEGER);
			}
			if (vo.getPartNum() !=null ) {
				ps.setInt(2, vo.getPartNum().intValue());
			} else {
				ps.setNull(2, java.sql.Types.INTEGER);
			}
			ps.execute();


		} catch (SQLException se) {
			throw new DAOException(se,ps.toString());
		} finally {
			try {
				ps.close();
			} catch  (SQLException se) {
				throw new DAOException(se);
			}
		}

		return;
	}


	/**
	 * Finds mdxQueryFilter using the primary key: cubeVwId, partNum
	 * 
	 * @param dBConnection DBConnection connection
	 * @param cubeVwId Integer
	 * @param partNum Integer
	 * @return MdxQueryFilterVo, or null if not found
	 * @throws DAOException
	 */
	public MdxQueryFilterVo getMdxQueryFilterVo(
		DBConnection dBConnection,
		Integer cubeVwId,
		Integer partNum) throws DAOException {

		MdxQueryFilterVo vo = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		try {

			ps = StatementFactory.getStatement (getDBConnection(dBConnection), SQL_FINDBYPRIMARYKEY, true);

			if (cubeVwId !=null ) {
				ps.setInt(1, cubeVwId.intValue());
			} else {
				ps.setNull(1, java.sql.Types.INTEGER);
			}
			if (partNum !=null ) {
				ps.setInt(2, partNum.intValue());
			} else {
				ps.setNull(2, java.sql.Types.INTEGER);
			}

			rs = ps.executeQuery();

			if (rs.next()) {
				vo = createMdxQueryFilterVo(dBConnection, rs );
			}


		} catch (SQLException se) {
			throw new DAOException(se,ps.toString());
		} finally {
			try {
				ps.close();
			} catch  (SQLException se) {
				throw new DAOException(se);
			}
		}

		return (vo);
	}

	/**
	 * Extracts a MdxQueryFilterVo from ResultSet
	 * 
	 * @param dBConnection DBConnection connection
	 * @param rs ResultSet
	 * @return MdxQueryFilterVo
	 * @throws DAOException
	 * @throws SQLException
	 */
	protected MdxQueryFilterVo createMdxQueryFilterVo(DBConnection dBConnection, ResultSet rs  ) throws DAOException, SQLException {

		MdxQueryFilterVo vo = new MdxQueryFilterVo();

		// The getString check keeps a NULL column as a null field. getInt alone would return 0 for
		// SQL NULL and make it look like key 0.
		if (rs.getString("CUBE_VW_ID") != null)  vo.setCubeVwId(rs.getInt("CUBE_VW_ID"));
		if (rs.getString("PART_NUM") != null)  vo.setPartNum(rs.getInt("PART_NUM"));	
		vo.setMdxQryPart(rs.getString("MDX_QRY_PART"));
		vo.setRegDate(rs.getTimestamp("REG_DATE"));


		return vo;

	}

	/**
	 * Extracts a MdxQueryFilterVo from ResultSet
	 * 
	 * @param rs ResultSet
	 * @param vo MdxQueryFilterVo
	 * @throws DAOException
	 * @throws SQLException
	 */
	protected void createMdxQueryFilterVo(ResultSet rs, MdxQueryFilterVo vo  ) throws DAOException, SQLException {

		// This fills a vo the caller supplies. When a key column is NULL, that field keeps its old
		// value. For example, a vo holding cubeVwId 7 still holds 7 after reading a row whose
		// CUBE_VW_ID is NULL.
		if (rs.getString("CUBE_VW_ID") != null)  vo.setCubeVwId(rs.getInt("CUBE_VW_ID"));
		if (rs.getString("PART_NUM") != null)  vo.setPartNum(rs.getInt("PART_NUM"));	
		vo.setMdxQryPart(rs.getString("MDX_QRY_PART"));
		vo.setRegDate(rs.getTimestamp("REG_DATE"));


		return;
	}
}
