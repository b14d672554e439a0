package com.tortezo.core;

import biz.lanrevik.apia.vo.DeleteResultVo;

import com.tortezo.bi.BIFacade;
import com.tortezo.design.DesignFacade;
import com.talvalor.Configuration;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.dao.DbConnectionDAO;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.vo.CubeVo;
import com.talvalor.vo.DbConnectionVo;
import com.talvalor.vo.ErrMessageVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ObjAccessVo;
import com.talvalor.vo.ProfileVo;
import com.talvalor.vo.ReportVo;
import com.talvalor.vo.SchBusClaActivityVo;
import com.talvalor.vo.SchemaVo;
import com.talvalor.vo.biSchemaDef.MeasureInfoVo;
import com.talvalor.vo.biSchemaDef.SchemaInfoVo;
import com.talvalor.vo.custom.CubeViewMdxVo;
import com.talvalor.vo.filter.ReportFilterVo;
import com.talvalor.vo.filter.SchemaFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import java.util.Collection;
import java.util.HashMap;

/**
 * Entry point that wraps design and BI operations in connection handling. Each call opens its own
 * connections, delegates to DesignFacade or BIFacade, and closes the connections in finally.
 * Writing calls commit only after the delegate returns and roll back before rethrowing. Reading
 * calls never commit.
 */
public class CoreFacade {

    public void updateDbConn(DbConnectionVo dbConnec, Collection<ObjAccessVo> accessVo, UserData userData) throws DogmaException {
        DBConnection apiaConn = DBManagerUtil.getApiaConnection();
        try {
            DesignFacade.getInstance().updateDbConn(apiaConn, dbConnec, accessVo, userData);
            // The commit is reached only when the delegate returns normally; any exception skips
            // it and goes to rollback.
            DBManagerUtil.commit(apiaConn);
        } catch (DAOException e) {
            DBManagerUtil.rollback(apiaConn);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(apiaConn);
            throw e;
        } finally {
            // Closing in finally returns the connection on every path, including after a rollback.
            DBManagerUtil.close(apiaConn);
        }
    }

    public DeleteResultVo removeDbConn(Collection<DbConnectionVo> dbConnecs, String comment) throws DogmaException {
        // The array holds the Apia connection at index 0 and the BI connection at index 1; every
        // two-connection method here depends on that order.
        DBConnection[] conns = DBManagerUtil.getBothConnection();
        DBConnection apiaConn = conns[0], biConn = conns[1];
        try {
            DeleteResultVo resultVo = DesignFacade.getInstance().removeDbConn(apiaConn, biConn, dbConnecs, comment);
            // Both connections are committed together, and only once the delegate has returned, so
            // a failure during the delete leaves neither one committed by this method.
            DBManagerUtil.commit(conns);
            return resultVo;
        } catch (DAOException e) {
            // Both connections are rolled back before the exception leaves, so no partial delete
            // is committed on either database.
            DBManagerUtil.rollback(conns);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(conns);
            throw e;
        } finally {
            DBManagerUtil.close(conns);
        }
    }

    //report
    public NavigationVo getReportList(Integer pageIndex, Integer pageSize, ReportFilterVo reportFilter) throws DogmaException {
        // A read only closes the connection; the catch just rethrows, and there is no commit or
        // rollback.
        DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
        try {
            return DesignFacade.getInstance().getReportList(apiaConnection, pageIndex, pageSize, reportFilter);
        } catch (DogmaException e) {
            throw e;
        } finally {
            DBManagerUtil.close(apiaConnection);
        }
    }

    public void insertReport(ReportVo report, Collection<ObjAccessVo> accessVo, UserData userData) throws DogmaException {
        DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
        try {
            DesignFacade.getInstance().insertReport(apiaConnection, report, accessVo, userData);
            DBManagerUtil.commit(apiaConnection);
        } catch (DAOException e) {
            DBManagerUtil.rollback(apiaConnection);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(apiaConnection);
            throw e;
        } finally {
            DBManagerUtil.close(apiaConnection);
        }
    }

