/*
 * Nested shell command that assigns one input parameter of the business class prepared by the
 * enclosing BusClassExecute. execute() reads name and value, finds the nearest grouping ancestor
 * and passes both to BusClassExecute.setBusClassParameterValue, which does the lookup and the type
 * conversion. It works only when placed inside a BusClassExecute block whose beforeExecution has
 * already created the class.
 */
package biz.lanrevik.apia.framework.command.local;

import biz.lanrevik.apia.framework.command.BasicInstruction;
import biz.lanrevik.apia.framework.command.BasicInstructionParameter;
import biz.lanrevik.apia.framework.command.InstructionExecutionException;
import biz.lanrevik.apia.framework.command.logFactory.CommandLog;
import biz.lanrevik.apia.framework.command.logFactory.ParameterLog;

import com.talvalor.controller.ThreadData;
import com.st.util.labels.LabelManager;

public class BusClassSetParameter extends ApiaBasicInstruction {
    private static final String VALUE_PARAMETER = "value";
    private static final String NAME_PARAMETER = "name";
    public static final String COMMAND_NAME = "BusClassSetParameter";
    private static final String commandTitle = LabelManager.getName(ThreadData.getUserData(), "msgBusClassSetParameter");
    private static final String nameLabel = LabelManager.getName(ThreadData.getUserData(), "msgBusClaSetParName");
    private static final String valueLabel = LabelManager.getName(ThreadData.getUserData(), "msgBusClaSetParValue");
    private String parameterName;
    /**
     * Holds the last value read by execute(), for use in getCurrentInfo.
     */
    String value = null;


    public BusClassSetParameter() {
        super("BusClassSetParameter", commandTitle, "lblBusClassSetParameter", true, BasicInstruction.EXAMPLE + ": \n" + getExample().toString());
        this.setValidForExecution(false);
        this.setValidForQuery(false);
        this.setValidForShell(true);
        this.add(new BasicInstructionParameter("name", "Bus Class Parameter Name", nameLabel, "lblNameParameter", true));
        this.add(new BasicInstructionParameter("value", "Bus class parameter value", valueLabel, "lblNameParameter", true));
    }

    @Override
    public void execute() throws InstructionExecutionException {
        this.parameterName = this.getParameterValue("name");
        this.value = this.getParameterValue("value");
        // Only a null result is turned into the syntax error below; if the nearest grouping
        // ancestor is another of the five types, this cast throws ClassCastException instead.
        BusClassExecute executor = (BusClassExecute) this.getParent(this);
        if (executor == null) {
            throw new InstructionExecutionException(LabelManager.getName(this.userData, "lblSintaxInValid") + ": "
                    + this.getCurrentInfo());
        }

        executor.setBusClassParameterValue(this.parameterName, this.value);
    }

    @Override
    public String getCurrentInfo() {
        String msg = "BusClassSetParameter";
        if (this.parameterName != null) {
            msg = msg + this.getParameterInfo("name", this.parameterName);
        }

        if (this.value != null) {
            msg = msg + this.getParameterInfo("value", this.value);
        }

        return msg;
    }

    /**
     * The same example is nested, marked optional, inside BusClassExecute's usage text.
     */
    public static CommandLog getExample() {
        return new CommandLog("BusClassSetParameter", new ParameterLog("name", "{parameterName}"), new ParameterLog("value", "{parameterValue}"));
    }
}
