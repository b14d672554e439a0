/*
 * Maps a published-channel record between PublishedChannelVo objects and the database, using SQL
 * text that is loaded once from a message bundle. synchronizeDB is the entry point: it reads the
 * sync type on the value object, sends it to the matching private insert, update or delete
 * routine, and then clears the type. Each write routine binds the object's fields to a prepared
 * statement, runs it, and calls insertLog to record an audit row tagged I, U or D.
 * getPublishedChannelVo and the two createPublishedChannelVo overloads read rows back, and
 * insertOrUpdate uses that read to choose between insert and update.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.PublishedChannelVo;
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
 * Abstract base for the channel DAO; subclasses inherit the sync entry point and may override the
 * protected logging and row-mapping methods.
 */
public abstract class AbstractPublishedChannelDAO extends ConnectionDAO {

	/**
	 * Every SQL string below is read from this bundle when the class is initialised, so changing a
	 * query means editing the bundle, not this class.
	 */
	private static I18N messages = new I18N("com.talvalor.dao.gen.PublishedChannelDAO");
	protected static final String SQL_CREATE = messages.getString("SQL_CREATE");
	protected static final String SQL_FINDBYPRIMARYKEY = messages.getString("SQL_FINDBYPRIMARYKEY");
	protected static final String SQL_UPDATE = messages.getString("SQL_UPDATE");
	/**
	 * The physical delete reads the bundle key SQL_REMOVE.
	 */
	protected static final String SQL_DELETE = messages.getString("SQL_REMOVE");
	/**
	 * The logical delete reads the same key as SQL_UPDATE, so deleteLogical binds its parameters
	 * in the same eight positions that updateRecord uses.
	 */
	protected static final String SQL_DELETE_LOGICAL = messages.getString("SQL_UPDATE");
	protected static final String SQL_UPDATE_CMP = messages.getString("SQL_UPDATE_CMP");
	protected static final String SQL_CREATE_LOG = messages.getString("SQL_CREATE_LOG");

	/**
	 * The two if-chains test disjoint values, so at most one routine runs; any type outside 1 to 6
	 * writes nothing, and the type is still reset.
	 */
	public void synchronizeDB(DBConnection con, PublishedChannelVo publishedChannelVo, String userId) throws DAOException {
		// 1 insert, 2 insert or update, 3 update, 4 update if changed
		if (publishedChannelVo.getEntitySyncType() == 1)
			insertRecord(con, publishedChannelVo, userId);
		else
        if (publishedChannelVo.getEntitySyncType() == 2)
			insertOrUpdate(con, publishedChannelVo, userId);
		else
        if (publishedChannelVo.getEntitySyncType() == 3)
			updateRecord(con, publishedChannelVo, userId);
		else
        if (publishedChannelVo.getEntitySyncType() == 4)
			updateIfChanged(con, publishedChannelVo, userId);
        
		// 5 physical delete, 6 logical delete
		if (publishedChannelVo.getEntitySyncType() == 5)
			deleteRecord(con, publishedChannelVo, userId);
		else
        if (publishedChannelVo.getEntitySyncType() == 6)
			deleteLogical(con, publishedChannelVo, userId);
        
		// Resetting to 0 makes a repeated call with the same object a no-op until a caller sets a
		// new sync type.
		publishedChannelVo.setEntitySyncType(0);
	}

