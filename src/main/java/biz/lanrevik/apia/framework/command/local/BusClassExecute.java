/*
 * Shell grouping command that creates a business class by name, lets nested BusClassSetParameter
 * commands fill its input parameters, runs it, and copies each output parameter into a variable.
 * beforeExecution creates the class into busClass. setBusClassParameterValue converts text values
 * by the parameter's type code. afterExecution executes the class and reports its outputs and user
 * messages. busClass is the shared state: it must exist before any parameter is set and before
 * afterExecution runs. getExample assembles the usage text, including the nested set-parameter
 * form.
 */
package biz.lanrevik.apia.framework.command.local;

import biz.lanrevik.apia.framework.command.BasicInstruction;
import biz.lanrevik.apia.framework.command.BasicInstructionParameter;
import biz.lanrevik.apia.framework.command.InstructionExecutionException;
import biz.lanrevik.apia.framework.command.logFactory.CommandLog;
import biz.lanrevik.apia.framework.command.logFactory.ParameterLog;

import com.talvalor.DogmaException;
import com.talvalor.EnvParameters;
import com.talvalor.busClass.ApiaAbstractClass;
import com.talvalor.busClass.BusClassException;
import com.talvalor.busClass.object.Parameter;
import com.talvalor.controller.ThreadData;
import com.st.db.dataAccess.DAOException;
import com.st.util.ApiaTranslator;
import com.st.util.StringUtil;
import com.st.util.labels.LabelManager;

import java.text.ParseException;
import java.util.ArrayList;

public class BusClassExecute extends ApiaBasicAgrupationInstruction {
    private static final String NAME_PARAMETER = "name";
    private static final String PREFIX_PARAMETER = "prefix";
    public static final String COMMAND_NAME = "BusClassExecute";
    private static final String commandTitle = LabelManager.getName(ThreadData.getUserData(), "msgBusClassExecute");
    private static final String nameLabel = LabelManager.getName(ThreadData.getUserData(), "msgBusClaName");
    private static final String prefixLabel = LabelManager.getName(ThreadData.getUserData(), "msgBusClaPre");
    private String busClassName;
    private String busClassPrefix;
    /**
     * Assigned only in beforeExecution, so it is null until then.
     */
    private ApiaAbstractClass busClass;

    public BusClassExecute() {
        super("BusClassExecute", commandTitle, "lblBusClassExecute", true, BasicInstruction.EXAMPLE + ": \n" + getExample().toString());
        this.setValidForExecution(false);
        this.setValidForQuery(false);
        this.setValidForShell(true);
        this.add(new BasicInstructionParameter("name", "Bus Class Name", nameLabel, "lblNameParameter", true));
        this.add(new BasicInstructionParameter("prefix", "Bus Class Prefix", prefixLabel, "lblPrefixParameter"));

    }

    @Override
    protected boolean beforeExecution() throws InstructionExecutionException {
        this.busClassName = this.getParameterValue("name");
        this.busClassPrefix = this.getParameterValue("prefix");

        try {
            this.busClass = this.api.createBusClass(this.busClassName);
            return true;
        } catch (BusClassException e) {
            // The return below is reached only if throwExecutionError returns normally.
            this.throwExecutionError(this.getExecutionErrorMessage(e), true);
            return true;
        }
    }

