package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.BusClaParameterVo;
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

/**
 * Base DAO for BusClaParameter rows, keyed by ENV_ID, BUS_CLA_ID and BUS_CLA_PAR_ID_AUTO. All SQL
 * text comes from the BusClaParameterDAO bundle, and every method binds its parameters by
 * position. The order of the set calls must therefore match the placeholders in the matching
 * property.
 */
abstract public class AbstractBusClaParameterDAO extends ConnectionDAO {

 /**
  * <p>
  * The bundle of properties with the SQL statements used to access to
  * persistence database.<p>
  * <p>
  * The properties file has to contain the following properties:
  * <ul>
  * <li>     SQL_CREATE.  Used in the create method.   </li>
  * <li>     SQL_FINDBYPRIMARYKEY.  Used in the findByPrimaryKey method.   </li>
  * <li>     SQL_UPDATE.  Used in the save and logical delete methods.   </li>
  * <li>     SQL_REMOVE.  Used in the delete method.   </li>
  * <li>     SQL_UPDATE_CMP.  Used in the update method.   </li>
  * <li>     SQL_CREATE_LOG.  Add in the interaction log.   </li>
  * </ul>
  */
  private static I18N i18nBundle = 
     new I18N("com.talvalor.dao.gen.BusClaParameterDAO");

  /**
   * <p>
   * A String constant that has the sql statement used by this DAO.
   * <p>
   * <b>Associated with SQL_CREATE property.</b>
   * <p>
   */
  protected static final String SQL_CREATE =
    i18nBundle.getString("SQL_CREATE");

  /**
   * <p>
   * A String constant that has the sql statement used by this DAO.
   * <p>
   * <b>Associated with SQL_FINDBYPRIMARYKEY property.</b>
   * <p>
   */
  protected static final String SQL_FINDBYPRIMARYKEY =
    i18nBundle.getString("SQL_FINDBYPRIMARYKEY");

  /**
   * <p>
   * A String constant that has the sql statement used by this DAO.
   * <p>
   * <b>Associated with SQL_UPDATE property.</b>
   * <p>
   */
  protected static final String SQL_UPDATE =
    i18nBundle.getString("SQL_UPDATE");

  /**
   * <p>
   * A String constant that has the sql statement used by this DAO.
   * <p>
   * <b>Associated with SQL_REMOVE property.</b>
   * <p>
   */
  protected static final String SQL_DELETE =
    i18nBundle.getString("SQL_REMOVE");

  /**
   * <p>
   * A String constant that has the sql statement used by this DAO.
   * <p>
   * <b>Associated with SQL_UPDATE property.</b>
   * <p>
   */
  protected static final String SQL_DELETE_LOGICAL =
    i18nBundle.getString("SQL_UPDATE");

  /**
   * <p>
   * A String constant that has the sql statement used by this DAO.
   * <p>
   * <b>Associated with SQL_UPDATE_CMP property.</b>
   * <p>
   */
  protected static final String SQL_UPDATE_CMP =
    i18nBundle.getString("SQL_UPDATE_CMP");

  /**
   * <p>
   * A String constant that has the sql statement used by this DAO.
   * <p>
   * <b>Associated with SQL_CREATE_LOG property.</b>
   * <p>
   */
  protected static final String SQL_CREATE_LOG =
    i18nBundle.getString("SQL_CREATE_LOG");

