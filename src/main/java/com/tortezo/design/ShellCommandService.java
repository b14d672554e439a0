/*
 * Keeps stored shell command definitions in the database and writes shell-command-style log lines
 * that describe runtime activity. The first half wraps ShellCommandDAO and ObjAccessDAO: it reads
 * commands, lists them a page at a time, removes them after a per-user write check, and inserts,
 * updates or clones them. Insert, update and clone first reject a name that already exists in the
 * environment, then write the command before its permissions. Any DAOException is rethrown wrapped
 * in a DogmaException. The second half builds CommandLog trees: each public log method returns at
 * once when its Parameters flag is off, creates a top-level command, attaches child commands from
 * buildProcessLogs or buildEntityLogs, and hands the rendered string to logCommand.
 */
package com.tortezo.design;

import biz.lanrevik.command.QueryCommand;
import biz.lanrevik.apia.framework.command.local.QueryExecute;
import biz.lanrevik.apia.framework.command.logFactory.CommandLog;
import biz.lanrevik.apia.framework.command.logFactory.ParameterLog;
import biz.lanrevik.apia.vo.DeleteResultVo;
import biz.lanrevik.apia.web.bean.execution.EntInstanceBean;
import biz.lanrevik.apia.web.bean.execution.ProInstanceBean;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.StringUtil;

import com.tortezo.bi.BIFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.dao.ObjAccessDAO;
import com.talvalor.dao.ShellCommandDAO;
import com.talvalor.util.DogmaUtil;
import com.talvalor.vo.BusEntInstCategoryVo;
import com.talvalor.vo.BusEntInstCommentVo;
import com.talvalor.vo.BusEntInstVisibilityVo;
import com.talvalor.vo.BusEntInstanceVo;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.DocumentVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ObjAccessVo;
import com.talvalor.vo.ProInstanceVo;
import com.talvalor.vo.QryColumnVo;
import com.talvalor.vo.QueryVo;
import com.talvalor.vo.ShellCommandVo;
import com.talvalor.vo.TaskVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.custom.FrmFldValueVo;
import com.talvalor.vo.filter.QryColumnFilterVo;
import com.talvalor.vo.filter.ShellCommandFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.util.log.LogShellCommands;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

public class ShellCommandService {

    /**
     * Parameter names written into the logged commands; several are shared across command types,
     * for example NAME_KEY serves as both the entity or process name and the category name.
     */
    private static final String NAME_KEY = "name";
    private static final String PREFIX_KEY = "prefix";
    private static final String NUMBER_KEY = "number";
    private static final String POSTFIX_KEY = "postfix";
    private static final String ENTITY_PREFIX_KEY = "entityPrefix";
    private static final String ENTITY_NUMBER_KEY = "entityNumber";
    private static final String ENTITY_POSTFIX_KEY = "entityPostfix";
    private static final String OPEN_KEY = "open";
    private static final String TRUE_VALUE = "true";
    private static final String ATT_NAME_KEY = "attName";
    private static final String VALUE_KEY = "value";
    private static final String APIA_DOC_KEY = "apiaDoc";
    private static final String INDEX_KEY = "index";
    private static final String CAN_UPDATE_KEY = "canUpdate";
    private static final String GROUP_KEY = "group";
    private static final String COMMENT_KEY = "comment";
    private static final String PRIORITY_KEY = "priority";
    private static final String TASK_NAME_KEY = "taskName";
    private static final String PROCESS_NAME_KEY = "processName";

    /**
     * Created eagerly when the class loads; the class has no mutable fields, so this one instance
     * is shared by every caller of getInstance.
     */
    private static ShellCommandService instance = new ShellCommandService();

    /**
     * Protected rather than private, so subclasses can be built, but getInstance still returns
     * only the instance created here.
     */
    protected ShellCommandService() {
    }

    public static ShellCommandService getInstance() {
        return instance;
    }

