/*
 * Runs the shell's completeTask command. execute2 splits the line into arguments and finds a
 * process instance, either by its designation or as the newest or oldest instance holding the
 * task. It gathers -eatt and -patt NAME="value" pairs, checks that each attribute name exists, and
 * then applies the task's transition. Parsing moves the shared argIndex cursor and marks each
 * argument used, so any leftover argument makes the call an invalid-syntax response. Both
 * connections are opened for each call, committed together only after a successful transition,
 * rolled back on DAO or engine errors, and always closed. buildCommandLine writes text in the form
 * that execute2 reads.
 */
package biz.lanrevik.command;

import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.StringUtil;
import biz.lanrevik.shell.command.AbstractCommand;
import biz.lanrevik.shell.command.CommandException2;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.business.execution.TasksListService;
import com.talvalor.dao.BusEntInstanceDAO;
import com.talvalor.dao.BusEntityDAO;
import com.talvalor.dao.ExtProEleInstanceDAO;
import com.talvalor.dao.ProInstanceDAO;
import com.talvalor.dao.ProcessDAO;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.util.DogmaUtil;
import com.talvalor.vo.BusEntInstanceVo;
import com.talvalor.vo.ProInstanceVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.custom.CompleteEntityVo;
import com.talvalor.vo.custom.CompleteProcessVo;
import com.talvalor.vo.custom.ExtProEleInstanceVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

public class CompleteTaskCommand extends AbstractCommand {

    private final static String COMMAND_NAME = "completeTask";
    /**
     * Cursor into args. Each parsing step advances it and marks the new position used, so the next
     * step reads from where the last one stopped.
     */
    private int argIndex;
    /**
     * Entity attribute values from -eatt, keyed by upper-cased name and kept in insertion order. A
     * repeated name adds to its value list instead of replacing it.
     */
    private LinkedHashMap<String, Collection<String>> eattAttributes;
    /**
     * Process attribute values from -patt, with the same keying and repeat rules as
     * eattAttributes.
     */
    private LinkedHashMap<String, Collection<String>> pattAttributes;


    /**
     * Registers the command under COMMAND_NAME, the same word that buildCommandLine writes first.
     */
    public CompleteTaskCommand(final UserData userData) {
        super(COMMAND_NAME, userData);
        init();
    }

    @Override
    public Collection<String> getHelp() {
        // Help is the description label, then a blank line, then the syntax lines.
        final Collection<String> help = new ArrayList<String>();
        help.add(getLabel("msgASHelpCommComTsk"));
        help.add("");
        help.addAll(getSyntax());
        return help;
    }

    @Override
    public Collection<String> getSyntax() {
        // Adds this command's four forms to whatever the base class returns.
        final Collection<String> syntax = super.getSyntax();
        syntax.add("completeTask taskName processName instanceId [-eatt attributes] [-patt attributes]");
        syntax.add("completeTask taskName processName newest [-eatt attributes] [-patt attributes]");
        syntax.add("completeTask taskName processName oldest [-eatt attributes] [-patt attributes]");
        syntax.add("completeTask -h");
        return syntax;
    }