  //*****************************************************************************
  //Synchronize method of AbstractBusClaParameterDAO
  //*****************************************************************************
    /** Synchronize the state to the persitent store.
       * @param conne is a Connection.
       * @param ha the value object.
       * @param userCmp the user name of the process.
       */
      public void synchronizeDB (DBConnection conne,BusClaParameterVo ha,
                                 String userCmp) throws DAOException {
        // 1 = create
        if ((ha.getEntitySyncType()) == 1){
           insertBusClaParameter(conne, ha, userCmp);
      }
      else {
          // 2 = create or update
          if ((ha.getEntitySyncType()) == 2){
           upsertBusClaParameter(conne, ha, userCmp);
         }
         else {
          // 3 = update
          if ((ha.getEntitySyncType()) == 3){
           updateBusClaParameter(conne, ha, userCmp);
         }
         else {
          // 4 = update if changed
          if ((ha.getEntitySyncType()) == 4){
           updateIfChanged(conne, ha, userCmp);
         }
         }
         }
       }
       // 5 = physical delete
       if ( (ha.getEntitySyncType()) == 5){
         // This check is separate from the 1 to 4 chain above. Both chains test the same value, so
         // at most one branch runs across the two.
         deleteBusClaParameter(conne, ha, userCmp);
       }
       else {
          // 6 = logical delete
          if ((ha.getEntitySyncType()) == 6){
           deleteLogically(conne, ha, userCmp);
       }
       }
       // The reset runs for every sync type, including values outside 1 to 6 that write nothing,
       // so a second call on the same Vo does nothing. If any write throws, this line is not
       // reached and the sync type stays set.
       ha.setEntitySyncType(0);
     }

  //*****************************************************************************
  //Create method of AbstractBusClaParameterDAO
  //*****************************************************************************

  /**
  * <p>
  * Insert the BusClaParameter
  * <p>
  * @param conne is a Connection.
  * @param ha the value object.
   * @param userCmp the user name of the process.
   * @throws com.st.db.dataAccess.DAOException
  */
  private void insertBusClaParameter(DBConnection conne,BusClaParameterVo ha,
                                     String userCmp) throws DAOException {
    PreparedStatement statement = null;
    try {
    statement =
         StatementFactory.getStatement(getDBConnection(conne),SQL_CREATE,
                                       true);
             // ENV_ID (PK)
             if (ha.getEnvId() != null)
               statement.setInt(1, ha.getEnvId().intValue());
             else
               statement.setNull(1, Types.INTEGER);
             // BUS_CLA_ID (PK)
             if (ha.getBusClaId() != null)
               statement.setInt(2, ha.getBusClaId().intValue());
             else
               statement.setNull(2, Types.INTEGER);
             // BUS_CLA_PAR_ID_AUTO (PK)

             ha.setBusClaParId(ObjectIDGenerator.getObjectId("BusClaParameterVo"));

             // The id is always generated just above, overwriting any value already on the Vo. It
             // is written back, so the caller and the log entry see the new key. The null branch
             // applies only if the generator returns null.
             if (ha.getBusClaParId() != null)
               statement.setInt(3, ha.getBusClaParId().intValue());
             else
               statement.setNull(3, Types.INTEGER);
             // BUS_CLA_PAR_NAME
               statement.setString(4, ha.getBusClaParName());
             // BUS_CLA_PAR_DESC
               statement.setString(5, ha.getBusClaParDesc());
             // BUS_CLA_PAR_INDEX
             if (ha.getBusClaParIndex() != null)
               statement.setInt(6, ha.getBusClaParIndex().intValue());
             else
               statement.setNull(6, Types.INTEGER);
             // BUS_CLA_PAR_TYPE
               statement.setString(7, ha.getBusClaParType());
             // BUS_CLA_PAR_LENGTH
             if (ha.getBusClaParLength() != null)
               statement.setInt(8, ha.getBusClaParLength().intValue());
             else
               statement.setNull(8, Types.INTEGER);
             // BUS_CLA_PAR_IN_OUT
               statement.setString(9, ha.getBusClaParInOut());
             // REG_USER
               ha.setRegUser(userCmp);
               // The Vo receives the audit values before they are bound. After the call it holds
               // the user, status 0 and date that were stored.
               statement.setString(10, ha.getRegUser());
             // REG_STATUS
               ha.setRegStatus(0);

               // 0 is the active status; deleteLogically writes 1.
               statement.setInt(11, ha.getRegStatus().intValue());
             // REG_DATE
               ha.setRegDate(new java.util.Date());

               // The same instant is stored on the Vo and in REG_DATE. The log entry takes its
               // own, later timestamp.
               statement.setTimestamp(12,
                                      new Timestamp(ha.getRegDate().
                                                    getTime()));
             // FLAGS
               statement.setString(13, ha.getFlags());

             statement.execute();
             // The log entry is written only after the insert has executed, on the same
             // connection. It reads the Vo after the id and audit fields were set.
             insertLog(conne,ha, userCmp,"I");
         }
         catch (SQLException e) {
           // The exception carries the statement text.
           throw new DAOException(e,statement.toString());
         }
         finally{
           try {
               // The close runs on success and failure alike. A failure here is raised as a
               // DAOException, which replaces any exception already thrown from the try block.
               statement.close();
           } catch (SQLException e) {
               throw new DAOException(e);
           }
         }
         }

