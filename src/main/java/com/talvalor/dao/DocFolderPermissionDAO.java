/*
 * Reads folder permissions with SQL held in a resource bundle. It can list every permission row of
 * a folder, each tagged with a pool name, or fetch the single permission that applies to one user
 * login. Both queries repeat their parameter groups, so the same environment, folder and login
 * values are bound twice. Rows become value objects through the inherited
 * createDocFolderPermissionVo. One eager shared instance is returned by getInstance.
 */
package com.talvalor.dao;

import com.talvalor.dao.gen.AbstractDocFolderPermissionDAO;
import com.talvalor.vo.DocFolderPermissionVo;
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

public class DocFolderPermissionDAO extends AbstractDocFolderPermissionDAO {

	private static I18N messages = new I18N("com.talvalor.dao.DocFolderPermissionDAO");
    private static String sqlGetPermsOfFolder = messages.getString("SQL_GET_PERMS_OF_FOLDER");
    private static String sqlGetUserPermOnFolder = messages.getString("SQL_GET_USER_PERM_ON_FOLDER");

    private static DocFolderPermissionDAO instance = new DocFolderPermissionDAO();

    private DocFolderPermissionDAO() {
    }

    public static DocFolderPermissionDAO getInstance() {
        return(instance);
    }
    
    /**
     * Returns an empty list, never null, when no rows match. After the inherited mapping, each
     * row's POOL_NAME column is copied onto its value object.
     */
    public Collection<DocFolderPermissionVo> getPermissionsForFolder(DBConnection connection, Integer envId, Integer folderId) throws DAOException {

        Connection con = getDBConnection(connection);

        ResultSet resultSet;
        Collection<DocFolderPermissionVo> deps = new ArrayList<>();

        try (PreparedStatement statement = StatementFactory.getStatement(con, sqlGetPermsOfFolder, true)) {

            // The bundle query expects environment and folder twice, at positions 1–2 and again at
            // 3–4, so its placeholders must keep that layout.
            statement.setInt(1, envId);
            statement.setInt(2, folderId);
            statement.setInt(3, envId);
            statement.setInt(4, folderId);

            resultSet = statement.executeQuery();

            while (resultSet.next()) {

            	DocFolderPermissionVo tv = createDocFolderPermissionVo(connection, resultSet);

            	tv.setPoolName(resultSet.getString("POOL_NAME"));
            	
        		deps.add(tv);
            }

        }
        catch (SQLException t) {
            throw new DAOException(t);
        }
        
        return deps;
    }

    
    /**
     * Maps only the first row and ignores any others. Returns null when the user has no matching
     * permission.
     */
    public DocFolderPermissionVo getUsrPermForFolder(DBConnection connection, Integer envId, Integer folderId, String userLogin) throws DAOException {
        Connection con = getDBConnection(connection);

        ResultSet permTypes;

        try (PreparedStatement statement = StatementFactory.getStatement(con, sqlGetUserPermOnFolder, true)) {

            // Login, environment and folder fill positions 1–3 and are repeated unchanged at
            // positions 4–6.
            statement.setString(1, userLogin);
            statement.setInt(2, envId);
            statement.setInt(3, folderId);

            statement.setString(4, userLogin);
            statement.setInt(5, envId);
            statement.setInt(6, folderId);

            permTypes = statement.executeQuery();

            if (permTypes.next()) {
                return createDocFolderPermissionVo(connection, permTypes);
            }
            else {
                return null;
            }
        } catch (SQLException e) {
            throw new DAOException(e);
        }

    }
}
