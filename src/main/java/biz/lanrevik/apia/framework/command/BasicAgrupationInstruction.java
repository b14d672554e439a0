package biz.lanrevik.apia.framework.command;

import biz.lanrevik.apia.framework.command.gramma.shell.Parser;
import biz.lanrevik.apia.framework.command.variable.VariableEngineException;
import biz.lanrevik.apia.vo.comparators.InstructionExecutionOrderComparator;
import biz.lanrevik.sdk.util.CollectionUtil;

import com.talvalor.UserData;
import com.talvalor.controller.ThreadData;
import com.st.db.dataAccess.DAOException;

import java.util.Collection;
import java.util.TreeSet;

/**
 * Instruction for carry out several instructions, this is one of the two types of nodes of the hierarchical execution tree, this can have either
 * instructions that are controlled by its execution or simply serve as a label to report that a group of instructions will take place.
 */
public class BasicAgrupationInstruction extends BasicInstruction {

    /**
     * Text to be displayed on the screen of the instruction
     */
    private String text2;

    /**
     * Value to be overwritten to describe the grouping
     */
    private String description2;

    /**
     * Label of the instruction.
     */
    private String label;

    /**
     * List of instructions to be executed as children of this grouping instruction.
     */
    private Collection<BasicInstruction> instructions;

    /**
     * Indicates whether this grouping is of variable type or instruction grouping, the former controls execution based on what happens to the
     * instructions and the latter indicates only that a group of instructions will be executed.
     */
    private boolean instructionMode;

    /**
     * Selects which start message is logged when the grouping is not in instruction mode: the value grouping one or the plain grouping one.
     */
    private boolean valueMode;

    /**
     * Determines whether or not the beginning of the master instruction, within which the current methods instruction will be executed, is executed
     */
    private boolean forMasterStart;

    /**
     * Determines whether or not the master ending instruction within which the instruction in the current method is to be executed is executed
     */
    private boolean forMasterEnd;

    /**
     * Determines whether or not the primary instruction is enabled, within which the instruction in the current method will be executed.
     */
    private boolean forMasterEnabled;

    protected UserData userData;

    /**
     * Constructor
     *
     * @param text2 Value to be assigned to the text displayed on the screen
     * @param description2 Value to be assigned to the description to be used by the instruction
     * @param label Value to be assigned to the label of the instruction
     * @param valueMode Indicates whether it is and instruction grouping or an variable one
     * @param validForQuery Value passed on to the parent instruction
     */
    public BasicAgrupationInstruction(String text2, String description2, String label, boolean valueMode, String validForQuery) {
        // Parent text and description are left empty because the text and description getters here
        // return text2 and description2 instead.
        super("BasicAgrupationInstruction", "", "", false, validForQuery);
        this.text2 = text2;
        this.description2 = description2;
        this.label = label;
        this.valueMode = valueMode;
        this.instructionMode = true;
        // User data comes from the constructing thread. Only this constructor sets it.
        this.userData = ThreadData.getUserData();
    }

    public BasicAgrupationInstruction(String text2, String description2, String label, boolean valueMode) {
        // Same as the five-argument form with a null validForQuery.
        this(text2, description2, label, valueMode, null);
    }

    public BasicAgrupationInstruction(String text2, String description2, String label, boolean valueMode, boolean validForQuery) {
        super("BasicAgrupationInstruction", "", "", false);
        this.text2 = text2;
        this.description2 = description2;
        this.label = label;
        this.valueMode = valueMode;
        this.instructionMode = true;
        this.setValidForQuery(validForQuery);
    }

    public BasicAgrupationInstruction(String text2, String description2, Collection<BasicInstruction> instructions, boolean valueMode) {
        super("BasicAgrupationInstruction", "", "", false);
        this.text2 = text2;
        this.description2 = description2;
        this.instructions = instructions;
        this.valueMode = valueMode;
        // Only this constructor turns instruction mode off, which makes execute log a start
        // message.
        this.instructionMode = false;
    }
    
    /**
     * This executes the instruction and all those that depend on it
     */
    @Override
    public final void execute() throws InstructionExecutionException, DAOException, Parser.ParserException {
        // The start message is logged once per execute call, not once per loop round, and before
        // beforeExecution is asked.
        if (!instructionMode) {
            addMessageInfo(getLabelTextSystem(valueMode ? "lblExecValAgrpStart" : "lblExecAgrpStart") + ": " + description2);
        }
        // With the default hooks (before returns true, after returns false), the children run
        // exactly once. Subclasses repeat the loop by returning true from afterExecution.
        if (beforeExecution()) {
            do {
                // The force stop is checked on both sides of the inner run, so a stop raised by a
                // child ends the loop before afterExecution is called.
                if (isForceStop()) {
                    logForceStop();
                    return;
                }
                
                executeInnerInstructions();

                if (isForceStop()) {
                    logForceStop();
                    return;
                }
            } while (afterExecution());
        }
    }