  /**
   * <p>
   * Insert the BusClaParameter, or update it if it differs from the stored
   * one or is logically deleted.
   * <p>
  * @param conne is a Connection.
  * @param ha the value object.
   * @param userCmp the user name of the process.
   * @throws com.st.db.dataAccess.DAOException
   */
  private void upsertBusClaParameter(DBConnection conne,BusClaParameterVo ha,
                                     String userCmp) throws DAOException {

    // The lookup uses the Vo's current key; a null key part is bound as SQL NULL.
    BusClaParameterVo haComp =
      getBusClaParameterVo(conne,ha.getEnvId(),ha.getBusClaId(),
                           ha.getBusClaParId());

    // With no stored row the insert runs, and it replaces the Vo's BusClaParId with a newly
    // generated one. The inserted row therefore carries that new id, not the one that was looked
    // up.
    if (haComp == null)
      insertBusClaParameter(conne,ha, userCmp);
    else {
      // A stored row with REG_STATUS 1 is rewritten even when its data is the same.
      // updateBusClaParameter sets the status back to 0, so this revives a logically deleted row.
      if (!haComp.isSame(ha) || 
          haComp.getRegStatus().intValue() == 1)
        updateBusClaParameter(conne,ha, userCmp);
    }

  }

  /**
   * <p>
   * Insert an entry for the BusClaParameter in the interaction log
   * <p>
  * @param conne is a Connection.
  * @param ha the value object.
   * @param userCmp the user name of the process.
   * @param interactionCod the type of the event.
   * @throws com.st.db.dataAccess.DAOException
    */
   protected void insertLog(com.st.db.dataAccess.DBConnection conne,
                                     com.talvalor.vo.BusClaParameterVo ha,
                                     String userCmp,
                                     String interactionCod) throws
                                     DAOException {
     // When logging is off, no statement is prepared and nothing is written.
     if (!Parameters.mustLog())
       return;
        PreparedStatement statement = null;
        try {
            statement =
                    StatementFactory.getStatement(getDBConnection(conne),
                                                 SQL_CREATE_LOG, true);
            // ENV_ID
            if (ha.getEnvId() !=null)
               statement.setInt(1, ha.getEnvId());
            else
               statement.setNull(1,Types.INTEGER);


            // BUS_CLA_ID
            if (ha.getBusClaId() !=null)
               statement.setInt(2, ha.getBusClaId());
            else
               statement.setNull(2,Types.INTEGER);


            // BUS_CLA_PAR_ID_AUTO
            if (ha.getBusClaParId() !=null)
               statement.setInt(3, ha.getBusClaParId());
            else
               statement.setNull(3,Types.INTEGER);


            // BUS_CLA_PAR_NAME
            statement.setString(4, ha.getBusClaParName());

            // BUS_CLA_PAR_DESC
            statement.setString(5, ha.getBusClaParDesc());

            // BUS_CLA_PAR_INDEX
            if (ha.getBusClaParIndex() !=null)
               statement.setInt(6, ha.getBusClaParIndex());
            else
               statement.setNull(6,Types.INTEGER);


            // BUS_CLA_PAR_TYPE
            statement.setString(7, ha.getBusClaParType());

            // BUS_CLA_PAR_LENGTH
            if (ha.getBusClaParLength() !=null)
               statement.setInt(8, ha.getBusClaParLength());
            else
               statement.setNull(8,Types.INTEGER);


            // BUS_CLA_PAR_IN_OUT
            statement.setString(9, ha.getBusClaParInOut());

            // REG_USER takes userCmp directly rather than the Vo's RegUser. For insert and update
            // the two are equal, since both set RegUser to userCmp first.
            statement.setString(10, userCmp);

            // REG_STATUS
            if (ha.getRegStatus() !=null)
               statement.setInt(11, ha.getRegStatus());
            else
               statement.setInt(11,0);


            // REG_DATE

               statement.setTimestamp(12,
                                      new Timestamp(new java.util.Date().
                                                    getTime()));
            // FLAGS
            statement.setString(13, ha.getFlags());

            // Interaction code: "I" for insert, "U" for update, and "D" for both physical and
            // logical delete. It follows the 13 row columns, so SQL_CREATE_LOG takes one parameter
            // more than SQL_CREATE.
            statement.setString(14, interactionCod);
     
            // A null RegStatus is logged as 0. REG_DATE is the time of logging, not the Vo's
            // RegDate.
            statement.execute();
        } catch (SQLException e) {
            throw new DAOException(e,statement.toString());
        }
            finally{
              try {
                  statement.close();
              } catch (SQLException e) {
                  throw new DAOException(e);
              }
        }
    }

