/*
 * Maps DbDocumentTempVo objects to and from a table keyed by an environment id and a document id.
 * The SQL text is loaded once from a message bundle into static strings. synchronizeDB is the
 * entry point: it reads the value object's sync type, runs at most one private write method, then
 * resets the type to 0, so calling it again with the same object writes nothing. The create and
 * update paths stamp registration user, status 0 and the current date onto the value object before
 * binding them. getDbDocumentTempVo and the two createDbDocumentTempVo overloads turn a result row
 * back into a value object. Document bytes always go through bindDocData, whose binding depends on
 * the configured database implementation.
 */
package com.talvalor.dao.gen;

import com.talvalor.Configuration;
import com.talvalor.vo.DbDocumentTempVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.io.ByteArrayInputStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

public abstract class AbstractDbDocumentTempDAO extends ConnectionDAO {

        /**
         * Message bundle that supplies the SQL text; each constant below is read from it by key
         * once, when the class is initialized.
         */
        private static I18N dbDocumentTempMessages = new I18N("com.talvalor.dao.gen.DbDocumentTempDAO");

        protected static final String SQL_CREATE =
                dbDocumentTempMessages.getString("SQL_CREATE");

        protected static final String SQL_FINDBYPRIMARYKEY =
        dbDocumentTempMessages.getString("SQL_FINDBYPRIMARYKEY");

        protected static final String SQL_UPDATE =
        dbDocumentTempMessages.getString("SQL_UPDATE");

        protected static final String SQL_DELETE =
        dbDocumentTempMessages.getString("SQL_REMOVE");

        /**
         * Read from the SQL_UPDATE key, so deleteLogical runs the update statement. Its six
         * parameters are bound in the same order as in update, with status 1 in place of 0.
         */
        protected static final String SQL_DELETE_LOGICAL =
        dbDocumentTempMessages.getString("SQL_UPDATE");

        /**
         * Query used by updateIfChanged with envId, docId, docData and regStatus bound; a returned
         * row is taken to mean the stored row already holds those values.
         */
        protected static final String SQL_UPDATE_CMP =
        dbDocumentTempMessages.getString("SQL_UPDATE_CMP");

        protected static final String SQL_CREATE_LOG =
        dbDocumentTempMessages.getString("SQL_CREATE_LOG");

        // Sync types: 1 create, 2 upsert, 3 update, 4 update if changed, 5 delete, 6 logical delete
        public void synchronizeDB(DBConnection connection, DbDocumentTempVo vo, String logUser) throws DAOException {
		// The value comes from the object itself; types 1 to 4 form one chain, so only the first
		// matching branch runs.
		if (vo.getEntitySyncType()==1) {
			create(connection,vo,logUser);
		}
		else if (vo.getEntitySyncType()==2) {
			upsert(connection,vo,logUser);
		}
		else if (vo.getEntitySyncType()==3) {
			update(connection,vo,logUser);
		}
		else if (vo.getEntitySyncType()==4) {
			updateIfChanged(connection,vo,logUser);
		}

		// Types 5 and 6 are in a second chain, but a value already matched above cannot equal 5 or
		// 6, so for any type at most one write happens. Values outside 1 to 6 write nothing.
		if (vo.getEntitySyncType()==5) {
			delete(connection,vo,logUser);
		}
		else if (vo.getEntitySyncType()==6) {
			deleteLogical(connection,vo,logUser);
		}

		// Reset after the write so the object is marked as applied; on a SQLException a
		// DAOException is thrown first and the type stays set.
		vo.setEntitySyncType(0);

        }

