package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.TskSchTemplateVo;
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
 * Technical Implementation of ORM for TskSchTemplateVo.
 */
public abstract class AbstractTskSchTemplateDAO extends ConnectionDAO
{  
   /**
    * Table with the queries
    */
   private static I18N resources = new I18N("com.talvalor.dao.gen.TskSchTemplateDAO");
   
   /**
    * All queries are read once, when the class loads, from the I18N resource named
    * com.talvalor.dao.gen.TskSchTemplateDAO.
    */
   protected final static String SQL_CREATE          = resources.getString("SQL_CREATE");
   protected final static String SQL_FINDBYPRIMARYKEY = resources.getString("SQL_FINDBYPRIMARYKEY");
   protected final static String SQL_UPDATE = resources.getString("SQL_UPDATE");
   /**
    * The physical delete reads the key SQL_REMOVE, not SQL_DELETE.
    */
   protected final static String SQL_DELETE = resources.getString("SQL_REMOVE");
   
   /**
    * Logical deletion reuses the same update query as SQL_UPDATE, so its bind order must stay
    * identical to updateTskSchTemplate. Only the status value 1 sets the two apart.
    */
   protected final static String SQL_DELETE_LOGICAL = resources.getString("SQL_UPDATE");
   protected final static String SQL_UPDATE_CMP      = resources.getString("SQL_UPDATE_CMP");
   protected final static String SQL_CREATE_LOG  = resources.getString("SQL_CREATE_LOG");   

  /**
   * This method is used to synchronize data between target database and source database
   *
   * @param conn is a DB preferences
   * @param tskSchTemplateVo is a TskSchTemplateVo object
   * @param currentEmp is a user name
   * @return void
   * @throws DAOException when there is an error in the data base
   */
  public void synchronizeDB(DBConnection conn, TskSchTemplateVo tskSchTemplateVo, String currentEmp)
      throws DAOException {

    // Synchronize
    if (tskSchTemplateVo.getEntitySyncType() == 1) {
      // Type 1 always inserts, 2 inserts or updates depending on the stored row, 3 always updates,
      // and 4 updates only when no identical row exists.
      insertTskSchTemplate(conn, tskSchTemplateVo, currentEmp);
    } else if (tskSchTemplateVo.getEntitySyncType() == 2) {

      saveTskSchTemplate(conn, tskSchTemplateVo, currentEmp);
    } else if (tskSchTemplateVo.getEntitySyncType() == 3) {
      updateTskSchTemplate(conn, tskSchTemplateVo, currentEmp);
    } else if (tskSchTemplateVo.getEntitySyncType() == 4) {
      // The record must be updated if the record is changed
      
      updateIfChanged(conn, tskSchTemplateVo, currentEmp);
    }

    // Types 5 and 6 are tested in a second chain. A single value matches only one branch across
    // both chains, so at most one action runs per call.
    if (tskSchTemplateVo.getEntitySyncType() == 5) {
      deleteTskSchTemplate(conn, tskSchTemplateVo, currentEmp);
    } else if (tskSchTemplateVo.getEntitySyncType() == 6) {
      logicalDeleteTskSchTemplate(conn, tskSchTemplateVo, currentEmp);
    } // Establish synchronization action to None
    // The type is reset to 0 even when it matched no branch. If a DAOException is thrown, this
    // line is never reached and the type stays set, so a later call repeats the same action.
    tskSchTemplateVo.setEntitySyncType(0);
  }

  


