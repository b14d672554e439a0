/*
 * Stores and reads pool hierarchy rows, each keyed by environment id, father pool id and child
 * pool id, using SQL text read from a message bundle when the class loads. Callers go through
 * synchronizeDB, which reads the sync type held in the value object, dispatches to the matching
 * private insert, save, update, delete or logical delete routine, and then resets the type to 0.
 * Insert and update stamp the registration status, user and date onto the value object before
 * binding them. Every write that runs a statement then calls insertLog, which adds an audit row
 * only when logging is enabled. Lookups go through getPoolHierarchyVo, which maps the first result
 * row with createPoolHierarchyVo.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.PoolHierarchyVo;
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

/**
 * Subclasses inherit the connection handling of ConnectionDAO, and getDBConnection(dbc) supplies
 * the connection for every statement here.
 */
public abstract class AbstractPoolHierarchyDAO extends ConnectionDAO {

	/**
	 * Bundle holding the SQL texts below; the constants are read once, when the class is
	 * initialised.
	 */
	private static I18N messages = new I18N("com.talvalor.dao.gen.PoolHierarchyDAO");
	
	// SQL statements read from the resource bundle
	protected static final String SQL_CREATE =
	  AbstractPoolHierarchyDAO.messages.getString("SQL_CREATE");

	/**
	 * Takes three key parameters in the order environment id, father pool id, child pool id,
	 * matching getPoolHierarchyVo.
	 */
	protected static final String SQL_FINDBYPRIMARYKEY =
	  AbstractPoolHierarchyDAO.messages.getString("SQL_FINDBYPRIMARYKEY");

	/**
	 * Binds tree, status, user and date first, then the key as environment, father, child.
	 */
	protected static final String SQL_UPDATE =
	  AbstractPoolHierarchyDAO.messages.getString("SQL_UPDATE");
	
	/**
	 * Bound with the key in the order environment, father, child.
	 */
	protected static final String SQL_DELETE =
	  AbstractPoolHierarchyDAO.messages.getString("SQL_REMOVE");
	  
	  protected static final String SQL_DELETE_LOGICAL =
      AbstractPoolHierarchyDAO.messages.getString("SQL_UPDATE");
	  
	  /**
	   * Run as a query with father, child, environment, tree and status; a returned row means the
	   * stored record already holds these values.
	   */
	  protected static final String SQL_UPDATE_CMP =
      AbstractPoolHierarchyDAO.messages.getString("SQL_UPDATE_CMP");
	  
	  /**
	   * Takes the same seven columns as an insert plus a one-letter operation code in position 8.
	   */
	  protected static final String SQL_CREATE_LOG =
      AbstractPoolHierarchyDAO.messages.getString("SQL_CREATE_LOG");
	  
	
	/**
	 *	This method synchronizes a bean with the database.
	 *	Sync types: 1 create, 2 save, 3 update, 4 update if different,
	 *	5 delete, 6 logical delete; reset to 0 afterwards.
	 */
	public void synchronizeDB( DBConnection dbc, PoolHierarchyVo poolHierarchyVo, String regUser ) throws DAOException {
	  // The checks for types 1 to 4 form one chain, and 5 and 6 form a second chain; each sync
	  // type matches at most one branch, so only one routine runs, and a type of 0 or any other
	  // value runs none.
	  if ( poolHierarchyVo.getEntitySyncType() == 1 ){
	    create( dbc, poolHierarchyVo, regUser );
	  }else
	  	if ( poolHierarchyVo.getEntitySyncType() == 2 ){
		    save( dbc, poolHierarchyVo, regUser );
		  }else
		    if ( poolHierarchyVo.getEntitySyncType() == 3 ){
			    update( dbc, poolHierarchyVo, regUser );
      }else
          if ( poolHierarchyVo.getEntitySyncType() == 4 ){
              updateIfDifferent( dbc, poolHierarchyVo, regUser );
          }
	  if ( poolHierarchyVo.getEntitySyncType() == 5 )
	    delete(dbc, poolHierarchyVo, regUser);
	  else
         if ( poolHierarchyVo.getEntitySyncType() == 6 )
	        deleteLogical(dbc, poolHierarchyVo, regUser);

			// Resetting to 0 means a second call with the same object matches no branch and writes
			// nothing.
			poolHierarchyVo.setEntitySyncType( 0 );
	}

