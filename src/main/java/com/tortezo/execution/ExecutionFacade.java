/*
 * Single shared entry point that forwards execution-side requests (scheduler lookups, process and
 * entity instance reads, role mappings, social messages and channels, task titles and pools, RSS
 * listings, monitor date updates and document statistics) to the singleton service or DAO that
 * implements each. Most methods are one-line delegations that pass their arguments through
 * unchanged and let the callee's DogmaException propagate. When a DBConnection is taken it belongs
 * to the caller: nothing here opens, commits or closes it. The two role-mapping methods call
 * RolMappingDAO directly and wrap its DAOException in a DogmaException. The facade keeps no state
 * beyond its eagerly built instance.
 */
package com.tortezo.execution;

import biz.lanrevik.apia.vo.DeleteResultVo;
import biz.lanrevik.apia.vo.SocialMessageChannelVo;
import biz.lanrevik.apia.vo.filter.SocialMessageChannelFilterVo;
import biz.lanrevik.sdk.util.CollectionUtil;

import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.business.DocumentService;
import com.talvalor.business.SignServices;
import com.talvalor.business.execution.EntityFormService;
import com.talvalor.business.execution.EntityInstanceService;
import com.talvalor.business.execution.NotificationService;
import com.talvalor.business.execution.ProEleInstanceService;
import com.talvalor.business.execution.ProcessInstanceService;
import com.talvalor.dao.RolMappingDAO;
import com.talvalor.vo.BusClaParBindingVo;
import com.talvalor.vo.BusEntInstAsociationVo;
import com.talvalor.vo.BusEntInstAttributeVo;
import com.talvalor.vo.BusEntInstCommentVo;
import com.talvalor.vo.BusEntInstanceVo;
import com.talvalor.vo.DbDocumentTempVo;
import com.talvalor.vo.DocStatisticsVo;
import com.talvalor.vo.EnvironmentVo;
import com.talvalor.vo.MonitorProcessVo;
import com.talvalor.vo.MonitorTaskVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.PoolVo;
import com.talvalor.vo.ProInstAttributeVo;
import com.talvalor.vo.ProInstanceVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.RolMappingVo;
import com.talvalor.vo.SchBusClaActivityVo;
import com.talvalor.vo.SocMesChannelsVo;
import com.talvalor.vo.SocialMessageVo;
import com.talvalor.vo.TaskVo;
import com.talvalor.vo.UserVo;
import com.talvalor.vo.custom.BusEntInstPanelResultVo;
import com.talvalor.vo.custom.FrmFldValueVo;
import com.talvalor.vo.filter.BusEntInstFilterVo;
import com.talvalor.vo.filter.BusEntInstanceKBFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.talvalor.workflow.WorkflowFacade;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;

import java.util.Collection;
import java.util.Date;

public class ExecutionFacade {

    /**
     * Built eagerly when the class loads, so getInstance never returns null and needs no locking;
     * the private constructor below keeps this the only instance.
     */
    private static ExecutionFacade instance = new ExecutionFacade();

    private ExecutionFacade() {
    }

    public static ExecutionFacade getInstance() {
        return instance;
    }

    /**
     * Entity-attribute counterpart of insertProAttInTsk below; both go to TaskService on the
     * caller's connection with clientId passed through as given.
     */
    public void insertExecutionEntAttInTsk(final DBConnection con, final BusEntInstAttributeVo attribute, final String clientId) throws DogmaException {
        TaskService.getInstance().insertExecutionEntAttInTsk(con, attribute, clientId);
    }

    /**
     * Process-attribute counterpart of the method above, using the same TaskService delegation on
     * the caller's connection.
     */
    public void insertProAttInTsk(final DBConnection con, final ProInstAttributeVo attribute, final String clientId) throws DogmaException {
        TaskService.getInstance().insertProAttInTsk(con, attribute, clientId);
    }

    /**
     *
     * Returns the scheduled classes of a scheduler.
     *
     * @param con
     * @param envId
     * @param schId
     * @return
     * @throws DogmaException
     */
    public Collection<SchBusClaActivityVo> getScheduledClasses(final DBConnection con, final Integer envId, final Integer schId) throws DogmaException {
        // Shortcut for the four-argument overload with doFinalLoad set to false, so callers that
        // omit the flag never request the final-load variant from SchedulerService.
        return getScheduledClasses(con, envId, schId, false);
    }

