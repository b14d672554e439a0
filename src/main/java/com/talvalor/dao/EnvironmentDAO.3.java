package com.talvalor.dao;
import com.talvalor.Configuration;
import com.talvalor.Parameters;
import com.talvalor.dao.gen.AbstractEnvironmentDAO;
import com.talvalor.util.SQLUtil;
import com.talvalor.vo.EnvironmentVo;
import com.talvalor.vo.filter.EnvironmentFilterVo;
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

public abstract class EnvironmentDAO extends AbstractEnvironmentDAO {

	/**
	 * Each SQL text is looked up once, at class initialization, from the resource bundle key named
	 * beside it.
	 */
	private static I18N i18n = new I18N("com.talvalor.dao.EnvironmentDAO");

	private static String allEnvsSql=i18n.getString("SQL_GET_ALL_ENVS");

  	private static String getUserEnvs=i18n.getString("SQL_GET_USER_ENVS");

  	private static String existEnvName=i18n.getString("SQL_EXIST_ENV_NAME");

  	private static String envHasProcInst=i18n.getString("SQL_ENV_HAS_PROC_INST");

  	private static String hasBusEntInst=i18n.getString("SQL_HAS_BUS_ENT_INST");

  	private static String finder=i18n.getString("SQL_FINDER");

  	private static String cloneEnvPars=i18n.getString("SQL_CLONE_ENV_PARS");

  	private static String getLblsetDeps=i18n.getString("SQL_GET_LBLSET_DEPS");

  	private static String getLangDeps=i18n.getString("SQL_GET_LANG_DEPS");

  	private static String getPoolEnvs=i18n.getString("SQL_GET_POOL_ENVS");

  	private static String envNameByIdSql=i18n.getString("SQL_GET_ENV_NAME_BY_ID");

  	private static String createFormFieldsSql=i18n.getString("SQL_CREATE_FORMS_FIELDS");

  	private static String createFormFieldsEventsBusClaSql=i18n.getString("SQL_CREATE_FRM_FIELDS_EVENTS_BUS_CLA");

 	private static String createFormsFieldsPropertiesSql=i18n.getString("SQL_CREATE_FORMS_FIELDS_PROPERTIES");

 	private static String createFormsEventsBusClassesSql=i18n.getString("SQL_CREATE_FORMS_EVENTS_BUS_CLASSES");

	private static String createQueryForModalSql=i18n.getString("SQL_CREATE_QUERY_FOR_MODAL");

	private static String createQryColumnForModalSql=i18n.getString("SQL_CREATE_QRY_COLUMN_FOR_MODAL");

	private static String cloneMonDocumentSql=i18n.getString("SQL_CLONE_MON_DOCUMENT");

	private static String cloneMonDocumentPermissionSql=i18n.getString("SQL_CLONE_MON_DOCUMENT_PERMISSION");

	private static String cloneMonDocumentDocTypeSql=i18n.getString("SQL_CLONE_MON_DOCUMENT_DOC_TYPE");

	private static String cloneMonDocumentDocSizeSql=i18n.getString("SQL_CLONE_MON_DOCUMENT_DOC_SIZE");

	private static String cloneMonDocumentUsersSql=i18n.getString("SQL_CLONE_MON_DOCUMENT_USERS");

	private static String cloneMonDocumentUsersGlobalSql=i18n.getString("SQL_CLONE_MON_DOCUMENT_USERS_GLOBAL");
	
	private static String cloneMonDocumentDocDateSql=i18n.getString("SQL_CLONE_MON_DOCUMENT_DOC_DATE");

	private static String cloneMonDocumentDocSourceSql=i18n.getString("SQL_CLONE_MON_DOCUMENT_DOC_SOURCE");
	
	private static String cloneMonDocumentRegInstSql=i18n.getString("SQL_CLONE_MON_DOCUMENT_REG_INST");

	private static String cloneMonDocumentDocMetadataSql=i18n.getString("SQL_CLONE_MON_DOCUMENT_DOC_METADATA");

	/**
	 * Each call returns a new array of five flags, all false.
	 */
	public static boolean[] getCloneObjects(){
		return new boolean[5];
	}
  		
	/**
	 * Picks the subclass for the configured database. The match is exact and case-sensitive, and
	 * any other value returns null.
	 */
	public static EnvironmentDAO getInstance(){
		if ("ORACLE".equals(Configuration.DB_IMPLEMENTATION)){
			return EnvironmentDAO_Ora.getInstance();
		} else if ("POSTGRES".equals(Configuration.DB_IMPLEMENTATION)){
			return EnvironmentDAO_Pgr.getInstance();	
		} else if ("SQLSERVER".equals(Configuration.DB_IMPLEMENTATION)){
			return EnvironmentDAO_Msq.getInstance();	
		} else if ("MYSQL".equals(Configuration.DB_IMPLEMENTATION)){
			return EnvironmentDAO_MySql.getInstance();	
		} else if ("DB2".equals(Configuration.DB_IMPLEMENTATION)){
			return EnvironmentDAO_DB2.getInstance();	
		} 
		return null;
	}

