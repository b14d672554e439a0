package com.tortezo.core;

import biz.lanrevik.apia.vo.DeleteResultVo;

import com.tortezo.bi.BIFacade;
import com.talvalor.BIParameters;
import com.talvalor.Configuration;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.dao.DbConnectionDAO;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.vo.CubeVo;
import com.talvalor.vo.DashboardVo;
import com.talvalor.vo.DbConnectionVo;
import com.talvalor.vo.DshPanelVo;
import com.talvalor.vo.DshPnlParameterVo;
import com.talvalor.vo.ObjAccessVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import java.util.Collection;

/**
 * Each method opens its own connections, calls BIFacade and releases them in a finally block.
 * Methods that write commit only after the facade call returns. On DAOException or DogmaException
 * they roll back before the exception leaves. A DAOException is wrapped in a DogmaException; a
 * DogmaException is rethrown unchanged.
 */
public class CoreFacade {

    public void insertDashboard(DashboardVo dashboardVo,
                                Collection<ObjAccessVo> objAccessVoList,
                                UserData userData) throws DogmaException {
        DBConnection apiaConnection = null;
        // The connection is obtained before the try. If getApiaConnection throws, there is nothing
        // to roll back or close.
        apiaConnection = DBManagerUtil.getApiaConnection();
        
        try {
            BIFacade.getInstance().insertDashboard(apiaConnection, dashboardVo, objAccessVoList, userData);
            DBManagerUtil.commit(apiaConnection);
        } catch (DAOException e) {
            // Rollback runs before the finally close, so whatever the facade call wrote on this
            // connection is undone.
            DBManagerUtil.rollback(apiaConnection);
            // Callers see only DogmaException; the DAOException travels as its cause.
            throw new DogmaException(e);
        }catch (DogmaException e) {
            DBManagerUtil.rollback(apiaConnection);
            throw e;
        } finally {
            DBManagerUtil.close(apiaConnection);
        }
    }

    public void updateDashboard(DashboardVo dashboardVo,
                                Collection<ObjAccessVo> objAccessVoList,
                                UserData userData) throws DogmaException {
        DBConnection apiaConnection = null;
        apiaConnection = DBManagerUtil.getApiaConnection();
        
        try {
            BIFacade.getInstance().updateDashboard(apiaConnection, dashboardVo, objAccessVoList, userData);
            DBManagerUtil.commit(apiaConnection);
        } catch (DAOException e) {
            DBManagerUtil.rollback(apiaConnection);
            throw new DogmaException(e);
        }catch (DogmaException e) {
            DBManagerUtil.rollback(apiaConnection);
            throw e;
        } finally {
            DBManagerUtil.close(apiaConnection);
        }
    }

    /**
     * The clone runs in a single transaction. Nothing is committed unless the whole facade call
     * returns normally.
     */
    public void cloneDashboard(java.lang.Integer dashDefId,
                               DashboardVo dashboardVo,
                               UserData userData) throws DogmaException {
        DBConnection apiaConnection = null;
        apiaConnection = DBManagerUtil.getApiaConnection();
        
        try {
            BIFacade.getInstance().cloneDashboard(apiaConnection, dashDefId, dashboardVo, userData);
            DBManagerUtil.commit(apiaConnection);
        } catch (DAOException e) {
            DBManagerUtil.rollback(apiaConnection);
            throw new DogmaException(e);
        }catch (DogmaException e) {
            DBManagerUtil.rollback(apiaConnection);
            throw e;
        } finally {
            DBManagerUtil.close(apiaConnection);
        }
    }

    /**
     * Runs on the caller's connection and never commits, rolls back or closes it. The caller owns
     * the transaction and must finish it.
     */
    public void createDefaultDashboard(DBConnection conn,
                                       java.lang.Integer ownerId,
                                       UserData userData) throws DogmaException {
        BIFacade.getInstance().createDefaultDashboard(conn, ownerId, userData);
    }