    public Collection<SchBusClaActivityVo> getScheduledClasses(final DBConnection con, final Integer envId, final Integer schId, final boolean doFinalLoad) throws DogmaException {
        // Both overloads end here, and the flag is forwarded as given to
        // SchedulerService.getScheduledClasses.
        return SchedulerService.getInstance().getScheduledClasses(con, envId, schId, doFinalLoad);
    }

    public Collection<BusClaParBindingVo> getSchedulerExecutionBindings(final DBConnection con, final Integer envId, final Integer schId, final Integer actId) throws DogmaException {
        // Bindings are looked up per scheduler and activity: schId and actId narrow the result
        // within envId, and SchedulerService.getBindings runs the query.
        return SchedulerService.getInstance().getBindings(con, envId, schId, actId);
    }

    public Collection<SchBusClaActivityVo> getWidgetSchedulersForGlobalExecution(final DBConnection con, final Integer envId) throws DogmaException {
        // Environment-wide lookup: only envId is given, with no scheduler id, and SchedulerService
        // returns the widget schedulers for global execution.
        return SchedulerService.getInstance().getWidgetSchedulersForGlobalExecution(con, envId);
    }

    /**
     * Inits the schedulers.
     */
    public void initSchedulers() {
        // Takes no arguments and declares no checked exception, so any failure inside
        // SchedulerService.init can only escape as an unchecked exception.
        SchedulerService.getInstance().init();
    }

    /**
     * Return the next execution of a scheduler
     *
     * @param initDate
     * @param endDate
     * @param cronExpression
     * @return
     */
    public Date getNextExecutionDate(final Date initDate, final Date endDate, final String cronExpression) throws DogmaException {
        // Pure date computation with no connection; the bounds and the cron expression are
        // forwarded unchanged, and this method adds no checks of its own, leaving a null or
        // malformed expression to SchedulerService.
        return SchedulerService.getInstance().getNextExecutionDate(initDate, endDate, cronExpression);
    }

    public void removeNotificationsForScheduler(final DBConnection con, final Integer envId, final Integer schId, final String clientId) throws DogmaException {
        // Unlike the other scheduler methods here, this goes to NotificationService, on the
        // caller's connection with clientId passed through.
        NotificationService.getInstance().removeNotificationsForScheduler(con, envId, schId, clientId);
    }

    /**
     * Get ProInstanceVo from Process Instance.
     *
     * @param envId Environment.
     * @param proInstId Process instance.
     * @return
     * @throws DogmaException
     */
    public ProInstanceVo getProInstanceVo(final DBConnection con, final Integer envId, final Integer proInstId) throws DogmaException {
        // Reads through WorkflowFacade.getProcessInstance, so the process instance comes from the
        // workflow layer rather than from a service in this package.
        return WorkflowFacade.getInstance().getProcessInstance(con, envId, proInstId);
    }

    public ProInstanceVo getProInstVoByDesig(final DBConnection con, final Integer envId, final String instanceDes, final String parentDes, final Integer parentOrd, final String numberType) throws DogmaException {
        // Lookup by designation instead of id: the instance designation, parent designation,
        // parent order and numberType are forwarded together to
        // WorkflowFacade.getProcessByDesignation.
        return WorkflowFacade.getInstance().getProcessByDesignation(con, envId, instanceDes, parentDes, parentOrd, numberType);
    }

    public ProInstanceVo getProInstanceForTask(final DBConnection con, final Integer envId, final String elementDes, final String instanceDes, final boolean tolerant) throws DogmaException {
        // The tolerant flag is passed straight to WorkflowFacade.getProcessForTask; this method
        // does not interpret it.
        return WorkflowFacade.getInstance().getProcessForTask(con, envId, elementDes, instanceDes, tolerant);
    }

    public BusEntInstanceVo getBusEntInstanceForPanels(final DBConnection con, final Integer envId, final Integer entInstId) throws DogmaException {
        // Panel variant that goes to getEntInstanceForPanel2 on the caller's connection, not to
        // loadEntInstance as the connection-taking getBusEntInstance below does.
        return EntityInstanceService.getInstance().getEntInstanceForPanel2(con, envId, entInstId);
    }

    /**
     * @param envId
     * @param entInstId
     * @return the {@linkplain BusEntInstanceVo}
     * @throws DogmaException
     */
    public BusEntInstanceVo getBusEntInstance(final Integer envId, final Integer entInstId) throws DogmaException {
        // Connectionless overload: EntityInstanceService.getEntInstance receives no DBConnection
        // here, unlike the overload below.
        return EntityInstanceService.getInstance().getEntInstance(envId, entInstId);
    }