	/**
	 *	This method inserts the values of a bean in the database.
	 */
	private void create ( DBConnection dbc, PoolHierarchyVo poolHierarchyVo,
			String regUser ) throws DAOException{
		PreparedStatement stmt = null;
		try{
			stmt = StatementFactory.getStatement ( getDBConnection( dbc ),
					SQL_CREATE, true );

			// Each nullable Integer key is bound as SQL NULL when absent, because calling intValue
			// on null would throw.
			if ( poolHierarchyVo.getPoolIdFather() != null )
				stmt.setInt(1, poolHierarchyVo.getPoolIdFather().intValue());
			else
				stmt.setNull(1, java.sql.Types.INTEGER);
			if ( poolHierarchyVo.getPoolIdChild() != null )
				stmt.setInt(2, poolHierarchyVo.getPoolIdChild().intValue());
			else
				stmt.setNull(2, java.sql.Types.INTEGER);
			if ( poolHierarchyVo.getEnvId() != null )
				stmt.setInt(3, poolHierarchyVo.getEnvId().intValue());
			else
				stmt.setNull(3, java.sql.Types.INTEGER);
			stmt.setString(4, poolHierarchyVo.getTree());
			
			// A new row always starts with status 0; the value object is updated first so that
			// insertLog records the same status, user and date.
			poolHierarchyVo.setRegStatus(0);
			stmt.setInt(5, poolHierarchyVo.getRegStatus().intValue());
			
			poolHierarchyVo.setRegUser(regUser);
			stmt.setString(6, poolHierarchyVo.getRegUser());
			
			poolHierarchyVo.setRegDate(new java.util.Date());
			stmt.setTimestamp(7,new Timestamp(poolHierarchyVo.getRegDate().getTime()));

			stmt.execute();
			// The audit row is written through the same DBConnection after the insert succeeds,
			// with the operation code "I".
			insertLog(dbc, poolHierarchyVo, regUser, "I");
		} catch( SQLException e ) {
			// The statement text is passed along so the failing SQL appears in the DAOException.
			throw new DAOException( e, stmt.toString() );
		} finally {
			try{
				// Closing in finally releases the statement whether the insert succeeded or threw.
				stmt.close();
			}catch( SQLException e ){
				throw new DAOException( e );
			}
		}
	}
	
	/**
	 *	Inserts the bean if it is not stored yet, otherwise updates it when it
	 *	changed or is logically deleted.
	 */
	private void save( DBConnection dbc, PoolHierarchyVo poolHierarchyVo, String regUser ) throws DAOException {
	  // Looks up the stored row by the object's own key to decide between insert and update.
	  PoolHierarchyVo auxPoolHierarchyVo = getPoolHierarchyVo( dbc, poolHierarchyVo.getEnvId(), poolHierarchyVo.getPoolIdFather(), poolHierarchyVo.getPoolIdChild());

	  if ( auxPoolHierarchyVo == null )
	    create( dbc, poolHierarchyVo, regUser );
	  else {
	    // A stored status of 1 marks a logically deleted row, so an identical object still
	    // triggers update, which resets the status to 0 and revives the row. For example, a stored
	    // row with status 1 and the same tree is updated to status 0.
	    if ( !auxPoolHierarchyVo.isSame( poolHierarchyVo ) || auxPoolHierarchyVo.getRegStatus().intValue() == 1 )
	      update( dbc, poolHierarchyVo, regUser );
	  }
	} 
	