    @Override
    public Xml execute2(final String commandLine) throws CommandException2 {
        setCommandLine(commandLine);
        // Per-call state is reset here because the dispatcher builds one instance of this command
        // and reuses it for every line.
        this.argIndex = 0;
        this.eattAttributes = new LinkedHashMap<String, Collection<String>>();
        this.pattAttributes = new LinkedHashMap<String, Collection<String>>();
        Xml response;
        DBConnection connection = null;
        DBConnection sysConn = null;
        DBConnection[] bothCon = null;
        try {
            // Index 0 is the working connection, used for every read and for the transition; index
            // 1 is the system connection, passed only to applyTaskTransition. The finally block
            // closes both, including on the early returns below.
            bothCon = DBManagerUtil.getBothConnection();
            connection = bothCon[0];
            sysConn = bothCon[1];

            // Protect the spaces inside quoted values so they survive the argument split
            String aux = commandLine;
            // Matches a quoted token such as "big order": a quote, a run of non-space characters,
            // one optional whitespace, then the rest up to the closing quote. The spaces in each
            // match become <> so that splitArgs keeps the value as one argument, and every <>
            // becomes a space again after the split. Example: NAME="big order" becomes
            // NAME="big<>order", splits as one argument, then reads NAME="big order" again.
            final Pattern pat = Pattern.compile("\"([^\\s\"]+)\\s?([^\"]+)\"");
            final Matcher m = pat.matcher(commandLine);
            String auxArg;
            while (m.find()) {
                auxArg = m.group().replace(" ", "<>");
                // Pattern.quote and quoteReplacement stop characters in the value from being read
                // as regex syntax or group references. replaceFirst swaps one occurrence for each
                // match, in order.
                aux = aux.replaceFirst(Pattern.quote(m.group()), Matcher.quoteReplacement(auxArg));
            }
            this.args = splitArgs(aux);
            for (int i = 0; i < this.args.length; i++) {
                this.args[i] = this.args[i].replace("<>", " ");
            }
            // Marco el argumento 0
            resetUsed();
            markUsed(this.argIndex);
            // COMPLETETASK --- #######################################
            if (this.args.length <= 1)
                return AbstractCommand.buildInvalidSyntaxResponse(this);
            this.argIndex++;
            markUsed(this.argIndex);
            // help?
            if (isHelpFlag(getArg(this.argIndex))) {
                if (allArgsUsed())
                    return AbstractCommand.buildResponse(this);
                return AbstractCommand.buildInvalidSyntaxResponse(this);
            }

            // Task and process names are upper-cased before any lookup; buildCommandLine writes
            // them upper-cased too.
            final String taskName = this.args[this.argIndex].toUpperCase();
            this.argIndex++;
            markUsed(this.argIndex);

            String instanceId = "";
            if (this.argIndex >= this.args.length)
                return AbstractCommand.buildInvalidSyntaxResponse(this);
            final String processName = this.args[this.argIndex].toUpperCase();
            this.argIndex++;
            markUsed(this.argIndex);

            // The instance designator is missing.
            if (this.args.length <= this.argIndex)
                return AbstractCommand.buildInvalidSyntaxResponse(this);
            ProInstanceVo proIns = null;
            try {
                instanceId = String.valueOf(this.args[this.argIndex]);
                proIns = null;
                // NEWEST passes true and OLDEST passes false to getProInstaceForTask; both are
                // matched in any case.
                if ("NEWEST".equalsIgnoreCase(instanceId))
                    proIns = ProInstanceDAO.getInstance().getProInstaceForTask(connection, this.userData.getEnvironmentId(), processName, taskName, true);
                else if ("OLDEST".equalsIgnoreCase(instanceId))
                    proIns = ProInstanceDAO.getInstance().getProInstaceForTask(connection, this.userData.getEnvironmentId(), processName, taskName, false);
                else {
                    String[] data = null;
                    // Any other value is a designation made of prefix, number and suffix. A
                    // two-part form is read as number and suffix when the first part is numeric,
                    // otherwise as prefix and number. Example: 12<sep>B gives [null, 12, B] and
                    // A<sep>12 gives [A, 12, null]. Three or more parts are used directly as
                    // prefix, number and suffix.
                    if(instanceId.contains(Parameters.IDENTIFIER_SEPARATOR))
                    {
                        data = instanceId.split(Parameters.IDENTIFIER_SEPARATOR);
                        if(data.length < 3)
                        {
                            final String[] form = new String[3];
                            if(StringUtils.isNumeric(data[0]))
                            {
                                form[0] = null;
                                form[1] = data[0];
                                form[2] = data[1];
                            }
                            else
                            {
                                form[0] = data[0];
                                form[1] = data[1];
                                form[2] = null;
                            }
                            data = form;
                        }
                    }
                    else
                    {
                        // Without the separator the whole value is the number; for example, 42
                        // gives [null, 42, null].
                        data = new String[3];
                        data[0] = null;
                        data[1] = instanceId;
                        data[2] = null;
                    }
                    // Integer.valueOf throws NumberFormatException when the number part is not
                    // numeric; the catch below answers with a numeric-format message.
                    proIns = CoreFacade.getInstance().getProInstVoByDesig(this.userData.getEnvironmentId(), processName, data[0], Integer.valueOf(data[1]), data[2]);
                }
                // A missing instance is reported as a normal response, not as an error.
                if (proIns == null) {
                    final Collection<String> details = new ArrayList<String>(1);
                    details.add(getFormattedLabel("msgNoExInstPro", new Object[] {instanceId}));
                    return AbstractCommand.buildResponse(this, details);
                }
                // EATT ##################################
                if (this.args.length > this.argIndex && "-eatt".equals(getArg(this.argIndex + 1))) {
                    this.argIndex ++;
                    markUsed(this.argIndex);
                    final Collection<String> attributes = getArgsUntil(this.argIndex + 1, "-patt");
                    if (!CollectionUtil.notEmpty(attributes))
                        return AbstractCommand.buildInvalidSyntaxResponse(this);
                    for (String var : attributes) {
                        // argIndex moves once per pair, so the -patt check below looks just past
                        // the last entity pair.
                        this.argIndex ++;
                        markUsed(this.argIndex);
                        final String[] attribute = StringUtil.split(var, "=");
                        // Each pair must be NAME="value" with a quoted value, and the quotes are
                        // stripped below. For example, status="open" stores open under STATUS.
                        if (!(attribute.length == 2 && attribute[1].startsWith("\"") && attribute[1].endsWith("\"")))
                            return AbstractCommand.buildInvalidSyntaxResponse(this);
                        // La idea es borrar las comillas.
                        final String name = attribute[0].toUpperCase();
                        final String value = attribute[1].substring(1, attribute[1].length() - 1);

                        // A repeated name appends its value, so status="a" status="b" gives STATUS
                        // -> [a, b].
                        if (this.eattAttributes.containsKey(name))
                            this.eattAttributes.get(name).add(value);
                        else {
                            final Collection<String> values = new ArrayList<String>();
                            values.add(value);
                            this.eattAttributes.put(name, values);
                        }
                    }
                }
                // PATT ##################################
                if (this.args.length > this.argIndex && "-patt".equals(getArg(this.argIndex + 1))) {
                    this.argIndex ++;
                    markUsed(this.argIndex);
                    // -patt takes every remaining argument, so it must come last. A -eatt placed
                    // after it fails the pair check and gives invalid syntax.
                    final Collection<String> attributes = getArgs(this.argIndex + 1);
                    if (!CollectionUtil.notEmpty(attributes))
                        return AbstractCommand.buildInvalidSyntaxResponse(this);
                    for (String var : attributes) {
                        this.argIndex ++;
                        markUsed(this.argIndex);
                        final String[] attribute = StringUtil.split(var, "=");
                        if (!(attribute.length == 2 && attribute[1].startsWith("\"") && attribute[1].endsWith("\"")))
                            return AbstractCommand.buildInvalidSyntaxResponse(this);
                        // La idea es borrar las comillas.
                        final String name = attribute[0].toUpperCase();
                        final String value = attribute[1].substring(1, attribute[1].length() - 1);

                        if (this.pattAttributes.containsKey(name))
                            this.pattAttributes.get(name).add(value);
                        else {
                            final Collection<String> values = new ArrayList<String>();
                            values.add(value);
                            this.pattAttributes.put(name, values);
                        }
                    }
                }

                // Any argument not consumed above, such as a stray word after the designator,
                // makes the call invalid syntax.
                if (allArgsUsed()) {
                    // VALIDO ATRIBUTOS EATT Y PATT ############################################
                    final HashMap<String, Collection<String>> eatts = new HashMap<String, Collection<String>>();
                    eatts.putAll(this.eattAttributes);
                    eatts.putAll(this.pattAttributes);
                    if (CollectionUtil.notEmpty(eatts)) {
                        for (Map.Entry<String, Collection<String>> entry : eatts.entrySet()) {
                            if (CoreFacade.getInstance().getAttribute(this.userData.getEnvironmentId(), entry.getKey()) == null) {
                                final Collection<String> details = new ArrayList<String>(1);
                                final String name = entry.getKey();
                                details.add(getFormattedLabel("msgCndAttNotExi", new Object[] {name}));
                                return AbstractCommand.buildResponse(this, details);
                            }
                        }
                    }
                    final CompleteProcessVo processInstance = new CompleteProcessVo();
                    // The process is loaded by the found instance's process id. The instance is
                    // then read again by its prefix, number and suffix under that process name,
                    // and its process id and version id are set from the process.
                    final ProcessVo process = ProcessDAO.getInstance().getProcessById(connection, this.userData.getEnvironmentId(), proIns.getProId());
                    processInstance.setProcess(process);
                    processInstance.setProcInstance(ProInstanceDAO.getInstance().getProByDesig(connection, this.userData.getEnvironmentId(), process.getProName(),
                                    proIns.getProInstNamePre(), proIns.getProInstNameNum(), proIns.getProInstNamePos()));
                    processInstance.getProcInstance().setProId(process.getProId());
                    processInstance.getProcInstance().setProVerId(process.getProVerId());

                    final CompleteEntityVo entityInstance = new CompleteEntityVo();
                    // This entity instance record is read only to get its entity definition id.
                    // The entity instance passed to the transition is read again through the
                    // process instance id.
                    final BusEntInstanceVo entinstance = BusEntInstanceDAO.getInstance().getBusEntInstanceVo(connection, this.userData.getEnvironmentId(), proIns.getBusEntInstId());
                    entityInstance.setEntityVo(BusEntityDAO.getInstance().getBusEntityVo(connection, this.userData.getEnvironmentId(), entinstance.getBusEntId()));
                    entityInstance.setEntInstanceVo(
                                    BusEntInstanceDAO.getInstance().getBusEntInstByProInst(connection, this.userData.getEnvironmentId(), proIns.getProInstId()));

                    // The process gets the -patt values and the entity gets the -eatt values, both
                    // converted by the inherited loadFieldValues.
                    processInstance.setAttributes(loadFieldValues(this.pattAttributes));
                    entityInstance.setAttributes(loadFieldValues(this.eattAttributes));

                    // The task is looked up first with status R, and if found it is acquired for
                    // the current user before completion. If there is none, status A is tried, and
                    // that task is used without acquiring it.
                    ExtProEleInstanceVo proEleInstance = ExtProEleInstanceDAO.getInstance().getExtProEleInstByTask(
                                    connection, this.userData.getEnvironmentId(), processInstance.getProcInstance().getProInstId(), taskName, "R");
                    if (proEleInstance != null) {
                        TasksListService.getInstance().acquireTask(this.userData.getEnvironmentId(), proIns.getProInstId(), proEleInstance.getProEleInstId(),
                                        this.userData);
                    } else {
                        proEleInstance = ExtProEleInstanceDAO.getInstance().getExtProEleInstByTask(connection, this.userData.getEnvironmentId(),
                                        processInstance.getProcInstance().getProInstId(), taskName, "A");
                    }

                    if (proEleInstance != null) {
                        // An engine error from the transition returns a workflow message without
                        // committing; the finally block still closes the connections.
                        try {
                            com.talvalor.business.execution.ProcessExecutionService.getInstance().applyTaskTransition(connection, sysConn, this.userData.getEnvironmentId(),
                                            processInstance, entityInstance, proEleInstance, null, this.userData);
                        } catch (final DogmaException e) {
                            final Collection<String> details = new ArrayList<String>(1);
                            details.add(getLabel("msgWFProInv"));
                            return AbstractCommand.buildResponse(this, details);
                        }
                        final Collection<String> details = new ArrayList<String>(1);
                        details.add(getLabel("lblEveTskCom"));
                        // This is the only commit: both connections together, after the transition
                        // succeeds.
                        DBManagerUtil.commit(bothCon);
                        response = AbstractCommand.buildResponse(this, details);
                    } else {
                        // No task instance exists in either status, so the task name is reported
                        // back.
                        final Collection<String> details = new ArrayList<String>(1);
                        details.add(getFormattedLabel("msgNoTskWrk", new Object[] {taskName}));
                        return AbstractCommand.buildResponse(this, details);
                    }
                } else {
                    response = AbstractCommand.buildInvalidSyntaxResponse(this);
                }
            } catch (final NumberFormatException e) {
                final Collection<String> details = new ArrayList<String>(1);
                details.add(getFormattedLabel("msgNotNumericFormat", new Object[] {"'processId'"}));
                return AbstractCommand.buildResponse(this, details);
            }
        } catch (final DogmaException e) {
            try {
                DBManagerUtil.rollback(bothCon);
            } catch (final DogmaException e1) {
                e1.printStackTrace();
            }
            throw new CommandException2(e);
        } catch (final DAOException e) {
            try {
                DBManagerUtil.rollback(bothCon);
            } catch (final DogmaException e1) {
                e1.printStackTrace();
            }
            throw new CommandException2(e);
        } finally {
            DBManagerUtil.close(bothCon);
        }
        return response;
    }