    /**
     * Like createDefaultDashboard, this leaves commit, rollback and close of conn to the caller.
     */
    public void removeEnvDashboards(DBConnection conn,
                                    java.lang.Integer ownerId,
                                    java.lang.String key) throws DogmaException {
        BIFacade.getInstance().removeEnvDashboards(conn, ownerId, key);
    }

    /**
     * Overload that also carries each panel's parameters, keyed by panel. Dashboard, panel
     * parameters and access entries are all written through one connection and committed once.
     */
    public void insertDashboard(DashboardVo dashboardVo,
                                java.util.HashMap<DshPanelVo, Collection<DshPnlParameterVo>> dashboardPanelParameterVoListMap,
                                UserData userData,
                                Collection<ObjAccessVo> objAccessVoList) throws DogmaException {
        DBConnection apiaConnection = null;
        apiaConnection = DBManagerUtil.getApiaConnection();
        
        try {
            BIFacade.getInstance().insertDashboard(apiaConnection, dashboardVo, dashboardPanelParameterVoListMap,
                                                   userData, objAccessVoList);
            DBManagerUtil.commit(apiaConnection);
        } catch (DAOException e) {
            DBManagerUtil.rollback(apiaConnection);
            throw new DogmaException(e);
        }catch (DogmaException e) {
            DBManagerUtil.rollback(apiaConnection);
            throw e;
        } finally {
            DBManagerUtil.close(apiaConnection);
        }
    }

    /**
     * Same transaction pattern as the insert overload with the panel parameter map, committing
     * once at the end.
     */
    public void updateDashboard(DashboardVo dashboardVo,
                                java.util.HashMap<DshPanelVo, Collection<DshPnlParameterVo>> dashboardPanelParameterVoListMap,
                                UserData userData,
                                Collection<ObjAccessVo> objAccessVoList) throws DogmaException {
        DBConnection apiaConnection = null;
        apiaConnection = DBManagerUtil.getApiaConnection();
        
        try {
            BIFacade.getInstance().updateDashboard(apiaConnection, dashboardVo, dashboardPanelParameterVoListMap,
                                                   userData, objAccessVoList);
            DBManagerUtil.commit(apiaConnection);
        } catch (DAOException e) {
            DBManagerUtil.rollback(apiaConnection);
            throw new DogmaException(e);
        }catch (DogmaException e) {
            DBManagerUtil.rollback(apiaConnection);
            throw e;
        } finally {
            DBManagerUtil.close(apiaConnection);
        }
    }

    public DeleteResultVo removeDashboard(Collection<DashboardVo> dashboardVoList,
                                 UserData userData) throws DogmaException {
        DBConnection apiaConnection = null;
        apiaConnection = DBManagerUtil.getApiaConnection();
        DeleteResultVo deleteResult = null;
        try {
            // The delete result is returned only after a successful commit. On failure an
            // exception is thrown instead, so no partial result reaches the caller.
            deleteResult = BIFacade.getInstance().removeDashboard(apiaConnection, dashboardVoList, userData);
            DBManagerUtil.commit(apiaConnection);
        } catch (DAOException e) {
            DBManagerUtil.rollback(apiaConnection);
            throw new DogmaException(e);
        }catch (DogmaException e) {
            DBManagerUtil.rollback(apiaConnection);
            throw e;
        } finally {
            DBManagerUtil.close(apiaConnection);
        }
        return deleteResult;
    }

    /**
     * All flags and the environment are passed to BIFacade unchanged. The whole change is
     * committed once or rolled back.
     */
    public void setDefaultDashboard(java.lang.Integer dashboardId,
                                    java.lang.Integer ownerId,
                                    boolean isPublic,
                                    boolean applyAll,
                                    boolean isAdmin,   
                                    java.lang.String environment) throws DogmaException {
        DBConnection apiaConnection = null;
        apiaConnection = DBManagerUtil.getApiaConnection();
        
        try {
            BIFacade.getInstance().setDefaultDashboard(apiaConnection, dashboardId, ownerId, isPublic, applyAll, isAdmin, environment);
            DBManagerUtil.commit(apiaConnection);
        } catch (DAOException e) {
            DBManagerUtil.rollback(apiaConnection);
            throw new DogmaException(e);
        }catch (DogmaException e) {
            DBManagerUtil.rollback(apiaConnection);
            throw e;
        } finally {
            DBManagerUtil.close(apiaConnection);
        }
    }

