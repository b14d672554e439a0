/*
 * Persists WsPubAttributeVo rows, keyed by four columns, using the VO's entity sync type as the
 * instruction and SQL text read from a resource bundle. synchronizeDB reads the code, runs at most
 * one private write routine, and then sets the code to 0. Each routine binds VO fields in the
 * placeholder order of its statement, turning a null Integer into SQL NULL and passing strings as
 * they stand. Any SQLException is wrapped in a DAOException carrying the statement text.
 * getWsPubAttributeVo fetches one row by key through createWsPubAttributeVo, and
 * syncWsPubAttribute uses it to decide between insert and update.
 */
package com.talvalor.dao.gen;

import com.talvalor.vo.WsPubAttributeVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Rows are keyed by ENV_ID, WS_PUB_ID, ATT_ID and WS_ATT_TYPE. SQL text comes from the bundle
 * com.talvalor.dao.gen.WsPubAttributeDAO, and each bind sequence below must follow the placeholder
 * order of that text.
 */
public abstract class AbstractWsPubAttributeDAO extends ConnectionDAO {

	/**
	 * Declared before the SQL constants, so class initialization loads the bundle before they read
	 * from it.
	 */
	private static I18N i18n = new I18N("com.talvalor.dao.gen.WsPubAttributeDAO");


	protected static final String SQL_CREATE = i18n.getString("SQL_CREATE");
	protected static final String SQL_FINDBYPRIMARYKEY = i18n.getString("SQL_FINDBYPRIMARYKEY");
	protected static final String SQL_UPDATE = i18n.getString("SQL_UPDATE");
	/**
	 * The Java name and the bundle key differ: SQL_DELETE holds the text stored under SQL_REMOVE.
	 */
	protected static final String SQL_DELETE = i18n.getString("SQL_REMOVE");
	/**
	 * Reads the same key as SQL_UPDATE, so logicalDeleteWsPubAttribute runs the update text and
	 * binds the same six values in the same order as updateWsPubAttribute.
	 */
	protected static final String SQL_DELETE_LOGICAL = i18n.getString("SQL_UPDATE");
	protected static final String SQL_UPDATE_CMP = i18n.getString("SQL_UPDATE_CMP");
	protected static final String SQL_CREATE_LOG = i18n.getString("SQL_CREATE_LOG");



	/**
	 * Codes: 1 insert, 2 insert-or-update by key, 3 update, 4 update only when the compare query
	 * returns no row, 5 delete, 6 logical delete. The 5/6 pair is a separate if chain, yet one
	 * code still selects at most one routine. Other codes write nothing. name reaches the routines
	 * as user and is never bound.
	 */
	public void synchronizeDB(DBConnection conn, WsPubAttributeVo wsPubAttribute, String name) throws DAOException {
		if (wsPubAttribute.getEntitySyncType() == 1) {
			insertWsPubAttribute(conn, wsPubAttribute, name);
		}
		else if (wsPubAttribute.getEntitySyncType() == 2) {
			syncWsPubAttribute(conn, wsPubAttribute, name);
		}
		else if (wsPubAttribute.getEntitySyncType() == 3) {
			updateWsPubAttribute(conn, wsPubAttribute, name);
		}
		else if (wsPubAttribute.getEntitySyncType() == 4) {
			compareAndUpdateWsPubAttribute(conn, wsPubAttribute, name);
		}
		if (wsPubAttribute.getEntitySyncType() == 5) {
			deleteWsPubAttribute(conn, wsPubAttribute, name);
		}
		else if (wsPubAttribute.getEntitySyncType() == 6) {
			logicalDeleteWsPubAttribute(conn, wsPubAttribute, name);
		}
		// Reached only when the routine returned normally; a thrown DAOException leaves the code
		// in place for another attempt.
		wsPubAttribute.setEntitySyncType(0);
	}



