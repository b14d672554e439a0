package com.tortezo.core;

import biz.lanrevik.apia.vo.DeleteResultVo;
import biz.lanrevik.apia.vo.SocialMessageChannelVo;
import biz.lanrevik.apia.vo.filter.SocialMessageChannelFilterVo;
import com.tortezo.design.DesignFacade;
import com.tortezo.execution.ExecutionFacade;
import com.tortezo.security.SecurityFacade;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.business.execution.TaskReasignService;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.vo.BusEntAttCmbVo;
import com.talvalor.vo.CustomParametersVo;
import com.talvalor.vo.EnvironmentVo;
import com.talvalor.vo.MonDocumentVo;
import com.talvalor.vo.MonitorProcessVo;
import com.talvalor.vo.MonitorTaskVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.OrganizationalRoleVo;
import com.talvalor.vo.OrganizationalUnitVo;
import com.talvalor.vo.PoolVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.RolMappingVo;
import com.talvalor.vo.SocMesChannelsVo;
import com.talvalor.vo.SocialMessageVo;
import com.talvalor.vo.TaskVo;
import com.talvalor.vo.UserVo;
import com.talvalor.vo.filter.CustomParametersFilterVo;
import com.talvalor.vo.filter.OrganizationalUnitFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import java.util.Collection;

/**
 * Each method takes its own connection, passes it to one delegate call and closes it in finally,
 * so no connection or transaction spans two calls. Methods that change data commit only after the
 * delegate returns and roll back on DAOException or DogmaException. Read methods never commit or
 * roll back. In the writing methods both checked failures reach the caller as a new DogmaException
 * built from the caught one.
 */
public class CoreFacade {

    public DeleteResultVo removeMonDocumentVo(Collection<MonDocumentVo> vosToRemove, UserData usrData)
            throws DogmaException {
        DBConnection conn = DBManagerUtil.getApiaConnection();
        DeleteResultVo toReturn;
        // Only DAOException and DogmaException trigger the rollback. An unchecked exception skips
        // both catch blocks and goes straight to finally, where the connection is closed with
        // neither commit nor rollback called here.
        try {
            toReturn = SecurityFacade.getInstance().removeMonDocumentVo(conn, vosToRemove, usrData);
            // The return is reached only after commit completes without throwing. The caller never
            // gets a DeleteResultVo for work that was then rolled back.
            DBManagerUtil.commit(conn);
            return toReturn;
        } catch (DAOException e) {
            // Rolling back before rethrowing discards the work done on this connection for the
            // whole collection, not just the element that failed.
            DBManagerUtil.rollback(conn);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(conn);
            // Callers receive a new DogmaException, not the instance the delegate threw. Code that
            // compares exception identity sees the wrapper.
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(conn);
        }
    }

    public Collection<RolMappingVo> getProInstRolMapping(Integer caseId, Integer taskDefId)
            throws DogmaException {
        DBConnection conn = DBManagerUtil.getApiaConnection();
        try {
            // This catch rethrows the same instance, so it behaves as if it were absent. Nothing
            // is written, so no rollback is needed.
            return ExecutionFacade.getInstance().getProInstRolMapping(conn, caseId, taskDefId);
        } catch (DogmaException e) {
            throw e;
        } finally {
            DBManagerUtil.close(conn);
        }

    }

    public void updateProInstRolMapping(Integer caseId, Integer taskDefId, Collection<RolMappingVo> rolMappings,
            String adminUser) throws DogmaException {
        DBConnection conn = DBManagerUtil.getApiaConnection();
        try {
            ExecutionFacade.getInstance().updateProInstRolMapping(conn, caseId, taskDefId, rolMappings, adminUser);
            // All mappings for this case and task definition are committed together. A failure in
            // the delegate rolls all of them back.
            DBManagerUtil.commit(conn);
        } catch (DAOException e) {
            DBManagerUtil.rollback(conn);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(conn);
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(conn);
        }
    }

    public BusEntAttCmbVo getBusEntAttCmbVo(Integer proEnvid, Integer attId, Integer listId)
            throws DogmaException {
        DBConnection conn = DBManagerUtil.getApiaConnection();
        try {
            return DesignFacade.getInstance().getBusEntAttCmbVo(conn, proEnvid, attId, listId);
        } catch (DogmaException e) {
            throw e;
        } finally {
            DBManagerUtil.close(conn);
        }
    }

