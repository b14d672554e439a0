/*
 * Reads and maintains project rows through JDBC prepared statements whose SQL text is loaded by
 * key from the com.talvalor.dao.ProjectDAO resource bundle into static fields. Callers get a
 * database-specific subclass from getInstance, and that subclass supplies the paged count and list
 * queries, while every other query here is shared by all databases. Each method follows the same
 * steps: get a statement from StatementFactory on the connection resolved by getDBConnection, bind
 * parameters by position, map each row with createProjectVo, and close the statement in finally.
 * Any SQLException is wrapped in a DAOException, usually carrying the statement text.
 */
package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.dao.gen.AbstractProjectDAO;
import com.talvalor.vo.ProjectVo;
import com.talvalor.vo.filter.ProjectFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.StringUtil;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Abstract because the paged count and list queries depend on the database dialect; the concrete
 * subclasses are singletons chosen by getInstance.
 */
public abstract class ProjectDAO
    extends AbstractProjectDAO {

	/**
	 * Picks the singleton that matches Configuration.DB_IMPLEMENTATION by an exact, case-sensitive
	 * string comparison. A lower-case value such as "oracle", or any name not listed, falls
	 * through to null, so a caller would fail with a NullPointerException on first use.
	 */
	public static ProjectDAO getInstance() {
        if ("ORACLE".equals(Configuration.DB_IMPLEMENTATION)) {
            return ProjectDAO_Ora.getInstance();
        } else if ("POSTGRES".equals(Configuration.DB_IMPLEMENTATION)) {
            return ProjectDAO_Pgr.getInstance();
        } else if ("SQLSERVER".equals(Configuration.DB_IMPLEMENTATION)) {
            return ProjectDAO_Msq.getInstance();
        } else if ("MYSQL".equals(Configuration.DB_IMPLEMENTATION)) {
            return ProjectDAO_MySql.getInstance();
        } else if ("DB2".equals(Configuration.DB_IMPLEMENTATION)) {
            return ProjectDAO_DB2.getInstance();	
        } else {
			return null;
		}
    }

	/**
	 * Lists the projects of one environment whose name matches the bound pattern: the text is
	 * upper-cased, SQL-escaped and wrapped in % wildcards, so "ab" binds as "%AB%". A null envId
	 * or projectname throws NullPointerException while binding, and the finally block still closes
	 * the statement that was already obtained.
	 */
	public Collection<ProjectVo> getEnvProjects(DBConnection con, String projectname, Integer envId) throws DAOException {
		PreparedStatement ps = null;
        ResultSet rs = null;

		final Collection<ProjectVo> lista = new ArrayList();
		
		try{
			ps = StatementFactory.getStatement(getDBConnection(con), sqlEnvProjects, true);
			ps.setInt(1, envId.intValue() );
			ps.setString(2, "%" +  StringUtil.escapeSQL(projectname.toUpperCase()) + "%" );		
			
			rs=ps.executeQuery();
			
			while (rs.next()) {
				lista.add(createProjectVo(con,rs));
			}

			return lista;
		} catch (final SQLException e) {
			// String.valueOf(ps) puts the statement text into the exception, or the word "null" if
			// getStatement itself failed.
			throw new DAOException(e, String.valueOf(ps));
		} finally {
            // A DAOException thrown from close replaces any exception already propagating from the
            // try block. Under the JDBC contract, closing the statement also closes its ResultSet,
            // so rs needs no separate close.
            try {
                if (ps != null) { ps.close(); }
            } catch (final SQLException e) {
            	throw new DAOException(e);
            }
        }
	}

	public Collection<ProjectVo> getFinderProjectsEnv(DBConnection con, String projectname, Integer thresholdSizeOfLov, Integer envId) throws DAOException {
		PreparedStatement ps = null;
        ResultSet rs = null;

		final Collection<ProjectVo> lista = new ArrayList();
		
		try{
			ps = StatementFactory.getStatement(getDBConnection(con), sqlEnvProjects, true);
			ps.setInt(1, envId.intValue() );
			ps.setString(2, "%" +  StringUtil.escapeSQL(projectname.toUpperCase()) + "%" );		
			
			rs=ps.executeQuery();

			// The counter is incremented before the comparison, so the loop breaks only after
			// adding the row that pushes the count past the threshold. With thresholdSizeOfLov 2
			// and five matches, rows 1, 2 and 3 are added and then the loop stops, giving
			// threshold + 1 rows. A threshold of 0 gives one row, and a null threshold returns
			// every match.
			int cont=0;
			while (rs.next()) {									
				lista.add(createProjectVo(con,rs));
				// se corta la lista al superar el umbral indicado
				if(thresholdSizeOfLov!=null && thresholdSizeOfLov<(++cont)){
					break;
				}
			}

			return lista;
		} catch (final SQLException e) {
			throw new DAOException(e, String.valueOf(ps));
		} finally {
            try {
                if (ps != null) ps.close();
            } catch (final SQLException e) {
            	throw new DAOException(e);
            }
        }
	}

    /**
     * Returns every project row the query yields for the numeric id and user name, in query order.
     * The result is an empty collection, never null, when nothing matches, and a null usrId throws
     * NullPointerException during binding.
     */
    public Collection<ProjectVo> getUserEnvProjects(DBConnection con, Integer usrId, String user) throws DAOException {

        PreparedStatement ps = null;
        ResultSet rs = null;

        final Collection<ProjectVo> projects = new ArrayList();
		
        try {
            ps = StatementFactory.getStatement(getDBConnection(con), ProjectDAO.sqlGetUserEnvProjects, true);
			
            ps.setInt(1, usrId.intValue());
            ps.setString(2, user);
			
            rs = ps.executeQuery();
            while (rs.next()) {
                projects.add(createProjectVo(con, rs));
            }
            return projects;
        } catch (final SQLException e) {
            throw new DAOException(e,String.valueOf(ps));
        } finally {
            try {
                if (ps != null) ps.close();
            } catch (final SQLException e) {
                throw new DAOException(e);
            }
        }

    }

    /**
     * Answers whether the usage query finds at least one row for projectId; only the presence of a
     * first row matters, and its columns are never read.
     */
    public boolean isProjectUsed(final DBConnection con, final Integer projectId)  throws DAOException {

        PreparedStatement ps = null;
        ResultSet rs = null;

        try {
            ps = StatementFactory.getStatement(getDBConnection(con), ProjectDAO.sqlIsProjectUsed, true);
            ps.setInt(1, projectId.intValue());
            rs = ps.executeQuery();
            return rs.next();
        } catch (final SQLException e) {
            throw new DAOException(e,String.valueOf(ps));
        } finally {
            try {
                if (ps != null) ps.close();
            } catch (final SQLException e) {
                throw new DAOException(e);
            }
        }
    }
    
    /**
     * Implemented per database by the subclasses returned from getInstance, each of which splices
     * the filter's SQL text into its own count query.
     */
    public abstract Integer getPagedListCount(DBConnection con,
            Integer primaryKeys,
            Integer attributesMask,
            ProjectFilterVo filter) throws DAOException;


    /**
     * Both subclasses treat the second argument as the 1-based first row and the third as the
     * inclusive last row, so 11 and 20 ask for the second page of ten.
     */
    public abstract Collection<ProjectVo> getPagedList(DBConnection con,
            Integer start,
            Integer end,
            ProjectFilterVo filter) throws DAOException;

    /**
     * Reports whether the name-check query returns any row for the environment and the upper-cased
     * name. When projectId is null, 0 is bound in its place so the third placeholder still gets a
     * value. A null envId or projectName throws NullPointerException.
     */
    public boolean existProject(DBConnection con, Integer envId, String projectName, Integer projectId) throws DAOException {
        PreparedStatement ps = null;
        ResultSet rs = null;

        try {
            ps = StatementFactory.getStatement(getDBConnection(con), ProjectDAO.sqlExistProjectName, true);

            ps.setInt(1, envId.intValue());
            ps.setString(2, projectName.toUpperCase());
            if (projectId!=null) {
                ps.setInt(3, projectId.intValue());
            } else {
                ps.setInt(3,0);
            }
			
            rs = ps.executeQuery();

            return rs.next();
        } catch (final SQLException e) {
            throw new DAOException(e,String.valueOf(ps));
        } finally {
            try {
                if (ps != null) ps.close();
            } catch (final SQLException e) {
                throw new DAOException(e);
            }
        }

    }

    /**
     * Obtiene un proyecto por nombre dentro de un entorno
     */
    public ProjectVo getProject(DBConnection con, Integer projectId, String projectName) throws DAOException {
        PreparedStatement ps = null;
        ResultSet rs = null;

        try {

        	// The statement is the shared existence query plus an extra env_id condition, and the
        	// two values bound below fill the placeholders in that order.
        	String sql=sqlExistProject;
        	sql+=" and env_id = ?";

            ps = StatementFactory.getStatement(getDBConnection(con), sql, true);
			
            // A null argument is bound as SQL NULL rather than skipped, so the placeholder count
            // stays fixed. The first matching row becomes the result, and null is returned when
            // there is none.
            if (projectName!=null) {
                ps.setString(1, projectName.toUpperCase());
            } else {
                ps.setString(1, null);
            }

            if (projectId!=null) {
                ps.setInt(2, projectId.intValue());
            } else {
                ps.setNull(2, Types.INTEGER);
            }

            rs = ps.executeQuery();

            if (rs.next()) {
                return createProjectVo(con,rs);
            } else {
                return null;
            }
        } catch (final SQLException e) {
            throw new DAOException(e,String.valueOf(ps));
        } finally {
            try {
                if (ps != null) ps.close();
            } catch (final SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    /**
     * Obtener todos los projects
     */
    public Collection<ProjectVo> getAllProjects(DBConnection con, Integer projectId) throws DAOException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        Collection<ProjectVo> vos = new ArrayList();

        try {
            // Collects every row the query returns; a null projectId is bound through setString(1,
            // null) so the single placeholder is still set.
            ps = StatementFactory.getStatement(getDBConnection(con), sqlGetAllProjects, true);

            if (projectId!=null) {
                ps.setInt(1, projectId.intValue());
            } else {
                ps.setString(1, null);
            }

            rs = ps.executeQuery();

            while (rs.next()) {
                vos.add(createProjectVo(con,rs));
            }

            return vos;
        } catch (final SQLException e) {
            throw new DAOException(e,String.valueOf(ps));
        } finally {
            try {
                if (ps != null) ps.close();
            } catch (final SQLException e) {
                throw new DAOException(e);
            }
        }

    }

    /**
     * Obtiene un proyecto
     */
    public ProjectVo getProject(DBConnection con, Integer projectId, Integer envId) throws DAOException {

        PreparedStatement ps = null;
        ResultSet rs = null;

        ProjectVo vo = null;

        try {
            // The env_id condition is appended only when envId is given, so the number of
            // placeholders always matches the values bound next. projectId is required, and a null
            // value throws NullPointerException.
            ps = StatementFactory.getStatement(getDBConnection(con), ProjectDAO.sqlGetProject + (envId != null ? " and env_id = ?" : ""), true);
            ps.setInt(1, projectId.intValue());
            if (envId != null){ps.setInt(2, envId.intValue());}

            rs = ps.executeQuery();

            // The loop exits after the first row, so at most one project is mapped, and vo stays
            // null when the query returns nothing.
            while (rs.next()) {
                vo = createProjectVo(con,rs);
                break;
            }

            return vo;
        } catch (final SQLException e) {
            throw new DAOException(e,String.valueOf(ps));
        } finally {
            try {
                if (ps != null) ps.close();
            } catch (final SQLException e) {
                throw new DAOException(e);
            }
        }

    }
	
	public ProjectVo getProjectOfProc(DBConnection con, Integer procId, Integer envId)
		throws DAOException {
			
		PreparedStatement ps = null;
		ResultSet rs = null;
		
		ProjectVo vo = null;

		try{
			// Narrows by environment through the p.env_id alias only when envId is given; as in
			// getProject, only the first row is mapped, and the result is null when nothing
			// matches.
			ps = StatementFactory.getStatement(getDBConnection(con), ProjectDAO.sqlGetProjectOfProc + (envId != null ? " and p.env_id = ?" : ""), true);
			ps.setInt(1, procId.intValue() );
			if (envId !=null)
			{
				ps.setInt(2,envId.intValue());
			}
			rs=ps.executeQuery();
			
			while (rs.next()) {
				vo = createProjectVo(con,rs);
				break;		
			}
			return vo;
		} catch (final SQLException e) {
			throw new DAOException(e, String.valueOf(ps));
		} finally {
            try {
                if (ps != null) ps.close();
            } catch (final SQLException e) {
            	throw new DAOException(e);
            }
        }
	}

    /**
     * defaultLog is declared before logActivity, so its value true is what the static initializer
     * passes in. logActivity is computed once, when the class loads, and later changes to
     * defaultLog don't affect it.
     */
    public static boolean defaultLog=true;

    public static boolean logActivity=Configuration.logDAOActivity("UsrNotReadDAO",defaultLog);

	/**
	 * Forwards to the inherited logging only when logActivity is set; otherwise the call does
	 * nothing.
	 */
	@Override
    protected void insertLog(DBConnection con, ProjectVo vo, String opr, String errorMsg) throws DAOException {
		if (logActivity) {
			super.insertLog(con, vo, opr, errorMsg);
		}
	}
    
	/**
	 * Public wrapper around createProjectVo that turns an SQLException into a DAOException without
	 * any statement text.
	 */
	public ProjectVo createVo(DBConnection connection, ResultSet rs) throws DAOException {
		try{ 
			return createProjectVo(connection, rs);
		}catch(SQLException e){
			throw new DAOException(e);
		}
	}
	
    /**
     * Declared before the SQL fields so the bundle exists when their static initializers run; each
     * query string is read once, when the class loads.
     */
    private static I18N i18n=new I18N("com.talvalor.dao.ProjectDAO");
    
    private static String sqlExistProject=i18n.getString("SQL_EXIST_PROJECT");
    private static String sqlIsProjectUsed=i18n.getString("SQL_IS_PROJECT_USED");
    private static String sqlGetAllProjects=i18n.getString("SQL_GET_ALL_PROJECTS");
    private static String sqlGetUserEnvProjects=i18n.getString("SQL_GET_USER_ENV_PROJECTS");
    private static String sqlEnvProjects=i18n.getString("SQL_ENV_PROJECTS");
    private static String sqlGetProject=i18n.getString("SQL_GET_PROJECT");
    private static String sqlGetProjectOfProc=i18n.getString("SQL_GET_PROJECT_OF_PROC");
    private static String sqlExistProjectName=i18n.getString("SQL_EXIST_PROJECT_NAME");

    private static String sqlDelProject=i18n.getString("SQL_DEL_PROJECT");

    private final static String sqlFindByName =  i18n.getString("SQL_FINDBYNAME");
    
	/**
	 * Returns the first project matching the environment and the upper-cased name, or null. envId
	 * is auto-unboxed and name is upper-cased, so either being null throws NullPointerException.
	 */
	public ProjectVo getProjectVoByName(DBConnection con,Integer envId,String name) throws DAOException {
		ProjectVo vo = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try{
			ps = StatementFactory.getStatement(getDBConnection(con),sqlFindByName, true);


			ps.setInt(1,envId);
			ps.setString(2,name.toUpperCase());
			rs = ps.executeQuery();
			
			if (rs.next()){
				vo = createProjectVo(con,rs);
			}
			return vo;
		}catch(SQLException e){
			throw new DAOException(e, String.valueOf(ps));
		}finally{
			try{
				if (ps != null) ps.close();
			} catch(SQLException e){
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Runs the delete statement with envId as its only parameter; neither the execute result nor
	 * the affected-row count is examined.
	 */
	public void removeEnvProjects(DBConnection con, Integer envId) throws DAOException{
		PreparedStatement ps = null;
		try{
			ps = StatementFactory.getStatement(getDBConnection(con),sqlDelProject, true);
			ps.setInt(1,envId);
			ps.execute();

		}catch (SQLException se){
			throw new DAOException(se, String.valueOf(ps));
		}finally{
			try{
				if (ps != null) ps.close();
			}catch (SQLException e3){
				throw new DAOException(e3);
			}
		}
	}


	/**
	 * Runs a single statement for envId and defaultProjectName. The name is bound as given, not
	 * upper-cased as in the lookups, and a failure is wrapped without the statement text.
	 */
	private final static String sqlCloneDefaultProject = i18n.getString("SQL_CLONE_DEFAULT_PROJECT");
	public void cloneDefaultProject(DBConnection con, Integer envId, String defaultProjectName) throws DAOException{
		PreparedStatement ps = null;

		try {
			ps = StatementFactory.getStatement(getDBConnection(con), sqlCloneDefaultProject, true);
			ps.setInt(1, envId);
			ps.setString(2, defaultProjectName);
			ps.execute();			
		} catch (SQLException e) {
			throw new DAOException (e);
		}
		finally{
		     if ( ps != null ){
                 try{
                	 ps.close();
                 } catch ( SQLException e ){
                     throw new DAOException(e);
                 }
             }
		 }	
	}	
}
