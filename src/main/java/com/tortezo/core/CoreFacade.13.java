package com.tortezo.core;

import com.tortezo.bi.BIFacade;
import com.tortezo.design.DesignFacade;
import com.tortezo.erd.Table;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.vo.BusEntFormVo;
import com.talvalor.vo.BusEntPanelFormVo;
import com.talvalor.vo.BusEntProcessVo;
import com.talvalor.vo.BusEntRelatedVo;
import com.talvalor.vo.BusEntStaRelationVo;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.CubeVo;
import com.talvalor.vo.DbConnectionVo;
import com.talvalor.vo.DocTypePermittedVo;
import com.talvalor.vo.DocumentVo;
import com.talvalor.vo.EntityDwColumnVo;
import com.talvalor.vo.FormVo;
import com.talvalor.vo.FrmDocEventsVo;
import com.talvalor.vo.FrmFieldVo;
import com.talvalor.vo.MonBusEntFormVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ObjAccessVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.ProfileVo;
import com.talvalor.vo.SchBusClaActivityVo;
import com.talvalor.vo.SchemaVo;
import com.talvalor.vo.biSchemaDef.SchemaInfoVo;
import com.talvalor.vo.custom.BusEntAttsInfoVo;
import com.talvalor.vo.filter.DbConnectionFilterVo;
import com.talvalor.vo.filter.FormFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

/**
 * Facade over DesignFacade and BIFacade that owns each call's connections and transaction. Every
 * method gets fresh connections and closes them in its finally block, so no connection outlives a
 * call. Write methods commit only on success and roll back on DAOException or DogmaException. Read
 * methods never commit or roll back; they only close.
 */
public class CoreFacade {

    public void updateBusEntity(BusEntityVo vo, Collection<BusEntProcessVo> processes, 
        Collection<BusEntFormVo> forms, Collection<MonBusEntFormVo> monForms, 
        Collection<BusEntPanelFormVo> panelForms, Collection<BusEntRelatedVo> relateds, 
        Collection<BusEntStaRelationVo> staRelations, String name, String label, 
        SchemaVo schema, CubeVo cube, SchemaInfoVo schemaInfo, Collection<EntityDwColumnVo> columns, 
        Collection<ProfileVo> profiles, SchBusClaActivityVo activity,
	boolean overwrite, boolean active, Date date, Collection<ObjAccessVo> accesses, 
	Collection<DocTypePermittedVo> permitted, String oldName, UserData data)
            throws DogmaException {
        // getBothConnection returns the apia connection at index 0 and the BI connection at index
        // 1. Both go into one design call, so the entity's metadata and its BI tables change
        // together. Commit, rollback and close each act on the whole array.
        DBConnection[] connections = DBManagerUtil.getBothConnection();
        DBConnection apiaConnection = connections[0];
        DBConnection biConnection = connections[1];

        try {
            DesignFacade.getInstance().updateBusEntity(apiaConnection, 
                biConnection, vo, processes, forms, monForms, panelForms, 
                relateds, staRelations, name, label, schema, cube, 
                schemaInfo, columns, profiles, activity, overwrite, 
                active, date, accesses, permitted, oldName, data);
            // The commit comes only after the design call returns without throwing. If the call
            // fails partway, this method commits neither connection.
            DBManagerUtil.commit(connections);
        } catch (DAOException e) {
            // The DAOException is wrapped so callers deal with a single checked exception type.
            DBManagerUtil.rollback(connections);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(connections);
            // The DogmaException is rethrown unchanged after the rollback, so the caller sees the
            // original exception.
            throw e;
        } finally {
            // This runs on every path, including unchecked exceptions. Those are not caught, so
            // they reach the caller without a rollback call here, but the connections are still
            // closed.
            DBManagerUtil.close(connections);
        }
    }

    /**
     * This uses only the apia connection, so no BI work is done or committed here.
     */
    public void insertBusEntForm(BusEntFormVo vo, UserData data)
            throws DogmaException {
        DBConnection apiaConnection = DBManagerUtil.getApiaConnection();

        try {
            DesignFacade.getInstance().insertBusEntForm(apiaConnection, vo, data);
            DBManagerUtil.commit(apiaConnection);
        } catch (DAOException e) {
            DBManagerUtil.rollback(apiaConnection);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(apiaConnection);
            // Here, in insertBusEntRelated and in importERD, a DogmaException is wrapped in a new
            // DogmaException instead of being rethrown. Callers that inspect it find the first
            // exception as its cause.
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(apiaConnection);
        }
    }

