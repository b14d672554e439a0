/*
 * Singleton data access for environment-profile rows, built on a generated base class. Three read
 * methods follow one pattern: SQL text loaded once from a resource bundle, integer ids bound by
 * position, each row mapped through createEnvProfileVo, and the statement closed in finally.
 * synchronizeDB also pushes the profile's functionality children through EnvPrfFunctionalityDAO,
 * and sync type 5 reverses the parent-before-child order. The static logActivity flag decides
 * whether the base class's insertLog runs at all.
 */
package com.talvalor.dao;

import com.talvalor.dao.gen.AbstractEnvProfileDAO;
import com.talvalor.vo.EnvPrfFunctionalityVo;
import com.talvalor.vo.EnvProfileVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class EnvProfileDAO extends AbstractEnvProfileDAO  {
    public static boolean defaultLog = true;
    /**
     * Evaluated once during class initialisation, with defaultLog passed as the fallback. Changing
     * defaultLog later does not change this value.
     */
    public static boolean logActivity = com.talvalor.Configuration.logDAOActivity("EnvProfileDAO", defaultLog);

    /**
     * Created eagerly. The private constructor leaves this as the only instance, reached through
     * getInstance.
     */
    private static final EnvProfileDAO instance = new EnvProfileDAO();
    private static I18N i18n = new I18N("com.talvalor.dao.EnvProfileDAO");

    /**
     * Each query is looked up by key once, when the class loads. Each holds positional
     * placeholders that the methods below bind with setInt.
     */
    private static String profileEnvsSql = i18n.getString("SQL_GET_PROFILE_ENVS");
    private static String canDeleteFullSql = i18n.getString("SQL_CAN_DELETE_FULL");
    private static String prfEnvsByEnvSql = i18n.getString("SQL_GET_PRF_ENVS_BY_ENV");

    @Override
    protected void insertLog( DBConnection pConn,
                              EnvProfileVo pEnvProfileVo,
                              String pIndicator,
                              String pComment ) throws DAOException {
        // When logging is off, no log row is written for the profile.
        if(logActivity)
            super.insertLog(pConn, pEnvProfileVo, pIndicator, pComment);
    }


    private EnvProfileDAO() {
    }

    public static EnvProfileDAO getInstance() {
        return instance;
    }

    @Override
    public void synchronizeDB( DBConnection pConn,
                               EnvProfileVo pEnvProfileVo,
                               String pIndicator ) throws DAOException {

        // sync type 5: the profile row is synchronized after its functionalities
        if (pEnvProfileVo.getEntitySyncType()!=5)
            super.synchronizeDB(pConn,pEnvProfileVo, pIndicator);

        // If the collection is null, only the profile row is synchronised. For any type other than
        // 5 that has already happened above.
        if(pEnvProfileVo.getFunctionalities()!=null){

            Collection<EnvPrfFunctionalityVo> funcs = pEnvProfileVo.getFunctionalities();
            for(Iterator<EnvPrfFunctionalityVo> I = funcs.iterator(); I.hasNext();){
                EnvPrfFunctionalityVo func =I.next();
                // Each child gets the parent profile id before its own sync, so every
                // functionality row refers to this profile.
                func.setPrfId(pEnvProfileVo.getPrfId());
                EnvPrfFunctionalityDAO.getInstance().synchronizeDB(pConn,func, pIndicator);
            }
        }
        // Type 5 syncs the profile last. With two functionalities, type 5 runs child, child,
        // profile, while type 1 runs profile, child, child.
        if (pEnvProfileVo.getEntitySyncType()==5){
            super.synchronizeDB(pConn,pEnvProfileVo, pIndicator);
        }
    }

    public Collection<EnvProfileVo> getProfileEnvs( DBConnection pConn, Integer pPrfId ) throws DAOException {
    		PreparedStatement pstmt = null;
    		ResultSet rs = null;
    		Collection<EnvProfileVo> recs = new ArrayList<EnvProfileVo>();

    		try {
    			pstmt = StatementFactory.getStatement(getDBConnection(pConn), profileEnvsSql, true);
    			// A null pPrfId throws NullPointerException on unboxing, and the finally block
    			// still closes the statement.
    			pstmt.setInt(1, pPrfId.intValue());

    			rs = pstmt.executeQuery();
    			// An empty list, not null, is returned when nothing matches.
    			while (rs.next())
    				recs.add(createEnvProfileVo(pConn, rs));

    		}catch (SQLException ex) {
    			throw new DAOException(ex, pstmt.toString());
    		}finally{
    		try {
    				// Under JDBC rules, closing the statement also closes its open ResultSet.
    				pstmt.close();
    			}catch (SQLException ex) {
    				throw new DAOException(ex);
    			}
    		}

    		return recs;
    }

    public boolean canDeleteFull( DBConnection pConn, Integer pPrfId, Integer pEnvId ) throws DAOException {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
		    pstmt = StatementFactory.getStatement(getDBConnection(pConn), canDeleteFullSql, true);
			pstmt.setInt(1, pPrfId.intValue());
			pstmt.setInt(2, pEnvId.intValue());

			rs = pstmt.executeQuery();
			// One matching row is enough to refuse the delete. The finally block still closes the
			// statement before false is returned.
			if (rs.next())
				return false;

		}catch (SQLException ex) {
			throw new DAOException(ex, pstmt.toString());
		}finally{
		try {
				pstmt.close();
			}catch (SQLException ex) {
				throw new DAOException(ex);
			}
		}
		// Reached only when the query returned no rows.
		return true;

    }

    /**
     * Same pattern as getProfileEnvs, but the single parameter is an environment id instead of a
     * profile id.
     */
    public Collection<EnvProfileVo> getEnvProfilesVo( DBConnection pConn, Integer pEnvId ) throws DAOException {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Collection<EnvProfileVo> recs = new ArrayList<EnvProfileVo>();

		try {
			pstmt = StatementFactory.getStatement(getDBConnection(pConn), prfEnvsByEnvSql, true);
			pstmt.setInt(1, pEnvId.intValue());

			rs = pstmt.executeQuery();
			while (rs.next())
				recs.add(createEnvProfileVo(pConn, rs));

		}catch (SQLException ex) {
			throw new DAOException(ex, pstmt.toString());
		}finally{
		try {
				pstmt.close();
			}catch (SQLException ex) {
				throw new DAOException(ex);
			}
		}

		return recs;
    }

}