    public BusEntInstanceVo getBusEntInstance(final DBConnection con, final Integer envId, final Integer entInstId) throws DogmaException {
        // Same ids as the overload above, but routed to loadEntInstance on the caller's
        // connection.
        return EntityInstanceService.getInstance().loadEntInstance(con, envId, entInstId);
    }

    /**
     * @param envId
     * @param entInstDes
     * @param entityId
     * @return the {@linkplain BusEntInstanceVo}
     * @throws DogmaException
     */
    public BusEntInstanceVo getBusEntInstanceByNum(final Integer envId, final String entInstDes, final Integer entityId) throws DogmaException {
        // Looks up by designation string within an entity. The overload below takes a numeric
        // instance number instead, and the parameter order differs: designation before entityId
        // here, entityId before number there.
        return EntityInstanceService.getInstance().getEntInstByDesignation(envId, entInstDes, entityId);
    }

    /**
     * Gets Entity Instance by number.
     *
     * @param envId
     * @param entityId
     * @param entInsNumber
     * @return the {@linkplain BusEntInstanceVo}
     * @throws DogmaException
     */
    public BusEntInstanceVo getBusEntInstanceByNum(final Integer envId, final Integer entityId, final Integer entInsNumber) throws DogmaException {
        return EntityInstanceService.getInstance().getEntInstByNumber(envId, entityId, entInsNumber);
    }

    public Collection<BusEntInstCommentVo> getEntInstComments(final Integer envId, final Integer entinsId) throws DogmaException {
        // Returns every comment of the instance; getEntInstCommentsFiltered below narrows them by
        // claParComId.
        return EntityInstanceService.getInstance().getEntInstComments(envId, entinsId);
    }

    public Collection<BusEntInstCommentVo> getEntInstCommentsFiltered(final Integer envId, final Integer entinsId, final Integer claParComId) throws DogmaException {
        // claParComId is forwarded as the filter for getFilteredEntInstComments; the unfiltered
        // list comes from getEntInstComments.
        return EntityInstanceService.getInstance().getFilteredEntInstComments(envId, entinsId, claParComId);
    }

    public Collection<BusEntInstAsociationVo> getEntInstAsociations(final Integer envId, final Integer entinsId) throws DogmaException {
        // Returns the associations given by getEntInstAssociations; incoming ones come from the
        // separate method below.
        return EntityInstanceService.getInstance().getEntInstAssociations(envId, entinsId);
    }

    public Collection<BusEntInstAsociationVo> getBusEntInstIncomingAsociations(final Integer envId, final Integer entinsId) throws DogmaException {
        // Incoming associations come from getEntInstIncomingAssociations, a separate call from the
        // one behind getEntInstAsociations.
        return EntityInstanceService.getInstance().getEntInstIncomingAssociations(envId, entinsId);
    }

    public Collection<BusEntInstAsociationVo> getEntInstAsociationsFiltered(final Integer envId, final Integer entinsId, final Integer claParComId) throws DogmaException {
        // Connectionless filtered lookup; the overload below does the same filtering through
        // loadFilteredEntInstAssociations on the caller's connection.
        return EntityInstanceService.getInstance().getFilteredEntInstAssociations(envId, entinsId, claParComId);
    }

    public Collection<BusEntInstAsociationVo> getEntInstAsociationsFiltered(final DBConnection con, final Integer envId, final Integer entinsId, final Integer claParComId) throws DogmaException {
        return EntityInstanceService.getInstance().loadFilteredEntInstAssociations(con, envId, entinsId, claParComId);
    }

    /**
     * Loads the dependencies of the Entity Instance.
     *
     * @param envId
     * @param busEntInstId
     * @return
     * @throws DogmaException
     */
    public Collection<BasicVo> getBusEntInstDependencies(final Integer envId, final Integer busEntInstId) throws DogmaException {
        // The result is a collection of the generic BasicVo type, so callers must check each
        // element's concrete type before casting.
        return EntityInstanceService.getInstance().getAllEntInstDependencies(envId, busEntInstId);
    }

    public BusEntInstanceVo getBusEntInstanceVo(final Integer envId, final Integer busEntInstId, final Integer version) throws DogmaException {
        // version is forwarded to getEntInstanceVersion to select the instance at that version
        // rather than the current one.
        return EntityInstanceService.getInstance().getEntInstanceVersion(envId, busEntInstId, version);
    }