	protected void insertLog(DBConnection dbc, PoolHierarchyVo vo, String user, String operation) throws DAOException {
    // When Parameters.mustLog() is false, no statement is prepared and the method returns without
    // writing.
    if (Parameters.mustLog())
    {
      PreparedStatement stmt = null;
      try{
          stmt = StatementFactory.getStatement ( getDBConnection( dbc ),
              SQL_CREATE_LOG, true );
          
          if ( vo.getPoolIdFather() != null )
            stmt.setInt(1, vo.getPoolIdFather().intValue());
          else
            stmt.setNull(1, java.sql.Types.INTEGER);
          if ( vo.getPoolIdChild() != null )
            stmt.setInt(2, vo.getPoolIdChild().intValue());
          else
            stmt.setNull(2, java.sql.Types.INTEGER);
          if ( vo.getEnvId() != null )
            stmt.setInt(3, vo.getEnvId().intValue());
          else
            stmt.setNull(3, java.sql.Types.INTEGER);
          stmt.setString(4, vo.getTree());
          
          // A missing status is logged as 0 rather than NULL.
          if (vo.getRegStatus() != null)
            stmt.setInt(5, vo.getRegStatus());
          else
            stmt.setInt(5, 0);
          
          stmt.setString(6, user);
          // The log time is taken now, not from the value object's registration date, so delete
          // and logical delete also get a current timestamp.
          Timestamp a = new Timestamp(new java.util.Date().getTime());
          stmt.setTimestamp(7, a);
          
          // The callers here pass "I" for insert, "U" for update and "D" for both physical and
          // logical delete.
          stmt.setString(8, operation);
          
          stmt.execute();
      } catch( SQLException e ) {
        throw new DAOException( e, stmt.toString() );
      } finally {
        try{
          stmt.close();
        }catch( SQLException e ){
          throw new DAOException( e );
        }
      }
    }
  }

	/**
	 *	This method updates the values in the database.
	 */
	private void update( DBConnection dbc, PoolHierarchyVo poolHierarchyVo, String regUser ) throws DAOException {
		PreparedStatement stmt = null;
		try {
			stmt = StatementFactory.getStatement ( getDBConnection( dbc ), SQL_UPDATE, true );
	    
			// Only the tree and the registration fields change; the three key fields are bound
			// last, as the row selector.
			stmt.setString(1, poolHierarchyVo.getTree());
			
			// Status is forced to 0, so updating a logically deleted row makes it active again.
			poolHierarchyVo.setRegStatus( 0 );
			stmt.setInt(2, poolHierarchyVo.getRegStatus().intValue());
			
			poolHierarchyVo.setRegUser(regUser);
			stmt.setString(3, poolHierarchyVo.getRegUser());
			
			poolHierarchyVo.setRegDate(new java.util.Date());
			stmt.setTimestamp(4, new Timestamp(poolHierarchyVo.getRegDate().getTime()));

			if ( poolHierarchyVo.getEnvId() != null )
				stmt.setInt(5, poolHierarchyVo.getEnvId().intValue());
			else
				stmt.setNull(5, java.sql.Types.INTEGER);
			if ( poolHierarchyVo.getPoolIdFather() != null )
				stmt.setInt(6, poolHierarchyVo.getPoolIdFather().intValue());
			else
				stmt.setNull(6, java.sql.Types.INTEGER);
			if ( poolHierarchyVo.getPoolIdChild() != null )
				stmt.setInt(7, poolHierarchyVo.getPoolIdChild().intValue());
			else
				stmt.setNull(7, java.sql.Types.INTEGER);

			stmt.execute();
			// Logged with operation "U" after the update has run.
			insertLog(dbc, poolHierarchyVo, regUser, "U");
		} catch( SQLException e ) {
			throw new DAOException( e, stmt.toString() );
		} finally {
			try{
				stmt.close();
			}catch( SQLException e ){
				throw new DAOException( e );
			}
		}
	}

  /**
   *  This method updates the values in the database, if are different.
   */
  private void updateIfDifferent( DBConnection dbc, PoolHierarchyVo vo, String user ) throws DAOException {
      PreparedStatement stmt = null;
      ResultSet resultSet = null;
      try {
          // Instead of comparing objects in Java, this asks the database whether a row with all
          // five values already exists.
          stmt = StatementFactory.getStatement ( getDBConnection( dbc ), SQL_UPDATE_CMP, true );
          
          if ( vo.getPoolIdFather() != null )
            stmt.setInt(1, vo.getPoolIdFather().intValue());
          else
            stmt.setNull(1, java.sql.Types.INTEGER);
          
          if ( vo.getPoolIdChild() != null )
            stmt.setInt(2, vo.getPoolIdChild().intValue());
          else
            stmt.setNull(2, java.sql.Types.INTEGER);
          
          if ( vo.getEnvId() != null )
            stmt.setInt(3, vo.getEnvId().intValue());
          else
            stmt.setNull(3, java.sql.Types.INTEGER);
          
          stmt.setString(4, vo.getTree());
          // A null status is bound as SQL NULL here, unlike insertLog, which substitutes 0.
          if (vo.getRegStatus() != null)
            stmt.setInt(5, vo.getRegStatus().intValue());
          else
            stmt.setNull(5, java.sql.Types.INTEGER);          
          
          resultSet = stmt.executeQuery();
          
          // An empty result means no row carries these exact values, so update runs. The update
          // matches by key only, so it has no effect when the key itself is not stored.
          if (!resultSet.next())
            update(dbc, vo, user);

      } catch( SQLException e ) {
          throw new DAOException( e, stmt.toString() );
      } finally {
          try{
              stmt.close();
          }catch( SQLException e ){
              throw new DAOException( e );
          }
      }
  }


