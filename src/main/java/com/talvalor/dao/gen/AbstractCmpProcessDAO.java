/*
 * Persists CmpProcessVo rows keyed by three nullable integer ids (env, cmp, pro), using SQL text
 * read from a resource bundle. synchronizeDB dispatches on the value object's sync type to one
 * private writer. Each writer binds its parameters, executes, and then calls insertLog, which
 * writes an audit row only when Parameters.mustLog() is true. Every statement comes from
 * StatementFactory on the wrapped connection and is closed in a finally block, and any
 * SQLException is rethrown as DAOException. Insert and update stamp regUser, status 0 and the
 * current time onto the caller's vo, so the vo shows what was written.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.CmpProcessVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Date;

public abstract class AbstractCmpProcessDAO extends ConnectionDAO
{
   /**
    * Every SQL string is resolved from this bundle once, at class load. The binding order in each
    * method below must match the placeholder order in the bundle's statements.
    */
   private static I18N i18n = new I18N("com.talvalor.dao.gen.CmpProcessDAO");

   protected static final String SQL_CREATE = i18n.getString("SQL_CREATE");
   protected static final String SQL_FINDBYPRIMARYKEY = i18n.getString("SQL_FINDBYPRIMARYKEY");
   protected static final String SQL_UPDATE = i18n.getString("SQL_UPDATE");
   protected static final String SQL_DELETE = i18n.getString("SQL_REMOVE");
   /**
    * Reads the same bundle key as SQL_UPDATE. deleteCmpProcessLogical binds the same six slots in
    * the same order as updateCmpProcess, but writes status 1 where the update writes 0.
    */
   protected static final String SQL_DELETE_LOGICAL = i18n.getString("SQL_UPDATE");
   protected static final String SQL_UPDATE_CMP = i18n.getString("SQL_UPDATE_CMP");
   protected static final String SQL_CREATE_LOG = i18n.getString("SQL_CREATE_LOG");


   /**
    * Codes are 1 insert, 2 insert-or-update through saveCmpProcess, 3 update, 4 status-checked
    * update, 5 physical delete and 6 logical delete; any other code writes nothing. Codes 1–4 and
    * 5–6 sit in two separate if-chains, but since the code is a single value it matches at most
    * one branch. Example: type 2 with no stored row runs saveCmpProcess, then insertCmpProcess,
    * then insertLog with "I".
    */
   public void synchronizeDB(DBConnection conn, CmpProcessVo vo, String regUser) throws DAOException
   {
      if (vo.getEntitySyncType()==1)
      {
         insertCmpProcess(conn, vo, regUser);
      }
      else if (vo.getEntitySyncType()==2)
      {
		  saveCmpProcess(conn, vo, regUser);	
      }	
      else if (vo.getEntitySyncType()==3)
      {
         updateCmpProcess(conn, vo, regUser);
      }
	  else if (vo.getEntitySyncType()==4)
	  {
		  updateCmpStatus(conn, vo, regUser);
	  }
      if(vo.getEntitySyncType()==5)
      {
         deleteCmpProcess(conn, vo, regUser);
      }
      else if (vo.getEntitySyncType()==6)
      {
         deleteCmpProcessLogical(conn, vo, regUser);
      }
      // The reset runs even when no branch matched, so a second call with the same vo writes
      // nothing. If a writer throws, this line is skipped and the type stays set.
      vo.setEntitySyncType(0);
   }

   /**
    * Binds the three ids to placeholders 1–3, using SQL NULL when an id is absent. It then stamps
    * regUser, status 0 and the current time on vo and binds those to 4–6. The "I" log row is
    * written only after the insert has executed, on the same connection.
    */
   private void insertCmpProcess(DBConnection conn, CmpProcessVo vo, String regUser) throws DAOException
   {
       java.sql.PreparedStatement stmt = null;
       try
       {
           stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn), SQL_CREATE, true);

           if (vo.getEnvId()!=null)
           {
               stmt.setInt(1, vo.getEnvId().intValue());
           }
           else
           {
               stmt.setNull(1,Types.INTEGER);
           }

           if (vo.getCmpId()!=null)
           {
               stmt.setInt(2, vo.getCmpId().intValue());
           }
           else
           {
               stmt.setNull(2,Types.INTEGER);
           }

           if (vo.getProId()!=null)
           {
               stmt.setInt(3, vo.getProId().intValue());
           }
           else
           {
               stmt.setNull(3,Types.INTEGER);
           }

           vo.setRegUser(regUser);
           stmt.setString(4, vo.getRegUser());

           // Status 0 is written here and by updateCmpProcess, while deleteCmpProcessLogical
           // writes 1. saveCmpProcess treats a stored status of 1 as needing an update.
           vo.setRegStatus(new Integer(0));
           stmt.setInt(5, vo.getRegStatus().intValue());

           vo.setRegDate(new Date());
           stmt.setTimestamp(6, new java.sql.Timestamp(vo.getRegDate().getTime()));

           stmt.execute();

           // If logging throws, the insert has already executed. The DAOException still reaches
           // the caller, and synchronizeDB does not reset the sync type.
           insertLog(conn, vo, regUser, "I"); //Create
       }
       catch(SQLException ex)
       {
           throw new DAOException(ex, stmt.toString());
       }
       finally
       {
           try
           {
               stmt.close();
           }
           catch(SQLException ex)
           {
               throw new DAOException(ex);
           }
       }
   }
   
   /**
    * Looks up the stored row by the vo's own three ids. Example: if isSame reports a match and the
    * stored status is 0, nothing is written and no log row is added. If the stored status is 1,
    * updateCmpProcess rewrites the row with status 0 and logs "U".
    */
   private void saveCmpProcess(DBConnection conn, CmpProcessVo vo, String regUser) throws DAOException{

	   CmpProcessVo tempVo = getCmpProcessVo(conn, vo.getEnvId(), vo.getCmpId(), vo.getProId());

	   if( tempVo == null ) 					//not stored yet
	   {
			insertCmpProcess(conn, vo, regUser);
	   }
	   else if( !tempVo.isSame(vo) || tempVo.getRegStatus().intValue() ==  1)	//stored row differs or has status 1
	   {
			updateCmpProcess(conn, vo, regUser);	
	   }
	   //otherwise the stored row is left as it is
   }
	    
	/**
	 * Shared audit write used by every writer. It returns before touching the database when
	 * Parameters.mustLog() is false. Slots are the three ids, regUser, the vo's status (0 when it
	 * has none), a fresh timestamp, and in slot 7 the one-letter operation code "I", "U" or "D".
	 */
	protected void insertLog(DBConnection conn, CmpProcessVo vo, String regUser, String operation) throws DAOException
	{
		if(!Parameters.mustLog())
		{
			return;
		}
		java.sql.PreparedStatement stmt = null;
		try
		{
		stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn), SQL_CREATE_LOG, true);

		if (vo.getEnvId()!=null)
		{
		   stmt.setInt(1, vo.getEnvId().intValue());
		}
		else
		{
		   stmt.setNull(1,Types.INTEGER);
		}

		if (vo.getCmpId()!=null)
		{
		   stmt.setInt(2, vo.getCmpId().intValue());
		}
		else
		{
		   stmt.setNull(2,Types.INTEGER);
		}

		if (vo.getProId()!=null)
		{
		   stmt.setInt(3, vo.getProId().intValue());
		}
		else
		{
		   stmt.setNull(3,Types.INTEGER);
		}

		stmt.setString(4, regUser);

		if( null != vo.getRegStatus())
		{
		   stmt.setInt(5, vo.getRegStatus().intValue());
		}
		else stmt.setInt(5, 0);

		// The timestamp is taken fresh here, not from vo.getRegDate(), so it can differ slightly
		// from the REG_DATE written to the main row.
		stmt.setTimestamp(6, new java.sql.Timestamp(new Date().getTime()));

		stmt.setString(7, operation);

		stmt.execute();

		}
		catch(SQLException ex)
		{
		throw new DAOException(ex, stmt.toString());
		}
		finally
		{
		try
		{
		   stmt.close();
		}
		catch(SQLException ex)
		{
		   throw new DAOException(ex);
		}
		}
	} 

   /**
    * Unlike insert, binds the new values first (slots 1–3) and the three ids last (4–6) as the row
    * key. It stamps vo the same way insert does and logs "U". saveCmpProcess and updateCmpStatus
    * also reach the database through this method.
    */
   private void updateCmpProcess(DBConnection conn, CmpProcessVo vo, String regUser) throws DAOException
   {
       java.sql.PreparedStatement stmt = null;
       try
       {
           stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn), SQL_UPDATE, true);

           vo.setRegUser(regUser);
           stmt.setString(1, vo.getRegUser());

           vo.setRegStatus(new Integer(0));
           stmt.setInt(2, vo.getRegStatus().intValue());

           vo.setRegDate(new Date());
           stmt.setTimestamp(3, new java.sql.Timestamp(vo.getRegDate().getTime()));

           if (vo.getEnvId()!=null)
           {
               stmt.setInt(4, vo.getEnvId().intValue());
           }
           else
           {
               stmt.setNull(4,Types.INTEGER);
           }

           if (vo.getCmpId()!=null)
           {
               stmt.setInt(5, vo.getCmpId().intValue());
           }
           else
           {
               stmt.setNull(5,Types.INTEGER);
           }

           if (vo.getProId()!=null)
           {
               stmt.setInt(6, vo.getProId().intValue());
           }
           else
           {
               stmt.setNull(6,Types.INTEGER);
           }

           stmt.execute();

           insertLog(conn, vo, regUser, "U"); //Update
       }
       catch(SQLException ex)
       {
           throw new DAOException(ex,  stmt.toString());
       }
       finally
       {
           try
           {
               stmt.close();
           }
           catch(SQLException ex)
           {
               throw new DAOException(ex);
           }
       }
   }
	
	
	/**
	 * Runs SQL_UPDATE_CMP as a query with the three ids and the vo's current status. If the query
	 * returns any row, nothing is written and nothing is logged. Otherwise it delegates to
	 * updateCmpProcess, which opens its own statement while this one is still open, resets the
	 * status to 0 and logs "U".
	 */
	private void updateCmpStatus(DBConnection conn, CmpProcessVo vo, String regUser) throws DAOException
	{
		java.sql.PreparedStatement stmt = null;
		try
		{
			stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn), SQL_UPDATE_CMP, true);

			if (vo.getEnvId()!=null)
			{
				stmt.setInt(1, vo.getEnvId().intValue());
			}
			else
			{
				stmt.setNull(1,Types.INTEGER);
			}

			if (vo.getCmpId()!=null)
			{
				stmt.setInt(2, vo.getCmpId().intValue());
			}
			else
			{
				stmt.setNull(2,Types.INTEGER);
			}

			if (vo.getProId()!=null)
			{
				stmt.setInt(3, vo.getProId().intValue());
			}
			else
			{
				stmt.setNull(3,Types.INTEGER);
			}

			// A null status binds SQL NULL, so the query result then depends on how SQL_UPDATE_CMP
			// compares against NULL.
			if (vo.getRegStatus()!=null)
			{
				stmt.setInt(4, vo.getRegStatus().intValue());
			}
			else
			{
				stmt.setNull(4,Types.INTEGER);
			}

			ResultSet rowSet = stmt.executeQuery();

			// update only when no matching row exists
			if(!rowSet.next())
			{
				updateCmpProcess(conn, vo, regUser);
			}
		}
		catch(SQLException ex)
		{
			throw new DAOException(ex,  stmt.toString());
		}
		finally
		{
			try
			{
				stmt.close();
			}
			catch(SQLException ex)
			{
				throw new DAOException(ex);
			}
		}
	}

   /**
    * Removes the row by the three ids and logs "D". It does not change vo, so the log row carries
    * the vo's status as it was, or 0 when it has none.
    */
   private void deleteCmpProcess(DBConnection conn, CmpProcessVo vo, String regUser) throws DAOException
   {
       java.sql.PreparedStatement stmt = null;
       try
       {
           stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn), SQL_DELETE, true);
           if (vo.getEnvId()!=null)
           {
               stmt.setInt(1, vo.getEnvId().intValue());
           }
           else
           {
               stmt.setNull(1,Types.INTEGER);
           }

           if (vo.getCmpId()!=null)
           {
               stmt.setInt(2, vo.getCmpId().intValue());
           }
           else
           {
               stmt.setNull(2,Types.INTEGER);
           }

           if (vo.getProId()!=null)
           {
               stmt.setInt(3, vo.getProId().intValue());
           }
           else
           {
               stmt.setNull(3,Types.INTEGER);
           }

           stmt.execute();

           insertLog(conn, vo, regUser, "D"); //Delete
       }
       catch(SQLException ex)
       {
           throw new DAOException(ex,  stmt.toString());
       }
       finally
       {
           try
           {
               stmt.close();
           }
           catch(SQLException ex)
           {
               throw new DAOException(ex);
           }
       }
   }
   /**
    * Marks the row instead of removing it, writing regUser, status 1 and the current time keyed by
    * the ids. Unlike updateCmpProcess it leaves vo untouched, so insertLog records the vo's
    * earlier status rather than 1. It logs "D", the same code as a physical delete.
    */
   private void deleteCmpProcessLogical(DBConnection conn, CmpProcessVo vo, String regUser) throws DAOException
   {
       java.sql.PreparedStatement stmt = null;
       try
       {
           stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn), SQL_DELETE_LOGICAL, true);

           stmt.setString(1, regUser);
           stmt.setInt   (2, 1);
           stmt.setTimestamp(3, new java.sql.Timestamp(new Date().getTime()));
           if (vo.getEnvId()!=null)
           {
               stmt.setInt(4, vo.getEnvId().intValue());
           }
           else
           {
               stmt.setNull(4,Types.INTEGER);
           }

           if (vo.getCmpId()!=null)
           {
               stmt.setInt(5, vo.getCmpId().intValue());
           }
           else
           {
               stmt.setNull(5,Types.INTEGER);
           }

           if (vo.getProId()!=null)
           {
               stmt.setInt(6, vo.getProId().intValue());
           }
           else
           {
               stmt.setNull(6,Types.INTEGER);
           }

           stmt.execute();

           insertLog(conn, vo, regUser, "D"); //Delete
       }
       catch(SQLException ex)
       {
           throw new DAOException(ex,  stmt.toString());
       }
       finally
       {
           try
           {
               stmt.close();
           }
           catch(SQLException ex)
           {
               throw new DAOException(ex);
           }
       }
   }

   /**
    * Returns a vo built from the first row that matches the three ids, or null when none matches.
    * Any further matching rows are ignored. saveCmpProcess uses the null result to decide between
    * insert and update.
    */
   public CmpProcessVo getCmpProcessVo(DBConnection conn, Integer envId, Integer cmpId, Integer proId) throws DAOException
   {

		CmpProcessVo vo = null;
       java.sql.PreparedStatement stmt = null;
       try
       {
           stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn), SQL_FINDBYPRIMARYKEY, true);
           if (envId!=null)
           {
               stmt.setInt(1, envId.intValue());
           }
           else
           {
               stmt.setNull(1,Types.INTEGER);
           }

           if (cmpId!=null)
           {
               stmt.setInt(2, cmpId.intValue());
           }
           else
           {
               stmt.setNull(2,Types.INTEGER);
           }

           if (proId!=null)
           {
               stmt.setInt(3, proId.intValue());
           }
           else
           {
               stmt.setNull(3,Types.INTEGER);
           }

           java.sql.ResultSet rset = stmt.executeQuery();
           if(rset.next())
           {
               vo = createCmpProcessVo(conn, rset);
           }
       }
       catch(SQLException ex)
       {
           throw new DAOException(ex,  stmt.toString());
       }
       finally
       {
           try
           {
               stmt.close();
           }
           catch(SQLException ex)
           {
               throw new DAOException(ex);
           }
       }
       return vo;
   }


   /**
    * Reads each integer column with getString first because getInt returns 0 for SQL NULL. This
    * keeps a missing id as null in the vo instead of turning it into 0. REG_USER and REG_DATE are
    * copied as returned, null included.
    */
   protected CmpProcessVo createCmpProcessVo(DBConnection conn, java.sql.ResultSet rSet) throws DAOException, java.sql.SQLException
   {
       CmpProcessVo vo = new CmpProcessVo();
       if (rSet.getString("ENV_ID") != null)
       {
           vo.setEnvId(new Integer(rSet.getInt("ENV_ID")));
       }
       if (rSet.getString("CMP_ID") != null)
       {
           vo.setCmpId(new Integer(rSet.getInt("CMP_ID")));
       }
       if (rSet.getString("PRO_ID") != null)
       {
           vo.setProId(new Integer(rSet.getInt("PRO_ID")));
       }
       vo.setRegUser( rSet.getString("REG_USER"));
       if (rSet.getString("REG_STATUS") != null)
       {
           vo.setRegStatus(new Integer(rSet.getInt("REG_STATUS")));
       }
       vo.setRegDate( rSet.getTimestamp("REG_DATE"));
       return vo;
   }

   /**
    * Applies the same mapping to a vo supplied by the caller. A null integer column leaves that
    * field at its existing value rather than clearing it, so a reused vo can keep an earlier row's
    * ids or status.
    */
   protected void createCmpProcessVo(java.sql.ResultSet rSet, CmpProcessVo vo) throws DAOException, java.sql.SQLException
   {
       if (rSet.getString("ENV_ID") != null)
       {
           vo.setEnvId(new Integer(rSet.getInt("ENV_ID")));
       }
       if (rSet.getString("CMP_ID") != null)
       {
           vo.setCmpId(new Integer(rSet.getInt("CMP_ID")));
       }
       if (rSet.getString("PRO_ID") != null)
       {
           vo.setProId(new Integer(rSet.getInt("PRO_ID")));
       }
       vo.setRegUser( rSet.getString("REG_USER"));
       if (rSet.getString("REG_STATUS") != null)
       {
           vo.setRegStatus(new Integer(rSet.getInt("REG_STATUS")));
       }
       vo.setRegDate( rSet.getTimestamp("REG_DATE"));
   }
}