    public Collection<SocialMessageChannelVo> getSocialMessagesWithChannel(
            SocialMessageChannelFilterVo mesChannelFilterVo) throws DogmaException {
        DBConnection conn = DBManagerUtil.getApiaConnection();
        try {
            return ExecutionFacade.getInstance().getSocialMessagesWithChannel(conn, mesChannelFilterVo);
        } catch (DogmaException e) {
            throw e;
        } finally {
            DBManagerUtil.close(conn);
        }
    }

    public boolean publishSocialMessage(SocialMessageVo socialMessageVo, Collection<SocMesChannelsVo> channels,
            String tskInstanceId) throws DogmaException {
        DBConnection conn = DBManagerUtil.getApiaConnection();
        try {
            // The delegate's boolean is returned unchanged and the commit runs whatever its value.
            // A true result therefore does not undo anything written; callers must act on it
            // themselves.
            boolean operationalError = ExecutionFacade.getInstance().publishSocialMessage(conn, socialMessageVo,
                    channels, tskInstanceId);
            // Commit follows the publish call so that a failure there keeps nothing written on
            // this connection.
            DBManagerUtil.commit(conn);
            return operationalError;
        } catch (DAOException e) {
            DBManagerUtil.rollback(conn);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(conn);
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(conn);
        }
    }

    /**
     * remAt, remForAll and socMsgCha are forwarded as strings with no checks here. Their accepted
     * values are decided by the delegate.
     */
    public void removeSocialMessage(Integer msgId, String remAt, String remForAll, String socMsgCha) throws DogmaException {
        DBConnection conn = DBManagerUtil.getApiaConnection();
        try {
            ExecutionFacade.getInstance().removeSocialMessage(conn, msgId, remAt, remForAll, socMsgCha);
            // The removal becomes visible only after this commit. Any failure before it rolls back
            // everything the delegate did on this connection.
            DBManagerUtil.commit(conn);
        } catch (DAOException e) {
            DBManagerUtil.rollback(conn);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(conn);
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(conn);
        }
    }

    public NavigationVo getSocialMessageList(Integer from,
            Integer filterType, SocialMessageChannelFilterVo mesChannelFilterVo) throws DogmaException {
        DBConnection conn = DBManagerUtil.getApiaConnection();
        try {
            // No catch block: a DogmaException or unchecked exception from the delegate propagates
            // unchanged. Being a read, it needs no commit or rollback.
            return ExecutionFacade.getInstance().getSocialMessageList(conn, from, filterType, mesChannelFilterVo);
        } finally {
            DBManagerUtil.close(conn);
        }
    }

    public SocMesChannelsVo getSocMesChannelVo(Integer caseId, String tskDefId, String chaId)
            throws DogmaException {
        DBConnection conn = DBManagerUtil.getApiaConnection();
        try {
            SocMesChannelsVo socMesChannelsVo = ExecutionFacade.getInstance().getSocMesChannelVo(conn, caseId, tskDefId, chaId);
            return socMesChannelsVo;
        } finally {
            DBManagerUtil.close(conn);
        }
    }

    public DeleteResultVo removeSocMesChannel(Collection<SocMesChannelsVo> colSocMesChannelsVo, String admRol)
            throws DogmaException {
        DBConnection conn = DBManagerUtil.getApiaConnection();
        try {
            // The result is computed before the commit but returned only after the commit
            // succeeds.
            DeleteResultVo result = ExecutionFacade.getInstance().removeSocMesChannel(conn, colSocMesChannelsVo, admRol);
            DBManagerUtil.commit(conn);
            return result;
        } catch (DAOException e) {
            DBManagerUtil.rollback(conn);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(conn);
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(conn);
        }
    }

    public Collection<SocMesChannelsVo> getSocMesChannelsVoByMsgId(Integer chaId) throws DogmaException {
        DBConnection conn = DBManagerUtil.getApiaConnection();
        try {
            return ExecutionFacade.getInstance().getSocMesChannelsVoByMsgId(conn, chaId);
        } finally {
            DBManagerUtil.close(conn);
        }
    }

    public boolean isTaskTransferible(Integer prodElementDefId, Integer profileId) throws DogmaException {
        DBConnection conn = DBManagerUtil.getApiaConnection();
        try {
            return DesignFacade.getInstance().isTaskTransferible(conn, prodElementDefId, profileId);
        } finally {
            DBManagerUtil.close(conn);
        }
    }

