/*
 * Singleton registry of local executions by integer id, with the map created lazily on the first
 * put.
 */
package biz.lanrevik.apia.framework.command.execution;

import java.util.HashMap;

public class ExecutionManager {

    private HashMap<Integer, BasicExecutionInstance> localExecutions;

    private static ExecutionManager instance = new ExecutionManager();

    private ExecutionManager() {}

    public static ExecutionManager getInstance() {
        return instance;
    }

    private void putLocal(Integer id, BasicExecutionInstance instance) {
        if (localExecutions == null) {
            localExecutions = new HashMap(1);
        }
        localExecutions.put(id, instance);
    }

    /**
     * Returns null both for an unknown id and before anything was registered.
     */
    public BasicExecutionInstance getLocal(Integer id) {
        if (localExecutions == null) {
            return null;
        }

        return localExecutions.get(id);
    }

    /**
     * Returns a new map each time, so callers can change it without touching the registry; the
     * execution objects themselves are shared.
     */
    public HashMap<Integer, BasicExecutionInstance> getLocalExecutions() {
        HashMap executions = new HashMap();

        if (localExecutions != null) {
            executions.putAll(localExecutions);
        }

        return executions;
    }
}