   /**
    * This method is used to insert a row into DB
    *
    * @param conn is a DB preferences
    * @param tskSchTemplateVo is a TskSchTemplateVo object
    * @param currentEmp is a user name
    * @return void
    * @throws DAOException when there is an error in the data base
    */
   private void insertTskSchTemplate(DBConnection conn, TskSchTemplateVo tskSchTemplateVo, String currentEmp) throws DAOException
   {
      PreparedStatement pstmt = null;
      try
      {
         pstmt = StatementFactory.getStatement(getDBConnection(conn), SQL_CREATE, true);


         // When the id is absent it is drawn from ObjectIDGenerator and stored back into the VO,
         // so the caller sees the key that was inserted.
         if (tskSchTemplateVo.getTskSchTemId() == null ){
           tskSchTemplateVo.setTskSchTemId(ObjectIDGenerator.getObjectId("TskSchTemplateVo"));
         }


         if (tskSchTemplateVo.getTskSchTemId() != null){
           // Binds 1 to 9 follow the column order of SQL_CREATE: id, name, hor, day, disp, frac,
           // user, status, date.
           pstmt.setInt(1, tskSchTemplateVo.getTskSchTemId().intValue());
         }else{
           pstmt.setNull(1, Types.INTEGER);
         }

         pstmt.setString(2, tskSchTemplateVo.getTskSchTemName());


         if (tskSchTemplateVo.getTskSchTemHor() != null){
           pstmt.setInt(3, tskSchTemplateVo.getTskSchTemHor().intValue());
         }else{
           pstmt.setNull(3, Types.INTEGER);
         }


         if (tskSchTemplateVo.getTskSchTemDay() != null){
           pstmt.setInt(4, tskSchTemplateVo.getTskSchTemDay().intValue());
         }else{
           pstmt.setNull(4, Types.INTEGER);
         }


         if (tskSchTemplateVo.getTskSchTemDisp() != null){
           pstmt.setInt(5, tskSchTemplateVo.getTskSchTemDisp().intValue());
         }else{
           pstmt.setNull(5, Types.INTEGER);
         }


         if (tskSchTemplateVo.getTskSchTemFrac() != null){
           pstmt.setInt(6, tskSchTemplateVo.getTskSchTemFrac().intValue());
         }else{
           pstmt.setNull(6, Types.INTEGER);
         }

         // User, status 0 and the current time are written into the VO before execute, so they
         // remain in the VO even if the insert fails.
         tskSchTemplateVo.setRegUser(currentEmp);
         pstmt.setString(7, tskSchTemplateVo.getRegUser());
         
         tskSchTemplateVo.setRegStatus(new Integer(0));
         pstmt.setInt(8, tskSchTemplateVo.getRegStatus().intValue());
         
         tskSchTemplateVo.setRegDate(new Date());
         pstmt.setTimestamp(9, new Timestamp(tskSchTemplateVo.getRegDate().getTime()));
                	
         pstmt.execute();
      }
      catch (SQLException e)
      {
         throw new DAOException(e, pstmt != null ? pstmt.toString() : SQL_CREATE);
      }
      finally
      {
         try
         {
            if (pstmt != null) pstmt.close();
         }
         catch (SQLException e)
         {
            throw new DAOException(e);
         }
      }
   }



  /**
   * This method is used to save changes into target database
   *
   * @param conn is a DB preferences
   * @param tskSchTemplateVo is a TskSchTemplateVo object
   * @param currentEmp is a user name
   * @return void
   * @throws DAOException when there is an error in the data base
   */
  private void saveTskSchTemplate(DBConnection conn, 
                                  TskSchTemplateVo tskSchTemplateVo, 
                                  String currentEmp) throws DAOException {
    // Looks up the stored row by the key triple of id, hor and day. A missing row is inserted. An
    // existing row is rewritten when its values differ or when it carries status 1, even if every
    // other value matches.
    TskSchTemplateVo tmpVo = 
      getTskSchTemplateVo(conn, tskSchTemplateVo.getTskSchTemId(), tskSchTemplateVo.getTskSchTemHor(), tskSchTemplateVo.getTskSchTemDay());

    // A new record must be inserted if the record does not exist
    if (tmpVo == null) {
      insertTskSchTemplate(conn, tskSchTemplateVo, currentEmp);
    } else if (!tmpVo.isSame(tskSchTemplateVo) || tmpVo.getRegStatus().intValue() == 1) {
      // The record must be updated if the record is changed
      updateTskSchTemplate(conn, tskSchTemplateVo, currentEmp);
    }
  } 
  
