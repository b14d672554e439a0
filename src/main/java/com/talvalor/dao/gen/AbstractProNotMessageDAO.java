package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.ProNotMessageVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

/**
 * DAO base para la entidad proNotMessage.
 */
public abstract class AbstractProNotMessageDAO extends ConnectionDAO 
{
	
	/**
	* Recursos con las sentencias SQL de la entidad
	 */
	private static I18N i18n = new I18N("com.talvalor.dao.gen.ProNotMessageDAO");
	
	/**
	* Sentencia SQL cacheada
	 */
	protected static final String SQL_CREATE = i18n.getString("SQL_CREATE");
	/**
	* Sentencia SQL cacheada
	 */
	protected static final String SQL_FINDBYPRIMARYKEY = i18n.getString("SQL_FINDBYPRIMARYKEY");
	/**
	* Sentencia SQL cacheada
	 */
	protected static final String SQL_UPDATE = i18n.getString("SQL_UPDATE");
	/**
	* Sentencia SQL cacheada
	 */
	protected static final String SQL_DELETE = i18n.getString("SQL_REMOVE");
	/**
	* Sentencia SQL cacheada
	 */
	protected static final String SQL_DELETE_LOGICAL = i18n.getString("SQL_UPDATE");
	/**
	* Sentencia SQL cacheada
	 */
	protected static final String SQL_UPDATE_CMP = i18n.getString("SQL_UPDATE_CMP");
	
	/**
	* Sentencia SQL cacheada
	 */
	protected static final String SQL_CREATE_LOG = i18n.getString("SQL_CREATE_LOG");
	
	/**
	 * Sincroniza la información entre el repositorio y la base de datos actual.
	 * @param conn Conexión a la base de datos
	 * @param obj Objeto con información a sincronizar
	 * @param user Parámetro de usuario
	 * @throws DAOException
	 */
	public void synchronizeDB(DBConnection conn,ProNotMessageVo obj,String user) throws DAOException
	{
		// Types 1 to 4 and 5 and 6 never overlap, so at most one action runs per call; any other
		// value writes nothing.
		if(obj.getEntitySyncType() == 1)
			insertRecord(conn,obj, user);
		else if(obj.getEntitySyncType() == 2)
			saveRecord(conn,obj, user);
		else if(obj.getEntitySyncType() == 3)
			updateRecord(conn,obj, user);
		else if(obj.getEntitySyncType() == 4)
			updateIfChanged(conn,obj, user);

		if(obj.getEntitySyncType() == 5)
			deleteRecord(conn,obj, user);
		else if(obj.getEntitySyncType() == 6)
			logicalDeleteRecord(conn,obj, user);
		// Reset only after a successful action, so a second call does nothing; if an action
		// throws, the sync type is kept.
		obj.setEntitySyncType(0);
	}
	
