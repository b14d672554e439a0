/*
 * Finds a work item of a named task in the user's task list and answers with a task-execution URL
 * and the task title. execute2 reads the task name, an optional process name and an optional
 * instance designator (newest, oldest or an id). It resolves each one against the design and core
 * facades and the DAO on one connection, then findTask searches the task list filtered by those
 * values. The chosen row's instance ids fill TASK_URL_TEMPLATE. Any lookup that finds nothing ends
 * the command with a message rather than an exception.
 */
package biz.lanrevik.command;

import biz.lanrevik.apia.vo.TasksListColumnVo;
import biz.lanrevik.apia.vo.filter.TaskListFilterVo;
import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.shell.command.AbstractCommand;
import biz.lanrevik.shell.command.CommandException2;

import com.tortezo.core.CoreFacade;
import com.tortezo.design.DesignFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.business.execution.TasksListService;
import com.talvalor.dao.ProInstanceDAO;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.vo.ProInstanceVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.TaskVo;
import com.talvalor.vo.TasksListVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class WorkTaskCommand extends AbstractCommand {

    private final static String COMMAND_NAME = "workTask";

    /**
     * The {proInstId} and {proEleInstId} placeholders are replaced in execute2 with the ids of the
     * task-list row found.
     */
    private static final String TASK_URL_TEMPLATE = "apia.execution.TaskAction.run?action=getTask&forceAcquire=true&proInstId={proInstId}&proEleInstId={proEleInstId}";

    /**
     * Index of the last argument consumed; args[0] is the command name.
     */
    private int argIndex;


    public WorkTaskCommand(UserData userData) {
        super(COMMAND_NAME, userData);
        init();
    }

    @Override
    public Collection<String> getHelp() {

        Collection<String> help = new ArrayList<String>();

        help.add(getLabel("msgASHelpCommWorTsk"));
        help.add("");
        help.addAll(getSyntax());

        return help;
    }

    @Override
    public Collection<String> getSyntax() {

        Collection<String> syntax =  super.getSyntax();
        syntax.add("workTask taskName [processName]");
        syntax.add("workTask taskName processName [processId]");
        syntax.add("workTask taskName processName [newest]");
        syntax.add("workTask taskName processName [oldest]");
        syntax.add("workTask -h");

        return syntax;
    }

    @Override
    public Xml execute2(String cmd) throws CommandException2 {
        setCommandLine(cmd);

        argIndex = 0;

        //Abro una sola conexión que es usada durante todo el ciclo de ejecución del comando
        DBConnection dbConnection = null;

        try {
            // Every lookup below uses this one connection, which the finally block closes.
            dbConnection = DBManagerUtil.getApiaConnection();

            //El primero es el nombre del comando, de modo que lo obvio
            args = splitArgs(cmd);

            resetUsed();

            markUsed(argIndex);

            if (args.length > 1) {

                //El siguiente puede ser el valor opcional de un flag -h
                argIndex++;

                markUsed(argIndex);

                if(!isHelpFlag(getArg(argIndex))) {

                    // The task name is uppercased before the lookup, and the stored name from the
                    // result is what findTask later matches.
                    String taskName = args[argIndex].toUpperCase();

                    //Obtengo el objeto a partir del código
                    argIndex++;

                    markUsed(argIndex);

                    // The task lookup goes through the design facade on the shared connection; an
                    // unknown task returns the generic not-exist message without its name.
                    TaskVo task = DesignFacade.getInstance().getTaskVoByTskName(dbConnection, userData.getEnvironmentId(), taskName);

                    if(task == null) {
                        Collection<String> response = new ArrayList<String>(1);
                        response.add(getLabel("msgTskNotExi"));
                        return buildResponse(this, response);
                    }

                    ProcessVo process = null;

                    ProInstanceVo proInstance = null;

                    //existe un siguiente argumento correspondiente al nombre del proceso.
                    if(args.length > argIndex) {

                        // The third argument, if present, is the process name; it must exist, or
                        // the command stops with a message naming it.
                        String proName = args[argIndex].toUpperCase();

                        argIndex++;

                        markUsed(argIndex);

                        if(proName != null) {

                            process = CoreFacade.getInstance().getProcess(userData.getEnvironmentId(), proName);

                            if(process == null) {
                                Collection<String> response = new ArrayList<String>(1);
                                response.add(getFormattedLabel("ApiaWS4", new Object[] {proName}));
                                return buildResponse(this, response);
                            }

                            //Puede estar opcionalmente indicado el numero identificador del proceso
                            if(args.length > argIndex) {

                                // A fourth argument picks the instance: newest passes true and
                                // oldest false to the DAO lookup for an instance of this process
                                // holding the task, in any letter case; any other value is read as
                                // an instance id.
                                String proInstId = args[argIndex];

                                argIndex++;

                                markUsed(argIndex);

                                if("NEWEST".equalsIgnoreCase(proInstId)) {
                                    proInstance = ProInstanceDAO.getInstance().getProInstaceForTask(
                                            dbConnection, userData.getEnvironmentId(), proName, taskName, true);
                                } else if("OLDEST".equalsIgnoreCase(proInstId)){
                                    proInstance = ProInstanceDAO.getInstance().getProInstaceForTask(
                                            dbConnection, userData.getEnvironmentId(), proName, taskName, false);
                                } else {
                                    String[] identifier = null;
                                    //Probablemente tiene un identificador completo
                                    if(proInstId.contains(Parameters.IDENTIFIER_SEPARATOR)) {
                                        // The id is split on IDENTIFIER_SEPARATOR, which
                                        // String.split reads as a regular expression. A two-part
                                        // id is padded to three slots: if its first part is
                                        // numeric, as in 15 followed by a suffix, the slots become
                                        // null, 15, suffix; otherwise they become first part,
                                        // second part, null.
                                        identifier = proInstId.split(Parameters.IDENTIFIER_SEPARATOR); //Alineo el ID
                                        if(identifier.length < 3) {
                                            String[] aux = new String[3];
                                            if(StringUtils.isNumeric(identifier[0])) {
                                                aux[0] = null;
                                                aux[1] = identifier[0];
                                                aux[2] = identifier[1];
                                            } else {
                                                aux[0] = identifier[0];
                                                aux[1] = identifier[1];
                                                aux[2] = null;
                                            }
                                            identifier = aux;
                                        }
                                    } else {
                                        // Without a separator, the whole argument is the number
                                        // and both outer slots are null.
                                        identifier = new String[3];
                                        identifier[0] = null;
                                        identifier[1] = proInstId;
                                        identifier[2] = null;
                                    }
                                    try {
                                        // The middle slot must parse as an int; a non-numeric one
                                        // leaves no instance, which is reported below with the
                                        // argument as typed.
                                        proInstance = CoreFacade.getInstance().getProInstVoByDesig(
                                                userData.getEnvironmentId(), proName, identifier[0], Integer.valueOf(identifier[1]), identifier[2]);
                                    } catch (NumberFormatException e) {
                                        // A non-numeric instance number matches no instance.
                                        proInstance = null;
                                    }
                                }

                                if(proInstance == null) {
                                    Collection<String> response = new ArrayList<String>(1);
                                    response.add(getFormattedLabel("msgNoExInstPro", new Object[] {proInstId}));
                                    return buildResponse(this, response);
                                }
                            }
                        }
                    }

                    // Any argument past the fourth is left unused and makes the syntax invalid.
                    if(allArgsUsed()) {

                        // The search uses the stored task name, with the process and instance
                        // narrowing the filter when given.
                        TasksListVo task2Work = findTask(task.getTskName(), process, proInstance);

                        if(task2Work == null) {
                            Collection<String> response = new ArrayList<String>(1);
                            response.add(getFormattedLabel("msgNoTskWrk", new Object[] {task.getTskName()}));
                            return buildResponse(this, response);
                        }

                        HashMap<String, Object> replacements = new HashMap<String, Object>();
                        replacements.put("{proInstId}", task2Work.getProcInstId());
                        replacements.put("{proEleInstId}", task2Work.getProEleInstId());

                        // replaceMapValues fills the placeholders; the label line plus the URL and
                        // the task title form the reply.
                        String url = replaceMapValues(TASK_URL_TEMPLATE, replacements);

                        Collection<String> response = new ArrayList<String>(1);
                        response.add(getLabel("lblOpenTab"));

                        return buildResponse(this, response, url, task.getTskTitle());

                    } else {
                        return buildInvalidSyntaxResponse(this);
                    }

                } else if(allArgsUsed()) { //El primero es un help flag
                    return buildResponse(this);
                }
                return buildInvalidSyntaxResponse(this);
            }

            return buildInvalidSyntaxResponse(this);

        } catch (DAOException e) {
            try {
                // Rollback failures are only printed, so the original error is the one wrapped and
                // thrown.
                DBManagerUtil.rollback(dbConnection);
            } catch (DogmaException e1) {
                e1.printStackTrace();
            }
            throw new CommandException2(e);
        } catch (DogmaException e) {
            try {
                DBManagerUtil.rollback(dbConnection);
            } catch (DogmaException e1) {
                e1.printStackTrace();
            }
            throw new CommandException2(e);
        } finally {
            if (dbConnection != null) {
                try {
                    dbConnection.close();
                } catch (DogmaException e) {
                }
            }
        }
    }

    /**
     * Builds a task-list filter from the task name and, when given, the process name and the
     * instance's name parts, ordered by the column configured in
     * Parameters.TASK_LIST_INITIAL_ORDER. It fetches the first page of up to 10000 rows for the
     * user and returns the first row whose task name equals taskName exactly, case included, or
     * null. Rows past that page are never examined.
     */
    private TasksListVo findTask(String taskName, ProcessVo process, ProInstanceVo proInstance) throws DogmaException {

        TaskListFilterVo filter = new TaskListFilterVo();

        filter.setOrderByGlobalParameter(
                TasksListColumnVo.getColOrder(Integer.valueOf(Parameters.TASK_LIST_INITIAL_ORDER).intValue()));

        if(process != null)
            filter.setProName(process.getProName());

        if(proInstance != null) {

            // Each instance name part is set only when present, and the two text parts only when
            // non-empty, so a missing part leaves that criterion unset.
            if(proInstance.getProInstNameNum() != null)
                filter.setProIdNum(proInstance.getProInstNameNum());

            if(proInstance.getProInstNamePos() != null && proInstance.getProInstNamePos().length() > 0)
                filter.setProIdPos(proInstance.getProInstNamePos());

            if(proInstance.getProInstNamePre() != null && proInstance.getProInstNamePre().length() > 0)
                filter.setProIdPre(proInstance.getProInstNamePre());
        }

        filter.setFilterValue(0, taskName,  userData.getEnvironmentId());

        Collection<TasksListVo> tasks = (Collection<TasksListVo>) TasksListService.getInstance().getAllTasksListPaged(
                1, 10000, userData.getUserId(), userData.getEnvironmentId(), filter).getData();

        if(CollectionUtil.notEmpty(tasks)) {
            for(TasksListVo task:tasks) {
                // When several rows match, the configured order decides which one is returned.
                if(task.getTaskName().equals(taskName))
                    return task;
            }
        }

        return null;
    }
}