    public ShellCommandVo getShellCommand(DBConnection con, Integer envId, Integer shellCommId) throws DogmaException {
        try {
            return ShellCommandDAO.getInstance().getShellCommandVo(con, envId, shellCommId);
        } catch (DAOException daoEx) {
            throw new DogmaException(daoEx);
        }
    }

    public Collection<? extends BasicVo> getShellCommandDependencies(DBConnection con, Integer envId, Integer shellCommId) throws DogmaException {
        Collection<? extends BasicVo> result = new ArrayList<>();

        return result;
    }

    /**
     * Handles each command on its own and sorts it into one of three outcomes on the result:
     * counted as deleted, listed by name as blocked by dependencies, or listed by name as lacking
     * permission. The code 22 is the same value passed to the permission lookups in
     * updateShellCommand and cloneShellCommand. setDoneOk(true) is reached whenever no exception
     * escapes, including for a null or empty collection and when some commands could not be
     * removed.
     */
    public DeleteResultVo removeShellCommand(DBConnection con, Collection<ShellCommandVo> commands, String userId) throws DogmaException {
        DeleteResultVo result = new DeleteResultVo();

        try {
            if (CollectionUtil.notEmpty(commands)) {
                for (ShellCommandVo command : commands) {
                    if (DesignFacade.getInstance().checkUsrCanWrite(con, command.getEnvId(), command.getShellCommId(), null, 22, userId)) {
                        if (deleteShellCommand(con, command, userId)) {
                            result.incDeleted();
                        } else {
                            result.addCantDeleteDeps(command.getShellCommName());
                        }
                    } else {
                        result.addCantDeletePerm(command.getShellCommName());
                    }
                }
            }

            result.setDoneOk(true);
        } catch (DogmaException ex) {
            throw ex;
        }

        return result;
    }

    /**
     * Reloads the stored command instead of trusting the caller's copy. A command that is already
     * gone counts as removed and returns true. Otherwise the reloaded record is marked with sync
     * type 5 and written back through synchronizeDB, the only database write in this path.
     */
    private boolean deleteShellCommand(DBConnection con, ShellCommandVo command, String userId) throws DogmaException {
        try {
            ShellCommandVo temp = ShellCommandDAO.getInstance().getShellCommandVo(con, command.getEnvId(), command.getShellCommId());
            if (temp == null) {
                return true;
            }

            if (!canDeleteShellCommand(con, temp)) {
                return false;
            }

            temp.setEntitySyncType(5);
            ShellCommandDAO.getInstance().synchronizeDB(con, temp, userId);

            return true;
        } catch (DAOException daoEx) {
            throw new DogmaException(daoEx);
        }
    }

    private boolean canDeleteShellCommand(DBConnection con, ShellCommandVo command) throws DogmaException {
        return true;
    }

    /**
     * Runs the count query first and runs the paged data query only when the count shows rows, so
     * an empty filter result costs a single query and returns a NavigationVo with no data set.
     */
    public NavigationVo getShellCommandsList(DBConnection con, Integer envId, Integer userId, ShellCommandFilterVo filter) throws DogmaException {
        try {
            NavigationVo result = new NavigationVo();

            result.setMaxCount(ShellCommandDAO.getInstance().getPagedListCount(con, envId, userId, filter));
            if (result.hasDataInCount()) {
                result.setData(ShellCommandDAO.getInstance().getPagedList(con, envId, userId, filter));
            }

            return result;
        } catch (DAOException daoEx) {
            throw new DogmaException(daoEx);
        }
    }

