/*
 * Shell instruction that appends a parameter value to the collection held in a named variable,
 * creating and saving an empty ArrayList under that name when the variable has no value yet.
 */
package biz.lanrevik.apia.framework.command.local;

import biz.lanrevik.apia.framework.command.BasicInstruction;
import biz.lanrevik.apia.framework.command.BasicInstructionParameter;
import biz.lanrevik.apia.framework.command.InstructionExecutionException;

import java.util.ArrayList;
import java.util.Collection;

public class CollectionElementAdd extends BasicInstruction {

    public CollectionElementAdd() {
        super("Add element to collection", "It adds an element to a collection.", "lblInstCollectionElementAdd", true);
        this.add(new BasicInstructionParameter("collection", "Collection", "Collection variable name.", "lblInstCollectionElementAddCollection"));
        this.add(new BasicInstructionParameter("value", "Value", "Value to be added.", "lblInstCollectionElementAddValue"));
    }

    @Override
    public void execute() throws InstructionExecutionException {
        String collectionName = this.getParameterValue("collection");

        Object collection =  this.getVariableValue(collectionName);
        Collection values = null;
        if(collection == null){
            collection = new ArrayList();
            this.saveVariableValue(collectionName, collection);
        }
        if(collection instanceof Collection) {
            values = (Collection)collection;
        }

        // Reached only when the variable holds a non-collection object, and the message names its
        // class, for example "Object instance of: java.lang.String.".
        if(values == null) {
            throw new InstructionExecutionException("Object in '" + collectionName + "' is not a Collection of values. Empty: " + (collection != null) + ". " + (collection != null?"Object instance of: " + collection.getClass().getName() + ".":"null"));
        } else {
            String valueToAdd = this.getParameterValue("value");
            // The raw string parameter is added as it is; with the default ArrayList, duplicates
            // are kept and the order is the order of addition.
            values.add(valueToAdd);
        }
    }
}
