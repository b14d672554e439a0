/*
 * Writes category rows to the database according to the sync type carried on each CategoryVo. All
 * SQL text is read through I18N from the resource com.talvalor.dao.gen.CategoryDAO. synchronizeDB
 * is the public entry point: it routes to insert, save, update, compare-then-update, physical
 * delete or logical delete, and then marks the VO as synchronized. Inserts and updates stamp the
 * user, a status and the current time on the row. Each of the four write paths then calls
 * insertLog, which appends an audit row tagged I, U or D when Parameters.mustLog() allows it.
 * getCategoryVo and the two createCategoryVo methods read a row back into a VO, keyed on
 * environment id and category id.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.CategoryVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Dao Class for categories.
 * <br/>
 *
 *
 **/

public abstract class AbstractCategoryDAO extends ConnectionDAO {

	/**
	 * Used for I18N <br>
	 */
	private static I18N i18n = new I18N("com.talvalor.dao.gen.CategoryDAO");																														

	/**
	 * SQL Statement in I18N <br>
	 */
	protected static final String SQL_CREATE = i18n.getString("SQL_CREATE");	
	protected static final String SQL_FINDBYPRIMARYKEY = i18n.getString("SQL_FINDBYPRIMARYKEY");	
	protected static final String SQL_UPDATE = i18n.getString("SQL_UPDATE");	
	/**
	 * Reads the resource key SQL_REMOVE, not SQL_DELETE.
	 */
	protected static final String SQL_DELETE = i18n.getString("SQL_REMOVE");	
	/**
	 * Reads the same key as SQL_UPDATE, so the logical delete runs the update statement with its
	 * twelve parameters in the same order, binding status 1.
	 */
	protected static final String SQL_DELETE_LOGICAL = i18n.getString("SQL_UPDATE");		
	/**
	 * Statement whose result rows mean the stored row already holds the given values; only
	 * updateIfNotMatched uses it.
	 */
	protected static final String SQL_UPDATE_CMP = i18n.getString("SQL_UPDATE_CMP"); 
	/**
	 * Statement for the audit row written by insertLog, with thirteen parameters.
	 */
	protected static final String SQL_CREATE_LOG = i18n.getString("SQL_CREATE_LOG");

	// sync types: 1 insert, 2 save, 3 update, 4 update if not matched, 5 delete, 6 logical delete, 0 nothing
	public void synchronizeDB(DBConnection con, CategoryVo that, String user)throws DAOException{
		// Types 1 to 4 and types 5 and 6 sit in two separate if chains, but any given type matches
		// at most one branch; 0 or any other value runs nothing.
		if(that.getEntitySyncType()==1){

			insertCategory(con, that, user);
	
		}else if(that.getEntitySyncType()==2){
	
			saveCategory(con, that, user);
		}else if( that.getEntitySyncType()==3){
	
			updateCategory(con, that, user);
		}else if( that.getEntitySyncType()==4){

			updateIfNotMatched(con, that, user);
		}
		if(that.getEntitySyncType()==5){
	
			deleteCategory(con, that, user);
	
		}else if(that.getEntitySyncType()==6){
	
			deleteCategoryLogical(con, that, user);
	
		}
		// Reached only when the chosen branch returns normally; a DAOException leaves the sync
		// type set, so a later call on the same VO runs the operation again.
		that.setEntitySyncType(0);
	}
	
