package biz.lanrevik.apia.framework.command.local;

import biz.lanrevik.apia.framework.command.BasicInstruction;
import biz.lanrevik.apia.framework.command.InstructionExecutionException;
import biz.lanrevik.sdk.util.ClassUtil;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.StringUtil;

import java.util.Iterator;
import java.util.Map;

/**
 * It displays a list of all variables and their values.
 */
public class Variables extends BasicInstruction {

    /**
     * Constructor
     */
    public Variables() {
        super("Variables", "It displays a list of all variables and their values.", "lblInstVariables", true);

        // Se indica que la instrucción no puede ejecutarse
        setValidForExecution(false);

        // Se indica que la instrucción no puede ejecutarse para una consulta
        setValidForQuery(false);

        // Se indica que esta instrucción puede ejecutarse desde el shell
        setValidForShell(true);
    }

    @Override
    public void execute() throws InstructionExecutionException {
        // Reports the variable count first, then one info message per variable in the form "  name
        // (type) : value" followed by CRLF.
        String message = null;
        Map variables = getVariablesValue();

        // The count line is always emitted, even when there are no variables to list.
        message = "Amount of variables: " + CollectionUtil.size(variables);
        addMessageInfo(message);

        if (CollectionUtil.notEmpty(variables)) {
            for (Iterator i = variables.entrySet().iterator(); i.hasNext();) {
                Map.Entry entry = (Map.Entry) i.next();
                StringBuilder text = new StringBuilder();
                text.append("  ");
                // Keys are cast to String, so a map holding any other key type fails here with
                // ClassCastException.
                text.append((String) entry.getKey());
                text.append(" (");

                // A null value has no class to name, so "null" stands in as the type.
                if (entry.getValue() == null) {
                    text.append("null");
                } else {
                    text.append(ClassUtil.getClassName(entry.getValue().getClass()));
                }

                text.append(") : ");
                text.append(StringUtil.toString(entry.getValue(), ""));
                text.append("\r\n");
                message = text.toString();

                addMessageInfo(message);
            }
        }
    }
}
