package com.tortezo.core;
import com.tortezo.design.DesignFacade;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.vo.AttributeVo;
import com.talvalor.vo.BpmnTimerProcessVo;
import com.talvalor.vo.BpmnTimerVo;
import com.talvalor.vo.BusClaParameterVo;
import com.talvalor.vo.BusClassVo;
import com.talvalor.vo.BusEntInstAsociationVo;
import com.talvalor.vo.BusEntInstCategoryVo;
import com.talvalor.vo.BusEntInstVisibilityVo;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.DocTypePermittedVo;
import com.talvalor.vo.DocumentVo;
import com.talvalor.vo.MonProFormVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ObjAccessVo;
import com.talvalor.vo.ProElementVo;
import com.talvalor.vo.ProcessDwColumnVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.TaskVo;
import com.talvalor.vo.custom.BusEntAttsInfoVo;
import com.talvalor.vo.custom.CmbDataVo;
import com.talvalor.vo.custom.ProDefinitionVo;
import com.talvalor.vo.filter.ProcessFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import java.util.ArrayList;
import java.util.Collection;

import javax.servlet.http.HttpServletRequest;

/**
 * Thin entry point for design-time process operations. Each method takes its own connection, hands
 * it to the DesignFacade singleton and always closes it before returning, so callers never hold or
 * share a connection.
 */
public class CoreFacade {

    /**
     * Read-only pattern shared by the query methods below. There is no commit or rollback, only a
     * close in finally, so the call ends the connection's use whether it returns or throws.
     */
    public ArrayList<String> getBpmnXML(ProDefinitionVo vo) throws DogmaException {
        // The connection is taken before the try block. If getting it fails, finally never runs,
        // so close is never called on a connection that was never obtained.
        DBConnection connection = DBManagerUtil.getApiaConnection();
        try {
            return DesignFacade.getInstance().getBpmnXML(connection, vo);
        } finally {
            // Runs on both success and failure. The returned value is computed before this close,
            // so results must not depend on the connection staying open after return.
            DBManagerUtil.close(connection);
        }
    }