	private void insertWsPubAttribute(DBConnection conn, WsPubAttributeVo wsPubAttribute, String user) throws DAOException
	{

		PreparedStatement stmt = null;

		try
		{

			stmt = StatementFactory.getStatement(getDBConnection(conn), SQL_CREATE, true);
			// Insert order differs from the key order used by find and delete: WS_PUB_ID comes
			// before ENV_ID, followed by ATT_ID, WS_ATT_TYPE, WS_ATT_UK and MULTIVALUATED.
			if (wsPubAttribute.getWsPubId() != null) {
				stmt.setInt(1, wsPubAttribute.getWsPubId().intValue());
			}
			else {
				stmt.setNull(1, Types.INTEGER );
			}
			if (wsPubAttribute.getEnvId() != null) {
				stmt.setInt(2, wsPubAttribute.getEnvId().intValue());
			}
			else {
				stmt.setNull(2, Types.INTEGER );
			}
			if (wsPubAttribute.getAttId() != null) {
				stmt.setInt(3, wsPubAttribute.getAttId().intValue());
			}
			else {
				stmt.setNull(3, Types.INTEGER );
			}
			// The three string columns are bound with setString directly, with no null branch like
			// the Integer columns have.
			stmt.setString(4, wsPubAttribute.getWsAttType());
			stmt.setString(5, wsPubAttribute.getWsAttUk());
			stmt.setString(6, wsPubAttribute.getMultivaluated());

			stmt.execute();


		}
		catch (SQLException e)
		{
			throw new DAOException(e, stmt.toString());
		}
		finally
		{
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}



	/**
	 * Looks the row up by all four key parts. No row means insert, a row that isSame reports as
	 * different means update, and an identical row means no write.
	 */
	private void syncWsPubAttribute(DBConnection conn, WsPubAttributeVo wsPubAttribute, String user) throws DAOException {
		//Questo metodo usa la logica di confronto con la chiave primaria

		WsPubAttributeVo find = getWsPubAttributeVo(conn,wsPubAttribute.getEnvId(),wsPubAttribute.getWsPubId(),wsPubAttribute.getAttId(),wsPubAttribute.getWsAttType());


		if (find == null) {
			insertWsPubAttribute(conn, wsPubAttribute, user);
		}
		else {
			if (find.isSame(wsPubAttribute) == false) {
				// chiamo l'update
				updateWsPubAttribute(conn, wsPubAttribute, user);
			}
		}
	}

	/**
	 * The two non-key values are bound first, then the four key parts as placeholders 3 to 6 in
	 * ENV_ID, WS_PUB_ID, ATT_ID, WS_ATT_TYPE order.
	 */
	private void updateWsPubAttribute(DBConnection conn, WsPubAttributeVo wsPubAttribute, String user) throws DAOException {

		PreparedStatement stmt = null;

		try
		{

			stmt = StatementFactory.getStatement(getDBConnection(conn), SQL_UPDATE, true);
			stmt.setString(1, wsPubAttribute.getWsAttUk());
			stmt.setString(2, wsPubAttribute.getMultivaluated());
			if (wsPubAttribute.getEnvId() != null) {
				stmt.setInt(3, wsPubAttribute.getEnvId().intValue());
			}
			else {
				stmt.setNull(3, Types.INTEGER );
			}
			if (wsPubAttribute.getWsPubId() != null) {
				stmt.setInt(4, wsPubAttribute.getWsPubId().intValue());
			}
			else {
				stmt.setNull(4, Types.INTEGER );
			}
			if (wsPubAttribute.getAttId() != null) {
				stmt.setInt(5, wsPubAttribute.getAttId().intValue());
			}
			else {
				stmt.setNull(5, Types.INTEGER );
			}
			stmt.setString(6, wsPubAttribute.getWsAttType());
			
			stmt.execute();

		}
		catch (SQLException e)
		{
			throw new DAOException(e, stmt.toString());
		}
		finally
		{
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}


	}


	/**
	 * Runs SQL_UPDATE_CMP as a query bound with all six fields in insert order, WS_PUB_ID first.
	 * Any returned row leads to no write. Only an empty result calls updateWsPubAttribute, which
	 * opens its own statement while this one is still open.
	 */
	private void compareAndUpdateWsPubAttribute(DBConnection conn, WsPubAttributeVo wsPubAttribute, String user) throws DAOException {

		PreparedStatement stmt = null;
		ResultSet res = null;

		try
		{

			stmt = StatementFactory.getStatement(getDBConnection(conn), SQL_UPDATE_CMP, true);
			if (wsPubAttribute.getWsPubId() != null) {
				stmt.setInt(1, wsPubAttribute.getWsPubId().intValue());
			}
			else {
				stmt.setNull(1, Types.INTEGER );
			}
			if (wsPubAttribute.getEnvId() != null) {
				stmt.setInt(2, wsPubAttribute.getEnvId().intValue());
			}
			else {
				stmt.setNull(2, Types.INTEGER );
			}
			if (wsPubAttribute.getAttId() != null) {
				stmt.setInt(3, wsPubAttribute.getAttId().intValue());
			}
			else {
				stmt.setNull(3, Types.INTEGER );
			}
			stmt.setString(4, wsPubAttribute.getWsAttType());
			stmt.setString(5, wsPubAttribute.getWsAttUk());
			stmt.setString(6, wsPubAttribute.getMultivaluated());
			res = stmt.executeQuery();
			if (res.next() == false){
				updateWsPubAttribute(conn, wsPubAttribute, user);
			}


		}
		catch (SQLException e)
		{
			throw new DAOException(e, stmt.toString());
		}
		finally
		{
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}


	}



	/**
	 * Physical delete by the four key parts, with ENV_ID first, matching the find order rather
	 * than the insert order.
	 */
	private void deleteWsPubAttribute(DBConnection conn, WsPubAttributeVo wsPubAttribute, String user) throws DAOException {

		PreparedStatement stmt = null;

		try
		{

			stmt = StatementFactory.getStatement(getDBConnection(conn), SQL_DELETE, true);
			if (wsPubAttribute.getEnvId() != null) {
				stmt.setInt(1, wsPubAttribute.getEnvId().intValue());
			}
			else {
				stmt.setNull(1, Types.INTEGER );
			}
			if (wsPubAttribute.getWsPubId() != null) {
				stmt.setInt(2, wsPubAttribute.getWsPubId().intValue());
			}
			else {
				stmt.setNull(2, Types.INTEGER );
			}
			if (wsPubAttribute.getAttId() != null) {
				stmt.setInt(3, wsPubAttribute.getAttId().intValue());
			}
			else {
				stmt.setNull(3, Types.INTEGER );
			}
			stmt.setString(4, wsPubAttribute.getWsAttType());
			stmt.execute();


		}
		catch (SQLException e)
		{
			throw new DAOException(e, stmt.toString());
		}
		finally
		{
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}


	}



	/**
	 * Same bind layout as updateWsPubAttribute, since SQL_DELETE_LOGICAL holds the SQL_UPDATE
	 * text.
	 */
	private void logicalDeleteWsPubAttribute(DBConnection conn, WsPubAttributeVo wsPubAttribute, String user) throws DAOException {

		PreparedStatement stmt = null;

		try
		{

			stmt = StatementFactory.getStatement(getDBConnection(conn), SQL_DELETE_LOGICAL, true);
			stmt.setString(1, wsPubAttribute.getWsAttUk());
			stmt.setString(2, wsPubAttribute.getMultivaluated());
			if (wsPubAttribute.getEnvId() != null) {
				stmt.setInt(3, wsPubAttribute.getEnvId().intValue());
			}
			else {
				stmt.setNull(3, Types.INTEGER );
			}
			if (wsPubAttribute.getWsPubId() != null) {
				stmt.setInt(4, wsPubAttribute.getWsPubId().intValue());
			}
			else {
				stmt.setNull(4, Types.INTEGER );
			}
			if (wsPubAttribute.getAttId() != null) {
				stmt.setInt(5, wsPubAttribute.getAttId().intValue());
			}
			else {
				stmt.setNull(5, Types.INTEGER );
			}
			stmt.setString(6, wsPubAttribute.getWsAttType());
			stmt.execute();


		}
		catch (SQLException e)
		{
			throw new DAOException(e, stmt.toString());
		}
		finally
		{
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}


	}




	/**
	 * Returns the first row of the key lookup, mapped by createWsPubAttributeVo, or null when the
	 * query returns no row. Null Integer key parts are bound as SQL NULL.
	 */
	public WsPubAttributeVo getWsPubAttributeVo(DBConnection conn, Integer envId, Integer wsPubId, Integer attId, String wsAttType) throws DAOException {

		WsPubAttributeVo wsPubAttribute = null;
		PreparedStatement stmt = null;
		ResultSet res = null;

		try
		{

			stmt = StatementFactory.getStatement( getDBConnection(conn), SQL_FINDBYPRIMARYKEY, true);
			if (envId != null) {
				stmt.setInt(1, envId.intValue());
			}
			else {
				stmt.setNull(1, Types.INTEGER );
			}
			if (wsPubId != null) {
				stmt.setInt(2, wsPubId.intValue());
			}
			else {
				stmt.setNull(2, Types.INTEGER );
			}
			if (attId != null) {
				stmt.setInt(3, attId.intValue());
			}
			else {
				stmt.setNull(3, Types.INTEGER );
			}
			// wsAttType is passed to setString as given, with no null branch.
			stmt.setString(4, wsAttType);
			res = stmt.executeQuery();
			if (res.next())
			{
				wsPubAttribute = createWsPubAttributeVo(conn, res);
			}

		}
		catch (SQLException e)
		{
			throw new DAOException(e, stmt.toString());
		}
		finally
		{
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return wsPubAttribute;
	}


	/**
	 * Integer columns are tested through getString because getInt returns 0 for SQL NULL. A NULL
	 * ATT_ID leaves attId null rather than 0. String columns are copied as read, so NULL becomes
	 * null. The conn argument is not used.
	 */
	protected WsPubAttributeVo createWsPubAttributeVo(DBConnection conn, ResultSet res) throws DAOException, SQLException {
		WsPubAttributeVo wsPubAttribute = new WsPubAttributeVo();
		if (res.getString("WS_PUB_ID") != null )
			wsPubAttribute.setWsPubId(new Integer(res.getInt("WS_PUB_ID")));
		if (res.getString("ENV_ID") != null )
			wsPubAttribute.setEnvId(new Integer(res.getInt("ENV_ID")));
		if (res.getString("ATT_ID") != null )
			wsPubAttribute.setAttId(new Integer(res.getInt("ATT_ID")));
		wsPubAttribute.setWsAttType(res.getString("WS_ATT_TYPE"));
		wsPubAttribute.setWsAttUk(res.getString("WS_ATT_UK"));
		wsPubAttribute.setMultivaluated(res.getString("MULTIVALUATED"));

		return wsPubAttribute;
	}


	/**
	 * Fills a VO the caller supplies. When an Integer column is NULL, that field keeps its earlier
	 * value, while the three string fields are always overwritten, null included.
	 */
	protected void createWsPubAttributeVo(ResultSet res, WsPubAttributeVo wsPubAttribute) throws DAOException, SQLException {
		if (res.getString("WS_PUB_ID") != null )
			wsPubAttribute.setWsPubId(new Integer(res.getInt("WS_PUB_ID")));
		if (res.getString("ENV_ID") != null )
			wsPubAttribute.setEnvId(new Integer(res.getInt("ENV_ID")));
		if (res.getString("ATT_ID") != null )
			wsPubAttribute.setAttId(new Integer(res.getInt("ATT_ID")));
		wsPubAttribute.setWsAttType(res.getString("WS_ATT_TYPE"));
		wsPubAttribute.setWsAttUk(res.getString("WS_ATT_UK"));
		wsPubAttribute.setMultivaluated(res.getString("MULTIVALUATED"));
	}



}
