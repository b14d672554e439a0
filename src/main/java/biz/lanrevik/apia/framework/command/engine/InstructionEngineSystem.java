/*
 * Finds the instruction classes in a fixed package once, when the class is first initialised, and
 * keeps them in a name-sorted map of classes. Loading scans the package, skips inner classes,
 * instantiates each candidate once to test that it is a BasicInstruction, and records any failure
 * in a public static flag. Lookups then build a fresh instance per call, either for one exact name
 * or for every name containing a mask, filtered by whether the instance reports itself valid for
 * execution, query or shell use.
 */
package biz.lanrevik.apia.framework.command.engine;

import biz.lanrevik.apia.framework.command.BasicInstruction;
import biz.lanrevik.apia.framework.command.exception.CommandException;
import biz.lanrevik.apia.log.LogHelper;
import biz.lanrevik.sdk.util.ClassUtil;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.StringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class InstructionEngineSystem {

    /**
     * Set true when loading starts and false on any scan or instantiation failure. It must stay
     * declared above the instance field: static initialisers run in textual order, so moving it
     * below would reset the loading result to false.
     */
    public static boolean INSTRUCTIONS_LOADED_CORRECTLY = false;

    private static final String LOCAL_PACKAGE = "biz.lanrevik.apia.framework.command.local";

    /**
     * Keyed by ClassUtil.getClassName of each class; the TreeMap keeps keys sorted, so findAllFor
     * returns matches in key order.
     */
    private TreeMap<String, Class<BasicInstruction>> instructions;

    /**
     * Built eagerly during class initialisation, so the package scan runs once, before any
     * getInstance call returns.
     */
    private static InstructionEngineSystem instance = new InstructionEngineSystem();

    private InstructionEngineSystem() {
        loadInstructions();
    }

    public static InstructionEngineSystem getInstance() {
        return instance;
    }

    private void loadInstructions() {

        INSTRUCTIONS_LOADED_CORRECTLY = true;

        instructions = new TreeMap<>();

        LogHelper.logNotice("Loading system instructions from package: " + LOCAL_PACKAGE);

        List localInstructions = null;

        try {
            localInstructions = ClassUtil.getClassesForPackage(LOCAL_PACKAGE);
        } catch (Exception e) {
            // A scan failure leaves the list null; the notEmpty check below then skips
            // registration and the map stays empty.
            INSTRUCTIONS_LOADED_CORRECTLY = false;
            LogHelper.logError("Error loading system instrunctions from package. Error: " + e.getMessage());
            LogHelper.logError(e);
        }

        LogHelper.logNotice("Amount of candidate system instructions: " + CollectionUtil.size(localInstructions));

        if (CollectionUtil.notEmpty(localInstructions)) {
            Iterator it = localInstructions.iterator();

            Class instruction;
            while(it.hasNext()) {
                instruction = (Class)it.next();

                // inner classes are skipped
                if (instruction.getName().indexOf("$") == -1) {
                    try {
                        // Instantiation is the only test: a class without a usable no-argument
                        // constructor throws, flags the load as failed and is skipped, while the
                        // loop carries on.
                        boolean isInstruction = instruction.newInstance() instanceof BasicInstruction;
                        LogHelper.logNotice("Result of processing system instruction: " + instruction.getName() + " - " + isInstruction);
                        if (!isInstruction) {
                            continue;
                        }

                        this.instructions.put(ClassUtil.getClassName(instruction), instruction);
                    } catch (Exception e) {
                        INSTRUCTIONS_LOADED_CORRECTLY = false;
                        LogHelper.logError("Error loading system instruction: " + instruction.getName() + " - " + e.getMessage());
                        LogHelper.logError(e);
                    }
                }
            }
        }

        LogHelper.logNotice("Amount of system instructions loaded: " + this.instructions.size());
    }

    public Collection<BasicInstruction> findAllFor(int executionType) throws CommandException {
        return findAllFor(executionType, (String)null);
    }

    public Collection<BasicInstruction> findAllFor(int executionType, String mask) throws CommandException {
        BasicInstruction instance = null;
        Collection instructionList = null;
        Iterator it = null;
        Map.Entry instruction = null;
        Class instructionClass = null;

        // The leading "system." is dropped and the mask lowercased for a case-insensitive
        // substring match, e.g. "system.Copy" becomes "copy" and matches a key "FileCopy".
        if (StringUtil.noNull(mask).startsWith("system.")) mask = mask.substring("system.".length());

        if (StringUtil.notEmpty(new String[]{mask})) {
            mask = mask.toLowerCase();
        }

        instructionList = new ArrayList();

        if (CollectionUtil.notEmpty(this.instructions)) {
            it = this.instructions.entrySet().iterator();

            while(true) {
                while(true) {
                    // Each pass creates a fresh instance; type 1 keeps it only if valid for
                    // execution, 2 for query, 3 for shell, and any other type keeps every
                    // instance. A null result moves straight to the next entry, and any exception
                    // ends the whole listing with a CommandException.
                    do {
                        if (!it.hasNext()) {
                            return instructionList;
                        }

                        instruction = (Map.Entry)it.next();
                        instructionClass = (Class)instruction.getValue();

                        try {
                            instance = (BasicInstruction)instructionClass.newInstance();
                            switch(executionType) {
                                case 1:
                                    instance = (instance.isValidForExecution() ? instance : null);
                                    break;
                                case 2:
                                    instance = (instance.isValidForQuery() ? instance : null);
                                    break;
                                case 3:
                                    instance = (instance.isValidForShell() ? instance : null);
                            }
                        } catch (Exception e) {
                            throw new CommandException(e);
                        }
                    } while(instance == null);

                    // With no mask every surviving instance is added; otherwise the lowercased key
                    // must contain the mask.
                    if (StringUtil.isEmpty(new String[]{mask}) || (((String)instruction.getKey()).toLowerCase().indexOf(mask) != -1)) {
                        instructionList.add(instance);
                    }
                }
            }
        } else {
            return instructionList;
        }
    }

    /**
     * Unlike findAllFor, the name must equal a key exactly, case included, once "system." is
     * stripped. Returns null for an unknown name or an instance not valid for the type; types
     * other than 1 to 3 apply no check.
     */
    public BasicInstruction getInstructionInstance(String instruction, int executionType) throws CommandException {
        BasicInstruction instance = null;
        Class instructionClass = null;

        if (StringUtil.noNull(instruction).startsWith("system.")) instruction = instruction.substring("system.".length());

        instructionClass = (Class)this.instructions.get(instruction);
        if (instructionClass == null) return null;

        try {
            instance = (BasicInstruction)instructionClass.newInstance();
            switch(executionType) {
                case 1:
                    instance = (instance.isValidForExecution() ? instance : null);
                    break;
                case 2:
                    instance = (instance.isValidForQuery() ? instance : null);
                    break;
                case 3:
                    instance = (instance.isValidForShell() ? instance : null);
            }
        } catch (Exception e) {
            throw new CommandException(e);
        }

        return instance;
    }
}
