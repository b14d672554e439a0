/*
 * Keeps rows of a custom parameter table in step with CustomParametersVo objects, using SQL texts
 * read once from a message bundle. synchronizeDB reads the VO's sync-type code and sends it to
 * insert, save (look up, then insert or update), update, conditional update, physical delete or
 * logical delete, then resets the code to 0. Each write binds VO fields by position into a
 * prepared statement from StatementFactory and, after executing, calls insertLog, which copies the
 * row into a log table with an action letter when Parameters.mustLog() is true. Reads go through
 * getCustomParametersVo and the createCustomParametersVo mappers, which turn columns back into VO
 * fields.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.CustomParametersVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;

/**
 * Abstract, so it is used through a subclass; besides the public methods, a subclass can reach the
 * protected SQL constants, insertLog and the two row mappers.
 */
public abstract class AbstractCustomParametersDAO extends ConnectionDAO {

	/**
	 * Static fields initialise in declaration order, so this bundle must stay above the SQL
	 * constants; moved below them, it would still be null when they call getString.
	 */
	private static I18N messages = new I18N( "com.talvalor.dao.gen.CustomParametersDAO" );

   protected static final String SQL_CREATE = messages.getString("SQL_CREATE");
   protected static final String SQL_FINDBYPRIMARYKEY = messages.getString("SQL_FINDBYPRIMARYKEY");
   protected static final String SQL_UPDATE = messages.getString("SQL_UPDATE");
   /**
    * The physical delete reads the bundle key SQL_REMOVE, not a key named after the constant.
    */
   protected static final String SQL_DELETE = messages.getString("SQL_REMOVE");
   /**
    * Reuses the SQL_UPDATE text: logicalDeleteParameter binds the same placeholder order as
    * updateParameter and differs only in writing status 1 and not touching the VO.
    */
   protected static final String SQL_DELETE_LOGICAL = messages.getString("SQL_UPDATE");

   /**
    * A query rather than a write; updateParameterIfDifferent treats an empty result as "stored row
    * differs" and only then updates.
    */
   protected static final String SQL_UPDATE_CMP = messages.getString("SQL_UPDATE_CMP");
   protected static final String SQL_CREATE_LOG = messages.getString("SQL_CREATE_LOG");

   /**
    * Codes 1 to 4 and codes 5 to 6 sit in two separate if chains, but a single code can match only
    * one branch, so at most one operation runs. Any other code, including 0, writes nothing and
    * just falls through to the reset.
    */
   public void synchronizeDB(DBConnection dbConn, CustomParametersVo customParametersVo, String pstrUserName ) throws DAOException {
	   // Sync types: 1 insert, 2 save, 3 update, 4 update if different, 5 delete, 6 logical delete
	   if ( customParametersVo.getEntitySyncType() == 1 ) {
		   this.insertParameter( dbConn, customParametersVo, pstrUserName );
	   } else if ( customParametersVo.getEntitySyncType() == 2 ) {
		   this.saveParameter( dbConn, customParametersVo, pstrUserName );
	   } else if ( customParametersVo.getEntitySyncType() == 3 ) {
		  this.updateParameter( dbConn, customParametersVo, pstrUserName );
       } else if ( customParametersVo.getEntitySyncType() == 4 ) {
           this.updateParameterIfDifferent(dbConn, customParametersVo, pstrUserName );
       }

	   if ( customParametersVo.getEntitySyncType() == 5 ) {
		  this.deleteParameter( dbConn, customParametersVo, pstrUserName );
	   } else if ( customParametersVo.getEntitySyncType() == 6 ) {
		  this.logicalDeleteParameter( dbConn, customParametersVo, pstrUserName );
	   }

       // Reached only when the chosen operation returned normally; if it threw a DAOException the
       // code stays set, so a later call would run the same operation again.
       customParametersVo.setEntitySyncType(0);
   }