    public NavigationVo getEntInstancesList(final Integer envId, final Integer entIdentifier, final Integer pageNumber, final BusEntInstFilterVo filter) throws DogmaException {
        // Paged listing: pageNumber and the filter go to getPagedEntInstances, and the returned
        // NavigationVo carries that page's data.
        return EntityInstanceService.getInstance().getPagedEntInstances(envId, entIdentifier, pageNumber, filter);
    }

    public Collection<BusEntInstanceVo> getEntInstancesForPanels(final DBConnection con, final Integer claId, final BusEntInstFilterVo filter, UserData ud) throws DogmaException {
        // Environment, user and language are read from ud rather than passed in, so a null ud
        // throws NullPointerException before the service is reached.
        return EntityInstanceService.getInstance().getPanelEntInstances(con, claId, filter, ud.getEnvironmentId(), ud.getUserId(), ud.getLangId());
    }

    /**
     * Gets the instance value of an Entity Instance's Attribute given its Identifier.
     *
     * @param entinsId The Entity Instance Identifier
     * @param actparId The Activity Parameter Binding Identifier
     * @param actId The Activity Identifier
     * @return the value of the Attribute Instance
     * @throws DogmaException
     */
    public FrmFldValueVo getAttrValueById(final Integer entinsId, final Integer actparId, final Integer actId) throws DogmaException {
        // Form-level lookup with no environment or connection argument; EntityFormService resolves
        // the value from the instance, parameter and activity ids alone.
        return EntityFormService.getInstance().getAttributeValueById(entinsId, actparId, actId);
    }

    public boolean isCertRevoked(final DBConnection con, final String issuer) throws DogmaException {
        // Checks the issuer without a point in time; the overload below also forwards a timestamp
        // to SignServices.
        return SignServices.getInstance().isCertRevoked(con, issuer);
    }

    public boolean isCertRevoked(final DBConnection con, final String issuer, final Date timestamp) throws DogmaException {
        return SignServices.getInstance().isCertRevoked(con, issuer, timestamp);
    }

    /**
     * Get RolMappingVo for a process instance.
     *
     * @param envId Environment identifier.
     * @param proInstId ProInstanceVo identifier.
     * @return RolMappingVo list.
     * @throws DogmaException
     */
    public Collection<RolMappingVo> getProInstRolMapping(final DBConnection con, final Integer envId, final Integer proInstId) throws DogmaException {
        try {
            // Unlike most of the facade, this reads RolMappingDAO directly instead of going
            // through a service.
            return RolMappingDAO.getInstance().getProInstRolMapping(con, envId, proInstId);
        } catch (final DAOException e) {
            // DAO failures are rethrown as DogmaException, so callers see the same checked
            // exception as from the delegating methods.
            throw new DogmaException(e);
        }
    }

    /**
     * Replaces the role mappings of a process instance: the current ones are deleted (sync type 5)
     * and the given ones inserted (sync type 1).
     */
    public void updateProInstRolMapping(final DBConnection con, final Integer envId, final Integer proInstId, final Collection<RolMappingVo> rolMapping, final String clientId) throws DogmaException {
        try {
            // The current mappings are read first, on the same connection, so each can be marked
            // for deletion before the new ones are written.
            final Collection<RolMappingVo> coll = RolMappingDAO.getInstance().getProInstRolMapping(con, envId, proInstId);
            if (CollectionUtil.notEmpty(coll)) {
                // Each current mapping is marked with sync type 5 and synchronized one at a time.
                // A DAOException stops the loop midway, and because nothing here commits or rolls
                // back, the outcome for rows already processed depends on the caller's connection.
                for (final RolMappingVo rolMapp : coll) {
                    rolMapp.setEntitySyncType(5);
                    RolMappingDAO.getInstance().synchronizeDB(con, rolMapp, clientId);
                }
            }
            // The given VOs are changed in place, with their sync type set to 1, before being
            // written. An empty rolMapping skips this loop, leaving only the deletions above.
            if (CollectionUtil.notEmpty(rolMapping)) {
                for (final RolMappingVo rolMapp : rolMapping) {
                    rolMapp.setEntitySyncType(1);
                    RolMappingDAO.getInstance().synchronizeDB(con, rolMapp, clientId);
                }
            }
        } catch (final DAOException e) {
            throw new DogmaException(e);
        }
    }

    /**
     * Obtiene los mensajes publicados en un canal para la red social.
     *
     * @param con
     * @param filterVo
     * @return
     * @throws DogmaException
     */
    public Collection<SocialMessageChannelVo> getSocialMessagesWithChannel(final DBConnection con, final SocialMessageChannelFilterVo filterVo) throws DogmaException {
        // Channel-filtered read from SocialService on the caller's connection; the filter VO is
        // passed through as given.
        return SocialService.getInstance().getSocialMessagesWithChannel(con, filterVo);
    }

