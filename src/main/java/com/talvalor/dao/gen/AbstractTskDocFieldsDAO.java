package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.TskDocFieldsVo;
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

public abstract class AbstractTskDocFieldsDAO  extends ConnectionDAO
{
  /**
   * All SQL text comes from this bundle by key. The logical delete reuses the "SQL_UPDATE" key, so
   * deleteRecordLogically must bind its parameters in exactly the order updateRecord does.
   */
  private static I18N i18n = new I18N("com.talvalor.dao.gen.TskDocFieldsDAO");


  /**
   * SQL to insert a TskDocFieldsVo.
   */
  protected static final String SQL_CREATE = i18n.getString("SQL_CREATE");
  
  /**
   * SQL to find TskDocFieldsVo by Primary Key.
   */
  protected static final String SQL_FINDBYPRIMARYKEY = i18n.getString("SQL_FINDBYPRIMARYKEY");
  
  
  /**
   * SQL to update a TskDocFieldsVo.
   */ 
  protected static final String SQL_UPDATE = i18n.getString("SQL_UPDATE");
  
  
  
  /**
   * SQL to delete a TskDocFieldsVo.
   */
  protected static final String SQL_DELETE = i18n.getString("SQL_REMOVE");
            
    
  
  /**
   * SQL to delete a TskDocFieldsVo logically.
   */
  protected static final String SQL_DELETE_LOGICAL = i18n.getString("SQL_UPDATE");
  
  /**
   * SQL to find a TskDocFieldsVo with the same column values.
   */
  protected static final String SQL_UPDATE_CMP = i18n.getString("SQL_UPDATE_CMP");
  
  /**
   * SQL to insert a log.
   */
  protected static final String SQL_CREATE_LOG = i18n.getString("SQL_CREATE_LOG");
        
  
  /**
   * Synchronize a TskDocFieldsVo in the Database.
   */
  public void synchronizeDB(DBConnection conn, TskDocFieldsVo vo, String regUser) throws DAOException
  {
    // sync types: 1 create, 2 create or update, 3 update, 4 update if changed, 5 delete, 6 logical delete
    if (vo.getEntitySyncType()==1)
      insertRecord(conn, vo, regUser);
    else if (vo.getEntitySyncType()==2)
      insertOrUpdateRecord(conn, vo, regUser); 
    else if (vo.getEntitySyncType()==3)
      updateRecord(conn, vo, regUser);
    else if (vo.getEntitySyncType()==4)
      updateIfChanged(conn, vo, regUser);
    
    // The two chains cover different sync types, so at most one branch runs per call. Any other
    // value, including 0, does nothing.
    if (vo.getEntitySyncType()==5)
      deleteRecord(conn, vo, regUser);
    else if (vo.getEntitySyncType()==6)
      deleteRecordLogically(conn, vo, regUser);
                    
    // Reset only after the operation succeeds. If it throws, the sync type stays set and a retry
    // repeats the same operation.
    vo.setEntitySyncType(0);
  }

  
  /**
   * Insert a TskDocFieldsVo in the Database.
   */
  private void insertRecord(DBConnection conn, TskDocFieldsVo vo, String regUser) throws DAOException
  {
    PreparedStatement ps = null;
    
    try
    {
      // create the statement
      ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn), SQL_CREATE, true);
      
      // set parameters
      if (vo.getEnvId()!=null)
    	ps.setInt(1, vo.getEnvId());
      else
    	ps.setNull(1, Types.INTEGER);
      
      // setInt takes a primitive, so unboxing a null Integer would throw. SQL NULL is bound
      // explicitly instead.
      if (vo.getTskId()!=null)
        ps.setInt(2, vo.getTskId());
      else
    	ps.setNull(2, Types.INTEGER);
      