    public void updateReport(ReportVo reportVo, Collection<ObjAccessVo> accessVo, UserData userData) throws DogmaException {
        DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
        try {
            DesignFacade.getInstance().updateReport(apiaConnection, reportVo, accessVo, userData);
            DBManagerUtil.commit(apiaConnection);
        } catch (DAOException e) {
            DBManagerUtil.rollback(apiaConnection);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(apiaConnection);
            throw e;
        } finally {
            DBManagerUtil.close(apiaConnection);
        }
    }

    public Collection<Object> removeReport(Collection<ReportVo> reports, String comment) throws DogmaException {
        DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
        try {
            // The delegate's orphan objects are returned only after the commit has succeeded.
            Collection orphanObjects = DesignFacade.getInstance().removeReport(apiaConnection, reports, comment);
            DBManagerUtil.commit(apiaConnection);
            return orphanObjects;
        } catch (DAOException e) {
            DBManagerUtil.rollback(apiaConnection);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(apiaConnection);
            throw e;
        } finally {
            DBManagerUtil.close(apiaConnection);
        }
    }

    public DeleteResultVo removeReports(Collection<ReportVo> reports, String comment) throws DogmaException {
        DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
        try {
        	DeleteResultVo deleteResultVo = DesignFacade.getInstance().removeReports(apiaConnection, reports, comment);            
            DBManagerUtil.commit(apiaConnection);
            return deleteResultVo;            
        } catch (DAOException e) {
            DBManagerUtil.rollback(apiaConnection);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(apiaConnection);
            // Unlike the other writing methods, a DogmaException here is wrapped in a new
            // DogmaException, so callers see the original one as its cause.
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(apiaConnection);
        }
    }

    public ReportVo getReport(Integer reportId, Integer reportVersion) throws DogmaException {

        DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
        try {
            return DesignFacade.getInstance().getReport(apiaConnection, reportId, reportVersion);
        } catch (DogmaException e) {
            throw e;
        } finally {
            DBManagerUtil.close(apiaConnection);
        }
    }

    public Integer createNewReportFunctionality(ReportVo vo, String comment ) throws DogmaException {
        DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
        try {
            // The new functionality id is returned only after the commit, so a caller never
            // receives an id whose row was rolled back.
            Integer functId = DesignFacade.getInstance().createNewReportFunctionality(apiaConnection, vo, comment);
            DBManagerUtil.commit(apiaConnection);
            return functId;
        } catch (DAOException e) {
            DBManagerUtil.rollback(apiaConnection);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(apiaConnection);
            throw e;
        } finally {
            DBManagerUtil.close(apiaConnection);
        }
    }
    
    public void updateReportFunctionality(ReportVo vo, String comment) throws DogmaException {
        DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
        try {
            DesignFacade.getInstance().updateReportFunctionality(apiaConnection, vo, comment);
            DBManagerUtil.commit(apiaConnection);
        } catch (DAOException e) {
            DBManagerUtil.rollback(apiaConnection);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(apiaConnection);
            throw e;
        } finally {
            DBManagerUtil.close(apiaConnection);
        }
    }
    
    public void cloneReport(Integer reportId, ReportVo report, UserData userData) throws DogmaException {
        DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
        try {
            // The clone is written on one Apia connection and committed as a whole, or rolled back
            // as a whole on failure.
            DesignFacade.getInstance().cloneReport(apiaConnection, reportId, report, userData);
            DBManagerUtil.commit(apiaConnection);
        } catch (DAOException e) {
            DBManagerUtil.rollback(apiaConnection);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(apiaConnection);
            throw e;
        } finally {
            DBManagerUtil.close(apiaConnection);
        }
    }

    public Collection<ProfileVo> getReportDependencies(Integer reportId) throws DogmaException {

        DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
        try {
            return DesignFacade.getInstance().getReportDependencies(apiaConnection, reportId);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(apiaConnection);
            throw e;
        } finally {
            DBManagerUtil.close(apiaConnection);
        }
    }