	/**
	 * insert a new record of CategoryVo <br>
	 *
	 * @param con
	 * @param that as CategoryVo
	 * @throws DAOException <br>
	 */
	private void insertCategory(DBConnection con, CategoryVo that, String user) throws DAOException {

		PreparedStatement pstm = null;
		try {
			// Parameter slots must follow SQL_CREATE: env id, cat id, father id, name, title,
			// description, URL, order, flags, user, status, date.
			pstm = StatementFactory.getStatement(getDBConnection(con), AbstractCategoryDAO.SQL_CREATE, true);

			//integer
			if (that.getEnvId() != null ) {
				pstm.setInt(1, that.getEnvId().intValue());
			} else {
				pstm.setNull(1, java.sql.Types.INTEGER);
			}
			
			//Take Objectid
			that.setCatId(ObjectIDGenerator.getObjectId("CategoryVo"));
			// The id from ObjectIDGenerator replaces any cat id the caller set, so after the call
			// the VO carries the new key; a null id is bound as SQL NULL.
			if (that.getCatId() != null ) {
				pstm.setInt(2, that.getCatId().intValue());
			} else {
				pstm.setNull(2, java.sql.Types.INTEGER);
			}
			//integer
			if (that.getCatIdFather() != null ) {
				pstm.setInt(3, that.getCatIdFather().intValue());
			} else {
				pstm.setNull(3, java.sql.Types.INTEGER);
			}
			//String
			pstm.setString(4, that.getCatName());

			pstm.setString(5, that.getCatTitle());

			pstm.setString(6, that.getCatDescription());

			pstm.setString(7, that.getCatUrl());

			//integer
			if (that.getCatOrder() != null ) {
				pstm.setInt(8, that.getCatOrder().intValue());
			} else {
				pstm.setNull(8, java.sql.Types.INTEGER);
			}
			//String
			pstm.setString(9, that.getCatFlags());

			// User, status 0 and the current time are written onto the VO as well, so the caller
			// sees the audit values just stored.
			that.setRegUser(user);
			pstm.setString(10, that.getRegUser());

			that.setRegStatus(new Integer(0));
			pstm.setInt(11, that.getRegStatus().intValue());

			that.setRegDate(new java.util.Date());
			// Converts via epoch milliseconds, so the stored timestamp and the VO's date are the
			// same instant.
			pstm.setTimestamp(12, new java.sql.Timestamp(that.getRegDate().getTime()));

			pstm.execute();

			// Logging runs only after the insert has executed, on the same connection; a log
			// failure still surfaces as a DAOException from this method.
			insertLog(con, that, user, "I");

		} catch (java.sql.SQLException e) {
			// String.valueOf yields "null" when getStatement itself failed, so the message can
			// still be built.
			throw new DAOException(e, String.valueOf(pstm));

		} finally {
			try {
				// pstm is still null if getStatement threw, hence the check.
				if (pstm != null) pstm.close();
			} catch (java.sql.SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * saves the record of CategoryVo <br>
	 *
	 * @param con
	 * @param that as CategoryVo which
	 * @throws DAOException <br>
	 */
	private void saveCategory(DBConnection con, CategoryVo that, String user) throws DAOException {


		// Looks up the row by the VO's own env id and cat id; a null key part is bound as SQL
		// NULL.
		CategoryVo aux = getCategoryVo(con, that.getEnvId(), that.getCatId());

		if (aux == null){

			// With no stored row, insertCategory assigns a fresh cat id, so the VO's key changes
			// even if the caller supplied one.
			insertCategory(con,that, user);

		}else{

			// Updates when isSame reports a difference, or when the stored row has status 1, the
			// value deleteCategoryLogical writes; updateCategory then sets status 0. An equal row
			// with any other status causes no write and no log.
			if (!aux.isSame(that) || aux.getRegStatus().intValue() == 1){

				updateCategory(con, that, user);

			}
		}
	}
	
	protected void insertLog(DBConnection con, CategoryVo CategoryVo, String user, String operation) throws DAOException{
		// With logging off, the method returns before preparing any statement, so writes leave no
		// audit row.
		if(!Parameters.mustLog())
			return;
		PreparedStatement pstm = null;
		try {
			pstm = StatementFactory.getStatement(getDBConnection(con), AbstractCategoryDAO.SQL_CREATE_LOG, true);

			//integer
			if (CategoryVo.getEnvId() != null ) {
				pstm.setInt(1, CategoryVo.getEnvId().intValue());

			} else {
				pstm.setNull(1, java.sql.Types.INTEGER);

			}
			//integer
			if (CategoryVo.getCatId() != null ) {
				pstm.setInt(2, CategoryVo.getCatId().intValue());

			} else {
				pstm.setNull(2, java.sql.Types.INTEGER);

			}
			//integer
			if (CategoryVo.getCatIdFather() != null ) {
				pstm.setInt(3, CategoryVo.getCatIdFather().intValue());

			} else {
				pstm.setNull(3, java.sql.Types.INTEGER);

			}
			//String
			pstm.setString(4, CategoryVo.getCatName());

			pstm.setString(5, CategoryVo.getCatTitle());

			pstm.setString(6, CategoryVo.getCatDescription());

			pstm.setString(7, CategoryVo.getCatUrl());

			//integer
			if (CategoryVo.getCatOrder() != null ) {
				pstm.setInt(8, CategoryVo.getCatOrder().intValue());

			} else {
				pstm.setNull(8, java.sql.Types.INTEGER);

			}
			//String
			pstm.setString(9, CategoryVo.getCatFlags());

			// The user argument is bound, not the VO's regUser; insert and update set both to the
			// same value first.
			pstm.setString(10, user);

			//integer
			if (CategoryVo.getRegStatus() != null ) {
				pstm.setInt(11, CategoryVo.getRegStatus().intValue());

			} else {
				// A null status is logged as 0 rather than NULL.
				pstm.setInt(11, 0);

			}
			//timestamp
			pstm.setTimestamp(12, new java.sql.Timestamp((new java.util.Date()).getTime()));
			
			pstm.setString(13, operation);

			pstm.execute();
		}catch (SQLException e) {
			throw new DAOException(e, String.valueOf(pstm));

		}finally {
			try {
				if (pstm != null) pstm.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		
	}

	/**
	 * update a record of CategoryVo.
	 * <br/>
	 *
	 * @param con
	 * @param that
	 * @throws DAOException
	 * <br/>
	 */
	private void updateCategory(DBConnection con, CategoryVo that, String user) throws DAOException {

		PreparedStatement pstm = null;

		try {
			// New values fill slots 1 to 10, and the key (env id, then cat id) comes last in slots
			// 11 and 12.
			pstm = StatementFactory.getStatement(getDBConnection(con), AbstractCategoryDAO.SQL_UPDATE, true);

			//integer
			if (that.getCatIdFather() != null ) {
				pstm.setInt(1, that.getCatIdFather().intValue());

			} else {
				pstm.setNull(1, java.sql.Types.INTEGER);

			}
			//String
			pstm.setString(2, that.getCatName());

			pstm.setString(3, that.getCatTitle());

			pstm.setString(4, that.getCatDescription());

			pstm.setString(5, that.getCatUrl());

			//integer
			if (that.getCatOrder() != null ) {
				pstm.setInt(6, that.getCatOrder().intValue());

			} else {
				pstm.setNull(6, java.sql.Types.INTEGER);

			}
			//String
			pstm.setString(7, that.getCatFlags());

			that.setRegUser(user);
			pstm.setString(8, that.getRegUser());

			// Status 0 is written on every update, so an update through saveCategory or
			// updateIfNotMatched also reverses a logical delete.
			that.setRegStatus(new Integer(0));
			pstm.setInt(9, that.getRegStatus().intValue());

			that.setRegDate(new java.util.Date());
			pstm.setTimestamp(10, new java.sql.Timestamp(that.getRegDate().getTime()));

			//integer
			if (that.getEnvId() != null ) {
				pstm.setInt(11, that.getEnvId().intValue());

			} else {
				pstm.setNull(11, java.sql.Types.INTEGER);

			}
			//integer
			if (that.getCatId() != null ) {
				pstm.setInt(12, that.getCatId().intValue());

			} else {
				pstm.setNull(12, java.sql.Types.INTEGER);

			}
			pstm.execute();

			// Logged with the stamped VO, so the audit row carries status 0 and the same user.
			insertLog(con, that, user, "U");
		} catch (SQLException e) {
			throw new DAOException(e, String.valueOf(pstm));

		} finally {
			try {
				if (pstm != null) pstm.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * update a record of CategoryVo if it has some different value.
	 *
	 * @param con
	 * @param that as CategoryVo
	 * @throws DAOException
	 */
	private void updateIfNotMatched(DBConnection con, CategoryVo that, String user) throws DAOException {

		PreparedStatement pstm = null;
		java.sql.ResultSet rset = null;
		try {
			// All ten content values, status included, are bound as query parameters; the
			// statement runs as a query, not as an update.
			pstm = StatementFactory.getStatement(getDBConnection(con), AbstractCategoryDAO.SQL_UPDATE_CMP, true);

			//integer
			if (that.getEnvId()!= null ) {
				pstm.setInt(1, that.getEnvId()	.intValue());

			} else {
				pstm.setNull(1, java.sql.Types.INTEGER);

			}

			//integer
			if (that.getCatId() != null ) {
				pstm.setInt(2, that.getCatId().intValue());

			} else {
				pstm.setNull(2, java.sql.Types.INTEGER);

			}
			//integer
			if (that.getCatIdFather() != null ) {
				pstm.setInt(3, that.getCatIdFather().intValue());

			} else {
				pstm.setNull(3, java.sql.Types.INTEGER);

			}
			//String
			pstm.setString(4, that.getCatName());

			pstm.setString(5, that.getCatTitle());

			pstm.setString(6, that.getCatDescription());

			pstm.setString(7, that.getCatUrl());

			//integer
			if (that.getCatOrder() != null ) {
				pstm.setInt(8, that.getCatOrder().intValue());

			} else {
				pstm.setNull(8, java.sql.Types.INTEGER);

			}
			//String
			pstm.setString(9, that.getCatFlags());

			//integer
			if (that.getRegStatus() != null) {
				pstm.setInt(10, that.getRegStatus().intValue());
			} else {
				// A null status is bound as SQL NULL here, whereas insertLog turns it into 0.
				pstm.setNull(10, java.sql.Types.INTEGER);

			}
			// Any returned row means a stored record already matches, so the method returns with
			// no write and no log. With no row it delegates to updateCategory, which does its own
			// stamping and logging.
			rset = pstm.executeQuery();
			//not update
			if(rset.next()) return;
			// Runs while this query statement is still open; both statements use the connection
			// from getDBConnection(con).
			updateCategory(con, that, user);
		} catch (java.sql.SQLException e) {
			throw new DAOException(e, String.valueOf(pstm));

		} finally {
			try {
				// Under JDBC, closing a statement also closes its current ResultSet, which is why
				// rset is not closed separately.
				if (pstm != null) pstm.close();
			} catch (java.sql.SQLException e) {
				throw new DAOException(e);
			}
		}
	}
	/**
	 * delete a record of CategoryVo.
	 *
	 * @param con
	 * @param that
	 * @throws DAOException
	 */
	private void deleteCategory(DBConnection con, CategoryVo that, String user) throws DAOException {

		PreparedStatement pstm = null;

		try {
			// Only the key is bound: env id, then cat id.
			pstm = StatementFactory.getStatement(getDBConnection(con), AbstractCategoryDAO.SQL_DELETE, true);

			//integer
			if (that.getEnvId() != null ) {
				pstm.setInt(1, that.getEnvId().intValue());

			} else {
				pstm.setNull(1, java.sql.Types.INTEGER);

			}
			//integer
			if (that.getCatId() != null ) {
				pstm.setInt(2, that.getCatId().intValue());

			} else {
				pstm.setNull(2, java.sql.Types.INTEGER);

			}
			pstm.execute();

			// The log row records the VO's field values as passed in, not what was stored before
			// the delete.
			insertLog(con, that, user, "D");
		} catch (java.sql.SQLException e) {
			throw new DAOException(e, String.valueOf(pstm));
		} finally {
			try {
				if (pstm != null) pstm.close();
			} catch (java.sql.SQLException e) {
				throw new DAOException(e);
			}
		}
	}
	/**
	 * logically delete a record of CategoryVo.
	 *
	 * @param con
	 * @param that
	 * @throws DAOException
	 */
	private void deleteCategoryLogical(DBConnection con, CategoryVo that, String user) throws DAOException {

		PreparedStatement pstm = null;

		try {
			// Uses the same statement text as SQL_UPDATE, so the slot order mirrors
			// updateCategory.
			pstm = StatementFactory.getStatement(getDBConnection(con), AbstractCategoryDAO.SQL_DELETE_LOGICAL, true);

			//integer
			if (that.getCatIdFather() != null ) {
				pstm.setInt(1, that.getCatIdFather().intValue());

			} else {
				pstm.setNull(1, java.sql.Types.INTEGER);

			}
			//String
			pstm.setString(2, that.getCatName());

			pstm.setString(3, that.getCatTitle());

			pstm.setString(4, that.getCatDescription());

			pstm.setString(5, that.getCatUrl());

			//integer
			if (that.getCatOrder() != null ) {
				pstm.setInt(6, that.getCatOrder().intValue());

			} else {
				pstm.setNull(6, java.sql.Types.INTEGER);

			}
			//String
			pstm.setString(7, that.getCatFlags());

			// User and time are bound directly and status is fixed at 1; unlike updateCategory,
			// none of these are copied onto the VO.
			pstm.setString(8, user);

			//integer
			pstm.setInt(9, 1);

			//timestamp
			pstm.setTimestamp(10, new java.sql.Timestamp((new java.util.Date()).getTime()));

			//integer
			if (that.getEnvId() != null ) {
				pstm.setInt(11, that.getEnvId().intValue());

			} else {
				pstm.setNull(11, java.sql.Types.INTEGER);

			}
			//integer
			if (that.getCatId() != null ) {
				pstm.setInt(12, that.getCatId().intValue());

			} else {
				pstm.setNull(12, java.sql.Types.INTEGER);

			}
			pstm.execute();
			// Because the VO's status is unchanged, the log row gets the VO's own status (0 if
			// null), not the 1 just stored.
			insertLog(con, that, user, "D");
		} catch (java.sql.SQLException e) {
			throw new DAOException(e, String.valueOf(pstm));

		} finally {
			try {
				if (pstm != null) pstm.close();
			} catch (java.sql.SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * finds a record with the given primary key
	 *
	 * @param con
	 * @param ENV_ID
	 * @param CAT_ID
	 * @return CategoryVo
	 * @throws DAOException
	 */

	public CategoryVo getCategoryVo(DBConnection con, Integer ENV_ID, Integer CAT_ID) throws DAOException {

		CategoryVo aux = null;
		PreparedStatement pstm = null;
		java.sql.ResultSet rset = null;

		try {
			// Returns null when no row matches; when several match, only the first is read.
			pstm = StatementFactory.getStatement(getDBConnection(con), AbstractCategoryDAO.SQL_FINDBYPRIMARYKEY, true);
			//integer
			if (ENV_ID != null) {
				pstm.setInt(1, ENV_ID.intValue());

			} else {
				pstm.setNull(1, java.sql.Types.INTEGER);

			}
			//integer
			if (CAT_ID != null) {
				pstm.setInt(2, CAT_ID.intValue());

			} else {
				pstm.setNull(2, java.sql.Types.INTEGER);

			}

			rset = pstm.executeQuery();
			if (rset.next()) {
				aux = createCategoryVo(con, rset);
			}
			return aux;

		} catch (java.sql.SQLException e) {
			throw new DAOException(e, String.valueOf(pstm));

		} finally {
			try {
				if (pstm != null) pstm.close();
			} catch (java.sql.SQLException e) {
				throw new DAOException(e);
			}
		}

	}

	/**
	 * Create a CategoryVo from a ResultSet
	 * <br>
	 *
	 * @param con
	 * @param rset
	 * @return CategoryVo
	 * @throws DAOException
	 */
	protected CategoryVo createCategoryVo(DBConnection con, java.sql.ResultSet rset) throws DAOException, java.sql.SQLException {

		// Integer columns are tested with getString first because getInt returns 0 for SQL NULL;
		// the check keeps NULL as a null field instead of 0. The cat id is read from column
		// CAT_ID_AUTO.
		CategoryVo aux = new CategoryVo();

		//Integer
		if (rset.getString("ENV_ID") != null) {
			aux.setEnvId(new Integer(rset.getInt("ENV_ID")));
		}
		//Integer
		if (rset.getString("CAT_ID_AUTO") != null) {
			aux.setCatId(new Integer(rset.getInt("CAT_ID_AUTO")));
		}
		//Integer
		if (rset.getString("CAT_ID_FATHER") != null) {
			aux.setCatIdFather(new Integer(rset.getInt("CAT_ID_FATHER")));
		}
		//String
		aux.setCatName(rset.getString("CAT_NAME"));

		aux.setCatTitle(rset.getString("CAT_TITLE"));

		aux.setCatDescription(rset.getString("CAT_DESCRIPTION"));

		aux.setCatUrl(rset.getString("CAT_URL"));

		//Integer
		if (rset.getString("CAT_ORDER") != null) {
			aux.setCatOrder(new Integer(rset.getInt("CAT_ORDER")));
		}
		//String
		aux.setCatFlags(rset.getString("CAT_FLAGS"));

		//String
		aux.setRegUser(rset.getString("REG_USER"));

		//Integer
		if (rset.getString("REG_STATUS") != null) {
			aux.setRegStatus(new Integer(rset.getInt("REG_STATUS")));
		}
		//Timestamp
		aux.setRegDate(rset.getTimestamp("REG_DATE"));

		return aux;
	}
	
	/**
	 * Populate the CategoryVo get from a ResultSet
	 * <br>
	 *
	 *
	 * @param rset
	 * @param vo as CategoryVo
	 * @throws DAOException
	 */
	protected void createCategoryVo(java.sql.ResultSet rset, CategoryVo vo) throws DAOException, java.sql.SQLException {

		
		//Integer
		if (rset.getString("ENV_ID") != null) {
			// Fills a VO supplied by the caller. Integer fields whose column is NULL keep the VO's
			// earlier value, while string fields and the date are always overwritten, possibly
			// with null.
			vo.setEnvId(new Integer(rset.getInt("ENV_ID")));
		}
		//Integer
		if (rset.getString("CAT_ID_AUTO") != null) {
			vo.setCatId(new Integer(rset.getInt("CAT_ID_AUTO")));
		}
		//Integer
		if (rset.getString("CAT_ID_FATHER") != null) {
			vo.setCatIdFather(new Integer(rset.getInt("CAT_ID_FATHER")));
		}
		//String
		vo.setCatName(rset.getString("CAT_NAME"));

		vo.setCatTitle(rset.getString("CAT_TITLE"));

		vo.setCatDescription(rset.getString("CAT_DESCRIPTION"));

		vo.setCatUrl(rset.getString("CAT_URL"));

		//Integer
		if (rset.getString("CAT_ORDER") != null) {
			vo.setCatOrder(new Integer(rset.getInt("CAT_ORDER")));
		}
		//String
		vo.setCatFlags(rset.getString("CAT_FLAGS"));

		//String
		vo.setRegUser(rset.getString("REG_USER"));

		//Integer
		if (rset.getString("REG_STATUS") != null) {
			vo.setRegStatus(new Integer(rset.getInt("REG_STATUS")));
		}
		//Timestamp
		vo.setRegDate(rset.getTimestamp("REG_DATE"));

	}

}