  /**
   * This method is used for inserting changes in DB log
   *
   * @param conn is a DB preferences
   * @param tskSchTemplateVo is a TskSchTemplateVo object
   * @param registeredEmp  is a user name
   * @param action is an action that your log
   * @return void
   * @throws DAOException when there is an error in the data base
   */
  protected void insertLog(DBConnection conn, 
                          TskSchTemplateVo tskSchTemplateVo, 
                          String registeredEmp,
                          String action) 
    throws DAOException {
    
    // Does nothing unless Parameters.mustLog() is true.
    if (!Parameters.mustLog())  return;
    PreparedStatement pstmt = null;
    
    try {
        pstmt = StatementFactory.getStatement(getDBConnection(conn), SQL_CREATE_LOG, true);
      
        if ( tskSchTemplateVo.getTskSchTemId() != null ){
          // The log row uses the same first nine columns as the insert, followed by the action as
          // the tenth.
          pstmt.setInt(1, tskSchTemplateVo.getTskSchTemId().intValue());
        } else{
          pstmt.setNull(1, Types.INTEGER);
        }

        pstmt.setString(2, tskSchTemplateVo.getTskSchTemName() );

        if ( tskSchTemplateVo.getTskSchTemHor() != null ){
          pstmt.setInt(3, tskSchTemplateVo.getTskSchTemHor().intValue());
        } else{
          pstmt.setNull(3, Types.INTEGER);
        }

        if ( tskSchTemplateVo.getTskSchTemDay() != null ){
          pstmt.setInt(4, tskSchTemplateVo.getTskSchTemDay().intValue());
        } else{
          pstmt.setNull(4, Types.INTEGER);
        }

        if ( tskSchTemplateVo.getTskSchTemDisp() != null ){
          pstmt.setInt(5, tskSchTemplateVo.getTskSchTemDisp().intValue());
        } else{
          pstmt.setNull(5, Types.INTEGER);
        }

        if ( tskSchTemplateVo.getTskSchTemFrac() != null ){
          pstmt.setInt(6, tskSchTemplateVo.getTskSchTemFrac().intValue());
        } else{
          pstmt.setNull(6, Types.INTEGER);
        }

        // The logged user is the registeredEmp argument, not the VO's regUser.
        pstmt.setString(7, registeredEmp);

        // A missing status is logged as 0, so this column is never NULL in the log.
        if ( tskSchTemplateVo.getRegStatus() != null ){
          pstmt.setInt(8, tskSchTemplateVo.getRegStatus().intValue());
        } else{
          pstmt.setInt(8, 0);
        }

        // The logged time is the moment of this call, not the VO's regDate.
        pstmt.setTimestamp(9, new Timestamp(new Date().getTime()));

        // The action text is stored as given; nothing here checks its value.
        pstmt.setString(10, action);
        pstmt.execute();
    }
    catch (SQLException e)  {
      throw new DAOException(e, pstmt != null ? pstmt.toString() : SQL_CREATE_LOG);
    }
    finally
    {
      try
      {
        if (pstmt != null) pstmt.close();
      }
      catch (SQLException e)
      {
        throw new DAOException(e);
      }
    }
  }