    public void processReport(ReportVo reportVo) throws DogmaException {
        DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
        try {
            DesignFacade.getInstance().processReport(apiaConnection, reportVo);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(apiaConnection);
            throw e;
        } finally {
            DBManagerUtil.close(apiaConnection);
        }
    }

    public void createReportDefinitionFile(ReportVo reportVo) throws DogmaException {
        // No connection is opened here; the work is delegated directly with the given report.
        DesignFacade.getInstance().createReportDefinitionFile(reportVo);
    }

    public String testSql(Integer dbconId, String sqlString, UserData userData) throws DogmaException {
        DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
        DBConnection conn = null;
        try {
            // A null or -1 id means the SQL is tested against the Apia database itself rather than
            // a configured connection.
            if (dbconId == null || dbconId == -1) {
                // A second Apia connection is opened so the test runs on its own connection,
                // separate from apiaConnection, which is used only for the lookup; both are closed
                // in the finally block.
                conn = DBManagerUtil.getApiaConnection();
                String databaseImpl = Configuration.DB_IMPLEMENTATION;
            } else {
                // On this branch userData is dereferenced, so it must not be null when a real
                // connection id is given.
                DbConnectionVo dbconVo = DbConnectionDAO.getInstance().getDbConnectionVo(apiaConnection, userData.getEnvironmentId(), dbconId);
                String driver = dbconVo.getDbConTypeName();
                // The alias joins the connection type name, a middle-dot separator, the literal
                // "BI" and the connection name; for type "oracle" and name "Sales" it is
                // "oracle·BISales".
                String dbAlias = driver + "\u00b7" + "BI" + dbconVo.getDbConName();
                conn = DBManagerUtil.getApiaConnection(dbAlias, dbconVo.getDbConUser(), dbconVo.getDbConPassword(), dbconVo.getDbConString());
            }
            return DesignFacade.getInstance().testSql(conn,sqlString);
        } catch (DAOException e) {
            // Only DAOException is wrapped; a DogmaException from the delegate passes through
            // unchanged.
            throw new DogmaException(e);
        } finally {
            // The nested try/finally makes sure conn is still closed when closing apiaConnection
            // throws.
            try {
                apiaConnection.close();
            } finally {
                // conn stays null when the lookup or the opening of the target connection fails
                // before assignment.
                if (conn != null) {
                    
                    conn.close();
                    
                }
            }
        }
    }

    //schema
    public String getSchemaErrorMsg(Collection<ErrMessageVo> errors) {
        return BIFacade.getInstance().getSchemaErrorMsg(errors);
    }

    public Integer getSchemaBusEntId(Integer schemaId, Integer busEntId) throws DogmaException {
        DBConnection apiaConn = DBManagerUtil.getApiaConnection();
        try {
            // With no catch block, any DogmaException propagates after the connection is closed.
            return BIFacade.getInstance().getSchemaBusEntId(apiaConn, schemaId, busEntId);
        } finally {
            DBManagerUtil.close(apiaConn);;
        }
    }

    public int hasSchemaDataLoadedForEntCube(Integer schemaId, Integer cubeId) throws DogmaException {

        // The read opens both connections because the delegate looks at data in both databases;
        // they are closed together in finally.
        DBConnection[] conns = DBManagerUtil.getBothConnection();
        DBConnection apiaConn = conns[0], biConn = conns[1];

        try {
            return BIFacade.getInstance().hasSchemaDataLoadedForEntCube(apiaConn, biConn, schemaId, cubeId);
        } catch (DogmaException e) {
            throw e;
        } finally {
            DBManagerUtil.close(conns);
        }
    }