	/**
	 * Inserts a row binding envId, docId, data, user, status and date at positions 1 to 6. Null
	 * ids are bound as SQL NULL INTEGER. The vo is changed in place: regUser becomes logUser,
	 * regStatus 0 and regDate the current time, so after the call the caller sees the values that
	 * were written.
	 */
	private void create(DBConnection connection, DbDocumentTempVo vo, String logUser) throws DAOException {
                PreparedStatement pstmt = null;
                try {
                        pstmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection),SQL_CREATE,true);
			if (vo.getEnvId() != null) {
				pstmt.setInt(1, vo.getEnvId().intValue());
			} else {
			        pstmt.setNull(1, java.sql.Types.INTEGER);
			}
			if (vo.getDocId() != null) {
				pstmt.setInt(2, vo.getDocId().intValue());
			} else {
			        pstmt.setNull(2, java.sql.Types.INTEGER);
			}
			bindDocData(pstmt, 3, vo.getDocData());
			vo.setRegUser(logUser);
			pstmt.setString(4, vo.getRegUser());
			vo.setRegStatus(new Integer(0));
			pstmt.setInt(5, vo.getRegStatus().intValue());
			vo.setRegDate(new Date());
			pstmt.setTimestamp(6, new java.sql.Timestamp(vo.getRegDate().getTime()));

