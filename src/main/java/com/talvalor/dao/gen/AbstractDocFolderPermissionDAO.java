/*
 * Persists DocFolderPermissionVo rows through prepared statements whose SQL text is read by key
 * from i18nBundle when the class loads. synchronizeDB is the public entry point: it reads the
 * object's sync type, hands the object to one private insert, update or delete routine, then
 * resets the type to 0. Every routine binds parameters by position, sends a null Integer field as
 * SQL NULL, wraps SQLException in DAOException with the statement text, and closes its statement
 * in a finally block. getDocFolderPermissionVo reads one row by the three-part key of envId,
 * folderId and folderPerId, and the two createDocFolderPermissionVo methods map a result row onto
 * the value object.
 */
package com.talvalor.dao.gen;

import com.talvalor.vo.DocFolderPermissionVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

public abstract class AbstractDocFolderPermissionDAO extends ConnectionDAO {

	/**
	 * One bundle backs all the SQL constants below; because they are static final, they are read
	 * only once, when the class loads.
	 */
	private static I18N i18nBundle = new I18N("com.talvalor.dao.gen.DocFolderPermissionDAO");

	protected static final String SQL_CREATE = i18nBundle.getString("SQL_CREATE");
	
 	protected static final String SQL_FINDBYPRIMARYKEY = i18nBundle.getString("SQL_FINDBYPRIMARYKEY");

	protected static final String SQL_UPDATE = i18nBundle.getString("SQL_UPDATE");
		
	protected static final String SQL_DELETE = i18nBundle.getString("SQL_REMOVE");
	
	/**
	 * The logical delete uses the text stored under the same key as SQL_UPDATE, so
	 * deleteRowLogical binds its parameters in exactly the order updateRow does.
	 */
	protected static final String SQL_DELETE_LOGICAL = i18nBundle.getString("SQL_UPDATE");
	
	protected static final String SQL_UPDATE_CMP = i18nBundle.getString("SQL_UPDATE_CMP");
	
	protected static final String SQL_CREATE_LOG = i18nBundle.getString("SQL_CREATE_LOG");

	/**
	 * Synchronize the persistent storage according to the entity's
	 * sync type. The method can perform create, update or delete operations.
	 *  
	 */
	
	public void synchronizeDB(DBConnection cn, DocFolderPermissionVo obj, String userName) throws DAOException {
        // Codes 1 to 4 write the row: 1 inserts, 2 inserts or updates by key, 3 updates, and 4
        // updates only when the stored row differs; any other value skips this chain.
        if (obj.getEntitySyncType() == 1) {
            insertRow(cn, obj, userName);
        }
        else if (obj.getEntitySyncType() == 2) {
            insertOrUpdateRow(cn, obj, userName);
        }
        else if (obj.getEntitySyncType() == 3) {
            updateRow(cn, obj, userName);
        }
        else if (obj.getEntitySyncType() == 4) {
            updateRowIfChanged(cn, obj, userName);
        }
        
        // A separate chain handles 5 (physical delete) and 6 (logical delete); a value matched
        // above cannot match here, so at most one routine runs.
        if (obj.getEntitySyncType() == 5) {
            deleteRow(cn, obj, userName);
        }
        else if (obj.getEntitySyncType() == 6) {
            deleteRowLogical(cn, obj, userName);
        }

        // Reached only when the chosen routine returned normally; after a DAOException the sync
        // type keeps its value, so the same object can be synchronized again. A second call after
        // success does nothing, because 0 matches no branch.
        obj.setEntitySyncType(0);
    }

