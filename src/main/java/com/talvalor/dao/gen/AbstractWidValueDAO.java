/*
 * Persists WidValueVo rows through SQL text read from a resource bundle, using the VO's entity
 * sync type as the instruction for what to do. synchronizeDB is the entry point: it reads the sync
 * code, runs at most one private write routine, and then resets the code to 0 so a repeated call
 * writes nothing. Each routine gets a PreparedStatement from StatementFactory on the caller's
 * connection and binds fields in placeholder order. Each also wraps any SQLException in a
 * DAOException that carries the statement text. getWidValueVo and the createWidValueVo mappers
 * turn a key lookup into a populated VO, and syncWidValue uses that lookup to choose between
 * insert and update.
 */
package com.talvalor.dao.gen;

import com.talvalor.vo.WidValueVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;

/**
 * Rows are keyed by ENV_ID, WID_ID and REG_DATE. All SQL text comes from the bundle
 * com.talvalor.dao.gen.WidValueDAO, so each bind sequence below must follow the placeholder order of
 * that text.
 */
public abstract class AbstractWidValueDAO extends ConnectionDAO {

	/**
	 * Declared before the SQL constants, so static initialization loads the bundle first and the
	 * constants below can read their text from it.
	 */
	private static I18N i18n = new I18N("com.talvalor.dao.gen.WidValueDAO");


	protected static final String SQL_CREATE = i18n.getString("SQL_CREATE");
	protected static final String SQL_FINDBYPRIMARYKEY = i18n.getString("SQL_FINDBYPRIMARYKEY");
	protected static final String SQL_UPDATE = i18n.getString("SQL_UPDATE");
	/**
	 * The Java name and the bundle key differ: SQL_DELETE holds the text stored under SQL_REMOVE.
	 */
	protected static final String SQL_DELETE = i18n.getString("SQL_REMOVE");
	/**
	 * Reads the same key as SQL_UPDATE, so a logical delete runs the update text, and
	 * logicalDeleteWidValue binds the same five values in the same order as updateWidValue.
	 */
	protected static final String SQL_DELETE_LOGICAL = i18n.getString("SQL_UPDATE");
	protected static final String SQL_UPDATE_CMP = i18n.getString("SQL_UPDATE_CMP");
	protected static final String SQL_CREATE_LOG = i18n.getString("SQL_CREATE_LOG");



	/**
	 * Codes: 1 insert, 2 insert-or-update by key, 3 update, 4 update only when the compare query
	 * returns no row, 5 delete, 6 logical delete. Codes 5 and 6 sit in a second if chain, but one
	 * code matches one branch, so at most one routine runs. Any other code, 0 included, writes
	 * nothing. The name argument is passed on as user, which no routine binds.
	 */
	public void synchronizeDB(DBConnection conn, WidValueVo widValue, String name) throws DAOException {
		if (widValue.getEntitySyncType() == 1) {
			insertWidValue(conn, widValue, name);
		}
		else if (widValue.getEntitySyncType() == 2) {
			syncWidValue(conn, widValue, name);
		}
		else if (widValue.getEntitySyncType() == 3) {
			updateWidValue(conn, widValue, name);
		}
		else if (widValue.getEntitySyncType() == 4) {
			compareAndUpdateWidValue(conn, widValue, name);
		}
		if (widValue.getEntitySyncType() == 5) {
			deleteWidValue(conn, widValue, name);
		}
		else if (widValue.getEntitySyncType() == 6) {
			logicalDeleteWidValue(conn, widValue, name);
		}
		// Reached only if the chosen routine did not throw; after a DAOException the VO keeps its
		// code, so the same call can be made again.
		widValue.setEntitySyncType(0);
	}



