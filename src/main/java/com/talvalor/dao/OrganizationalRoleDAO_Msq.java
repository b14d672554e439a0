package com.talvalor.dao;

import com.talvalor.vo.OrganizationalRoleVo;
import com.talvalor.vo.filter.OrganizationalRoleFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;

/**
 * SQL Server implementation of OrganizationalRoleDAO.
 */
public class OrganizationalRoleDAO_Msq extends OrganizationalRoleDAO {
	private static final OrganizationalRoleDAO_Msq instance=new OrganizationalRoleDAO_Msq();
	private static I18N messages=new I18N("com.talvalor.dao.OrganizationalRoleDAO");

	//Internationalized messages
	private static String sqlMsqPagedListCount=messages.getString("SQL_MSQ_PAGED_LIST_COUNT");
	private static String sqlMsqPagedList=messages.getString("SQL_MSQ_PAGED_LIST");

	/**
	 * Constructor
	 */
	private OrganizationalRoleDAO_Msq(){}

	/**
	 * Get singleton instance
	 * @return DAO object instance
	 */
	public static OrganizationalRoleDAO getInstance(){
		return instance;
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
	@Override
	public Integer getPagedListCount(DBConnection conn,Integer regFirst, Integer regLast, OrganizationalRoleFilterVo filter) throws DAOException{
		PreparedStatement statement=null;
		ResultSet resultSet=null;
		Integer result=0;
		try{
			StringBuffer fil=new StringBuffer(filter.getSQLFilter());
			if (fil.length()>0) fil.insert(0," AND ");
			String sql=sqlMsqPagedListCount+fil.toString();
			statement=StatementFactory.getStatement(getDBConnection(conn),sql,true);
			resultSet=statement.executeQuery();
			if (resultSet.next()){
				result = resultSet.getInt(1);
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
	 * Get vo list for paged list
	 * @param conn Connection to DB
	 * @param regFirst First register (offset, inclusive)
	 * @param regLast Last register (limit, inclusive)
	 * @param filter Filter vo object
	 * @return Collection containing objects of the specified VO type
	 * @throws DAOException In case of error
	 */
	@Override
	public Collection<OrganizationalRoleVo> getPagedList(DBConnection conn,Integer regFirst, Integer regLast, OrganizationalRoleFilterVo filter) throws DAOException{
		PreparedStatement statement=null;
		ResultSet resultSet=null;
		Collection<OrganizationalRoleVo> result = new ArrayList<OrganizationalRoleVo>();
		try{
			String fil=filter.getSQLFilter();
			String ord=filter.getSQLOrder();
			if (ord.length()==0) ord=null;
			String sql=sqlMsqPagedList;
			statement=StatementFactory.getCallableStatement(getDBConnection(conn),sql,true);
			if (fil==null||fil.length()==0){
				statement.setNull(1,Types.VARCHAR);
			}else{
				statement.setString(1,fil.toString());
			}
			if (ord==null){
				statement.setNull(2,Types.VARCHAR);
			}else{
				statement.setString(2,ord);
			}
			statement.setInt(3,regFirst.intValue());
			statement.setInt(4,regLast.intValue()-regFirst.intValue()+1);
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
}