  //*****************************************************************************
  //Save method of AbstractBusClaParameterDAO
  //*****************************************************************************

    /**
     * <p>
     * Save the BusClaParameter on persistent storage.
     * <p>
    * @param conne is a Connection.
    * @param ha the value object.
     * @param userCmp the user name of the process.
     * @throws com.st.db.dataAccess.DAOException
     */
    private void updateBusClaParameter(DBConnection conne,BusClaParameterVo ha,
                                       String userCmp) throws DAOException {

      PreparedStatement statement = null;
        try {
            statement =
                    StatementFactory.getStatement(getDBConnection(conne),
                                                SQL_UPDATE, true);
            // REG_STATUS
               ha.setRegStatus(0);

               // Saving always sets the status to 0, so updating a logically deleted row makes it
               // active again.
               statement.setInt(1, ha.getRegStatus().intValue());
            // REG_DATE
               ha.setRegDate(new java.util.Date());

               statement.setTimestamp(2,
                                      new Timestamp(ha.getRegDate().
                                                    getTime()));
            // FLAGS
            statement.setString(3,  ha.getFlags());
            // BUS_CLA_PAR_NAME
            statement.setString(4,  ha.getBusClaParName());
            // BUS_CLA_PAR_DESC
            statement.setString(5,  ha.getBusClaParDesc());
            // BUS_CLA_PAR_INDEX
            if (ha.getBusClaParIndex() != null)
               statement.setInt(6, ha.getBusClaParIndex().intValue());
            else
               statement.setNull(6, Types.INTEGER);
            // BUS_CLA_PAR_TYPE
            statement.setString(7,  ha.getBusClaParType());
            // BUS_CLA_PAR_LENGTH
            if (ha.getBusClaParLength() != null)
               statement.setInt(8, ha.getBusClaParLength().intValue());
            else
               statement.setNull(8, Types.INTEGER);
            // BUS_CLA_PAR_IN_OUT
            statement.setString(9,  ha.getBusClaParInOut());
            // REG_USER
               ha.setRegUser(userCmp);

               // The key parts come last, after the ten new values, matching the parameter order
               // of SQL_UPDATE.
               statement.setString(10, ha.getRegUser());
                        
            // ENV_ID (PK)
            if (ha.getEnvId() != null)
               statement.setInt(11, ha.getEnvId().intValue());
            else
               statement.setNull(11, Types.INTEGER);
            // BUS_CLA_ID (PK)
            if (ha.getBusClaId() != null)
               statement.setInt(12, ha.getBusClaId().intValue());
            else
               statement.setNull(12, Types.INTEGER);
            // BUS_CLA_PAR_ID_AUTO (PK)
            if (ha.getBusClaParId() != null)
               statement.setInt(13, ha.getBusClaParId().intValue());
            else
               statement.setNull(13, Types.INTEGER);

            statement.execute();
            // The entry is logged with "U" once execute returns; the affected row count is not
            // read.
            insertLog(conne,ha, userCmp,"U");
        } catch (SQLException e) {
          throw new DAOException(e,statement.toString());
        }
        finally{
          try {
              statement.close();
          } catch (SQLException e) {
              throw new DAOException(e);
          }
    }
    }