	private void insertWidValue(DBConnection conn, WidValueVo widValue, String user) throws DAOException
	{

		PreparedStatement stmt = null;

		try
		{

			stmt = StatementFactory.getStatement(getDBConnection(conn), SQL_CREATE, true);
			if (widValue.getEnvId() != null) {
				stmt.setInt(1, widValue.getEnvId().intValue());
			}
			else {
				stmt.setNull(1, Types.INTEGER );
			}
			if (widValue.getWidId() != null) {
				stmt.setInt(2, widValue.getWidId().intValue());
			}
			else {
				stmt.setNull(2, Types.INTEGER );
			}
			if (widValue.getWidValue() != null) {
				stmt.setDouble(3, widValue.getWidValue().doubleValue());
			}
			else {
				stmt.setNull(3, Types.INTEGER );
			}
			// Anything but the exact string "true" is stored as "false": null, "TRUE" and "yes"
			// all give "false".
			if (widValue.getExecAction() != null && "true".equals(widValue.getExecAction())) {

				stmt.setString(4, "true");
			}
			else {
				stmt.setString(4, "false");
            }
			// REG_DATE is part of the key and is always set to the current time here, overwriting
			// the VO's own date, so after the insert the caller's VO holds the key actually
			// stored. A VO arriving through syncWidValue is looked up by its old date but inserted
			// under the new one.
			widValue.setRegDate(new Date());
			stmt.setTimestamp(5, new Timestamp(widValue.getRegDate().getTime()));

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
	 * No row for the VO's current key means insert; a row that isSame reports as different means
	 * update; an identical row means no write.
	 */
	private void syncWidValue(DBConnection conn, WidValueVo widValue, String user) throws DAOException {
		//Questo metodo usa la logica di confronto con la chiave primaria

		WidValueVo find = getWidValueVo(conn,widValue.getEnvId(),widValue.getWidId(),widValue.getRegDate());


		if (find == null) {
			insertWidValue(conn, widValue, user);
		}
		else {
			if (find.isSame(widValue) == false) {
				// chiamo l'update
				updateWidValue(conn, widValue, user);
			}
		}
	}

	/**
	 * Non-key values (WID_VALUE, EXEC_ACTION) are bound first, then the three key columns as
	 * placeholders 3 to 5. Unlike insert, REG_DATE comes from the VO, and a null date is bound as
	 * SQL NULL.
	 */
	private void updateWidValue(DBConnection conn, WidValueVo widValue, String user) throws DAOException {

		PreparedStatement stmt = null;

		try
		{

			stmt = StatementFactory.getStatement(getDBConnection(conn), SQL_UPDATE, true);
			if (widValue.getWidValue() != null) {
				stmt.setDouble(1, widValue.getWidValue().doubleValue());
			}
			else {
				stmt.setNull(1, Types.INTEGER );
			}
			if (widValue.getExecAction() != null && "true".equals(widValue.getExecAction())) {
				stmt.setString(2, "true");
			}
			else {
				stmt.setString(2, "false");
			}
			if (widValue.getEnvId() != null) {
				stmt.setDouble(3, widValue.getEnvId().doubleValue());
			}
			else {
				stmt.setNull(3, Types.INTEGER );
			}
			if (widValue.getWidId() != null) {
				stmt.setInt(4, widValue.getWidId().intValue());
			}
			else {
				stmt.setNull(4, Types.INTEGER );
			}
			if (widValue.getRegDate() != null) {
				stmt.setTimestamp(5, new Timestamp(widValue.getRegDate().getTime()));
			}
			else {
				stmt.setNull(5, Types.DATE );
			}
			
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
	 * Runs SQL_UPDATE_CMP as a query bound with ENV_ID, WID_ID and WID_VALUE, but not REG_DATE. A
	 * returned row leads to no write; only an empty result calls updateWidValue, which opens a
	 * second statement while this one is still open.
	 */
	private void compareAndUpdateWidValue(DBConnection conn, WidValueVo widValue, String user) throws DAOException {

		PreparedStatement stmt = null;
		ResultSet res = null;

		try
		{

			stmt = StatementFactory.getStatement(getDBConnection(conn), SQL_UPDATE_CMP, true);
			if (widValue.getEnvId() != null) {
				stmt.setInt(1, widValue.getEnvId().intValue());
			}
			else {
				stmt.setNull(1, Types.INTEGER );
			}
			if (widValue.getWidId() != null) {
				stmt.setInt(2, widValue.getWidId().intValue());
			}
			else {
				stmt.setNull(2, Types.INTEGER );
			}
			if (widValue.getWidValue() != null) {
				stmt.setDouble(3, widValue.getWidValue().doubleValue());
			}
			else {
				stmt.setNull(3, Types.INTEGER );
			}
			res = stmt.executeQuery();
			if (res.next() == false){
				updateWidValue(conn, widValue, user);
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
	 * Physical delete by the three key columns, with a null key part bound as SQL NULL.
	 */
	private void deleteWidValue(DBConnection conn, WidValueVo widValue, String user) throws DAOException {

		PreparedStatement stmt = null;

		try
		{

			stmt = StatementFactory.getStatement(getDBConnection(conn), SQL_DELETE, true);
			if (widValue.getEnvId() != null) {
				stmt.setInt(1, widValue.getEnvId().intValue());
			}
			else {
				stmt.setNull(1, Types.INTEGER );
			}
			if (widValue.getWidId() != null) {
				stmt.setInt(2, widValue.getWidId().intValue());
			}
			else {
				stmt.setNull(2, Types.INTEGER );
			}
			if (widValue.getRegDate() != null) {
				stmt.setTimestamp(3, new Timestamp(widValue.getRegDate().getTime()));
			}
			else {
				stmt.setNull(3, Types.DATE );
			}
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



	private void logicalDeleteWidValue(DBConnection conn, WidValueVo widValue, String user) throws DAOException {

		PreparedStatement stmt = null;

		try
		{

			stmt = StatementFactory.getStatement(getDBConnection(conn), SQL_DELETE_LOGICAL, true);
			if (widValue.getWidValue() != null) {
				stmt.setDouble(1, widValue.getWidValue().doubleValue());
			}
			else {
				stmt.setNull(1, Types.INTEGER );
			}
			// Same true/false rule as the other routines, written as one expression; "true".equals
			// returns false for a null action.
			stmt.setString(2, "true".equals(widValue.getExecAction()) ? "true" : "false");
			if (widValue.getEnvId() != null) {
				stmt.setInt(3, widValue.getEnvId().intValue());
			}
			else {
				stmt.setNull(3, Types.INTEGER );
			}
			if (widValue.getWidId() != null) {
				stmt.setInt(4, widValue.getWidId().intValue());
			}
			else {
				stmt.setNull(4, Types.INTEGER );
			}
			if (widValue.getRegDate() != null) {
				stmt.setTimestamp(5, new Timestamp(widValue.getRegDate().getTime()));
			}
			else {
				stmt.setNull(5, Types.DATE );
			}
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
	 * Returns the first row of the key lookup, mapped by createWidValueVo, or null when the query
	 * returns no row.
	 */
	public WidValueVo getWidValueVo(DBConnection conn, Integer envId, Integer widId, Date regDate) throws DAOException {

		WidValueVo widValue = null;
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
			if (widId != null) {
				stmt.setInt(2, widId.intValue());
			}
			else {
				stmt.setNull(2, Types.INTEGER );
			}
			if (regDate != null) {
				stmt.setTimestamp(3, new Timestamp(regDate.getTime()));
			}
			else {
				stmt.setNull(3, Types.DATE );
			}
			res = stmt.executeQuery();
			if (res.next())
			{
				widValue = createWidValueVo(conn, res);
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
		return widValue;
	}


	/**
	 * ResultSet.getInt returns 0 for SQL NULL, so each numeric column is first tested through
	 * getString. A NULL ENV_ID therefore leaves envId null instead of 0. The conn argument is not
	 * used.
	 */
	protected WidValueVo createWidValueVo(DBConnection conn, ResultSet res) throws DAOException, SQLException {
		WidValueVo widValue = new WidValueVo();
		if (res.getString("ENV_ID") != null )
			widValue.setEnvId(new Integer(res.getInt("ENV_ID")));
		if (res.getString("WID_ID") != null )
			widValue.setWidId(new Integer(res.getInt("WID_ID")));
		if (res.getString("WID_VALUE") != null )
			widValue.setWidValue(new Double(res.getDouble("WID_VALUE")));
		if (res.getString("EXEC_ACTION") != null && "true".equals(res.getString("EXEC_ACTION")))
			widValue.setExecAction("true");
		else
			widValue.setExecAction("false");
		// No null check is needed: getTimestamp returns null for a NULL column.
		widValue.setRegDate(res.getTimestamp("REG_DATE"));

		return widValue;
	}


	/**
	 * Fills an existing VO instead of creating one. A NULL numeric column leaves that field
	 * holding whatever the VO already had, while EXEC_ACTION and REG_DATE are always overwritten.
	 */
	protected void createWidValueVo(ResultSet res, WidValueVo widValue) throws DAOException, SQLException {
		if (res.getString("ENV_ID") != null )
			widValue.setEnvId(new Integer(res.getInt("ENV_ID")));
		if (res.getString("WID_ID") != null )
			widValue.setWidId(new Integer(res.getInt("WID_ID")));
		if (res.getString("WID_VALUE") != null )
			widValue.setWidValue(new Double(res.getDouble("WID_VALUE")));
		if (res.getString("EXEC_ACTION") != null && "true".equals(res.getString("EXEC_ACTION")))
			widValue.setExecAction("true");
		else
			widValue.setExecAction("false");
		widValue.setRegDate(res.getTimestamp("REG_DATE"));
	}



}