    public String getTskTitleByProEleInstance(Integer envId, Integer CaseId, Integer proEleInsId) throws DogmaException {
        DBConnection conn = DBManagerUtil.getApiaConnection();
        try {
            return ExecutionFacade.getInstance().getTskTitleByProEleInstance(conn, envId, CaseId, proEleInsId);
        } finally {
            DBManagerUtil.close(conn);
        }
    }

    public Integer getTaskPoolByProEleInstance(Integer envId, Integer CaseId, Integer proEleInsId) throws DogmaException {
        DBConnection conn = DBManagerUtil.getApiaConnection();
        try {
            return ExecutionFacade.getInstance().getTaskPoolByProEleInstance(conn, envId, CaseId, proEleInsId);
        } finally {
            DBManagerUtil.close(conn);
        }
    }

    public Collection<ProcessVo> getProcessRSS(Integer envId) throws DogmaException {
        DBConnection conn = DBManagerUtil.getApiaConnection();
        try {
            return ExecutionFacade.getInstance().getProcessRSS(conn, envId);
        } finally {
            DBManagerUtil.close(conn);
        }
    }

    public Collection<TaskVo> getTaskRSS(Integer proInsId) throws DogmaException {
        DBConnection conn = DBManagerUtil.getApiaConnection();
        try {
            return ExecutionFacade.getInstance().getTaskRSS(conn, proInsId);
        } finally {
            DBManagerUtil.close(conn);
        }
    }

    public EnvironmentVo getEnvironmentRSS(Integer proId) throws DogmaException {
        DBConnection conn = DBManagerUtil.getApiaConnection();
        try {
            return ExecutionFacade.getInstance().getEnvironmentRSS(conn, proId);
        } finally {
            DBManagerUtil.close(conn);
        }
    }

    public Collection<PoolVo> getPoolRSS(Integer envId, boolean isAdmin) throws DogmaException {
        DBConnection conn = DBManagerUtil.getApiaConnection();
        try {
            return ExecutionFacade.getInstance().getPoolRSS(conn, envId, isAdmin);
        } finally {
            DBManagerUtil.close(conn);
        }
    }

    public Collection<UserVo> getUserRSS(Integer taskId, boolean export) throws DogmaException {
        DBConnection conn = DBManagerUtil.getApiaConnection();
        try {
            return ExecutionFacade.getInstance().getUserRSS(conn, taskId, export);
        } finally {
            DBManagerUtil.close(conn);
        }
    }

    public boolean checkEqualProEleId(Collection<Integer> loggedPools) throws DogmaException {
        DBConnection conn = DBManagerUtil.getApiaConnection();
        try {
            // This read goes to TaskReasignService directly rather than through a facade. The same
            // connection rules apply: no commit, connection closed in finally.
            return TaskReasignService.getInstance().checkEqualProEleId(conn, loggedPools);
        } finally {
            DBManagerUtil.close(conn);
        }
    }

    public void updateProInstancesDates(Collection<MonitorProcessVo> processes, String admRole)
            throws DogmaException {
        DBConnection conn = DBManagerUtil.getApiaConnection();
        try {
            // Every process in the collection is updated in one transaction. A failure on any of
            // them rolls back the updates already made to the others.
            ExecutionFacade.getInstance().updateProInstancesDates(conn, processes, admRole);
            DBManagerUtil.commit(conn);
        } catch (DAOException e) {
            DBManagerUtil.rollback(conn);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(conn);
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(conn);
        }
    }

    public void updateProEleInstancesDates(Collection<MonitorTaskVo> tasks, String admRole)
            throws DogmaException {
        DBConnection conn = DBManagerUtil.getApiaConnection();
        try {
            // Every task in the collection is updated in one transaction. A failure on any of them
            // rolls back the updates already made to the others.
            ExecutionFacade.getInstance().updateProEleInstancesDates(conn, tasks, admRole);
            DBManagerUtil.commit(conn);
        } catch (DAOException e) {
            DBManagerUtil.rollback(conn);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(conn);
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(conn);
        }
    }

    public CustomParametersVo getCustomParameterVo(
            Integer cusParId, Integer envId) throws DogmaException {
        DBConnection conn = DBManagerUtil.getApiaConnection();
        try {
            return SecurityFacade.getInstance().getCustomParameterVo(conn, cusParId, envId);
        } finally {
            DBManagerUtil.close(conn);
        }
    }