    public int hasSchemaDataLoadedForProCube(Integer schemaId, Integer cubeId) throws DogmaException {

        DBConnection[] conns = DBManagerUtil.getBothConnection();
        DBConnection apiaConn = conns[0], biConn = conns[1];

        try {
            return BIFacade.getInstance().hasSchemaDataLoadedForProCube(apiaConn, biConn, schemaId, cubeId);
        } catch (DogmaException e) {
            throw e;
        } finally {
            DBManagerUtil.close(conns);
        }
    }

    public SchemaVo getSchema(Integer schemaId) throws DogmaException {

        DBConnection[] conns = DBManagerUtil.getBothConnection();
        DBConnection apiaConn = conns[0], biConn = conns[1];

        try {
            return BIFacade.getInstance().getSchema(apiaConn, biConn, schemaId);
        } catch (DogmaException e) {
            throw e;
        } finally {
            DBManagerUtil.close(conns);
        }
    }

    public NavigationVo getSchemaList(Integer pageIndex, Integer pageSize, SchemaFilterVo schemaFilter) throws DogmaException {

        DBConnection[] conns = DBManagerUtil.getBothConnection();
        DBConnection apiaConn = conns[0], biConn = conns[1];

        try {
            return BIFacade.getInstance().getSchemaList(apiaConn, biConn, pageIndex, pageSize, schemaFilter);
        } catch (DogmaException e) {
            throw e;
        } finally {
            DBManagerUtil.close(conns);
        }
    }

    public int getSchemanNumberOfInstances(Integer schemaId, Integer schemaVersion) throws DogmaException {
        DBConnection[] conns = DBManagerUtil.getBothConnection();
        DBConnection apiaConn = conns[0], biConn = conns[1];

        try {
            return BIFacade.getInstance().getSchemaNumberOfInstances(apiaConn, biConn, schemaId, schemaVersion);
        } catch (DogmaException e) {
            throw e;
        } finally {
            DBManagerUtil.close(conns);
        }
    }
	
    public void updateSchemaBIEntityData(Integer schemaId, Integer schemaVersion, UserData userData) throws DogmaException {

        DBConnection[] conns = DBManagerUtil.getBothConnection();
        DBConnection apiaConn = conns[0], biConn = conns[1];
        try {
            BIFacade.getInstance().updateSchemaBIEntityData(apiaConn, biConn, schemaId, schemaVersion, userData);
            // The BI entity data update spans both databases, so both connections are committed
            // together only after the delegate succeeds.
            DBManagerUtil.commit(conns);
        } catch (DAOException e) {
            DBManagerUtil.rollback(conns);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(conns);
            throw e;
        } finally {
            DBManagerUtil.close(conns);
        }
    }    

    public HashMap<Integer, Collection<CubeViewMdxVo>> getSchemaAllCubesViews() throws DogmaException {
        // Reads of cube views, measures and schemas open only the BI connection.
        DBConnection biConn = DBManagerUtil.getBiConnection();
        try {
            return BIFacade.getInstance().getSchemaAllCubesViews(biConn);
        } catch (DogmaException e) {
            throw e;
        } finally {
            DBManagerUtil.close(biConn);
        }
    }

    public HashMap<Integer, Collection<MeasureInfoVo>> getSchemaAllCubesMeasures() throws DogmaException {
        DBConnection biConn = DBManagerUtil.getBiConnection();
        try {
            return BIFacade.getInstance().getSchemaAllCubesMeasures(biConn);
        } catch (DogmaException e) {
            throw e;
        } finally {
            DBManagerUtil.close(biConn);
        }
    }

    public SchemaVo getSchemaByCubeId(Integer cubeId) throws DogmaException {
        DBConnection biConn = DBManagerUtil.getBiConnection();
        try {
            // The connection-taking overload does the work; this method only adds opening and
            // closing.
            return getSchemaByCubeId(biConn, cubeId);
        } catch (DogmaException e) {
            throw e;
        } finally {
            DBManagerUtil.close(biConn);
        }
    }