    @Override
    protected boolean afterExecution() throws InstructionExecutionException {
        try {
            // Runs the class first so that output parameters hold their results before they are
            // read.
            this.busClass.execute();
            Integer parameters = this.busClass.getParameterCount();
            ArrayList resultsClass = null;
            String msg = "\n";

            // Visits indexes 0 to count-1 and keeps only output parameters. With outputs total=5
            // and code=A and prefix "r_", the message becomes "\ntotal=5\ncode=A\n" and the
            // variables r_total and r_code are created or updated.
            for (int i = 0; i < parameters; ++i) {
                Parameter p = this.busClass.getParameter(i);
                if (p.isOutput()) {
                    msg = msg + p.getName() + "=" + p.getValueAsString() + "\n";
                    String variableName = p.getName();
                    // An empty prefix passes the first test, but prepending it leaves the variable
                    // name unchanged.
                    if (this.busClassPrefix != null || !StringUtil.isEmpty(this.busClassPrefix)) {
                        variableName = this.busClassPrefix + variableName;
                    }

                    VariableCreateUpdate.createUpdate(variableName, p.getValueAsString(), this);
                }
            }

            // The info message is added only when at least one output line was appended to the
            // initial newline.
            if (!msg.equals("\n")) {
                this.addMessageInfo(msg);
            }

            // Each entry of the class's message list is cast to String and forwarded as a user
            // message; a null or empty list adds nothing.
            resultsClass = (ArrayList) this.busClass.getMessages();
            if (resultsClass != null && !resultsClass.isEmpty()) {
                for (String res : (ArrayList<String>) resultsClass) {
                    this.addMessageUser(res);
                }
            }

            return false;
        } catch (DAOException e) {
            this.throwExecutionError(this.getExecutionErrorMessage(e), true);
        } catch (DogmaException e) {
            this.throwExecutionError(this.getExecutionErrorMessage(e), true);
        } catch (BusClassException e) {
            this.throwExecutionError(this.getExecutionErrorMessage(e), true);
        }

        return false;
    }

    @Override
    public String getCurrentInfo() {
        // The name part is appended only after beforeExecution has read it; before that, only the
        // fixed text is returned.
        String msg = "QueryExecute ";
        if (this.busClassName != null) {
            msg = msg + this.getParameterInfo("name", this.busClassName);
        }

        return msg;
    }

    public void setBusClassParameterValue(String name, String value) throws InstructionExecutionException {
        Parameter parameter = null;

        try {
            parameter = this.busClass.getParameter(name);
            if (!parameter.isInput()) {
                ArrayList e = new ArrayList(2);
                e.add(name);
                e.add(this.busClassName);
                this.throwExecutionError(LabelManager.getName(ThreadData.getUserData(), "msgBusClaNotInputPar", e), true);
            }

            switch (parameter.getType()) {
                case "D":
                    parameter.setValue(ApiaTranslator.strToDateWithException(value, EnvParameters.getEnvParameter(this.userData.getEnvironmentId(), "prmtEnvFmtDate")));
                    break;
                case "I":
                    parameter.setValue(Integer.valueOf(value));
                    break;
                case "N":
                    parameter.setValue(Double.valueOf(value));
                    break;
                case "S":
                    parameter.setValue(value);
            }
        } catch (BusClassException e) {
            // A null parameter here means the lookup itself failed, so the ApiaWS12 label names
            // both the parameter and the class; the generic message follows only if that call
            // returns.
            if (parameter == null) {
                ArrayList errorParameters = new ArrayList(2);
                errorParameters.add(name);
                errorParameters.add(this.busClassName);
                this.throwExecutionError(LabelManager.getName(ThreadData.getUserData(), "ApiaWS12", errorParameters), true);
            }

            this.throwExecutionError(this.getExecutionErrorMessage(e), true);
        } catch (ParseException | NumberFormatException e) {
            this.throwExecutionError(this.getExecutionErrorMessage(e), true);
        }

    }

    /**
     * The nested set-parameter example is marked optional and added as a child, followed by the
     * name parameter and the optional prefix parameter.
     */
    public static CommandLog getExample() {
        CommandLog commandLog = new CommandLog("BusClassExecute");
        ParameterLog nameLog = new ParameterLog("name", "{objectName}");
        ParameterLog prefixLog = new ParameterLog("prefix", "{busClassPrefix}", "optional");
        CommandLog paramsLog = BusClassSetParameter.getExample();
        paramsLog.addLooks("optional");
        commandLog.addChild(paramsLog);
        commandLog.addParameter(nameLog, prefixLog);
        return commandLog;
    }
}