	// Custom DAO methods

	@SuppressWarnings("unchecked")
	public Collection<EnvironmentVo> getPoolEnvironments(DBConnection dbCon, Integer pool)  throws DAOException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		Collection<EnvironmentVo> envs = new ArrayList();
		try {
			pst = StatementFactory.getStatement(getDBConnection(dbCon), getPoolEnvs, true);
			pst.setInt(1, pool);
			rs = pst.executeQuery();

	    	while(rs.next()){
			   envs.add(createEnvironmentVo(dbCon, rs));
	    	}

		} catch(SQLException ex){
			throw new DAOException(ex, pst.toString());
		} finally{
  	    	try{
		       pst.close();
		    } catch (SQLException e) {
  		       throw new DAOException(e);
		    }
		}
		return envs;

	}

	public String getEnvNameById(DBConnection dbCon, Integer envId) throws DAOException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			pst = StatementFactory.getStatement(getDBConnection(dbCon), envNameByIdSql, true);
	    		pst.setInt(1, envId);
			
			rs = pst.executeQuery();	    	
	    		String name=null;
	    		
	    		// Only the first row is read; null is returned when the id matches no environment.
	    		if(rs.next()){
			   name=rs.getString("ENV_NAME");
	    		}
	    		return name;
	
		} catch(SQLException ex){
			throw new DAOException(ex, pst.toString());
		} finally{
  	    	try{
		       pst.close();
		    } catch (SQLException e) {
  		       throw new DAOException(e);
		    }
		}
	}

	@SuppressWarnings("unchecked")
	public Collection <EnvironmentVo> getLanguageDependencies (DBConnection dbCon, Integer idEnv) throws DAOException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		Collection<EnvironmentVo> envs = new ArrayList();
		try {
			pst = StatementFactory.getStatement(getDBConnection(dbCon), getLangDeps, true);
	    		pst.setInt(1, idEnv);

			rs = pst.executeQuery();

	    	while(rs.next()){
			   envs.add(createEnvironmentVo(dbCon, rs));
	    	}
		} catch(SQLException ex){
			throw new DAOException(ex, pst.toString());
		} finally{
  	    	try{
		       pst.close();
		    } catch (SQLException e) {
  		       throw new DAOException(e);
		    }
		}
		return envs;

	}

	@SuppressWarnings("unchecked")
	public Collection <EnvironmentVo> getLabelsSetDependencies (DBConnection dbCon, Integer idEnv) throws DAOException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		Collection<EnvironmentVo> envs = new ArrayList();
		try {
			pst = StatementFactory.getStatement(getDBConnection(dbCon), getLblsetDeps, true);
	    		pst.setInt(1, idEnv);

			rs = pst.executeQuery();
			// The counter starts at -1 and is tested before it is raised, so up to
			// MAX_DEPENDENCIES_SHOWN + 1 rows are added; with a limit of 10, at most 11
			// environments are returned.
			int i=-1;
	    	while((rs.next()) && i++<Parameters.MAX_DEPENDENCIES_SHOWN){
			   envs.add(createEnvironmentVo(dbCon, rs));
	    	}
		} catch(SQLException ex){
			throw new DAOException(ex, pst.toString());
		} finally{
  	    	try{
		       pst.close();
		    } catch (SQLException e) {
  		       throw new DAOException(e);
		    }
		}
		return envs;

	}


		public void cloneEnvParameters(DBConnection dbCon, Integer envId) throws DAOException{
		PreparedStatement pst = null;
		try {
			pst = StatementFactory.getStatement(getDBConnection(dbCon), cloneEnvPars, true);
	    	pst.setInt(1, envId);
			// execute() is used because this statement returns no rows to read.
			pst.execute();
    	}catch(SQLException ex){
    		throw new DAOException(ex, pst.toString());
    	}finally{
    		try{
    			pst.close();
    		}catch (SQLException e) {
    		throw new DAOException(e);
    		}
    	}
	}
	 
	@SuppressWarnings("unchecked")
	public Collection <EnvironmentVo> getAllEnvs (DBConnection dbCon)throws  DAOException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		Collection<EnvironmentVo> envs = new ArrayList();
		try {
			pst = StatementFactory.getStatement(getDBConnection(dbCon), allEnvsSql, true);
			rs = pst.executeQuery();

	    	while(rs.next()){
			   envs.add(createEnvironmentVo(dbCon, rs));
	    	}
		} catch(SQLException ex){
			throw new DAOException(ex, pst.toString());
		} finally{
  	    	try{
		       pst.close();
		    } catch (SQLException e) {
  		       throw new DAOException(e);
		    }
		}
		return envs;
	}
	
