package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.dao.gen.AbstractOrganizationalRoleDAO;
import com.talvalor.vo.OrganizationalRoleVo;
import com.talvalor.vo.filter.OrganizationalRoleFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Access to organizational roles.
 */
public abstract class OrganizationalRoleDAO extends AbstractOrganizationalRoleDAO {
	public static boolean defaultLog=true;
	public static boolean logActivity=Configuration.logDAOActivity("OrganizationalRoleDAO",defaultLog);

	//Internationalized messages
	private static I18N messages=new I18N("com.talvalor.dao.OrganizationalRoleDAO");
	private static String sqlExistOrgRole=messages.getString("SQL_EXIST_ORG_ROLE");
	private static String sqlGetUsrOrgRoles=messages.getString("SQL_GET_USER_ORG_ROLES");
	private static String sqlGetUsrOrgRolesEnv=messages.getString("SQL_GET_USER_ORG_ROLES_ENV");
	private static String sqlGetOrgRoleByName=messages.getString("SQL_GET_ORG_ROLE_BY_NAME");

	/**
	 * Get singleton instance for the configured database
	 * @return DAO object instance, or null for an unknown database
	 */
	public static OrganizationalRoleDAO getInstance(){
		if ("ORACLE".equals(Configuration.DB_IMPLEMENTATION)) {
			return OrganizationalRoleDAO_Ora.getInstance();
		}else if ("POSTGRES".equals(Configuration.DB_IMPLEMENTATION)) {
			return OrganizationalRoleDAO_Pgr.getInstance();
		}else if ("SQLSERVER".equals(Configuration.DB_IMPLEMENTATION)) {
			return OrganizationalRoleDAO_Msq.getInstance();
		}else if ("MYSQL".equals(Configuration.DB_IMPLEMENTATION)) {
			return OrganizationalRoleDAO_MySql.getInstance();
		}else if ("DB2".equals(Configuration.DB_IMPLEMENTATION)) {
			return OrganizationalRoleDAO_DB2.getInstance();
		}
		return null;
	}

	/**
	 * Get vo list count for paged list
	 * @param conn Connection to DB
	 * @param regFirst First register (offset, inclusive)
	 * @param regLast Last register (limit, inclusive)
	 * @param filter Filter vo object
	 * @return Integer containing total rows
	 * @throws DAOException In case of error
	 */
	public abstract Integer getPagedListCount(DBConnection conn,Integer regFirst, Integer regLast, OrganizationalRoleFilterVo filter) throws DAOException;

	/**
	 * Get vo list for paged list
	 * @param conn Connection to DB
	 * @param regFirst First register (offset, inclusive)
	 * @param regLast Last register (limit, inclusive)
	 * @param filter Filter vo object
	 * @return Collection containing objects of the specified VO type
	 * @throws DAOException In case of error
	 */
	public abstract Collection<OrganizationalRoleVo> getPagedList(DBConnection conn,Integer regFirst, Integer regLast, OrganizationalRoleFilterVo filter) throws DAOException;

	/**
	 * Check if the role name already exists
	 * @param conn Connection to DB
	 * @param name role organization name
	 * @param envId Environment id
	 * @param excludeId exclude this org role even if it matches the filter
	 * @return Boolean indicating if the role name exists already
	 * @throws DAOException In case of error
	 */
	public boolean existOrganizationalRoleName(DBConnection conn, String name, Integer envId, Integer excludeId) throws DAOException{
		PreparedStatement statement=null;
		ResultSet resultSet=null;
		boolean result=false;
		try{
			statement=StatementFactory.getStatement(getDBConnection(conn),sqlExistOrgRole+(excludeId!=null?" AND org_role_id_auto <> ?":""),true);
			statement.setInt(1,envId.intValue());
			statement.setString(2,name.toUpperCase());
			if (excludeId!=null) statement.setInt(3,excludeId.intValue());
			resultSet=statement.executeQuery();
			result=resultSet.next();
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

	/**
	 * Get user organization roles
	 * @param conn Connection to DB
	 * @param userId User id
	 * @return Collection containing rows
	 * @throws DAOException In case of error
	 */
	public Collection<OrganizationalRoleVo> getUsrOrgRoles(DBConnection conn, String userId) throws DAOException{
		PreparedStatement statement=null;
		ResultSet resultSet=null;
		Collection<OrganizationalRoleVo> result = new ArrayList<OrganizationalRoleVo>();
		try{
			statement=StatementFactory.getStatement(getDBConnection(conn),sqlGetUsrOrgRoles,true);
			statement.setString(1,userId);
			resultSet=statement.executeQuery();
			while (resultSet.next()){
				result.add(createOrganizationalRoleVo(conn,resultSet));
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

	/**
	 * Get user organization roles
	 * @param conn Connection to DB
	 * @param envId Environment id
	 * @param userId User id
	 * @return Collection containing rows
	 * @throws DAOException In case of error
	 */
	public Collection<OrganizationalRoleVo> getUsrOrgRoles(DBConnection conn, Integer envId, String userId) throws DAOException{
		PreparedStatement statement=null;
		ResultSet resultSet=null;
		Collection<OrganizationalRoleVo> result = new ArrayList<OrganizationalRoleVo>();
		try{
			statement=StatementFactory.getStatement(getDBConnection(conn),sqlGetUsrOrgRolesEnv,true);
			statement.setString(1,userId);
			statement.setInt(2,envId.intValue());
			resultSet=statement.executeQuery();
			while (resultSet.next()){
				result.add(createOrganizationalRoleVo(conn,resultSet));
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

	/**
	 * Get organization role by name
	 * @param conn Connection to DB
	 * @param envId Environment id
	 * @param rol rol name to find
	 * @return The matching role, or null if none is found
	 * @throws DAOException In case of error
	 */
	public OrganizationalRoleVo getOrganizationalRole(DBConnection conn, Integer envId, String rol) throws DAOException{
		PreparedStatement statement=null;
		ResultSet resultSet=null;
		OrganizationalRoleVo result = null;
		try{
			statement=StatementFactory.getStatement(getDBConnection(conn),sqlGetOrgRoleByName,true);
			statement.setInt(1,envId.intValue());
			statement.setString(2, rol);
			resultSet=statement.executeQuery();
			if (resultSet.next()){
				result = createOrganizationalRoleVo(conn, resultSet);
			}else return null;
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
