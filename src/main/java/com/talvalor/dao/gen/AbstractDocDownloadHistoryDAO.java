/*
 * Maps DocDownloadHistoryVo records to and from a table whose lookup uses five values: envId,
 * docId, docDate, downloadUser and downloadDate. The SQL text is loaded once from a message
 * bundle. synchronizeDB dispatches on the object's sync type to one private write method and then
 * resets the type to 0. Every statement binds those same five values at positions 1 to 5 with the
 * same null handling, and logUser is passed along but never bound. getDocDownloadHistoryVo and the
 * createDocDownloadHistoryVo overloads turn a result row back into a value object.
 */
package com.talvalor.dao.gen;

import com.talvalor.vo.DocDownloadHistoryVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

public abstract class AbstractDocDownloadHistoryDAO extends ConnectionDAO {

        /**
         * Message bundle that supplies the SQL text; each constant below is read from it by key
         * once, when the class is initialized.
         */
        private static I18N docDownloadHistoryMessages = new I18N("com.talvalor.dao.gen.DocDownloadHistoryDAO");

        protected static final String SQL_CREATE =
                docDownloadHistoryMessages.getString("SQL_CREATE");

        protected static final String SQL_FINDBYPRIMARYKEY =
        docDownloadHistoryMessages.getString("SQL_FINDBYPRIMARYKEY");

        protected static final String SQL_UPDATE =
        docDownloadHistoryMessages.getString("SQL_UPDATE");

        protected static final String SQL_DELETE =
        docDownloadHistoryMessages.getString("SQL_REMOVE");

        /**
         * Read from the SQL_UPDATE key, and deleteLogical binds the same five values as update, so
         * both run the same statement with the same parameters.
         */
        protected static final String SQL_DELETE_LOGICAL =
        docDownloadHistoryMessages.getString("SQL_UPDATE");

        /**
         * Query used by updateIfChanged; a returned row is taken to mean a matching record already
         * exists.
         */
        protected static final String SQL_UPDATE_CMP =
        docDownloadHistoryMessages.getString("SQL_UPDATE_CMP");

        protected static final String SQL_CREATE_LOG =
        docDownloadHistoryMessages.getString("SQL_CREATE_LOG");

        // Sync types: 1 create, 2 upsert, 3 update, 4 update if changed, 5 delete, 6 logical delete
        public void synchronizeDB(DBConnection connection, DocDownloadHistoryVo vo, String logUser) throws DAOException {
		// Types 1 to 4 form one chain, so only the first matching branch runs.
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

		// Only reached with a value that did not match 1 to 4, so at most one write happens per
		// call. Values outside 1 to 6 write nothing.
		if (vo.getEntitySyncType()==5) {
			delete(connection,vo,logUser);
		}
		else if (vo.getEntitySyncType()==6) {
			deleteLogical(connection,vo,logUser);
		}

		// Reset after the write so a repeated call with the same object matches no branch; on
		// failure the exception skips this line.
		vo.setEntitySyncType(0);

        }