    /**
   * <p>
   * Update the BusClaParameter if different to the database
   * <p>
  * @param conne is a Connection.
  * @param ha the value object.
  * @param userCmp the user name of the process.
   * @throws com.st.db.dataAccess.DAOException
  */
  private void updateIfChanged(DBConnection conne, BusClaParameterVo ha,
                               String userCmp) throws DAOException {

    PreparedStatement statement = null;
    ResultSet result = null;
    try {
      // SQL_UPDATE_CMP is run as a query with the three key parts and every compared column bound;
      // a returned row means the stored data already matches. REG_STATUS is among the bound
      // values, so a stored status that differs from the Vo's leads to a save. REG_USER and
      // REG_DATE are not bound, so a change only in them does not.
      statement =
            StatementFactory.getStatement(getDBConnection(conne),SQL_UPDATE_CMP,
                                          true);
             // ENV_ID (PK)
             if (ha.getEnvId() != null)
               statement.setInt(1, ha.getEnvId().intValue());
             else
               statement.setNull(1, Types.INTEGER);
             // BUS_CLA_ID (PK)
             if (ha.getBusClaId() != null)
               statement.setInt(2, ha.getBusClaId().intValue());
             else
               statement.setNull(2, Types.INTEGER);
             // BUS_CLA_PAR_ID_AUTO (PK)
             if (ha.getBusClaParId() != null)
               statement.setInt(3, ha.getBusClaParId().intValue());
             else
               statement.setNull(3, Types.INTEGER);
             // BUS_CLA_PAR_NAME
               statement.setString(4, ha.getBusClaParName());
             // BUS_CLA_PAR_DESC
               statement.setString(5, ha.getBusClaParDesc());
             // BUS_CLA_PAR_INDEX
             if (ha.getBusClaParIndex() != null)
               statement.setInt(6, ha.getBusClaParIndex().intValue());
             else
               statement.setNull(6, Types.INTEGER);
             // BUS_CLA_PAR_TYPE
               statement.setString(7, ha.getBusClaParType());
             // BUS_CLA_PAR_LENGTH
             if (ha.getBusClaParLength() != null)
               statement.setInt(8, ha.getBusClaParLength().intValue());
             else
               statement.setNull(8, Types.INTEGER);
             // BUS_CLA_PAR_IN_OUT
               statement.setString(9, ha.getBusClaParInOut());
             // REG_STATUS
             if (ha.getRegStatus() != null)
               statement.setInt(10, ha.getRegStatus().intValue());
             else
               statement.setNull(10, Types.INTEGER);
             // FLAGS 
               statement.setString(11, ha.getFlags());


        // A missing row also returns nothing, so this path never inserts. It calls the update,
        // which writes status 0 and the current date.
        result = statement.executeQuery();
      // No identical row found: force the update
      if (!result.next())
          updateBusClaParameter(conne, ha, userCmp);

    } catch (SQLException e) {
      throw new DAOException(e,statement.toString());
    }
    finally{
      try {
          statement.close();
      } catch (SQLException e) {
          throw new DAOException(e);
      }
    }
  }

