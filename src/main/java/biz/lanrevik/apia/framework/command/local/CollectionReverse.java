/*
 * Reverses, in place, the element order of the list stored in a named variable, creating and
 * saving an empty ArrayList under that name when the variable has no value.
 */
package biz.lanrevik.apia.framework.command.local;

import biz.lanrevik.apia.framework.command.BasicInstruction;
import biz.lanrevik.apia.framework.command.BasicInstructionParameter;
import biz.lanrevik.apia.framework.command.InstructionExecutionException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class CollectionReverse extends BasicInstruction {

    public CollectionReverse() {
        super("Invert collection", "It inverts the elements of a collection by their natural order.", "lblInstCollectionInvert", true);
        this.add(new BasicInstructionParameter("collection", "Collection", "Collection variable name.", "lblInstCollectionInvertCollection"));
    }

    @Override
    public void execute() throws InstructionExecutionException {
        String collectionName = this.getParameterValue("collection");

        Object collection =  this.getVariableValue(collectionName);
        List values = null;
        if(collection == null){
            collection = new ArrayList();
            this.saveVariableValue(collectionName, collection);
        }
        if(collection instanceof Collection) {
            values = (List)collection;
        }
        if(values == null) {
            throw new InstructionExecutionException("Object in '" + collectionName + "' is not a Collection of values. Empty: " + (collection != null) + ". " + (collection != null?"Object instance of: " + collection.getClass().getName() + ".":"null"));
        } else {
            // Reverses the current order without comparing elements, so [3, 1, 2] becomes [2, 1,
            // 3]; an empty list, including a newly created one, is left as it is.
            Collections.reverse(values);
        }
    }
}