    public void insertCustomParameter(CustomParametersVo parametersVo, UserData usrData)
            throws DogmaException {
        DBConnection conn = DBManagerUtil.getApiaConnection();
        try {
            // The insert is committed only after the delegate returns. On a checked failure
            // nothing from it stays in the database.
            SecurityFacade.getInstance().insertCustomParameter(conn, parametersVo, usrData);
            DBManagerUtil.commit(conn);
        } catch (DAOException e) {
            DBManagerUtil.rollback(conn);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(conn);
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(conn);
        }
    }

    public void updateCustomParameter(CustomParametersVo parametersVo, UserData usrData)
            throws DogmaException {
        DBConnection conn = DBManagerUtil.getApiaConnection();
        try {
            SecurityFacade.getInstance().updateCustomParameter(conn, parametersVo, usrData);
            DBManagerUtil.commit(conn);
        } catch (DAOException e) {
            DBManagerUtil.rollback(conn);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(conn);
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(conn);
        }
    }

    public DeleteResultVo removeCustomParameters(Collection<CustomParametersVo> parametersVos, UserData usrData)
            throws DogmaException {
        DBConnection conn = DBManagerUtil.getApiaConnection();
        DeleteResultVo toReturn;
        try {
            // All listed parameters are removed in one transaction. The DeleteResultVo is handed
            // back only after the commit succeeds.
            toReturn = SecurityFacade.getInstance().removeCustomParameters(conn, parametersVos, usrData);
            DBManagerUtil.commit(conn);
            return toReturn;
        } catch (DAOException e) {
            DBManagerUtil.rollback(conn);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(conn);
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(conn);
        }
    }

    public NavigationVo getCustomParametersList(
            Integer from, Integer filterType, CustomParametersFilterVo parametersFilterVo) throws DogmaException {
        DBConnection conn = DBManagerUtil.getApiaConnection();
        try {
            return SecurityFacade.getInstance().getCustomParametersList(conn, from, filterType, parametersFilterVo);
        } finally {
            DBManagerUtil.close(conn);
        }
    }

    public Collection<CustomParametersVo> getAllCustomParameters(Integer caseId) throws DogmaException {
        DBConnection conn = DBManagerUtil.getApiaConnection();
        try {
            return SecurityFacade.getInstance().getAllCustomParameters(conn, caseId);
        } finally {
            DBManagerUtil.close(conn);
        }
    }

    public void saveCustomParametersValues(Collection<CustomParametersVo> parametersVoCollection, UserData usrData)
            throws DogmaException {
        DBConnection conn = DBManagerUtil.getApiaConnection();
        try {
            // Values for the whole collection are saved together. A failure on one rolls back the
            // values already written for the others.
            SecurityFacade.getInstance().saveCustomParametersValues(conn, parametersVoCollection, usrData);
            DBManagerUtil.commit(conn);
        } catch (DAOException e) {
            DBManagerUtil.rollback(conn);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(conn);
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(conn);
        }
    }

    public OrganizationalUnitVo getOrganizationalUnit(Integer ouId, Integer envId) throws DogmaException {
        DBConnection conn = DBManagerUtil.getApiaConnection();
        try {
            return SecurityFacade.getInstance().getOrganizationalUnit(conn, ouId, envId);
        } finally {
            DBManagerUtil.close(conn);
        }
    }

    public Collection<OrganizationalUnitVo> getAllOrganizationalUnits(Integer envId) throws DogmaException {
        DBConnection conn = DBManagerUtil.getApiaConnection();
        try {
            return SecurityFacade.getInstance().getAllOrganizationalUnits(conn, envId);
        } finally {
            DBManagerUtil.close(conn);
        }
    }

    /**
     * envId is a String here, while the getters in this class take an Integer environment id.
     * Callers must convert before calling.
     */
    public void insertOrganizationalUnit(OrganizationalUnitVo ouVo, String[] groups, String envId)
            throws DogmaException {
        DBConnection conn = DBManagerUtil.getApiaConnection();
        try {
            SecurityFacade.getInstance().insertOrganizationalUnit(conn, ouVo, groups, envId);
            // The unit and its groups are committed together after the delegate returns.
            DBManagerUtil.commit(conn);

        } catch (DAOException e) {
            DBManagerUtil.rollback(conn);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(conn);
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(conn);
        }
    }

    public void updateOrganizationalUnit(OrganizationalUnitVo ouVo, String[] groups, String envId)
            throws DogmaException {
        DBConnection conn = DBManagerUtil.getApiaConnection();
        try {
            // The update to the unit and its groups is committed as one unit of work.
            SecurityFacade.getInstance().updateOrganizationalUnit(conn, ouVo, groups, envId);
            DBManagerUtil.commit(conn);
        } catch (DAOException e) {
            DBManagerUtil.rollback(conn);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(conn);
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(conn);
        }
    }