    /**
     * Rejects the name when ShellCommandDAO finds it already in the environment, passing null as
     * the id to exclude, and reports this through the "msgShellCommExi" message with the name as
     * its only parameter. Nothing is written before this check passes.
     */
    public void insertShellCommand(DBConnection con, ShellCommandVo command, Collection<ObjAccessVo> permissions, UserData userData) throws DogmaException {
        try {
            if (ShellCommandDAO.getInstance().existShellCommandName(con, command.getEnvId(), command.getShellCommName(), null)) {
                ArrayList<String> params = new ArrayList<>();
                params.add(command.getShellCommName());

                throw new DogmaException("msgShellCommExi", params);
            }

            // Sync type 1 is used for new records here and in cloneShellCommand.
            command.setEntitySyncType(1);
            ShellCommandDAO.getInstance().synchronizeDB(con, command, userData.getUserId());

            // Each permission is linked through setObjAccId to the command's id as it reads after
            // synchronizeDB has run, so this loop has to come after the command write. A null or
            // empty collection leaves the command without permissions.
            if (permissions != null && permissions.size() > 0) {
                for (Iterator it = permissions.iterator(); it.hasNext();) {
                    ObjAccessVo permission = (ObjAccessVo) it.next();

                    permission.setEntitySyncType(1);
                    permission.setObjAccId(command.getShellCommId());
                    ObjAccessDAO.getInstance().synchronizeDB(con, permission, userData.getUserId());
                }
            }
        } catch (DAOException daoEx) {
            throw new DogmaException(daoEx);
        }
    }

    /**
     * Passes the command's own id to the name check, so keeping the current name passes and only a
     * clash with another command in the same environment is rejected.
     */
    public void updateShellCommand(DBConnection con, ShellCommandVo command, Collection<ObjAccessVo> permissions, UserData userData) throws DogmaException {
        try {
            if (ShellCommandDAO.getInstance().existShellCommandName(con, command.getEnvId(), command.getShellCommName(), command.getShellCommId())) {
                ArrayList<String> params = new ArrayList<>();
                params.add(command.getShellCommName());

                throw new DogmaException("msgShellCommExi", params);
            }

            // The command row is written with sync type 4 before its permissions are reconciled.
            command.setEntitySyncType(4);
            ShellCommandDAO.getInstance().synchronizeDB(con, command, userData.getUserId());

            // Loads the permissions stored under this command id with the same code 22 used
            // elsewhere in this class.
            Collection<ObjAccessVo> oldObjPerms = ObjAccessDAO.getInstance().getPermissions(con, command.getEnvId(), command.getShellCommId(), Integer.valueOf(22));

            // The new and old permission collections are merged by DogmaUtil.compareCollections
            // using the codes 2 and 5. Each element it returns is written below exactly as
            // returned, with no sync type set in this method. A null result skips the permission
            // writes.
            Collection<ObjAccessVo> commonObjPerms = DogmaUtil.compareCollections(permissions, oldObjPerms, 2, 5);

            if (commonObjPerms != null) {
                Iterator it = commonObjPerms.iterator();
                ObjAccessVo tempObjPerm = null;

                while (it.hasNext()) {
                    tempObjPerm = (ObjAccessVo) it.next();
                    ObjAccessDAO.getInstance().synchronizeDB(con, tempObjPerm, userData.getUserId());
                }
            }
        } catch (DAOException daoEx) {
            throw new DogmaException(daoEx);
        }
    }

    /**
     * Creates a new command from the caller's newShellComm and copies the permissions of the
     * command with baseShellCommId; nothing else is read from the base command.
     */
    public void cloneShellCommand(DBConnection con, Integer baseShellCommId, ShellCommandVo newShellComm, UserData userData) throws DogmaException {
        Integer envId = newShellComm.getEnvId();

        try {
            // The duplicate name check runs before any write, the same way as in
            // insertShellCommand.
            if (ShellCommandDAO.getInstance().existShellCommandName(con, envId, newShellComm.getShellCommName(), null)) {
                ArrayList<String> params = new ArrayList<>();
                params.add(newShellComm.getShellCommName());

                throw new DogmaException("msgShellCommExi", params);
            }

            newShellComm.setEntitySyncType(1);
            ShellCommandDAO.getInstance().synchronizeDB(con, newShellComm, userData.getUserId());

            // Permissions are read through BIFacade for the base id, in the new command's
            // environment, using code 22.
            Collection<ObjAccessVo> permissions = BIFacade.getInstance().getPermissions(con, newShellComm.getEnvId(), baseShellCommId, 22);

            if (permissions != null) {
                // Each copied permission is marked with sync type 1 and linked to the new command
                // through setObjIdCmp, which reads the id only after the command write above.
                for (ObjAccessVo permission : permissions) {
                    permission.setEntitySyncType(1);
                    permission.setObjIdCmp(newShellComm.getShellCommId());
                    ObjAccessDAO.getInstance().synchronizeDB(con, permission, userData.getUserId());
                }
            }
        } catch (DAOException daoEx) {
            throw new DogmaException(daoEx);
        }
    }