   /**
    * Binds 14 placeholders in this order: env, par, name, project, label, description, type,
    * string value, number value, date value, user, status, registration date, flags. It also
    * writes ParId (when generated), RegUser, RegStatus and RegDate back into the VO, so the caller
    * and the log row see what was stored.
    */
   private void insertParameter(DBConnection dbConn, CustomParametersVo customParametersVo, String pstrUserName ) throws DAOException {
      Connection conn = null;
      PreparedStatement stmt = null;

      try {
         conn = ConnectionDAO.getDBConnection(dbConn);
         stmt = StatementFactory.getStatement(conn, SQL_CREATE, true);
         // Every bind below uses param++, so the order of these blocks must match the placeholder
         // order in SQL_CREATE exactly; adding a field means inserting it at the same position in
         // both.
         int param = 1;


		 if ( customParametersVo.getEnvId() != null ) {
			stmt.setInt(param++, customParametersVo.getEnvId().intValue() );
		 } else {
			stmt.setNull(param++, Types.INTEGER);
		 }

		 if ( customParametersVo.getParId() != null ) {
			 stmt.setInt(param++, customParametersVo.getParId().intValue() );
		 } else {
			// A missing ParId gets a fresh id from ObjectIDGenerator under the key
			// "CustomParametersVo", stored on the VO first so the bound value, the log row and the
			// caller all share it; if the generator also yields null, NULL is bound.
			customParametersVo.setParId(ObjectIDGenerator.getObjectId("CustomParametersVo"));
			if ( customParametersVo.getParId() != null ) {
				stmt.setInt(param++, customParametersVo.getParId().intValue() );
			} else {
				stmt.setNull(param++, Types.INTEGER);
			}
		 }


         stmt.setString(param++, customParametersVo.getParName());


		 if ( customParametersVo.getPrjId() != null ) {
			stmt.setInt(param++, customParametersVo.getPrjId().intValue() );
		 } else {
			stmt.setNull(param++, Types.INTEGER);
		 }

         stmt.setString(param++, customParametersVo.getParLabel());
         stmt.setString(param++, customParametersVo.getParDesc());
         stmt.setString(param++, customParametersVo.getParType());
         stmt.setString(param++, customParametersVo.getParValStr());

		 if ( customParametersVo.getParValNum() != null ) {
			stmt.setInt(param++, customParametersVo.getParValNum().intValue() );
		 } else {
			stmt.setNull(param++, Types.INTEGER);
		 }

		 if ( customParametersVo.getParValDte() != null ) {
			 // Stored as a Timestamp built from getTime(), so the time of day is kept along with
			 // the date.
			 stmt.setTimestamp(param++, new java.sql.Timestamp( customParametersVo.getParValDte().getTime() ) );
		 } else {
			 stmt.setNull(param++, Types.DATE );
		 }

		 // Update user
		 customParametersVo.setRegUser(pstrUserName);
		 stmt.setString(param++, customParametersVo.getRegUser());

		 // Update status to synchronized
		 customParametersVo.setRegStatus(new Integer( 0 ) );
		 stmt.setInt(param++, customParametersVo.getRegStatus().intValue() );

		 // Update last modified date
		 customParametersVo.setRegDate(new java.util.Date());
		 stmt.setTimestamp(param++, new java.sql.Timestamp( customParametersVo.getRegDate().getTime() ) );

                 stmt.setString(param++, customParametersVo.getParFlags());



         // The log insert comes after execute, so a failed insert throws before any log row is
         // written.
         stmt.execute();


         // Log modification on registration log table if enabled
         this.insertLog( dbConn, customParametersVo, pstrUserName, "I" );


      } catch (SQLException se) {
         // Wraps the SQLException together with the statement's text, so the error carries the SQL
         // that failed.
         throw new DAOException(se, stmt.toString());
      } finally {
         // The statement is closed on both paths; a close failure is also wrapped as DAOException
         // and, because it is thrown from finally, it takes the place of any exception already on
         // its way out.
         try { if ( stmt != null) stmt.close(); } catch (SQLException ex) { throw new DAOException(ex); }
      }
   }