    public void insertBusEntRelated(BusEntRelatedVo vo, UserData data)
            throws DogmaException {
        DBConnection apiaConnection = DBManagerUtil.getApiaConnection();

        try {
            DesignFacade.getInstance().insertBusEntRelated(apiaConnection, vo, data);
            DBManagerUtil.commit(apiaConnection);
        } catch (DAOException e) {
            DBManagerUtil.rollback(apiaConnection);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(apiaConnection);
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(apiaConnection);
        }
    }
    
    public void importERD(Collection<Table> tables, UserData data) throws DogmaException {
        // The tables are imported over both connections and committed with a single call after the
        // import returns. A failure rolls back both connections.
        DBConnection[] connections = DBManagerUtil.getBothConnection();
        DBConnection apiaConnection = connections[0];
        DBConnection biConnection = connections[1];

        try {
            DesignFacade.getInstance().importERD(apiaConnection, biConnection, tables, data);
            DBManagerUtil.commit(connections);
        } catch (DAOException e) {
            DBManagerUtil.rollback(connections);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(connections);
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(connections);
        }
    }

    /**
     * This takes the same transaction shape as updateBusEntity: both connections, one commit after
     * the design call, and a rollback of both on failure.
     */
    public void insertBusEntity(BusEntityVo vo, Collection<BusEntProcessVo> processes, 
        Collection<BusEntFormVo> forms, Collection<MonBusEntFormVo> monForms, 
        Collection<BusEntPanelFormVo> panelForms, Collection<BusEntRelatedVo> relateds, 
        Collection<DocumentVo> documents, Collection<BusEntStaRelationVo> staRelations, 
        String name, String label, SchemaVo schema, CubeVo cube, SchemaInfoVo schemaInfo, 
        Collection<EntityDwColumnVo> columns, Collection<ProfileVo> profiles, 
        boolean overwriteTable, boolean active, Date date, Collection<ObjAccessVo> accesses, Collection<DocTypePermittedVo> permitted, UserData data) throws DogmaException {
        DBConnection[] connections = DBManagerUtil.getBothConnection();
        DBConnection apiaConnection = connections[0];
        DBConnection biConnection = connections[1];

        try {
            DesignFacade.getInstance().insertBusEntity(apiaConnection, 
                biConnection, vo, processes, forms, monForms, panelForms, 
                relateds, documents, staRelations, name, label, schema, cube, 
                schemaInfo, columns, profiles, overwriteTable, active, date, accesses, permitted, data);
            DBManagerUtil.commit(connections);
        } catch (DAOException e) {
            DBManagerUtil.rollback(connections);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(connections);
            throw e;
        } finally {
            DBManagerUtil.close(connections);
        }
    }