    /**
     * Builds a line that execute2 can parse: the command name, the upper-cased task and process,
     * the designator as given, then the -eatt and -patt pairs. Each map value must be an ArrayList
     * or null; null entries are skipped, and each element becomes NAME="text" through
     * DogmaUtil.objectToString. Example: task review, process order, designator newest and entity
     * {status: [open]} give completeTask REVIEW ORDER newest -eatt STATUS="open", where open is
     * the text objectToString gives for the value.
     */
    public static String buildCommandLine(final Integer envId, final String taskName, final String processName,
                    final String instanceId, final HashMap<String, Object> eattAttributes, final HashMap<String, Object> pattAttributes) {
        final StringBuffer buffer = new StringBuffer("");

        buffer.append(CompleteTaskCommand.COMMAND_NAME).append(" ");
        buffer.append(taskName.toUpperCase()).append(" ");
        buffer.append(processName.toUpperCase()).append(" ");
        buffer.append(instanceId);

        if (!CollectionUtil.isEmpty(eattAttributes)) {
            String atts;
            StringBuffer auxBuffer = new StringBuffer("");
            String value;
            ArrayList att;
            for (Map.Entry<String, Object> atributo : eattAttributes.entrySet()) {
                if (atributo.getValue() != null) {
                    att = (ArrayList) atributo.getValue();
                    for (Object val : att) {
                        value = DogmaUtil.objectToString(envId, val);
                        atts = atributo.getKey().toUpperCase() + "=" + "\"" + value + "\"";
                        auxBuffer.append(" ").append(atts);
                    }
                }
            }
            // The flag is written only when at least one pair was, so a map that holds only null
            // values adds nothing.
            if (auxBuffer.length() > 0)
            {
                buffer.append(" ").append("-eatt");
                buffer.append(auxBuffer.toString());
            }
        }

        if (!CollectionUtil.isEmpty(pattAttributes)) {
            String atts;
            StringBuffer auxBuffer = new StringBuffer("");
            String value;
            ArrayList att;
            for (Map.Entry<String, Object> atributo : pattAttributes.entrySet()) {
                if (atributo.getValue() != null) {
                    att = (ArrayList) atributo.getValue();
                    for (Object val : att) {
                        value = DogmaUtil.objectToString(envId, val);
                        atts = atributo.getKey().toUpperCase() + "=" + "\"" + value + "\"";
                        auxBuffer.append(" ").append(atts);
                    }
                }
            }
            // The same rule applies to -patt, which comes last as execute2 requires.
            if (auxBuffer.length() > 0)
            {
                buffer.append(" ").append("-patt");
                buffer.append(auxBuffer.toString());
            }
        }
        return buffer.toString();
    }
}
