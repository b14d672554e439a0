/*
 * Grouping instruction that runs its children once per element of the collection held in the
 * variable named by collection, storing each element in the variable named by saveOn.
 * beforeExecution resolves the variable, wraps a single non-collection value into a one-element
 * list and saves the first element. afterExecution saves the next element, and each hook returns
 * whether a pass is due. The iterator field carries the position between these calls, so
 * afterExecution relies on beforeExecution having run first.
 */
package biz.lanrevik.apia.framework.command.local;

import biz.lanrevik.apia.framework.command.BasicAgrupationInstruction;
import biz.lanrevik.apia.framework.command.BasicInstructionParameter;
import biz.lanrevik.apia.framework.command.InstructionExecutionException;
import biz.lanrevik.sdk.util.StringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * It iterates a collection of values or a single value executing inner commands successively.
 */
public class LoopCollection extends BasicAgrupationInstruction {

    private Iterator<? extends Object> iterator;

    public LoopCollection() {
        super("Iterate values of a collection",
                "It executes a set of instructions iterating a collection of values or a single value.",
                "lblInstLoopCollection", true, true);
        this.add(new BasicInstructionParameter("collection", "Collection",
                "Name of the variable with the collection that should be iterated.", "lblInstLoopCollectionCollection"));
        this.add(new BasicInstructionParameter("saveOn", "Save in",
                "Name of the variable where to save the iteration count.", "lblInstLoopCollectionSaveOn"));
    }

    private void saveNextValue() throws InstructionExecutionException {
        String variableName = this.getParameterValue("saveOn");
        // next() is called even when saveOn is empty, because it is what advances the loop; the
        // stored value is the element itself, not a count.
        Object nextValue = this.iterator.next();
        if (StringUtil.notEmpty(variableName)) {
            this.saveVariableValue(variableName, nextValue);
        }
    }

    @Override
    protected boolean beforeExecution() throws InstructionExecutionException {
        String parameter = this.getParameterValue("collection");

        Object parameterValue = this.getVariableValue(parameter);

        Collection<? extends Object> values = null;

        // A single value such as the string x becomes [x], giving exactly one pass; only a null
        // variable reaches the exception below.
        if (parameterValue != null) {
            if (!(parameterValue instanceof Collection)) {
                Object valueInstance = parameterValue;

                parameterValue = new ArrayList<Object>(1);
                ((List<Object>) (parameterValue)).add(valueInstance);
            }

            values = (Collection<? extends Object>) parameterValue;
        }

        if (values == null) {
            throw new InstructionExecutionException(
                    "Object in '" + parameter + "' is not a Collection of values. Empty: " + (parameterValue != null)
                            + ". "
                            + (parameterValue != null ? "Object instance of: " + parameterValue.getClass().getName() + "."
                                    : "null"));
        }

        this.iterator = values.iterator();

        // For [a, b, c] this saves a and returns true; afterExecution then saves b and c and
        // returns false on its third call, giving three passes. An empty collection gives none.
        boolean hasNext = this.iterator.hasNext();

        if (hasNext) {
            this.saveNextValue();
        }

        return hasNext;
    }

    @Override
    protected boolean afterExecution() throws InstructionExecutionException {

        boolean hasNext = this.iterator.hasNext();

        if (hasNext) {
            this.saveNextValue();
        }

        return hasNext;
    }
}
