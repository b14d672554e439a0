/*
 * Removes one occurrence of a parameter value from the collection in a named variable and, when a
 * result variable name is given, stores whether anything was removed. Unlike the add command, a
 * variable with no value is an error and is not created.
 */
package biz.lanrevik.apia.framework.command.local;

import biz.lanrevik.apia.framework.command.BasicInstruction;
import biz.lanrevik.apia.framework.command.BasicInstructionParameter;
import biz.lanrevik.apia.framework.command.InstructionExecutionException;
import biz.lanrevik.sdk.util.BooleanUtils;
import biz.lanrevik.sdk.util.StringUtil;

import java.util.Collection;

public class CollectionElementRemove extends BasicInstruction {

    public CollectionElementRemove() {
        super("Remove element from collection", "It removes an element from a collection.", "lblInstCollectionElementRemove", true);
        this.add(new BasicInstructionParameter("collection", "Collection", "Collection variable name.", "lblInstCollectionElementRemoveCollection"));
        this.add(new BasicInstructionParameter("value", "Value", "Value to be removed.", "lblInstCollectionElementRemoveValue"));
        this.add(new BasicInstructionParameter("result", "Result", "Name of the variable. \'true\' indicates the element has been removed; \'false\' indicates otherwise.", "lblInstCollectionElementRemoveResult"));
    }

    @Override
    public void execute() throws InstructionExecutionException {
        String collectionName = this.getParameterValue("collection");

        Object collection =  this.getVariableValue(collectionName);
        Collection values = null;
        // A null value already fails instanceof, so a missing variable falls through to the
        // exception below.
        if(collection != null && collection instanceof Collection) {
            values = (Collection)collection;
        }

        if(values == null) {
            throw new InstructionExecutionException("Object in \'" + collectionName + "\' is not a Collection of values. Empty: " + (collection != null) + ". " + (collection != null?"Object instance of: " + collection.getClass().getName() + ".":"null"));
        } else {
            String valueToRemove = this.getParameterValue("value");
            String result = this.getParameterValue("result");
            // Collection.remove drops at most one element equal to the string. For example, [a, b,
            // a] with "a" becomes [b, a] and removed is true; a value not present leaves the
            // collection unchanged and gives false.
            boolean removed = values.remove(valueToRemove);
            // The result variable is optional; when its name is empty, the outcome is not stored.
            if(StringUtil.notEmpty(new String[]{result})) {
                this.saveVariableValue(result, BooleanUtils.toString(removed));
            }

        }
    }
}
