/*
 * Base for leaf Apia instructions that act on the entity or process owned by an enclosing grouping
 * instruction. getParent climbs the parent chain to the first ancestor that is an EntityCreate,
 * ProcessStart, TaskComplete, QueryExecute or BusClassExecute, and getEntity and getProcess read
 * from that ancestor. Subclasses supply execute().
 */
package biz.lanrevik.apia.framework.command.local;

import biz.lanrevik.apia.framework.command.BasicInstruction;
import biz.lanrevik.apia.framework.command.BasicInstructionParameter;
import biz.lanrevik.apia.framework.command.InstructionExecutionException;
import biz.lanrevik.apia.framework.command.gramma.shell.Parser;

import com.talvalor.busClass.object.Entity;
import com.st.db.dataAccess.DAOException;

import java.util.Collection;

public abstract class ApiaBasicInstruction extends BasicInstruction implements IApiaInstruction {


    public ApiaBasicInstruction(String commandName, String commandTitle, String msgKey, boolean isValid, String exampleString) {
        super(commandName, commandTitle, msgKey, isValid, exampleString);
        // Replaces the direct parent with the nearest grouping ancestor found from it, or with
        // null when there is none.
        this.setParent(this.getParent(this));
    }

    public ApiaBasicInstruction(String nameInst, String titleInst, String messageLabel, boolean validForExecution, Collection<BasicInstructionParameter> parameters) {
        super(nameInst, titleInst, messageLabel, validForExecution, parameters);
    }

    @Override
    public abstract void execute() throws InstructionExecutionException, DAOException, Parser.ParserException;

    /**
     * Ancestors of any other type are skipped by recursing on their own parent; reaching a null
     * parent returns null. The casts only narrow the declared type of the same object.
     */
    protected ApiaBasicAgrupationInstruction getParent(BasicInstruction instruction) {
        BasicInstruction parent = instruction.getParent();
        if (parent == null) {
            return null;
        } else if (parent instanceof EntityCreate) {
            return (EntityCreate) parent;
        } else if (parent instanceof ProcessStart) {
            return (ProcessStart) parent;
        } else if (parent instanceof TaskComplete) {
            return (TaskComplete) parent;
        } else if (parent instanceof QueryExecute) {
            return (QueryExecute) parent;
        } else {
            return parent instanceof BusClassExecute ? (BusClassExecute) parent : this.getParent(parent);
        }
    }

    /**
     * Precondition: a grouping ancestor must exist, because the result of getParent is
     * dereferenced directly; getProcess below has the same requirement.
     */
    protected Entity getEntity() {
        return this.getParent(this).getEntity();
    }

    protected com.talvalor.busClass.object.Process getProcess() {
        return this.getParent(this).getProcess();
    }

}
