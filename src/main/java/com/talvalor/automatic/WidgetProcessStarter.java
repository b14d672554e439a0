/*
 * Creates a process of a configured type and copies three inputs into it: the numeric value, the
 * widget name and the zone name. executeClass first calls loadParameters. It stops if no process
 * name is given, and otherwise creates the process. Each input is written to the attribute named
 * by its matching AttName parameter, first on the process's entity and then on the process itself,
 * so one name can set both. The process is persisted at the end.
 */
package com.talvalor.automatic;

import com.talvalor.busClass.ApiaAbstractClass;
import com.talvalor.busClass.BusClassException;
import com.talvalor.busClass.object.Attribute;
import com.talvalor.busClass.object.Entity;
import com.talvalor.busClass.object.Parameter;

/**
 * This class receives a numeric value and starts a process of the given type. The value,
 * the widget name and the zone name are also passed to the respective attributes of the
 * process and its entity.
 * 
 * The process type is indicated in a parameter, string type.
 *
 */
public class WidgetProcessStarter extends ApiaAbstractClass {

    private Double value = null;
    private String widName = null;
    private String widZneName = null;
    private String processName = null;
    private String attNameValue = null;
    private String attNameWidName = null;
    private String attNameWidZneName = null;
    
    @Override
    protected void executeClass() throws BusClassException {
        loadParameters();
        
        // With a null or empty process name, no process is created and no attribute is written.
        if (processName == null || "".equals(processName)) {
            return;
        }
        
        com.talvalor.busClass.object.Process process = createCreationProcess(processName);

        // A process without an entity skips this block, and only the process-level attributes
        // below are set.
        Entity entity = process.getEntity();
        if (entity != null) {
            // An empty or missing attribute name skips that input; a name the entity lacks is
            // ignored silently.
            if (attNameValue != null && !"".equals(attNameValue)) {
                Attribute attValue = entity.getAttribute(attNameValue);
                if (attValue != null)
                    attValue.setValue(value);
            }
            if (attNameWidName != null && !"".equals(attNameWidName)) {
                Attribute attWidName = entity.getAttribute(attNameWidName);
                if (attWidName != null)
                    attWidName.setValue(widName);
            }
            if (attNameWidZneName != null && !"".equals(attNameWidZneName)) {
                Attribute attWidZneName = entity.getAttribute(attNameWidZneName);
                if (attWidZneName != null)
                    attWidZneName.setValue(widZneName);
            }
        }

        // The same attribute names are looked up again on the process. With AttNameValue "Amount",
        // both the entity's and the process's "Amount" attribute receive the value when each
        // exists.
        if (attNameValue != null && !"".equals(attNameValue)) {
            Attribute attValue = process.getAttribute(attNameValue);
            if (attValue != null)
                attValue.setValue(value);
        }
        if (attNameWidName != null && !"".equals(attNameWidName)) {
            Attribute attWidName = process.getAttribute(attNameWidName);
            if (attWidName != null)
                attWidName.setValue(widName);
        }
        if (attNameWidZneName != null && !"".equals(attNameWidZneName)) {
            Attribute attWidZneName = process.getAttribute(attNameWidZneName);
            if (attWidZneName != null)
                attWidZneName.setValue(widZneName);
        }
        
        // Persist is called once, after every attribute write above.
        process.persist();
    }

    /**
     * Values are cast directly, so a Value parameter that is not a Double throws
     * ClassCastException, which is not wrapped in BusClassException. A missing parameter leaves
     * its field null, and a null value is then written to any matching attribute.
     */
    private void loadParameters() throws BusClassException {
        Parameter pValue = getParameter("Value");
        if (pValue != null)
            value = (Double)pValue.getValue();
        
        Parameter pWidName = getParameter("WidName");
        if (pWidName != null)
            widName = (String)pWidName.getValue();
        
        Parameter pWidZneName = getParameter("WidZneName");
        if (pWidZneName != null)
            widZneName = (String)pWidZneName.getValue();
        
        Parameter pProcessName = getParameter("ProName");
        if (pProcessName != null)
            processName = (String)pProcessName.getValue();
        
        Parameter pAttNameValue = getParameter("AttNameValue");
        if (pAttNameValue != null)
            attNameValue = (String)pAttNameValue.getValue();
        
        Parameter pAttNameWidName = getParameter("AttNameWidName");
        if (pAttNameWidName != null)
            attNameWidName = (String)pAttNameWidName.getValue();
        
        Parameter pAttNameWidZneName = getParameter("AttNameWidZneName");
        if (pAttNameWidZneName != null)
            attNameWidZneName = (String)pAttNameWidZneName.getValue();
    }
    
}