   /**
    * Looks the row up by (env, par) through getCustomParametersVo. If none is found it inserts. If
    * one is found it updates only when isSame reports a difference or the stored status is 1
    * (logically deleted); for example, a stored row with status 1 and identical fields is still
    * updated, which sets its status back to 0. An unchanged live row causes no write and no log
    * entry.
    */
   private void saveParameter(DBConnection dbConn, CustomParametersVo customParametersVo, String pstrUserName ) throws DAOException {
		// Check if exist
		CustomParametersVo tmp = this.getCustomParametersVo( dbConn, customParametersVo.getEnvId(), customParametersVo.getParId() );

		if ( tmp != null ) {
			// Exist --> UPDATE when changed or logically deleted
			if ( ! tmp.isSame( customParametersVo ) || tmp.getRegStatus().intValue() == 1 ) {
				this.updateParameter( dbConn, customParametersVo, pstrUserName );
			}
		} else {
			// New --> CREATE
			this.insertParameter( dbConn, customParametersVo, pstrUserName );
		}

   }


   /**
    * Returns at once when Parameters.mustLog() is false, so callers can call it without checking.
    * Otherwise it binds 15 placeholders: the ten data fields in insert order, the user argument,
    * the VO's status, the current time, flags and the action letter. Within this class the letters
    * passed are "I" (insert), "U" (update) and "D" (both kinds of delete).
    */
   protected void insertLog(DBConnection dbConn, CustomParametersVo customParametersVo, String pstrUserName, String action ) throws DAOException {
	   if ( !Parameters.mustLog() )
		   return;

	   Connection conn = null;
	   PreparedStatement stmt = null;

	   try {
		   conn = ConnectionDAO.getDBConnection(dbConn);
		   stmt = StatementFactory.getStatement(conn, SQL_CREATE_LOG, true);

		   int param = 1;
		   if ( customParametersVo.getEnvId() != null ) {
				stmt.setInt(param++, customParametersVo.getEnvId().intValue() );
		   } else {
				stmt.setNull(param++, Types.INTEGER);
		   }

		   if ( customParametersVo.getParId() != null ) {
				stmt.setInt(param++, customParametersVo.getParId().intValue() );
		   } else {
				stmt.setNull(param++, Types.INTEGER);
		   }

		   stmt.setString(param++, customParametersVo.getParName());

		   if ( customParametersVo.getPrjId() != null ) {
				stmt.setInt(param++, customParametersVo.getPrjId().intValue() );
		   } else {
				stmt.setNull(param++, Types.INTEGER);
		   }

		   stmt.setString(param++, customParametersVo.getParLabel());
		   stmt.setString(param++, customParametersVo.getParDesc());
		   stmt.setString(param++, customParametersVo.getParType());
		   stmt.setString(param++, customParametersVo.getParValStr());

		   if ( customParametersVo.getParValNum() != null ) {
				stmt.setInt(param++, customParametersVo.getParValNum().intValue() );
		   } else {
				stmt.setNull(param++, Types.INTEGER);
		   }

		   if ( customParametersVo.getParValDte() != null ) {
				stmt.setTimestamp(param++, new java.sql.Timestamp( customParametersVo.getParValDte().getTime() ) );
		   } else {
				stmt.setNull(param++, Types.DATE );
		   }

		   // Update user
		   stmt.setString(param++, pstrUserName );

		   // Registration status, 0 when unset
		   if ( customParametersVo.getRegStatus() != null ) {
				// A null status is logged as 0 here, whereas updateParameterIfDifferent binds NULL
				// for the same case.
				stmt.setInt(param++, customParametersVo.getRegStatus().intValue() );
		   } else {
				stmt.setInt(param++, 0 );
		   }

		   // Update last modified date
		   stmt.setTimestamp(param++, new java.sql.Timestamp( (new java.util.Date()).getTime() ) );

           stmt.setString(param++, customParametersVo.getParFlags());
		   // The action letter is the last placeholder of SQL_CREATE_LOG.
		   stmt.setString(param++, action);

		   stmt.execute();

	   } catch (SQLException se) {
		   throw new DAOException(se, stmt.toString());
	   } finally {
		   try { if ( stmt != null) stmt.close(); } catch (SQLException ex) { throw new DAOException(ex); }
	   }

   }