    /**
     * Publica un mensaje para la red social.
     *
     * @param con
     * @param messageVo
     * @param subscribers
     * @param groupCommunication
     * @return
     * @throws DogmaException
     */
    public boolean publishSocialMessage(final DBConnection con, final SocialMessageVo messageVo, final Collection<SocMesChannelsVo> subscribers, final String groupCommunication) throws DogmaException {
        // The boolean from SocialService.publishSocialMessage is returned unchanged; subscribers
        // and groupCommunication are forwarded with the message.
        return SocialService.getInstance().publishSocialMessage(con, messageVo, subscribers, groupCommunication);
    }

    public void removeSocialMessage(final DBConnection con, final Integer messageId, final String defaultExtension, final String clientId, String groupCommunication) throws DogmaException {
        // defaultExtension, clientId and groupCommunication are forwarded with the message id to
        // SocialService.removeSocialMessage; this method adds no checks.
        SocialService.getInstance().removeSocialMessage(con, messageId, defaultExtension, clientId, groupCommunication);
    }

    /**
     * Obtiene los mensajes publicados para la red social.
     *
     * @param con
     * @param environmentId
     * @param pageNumber
     * @param filterVo
     * @return
     * @throws DogmaException
     */
    public NavigationVo getSocialMessageList(final DBConnection con, final Integer environmentId, final Integer pageNumber, final SocialMessageChannelFilterVo filterVo) throws DogmaException {
        // Paged counterpart of getSocialMessagesWithChannel: environmentId and pageNumber select
        // the page, and the result is a NavigationVo rather than a plain collection.
        return SocialService.getInstance().getSocialMessageList(con, environmentId, pageNumber, filterVo);
    }

    public SocMesChannelsVo getSocMesChannelVo(final DBConnection con, final Integer envId, final String channelKey, final String userKey) throws DogmaException {
        // Single channel lookup keyed by channelKey and userKey within envId.
        return SocialService.getInstance().getSocMesChannelVo(con, envId, channelKey, userKey);
    }

    public DeleteResultVo removeSocMesChannel(final DBConnection con, final Collection<SocMesChannelsVo> socialChannelsList, final String clientId) throws DogmaException {
        // Passes the whole list to SocialService in one call and returns its DeleteResultVo
        // unchanged.
        return SocialService.getInstance().removeSocMesChannel(con, socialChannelsList, clientId);
    }

    public Collection<SocMesChannelsVo> getSocMesChannelsVoByMsgId(final DBConnection con, final Integer socialMessageId) throws DogmaException {
        // Lists the channels of one message by its id; no environment id is passed here.
        return SocialService.getInstance().getSocMesChannelsVoByMsgId(con, socialMessageId);
    }

    /**
     * Gets the task title of a process element instance.
     *
     * @param con
     * @param envId
     * @param proExeId
     * @param eleExeId
     * @return
     * @throws DogmaException
     */
    public String getTskTitleByProEleInstance(final DBConnection con, final Integer envId, final Integer proExeId, final Integer eleExeId) throws DogmaException {
        // Title lookup keyed by the process and element instance ids within envId, carried out by
        // TaskService.
        return TaskService.getInstance().getTskTitleByProEleInstance(con, envId, proExeId, eleExeId);
    }

    /**
     * Get the pool that has the task.
     *
     * @param con
     * @param envId
     * @param elementId
     * @param processId
     * @return
     * @throws DogmaException
     */
    public Integer getTaskPoolByProEleInstance(final DBConnection con, final Integer envId, final Integer elementId, final Integer processId) throws DogmaException {
        // Returns the pool id as an Integer; elementId precedes processId in the forwarded call,
        // matching this method's parameter order.
        return TaskService.getInstance().getTaskPoolByProEleInstance(con, envId, elementId, processId);
    }

    public Collection<ProcessVo> getProcessRSS(final DBConnection con, final Integer environmentId) throws DogmaException {
        // First of five RSS readers; each takes the caller's connection and an environment id and
        // delegates to the same-named SocialService method.
        return SocialService.getInstance().getProcessRSS(con, environmentId);
    }

    public Collection<TaskVo> getTaskRSS(final DBConnection con, final Integer environmentId) throws DogmaException {
        return SocialService.getInstance().getTaskRSS(con, environmentId);
    }