	/**
	 * Writes a new row under a freshly generated id and stamps the registry user, status and date
	 * on the object itself, so the caller sees the values that were stored.
	 */
	private void insertRecord(DBConnection con, PublishedChannelVo publishedChannelVo, String userId) throws DAOException {
		PreparedStatement ps = null;
		try {
			ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(con),SQL_CREATE, true);

			if (publishedChannelVo.getEnvId() != null)
				ps.setInt(1, publishedChannelVo.getEnvId().intValue());
			else 
				ps.setNull(1, Types.INTEGER);

			// Any id already on the object is replaced, so a type-1 sync always creates a new row
			// and never reuses a caller's key.
			publishedChannelVo.setPubChaId(ObjectIDGenerator.getObjectId("PublishedChannelVo"));
			if (publishedChannelVo.getPubChaId() != null)
				ps.setInt(2, publishedChannelVo.getPubChaId().intValue());
			else 
				ps.setNull(2, Types.INTEGER);

			if (publishedChannelVo.getTraChaId() != null)
				ps.setInt(3, publishedChannelVo.getTraChaId().intValue());
			else 
				ps.setNull(3, Types.INTEGER);

			if (publishedChannelVo.getPubChaPort() != null)
				ps.setInt(4, publishedChannelVo.getPubChaPort().intValue());
			else 
				ps.setNull(4, Types.INTEGER);

			ps.setString(5, publishedChannelVo.getPubChaStatus());

			// The object is updated before binding, so the statement parameters and the object
			// hold the same user, status 0 and timestamp.
			publishedChannelVo.setRegUser(userId);
			ps.setString(6, publishedChannelVo.getRegUser());

			publishedChannelVo.setRegStatus(new Integer(0));
			ps.setInt(7, publishedChannelVo.getRegStatus().intValue());

			publishedChannelVo.setRegDate(new java.util.Date());
			ps.setTimestamp(8, new java.sql.Timestamp(publishedChannelVo.getRegDate().getTime()));

			ps.execute();
	
			// The log is written only after the insert has executed, so it carries the newly
			// generated id; a failed insert throws before any log row is written.
			insertLog(con, publishedChannelVo, userId, "I");
		} catch (SQLException e) {
				// The statement text is attached to the DAOException to show which bound query
				// failed.
				throw new DAOException(e, ps.toString());
		} finally {
			try {
				ps.close();
				} catch (SQLException e) {
					throw new DAOException(e);
				}
		}
	}

	/**
	 * Looks the row up by the object's id. A missing row leads to an insert with a new id. An
	 * existing row is updated only when isSame reports a difference or its registry status is 1,
	 * so a logically deleted row is reactivated even when it is otherwise unchanged.
	 */
	private void insertOrUpdate(DBConnection con, PublishedChannelVo publishedChannelVo, String userId) throws DAOException {
		PublishedChannelVo old = getPublishedChannelVo(con, publishedChannelVo.getPubChaId());
		if (old == null) {
			insertRecord(con, publishedChannelVo, userId);
		} 
		else
		if (!old.isSame(publishedChannelVo) || old.getRegStatus().intValue() == 1)
			updateRecord(con, publishedChannelVo, userId);
	}

	protected void insertLog(DBConnection con, PublishedChannelVo publishedChannelVo, String userId, String operationType) throws DAOException {
		// When logging is disabled, the method returns before it asks for a statement.
		if (!Parameters.mustLog())
			return;
	
		PreparedStatement ps = null;
		try {
			ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(con),SQL_CREATE_LOG, true);

			if (publishedChannelVo.getEnvId() != null)
				ps.setInt(1, publishedChannelVo.getEnvId().intValue());
			else 
				ps.setNull(1, Types.INTEGER);

			if (publishedChannelVo.getPubChaId() != null)
				ps.setInt(2, publishedChannelVo.getPubChaId().intValue());
			else 
				ps.setNull(2, Types.INTEGER);

			if (publishedChannelVo.getTraChaId() != null)
				ps.setInt(3, publishedChannelVo.getTraChaId().intValue());
			else 
				ps.setNull(3, Types.INTEGER);

			if (publishedChannelVo.getPubChaPort() != null)
				ps.setInt(4, publishedChannelVo.getPubChaPort().intValue());
			else 
				ps.setNull(4, Types.INTEGER);

			ps.setString(5, publishedChannelVo.getPubChaStatus());

			// The user is taken from the argument rather than from the object; for a delete, the
			// object's regUser may still hold an earlier value.
			ps.setString(6, userId);

			// A null status is logged as 0 instead of SQL NULL, unlike the comparison query in
			// updateIfChanged.
			if (publishedChannelVo.getRegStatus() != null)
				ps.setInt(7, publishedChannelVo.getRegStatus().intValue());
			else 
				ps.setInt(7, 0);

			// The log time is taken at the moment of logging, not from the object's regDate, so it
			// differs slightly from the stamped value.
			ps.setTimestamp(8, new java.sql.Timestamp(new java.util.Date().getTime()));

			ps.setString(9, operationType);
			ps.execute();

		} catch (SQLException e) {
				throw new DAOException(e, ps.toString());
		} finally {
			try {
				ps.close();
				} catch (SQLException e) {
					throw new DAOException(e);
				}
		}
	}

	/**
	 * Rewrites every column except the id, resets the status to 0 and stamps a new user and date,
	 * so an update also undoes a logical delete.
	 */
	private void updateRecord(DBConnection con, PublishedChannelVo publishedChannelVo, String userId) throws DAOException {
		PreparedStatement ps = null;
		try {
			ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(con),SQL_UPDATE, true);

			if (publishedChannelVo.getEnvId() != null)
				ps.setInt(1, publishedChannelVo.getEnvId().intValue());
			else 
				ps.setNull(1, Types.INTEGER);

			if (publishedChannelVo.getTraChaId() != null)
				ps.setInt(2, publishedChannelVo.getTraChaId().intValue());
			else 
				ps.setNull(2, Types.INTEGER);

			if (publishedChannelVo.getPubChaPort() != null)
				ps.setInt(3, publishedChannelVo.getPubChaPort().intValue());
			else 
				ps.setNull(3, Types.INTEGER);

			ps.setString(4, publishedChannelVo.getPubChaStatus());

			publishedChannelVo.setRegUser(userId);
			ps.setString(5, publishedChannelVo.getRegUser());

			publishedChannelVo.setRegStatus(new Integer(0));
			ps.setInt(6, publishedChannelVo.getRegStatus().intValue());

			publishedChannelVo.setRegDate(new java.util.Date());
			ps.setTimestamp(7, new java.sql.Timestamp(publishedChannelVo.getRegDate().getTime()));

			// The id is the final parameter, after the seven column values; a null id is bound as
			// SQL NULL.
			if (publishedChannelVo.getPubChaId() != null)
				ps.setInt(8, publishedChannelVo.getPubChaId().intValue());
			else 
				ps.setNull(8, Types.INTEGER);

			ps.execute();
			insertLog(con, publishedChannelVo, userId, "U");
		} catch (SQLException e) {
				throw new DAOException(e, ps.toString());
		} finally {
			try {
				ps.close();
				} catch (SQLException e) {
					throw new DAOException(e);
				}
		}
	}
	
	/**
	 * Runs SQL_UPDATE_CMP with the six current values and calls updateRecord only when no matching
	 * row comes back. For example, if the stored status is "A" and the object holds "B", the query
	 * returns nothing and the row is rewritten.
	 */
	private void updateIfChanged(DBConnection con, PublishedChannelVo publishedChannelVo, String userId) throws DAOException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(con),SQL_UPDATE_CMP, true);

			if (publishedChannelVo.getEnvId() != null)
				ps.setInt(1, publishedChannelVo.getEnvId().intValue());
			else 
				ps.setNull(1, Types.INTEGER);

			if (publishedChannelVo.getPubChaId() != null)
				ps.setInt(2, publishedChannelVo.getPubChaId().intValue());
			else 
				ps.setNull(2, Types.INTEGER);

			if (publishedChannelVo.getTraChaId() != null)
				ps.setInt(3, publishedChannelVo.getTraChaId().intValue());
			else 
				ps.setNull(3, Types.INTEGER);

			if (publishedChannelVo.getPubChaPort() != null)
				ps.setInt(4, publishedChannelVo.getPubChaPort().intValue());
			else 
				ps.setNull(4, Types.INTEGER);

			ps.setString(5, publishedChannelVo.getPubChaStatus());

			// A null status is bound as SQL NULL here, whereas insertLog writes 0.
			if (publishedChannelVo.getRegStatus() != null)
				ps.setInt(6, publishedChannelVo.getRegStatus().intValue());
			else 
				ps.setNull(6, Types.INTEGER);

			// An unchanged row matches the comparison query; only update otherwise
			rs = ps.executeQuery();
			// Only the presence of a first row matters; its contents are never read.
			if (!rs.next())
				updateRecord(con, publishedChannelVo, userId);
		} catch (SQLException e) {
				throw new DAOException(e, ps.toString());
		} finally {
			try {
				ps.close();
				} catch (SQLException e) {
					throw new DAOException(e);
				}
		}
	}

	/**
	 * Removes the row by id alone, then logs it with the object's last values under operation D.
	 */
	private void deleteRecord(DBConnection con, PublishedChannelVo publishedChannelVo, String userId) throws DAOException {
		PreparedStatement ps = null;
		try {
			ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(con),SQL_DELETE, true);

			if (publishedChannelVo.getPubChaId() != null)
				ps.setInt(1, publishedChannelVo.getPubChaId().intValue());
			else 
				ps.setNull(1, Types.INTEGER);

			ps.execute();
			insertLog(con, publishedChannelVo, userId, "D");
		} catch (SQLException e) {
				throw new DAOException(e, ps.toString());
		} finally {
			try {
				ps.close();
				} catch (SQLException e) {
					throw new DAOException(e);
				}
		}
	}

	/**
	 * Marks the row deleted by rewriting it through the update statement with registry status 1,
	 * using the same parameter layout as updateRecord; the object's own regStatus is left
	 * unchanged.
	 */
	private void deleteLogical(DBConnection con, PublishedChannelVo publishedChannelVo, String userId) throws DAOException {
		PreparedStatement ps = null;
		try {
			ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(con),SQL_DELETE_LOGICAL, true);

			if (publishedChannelVo.getEnvId() != null)
				ps.setInt(1, publishedChannelVo.getEnvId().intValue());
			else 
				ps.setNull(1, Types.INTEGER);

			if (publishedChannelVo.getTraChaId() != null)
				ps.setInt(2, publishedChannelVo.getTraChaId().intValue());
			else 
				ps.setNull(2, Types.INTEGER);

			if (publishedChannelVo.getPubChaPort() != null)
				ps.setInt(3, publishedChannelVo.getPubChaPort().intValue());
			else 
				ps.setNull(3, Types.INTEGER);

			ps.setString(4, publishedChannelVo.getPubChaStatus());

			ps.setString(5, userId);

			// Registry status 1 marks the row as logically deleted
			ps.setInt(6, 1);

			// The deletion time is bound directly and is not copied into the object's regDate.
			ps.setTimestamp(7, new java.sql.Timestamp(new java.util.Date().getTime()));

			if (publishedChannelVo.getPubChaId() != null)
				ps.setInt(8, publishedChannelVo.getPubChaId().intValue());
			else 
				ps.setNull(8, Types.INTEGER);

			ps.execute();
			// Logical and physical deletes share the log code D, so the audit row alone does not
			// tell them apart.
			insertLog(con, publishedChannelVo, userId, "D");
		} catch (SQLException e) {
				throw new DAOException(e, ps.toString());
		} finally {
			try {
				ps.close();
				} catch (SQLException e) {
					throw new DAOException(e);
				}
		}
	}


	/**
	 * Returns null when no row matches; a null id is bound as SQL NULL.
	 */
	public PublishedChannelVo getPublishedChannelVo(DBConnection con, Integer pubChaId)
		throws DAOException {
			PreparedStatement ps = null;
			PublishedChannelVo publishedChannelVo = null;		
			ResultSet rs = null;
			try {
				ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(con),SQL_FINDBYPRIMARYKEY, true);

				if (pubChaId != null)
					ps.setInt(1, pubChaId.intValue());
				else 
					ps.setNull(1, Types.INTEGER);

				rs = ps.executeQuery();
				// Only the first row is mapped, even if the query returns more than one.
				if (rs.next()) {
					publishedChannelVo = createPublishedChannelVo(con, rs);
				}
			} catch (SQLException e) {
				throw new DAOException(e, ps.toString());
			} finally {
				try {
					ps.close();
					} catch (SQLException e) {
						throw new DAOException(e);
					}
			}
			return publishedChannelVo;
	}


    /**
     * Builds a new object from the current result-set row. Each numeric column is checked with
     * getString first because getInt returns 0 for SQL NULL, so a NULL column leaves the field
     * null instead of 0.
     */
    protected PublishedChannelVo createPublishedChannelVo(DBConnection con, ResultSet rs)
		throws DAOException, SQLException {
		PublishedChannelVo publishedChannelVo = new PublishedChannelVo();
		
		if (rs.getString("ENV_ID") != null)
			publishedChannelVo.setEnvId(new Integer(rs.getInt("ENV_ID")));

		// The PUB_CHA_ID_AUTO column supplies the object's pubChaId.
		if (rs.getString("PUB_CHA_ID_AUTO") != null)
			publishedChannelVo.setPubChaId(new Integer(rs.getInt("PUB_CHA_ID_AUTO")));

		if (rs.getString("TRA_CHA_ID") != null)
			publishedChannelVo.setTraChaId(new Integer(rs.getInt("TRA_CHA_ID")));

		if (rs.getString("PUB_CHA_PORT") != null)
			publishedChannelVo.setPubChaPort(new Integer(rs.getInt("PUB_CHA_PORT")));

		publishedChannelVo.setPubChaStatus(rs.getString("PUB_CHA_STATUS"));

		publishedChannelVo.setRegUser(rs.getString("REG_USER"));

		if (rs.getString("REG_STATUS") != null)
			publishedChannelVo.setRegStatus(new Integer(rs.getInt("REG_STATUS")));

		publishedChannelVo.setRegDate(rs.getTimestamp("REG_DATE"));

		return publishedChannelVo;
	}

    /**
     * Fills an existing object instead of creating one; for a NULL numeric column the setter is
     * skipped, so the field keeps whatever value it held before.
     */
    protected void createPublishedChannelVo(ResultSet rs, PublishedChannelVo publishedChannelVo)
		throws DAOException, SQLException {
 		
		// The same getString null test as the other overload, so SQL NULL is never turned into 0.
		if (rs.getString("ENV_ID") != null)
			publishedChannelVo.setEnvId(new Integer(rs.getInt("ENV_ID")));

		if (rs.getString("PUB_CHA_ID_AUTO") != null)
			publishedChannelVo.setPubChaId(new Integer(rs.getInt("PUB_CHA_ID_AUTO")));

		if (rs.getString("TRA_CHA_ID") != null)
			publishedChannelVo.setTraChaId(new Integer(rs.getInt("TRA_CHA_ID")));

		if (rs.getString("PUB_CHA_PORT") != null)
			publishedChannelVo.setPubChaPort(new Integer(rs.getInt("PUB_CHA_PORT")));

		publishedChannelVo.setPubChaStatus(rs.getString("PUB_CHA_STATUS"));

		publishedChannelVo.setRegUser(rs.getString("REG_USER"));

		if (rs.getString("REG_STATUS") != null)
			publishedChannelVo.setRegStatus(new Integer(rs.getInt("REG_STATUS")));

		publishedChannelVo.setRegDate(rs.getTimestamp("REG_DATE"));
	}

}