   /**
    * Binds flags first, then the remaining data fields, user, status 0 and the current time, and
    * the key pair env and par last, for 14 placeholders matching SQL_UPDATE. Unlike
    * insertParameter it never generates a ParId, so a null ParId is bound as NULL. It does not
    * check the update count: a key matching no row changes nothing, and a "U" log row is still
    * written when logging is on.
    */
   private void updateParameter(DBConnection dbConn, CustomParametersVo customParametersVo, String pstrUserName ) throws DAOException {
	   Connection conn = null;
	   PreparedStatement stmt = null;

	   try {
		   conn = ConnectionDAO.getDBConnection(dbConn);
		   stmt = StatementFactory.getStatement(conn, SQL_UPDATE, true);
		   int param = 1;


           stmt.setString(param++, customParametersVo.getParFlags());

		   stmt.setString(param++, customParametersVo.getParName());


		   if ( customParametersVo.getPrjId() != null ) {
				stmt.setInt(param++, customParametersVo.getPrjId().intValue() );
		   } else {
				stmt.setNull(param++, Types.INTEGER);
		   }

		   stmt.setString(param++, customParametersVo.getParLabel());
		   stmt.setString(param++, customParametersVo.getParDesc());
		   stmt.setString(param++, customParametersVo.getParType());
		   stmt.setString(param++, customParametersVo.getParValStr());

		   if ( customParametersVo.getParValNum() != null ) {
				stmt.setInt(param++, customParametersVo.getParValNum().intValue() );
		   } else {
				stmt.setNull(param++, Types.INTEGER);
		   }

		   if ( customParametersVo.getParValDte() != null ) {
				stmt.setTimestamp(param++, new java.sql.Timestamp( customParametersVo.getParValDte().getTime() ) );
		   } else {
				stmt.setNull(param++, Types.DATE );
		   }

		   // Update user
		   customParametersVo.setRegUser(pstrUserName);
		   stmt.setString(param++, customParametersVo.getRegUser());

		   // Update status to synchronized
		   customParametersVo.setRegStatus(new Integer ( 0 ) );
		   stmt.setInt(param++, customParametersVo.getRegStatus().intValue() );

		   // Update last modified date
		   customParametersVo.setRegDate(new java.util.Date());
		   stmt.setTimestamp(param++, new java.sql.Timestamp( customParametersVo.getRegDate().getTime() ) );

		   // The key columns come after the SET values, so they must stay last to match the WHERE
		   // clause position in SQL_UPDATE.
		   if ( customParametersVo.getEnvId() != null ) {
				stmt.setInt(param++, customParametersVo.getEnvId().intValue() );
		   } else {
				stmt.setNull(param++, Types.INTEGER);
		   }

		   if ( customParametersVo.getParId() != null ) {
				stmt.setInt(param++, customParametersVo.getParId().intValue() );
		   } else {
				stmt.setNull(param++, Types.INTEGER);
		   }

		   stmt.execute();

       // Log modification on registration log table if enabled
       this.insertLog( dbConn, customParametersVo, pstrUserName, "U" );

	   } catch (SQLException se) {
		   throw new DAOException(se, stmt.toString());
	   } finally {
		   try { if ( stmt != null) stmt.close(); } catch (SQLException ex) { throw new DAOException(ex); }
	   }
   }