    /**
     * This overload neither commits nor closes; the caller owns biConnection and may use it inside
     * its own unit of work.
     */
    public SchemaVo getSchemaByCubeId(DBConnection biConnection, Integer cubeId) throws DogmaException {
        try {
            return BIFacade.getInstance().getSchemaByCubeId(biConnection, cubeId);
        } catch (DogmaException e) {
            throw e;
        }
    }

    public String getSchemaXmlDef(Integer cubeId) throws DogmaException {
        DBConnection biConn = DBManagerUtil.getBiConnection();
        try {
            return BIFacade.getInstance().getSchemaXmlDef(biConn, cubeId);
        } catch (DogmaException e) {
            throw e;
        } finally {
            DBManagerUtil.close(biConn);
        }
    }

    public String getSchemaXmlDef(Integer cubeId, boolean detreeMines) throws DogmaException {
        DBConnection biConn = DBManagerUtil.getBiConnection();
        try {
            return BIFacade.getInstance().getSchemaXmlDef(biConn, cubeId, detreeMines);
        } catch (DogmaException e) {
            throw e;
        } finally {
            DBManagerUtil.close(biConn);
        }
    }

    public Collection<SchemaVo> getSchemasWithEnv() throws DogmaException {
        DBConnection biConn = DBManagerUtil.getBiConnection();
        try {
            return BIFacade.getInstance().getSchemasWithEnv(biConn);
        } catch (DogmaException e) {
            throw e;
        } finally {
            DBManagerUtil.close(biConn);
        }
    }

    public Collection<SchemaVo> getSchemaAll() throws DogmaException {
        DBConnection biConn = DBManagerUtil.getBiConnection();
        try {
            return BIFacade.getInstance().getSchemaAll(biConn);
        } catch (DogmaException e) {
            throw e;
        } finally {
            DBManagerUtil.close(biConn);
        }
    }

    public Integer getSchemaId(Integer processId) throws DogmaException {
        DBConnection biConn = DBManagerUtil.getBiConnection();
        try {
            return BIFacade.getInstance().getSchemaId(biConn, processId);
        } catch (DogmaException e) {
            throw e;
        } finally {
            DBManagerUtil.close(biConn);
        }
    }

    public CubeVo getSchemaCubeById(Integer cubeId) throws DogmaException {
        DBConnection biConn = DBManagerUtil.getBiConnection();
        try {
            return BIFacade.getInstance().getSchemaCubeById(biConn, cubeId);
        } catch (DogmaException e) {
            throw e;
        } finally {
            DBManagerUtil.close(biConn);
        }
    }

    public String getBtnAvailables(Integer schemaId) throws DogmaException {
        DBConnection biConn = DBManagerUtil.getBiConnection();
        try {
            return BIFacade.getInstance().getBtnAvailables(biConn, schemaId);
        } catch (DogmaException e) {
            throw e;
        } finally {
            DBManagerUtil.close(biConn);
        }
    }

    public int getSchemaTableCountInBIBD(Integer schemaId, Integer cubeId) throws DogmaException {

        DBConnection biConn = DBManagerUtil.getBiConnection();

        try {
            return BIFacade.getInstance().getSchemaTableCountInBIBD(biConn, schemaId, cubeId);
        } catch (DogmaException e) {
            throw e;
        } finally {
            DBManagerUtil.close(biConn);
        }
    }

    public void removeSchemaProcessDwColumns(Integer cubeId, Integer processId, String processType) throws DogmaException {
        DBConnection biConn = DBManagerUtil.getBiConnection();

        try {
            BIFacade.getInstance().removeSchemaProcessDwColumns(biConn, cubeId, processId, processType);
            // Only the BI connection is used, so commit and rollback affect just the BI database.
            DBManagerUtil.commit(biConn);
        } catch (DAOException e) {
            DBManagerUtil.rollback(biConn);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(biConn);
            throw e;
        } finally {
            DBManagerUtil.close(biConn);
        }
    }