    /**
     * Logs a command representing the whole creation of an entity.
     */
    public void logEntityCreateCommand(Integer envId, EntInstanceBean compEntity) throws DogmaException {
        // Builds an "EntityCreate" command named after the entity type, with the instance's
        // prefix, number and postfix and open=true, and makes the entity's pending changes its
        // children.
        if (!Parameters.SHELL_COMMAND_LOG_START_PROCESS) {
            return;
        }

        BusEntityVo entityVo = compEntity.getCompEntity().getEntityVo();
        BusEntInstanceVo entityInstVo = compEntity.getCompEntity().getEntInstanceVo();
        ParameterLog nameParam = new ParameterLog(NAME_KEY, compEntity.getCompEntity().getEntityVo().getBusEntName());
        CommandLog commandLog = new CommandLog("EntityCreate", nameParam);

        List<ParameterLog> params = new ArrayList<ParameterLog>();

        // The prefix, number and postfix parameters are each added only when getBusEntIdePre()
        // equals "W". When it does not, the command carries only the name and open parameters.
        if (entityVo.getBusEntIdePre().equals("W")) {
            params.add(new ParameterLog(PREFIX_KEY, String.valueOf(entityInstVo.getBusEntInstNamePre()), COMMENT_KEY));
        }
        if (entityVo.getBusEntIdePre().equals("W")) {
            params.add(new ParameterLog(NUMBER_KEY, String.valueOf(compEntity.getCompEntity().getEntInstanceVo().getBusEntInstNameNum()), COMMENT_KEY));
        }
        if (entityVo.getBusEntIdePre().equals("W")) {
            params.add(new ParameterLog(POSTFIX_KEY, String.valueOf(entityInstVo.getBusEntInstNamePos()), COMMENT_KEY));
        }
        params.add(new ParameterLog(OPEN_KEY, TRUE_VALUE));

        commandLog.addParameters(params);

        commandLog.addChild(buildEntityLogs(compEntity));

        logCommand(commandLog.toString());
    }

    /**
     * Logs a command representing the whole startProcess activity.
     */
    public void logStartProcessCommand(Integer envId, ProInstanceBean aCompProcess, EntInstanceBean compEntity) {
        // Builds a "ProcessStart" command named after the process. The child commands hold the
        // process changes followed by the entity changes, in the order produced by
        // buildProcessLogs.
        if (!Parameters.SHELL_COMMAND_LOG_START_PROCESS) {
            return;
        }

        ParameterLog nameParam = new ParameterLog(NAME_KEY, aCompProcess.getProcess().getProName());
        CommandLog commandLog = new CommandLog("ProcessStart", nameParam);

        Integer entityNumParamValue = null;
        // The entity number is included only when the process action is not
        // PROCESS_ACTION_CREATION, so the logged command names the existing entity it acts on.
        if (!ProcessVo.PROCESS_ACTION_CREATION.equals(aCompProcess.getProcess().getProAction())) {
            entityNumParamValue = compEntity.getEntity().getBusEntInstNameNum();
            commandLog.addParameter(new ParameterLog(ENTITY_NUMBER_KEY, entityNumParamValue, COMMENT_KEY));
        }

        String prefixParam = null;
        if (aCompProcess.getProcess().getProIdePre().equals("W")) {
            prefixParam = aCompProcess.getProcInstance().getProInstNamePre();
            commandLog.addParameter(new ParameterLog(PREFIX_KEY, prefixParam, COMMENT_KEY));
        }

        // The process instance number is always logged. The prefix is logged only when
        // getProIdePre() is "W", and the postfix only when getProIdePos() is "W".
        Integer numberParam = null;
        numberParam = aCompProcess.getProcInstance().getProInstNameNum();
        commandLog.addParameter(new ParameterLog(NUMBER_KEY, numberParam, COMMENT_KEY));

        String postfixParam = null;
        if (aCompProcess.getProcess().getProIdePos().equals("W")) {
            postfixParam = aCompProcess.getProcInstance().getProInstNamePos();
            commandLog.addParameter(new ParameterLog(POSTFIX_KEY, postfixParam, COMMENT_KEY));
        }

        commandLog.addParameter(this.getProirityParameter(aCompProcess.getCompProcess().getProcInstance().getProPriority()));

        commandLog.addChild(buildProcessLogs(aCompProcess, compEntity));

        logCommand(commandLog.toString());
    }