    /**
     * Read-only, with no commit or rollback; the connection is only closed.
     */
    public java.util.Map<Integer,java.util.Collection<String>> getSectionsUsedByDashboards(java.lang.Integer ownerId,
                                                                                                java.lang.Integer sectionId) throws DogmaException {
        DBConnection apiaConnection = null;
        apiaConnection = DBManagerUtil.getApiaConnection();
        
        try {
            return BIFacade.getInstance().getSectionsUsedByDashboards(apiaConnection, ownerId, sectionId);
        }catch (DogmaException e) {
            throw e;
        } finally {
            DBManagerUtil.close(apiaConnection);
        }
    }

    /**
     * No connection is opened here. dbConId and connId are handed to BIFacade as they are.
     */
    public java.lang.String getCubeTablesXML(Collection<String> tablesCol,
                                             java.lang.Integer dbConId,
                                             int connId) {
        return BIFacade.getInstance().getCubeTablesXML(tablesCol, dbConId, connId);
    }

    public java.lang.String getCubeSQLCols(java.lang.Integer dbConId,
                                           java.lang.Integer ownerId,
                                           java.lang.String sql) throws DogmaException {
        DBConnection apiaConnection = null;
        apiaConnection = DBManagerUtil.getApiaConnection();
        DBConnection biConnection = null;
        
        try {
            // dbConId picks the database the SQL runs against. Null or 0 means the default BI
            // connection, and -1 reuses the apia connection. Any other id is read as a stored
            // connection record through the apia connection.
            if(dbConId == null || dbConId == 0) {
                biConnection = DBManagerUtil.getBiConnection();
            } else if(dbConId==-1){
                    biConnection = apiaConnection;
            }else{
                // The stored connection is looked up by ownerId together with dbConId, always over
                // the apia connection. That is why the apia connection is opened even when the SQL
                // itself runs elsewhere.
                DbConnectionVo dbConnectionVo = DbConnectionDAO.getInstance().getDbConnectionVo(apiaConnection,ownerId, dbConId);
                String dbType=dbConnectionVo.getDbConTypeName();                 
                // The instance name is the type name, a middle dot (U+00B7), "BI", then the
                // connection name. Type "oracle" with name "sales" gives "oracle·BIsales". Every
                // method of this class builds it in this exact form.
                String cInstanceName = dbType + "\u00b7" + 
                                "BI" + dbConnectionVo.getDbConName();
                biConnection = DBManagerUtil.getDbVoConnection(cInstanceName, dbConnectionVo);
            }
            
            // The SQL runs on whichever connection was picked above, which can be the apia
            // connection when dbConId is -1.
            return BIFacade.getInstance().getCubeSQLCols(biConnection, sql);
        } catch (DAOException e) {
            throw new DogmaException(e);
        }catch (DogmaException e) {
            throw e;
        } finally {
            // The nested try makes sure the BI connection close still runs when closing the apia
            // connection throws.
            try {
                DBManagerUtil.close(apiaConnection);
            } finally {
                // The BI connection is not closed for -1 because it is then the same object as the
                // apia connection, which was just closed above. For null and 0 it came from
                // getBiConnection, and for positive ids from getDbVoConnection, so it is closed
                // here.
                if(dbConId == null || dbConId >=0)
                    DBManagerUtil.close(biConnection);
            }
        }
    }

