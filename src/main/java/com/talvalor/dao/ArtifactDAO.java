/*
 * Base data-access class for artifacts. Its static factory picks a database-specific subclass from
 * the configured implementation name, and those subclasses supply the two paging queries declared
 * abstract here. The shared lookups here list an owner's artifacts, check whether a name already
 * exists, resolve an id by one of several name columns and load one artifact by name. They run SQL
 * texts read from a message bundle and upper-case names before binding them. Each opens a prepared
 * statement through StatementFactory, turns SQLException into DAOException carrying the statement
 * text, and closes the statement in finally.
 */
package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.dao.gen.AbstractArtifactDAO;
import com.talvalor.vo.ArtifactVo;
import com.talvalor.vo.filter.ArtifactFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.StringUtil;
import com.st.util.i18n.I18N;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;

public abstract class ArtifactDAO extends AbstractArtifactDAO {

	/**
	 * Fallback passed to Configuration when the logging flag below is computed.
	 */
	public static boolean defaultLog  = true;  
    /**
     * Evaluated once during static initialisation, after defaultLog because of their textual
     * order, so changing defaultLog later at run time does not alter this flag.
     */
    public static boolean logActivity = Configuration.logDAOActivity("ArtifactDAO", defaultLog);

	private static I18N messages     = new I18N("com.talvalor.dao.ArtifactDAO");

     private static String allArtifactsSql     = messages.getString("SQL_GET_ALL_ARTIFACTS");
     private static String artifactByNameSql    = messages.getString("SQL_GET_ARTIFACT_BY_NAME");
     private static String artifactIdByNameSql         = messages.getString("SQL_GET_ARTIFACT_ID_BY_NAME");
     private static String artIdByAnnotNameSql         = messages.getString("SQL_GET_ART_ID_BY_ANNOT_NAME");
     private static String artIdByGroupNameSql         = messages.getString("SQL_GET_ART_ID_BY_GROUP_NAME");
     private static String artIdByDatObjNameSql        = messages.getString("SQL_GET_ART_ID_BY_DAT_OBJ_NAME");
     private static String existArtifactByNameSql               = messages.getString("SQL_EXIST_ARTIFACT_BY_NAME");

    public ArtifactDAO  () {
	    super();
    }


    /**
     * The comparison is exact and case-sensitive against the configured value; any value other
     * than the five listed yields null, so the caller receives no DAO.
     */
    public static ArtifactDAO getInstance() {
    	if ("ORACLE".equals(Configuration.DB_IMPLEMENTATION))
            return ArtifactDAO_Ora.getInstance();
    	else if ("POSTGRES".equals(Configuration.DB_IMPLEMENTATION))
            return ArtifactDAO_Pgr.getInstance();
    	else if ("SQLSERVER".equals(Configuration.DB_IMPLEMENTATION))
            return ArtifactDAO_Msq.getInstance();
    	else if ("MYSQL".equals(Configuration.DB_IMPLEMENTATION))
            return ArtifactDAO_MySql.getInstance();
    	else if ("DB2".equals(Configuration.DB_IMPLEMENTATION))
            return ArtifactDAO_DB2.getInstance();
    	else
    		return null;
    }

    /**
     * Implemented per database; each variant returns the number of rows matching the filter.
     */
    public abstract Integer getPagedListCount(DBConnection connection, Integer pageIndex, Integer pageSize, ArtifactFilterVo filter) throws DAOException;
    
    public abstract Collection<ArtifactVo> getPagedList(DBConnection connection,Integer pageIndex, Integer pageSize,ArtifactFilterVo filter) throws DAOException;
    
    
    public Collection<ArtifactVo> getAllArtifacts(DBConnection connection, Integer ownerId, String artname)  throws DAOException  {
        ResultSet    rs = null;
        StringBuffer sql  = new StringBuffer();
	    Collection<ArtifactVo>	artifacts  =  new ArrayList<ArtifactVo>();
	    PreparedStatement stmt = null;

	    try {
	    	Connection dbConn = getDBConnection(connection);

	    	// A null or empty name adds no condition, so all of the owner's artifacts are listed;
	    	// otherwise the upper-cased name is passed through StringUtil.getLikeStatement.
	    	if (artname!=null && artname.length()>0 )
	    		sql.append(" and art_name " + StringUtil.getLikeStatement(artname.toUpperCase()));
	    	// The optional name condition was appended first, and the base query is then inserted
	    	// in front of it, so the condition sits right after the base text and before the
	    	// ordering; the base text must therefore accept a trailing "and" condition.
	    	sql.insert(0, allArtifactsSql);
	        sql.append(" order by rol_name");

	    	stmt = StatementFactory.getStatement(dbConn, sql.toString(), true);
	    	// ownerId is unboxed by setInt, so it must not be null; it is the only bound
	    	// parameter.
	    	stmt.setInt (1, ownerId);

            rs = stmt.executeQuery();

	        while (rs.next()) 	       	    
	            artifacts.add(createArtifactVo(connection, rs));
	        
	    } catch(SQLException e) {
	        throw new DAOException(e, stmt.toString());
	    } finally {
	        try {
	        	stmt.close();
	        } catch(SQLException e) {
	            throw new DAOException(e);
	        }
	    }

        return artifacts;
    }