    public EnvironmentVo getEnvironmentRSS(final DBConnection con, final Integer environmentId) throws DogmaException {
        return SocialService.getInstance().getEnvironmentRSS(con, environmentId);
    }

    public Collection<PoolVo> getPoolRSS(final DBConnection con, final Integer environmentId, final boolean describeRoles) throws DogmaException {
        // describeRoles is forwarded unchanged to SocialService.getPoolRSS.
        return SocialService.getInstance().getPoolRSS(con, environmentId, describeRoles);
    }

    public Collection<UserVo> getUserRSS(final DBConnection con, Integer environmentId, final boolean onlyLogged) throws DogmaException {
        // onlyLogged is forwarded unchanged to SocialService.getUserRSS.
        return SocialService.getInstance().getUserRSS(con, environmentId, onlyLogged);
    }

    public void updateProInstancesDates(final DBConnection con, final Collection<MonitorProcessVo> processVoList, final String clientId) throws DogmaException {
        // Bulk date update for monitored processes, routed to updateProInstancesDates2; the
        // element-level counterpart follows.
        ProcessInstanceService.getInstance().updateProInstancesDates2(con, processVoList, clientId);
    }

    public void updateProEleInstancesDates(final DBConnection con, final Collection<MonitorTaskVo> tasksVo, final String clientId) throws DogmaException {
        // Element-instance counterpart of the method above, using ProEleInstanceService with the
        // same connection and clientId handling.
        ProEleInstanceService.getInstance().updateProEleInstancesDates(con, tasksVo, clientId);
    }

    public BusEntInstAttributeVo getBusEntInstAttributeVoByIndex(final DBConnection con, final Integer envId, final Integer entityId, final Integer instanceId, final Integer claParComId, final Integer number) throws DogmaException {
        // Selects one attribute value by entity, instance, claParComId and index number; all five
        // values pass straight to getEntInstAttribute.
        return EntityInstanceService.getInstance().getEntInstAttribute(con, envId, entityId, instanceId, claParComId, number);
    }

    public Collection<BusEntInstPanelResultVo> getBusEntInstancesForPanelSearch(final DBConnection con, final BusEntInstanceKBFilterVo busEntInstanceFilterKBVo, final String searchKey) throws DogmaException {
        // searchKey and the KB filter VO are forwarded to searchPanelEntInstances; results come
        // back as panel result VOs, not full instances.
        return EntityInstanceService.getInstance().searchPanelEntInstances(con, busEntInstanceFilterKBVo, searchKey);
    }

    public BusEntInstanceVo getBusEntInstanceWithKBInfo(final DBConnection con, final Integer envId, final Integer claId, final String desig, final Integer number) throws DogmaException {
        // Lookup by class id plus designation and number, returning the instance with its KB
        // information from getEntInstWithKbInfo.
        return EntityInstanceService.getInstance().getEntInstWithKbInfo(con, envId, claId, desig, number);
    }

    public Collection<DocStatisticsVo> getDocStatistics(final DBConnection con, final Integer envId, final Integer documentId) throws DogmaException {
        // Reads through getDocStatistics2; inserts and updates go through the two methods below.
        return DocumentService.getInstance().getDocStatistics2(con, envId, documentId);
    }

    public void insertDocStatistic(final DBConnection con, final DocStatisticsVo statisticsVo, final String clientId) throws DogmaException {
        // Insert maps to saveDocStatistics and updateDocStatistic maps to updateDocStatistics, so
        // the facade never chooses between them; the caller does.
        DocumentService.getInstance().saveDocStatistics(con, statisticsVo, clientId);
    }

    public void updateDocStatistic(final DBConnection con, final DocStatisticsVo statisticsVo, final String clientId) throws DogmaException {
        DocumentService.getInstance().updateDocStatistics(con, statisticsVo, clientId);
    }

    public void insertOrUpdateDocumentTemp(final DBConnection con, final String dirName, final Integer extenId, Integer activeEnvId) throws DogmaException {
        // dirName, extenId and activeEnvId are forwarded to uploadTempDocument; this method itself
        // chooses neither insert nor update.
        DocumentService.getInstance().uploadTempDocument(con, dirName, extenId, activeEnvId);
    }

    public DbDocumentTempVo getDbDocumentTempVo(final DBConnection con, final Integer envId, final Integer docTmpId) throws DogmaException {
        // Reads a temporary document back by envId and docTmpId through getTempDocument.
        return DocumentService.getInstance().getTempDocument(con, envId, docTmpId);
    }
}