	/**
	 * Inserts using only the vo's own fields. envId and docId are bound as SQL NULL INTEGER when
	 * null. docDate must be non-null because getTime is called on it directly.
	 */
	private void create(DBConnection connection, DocDownloadHistoryVo vo, String logUser) throws DAOException {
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
			pstmt.setTimestamp(3, new java.sql.Timestamp(vo.getDocDate().getTime()));
			pstmt.setString(4, vo.getDownloadUser());
			if (vo.getDownloadDate()!=null) {
				pstmt.setTimestamp(5, new java.sql.Timestamp(vo.getDownloadDate().getTime()));
			} else {
			        // A null downloadDate is bound as NULL of type DATE, while a non-null one is
			        // sent as a timestamp.
			        pstmt.setNull(5, java.sql.Types.DATE);
			}

                        pstmt.execute();

                } catch (SQLException e) {
                        throw new DAOException(e, pstmt.toString());
                } finally {
                        try {
                                pstmt.close();
                        } catch (SQLException e) {
                                throw new DAOException(e);
                        }
                }
	}

	/**
	 * Looks the record up by all five values. It inserts when nothing is found, and otherwise
	 * updates only when isSame reports a difference. There is no status check here.
	 */
	private void upsert(DBConnection connection, DocDownloadHistoryVo vo, String logUser) throws DAOException {

	    DocDownloadHistoryVo dbVo = getDocDownloadHistoryVo(connection,vo.getEnvId(), vo.getDocId(), vo.getDocDate(), vo.getDownloadUser(), vo.getDownloadDate());

	    if (dbVo == null) {
	        create(connection,vo,logUser);
	    } else if (!dbVo.isSame(vo)) {
	        update(connection,vo,logUser);
	    }

	}

	/**
	 * Binds the same five values in the same order as create, so the statement text decides which
	 * columns act as the key and which are set.
	 */
	private void update(DBConnection connection, DocDownloadHistoryVo vo, String logUser) throws DAOException {
                PreparedStatement pstmt = null;
                try {
                        pstmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection),SQL_UPDATE,true);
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
			pstmt.setTimestamp(3, new java.sql.Timestamp(vo.getDocDate().getTime()));
			pstmt.setString(4, vo.getDownloadUser());
			if (vo.getDownloadDate()!=null) {
				pstmt.setTimestamp(5, new java.sql.Timestamp(vo.getDownloadDate().getTime()));
			} else {
			        pstmt.setNull(5, java.sql.Types.DATE);
			}

                        pstmt.execute();

                } catch (SQLException e) {
                        throw new DAOException(e, pstmt.toString());
                } finally {
                        try {
                                pstmt.close();
                        } catch (SQLException e) {
                                throw new DAOException(e);
                        }
                }
	}

	/**
	 * Runs the comparison query with the five values, and calls update only when it returns no
	 * row.
	 */
	private void updateIfChanged(DBConnection connection, DocDownloadHistoryVo vo, String logUser) throws DAOException {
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
			pstmt.setTimestamp(3, new java.sql.Timestamp(vo.getDocDate().getTime()));
			pstmt.setString(4, vo.getDownloadUser());
			if (vo.getDownloadDate()!=null) {
				pstmt.setTimestamp(5, new java.sql.Timestamp(vo.getDownloadDate().getTime()));
			} else {
			        pstmt.setNull(5, java.sql.Types.DATE);
			}
                        rs = pstmt.executeQuery();
			if (!rs.next()) {
			        // Runs on the same connection while this query's statement is still open.
			        update(connection,vo,logUser);
			}

                } catch (SQLException e) {
                        throw new DAOException(e, pstmt.toString());
                } finally {
                        try {
                                pstmt.close();
                        } catch (SQLException e) {
                                throw new DAOException(e);
                        }
                }
	}

	/**
	 * Deletes using the same five values; docDate must be non-null.
	 */
	private void delete(DBConnection connection, DocDownloadHistoryVo vo, String logUser) throws DAOException {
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
			pstmt.setTimestamp(3, new java.sql.Timestamp(vo.getDocDate().getTime()));
			pstmt.setString(4, vo.getDownloadUser());
			if (vo.getDownloadDate()!=null) {
				pstmt.setTimestamp(5, new java.sql.Timestamp(vo.getDownloadDate().getTime()));
			} else {
			        pstmt.setNull(5, java.sql.Types.DATE);
			}

                        pstmt.execute();

                } catch (SQLException e) {
                        throw new DAOException(e, pstmt.toString());
                } finally {
                        try {
                                pstmt.close();
                        } catch (SQLException e) {
                                throw new DAOException(e);
                        }
                }
	}

	/**
	 * Binds exactly what update binds and runs SQL_DELETE_LOGICAL with those parameters.
	 */
	private void deleteLogical(DBConnection connection, DocDownloadHistoryVo vo, String logUser) throws DAOException {
                PreparedStatement pstmt = null;
                try {
                        pstmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection),SQL_DELETE_LOGICAL,true);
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
			pstmt.setTimestamp(3, new java.sql.Timestamp(vo.getDocDate().getTime()));
			pstmt.setString(4, vo.getDownloadUser());
			if (vo.getDownloadDate()!=null) {
				pstmt.setTimestamp(5, new java.sql.Timestamp(vo.getDownloadDate().getTime()));
			} else {
			        pstmt.setNull(5, java.sql.Types.DATE);
			}

                        pstmt.execute();

                } catch (SQLException e) {
                        throw new DAOException(e, pstmt.toString());
                } finally {
                        try {
                                pstmt.close();
                        } catch (SQLException e) {
                                throw new DAOException(e);
                        }
                }
	}

	/**
	 * Returns the first row matching all five values, or null when none matches. docDate must be
	 * non-null, while null envId, docId and downloadDate are bound as SQL NULL.
	 */
	public DocDownloadHistoryVo getDocDownloadHistoryVo( DBConnection connection, Integer envId, Integer docId, Date docDate, String downloadUser, Date downloadDate ) throws DAOException {
		PreparedStatement pstmt=null;
		DocDownloadHistoryVo vo=null;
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
			pstmt.setTimestamp(3, new java.sql.Timestamp(docDate.getTime()));
			pstmt.setString(4, downloadUser);
			if (downloadDate!=null) {
				pstmt.setTimestamp(5, new java.sql.Timestamp(downloadDate.getTime()));
			} else {
					pstmt.setNull( 5, java.sql.Types.DATE );
			}
			ResultSet rs = pstmt.executeQuery();
			if ( rs.next () ) {
				vo=createDocDownloadHistoryVo(connection,rs);
			}
		} catch (SQLException e) {
			throw new DAOException(e, pstmt.toString());
		} finally {
			try {
				pstmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return vo;
	}

	/**
	 * Builds a new vo from the current row; the connection argument is not read. getString is
	 * tested first because getInt returns 0 for SQL NULL, so a NULL DOC_ID leaves docId null.
	 * DOC_DATE is read with getDate even though it is written with setTimestamp, while
	 * DOWNLOAD_DATE is read with getTimestamp.
	 */
	protected DocDownloadHistoryVo createDocDownloadHistoryVo( DBConnection connection, ResultSet rs ) throws DAOException, SQLException {
		DocDownloadHistoryVo docDownloadHistoryVo=new DocDownloadHistoryVo();
		if (rs.getString("ENV_ID")!= null) {
			docDownloadHistoryVo.setEnvId(new Integer(rs.getInt("ENV_ID")));
		}
		if (rs.getString("DOC_ID")!= null) {
			docDownloadHistoryVo.setDocId(new Integer(rs.getInt("DOC_ID")));
		}
		docDownloadHistoryVo.setDocDate(rs.getDate("DOC_DATE"));
		docDownloadHistoryVo.setDownloadUser(rs.getString("DOWNLOAD_USER"));
		docDownloadHistoryVo.setDownloadDate(rs.getTimestamp("DOWNLOAD_DATE"));
		return docDownloadHistoryVo;
	}

	/**
	 * Fills an existing vo. envId and docId keep their old values when their column is NULL, while
	 * docDate, downloadUser and downloadDate are always overwritten, with null if the column is
	 * NULL.
	 */
	protected void createDocDownloadHistoryVo( ResultSet rs, DocDownloadHistoryVo docDownloadHistoryVo ) throws DAOException, SQLException {
		if (rs.getString("ENV_ID")!= null) {
			docDownloadHistoryVo.setEnvId(new Integer(rs.getInt("ENV_ID")));
		}
		if (rs.getString("DOC_ID")!= null) {
			docDownloadHistoryVo.setDocId(new Integer(rs.getInt("DOC_ID")));
		}
		docDownloadHistoryVo.setDocDate(rs.getDate("DOC_DATE"));
		docDownloadHistoryVo.setDownloadUser(rs.getString("DOWNLOAD_USER"));
		docDownloadHistoryVo.setDownloadDate(rs.getTimestamp("DOWNLOAD_DATE"));
	}

}