    public boolean existArtifactName(DBConnection connection, Integer ownerId, String artname, Integer selArtId, ArtifactVo artifactVo)  throws DAOException  {
        ResultSet    rs = null;
	    PreparedStatement stmt = null;

	    String sql = existArtifactByNameSql; 

	    try {
	    	Connection dbConn = getDBConnection(connection);

	    	stmt = StatementFactory. getStatement(dbConn, sql, true);
	    	
	    	stmt.setInt (1, ownerId);
	    	// An empty name is bound as null, as is any missing annotation, group name,
	    	// data-object name or id; each present value is upper-cased before binding, and
	    	// artifactVo itself must be non-null.
	    	stmt.setString (2, artname!=null && artname.length()>0 ? artname.toUpperCase() : null);
	    	stmt.setString (3, artifactVo.getTextAnnotation()!=null ? artifactVo.getTextAnnotation().toUpperCase() : null);
	    	stmt.setString (4, artifactVo.getGroupName()!=null ? artifactVo.getGroupName().toUpperCase() : null);
	    	stmt.setString (5, artifactVo.getDataObjName()!=null ? artifactVo.getDataObjName().toUpperCase() : null);
	    	stmt.setString (6, artifactVo.getDataObjId()!=null ? artifactVo.getDataObjId().toUpperCase() : null);
	    	
            rs = stmt.executeQuery();

            // Any returned row counts as an existing name; the row contents are not read.
            if (rs.next())            
               return true;
            else
            	return false;
            
	    } catch(SQLException e) {
	        throw new DAOException(e, stmt.toString());
	    } finally {
	        try {
	            if (stmt!=null )
	                stmt.close();
	        } catch(SQLException e) {
	            throw new DAOException(e);
	        }
	    }
    }

    
    public Integer getArtifactIdByName(DBConnection connection, Integer ownerId, String artname, int filterType, String dataObjId)  throws DAOException  {
        ResultSet    rs = null;
	    Integer      artId = null;
	    PreparedStatement stmt = null;
	    String sqlCmd = null;

	    try {
	    	Connection dbConn = getDBConnection(connection);

	    	// filterType selects which name column is matched
	    	switch (filterType) {
				case 1: sqlCmd = artifactIdByNameSql; break;
				case 2: sqlCmd = artIdByAnnotNameSql; break;
				case 3: sqlCmd = artIdByGroupNameSql; break;
				case 4: sqlCmd = artIdByDatObjNameSql; break;
				// Any value outside 1 to 4 falls back to the plain artifact-name query, so
				// filterType 7, for example, behaves like 1.
				default: sqlCmd = artifactIdByNameSql; break;
			}
	    	
	        stmt = StatementFactory. getStatement(dbConn, sqlCmd, true);

	        if (ownerId != null)
	        	stmt.setInt (1, ownerId);
	        else 
	        	stmt.setNull(1, Types.INTEGER);
	        
	        if (artname !=null )
	        	stmt.setString (2, artname.toUpperCase());
	        else 
	        	stmt.setNull(2, Types.VARCHAR);
	        
  		    // Only the data-object query takes a third parameter; for the other types just the
  		    // owner and the name are bound.
  		    if (filterType==4) {
  		    	// dataObjId is parsed with Integer.valueOf, so a non-numeric string raises
  		    	// NumberFormatException, which the SQLException handler below does not catch.
  		    	if (dataObjId!=null)
  		    		stmt.setInt (3, Integer.valueOf(dataObjId));
  		    	else 
  		    		stmt.setNull(3, Types.INTEGER);
  		    }
		    
	        rs = stmt.executeQuery();

	        // The id comes from the art_id_auto column of the first row; with no row the result
	        // stays null.
	        if (rs.next()) 
	        	artId =  rs.getInt("art_id_auto");
	        
	        return artId;
	        
	    } catch(SQLException e) {
	        throw new DAOException(e, stmt.toString());
	    } finally {
	        try {
	        	stmt.close();
	        } catch(SQLException e) {
	            throw new DAOException(e);
	        }
	    }
    }	


    public ArtifactVo getArtifactVo(DBConnection connection, Integer ownerId, String artifactName)  throws DAOException  {
        ResultSet    rs = null;
        StringBuffer sql   = new StringBuffer();
	    ArtifactVo	artifact  = null;  
	    PreparedStatement stmt = null;

	    // The buffer only ever holds artifactByNameSql, inserted at the start of an empty buffer.
	    sql.insert(0, artifactByNameSql);
	    try {
	    	Connection dbConn = getDBConnection(connection);

	        stmt = StatementFactory. getStatement(dbConn, sql.toString(), true);
	    	stmt.setInt (1, ownerId);
	    	// artifactName must be non-null because it is upper-cased before binding, and ownerId
	    	// must be non-null for setInt.
	    	stmt.setString (2, artifactName.toUpperCase());

	        rs = stmt.executeQuery();

	        if (rs.next()) {
	        	artifact = createArtifactVo(connection, rs);
	        	return artifact;
	        } else
	        	return null;

	    } catch(SQLException e) {
	        throw new DAOException(e, stmt.toString());
	    } finally {
	        try {
	        	stmt.close();
	        } catch(SQLException e) {
	            throw new DAOException(e);
	        }

	    }

    }

    
    @Override
    protected void insertLog(DBConnection connection, ArtifactVo artifactVo, String mode, String sql) throws DAOException {

		    // Skips the inherited log write entirely when the class-wide flag is false.
		    if (logActivity)
		    	super.insertLog(connection, artifactVo, mode, sql);

	}


}