  //*****************************************************************************
  //Remove method of AbstractBusClaParameterDAO
  //*****************************************************************************

    /**
     * <p>
     * Remove the BusClaParameter from persistent store.
     * <p>
     * @param conne is a Connection.
     * @param ha the value object.
     * @param userCmp the user name of the process.
     * @throws com.st.db.dataAccess.DAOException
     */
    private void deleteBusClaParameter(DBConnection conne, BusClaParameterVo ha,
                                       String userCmp) throws
                                       DAOException {

        PreparedStatement statement = null;
        try {
            statement =
                    StatementFactory.getStatement(getDBConnection(conne),
                                                SQL_DELETE, true);
            // ENV_ID (PK)
            if (ha.getEnvId() != null)
               statement.setInt(1, ha.getEnvId().intValue());
            else
               statement.setNull(1, Types.INTEGER);
            // BUS_CLA_ID (PK)
            if (ha.getBusClaId() != null)
               statement.setInt(2, ha.getBusClaId().intValue());
            else
               statement.setNull(2, Types.INTEGER);
            // BUS_CLA_PAR_ID_AUTO (PK)
            if (ha.getBusClaParId() != null)
               statement.setInt(3, ha.getBusClaParId().intValue());
            else
               statement.setNull(3, Types.INTEGER);

            statement.execute();
            // The log entry is built from the Vo after the row is gone, so it records the data as
            // the caller held it, not as it was stored.
            insertLog(conne,ha, userCmp,"D");
        } catch (SQLException e) {
            throw new DAOException(e,statement.toString());
        }
        finally{
          try {
              statement.close();
          } catch (SQLException e) {
              throw new DAOException(e);
          }
    }
    }

    /**
     * <p>
     * Remove logically the BusClaParameter from persistent store.
     * <p>
     * @param conne is a Connection.
     * @param ha the value object.
     * @param userCmp the user name of the process.
     * @throws com.st.db.dataAccess.DAOException
     */
    private void deleteLogically(DBConnection conne,BusClaParameterVo ha,
                                 String userCmp) throws
                                 DAOException {

        PreparedStatement statement = null;
        try {
            // SQL_DELETE_LOGICAL is read from the same SQL_UPDATE property as the save method. The
            // 13 positions here must keep the order used in updateBusClaParameter: ten values,
            // then the three key parts.
            statement =
                    StatementFactory.getStatement(getDBConnection(conne),
                                                SQL_DELETE_LOGICAL, true);
            // REG_STATUS (1 = deleted)
            statement.setInt(1, 1);
            // REG_DATE
               statement.setTimestamp(2,
                                      new Timestamp(new java.util.Date().
                                                    getTime()));
            // FLAGS
            statement.setString(3,  ha.getFlags());
            // BUS_CLA_PAR_NAME
            statement.setString(4,  ha.getBusClaParName());
            // BUS_CLA_PAR_DESC
            statement.setString(5,  ha.getBusClaParDesc());
            // BUS_CLA_PAR_INDEX
            if (ha.getBusClaParIndex() != null)
               statement.setInt(6, ha.getBusClaParIndex().intValue());
            else
               statement.setNull(6, Types.INTEGER);
            // BUS_CLA_PAR_TYPE
            statement.setString(7,  ha.getBusClaParType());
            // BUS_CLA_PAR_LENGTH
            if (ha.getBusClaParLength() != null)
               statement.setInt(8, ha.getBusClaParLength().intValue());
            else
               statement.setNull(8, Types.INTEGER);
            // BUS_CLA_PAR_IN_OUT
            statement.setString(9,  ha.getBusClaParInOut());
            // REG_USER

            statement.setString(10, userCmp);
                        
            // ENV_ID (PK)
            if (ha.getEnvId() != null)
               statement.setInt(11, ha.getEnvId().intValue());
            else
               statement.setNull(11, Types.INTEGER);
            // BUS_CLA_ID (PK)
            if (ha.getBusClaId() != null)
               statement.setInt(12, ha.getBusClaId().intValue());
            else
               statement.setNull(12, Types.INTEGER);
            // BUS_CLA_PAR_ID_AUTO (PK)
            if (ha.getBusClaParId() != null)
               statement.setInt(13, ha.getBusClaParId().intValue());
            else
               statement.setNull(13, Types.INTEGER);

            statement.execute();
            insertLog(conne,ha, userCmp,"D");
        } catch (SQLException e) {
            throw new DAOException(e,statement.toString());
        }
        finally{
          try {
              statement.close();
          } catch (SQLException e) {
              throw new DAOException(e);
          }
    }
    }