    public java.lang.String testCubeSql(java.lang.Integer dbConId,
                                        java.lang.String sql,
                                        java.lang.Integer ownerId) throws DogmaException {
        DBConnection apiaConnection = null;
        apiaConnection = DBManagerUtil.getApiaConnection();
        DBConnection biConnection = null;
        
        try {
            if(dbConId == null || dbConId == 0) {
                biConnection = DBManagerUtil.getBiConnection();
            } else if(dbConId==-1){
                    biConnection = apiaConnection;
            }else{
                DbConnectionVo dbConnectionVo = DbConnectionDAO.getInstance().getDbConnectionVo(apiaConnection,ownerId, dbConId);
                String dbType=dbConnectionVo.getDbConTypeName();              
                String cInstanceName = dbType + "\u00b7" + 
                                "BI" + dbConnectionVo.getDbConName();
                biConnection = DBManagerUtil.getDbVoConnection(cInstanceName, dbConnectionVo);
            }
            
            // Same routing as getCubeSQLCols. With -1 the test SQL runs on the apia connection
            // itself.
            return BIFacade.getInstance().testCubeSql(biConnection, sql);
        } catch (DAOException e) {
            throw new DogmaException(e);
        }catch (DogmaException e) {
            throw e;
        } finally {
            try {
                DBManagerUtil.close(apiaConnection);
            } finally {
                if(dbConId == null || dbConId >=0)
                    DBManagerUtil.close(biConnection);
            }
        }
    }

    public java.lang.String testWidSql(java.lang.Integer dbConId,
                                       java.lang.String sql,
                                       java.lang.Integer ownerId,
                                       boolean useBeanShell) throws DogmaException {
        DBConnection apiaConnection = null;
        apiaConnection = DBManagerUtil.getApiaConnection();
        DBConnection biConnection = null;
        
        try {
            if(dbConId == null || dbConId == 0) {
                biConnection = DBManagerUtil.getBiConnection();
            } else if(dbConId==-1){
                biConnection = apiaConnection;
            }else{
                DbConnectionVo dbConnectionVo = DbConnectionDAO.getInstance().getDbConnectionVo(apiaConnection,ownerId, dbConId);
                String dbType=dbConnectionVo.getDbConTypeName();              
                String cInstanceName = dbType + "\u00b7" +
                                "BI" + dbConnectionVo.getDbConName();
                biConnection = DBManagerUtil.getDbVoConnection(cInstanceName, dbConnectionVo);
            }
            
            // useBeanShell is passed through unchanged; the routing by dbConId is the same as in
            // testCubeSql.
            return BIFacade.getInstance().testWidSql(biConnection, sql, useBeanShell);
        } catch (DAOException e) {
            throw new DogmaException(e);
        }catch (DogmaException e) {
            throw e;
        } finally {
            try {
                DBManagerUtil.close(apiaConnection);
            } finally {
                if(dbConId == null || dbConId >=0)
                    DBManagerUtil.close(biConnection);
            }
        }
    }

    public java.lang.String loadCubeTableColumnTypes(java.lang.Integer dbConId,
                                                     java.lang.String tableNameStr,
                                                     java.util.HashMap<String, String> jdbcTypeNamesMappingHashMap,
                                                     java.lang.Integer ownerId) throws DogmaException {
        DBConnection apiaConnection = null;
        apiaConnection = DBManagerUtil.getApiaConnection();
        DBConnection biConnection = null;
        String dbType=null;
        
        try {
            // dbType follows the chosen connection. It is BIParameters.BIDB_IMPLEMENTATION for the
            // default BI connection and Configuration.DB_IMPLEMENTATION for the apia connection.
            // Otherwise it is the stored type name. This keeps the column type mapping tied to the
            // database the table is actually read from.
            if(dbConId == null || dbConId == 0) {
                biConnection = DBManagerUtil.getBiConnection();
                dbType = BIParameters.BIDB_IMPLEMENTATION;
            } else if(dbConId==-1){
                biConnection = apiaConnection;
                dbType = Configuration.DB_IMPLEMENTATION;
            }else{
                DbConnectionVo dbConnectionVo = DbConnectionDAO.getInstance().getDbConnectionVo(apiaConnection,ownerId, dbConId);
                dbType=dbConnectionVo.getDbConTypeName();
                String cInstanceName = dbType + "\u00b7" + 
                                "BI" + dbConnectionVo.getDbConName();
                biConnection = DBManagerUtil.getDbVoConnection(cInstanceName, dbConnectionVo);
            }
            
            // dbType is passed together with the connection so that both always describe the same
            // database.
            return BIFacade.getInstance().loadCubeTableColumnTypes(biConnection, dbType ,tableNameStr, jdbcTypeNamesMappingHashMap);
        } catch (DAOException e) {
            throw new DogmaException(e);
        }catch (DogmaException e) {
            throw e;
        } finally {
            try {
                DBManagerUtil.close(apiaConnection);
            } finally {
                if(dbConId == null || dbConId >=0)
                    DBManagerUtil.close(biConnection);
            }
        }
    }