    public boolean deleteSchemaProcessOrEntityCubeData(Object schemaId, Integer busEntId, SchemaVo superSchema, SchBusClaActivityVo activity, String processType, String schemaXmlDef) throws DogmaException {
        DBConnection[] conns = DBManagerUtil.getBothConnection();
        DBConnection apiaConn = conns[0], biConn = conns[1];
        try {
            // The delegate's result is returned only after both connections are committed; any
            // failure rolls both back first.
            boolean result = BIFacade.getInstance().deleteSchemaProcessOrEntityCubeData(apiaConn, biConn, schemaId, busEntId, superSchema, activity, processType, schemaXmlDef);
            DBManagerUtil.commit(conns);
            return result;
        } catch (DAOException e) {
            DBManagerUtil.rollback(conns);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(conns);
            throw e;
        } finally {
            DBManagerUtil.close(conns);
        }
    }

    public String updateSchemaAndCube(SchemaInfoVo mainSchemaInfo, SchemaVo mainSchema, CubeVo cube, UserData user, Collection<ProfileVo> ghostProfiles, Integer superSchemaId, SchBusClaActivityVo activity, boolean hasToGenerateFunctionality, Collection<ObjAccessVo> accesses) throws DogmaException {
        DBConnection[] conns = DBManagerUtil.getBothConnection();
        DBConnection apiaConn = conns[0], biConn = conns[1];
        try {
            // The returned message comes from the delegate and is handed back only after both
            // commits.
            String message = BIFacade.getInstance().updateSchemaAndCube(
                    apiaConn, biConn, mainSchemaInfo, mainSchema, cube, user, ghostProfiles,
                    superSchemaId, activity, hasToGenerateFunctionality, accesses);
            DBManagerUtil.commit(conns);
            return message;
        } catch (DAOException e) {
            DBManagerUtil.rollback(conns);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(conns);
            throw e;
        } finally {
            DBManagerUtil.close(conns);
        }
    }

    /**
     *
     * This method add a new cube to a schema, and add it to a
     * super schema if exists.
     */
    public String insertSchemaAndCube(SchemaInfoVo superSchema, SchemaVo schema, CubeVo cube, UserData user, Collection<ProfileVo> profiles, Integer activityId, boolean updateSuperSchema, boolean flush_bibd,boolean hasToGenerateFunctionality, Collection<ObjAccessVo> accesses) throws DogmaException {
        DBConnection[] conns = DBManagerUtil.getBothConnection();
        DBConnection apiaConn = conns[0], biConn = conns[1];
        try {
            // The activity name is returned only after both connections commit; on a DAOException
            // or DogmaException both are rolled back.
            String activityName = BIFacade.getInstance().insertSchemaAndCube(apiaConn, biConn, superSchema, schema, cube, user, profiles, activityId, updateSuperSchema, flush_bibd, hasToGenerateFunctionality, accesses);
            DBManagerUtil.commit(conns);
            return activityName;
        } catch (DAOException e) {
            DBManagerUtil.rollback(conns);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(conns);
            throw e;
        } finally {
            DBManagerUtil.close(conns);
        }
    }

    public CubeVo getCube(Integer schemaId, Integer cubeId) throws DogmaException {
        DBConnection biConn = DBManagerUtil.getBiConnection();
        try {
            return BIFacade.getInstance().getCubeById(biConn, cubeId);
        } catch (DogmaException e) {
            throw e;
        } finally {
            DBManagerUtil.close(biConn);
        }
    }

    public void generateFunctionalitiesIds(String comment) throws DogmaException {
    	DBConnection[] conns = DBManagerUtil.getBothConnection();
        DBConnection apiaConn = conns[0], biConn = conns[1];
        try {
        	// Functionality ids are generated across both databases inside one pair of commits.
        	BIFacade.getInstance().generateFunctionalitiesIds(apiaConn, biConn, comment);
        	DBManagerUtil.commit(conns);
        } catch (DAOException e) {
            DBManagerUtil.rollback(conns);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(conns);
            throw e;
        } finally {
            DBManagerUtil.close(conns);
        }
    }

}