	/**
	 * Crea un registro nuevo en la base de datos con los datos del objeto.
	 * @param conn Conexión a la base de datos
	 * @param obj Información a sincronizar
	 * @param user Parámetro de usuario
	 * @throws DAOException
	 */
    private void insertRecord(DBConnection conn,ProNotMessageVo obj, String user) throws DAOException
    {
		PreparedStatement stmt=null;
		try {
			stmt = StatementFactory.getStatement(getDBConnection(conn),SQL_CREATE,true);
			
			if(obj.getEnvId() != null)
				stmt.setInt(1,obj.getEnvId().intValue());
			else
				stmt.setNull(1, Types.INTEGER);
			if(obj.getProId() != null)
				stmt.setInt(2,obj.getProId().intValue());
			else
				stmt.setNull(2, Types.INTEGER);
			if(obj.getProVerId() != null)
				stmt.setInt(3,obj.getProVerId().intValue());
			else
				stmt.setNull(3, Types.INTEGER);
			stmt.setString(4,obj.getProNotEvent());
			stmt.setString(5,obj.getProNotMessage());
			// The object itself gets status 0, the user and the current date, so after the call it
			// holds what was stored.
			obj.setRegStatus(new Integer(0));
			stmt.setInt(6,obj.getRegStatus().intValue());
			obj.setRegUser(user);
			stmt.setString(7,obj.getRegUser());
			obj.setRegDate(new java.util.Date());
			stmt.setTimestamp(8,new java.sql.Timestamp(obj.getRegDate().getTime()));
			stmt.setString(9,obj.getProNotSubject());


 			
			stmt.execute();
			// The log row is written on the same connection and only after the insert has run.
			insertLog(conn,obj, user,"I");
        } catch (SQLException e) {
			throw new DAOException(e,stmt.toString());
        } finally {
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
    }
    
	/**
	 * Guarda el elemento en la base de datos. Si no la encuentra lo crea y de existir lo actualiza
	 * @param conn Conexión a la base de datos
	 * @param obj Información a sincronizar
	 * @param user Parámetro de usuario
	 * @throws DAOException
	 */
	private void saveRecord(DBConnection conn,ProNotMessageVo obj, String user) throws DAOException
	{
		// Key order here is proId, proVerId, envId, event, unlike the envId-first order of the
		// insert statement.
		ProNotMessageVo old=getProNotMessageVo(conn,obj.getProId(),obj.getProVerId(),obj.getEnvId(),obj.getProNotEvent());
		// A row with status 1 is updated even when unchanged, because updateRecord writes status 0
		// and so brings the row back.
		if(old==null)
			insertRecord(conn,obj, user);
		else if(!old.isSame(obj))
			updateRecord(conn,obj, user);
		else if(old.getRegStatus().intValue()==1)
			updateRecord(conn,obj, user);
			
	}
	
	protected void insertLog(DBConnection conn,ProNotMessageVo obj, String user,String action) throws DAOException
  {
  	// With logging off, no log statement is prepared at all.
  	if(!Parameters.mustLog())
       	return;
       	
		PreparedStatement stmt=null;
		try {
			stmt = StatementFactory.getStatement(getDBConnection(conn),SQL_CREATE_LOG,true);

			if(obj.getEnvId() != null)
				stmt.setInt(1,obj.getEnvId().intValue());
			else
				stmt.setNull(1, Types.INTEGER);
			if(obj.getProId() != null)
				stmt.setInt(2,obj.getProId().intValue());
			else
				stmt.setNull(2, Types.INTEGER);
			if(obj.getProVerId() != null)
				stmt.setInt(3,obj.getProVerId().intValue());
			else
				stmt.setNull(3, Types.INTEGER);
			stmt.setString(4,obj.getProNotEvent());
			stmt.setString(5,obj.getProNotMessage());
			// A null status is logged as 0.
			if(obj.getRegStatus() != null)
				stmt.setInt(6,obj.getRegStatus().intValue());
			else
				stmt.setInt(6,0);
			stmt.setString(7,user);
			// The log takes its own timestamp, not the object's registration date.
			java.util.Date now=new java.util.Date();
			stmt.setTimestamp(8,new java.sql.Timestamp(now.getTime()));
			stmt.setString(9,obj.getProNotSubject());
			stmt.setString(10,action);
			stmt.execute();
    } catch (SQLException e) {
			throw new DAOException(e,stmt.toString());

    }finally {
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		
  }

	
	/**
	 * Actualiza un registro con los datos del objeto.
	 * @param conn Conexión a la base de datos
	 * @param obj Información a sincronizar
	 * @param user Parámetro de usuario
	 * @throws DAOException
	 */
private void updateRecord(DBConnection conn,ProNotMessageVo obj, String user) throws DAOException
    {
		PreparedStatement stmt=null;
		try {
			stmt = StatementFactory.getStatement(getDBConnection(conn),SQL_UPDATE,true);
			
			// The changed columns are bound first and the key last, in the order proId, proVerId,
			// envId, event.
			stmt.setString(1,obj.getProNotMessage());
			obj.setRegStatus(new Integer(0));
			stmt.setInt(2,obj.getRegStatus().intValue());
			obj.setRegUser(user);
			stmt.setString(3,obj.getRegUser());
			obj.setRegDate(new java.util.Date());
			stmt.setTimestamp(4,new java.sql.Timestamp(obj.getRegDate().getTime()));
			stmt.setString(5,obj.getProNotSubject());
			if(obj.getProId() != null)
				stmt.setInt(6,obj.getProId().intValue());
			else
				stmt.setNull(6, Types.INTEGER);
			if(obj.getProVerId() != null)
				stmt.setInt(7,obj.getProVerId().intValue());
			else
				stmt.setNull(7, Types.INTEGER);
			if(obj.getEnvId() != null)
				stmt.setInt(8,obj.getEnvId().intValue());
			else
				stmt.setNull(8, Types.INTEGER);
			stmt.setString(9,obj.getProNotEvent());


			stmt.execute();
			insertLog(conn,obj, user,"U");
        } catch (SQLException e) {
			throw new DAOException(e,stmt.toString());
        } finally {
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
    }
	
    /**
	 * Actualiza el registro en base de datos si han cambiado los datos.
	 * @param conn Conexión a la base de datos
	 * @param obj Información a sincronizar
	 * @param user Parámetro de usuario
	 * @throws DAOException
	 */
    private void updateIfChanged(DBConnection conn,ProNotMessageVo obj, String user) throws DAOException
    {
		PreparedStatement stmt=null;
		try {
			stmt = StatementFactory.getStatement(getDBConnection(conn),SQL_UPDATE_CMP,true);
			
			if(obj.getEnvId() != null)
				stmt.setInt(1,obj.getEnvId().intValue());
			else
				stmt.setNull(1, Types.INTEGER);
			if(obj.getProId() != null)
				stmt.setInt(2,obj.getProId().intValue());
			else
				stmt.setNull(2, Types.INTEGER);
			if(obj.getProVerId() != null)
				stmt.setInt(3,obj.getProVerId().intValue());
			else
				stmt.setNull(3, Types.INTEGER);
			stmt.setString(4,obj.getProNotEvent());
			stmt.setString(5,obj.getProNotMessage());
			// A null status is bound here as SQL NULL, not as 0 as in the log.
			if(obj.getRegStatus() != null)
				stmt.setInt(6,obj.getRegStatus().intValue());
			else
				stmt.setNull(6, Types.INTEGER);
			stmt.setString(7,obj.getProNotSubject());
			// A row found means the stored row already matches every bound value, so the update is
			// skipped; no row means something differs.
			ResultSet res=stmt.executeQuery();
			if(!res.next())
				updateRecord(conn,obj, user);
        } catch (SQLException e) {
			throw new DAOException(e,stmt.toString());
        } finally {
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}
	
	/**
	 * Elimina un registro de la base de datos si existe.
	 * @param conn Conexión a la base de datos
	 * @param obj Información a sincronizar
	 * @param user Parámetro de usuario
	 * @throws DAOException
	 */
	private void deleteRecord(DBConnection conn,ProNotMessageVo obj, String user) throws DAOException
	{
	PreparedStatement stmt=null;
		try {
			stmt = StatementFactory.getStatement(getDBConnection(conn),SQL_DELETE,true);
			// Key order proId, proVerId, envId, event, matching the update statements.
			if(obj.getProId() != null)
				stmt.setInt(1,obj.getProId().intValue());
			else
				stmt.setNull(1, Types.INTEGER);
			if(obj.getProVerId() != null)
				stmt.setInt(2,obj.getProVerId().intValue());
			else
				stmt.setNull(2, Types.INTEGER);
			if(obj.getEnvId() != null)
				stmt.setInt(3,obj.getEnvId().intValue());
			else
				stmt.setNull(3, Types.INTEGER);
			stmt.setString(4,obj.getProNotEvent());
			stmt.execute();
			insertLog(conn,obj, user,"D");			
		} catch (SQLException e) {
			throw new DAOException(e,stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}
	
	/**
	 * Marca como eliminado el registro de la base de datos si existe.
	 * @param conn Conexión a la base de datos
	 * @param obj Información a sincronizar
	 * @param user Parámetro de usuario
	 * @throws DAOException
	 */
	private void logicalDeleteRecord(DBConnection conn,ProNotMessageVo obj, String user) throws DAOException
	{
		PreparedStatement stmt=null;
		try {
			// This uses the same statement as updateRecord, so positions 1 to 9 must match its
			// order.
			stmt = StatementFactory.getStatement(getDBConnection(conn),SQL_DELETE_LOGICAL,true);
			stmt.setString(1,obj.getProNotMessage());
			// Status 1 marks the row as deleted; saveRecord treats such a row as one to restore.
			stmt.setInt(2,1);
			// Unlike updateRecord, the object's status, user and date are left as they were.
			stmt.setString(3,user);
			java.util.Date now=new java.util.Date();
			stmt.setTimestamp(4,new java.sql.Timestamp(now.getTime()));
			stmt.setString(5,obj.getProNotSubject());
			if(obj.getProId() != null)
				stmt.setInt(6,obj.getProId().intValue());
			else
				stmt.setNull(6, Types.INTEGER);
			if(obj.getProVerId() != null)
				stmt.setInt(7,obj.getProVerId().intValue());
			else
				stmt.setNull(7, Types.INTEGER);
			if(obj.getEnvId() != null)
				stmt.setInt(8,obj.getEnvId().intValue());
			else
				stmt.setNull(8, Types.INTEGER);
			stmt.setString(9,obj.getProNotEvent());


 			
			stmt.execute();
			// Logged as "D", the same action as a physical delete, and with the object's own
			// status rather than 1.
			insertLog(conn,obj, user,"D");			
		} catch (SQLException e) {
			throw new DAOException(e,stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}
	
	/**
	 * Devuelve un objeto de tipo ProNotMessageVo dada una conexión y sus claves primarias.
	 * @param conn La conexión a la Base de Datos
	 * @return El objeto solicitado
	 * @throws DAOException
	 */
	public ProNotMessageVo getProNotMessageVo(DBConnection conn,Integer proId,Integer proVerId,Integer envId,String proNotEvent) throws DAOException
  {
		ProNotMessageVo vo=null;
		PreparedStatement stmt =null;
		ResultSet res=null;
		try {
			stmt = StatementFactory.getStatement(getDBConnection(conn),SQL_FINDBYPRIMARYKEY,true);
			if(proId != null)
				stmt.setInt(1,proId.intValue());
			else
				stmt.setNull(1, Types.INTEGER);
			if(proVerId != null)
				stmt.setInt(2,proVerId.intValue());
			else
				stmt.setNull(2, Types.INTEGER);
			if(envId != null)
				stmt.setInt(3,envId.intValue());
			else
				stmt.setNull(3, Types.INTEGER);
			stmt.setString(4,proNotEvent);

			res=stmt.executeQuery();

			// Only the first row is read; when there is none the method returns null.
			if(res.next()) 
				vo=createProNotMessageVo(conn,res);
			
			
    } catch (SQLException e) {
			throw new DAOException(e,stmt.toString());
    }finally {
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return vo;
  }
  
  /**
	 * Crea un objeto proNotMessage Vo a partir los datos del result set. 
	 * @param conn La conexión a la Base de Datos
	 * @param rs El resultset del select
	 * @throws DAOException
	 */
	protected ProNotMessageVo createProNotMessageVo(DBConnection conn,ResultSet rs) throws DAOException,SQLException
  {
  	ProNotMessageVo vo = new ProNotMessageVo();
	 // getInt returns 0 for SQL NULL, so getString is checked first to tell NULL from 0; a NULL
	 // column leaves the field null.
	 if(rs.getString("ENV_ID") != null)
		vo.setEnvId(new Integer(rs.getInt("ENV_ID")));		
	 if(rs.getString("PRO_ID") != null)
		vo.setProId(new Integer(rs.getInt("PRO_ID")));		
	 if(rs.getString("PRO_VER_ID") != null)
		vo.setProVerId(new Integer(rs.getInt("PRO_VER_ID")));		
	vo.setProNotEvent(rs.getString("PRO_NOT_EVENT"));
	vo.setProNotMessage(rs.getString("PRO_NOT_MESSAGE"));
	if(rs.getString("REG_STATUS") != null)
		vo.setRegStatus(new Integer(rs.getInt("REG_STATUS")));		
	vo.setRegUser(rs.getString("REG_USER"));
	vo.setRegDate(rs.getTimestamp("REG_DATE"));
	vo.setProNotSubject(rs.getString("PRO_NOT_SUBJECT"));

		
  	return vo;
  }
  
  /**
	 * Rellena un objeto proNotMessage Vo a partir los datos del result set. 
	 * @param rs El resultset del select
	 * @param vo El valueobject a rellenar
	 * @throws DAOException
	 */
	protected void createProNotMessageVo(ResultSet rs,ProNotMessageVo vo) throws DAOException,SQLException
  {  	
	 // This overload fills a given object: integer fields are left as they were when the column is
	 // NULL, while the string and date fields are always overwritten, with null if the column is
	 // NULL.
	 if(rs.getString("ENV_ID") != null)
		vo.setEnvId(new Integer(rs.getInt("ENV_ID")));		
	 if(rs.getString("PRO_ID") != null)
		vo.setProId(new Integer(rs.getInt("PRO_ID")));		
	 if(rs.getString("PRO_VER_ID") != null)
		vo.setProVerId(new Integer(rs.getInt("PRO_VER_ID")));		
	vo.setProNotEvent(rs.getString("PRO_NOT_EVENT"));
	vo.setProNotMessage(rs.getString("PRO_NOT_MESSAGE"));
	if(rs.getString("REG_STATUS") != null)
		vo.setRegStatus(new Integer(rs.getInt("REG_STATUS")));		
	vo.setRegUser(rs.getString("REG_USER"));
	vo.setRegDate(rs.getTimestamp("REG_DATE"));
	vo.setProNotSubject(rs.getString("PRO_NOT_SUBJECT"));

  }
}