                        pstmt.execute();

                } catch (SQLException e) {
                        // If getStatement itself threw, pstmt is still null and String.valueOf
                        // gives the text "null" rather than failing.
                        throw new DAOException(e, String.valueOf(pstmt));
                } finally {
                        try {
                                // The null check covers the case where the statement was never
                                // obtained.
                                if (pstmt != null) pstmt.close();
                        } catch (SQLException e) {
                                throw new DAOException(e);
                        }
                }
	}

	/**
	 * Reads the stored row by key. If none exists it inserts; otherwise it rewrites when isSame
	 * reports a difference or when the stored status is 1, the status deleteLogical writes. An
	 * unchanged but logically deleted row therefore goes back to status 0.
	 */
	private void upsert(DBConnection connection, DbDocumentTempVo vo, String logUser) throws DAOException {

	    DbDocumentTempVo dbVo = getDbDocumentTempVo(connection, vo.getEnvId(), vo.getDocId());

	    if (dbVo == null) {
	        create(connection,vo,logUser);
	    } else if (!dbVo.isSame(vo) || (dbVo.getRegStatus().intValue() == 1)) {
	        update(connection,vo,logUser);
	    }

	}

	/**
	 * Same stamping as create, but the key is bound last, at positions 5 and 6, after data, user,
	 * status 0 and date at 1 to 4.
	 */
	private void update(DBConnection connection, DbDocumentTempVo vo, String logUser) throws DAOException {
                PreparedStatement pstmt = null;
                try {
                        pstmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection),SQL_UPDATE,true);
			bindDocData(pstmt, 1, vo.getDocData());
			vo.setRegUser(logUser);
			pstmt.setString(2, vo.getRegUser());
			vo.setRegStatus(new Integer(0));
			pstmt.setInt(3, vo.getRegStatus().intValue());
			vo.setRegDate(new Date());
			pstmt.setTimestamp(4, new java.sql.Timestamp(vo.getRegDate().getTime()));
			if (vo.getEnvId() != null) {
				pstmt.setInt(5, vo.getEnvId().intValue());
			} else {
			        pstmt.setNull(5, java.sql.Types.INTEGER);
			}
			if (vo.getDocId() != null) {
				pstmt.setInt(6, vo.getDocId().intValue());
			} else {
			        pstmt.setNull(6, java.sql.Types.INTEGER);
			}

                        pstmt.execute();

                } catch (SQLException e) {
                        throw new DAOException(e, String.valueOf(pstmt));
                } finally {
                        try {
                                if (pstmt != null) pstmt.close();
                        } catch (SQLException e) {
                                throw new DAOException(e);
                        }
                }
	}

	/**
	 * Checks whether a row already holds the vo's key, data and current regStatus; update runs
	 * only when the query returns no row. The vo's own regStatus is bound, so a stored status that
	 * differs also leads to an update.
	 */
	private void updateIfChanged(DBConnection connection, DbDocumentTempVo vo, String logUser) throws DAOException {
                PreparedStatement pstmt = null;
                ResultSet rs = null;
                try {
                        pstmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection),SQL_UPDATE_CMP,true);
			if (vo.getEnvId() != null) {
				pstmt.setInt(1, vo.getEnvId().intValue());
			} else {
			        pstmt.setNull(1, java.sql.Types.INTEGER);
			}
			if (vo.getDocId() != null) {
				pstmt.setInt(2, vo.getDocId().intValue());
			} else {
			        pstmt.setNull(2, java.sql.Types.INTEGER);
			}
			bindDocData(pstmt, 3, vo.getDocData());
			if (vo.getRegStatus() != null) {
			        pstmt.setInt(4, vo.getRegStatus().intValue());
			} else {
			        pstmt.setNull(4, java.sql.Types.INTEGER);
			}
                        rs = pstmt.executeQuery();
			if (!rs.next()) {
			        // Runs on the same connection while this query's statement is still open;
			        // update then stamps the vo as in the plain update path.
			        update(connection,vo,logUser);
			}

                } catch (SQLException e) {
                        throw new DAOException(e, String.valueOf(pstmt));
                } finally {
                        try {
                                if (pstmt != null) pstmt.close();
                        } catch (SQLException e) {
                                throw new DAOException(e);
                        }
                }
	}

	/**
	 * Removes the row matching envId and docId; null ids are bound as SQL NULL.
	 */
	private void delete(DBConnection connection, DbDocumentTempVo vo, String logUser) throws DAOException {
                PreparedStatement pstmt = null;
                try {
                        pstmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection),SQL_DELETE,true);
			if (vo.getEnvId() != null) {
				pstmt.setInt(1, vo.getEnvId().intValue());
			} else {
			        pstmt.setNull(1, java.sql.Types.INTEGER);
			}
			if (vo.getDocId() != null) {
				pstmt.setInt(2, vo.getDocId().intValue());
			} else {
			        pstmt.setNull(2, java.sql.Types.INTEGER);
			}

                        pstmt.execute();

                } catch (SQLException e) {
                        throw new DAOException(e, String.valueOf(pstmt));
                } finally {
                        try {
                                if (pstmt != null) pstmt.close();
                        } catch (SQLException e) {
                                throw new DAOException(e);
                        }
                }
	}

	/**
	 * Binds the vo's data, logUser, status 1 and the current time, then the key at 5 and 6. Unlike
	 * update, the vo's reg fields are left unchanged.
	 */
	private void deleteLogical(DBConnection connection, DbDocumentTempVo vo, String logUser) throws DAOException {
                PreparedStatement pstmt = null;
                try {
                        pstmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection),SQL_DELETE_LOGICAL,true);
			bindDocData(pstmt, 1, vo.getDocData());
			pstmt.setString(2, logUser);
			// Status 1 is the value upsert treats as needing a rewrite.
			pstmt.setInt(3, 1);
		        pstmt.setTimestamp(4, new java.sql.Timestamp((new java.util.Date()).getTime()));
			if (vo.getEnvId() != null) {
				pstmt.setInt(5, vo.getEnvId().intValue());
			} else {
			        pstmt.setNull(5, java.sql.Types.INTEGER);
			}
			if (vo.getDocId() != null) {
				pstmt.setInt(6, vo.getDocId().intValue());
			} else {
			        pstmt.setNull(6, java.sql.Types.INTEGER);
			}

                        pstmt.execute();

                } catch (SQLException e) {
                        throw new DAOException(e, String.valueOf(pstmt));
                } finally {
                        try {
                                if (pstmt != null) pstmt.close();
                        } catch (SQLException e) {
                                throw new DAOException(e);
                        }
                }
	}

	/**
	 * Looks up one row by envId and docId and returns null when none is found; when several rows
	 * match, only the first is used. Null ids are bound as SQL NULL.
	 */
	public DbDocumentTempVo getDbDocumentTempVo( DBConnection connection, Integer envId, Integer docId ) throws DAOException {
		PreparedStatement pstmt=null;
		DbDocumentTempVo vo=null;
		try {
			pstmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection),SQL_FINDBYPRIMARYKEY,true);
			if (envId != null) {
				pstmt.setInt(1, envId.intValue());
			} else {
					pstmt.setNull( 1, java.sql.Types.INTEGER );
			}
			if (docId != null) {
				pstmt.setInt(2, docId.intValue());
			} else {
					pstmt.setNull( 2, java.sql.Types.INTEGER );
			}
			ResultSet rs = pstmt.executeQuery();
			if ( rs.next () ) {
				vo=createDbDocumentTempVo(connection,rs);
			}
		} catch (SQLException e) {
			throw new DAOException(e, String.valueOf(pstmt));
		} finally {
			try {
				if (pstmt != null) pstmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return vo;
	}

	/**
	 * Builds a new vo from the current row; the connection argument is not read. getString is
	 * checked before getInt because getInt returns 0 for SQL NULL. For example, a NULL ENV_ID
	 * leaves envId null instead of setting it to 0.
	 */
	protected DbDocumentTempVo createDbDocumentTempVo( DBConnection connection, ResultSet rs ) throws DAOException, SQLException {
		DbDocumentTempVo dbDocumentTempVo=new DbDocumentTempVo();
		if (rs.getString("ENV_ID")!= null) {
			dbDocumentTempVo.setEnvId(new Integer(rs.getInt("ENV_ID")));
		}
		if (rs.getString("DOC_ID")!= null) {
			dbDocumentTempVo.setDocId(new Integer(rs.getInt("DOC_ID")));
		}
		dbDocumentTempVo.setDocData(rs.getBytes("DOC_DATA"));
		dbDocumentTempVo.setRegUser(rs.getString("REG_USER"));
		if (rs.getString("REG_STATUS")!= null) {
			dbDocumentTempVo.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
		}
		dbDocumentTempVo.setRegDate(rs.getTimestamp("REG_DATE"));
		return dbDocumentTempVo;
	}

	/**
	 * Fills an existing vo. envId, docId and regStatus keep their previous values when their
	 * column is NULL, while docData, regUser and regDate are always overwritten, with null if the
	 * column is NULL.
	 */
	protected void createDbDocumentTempVo( ResultSet rs, DbDocumentTempVo dbDocumentTempVo ) throws DAOException, SQLException {
		if (rs.getString("ENV_ID")!= null) {
			dbDocumentTempVo.setEnvId(new Integer(rs.getInt("ENV_ID")));
		}
		if (rs.getString("DOC_ID")!= null) {
			dbDocumentTempVo.setDocId(new Integer(rs.getInt("DOC_ID")));
		}
		dbDocumentTempVo.setDocData(rs.getBytes("DOC_DATA"));
		dbDocumentTempVo.setRegUser(rs.getString("REG_USER"));
		if (rs.getString("REG_STATUS")!= null) {
			dbDocumentTempVo.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
		}
		dbDocumentTempVo.setRegDate(rs.getTimestamp("REG_DATE"));
	}

        /**
         * With ORACLE configured, non-null bytes are sent as a stream of exactly docData.length
         * bytes, and null is bound as a BLOB NULL. Any other setting passes the array, null
         * included, straight to setBytes. srcPos is the parameter index, which differs between
         * statements: 3 in create and updateIfChanged, 1 in update and deleteLogical.
         */
        private void bindDocData(PreparedStatement pstmt, int srcPos, byte[] docData) throws SQLException {
                if ("ORACLE".equals(Configuration.DB_IMPLEMENTATION)) {
                        if (docData != null) {
                                pstmt.setBinaryStream(srcPos, new ByteArrayInputStream(docData), docData.length);
                        }
                        else {
                                pstmt.setNull(srcPos, java.sql.Types.BLOB);
                        }
                }
                else {
                        pstmt.setBytes(srcPos, docData);
                }
        }

}