   /**
    * This method is used to update a row into Target DB
    *
    * @param conn is a DB preferences
    * @param tskSchTemplateVo is a TskSchTemplateVo object
    * @param currentEmp is a user name
    * @return void
    * @throws DAOException when there is an error in the data base
    */
   private void updateTskSchTemplate(DBConnection conn, TskSchTemplateVo tskSchTemplateVo, String currentEmp) throws DAOException
   {
      PreparedStatement pstmt = null;

      try
      {

        pstmt = StatementFactory.getStatement(getDBConnection(conn), SQL_UPDATE, true);




         pstmt.setString(1, tskSchTemplateVo.getTskSchTemName() );



         if (tskSchTemplateVo.getTskSchTemDisp() != null){
           pstmt.setInt(2, tskSchTemplateVo.getTskSchTemDisp().intValue());
         }else{
           pstmt.setNull(2, Types.INTEGER);
         }


         if (tskSchTemplateVo.getTskSchTemFrac() != null){
           pstmt.setInt(3, tskSchTemplateVo.getTskSchTemFrac().intValue());
         }else{
           pstmt.setNull(3, Types.INTEGER);
         }


         // As on insert, the VO is stamped before execute. Writing status 0 here also clears a
         // logical deletion.
         tskSchTemplateVo.setRegUser(currentEmp);
         pstmt.setString(4, tskSchTemplateVo.getRegUser());
         
         tskSchTemplateVo.setRegStatus(new Integer(0));
         pstmt.setInt(5, tskSchTemplateVo.getRegStatus().intValue());
         
         tskSchTemplateVo.setRegDate(new Date());
         pstmt.setTimestamp(6, new Timestamp(tskSchTemplateVo.getRegDate().getTime()));
                	

         // The key columns id, hor and day are bound last, after the six SET values. Reordering
         // them breaks the match with the query text.
         if (tskSchTemplateVo.getTskSchTemId() != null){
           pstmt.setInt(7, tskSchTemplateVo.getTskSchTemId().intValue());
         }else{
           pstmt.setNull(7, Types.INTEGER);
         }


         if (tskSchTemplateVo.getTskSchTemHor() != null){
           pstmt.setInt(8, tskSchTemplateVo.getTskSchTemHor().intValue());
         }else{
           pstmt.setNull(8, Types.INTEGER);
         }


         if (tskSchTemplateVo.getTskSchTemDay() != null){
           pstmt.setInt(9, tskSchTemplateVo.getTskSchTemDay().intValue());
         }else{
           pstmt.setNull(9, Types.INTEGER);
         }


         pstmt.execute();
      }
      catch (SQLException e)
      {
         throw new DAOException(e, pstmt != null ? pstmt.toString() : SQL_UPDATE);
      }
      finally
      {
         try
         {
            if (pstmt != null) pstmt.close();
         }
         catch (SQLException e)
         {
            throw new DAOException(e);
         }
      }
   }

  /**
   * This method is used to update into Target DB if any changes has happend
   *
   * @param conn is a DB preferences
   * @param tskSchTemplateVo is a TskSchTemplateVo object
   * @param currentEmp is a user name
   * @return void
   * @throws DAOException when there is an error in the data base
   */
  private void updateIfChanged(DBConnection conn, 
                               TskSchTemplateVo tskSchTemplateVo, 
                               String currentEmp) throws DAOException {
    PreparedStatement pstmt = null;

    try {
        pstmt = StatementFactory.getStatement(getDBConnection(conn), SQL_UPDATE_CMP, true);

        // All seven compared values are bound, including status. A VO whose status differs from
        // the stored one therefore always leads to an update.
        if (tskSchTemplateVo.getTskSchTemId() != null) {
         pstmt.setInt(1, tskSchTemplateVo.getTskSchTemId()); 
       } else {
         pstmt.setNull(1, Types.INTEGER);
       }

       pstmt.setString(2, tskSchTemplateVo.getTskSchTemName());


       if (tskSchTemplateVo.getTskSchTemHor() != null) {
         pstmt.setInt(3, tskSchTemplateVo.getTskSchTemHor());
       } else {
         pstmt.setNull(3, Types.INTEGER);
       }


       if (tskSchTemplateVo.getTskSchTemDay() != null) {
         pstmt.setInt(4, tskSchTemplateVo.getTskSchTemDay());
       } else {
         pstmt.setNull(4, Types.INTEGER);
       }


       if (tskSchTemplateVo.getTskSchTemDisp() != null) {
         pstmt.setInt(5, tskSchTemplateVo.getTskSchTemDisp());
       } else {
         pstmt.setNull(5, Types.INTEGER);
       }


       if (tskSchTemplateVo.getTskSchTemFrac() != null) {
         pstmt.setInt(6, tskSchTemplateVo.getTskSchTemFrac());
       } else {
         pstmt.setNull(6, Types.INTEGER);
       }

       if (tskSchTemplateVo.getRegStatus() != null) {
         pstmt.setInt(7, tskSchTemplateVo.getRegStatus());
       } else {
         pstmt.setNull(7, Types.INTEGER);
       }

       // Any returned row means a row with these exact seven values is already stored, so no
       // update is written. Only the presence of a row is checked.
       ResultSet rset = pstmt.executeQuery();

       // Update only when no row with identical values exists
       if (!rset.next()) {
         updateTskSchTemplate(conn, tskSchTemplateVo, currentEmp);
       }
    } catch (SQLException e) {
      throw new DAOException(e, pstmt != null ? pstmt.toString() : SQL_UPDATE_CMP);
    } finally {
      try {
        if (pstmt != null) pstmt.close();
      } catch (SQLException e) {
        throw new DAOException(e);
      }
    }
  }      