	/** 
     * Inserts a new row in the folder permission table.
     */
    private void insertRow(DBConnection cn, DocFolderPermissionVo obj, String userName) throws DAOException {

		PreparedStatement statement = null;
        try {
            statement = StatementFactory.getStatement(getDBConnection(cn), SQL_CREATE, true);
			
			if (obj.getEnvId() != null) {
				statement.setInt(1, obj.getEnvId().intValue());
			}
			else {
				statement.setNull(1, Types.INTEGER);
			}
			if (obj.getFolderId() != null) {
				statement.setInt(2, obj.getFolderId().intValue());
			}
			else {
				statement.setNull(2, Types.INTEGER);
			}
			// A fresh id from ObjectIDGenerator replaces whatever folderPerId the caller set, and
			// it is written back into obj so the caller can read the key of the new row
			// afterwards.
			obj.setFolderPerId(ObjectIDGenerator.getObjectId("DocFolderPermissionVo"));
 			if (obj.getFolderPerId() != null) {
				statement.setInt(3, obj.getFolderPerId().intValue());
			}
			else {
				statement.setNull(3, Types.INTEGER);
			}

			// SQL_CREATE takes envId, folderId, folderPerId, usrLogin, poolId and folderPerType in
			// that order; string fields are passed through as they are, with no null branch.
			statement.setString(4, obj.getUsrLogin());
			if (obj.getPoolId() != null) {
				statement.setInt(5, obj.getPoolId().intValue());
			}
			else {
				statement.setNull(5, Types.INTEGER);
			}

			statement.setString(6, obj.getFolderPerType());
            
            statement.execute();
        }
        catch (SQLException e) {
            throw new DAOException(e, statement.toString());
        }
        finally {
            try {
                // A close failure is also wrapped; because it is thrown from finally, it replaces
                // any DAOException already leaving the try block.
                statement.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    /** 
     * Inserts or updates a row depending on existence of objects with same key in the folder permission table.
     */
    private void insertOrUpdateRow(DBConnection cn, DocFolderPermissionVo obj, String userName) throws DAOException {

        // Looks the row up by the caller's current key; for example, an object with envId 3,
        // folderId 7 and folderPerId 12 is compared with the stored row for (3, 7, 12).
        DocFolderPermissionVo obj2 = getDocFolderPermissionVo(cn, obj.getEnvId(), obj.getFolderId(), obj.getFolderPerId());
        
		// When no row exists, insertRow assigns a new folderPerId, so the inserted row does not
		// keep the id that was just searched for. When a row exists and isSame reports a match,
		// nothing is written.
		if (obj2 == null) {
            insertRow(cn, obj, userName);
        } else if (!obj2.isSame(obj)) {
            updateRow(cn, obj, userName);
        }
    }        

    /**
     * Updates the folder permission table with the content of the specified DocFolderPermissionVo object.
     */
    private void updateRow(DBConnection cn, DocFolderPermissionVo obj, String userName) throws DAOException {

		PreparedStatement statement = null;
        try {
            statement = StatementFactory.getStatement(getDBConnection(cn), SQL_UPDATE, true);

			// SQL_UPDATE takes the three changeable values first, in positions 1 to 3, and the key
			// columns last, in positions 4 to 6.
			statement.setString(1, obj.getUsrLogin());
			if (obj.getPoolId() != null) {
				statement.setInt(2, obj.getPoolId().intValue());
			}
			else {
				statement.setNull(2, Types.INTEGER);
			}
			
			statement.setString(3, obj.getFolderPerType());

			if (obj.getEnvId() != null) {
				statement.setInt(4, obj.getEnvId().intValue());
			}
			else {
				statement.setNull(4, Types.INTEGER);
			}
			if (obj.getFolderId() != null) {
				statement.setInt(5, obj.getFolderId().intValue());
			}
			else {
				statement.setNull(5, Types.INTEGER);
			}
			if (obj.getFolderPerId() != null) {
				statement.setInt(6, obj.getFolderPerId().intValue());
			}
			else {
				statement.setNull(6, Types.INTEGER);
			}

            statement.execute();
        }
        catch (SQLException e) {
            throw new DAOException(e, statement.toString());
        }
        finally {
            try {
                statement.close();
            } catch (SQLException e) { 
                throw new DAOException(e);
            }
        }
    }

    /**
     * Perform UPDATE based on compare the persistent storage 
     * and  the DocFolderPermissionVo object and update if any change.
     */
    private void updateRowIfChanged(DBConnection cn, DocFolderPermissionVo obj, String userName) throws DAOException {

		PreparedStatement statement = null;
		ResultSet rs = null;
        try {
            // The compare query is bound with the key in positions 1 to 3 and the three data
            // values in 4 to 6, the reverse of the layout used by updateRow.
            statement = StatementFactory.getStatement(getDBConnection(cn), SQL_UPDATE_CMP, true);

			if (obj.getEnvId() != null) {
				statement.setInt(1, obj.getEnvId().intValue());
			}
			else {
				statement.setNull(1, Types.INTEGER);
			}
			if (obj.getFolderId() != null) {
				statement.setInt(2, obj.getFolderId().intValue());
			}
			else {
				statement.setNull(2, Types.INTEGER);
			}
			if (obj.getFolderPerId() != null) {
				statement.setInt(3, obj.getFolderPerId().intValue());
			}
			else {
				statement.setNull(3, Types.INTEGER);
			}

			statement.setString(4, obj.getUsrLogin());
			if (obj.getPoolId() != null) {
				statement.setInt(5, obj.getPoolId().intValue());
			}
			else {
				statement.setNull(5, Types.INTEGER);
			}

			statement.setString(6, obj.getFolderPerType());
            
			rs = statement.executeQuery();
			// Any returned row counts as unchanged and the update is skipped. Only an empty result
			// calls updateRow, which opens its own statement on the same connection while this one
			// is still open.
			if (!rs.next()) {
				updateRow(cn, obj, userName);
			}

        }
        catch (SQLException e) {
            throw new DAOException(e, statement.toString());
        }
        finally {
            try {
                statement.close();
            } catch (SQLException e) { 
                throw new DAOException(e);
            }
        }
    }

    /**
     * Deletes from the folder permission table the object with the same key as the specified DocFolderPermissionVo object.
     */
    private void deleteRow(DBConnection cn, DocFolderPermissionVo obj, String userName) throws DAOException {

		PreparedStatement statement = null;
        try {
            // Only the three key columns are bound here; a null key part is sent as SQL NULL, as
            // in the other routines.
            statement = StatementFactory.getStatement(getDBConnection(cn), SQL_DELETE, true);
			
			if (obj.getEnvId() != null) {
				statement.setInt(1, obj.getEnvId().intValue());
			}
			else {
				statement.setNull(1, Types.INTEGER);
			}
			if (obj.getFolderId() != null) {
				statement.setInt(2, obj.getFolderId().intValue());
			}
			else {
				statement.setNull(2, Types.INTEGER);
			}
			if (obj.getFolderPerId() != null) {
				statement.setInt(3, obj.getFolderPerId().intValue());
			}
			else {
				statement.setNull(3, Types.INTEGER);
			}
            
			statement.execute();
        }
        catch (SQLException e) {
            throw new DAOException(e, statement.toString());
        }
        finally {
            try {
                statement.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    /**
     * Logical deletes from the folder permission table the object with the same key as the specified DocFolderPermissionVo object.
     */
    private void deleteRowLogical(DBConnection cn, DocFolderPermissionVo obj, String userName) throws DAOException {

        PreparedStatement statement = null;
        try {
            // Unlike deleteRow, this runs the same text as SQL_UPDATE, so it also rewrites
            // usrLogin, poolId and folderPerType from obj; those fields must hold the values to be
            // stored.
            statement = StatementFactory.getStatement(getDBConnection(cn), SQL_DELETE_LOGICAL, true);

			statement.setString(1, obj.getUsrLogin());
			if (obj.getPoolId() != null) {
				statement.setInt(2, obj.getPoolId().intValue());
			}
			else {
				statement.setNull(2, Types.INTEGER);
			}
			
			statement.setString(3, obj.getFolderPerType());

			if (obj.getEnvId() != null) {
				statement.setInt(4, obj.getEnvId().intValue());
			}
			else {
				statement.setNull(4, Types.INTEGER);
			}
			if (obj.getFolderId() != null) {
				statement.setInt(5, obj.getFolderId().intValue());
			}
			else {
				statement.setNull(5, Types.INTEGER);
			}
			if (obj.getFolderPerId() != null) {
				statement.setInt(6, obj.getFolderPerId().intValue());
			}
			else {
				statement.setNull(6, Types.INTEGER);
			}

            statement.execute();
        }
        catch (SQLException e) {
            throw new DAOException(e, statement.toString());
        }
        finally {
            try {
                statement.close();
            } catch (SQLException e) { 
                throw new DAOException(e);
            }
        }
    }

 
    /**
     * Locate  the specified object in the folder permission table.
     */
    public DocFolderPermissionVo getDocFolderPermissionVo(DBConnection cn, Integer envId, Integer folderId, Integer folderPerId)
		throws DAOException {
		
		// Stays null unless the query returns a row, so callers such as insertOrUpdateRow treat
		// null as meaning the key is absent.
		DocFolderPermissionVo obj = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
        try {
            statement = StatementFactory.getStatement(getDBConnection(cn), SQL_FINDBYPRIMARYKEY, true);
			
			if (envId != null) {
				statement.setInt(1, envId.intValue());
			}
			else {
				statement.setNull(1, Types.INTEGER);
			}
			if (folderId != null) {
				statement.setInt(2, folderId.intValue());
			}
			else {
				statement.setNull(2, Types.INTEGER);
			}
			if (folderPerId != null) {
				statement.setInt(3, folderPerId.intValue());
			}
			else {
				statement.setNull(3, Types.INTEGER);
			}

			rs = statement.executeQuery();
            
			// Only the first row is mapped; any further rows for the same key are ignored.
			if (rs.next()) {
				obj = createDocFolderPermissionVo(cn, rs);
			}
        }
        catch (SQLException e) {
            throw new DAOException(e, statement.toString());
        }
        finally {
            try {
                statement.close();
            } catch (SQLException e) { 
                throw new DAOException(e);
            }
        }
        return obj;
    }

    /**
     * Builds a new DocFolderPermissionVo from the current row of the result set.
     */
    protected DocFolderPermissionVo createDocFolderPermissionVo(DBConnection cn, ResultSet rs) throws DAOException, SQLException {


		// Maps the current row only, so the caller must already have moved the cursor with next.
		DocFolderPermissionVo obj = new DocFolderPermissionVo();
		
        // getInt returns 0 for SQL NULL, so each integer column is first read as a string to
        // detect NULL; a NULL ENV_ID leaves envId null rather than 0.
        if (rs.getString("ENV_ID") != null) {
            obj.setEnvId(new Integer(rs.getInt("ENV_ID")));
        }
        if (rs.getString("FOLDER_ID") != null) {
            obj.setFolderId(new Integer(rs.getInt("FOLDER_ID")));
        }
        // The column FOLDER_PER_ID_AUTO feeds folderPerId, the third key part used by the lookup,
        // update and delete statements.
        if (rs.getString("FOLDER_PER_ID_AUTO") != null) {
            obj.setFolderPerId(new Integer(rs.getInt("FOLDER_PER_ID_AUTO")));
        }        
		obj.setUsrLogin(rs.getString("USR_LOGIN"));
		
        if (rs.getString("POOL_ID") != null) {
            obj.setPoolId(new Integer(rs.getInt("POOL_ID")));
        }        
		obj.setFolderPerType(rs.getString("FOLDER_PER_TYPE"));
		
		return obj;
	}

    /**
     * Fills the given DocFolderPermissionVo from the current row of the result set.
     */
    protected void createDocFolderPermissionVo(ResultSet rs, DocFolderPermissionVo obj) throws DAOException, SQLException {

        // Unlike the overload above, this fills an object the caller supplies: a NULL integer
        // column leaves the existing field value in place, while USR_LOGIN and FOLDER_PER_TYPE
        // always overwrite their fields, even with null.
        if (rs.getString("ENV_ID") != null) {
            obj.setEnvId(new Integer(rs.getInt("ENV_ID")));
        }
        if (rs.getString("FOLDER_ID") != null) {
            obj.setFolderId(new Integer(rs.getInt("FOLDER_ID")));
        }
        if (rs.getString("FOLDER_PER_ID_AUTO") != null) {
            obj.setFolderPerId(new Integer(rs.getInt("FOLDER_PER_ID_AUTO")));
        }        
		obj.setUsrLogin(rs.getString("USR_LOGIN"));
		
        if (rs.getString("POOL_ID") != null) {
            obj.setPoolId(new Integer(rs.getInt("POOL_ID")));
        }        
		obj.setFolderPerType(rs.getString("FOLDER_PER_TYPE"));
		
	}

}
