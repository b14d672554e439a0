/*
 * Loads actions by short name from a fixed package and caches each instance, so every later
 * request for the same name reuses one shared object.
 */
package com.st.mvc.action;

import java.util.Hashtable;

public class ActionFactory {

    private static final String PACKAGE_PREFIX = "com.talvalor.action.";
    
    private Hashtable<String, Action> actions;


    public ActionFactory() {
        actions = new Hashtable<String, Action>();
    }

    public AbstractAction getAction(String actionName, ClassLoader classLoader) 
    throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        AbstractAction action = (AbstractAction) actions.get(actionName);

        if (action == null) {
            // newInstance needs an accessible no-argument constructor, and a loaded class that
            // does not extend AbstractAction fails the cast with ClassCastException before it is
            // cached.
            action = (AbstractAction)classLoader.loadClass(PACKAGE_PREFIX + actionName).newInstance();
            actions.put(actionName, action);
        }

        return action;
    }
}
