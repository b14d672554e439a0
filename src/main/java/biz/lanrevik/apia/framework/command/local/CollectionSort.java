/*
 * Sorts, in place and by natural order, the list stored in a named variable, creating and saving
 * an empty ArrayList under that name when the variable has no value.
 */
package biz.lanrevik.apia.framework.command.local;

import biz.lanrevik.apia.framework.command.BasicInstruction;
import biz.lanrevik.apia.framework.command.BasicInstructionParameter;
import biz.lanrevik.apia.framework.command.InstructionExecutionException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class CollectionSort extends BasicInstruction {

    public CollectionSort() {
        super("Sort collection", "It sorts the elements of a collection by their natural order.", "lblInstCollectionSort", true);
        this.add(new BasicInstructionParameter("collection", "Collection", "Collection variable name.", "lblInstCollectionSortCollection"));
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
            // Elements must be mutually Comparable, or the sort throws ClassCastException. Strings
            // compare character by character, so ["10", "9", "2"] becomes ["10", "2", "9"]; an
            // empty list is left as it is.
            Collections.sort(values);
        }
    }
}
