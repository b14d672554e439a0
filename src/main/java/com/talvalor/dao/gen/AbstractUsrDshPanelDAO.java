package com.talvalor.dao.gen;

import com.talvalor.vo.UsrDshPanelVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.util.i18n.I18N;

import java.sql.ResultSet;

/**
 * The abstract <code>AbstractUsrDshPanelDAO</code> class is a
 * data access object that provides methods to access, add, modify, and
 * delete data from a <code>DBConnection</code>.
 * <P>This class should NOT be modified. To change any of these methods, 
 * subclass and override the methods of this class as needed.
 * <BR>
 *
 * <!-- @PRIMARY-KEYS -->
 * <li><B>usr_login</B>,</li>
 * <li><B>env_id</B>,</li>
 * <li><B>dsh_id</B>,</li>
 * <li><B>pnl_id</B>,</li>
 * <li><B>dsh_pnl_id</B></li>
 */ 
public abstract class AbstractUsrDshPanelDAO extends ConnectionDAO {

      //-------------------------------------------------------------------------
      // CONSTANTS
      //-------------------------------------------------------------------------
      /** Define the i18n to associate to this DAO. */
	  private static I18N i18n = new I18N("com.talvalor.dao.gen.UsrDshPanelDAO");
      /** i18n field for sql statements. */
	  protected static final String SQL_CREATE = i18n.getString("SQL_CREATE");
	  /**
	   * Statement texts are loaded once, when the class is initialised, from the UsrDshPanelDAO
	   * bundle. Every parameter index in the methods below must follow the placeholder order of
	   * the matching bundle entry.
	   */
	  protected static final String SQL_FINDBYPRIMARYKEY = i18n.getString("SQL_FINDBYPRIMARYKEY");
	  protected static final String SQL_UPDATE  = i18n.getString("SQL_UPDATE");
	  /**
	   * The constant is named SQL_DELETE, but it reads the bundle key SQL_REMOVE.
	   */
	  protected static final String SQL_DELETE = i18n.getString("SQL_REMOVE");
	  /**
	   * This reads the same bundle key as SQL_UPDATE, so deleteLogical runs the same statement
	   * text as update and binds its parameters in the same order. Changing the SQL_UPDATE entry
	   * changes both.
	   */
	  protected static final String SQL_DELETE_LOGICAL = i18n.getString("SQL_UPDATE");
	  
	  /**
	   * This is the comparison query used by updateIfNotSame. It binds the key, the section, the
	   * position and the flags.
	   */
	  protected static final String SQL_UPDATE_CMP = i18n.getString("SQL_UPDATE_CMP");

	  protected static final String SQL_CREATE_LOG = i18n.getString("SQL_CREATE_LOG");
	  
	  /**
	   * Syncronize a Vo within DB. The action taken places depends on the
	   * the VO sync type.
	   * 
	   * @param dbConn the connection to the JDBC data source
	   * @param vo the Data object to be saved as entry in data source
	   */
	  public void synchronizeDB(DBConnection dbConn, UsrDshPanelVo vo, String userId) throws DAOException
	  {
		  if(vo.getEntitySyncType()== 1)
			  insert(dbConn, vo, userId);
		  else if(vo.getEntitySyncType() == 2)
			  upsert(dbConn, vo, userId); 
		  else if(vo.getEntitySyncType() == 3)
			  update(dbConn, vo, userId);
		  else if(vo.getEntitySyncType() == 4)
			  updateIfNotSame(dbConn, vo, userId);
		  // This is a separate if rather than an else-if, but a sync type matches at most one
		  // branch, so each call still runs at most one action. Types 0, 7 and above run nothing.
		  if(vo.getEntitySyncType()== 5)
			  delete(dbConn, vo, userId);
		  else if(vo.getEntitySyncType() == 6)
			  deleteLogical(dbConn, vo, userId);
		  
		  // Resetting to 0 after the action means a second synchronizeDB on the same vo writes
		  // nothing until a caller sets a new sync type.
		  vo.setEntitySyncType(0);
	  }
	  
