/*
 * Persists MonBusBusEntityVo records keyed by three integers (EnvId, MonBusId, BusEntId) using SQL
 * text read from a message bundle. synchronizeDB is the entry point: it reads the vo's sync type,
 * runs one private routine (insert, save, update, compare-then-update, delete or logical delete),
 * then clears the sync type. Each write binds its parameters in the placeholder order of its SQL,
 * stamps audit values where the routine sets them, executes, and then calls insertLog, which adds
 * an I, U or D history row when logging is enabled. getMonBusBusEntityVo and the
 * createMonBusBusEntityVo variants turn the row from a key lookup into a vo.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.MonBusBusEntityVo;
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
  * Abstract DAO class for the MonBusBusEntity VO.
  */

  public abstract class AbstractMonBusBusEntityDAO extends ConnectionDAO
  {
      /**
       * The bundle is read once, when the class loads, and every SQL constant below comes from it.
       * The positional parameters bound in each method must match the placeholder order in the
       * matching bundle text.
       */
      private static I18N messages =
                               new I18N("com.talvalor.dao.gen.MonBusBusEntityDAO");
      protected static final String SQL_CREATE =
                                      messages.getString("SQL_CREATE");
      protected static final String SQL_FINDBYPRIMARYKEY =
                                      messages.getString("SQL_FINDBYPRIMARYKEY");
      protected static final String SQL_UPDATE =
                                      messages.getString("SQL_UPDATE");
      /**
       * The Java constant is named SQL_DELETE, but it reads the bundle key SQL_REMOVE.
       */
      protected static final String SQL_DELETE =
                                      messages.getString("SQL_REMOVE");
     /**
      * Reads the same bundle key as SQL_UPDATE, so deleteRowLogically binds its thirteen
      * parameters in exactly the same layout as updateRow: six query ids, then flags, user, status
      * and date, then the three key parts.
      */
     protected static final String SQL_DELETE_LOGICAL =
                                      messages.getString("SQL_UPDATE");
      /**
       * Used only by updateIfChanged, as a query whose result decides whether an update runs.
       */
      protected static final String SQL_UPDATE_CMP =
                                      messages.getString("SQL_UPDATE_CMP");
      /**
       * Used only by insertLog. It takes fourteen parameters, the last being the operation code.
       */
      protected static final String SQL_CREATE_LOG =
                                      messages.getString("SQL_CREATE_LOG");

     /**
      * Dispatches on the vo's sync type: 1 insert, 2 save (insert or update chosen by a lookup), 3
      * update, 4 update only if the comparison query finds no row, 5 physical delete, 6 logical
      * delete. Any other value, including 0, writes nothing. The sync type is then reset to 0
      * whatever its value was.
      */
     public void synchronizeDB(           DBConnection entityManager,
	                                  MonBusBusEntityVo   vo,
                                      String user)
                              throws DAOException
       {
          if      (vo.getEntitySyncType() == 1)
                    insertRow(entityManager,vo,user);
          else if (vo.getEntitySyncType() == 2)
                    saveRow(entityManager,vo,user);
          else if (vo.getEntitySyncType() == 3)
                    updateRow(entityManager,vo,user);
          else if (vo.getEntitySyncType() == 4)
                    updateIfChanged(entityManager,vo,user);

          // This is a separate if chain, but the sync type holds a single value, so at most one
          // routine from both chains runs per call.
          if      (vo.getEntitySyncType() == 5)
                    deleteRow(entityManager,vo,user);
          else if (vo.getEntitySyncType() == 6)
                    deleteRowLogically(entityManager,vo,user);

          // This line is reached only when no DAOException was thrown. If a routine fails, the vo
          // keeps its sync type, and a later call would try the same operation again.
          vo.setEntitySyncType(0);
        }

    /**
     * Binds the key in positions 1 to 3, the flags in 4, the audit user, status and date in 5 to
     * 7, and the six query ids in 8 to 13. A null Integer is bound as SQL NULL, not as 0.
     */
    private void insertRow(DBConnection conn,
	                         MonBusBusEntityVo vo,
                               String user)
                       throws DAOException
       {
          PreparedStatement preStm = null;
          try
          {
             preStm = StatementFactory.getStatement(getDBConnection(conn),
                                                    SQL_CREATE,
                                                    true); 
            if(vo.getEnvId()!=null) 
                preStm.setInt(1, vo.getEnvId().intValue());
            else
                preStm.setNull(1, Types.INTEGER);
            if(vo.getMonBusId()!=null) 
                preStm.setInt(2, vo.getMonBusId().intValue());
            else
                preStm.setNull(2, Types.INTEGER);
            if(vo.getBusEntId()!=null) 
                preStm.setInt(3, vo.getBusEntId().intValue());
            else
                preStm.setNull(3, Types.INTEGER);
            preStm.setString(4, vo.getMonBusBusEntFlags());
         
             // The audit values are written into the caller's vo before they are bound, so after
             // the call the vo holds the user, status 0 and the insert time.
             vo.setRegUser(user);//Insert New User
            preStm.setString(5, vo.getRegUser());
             vo.setRegStatus(new Integer(0));//Insert new status
            preStm.setInt(6, vo.getRegStatus().intValue());//New status
             vo.setRegDate(new java.util.Date());//New date
            preStm.setTimestamp(7, new Timestamp(vo.getRegDate().getTime())) ;
            
            if(vo.getQryIdEleRelated()!=null) 
                preStm.setInt(8, vo.getQryIdEleRelated().intValue());
            else
                preStm.setNull(8, Types.INTEGER);
            if(vo.getQryIdEleProperties()!=null) 
                preStm.setInt(9, vo.getQryIdEleProperties().intValue());
            else
                preStm.setNull(9, Types.INTEGER);
            if(vo.getQryIdEleInstances()!=null) 
                preStm.setInt(10, vo.getQryIdEleInstances().intValue());
            else
                preStm.setNull(10, Types.INTEGER);
            if(vo.getQryIdInstRelated()!=null) 
                preStm.setInt(11, vo.getQryIdInstRelated().intValue());
            else
                preStm.setNull(11, Types.INTEGER);
            if(vo.getQryIdInstProperties()!=null) 
                preStm.setInt(12, vo.getQryIdInstProperties().intValue());
            else
                preStm.setNull(12, Types.INTEGER);
            if(vo.getQryIdDepProperties()!=null) 
                preStm.setInt(13, vo.getQryIdDepProperties().intValue());
            else
                preStm.setNull(13, Types.INTEGER);
          
             // The history row is written only after the insert succeeds. If the insert throws,
             // the catch block runs and no log entry is made.
             preStm.execute();
             insertLog(conn,vo,user,"I");
          } catch(SQLException e)
          {
             // The statement's text is passed on with the SQL error to help identify the failing
             // command.
             throw new DAOException(e,preStm.toString());
          } finally
          {
             // If close itself fails, the new DAOException thrown from finally replaces any
             // exception already raised in the try block.
             try
             {
                preStm.close();
             }catch(SQLException e)
             {
                throw new DAOException(e);
             }
          }
        }

     /**
      * Upsert by primary key. The stored row is loaded first. If none exists, the vo is inserted.
      * If one exists and differs from the vo, or is stored with status 1, it is updated. For
      * example, a row stored with status 1 and identical values is still updated, which stamps
      * status 0 on it. A matching row with status 0 is left alone, and nothing is logged.
      */
     private void saveRow (DBConnection conn,
	                         MonBusBusEntityVo vo,
                               String user)
                      throws DAOException
       {
          MonBusBusEntityVo voBBDD =  getMonBusBusEntityVo(conn,
                                                           vo.getEnvId(),
                                                           vo.getMonBusId(),
                                                           vo.getBusEntId());
          // isSame is called on the stored copy with the caller's vo as argument. Its
          // field-by-field rules are defined in the vo class.
          if((voBBDD == null))
              insertRow(conn, vo, user);
          else if ((!voBBDD.isSame(vo)) ||
                   (voBBDD.getRegStatus().intValue()==1))
              updateRow(conn, vo, user);
        }

     /**
      * Adds a history row that mirrors the vo's key, flags and query ids, tagged with the
      * operation code ("I", "U" or "D" in this class). It is protected, so subclasses can log
      * their own operations.
      */
     protected void insertLog(DBConnection conn,
	                            MonBusBusEntityVo vo,
                                  String user,
                                  String operation)
                          throws DAOException
       {  
          // When logging is switched off, the method returns before any statement is prepared, so
          // none of the write routines produce history rows.
          if(!Parameters.mustLog())
              return;

          PreparedStatement preStm = null;
          try
          {
             preStm = StatementFactory.getStatement(getDBConnection(conn),
                                                    SQL_CREATE_LOG,
                                                    true); 
            if(vo.getEnvId()!=null) 
                preStm.setInt(1, vo.getEnvId().intValue());
            else
                preStm.setNull(1, Types.INTEGER);
            if(vo.getMonBusId()!=null) 
                preStm.setInt(2, vo.getMonBusId().intValue());
            else
                preStm.setNull(2, Types.INTEGER);
            if(vo.getBusEntId()!=null) 
                preStm.setInt(3, vo.getBusEntId().intValue());
            else
                preStm.setNull(3, Types.INTEGER);
            preStm.setString(4, vo.getMonBusBusEntFlags());
            // The acting user is taken from the argument rather than from vo.getRegUser(). For a
            // physical or logical delete, the vo's RegUser may hold an older value.
            preStm.setString(5,user);//Insert New User
            // A null status is logged as 0 rather than as SQL NULL.
            if(vo.getRegStatus()!=null) 
                preStm.setInt(6,vo.getRegStatus().intValue());
            else
                preStm.setInt(6,0);
            // The log time is taken fresh here, so it can differ slightly from the RegDate that
            // insertRow or updateRow just stamped on the vo.
            preStm.setTimestamp(7, new Timestamp(new java.util.Date().getTime())) ;//New date
            if(vo.getQryIdEleRelated()!=null) 
                preStm.setInt(8, vo.getQryIdEleRelated().intValue());
            else
                preStm.setNull(8, Types.INTEGER);
            if(vo.getQryIdEleProperties()!=null) 
                preStm.setInt(9, vo.getQryIdEleProperties().intValue());
            else
                preStm.setNull(9, Types.INTEGER);
            if(vo.getQryIdEleInstances()!=null) 
                preStm.setInt(10, vo.getQryIdEleInstances().intValue());
            else
                preStm.setNull(10, Types.INTEGER);
            if(vo.getQryIdInstRelated()!=null) 
                preStm.setInt(11, vo.getQryIdInstRelated().intValue());
            else
                preStm.setNull(11, Types.INTEGER);
            if(vo.getQryIdInstProperties()!=null) 
                preStm.setInt(12, vo.getQryIdInstProperties().intValue());
            else
                preStm.setNull(12, Types.INTEGER);
            if(vo.getQryIdDepProperties()!=null) 
                preStm.setInt(13, vo.getQryIdDepProperties().intValue());
            else
                preStm.setNull(13, Types.INTEGER);
            preStm.setString(14,operation);
             preStm.execute();
          } catch(SQLException e)
          {
             throw new DAOException(e,preStm.toString());
          } finally
          {
             try
             {
                preStm.close();
             }catch(SQLException e)
             {
                throw new DAOException(e);
             }
          }
        }

     /**
      * The new values go in positions 1 to 10: query ids, flags, then user, status and date. The
      * key in positions 11 to 13 selects the row. Running the update sets the stored status back
      * to 0 every time.
      */
     private void updateRow(DBConnection conn,
	                          MonBusBusEntityVo vo,
                                String user)
                        throws DAOException
       {
          PreparedStatement preStm = null;
          try
          {
             preStm = StatementFactory.getStatement(getDBConnection(conn),
                                                    SQL_UPDATE,
                                                    true);
            if(vo.getQryIdEleRelated()!=null) 
                preStm.setInt(1, vo.getQryIdEleRelated().intValue());
            else
                preStm.setNull(1, Types.INTEGER);
            if(vo.getQryIdEleProperties()!=null) 
                preStm.setInt(2, vo.getQryIdEleProperties().intValue());
            else
                preStm.setNull(2, Types.INTEGER);
            if(vo.getQryIdEleInstances()!=null) 
                preStm.setInt(3, vo.getQryIdEleInstances().intValue());
            else
                preStm.setNull(3, Types.INTEGER);
            if(vo.getQryIdInstRelated()!=null) 
                preStm.setInt(4, vo.getQryIdInstRelated().intValue());
            else
                preStm.setNull(4, Types.INTEGER);
            if(vo.getQryIdInstProperties()!=null) 
                preStm.setInt(5, vo.getQryIdInstProperties().intValue());
            else
                preStm.setNull(5, Types.INTEGER);
            if(vo.getQryIdDepProperties()!=null) 
                preStm.setInt(6, vo.getQryIdDepProperties().intValue());
            else
                preStm.setNull(6, Types.INTEGER);
            preStm.setString(7, vo.getMonBusBusEntFlags());
             // As in insertRow, the caller's vo is changed, so it leaves this method carrying the
             // user, status 0 and the update time.
             vo.setRegUser(user);//Insert New User
            preStm.setString(8, vo.getRegUser());
             vo.setRegStatus(new Integer(0));//Insert new status
            preStm.setInt(9, vo.getRegStatus().intValue());//New status
             vo.setRegDate(new java.util.Date());//New date
            preStm.setTimestamp(10, new Timestamp(vo.getRegDate().getTime())) ;
            
            if(vo.getEnvId()!=null) 
                preStm.setInt(11, vo.getEnvId().intValue());
            else
                preStm.setNull(11, Types.INTEGER);
            if(vo.getMonBusId()!=null) 
                preStm.setInt(12, vo.getMonBusId().intValue());
            else
                preStm.setNull(12, Types.INTEGER);
            if(vo.getBusEntId()!=null) 
                preStm.setInt(13, vo.getBusEntId().intValue());
            else
                preStm.setNull(13, Types.INTEGER);
          
             preStm.execute();
             // The update is logged even if the key matched no row, because the update count is
             // never checked.
             insertLog(conn,vo,user,"U");
          }
          catch(SQLException e)
          {
             throw new DAOException(e,preStm.toString());
          }finally
          {
             try
             {
                preStm.close();
             }catch(SQLException e)
             {
                throw new DAOException(e);
             }
          }
        }

    /**
     * Runs the comparison query with the key, flags, current status and six query ids. RegUser and
     * RegDate are not bound, so a change to only those fields cannot affect the result. When the
     * query returns no row, updateRow runs. When it returns any row, nothing is written or logged.
     */
    private void updateIfChanged(DBConnection conn,
                                            MonBusBusEntityVo vo,
                                            String user)
                                    throws DAOException
       {
          PreparedStatement preStm = null;
          ResultSet rs = null;
          try
          {
             preStm = StatementFactory.getStatement(getDBConnection(conn),
                                                    SQL_UPDATE_CMP,
                                                    true);
            if(vo.getEnvId()!=null) 
                preStm.setInt(1, vo.getEnvId().intValue());
            else
                preStm.setNull(1, Types.INTEGER);
            if(vo.getMonBusId()!=null) 
                preStm.setInt(2, vo.getMonBusId().intValue());
            else
                preStm.setNull(2, Types.INTEGER);
            if(vo.getBusEntId()!=null) 
                preStm.setInt(3, vo.getBusEntId().intValue());
            else
                preStm.setNull(3, Types.INTEGER);
            preStm.setString(4, vo.getMonBusBusEntFlags());
            
            // A null status is bound as SQL NULL here, whereas insertLog substitutes 0.
            if(vo.getRegStatus()!=null) 
                preStm.setInt(5, vo.getRegStatus().intValue());
            else
                preStm.setNull(5, Types.INTEGER);
            if(vo.getQryIdEleRelated()!=null) 
                preStm.setInt(6, vo.getQryIdEleRelated().intValue());
            else
                preStm.setNull(6, Types.INTEGER);
            if(vo.getQryIdEleProperties()!=null) 
                preStm.setInt(7, vo.getQryIdEleProperties().intValue());
            else
                preStm.setNull(7, Types.INTEGER);
            if(vo.getQryIdEleInstances()!=null) 
                preStm.setInt(8, vo.getQryIdEleInstances().intValue());
            else
                preStm.setNull(8, Types.INTEGER);
            if(vo.getQryIdInstRelated()!=null) 
                preStm.setInt(9, vo.getQryIdInstRelated().intValue());
            else
                preStm.setNull(9, Types.INTEGER);
            if(vo.getQryIdInstProperties()!=null) 
                preStm.setInt(10, vo.getQryIdInstProperties().intValue());
            else
                preStm.setNull(10, Types.INTEGER);
            if(vo.getQryIdDepProperties()!=null) 
                preStm.setInt(11, vo.getQryIdDepProperties().intValue());
            else
                preStm.setNull(11, Types.INTEGER);
            rs = preStm.executeQuery();
            // Only whether a first row exists matters. Its columns are never read.
            if(!rs.next())
                 updateRow(conn, vo, user);
          }
          catch(SQLException e)
          {
             throw new DAOException(e,preStm.toString());
          }finally
          {
              try
              {
                 preStm.close();
              }catch(SQLException e)
              {
                   throw new DAOException(e);
              }
           }
       }

      /**
       * Removes the row by its three key parts and then logs "D" using the vo's current field
       * values. The delete count is not checked, so a missing row is still logged.
       */
      private void deleteRow(DBConnection conn,
	                           MonBusBusEntityVo vo,
                                 String user)
                         throws DAOException
       {
          PreparedStatement preStm = null;
          try
          {
             preStm = StatementFactory.getStatement(getDBConnection(conn),
                                                    SQL_DELETE,
                                                    true);
            if(vo.getEnvId()!=null) 
                preStm.setInt(1, vo.getEnvId().intValue());
            else
                preStm.setNull(1, Types.INTEGER);
            if(vo.getMonBusId()!=null) 
                preStm.setInt(2, vo.getMonBusId().intValue());
            else
                preStm.setNull(2, Types.INTEGER);
            if(vo.getBusEntId()!=null) 
                preStm.setInt(3, vo.getBusEntId().intValue());
            else
                preStm.setNull(3, Types.INTEGER);
          
             preStm.execute();
             insertLog(conn,vo,user,"D");
          }
          catch(SQLException e)
          {
             throw new DAOException(e,preStm.toString());
          }  finally
          {
             try
             {
                preStm.close();
             }catch(SQLException e)
             {
                throw new DAOException(e);
             }
          }
        }

     /**
      * Instead of removing the row, it rewrites the row with status 1, the deleting user and the
      * current time, using the update statement's parameter layout. Unlike updateRow, it leaves
      * the vo's own audit fields unchanged. Because insertLog reads the status from the vo, the
      * history row holds the vo's status (or 0 when null), not 1.
      */
     private void deleteRowLogically(DBConnection conn,
	                                   MonBusBusEntityVo vo,
                                         String user)
                                 throws DAOException
       {
          PreparedStatement preStm = null;
          try
          {
             preStm = StatementFactory.getStatement(getDBConnection(conn),
                                                    SQL_DELETE_LOGICAL,
                                                    true);
            if(vo.getQryIdEleRelated()!=null) 
                preStm.setInt(1, vo.getQryIdEleRelated().intValue());
            else
                preStm.setNull(1, Types.INTEGER);
            if(vo.getQryIdEleProperties()!=null) 
                preStm.setInt(2, vo.getQryIdEleProperties().intValue());
            else
                preStm.setNull(2, Types.INTEGER);
            if(vo.getQryIdEleInstances()!=null) 
                preStm.setInt(3, vo.getQryIdEleInstances().intValue());
            else
                preStm.setNull(3, Types.INTEGER);
            if(vo.getQryIdInstRelated()!=null) 
                preStm.setInt(4, vo.getQryIdInstRelated().intValue());
            else
                preStm.setNull(4, Types.INTEGER);
            if(vo.getQryIdInstProperties()!=null) 
                preStm.setInt(5, vo.getQryIdInstProperties().intValue());
            else
                preStm.setNull(5, Types.INTEGER);
            if(vo.getQryIdDepProperties()!=null) 
                preStm.setInt(6, vo.getQryIdDepProperties().intValue());
            else
                preStm.setNull(6, Types.INTEGER);
            preStm.setString(7, vo.getMonBusBusEntFlags());
            preStm.setString(8, user);//Deleting user
            // Status 1 is also the value saveRow treats as needing an update, so a later save of
            // the same entity rewrites the row with status 0.
            preStm.setInt(9, 1);//Logically deleted status
            preStm.setTimestamp(10, new Timestamp(new Date().getTime())) ;//New date
            
            if(vo.getEnvId()!=null) 
                preStm.setInt(11, vo.getEnvId().intValue());
            else
                preStm.setNull(11, Types.INTEGER);
            if(vo.getMonBusId()!=null) 
                preStm.setInt(12, vo.getMonBusId().intValue());
            else
                preStm.setNull(12, Types.INTEGER);
            if(vo.getBusEntId()!=null) 
                preStm.setInt(13, vo.getBusEntId().intValue());
            else
                preStm.setNull(13, Types.INTEGER);
          
             preStm.execute();
             // Uses the same "D" code as a physical delete, so the log alone does not show which
             // kind of delete happened.
             insertLog(conn,vo,user,"D");
          }
          catch(SQLException e)
          {
             throw new DAOException(e,preStm.toString());
          }  finally
          {
             try
             {
                preStm.close();
             }catch(SQLException e)
             {
                throw new DAOException(e);
             }
          }
       }

     /**
      * Looks up a single row by its three key parts. Each null part is bound as SQL NULL. Returns
      * null when the query yields no row. When it yields several rows, only the first is used.
      */
     public MonBusBusEntityVo getMonBusBusEntityVo(
                                       DBConnection conn,
                                       Integer envId,
                                       Integer monBusId,
                                       Integer busEntId)
                               throws DAOException
       {
          PreparedStatement preStm = null;
          ResultSet rs = null;
          MonBusBusEntityVo monBusBusEntityVO = null;
          try
          {
             preStm = StatementFactory.getStatement( getDBConnection(conn),
                                                    SQL_FINDBYPRIMARYKEY,
                                                    true);
            if(envId!=null) 
                preStm.setInt(1, envId.intValue());
            else
                preStm.setNull(1, Types.INTEGER);
            if(monBusId!=null) 
                preStm.setInt(2, monBusId.intValue());
            else
                preStm.setNull(2, Types.INTEGER);
            if(busEntId!=null) 
                preStm.setInt(3, busEntId.intValue());
            else
                preStm.setNull(3, Types.INTEGER);
          
             rs = preStm.executeQuery();
             // The row is converted while the result set is still open, before the finally block
             // closes the statement.
             if(rs.next())
             {
                 monBusBusEntityVO =
                      createMonBusBusEntityVo(conn,rs);
             }
          } catch(SQLException e)
          {
             throw new DAOException(e,preStm.toString());
          }finally
          {
             try
             {
                preStm.close();
             } catch(SQLException e)
             {
                throw new DAOException(e);
             }
           }
           return monBusBusEntityVO;
        }

      /**
       * Builds a new vo from the current row of rs. The caller must already have positioned it
       * with next(). Fields whose column is SQL NULL stay null in the vo. Both the connection and
       * the result set are left open.
       */
      protected MonBusBusEntityVo createMonBusBusEntityVo(
                                                      DBConnection conn,
                                                      ResultSet rs)
                                              throws DAOException,
                                                     SQLException
       {
          MonBusBusEntityVo monBusBusEntityVO =
                               new MonBusBusEntityVo();
          // getInt returns 0 for SQL NULL, so each integer column is first read with getString to
          // tell NULL apart from a real 0. For example, a NULL REG_STATUS leaves RegStatus null
          // instead of setting it to 0.
          if(rs.getString("ENV_ID")!=null)
              monBusBusEntityVO.setEnvId(new Integer(rs.getInt("ENV_ID")));
          if(rs.getString("MON_BUS_ID")!=null)
              monBusBusEntityVO.setMonBusId(new Integer(rs.getInt("MON_BUS_ID")));
          if(rs.getString("BUS_ENT_ID")!=null)
              monBusBusEntityVO.setBusEntId(new Integer(rs.getInt("BUS_ENT_ID")));
          monBusBusEntityVO.setMonBusBusEntFlags(
                                   rs.getString("MON_BUS_BUS_ENT_FLAGS"));
          monBusBusEntityVO.setRegUser(
                                   rs.getString("REG_USER"));
          if(rs.getString("REG_STATUS")!=null)
              monBusBusEntityVO.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
          monBusBusEntityVO.setRegDate(
                                   rs.getTimestamp("REG_DATE"));
          if(rs.getString("QRY_ID_ELE_RELATED")!=null)
              monBusBusEntityVO.setQryIdEleRelated(new Integer(rs.getInt("QRY_ID_ELE_RELATED")));
          if(rs.getString("QRY_ID_ELE_PROPERTIES")!=null)
              monBusBusEntityVO.setQryIdEleProperties(new Integer(rs.getInt("QRY_ID_ELE_PROPERTIES")));
          if(rs.getString("QRY_ID_ELE_INSTANCES")!=null)
              monBusBusEntityVO.setQryIdEleInstances(new Integer(rs.getInt("QRY_ID_ELE_INSTANCES")));
          if(rs.getString("QRY_ID_INST_RELATED")!=null)
              monBusBusEntityVO.setQryIdInstRelated(new Integer(rs.getInt("QRY_ID_INST_RELATED")));
          if(rs.getString("QRY_ID_INST_PROPERTIES")!=null)
              monBusBusEntityVO.setQryIdInstProperties(new Integer(rs.getInt("QRY_ID_INST_PROPERTIES")));
          if(rs.getString("QRY_ID_DEP_PROPERTIES")!=null)
              monBusBusEntityVO.setQryIdDepProperties(new Integer(rs.getInt("QRY_ID_DEP_PROPERTIES")));
          return monBusBusEntityVO;
        }

      /**
       * Same column mapping, but it writes into a vo the caller supplies. For the integer columns,
       * a NULL column leaves the field's previous value in place instead of clearing it. The
       * string and timestamp fields are always overwritten, even with null.
       */
      protected void createMonBusBusEntityVo(
                                                      ResultSet rs,
                                                      MonBusBusEntityVo monBusBusEntityVO)
                                              throws DAOException,
                                                     SQLException
       {
          if(rs.getString("ENV_ID")!=null)
              monBusBusEntityVO.setEnvId(new Integer(rs.getInt("ENV_ID")));
          if(rs.getString("MON_BUS_ID")!=null)
              monBusBusEntityVO.setMonBusId(new Integer(rs.getInt("MON_BUS_ID")));
          if(rs.getString("BUS_ENT_ID")!=null)
              monBusBusEntityVO.setBusEntId(new Integer(rs.getInt("BUS_ENT_ID")));
          monBusBusEntityVO.setMonBusBusEntFlags(
                                   rs.getString("MON_BUS_BUS_ENT_FLAGS"));
          monBusBusEntityVO.setRegUser(
                                   rs.getString("REG_USER"));
          if(rs.getString("REG_STATUS")!=null)
              monBusBusEntityVO.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
          monBusBusEntityVO.setRegDate(
                                   rs.getTimestamp("REG_DATE"));
          if(rs.getString("QRY_ID_ELE_RELATED")!=null)
              monBusBusEntityVO.setQryIdEleRelated(new Integer(rs.getInt("QRY_ID_ELE_RELATED")));
          if(rs.getString("QRY_ID_ELE_PROPERTIES")!=null)
              monBusBusEntityVO.setQryIdEleProperties(new Integer(rs.getInt("QRY_ID_ELE_PROPERTIES")));
          if(rs.getString("QRY_ID_ELE_INSTANCES")!=null)
              monBusBusEntityVO.setQryIdEleInstances(new Integer(rs.getInt("QRY_ID_ELE_INSTANCES")));
          if(rs.getString("QRY_ID_INST_RELATED")!=null)
              monBusBusEntityVO.setQryIdInstRelated(new Integer(rs.getInt("QRY_ID_INST_RELATED")));
          if(rs.getString("QRY_ID_INST_PROPERTIES")!=null)
              monBusBusEntityVO.setQryIdInstProperties(new Integer(rs.getInt("QRY_ID_INST_PROPERTIES")));
          if(rs.getString("QRY_ID_DEP_PROPERTIES")!=null)
              monBusBusEntityVO.setQryIdDepProperties(new Integer(rs.getInt("QRY_ID_DEP_PROPERTIES")));
        }
     }