    /**
     * Binds the ten data fields, the VO's current RegStatus and flags (12 placeholders) into
     * SQL_UPDATE_CMP. If the query returns a row, nothing is written or logged; if it returns
     * none, updateParameter runs on the same DBConnection, which resets the status to 0 and logs
     * "U".
     */
    private void updateParameterIfDifferent(DBConnection dbConn, CustomParametersVo customParametersVo, String pstrUserName ) throws DAOException {
		Connection conn = null;
		PreparedStatement stmt = null;
        ResultSet rs = null;

	    try {
		    conn = ConnectionDAO.getDBConnection(dbConn);

		    stmt = StatementFactory.getStatement(conn, SQL_UPDATE_CMP, true);
			int param = 1;

	 	    if ( customParametersVo.getEnvId() != null ) {
			  stmt.setInt(param++, customParametersVo.getEnvId().intValue() );
		    } else {
			  stmt.setNull(param++, Types.INTEGER);
		    }

		    if ( customParametersVo.getParId() != null ) {
			    stmt.setInt(param++, customParametersVo.getParId().intValue() );
		    } else {
			    stmt.setNull(param++, Types.INTEGER);
		    }

            stmt.setString(param++, customParametersVo.getParName());

		    if ( customParametersVo.getPrjId() != null ) {
			  stmt.setInt(param++, customParametersVo.getPrjId().intValue() );
		    } else {
			  stmt.setNull(param++, Types.INTEGER);
		    }

            stmt.setString(param++, customParametersVo.getParLabel());
            stmt.setString(param++, customParametersVo.getParDesc());
            stmt.setString(param++, customParametersVo.getParType());
            stmt.setString(param++, customParametersVo.getParValStr());

		    if ( customParametersVo.getParValNum() != null ) {
			  stmt.setInt(param++, customParametersVo.getParValNum().intValue() );
		    } else {
			  stmt.setNull(param++, Types.INTEGER);
		    }

		    if ( customParametersVo.getParValDte() != null ) {
			    stmt.setTimestamp(param++, new java.sql.Timestamp( customParametersVo.getParValDte().getTime() ) );
		    } else {
			    stmt.setNull(param++, Types.DATE );
		    }

		    if ( customParametersVo.getRegStatus() != null ) {
			  stmt.setInt(param++, customParametersVo.getRegStatus().intValue() );
		    } else {
			  // A null status is bound as NULL here, so the result depends on how the SQL text
			  // compares NULL values.
			  stmt.setNull(param++, Types.INTEGER );
		    }


            stmt.setString(param++, customParametersVo.getParFlags());

			// Execute query and check results; no matching row means the data changed
            rs = stmt.executeQuery();
		    // Only whether a first row exists matters; the row's contents are never read.
		    if ( ! rs.next() ) {
			    this.updateParameter(dbConn, customParametersVo, pstrUserName);
		    }

        } catch (SQLException se) {
	       throw new DAOException(se, stmt.toString());
        } finally {
	       try { if ( stmt != null) stmt.close(); } catch (SQLException ex) { throw new DAOException(ex); }
        }

   }

   /**
    * Removes the row by (env, par) only, then logs "D" with the VO's values as they were passed
    * in, since nothing on the VO is changed here.
    */
   private void deleteParameter(DBConnection dbConn, CustomParametersVo customParametersVo, String pstrUserName ) throws DAOException {
      Connection conn = null;
      PreparedStatement stmt = null;

      try {
         conn = ConnectionDAO.getDBConnection(dbConn);
         stmt = StatementFactory.getStatement(conn, SQL_DELETE, true);
         int param = 1;

		 if ( customParametersVo.getEnvId() != null ) {
			stmt.setInt(param++, customParametersVo.getEnvId().intValue() );
		 } else {
			stmt.setNull(param++, Types.INTEGER);
		 }

		 if ( customParametersVo.getParId() != null ) {
			stmt.setInt(param++, customParametersVo.getParId().intValue() );
		 } else {
			stmt.setNull(param++, Types.INTEGER);
		 }
		 
         stmt.execute();

         // Log modification on registration log table if enabled
         this.insertLog( dbConn, customParametersVo, pstrUserName, "D" );

      } catch (SQLException se) {
         throw new DAOException(se, stmt.toString());
      } finally {
         try { if ( stmt != null) stmt.close(); } catch (SQLException ex) { throw new DAOException(ex); }
      }

   }