   /**
    * This method is used to delete a row in the Target DB
    *
    * @param conn is a DB preferences
    * @param tskSchTemplateVo is a TskSchTemplateVo object
    * @param currentEmp is a user name
    * @return void
    * @throws DAOException when there is an error in the data base
    */
   private void deleteTskSchTemplate(DBConnection conn, TskSchTemplateVo tskSchTemplateVo, String currentEmp) throws DAOException
   {
      PreparedStatement pstmt = null;
      try
      {
         // The row is removed by the key triple alone. No user, status or time is recorded.
         pstmt = StatementFactory.getStatement(getDBConnection(conn), SQL_DELETE, true);




         if (tskSchTemplateVo.getTskSchTemId() != null){
           pstmt.setInt(1, tskSchTemplateVo.getTskSchTemId().intValue());
         }else{
           pstmt.setNull(1, Types.INTEGER);
         }


         if (tskSchTemplateVo.getTskSchTemHor() != null){
           pstmt.setInt(2, tskSchTemplateVo.getTskSchTemHor().intValue());
         }else{
           pstmt.setNull(2, Types.INTEGER);
         }


         if (tskSchTemplateVo.getTskSchTemDay() != null){
           pstmt.setInt(3, tskSchTemplateVo.getTskSchTemDay().intValue());
         }else{
           pstmt.setNull(3, Types.INTEGER);
         }


         pstmt.execute();
      }
      catch (SQLException e)
      {
         throw new DAOException(e, pstmt != null ? pstmt.toString() : SQL_DELETE);
      }
      finally
      {
         try
         {
            if (pstmt != null) pstmt.close();
         }
         catch (SQLException e)
         {
            throw new DAOException(e);
         }
      }
   }