    public DeleteResultVo removeOrganizationalUnit(Collection<OrganizationalUnitVo> ouVos, String envId)
            throws DogmaException {
        DBConnection conn = DBManagerUtil.getApiaConnection();
        DeleteResultVo rv;
        try {
            // Removing several units happens in one transaction. If any removal fails, none of
            // them is kept.
            rv = SecurityFacade.getInstance().removeOrganizationalUnit(conn, ouVos, envId);
            DBManagerUtil.commit(conn);
            return rv;
        } catch (DAOException e) {
            DBManagerUtil.rollback(conn);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(conn);
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(conn);
        }
    }

    public NavigationVo getOrganizationalUnitList(Integer from, Integer filterType, OrganizationalUnitFilterVo filterVo)
            throws DogmaException {
        DBConnection conn = DBManagerUtil.getApiaConnection();
        try {
            return SecurityFacade.getInstance().getOrganizationalUnitList(conn, from, filterType, filterVo);
        } catch (DAOException e) {
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(conn);
        }
    }

    public Collection<BasicVo> getOrganizationalUnitDependencies(Integer ouId) throws DogmaException {
        DBConnection conn = DBManagerUtil.getApiaConnection();
        try {
            return SecurityFacade.getInstance().getOrganizationalUnitDependencies(conn, ouId);
        } catch (DAOException e) {
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(conn);
        }
    }

    public Collection<Integer> getOrgnizationalUnitPoolIdByAdmin(Integer ouId, String userId) throws DogmaException {
        DBConnection conn = DBManagerUtil.getApiaConnection();
        try {
            return SecurityFacade.getInstance().getOrgnizationalUnitPoolIdByAdmin(conn, ouId, userId);
        } catch (DogmaException e) {
            throw e;
        } finally {
            DBManagerUtil.close(conn);
        }
    }

    public Collection<Object> updateOrganizationalUnits(String profileId, Integer parentOuId, String environmentId)
            throws DogmaException {
        DBConnection conn = DBManagerUtil.getApiaConnection();
        Collection<Object> updatedProEle;
        try {
            // The collection is typed as Object, so callers must cast its elements. It is returned
            // only after the commit succeeds.
            updatedProEle = SecurityFacade.getInstance().updateOrganizationalUnits(conn, profileId, parentOuId, environmentId);
            DBManagerUtil.commit(conn);
            return updatedProEle;
        } catch (DAOException e) {
            DBManagerUtil.rollback(conn);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(conn);
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(conn);
        }
    }

    public OrganizationalRoleVo getOrganizationalRole(Integer orId, Integer envId) throws DogmaException {
        DBConnection conn = DBManagerUtil.getApiaConnection();
        try {
            return SecurityFacade.getInstance().getOrganizationalRole(conn, orId, envId);
        } finally {
            DBManagerUtil.close(conn);
        }
    }

    public void insertOrganizationalRole(OrganizationalRoleVo orVo,
            String[] singleUserOrFunctionalRol, String[] groups,
            String envId) throws DogmaException {
        DBConnection conn = DBManagerUtil.getApiaConnection();
        try {
            // The role, its single-user or functional-role entries and its groups are written in
            // one transaction.
            SecurityFacade.getInstance().insertOrganizationalRole(conn, orVo, singleUserOrFunctionalRol, groups, envId);
            DBManagerUtil.commit(conn);

        } catch (DAOException e) {
            DBManagerUtil.rollback(conn);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(conn);
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(conn);
        }
    }

    public void updateOrganizationalRole(OrganizationalRoleVo orVo,
            String[] singleUserOrFunctionalRol, String[] groups,
            String envId) throws DogmaException {
        DBConnection conn = DBManagerUtil.getApiaConnection();
        try {
            // The role update and its related arrays are committed together, or rolled back
            // together on a checked failure.
            SecurityFacade.getInstance().updateOrganizationalRole(conn, orVo, singleUserOrFunctionalRol, groups, envId);
            DBManagerUtil.commit(conn);

        } catch (DAOException e) {
            DBManagerUtil.rollback(conn);
            throw new DogmaException(e);
        } catch (DogmaException e) {
            DBManagerUtil.rollback(conn);
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(conn);
        }
    }


}