  //*****************************************************************************
  //ValueObjectAssembler findByPrimaryKey method of BusClaParameterVo
  //*****************************************************************************

  /**
   * <p>
   * Find the BusClaParameterVo using primary key
   * <p>
   *
   * @return A BusClaParameterVo with the requested key
  * @param conne is a Connection.
   * @param anENV_ID
   * @param anBUS_CLA_ID
   * @param anBUS_CLA_PAR_ID_AUTO
   * @throws com.st.db.dataAccess.DAOException
   */
  public BusClaParameterVo getBusClaParameterVo(DBConnection conne,
                                                Integer anENV_ID,Integer anBUS_CLA_ID,
                                                Integer anBUS_CLA_PAR_ID_AUTO)
                                                throws
                                                DAOException {

     PreparedStatement pstatement = null;
     ResultSet result = null;
     BusClaParameterVo anBusClaParameterVo = null;
        try {
            pstatement =
                    StatementFactory.getStatement(getDBConnection(conne),
                                                 SQL_FINDBYPRIMARYKEY, true);

            // A null key part is bound as SQL NULL rather than rejected.
            if (anENV_ID != null)
               pstatement.setInt(1, anENV_ID.intValue());
            else
               pstatement.setNull(1, Types.INTEGER);

            if (anBUS_CLA_ID != null)
               pstatement.setInt(2, anBUS_CLA_ID.intValue());
            else
               pstatement.setNull(2, Types.INTEGER);

            if (anBUS_CLA_PAR_ID_AUTO != null)
               pstatement.setInt(3, anBUS_CLA_PAR_ID_AUTO.intValue());
            else
               pstatement.setNull(3, Types.INTEGER);



            result = pstatement.executeQuery();

            // Only the first row is read.
            if (result.next()) {

              anBusClaParameterVo = createBusClaParameterVo(conne,result);

            }

        } catch (SQLException e) {
          throw new DAOException(e,pstatement.toString());
        }
        finally{
        try {
            pstatement.close();
        } catch (SQLException e) {
          throw new DAOException(e);
        }
    
    }

    // The result is null when no row matched the key; upsertBusClaParameter uses that to choose an
    // insert.
    return anBusClaParameterVo;

  }

  //*****************************************************************************
  //ValueObjectAssembler populateVos method of BusClaParameterVo
  //*****************************************************************************

