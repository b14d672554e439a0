/*
 * Abstract thread base for one run of instructions, bound both ways to an InstructionExecution
 * through setInstance. Stopping goes through forceStop, which acts at most once per instance: it
 * sets the flag, stops the execution, then calls the doForceStop hook that subclasses override.
 */
package biz.lanrevik.apia.framework.command.execution;

import biz.lanrevik.apia.framework.command.BasicInstruction;
import biz.lanrevik.apia.framework.command.CommandMessage;
import biz.lanrevik.apia.framework.command.InstructionExecution;
import biz.lanrevik.apia.framework.command.exception.CommandException;
import biz.lanrevik.apia.framework.command.variable.VariableVo;

import com.talvalor.UserData;

import java.sql.Connection;
import java.util.Map;

public abstract class BasicExecutionInstance extends Thread {

    protected InstructionExecution execution;

    protected UserData userData;

    protected Map<String, VariableVo> objectVariables;

    protected boolean forceStop = false;

    protected Connection connection;

    /**
     * Package-private, so subclasses must sit in this package. This form builds its own execution
     * and keeps the given map as objectVariables, while getVariables reads the execution's map
     * instead.
     */
    BasicExecutionInstance(Map<String, VariableVo> variables, UserData userData) {
        this.execution = new InstructionExecution(true, userData);
        execution.setInstance(this);
        this.objectVariables = variables;
        this.userData = userData;
    }

    BasicExecutionInstance(InstructionExecution execution, UserData userData) {
        this.execution = execution;
        execution.setInstance(this);
        this.userData = userData;
    }

    public void doForceStop() {
    }

    final Map<String, VariableVo> getVariables() {
        return execution.getVariables();
    }

    /**
     * Any exception from sleeping, interruption included, is swallowed and the method simply
     * returns.
     */
    final void threadSleep(long time) {
        try {
            Thread.sleep(time);
        } catch (Exception ex) {
        }
    }

    public final void forceStop() throws CommandException {
        if (forceStop) {
            return;
        }
        forceStop = true;
        execution.forceStop();
        doForceStop();
    }

    public final void log(CommandMessage obj) {
        log(null, obj);
    }

    public final void logStart(BasicInstruction instruction) {
    }

    public final void logEnd(BasicInstruction instruction) {
    }

    public final void log(Integer instructionId, CommandMessage obj) {
    }
}
