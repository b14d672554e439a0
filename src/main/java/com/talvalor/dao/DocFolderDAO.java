/*
 * Reads document folders and their documents from the database, with each SQL text loaded once
 * from a message bundle into static fields. The static getInstance picks a dialect subclass from
 * the configured database type, and that subclass supplies checkIfFldHasSomeDoc. Each query method
 * takes the java.sql.Connection out of the DBConnection wrapper, prepares a statement through
 * StatementFactory, binds parameters by position, maps rows with the inherited createDocFolderVo
 * and turns any SQLException into a DAOException. Several methods append clauses to the bundled
 * SQL, so which positions get bound depends on which clauses were added.
 */
package com.talvalor.dao;

import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.StringUtil;

import com.talvalor.Configuration;
import com.talvalor.dao.gen.AbstractDocFolderDAO;
import com.talvalor.vo.DocFolderVo;
import com.talvalor.vo.DocumentVo;
import com.talvalor.vo.filter.FoldersFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/**
 * @see com.talvalor.vo.DocFolderVo
 *
 */
public abstract class DocFolderDAO extends AbstractDocFolderDAO {

	/**
	 * All statements come from the bundle named com.talvalor.dao.DocFolderDAO and are read when
	 * the class initializes; the dialect subclasses read their own keys from the same bundle.
	 */
	private static I18N messages = new I18N("com.talvalor.dao.DocFolderDAO");
    private static String selectAllByEnvSql = messages.getString("SQL_SELECT_ALL_BY_ENV");
    private static String retrieveFolderByParentAndNameSql = messages.getString("SQL_RETRIEVE_FOLDER_BY_PARENT_AND_NAME");
    private static String retrieveFoldersForUsersSql = messages.getString("SQL_RETRIEVE_FOLDERS_FOR_USERS");
    private static String getFolderDocumentsSql = messages.getString("SQL_GET_FOLDER_DOCUMENTS");
    private static String retrieveFoldersOnlyModifySql = messages.getString("SQL_RETRIEVE_FOLDERS_ONLY_MODIFY");
    private static String getDependenciesSql = messages.getString("SQL_GET_DEPENDENCIES");
    private static String getFolderFromAnywhereSql = messages.getString("SQL_GET_FOLDER_FROM_ANYWHERE");
    private static String getFoldersByParentSql = messages.getString("SQL_GET_FOLDERS_BY_PARENT");
    private static String getFoldersOfParentUsrAllowedSql = messages.getString("SQL_GET_FOLDERS_OF_PARENT_USR_ALLOWED");


    /**
     * Matches Configuration.DB_IMPLEMENTATION exactly and case-sensitively against five names and
     * returns that subclass's singleton.
     */
    public static DocFolderDAO getInstance() {
        if("ORACLE".equals(Configuration.DB_IMPLEMENTATION))
        {
            return DocFolderDAO_Ora.getInstance();
        }
        if("POSTGRES".equals(Configuration.DB_IMPLEMENTATION))
        {
            return DocFolderDAO_Pgr.getInstance();
        }
        if("SQLSERVER".equals(Configuration.DB_IMPLEMENTATION))
        {
            return DocFolderDAO_Msq.getInstance();
        }
        if("MYSQL".equals(Configuration.DB_IMPLEMENTATION))
        {
            return DocFolderDAO_MySql.getInstance();
        }
        if("DB2".equals(Configuration.DB_IMPLEMENTATION))
        {
            return DocFolderDAO_DB2.getInstance();
        }
        // Any other value, null included, gives null, because the constant is always on the left
        // of equals.
        return null;
    }
    
    /**
     * Retrieves all folders of an environment
     * @param con
     * @param envId
     * @return
     * @throws DAOException
     */
    public Collection<DocFolderVo> getAllDirectoriesForStructure(DBConnection con, Integer envId) throws DAOException {
		Connection dbCon = getDBConnection(con);
		Collection<DocFolderVo> coll = new ArrayList<DocFolderVo>();
		// setInt unboxes envId, so a null envId throws NullPointerException before the query runs.
		try (PreparedStatement ps = StatementFactory.getStatement(dbCon, selectAllByEnvSql, true)) {
			ps.setInt(1, envId);
	    	ResultSet resultSet = ps.executeQuery();
			while(resultSet.next()){
				coll.add(createDocFolderVo(con, resultSet));
			}
		} catch (SQLException ex) {
			throw new DAOException(ex);
		} 
		return coll;
    }
    