	  /**
	   * Perform a JDBC operation to insert a VO Data as entry to data source.
	   * 
	   * @param dbConn the connection to the JDBC data source
	   * @param vo the Data object to be saved as entry in data source
	   * @param userId user performing operation
	   */
	  private void insert(DBConnection dbConn, UsrDshPanelVo vo, String userId) throws DAOException{
	    java.sql.PreparedStatement stmt = null;
	    try {
	      try {
	        // Create a statement
	        stmt = com.st.db.dataAccess.StatementFactory.getStatement(getDBConnection(dbConn), SQL_CREATE, true);
	        // Fill the arguments
	        stmt.setString(1, vo.getUsrLogin());
	        // A null Integer is bound with setNull as INTEGER, because calling intValue on null
	        // would throw a NullPointerException. The same pattern applies to every numeric column
	        // below.
	        if(vo.getEnvId()!=null)
	           stmt.setInt(2, vo.getEnvId().intValue());
	        else
	           stmt.setNull(2, java.sql.Types.INTEGER);
	        if(vo.getDshId()!=null)
	           stmt.setInt(3, vo.getDshId().intValue());
	        else
	           stmt.setNull(3, java.sql.Types.INTEGER);
	        if(vo.getPnlId()!=null)
	           stmt.setInt(4, vo.getPnlId().intValue());
	        else
	           stmt.setNull(4, java.sql.Types.INTEGER);
	        if(vo.getUsrDshPnlSection()!=null)
	           stmt.setInt(5, vo.getUsrDshPnlSection().intValue());
	        else
	           stmt.setNull(5, java.sql.Types.INTEGER);
	        if(vo.getUsrDshPnlPosition()!=null)
	           stmt.setInt(6, vo.getUsrDshPnlPosition().intValue());
	        else
	           stmt.setNull(6, java.sql.Types.INTEGER);
	        // Flags are bound with setString as they are, so a null value reaches the statement as
	        // SQL NULL.
	        stmt.setString(7, vo.getUsrDshPnlFlags());
	        // dsh_pnl_id comes last here, after the flags. This follows the SQL_CREATE placeholder
	        // order, not the primary key order listed on the class.
	        if(vo.getDshPnlId()!=null)
	           stmt.setInt(8, vo.getDshPnlId().intValue());
	        else
	           stmt.setNull(8, java.sql.Types.INTEGER);
	          

	        // Execute the statement
	        stmt.execute();
	      } catch (java.sql.SQLException sqle) {
	        throw new DAOException(sqle, stmt.toString());
	      }
	    } 
	    finally {
	      try {
	        stmt.close();
	      } catch (java.sql.SQLException sqle) {
	        throw new DAOException(sqle);
	      }
	    }
	  }
	  
	  /**
	   * Perform a select operation based upon the primary key values. If record does not exist
	   * then a new record is inserted, if it already exists and differs then the record is updated.
	   * 
	   * @param dbConn the connection to the JDBC data source
	   */
	  private void upsert(DBConnection dbConn,UsrDshPanelVo vo, String userId) throws DAOException
	  {
		  // The lookup uses the five primary key values. A null here means no stored row has that
		  // key, so the vo is inserted instead.
		  UsrDshPanelVo voUpdate = getUsrDshPanelVo(dbConn,vo.getUsrLogin(),vo.getEnvId(),vo.getDshId(),vo.getPnlId(),vo.getDshPnlId());
		  if(voUpdate == null)
			  insert(dbConn,vo, userId);
		  else
		  {
			  // A stored row equal to the vo by isSame causes no write, so an unchanged row is not
			  // updated again.
			  if(voUpdate.isSame(vo) == false)
				  update(dbConn,vo, userId);
		  }
	  }

	  /**
	   * Update entry in database
	   * @param dbConn
	   * @param vo
	   * @param userId
	   * @throws DAOException
	   */
	  private void update(DBConnection dbConn,UsrDshPanelVo vo, String userId) throws DAOException{
	    java.sql.PreparedStatement stmt = null;

	    try {
	      try {
	        // Create a statement
	        stmt = com.st.db.dataAccess.StatementFactory.getStatement(getDBConnection(dbConn), SQL_UPDATE, true);
	        // Fill the arguments
	        if(vo.getUsrDshPnlSection()!=null)
	           stmt.setInt(1, vo.getUsrDshPnlSection().intValue());
	        else
	           stmt.setNull(1, java.sql.Types.INTEGER);
	        // Section, position and flags take indexes 1 to 3 and the five key values take 4 to 8.
	        // The values being written come before the key that selects the row.
	        if(vo.getUsrDshPnlPosition()!=null)
	           stmt.setInt(2, vo.getUsrDshPnlPosition().intValue());
	        else
	           stmt.setNull(2, java.sql.Types.INTEGER);
	        stmt.setString(3, vo.getUsrDshPnlFlags());

	        // From index 4 the five key values follow in primary key order: login, env, dashboard,
	        // panel, dsh_pnl_id.
	        stmt.setString(4, vo.getUsrLogin());
	        if(vo.getEnvId()!=null)
	           stmt.setInt(5, vo.getEnvId().intValue());
	        else
	           stmt.setNull(5, java.sql.Types.INTEGER);
	        if(vo.getDshId()!=null)
	           stmt.setInt(6, vo.getDshId().intValue());
	        else
	           stmt.setNull(6, java.sql.Types.INTEGER);
	        if(vo.getPnlId()!=null)
	           stmt.setInt(7, vo.getPnlId().intValue());
	        else
	           stmt.setNull(7, java.sql.Types.INTEGER);
	        if(vo.getDshPnlId()!=null)
	           stmt.setInt(8, vo.getDshPnlId().intValue());
	        else
	           stmt.setNull(8, java.sql.Types.INTEGER);
	          

	        // Execute the statement
	        stmt.execute();
	      } catch (java.sql.SQLException sqle) {
	        throw new DAOException(sqle, stmt.toString());
	      }
	    } 
	    finally {
	      try {
	        stmt.close();
	      } catch (java.sql.SQLException sqle) {
	        throw new DAOException(sqle);
	      }
	    }
	}

