/*
 * Persists task scheduler records over a DBConnection. synchronizeDB reads the sync type on a
 * TaskSchedulerVo and routes it to one of six operations: insert, save, update,
 * compare-then-update, physical delete or logical delete. Each operation uses SQL text loaded once
 * from a resource bundle and binds the vo's fields by position. The insert and update paths stamp
 * audit values (user, status, time) onto the vo, and after execution each write hands the vo to
 * insertLog, which adds a history row only when Parameters.mustLog() allows. getTaskSchedulerVo
 * and the two createTaskSchedulerVo methods read rows back, keeping NULL numeric columns as null
 * rather than 0.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.TaskSchedulerVo;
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

public abstract class AbstractTaskSchedulerDAO extends ConnectionDAO
{
    /**
     * Resource bundle holding the SQL texts; the constants below are read from it once, when the
     * class is initialized.
     */
    private static I18N sqlResources = new I18N("com.talvalor.dao.gen.TaskSchedulerDAO");
    
    protected static final String SQL_CREATE = sqlResources.getString("SQL_CREATE");
    protected static final String SQL_FINDBYPRIMARYKEY = sqlResources.getString("SQL_FINDBYPRIMARYKEY");
    protected static final String SQL_UPDATE = sqlResources.getString("SQL_UPDATE");
    /**
     * Reads the key SQL_REMOVE, not SQL_DELETE.
     */
    protected static final String SQL_DELETE = sqlResources.getString("SQL_REMOVE");
    /**
     * Reads the same key as SQL_UPDATE, so markDeleted must bind its parameters in exactly the
     * order updateRecord does.
     */
    protected static final String SQL_DELETE_LOGICAL = sqlResources.getString("SQL_UPDATE");
    /**
     * Query used by updateIfDiffers: two key values, eleven data values and the status, 14
     * parameters in all.
     */
    protected static final String SQL_UPDATE_CMP = sqlResources.getString("SQL_UPDATE_CMP");
    /**
     * History insert with 17 parameters, used only by insertLog.
     */
    protected static final String SQL_CREATE_LOG = sqlResources.getString("SQL_CREATE_LOG");

    public AbstractTaskSchedulerDAO()
    {
    }

    /**
     * Runs at most one operation per call, because each sync type value matches at most one case
     * across the two switches.
     */
    public void synchronizeDB(DBConnection conn, TaskSchedulerVo vo, String user) throws DAOException
    {
        // 1 = insert, 2 = save, 3 = update, 4 = update if differs
        switch(vo.getEntitySyncType())
        {
            case 1:
                insertRecord(conn, vo, user);
                break;
            case 2:
                saveRecord(conn, vo, user);
                break;
            case 3:
                updateRecord(conn, vo, user);
                break;
			case 4:
				updateIfDiffers(conn, vo, user);
				break;
        }
        
        // 5 = physical delete, 6 = logical delete
        switch(vo.getEntitySyncType())
        {
            case 5:
                deleteRecord(conn, vo, user);
                break;
            case 6:
                markDeleted(conn, vo, user);
                break;
        }

        // The reset is reached only when the chosen operation returns without an exception, so
        // after a DAOException the vo keeps its sync type and a repeat call runs the same
        // operation again. Any value outside 1 to 6, including 0, matches no case and only reaches
        // this reset.
        vo.setEntitySyncType(0);
    }

    /**
     * Inserts a new row under a freshly generated id, then logs it with operation code I.
     */
    private void insertRecord(DBConnection conn, TaskSchedulerVo vo, String user) throws DAOException
    {
        PreparedStatement stmt = null;

        try
        {
          stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn), SQL_CREATE, true);

          if(vo.getEnvId() != null) {
              stmt.setInt( 1, vo.getEnvId().intValue());
          } 
          else {
              stmt.setNull( 1, Types.INTEGER);
          }

          // The id is always replaced, even when the caller set one. For example, a vo arriving
          // with TskSchId 42 is stored under whatever getObjectId returns, and the vo carries that
          // new id afterwards.
          vo.setTskSchId(ObjectIDGenerator.getObjectId("TaskSchedulerVo"));

          if(vo.getTskSchId() != null) {
              stmt.setInt( 2, vo.getTskSchId().intValue());
          } 
          else {
              stmt.setNull( 2, Types.INTEGER);
          }

          stmt.setString( 3, vo.getTskSchName());
          stmt.setString( 4, vo.getTskSchTitle());
          stmt.setString( 5, vo.getTskSchDesc());

          if(vo.getPrjId() != null) {
              stmt.setInt( 6, vo.getPrjId().intValue());
          } 
          else {
              stmt.setNull( 6, Types.INTEGER);
          }

          if(vo.getCalId() != null) {
              stmt.setInt( 7, vo.getCalId().intValue());
          } 
          else {
              stmt.setNull( 7, Types.INTEGER);
          }

          if(vo.getTskSchPrvActTime() != null) {
              stmt.setInt( 8, vo.getTskSchPrvActTime().intValue());
          } 
          else {
              stmt.setNull( 8, Types.INTEGER);
          }

          stmt.setString( 9, vo.getTskSchMails());
          stmt.setString( 10, vo.getTskSchFlags());
          stmt.setString( 11, vo.getTskSchAllPerm());

          if(vo.getTskSchDefOvrasgn() != null) {
              stmt.setInt( 12, vo.getTskSchDefOvrasgn().intValue());
          } 
          else {
              stmt.setNull( 12, Types.INTEGER);
          }

          if(vo.getTskSchDefFrac() != null) {
              stmt.setInt( 13, vo.getTskSchDefFrac().intValue());
          } 
          else {
              stmt.setNull( 13, Types.INTEGER);
          }

          // The audit values are written onto the vo before binding, so the caller sees the user,
          // status 0 and timestamp that were stored.
          vo.setRegUser(user);
          stmt.setString( 14, vo.getRegUser());

          vo.setRegStatus( new Integer(0));
          stmt.setInt( 15, vo.getRegStatus().intValue());

          vo.setRegDate(new Date());
          stmt.setTimestamp( 16, new Timestamp(vo.getRegDate().getTime()));

          stmt.execute();
          // The log row is written only after the insert has executed; a failure while logging
          // still throws, even though the record insert already ran on this connection.
          insertLog(conn, vo, user, "I");
        }
        catch(SQLException e) {
          // The statement text is passed along so the DAOException carries the SQL that failed.
          throw new DAOException(e, stmt.toString());
        } 
        finally 
        {
          try {
             // If close throws, its DAOException replaces any exception already propagating from
             // the try block.
             stmt.close();
          }catch(SQLException e) {
             throw new DAOException(e);
          }
        }
    }

    /**
     * Chooses between insert and update, based on the stored row with the same key.
     */
    private void saveRecord(DBConnection conn, TaskSchedulerVo vo, String user) throws DAOException
    {
        TaskSchedulerVo vo2= getTaskSchedulerVo(conn, vo.getEnvId(), vo.getTskSchId());
        // With no stored row, insertRecord runs and generates a new id, so the key used for the
        // lookup is not kept. With a stored row, an update happens when any field differs or the
        // stored status is 1. For example, an unchanged vo whose stored row has status 1 is still
        // updated, and updateRecord writes status 0 back.
        if(vo2 == null)
            insertRecord(conn, vo, user);
        else
            if(!vo2.isSame(vo) || vo2.getRegStatus().intValue() == 1)
                updateRecord(conn, vo, user);
    }

    protected void insertLog(DBConnection conn, TaskSchedulerVo vo, String user, String operation) throws DAOException
    {
        // With logging disabled, nothing is written and no statement is prepared.
        if(!Parameters.mustLog())
            return;

        PreparedStatement stmt = null;

        try {
          stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn), SQL_CREATE_LOG, true);

          // Parameters 1 to 13 follow the same layout as insertRecord's.
          if(vo.getEnvId() != null) {
              stmt.setInt( 1, vo.getEnvId().intValue());
          } 
          else {
              stmt.setNull( 1, Types.INTEGER);
          }
          if(vo.getTskSchId() != null) {
              stmt.setInt( 2, vo.getTskSchId().intValue());
          } 
          else {
              stmt.setNull( 2, Types.INTEGER);
          }

          stmt.setString( 3, vo.getTskSchName());
          stmt.setString( 4, vo.getTskSchTitle());
          stmt.setString( 5, vo.getTskSchDesc());

          if(vo.getPrjId() != null) {
              stmt.setInt( 6, vo.getPrjId().intValue());
          } 
          else {
              stmt.setNull( 6, Types.INTEGER);
          }

          if(vo.getCalId() != null) {
              stmt.setInt( 7, vo.getCalId().intValue());
          } 
          else {
              stmt.setNull( 7, Types.INTEGER);
          }

          if(vo.getTskSchPrvActTime() != null) {
              stmt.setInt( 8, vo.getTskSchPrvActTime().intValue());
          } 
          else {
              stmt.setNull( 8, Types.INTEGER);
          }

          stmt.setString( 9, vo.getTskSchMails());
          stmt.setString( 10, vo.getTskSchFlags());
          stmt.setString( 11, vo.getTskSchAllPerm());

          if(vo.getTskSchDefOvrasgn() != null) {
              stmt.setInt( 12, vo.getTskSchDefOvrasgn().intValue());
          } 
          else {
              stmt.setNull( 12, Types.INTEGER);
          }

          if(vo.getTskSchDefFrac() != null) {
              stmt.setInt( 13, vo.getTskSchDefFrac().intValue());
          } 
          else {
              stmt.setNull( 13, Types.INTEGER);
          }

          // Uses the user argument rather than vo.getRegUser(); the insert and update paths set
          // both to the same value before calling here.
          stmt.setString( 14, user);

          if(vo.getRegStatus() != null) {
              stmt.setInt( 15, vo.getRegStatus().intValue());
          } 
          else {
              // Falls back to 0 when the vo carries no status.
              stmt.setInt( 15, 0);//Avoid errors if RegStatus is null
          }

          // This timestamp is taken separately from the one the write methods put on the vo, so
          // the two can differ slightly.
          stmt.setTimestamp( 16, new Timestamp(new Date().getTime()));

          // Callers here pass I, U or D; both kinds of delete pass D.
          stmt.setString( 17, operation);

          stmt.execute();
        }
        catch(SQLException e) {
          throw new DAOException(e, stmt.toString());
        } 
        finally 
        {
          try {
             stmt.close();
          }catch(SQLException e) {
             throw new DAOException(e);
          }
        }
    }

    /**
     * Overwrites the data and audit columns of the row matching the vo's two key values, then logs
     * U.
     */
    private void updateRecord(DBConnection conn, TaskSchedulerVo vo, String user) throws DAOException
    {
        PreparedStatement stmt = null;

        try
        {
          stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn), SQL_UPDATE, true);

          // Binding order follows the SQL_UPDATE text: the eleven data columns first, audit values
          // at 12 to 14, then the two key values at 15 and 16 to select the row.
          stmt.setString( 1, vo.getTskSchName());
          stmt.setString( 2, vo.getTskSchTitle());
          stmt.setString( 3, vo.getTskSchDesc());

          if(vo.getPrjId() != null) {
              stmt.setInt( 4, vo.getPrjId().intValue());
          } 
          else {
              stmt.setNull( 4, Types.INTEGER);
          }

          if(vo.getCalId() != null) {
              stmt.setInt( 5, vo.getCalId().intValue());
          } 
          else {
              stmt.setNull( 5, Types.INTEGER);
          }

          if(vo.getTskSchPrvActTime() != null) {
              stmt.setInt( 6, vo.getTskSchPrvActTime().intValue());
          } 
          else {
              stmt.setNull( 6, Types.INTEGER);
          }

          stmt.setString( 7, vo.getTskSchMails());
          stmt.setString( 8, vo.getTskSchFlags());
          stmt.setString( 9, vo.getTskSchAllPerm());

          if(vo.getTskSchDefOvrasgn() != null) {
              stmt.setInt( 10, vo.getTskSchDefOvrasgn().intValue());
          } 
          else {
              stmt.setNull( 10, Types.INTEGER);
          }

          if(vo.getTskSchDefFrac() != null) {
              stmt.setInt( 11, vo.getTskSchDefFrac().intValue());
          } 
          else {
              stmt.setNull( 11, Types.INTEGER);
          }

          vo.setRegUser(user);
          stmt.setString( 12, vo.getRegUser());

          // Always writes status 0, which replaces a stored status 1; saveRecord relies on this
          // when it updates a row with status 1.
          vo.setRegStatus( new Integer(0));
          stmt.setInt( 13, vo.getRegStatus().intValue());

          vo.setRegDate(new Date());
          stmt.setTimestamp( 14, new Timestamp(vo.getRegDate().getTime()));
          //Keys
          if(vo.getEnvId() != null) {
              stmt.setInt( 15, vo.getEnvId().intValue());
          } 
          else {
              stmt.setNull( 15, Types.INTEGER);
          }

          if(vo.getTskSchId() != null) {
              stmt.setInt( 16, vo.getTskSchId().intValue());
          } 
          else {
              stmt.setNull( 16, Types.INTEGER);
          }

         stmt.execute();
         insertLog(conn, vo, user, "U");
       }
       catch(SQLException e) {
         throw new DAOException(e, stmt.toString());
       } 
       finally 
       {
         try {
             stmt.close();
         } catch(SQLException e) {
             throw new DAOException(e);
         }
       }
    }

    /**
     * Runs the comparison query first and calls updateRecord only when it finds no matching row.
     */
    private void updateIfDiffers(DBConnection conn, TaskSchedulerVo vo, String user) throws DAOException
    {
		PreparedStatement stmt = null;
        ResultSet rs = null;

		try 
		{
			// Binds the keys first, then every data value, with the vo's status at 14; a null
			// status is bound as SQL NULL here, whereas insertLog falls back to 0.
			stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn), SQL_UPDATE_CMP, true);

			if(vo.getEnvId() != null) {
				stmt.setInt( 1, vo.getEnvId().intValue());
			} else {
				stmt.setNull( 1, Types.INTEGER);
			}

			if(vo.getTskSchId() != null) {
				stmt.setInt( 2, vo.getTskSchId().intValue());
			} else {
				stmt.setNull( 2, Types.INTEGER);
			}

			stmt.setString( 3, vo.getTskSchName());
			stmt.setString( 4, vo.getTskSchTitle());
			stmt.setString( 5, vo.getTskSchDesc());

			if(vo.getPrjId() != null) {
				stmt.setInt( 6, vo.getPrjId().intValue());
			} else {
				stmt.setNull( 6, Types.INTEGER);
			}

			if(vo.getCalId() != null) {
				stmt.setInt( 7, vo.getCalId().intValue());
			} else {
				stmt.setNull( 7, Types.INTEGER);
			}

			if(vo.getTskSchPrvActTime() != null) {
				stmt.setInt( 8, vo.getTskSchPrvActTime().intValue());
			} else {
				stmt.setNull( 8, Types.INTEGER);
			}

			stmt.setString( 9, vo.getTskSchMails());
			stmt.setString( 10, vo.getTskSchFlags());
			stmt.setString( 11, vo.getTskSchAllPerm());

			if(vo.getTskSchDefOvrasgn() != null) {
				stmt.setInt( 12, vo.getTskSchDefOvrasgn().intValue());
			} else {
				stmt.setNull( 12, Types.INTEGER);
			}

			if(vo.getTskSchDefFrac() != null) {
				stmt.setInt( 13, vo.getTskSchDefFrac().intValue());
			} else {
				stmt.setNull( 13, Types.INTEGER);
			}

			if(vo.getRegStatus() != null) {
				stmt.setInt( 14, vo.getRegStatus().intValue());
			} else {
				stmt.setNull( 14, Types.INTEGER);
			}

			rs = stmt.executeQuery();

			// Any returned row is taken to mean the stored data already holds these values.
			// Otherwise updateRecord runs, which stamps fresh audit values on the vo and logs U.
			if(rs.next())
				return;//No need to Update.

			//Sync Differs. Delegate to updateRecord
			updateRecord(conn, vo, user);
		}
	   catch(SQLException e) {
		 throw new DAOException(e, stmt.toString());
	   } 
	   finally 
	   {
		 try {
			 stmt.close();
		 } catch(SQLException e) {
			 throw new DAOException(e);
		 }
	   }
    }

    /**
     * Removes the row by its two key values only; the vo's other fields are used just for the log
     * row written afterwards.
     */
    private void deleteRecord(DBConnection conn, TaskSchedulerVo vo, String user) throws DAOException
    {
        PreparedStatement stmt = null;

		try 
		{
			// Parameters 1 and 2 are the environment id and the scheduler id, each bound as SQL
			// NULL when absent.
			stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn), SQL_DELETE, true);

			if(vo.getEnvId() != null) {
				stmt.setInt( 1, vo.getEnvId().intValue());
			} else {
				stmt.setNull( 1, Types.INTEGER);
			}

			if(vo.getTskSchId() != null) {
				stmt.setInt( 2, vo.getTskSchId().intValue());
			} else {
				stmt.setNull( 2, Types.INTEGER);
			}

			stmt.execute();
			insertLog(conn, vo, user, "D");
       }
       catch(SQLException e) {
         throw new DAOException(e, stmt.toString());
       } 
       finally 
       {
         try {
             stmt.close();
         } catch(SQLException e) {
             throw new DAOException(e);
         }
       }
    }

    /**
     * Marks a row as deleted by writing status 1 through the update statement instead of removing
     * it.
     */
    private void markDeleted(DBConnection conn, TaskSchedulerVo vo, String user) throws DAOException
    {
        PreparedStatement stmt = null;

		try 
		{
			stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn), SQL_DELETE_LOGICAL, true);

			// Same parameter layout as updateRecord, since SQL_DELETE_LOGICAL holds the SQL_UPDATE
			// text, so the vo's current field values are written along with the status change.
			stmt.setString( 1, vo.getTskSchName());
			stmt.setString( 2, vo.getTskSchTitle());
			stmt.setString( 3, vo.getTskSchDesc());

			if(vo.getPrjId() != null) {
				stmt.setInt( 4, vo.getPrjId().intValue());
			} else {
				stmt.setNull( 4, Types.INTEGER);
			}

			if(vo.getCalId() != null) {
				stmt.setInt( 5, vo.getCalId().intValue());
			} else {
				stmt.setNull( 5, Types.INTEGER);
			}

			if(vo.getTskSchPrvActTime() != null) {
				stmt.setInt( 6, vo.getTskSchPrvActTime().intValue());
			} else {
				stmt.setNull( 6, Types.INTEGER);
			}

			stmt.setString( 7, vo.getTskSchMails());
			stmt.setString( 8, vo.getTskSchFlags());
			stmt.setString( 9, vo.getTskSchAllPerm());

			if(vo.getTskSchDefOvrasgn() != null) {
				stmt.setInt( 10, vo.getTskSchDefOvrasgn().intValue());
			} else {
				stmt.setNull( 10, Types.INTEGER);
			}

			if(vo.getTskSchDefFrac() != null) {
				stmt.setInt( 11, vo.getTskSchDefFrac().intValue());
			} else {
				stmt.setNull( 11, Types.INTEGER);
			}

			stmt.setString( 12, user);

			// Status 1 is written to the row only; unlike updateRecord, the vo's own RegUser,
			// RegStatus and RegDate are left unchanged.
			stmt.setInt(13, 1);

			stmt.setTimestamp( 14, new Timestamp(new Date().getTime()));

			if(vo.getEnvId() != null) {
				stmt.setInt( 15, vo.getEnvId().intValue());
			} else {
				stmt.setNull( 15, Types.INTEGER);
			}

			if(vo.getTskSchId() != null) {
				stmt.setInt( 16, vo.getTskSchId().intValue());
			} else {
				stmt.setNull( 16, Types.INTEGER);
			}

			stmt.execute();
			// Logged as D, the same as a physical delete, and the log row takes its status from
			// the vo, which this method did not change.
			insertLog(conn, vo, user, "D");
		}
		catch(SQLException e) {
		 throw new DAOException(e, stmt.toString());
		} 
		finally 
		{
		 try {
			 stmt.close();
		 } catch(SQLException e) {
			 throw new DAOException(e);
		 }
		}
    }

    /**
     * Looks up one row by environment id and scheduler id; a null key is bound as SQL NULL.
     */
    public TaskSchedulerVo getTaskSchedulerVo(DBConnection conn,Integer envId, Integer tskSchId) throws DAOException
    {
        TaskSchedulerVo vo = null;
        ResultSet rs = null;
        PreparedStatement stmt = null;

        try
        {
            stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn), SQL_FINDBYPRIMARYKEY, true);

            if(envId != null) {
                stmt.setInt( 1, envId.intValue());
            } 
            else {
                stmt.setNull( 1, Types.INTEGER);
            }

            if(tskSchId != null) {
                stmt.setInt( 2, tskSchId.intValue());
            } 
            else {
                stmt.setNull( 2, Types.INTEGER);
            }
            rs = stmt.executeQuery();

            // Returns null when no row matches; if several rows come back, only the first is
            // mapped.
            if(rs.next())
                vo = createTaskSchedulerVo(conn, rs);
        }
        catch(SQLException e) {
          throw new DAOException(e, stmt.toString());
        } 
        finally {
          try {
            stmt.close();
          }
          catch(SQLException e) {
             throw new DAOException(e);
          }
        }

        return vo;
    }

    /**
     * Maps the current row of rs into a new vo without moving the cursor, so the caller must
     * already have positioned it with next().
     */
    protected TaskSchedulerVo createTaskSchedulerVo(DBConnection conn, ResultSet rs) throws DAOException, SQLException
    {
       TaskSchedulerVo vo = new TaskSchedulerVo();

       // getInt returns 0 for SQL NULL, so each numeric column is checked through getString first
       // and a NULL leaves the field null. For example, a NULL PRJ_ID gives getPrjId() == null,
       // not 0.
       if(rs.getString("ENV_ID") != null) {
          vo.setEnvId( new Integer(rs.getInt("ENV_ID")));
       }

       if(rs.getString("TSK_SCH_ID_AUTO") != null) {
          vo.setTskSchId( new Integer(rs.getInt("TSK_SCH_ID_AUTO")));
       }
       vo.setTskSchName( rs.getString("TSK_SCH_NAME"));
       vo.setTskSchTitle( rs.getString("TSK_SCH_TITLE"));
       vo.setTskSchDesc( rs.getString("TSK_SCH_DESC"));

       if(rs.getString("PRJ_ID") != null) {
          vo.setPrjId( new Integer(rs.getInt("PRJ_ID")));
       }

       if(rs.getString("CAL_ID") != null) {
          vo.setCalId( new Integer(rs.getInt("CAL_ID")));
       }

       if(rs.getString("TSK_SCH_PRV_ACT_TIME") != null) {
          vo.setTskSchPrvActTime( new Integer(rs.getInt("TSK_SCH_PRV_ACT_TIME")));
       }
       vo.setTskSchMails( rs.getString("TSK_SCH_MAILS"));
       vo.setTskSchFlags( rs.getString("TSK_SCH_FLAGS"));
       vo.setTskSchAllPerm( rs.getString("TSK_SCH_ALL_PERM"));

       if(rs.getString("TSK_SCH_DEF_OVRASGN") != null) {
          vo.setTskSchDefOvrasgn( new Integer(rs.getInt("TSK_SCH_DEF_OVRASGN")));
       }

       if(rs.getString("TSK_SCH_DEF_FRAC") != null) {
          vo.setTskSchDefFrac( new Integer(rs.getInt("TSK_SCH_DEF_FRAC")));
       }
       vo.setRegUser(rs.getString("REG_USER"));

       if(rs.getString("REG_STATUS") != null) {
          vo.setRegStatus( new Integer(rs.getInt("REG_STATUS")));
       }
       // REG_DATE is set directly, since getTimestamp already returns null for SQL NULL.
       vo.setRegDate(rs.getTimestamp("REG_DATE"));

       return vo;
    }

    /**
     * Fills a vo supplied by the caller from the current row.
     */
    protected void createTaskSchedulerVo(ResultSet rs, TaskSchedulerVo vo) throws DAOException, SQLException
    {

       // A NULL numeric column leaves the vo's earlier value in place here, whereas the string
       // columns and REG_DATE are always overwritten, with null when the column is NULL.
       if(rs.getString("ENV_ID") != null) {
          vo.setEnvId( new Integer(rs.getInt("ENV_ID")));
       }

       if(rs.getString("TSK_SCH_ID_AUTO") != null) {
          vo.setTskSchId( new Integer(rs.getInt("TSK_SCH_ID_AUTO")));
       }
       vo.setTskSchName( rs.getString("TSK_SCH_NAME"));
       vo.setTskSchTitle( rs.getString("TSK_SCH_TITLE"));
       vo.setTskSchDesc( rs.getString("TSK_SCH_DESC"));

       if(rs.getString("PRJ_ID") != null) {
          vo.setPrjId( new Integer(rs.getInt("PRJ_ID")));
       }

       if(rs.getString("CAL_ID") != null) {
          vo.setCalId( new Integer(rs.getInt("CAL_ID")));
       }

       if(rs.getString("TSK_SCH_PRV_ACT_TIME") != null) {
          vo.setTskSchPrvActTime( new Integer(rs.getInt("TSK_SCH_PRV_ACT_TIME")));
       }
       vo.setTskSchMails( rs.getString("TSK_SCH_MAILS"));
       vo.setTskSchFlags( rs.getString("TSK_SCH_FLAGS"));
       vo.setTskSchAllPerm( rs.getString("TSK_SCH_ALL_PERM"));

       if(rs.getString("TSK_SCH_DEF_OVRASGN") != null) {
          vo.setTskSchDefOvrasgn( new Integer(rs.getInt("TSK_SCH_DEF_OVRASGN")));
       }

       if(rs.getString("TSK_SCH_DEF_FRAC") != null) {
          vo.setTskSchDefFrac( new Integer(rs.getInt("TSK_SCH_DEF_FRAC")));
       }
       vo.setRegUser(rs.getString("REG_USER"));

       if(rs.getString("REG_STATUS") != null) {
          vo.setRegStatus( new Integer(rs.getInt("REG_STATUS")));
       }
       vo.setRegDate(rs.getTimestamp("REG_DATE"));

    }
    
}
