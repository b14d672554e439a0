/*
 * Loads organizational-role profile records, either by organizational role and environment or by
 * user and environment. Both queries take their SQL text from the class's message bundle and map
 * each row with createOrgRoleProfileVo. The role-based query also fills in each record's profile
 * from the same row. SQL errors become DAOException, with the statement text when the query fails,
 * and the statement is closed in finally.
 */
package com.talvalor.dao;

import com.talvalor.dao.gen.AbstractOrgRoleProfileDAO;
import com.talvalor.vo.OrgRoleProfileVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class OrgRoleProfileDAO extends AbstractOrgRoleProfileDAO {
	/**
	 * Eager singleton; the private constructor means callers share this one instance.
	 */
	private static final OrgRoleProfileDAO instance = new OrgRoleProfileDAO();
	private static I18N messages=new I18N("com.talvalor.dao.OrgRoleProfileDAO");
	/**
	 * These lookups depend on messages, which must be declared above them because static fields
	 * initialize in textual order.
	 */
	private static String sqlFindByOrgRoleId=messages.getString("SQL_FIND_BY_ORG_ROLE_ID");
	private static String sqlFindByUsrId=messages.getString("SQL_FIND_BY_USR_ID");

	/**
	 * Constructor
	 */
	private OrgRoleProfileDAO(){}

	/**
	 * Get singleton instance
	 * @return DAO object instance
	 */
	public static OrgRoleProfileDAO getInstance(){
		return instance;
	}
	/**
	 * @param conn Connection to DB
	 * @param orgRoleId Organizational role id
	 * @param envId Environment id
	 * @return Collection containing OrgRoleProfileVo objects with their profile set
	 * @throws DAOException In case of error
	 */
	public Collection<OrgRoleProfileVo> getOrgRoleProfilesVo(DBConnection conn, Integer orgRoleId, Integer envId) throws DAOException{
		PreparedStatement statement=null;
		ResultSet resultSet=null;
		Collection<OrgRoleProfileVo> result = new ArrayList<OrgRoleProfileVo>();
		try{
			statement=StatementFactory.getStatement(getDBConnection(conn),sqlFindByOrgRoleId,true);
			// Bind order (role id, then environment id) must match the placeholders in the SQL
			// text; a null Integer fails here on intValue().
			statement.setInt(1,orgRoleId.intValue());
			statement.setInt(2,envId.intValue());
			resultSet=statement.executeQuery();
			while (resultSet.next()){
				OrgRoleProfileVo vo = createOrgRoleProfileVo(conn,resultSet);//chequear desacopled
				// The profile columns arrive in the same row, so the query must select both the
				// link and the profile columns.
				vo.setProfileVo(ProfileDAO.getInstance().createVo(conn,resultSet));
				result.add(vo);
			}
		}catch(SQLException e){
			throw new DAOException(e,statement.toString());
		}finally{
			try{
				statement.close();
			}catch(SQLException e1){
				throw new DAOException(e1);
			}
		}
		// With no matching rows this is an empty list, never null.
		return result;
	}

	public Collection<OrgRoleProfileVo> getOrgRoleProfileForUser(DBConnection conn, Integer envId, String usrId) throws DAOException{
		PreparedStatement statement=null;
		ResultSet resultSet=null;
		Collection<OrgRoleProfileVo> result = new ArrayList<OrgRoleProfileVo>();
		try{
			statement=StatementFactory.getStatement(getDBConnection(conn), sqlFindByUsrId, true);
			// Environment id is bound first here, unlike the role-based query, matching this
			// query's own placeholder order.
			statement.setInt(1,envId.intValue());
			statement.setString(2,usrId);
			resultSet=statement.executeQuery();
			while (resultSet.next()){
				result.add(createOrgRoleProfileVo(conn, resultSet));//chequear desacopled
			}
		}catch(SQLException e){
			throw new DAOException(e,statement.toString());
		}finally{
			try{
				statement.close();
			}catch(SQLException e1){
				throw new DAOException(e1);
			}
		}
		return result;
	}
}