    /** Checks if a folder with that name already exists in the parent directory (and env)
     * @param con
     * @param envId
     * @param folderName
     * @param folderParentId
     * @param folderId
     * @return
     * @throws DAOException
     */
    public boolean folderAreadyExistsInParent(DBConnection con, Integer envId, String folderName, Integer folderParentId, Integer folderId) throws DAOException {
        Connection dbCon = getDBConnection(con);
        // The bundled statement binds envId at position 1 and folderName at position 2; each
        // optional clause adds one more placeholder after those.
        String sql = retrieveFolderByParentAndNameSql;
        if(folderParentId!=null)
            sql += " AND folder_id_father = ? ";

        // Leaving out folderId keeps the row being checked from matching its own name.
        if(folderId!=null)
            sql += " AND folder_id_auto NOT IN (?) ";

        try (PreparedStatement ps = StatementFactory.getStatement(dbCon, sql, true)) {
            ps.setInt(1, envId);
            ps.setString(2, folderName);
            // Positions follow the clauses added above, for example parent 7 and folderId 12 bind
            // 7 at 3 and 12 at 4, while a null parent with folderId 12 binds 12 at 3.
            if(folderParentId!=null){
                ps.setInt(3, folderParentId);
                if(folderId!=null){
                    ps.setInt(4, folderId);
                }
            } else if(folderId!=null){
                ps.setInt(3, folderId);
            }
            ResultSet resultSet = ps.executeQuery();
            // Only the first row is read, so a single match is enough to return true.
            return resultSet.next();
        } catch (SQLException ex) {
            throw new DAOException(ex);
        }
    }
    
   
    /**
     * Implemented by each dialect subclass, which widens its SQL to one placeholder per type id.
     */
    public abstract boolean checkIfFldHasSomeDoc(DBConnection con, Integer folderId, Integer envId, Collection<Integer> listTypesIds) throws DAOException;

    /**
     *Returns a set of DocFolderVO depending on user permissions for the environment we are in
     * @param con
     * @param envId
     * @param userName
     * @return
     * @throws DAOException
     */
    public HashMap<Integer, DocFolderVo> retrieveFoldersToUser(DBConnection con, Integer envId, String userName) throws DAOException{
    	Connection dbCon = getDBConnection(con);
        HashMap<Integer, DocFolderVo> vector = new HashMap<Integer, DocFolderVo>();

        String sql = "";
        // The literal "admin" gets every folder of the environment without the permission query;
        // the comparison is case-sensitive, and a null userName throws NullPointerException here.
        if(userName.equals("admin"))
        	sql = selectAllByEnvSql;
        else
        	sql = retrieveFoldersForUsersSql;

        try (PreparedStatement ps =StatementFactory.getStatement(dbCon, sql, true)) {
        	// The admin statement has a single parameter, envId, while the permission statement
        	// takes userName at 1 and envId at 2.
        	if(userName.equals("admin"))
        		ps.setInt(1, envId);
        	else{
        		ps.setString(1, userName);
        		ps.setInt(2, envId); //verificamos el enviroment en el que estamos
        	}
                ResultSet resultSet = ps.executeQuery();
                while(resultSet.next()){
                    DocFolderVo folder = createDocFolderVo(con, resultSet);
                    // Runs one extra permissions query per folder row, on the same connection.
                    folder.setPermissions(DocFolderPermissionDAO.getInstance().getPermissionsForFolder(con, envId, folder.getFolderId()));
                    // Keyed by folder id, so if two rows share an id only the last one stays.
                    vector.put(folder.getFolderId(), folder);
                }
        } catch (SQLException ex) {
                throw new DAOException(ex);
        }
        return vector;
    }

    /**
     * Returns true if folder has documents inside
     * @param con
     * @param envId
     * @param folderId
     * @return
     * @throws DAOException
     */
    public boolean canDeleteFolder(DBConnection con, Integer envId, Integer folderId) throws DAOException {
        Connection dbCon = getDBConnection(con);
        // Binds folderId before envId, the reverse of most statements in this class.
        try (PreparedStatement ps = StatementFactory.getStatement(dbCon, getFolderDocumentsSql, true)) {
            ps.setInt(1, folderId);
            ps.setInt(2, envId);

            ResultSet rs = ps.executeQuery();
            return rs.next();
        } catch (SQLException ex) {
            throw new DAOException(ex);
        }
    }

    /**
     * Returns the dependencies of that folder.
     * @param con
     * @param envId
     * @param folderId
     * @param userName
     * @return
     * @throws DAOException
     */
    public Collection<DocumentVo> getDependencies(DBConnection con, Integer envId, Integer folderId, String userName) throws DAOException{
        Connection dbCon = getDBConnection(con);

        try (PreparedStatement ps = StatementFactory.getStatement(dbCon, getDependenciesSql, true)) {
            // Order is userName, folderId, envId, which must match the placeholders in the bundled
            // SQL.
            ps.setString(1, userName);
            ps.setInt(2, folderId);
            ps.setInt(3, envId);
                
            ResultSet rs = ps.executeQuery();
            Collection<DocumentVo> deps = new ArrayList<DocumentVo>();

            while (rs.next()) {
                // Rows are built by DocumentDAO's createDocumentVo, and the environment name is
                // copied separately, so the query has to select an ENV_NAME column.
                DocumentVo doc = DocumentDAO.getInstance().createDocumentVo(rs);
                doc.setEnvName(rs.getString("ENV_NAME"));
                deps.add(doc);
            }
            return deps;
        } catch (SQLException ex) {
            throw new DAOException(ex);
        }
    }
    