  /**
   * <p>
   * Create a Vo from the current row of a ResultSet.
   * <p>
  * @param conne is a Connection.
   * @param result
   * @throws java.sql.SQLException
   * @throws com.st.db.dataAccess.DAOException
   */
  protected BusClaParameterVo createBusClaParameterVo(DBConnection conne, ResultSet result) throws
    DAOException,SQLException {
    BusClaParameterVo localBusClaParameterVo = new BusClaParameterVo();
      // getInt returns 0 for an SQL NULL, so each numeric column is first read as a string. A NULL
      // leaves the field unset instead of storing 0.
      if (result.getString("ENV_ID") != null)
        localBusClaParameterVo.setEnvId(result.getInt("ENV_ID"));
      if (result.getString("BUS_CLA_ID") != null)
        localBusClaParameterVo.setBusClaId(result.getInt("BUS_CLA_ID"));
      if (result.getString("BUS_CLA_PAR_ID_AUTO") != null)
        localBusClaParameterVo.setBusClaParId(result.getInt("BUS_CLA_PAR_ID_AUTO"));
      // String columns are copied as read, so a NULL column gives a null field.
      localBusClaParameterVo.setBusClaParName(result.getString("BUS_CLA_PAR_NAME"));
      localBusClaParameterVo.setBusClaParDesc(result.getString("BUS_CLA_PAR_DESC"));
      if (result.getString("BUS_CLA_PAR_INDEX") != null)
        localBusClaParameterVo.setBusClaParIndex(result.getInt("BUS_CLA_PAR_INDEX"));
      localBusClaParameterVo.setBusClaParType(result.getString("BUS_CLA_PAR_TYPE"));
      if (result.getString("BUS_CLA_PAR_LENGTH") != null)
        localBusClaParameterVo.setBusClaParLength(result.getInt("BUS_CLA_PAR_LENGTH"));
      localBusClaParameterVo.setBusClaParInOut(result.getString("BUS_CLA_PAR_IN_OUT"));
      localBusClaParameterVo.setRegUser(result.getString("REG_USER"));
      if (result.getString("REG_STATUS") != null)
        localBusClaParameterVo.setRegStatus(result.getInt("REG_STATUS"));
      // The Timestamp is passed to the setter as read; Timestamp extends java.util.Date.
      localBusClaParameterVo.setRegDate(result.getTimestamp("REG_DATE"));
      localBusClaParameterVo.setFlags(result.getString("FLAGS"));

    return localBusClaParameterVo;
  }

  /**
   * <p>
   * Fill the given Vo from the current row of a ResultSet.
   * <p>
   * @param result
   * @param localBusClaParameterVo
   * @throws java.sql.SQLException
   * @throws com.st.db.dataAccess.DAOException
   */
  protected void createBusClaParameterVo(ResultSet result, BusClaParameterVo localBusClaParameterVo) throws
    DAOException,SQLException {

      // Unlike the other overload, this fills a Vo the caller passes in. A NULL numeric column
      // leaves that field's previous value in place. String and date columns are always
      // overwritten, with null when the column is NULL.
      if (result.getString("ENV_ID") != null)
        localBusClaParameterVo.setEnvId(result.getInt("ENV_ID"));
      if (result.getString("BUS_CLA_ID") != null)
        localBusClaParameterVo.setBusClaId(result.getInt("BUS_CLA_ID"));
      if (result.getString("BUS_CLA_PAR_ID_AUTO") != null)
        localBusClaParameterVo.setBusClaParId(result.getInt("BUS_CLA_PAR_ID_AUTO"));
      localBusClaParameterVo.setBusClaParName(result.getString("BUS_CLA_PAR_NAME"));
      localBusClaParameterVo.setBusClaParDesc(result.getString("BUS_CLA_PAR_DESC"));
      if (result.getString("BUS_CLA_PAR_INDEX") != null)
        localBusClaParameterVo.setBusClaParIndex(result.getInt("BUS_CLA_PAR_INDEX"));
      localBusClaParameterVo.setBusClaParType(result.getString("BUS_CLA_PAR_TYPE"));
      if (result.getString("BUS_CLA_PAR_LENGTH") != null)
        localBusClaParameterVo.setBusClaParLength(result.getInt("BUS_CLA_PAR_LENGTH"));
      localBusClaParameterVo.setBusClaParInOut(result.getString("BUS_CLA_PAR_IN_OUT"));
      localBusClaParameterVo.setRegUser(result.getString("REG_USER"));
      if (result.getString("REG_STATUS") != null)
        localBusClaParameterVo.setRegStatus(result.getInt("REG_STATUS"));
      localBusClaParameterVo.setRegDate(result.getTimestamp("REG_DATE"));
      localBusClaParameterVo.setFlags(result.getString("FLAGS"));
  }
 
}