    public NavigationVo getBpmnProcessList(Integer proStatus, Integer start, ProcessFilterVo vo) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        try {
            return DesignFacade.getInstance().getBpmnProcessList(connection, proStatus, start, vo);
        } finally {
            DBManagerUtil.close(connection);
        }
    }

    public Collection<ProcessVo> getBpmnProcessVersions(Integer proId, Integer proStatus, UserData userVo) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        try {
            return DesignFacade.getInstance().getBpmnProcessVersions(connection, proId, proStatus, userVo);
        } finally {
            DBManagerUtil.close(connection);
        }
    }

    public String getBpmnProcessDefinitionForPrint(Integer id, Integer catId, Integer proId, Integer proVersion, Integer proStatus) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        try {
            return DesignFacade.getInstance().getBpmnProcessDefinitionForPrint(connection, id, catId, proId, proVersion, proStatus);
        } finally {
            DBManagerUtil.close(connection);
        }
    }

    public void validateBpmnCondition(Integer proId, String briefCondition) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        try {
            DesignFacade.getInstance().validateBpmnCondition(connection, proId, briefCondition);
        } finally {
            DBManagerUtil.close(connection);
        }
    }

    public Collection<CmbDataVo> getBpmnStatusXML(Integer proId, String proName, Integer proStatus) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        try {
            return DesignFacade.getInstance().getBpmnStatusXML(connection, proId, proName, proStatus);
        } finally {
            DBManagerUtil.close(connection);
        }
    }

    public String getBpmnProLockUser(Integer proId, Integer proVersion) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        try {
            return DesignFacade.getInstance().getBpmnProLockUser(connection, proId, proVersion);
        } finally {
            DBManagerUtil.close(connection);
        }
    }
    public String estimateBpmnCubeLoadTime(ProDefinitionVo pro, String[] fields, int chartType)
            throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        try {
            return DesignFacade.getInstance().estimateBpmnCubeLoadTime(connection, pro, fields, chartType);
        } finally {
            DBManagerUtil.close(connection);
        }
    }
    public Collection<BusEntAttsInfoVo> getBpmnProAttsInfo(Integer proId, Integer proVersion, Integer entityId) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        try {
            return DesignFacade.getInstance().getBpmnProAttsInfo(connection, proId, proVersion, entityId);
        } finally {
            DBManagerUtil.close(connection);
        }
    }
    public Collection<AttributeVo> getBpmnRedundantAttributes(Integer proId, Integer proVersion) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        try {
            return DesignFacade.getInstance().getBpmnRedundantAttributes(connection, proId, proVersion);
        } finally {
            DBManagerUtil.close(connection);
        }
    }
    public Collection<ProcessVo> getBpmnLastVerSubProcessess(Integer id, Integer proId) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        try {
            return DesignFacade.getInstance().getBpmnLastVerSubProcessess(connection, id, proId);
        } finally {
            DBManagerUtil.close(connection);
        }
    }
    public Collection<BusEntInstVisibilityVo> getBusEntityInstanceVisibility(Integer instId, Integer proId) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        try {
            return DesignFacade.getInstance().getBusEntityInstanceVisibility(connection, instId, proId);
        } finally {
            DBManagerUtil.close(connection);
        }
    }
    public Collection<BusEntInstCategoryVo> getBusEntityInstanceCategories(Integer instId, Integer proId) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        try {
            return DesignFacade.getInstance().getBusEntityInstanceCategories(connection, instId, proId);
        } finally {
            DBManagerUtil.close(connection);
        }
    }
    public Collection<BusEntInstAsociationVo> getBusEntityInstanceAssociations(Integer instId, Integer proId) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        try {
            return DesignFacade.getInstance().getBusEntityInstanceAssociations(connection, instId, proId);
        } finally {
            DBManagerUtil.close(connection);
        }
    }
    public Collection<ProElementVo> getBpmnProcessElements(Integer proId, Integer proStatus) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        try {
            return DesignFacade.getInstance().getBpmnProcessElements(connection, proId, proStatus);
        } finally {
            DBManagerUtil.close(connection);
        }
    }
    public Collection<CmbDataVo> getBpmnFormsXML(Integer id, String name, Integer proId) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        try {
            return DesignFacade.getInstance().getBpmnFormsXML(connection, id, name, proId);
        } finally {
            DBManagerUtil.close(connection);
        }
    }
    public Collection<CmbDataVo> getBpmnGroupsXML(Integer start, String proId) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        try {
            return DesignFacade.getInstance().getBpmnGroupsXML(connection, start, proId);
        } finally {
            DBManagerUtil.close(connection);
        }
    }
    public Collection<CmbDataVo> getBpmnRolesXML(Integer author, String proId) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        try {
            return DesignFacade.getInstance().getBpmnRolesXML(connection, author, proId);
        } finally {
            DBManagerUtil.close(connection);
        }
    }
    public Collection<CmbDataVo> getBpmnProcessesXML(Integer start, String proId) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        try {
            return DesignFacade.getInstance().getBpmnProcessesXML(connection, start, proId);
        } finally {
            DBManagerUtil.close(connection);
        }
    }
    public Collection<CmbDataVo> getBmpnTasksXML(Integer nodeId, String proId) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        try {
            return DesignFacade.getInstance().getBmpnTasksXML(connection, nodeId, proId);
        } finally {
            DBManagerUtil.close(connection);
        }
    }
    public Collection<TaskVo> getBpmnCompleteTasksXML(Integer nodeId, String proId) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        try {
            return DesignFacade.getInstance().getBpmnCompleteTasksXML(connection, nodeId, proId);
        } finally {
            DBManagerUtil.close(connection);
        }
    }
    public Collection<CmbDataVo> getBpmnActivitiesXML(Integer id, String name) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        try {
            return DesignFacade.getInstance().getBpmnActivitiesXML(connection, id, name);
        } finally {
            DBManagerUtil.close(connection);
        }
    }
    public Collection<BusEntityVo> getEntities(Integer id, String name) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        try {
            return DesignFacade.getInstance().getEntities(connection, id, name);
        } finally {
            DBManagerUtil.close(connection);
        }
    }
    public Collection<CmbDataVo> getBpmnEntitiesXML(Integer id, String name) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        try {
            return DesignFacade.getInstance().getBpmnEntitiesXML(connection, id, name);
        } finally {
            DBManagerUtil.close(connection);
        }
    }
    public Collection<AttributeVo> getBpmnAttributesXML(Integer id, String name, Integer entityId, Integer type, String isKey) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        try {
            return DesignFacade.getInstance().getBpmnAttributesXML(connection, id, name, entityId, type, isKey);
        } finally {
            DBManagerUtil.close(connection);
        }
    }
    public Collection<AttributeVo> getBpmnAttributesXMLByLabel(Integer id, String name, String isKey) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        try {
            return DesignFacade.getInstance().getBpmnAttributesXMLByLabel(connection, id, name, isKey);
        } finally {
            DBManagerUtil.close(connection);
        }
    }
    public Collection<AttributeVo> getFormAttributesXML(Integer id, String name, Integer entityId, Integer type, String isKey) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        try {
            return DesignFacade.getInstance().getFormAttributesXML(connection, id, name, entityId, type, isKey);
        } finally {
            DBManagerUtil.close(connection);
        }
    }
    public Collection<AttributeVo> getFormAttributesXMLByLabel(Integer id, String name, String isKey) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        try {
            return DesignFacade.getInstance().getFormAttributesXMLByLabel(connection, id, name, isKey);
        } finally {
            DBManagerUtil.close(connection);
        }
    }
    public Collection<CmbDataVo> getBpmnTasksXML(Integer id, String name) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        try {
            return DesignFacade.getInstance().getBpmnTasksXML(connection, id, name);
        } finally {
            DBManagerUtil.close(connection);
        }
    }
    public Collection<CmbDataVo> getBpmnEventsXML(String name, String isKey) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        try {
            return DesignFacade.getInstance().getBpmnEventsXML(connection, name, isKey);
        } finally {
            DBManagerUtil.close(connection);
        }
    }
    public Collection<BusClaParameterVo> getBpmnBindingsXML(Integer id, Integer entityId) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        try {
            return DesignFacade.getInstance().getBpmnBindingsXML(connection, id, entityId);
        } finally {
            DBManagerUtil.close(connection);
        }
    }
    public Collection<CmbDataVo> getBpmnWSClassesXML(Integer id) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        try {
            return DesignFacade.getInstance().getBpmnWSClassesXML(connection, id);
        } finally {
            DBManagerUtil.close(connection);
        }
    }
    public Collection<CmbDataVo> getBpmnClassesXML(Integer id) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        try {
            return DesignFacade.getInstance().getBpmnClassesXML(connection, id);
        } finally {
            DBManagerUtil.close(connection);
        }
    }
    public Collection<BusClassVo> getBpmnClassesDescriptionXML(Integer id) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        try {
            return DesignFacade.getInstance().getBpmnClassesDescriptionXML(connection, id);
        } finally {
            DBManagerUtil.close(connection);
        }
    }
    /**
     * This method opens no connection. The delegate gets the servlet request, so any database or
     * resource handling for the export is left to it.
     */
    public void exportBpmnXPDLProcess(HttpServletRequest request, ProDefinitionVo vo, UserData userVo, String proXPDL, boolean isGitProcess) throws DogmaException {
        DesignFacade.getInstance().exportBpmnXPDLProcess(request, vo, userVo, proXPDL, isGitProcess);
    }
    public String getTaskFormDoc(Integer categoryId, Integer proId, Integer entityId, Integer loadMeta) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        try {
            return DesignFacade.getInstance().getTaskFormDoc(connection, categoryId, proId, entityId, loadMeta);
        } finally {
            DBManagerUtil.close(connection);
        }
    }
    public Collection<ProcessDwColumnVo> getBpmnDwColumns(Integer proId, Integer proVersion) throws DogmaException {
        // This is the only method here that reads from the BI connection alone. The Apia
        // connection is not opened.
        DBConnection connection = DBManagerUtil.getBiConnection();
        try {
            return DesignFacade.getInstance().getBpmnDwColumns(connection, proId, proVersion);
        } finally {
            DBManagerUtil.close(connection);
        }
    }
    public Collection<BasicVo> getBpmnProcessDependencies(Integer proId, Integer proVersion) throws DogmaException {
        // Opens two connections in one call. The first is passed as the main connection and the
        // second as biConnection, and the order of the arguments to the delegate must match.
        DBConnection[] connections = DBManagerUtil.getBothConnection();
        DBConnection connection = connections[0];
        DBConnection biConnection = connections[1];
        try {
            return DesignFacade.getInstance().getBpmnProcessDependencies(connection, biConnection, proId, proVersion);
        } finally {
            // Closes both connections through the array, so neither is left open if the delegate
            // throws. Nothing is committed, which matches the read-only use.
            DBManagerUtil.close(connections);
        }
    }
    /**
     * Write pattern shared by the methods below: delegate, then commit, and on failure rollback
     * before rethrow. The close in finally runs in every case.
     */
    public void removeBpmnTimedProcess(Integer timeProId, Integer proId, Integer timeEventType, UserData userVo) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        try {
            DesignFacade.getInstance().removeBpmnTimedProcess(connection, timeProId, proId, timeEventType, userVo);
            // The commit happens only after the delegate returns normally. If the delegate throws,
            // its changes are never committed.
            DBManagerUtil.commit(connection);
        } catch (DAOException e) {
            // The rollback comes before the rethrow, so the connection is undone before finally
            // closes it.
            DBManagerUtil.rollback(connection);
            // DAOException is wrapped so that callers only see DogmaException from this facade.
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(connection);
            // DogmaException is rethrown as is after the rollback, which keeps its original type
            // and message for the caller.
            throw e;
        } finally {
            DBManagerUtil.close(connection);
        }
    }
    /**
     * Same commit and rollback pattern as removeBpmnTimedProcess, on a single Apia connection.
     */
    public void updateBpmnTimedProcess(BpmnTimerProcessVo vo, UserData userVo) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        try {
            DesignFacade.getInstance().updateBpmnTimedProcess(connection, vo, userVo);
            DBManagerUtil.commit(connection);
        } catch (DAOException e) {
            DBManagerUtil.rollback(connection);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(connection);
            throw e;
        } finally {
            DBManagerUtil.close(connection);
        }
    }
    /**
     * Changes span both connections. Commit, rollback and close each act on the whole array, so
     * both sides are handled by the same call on every path.
     */
    public void closeBpmnTimerTask(BpmnTimerVo vo) throws DogmaException {
        DBConnection[] connections = DBManagerUtil.getBothConnection();
        DBConnection connection = connections[0];
        DBConnection biConnection = connections[1];
        try {
            DesignFacade.getInstance().closeBpmnTimerTask(connection, biConnection, vo);
            // Both connections are committed only after the delegate has finished its work on each
            // of them.
            DBManagerUtil.commit(connections);
        } catch (DAOException e) {
            // Rolls back both connections even if the failure came from work on just one of them.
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
     * Uses the write pattern even though it returns a value. Any changes the delegate makes are
     * committed before the boolean reaches the caller.
     */
    public boolean warnBpmnUserNotInPools(ProDefinitionVo vo, UserData userVo) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        try {
            // The result is kept in a local variable so the commit runs before return. A failed
            // commit therefore ends in the rollback path and not in a returned value.
            boolean result = DesignFacade.getInstance().warnBpmnUserNotInPools(connection, vo, userVo);
            DBManagerUtil.commit(connection);
            return result;
        } catch (DAOException e) {
            DBManagerUtil.rollback(connection);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(connection);
            throw e;
        } finally {
            DBManagerUtil.close(connection);
        }
    }
    /**
     * Works on both connections, with the same two-sided commit and rollback as
     * closeBpmnTimerTask. The returned collection comes from the delegate unchanged.
     */
    public Collection<Object> removeBpmnProcess(Collection<ProcessVo> processesVo, UserData userVo) throws DogmaException {
        DBConnection[] connections = DBManagerUtil.getBothConnection();
        DBConnection connection = connections[0];
        DBConnection biConnection = connections[1];
        try {
            // The delegate's result is stored before the commit. If the commit fails, the
            // collection is discarded and the caller gets the exception.
            Collection result = DesignFacade.getInstance().removeBpmnProcess(connection, biConnection, processesVo, userVo);
            DBManagerUtil.commit(connections);
            return result;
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
     * All given processes go through one delegate call and one commit. If that call fails, the
     * rollback covers the changes made for every process in the batch.
     */
    public void regenerateConditionBpmnProcess(Collection<ProcessVo> processesVo, UserData userVo) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        try {
            DesignFacade.getInstance().regenerateConditionBpmnProcess(connection, processesVo, userVo);
            DBManagerUtil.commit(connection);
        } catch (DAOException e) {
            DBManagerUtil.rollback(connection);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(connection);
            throw e;
        } finally {
            DBManagerUtil.close(connection);
        }
    }
    /**
     * Single-connection write. Nothing from the recovery is visible to other connections until the
     * commit below succeeds.
     */
    public void recoverBpmnVersion(Integer proId, Integer catId, Integer proVersion, UserData userVo) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        try {
            DesignFacade.getInstance().recoverBpmnVersion(connection, proId, catId, proVersion, userVo);
            DBManagerUtil.commit(connection);
        } catch (DAOException e) {
            DBManagerUtil.rollback(connection);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(connection);
            throw e;
        } finally {
            DBManagerUtil.close(connection);
        }
    }
    /**
     * Lock and unlock share this method, and isLock picks the direction. Both go through the same
     * commit and rollback handling.
     */
    public void lockBpmnUnlockProcess(Integer proId, Integer proVersion, UserData userVo, boolean isLock) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        try {
            DesignFacade.getInstance().lockBpmnUnlockProcess(connection, proId, proVersion, userVo, isLock);
            DBManagerUtil.commit(connection);
        } catch (DAOException e) {
            DBManagerUtil.rollback(connection);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(connection);
            throw e;
        } finally {
            DBManagerUtil.close(connection);
        }
    }
    /**
     * Convenience overload. It passes null for the permitted document types, so that value reaches
     * the delegate as null and never as an empty collection.
     */
    public void insertBpmnXPDLProcess(UserData userVo, String proName, Integer fatherId, String description, String image,
                                      boolean isEnabled, boolean isPublic, Collection<DocumentVo> docsVo, Collection<MonProFormVo> formsVo,
                                      Collection<ObjAccessVo> objAccessVo, ProDefinitionVo proVo) throws DogmaException {
        // Delegates to the full overload below, which owns the connection and the transaction.
        // This overload opens and commits nothing itself.
        insertBpmnXPDLProcess(userVo, proName, fatherId, description, image, isEnabled, isPublic, docsVo, formsVo,
                objAccessVo, null, proVo);
    }

    /**
     * Full insert. All collections and proVo are handed to the delegate in one call, so the whole
     * insert is committed or rolled back as one unit on this connection.
     */
    public void insertBpmnXPDLProcess(UserData userVo, String proName, Integer fatherId, String description, String image,
                                      boolean isEnabled, boolean isPublic, Collection<DocumentVo> docsVo, Collection<MonProFormVo> formsVo,
                                      Collection<ObjAccessVo> objAccessVo, Collection<DocTypePermittedVo> typesPer, ProDefinitionVo proVo) throws DogmaException {
        DBConnection con = DBManagerUtil.getApiaConnection();
        try {
            DesignFacade.getInstance().insertBpmnXPDLProcess(con, userVo, proName, fatherId, description, image, isEnabled,
                    isPublic, docsVo, formsVo, objAccessVo, typesPer, proVo);
            // The commit happens only after the delegate has stored everything it was given. Any
            // failure before this point leaves nothing committed.
            DBManagerUtil.commit(con);
        } catch (DAOException e) {
            DBManagerUtil.rollback(con);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(con);
            throw e;
        } finally {
            DBManagerUtil.close(con);
        }
    }
}
