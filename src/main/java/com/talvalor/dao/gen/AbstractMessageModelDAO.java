/*
 * Writes MessageModelVo records to the database and reads them back, using SQL text loaded from a
 * resource bundle. synchronizeDB is the entry point: the value object's sync type chooses one of
 * create, upsert, update, compare-then-update, physical delete or logical delete, and the type is
 * then reset. Every write goes through a prepared statement from StatementFactory on the
 * connection that getDBConnection returns. After each write, insertLog appends an audit row with
 * an action code. The two createMessageModelVo methods map a result-set row onto a value object,
 * and getMessageModelVo and upsertMessageModel use the first of them.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.MessageModelVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

public abstract class AbstractMessageModelDAO extends ConnectionDAO {

    /**
     * Bundle that holds every SQL statement below, each looked up by key when the class loads.
     */
    private static I18N resources = new I18N(
            "com.talvalor.dao.gen.MessageModelDAO");
    
    protected static final String SQL_CREATE = resources
            .getString("SQL_CREATE");
    
    protected static final String SQL_FINDBYPRIMARYKEY = resources
            .getString("SQL_FINDBYPRIMARYKEY");

    protected static final String SQL_UPDATE = resources
	    .getString("SQL_UPDATE");
    
    /**
     * Read from the bundle key SQL_REMOVE, so the constant name and the key differ.
     */
    protected static final String SQL_DELETE = resources
            .getString("SQL_REMOVE");

    /**
     * Shares its text with SQL_UPDATE, so the logical delete binds the same seven parameters in
     * the same order and writes status 1 instead of 0.
     */
    protected static final String SQL_DELETE_LOGICAL = resources
            .getString("SQL_UPDATE");

    protected static final String SQL_UPDATE_CMP = resources
            .getString("SQL_UPDATE_CMP");

    protected static final String SQL_CREATE_LOG = resources
	        .getString("SQL_CREATE_LOG");

    /**
     * Sync types 1 to 4 write and 5 and 6 delete. The two chains test different values, so at most
     * one action runs, and any other type does nothing. Resetting the type to 0 afterwards makes a
     * repeated call a no-op. If an action throws, the reset is skipped and the type keeps its
     * value.
     */
    public void synchronizeDB(DBConnection connection, MessageModelVo messageModelVo,
            String user) throws DAOException {

	if (messageModelVo.getEntitySyncType() == 1) {
	    createMessageModel(connection, messageModelVo, user);
	} else if (messageModelVo.getEntitySyncType() == 2) {
	    upsertMessageModel(connection, messageModelVo, user);
	} else if (messageModelVo.getEntitySyncType() == 3) {
	    updateMessageModel(connection, messageModelVo, user);
	} else if (messageModelVo.getEntitySyncType() == 4) {
	    updateIfChanged(connection, messageModelVo, user);
	}

	if (messageModelVo.getEntitySyncType() == 5) {
	    deleteMessageModel(connection, messageModelVo, user);
	} else if (messageModelVo.getEntitySyncType() == 6) {
	    logicalDeleteMessageModel(connection, messageModelVo, user);
	}
	
	messageModelVo.setEntitySyncType(0);
    }

    private void createMessageModel(DBConnection connection, MessageModelVo messageModelVo, String user) throws DAOException {

        PreparedStatement ps = null;

       	try {

            ps = StatementFactory.getStatement(getDBConnection(connection),
                    	SQL_CREATE, true);

	    if (messageModelVo.getEnvId() != null) {
		ps.setInt(1, messageModelVo.getEnvId().intValue());
    	    } else {
		ps.setNull(1, java.sql.Types.INTEGER);
    	    }

	    // The incoming id is always replaced by one from ObjectIDGenerator, and the caller's value
	    // object keeps the new id.
	    messageModelVo.setMesModId(ObjectIDGenerator.getObjectId("MessageModelVo"));

	    if (messageModelVo.getMesModId() != null) {
		ps.setInt(2, messageModelVo.getMesModId().intValue());
    	    } else {
		ps.setNull(2, java.sql.Types.INTEGER);
    	    }
	    ps.setString(3, messageModelVo.getMesModName());
	    ps.setString(4, messageModelVo.getMesModDescription());
	    // User, status 0 and the current time are stored on the value object as well as bound, so
	    // after the call the caller holds what was written.
	    messageModelVo.setRegUser(user);
	    ps.setString(5, messageModelVo.getRegUser());
	    messageModelVo.setRegStatus(new Integer(0));
	    ps.setInt(6, messageModelVo.getRegStatus().intValue());
	    messageModelVo.setRegDate(new java.util.Date());
	    ps.setTimestamp(7, new java.sql.Timestamp(messageModelVo.getRegDate().getTime()));
            ps.execute();

	    // The audit row is written only after the insert has executed, so a failed insert leaves
	    // no log entry.
	    insertLog(connection, messageModelVo, user, "I");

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
   * Looks up the stored row by id and creates it when none exists. In that case createMessageModel
   * discards the incoming id and assigns a new one. An existing row is updated when isSame reports
   * a difference or when its stored status is 1. For example, a row marked 1 by
   * logicalDeleteMessageModel with identical values is still updated, which writes status 0 again.
   */
  private void upsertMessageModel(DBConnection connection, MessageModelVo messageModelVo,
      String user) throws DAOException {

    MessageModelVo messageModelVoDB = this.getMessageModelVo(connection, messageModelVo.getMesModId());

    if (messageModelVoDB == null) {
      createMessageModel(connection, messageModelVo, user);
    } else if (!messageModelVoDB.isSame(messageModelVo)
	    || messageModelVoDB.getRegStatus().intValue() == 1) {
      updateMessageModel(connection, messageModelVo, user);
    }
  }

  protected void insertLog(DBConnection connection, MessageModelVo messageModelVo, String user, String logAction)
      throws DAOException {

    // When Parameters.mustLog() is false, no audit row is written and the method returns at once.
    if (!Parameters.mustLog()) {
      return;
    }

    PreparedStatement ps = null;

    try {

      ps = StatementFactory.getStatement(getDBConnection(connection),
	  SQL_CREATE_LOG, true);

      if (messageModelVo.getEnvId() != null) {
	ps.setInt(1, messageModelVo.getEnvId().intValue());
      } else {
	ps.setNull(1, java.sql.Types.INTEGER);
      }
      if (messageModelVo.getMesModId() != null) {
	ps.setInt(2, messageModelVo.getMesModId().intValue());
      } else {
	ps.setNull(2, java.sql.Types.INTEGER);
      }
      ps.setString(3, messageModelVo.getMesModName());
      ps.setString(4, messageModelVo.getMesModDescription());
      // Logs the user argument rather than the value object's regUser, together with a fresh
      // timestamp taken here instead of the row's regDate.
      ps.setString(5, user);
      // A null status is logged as 0, not as SQL NULL.
      if (messageModelVo.getRegStatus() != null) {
	ps.setInt(6, messageModelVo.getRegStatus().intValue());
      } else {
	ps.setInt(6, 0);
      }
      ps.setTimestamp(7, new java.sql.Timestamp(new java.util.Date().getTime()));
      ps.setString(8, logAction);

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
   * Binds the six column values first and the id last, as parameter 7. Like the create path, it
   * sets status 0, user and the current date on the value object before binding them.
   */
  private void updateMessageModel(DBConnection connection, MessageModelVo messageModelVo, String user) throws DAOException {

        PreparedStatement ps = null;

       	try {

            ps = StatementFactory.getStatement(getDBConnection(connection),
                    	SQL_UPDATE, true);

	    if (messageModelVo.getEnvId() != null) {
		ps.setInt(1, messageModelVo.getEnvId().intValue());
    		} else {
		ps.setNull(1, java.sql.Types.INTEGER);
    		}
	    	    ps.setString(2, messageModelVo.getMesModName());
	    ps.setString(3, messageModelVo.getMesModDescription());
	    messageModelVo.setRegUser(user);
	    ps.setString(4, messageModelVo.getRegUser());
	    messageModelVo.setRegStatus(new Integer(0));
	    ps.setInt(5, messageModelVo.getRegStatus().intValue());
	    messageModelVo.setRegDate(new java.util.Date());
	    ps.setTimestamp(6, new java.sql.Timestamp(messageModelVo.getRegDate().getTime()));
	    
	    if (messageModelVo.getMesModId() != null) {
		ps.setInt(7, messageModelVo.getMesModId().intValue());
    	    } else {
		ps.setNull(7, java.sql.Types.INTEGER);
    	    }
            ps.execute();

	    insertLog(connection, messageModelVo, user, "U");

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

    // Updates the row only when no stored row matches the current values.
    private void updateIfChanged(DBConnection connection, MessageModelVo messageModelVo,
            String user) throws DAOException {

        PreparedStatement ps = null;
        ResultSet rs = null;

	try {
            ps = StatementFactory.getStatement(getDBConnection(connection),
		SQL_UPDATE_CMP, true);
	    // The five values bound here are env id, id, name, description and status, with a null
	    // status sent as SQL NULL. The compare query's result decides whether the update below
	    // runs.
	    if (messageModelVo.getEnvId() != null) {
		ps.setInt(1, messageModelVo.getEnvId().intValue());
	    } else {
		ps.setNull(1, java.sql.Types.INTEGER);
	    }
		if (messageModelVo.getMesModId() != null) {
			ps.setInt(2, messageModelVo.getMesModId().intValue());
		} else {
			ps.setNull(2, java.sql.Types.INTEGER);
		}
	    ps.setString(3, messageModelVo.getMesModName());
	    ps.setString(4, messageModelVo.getMesModDescription());
		if (messageModelVo.getRegStatus() != null) {
			ps.setInt(5, messageModelVo.getRegStatus().intValue());
		} else {
			ps.setNull(5, java.sql.Types.INTEGER);
		}

            rs = ps.executeQuery();
            // Only whether a row exists matters; no column of the compare result is read. The
            // update borrows its own statement from StatementFactory.
            if (!rs.next()) {
            	updateMessageModel(connection, messageModelVo, user);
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
    }

    /**
     * Removes the row using only the id. The log entry then records the value object's fields as
     * the caller passed them.
     */
    private void deleteMessageModel(DBConnection connection, MessageModelVo messageModelVo, String user) throws DAOException {

    	    PreparedStatement ps = null;

            try {

                ps = StatementFactory.getStatement(getDBConnection(connection),
                	SQL_DELETE, true);

		if (messageModelVo.getMesModId() != null) {
		    ps.setInt(1, messageModelVo.getMesModId().intValue());
    		} else {
		    ps.setNull(1, java.sql.Types.INTEGER);
    		}

        	ps.execute();

		insertLog(connection, messageModelVo, user, "D");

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
     * Marks the row with status 1, the given user and the current time, keeping its other values.
     * Unlike updateMessageModel, it leaves the value object's user, status and date as they were,
     * so the "D" log row carries the object's own status rather than 1.
     */
    private void logicalDeleteMessageModel(DBConnection connection, MessageModelVo messageModelVo,
	    String user) throws DAOException {

    	    PreparedStatement ps = null;

            try {

                ps = StatementFactory.getStatement(getDBConnection(connection),
                	SQL_DELETE_LOGICAL, true);

		if (messageModelVo.getEnvId() != null) {
		    ps.setInt(1, messageModelVo.getEnvId().intValue());
    		} else {
		    ps.setNull(1, java.sql.Types.INTEGER);
    		}
		ps.setString(2, messageModelVo.getMesModName());
		ps.setString(3, messageModelVo.getMesModDescription());
		ps.setString(4, user);
		ps.setInt(5, 1);
		ps.setTimestamp(6, new java.sql.Timestamp(new java.util.Date().getTime()));
		if (messageModelVo.getMesModId() != null) {
		    ps.setInt(7, messageModelVo.getMesModId().intValue());
    		} else {
		    ps.setNull(7, java.sql.Types.INTEGER);
    		}

        	ps.execute();

		insertLog(connection, messageModelVo, user, "D");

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
     * Returns null when no row matches. If several rows match, only the first is mapped.
     */
    public MessageModelVo getMessageModelVo(DBConnection connection, Integer mesModId) throws DAOException {

            MessageModelVo messageModelVo = null;
            PreparedStatement ps = null;
            ResultSet rs = null;

            try {

                ps = StatementFactory.getStatement(getDBConnection(connection),
                	SQL_FINDBYPRIMARYKEY, true);

		if (mesModId != null) {
		    ps.setInt(1, mesModId.intValue());
    		} else {
		    ps.setNull(1, java.sql.Types.INTEGER);
    		}

                rs = ps.executeQuery();

                if (rs.next()) {
                    messageModelVo = createMessageModelVo(connection, rs);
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
            return messageModelVo;

       	}

     
    /**
     * Each nullable integer column is first read with getString because getInt returns 0 for SQL
     * NULL. This keeps envId, mesModId and regStatus null instead of 0 on a new object. The
     * connection argument plays no part in the mapping.
     */
    protected MessageModelVo createMessageModelVo(DBConnection connection, ResultSet rs)
    			throws DAOException, SQLException {

            MessageModelVo messageModelVo = new MessageModelVo();
 
            if (rs.getString("ENV_ID") != null) {
    		messageModelVo.setEnvId(new Integer(rs.getInt("ENV_ID")));
    		} 
                   // The column MES_MOD_ID_AUTO supplies the value object's mesModId.
                   if (rs.getString("MES_MOD_ID_AUTO") != null) {
    		messageModelVo.setMesModId(new Integer(rs.getInt("MES_MOD_ID_AUTO")));
    		} 
 
           
	       
	     messageModelVo.setMesModName(rs.getString("MES_MOD_NAME"));
	      
	       
	     messageModelVo.setMesModDescription(rs.getString("MES_MOD_DESCRIPTION"));
	      
	       
	     messageModelVo.setRegUser(rs.getString("REG_USER"));
	      
	     if (rs.getString("REG_STATUS") != null) {
    		messageModelVo.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
    		}
	      
	     // regDate is null when REG_DATE is NULL.
	     messageModelVo.setRegDate(rs.getTimestamp("REG_DATE"));
         
    		
            return messageModelVo;
    }
    
	/**
	 * Fills an existing object instead of creating one. When an integer column is NULL, the
	 * object's previous value is kept, but name, description, user and date are always
	 * overwritten, with null when the column is NULL.
	 */
	protected void createMessageModelVo(ResultSet rs, MessageModelVo messageModelVo)
			throws DAOException, SQLException {

		if (rs.getString("ENV_ID") != null) {
			messageModelVo.setEnvId(new Integer(rs.getInt("ENV_ID")));
		}
		if (rs.getString("MES_MOD_ID_AUTO") != null) {
			messageModelVo.setMesModId(new Integer(
					rs.getInt("MES_MOD_ID_AUTO")));
		}

		messageModelVo.setMesModName(rs.getString("MES_MOD_NAME"));

		messageModelVo.setMesModDescription(rs
				.getString("MES_MOD_DESCRIPTION"));

		messageModelVo.setRegUser(rs.getString("REG_USER"));

		if (rs.getString("REG_STATUS") != null) {
			messageModelVo.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
		}

		messageModelVo.setRegDate(rs.getTimestamp("REG_DATE"));
    }

}