    /**
     * Turns the integer priority into its text form through ProInstanceVo.priorityToString, so the
     * log holds a readable value rather than a raw number; both process log methods use it.
     */
    public ParameterLog getProirityParameter(int priority) {
        return new ParameterLog(PRIORITY_KEY, ProInstanceVo.priorityToString(priority));
    }

    /**
     * Logs a command representing the whole complete task activity.
     *
     * @param task The completed task
     * @param aCompProcess The process instance
     * @param compEntity The entity instance
     */
    public void logCompleteTaskCommand(Integer envId, TaskVo task, ProInstanceBean aCompProcess, EntInstanceBean compEntity) {
        // Builds a "TaskComplete" command identified by both the task name and the process name,
        // so tasks that share a name can be told apart across processes. It carries the same
        // process and entity child commands as a process start.
        if (!Parameters.SHELL_COMMAND_LOG_COMPLETE_TASK) {
            return;
        }
        ParameterLog taskNameParam = new ParameterLog(TASK_NAME_KEY, task.getTskName());
        ParameterLog procNameParam = new ParameterLog(PROCESS_NAME_KEY, aCompProcess.getProcess().getProName());
        CommandLog commandLog = new CommandLog("TaskComplete", taskNameParam, procNameParam);
        commandLog.addChild(buildProcessLogs(aCompProcess, compEntity));
        commandLog.addParameter(this.getProirityParameter(aCompProcess.getCompProcess().getProcInstance().getProPriority()));
        logCommand(commandLog.toString());
    }

    public void logQueryCommand(Integer envId, QueryVo qryVo, Integer slice) {
        // Logs only when query logging is enabled and QueryCommand accepts the query type.
        if (!Parameters.SHELL_COMMAND_LOG_QUERY || !QueryCommand.isAllowedQryType(qryVo.getQryType())) {
            return; // nothing is logged for query types that are not allowed
        }
        // Maps a filter's column name to its values. A filter is kept only when its column matches
        // one of the user's where columns, ignoring case. For example, a filter on "Amount"
        // matches a where column "AMOUNT" and is stored under "Amount". A filter that matches no
        // column is dropped, and when no where columns exist the map stays empty.
        HashMap filters = new HashMap<>();

        if (CollectionUtil.notEmpty(qryVo.getFilters())) {
            for (QryColumnFilterVo filter : qryVo.getFilters()) {
                if (CollectionUtil.notEmpty(qryVo.getWhereUserColumns())) {
                    for (QryColumnVo queryColumn : qryVo.getWhereUserColumns()) {
                        if (queryColumn.getQryColName().equalsIgnoreCase(filter.getFilterColumnName())) {
                            filters.put(filter.getFilterColumnName(), filter.getValues());
                        }
                    }
                }
            }
        }

        // The map is passed raw to QueryExecute.createStringCommand together with the environment,
        // query name and slice, and the resulting string becomes the log line.
        logCommand(QueryExecute.createStringCommand(envId, qryVo.getQryName(), slice, filters));

    }

