package com.talvalor.dao.gen;

import com.talvalor.vo.BITablesVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * This DAO OBJECT allows for the synchronization of 
 * BiTables entity with the data stored in the database and
 * for direct access to each row of the table.
 */
public abstract class AbstractBiTablesDAO extends ConnectionDAO {
    // resource bundle to get SQL statements from language file
    private static I18N bundle = new I18N("com.talvalor.dao.gen.BiTablesDAO");

    /**
    *
    * Prepared statement to create a new BiTables object
    *
    */
    protected static final String SQL_CREATE = bundle.getString("SQL_CREATE");

    /**
    * 
    * Prepared statement to read a BiTables object
    * 
    */
    protected static final String SQL_FINDBYPRIMARYKEY = bundle.getString("SQL_FINDBYPRIMARYKEY");
    
    /**
    * 
    * Prepared statement to update a BiTables object
    * 
    */
    protected static final String SQL_UPDATE = bundle.getString("SQL_UPDATE");
    
    /**
    * 
    * Prepared statement to delete a BiTables object
    * 
    */
    protected static final String SQL_DELETE = bundle.getString("SQL_REMOVE");
  
    /**
    * 
    * Prepared statement for the logical delete (same statement as the update)
     * 
    */
    protected static final String SQL_DELETE_LOGICAL = bundle.getString("SQL_UPDATE");

    /**
    *
    * Prepared statement to check whether the stored row matches the object
     * 
    */
    protected static final String SQL_UPDATE_CMP = bundle.getString("SQL_UPDATE_CMP");
 
   /**
    *
    * Prepared statement to write a log for the changes
     * 
    */
    protected static final String SQL_CREATE_LOG = bundle.getString("SQL_CREATE_LOG");

    public AbstractBiTablesDAO() {
        super();
    }

    /**
    * DAO method to synchronize an entity with the database table
    */    
    public void synchronizeDB (DBConnection pool,BITablesVo eo,String user ) throws DAOException {
     // insert of a new object 
        if(eo.getEntitySyncType() == 1)
        	this.insert(pool,eo,user);
        else 
        // update of the object
        if( eo.getEntitySyncType() == 3)
            this.update(pool,eo,user);
        else
        // update of the object only if it is different from the stored info
        if( eo.getEntitySyncType() == 4)
            this.updateIfChanged(pool,eo,user);

        // delete of the object
        if( eo.getEntitySyncType() == 5)
            this.remove(pool,eo,user);
        else 
        // delete logical of the object
        if( eo.getEntitySyncType() == 6)
            this.removeLogical(pool,eo,user);

        // Codes map as 1 insert, 3 update, 4 update-if-changed, 5 physical delete, 6 logical
        // delete; any other code does no database work. The reset to 0 makes a second call a
        // no-op, and it is skipped when the operation throws, so a failed object keeps its code.
        eo.setEntitySyncType(0);
    }

    /**
    * DAO method to create a new instance of BiTables in the database table
    * 
    */
    private void insert (DBConnection pool,BITablesVo eo, String user ) throws  DAOException {
        PreparedStatement stmt = null;
        try {
            // Gets a PreparedStatement object.
            stmt = StatementFactory.getStatement(getDBConnection(pool), SQL_CREATE,true);
        
            // Unique ID for the new row
            eo.setId(Integer.valueOf(ObjectIDGenerator.getObjectId("BiTablesVo")));
            stmt.setInt(      1  ,eo.getId().intValue());
            // Column: NAME
            stmt.setString(   2  ,eo.getName());
            // Set the registry user and date
            eo.setRegUser(user);
            // The registry user and date are written to the object before binding, so after a
            // successful insert it holds the stored values.
            stmt.setString(   3  ,eo.getRegUser());
            eo.setRegDate(new java.util.Date());
            // The timestamp is built from the same Date kept on the object, so both carry the same
            // instant.
            stmt.setTimestamp(4  ,new java.sql.Timestamp(eo.getRegDate().getTime()));
   
            stmt.execute();
        } 
        catch (java.sql.SQLException sqle) {
            throw new DAOException(sqle,stmt == null ? SQL_CREATE : stmt.toString() );
        }
        finally {
	        // A failing close is also wrapped in DAOException, and an exception thrown here
	        // replaces any exception raised in the try block.
	        if (stmt != null)
	            try { stmt.close(); } catch (java.sql.SQLException sqle) { throw new DAOException(sqle); }
        }
    }