	/**
	 * Look for an identical entry with the compare statement and update
	 * the entry only when none is found.
	 */
	private void updateIfNotSame(DBConnection dbConn,UsrDshPanelVo vo, String userId) throws DAOException{
		    java.sql.PreparedStatement stmt = null;
		    try {
		      // Create a statement
	        stmt = com.st.db.dataAccess.StatementFactory.getStatement(getDBConnection(dbConn), SQL_UPDATE_CMP, true);
	        // Fill the arguments
            stmt.setString(1, vo.getUsrLogin());
	        if(vo.getEnvId()!=null)
	           stmt.setInt(2, vo.getEnvId().intValue());
	        else
	           stmt.setNull(2, java.sql.Types.INTEGER);
	        if(vo.getDshId()!=null)
	           stmt.setInt(3, vo.getDshId().intValue());
	        else
	           stmt.setNull(3, java.sql.Types.INTEGER);
	        if(vo.getPnlId()!=null)
	           stmt.setInt(4, vo.getPnlId().intValue());
	        else
	           stmt.setNull(4, java.sql.Types.INTEGER);
	        if(vo.getUsrDshPnlSection()!=null)
	           stmt.setInt(5, vo.getUsrDshPnlSection().intValue());
	        else
	           stmt.setNull(5, java.sql.Types.INTEGER);
	        if(vo.getUsrDshPnlPosition()!=null)
	           stmt.setInt(6, vo.getUsrDshPnlPosition().intValue());
	        else
	           stmt.setNull(6, java.sql.Types.INTEGER);
	        // Unlike the key-only statements, the comparison also binds section, position and
	        // flags, so a row differs if any of those three values differs.
	        stmt.setString(7, vo.getUsrDshPnlFlags());
	        if(vo.getDshPnlId()!=null)
	           stmt.setInt(8, vo.getDshPnlId().intValue());
	        else
	           stmt.setNull(8, java.sql.Types.INTEGER);

		      // Execute the statement
		      ResultSet rs = stmt.executeQuery();
		      // When no row matches all eight bound values, the stored row is taken to differ and
		      // update runs. Nothing is inserted on this path.
		      if(rs.next() == false)
		    	  update(dbConn,vo, userId);
		    } catch (java.sql.SQLException sqle) {
		      throw new DAOException(sqle, stmt.toString());
		    } 
		    finally {
		      try {
		        stmt.close();
		      } catch (java.sql.SQLException sqle) {
		        throw new DAOException(sqle);
		      }
		    }		
		}

	/**
	 * Delete specified entry from DB.
	 * @param dbConn
	 * @param vo
	 * @param userId
	 * @throws DAOException
	 */
    private void delete(DBConnection dbConn,UsrDshPanelVo vo, String userId) throws DAOException{
    	java.sql.PreparedStatement stmt = null;

    	try {
    		try {
    			// Create a statement
    			stmt = com.st.db.dataAccess.StatementFactory.getStatement(getDBConnection(dbConn), SQL_DELETE, true);
    			// Fill the arguments
           stmt.setString(1, vo.getUsrLogin());
        if(vo.getEnvId()!=null)
           stmt.setInt(2, vo.getEnvId().intValue());
        else
           stmt.setNull(2, java.sql.Types.INTEGER);
        if(vo.getDshId()!=null)
           stmt.setInt(3, vo.getDshId().intValue());
        else
           stmt.setNull(3, java.sql.Types.INTEGER);
        if(vo.getPnlId()!=null)
           stmt.setInt(4, vo.getPnlId().intValue());
        else
           stmt.setNull(4, java.sql.Types.INTEGER);
        // The delete binds only the five key values, with dsh_pnl_id at index 5.
        if(vo.getDshPnlId()!=null)
           stmt.setInt(5, vo.getDshPnlId().intValue());
        else
           stmt.setNull(5, java.sql.Types.INTEGER);
    
    			    			
    			// Execute the statement
    			stmt.execute();
    		} 
    		catch (java.sql.SQLException sqle) {
    			throw new DAOException(sqle, stmt.toString());
    		}
    	} 
    	finally {
    		try {
    			stmt.close();
    		} 
    		catch (java.sql.SQLException sqle) {
    			throw new DAOException(sqle);
    		}
    	}
	}
	