   /**
    * Writes the VO's data fields together with status 1, the user argument and the current time,
    * keyed by env and par. The VO itself is not modified, so insertLog records the VO's existing
    * RegStatus (0 when unset) rather than 1, and its RegUser and RegDate keep their old values.
    */
   private void logicalDeleteParameter(DBConnection dbConn, CustomParametersVo customParametersVo, String pstrUserName ) throws DAOException {
      Connection conn = null;
      PreparedStatement stmt = null;

      try {
         conn = ConnectionDAO.getDBConnection(dbConn);
         stmt = StatementFactory.getStatement(conn, SQL_DELETE_LOGICAL, true);
         int param = 1;


         stmt.setString(param++, customParametersVo.getParFlags());


			stmt.setString(param++, customParametersVo.getParName());


			if ( customParametersVo.getPrjId() != null ) {
				stmt.setInt(param++, customParametersVo.getPrjId().intValue() );
			} else {
				stmt.setNull(param++, Types.INTEGER);
			}

			stmt.setString(param++, customParametersVo.getParLabel());
			stmt.setString(param++, customParametersVo.getParDesc());
			stmt.setString(param++, customParametersVo.getParType());
			stmt.setString(param++, customParametersVo.getParValStr());

			if ( customParametersVo.getParValNum() != null ) {
				stmt.setInt(param++, customParametersVo.getParValNum().intValue() );
			} else {
				stmt.setNull(param++, Types.INTEGER);
			}

			if ( customParametersVo.getParValDte() != null ) {
				stmt.setTimestamp(param++, new java.sql.Timestamp( customParametersVo.getParValDte().getTime() ) );
			} else {
				stmt.setNull(param++, Types.DATE );
			}

		 // Update user
         stmt.setString(param++, pstrUserName);

		 // Update status to DELETED
		 stmt.setInt(param++, 1 );

		 // Update last modified date
		 stmt.setTimestamp(param++, new java.sql.Timestamp( (new java.util.Date()).getTime() ) );

			if ( customParametersVo.getEnvId() != null ) {
				stmt.setInt(param++, customParametersVo.getEnvId().intValue() );
			} else {
				stmt.setNull(param++, Types.INTEGER);
			}

			if ( customParametersVo.getParId() != null ) {
				stmt.setInt(param++, customParametersVo.getParId().intValue() );
			} else {
				stmt.setNull(param++, Types.INTEGER);
			}

         stmt.execute();

         // Log modification on registration log table if enabled
         this.insertLog( dbConn, customParametersVo, pstrUserName, "D" );

      } catch (SQLException se) {
         throw new DAOException(se, stmt.toString());
      } finally {
         try { if ( stmt != null) stmt.close(); } catch (SQLException ex) { throw new DAOException(ex); }
      }
   }


   /**
    * Binds the two key values at fixed positions 1 and 2 and returns null when no row matches;
    * when several rows match, only the first is mapped.
    */
   public CustomParametersVo getCustomParametersVo( DBConnection dbConn, Integer envId, Integer parId ) throws DAOException {
      CustomParametersVo customparametersvo = null;
      Connection conn = null;
      PreparedStatement stmt = null;
      ResultSet rs = null;

      try {
         conn = ConnectionDAO.getDBConnection(dbConn);
         stmt = StatementFactory.getStatement(conn, SQL_FINDBYPRIMARYKEY, true);

		 if ( envId != null ) {
			  stmt.setInt(1, envId.intValue() );
		 } else {
			  stmt.setNull(1, Types.INTEGER);
		 }

		 if ( parId != null ) {
			  stmt.setInt(2, parId.intValue() );
		 } else {
			  stmt.setNull(2, Types.INTEGER);
		 }

         rs = stmt.executeQuery();

         if (rs.next()) {
            // The DBConnection is passed through so an overriding mapper in a subclass can use it.
            customparametersvo = createCustomParametersVo(dbConn, rs);
         }
      } catch (SQLException se) {
         throw new DAOException(se, stmt.toString());
      } finally {
         try { if ( stmt != null ) stmt.close(); } catch (SQLException ex) { throw new DAOException(ex); }
      }

      return customparametersvo;
   }