    public java.lang.String loadCubeSQLColumnTypes(java.lang.Integer dbConId,
                                                   java.lang.String sql,
                                                   java.util.HashMap<String, String> jdbcTypeNamesMappingHashMap,
                                                   java.lang.Integer ownerId,
                                                   java.lang.String cubeName) throws DogmaException {
        DBConnection apiaConnection = null;
        apiaConnection = DBManagerUtil.getApiaConnection();
        DBConnection biConnection = null;
        String dbType=null;
        
        try {
            if(dbConId == null || dbConId == 0) {
                biConnection = DBManagerUtil.getBiConnection();
                dbType = BIParameters.BIDB_IMPLEMENTATION;
            } else if(dbConId==-1){
                biConnection = apiaConnection;
                dbType = Configuration.DB_IMPLEMENTATION;
            }else{
                DbConnectionVo dbConnectionVo = DbConnectionDAO.getInstance().getDbConnectionVo(apiaConnection,ownerId, dbConId);
                dbType=dbConnectionVo.getDbConTypeName();
                String cInstanceName = dbType + "\u00b7" +
                                "BI" + dbConnectionVo.getDbConName();
                biConnection = DBManagerUtil.getDbVoConnection(cInstanceName, dbConnectionVo);
            }
            
            // cubeName is passed to the facade alongside the SQL and the type mapping.
            return BIFacade.getInstance().loadCubeSQLColumnTypes(biConnection, dbType, sql, 
                                                                 jdbcTypeNamesMappingHashMap, cubeName);
        } catch (DAOException e) {
            throw new DogmaException(e);
        }catch (DogmaException e) {
            throw e;
        } finally {
            try {
                DBManagerUtil.close(apiaConnection);
            } finally {
                if(dbConId == null || dbConId >=0)
                    DBManagerUtil.close(biConnection);
            }
        }
    }

    
    public java.lang.String getCubeSQLColumnAndTypes(java.lang.Integer dbConId,
                                                     java.lang.String sql,
                                                     java.lang.Integer ownerId) throws DogmaException {
        DBConnection apiaConnection = null;
        apiaConnection = DBManagerUtil.getApiaConnection();
        DBConnection biConnection = null;
        String dbType=null;
        
        try {
            if(dbConId == null || dbConId == 0) {
                biConnection = DBManagerUtil.getBiConnection();
                dbType = BIParameters.BIDB_IMPLEMENTATION;
            } else if(dbConId==-1){
                biConnection = apiaConnection;
                dbType = Configuration.DB_IMPLEMENTATION;
            }else{
                DbConnectionVo dbConnectionVo = DbConnectionDAO.getInstance().getDbConnectionVo(apiaConnection,ownerId, dbConId);
                dbType=dbConnectionVo.getDbConTypeName();
                String cInstanceName = dbType + "\u00b7" + 
                                "BI" + dbConnectionVo.getDbConName();
                biConnection = DBManagerUtil.getDbVoConnection(cInstanceName, dbConnectionVo);
            }
            
            // Unlike loadCubeSQLColumnTypes, no type name mapping is passed, only dbType.
            return BIFacade.getInstance().getCubeSQLColumnAndTypes(biConnection, dbType, sql);
        } catch (DAOException e) {
            throw new DogmaException(e);
        }catch (DogmaException e) {
            throw e;
        } finally {
            try {
                DBManagerUtil.close(apiaConnection);
            } finally {
                if(dbConId == null || dbConId >=0)
                    DBManagerUtil.close(biConnection);
            }
        }
    }

