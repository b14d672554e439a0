/*
 * Singleton data access object that extends the generated base class with two statements, whose
 * SQL is looked up by key in a resource bundle. One lists the rows for an integer role id and the
 * other deletes a row by string id. Both get a connection through the inherited getDBConnection
 * and prepare the statement through StatementFactory. Both close the statement in a finally block
 * and wrap SQL errors in DAOException together with the statement text.
 */
package com.talvalor.dao;

import com.talvalor.dao.gen.AbstractUsrOrgRoleDAO;
import com.talvalor.vo.UsrOrgRoleVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class UsrOrgRoleDAO extends AbstractUsrOrgRoleDAO
{
	/**
	 * Created eagerly at class load; the private constructor makes getInstance the only way to
	 * obtain it.
	 */
	private static final UsrOrgRoleDAO instance = new UsrOrgRoleDAO();
	private static I18N i18n = new I18N("com.talvalor.dao.UsrOrgRoleDAO");
	private static String sqlGetUsersOrgRoleByRole  = i18n.getString("SQL_GET_USERS_ORG_ROLE_BY_ROLE");
	private static String sqlRemoveUserOrgRole  = i18n.getString("SQL_REMOVE_USER_ORG_ROLE");
	
	public static UsrOrgRoleDAO getInstance()
	{
		return instance;
	}
	
	private UsrOrgRoleDAO()
	{
		super();
	}
	
	/**
	 * orgRoleId is bound as the only parameter and unboxed by setInt, so it must not be null.
	 * Returns an empty list, never null, when no rows match.
	 */
	public Collection<UsrOrgRoleVo> getUsrDepsWithOrgRole(DBConnection conn, Integer orgRoleId) throws DAOException
    {
        PreparedStatement st = null;
        ResultSet rs = null;
        
        Collection<UsrOrgRoleVo> coll = new ArrayList<UsrOrgRoleVo>();
        try
        {
            st = StatementFactory.getStatement( getDBConnection(conn), sqlGetUsersOrgRoleByRole, true );
            st.setInt(1, orgRoleId);
            rs = st.executeQuery();
            while (rs.next())
            {
                // Row-to-object mapping is left to the base class's createUsrOrgRoleVo, so the
                // query must select the columns it reads.
                UsrOrgRoleVo vo = createUsrOrgRoleVo( conn, rs );
                coll.add(vo);
            }
            return coll;
        }
        catch (SQLException e)
        {
            throw new DAOException( e, st.toString() );
        }
        finally
        {
            try
            {
                st.close();
            }
            catch (SQLException e)
            {
                throw new DAOException(e);
            }
        }
    }
	
	/**
	 * Deletes by the string id bound at index 1; the result of execute is ignored, so an id that
	 * matches no row raises no error.
	 */
	public void removeUsrOrgRole( DBConnection conn, String id ) throws DAOException
    {
        PreparedStatement st = null;
        try
        {
            st = StatementFactory.getStatement( getDBConnection(conn), sqlRemoveUserOrgRole, true );
            st.setString( 1, id );
            st.execute();
        }
        catch (SQLException e)
        {
            throw new DAOException( e, st.toString() );
        }
        finally
        {
            try
            {
                st.close();
            }
            catch (SQLException e)
            {
                throw new DAOException(e);
            }
        }
    }
}