 /**
  * Builds a new VO from the current row. Each numeric column is checked with getString first
  * because getInt returns 0 for SQL NULL; the check leaves the Integer field null instead. For
  * example, PAR_VAL_NUM NULL gives null, while 42 gives 42. Note that the key column for ParId is
  * PAR_ID_AUTO.
  */
 protected CustomParametersVo createCustomParametersVo(DBConnection dbConn, ResultSet rs) throws DAOException, SQLException {
	CustomParametersVo customparametersvo = new CustomParametersVo();

	if ( rs.getString("ENV_ID") != null ) {
		customparametersvo.setEnvId(new Integer(rs.getInt("ENV_ID") ) );
	}

	if ( rs.getString("PAR_ID_AUTO") != null ) {
		customparametersvo.setParId(new Integer(rs.getInt("PAR_ID_AUTO") ) );
	}

	customparametersvo.setParName(rs.getString("PAR_NAME"));

	if ( rs.getString("PRJ_ID") != null ) {
		customparametersvo.setPrjId(new Integer(rs.getInt("PRJ_ID") ) );
	}

	customparametersvo.setParLabel(rs.getString("PAR_LABEL"));
	customparametersvo.setParDesc(rs.getString("PAR_DESC"));
	customparametersvo.setParType(rs.getString("PAR_TYPE"));
	customparametersvo.setParValStr(rs.getString("PAR_VAL_STR"));

	if ( rs.getString("PAR_VAL_NUM") != null ) {
		customparametersvo.setParValNum(new Integer(rs.getInt("PAR_VAL_NUM") ) );
	}

	// getTimestamp already returns null for SQL NULL, so date columns need no guard; a Timestamp
	// is a java.util.Date and is stored as is.
	customparametersvo.setParValDte(rs.getTimestamp("PAR_VAL_DTE"));

	// Registration info
	customparametersvo.setRegUser(rs.getString("REG_USER"));

	if ( rs.getString("REG_STATUS") != null ) {
		customparametersvo.setRegStatus(new Integer(rs.getInt("REG_STATUS") ) );
	}

	customparametersvo.setRegDate(rs.getTimestamp("REG_DATE"));

	customparametersvo.setParFlags(rs.getString("PAR_FLAGS"));


	return customparametersvo;
  }

  /**
   * Fills an existing VO rather than creating one. For a NULL numeric column the field keeps
   * whatever value it had before, while string and date fields are always overwritten, with null
   * when the column is NULL.
   */
  protected void createCustomParametersVo(ResultSet rs, CustomParametersVo customparametersvo) throws DAOException, SQLException {
	if ( rs.getString("ENV_ID") != null ) {
		customparametersvo.setEnvId(new Integer(rs.getInt("ENV_ID") ) );
	}
	if ( rs.getString("PAR_ID_AUTO") != null ) {
		customparametersvo.setParId(new Integer(rs.getInt("PAR_ID_AUTO") ) );
	}
	customparametersvo.setParName(rs.getString("PAR_NAME"));
	if ( rs.getString("PRJ_ID") != null ) {
		customparametersvo.setPrjId(new Integer(rs.getInt("PRJ_ID") ) );
	}
	customparametersvo.setParLabel(rs.getString("PAR_LABEL"));
	customparametersvo.setParDesc(rs.getString("PAR_DESC"));
	customparametersvo.setParType(rs.getString("PAR_TYPE"));
	customparametersvo.setParValStr(rs.getString("PAR_VAL_STR"));
	if ( rs.getString("PAR_VAL_NUM") != null ) {
		customparametersvo.setParValNum(new Integer(rs.getInt("PAR_VAL_NUM") ) );
	}
	customparametersvo.setParValDte(rs.getTimestamp("PAR_VAL_DTE"));
	// Registration info
	customparametersvo.setRegUser(rs.getString("REG_USER"));
	if ( rs.getString("REG_STATUS") != null ) {
		customparametersvo.setRegStatus(new Integer(rs.getInt("REG_STATUS") ) );
	}
	customparametersvo.setRegDate(rs.getTimestamp("REG_DATE"));
	customparametersvo.setParFlags(rs.getString("PAR_FLAGS"));
  }

}