    public java.lang.String getCubeColumnsXML(java.lang.Integer dbConId,
                                              java.lang.Integer ownerId,
                                              java.lang.String tableName,
                                              java.util.HashMap<String, String> jdbcTypeNamesMappingHashMap) throws DogmaException {
        DBConnection apiaConnection = null;
        apiaConnection = DBManagerUtil.getApiaConnection();
        DBConnection biConnection = null;
        String dbType=null;
        
        try {
            if(dbConId == null || dbConId == 0) {
                biConnection = DBManagerUtil.getBiConnection();
                dbType = BIParameters.BIDB_IMPLEMENTATION;
            } else if(dbConId==-1){
                biConnection = apiaConnection;
                dbType = Configuration.DB_IMPLEMENTATION;
            }else{// si tiene alguna conexion a BD
                DbConnectionVo dbConnectionVo = DbConnectionDAO.getInstance().getDbConnectionVo(apiaConnection,ownerId, dbConId);
                dbType=dbConnectionVo.getDbConTypeName();
                String cInstanceName = dbType + "\u00b7" +
                                "BI" + dbConnectionVo.getDbConName();
                biConnection = DBManagerUtil.getDbVoConnection(cInstanceName, dbConnectionVo);
            }
            
            // The type mapping is applied by the facade against dbType of the connection picked
            // above.
            return BIFacade.getInstance().getCubeColumnsXML(biConnection, dbType, tableName, 
                                                            jdbcTypeNamesMappingHashMap);
        } catch (DAOException e) {
            throw new DogmaException(e);
        }catch (DogmaException e) {
            throw e;
        } finally {
            try {
                DBManagerUtil.close(apiaConnection);
            } finally {
                if(dbConId == null || dbConId >=0)
                    DBManagerUtil.close(biConnection);
            }
        }
    }

    public java.lang.String getCubeTableColumns(java.lang.Integer dbConId,
                                                java.lang.Integer ownerId,
                                                java.lang.String tableName) throws DogmaException {
        DBConnection apiaConnection = null;
        apiaConnection = DBManagerUtil.getApiaConnection();
        DBConnection biConnection = null;
        String dbType=null;
        
        try {
            if(dbConId == null || dbConId == 0) {
                biConnection = DBManagerUtil.getBiConnection();
                dbType = BIParameters.BIDB_IMPLEMENTATION;
            } else if(dbConId==-1){
                biConnection = apiaConnection;
                dbType = Configuration.DB_IMPLEMENTATION;
            }else{
                DbConnectionVo dbConnectionVo = DbConnectionDAO.getInstance().getDbConnectionVo(apiaConnection,ownerId, dbConId);
                dbType=dbConnectionVo.getDbConTypeName();
                String cInstanceName = dbType + "\u00b7" +
                                "BI" + dbConnectionVo.getDbConName();
                biConnection = DBManagerUtil.getDbVoConnection(cInstanceName, dbConnectionVo);
            }
            // dbType here comes from the same branch that picked biConnection.
            return BIFacade.getInstance().getCubeTableColumns(biConnection, dbType, tableName);
        } catch (DAOException e) {
            throw new DogmaException(e);
        }catch (DogmaException e) {
            throw e;
        } finally {
            try {
                DBManagerUtil.close(apiaConnection);
            } finally {
                if(dbConId == null || dbConId >=0)
                    DBManagerUtil.close(biConnection);
            }
        }
    }