    /**
     * The clone works on the apia connection only. The copyAll flag is passed through unchanged.
     */
    public void cloneBusEntity(Integer id, BusEntityVo vo, UserData data, boolean copyAll)
            throws DogmaException {
        DBConnection apiaConnection = DBManagerUtil.getApiaConnection();

        try {
            DesignFacade.getInstance().cloneBusEntity(apiaConnection, id, vo, data, copyAll);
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

    public Collection<Object> removeBusEntity(Collection<BusEntityVo> vos, UserData data)
            throws DogmaException {
        DBConnection apiaConnection = DBManagerUtil.getApiaConnection();

        try {
            // The result is returned only after the commit succeeds. On either caught exception,
            // the caller gets the exception instead of a result.
            Collection out = DesignFacade.getInstance().removeBusEntity(apiaConnection, vos, data);
            DBManagerUtil.commit(apiaConnection);
            return out;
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

    public HashMap<Integer,Collection<String>> entityCubeRebuild(Collection<BusEntityVo> vos, Integer isProcess, UserData data)
            throws DogmaException {
        // Cube rebuilds need both connections because BIFacade receives the apia and BI
        // connections together.
        DBConnection[] connections = DBManagerUtil.getBothConnection();
        DBConnection apiaConnection = connections[0];
        DBConnection biConnection = connections[1];

        try {
            // BIFacade's map is returned as is, after both connections are committed. This method
            // neither builds nor changes it.
            HashMap<Integer,Collection<String>> out =
		BIFacade.getInstance().entityCubeRebuild(apiaConnection, 
                biConnection, isProcess, vos, data);
            DBManagerUtil.commit(connections);
            return out;
        } catch (DAOException e) {
            DBManagerUtil.rollback(connections);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(connections);
            throw e;
        } finally {
            DBManagerUtil.close(connections);
        }
    }

    public HashMap<Integer,Collection<String>> processCubeRebuild(Collection<ProcessVo> processes, Integer isProcess, UserData data)
            throws DogmaException {
        DBConnection[] connections = DBManagerUtil.getBothConnection();
        DBConnection apiaConnection = connections[0];
        DBConnection biConnection = connections[1];

        try {
            // This follows the same flow as entityCubeRebuild, but for processes. The isProcess
            // value is passed through without being checked here.
            HashMap<Integer,Collection<String>> out = BIFacade.getInstance().processCubeRebuild(apiaConnection, biConnection, isProcess, processes, data);
            DBManagerUtil.commit(connections);
            return out;
        } catch (DAOException e) {
            DBManagerUtil.rollback(connections);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(connections);
            throw e;
        } finally {
            DBManagerUtil.close(connections);
        }
    }

    public boolean checkExistBITable(String tableName)
            throws DogmaException {
        DBConnection biConnection = DBManagerUtil.getBiConnection();
	boolean out;

        try {
            // This only reads from the BI connection, so nothing is committed or rolled back. If
            // the call throws, out is never returned and finally still closes the connection.
            out = BIFacade.getInstance().checkExistBITable(biConnection, tableName);
        } catch (DogmaException ex) {
            throw ex;
        } finally {
            DBManagerUtil.close(biConnection);
        }
        return out;
    }

    /**
     * This runs over both connections and commits both, even though it returns nothing.
     */
    public void forceBusEntityInit(BusEntityVo vo, UserData data) throws DogmaException {
        DBConnection[] connections = DBManagerUtil.getBothConnection();
        DBConnection apiaConnection = connections[0];
        DBConnection biConnection = connections[1];

        try {
            DesignFacade.getInstance().forceBusEntityInit(apiaConnection, biConnection, vo, data);
            DBManagerUtil.commit(connections);
        } catch (DAOException e) {
            DBManagerUtil.rollback(connections);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(connections);
            throw e;
        } finally {
            DBManagerUtil.close(connections);
        }
    }

    public boolean initBusEntity(BusEntityVo vo, UserData data)
            throws DogmaException {
        DBConnection[] connections = DBManagerUtil.getBothConnection();
        DBConnection apiaConnection = connections[0];
        DBConnection biConnection = connections[1];
	boolean out;

        try {
            // The design call's boolean is returned only after the commit. A false result is
            // committed just like a true one.
            out = DesignFacade.getInstance().initBusEntity(apiaConnection, biConnection, vo, data);
            DBManagerUtil.commit(connections);
        } catch (DAOException e) {
            DBManagerUtil.rollback(connections);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(connections);
            throw e;
        } finally {
            DBManagerUtil.close(connections);
        }
	return out;
    }

    /**
     * For a collection, this commits once for the whole call and rolls back on either caught
     * exception, so it never commits entity by entity.
     */
    public boolean initBusEntity(Collection<BusEntityVo> vos, UserData data)
            throws DogmaException {
        DBConnection[] connections = DBManagerUtil.getBothConnection();
        DBConnection apiaConnection = connections[0];
        DBConnection biConnection = connections[1];
	boolean out;

        try {
            out = DesignFacade.getInstance().initBusEntity(apiaConnection, 
                biConnection, vos, data);
            DBManagerUtil.commit(connections);
        } catch (DAOException e) {
            DBManagerUtil.rollback(connections);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(connections);
            throw e;
        } finally {
            DBManagerUtil.close(connections);
        }
	return out;
    }

    public String getValidNameForEntityColumn(Integer id, Integer version)
            throws DogmaException {
        // No connection is opened here. Only the id and version are passed on.
        return BIFacade.getInstance().getValidNameForEntityColumn(id, version);
    }

    public String getValidNameForProcessColumn(Integer id, Integer version)
            throws DogmaException {
        return BIFacade.getInstance().getValidNameForProcessColumn(id, version);
    }

    public FrmFieldVo getFrmFieldByAttId(Integer id, Integer idAtt, Integer version)
            throws DogmaException {
        DBConnection apiaConnection = DBManagerUtil.getApiaConnection();

        try {
            // Read methods have no commit or rollback. Their finally block closes the connection
            // after the return value is computed and before the caller receives it.
            return DesignFacade.getInstance().getFrmFieldByAttId(apiaConnection, id, idAtt, version);
        } finally {
            DBManagerUtil.close(apiaConnection);
        }
    }

    public Collection<FormVo> getFormAllElement(Integer id, ArrayList<Integer> types)
            throws DogmaException {
        DBConnection apiaConnection = DBManagerUtil.getApiaConnection();

        try {
            return DesignFacade.getInstance().getFormAllElement(apiaConnection, id, types);
        } finally {
            DBManagerUtil.close(apiaConnection);
        }
    }

    /**
     * The level is passed through unchanged as a primitive int, so a null cannot reach the design
     * call from here.
     */
    public String getFormXML(String name, int level)
            throws DogmaException {
        DBConnection apiaConnection = DBManagerUtil.getApiaConnection();

        try {
            return DesignFacade.getInstance().getFormXML(apiaConnection, name, level);
        } finally {
            DBManagerUtil.close(apiaConnection);
        }
    }

    public FormVo getForm(Integer id, Integer version)
            throws DogmaException {
        DBConnection apiaConnection = DBManagerUtil.getApiaConnection();

        try {
            return DesignFacade.getInstance().getForm(apiaConnection, id, version);
        } finally {
            DBManagerUtil.close(apiaConnection);
        }
    }

    public Collection<FrmFieldVo> getFormAttributesForBI(Integer id, Integer version)
            throws DogmaException {
        DBConnection apiaConnection = DBManagerUtil.getApiaConnection();

        try {
            return DesignFacade.getInstance().getFormAttributesForBI(apiaConnection, id, version);
        } finally {
            DBManagerUtil.close(apiaConnection);
        }
    }

    public Collection<BusEntAttsInfoVo> getFormAttsInfo(Integer id, Integer version)
            throws DogmaException {
        DBConnection apiaConnection = DBManagerUtil.getApiaConnection();

        try {
            return DesignFacade.getInstance().getFormAttsInfo(apiaConnection, id, version);
        } finally {
            DBManagerUtil.close(apiaConnection);
        }
    }

    public NavigationVo getFormsList(Integer id, Integer pageNum, FormFilterVo filter)
            throws DogmaException {
        DBConnection apiaConnection = DBManagerUtil.getApiaConnection();

        try {
            // The filter and page number are passed through as given. Paging is handled by the
            // design call.
            return DesignFacade.getInstance().getFormsList(apiaConnection, id, pageNum, filter);
        } finally {
            DBManagerUtil.close(apiaConnection);
        }
    }

    public Collection<? extends BasicVo> getFormDependencies(Integer id, Integer level)
            throws DogmaException {
        DBConnection apiaConnection = DBManagerUtil.getApiaConnection();

        try {
            return DesignFacade.getInstance().getFormDependencies(apiaConnection, id, level);
        } finally {
            DBManagerUtil.close(apiaConnection);
        }
    }

    public Collection<FormVo> getFormAdInformation(Integer id, Integer version)
            throws DogmaException {
        DBConnection apiaConnection = DBManagerUtil.getApiaConnection();

        try {
            return DesignFacade.getInstance().getFormAdInformation(apiaConnection, id, version);
        } finally {
            DBManagerUtil.close(apiaConnection);
        }
    }
    
    public Collection<FrmDocEventsVo> getFormDocumentation(Integer id, Integer version)
            throws DogmaException {
        DBConnection apiaConnection = DBManagerUtil.getApiaConnection();

        try {
            return DesignFacade.getInstance().getFormDocumentation(apiaConnection, id, version);
        } finally {
            DBManagerUtil.close(apiaConnection);
        }
    }

    public void includeForm(FormVo form, String xmlName, Collection<DocumentVo> docs, Collection<ObjAccessVo> accesses, UserData data)
            throws DogmaException {
        DBConnection apiaConnection = DBManagerUtil.getApiaConnection();

        try {
            // The form, its documents and its accesses are stored in one transaction on the apia
            // connection.
            DesignFacade.getInstance().includeForm(apiaConnection, form, xmlName, docs, accesses, data);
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

    public void updateForm(FormVo form, String xmlName, Collection<ObjAccessVo> accesses, UserData data)
            throws DogmaException {
        DBConnection apiaConnection = DBManagerUtil.getApiaConnection();

        try {
            DesignFacade.getInstance().updateForm(apiaConnection, form, xmlName, accesses, data);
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

    public Collection<Object> removeForms(Collection<FormVo> vos, UserData data)
            throws DogmaException {
        DBConnection apiaConnection = DBManagerUtil.getApiaConnection();

        try {
            // This mirrors removeBusEntity: the removal result is handed back only after a
            // successful commit.
            Collection out = DesignFacade.getInstance().removeForms(apiaConnection, vos, data);
            DBManagerUtil.commit(apiaConnection);
            return out;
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

    public void cloneForm(FormVo form, UserData data, boolean full)
            throws DogmaException {
        DBConnection apiaConnection = DBManagerUtil.getApiaConnection();

        try {
            DesignFacade.getInstance().cloneForm(apiaConnection, form, data, full);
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

    public boolean testConnection(DbConnectionVo vo)
            throws DogmaException {
        DBConnection apiaConnection = DBManagerUtil.getApiaConnection();

        try {
            return DesignFacade.getInstance().testConnection(vo);
        } finally {
            DBManagerUtil.close(apiaConnection);
        }
    }

    public DbConnectionVo getDbConn(Integer id, Integer version)
            throws DogmaException {
        DBConnection apiaConnection = DBManagerUtil.getApiaConnection();

        try {
            return DesignFacade.getInstance().getDbConn(apiaConnection, id, version);
        } finally {
            DBManagerUtil.close(apiaConnection);
        }
    }
    
    public String getDbConnName(Integer id, Integer version)
            throws DogmaException {
        DBConnection apiaConnection = DBManagerUtil.getApiaConnection();

        try {
            return DesignFacade.getInstance().getDbConnName(apiaConnection, id, version);
        } finally {
            DBManagerUtil.close(apiaConnection);
        }
    }

    public Collection<DbConnectionVo> getDbConnectionList(Integer level)
            throws DogmaException {
        DBConnection apiaConnection = DBManagerUtil.getApiaConnection();

        try {
            return DesignFacade.getInstance().getDbConnectionList(apiaConnection, level);
        } finally {
            DBManagerUtil.close(apiaConnection);
        }
    }

    public DbConnectionVo getDbConnForBI(Integer id, Integer level)
            throws DogmaException {
        DBConnection apiaConnection = DBManagerUtil.getApiaConnection();

        try {
            return DesignFacade.getInstance().getDbConnForBI(apiaConnection, id, level);
        } finally {
            DBManagerUtil.close(apiaConnection);
        }
    }

    public Collection<DbConnectionVo> getDbConnectionList()
            throws DogmaException {
        DBConnection apiaConnection = DBManagerUtil.getApiaConnection();

        try {
            return DesignFacade.getInstance().getDbConnectionList(apiaConnection);
        } finally {
            DBManagerUtil.close(apiaConnection);
        }
    }

    public NavigationVo getDbConnsList(Integer id, Integer pageNum, DbConnectionFilterVo filter)
            throws DogmaException {
        DBConnection apiaConnection = DBManagerUtil.getApiaConnection();

        try {
            return DesignFacade.getInstance().getDbConnsList(apiaConnection, id, pageNum, filter);
        } finally {
            DBManagerUtil.close(apiaConnection);
        }
    }

    public Collection<? extends BasicVo> getDbConnDependencies(Integer id, Integer level)
            throws DogmaException {
        // Dependencies are read across both databases. The connections are closed together without
        // a commit because nothing is written.
        DBConnection[] connections = DBManagerUtil.getBothConnection();
        DBConnection apiaConnection = connections[0];
        DBConnection biConnection = connections[1];

        try {
            return DesignFacade.getInstance().getDbConnDependencies(apiaConnection,
                                                                    biConnection, id, level);
        } finally {
            DBManagerUtil.close(connections);
        }
    }

    public void cloneDbConn(DbConnectionVo vo, UserData data)
            throws DogmaException {
        DBConnection apiaConnection = DBManagerUtil.getApiaConnection();

        try {
            // The clone is committed only if the whole design call returns normally.
            DesignFacade.getInstance().cloneDbConn(apiaConnection, vo, data);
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

    public void insertDbConn(DbConnectionVo vo, Collection<ObjAccessVo> accesses,UserData data)
            throws DogmaException {
        DBConnection apiaConnection = DBManagerUtil.getApiaConnection();

        try {
            // The connection definition and its accesses are written in one transaction, so a
            // failure on the accesses also rolls back the definition insert.
            DesignFacade.getInstance().insertDbConn(apiaConnection, vo, accesses, data);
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

}