    /**
     * Returns a DocFolderVo of any folder
     * @param conn the DB connection
     * @param folder_id the id of the folder
     * @return a complete DocFolderVo of the requested folder, or null if not found
     * @throws DAOException
     */
    public DocFolderVo getDocFolderGeneral(DBConnection conn, Integer folder_id) throws DAOException {
        Connection dbCon = getDBConnection(conn);

        try (PreparedStatement ps = StatementFactory.getStatement(dbCon, getFolderFromAnywhereSql, true)) {
            // Only the folder id is bound, so the lookup is not limited to one environment.
            ps.setInt(1, folder_id);
            ResultSet rs = ps.executeQuery();
            if (rs.next()) {
                // Builds the row through the instance returned by getInstance rather than this
                // one.
                return DocFolderDAO.getInstance().createDocFolderVo(conn, rs);
            }
            return null;
        } catch (SQLException ex) {
            throw new DAOException(ex);
        }
    }

    
	public Collection<DocFolderVo> getFoldersByParent(DBConnection dbCon, Integer envId, Integer folderId, String usrName, boolean isAdmin) throws DAOException{
		Connection conn = getDBConnection(dbCon);
		Collection<DocFolderVo> result = null;
		String sql = getFoldersByParentSql;
		// The permission-filtered statement is used only when isAdmin is false and the name is not
		// "admin"; either one is enough to skip it.
		if((!isAdmin) && (!"admin".equals(usrName))){
			sql = getFoldersOfParentUsrAllowedSql;
		}
		// The father clause depends on whether envId is null, and in both branches envId is the
		// value bound for it.
		if(envId!=null)
			sql+=" AND folder_id_father = ?";
		else
			sql+=" AND folder_id_father is null";
		
		try (PreparedStatement ps = StatementFactory.getStatement(conn, sql, true)) {
			// An admin call with envId 3 binds only 3 at position 1, and with a null envId binds
			// nothing; a non-admin call with envId 3 binds usrName, folderId and 3 at positions 1,
			// 2 and 3.
			if((isAdmin) || ("admin".equals(usrName))){
				if(envId!=null)
					ps.setInt(1, envId);
			}else{
				ps.setString(1, usrName);
				ps.setInt(2, folderId);
				if(envId!=null)
					ps.setInt(3, envId);
			}
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				// The list is created only once the first row arrives, so a query with no rows
				// returns null instead of an empty collection.
				if(CollectionUtil.isEmpty(result)){
					result = new ArrayList<DocFolderVo>();
				}
				result.add(createDocFolderVo(dbCon, rs));
			}
			return result;
		} catch (SQLException ex) {
			throw new DAOException(ex);
		}
	}
	
	
	/**
	 * Method that gets a collection of DocFolder based on the folder filters sent in the FoldersFilterVo
	 * @param dbCon
	 * @param envId
	 * @param userName
	 * @param folderFilterVo
	 * @return (Collection<DocFolderVo>)
	 * @throws DAOException
	 */
	public Collection<DocFolderVo> getFilteredFolders(DBConnection dbCon, Integer envId, String userName, FoldersFilterVo folderFilterVo) throws DAOException{
		Connection conn = getDBConnection(dbCon);
		String sql = retrieveFoldersForUsersSql;
		// The filter text is appended after AND as it stands, and nothing is bound for it, so it
		// must carry no placeholders, since only positions 1 and 2 get values.
		if (StringUtil.notEmpty(folderFilterVo.getSQLFilter())){
			sql = sql + " AND " + folderFilterVo.getSQLFilter();
		}
		
		try (PreparedStatement ps = StatementFactory.getStatement(conn, sql, true)) {
			Collection<DocFolderVo> folders = new ArrayList<DocFolderVo>();
			// Parameters are bound the same way as in the non-admin path of retrieveFoldersToUser,
			// with userName first and envId second.
			ps.setString(1, userName);
			ps.setInt(2, envId);
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				folders.add(createDocFolderVo(dbCon, rs));
			}
			return folders;
		} catch (SQLException ex) {
			throw new DAOException(ex);
		}

	}
	
	public Collection<DocFolderVo> getFoldersByName(DBConnection dbCon, Integer envId, String folderName) throws DAOException{
		Connection conn = getDBConnection(dbCon);
		
		// The statement runs with no added clauses, so a name matches folders under any parent in
		// the environment, and an empty list means no match.
		try (PreparedStatement ps = StatementFactory.getStatement(conn, retrieveFolderByParentAndNameSql, true)) {
			ps.setInt(1, envId);
			ps.setString(2, folderName);
			
			ResultSet rs = ps.executeQuery();
			Collection<DocFolderVo> folders = new ArrayList<DocFolderVo>();
			while (rs.next()) {
				folders.add(createDocFolderVo(dbCon, rs));
			}
			return folders;
		} catch (SQLException ex) {
			throw new DAOException(ex);
		}

	}
    
	
 
}