    public java.util.Collection<String> getCubeTablesCol(java.lang.Integer dbConId,
                                                         java.lang.Integer ownerId) throws DogmaException {
        DBConnection apiaConnection = null;
        apiaConnection = DBManagerUtil.getApiaConnection();
        DBConnection biConnection = null;
        String dbType=null;
        
        try {
            if(dbConId == null || dbConId == 0) {
                biConnection = DBManagerUtil.getBiConnection();
                dbType = BIParameters.BIDB_IMPLEMENTATION;
            } else if(dbConId==-1){
                biConnection = apiaConnection;
                dbType = Configuration.DB_IMPLEMENTATION;
            }else{
                DbConnectionVo dbConnectionVo = DbConnectionDAO.getInstance().getDbConnectionVo(apiaConnection,ownerId, dbConId);
                dbType=dbConnectionVo.getDbConTypeName();
                String cInstanceName = dbType + "\u00b7" + 
                                "BI" + dbConnectionVo.getDbConName();
                biConnection = DBManagerUtil.getDbVoConnection(cInstanceName, dbConnectionVo);
            }
            
            // The table list is read from the connection chosen by dbConId. For -1 that means
            // tables of the apia database.
            return BIFacade.getInstance().getCubeTablesCol(biConnection, dbType);
        } catch (DAOException e) {
            throw new DogmaException(e);
        }catch (DogmaException e) {
            throw e;
        } finally {
            try {
                DBManagerUtil.close(apiaConnection);
            } finally {
                if(dbConId == null || dbConId >=0)
                    DBManagerUtil.close(biConnection);
            }
        }
    }

    /**
     * Cube lookups use only the default BI connection, without commit or rollback.
     */
    public CubeVo getCubeByName(java.lang.String cubeName) throws DogmaException {     
        DBConnection biConnection = null;
        biConnection = DBManagerUtil.getBiConnection();
        
        try {
            return BIFacade.getInstance().getCubeByName(biConnection, cubeName);
        }catch (DogmaException e) {
            throw e;
        } finally {
            DBManagerUtil.close(biConnection);
        }
    }

    /**
     * Reads every cube through the default BI connection, which is closed before the result is
     * returned.
     */
    public java.util.Collection<CubeVo> getCubesAll() throws DogmaException  {      
        DBConnection biConnection = null;
        biConnection = DBManagerUtil.getBiConnection();
        
        try {
            return BIFacade.getInstance().getCubesAll(biConnection);
        }catch (DogmaException e) {
            throw e;
        } finally {
            DBManagerUtil.close(biConnection);
        }
    }

    /**
     * Same read pattern as getCubeByName, keyed by id instead of name.
     */
    public CubeVo getCubeById(java.lang.Integer cubeId) throws DogmaException {
        DBConnection biConnection = null;
        biConnection = DBManagerUtil.getBiConnection();
        
        try {
            return BIFacade.getInstance().getCubeById(biConnection, cubeId);
        }catch (DogmaException e) {
            throw e;
        } finally {
            DBManagerUtil.close(biConnection);
        }
    }

    public boolean existCubeName(java.lang.String cubeName,
                                 java.lang.Integer cubeId,
                                 java.lang.Integer dbownerId) throws DogmaException {
        boolean rta = false;
        
        DBConnection biConnection = null;
        biConnection = DBManagerUtil.getBiConnection();
        
        try {
            // cubeId and dbownerId are passed along with the name to the facade check.
            rta = BIFacade.getInstance().existCubeName(biConnection, cubeName, cubeId, dbownerId);
        }catch (DogmaException e) {
            throw e;
        } finally {
            DBManagerUtil.close(biConnection);
        }
        return rta;
    }

    public java.util.Collection<? extends BasicVo> getCubeDependencies(java.lang.Integer connId,
                                                                       java.lang.Integer cubeId) throws DogmaException {
        Collection<? extends BasicVo> basicVoList = null;
        
        DBConnection biConnection = null;
        DBConnection apiaConnection = null;
        
        // getBothConnection returns the apia connection at index 0 and the BI connection at index
        // 1. close(conn) in the finally block releases both.
        DBConnection conn[] = DBManagerUtil.getBothConnection();
        apiaConnection = conn[0];        
        biConnection = conn[1];
        
        try {
            // Reads through both connections without commit or rollback; both are closed in the
            // finally block.
            basicVoList = BIFacade.getInstance().getCubeDependencies(apiaConnection, biConnection, connId, cubeId);
        }catch (DogmaException e) {
            throw e;
        } finally {
            DBManagerUtil.close(conn);
        }
        return basicVoList;
    }

