/*
 * Grouping instruction that walks several collections in step and runs its children once per
 * position. The comma-separated collections and saveOn lists are paired by position, and
 * iteratorsByName maps each save name to the iterator of its collection. beforeExecution builds
 * that map and saves the first elements, and afterExecution saves the following ones. Iteration
 * stops as soon as any collection runs out, so the shortest collection sets the number of passes.
 */
package biz.lanrevik.apia.framework.command.local;

import biz.lanrevik.apia.framework.command.BasicAgrupationInstruction;
import biz.lanrevik.apia.framework.command.BasicInstructionParameter;
import biz.lanrevik.apia.framework.command.InstructionExecutionException;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.StringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * It iterates different collection of values or single values executing inner commands successively.
 */
public class LoopCollections extends BasicAgrupationInstruction {

    /**
     * Keyed by save name in a HashMap, so the variables are written in hash order rather than
     * listed order, and a save name given twice keeps only the later collection's iterator.
     */
    private Map<String, Iterator<? extends Object>> iteratorsByName;

    public LoopCollections() {
        super("Iterate values of collections",
                "It executes a set of instructions iterating a collection of values or single values.",
                "lblInstLoopCollections", true, true);
        this.add(new BasicInstructionParameter("collections", "Collections",
                "Names (separated by \u00e2\u0080\u0098,\u00e2\u0080\u0099) of the variables with the collections that should be iterated.",
                "lblInstLoopCollectionsCollections"));
        this.add(new BasicInstructionParameter("saveOn", "Save in (names)",
                "Names (separated by \u00e2\u0080\u0098,\u00e2\u0080\u0099) of the variables where to save the iteration count.",
                "lblInstLoopCollectionsSaveOne"));
    }

    /**
     * One exhausted iterator ends the loop: a = [1, 2, 3] and b = [x, y] saved on p, q give passes
     * (1, x) and (2, y), then stop.
     */
    private boolean allHaveNext() {

        for (Iterator<? extends Object> it : this.iteratorsByName.values()) {
            if (!it.hasNext()) {
                return false;
            }
        }
        return true;
    }

    private void saveNextValues() throws InstructionExecutionException {

        for (Map.Entry<String, Iterator<? extends Object>> entry : this.iteratorsByName.entrySet()) {
            // All iterators advance together, which relies on allHaveNext having confirmed that
            // each one still has an element.
            this.saveVariableValue(entry.getKey(), entry.getValue().next());
        }
    }

    @Override
    protected boolean beforeExecution() throws InstructionExecutionException {

        String parameterCollections = this.getParameterValue("collections");
        String parameterSaveNames = this.getParameterValue("saveOn");

        if (StringUtil.isEmpty(parameterCollections)) {
            throw new InstructionExecutionException("Parameter 'collections' can't be empty.");
        }

        // Both lists are required, and their sizes must match below, so every collection has a
        // variable to receive its elements.
        if (StringUtil.isEmpty(parameterSaveNames)) {
            throw new InstructionExecutionException("Parameter 'saveOn' can't be empty.");
        }

        String[] collectionsArray = StringUtil.split(parameterCollections, ",");
        String[] saveOnArray = StringUtil.split(parameterSaveNames, ",");

        if (CollectionUtil.size(collectionsArray) != CollectionUtil.size(saveOnArray)) {
            throw new InstructionExecutionException("Collections and saveOn do not have the same amount of elements.");
        }

        this.iteratorsByName = new HashMap<String, Iterator<? extends Object>>(CollectionUtil.size(collectionsArray));

        Iterator<? extends Object> iterator = null;

        for (int i = 0; i < CollectionUtil.size(collectionsArray); i++) {
            String collection = collectionsArray[i];

            Object collectionObj = this.getVariableValue(collection);

            Collection<? extends Object> values = null;

            // As in LoopCollection, a single non-collection value becomes a one-element list, and
            // a null variable is rejected.
            if (collectionObj != null) {
                if (!(collectionObj instanceof Collection)) {
                    Object valueInstance = collectionObj;

                    collectionObj = new ArrayList<Object>(1);
                    ((List<Object>) (collectionObj)).add(valueInstance);
                }

                values = (Collection<? extends Object>) collectionObj;
            }

            if (values == null) {
                throw new InstructionExecutionException("Object in '" + collectionsArray[i]
                        + "' is not a Collection of values. Empty: " + (collectionObj != null) + ". "
                        + (collectionObj != null ? "Object instance of: " + collectionObj.getClass().getName() + "."
                                : ""));
            }

            iterator = values.iterator();

            this.iteratorsByName.put(saveOnArray[i], iterator);
        }

        // iterator holds the last one created and is null only when no names were processed, in
        // which case no pass runs.
        boolean hasNext = iterator != null && this.allHaveNext();

        if (hasNext) {
            this.saveNextValues();
        }

        return hasNext;
    }

    @Override
    protected boolean afterExecution() throws InstructionExecutionException {

        Iterator<? extends Object> iterator = this.iteratorsByName.entrySet().iterator().next().getValue();

        // The same all-or-nothing check decides every later pass.
        boolean hasNext = this.allHaveNext();

        if (hasNext) {
            this.saveNextValues();
        }

        return hasNext;
    }
}