    /**
     *
     * This method logs the command.
     *
     * @param commandLine
     *
     */
    private void logCommand(String commandLine) {
        // Every builder in this class ends here; a line that StringUtil.notEmpty rejects is not
        // logged.
        if (StringUtil.notEmpty(commandLine)) {
            LogShellCommands.log(commandLine);
        }
    }

    /**
     *
     * This method creates log commands of newly related documents.
     *
     *
     * @param attachables The attached documents
     * @param eventName The name of the logged command
     * @return The log commands
     */
    private Collection<CommandLog> buildDocumentLogs(Collection<DocumentVo> attachables, String eventName) {
        // Only documents flagged as recently related produce a command, one command per document,
        // whose apiaDoc parameter is the document's download URL. Callers check the collection
        // before calling, because it is streamed directly.
        return attachables.stream().filter(attachable -> attachable.isRecentlyRelated()).map(attachable
                -> new ParameterLog(APIA_DOC_KEY, attachable.getURLForDownload())).map(parameterLog
                -> new CommandLog(eventName, parameterLog)).collect(Collectors.toList());
    }

    /**
     *
     * This method creates log commands of attributes.
     *
     *
     * @param attributes The attributes
     * @return Collection<CommandLog> The log commands
     */
    private Collection<CommandLog> buildAttributeLogs(Integer envId, HashMap<Integer, FrmFldValueVo> attributes, String eventName) {
        Collection<CommandLog> result = new ArrayList<>();

        // Only dirty attributes are logged. They are visited in HashMap value order, which is not
        // guaranteed to follow the field keys.
        for (FrmFldValueVo attribute : attributes.values()) {
            if (attribute.isDirty()) {
                ArrayList values = attribute.getValues();
                // Logs one command per non-null value and keeps that value's original position as
                // the index. For example, values ["a", null, "c"] give two commands, with index 0
                // and index 2. A null position is skipped, but the positions after it keep their
                // numbering.
                for (int i = 0; i < values.size(); i++) {
                    if (values.get(i) != null) {
                        ParameterLog attNameParam = new ParameterLog(ATT_NAME_KEY, attribute.getAttName());
                        ParameterLog valueParam = null;
                        ParameterLog indexParam = new ParameterLog(INDEX_KEY, Integer.valueOf(i));
                        // A document value is logged as apiaDoc with its download URL. Any other
                        // value is turned into text by DogmaUtil.objectToString for the
                        // environment and logged as value.
                        if (values.get(i) instanceof DocumentVo) {
                            DocumentVo docVo = (DocumentVo) values.get(i);
                            valueParam = new ParameterLog(APIA_DOC_KEY, docVo.getURLForDownload());
                        } else {
                            String tempValue = DogmaUtil.objectToString(envId, values.get(i));
                            valueParam = new ParameterLog(VALUE_KEY, tempValue);
                        }
                        result.add(new CommandLog(eventName, attNameParam, valueParam, indexParam));
                    }
                }
            }
        }

        return result;
    }

    /**
     *
     * This method creates log commands based on a collection of group
     * visibilities.
     *
     *
     * @param input A Collection<BusEntInstVisibilityVo> containing the added
     * group visibilities
     * @return The log commands
     */
    private Collection<CommandLog> buildVisibilityLogs(Collection<BusEntInstVisibilityVo> input) {
        // Every visibility in the collection produces an "EntityAddVisibility" command carrying
        // the group (pool) name and its canUpdate flag. Unlike the document and comment builders,
        // nothing is filtered out here.
        return input.stream().map(bivVo -> {
            ParameterLog name = new ParameterLog(GROUP_KEY, bivVo.getPoolName());
            ParameterLog canUpdateParam = new ParameterLog(CAN_UPDATE_KEY, bivVo.canUpdate());
            return new CommandLog("EntityAddVisibility", name, canUpdateParam);
        }).collect(Collectors.toList());
    }

