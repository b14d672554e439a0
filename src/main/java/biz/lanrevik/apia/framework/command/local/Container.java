/*
 * Plain grouping instruction that wraps a set of child instructions and adds no state of its own.
 */
package biz.lanrevik.apia.framework.command.local;

import biz.lanrevik.apia.framework.command.BasicAgrupationInstruction;
import biz.lanrevik.apia.framework.command.InstructionExecutionException;

/**
 * Contenedor.
 *
 */
public class Container extends BasicAgrupationInstruction {

    public Container() {
        super("Instruction container", "It executes a set of instructions.", "lblInstContainer", true, true);
    }

    @Override
    protected boolean beforeExecution() throws InstructionExecutionException {
        return true;
    }

    @Override
    protected boolean afterExecution() throws InstructionExecutionException {
        return false;
    }
}