	/**
	 *	This method deletes the values in the database.
	 */
	private void delete( DBConnection dbc, PoolHierarchyVo poolHierarchyVo, String regUser ) throws DAOException{

		PreparedStatement stmt = null;

		try{
	    // Physically removes the row selected by the key.
	    stmt = StatementFactory.getStatement ( getDBConnection( dbc ), SQL_DELETE, true );

      if ( poolHierarchyVo.getEnvId() != null )
        stmt.setInt(1, poolHierarchyVo.getEnvId().intValue());
      else
        stmt.setNull(1, java.sql.Types.INTEGER);
      if ( poolHierarchyVo.getPoolIdFather() != null )
        stmt.setInt(2, poolHierarchyVo.getPoolIdFather().intValue());
      else
        stmt.setNull(2, java.sql.Types.INTEGER);
      if ( poolHierarchyVo.getPoolIdChild() != null )
        stmt.setInt(3, poolHierarchyVo.getPoolIdChild().intValue());
      else
        stmt.setNull(3, java.sql.Types.INTEGER);
        
			stmt.execute();
			// Logged as "D" with the values still held in the value object.
			insertLog(dbc, poolHierarchyVo, regUser, "D");
		} catch( SQLException e ) {
			throw new DAOException( e, stmt.toString() );
		} finally {
			try {
				stmt.close();
			} catch( SQLException e ) {
				throw new DAOException( e );
			}
		}
	}
	