      ps.setString(3, vo.getTskDocDesc());
      ps.setString(4, vo.getTskDocActMan());
      ps.setString(5, vo.getTskDocActTar());
      ps.setString(6, vo.getTskDocActManPos());
      ps.setString(7, vo.getTskDocActManAnt());
      ps.setString(8, vo.getTskDocActTarAlt());
      ps.setString(9, vo.getTskDocActManPosAlt());

      // for all the registers (status 0 = active)
      vo.setRegUser(regUser);
      // The vo is changed before execute. Even if the insert fails, it already holds regUser,
      // status 0 (active) and the new date.
      ps.setString(10, vo.getRegUser());
      vo.setRegStatus(0);
      ps.setInt(11, vo.getRegStatus());
      vo.setRegDate(new Date());
      ps.setTimestamp(12, new Timestamp(vo.getRegDate().getTime()));
            
      // execute the statement
      ps.execute();
      
      // log
      insertLog(conn, vo, regUser, "I");
    }
    catch (SQLException ex)
    {
      throw new DAOException(ex, ps.toString());
    }
    finally
    {
      try
      {
        ps.close();
      }
      catch (SQLException ex1)
      {
        throw new DAOException(ex1);
      }
    }
  }


  /**
   * Insert or update a TskDocFieldsVo in the Database.
   * 
   * If no record exists for the primary key, a record is inserted;
   * otherwise it is updated when it differs or is logically deleted.
   */
  private void insertOrUpdateRecord(DBConnection conn, TskDocFieldsVo vo, String regUser) throws DAOException
  {
    // Looks up any existing row for the key. A null result means no row exists, so an insert is
    // safe.
    TskDocFieldsVo tmpRegisterVo = getTskDocFieldsVo(conn, vo.getEnvId(), vo.getTskId());
    
    if (tmpRegisterVo==null) // se puede insertar
      insertRecord(conn, vo, regUser);
    else if (!tmpRegisterVo.isSame(vo)||tmpRegisterVo.getRegStatus().intValue() == 1) // actualizar si es distinto o borrado
      updateRecord(conn, vo, regUser);
  }
  
  
  /**
   * Insert the log.
   */
  protected void insertLog(DBConnection conn, TskDocFieldsVo vo, String regUser, String methodCode) throws DAOException
  {
    // no log
    if (!Parameters.mustLog())
       return;
    
    PreparedStatement ps = null;
    
    try
    {
      // create the statement
      ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn), SQL_CREATE_LOG, true);
      
      // set parameters
      if (vo.getEnvId()!=null)
        ps.setInt(1, vo.getEnvId());
      else
        ps.setNull(1, Types.INTEGER);
      
      // Parameters follow the insert order. Parameter 13 is the operation code: "I" insert, "U"
      // update, "D" physical or logical delete.
      if (vo.getTskId()!=null)
    	ps.setInt(2, vo.getTskId());
      else
    	ps.setNull(2, Types.INTEGER);
      
      ps.setString(3, vo.getTskDocDesc());
      ps.setString(4, vo.getTskDocActMan());
      ps.setString(5, vo.getTskDocActTar());
      ps.setString(6, vo.getTskDocActManPos());
      ps.setString(7, vo.getTskDocActManAnt());
      ps.setString(8, vo.getTskDocActTarAlt());
      ps.setString(9, vo.getTskDocActManPosAlt());

      // for all the registers
      ps.setString(10, regUser);
      // A vo that never went through insertRecord or updateRecord may have no status; the log then
      // records 0.
      if (vo.getRegStatus()!=null)
        ps.setInt(11, vo.getRegStatus());
      else
        ps.setInt(11, 0);
      // This is a fresh timestamp, so it can differ by milliseconds from the REG_DATE written to
      // the record.
      ps.setTimestamp(12, new Timestamp(new Date().getTime()));
            
      ps.setString(13, methodCode);
      
      // execute the statement
      ps.execute();
    }
    catch (SQLException ex)
    {
      throw new DAOException(ex, ps.toString());
    }
    finally
    {
      try
      {
        ps.close();
      }
      catch (SQLException ex1)
      {
        throw new DAOException(ex1);
      }
    }
  }


  /**
   * Update a TskDocFieldsVo in the Database.
   */
  private void updateRecord(DBConnection conn, TskDocFieldsVo vo, String regUser) throws DAOException
  {
    PreparedStatement ps = null;
    
    try
    {
      // create prepared statement
      ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn), SQL_UPDATE, true);
      
      // set parameters
      ps.setString(1, vo.getTskDocDesc());
      // Unlike insert, the update binds the data columns first and the key columns last (11 and
      // 12). Any change to the bundle SQL must keep this order.
      ps.setString(2, vo.getTskDocActMan());
      ps.setString(3, vo.getTskDocActTar());
      ps.setString(4, vo.getTskDocActManPos());
      ps.setString(5, vo.getTskDocActManAnt());
      ps.setString(6, vo.getTskDocActTarAlt());
      ps.setString(7, vo.getTskDocActManPosAlt());

      // for all registers: reg user, reg status and reg date
      vo.setRegUser(regUser);
      ps.setString(8, vo.getRegUser());
      // Always writes status 0, so every update also reactivates the record.
      vo.setRegStatus(0);
      ps.setInt(9, vo.getRegStatus());
      vo.setRegDate(new Date());
      ps.setTimestamp(10, new Timestamp(vo.getRegDate().getTime()));

      if (vo.getEnvId()!=null)
    	ps.setInt(11, vo.getEnvId());
      else
    	ps.setNull(11, Types.INTEGER);
      
      if (vo.getTskId()!=null)
        ps.setInt(12, vo.getTskId());
      else
    	ps.setNull(12, Types.INTEGER);
      
      // execute the update
      ps.execute();
      
      // insert a log
      insertLog(conn, vo, regUser, "U");
    }
    catch (SQLException ex)
    {
      throw new DAOException(ex, ps.toString());
    }
    finally
    {
      try
      {
        ps.close();
      }
      catch (SQLException ex1)
      {
        throw new DAOException(ex1);
      }
    }
  }


  /**
   * Update a TskDocFieldsVo in the Database.
   * 
   * If the column values are equal to current database values 
   * then nothing is updated.
   */
  private void updateIfChanged(DBConnection conn, TskDocFieldsVo vo, String regUser) throws DAOException
  {
    PreparedStatement ps = null;
    
    try
    {
      // create prepared statement
      ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn), SQL_UPDATE_CMP, true);
      
      // set parameters
      if (vo.getEnvId()!=null)
      	ps.setInt(1, vo.getEnvId());
        else
      	ps.setNull(1, Types.INTEGER);
        
        if (vo.getTskId()!=null)
          ps.setInt(2, vo.getTskId());
        else
      	ps.setNull(2, Types.INTEGER);
        
        ps.setString(3, vo.getTskDocDesc());
        ps.setString(4, vo.getTskDocActMan());
        ps.setString(5, vo.getTskDocActTar());
        ps.setString(6, vo.getTskDocActManPos());
        ps.setString(7, vo.getTskDocActManAnt());
        ps.setString(8, vo.getTskDocActTarAlt());
        ps.setString(9, vo.getTskDocActManPosAlt());

        // The status takes part in the comparison. A record whose values match but whose status
        // differs counts as changed.
        if (vo.getRegStatus()!=null)
          ps.setInt(10, vo.getRegStatus());
        else
      	ps.setNull(10, Types.INTEGER);

      // execute the select query
      ResultSet rs = ps.executeQuery();
      // A returned row means the stored values already match, so nothing is written or logged. No
      // row also occurs when the key does not exist at all. In that case the update still runs.
      if (!rs.next()) // update if there is no record with the same values
        updateRecord(conn, vo, regUser);
    }
    catch (SQLException ex)
    {
      throw new DAOException(ex, ps.toString());
    }
    finally
    {
      try
      {
        ps.close();
      }
      catch (SQLException ex1)
      {
        throw new DAOException(ex1);
      }
    }
  }


  /**
   * Physical removal of a TskDocFieldsVo in the Database.
   */
  private void deleteRecord(DBConnection conn, TskDocFieldsVo vo, String regUser) throws DAOException
  {
    PreparedStatement ps = null;
    
    try
    {
      // create prepared statement
      ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn), SQL_DELETE, true);
      
      // set parameters
      if (vo.getEnvId()!=null)
      	ps.setInt(1, vo.getEnvId());
        else
      	ps.setNull(1, Types.INTEGER);
        
        if (vo.getTskId()!=null)
          ps.setInt(2, vo.getTskId());
        else
      	ps.setNull(2, Types.INTEGER);

      // execute
      ps.execute();

      
      // Physical and logical deletes share the code "D". Only the logged status can tell them
      // apart.
      insertLog(conn, vo, regUser, "D");
    }
    catch (SQLException ex)
    {
      throw new DAOException(ex, ps.toString());
    }
    finally
    {
      try
      {
        ps.close();
      }
      catch (SQLException ex1)
      {
        throw new DAOException(ex1);
      }
    }
  }
            


  
  
  /**
   * Logic removal of a TskDocFieldsVo in the Database.
   */
  private void deleteRecordLogically(DBConnection conn, TskDocFieldsVo vo, String regUser) throws DAOException
  {
    PreparedStatement ps = null;
    
    try
    {
      // create prepared statement
      ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn), SQL_DELETE_LOGICAL, true);

      // set parameters
      ps.setString(1, vo.getTskDocDesc());
      ps.setString(2, vo.getTskDocActMan());
      ps.setString(3, vo.getTskDocActTar());
      ps.setString(4, vo.getTskDocActManPos());
      ps.setString(5, vo.getTskDocActManAnt());
      ps.setString(6, vo.getTskDocActTarAlt());
      ps.setString(7, vo.getTskDocActManPosAlt());

      // for all registers: reg user, reg status (1 = deleted) and reg date
      ps.setString(8, regUser);
      // Status 1 marks the record as deleted. insertOrUpdateRecord relies on this value to decide
      // whether to revive a record.
      ps.setInt(9, 1);
      ps.setTimestamp(10, new Timestamp(new Date().getTime()));

      if (vo.getEnvId()!=null)
      	ps.setInt(11, vo.getEnvId());
        else
      	ps.setNull(11, Types.INTEGER);
        
        if (vo.getTskId()!=null)
          ps.setInt(12, vo.getTskId());
        else
      	ps.setNull(12, Types.INTEGER);

      // execute
      ps.execute();

      // The vo's regStatus is set to 1 here, so the log records the deleted status.
      vo.setRegStatus(1);
      insertLog(conn, vo, regUser, "D");
    }
    catch (SQLException ex)
    {
      throw new DAOException(ex, ps.toString());
    }
    finally
    {
      try
      {
        ps.close();
      }
      catch (SQLException ex1)
      {
        throw new DAOException(ex1);
      }
    }
  }
            
  
  
  
  
  /**
   * Select a TskDocFieldsVo for the Primary Key.
   */
  public TskDocFieldsVo getTskDocFieldsVo(DBConnection conn, Integer envId, Integer tskId) throws DAOException
  {
    PreparedStatement ps = null;
    TskDocFieldsVo vo = null;
    
    try
    {
      // create the prepared statement
      ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn), SQL_FINDBYPRIMARYKEY, true);
            
      // set parameters
      if (envId!=null)
        ps.setInt(1, envId);
      else
        ps.setNull(1, Types.INTEGER);
      
      if (tskId!=null)
    	ps.setInt(2, tskId.intValue());
      else
    	ps.setNull(2, Types.INTEGER);
      
      // execute the select query
      ResultSet rs = ps.executeQuery();
      // Only the first row is read. Null is returned when the key has no record.
      if (rs.next())
      {
        vo = createTskDocFieldsVo(conn, rs);
      }
    }
    catch (SQLException ex)
    {
      throw new DAOException(ex, ps.toString());
    }
    finally
    {
      try
      {
        ps.close();
      }
      catch (SQLException ex1)
      {
        throw new DAOException(ex1);
      }
    }
    
    return vo;
  }


  /**
   * Create a TskDocFieldsVo from the passed ResultSet.
   */
  protected TskDocFieldsVo createTskDocFieldsVo(DBConnection conn, ResultSet rs) throws DAOException, SQLException
  {
    // create a new instance
    TskDocFieldsVo vo = new TskDocFieldsVo();
    
    // set attributes
    if (rs.getString("ENV_ID") != null)
    	vo.setEnvId(rs.getInt("ENV_ID"));
       
  	// getInt returns 0 for SQL NULL. Checking getString first keeps the field null instead of
  	// turning it into 0.
  	if (rs.getString("TSK_ID") != null)
      vo.setTskId(rs.getInt("TSK_ID"));
      
    vo.setTskDocDesc(rs.getString("TSK_DOC_DESC"));
    vo.setTskDocActMan(rs.getString("TSK_DOC_ACT_MAN"));
    vo.setTskDocActTar(rs.getString("TSK_DOC_ACT_TAR"));
    vo.setTskDocActManPos(rs.getString("TSK_DOC_ACT_MAN_POS"));
    vo.setTskDocActManAnt(rs.getString("TSK_DOC_ACT_MAN_ANT"));
    vo.setTskDocActTarAlt(rs.getString("TSK_DOC_ACT_TAR_ALT"));
    vo.setTskDocActManPosAlt(rs.getString("TSK_DOC_ACT_MAN_POS_ALT"));
        
    vo.setRegUser(rs.getString("REG_USER"));
    // Same NULL check, so a missing status stays null rather than reading as 0 (active).
    if (rs.getString("REG_STATUS") != null)
      vo.setRegStatus(rs.getInt("REG_STATUS"));
    // getTimestamp returns a Timestamp, which is a Date and can be stored directly.
    vo.setRegDate(rs.getTimestamp("REG_DATE"));
    
    return vo;
  }


  /**
   * Fill the passed TskDocFieldsVo from the passed ResultSet.
   */
  protected void createTskDocFieldsVo(ResultSet rs, TskDocFieldsVo vo) throws DAOException, SQLException
  {
    // set attributes
    if (rs.getString("ENV_ID") != null)
      	vo.setEnvId(rs.getInt("ENV_ID"));
      
  	// This overload fills an existing vo. A NULL key column leaves that field's previous value in
  	// place rather than clearing it.
  	if (rs.getString("TSK_ID") != null)
        vo.setTskId(rs.getInt("TSK_ID"));
      
      vo.setTskDocDesc(rs.getString("TSK_DOC_DESC"));
      vo.setTskDocActMan(rs.getString("TSK_DOC_ACT_MAN"));
      vo.setTskDocActTar(rs.getString("TSK_DOC_ACT_TAR"));
      vo.setTskDocActManPos(rs.getString("TSK_DOC_ACT_MAN_POS"));
      vo.setTskDocActManAnt(rs.getString("TSK_DOC_ACT_MAN_ANT"));
      vo.setTskDocActTarAlt(rs.getString("TSK_DOC_ACT_TAR_ALT"));
      vo.setTskDocActManPosAlt(rs.getString("TSK_DOC_ACT_MAN_POS_ALT"));
          
    vo.setRegUser(rs.getString("REG_USER"));
    if (rs.getString("REG_STATUS") != null)
      vo.setRegStatus(rs.getInt("REG_STATUS"));
    vo.setRegDate(rs.getTimestamp("REG_DATE"));
  }
}