    public java.util.Collection<String> removeCube(Collection<CubeVo> cubeVoList,
                                         java.lang.Integer connId,
                                         java.lang.String cubeTableName) throws DogmaException {
        java.util.Collection<String> list = null;
        
        DBConnection biConnection = null;
        DBConnection apiaConnection = null;
        
        // Same index order as in getCubeDependencies. Rollback and close below act on the whole
        // array.
        DBConnection conn[] = DBManagerUtil.getBothConnection();
        apiaConnection = conn[0];        
        biConnection = conn[1];
        
        try {
            list = BIFacade.getInstance().removeCube(apiaConnection, biConnection, cubeVoList, connId,
                                                        cubeTableName);
            // Of the two connections, only the BI one is committed by this call.
            DBManagerUtil.commit(biConnection);
        } catch (DAOException e) {
            DBManagerUtil.rollback(conn);
            throw new DogmaException(e);
        }catch (DogmaException e) {
            DBManagerUtil.rollback(conn);
            throw e;
        } finally {
            DBManagerUtil.close(conn);
        }
        return list;
    }

    /**
     * Same two-connection pattern as removeCube, but committing both connections.
     */
    public java.util.Collection<Object> removeCubeFromDesigner(java.util.Collection<CubeVo> cubes,
                                                               java.lang.Integer connId,
                                                               java.lang.String dbUserDesigner) throws DogmaException {
        java.util.Collection<Object> res = null;
        
        DBConnection biConnection = null;
        DBConnection apiaConnection = null;
        
        DBConnection conn[] = DBManagerUtil.getBothConnection();
        apiaConnection = conn[0];        
        biConnection = conn[1];
        
        try {
            res = BIFacade.getInstance().removeCubeFromDesigner(apiaConnection, biConnection, cubes, 
                                                                   connId, dbUserDesigner);
            // Both connections are committed by the same call, and on failure both are rolled back
            // together.
            DBManagerUtil.commit(conn);
        } catch (DAOException e) {
            DBManagerUtil.rollback(conn);
            throw new DogmaException(e);
        }catch (DogmaException e) {
            DBManagerUtil.rollback(conn);
            throw e;
        } finally {
            DBManagerUtil.close(conn);
        }
        return res;
    }

    /**
     * Returns the facade's delete result instead of a plain collection. The transaction handling
     * matches removeCubeFromDesigner.
     */
    public DeleteResultVo removeCubesFromDesigner(java.util.Collection<CubeVo> cubes,
                                       java.lang.Integer connId,
                                       java.lang.String dbUserDesigner) throws DogmaException {
        DeleteResultVo deleteResultVo = null;
        
        DBConnection biConnection = null;
        DBConnection apiaConnection = null;
        
        DBConnection conn[] = DBManagerUtil.getBothConnection();
        apiaConnection = conn[0];        
        biConnection = conn[1];
        
        try {
            deleteResultVo = BIFacade.getInstance().removeCubesFromDesigner(apiaConnection, biConnection, 
                                                                       cubes, connId, dbUserDesigner);
            
            // Commit happens only after the whole collection of cubes has been handled by the
            // facade call. A failure on any of them rolls back both connections.
            DBManagerUtil.commit(conn);
        } catch (DAOException e) {
            DBManagerUtil.rollback(conn);
            throw new DogmaException(e);
        }catch (DogmaException e) {
            DBManagerUtil.rollback(conn);
            throw e;
        } finally {
            DBManagerUtil.close(conn);
        }
        return deleteResultVo;
    }


}