    /**
    * DAO method to update an existing instance of BiTables in the database table
    * 
    */
    private void update(DBConnection pool, BITablesVo eo, String user) throws DAOException {
        PreparedStatement stmt = null;
        try 
        {
    		// Gets a PreparedStatement object.
    		stmt = StatementFactory.getStatement(getDBConnection(pool), SQL_UPDATE,true);

            stmt.setString(  1,eo.getName());
            // Set the registry user and date
            eo.setRegUser(user);
            stmt.setString(  2,eo.getRegUser());
            eo.setRegDate(new java.util.Date());
            stmt.setTimestamp(3,new java.sql.Timestamp(eo.getRegDate().getTime()));
        	// Parameter 4 is the row key; a null ID is bound as SQL NULL rather than failing on
        	// intValue().
        	if (eo.getId() != null)
        		stmt.setInt(   4,eo.getId().intValue()) ;
        	else 
        		stmt.setNull(  4,java.sql.Types.INTEGER) ;

            stmt.execute();
        } 
        catch (java.sql.SQLException sqle) {
            throw new DAOException(sqle,stmt == null ? SQL_UPDATE : stmt.toString() );
        }
        finally {
	        if (stmt != null)
	            try { stmt.close(); } catch (java.sql.SQLException sqle) { throw new DAOException(sqle); }
        }
    }

    /**
    * DAO method to update an existing instance of BiTables in the database table
    * only if it is different than the stored row
    */
    private void updateIfChanged(DBConnection pool,BITablesVo eo,String user) throws DAOException {
        PreparedStatement stmt = null;
        ResultSet rs;
        boolean equal = true;
        try {
            stmt = StatementFactory.getStatement(getDBConnection(pool), SQL_UPDATE_CMP,true);
  
    		// The key and name are bound as the comparison values; a null ID is bound as SQL NULL.
    		if (eo.getId() != null)
    			stmt.setInt(   1,eo.getId().intValue() );
    		else 
    			stmt.setNull(  1,java.sql.Types.INTEGER);
            stmt.setString( 2,eo.getName());
            
            rs = stmt.executeQuery();
            // A returned row is taken as unchanged and skips the write; an empty result runs
            // update, which also restamps the registry user and date on the object.
            equal = rs.next();
            if(!equal)
                update(pool,eo,user);
        }
        catch (java.sql.SQLException sqle) {
            throw new DAOException(sqle,stmt == null ? SQL_UPDATE_CMP : stmt.toString() );
        }
        finally {
	        // Closing the statement also closes its ResultSet under JDBC, so rs needs no separate
	        // close.
	        if (stmt != null)
	            try { stmt.close(); } catch (java.sql.SQLException sqle) { throw new DAOException(sqle); }
        }
    }

    /**
    * DAO method to delete an existing instance of BiTables in the database table
    * 
    */
    private void remove(DBConnection pool,BITablesVo eo,String user) throws DAOException {
        PreparedStatement stmt = null;
        try {
            // Gets a PreparedStatement object.
            stmt = StatementFactory.getStatement(getDBConnection(pool), SQL_DELETE,true);
      
    		// The ID is the only parameter of the physical delete.
    		if (eo.getId() != null)
    			stmt.setInt(1,eo.getId().intValue()) ;
    		else 
    			stmt.setNull(  1,java.sql.Types.INTEGER) ;

            stmt.execute();
        }
        catch (java.sql.SQLException sqle) {
            throw new DAOException(sqle,stmt == null ? SQL_DELETE : stmt.toString() );
        }
        finally {
	        if (stmt != null)
	            try { stmt.close(); } catch (java.sql.SQLException sqle) { throw new DAOException(sqle); }
        }
    }