  /**
   * This method is used to mark a row as deleted in the Target DB
   *
   * @param conn is a DB preferences
   * @param tskSchTemplateVo is a TskSchTemplateVo object
   * @param currentEmp is a user name
   * @return void
   * @throws DAOException when there is an error in the data base
   */
  private void logicalDeleteTskSchTemplate(DBConnection conn, 
                                           TskSchTemplateVo tskSchTemplateVo, 
                                           String currentEmp) throws DAOException {
    PreparedStatement pstmt = null;

    try {
      pstmt = StatementFactory.getStatement(getDBConnection(conn), SQL_DELETE_LOGICAL, true);

      // The VO's current name, disp and frac are written together with the deletion mark, so
      // pending edits to these fields are saved as well.
      pstmt.setString(1, tskSchTemplateVo.getTskSchTemName() );

      if (tskSchTemplateVo.getTskSchTemDisp() != null) {
        pstmt.setInt(2, tskSchTemplateVo.getTskSchTemDisp().intValue());
      } else {
        pstmt.setNull(2, Types.INTEGER);
      }

      if (tskSchTemplateVo.getTskSchTemFrac() != null) {
        pstmt.setInt(3, tskSchTemplateVo.getTskSchTemFrac().intValue());
      } else {
        pstmt.setNull(3, Types.INTEGER);
      }

      pstmt.setString(4, currentEmp);
      // Status 1 marks the row as logically deleted. saveTskSchTemplate treats such a row as
      // changed and rewrites it with status 0, which undoes the deletion.
      pstmt.setInt(5, 1);
      pstmt.setTimestamp(6, new Timestamp(new Date().getTime()));

      if (tskSchTemplateVo.getTskSchTemId() != null) {
        pstmt.setInt(7, tskSchTemplateVo.getTskSchTemId().intValue());
      } else {
        pstmt.setNull(7, Types.INTEGER);
      }

      if (tskSchTemplateVo.getTskSchTemHor() != null) {
        pstmt.setInt(8, tskSchTemplateVo.getTskSchTemHor().intValue());
      } else {
        pstmt.setNull(8, Types.INTEGER);
      }

      if (tskSchTemplateVo.getTskSchTemDay() != null) {
        pstmt.setInt(9, tskSchTemplateVo.getTskSchTemDay().intValue());
      } else {
        pstmt.setNull(9, Types.INTEGER);
      }

      pstmt.execute();
    } catch (SQLException e) {
      throw new DAOException(e, pstmt != null ? pstmt.toString() : SQL_DELETE_LOGICAL);
    } finally {
      try {
        if (pstmt != null) pstmt.close();
      } catch (SQLException e) {
        throw new DAOException(e);
      }
    }
  }     


  /**
   * This method is used to get a TskSchTemplateVo object from a Target DB
   *
   * @param conn is a DB preferences
   * @param tskSchTemId is a Integer object
   * @param tskSchTemHor is a Integer object
   * @param tskSchTemDay is a Integer object
   * @return TskSchTemplateVo
   * @throws DAOException when there is an error in the data base
   */
  public TskSchTemplateVo getTskSchTemplateVo(DBConnection conn, 
                                              Integer tskSchTemId, 
                                              Integer tskSchTemHor, 
                                              Integer tskSchTemDay) throws DAOException {
    // Parameter initialization
    
    TskSchTemplateVo vo = null;
    PreparedStatement pstmt = null;
    ResultSet rset = null;
    try {
      pstmt = StatementFactory.getStatement(getDBConnection(conn), SQL_FINDBYPRIMARYKEY, true);
      
		// Each null key part is bound as SQL NULL rather than skipped, so the query always
		// receives three parameters.
		if (tskSchTemId != null){
			pstmt.setInt(1, tskSchTemId.intValue());
		}else{
			pstmt.setNull(1, Types.INTEGER);
		}
		if (tskSchTemHor != null){
			pstmt.setInt(2, tskSchTemHor.intValue());
		}else{
			pstmt.setNull(2, Types.INTEGER);
		}
		if (tskSchTemDay != null){
			pstmt.setInt(3, tskSchTemDay.intValue());
		}else{
			pstmt.setNull(3, Types.INTEGER);
		}
      rset = pstmt.executeQuery();

      // If a research entity is founded create a new one
      if (rset.next()) {
        // Only the first matching row is read. When no row matches, null is returned.
        vo = createTskSchTemplateVo(conn, rset);
      }
    } catch (SQLException e) {
      throw new DAOException(e, pstmt != null ? pstmt.toString() : SQL_FINDBYPRIMARYKEY);
    } finally {
      try {
        // Under JDBC, closing the statement also closes the ResultSet it produced.
        if (pstmt != null) pstmt.close();
      } catch (SQLException e) {
        throw new DAOException(e);
      }
    }
    
    // Resulting object is returned      
    return vo;
  }
      