    /**
     *
     * This method creates log commands based on a collection of comments.
     *
     *
     * @param comments A Collection<BusEntInstCommentVo> containing the comments
     * @return The log commands
     */
    private Collection<CommandLog> buildCommentLogs(Collection<BusEntInstCommentVo> comments) {
        // Only comments flagged as recently related are logged, each as an "EntityAddComment"
        // command that carries the comment text.
        return comments.stream().filter(vo -> vo.isRecentlyRelated()).map(vo
                -> new CommandLog("EntityAddComment",
                        new ParameterLog(COMMENT_KEY, vo.getBusEntInstComment()))).collect(Collectors.toList());
    }

    /**
     *
     * This method creates log commands based on a collection of categories.
     *
     *
     * @param categories A Collection<BusEntInstCategoryVo> containing the added
     * categories
     * @return The log commands
     */
    private Collection<CommandLog> buildCategoryLogs(Collection<BusEntInstCategoryVo> categories) {
        // Every category in the collection produces an "EntityAddCategory" command carrying the
        // category name, with no filtering.
        return categories.stream().map(category
                -> new CommandLog("EntityAddCategory",
                        new ParameterLog(NAME_KEY, category.getCategoryName()))).collect(Collectors.toList());
    }

    /**
     *
     * This method creates the log commands of an entity.
     *
     *
     * @param input The entity instance
     * @return The log commands
     */
    private Collection<CommandLog> buildEntityLogs(EntInstanceBean input) {
        // Collects the child commands in a fixed order: documents, attribute values, visibilities,
        // comments, then categories. The order in which the sections are appended is the order in
        // which they appear in the log.
        Collection<CommandLog> entityLogs = new ArrayList<>();

        // document:
        if (CollectionUtil.notEmpty(input.getDocuments())) {
            Collection<CommandLog> documentLogs = buildDocumentLogs(input.getDocuments(), "EntityAddDocument");
            entityLogs.addAll(documentLogs);
        }

        // attributes:
        if (CollectionUtil.notEmpty(input.getEntityAttributes())) {
            Collection<CommandLog> attributeLogs = buildAttributeLogs(input.getEntity().getEnvId(), input.getEntityAttributes(), "EntitySetAttributeValue");
            entityLogs.addAll(attributeLogs);
        }

        // group visibilities:
        Collection<BusEntInstVisibilityVo> visibilities = input.getEntity().getBusEntInstVisibilities();
        if (visibilities != null) {
            Collection<CommandLog> visibilityLogs = buildVisibilityLogs(visibilities);
            entityLogs.addAll(visibilityLogs);
        }

        // comments:
        Collection<BusEntInstCommentVo> comments = input.getEntity().getBusEntInstComments();
        if (comments != null) {
            Collection<CommandLog> commentLogs = buildCommentLogs(comments);
            entityLogs.addAll(commentLogs);
        }

        // categorys:
        Collection<BusEntInstCategoryVo> categories = input.getEntity().getBusEntInstCategories();
        if (categories != null) {
            Collection<CommandLog> categoryLogs = buildCategoryLogs(categories);
            entityLogs.addAll(categoryLogs);
        }

        return entityLogs;
    }

    /**
     *
     * This method creates the log commands of a process.
     *
     *
     * @param input The process instance
     * @param entInst The entity instance
     * @return The log commands
     */
    private Collection<CommandLog> buildProcessLogs(ProInstanceBean input, EntInstanceBean entInst) {
        // Process documents come first, then process attribute values, then all entity commands
        // from buildEntityLogs. This way one process command also records the changes made to its
        // entity.
        Collection<CommandLog> processLogs = new ArrayList<>();

        // document:
        if (input.getDocuments() != null) {
            Collection<CommandLog> documentLogs = buildDocumentLogs(input.getDocuments(), "ProcessAddDocument");
            processLogs.addAll(documentLogs);
        }

        // attributes:
        if (CollectionUtil.notEmpty(input.getProcessAttributes())) {
            Collection<CommandLog> attributeLogs = buildAttributeLogs(input.getProcess().getEnvId(), input.getProcessAttributes(), "ProcessSetAttributeValue");
            processLogs.addAll(attributeLogs);
        }

        processLogs.addAll(buildEntityLogs(entInst));

        return processLogs;
    }

}