   /**
    * Logically delete the entry by running the update statement.
    * @param dbConn
    * @param vo
    * @param userId
    * @throws DAOException
    */
    private void deleteLogical(DBConnection dbConn,UsrDshPanelVo vo, String userId) throws DAOException{
    	java.sql.PreparedStatement stmt = null;

    	try {
    		try {
    			// Create a statement
    			stmt = com.st.db.dataAccess.StatementFactory.getStatement(getDBConnection(dbConn), SQL_DELETE_LOGICAL, true);
    			// Fill the arguments
           if(vo.getUsrDshPnlSection()!=null)
              stmt.setInt(1, vo.getUsrDshPnlSection().intValue());
           else
              stmt.setNull(1, java.sql.Types.INTEGER);
           if(vo.getUsrDshPnlPosition()!=null)
              stmt.setInt(2, vo.getUsrDshPnlPosition().intValue());
           else
              stmt.setNull(2, java.sql.Types.INTEGER);
           // This uses the same index layout as update: section, position and flags first, then
           // the five key values.
           stmt.setString(3, vo.getUsrDshPnlFlags());
           stmt.setString(4, vo.getUsrLogin());
           if(vo.getEnvId()!=null)
              stmt.setInt(5, vo.getEnvId().intValue());
           else
              stmt.setNull(5, java.sql.Types.INTEGER);
           if(vo.getDshId()!=null)
              stmt.setInt(6, vo.getDshId().intValue());
           else
              stmt.setNull(6, java.sql.Types.INTEGER);
           if(vo.getPnlId()!=null)
              stmt.setInt(7, vo.getPnlId().intValue());
           else
              stmt.setNull(7, java.sql.Types.INTEGER);
           if(vo.getDshPnlId()!=null)
              stmt.setInt(8, vo.getDshPnlId().intValue());
           else
              stmt.setNull(8, java.sql.Types.INTEGER);
    
    			    			
    			// Execute the statement
    			stmt.execute();
    		} 
    		catch (java.sql.SQLException sqle) {
    			throw new DAOException(sqle, stmt.toString());
    		}
    	} 
    	finally {
    		try {
    			stmt.close();
    		} 
    		catch (java.sql.SQLException sqle) {
    			throw new DAOException(sqle);
    		}
    	}
	}
    
  //-------------------------------------------------------------------------
  // PUBLIC METHODS
  //-------------------------------------------------------------------------
  /** Create the vo from the database and the primary keys.
   * 
   * @param dbConn <code>DBConnection</code> to retrieve data from.
   * @param usrLogin  usrLogin primary key
   * @param envId  envId primary key
   * @param dshId  dshId primary key
   * @param pnlId  pnlId primary key
   * @param dshPnlId  dshPnlId primary key
   * @return UsrDshPanelVo
   *    <code>UsrDshPanelVo</code>
   */
  public UsrDshPanelVo getUsrDshPanelVo(DBConnection dbConn,String usrLogin, Integer envId, Integer dshId, Integer pnlId, Integer dshPnlId)throws DAOException {
    UsrDshPanelVo vo = null;
    java.sql.ResultSet rset = null;
    java.sql.PreparedStatement stmt = null;
    try {
        try {
          // Create the statement
          stmt = com.st.db.dataAccess.StatementFactory.getStatement(getDBConnection(dbConn), SQL_FINDBYPRIMARYKEY, true);

          // Fill the arguments
          stmt.setString(1, usrLogin);
          // A null key part is bound as SQL NULL rather than skipped, so the statement always
          // receives five parameters.
          if(envId!=null)
             stmt.setInt(2, envId.intValue());
          else
             stmt.setNull(2, java.sql.Types.INTEGER);
          if(dshId!=null)
             stmt.setInt(3, dshId.intValue());
          else
             stmt.setNull(3, java.sql.Types.INTEGER);
          if(pnlId!=null)
             stmt.setInt(4, pnlId.intValue());
          else
             stmt.setNull(4, java.sql.Types.INTEGER);
          if(dshPnlId!=null)
             stmt.setInt(5, dshPnlId.intValue());
          else
             stmt.setNull(5, java.sql.Types.INTEGER);

          // Execute the statement
          rset = stmt.executeQuery();

          // Only the first row is read. When nothing matches, vo stays null and null is returned
          // to the caller.
          if (rset.next()) {
            vo = createUsrDshPanelVo(dbConn, rset);
          }
        }
        catch (java.sql.SQLException sqle) {
          throw new DAOException(sqle, stmt.toString());
        }
      }
    finally {
      try {
        stmt.close();
      }
      catch (java.sql.SQLException sqle) {
        throw new DAOException(sqle);
      }
    }
    
    return vo;   
  }