    /**
    * DAO method to logically delete an existing instance of BiTables:
    * the row is updated with the given user and the current date.
    */
    private void removeLogical(DBConnection pool,BITablesVo eo,String user) throws DAOException {
        PreparedStatement stmt = null;
        try {
            // Gets a PreparedStatement object.
            stmt = StatementFactory.getStatement(getDBConnection(pool), SQL_DELETE_LOGICAL,true);

            // SQL_DELETE_LOGICAL is the SQL_UPDATE text, so the binding order must stay name,
            // user, date, ID, as in update.
            stmt.setString( 1,eo.getName());
            // Registry user and date
            stmt.setString( 2,user);       
            // Unlike update, user and time are bound directly and the object's registry fields are
            // left unchanged.
            stmt.setTimestamp(  3,new java.sql.Timestamp(new java.util.Date().getTime()));

    		if (eo.getId() != null)
    			stmt.setInt(   4,eo.getId().intValue() );
    		else 
    			stmt.setNull(  4,java.sql.Types.INTEGER);

            stmt.execute();        
        }
            catch (java.sql.SQLException sqle) {
                throw new DAOException(sqle,stmt == null ? SQL_DELETE_LOGICAL : stmt.toString() );
            }
            finally {
                if (stmt != null)
                    try { stmt.close(); } catch (java.sql.SQLException sqle) { throw new DAOException(sqle); }
            }
    }

    /**
    * DAO method to read an existing instance of BiTables in the database table
    * 
    */
    public BITablesVo getBiTablesVo(DBConnection pool,Integer id) throws DAOException {
        PreparedStatement   stmt = null;
        BITablesVo          eo = null;
        ResultSet           rs;

        try {
            // Gets a PreparedStatement object.
            stmt = StatementFactory.getStatement(getDBConnection(pool), SQL_FINDBYPRIMARYKEY,true);

      		if (id != null)
    			stmt.setInt(1,id.intValue());
    		else 
    			stmt.setNull(  1,java.sql.Types.INTEGER);

            rs = stmt.executeQuery();

            if (rs.next()) {
                // Only the first row is read; with no row, eo stays null.
                eo = createBiTablesVo(pool,rs);
            }
        }
        catch (java.sql.SQLException sqle) {
            throw new DAOException(sqle,stmt == null ? SQL_FINDBYPRIMARYKEY : stmt.toString() );
        }
        finally {
	        if (stmt != null)
	            try { stmt.close(); } catch (java.sql.SQLException sqle) { throw new DAOException(sqle); }
        }

        // Returns null when the query finds no row for the given ID.
        return eo;
    }

    protected BITablesVo createBiTablesVo(DBConnection pool,ResultSet rs) throws  DAOException,SQLException {
        BITablesVo eo = new BITablesVo();

        // getString is the NULL test because getInt returns 0 for SQL NULL; a NULL ID leaves the
        // new object's ID null.
        if( rs.getString("ID") != null) {
        	eo.setId(Integer.valueOf(rs.getInt("ID")));
        }
        eo.setName(rs.getString("NAME"));
        eo.setRegUser(rs.getString("REG_USER"));
        eo.setRegDate(rs.getTimestamp("REG_DATE"));
        return eo;
    }

    protected void createBiTablesVo(ResultSet rs, BITablesVo eo) throws  DAOException,SQLException {

        // Same NULL test; here a NULL ID keeps whatever ID the passed object already holds.
        if( rs.getString("ID") != null) {
            eo.setId(Integer.valueOf(rs.getInt("ID")));
        }
        eo.setName(rs.getString("NAME"));
        eo.setRegUser(rs.getString("REG_USER"));
        eo.setRegDate(rs.getTimestamp("REG_DATE"));
    }
}
