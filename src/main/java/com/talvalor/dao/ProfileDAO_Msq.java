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
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;

/**
 * <p>
 * DAO implementation for Profile entity (MS SQL version)
 * </p>
 * 
 */
public class ProfileDAO_Msq extends ProfileDAO {

	
	private static final ProfileDAO_Msq instance = new ProfileDAO_Msq();
	
	

	// SQL statements
	private static I18N messages = new I18N(ProfileDAO.class.getName());
	private static String pagedListCountSql = messages.getString("SQL_MSQ_PAGED_LIST_COUNT");
	private static String pagedListSql = messages.getString("SQL_MSQ_PAGED_LIST");
	private static String envPagedListCountSql = messages.getString("SQL_MSQ_ENV_PAGED_LIST_COUNT");
	private static String envPagedListSql = messages.getString("SQL_MSQ_ENV_PAGED_LIST");
	private static String userPagedListSql = messages.getString("SQL_MSQ_USER_PAGED_LIST");
	private static String userPagedListCountSql = messages.getString("SQL_MSQ_USER_PAGED_LIST_COUNT");

	/**
	 * <p>
	 * create a ProfileDAO instance
	 * </p> 
	 */
	private ProfileDAO_Msq(){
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
	 * get the number of rows given a filter (Microsoft SQL Server version)
	 * </p> 
	 *
	 * DB = MSQ
	 * 
	 * @param userConnection a connection to the database 
	 * @param start ignored (see interface description) 
	 * @param end ignored (see interface description) 
	 * @param filter the filter that represents the filtering criteria (may not be null) 
	 * @return the number of entries
	 * @throws DAOException if there is a problem retrieving the data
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

		}catch(SQLException e) {
			throw new DAOException(e, statement.toString());
		}finally{			
			try{
				statement.close();
				}catch (SQLException e){throw new DAOException(e);}
		}
		
	}

	/**
	 * <p>
	 * get the list of profiles given a filter (Microsoft SQL version)
	 * </p> 
	 *
	 * DB = MSQ 
	 * 
	 * @param userConnection a connection to the database 
	 * @param start the first row to be retrieved from the query 
	 * @param end the last row to be retrieved from the query 
	 * @param filter the filter that represents the filtering criteria (may not be null)
	 * @return a collection with the profiles
	 * @throws DAOException if there is a problem retrieving the data
	 * @see com.talvalor.dao.ProfileDAO#getPagedList(com.st.db.dataAccess.DBConnection, java.lang.Integer, java.lang.Integer, com.talvalor.vo.filter.ProfileFilterVo)
	 */
	public Collection<ProfileVo> getPagedList(DBConnection userConnection,Integer start,Integer end,ProfileFilterVo filter) throws DAOException{
		PreparedStatement statement = null;
		ResultSet result = null;
		Collection<ProfileVo> retorno = new ArrayList<ProfileVo>();

		try{

        	// recupera filtro
            String filtro = filter.getSQLFilter();
            
            // retorna ordenacao
            String ordenacao = filter.getSQLOrder();
            if (ordenacao.length() == 0){
            	ordenacao = null;
            }
            
            String sql = null;
            if (filter.isGlobal()){
                sql = pagedListSql;                
            }else{
                sql = envPagedListSql;                
            }
                        
            // the paged query is a stored procedure taking filter, order, first row and row count
            statement = StatementFactory.getCallableStatement(getDBConnection(userConnection), sql, true);

            if (filtro != null && filtro.length() != 0){
                statement.setString(1,filtro.toString());   
            }else{
                statement.setNull(1,Types.VARCHAR);
            }
        
            if (ordenacao == null){
                statement.setNull(2,Types.VARCHAR);
            }else{
                statement.setString(2,ordenacao);
            }
           statement.setInt(3,start);
           statement.setInt(4,end-start+1);
            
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