    /**
     * Obtains the value of the text attribute in the current instruction.
     *
     * @return The text to be displayed on the screen.
     */
    @Override
    public String getText() {
        return text2;
    }

    /**
     * Obtains the value of the description attribute in the current instruction.
     *
     * @return Text description to use for this instruction.
     */
    @Override
    public String getDescription() {
        return description2;
    }

    /**
     * Obtains the value of the text attribute in the current instruction.
     *
     * @return The text to be displayed on the screen.
     */
    @Override
    public String getDefaultText() {
        return text2;
    }

    /**
     * Obtains the value of the description attribute in the current instruction.
     *
     * @return Text description to use for this instruction.
     */
    @Override
    public String getDefaultTooltip() {
        return description2;
    }

    /**
     * Method executed before starting the execution of specific instructions
     *
     * @return Indicates whether or not execution of the instructions that need to continue is determined
     */
    protected boolean beforeExecution() throws InstructionExecutionException, Parser.ParserException {
        return true;
    }

    /**
     * This executes the instructions that depend on this grouping
     */
    protected void executeInnerInstructions() throws InstructionExecutionException, DAOException, Parser.ParserException {
        if (CollectionUtil.notEmpty(instructions)) {
            // Any non-sorted collection (from setInstructions or the collection constructor) is
            // replaced by a TreeSet in execution order. After that, getInstructions returns the
            // new set, not the caller's collection. A TreeSet keeps one of any elements the
            // comparator sees as equal.
            if (!(instructions instanceof TreeSet)) {
                Collection<BasicInstruction> old = instructions;
                instructions = new TreeSet<>(InstructionExecutionOrderComparator.getInstance());
                CollectionUtil.addAll(instructions, old);
            }
            // The total grows by the full child count up front. Current grows by one per child,
            // enabled or not, so for 4 children current reaches total unless a force stop cuts the
            // loop short.
            execution.addProgressTotal(CollectionUtil.size(instructions));
            for (BasicInstruction instruction : instructions) {
                if (isForceStop()) {
                    return;
                }
                try {
                    // No se deberia de generar ninguna exception aqui de VariableEngineException
                    InstructionEngine.getInstance().calculateIfInstructionIsEnabled(execution, instruction);
                } catch (VariableEngineException ex) {
                    // Wrapped so callers only handle the declared instruction exceptions.
                    throw new InstructionExecutionException(ex);
                }
                execution.incrementProgressCurrent(1);
                if (instruction.isEnabled()) {
                    prepareForExecution(instruction);

                    // The parent link is set only for the duration of the child's run and cleared
                    // afterwards.
                    instruction.setParent(this);
                    instruction.doExecution();
                    instruction.setParent(null);
                }
            }
        }
    }

    /**
     * Method executed after terminating execution of specific instructions
     *
     * @return Indicates whether or not execution of the instructions that need to continue is determined
     */
    protected boolean afterExecution() throws InstructionExecutionException {
        return false;
    }

    /**
     * Indicates whether this grouping is of variable type or instruction grouping, the former controls execution based on what happens to the
     * instructions and the latter indicates only that a group of instructions will be executed.
     *
     * @return If it is an instruction grouping
     */
    public boolean isInstructionMode() {
        return instructionMode;
    }

    public void add(BasicInstruction instruction) {
        if (instruction == null) {
            return;
        }
        // The set is created lazily, with the same comparator used at execution. If
        // setInstructions stored another collection type, the instruction is appended unordered
        // until execution re-sorts it.
        if (instructions == null) {
            instructions = new TreeSet<>(InstructionExecutionOrderComparator.getInstance());
        }
        instructions.add(instruction);
    }

    public void addAll(Collection<BasicInstruction> collection) {
        // An empty collection leaves the instruction set as it was, even when it is still null.
        if (CollectionUtil.isEmpty(collection)) {
            return;
        }
        if (instructions == null) {
            instructions = new TreeSet<>(InstructionExecutionOrderComparator.getInstance());
        }
        instructions.addAll(collection);
    }

    public String getAgrupationName() {
        return text2;
    }

    public Collection<BasicInstruction> getInstructions() {
        return instructions;
    }

    public void setInstructions(Collection<BasicInstruction> instructions) {
        this.instructions = instructions;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public void setLabel(String label) {
        this.label = label;
    }

    public boolean isForMasterStart() {
        return forMasterStart;
    }

    public void setForMasterStart(boolean forMasterStart) {
        this.forMasterStart = forMasterStart;
    }

    public boolean isForMasterEnd() {
        return forMasterEnd;
    }

    public void setForMasterEnd(boolean forMasterEnd) {
        this.forMasterEnd = forMasterEnd;
    }

    public boolean isForMasterEnabled() {
        return forMasterEnabled;
    }

    public void setForMasterEnabled(boolean forMasterEnabled) {
        this.forMasterEnabled = forMasterEnabled;
    }

}