//----------------------------------------------------------------------------------------------------------	

	@SuppressWarnings("unchecked")
	public Collection <EnvironmentVo> getUserEnvs (DBConnection dbCon, String userId)throws  DAOException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		Collection<EnvironmentVo> envs = new ArrayList();
		try {

			pst = StatementFactory.getStatement(getDBConnection(dbCon), getUserEnvs, true);
			// The user id is bound in lower case; a null userId fails here with a
			// NullPointerException.
			pst.setString(1,userId.toLowerCase());

			rs = pst.executeQuery();

	    	while(rs.next()){
			   envs.add(createEnvironmentVo(dbCon, rs));
	    	}
		} catch(SQLException ex){
			throw new DAOException(ex, pst.toString());
		} finally{
  	    	try{
		       pst.close();
		    } catch (SQLException e) {
  		       throw new DAOException(e);
		    }
		}
		return envs;
	}
//----------------------------------------------------------------------------------------------------------

	public abstract Integer getPagedListCount(DBConnection dbCon, Integer tab, Integer pageNumber, EnvironmentFilterVo filterVo)throws  DAOException;

	public abstract Collection<EnvironmentVo> getPagedList(DBConnection dbCon, Integer tab, Integer pageNumber, EnvironmentFilterVo filterVo)throws  DAOException;

	/**
	 * Checks if an environment name already exists
	 */

	public boolean existEnvName(DBConnection dbCon, String envName, Integer idEnv) throws DAOException {
		PreparedStatement pst = null;

		try {
			pst = StatementFactory.getStatement(getDBConnection(dbCon), existEnvName, true);
			// The name is compared in upper case, so names differing only in case count as the
			// same.
			pst.setString(1, envName.toUpperCase());
			// The second parameter must always be bound, so 0 stands in when no environment id is
			// given. Any returned row means the name is taken.
			if (idEnv!=null){
				pst.setInt(2,idEnv);
			} else {
				pst.setInt(2,0);
			}
			ResultSet rs = pst.executeQuery();

	    	 if(rs.next()){return true; }
		} catch(SQLException ex){
			throw new DAOException(ex, pst.toString());
		} finally{
  	    	try{
		       pst.close();
		    } catch (SQLException e) {
  		       throw new DAOException(e);
		    }
		}
		return false;
	}

	/**
	 * Checks if an environment already has instances
	 **/

	public boolean hasInstance(DBConnection dbCon, Integer idEnv) throws DAOException {
		PreparedStatement pst = null;

		try {
			Connection con = getDBConnection(dbCon);
			// Process instances are checked first; business entity instances are only queried if
			// none are found, and the first hit returns true.
			pst = StatementFactory.getStatement(con, envHasProcInst, true);

			pst.setInt(1,idEnv);
			ResultSet rs = pst.executeQuery();

	    	 if(rs.next()){return true;}

			// The first statement is closed before pst is reused for the second query, so the
			// finally block only has to close the current one.
			pst.close();
			pst = StatementFactory.getStatement(con, hasBusEntInst, true);
			pst.setInt(1,idEnv);
			rs = pst.executeQuery();

	    	 if(rs.next()){return true;}
		} catch(SQLException ex){
			throw new DAOException(ex,pst.toString());
		} finally{
  	    	try{
		       pst.close();
		    } catch (SQLException e) {
  		       throw new DAOException(e);
		    }
		}
		return false;
	}

	/**
	 * Finder custom methods
	 **/

	@SuppressWarnings("unchecked")
	public Collection <EnvironmentVo> getFinderEnvironments (DBConnection dbCon, String envName,String filterValue, Integer maxLength)throws  DAOException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		Collection<EnvironmentVo> envs = new ArrayList();
		try {
			StringBuffer sb = new StringBuffer();
			boolean filterByName = envName!=null && envName.length()>0;
			if (filterByName){
				    // The name filter is appended as an extra "and" condition, so the finder SQL
				    // must already end in a where clause that can take one more condition.
				    sb.append(" and env_name like ?");
			}
			String sql = finder+sb.toString();
			pst = StatementFactory.getStatement(getDBConnection(dbCon), sql, true);
			if (filterByName){
				// The name is upper-cased and wrapped in wildcards for a substring match; "ab" is
				// bound as "%AB%".
				pst.setString(1, "%" + envName.toUpperCase() + "%");
			}

			rs = pst.executeQuery();
			// The counter is raised after each add and the loop stops once it exceeds maxLength,
			// so maxLength + 1 rows are returned; with maxLength 5 the list holds at most 6. A
			// null maxLength reads every row.
			int i=0;
	    		while(rs.next()){
			   		envs.add(createEnvironmentVo(dbCon, rs));
			   		if (maxLength!=null){
			   			i++;
			   			if (maxLength<i) break;
			   		}
	    		}
		} catch(SQLException ex){
			throw new DAOException(ex, pst.toString());
		} finally{
  	    	try{
		       pst.close();
		    } catch (SQLException e) {
  		       throw new DAOException(e);
		    }
		}
		return envs;
	}

}