	/**
	 *	This method marks the values as deleted in the database.
	 */
	private void deleteLogical( DBConnection dbc, PoolHierarchyVo poolHierarchyVo, String user ) throws DAOException{

	    PreparedStatement stmt = null;

	    try{
          // Sets the status to 1 instead of removing the row, so save and getPoolHierarchyVo still
          // find it afterwards.
          stmt = StatementFactory.getStatement ( getDBConnection( dbc ), SQL_DELETE_LOGICAL, true );

          stmt.setString(1, poolHierarchyVo.getTree());
          
          // The literal 1 is the logically deleted status that save checks for.
          stmt.setInt(2, 1);
          
          stmt.setString(3, user);
          
          // Unlike update, the new status, user and date are bound directly and are not copied
          // onto the value object.
          stmt.setTimestamp(4, new Timestamp(new java.util.Date().getTime()));

          if ( poolHierarchyVo.getEnvId() != null )
            stmt.setInt(5, poolHierarchyVo.getEnvId().intValue());
          else
            stmt.setNull(5, java.sql.Types.INTEGER);
          if ( poolHierarchyVo.getPoolIdFather() != null )
            stmt.setInt(6, poolHierarchyVo.getPoolIdFather().intValue());
          else
            stmt.setNull(6, java.sql.Types.INTEGER);
          if ( poolHierarchyVo.getPoolIdChild() != null )
            stmt.setInt(7, poolHierarchyVo.getPoolIdChild().intValue());
          else
            stmt.setNull(7, java.sql.Types.INTEGER);
          
          stmt.execute();
          // Logged as "D", the same code as a physical delete, with the value object's unchanged
          // status.
          insertLog(dbc, poolHierarchyVo, user, "D");
      } catch( SQLException e ) {
          throw new DAOException( e, stmt.toString() );
      } finally {
          try {
              stmt.close();
          } catch( SQLException e ) {
              throw new DAOException( e );
          }
      }
  }

	
	/**
	 *	This method returns a bean from the database.
	 */
	public PoolHierarchyVo getPoolHierarchyVo ( DBConnection dbc, Integer envId, Integer poolIdFather, Integer poolIdChild )
			throws DAOException {

		PreparedStatement stmt = null;
		ResultSet resultSet = null;
    PoolHierarchyVo poolHierarchyVo = null;

		try{
			stmt = StatementFactory.getStatement ( getDBConnection( dbc ),
					SQL_FINDBYPRIMARYKEY, true );

      // Null key arguments are bound as SQL NULL; whether such rows match depends on the SQL text
      // in the bundle.
      if ( envId != null )
        stmt.setInt(1, envId.intValue());
      else
        stmt.setNull(1, java.sql.Types.INTEGER);
      if ( poolIdFather != null )
        stmt.setInt(2, poolIdFather.intValue());
      else
        stmt.setNull(2, java.sql.Types.INTEGER);
      if ( poolIdChild != null )
        stmt.setInt(3, poolIdChild.intValue());
      else
        stmt.setNull(3, java.sql.Types.INTEGER);
        
			resultSet = stmt.executeQuery();

			// Only the first row is read; with no row the method returns null, which save treats
			// as "not stored yet".
			if ( resultSet.next() ) {
				poolHierarchyVo = createPoolHierarchyVo( dbc,
						resultSet );
			}
		} catch ( SQLException e ) {
			throw new DAOException( e, stmt.toString() );
		}finally {
			try{
				stmt.close();
			}catch( SQLException e ){
				throw new DAOException( e );
			}
		}

		// Returns null when no row matched, or a new object built from the row.
		return poolHierarchyVo;
	}

	
	/**
	 *	This method creates a PoolHierarchyVo filled with the ResultSet values. 
	 */
	protected PoolHierarchyVo createPoolHierarchyVo( DBConnection dbc, ResultSet resultSet ) throws DAOException, SQLException{
    // Builds a new object from the current row without moving the cursor, so the caller must have
    // positioned it with next().
    PoolHierarchyVo poolHierarchyVo = new PoolHierarchyVo();

		// getInt returns 0 for SQL NULL, so getString is checked first to leave the field null
		// instead of setting 0.
		if (resultSet.getString("POOL_ID_FATHER") != null)
		poolHierarchyVo.setPoolIdFather(new Integer (resultSet.getInt("POOL_ID_FATHER")));
		if (resultSet.getString("POOL_ID_CHILD") != null)
		poolHierarchyVo.setPoolIdChild(new Integer (resultSet.getInt("POOL_ID_CHILD")));
		if (resultSet.getString("ENV_ID") != null)
		poolHierarchyVo.setEnvId(new Integer (resultSet.getInt("ENV_ID")));
		poolHierarchyVo.setTree(resultSet.getString("TREE"));
		// A NULL status leaves the field null; save then calls intValue on it and would throw.
		if (resultSet.getString("REG_STATUS") != null)
		poolHierarchyVo.setRegStatus(new Integer (resultSet.getInt("REG_STATUS")));
		poolHierarchyVo.setRegUser(resultSet.getString("REG_USER"));
		poolHierarchyVo.setRegDate(resultSet.getTimestamp("REG_DATE"));

		return poolHierarchyVo;
	}
	
	/**
	 *	This method fills the values of a PoolHierarchyVo with the ResultSet values. 
	 */
	protected void  createPoolHierarchyVo(ResultSet resultSet,PoolHierarchyVo poolHierarchyVo) throws DAOException, SQLException{

		// Same column mapping as the method above, but it fills an object the caller supplies;
		// fields whose columns are NULL keep their previous values.
		if (resultSet.getString("POOL_ID_FATHER") != null)
		poolHierarchyVo.setPoolIdFather(new Integer (resultSet.getInt("POOL_ID_FATHER")));
		if (resultSet.getString("POOL_ID_CHILD") != null)
		poolHierarchyVo.setPoolIdChild(new Integer (resultSet.getInt("POOL_ID_CHILD")));
		if (resultSet.getString("ENV_ID") != null)
		poolHierarchyVo.setEnvId(new Integer (resultSet.getInt("ENV_ID")));
		poolHierarchyVo.setTree(resultSet.getString("TREE"));
		if (resultSet.getString("REG_STATUS") != null)
		poolHierarchyVo.setRegStatus(new Integer (resultSet.getInt("REG_STATUS")));
		// The string and timestamp columns are copied as they are, so a NULL there overwrites the
		// existing value with null.
		poolHierarchyVo.setRegUser(resultSet.getString("REG_USER"));
		poolHierarchyVo.setRegDate(resultSet.getTimestamp("REG_DATE"));

	}

}