  /**
    * This method is used to create a TskSchTemplateVo object
    *
    * @param conn is a DB preferences
    * @param rset is a ResultSet object with all the data
    * @return TskSchTemplateVo
    * @throws DAOException when there is an error in the data base
    * @throws SQLException when there is an error in the data base
    */
    protected TskSchTemplateVo createTskSchTemplateVo(DBConnection conn, ResultSet rset) throws DAOException, SQLException
    {
      // Parameter initialization
	    TskSchTemplateVo vo = new TskSchTemplateVo();



			// getInt returns 0 for SQL NULL. The getString check keeps a NULL column as a null
			// Integer rather than 0.
			if (rset.getString("TSK_SCH_TEM_ID_AUTO")!=null){
				vo.setTskSchTemId(new Integer(rset.getInt("TSK_SCH_TEM_ID_AUTO")));
			}

		vo.setTskSchTemName(rset.getString("TSK_SCH_TEM_NAME"));

			if (rset.getString("TSK_SCH_TEM_HOR")!=null){
				vo.setTskSchTemHor(new Integer(rset.getInt("TSK_SCH_TEM_HOR")));
			}

			if (rset.getString("TSK_SCH_TEM_DAY")!=null){
				vo.setTskSchTemDay(new Integer(rset.getInt("TSK_SCH_TEM_DAY")));
			}

			if (rset.getString("TSK_SCH_TEM_DISP")!=null){
				vo.setTskSchTemDisp(new Integer(rset.getInt("TSK_SCH_TEM_DISP")));
			}

			if (rset.getString("TSK_SCH_TEM_FRAC")!=null){
				vo.setTskSchTemFrac(new Integer(rset.getInt("TSK_SCH_TEM_FRAC")));
			}

		vo.setRegUser(rset.getString("REG_USER"));

			if (rset.getString("REG_STATUS")!=null){
				vo.setRegStatus(new Integer(rset.getInt("REG_STATUS")));
			}

		vo.setRegDate(rset.getTimestamp("REG_DATE"));

      // Resulting object is returned      
      return vo;
    }


  /**
   * This method is used to populate a TskSchTemplateVo object
   *
   * @param rset is a ResultSet object with all the data
   * @param vo is a TskSchTemplateVo object
   * @throws DAOException when there is an error in the data base
   * @throws SQLException when there is an error in the data base
   */
   protected void createTskSchTemplateVo(ResultSet rset, TskSchTemplateVo vo) throws DAOException, SQLException
   {
			if (rset.getString("TSK_SCH_TEM_ID_AUTO")!=null){
				// Columns are read by name, so this overload does not depend on column order in
				// the query that produced the ResultSet.
				vo.setTskSchTemId(new Integer(rset.getInt("TSK_SCH_TEM_ID_AUTO")));
			}

		vo.setTskSchTemName(rset.getString("TSK_SCH_TEM_NAME"));

			if (rset.getString("TSK_SCH_TEM_HOR")!=null){
				vo.setTskSchTemHor(new Integer(rset.getInt("TSK_SCH_TEM_HOR")));
			}

			if (rset.getString("TSK_SCH_TEM_DAY")!=null){
				vo.setTskSchTemDay(new Integer(rset.getInt("TSK_SCH_TEM_DAY")));
			}

			if (rset.getString("TSK_SCH_TEM_DISP")!=null){
				vo.setTskSchTemDisp(new Integer(rset.getInt("TSK_SCH_TEM_DISP")));
			}

			if (rset.getString("TSK_SCH_TEM_FRAC")!=null){
				vo.setTskSchTemFrac(new Integer(rset.getInt("TSK_SCH_TEM_FRAC")));
			}

		vo.setRegUser(rset.getString("REG_USER"));

			// This overload fills a VO supplied by the caller, so a field whose column is NULL
			// keeps its previous value instead of being cleared.
			if (rset.getString("REG_STATUS")!=null){
				vo.setRegStatus(new Integer(rset.getInt("REG_STATUS")));
			}

		vo.setRegDate(rset.getTimestamp("REG_DATE"));


    }
}