  //-------------------------------------------------------------------------
  // PROTECTED METHODS
  //-------------------------------------------------------------------------
    /** Get the vo from the result set.
     * @param dbConn
    * @param rset <code>ResultSet</code> to retrieve date from
    * @return UsrDshPanelVo
    *    <code>UsrDshPanelVo</code>
    * @exception DAOException
    *    <code>DAOException</code>
    */
    protected UsrDshPanelVo createUsrDshPanelVo(DBConnection dbConn, java.sql.ResultSet rset) throws DAOException,java.sql.SQLException {
      // Each call returns a new vo. Columns that are NULL leave the matching field unset.
      UsrDshPanelVo vo = new UsrDshPanelVo();
      
      vo.setUsrLogin(rset.getString("USR_LOGIN"));
	  // JDBC getInt returns 0 for SQL NULL, so the column is tested through getString first. A
	  // NULL ENV_ID leaves envId null on the vo instead of turning it into 0.
	  if (rset.getString("ENV_ID") != null) {
	    vo.setEnvId(new Integer(rset.getInt("ENV_ID")));
	  }
	  if (rset.getString("DSH_ID") != null) {
	    vo.setDshId(new Integer(rset.getInt("DSH_ID")));
	  }
	  if (rset.getString("PNL_ID") != null) {
	    vo.setPnlId(new Integer(rset.getInt("PNL_ID")));
	  }
	  if (rset.getString("USR_DSH_PNL_SECTION") != null) {
	    vo.setUsrDshPnlSection(new Integer(rset.getInt("USR_DSH_PNL_SECTION")));
	  }
	  if (rset.getString("USR_DSH_PNL_POSITION") != null) {
	    vo.setUsrDshPnlPosition(new Integer(rset.getInt("USR_DSH_PNL_POSITION")));
	  }
      vo.setUsrDshPnlFlags(rset.getString("USR_DSH_PNL_FLAGS"));
	  if (rset.getString("DSH_PNL_ID") != null) {
	    vo.setDshPnlId(new Integer(rset.getInt("DSH_PNL_ID")));
	  }
      
      return vo;
    }
    /** Fill the given vo from the result set.
    * @param rset <code>ResultSet</code> to retrieve date from
    * @param vo <code>UsrDshPanelVo</code> to fill
    * @exception DAOException
    *    <code>DAOException</code>
    */
    protected void createUsrDshPanelVo(java.sql.ResultSet rset,UsrDshPanelVo vo) throws DAOException, java.sql.SQLException {
      vo.setUsrLogin(rset.getString("USR_LOGIN"));
	  // This overload fills a vo it did not create, so a NULL column leaves that field at whatever
	  // value the vo already held rather than clearing it.
	  if (rset.getString("ENV_ID") != null) {
	    vo.setEnvId(new Integer(rset.getInt("ENV_ID")));
	  }
	  if (rset.getString("DSH_ID") != null) {
	    vo.setDshId(new Integer(rset.getInt("DSH_ID")));
	  }
	  if (rset.getString("PNL_ID") != null) {
	    vo.setPnlId(new Integer(rset.getInt("PNL_ID")));
	  }
	  if (rset.getString("USR_DSH_PNL_SECTION") != null) {
	    vo.setUsrDshPnlSection(new Integer(rset.getInt("USR_DSH_PNL_SECTION")));
	  }
	  if (rset.getString("USR_DSH_PNL_POSITION") != null) {
	    vo.setUsrDshPnlPosition(new Integer(rset.getInt("USR_DSH_PNL_POSITION")));
	  }
      vo.setUsrDshPnlFlags(rset.getString("USR_DSH_PNL_FLAGS"));
	  if (rset.getString("DSH_PNL_ID") != null) {
	    vo.setDshPnlId(new Integer(rset.getInt("DSH_PNL_ID")));
	  }
    }
}
