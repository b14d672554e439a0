package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.dao.gen.AbstractOrgUnitAdminsDAO;
import com.talvalor.vo.OrgUnitAdminsVo;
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
 * Access to organizational unit administrators.
 */
public abstract class OrgUnitAdminsDAO extends AbstractOrgUnitAdminsDAO {
	public static boolean defaultLog=true;
	public static boolean logActivity=Configuration.logDAOActivity("OrgUnitAdminsDAO",defaultLog);

	//Internationalized messages
	private static I18N messages=new I18N("com.talvalor.dao.OrgUnitAdminsDAO");
	private static String sqlFindByOrgUnitId=messages.getString("SQL_FIND_BY_ORG_UNIT_ID");
	private static String sqlFindByOrgUnitAdmin=messages.getString("SQL_FIND_BY_ORG_UNIT_ADMIN");
	private static String sqlFindByOrgUnitAdminNoEnvId=messages.getString("SQL_FIND_BY_ORG_UNIT_ADMIN_NO_ENV_ID");

	/**
	 * Get singleton instance
	 * @return DAO object instance
	 */
	public static OrgUnitAdminsDAO getInstance(){
		return OrgUnitAdminsDAO_Pgr.getInstance();
	}

	/**
	 * @param conn Connection to DB
	 * @param orgUnitId Organizational unit id
	 * @param envId Environment id
	 * @return Collection containing OrgUnitAdminsVo objects
	 * @throws DAOException In case of error
	 */
	public Collection<OrgUnitAdminsVo> getOrgUnitAdminsVo(DBConnection conn, Integer orgUnitId, Integer envId) throws DAOException{
		PreparedStatement statement=null;
		ResultSet resultSet=null;
		Collection<OrgUnitAdminsVo> result = new ArrayList<OrgUnitAdminsVo>();
		try{
			statement=StatementFactory.getStatement(getDBConnection(conn),sqlFindByOrgUnitId,true);
			statement.setInt(1,orgUnitId.intValue());
			statement.setInt(2,envId.intValue());
			resultSet=statement.executeQuery();
			while (resultSet.next()){
				result.add(createOrgUnitAdminsVo(conn,resultSet));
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
	 * @param conn Connection to DB
	 * @param envId Environment id, or null to search in all environments
	 * @param userId User administrator
	 * @return Collection containing OrgUnitAdminsVo objects
	 * @throws DAOException In case of error
	 */
	public Collection<OrgUnitAdminsVo> getOrgUnitAdminByAdmin(DBConnection conn, Integer envId, String userId) throws DAOException{
		PreparedStatement statement=null;
		ResultSet resultSet=null;
		Collection<OrgUnitAdminsVo> result = new ArrayList<OrgUnitAdminsVo>();
		try{
			Connection connection=getDBConnection(conn);
			if (envId!=null) {
				statement=StatementFactory.getStatement(connection,sqlFindByOrgUnitAdmin,true);
				statement.setInt(1,envId.intValue());
				statement.setString(2,userId);
			}else{
				statement=StatementFactory.getStatement(connection,sqlFindByOrgUnitAdminNoEnvId,true);
				statement.setString(1,userId);
			}
			resultSet=statement.executeQuery();
			while (resultSet.next()){
				result.add(createOrgUnitAdminsVo(conn,resultSet));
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
