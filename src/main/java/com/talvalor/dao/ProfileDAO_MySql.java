package com.talvalor.dao;

import com.talvalor.vo.ProfileVo;
import com.talvalor.vo.filter.ProfileFilterVo;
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
 * <p>
 * DAO implementation for Profile entity (MySql version)
 * </p>
 * 
 */
public class ProfileDAO_MySql extends ProfileDAO {

	private static final ProfileDAO_MySql instance = new ProfileDAO_MySql();
	

	// SQL statements
	private static I18N messages = new I18N(ProfileDAO.class.getName());
    private static String pagedListCountSql = messages.getString("SQL_MYSQL_PAGED_LIST_COUNT");
    private static String pagedListPrefix = messages.getString("SQL_MYSQL_PAGED_LIST1");
    private static String pagedListSuffix = messages.getString("SQL_MYSQL_PAGED_LIST2");    
    private static String envPagedListCountSql = messages.getString("SQL_MYSQL_ENV_PAGED_LIST_COUNT");
    private static String envPagedListPrefix = messages.getString("SQL_MYSQL_ENV_PAGED_LIST1");
    private static String envPagedListSuffix = messages.getString("SQL_MYSQL_ENV_PAGED_LIST2");
    private static String userPagedListPrefix = messages.getString("SQL_MYSQL_USER_PAGED_LIST");
    private static String userPagedListCountSql = messages.getString("SQL_MYSQL_USER_PAGED_LIST_COUNT");
    

	
	/**
	 * <p>
	 * create a ProfileDAO instance
	 * </p> 
	 */
	private ProfileDAO_MySql(){
	}

	/**
	 * <p>
	 * get a ProfileDAO instance
	 * </p> 
	 */
	public static ProfileDAO getInstance(){
		return instance;
	}

	/**
	 * <p>
	 * get the number of rows given a filter (MySql version)
	 * </p> 
	 *
	 * DB = MySql
	 * 
	 * @param userConnection a connection to the database 
	 * @param start ignored (see interface description) 
	 * @param end ignored (see interface description) 
	 * @param filter represents the filter string
	 * @return the number of entries
	 * @throws DAOException if there is a problem retrieving the data
	 * @see com.talvalor.dao.ProfileDAO#getPagedListCount(com.st.db.dataAccess.DBConnection, java.lang.Integer, java.lang.Integer, com.talvalor.vo.filter.ProfileFilterVo)
	 */	
	public Integer getPagedListCount(DBConnection userConnection,Integer start,Integer end,ProfileFilterVo filter) throws DAOException{
		PreparedStatement statement = null;
		ResultSet result = null;
		int retorno=0;

		try{

			// compose the query (including the filter part)
			StringBuffer query = new StringBuffer(filter.getSQLFilter());

			// if the filter is not empty, add AND operator and load SQL query counting the relationships
			if (query.length() > 0){
				query.insert(0, " AND ");
			}

			// choose the count query: user, global or environment scope
			String sql = null;

            if (filter.hasUserId()){
                sql = userPagedListCountSql + query.toString();
            }else if(filter.isGlobal()){
                sql = pagedListCountSql + query.toString();                
            }else{
               sql = envPagedListCountSql + query.toString();               
            }
			
			statement = StatementFactory.getStatement(getDBConnection(userConnection), sql, true);
			
            if (filter.hasUserId()){
                statement.setString(1, filter.getUserId());
            }
			
			
			result = statement.executeQuery();

			if (result.next()){
				retorno = result.getInt(1);
			}
        
            return retorno;


		}catch(SQLException e){	
			throw new DAOException(e, statement.toString());
		}finally{			
			try{
					statement.close();
			}catch (SQLException e){throw new DAOException(e);}
		}		
	}

	
	/**
	 * <p>
	 * get the list of profiles given a filter (MySql version)
	 * </p>
	 *
	 * DB = MySql 
	 * 
	 * @param userConnection a connection to the database 
	 * @param start the first row to be retrieved from the query (starting from 1)
	 * @param end the last row to be retrieved from the query (starting from 1)
	 * @param filter the filter (with condition and ordenation) that will be used by this query. may not be null
	 * @return a collection with the profiles
	 * @throws DAOException if there is a problem retrieving the data
	 * @see com.talvalor.dao.ProfileDAO#getPagedList(com.st.db.dataAccess.DBConnection, java.lang.Integer, java.lang.Integer, com.talvalor.vo.filter.ProfileFilterVo)
	 */
	public Collection<ProfileVo> getPagedList(DBConnection userConnection,Integer start,Integer end,ProfileFilterVo filter) throws DAOException{
		PreparedStatement statement = null;
		ResultSet result = null;
		Collection<ProfileVo> retorno = new ArrayList<ProfileVo>();

		try{
            // compose the query (including the filter part)
            StringBuffer query = new StringBuffer(filter.getSQLFilter());
            if (query.length() > 0){
                query.insert(0, " AND ");
            }
            
            // includes the order by clause
            String order = filter.getSQLOrder();
            if (order.length() > 0){
                order = " ORDER BY " + order;
            }

            String sql = null;

            if (filter.hasUserId()){
                sql = userPagedListPrefix + query.toString() + " " + order + " " + pagedListSuffix;
            }else if(filter.isGlobal()){
                sql = pagedListPrefix + query.toString() + " " + order + " " + pagedListSuffix;           
            }else{
                sql = envPagedListPrefix + query.toString() + " " + order + " " + envPagedListSuffix;
            }
                        
            statement = StatementFactory.getStatement(getDBConnection(userConnection), sql, true);
            
            if (filter.hasUserId()){
                statement.setString(1, filter.getUserId());
                statement.setInt(2, end-start+1);
                statement.setInt(3, start-1);
            }else{
                statement.setInt(1, end-start+1);
                statement.setInt(2, start-1);
            }
            
            result = statement.executeQuery();
    

            while(result.next()){
                ProfileVo vo = createProfileVo(userConnection, result);
                retorno.add(vo);
            }            
            
            return retorno;


		}catch(SQLException e) {				
			throw new DAOException(e, statement.toString());
		}finally{
			try{
				statement.close();
		    }catch(SQLException e) {
			throw new DAOException(e);
			}	
		}		
	}


}
