/*
 * Reads the role-pool links of an organization, either for one organization role or for one user,
 * using two SQL statements loaded from this class's resource bundle. Both methods resolve a JDBC
 * connection from the caller's DBConnection and bind their parameters. They map each row to an
 * OrgRolePoolVo and close the statement in a finally block, wrapping SQL failures in DAOException.
 * Only getOrgRolePoolsVo also attaches a PoolVo built by PoolDAO from the same row, so its query
 * must return the pool columns alongside the role-pool ones.
 */
package com.talvalor.dao;

import com.talvalor.dao.gen.AbstractOrgRolePoolDAO;
import com.talvalor.vo.OrgRolePoolVo;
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

/**
 * Implementation of the DAO Pattern to access DB for OrgRolePoolVo
 */

public class OrgRolePoolDAO extends com.talvalor.dao.gen.AbstractOrgRolePoolDAO{

	/**
	 * Eagerly created singleton with an empty constructor, returned by getInstance.
	 */
	private final static OrgRolePoolDAO instance = new OrgRolePoolDAO();
	
	/**
	 * Must stay declared before the two query fields, which read from it during static
	 * initialization.
	 */
	private static I18N i18n = new I18N("com.talvalor.dao.OrgRolePoolDAO");

	private static String findByOrgRoleIdQuery = i18n.getString("SQL_FIND_BY_ORG_ROLE_ID");
	private static String findByUsrIdQuery = i18n.getString("SQL_FIND_BY_USR_ID");

	private OrgRolePoolDAO() {

	}

	 /**
     * Method to return single instance of the DAO
     * @return instance of OrgRolePoolDAO
     */
     public static OrgRolePoolDAO getInstance(){
         return instance;
     }

     /**
      * Get all orgrole & pools for the given orgroleid & orgId
  	 * @param con
  	 * @param orgRoleId
  	 * @param orgId
  	 * @return Collection<OrgRolePoolVo>
  	 * @throws DAOException
  	 */
  	public Collection<OrgRolePoolVo> getOrgRolePoolsVo(DBConnection con, Integer orgRoleId, Integer orgId) throws DAOException {
        PreparedStatement pstmt = null;
        ResultSet rs  = null;

        try {
            Collection<OrgRolePoolVo> orgRolePoolVoList = new ArrayList<OrgRolePoolVo>();
            Connection connection = getDBConnection(con);
            // Parameters are bound as role id first, then organization id.
            pstmt = StatementFactory.getStatement(connection, findByOrgRoleIdQuery, true);
            pstmt.setInt(1, orgRoleId.intValue());
            pstmt.setInt(2, orgId.intValue());

            rs = pstmt.executeQuery();
            while (rs.next()) {
                OrgRolePoolVo orgRolePoolVo = createOrgRolePoolVo(con, rs);
				// The same row feeds both mappers, so the role-pool query must select the columns
				// PoolDAO reads as well.
				orgRolePoolVo.setPoolVo(PoolDAO.getInstance().createPoolVo(con,rs));
				orgRolePoolVoList.add(orgRolePoolVo);
            }

			return orgRolePoolVoList;
        } catch (SQLException exce) {
            // Failures carry the statement's toString as the DAOException message.
            String msg = pstmt.toString();
            throw new DAOException(exce, msg);
        } finally {
            try {
                pstmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    /**
     * Unlike getOrgRolePoolsVo, the organization id is bound first and the user id second, and no
     * PoolVo is attached, so callers get role-pool data only. A user with no links yields an empty
     * list.
     */
    public Collection<OrgRolePoolVo> getOrgRolePoolForUser(DBConnection con, Integer orgId, String usr_id) throws DAOException {
 		PreparedStatement pstmt = null;
  	    ResultSet rs  = null;

        try {
            Collection<OrgRolePoolVo> orgRoleUserVoList = new ArrayList<OrgRolePoolVo>();
            Connection connection = getDBConnection(con);
            pstmt = StatementFactory.getStatement(connection, findByUsrIdQuery, true);
			pstmt.setInt(1, orgId.intValue());
            pstmt.setString(2, usr_id);

            rs = pstmt.executeQuery();
            while (rs.next()) {
                OrgRolePoolVo orgRolePoolVo = createOrgRolePoolVo(con, rs);
				orgRoleUserVoList.add(orgRolePoolVo);
            }

			return orgRoleUserVoList;
        } catch (SQLException exce) {
            String msg = pstmt.toString();
            throw new DAOException(exce, msg);
        } finally {
            try {
                pstmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }


}
